package com.alsavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server (the real one can't be had): state in memory, loaded from a seed
 * JSON file, every answer computed from that state and the request. Success is {"data": X}, failure
 * {"ErrorCode": .., "ErrorText": ..}. Run: java com.alsavo.stub.ApiServer port seed.json
 */
public class ApiServer implements HttpHandler {
    public final JsonObject state;
    public final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private HttpServer server;

    public ApiServer(String seedFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        // the seed's pictures: the files in photos beside it, written "/photos/.." in the seed
        for (File file : new File(new File(seedFile).getParentFile(), "photos").listFiles()) {
            photos.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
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
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path[0].equals("photos")) {
            type = "image/*";
            body = photos.getOrDefault(path[path.length - 1], new byte[0]);
        } else {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            List<String> files = new ArrayList<String>();
            if (contentType != null && contentType.startsWith("multipart/")) {
                multipart(request, contentType.replaceAll(".*boundary=([^;]*).*", "$1"), query, files);
            } else {
                query.putAll(form(request));
            }
            JsonElement answer;
            try {
                answer = path[path.length - 1].equals("create") && path.length == 2
                        ? create(query, files, exchange.getRequestHeaders().getFirst("Host")) : answer(path, query);
            } catch (RuntimeException e) {
                answer = error("400", e.getMessage());
            }
            body = answer.toString().replace("\"/photos/", "\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/photos/")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** the fields of a multipart body; its files are kept as photos, their names in files */
    private void multipart(String body, String boundary, Map<String, String> fields, List<String> files) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(headers);
            if (file.find()) {
                String name = (photos.size() + 1) + (file.group(1) == null ? "" : file.group(1));
                photos.put(name, value);
                files.add(name);
            } else {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                name.find();
                fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** a new post of the token's member, its photos served back under /photos/ */
    private JsonElement create(Map<String, String> query, List<String> files, String host) {
        JsonObject post = new JsonObject();
        post.addProperty("id", "p" + System.nanoTime());
        post.add("memberId", viewer(member(query.get("accessToken"))).get("memberId"));
        for (String key : new String[]{"content", "sortId", "sectionId", "location", "baidu_latitude", "baidu_longitude"}) {
            post.addProperty(key, query.get(key));
        }
        post.addProperty("createTime", String.format("%tF %<tR", new Date()));
        JsonArray images = new JsonArray();
        for (String name : files) {
            JsonObject image = new JsonObject();
            image.addProperty("url", "http://" + host + "/photos/" + name);
            images.add(image);
        }
        post.add("contentImg", images);
        post.add("joints", new JsonArray());
        post.add("comments", new JsonArray());
        posts().add(post);
        return ok(post.get("id"));
    }

    private JsonElement answer(String[] path, Map<String, String> query) {
        if (path.length == 2 && path[1].equals("listcontents")) {
            return listContents(query);
        }
        if (!path[0].equals("seekhelp")) {
            return error("404", "没有这个接口");
        }
        JsonObject viewer = member(query.get("accessToken"));
        if (path.length == 2) {
            return ok(postView(find(posts(), query.get("id")), viewer));
        }
        if (path[1].equals("joint")) {
            JsonObject target = query.get("jointType").equals("main") ? find(posts(), query.get("contentId")) : comment(query.get("contentId"));
            JsonArray joints = target.getAsJsonArray("joints");
            JsonElement id = viewer(viewer).get("memberId");
            joints.remove(id);
            if (path[2].equals("create")) {
                joints.add(id);
            }
            return ok(new JsonPrimitive(joints.size()));
        }
        if (path[1].equals("delete")) {
            JsonObject post = find(posts(), path[2]);
            JsonObject member = viewer(member(path[3]));
            if (!member.get("memberId").equals(post.get("memberId")) && !member.get("members_post_del").getAsBoolean()) {
                throw new IllegalArgumentException("没有删除权限");
            }
            posts().remove(post);
            return ok(new JsonPrimitive(post.get("id").getAsString()));
        }
        JsonArray comments = find(posts(), path[1]).getAsJsonArray("comments");
        return ok(commentViews(comments, Integer.parseInt(query.get("start")), Integer.parseInt(query.get("count")), viewer));
    }

    private JsonArray posts() {
        return state.getAsJsonArray("posts");
    }

    /** the member of this token; null without a token */
    private JsonObject member(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement m : state.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("token").getAsString().equals(token)) {
                return m.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("登录已失效");
    }

    private static JsonObject viewer(JsonObject member) {
        if (member == null) {
            throw new IllegalArgumentException("请先登录");
        }
        return member;
    }

    private static JsonObject find(JsonArray array, String id) {
        return find(array, id, "id");
    }

    private static JsonObject find(JsonArray array, String id, String key) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("内容不存在或已删除");
    }

    private JsonObject comment(String id) {
        for (JsonElement post : posts()) {
            for (JsonElement c : post.getAsJsonObject().getAsJsonArray("comments")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("评论不存在");
    }

    /** a copy with its author's name and avatar, and the viewer's praise */
    private JsonObject view(JsonObject item, JsonObject viewer) {
        JsonObject view = item.deepCopy();
        JsonArray members = state.getAsJsonArray("members");
        JsonObject author = find(members, item.get("memberId").getAsString(), "memberId");
        view.add("memberName", author.get("memberName"));
        view.add("memberAvatar", author.get("avatar"));
        JsonArray joints = (JsonArray) view.remove("joints");
        if (joints != null) {
            view.addProperty("jointNum", joints.size());
            view.addProperty("is_joint", viewer != null && joints.contains(viewer.get("memberId")));
            JsonArray jointList = new JsonArray();
            for (JsonElement id : joints) {
                JsonObject joint = new JsonObject();
                joint.add("memberId", id);
                joint.add("memberAvatar", find(members, id.getAsString(), "memberId").get("avatar"));
                jointList.add(joint);
            }
            view.add("jointList", jointList);
        }
        return view;
    }

    private JsonObject postView(JsonObject post, JsonObject viewer) {
        JsonObject view = view(post, viewer);
        JsonArray comments = (JsonArray) view.remove("comments");
        view.addProperty("commentNum", comments.size());
        view.add("commentList", commentViews(comments, 0, 10, viewer));
        return view;
    }

    private JsonArray commentViews(JsonArray comments, int start, int count, JsonObject viewer) {
        JsonArray views = new JsonArray();
        for (int i = start; i < Math.min(comments.size(), start + count); i++) {
            JsonObject view = view(comments.get(i).getAsJsonObject(), viewer);
            JsonArray replies = new JsonArray();
            for (JsonElement reply : (JsonArray) view.remove("replies")) {
                replies.add(view(reply.getAsJsonObject(), viewer));
            }
            view.addProperty("commentNum", replies.size());
            view.add("replyList", replies);
            views.add(view);
        }
        return views;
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
