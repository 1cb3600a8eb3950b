/*
 * Stand-in for the app's content server (http://content.example:8088), which can't be had here.
 * A small server on the JDK's HttpServer, on 127.0.0.1:8088, serving data.json and images/ beside
 * this file:
 *   GET /api/kutes                                  the categories
 *   GET /api/kutes/<categoryId>/<page>/<size>       that page of the category's items, from page 1
 *   GET /api/subscription/<deviceId>/<package>/<id> records the push subscription
 *   GET /api/comments/<itemId>                      the item's comments
 *   GET /images/<file>                              an item image
 */
package com.example.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer implements HttpHandler {
    private static final File DIR = new File("stubs/com/example/content");
    private final JSONObject data;
    private final HttpServer server;
    private final List<String> subscriptions = new CopyOnWriteArrayList<String>();

    private ContentServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ContentServer start() throws IOException, JSONException {
        return new ContentServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** The subscriptions received so far, each as "deviceId/package/id". */
    public List<String> subscriptions() {
        return subscriptions;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        try {
            if (path.length == 2 && path[0].equals("images")) {
                File image = new File(new File(DIR, "images"), path[1]);
                if (image.isFile()) {
                    type = "image/png";
                    body = Files.readAllBytes(image.toPath());
                }
            } else if (path.length >= 2 && path[0].equals("api")) {
                body = api(path);
            }
        } catch (JSONException | NumberFormatException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] api(String[] path) throws JSONException {
        String reply = null;
        if (path.length == 2 && path[1].equals("kutes")) {
            reply = data.getJSONArray("categories").toString();
        } else if (path.length == 5 && path[1].equals("kutes")) {
            JSONArray items = data.getJSONObject("items").optJSONArray(path[2]);
            int page = Integer.parseInt(path[3]);
            int size = Integer.parseInt(path[4]);
            JSONArray slice = new JSONArray();
            for (int i = (page - 1) * size; items != null && i >= 0 && i < items.length() && i < page * size; i++) {
                slice.put(items.get(i));
            }
            reply = slice.toString();
        } else if (path.length == 5 && path[1].equals("subscription")) {
            subscriptions.add(path[2] + "/" + path[3] + "/" + path[4]);
            reply = "true";
        } else if (path.length == 3 && path[1].equals("comments")) {
            JSONArray comments = data.getJSONObject("comments").optJSONArray(path[2]);
            reply = (comments != null ? comments : new JSONArray()).toString();
        }
        return reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
    }
}
