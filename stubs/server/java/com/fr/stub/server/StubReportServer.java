// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's requests: POST (or GET) to
 * /WebReport/ReportServer (or any other path that ends in /ReportServer) with the fields op and cmd. Each part of the app adds a class in this
 * package named in PARTS, with "public static void register(Registry r)"; the server calls every
 * one that exists. An op/cmd nobody answers gets the text "Unresolvable Operation:&lt;op&gt;".
 */
public final class StubReportServer {

    public static final String PATH = "/WebReport/ReportServer";

    /** The handler classes of the parts, registered in this order (a later one may PASS to an earlier). */
    static final String[] PARTS = {
        "LoginHandlers", "TreeHandlers", "PlatformHandlers", "ReportHandlers", "FormHandlers",
        "WriteHandlers", "ParameterHandlers", "ChartHandlers", "BIHandlers",
    };

    private final Store store;
    private final Sessions sessions = new Sessions();
    private final Registry registry = new Registry();
    private final boolean log = Boolean.getBoolean("stub.log");
    private HttpServer http;
    private ExecutorService executor;

    private StubReportServer(File dataDir) throws Exception {
        store = new Store(dataDir);
        for (String part : PARTS) {
            Class<?> cls;
            try {
                cls = Class.forName(StubReportServer.class.getPackage().getName() + "." + part);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Method register = cls.getMethod("register", Registry.class);
            register.invoke(null, registry);
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the data of dataDir. */
    public static StubReportServer start(int port, File dataDir) throws IOException {
        StubReportServer server;
        try {
            server = new StubReportServer(dataDir);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot set up the stand-in server: " + e, e);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-report-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The server URL the app is given, e.g. http://127.0.0.1:8075/WebReport/ReportServer. */
    public String url() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public Sessions sessions() {
        return sessions;
    }

    public Registry registry() {
        return registry;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request req = new Request(this, exchange);
            Object answer = answer(req);
            byte[] bytes;
            String type = req.contentType;
            if (answer instanceof byte[]) {
                bytes = (byte[]) answer;
                type = type != null ? type : "application/octet-stream";
            } else {
                String text = answer instanceof String ? (String) answer : Json.write(answer);
                bytes = text.getBytes(StandardCharsets.UTF_8);
                boolean json = text.startsWith("{") || text.startsWith("[");
                type = type != null ? type : (json ? "application/json" : "text/plain") + ";charset=UTF-8";
            }
            if (log) {
                System.err.println("[stub-server] " + req.method() + " " + req.path() + " " + req.params()
                    + " -> " + req.status + " " + (answer instanceof byte[] ? bytes.length + " bytes" : new String(bytes, StandardCharsets.UTF_8)));
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            for (String[] header : req.headers) {
                exchange.getResponseHeaders().add(header[0], header[1]);
            }
            exchange.sendResponseHeaders(req.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private Object answer(Request req) throws Exception {
        // Any .../ReportServer path is this report server, so that the demo servers' addresses
        // (-Dfr.demo.url, -Dfr.demo.bi.url) can name it too.
        if (!req.path().endsWith("/ReportServer")) {
            Object answer = registry.dispatch("path:" + req.path(), null, req);
            if (answer == null) {
                req.setStatus(404);
                return "Not found: " + req.path();
            }
            return answer;
        }
        String op = req.op();
        String cmd = req.cmd();
        Object answer = registry.dispatch(op + "/" + cmd, op + "/*", req);
        if (answer == null) {
            System.err.println("[stub-server] no handler for op=" + op + " cmd=" + cmd + " " + req.params());
            answer = "Unresolvable Operation:" + op + (registry.knowsOp(op) ? " cmd:" + cmd : "");
        }
        return answer;
    }

    /** Runs the server until the process ends: -Dstub.port (default 8075), -Dstub.data (default stubs/server/data). */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stub.port", 8075);
        File data = new File(System.getProperty("stub.data", "stubs/server/data"));
        StubReportServer server = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in report server at " + server.url() + " (data " + data.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
