/*
 * Stand-in for the site's WordPress server (not reachable here): a small WordPress JSON REST API v1
 * serving only the /wp-json/ paths that the app calls, computed from the data file site.json beside
 * it. It runs in-process on a free loopback port; the start and the tests point Config.API_URL at
 * apiUrl(). Plain sockets rather than the JDK's HttpServer, which would send the header names in
 * another case than X-WP-TotalPages.
 */
package wpjson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WpJsonServer {

    private final Gson gson = new Gson();
    private final JsonObject site;
    private final ServerSocket serverSocket;

    private WpJsonServer(JsonObject site) throws IOException {
        this.site = site;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "wp-json-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the server on a free loopback port with the data of site.json. */
    public static WpJsonServer start() throws IOException {
        try (Reader reader = new InputStreamReader(
                WpJsonServer.class.getResourceAsStream("site.json"), StandardCharsets.UTF_8)) {
            return new WpJsonServer(new Gson().fromJson(reader, JsonObject.class));
        }
    }

    public String apiUrl() {
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":"
                + serverSocket.getLocalPort() + "/wp-json/";
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // Request headers are not needed.
            }
            // Only the request target is read, so every method is answered as a GET, unlike
            // WordPress, which routes by method as well.
            Response response = requestLine == null ? new Response(400, null)
                    : route(requestLine.split(" ")[1]);
            byte[] body = gson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
            // Any status other than 200 is sent with the phrase Error, not its standard reason
            // phrase such as Not Found.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status
                    + (response.status == 200 ? " OK" : " Error") + "\r\n");
            head.append("Content-Type: application/json; charset=UTF-8\r\n");
            head.append("Content-Length: ").append(body.length).append("\r\n");
            for (Map.Entry<String, String> header : response.headers.entrySet())
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            OutputStream out = s.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            // The client went away; nothing to answer.
        }
    }

    private static class Response {
        final int status;
        final Object body;
        final Map<String, String> headers = new HashMap<>();

        Response(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Unknown routes get this same invalid-ID error here, where WordPress answers them with a
     * json_no_route error.
     */
    private static Response notFound() {
        JsonObject error = new JsonObject();
        error.addProperty("code", "json_post_invalid_id");
        error.addProperty("message", "Invalid ID.");
        JsonArray errors = new JsonArray();
        errors.add(error);
        return new Response(404, errors);
    }

    private Response route(String target) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
        String[] parts = path.replaceAll("^/wp-json/?|/$", "").split("/");
        String first = parts[0];

        if ((first.equals("posts") || first.equals("pages")) && parts.length == 1)
            return list(first, query);
        if ((first.equals("posts") || first.equals("pages")) && parts.length == 2) {
            JsonObject item = findByInt(site.getAsJsonArray(first), "ID", parts[1]);
            return item == null ? notFound() : new Response(200, toPost(item, first));
        }
        if (first.equals("taxonomies") && parts.length >= 3 && parts[1].equals("category") && parts[2].equals("terms")) {
            if (parts.length == 4) {
                JsonObject category = findByInt(site.getAsJsonArray("categories"), "term_id", parts[3]);
                return category == null ? notFound() : new Response(200, toCategory(category));
            }
            return categories(query);
        }
        return notFound();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private static JsonObject findByInt(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (String.valueOf(element.getAsJsonObject().get(field).getAsInt()).equals(value))
                return element.getAsJsonObject();
        }
        return null;
    }

    /** Posts or pages: filtered, newest first, one page of filter[posts_per_page]. */
    private Response list(String type, Map<String, String> query) {
        List<JsonObject> matches = new ArrayList<>();
        String search = lower(query.get("filter[s]"));
        String name = query.get("filter[name]");
        String cat = query.get("filter[cat]");
        String catSlug = null;
        if (cat != null) {
            JsonObject category = findByInt(site.getAsJsonArray("categories"), "term_id", cat);
            if (category == null) catSlug = "";
            else catSlug = category.get("slug").getAsString();
        }
        for (JsonElement element : site.getAsJsonArray(type)) {
            JsonObject item = element.getAsJsonObject();
            if (search != null && !lower(text(item, "title")).contains(search)
                    && !lower(text(item, "content")).contains(search)) continue;
            if (name != null && !name.equals(text(item, "slug"))) continue;
            if (catSlug != null && !inCategory(item, catSlug)) continue;
            matches.add(item);
        }
        matches.sort((a, b) -> text(b, "date").compareTo(text(a, "date")));

        // Without filter[posts_per_page] a page holds a fixed 10 here, where WordPress takes the
        // site's posts-per-page setting.
        int perPage = query.containsKey("filter[posts_per_page]") ? Integer.parseInt(query.get("filter[posts_per_page]")) : 10;
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        JsonArray body = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(matches.size(), page * perPage); i++)
            body.add(toPost(matches.get(i), type));
        Response response = new Response(200, body);
        response.headers.put("X-WP-Total", String.valueOf(matches.size()));
        response.headers.put("X-WP-TotalPages", String.valueOf((matches.size() + perPage - 1) / perPage));
        return response;
    }

    private Response categories(Map<String, String> query) {
        String search = lower(query.get("filter[search]"));
        String slug = query.get("filter[slug]");
        JsonArray body = new JsonArray();
        for (JsonElement element : site.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (search != null && !lower(text(category, "name")).contains(search)
                    && !lower(text(category, "slug")).contains(search)) continue;
            if (slug != null && !slug.equals(text(category, "slug"))) continue;
            body.add(toCategory(category));
        }
        return new Response(200, body);
    }

    private JsonObject toPost(JsonObject item, String type) {
        JsonObject post = new JsonObject();
        post.addProperty("ID", item.get("ID").getAsInt());
        post.addProperty("title", text(item, "title"));
        post.addProperty("type", type.equals("pages") ? "page" : "post");
        post.addProperty("status", "publish");
        post.addProperty("content", text(item, "content"));
        post.addProperty("excerpt", text(item, "excerpt"));
        post.addProperty("link", text(site, "url") + text(item, "slug") + "/");
        post.addProperty("date", text(item, "date"));
        // The modified time is copied from date and format is fixed to standard, while WordPress
        // reports each post's own last-change time and format.
        post.addProperty("modified", text(item, "date"));
        post.addProperty("format", "standard");
        post.addProperty("slug", text(item, "slug"));
        if (item.has("featured_image")) {
            JsonObject image = new JsonObject();
            image.addProperty("source", text(item, "featured_image"));
            image.addProperty("is_image", true);
            post.add("featured_image", image);
        }
        return post;
    }

    /** As in WordPress, the ID returned is the term_taxonomy_id; count is the category's posts. */
    private JsonObject toCategory(JsonObject item) {
        JsonObject category = new JsonObject();
        String slug = text(item, "slug");
        int count = 0;
        for (JsonElement post : site.getAsJsonArray("posts"))
            if (inCategory(post.getAsJsonObject(), slug)) count++;
        category.addProperty("ID", item.get("term_taxonomy_id").getAsInt());
        category.addProperty("name", text(item, "name"));
        category.addProperty("slug", slug);
        category.addProperty("count", count);
        category.addProperty("link", text(site, "url") + "category/" + slug + "/");
        return category;
    }

    private static boolean inCategory(JsonObject item, String slug) {
        if (!item.has("categories")) return false;
        for (JsonElement category : item.getAsJsonArray("categories"))
            if (category.getAsString().equals(slug)) return true;
        return false;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : "";
    }

    private static String lower(String text) {
        return text == null ? null : text.toLowerCase(Locale.ROOT);
    }
}
