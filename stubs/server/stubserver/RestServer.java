/*
 * Stand-in for the app's REST server, which can't be had here: a small in-memory server on this machine
 * (JDK HttpsServer + Gson) that answers every call RequestService declares, under the base paths the screens use.
 * Each answer is computed from its data (data.json beside it) and what earlier requests did; nothing is canned.
 * The app's restful_domain and landpage_domain point at PORT. The user is the phone number once logged in,
 * else the uuid. getVerifyCode stands for the SMS gateway: it writes the code to this server's log.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RestServer {
    public static final int PORT = 18231;
    private static RestServer running;
    private static HttpsServer server;
    private static SSLContext tls;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextCommentId;
    private Map<String, JsonObject> articles;
    private Map<String, JsonObject> authors;
    private JsonArray videos;
    /** article id -> its comments, newest first */
    public Map<String, JsonArray> comments;
    /** phone -> account: password (MD5), uuid, follows (author ids) */
    public Map<String, JsonObject> users;
    /** phone -> verification code last sent */
    public Map<String, String> codes;
    /** user -> article ids, newest first */
    public Map<String, List<String>> likes, collects, history;
    /** uuid -> portrait path */
    public Map<String, String> portraits;
    /** each tracking message, and each userPraise as "articleId:action", in arrival order */
    public List<String> tracking, praises;
    /**
     * For tests, patterns of calls ("path?query"): the next call that one of failOnce finds gets an error status, one of
     * cutOnce an answer cut short (unreadable); a call that one of late finds is answered half a second late.
     */
    public Set<String> failOnce, cutOnce, late;

    /** Starts the server once per JVM and (re)loads its data, so each caller begins from the same state. */
    public static synchronized RestServer start() throws IOException {
        if (running == null) {
            running = new RestServer();
            server = HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", running::serve);
            server.start();
        }
        running.load();
        return running;
    }

    /**
     * TLS for this server: a self-signed certificate for localhost, made once per JVM with the JDK's keytool. This JVM,
     * the app's host, trusts it as a device trusts the CA of the real server's certificate.
     */
    private static SSLContext tls() throws IOException {
        if (tls != null) return tls;
        File store = File.createTempFile("stubserver", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "stubserver".toCharArray();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "localhost", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-keyalg", "RSA", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(pass)).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, pass);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
            return tls = context;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Stops answering, as a server that can't be reached; the next start() serves again. */
    public static synchronized void stop() {
        if (running != null) {
            server.stop(0);
            running = null;
        }
    }

    private synchronized void load() throws IOException {
        JsonObject data;
        try (InputStream in = RestServer.class.getResourceAsStream("/data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        authors = byId(data.getAsJsonArray("authors"), "authorId");
        articles = byId(data.getAsJsonArray("articles"), "articleId");
        for (JsonObject article : articles.values()) {
            JsonObject author = authors.get(article.get("authorId").getAsString());
            article.add("authorName", author.get("authorName"));
            article.add("authorPortraitUrl", author.get("authorPortraitUrl"));
        }
        videos = data.getAsJsonArray("videos");
        comments = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
            comments.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        users = byId(data.getAsJsonArray("users"), "phoneNum");
        codes = new HashMap<>();
        likes = new HashMap<>();
        collects = new HashMap<>();
        history = new HashMap<>();
        portraits = new HashMap<>();
        tracking = Collections.synchronizedList(new ArrayList<String>());
        praises = Collections.synchronizedList(new ArrayList<String>());
        failOnce = ConcurrentHashMap.newKeySet();
        cutOnce = ConcurrentHashMap.newKeySet();
        late = ConcurrentHashMap.newKeySet();
        nextCommentId = 100;
    }

    private static Map<String, JsonObject> byId(JsonArray array, String idField) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : array) {
            map.put(e.getAsJsonObject().get(idField).getAsString(), e.getAsJsonObject());
        }
        return map;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String call = path + "?" + exchange.getRequestURI().getQuery();
            Predicate<String> finds = part -> Pattern.compile(part).matcher(call).find();
            if (failOnce.removeIf(finds)) throw new IllegalStateException(call);
            if (late.stream().anyMatch(finds)) LockSupport.parkNanos(500_000_000L);
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            if (cutOnce.removeIf(finds)) {
                body = "{".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/public/img/")) {
                type = "image/png";
                try (InputStream png = RestServer.class.getResourceAsStream("/placeholder.png")) {
                    body = png.readAllBytes();
                }
            } else if (path.equals("/public/articledetail.html")) {
                String html = articlePage(q);
                status = html == null ? 404 : 200;
                type = "text/html; charset=utf-8";
                body = (html == null ? "no such article" : html).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject answer = answer(path, q, in);
                status = answer == null ? 404 : 200;
                body = (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = failed(e.toString()).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized JsonObject answer(String path, Map<String, String> q, JsonObject in) {
        String user = user(q.get("phoneNum"), q.get("uuid"));
        switch (path) {
            case "/rest/data/android/articles":
                return articles(inCategory(q.get("specifyStr")), q.get("artLens"), q.get("pageNum"));
            case "/rest/data/android/keywordSearch": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : articles.values()) {
                    if (a.get("articleTitle").getAsString().contains(q.get("keyword"))) found.add(a);
                }
                return articles(found, q.get("dataLens"), q.get("pageNum"));
            }
            case "/rest/data/android/getExploreArts": {
                List<JsonObject> unread = new ArrayList<>();
                for (JsonObject a : articles.values()) {
                    if (!list(history, user).contains(a.get("articleId").getAsString())) unread.add(a);
                }
                unread.sort(Comparator.comparingDouble((JsonObject a) -> a.get("articleScore").getAsDouble()).reversed());
                return articles(unread, q.get("dataLens"), q.get("pageNum"));
            }
            case "/rest/data/android/video": {
                JsonObject out = success();
                out.add("videoItems", page(videos, q.get("dataLens"), q.get("pageNum")));
                return out;
            }
            case "/rest/data/android/articleDetail":
            case "/rest/data/android/pictureDetail": {
                boolean picture = path.endsWith("pictureDetail");
                JsonObject article = articles.get(q.get(picture ? "pictureId" : "articleId"));
                if (article == null) return failed("文章不存在");
                JsonObject out = success();
                out.add(picture ? "pictureDetail" : "articleDetail", article);
                return out;
            }
            case "/rest/data/android/checkArticleStatus": {
                JsonObject out = success();
                out.addProperty("liked", list(likes, user).contains(q.get("articleId")));
                out.addProperty("collected", list(collects, user).contains(q.get("articleId")));
                return out;
            }
            case "/rest/data/android/doLike": {
                JsonObject article = articles.get(q.get("articleId"));
                if (article == null) return failed("文章不存在");
                if (list(likes, user).contains(q.get("articleId"))) return failed("已经赞过了");
                list(likes, user).add(0, q.get("articleId"));
                addLike(article);
                return success();
            }
            case "/rest/data/android/doCollect":
                if (!articles.containsKey(q.get("articleId"))) return failed("文章不存在");
                if (list(collects, user).contains(q.get("articleId"))) return failed("已经收藏过了");
                list(collects, user).add(0, q.get("articleId"));
                return success();
            case "/rest/data/android/getCollect":
                return articles(byIds(list(collects, user)), q.get("dataLens"), q.get("pageNum"));
            case "/rest/data/android/getReadHistory":
                return articles(byIds(list(history, user)), q.get("dataLens"), q.get("pageNum"));
            case "/rest/data/android/getConcerArts": {
                List<String> follows = follows(user);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : articles.values()) {
                    if (follows.contains(a.get("authorId").getAsString())) found.add(a);
                }
                JsonObject out = articles(found, q.get("dataLens"), q.get("pageNum"));
                if (follows.isEmpty()) out.addProperty("result", "noconcer");
                return out;
            }
            case "/rest/user/getConcer": {
                JsonArray followed = new JsonArray();
                for (String authorId : follows(user)) followed.add(authors.get(authorId));
                JsonObject out = success();
                out.add("authors", page(followed, q.get("dataLens"), q.get("pageNum")));
                return out;
            }
            case "/rest/data/android/getComment": {
                JsonObject out = success();
                out.add("commentsItem", page(comments.getOrDefault(q.get("articleId"), new JsonArray()),
                        q.get("dataLens"), q.get("pageNum")));
                return out;
            }
            case "/rest/data/android/doComment":
                return doComment(in);
            case "/rest/user/getVerifyCode": {
                String phone = q.get("phoneNum");
                if (phone == null || !phone.matches("\\d{11}")) return failed("手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[sms] verify code for " + phone + ": " + code);
                return success();
            }
            case "/rest/user/userRegist": {
                String phone = string(in, "phoneNum");
                if (users.containsKey(phone)) return failed("该手机号已注册");
                if (!string(in, "verifyCode").equals(codes.get(phone))) return failed("验证码错误");
                codes.remove(phone);
                JsonObject account = new JsonObject();
                account.addProperty("phoneNum", phone);
                account.addProperty("password", string(in, "password"));
                account.addProperty("uuid", string(in, "uuid"));
                account.addProperty("channel", string(in, "channel"));
                account.add("follows", new JsonArray());
                users.put(phone, account);
                return success();
            }
            case "/rest/user/userLogin": {
                JsonObject account = users.get(string(in, "phoneNum"));
                if (account == null) return failed("用户不存在");
                if (!account.get("password").getAsString().equals(string(in, "password"))) return failed("密码错误");
                return success();
            }
            case "/rest/user/usetPortrait":
                portraits.put(string(in, "uuid"), string(in, "portraitUrl"));
                return success();
            case "/rest/android/userPraise": {
                JsonObject article = articles.get(q.get("gameName"));
                if (article == null) return failed("文章不存在");
                praises.add(q.get("gameName") + ":" + q.get("authorName"));
                if ("praise".equals(q.get("authorName"))) addLike(article);
                return success();
            }
            case "/rest/tracking/pagevisit":
                tracking.add(string(in, "msg"));
                return success();
            default:
                return null;
        }
    }

    private JsonObject doComment(JsonObject in) {
        String articleId = string(in, "articleId");
        String content = string(in, "commentContent");
        if (content.trim().isEmpty()) return failed("评论内容不能为空");
        if (!articles.containsKey(articleId)) return failed("文章不存在");
        String phone = string(in, "phoneNum");
        JsonObject comment = new JsonObject();
        comment.addProperty("objectId", "c" + nextCommentId++);
        comment.addProperty("commentContent", content);
        comment.addProperty("commentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.addProperty("phoneNum", phone);
        comment.addProperty("userName", phone);
        JsonObject account = users.get(phone);
        if (account != null && account.has("uuid")) {
            comment.addProperty("userPortraitUrl", portraits.get(account.get("uuid").getAsString()));
        }
        comment.add("response", new JsonArray());
        JsonArray thread = comments.computeIfAbsent(articleId, k -> new JsonArray());
        if ("response".equals(string(in, "commentType"))) {
            for (JsonElement e : thread) {
                if (e.getAsJsonObject().get("objectId").getAsString().equals(string(in, "responseTarget"))) {
                    e.getAsJsonObject().getAsJsonArray("response").add(comment);
                    return success();
                }
            }
            return failed("回复的评论不存在");
        }
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(comment);
        newestFirst.addAll(thread);
        comments.put(articleId, newestFirst);
        return success();
    }

    /** The article's page; reading it puts the article at the front of the reader's history. */
    private synchronized String articlePage(Map<String, String> q) {
        JsonObject article = articles.get(q.get("articleId"));
        if (article == null) return null;
        List<String> read = list(history, user(q.get("phoneNum"), q.get("uuid")));
        read.remove(q.get("articleId"));
        read.add(0, q.get("articleId"));
        return "<html><head><meta charset=\"utf-8\"><title>" + article.get("articleTitle").getAsString()
                + "</title></head><body><h1>" + article.get("articleTitle").getAsString() + "</h1>"
                + article.get("articleContentHtml").getAsString() + "</body></html>";
    }

    private static String user(String phoneNum, String uuid) {
        return phoneNum == null || phoneNum.equals("None") ? uuid : phoneNum;
    }

    private List<String> follows(String user) {
        List<String> follows = new ArrayList<>();
        JsonObject account = users.get(user);
        if (account != null) {
            for (JsonElement e : account.getAsJsonArray("follows")) follows.add(e.getAsString());
        }
        return follows;
    }

    private static List<String> list(Map<String, List<String>> map, String user) {
        return map.computeIfAbsent(String.valueOf(user), k -> new ArrayList<>());
    }

    private static void addLike(JsonObject article) {
        article.addProperty("articleLike", String.valueOf(article.get("articleLike").getAsInt() + 1));
    }

    private List<JsonObject> inCategory(String category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles.values()) {
            for (JsonElement e : a.getAsJsonArray("specify")) {
                if (e.getAsString().equals(category)) found.add(a);
            }
        }
        return found;
    }

    private List<JsonObject> byIds(List<String> ids) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids) found.add(articles.get(id));
        return found;
    }

    private JsonObject articles(List<JsonObject> list, String size, String pageNum) {
        JsonArray all = new JsonArray();
        for (JsonObject a : list) all.add(a);
        JsonObject out = success();
        out.add("articles", page(all, size, pageNum));
        return out;
    }

    /** Page pageNum (from 1) of size items; an empty list past the end. */
    private static JsonArray page(JsonArray all, String size, String pageNum) {
        int n = Integer.parseInt(size);
        int from = (Integer.parseInt(pageNum) - 1) * n;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + n, all.size()); i++) page.add(all.get(i));
        return page;
    }

    private static JsonObject success() {
        JsonObject out = new JsonObject();
        out.addProperty("result", "success");
        return out;
    }

    private static JsonObject failed(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("result", "failed");
        out.addProperty("msg", msg);
        return out;
    }

    private static String string(JsonObject in, String field) {
        return in.has(field) && !in.get(field).isJsonNull() ? in.get(field).getAsString() : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
