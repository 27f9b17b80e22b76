/*
 * Stand-in for the remote servers, on this machine at 127.0.0.1:PORT. GET /modelv1?pkg=&vn=
 * answers that package's ad config from stubs/modelv1/<pkg>.json, and 404 for a package without
 * a file or any other path; each GET is printed with its answer's status. Each POST (MDS reports, Sentry envelopes, gzipped or not) is printed
 * with its path and body and kept in RECEIVED. Alone: java -cp target/classes stub.StubServer
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StubServer {
    public static final int PORT = 18080;
    /**
     * Each POST as "path body", in the order of arrival.
     */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new byte[0];
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream body = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            String post = path + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("stub server POST " + post);
            RECEIVED.add(post);
        } else {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            Path config = Paths.get("stubs/modelv1", query.replaceFirst("^(.*&)?pkg=([^&]*).*$", "$2") + ".json");
            if (path.equals("/modelv1") && query.matches("^(.*&)?pkg=.*") && Files.isRegularFile(config)) {
                answer = Files.readAllBytes(config);
            } else {
                status = 404;
            }
            System.out.println("stub server GET " + exchange.getRequestURI() + " " + status);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on 127.0.0.1:" + PORT);
    }
}
