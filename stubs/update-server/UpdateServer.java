// Stand-in for the program's update web site (http://updates.example/), for local tests only.
// Usage: java stubs/update-server/UpdateServer.java PORT FOLDER
// Serves GET of any path as the file of that name (last path segment) in FOLDER, 404 otherwise.
// Point the program at it with the JVM's proxy settings, no code change:
//   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar target/MHM.jar

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, folder));
        server.start();
        System.out.println("Serving " + folder + " on 127.0.0.1:" + port);
    }

    private static void serve(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        Path file = folder.resolve(name).normalize();
        byte[] body = null;
        if ("GET".equals(exchange.getRequestMethod()) && !name.isEmpty() && !name.equals("..")
                && file.getParent().equals(folder) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
