/*
 * Signs a string with SHA1withRSA. The Base64 PKCS#8 private key is decoded into an RSA
 * PrivateKey, the UTF-8 bytes of content are signed, and the signature is returned Base64-encoded.
 */
package app.crypto.rsa;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

	private static final String keyAlgorithm = "RSA";
	private static final String signatureAlgorithm = "SHA1WithRSA";
	private static final String charsetName = "UTF-8";

	public static String sign(String content, String privateKey) {
		String signedContent = null;
		try {
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
			PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
			Signature signature = Signature.getInstance(signatureAlgorithm);
			signature.initSign(key);
			signature.update(content.getBytes(charsetName));
			signedContent = Base64Codec.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signedContent;
	}
}
