// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: its parameters (query string and url-encoded form body, decoded as the app encodes
 * them), cookies, sessions, and what the answer should carry (status, content type, headers).
 */
public final class Request {

    public static final String COOKIE = "JSESSIONID";

    private final StubReportServer server;
    private final HttpExchange exchange;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    int status = 200;
    String contentType;
    final List<String[]> headers = new ArrayList<String[]>();

    Request(StubReportServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        for (String header : cookieHeaders == null ? new ArrayList<String>() : cookieHeaders) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim().toUpperCase(), part.substring(eq + 1).trim());
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                params.put(decode(name), decode(value));
            }
        }
    }

    /**
     * Undoes what the app does to a field: url encoding, then IFCodeUtils.cjkEncode ("[4e2d]" for a
     * non-ASCII or bracket character), then IFNetworkHelper.replaceSpecialSymbol ("%25", "%2B").
     */
    static String decode(String raw) {
        String s;
        try {
            s = URLDecoder.decode(raw, "UTF-8");
        } catch (Exception e) {
            s = raw;
        }
        return cjkDecode(s).replace("%25", "%").replace("%2B", "+");
    }

    public static String cjkDecode(String s) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = c == '[' ? s.indexOf(']', i) : -1;
            if (end > i + 1 && end - i <= 5 && s.substring(i + 1, end).matches("[0-9a-fA-F]+")) {
                out.append((char) Integer.parseInt(s.substring(i + 1, end), 16));
                i = end + 1;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    // ---- what was asked ----

    public StubReportServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    public Map<String, String> params() {
        return params;
    }

    /** The decoded parameter, or "" when absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public String param(String name, String def) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public String op() {
        return param("op");
    }

    public String cmd() {
        return param("cmd");
    }

    public String cookie(String name) {
        return cookies.get(name.toUpperCase());
    }

    // ---- sessions ----

    /** The login session of the JSESSIONID cookie, or null. */
    public Sessions.Session loginSession() {
        return server.sessions().get(cookie(COOKIE));
    }

    /** The session named by the sessionID (or session) parameter, else the login session; or null. */
    public Sessions.Session session() {
        String id = param("sessionID", param("session", null));
        Sessions.Session session = id == null ? null : server.sessions().get(id);
        return session != null ? session : loginSession();
    }

    /** The logged-in user's name (from the login cookie or from the request's session), or null. */
    public String user() {
        Sessions.Session session = loginSession();
        if (session == null) {
            session = session();
        }
        return session == null ? null : session.user;
    }

    public boolean isAdmin() {
        return Json.bool(store().user(user()), "isAdmin");
    }

    // ---- the answer ----

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setCookie(String name, String value) {
        setHeader("Set-Cookie", name + "=" + value + "; Path=/");
    }
}
