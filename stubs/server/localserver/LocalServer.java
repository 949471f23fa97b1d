package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app maker's back end, which can't be had here: the CGI service
 * (http://*.example:6000/cgi-bin/common/Common, dispatch on funcid), the quote service (the hq_url
 * that funcid 600001 hands out, dispatch on funcno) and the pay service (port 9000,
 * /app/wxAppPay, and the banner picture /app/banner.png). All listen on 127.0.0.1; the app's host
 * names reach them through stubs/server/hosts (-Djdk.net.hosts.file). State (users, SMS codes, orders, watch lists,
 * feedback) is kept in memory; stocks, articles, products and the rest come from
 * stubs/server/data.json, read relative to the working directory (the project root).
 */
public final class LocalServer {

    /** Answers one request: returns the rows of "results", or throws Fail for an error number. */
    public interface Handler {
        List<?> answer(Map<String, String> p);
    }

    /** An error answer: errorNo (a string, as the app compares it) and errorInfo. */
    public static class Fail extends RuntimeException {
        final String errorNo;

        public Fail(String errorNo, String errorInfo) {
            super(errorInfo);
            this.errorNo = errorNo;
        }
    }

    /** CGI handlers by funcid. */
    public static final Map<String, Handler> CGI = new ConcurrentHashMap<>();
    /** Quote handlers by funcno; other files add theirs here (see ChartHandlers). */
    public static final Map<String, Handler> QUOTE = new ConcurrentHashMap<>();

    public static final String HOST = "127.0.0.1";
    public static final int CGI_PORT = 6000;
    public static final int QUOTE_PORT = 6100;
    public static final int PAY_PORT = 9000;
    public static final String HQ_URL = "http://www.quote-service.example:" + QUOTE_PORT + "/hq";

    static JSONObject data;
    private static boolean started;

    private LocalServer() {
    }

    /** Starts the three services once, in this process. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("local server did not start", e);
        }
        Cgi.register();
        Quotes.register();
        try {
            // The chart handlers' file, when present, puts its funcnos into QUOTE as it loads.
            Class.forName("localserver.ChartHandlers");
        } catch (ClassNotFoundException absent) {
            // no chart handlers yet
        }
        // Servers made on a daemon thread get daemon dispatcher threads, so they never keep the
        // process alive.
        IOException[] failure = new IOException[1];
        Thread starter = new Thread(() -> {
            try {
                serve(CGI_PORT, "/cgi-bin/common/Common", ex -> reply(ex, envelope(CGI, "funcid", params(ex))));
                serve(CGI_PORT, "/download/", Cgi::download);
                serve(QUOTE_PORT, "/hq", ex -> reply(ex, envelope(QUOTE, "funcno", params(ex))));
                serve(PAY_PORT, "/app/banner.png", ex -> reply(ex, 200, "image/png",
                        Files.readAllBytes(Paths.get("stubs/server/banner.png"))));
                serve(PAY_PORT, "/app/wxAppPay", ex -> {
                    Map<String, String> p = params(ex);
                    synchronized (LocalServer.class) {
                        reply(ex, JSON.toJSONString(Cgi.wxPay(p)));
                    }
                });
            } catch (IOException e) {
                failure[0] = e;
            }
        }, "localserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("local server did not start", failure[0]);
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("local server: CGI " + HOST + ":" + CGI_PORT + ", quotes " + HQ_URL
                + ", pay " + HOST + ":" + PAY_PORT);
        Thread.currentThread().join();
    }

    private static final Map<Integer, HttpServer> servers = new LinkedHashMap<>();

    private static void serve(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = servers.get(port);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "localserver-" + port);
                t.setDaemon(true);
                return t;
            }));
            server.start();
            servers.put(port, server);
        }
        server.createContext(path, handler);
    }

    /** The integer in s, or def when s is missing or not a number. */
    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** One page of a list: page number (from 1, default 1) and page size (default size) as the request gives them. */
    static <T> List<T> page(List<T> all, String pageParam, String sizeParam, int defaultSize) {
        int page = num(pageParam, 1), size = num(sizeParam, defaultSize);
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(size, 0), all.size())));
    }

    /** Form fields of the query string and of a form-encoded body; the body wins. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** The CGI/quote envelope {"errorNo":"0","errorInfo":"","results":[...]} around one handler's answer. */
    static String envelope(Map<String, Handler> handlers, String key, Map<String, String> p) {
        JSONObject out = new JSONObject(true);
        Handler handler = handlers.get(p.getOrDefault(key, ""));
        try {
            if (handler == null) {
                throw new Fail("-1", "unknown " + key + " " + p.get(key));
            }
            List<?> results;
            synchronized (LocalServer.class) {
                results = handler.answer(p);
            }
            out.put("errorNo", "0");
            out.put("errorInfo", "");
            out.put("results", results);
        } catch (Fail f) {
            out.put("errorNo", f.errorNo);
            out.put("errorInfo", f.getMessage());
            out.put("results", List.of());
        } catch (RuntimeException e) {
            out.put("errorNo", "-1");
            out.put("errorInfo", String.valueOf(e));
            out.put("results", List.of());
        }
        return JSON.toJSONString(out);
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        reply(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
