/*
 * Supplies HTTPS sockets to Apache HttpClient using a TLS context built from the platform's
 * default key and trust managers, plus browser-compatible hostname checks. The context is created
 * lazily on first socket creation and then reused by both plain and layered socket creation. Every
 * socket handed out, whether freshly connected or layered over an existing one, passes through
 * verifyHost, which closes it when the certificate does not match the requested host.
 */
package app.http;

import com.jalvirex.adf.log.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 实现ssl 连接，使用平台默认的证书校验
 */
public class EasySslSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Lazily created by getSslContext and then reused for every socket this instance creates.
	 */
	private SSLContext sslContext = null;

	/**
	 * Accepts certificates whose names match the host under browser-style wildcard rules.
	 */
	private final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null arguments make JSSE use the installed default key managers, trust managers and
			// random source.
			context.init(null, null, null);
			return context;
		} catch (Exception e) {
			Logger.info(EasySslSocketFactory.class,
					"EasySSLSocketFactory.createEasySSLContext", e);
			// Any setup failure surfaces as IOException, so callers handle it like a connection
			// error.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Not synchronized, so concurrent first calls may each build a context before one is kept.
	 */
	private SSLContext getSslContext() throws IOException {
		if (this.sslContext == null) {
			this.sslContext = createSslContext();
		}
		return this.sslContext;
	}

	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A caller-supplied socket must already be an SSLSocket, otherwise this cast throws
		// ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		if ((localAddress != null) || (localPort > 0)) {

			// A negative port with a local address becomes 0, so the socket binds to any free
			// port, e.g. localPort -1 binds to an ephemeral port.
			if (localPort < 0) {
				localPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);

			sslsock.bind(isa);
		}

		// A timeout of 0 from the params means connect waits without limit.
		sslsock.connect(remoteAddress, connTimeout);

		sslsock.setSoTimeout(soTimeout);
		// Runs after connect and after the read timeout is set, so the handshake the check
		// triggers is bounded by soTimeout.
		verifyHost(host, sslsock);
		return sslsock;
	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	public boolean isSecure(Socket socket) throws IllegalArgumentException {

		return true;
	}

	/**
	 * Wraps an already connected socket, such as a proxy tunnel, in TLS, and applies the same host
	 * check.
	 */
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {

		SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
				port, autoClose);
		verifyHost(host, sslsock);
		return sslsock;
	}

	private void verifyHost(String host, SSLSocket sslsock) throws IOException {
		try {
			hostnameVerifier.verify(host, sslsock);
		} catch (IOException e) {
			try {
				sslsock.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}

	/**
	 * All instances compare equal, so scheme registries treat any two of these factories as the
	 * same.
	 */
	public boolean equals(Object obj) {
		return (obj != null) && (obj.getClass().equals(EasySslSocketFactory.class));
	}

	public int hashCode() {

		return EasySslSocketFactory.class.hashCode();
	}
}
