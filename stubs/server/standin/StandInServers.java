// Stand-in for the servers the app calls, run in-process by the tests and the start: the Qfq API on
// 127.0.0.1:18080 (the manifest's BASE_URL_KEY), and the placeholder hosts of the Ofm and RSDK APIs on
// 127.0.0.1:80 (http) and :443 (https; self-signed certificate from build/test-certs.sh, trusted through
// -Djavax.net.ssl.trustStore). stubs/net/hosts maps those host names here. Binding ports below 1024 needs
// root. The servers start once per JVM and stay up; each API registers its paths on them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Iterator;
import java.security.Security;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {
    public static final int QFQ_PORT = 18080;

    /** A request as the APIs see it: method, path, query and body parameters (JSON or form), raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final JSONObject params;
        public final String body;

        Request(String method, String path, JSONObject params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    /** Answers one request with a JSON object; a null answer is a 404. */
    public interface Api {
        JSONObject answer(Request request) throws Exception;
    }

    public static volatile QfqApi qfq;
    public static volatile OfmApi ofm;
    public static volatile RsdkApi rsdk;
    private static HttpServer qfqServer;
    private static HttpServer http;
    private static HttpsServer https;

    private StandInServers() {
    }

    /** Starts the servers once per JVM with fresh API state; later calls reset that state. */
    public static synchronized void start() throws Exception {
        qfq = new QfqApi(readData("qfq-config.json"));
        ofm = new OfmApi(readData("ofm-app.json"));
        rsdk = new RsdkApi(readData("rsdk-apps.json"));
        if (qfqServer != null) {
            return;
        }
        qfqServer = HttpServer.create(new InetSocketAddress("127.0.0.1", QFQ_PORT), 0);
        qfqServer.createContext("/", exchange -> handle(exchange, qfq));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", exchange -> handle(exchange, request ->
                    request.path.startsWith("/v1/open/") ? ofm.answer(request) : rsdk.answer(request)));
        }
        for (HttpServer server : new HttpServer[]{qfqServer, http, https}) {
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    static JSONObject readData(String name) throws Exception {
        String dir = System.getProperty("standin.data", "stubs/data");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange exchange, Api api) throws IOException {
        try (HttpExchange ex = exchange) {
            JSONObject answer;
            try {
                answer = api.answer(request(ex));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
                return;
            }
            if (answer == null) {
                send(ex, 404, "{\"message\":\"no such path\"}");
            } else {
                send(ex, 200, answer.toString());
            }
        }
    }

    /** The request's query and body parameters (a JSON object body, or a form) in one object. */
    private static Request request(HttpExchange ex) throws Exception {
        String body = read(ex.getRequestBody());
        JSONObject params = new JSONObject();
        addForm(params, ex.getRequestURI().getRawQuery());
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            JSONObject json = new JSONObject(trimmed);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } else {
            addForm(params, trimmed);
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, body);
    }

    private static void addForm(JSONObject params, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Server-side TLS pinned to the JDK's SunJSSE: Robolectric puts Conscrypt first, whose EC parameters break SunJSSE's init. */
    private static SSLContext serverSslContext() throws Exception {
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/net/server.p12"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, pass);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        Provider[] providers = Security.getProviders();
        int position = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                position = i;
            }
        }
        if (position < 0) {
            context.createSSLEngine();
        } else {
            Security.removeProvider("Conscrypt");
            try {
                context.createSSLEngine();
            } finally {
                Security.insertProviderAt(providers[position], position + 1);
            }
        }
        return context;
    }
}
