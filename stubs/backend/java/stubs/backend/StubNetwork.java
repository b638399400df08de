/*
 * STAND-IN network for the backend stand-in (StubBackend): serves it on this machine and points
 * the JVM's fixed hosts at it by settings alone, the URLs in the app's code unchanged.
 * - http: http.proxyHost/http.proxyPort name a local HTTP server, which receives the requests in
 *   absolute form (http://www.host.example/index.php/App/...).
 * - https: https.proxyHost/https.proxyPort name a local CONNECT tunnel that pipes each connection
 *   into a local HTTPS server. Its certificate, made by keytool at build time for the https host
 *   names in the code (build/android.sh), is trusted through -Djavax.net.ssl.trustStore.
 * Run on its own: see README.md.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubNetwork {
    private final StubBackend backend;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;

    /**
     * Serves the backend (on any free ports when they are 0) and sets this JVM's proxy settings.
     */
    public StubNetwork(StubBackend backend, int httpPort, int tunnelPort) throws Exception {
        this.backend = backend;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::exchange);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::exchange);
        https.start();
        tunnel = new ServerSocket(tunnelPort, 50, loopback);
        Thread acceptor = new Thread(this::acceptTunnels, "stub-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    public StubBackend backend() {
        return backend;
    }

    public void stop() throws IOException {
        http.stop(0);
        https.stop(0);
        tunnel.close();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer = backend.handle(exchange.getRequestURI().getRawPath(), params,
                exchange.getRequestHeaders().getFirst("Host"));
        byte[] bytes = (answer == null ? "{\"resultcode\":\"404\",\"error\":\"not found\"}" : answer)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> connect(client), "stub-tunnel-connect").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Reads the CONNECT request, answers 200 and pipes the connection into the HTTPS server.
     */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Thread upstream = new Thread(() -> pipe(client, server), "stub-tunnel-pipe");
            upstream.start();
            pipe(server, client);
        } catch (IOException e) {
            StubBackend.log("tunnel: " + e);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Runs the stand-in on its own: [seed.json] [http port] [tunnel port].
     */
    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? args[0] : "stubs/backend/seed.json";
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int tunnelPort = args.length > 2 ? Integer.parseInt(args[2]) : 8443;
        new StubNetwork(new StubBackend(Paths.get(seed)), httpPort, tunnelPort);
        StubBackend.log("serving: http proxy on 127.0.0.1:" + httpPort + ", https CONNECT proxy on 127.0.0.1:" + tunnelPort);
    }
}
