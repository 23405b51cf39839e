// Stand-in for the app's web service, www.txservice.example/webservices/*.php: a small HTTP server that the app
// reaches as its proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT), its merchants and transactions read from
// a data file. Run: java stubs/txservice/TxServer.java PORT stubs/txservice/txdata.txt
package txservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TxServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("TxServer on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0: any free one) over the merchants of the data file. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        Map<String, List<String>> transactions = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of(dataFile))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|");
            List<String> rows = transactions.computeIfAbsent(field[0], k -> new ArrayList<>());
            if (field.length == 4) {
                rows.add(String.format("{\"bill_no\":\"%s\",\"amount\":\"%s\",\"trans_date\":\"%s\"}",
                        field[1], field[2], field[3]));
            }
        }
        String[] signedIn = {null};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservices/", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String mobile = query.get("mobile_no");
            String body;
            switch (exchange.getRequestURI().getPath()) {
                case "/webservices/get_device_android.php":
                    body = transactions.containsKey(mobile) ? "True" : "False";
                    break;
                case "/webservices/android_merchant_login.php":
                    signedIn[0] = transactions.containsKey(mobile) ? mobile : null;
                    body = signedIn[0] != null ? "True" : "False";
                    break;
                case "/webservices/pos_get_history_android.php":
                    List<String> rows = transactions.getOrDefault(signedIn[0], List.of());
                    body = rows.isEmpty() ? "False" : "[" + String.join(",", rows) + "]";
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }
}
