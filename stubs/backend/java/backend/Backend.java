/*
 * Loopback replacement for the app's servers (not part of the app). Started by tests and the
 * start on 127.0.0.1 only: HTTPS on 443 (osprey list, JSON-RPC API, web pages, partner SSO login),
 * HTTP on 80 (captive-portal check) and the UDP echo of Echo. The *.example host names the app
 * holds reach it through stubs/hosts (-Djdk.net.hosts.file); the JVM trusts its certificate
 * through -Djavax.net.ssl.trustStore.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Settings (system properties): stub.keystore (default target/stub-keystore.jks; storepass,
 * keypass "stubpass", alias "stub") and stub.seed (default stubs/backend/subscribers.json).
 */
public final class Backend implements HttpHandler {

    private static final Object LOCK = new Object();
    private static State state;
    private static HttpsServer https;
    private static HttpServer http;
    private static Echo echo;

    /** Request threads that don't keep a JVM alive. */
    private static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        }
    };

    private Backend() {
    }

    /** Starts every listener (while they run, later calls do nothing) with the seed state; a restart after stop() keeps the state. */
    public static void start() {
        synchronized (LOCK) {
            if (https != null) {
                return;
            }
            if (state == null) {
                reset();
            }
            InetAddress loopback = InetAddress.getLoopbackAddress();
            try {
                https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", new Backend());
                https.setExecutor(Executors.newCachedThreadPool(DAEMONS));
                http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
                http.createContext("/", new Backend());
                http.setExecutor(Executors.newCachedThreadPool(DAEMONS));
                echo = new Echo();
                https.start();
                http.start();
                Xmpp.start();
            } catch (IOException e) {
                stop();
                // e.g. ports 80/443 need root, or another copy holds them (another process, or
                // another Robolectric sandbox that loaded its own copy of this class)
                throw new IllegalStateException("backend replacement could not start: " + e, e);
            }
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (https != null) {
                https.stop(0);
            }
            if (http != null) {
                http.stop(0);
            }
            stopEcho();
            https = null;
            http = null;
        }
    }

    /** Drops every change (devices, sessions, codes, records) and reloads the seed. */
    public static void reset() {
        synchronized (LOCK) {
            if (state != null) {
                for (State.Subscriber s : state.subscribers) {
                    Xmpp.accounts.remove("EndUser_" + s.euid);
                }
                Xmpp.reset();
            }
            try {
                state = new State(new File(System.getProperty("stub.seed", "stubs/backend/subscribers.json")));
            } catch (IOException e) {
                throw new IllegalStateException("seed of the backend replacement unreadable: " + e, e);
            }
        }
    }

    private static SSLContext sslContext() throws IOException {
        char[] pass = "stubpass".toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.jks"));
            try {
                keyStore.load(in, pass);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pass);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---- test hooks ----

    /** The code last "sent by SMS" to a number (any form: 0475..., 32475..., +32 475...), or null. */
    public static String lastSmsCode(String number) {
        synchronized (LOCK) {
            return state.sms.get(State.digits(number));
        }
    }

    /** Sets a subscriber's status: active, suspended, pending, deleted or disabled. */
    public static void setStatus(String login, String status) {
        synchronized (LOCK) {
            state.subscriberByLogin(login).status = status;
        }
    }

    /** Usernames of the credentials handed out for a subscriber's devices, oldest first. */
    public static List<String> usernames(String login) {
        synchronized (LOCK) {
            List<String> result = new ArrayList<String>();
            for (State.Device d : state.devices.values()) {
                if (d.subscriber.login.equalsIgnoreCase(login)) {
                    result.add(d.username);
                }
            }
            return result;
        }
    }

    /** The osprey list's version keys (version key to platform); remove one to deprecate that version. */
    public static Map<String, String> versions() {
        synchronized (LOCK) {
            return state.versions;
        }
    }

    /** tgp.callSummaryEx records by field name (plus id, username, enduserId and the rating of tgp.updateCallSummary). */
    public static List<Map<String, Object>> callSummaries() {
        synchronized (LOCK) {
            return new ArrayList<Map<String, Object>>(state.callSummaries);
        }
    }

    public static List<Map<String, Object>> callAttempts() {
        synchronized (LOCK) {
            return new ArrayList<Map<String, Object>>(state.callAttempts);
        }
    }

    public static List<Map<String, Object>> supportWizardSummaries() {
        synchronized (LOCK) {
            return new ArrayList<Map<String, Object>>(state.supportSummaries);
        }
    }

    /** JSON-RPC method names received, in order. */
    public static List<String> calls() {
        synchronized (LOCK) {
            return new ArrayList<String>(state.calls);
        }
    }

    /** Stops the UDP echo (pings and port probes then fail); startEcho brings it back. */
    public static void stopEcho() {
        synchronized (LOCK) {
            if (echo != null) {
                echo.stop();
                echo = null;
            }
        }
    }

    public static void startEcho() {
        synchronized (LOCK) {
            if (echo == null) {
                try {
                    echo = new Echo();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply page = null;
            synchronized (LOCK) {
                if (path.equals("/network")) {
                    page = new Reply("text/plain", "network_ok\n");
                } else if (path.equals("/ospreylist.json")) {
                    page = new Reply("application/json", state.ospreyList().toString());
                } else if (path.equals("/client/api") && exchange.getRequestMethod().equals("POST")) {
                    page = new Reply("application/json", Rpc.handle(state, new String(body, StandardCharsets.UTF_8)));
                } else if (path.equals("/sso/login") && exchange.getRequestMethod().equals("POST")) {
                    Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                    String[] answer = Rpc.ssoLogin(state, form.get("appid"), form.get("uid"), form.get("pwd"));
                    exchange.getResponseHeaders().add("X-Telenet-SSO-ResultCode", answer[0]);
                    exchange.getResponseHeaders().add(answer[0].equals("OK") ? "X-Telenet-SSO-SessionID" : "X-Telenet-SSO-ErrorCode", answer[1]);
                    page = new Reply("text/plain", answer[0] + "\n");
                } else {
                    for (String prefix : new String[]{"/whl/tcs/", "/whl/support/", "/whl/invite/"}) {
                        if (path.startsWith(prefix)) {
                            page = new Reply("text/html; charset=utf-8", state.seed.get("pages").get(prefix).asText());
                        }
                    }
                }
            }
            if (page == null) {
                send(exchange, 404, "text/plain", "not found\n");
            } else {
                send(exchange, 200, page.type, page.body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A response: content type and body. */
    private static class Reply {
        final String type;
        final String body;

        Reply(String type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }
}
