/*
 * Stand-in for the app's course server, which is not to be had: a small HTTP server written from
 * the app's own requests (com.sun.net.httpserver only). It loads a plain text data file at start,
 * keeps purchases and enquiries in memory, answers the app's POSTed form fields with JSON, and
 * serves any other GET under /admin/ as a file from the data file's folder.
 * The JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port> send the app's requests here.
 * Run alone: java coursehub.CourseServer [port] [data file]
 */
package coursehub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseServer {

    private final File dataDir;
    // record kind (user, category, course, purchase, ...) -> its lines, split at '|'
    public final Map<String, List<String[]>> records = new HashMap<>();
    public final List<Map<String, String>> enquiries = new ArrayList<>();
    private HttpServer server;

    public CourseServer(File dataFile) throws IOException {
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|", -1);
            String[] fields = new String[parts.length - 1];
            for (int i = 1; i < parts.length; i++) fields[i - 1] = parts[i].trim();
            list(parts[0].trim()).add(fields);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/data/courses.txt");
        System.out.println("Course server on 127.0.0.1:" + new CourseServer(data).start(port));
    }

    /** Starts on 127.0.0.1 (port 0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private List<String[]> list(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private String[] find(String kind, int field, String value) {
        for (String[] r : list(kind)) if (r[field].equals(value)) return r;
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String page = path.substring(path.lastIndexOf('/') + 1);
                send(exchange, 200, "application/json; charset=utf-8", toJson(answer(page, parseForm(body))));
            } else if (path.equals("/admin/app/test.php")) {
                send(exchange, 200, "text/html; charset=utf-8", testPage(parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()))));
            } else {
                File file = new File(dataDir, path.replaceFirst("^/admin/", ""));
                if (!path.startsWith("/admin/") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "Not Found");
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private Map<String, Object> answer(String page, Map<String, String> form) {
        String action = form.getOrDefault("action", "");
        switch (page + ":" + action) {
            case "limit_home_list.php:CourseDetail": {
                String[] course = find("course", 0, form.getOrDefault("course_id", ""));
                if (course == null) return reply("failed", "Course Not Found", "data", new ArrayList<>());
                List<Object> data = new ArrayList<>();
                data.add(course(course));
                return reply("success", "Course Detail", "data", data);
            }
            case "limit_home_list.php:HomeList": {
                String category = form.getOrDefault("category_id", "");
                List<Object> categories = new ArrayList<>(), courses = new ArrayList<>(), notifications = new ArrayList<>();
                for (String[] c : list("category")) categories.add(fields(c, "id", "cat_name", "cat_image"));
                for (String[] c : list("course")) {
                    if (category.isEmpty() || c[1].equals(category)) courses.add(course(c));
                }
                for (String[] n : list("notification")) notifications.add(fields(n, "id", "title", "message"));
                return reply("success", "Home List", "category", categories, "course", courses, "notification", notifications);
            }
            case "action.php:EnquiryUs":
                enquiries.add(form);
                return reply("success", "Thank you for your comment, we will contact you soon");
            case "action.php:ChapterList": {
                List<Object> chapters = new ArrayList<>();
                for (String[] c : list("chapter")) {
                    if (c[1].equals(form.get("course_id")) && c[2].equals(form.get("file_type"))) {
                        chapters.add(fields(new String[]{c[0], c[3], c[4], c[2]}, "chapter_id", "chapter_name", "chapter_url", "file_type"));
                    }
                }
                return reply("success", "Chapter List", "data", chapters);
            }
            case "action.php:Login": {
                String[] user = find("user", 1, form.getOrDefault("email", ""));
                if (user == null || !user[2].equals(form.get("password"))) {
                    return reply("failed", "Invalid Email or Password");
                }
                return reply("success", "Login Successful", "user_id", user[0], "name", user[3],
                        "email", user[1], "mobile", user[4], "wallet_balance", Integer.parseInt(user[5]));
            }
            case "purchase_history.php:BuyCourse": {
                String[] user = find("user", 0, form.getOrDefault("user_id", ""));
                String[] course = find("course", 0, form.getOrDefault("course_id", ""));
                if (user == null || course == null) return reply("failed", "Unknown User or Course");
                LocalDate today = LocalDate.now();
                int months = Integer.parseInt(form.get("duration"));
                list("purchase").add(new String[]{user[0], course[0], today.toString(), today.plusMonths(months).toString()});
                user[5] = form.get("wallet_balance");
                return reply("success", "Course Purchased Successfully");
            }
            case "purchase_history.php:MyCourse": {
                String[] user = find("user", 0, form.getOrDefault("user_id", ""));
                if (user == null) return reply("failed", "Unknown User");
                List<Object> data = new ArrayList<>();
                for (String[] p : list("purchase")) {
                    if (!p[0].equals(user[0])) continue;
                    Map<String, Object> course = course(find("course", 0, p[1]));
                    course.put("buy_date", p[2]);
                    course.put("expiry_date", p[3]);
                    data.add(course);
                }
                return reply("success", "My Course", "wallet_balance", Integer.parseInt(user[5]), "data", data);
            }
            default:
                return reply("failed", "Unknown Action");
        }
    }

    // the course's test questions as an HTML page
    private String testPage(Map<String, String> query) {
        StringBuilder page = new StringBuilder("<html><body><h1>Tests</h1><ol>");
        int count = 0;
        for (String[] q : list("question")) {
            if (!q[0].equals(query.get("course_id"))) continue;
            page.append("<li>").append(q[1].replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
            count++;
        }
        page.append("</ol>");
        if (count == 0) page.append("<p>No tests for this course yet.</p>");
        return page.append("</body></html>").toString();
    }

    // course fields: id | category_id | name | image | duration | fees | board | video sample | pdf sample | description
    private Map<String, Object> course(String[] c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("course_id", c[0]);
        m.put("course_name", c[2]);
        m.put("course_image", c[3]);
        m.put("description", c[9]);
        m.put("duration", Integer.parseInt(c[4]));
        m.put("fees", Integer.parseInt(c[5]));
        m.put("board_university", c[6]);
        m.put("video_sample_url", c[7]);
        m.put("file_sample_url", c[8]);
        return m;
    }

    private static Map<String, Object> fields(String[] values, String... names) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) m.put(names[i], values[i]);
        return m;
    }

    private static Map<String, Object> reply(String status, String message, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    private static String toJson(Object value) {
        if (value instanceof Number) return value.toString();
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object o : (List<Object>) value) items.add(toJson(o));
            return "[" + String.join(",", items) + "]";
        }
        if (value instanceof Map) {
            List<String> items = new ArrayList<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                items.add(toJson(e.getKey()) + ":" + toJson(e.getValue()));
            }
            return "{" + String.join(",", items) + "}";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : String.valueOf(value).toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange exchange, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
