package bookserver;

// Stand-in for the book server that app.book.ChapterUrls names: an HTTP server on 127.0.0.1 that
// serves a directory. A request for a folder of page images (e.g.
// /api/Class_9/Biology/Textbook_EM/Chp_01/?all=yes&c=...) answers the JSON array the app reads,
// one {"category", "page_file_path", "name"} object per file in name order (category is the
// folder's name, name the file's name without extension); the files themselves are served at
// their paths; a folder with no files answers an empty array. Anything else is 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class BookServer {

    private final File root;
    private final HttpServer server;

    private BookServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BookServer start(File root) throws IOException {
        return new BookServer(root, 0);
    }

    public static BookServer start(File root, int port) throws IOException {
        return new BookServer(root, port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // Points the app's four book base URLs at this server, keeping their paths.
    public void pointAppAt() {
        app.book.ChapterUrls.textbookEmBaseUrl = baseUrl() + "/api/Class_9/Biology/Textbook_EM/";
        app.book.ChapterUrls.keybookEmBaseUrl = baseUrl() + "/api/Class_9/Biology/Keybook_EM/";
        app.book.ChapterUrls.textbookUmBaseUrl = baseUrl() + "/api/Class_9/Biology/Textbook_UM/";
        app.book.ChapterUrls.keybookUmBaseUrl = baseUrl() + "/api/Class_9/Biology/Keybook_UM/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        File[] pages = file.listFiles(File::isFile);
        byte[] body;
        String type;
        if (pages != null) {
            body = pageList(path.endsWith("/") ? path : path + "/", file.getName(), pages).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            type = URLConnection.guessContentTypeFromName(file.getName());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String pageList(String path, String category, File[] pages) {
        Arrays.sort(pages);
        StringBuilder json = new StringBuilder("[");
        for (File page : pages) {
            String name = page.getName();
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"category\":").append(quote(category))
                    .append(",\"page_file_path\":").append(quote(baseUrl() + path + name))
                    .append(",\"name\":").append(quote(name.replaceFirst("\\.[^.]*$", "")))
                    .append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // Usage: BookServer <root dir> [port]
    public static void main(String[] args) throws IOException {
        BookServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.baseUrl());
    }
}
