// StubServer: a stand-in for the app's two backends, api.example and apisdk.promo.example.
// It runs in its own JVM, serves HTTPS on 127.0.0.1 (both host names, routed by path) and
// answers from games.json. Only the JDK is used.
//
//   java stubs/server/StubServer.java <keystore.p12> <password> <games.json> [port]
//
// Test hooks (plain, unencrypted): GET /__records, GET /__reset, GET /__shutdown, and
// GET /__fail?path=P (the next request to P gets HTTP 503).
// It stops by itself after 20 minutes without any request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String IMG_BASE = "https://apisdk.promo.example/img/";
    static final String GAME_BASE = "https://apisdk.promo.example/game/";
    static final String DRAMA_URL = "https://api.example/drama/index.html";
    static final String CUSTOMER_SERVICE = "游戏客服";
    static final byte[] AES_REPLY_KEY = "YOUR_AES_KEY_16B".getBytes(UTF_8);
    static final byte[] DES_KEY = Arrays.copyOf("default_secret_key".getBytes(UTF_8), 8);
    static final long IDLE_MILLIS = 20 * 60 * 1000L;
    static final Pattern IMAGE_PATH = Pattern.compile("/img/(\\d+)_(icon|ad|promo)\\.png");
    static final Pattern GAME_PATH = Pattern.compile("/game/(\\d+)\\.html");

    static List<Map<String, Object>> games;
    static final List<Object> records = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>(); // passport -> gameid -> code
    static final Set<String> failNext = ConcurrentHashMap.newKeySet(); // paths whose next request gets 503
    static final SecureRandom random = new SecureRandom();
    static volatile long lastRequest = System.currentTimeMillis();
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    static HttpsServer server;

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java StubServer.java <keystore.p12> <password> <games.json> [port]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        char[] password = args[1].toCharArray();
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        games = (List<Map<String, Object>>) parseJson(Files.readString(Path.of(args[2])));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = bind(port);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.err.println("StubServer: https://127.0.0.1:" + port + " with " + games.size() + " games");

        timer.scheduleAtFixedRate(() -> {
            if (System.currentTimeMillis() - lastRequest > IDLE_MILLIS) {
                stop("idle for 20 minutes");
            }
        }, 10, 10, TimeUnit.SECONDS);
    }

    /** Binds 127.0.0.1:port; if it is taken, asks the old instance to shut down and retries. */
    static HttpsServer bind(int port) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpsServer.create(address, 0);
            } catch (BindException e) {
                if (attempt == 0) {
                    shutdownOld(port);
                } else if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** GET /__shutdown on the old instance; trusts any certificate for this one call only. */
    static void shutdownOld(int port) {
        try {
            TrustManager trustAll = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) { }
                public void checkServerTrusted(X509Certificate[] chain, String authType) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {trustAll}, null);
            URL url = new URL("https://127.0.0.1:" + port + "/__shutdown");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setHostnameVerifier((host, session) -> true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            System.err.println("StubServer: port " + port + " taken, old instance said " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            System.err.println("StubServer: port " + port + " taken, old instance unreachable: " + e);
        }
    }

    static void stop(String reason) {
        System.err.println("StubServer: stopping, " + reason);
        server.stop(0);
        System.exit(0);
    }

    // ---- routing ----

    static void handle(HttpExchange exchange) {
        lastRequest = System.currentTimeMillis();
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Matcher image = IMAGE_PATH.matcher(path);
            Matcher page = GAME_PATH.matcher(path);
            if (path.equals("/__shutdown")) {
                send(exchange, 200, "text/plain", "bye");
                timer.schedule(() -> stop("shutdown requested"), 200, TimeUnit.MILLISECONDS);
            } else if (path.equals("/__records")) {
                send(exchange, 200, "application/json; charset=utf-8", toJson(List.copyOf(records)));
            } else if (path.equals("/__reset")) {
                records.clear();
                codes.clear();
                send(exchange, 200, "application/json; charset=utf-8", toJson(map("ack", 200, "msg", "reset")));
            } else if (path.equals("/__fail")) {
                failNext.add(exchange.getRequestURI().getQuery().replace("path=", ""));
                send(exchange, 200, "text/plain", "next fails");
            } else if (failNext.remove(path)) {
                send(exchange, 503, "text/plain", "unavailable");
            } else if (path.equals("/v3gp/app/init") || path.equals("/v3gp/app/gameClickRec")) {
                aesApi(exchange, path, body);
            } else if (path.startsWith("/ApiTgSdk/")) {
                desApi(exchange, path, body);
            } else if (image.matches() && game(image.group(1)) != null) {
                sendImage(exchange, game(image.group(1)), image.group(2).equals("icon"));
            } else if (page.matches() && game(page.group(1)) != null) {
                String name = name(game(page.group(1)));
                send(exchange, 200, "text/html; charset=utf-8", html(name, "<h1>" + escapeHtml(name) + "</h1>"));
            } else if (path.equals("/drama/index.html")) {
                send(exchange, 200, "text/html; charset=utf-8", html("短剧", "<h1>短剧</h1><p>Drama page (stub).</p>"));
            } else if (path.equals("/privacy.html")) {
                send(exchange, 200, "text/html; charset=utf-8", html("隐私政策", "<h1>隐私政策</h1><p>Privacy policy (stub).</p>"));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain", "error: " + e);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            exchange.close();
        }
    }

    // ---- protocol 1: {"x": key, "param": urlencode(base64(AES/CBC/NoPadding))} ----

    static void aesApi(HttpExchange exchange, String path, byte[] body) throws Exception {
        Map<String, Object> fields;
        try {
            Map<String, Object> outer = asMap(parseJson(new String(body, UTF_8)));
            byte[] key = ((String) outer.get("x")).getBytes(UTF_8);
            String param = URLDecoder.decode((String) outer.get("param"), UTF_8).replace(' ', '+');
            byte[] plain = aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(param));
            fields = asMap(parseJson(new String(plain, UTF_8).replaceAll("\\x00+$", "")));
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "bad request: " + e);
            return;
        }
        record(path, fields);
        Object reply = path.endsWith("/init") ? initReply() : map("ack", 200, "msg", "ok");
        byte[] json = toJson(reply).getBytes(UTF_8);
        byte[] padded = Arrays.copyOf(json, (json.length + 15) / 16 * 16);
        String encoded = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, AES_REPLY_KEY, padded));
        send(exchange, 200, "text/plain; charset=utf-8", encoded);
    }

    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }

    static Object initReply() {
        List<Object> splash = new ArrayList<>();
        for (Map<String, Object> game : games) {
            if (!name(game).equals(CUSTOMER_SERVICE)) {
                String id = id(game);
                splash.add(map("GAME_ID", id, "GAME_NAME", name(game), "GAME_ICON", image(id, "icon"),
                        "GAME_SCREEN", orientation(game), "GAME_URL", GAME_BASE + id + ".html",
                        "AD_IMG_URL", image(id, "ad"), "MEDIA_URL", image(id, "promo")));
            }
        }
        return map("ack", 200, "data", map("splash", splash, "splash_play_sec", 3, "ad_play_sec", 5,
                "dramaurl", DRAMA_URL));
    }

    // ---- protocol 2: form fields in, DES/ECB/PKCS5Padding bytes out ----

    static void desApi(HttpExchange exchange, String path, byte[] body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        parseForm(new String(body, UTF_8), fields);
        record(path, fields);
        Object reply = switch (path.substring("/ApiTgSdk/".length())) {
            case "getTgsdkAppInfo" -> appInfo(fields.getOrDefault("gameid", ""));
            case "getTgsdkGameGiftCode" -> giftCode(fields);
            case "checkTgsdkGameGiftCode" -> checkGiftCode(fields);
            case "addTgUserGameDesktop", "addTgStepBehaviorLog" -> map("ack", 200, "msg", "ok");
            case "getTgsdkRandGameInfo" -> randomGame(fields.getOrDefault("gameid", ""));
            default -> map("ack", 404, "msg", "unknown");
        };
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
        send(exchange, 200, "application/octet-stream", cipher.doFinal(toJson(reply).getBytes(UTF_8)));
    }

    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq != 0 && !pair.isEmpty()) {
                String key = eq < 0 ? pair : pair.substring(0, eq);
                into.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    static Object appInfo(String gameIds) {
        List<Object> data = new ArrayList<>();
        for (String id : gameIds.split(",")) {
            Map<String, Object> game = game(id.trim());
            if (game != null) {
                data.add(appEntry(game));
            }
        }
        return data.isEmpty() ? map("ack", 404, "msg", "没有游戏") : map("ack", 200, "data", data);
    }

    static Object giftCode(Map<String, String> fields) {
        String passport = fields.getOrDefault("passport", "").trim();
        String gameId = fields.getOrDefault("gameid", "").trim();
        if (passport.isEmpty()) {
            return map("ack", 400, "msg", "请先登录游戏");
        }
        String code = codes.computeIfAbsent(passport, p -> new ConcurrentHashMap<>())
                .computeIfAbsent(gameId, g -> String.format("GC%s-%08X", g, random.nextInt()));
        return map("ack", 200, "data", map("gift_code", code));
    }

    static Object checkGiftCode(Map<String, String> fields) {
        String passport = fields.getOrDefault("passport", "").trim();
        return map("ack", 200, "data", map("gift_code_status", codes.containsKey(passport) ? 1 : 0));
    }

    /** A random game other than the customer-service entry and the asking game (if any other is left). */
    static Object randomGame(String askingId) {
        List<Map<String, Object>> candidates = games.stream()
                .filter(game -> !name(game).equals(CUSTOMER_SERVICE) && !id(game).equals(askingId.trim())).toList();
        if (candidates.isEmpty()) {
            candidates = games;
        }
        return map("ack", 200, "data", appEntry(candidates.get(random.nextInt(candidates.size()))));
    }

    static Object appEntry(Map<String, Object> game) {
        String id = id(game);
        return map("app_name", name(game), "icon", image(id, "icon"), "game_url", GAME_BASE + id + ".html",
                "app_id", id, "is_screen", orientation(game));
    }

    // ---- games, records, content ----

    static Map<String, Object> game(String id) {
        return games.stream().filter(game -> id(game).equals(id)).findFirst().orElse(null);
    }

    static String id(Map<String, Object> game) { return String.valueOf(game.get("id")); }
    static String name(Map<String, Object> game) { return String.valueOf(game.get("name")); }
    static int orientation(Map<String, Object> game) { return ((Number) game.get("orientation")).intValue(); }
    static String image(String id, String kind) { return IMG_BASE + id + "_" + kind + ".png"; }

    static void record(String path, Map<String, ?> fields) {
        records.add(map("path", path, "fields", fields));
        System.out.println(path + " " + toJson(fields));
    }

    static void sendImage(HttpExchange exchange, Map<String, Object> game, boolean icon) throws IOException {
        int width = icon ? 64 : 360;
        int height = icon ? 64 : 640;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((float) games.indexOf(game) / games.size(), 0.7f, 0.85f));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escapeHtml(title)
                + "</title></head>\n<body>" + body + "</body></html>\n";
    }

    static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    // ---- tiny JSON: objects become LinkedHashMap, arrays ArrayList, integers Long ----

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("expected a JSON object");
        }
        return (Map<String, Object>) value;
    }

    static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    static void writeJson(StringBuilder out, Object value) {
        if (value instanceof Map<?, ?> map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                out.append(separator);
                writeJson(out, String.valueOf(entry.getKey()));
                out.append(':');
                writeJson(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List<?> list) {
            out.append('[');
            String separator = "";
            for (Object item : list) {
                out.append(separator);
                writeJson(out, item);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof String text) {
            out.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else {
                    out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
            }
            out.append('"');
        } else {
            out.append(value); // Number, Boolean or null
        }
    }

    static Object parseJson(String text) {
        int[] pos = {0};
        Object value = readJson(text, pos);
        if (skipSpace(text, pos) != text.length()) {
            throw new IllegalArgumentException("trailing characters at " + pos[0]);
        }
        return value;
    }

    static Object readJson(String text, int[] pos) {
        if (skipSpace(text, pos) >= text.length()) {
            throw new IllegalArgumentException("unexpected end of JSON");
        }
        char c = text.charAt(pos[0]);
        if (c == '{' || c == '[') {
            pos[0]++;
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            char close = c == '{' ? '}' : ']';
            if (!accept(text, pos, close)) {
                do {
                    if (c == '{') {
                        skipSpace(text, pos);
                        String key = readString(text, pos);
                        expect(text, pos, ':');
                        map.put(key, readJson(text, pos));
                    } else {
                        list.add(readJson(text, pos));
                    }
                } while (accept(text, pos, ','));
                expect(text, pos, close);
            }
            return c == '{' ? map : list;
        } else if (c == '"') {
            return readString(text, pos);
        }
        Matcher token = Pattern.compile("true|false|null|-?[0-9.eE+-]+").matcher(text).region(pos[0], text.length());
        if (!token.lookingAt()) {
            throw new IllegalArgumentException("unexpected '" + c + "' at " + pos[0]);
        }
        pos[0] = token.end();
        String word = token.group();
        if (word.equals("null") || word.equals("true") || word.equals("false")) {
            return word.equals("null") ? null : Boolean.valueOf(word);
        }
        return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
    }

    static String readString(String text, int[] pos) {
        expect(text, pos, '"');
        StringBuilder out = new StringBuilder();
        for (char c = text.charAt(pos[0]++); c != '"'; c = text.charAt(pos[0]++)) {
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char escaped = text.charAt(pos[0]++);
            int index = "nrtbf".indexOf(escaped);
            if (escaped == 'u') {
                out.append((char) Integer.parseInt(text.substring(pos[0], pos[0] + 4), 16));
                pos[0] += 4;
            } else {
                out.append(index >= 0 ? "\n\r\t\b\f".charAt(index) : escaped); // also " \ /
            }
        }
        return out.toString();
    }

    static int skipSpace(String text, int[] pos) {
        while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) {
            pos[0]++;
        }
        return pos[0];
    }

    static boolean accept(String text, int[] pos, char c) {
        if (skipSpace(text, pos) < text.length() && text.charAt(pos[0]) == c) {
            pos[0]++;
            return true;
        }
        return false;
    }

    static void expect(String text, int[] pos, char c) {
        if (!accept(text, pos, c)) {
            throw new IllegalArgumentException("expected '" + c + "' at " + pos[0]);
        }
    }
}
