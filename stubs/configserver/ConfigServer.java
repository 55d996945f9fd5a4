// Stand-in for the app's remote config server: a small HTTP file server for local runs and tests.
//
// It serves the files of one folder by request path on 127.0.0.1 (GET /name -> folder/name, query
// ignored, 404 when missing). The data folder stubs/configserver/www holds:
//   android-puzzle2048  the app config JSON read by TelviToBaseActivity.reqTask
//                       (fetched as ConfigUrl.get() + "android-puzzle2048?lan=..")
//   houseads-demo       the house ad JSON read by HouseAdActivity (fetched as ConfigUrl.get() + code)
//   house.png           320x50 house ad placeholder image
//   sticker.png         128x128 sticker placeholder image
// Files are sent as image/png (.png), image/jpeg, image/gif, and otherwise application/json.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ConfigServer {
    private final HttpServer server;

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving the folder on 127.0.0.1:port; port 0 picks a free port. */
    public static ConfigServer start(File folder, int port) throws IOException {
        final File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
        return new ConfigServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
            if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
                byte[] body = "not found".getBytes("UTF-8");
                exchange.sendResponseHeaders(404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String type = contentType(file.getName().toLowerCase());
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        return "application/json; charset=utf-8";
    }

    /** Serves args[0] (default stubs/configserver/www) on port args[1] (default 8642) until killed. */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/configserver/www");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8642;
        ConfigServer server = start(folder, port);
        System.out.println("ConfigServer serving " + folder + " on http://127.0.0.1:" + server.getPort() + "/");
    }
}
