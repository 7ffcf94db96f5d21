package com.alsavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's API server (the real one can't be had): state in memory, loaded from a seed
 * JSON file, every answer computed from that state and the request. Success is {"data": X}, failure
 * {"ErrorCode": .., "ErrorText": ..}. Run: java com.alsavo.stub.ApiServer port seed.json
 */
public class ApiServer implements HttpHandler {
    public final JsonObject state;
    private HttpServer server;

    public ApiServer(String seedFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(args[1]).start(Integer.parseInt(args[0]));
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        try {
            answer = answer(path, query);
        } catch (RuntimeException e) {
            answer = error("400", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String[] path, Map<String, String> query) {
        if (path.length == 2 && path[1].equals("listcontents")) {
            return listContents(query);
        }
        return error("404", "没有这个接口");
    }

    /** 一页列表内容, from=0时带上组件数据 */
    private JsonElement listContents(Map<String, String> query) {
        String column = query.get("column_id");
        JsonArray list = state.getAsJsonObject("lists").getAsJsonArray(column);
        if (list == null) {
            return error("404", "栏目不存在");
        }
        int from = Integer.parseInt(query.get("from"));
        int size = Integer.parseInt(query.get("size"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            page.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        if (from == 0) {
            JsonObject components = state.getAsJsonObject("components").getAsJsonObject(column);
            data.add("compData", components == null ? new JsonObject() : components);
        }
        data.add("listData", page);
        return ok(data);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String code, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", code);
        answer.addProperty("ErrorText", text);
        return answer;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
