// Stand-in for the content server: on this machine, it answers GET and POST sadd/sadd_file.php with a
// JSON array, one object per picture file of a folder, sorted by name (image: the URL under which it
// serves that file, title: the file's name without its extension), and serves those files.
package contentserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ContentServer {

    public static HttpServer start(String host, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        String base = "http://" + host + ":" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            File[] files = folder.listFiles(File::isFile);
            Arrays.sort(files);
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals("/sadd/sadd_file.php")) {
                List<Map<String, String>> items = new ArrayList<>();
                for (File file : files) {
                    String name = file.getName();
                    items.add(Map.of("image", base + URLEncoder.encode(name, "UTF-8").replace("+", "%20"),
                            "title", name.replaceFirst("\\.[^.]*$", "")));
                }
                body = new Gson().toJson(items).getBytes(StandardCharsets.UTF_8);
            }
            for (File file : files) {
                if (path.equals("/" + file.getName())) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
