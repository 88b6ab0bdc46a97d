package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's wallpaper server, which can't be had: serves dir/catalogue.json in pages
 * of PAGE_SIZE from the offset "start" for the actions "list" and "detail-more", with the files it
 * names (under dir) made into addresses on this server. Runs on 127.0.0.1.
 */
public class StubServer {
    public static final int PAGE_SIZE = 4;

    private final HttpServer server;
    private final File dir;

    /** This server's address, ending in '/'. */
    public final String url;

    /** Port 0 takes any free port. */
    public StubServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.equals("list") || path.equals("detail-more")) {
            int start = 0;
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                if (pair.startsWith("start=")) {
                    start = Integer.parseInt(pair.substring(6));
                }
            }
            JSONArray all = JSON.parseArray(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8));
            JSONArray page = new JSONArray();
            for (int i = start; i < Math.min(all.size(), start + PAGE_SIZE); i++) {
                JSONObject item = all.getJSONObject(i);
                for (String key : new String[]{"imageUrl", "previewUrl", "videoUrl"}) {
                    if (item.containsKey(key)) {
                        item.put(key, url + item.getString(key));
                    }
                }
                page.add(item);
            }
            JSONObject reply = new JSONObject();
            reply.put("list", page);
            body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        } else if (new File(dir, path).isFile()) {
            body = Files.readAllBytes(new File(dir, path).toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
