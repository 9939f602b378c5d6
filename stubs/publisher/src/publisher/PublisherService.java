package publisher;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the magazine publisher's web service, which can't be had here. It listens on
 * 127.0.0.1 only and answers what the app asks of it:
 * GET /app_wmo/get_all_products.php?link=TAIL runs "SELECT * FROM products " + TAIL on an H2
 * database built anew from the data file on each request, and answers the rows as a JSON array;
 * /app_wmo/photos/NAME and /app_wmo/Advts/NAME are files from the two folders.
 * Arguments: data.sql photos-folder adverts-folder [port, 0 for any]; it prints the port.
 */
public class PublisherService {

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args[0]).toAbsolutePath();
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 8080;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app_wmo/get_all_products.php", exchange -> products(exchange, data));
        server.createContext("/app_wmo/photos/", exchange -> file(exchange, Paths.get(args[1])));
        server.createContext("/app_wmo/Advts/", exchange -> file(exchange, Paths.get(args[2])));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    private static void products(HttpExchange exchange, Path data) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String link = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("link=")) {
                link = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:")) {
            db.createStatement().execute(
                    "RUNSCRIPT FROM '" + data.toString().replace("'", "''") + "' CHARSET 'UTF-8'");
            ResultSet rows = db.createStatement().executeQuery("SELECT * FROM products " + link);
            ResultSetMetaData meta = rows.getMetaData();
            List<Map<String, Object>> list = new ArrayList<>();
            while (rows.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), rows.getObject(i));
                }
                list.add(row);
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    new Gson().toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (SQLException e) {
            send(exchange, 500, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void file(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path dir = folder.toAbsolutePath().normalize();
        Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1)).normalize();
        if (file.getParent().equals(dir) && Files.isRegularFile(file)) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
