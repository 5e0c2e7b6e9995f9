// Stand-in for the app's backend (https://backend.example/bk/) and its suggestion service, which cannot
// be had here: one HTTP server on 127.0.0.1 at a free port, answering from its catalogue (data/backend.json)
// what the app's callers parse. useForApp() points the app's URL settings (backend.url, suggest.url) at it.
// Media bytes are made from the song id; no real audio or video is served.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    static final int PAGE_SIZE = 10;
    static final long CONVERSION_MILLIS = 2000;
    static final int CHUNK = 16384;

    /** The catalogue and the answers of the message endpoints; a test may change them. */
    public final JsonObject data;
    private final HttpServer server;
    private final String root;
    private final int smtpPort;
    private final Map<String, String> searchCache = new ConcurrentHashMap<>();
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> conversions = new ConcurrentHashMap<>();
    private final Map<String, Map.Entry<Integer, String>> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    public BackendServer(int smtpPort) throws IOException {
        this.smtpPort = smtpPort;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on, a request whose path and query start with prefix gets this status and body, as from a failing server. */
    public void answer(String prefix, int status, String body) {
        answers.put(prefix, Map.entry(status, body));
    }

    public void stopAnswering(String prefix) {
        answers.remove(prefix);
    }

    /** How many requests the path has had. */
    public int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** Points the app's backend and suggestion settings at this server. */
    public void useForApp() {
        System.setProperty("backend.url", root + "bk/");
        System.setProperty("suggest.url", root + "complete/search");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(bk/)?", "");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject body = body(exchange);
            requests.merge(path, 1, Integer::sum);
            for (Map.Entry<String, Map.Entry<Integer, String>> answer : answers.entrySet()) {
                if ((path + "?" + exchange.getRequestURI().getRawQuery()).startsWith(answer.getKey())) {
                    send(exchange, answer.getValue().getKey(), answer.getValue().getValue());
                    return;
                }
            }
            switch (path) {
                case "language.php":
                    send(exchange, 200, language(body.get("display_name").getAsString()));
                    break;
                case "songs/songs.js":
                    send(exchange, 200, songModels());
                    break;
                case "listeler.js":
                    send(exchange, 200, lists());
                    break;
                case "liste.php":
                    send(exchange, 200, genre(Integer.parseInt(query.get("no"))));
                    break;
                case "cache/youtubelistesi.js":
                    send(exchange, 200, defaultList());
                    break;
                case "search.php":
                    send(exchange, 200, search(text(body, "searchKey"), text(body, "nextpagetoken")));
                    break;
                case "bkhashkey.php":
                    send(exchange, 200, "key=" + hashKey(text(body, "MD5ID"), text(body, "RSAUserID")));
                    break;
                case "fetch":
                    send(exchange, 200, fetch(query.get("v"), query.get("key")));
                    break;
                case "video":
                    video(exchange, query.get("v"), query.get("dl"));
                    break;
                case "complete/search":
                    send(exchange, 200, suggestions(query.get("q")));
                    break;
                case "guncelleme/soundeffect.js":
                case "girismesaj/soundeffect.js":
                case "ilkindirmemesaji/soundeffect.js":
                    send(exchange, 200, data.get(path.substring(0, path.indexOf('/'))).toString());
                    break;
                case "iletisim/soundeffect.js":
                    send(exchange, 200, mailSettings());
                    break;
                default:
                    if (path.startsWith("cache/search/") && searchCache.containsKey(path)) {
                        send(exchange, 200, searchCache.get(path));
                    } else if (path.startsWith("files/") && path.endsWith(".mp3") && song(id(path)) != null) {
                        send(exchange, 200, media(id(path), 300_000));
                    } else if (path.startsWith("thumbs/") && path.endsWith(".png")) {
                        send(exchange, 200, png(id(path).hashCode()));
                    } else {
                        send(exchange, 404, "not found");
                    }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e));
        }
    }

    private String language(String displayName) {
        // "Turkish (Turkey)" -> language Turkish, country Turkey; a missing part is "0".
        int open = displayName.indexOf(" (");
        String language = (open < 0 ? displayName : displayName.substring(0, open)).trim();
        String country = open < 0 ? "" : displayName.substring(open + 2, displayName.lastIndexOf(')')).trim();
        JsonObject answer = data.getAsJsonObject("language").deepCopy();
        answer.addProperty("language", language.isEmpty() ? "0" : language);
        answer.addProperty("country", country.isEmpty() ? "0" : country);
        return answer.toString();
    }

    private String songModels() {
        JsonArray songs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("songs")) {
            JsonObject song = element.getAsJsonObject();
            JsonObject model = new JsonObject();
            model.addProperty("url", root + "files/" + text(song, "id") + ".mp3");
            model.addProperty("title", text(song, "title"));
            model.addProperty("thumbnail", thumbnail(song));
            model.addProperty("duration", shownDuration(text(song, "duration")));
            songs.add(model);
        }
        return songs.toString();
    }

    private String lists() {
        JsonArray lists = new JsonArray();
        List<String> genres = genres();
        for (int i = 0; i < genres.size(); i++) {
            JsonObject list = new JsonObject();
            list.addProperty("name", genres.get(i));
            list.addProperty("url", "liste.php?no=" + i);
            lists.add(list);
        }
        JsonObject answer = new JsonObject();
        answer.add("listeler", lists);
        return answer.toString();
    }

    private List<String> genres() {
        List<String> genres = new ArrayList<>();
        for (JsonElement song : data.getAsJsonArray("songs")) {
            String genre = text(song.getAsJsonObject(), "genre");
            if (!genres.contains(genre)) {
                genres.add(genre);
            }
        }
        return genres;
    }

    private String genre(int index) {
        String genre = genres().get(index);
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement song : data.getAsJsonArray("songs")) {
            if (text(song.getAsJsonObject(), "genre").equals(genre)) {
                songs.add(song.getAsJsonObject());
            }
        }
        return page(songs, "", songs.size());
    }

    private String defaultList() {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray("rows")) {
            songs.add(row.getAsJsonObject());
        }
        for (JsonElement song : data.getAsJsonArray("songs")) {
            songs.add(song.getAsJsonObject());
        }
        return page(songs, "", songs.size());
    }

    /** Songs whose title or channel holds every word of the key ('+' is a space), a page at a time. */
    private String search(String searchKey, String pageToken) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = searchKey.replace('+', ' ').trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (JsonElement element : data.getAsJsonArray("songs")) {
            JsonObject song = element.getAsJsonObject();
            String haystack = (text(song, "title") + " " + text(song, "channel")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                found.add(song);
            }
        }
        String token = pageToken.length() > 3 ? pageToken : "";
        String answer = page(found, token, PAGE_SIZE);
        // The app looks for this answer in the cache first next time, under the MD5 of key and page.
        searchCache.put("cache/search/" + md5(searchKey + token) + ".js", answer);
        return answer;
    }

    /** One page of pageSize items from token "page-N" (N its first index); "" is the first page. */
    private String page(List<JsonObject> songs, String token, int pageSize) {
        int from = token.isEmpty() ? 0 : Integer.parseInt(token.substring("page-".length()));
        int to = Math.min(songs.size(), from + pageSize);
        JsonArray items = new JsonArray();
        for (JsonObject song : songs.subList(Math.min(from, to), to)) {
            items.add(videoItem(song));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("nextPageToken", to < songs.size() ? "page-" + to : "");
        answer.addProperty("site", root);
        answer.addProperty("result", "ok");
        answer.addProperty("bannergoster", "1");
        answer.add("items", items);
        return answer.toString();
    }

    private JsonObject videoItem(JsonObject song) {
        JsonObject id = new JsonObject();
        id.addProperty("videoId", text(song, "id"));
        JsonObject medium = new JsonObject();
        medium.addProperty("url", thumbnail(song));
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("medium", medium);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", text(song, "title"));
        snippet.addProperty("channelTitle", text(song, "channel"));
        snippet.add("thumbnails", thumbnails);
        snippet.addProperty("duration", text(song, "duration"));
        JsonObject item = new JsonObject();
        item.add("id", id);
        item.add("snippet", snippet);
        for (String field : new String[]{"type", "url", "buttontext"}) {
            if (song.has(field)) {
                item.add(field, song.get(field));
            }
        }
        return item;
    }

    private String hashKey(String packageName, String userId) {
        String key = md5(packageName + "|" + userId);
        keys.add(key);
        return key;
    }

    /** The first request for a song starts its conversion; its links are ready CONVERSION_MILLIS later. */
    private String fetch(String id, String key) {
        JsonObject answer = new JsonObject();
        if (song(id) == null || key == null || !keys.contains(key)) {
            answer.addProperty("status", "error");
            answer.addProperty("message", "unknown song or key");
            return answer.toString();
        }
        long started = conversions.computeIfAbsent(id, ignored -> System.currentTimeMillis());
        long elapsed = System.currentTimeMillis() - started;
        boolean ready = elapsed >= CONVERSION_MILLIS;
        answer.addProperty("status", ready ? "ok" : "converting");
        answer.addProperty("ready", ready);
        answer.addProperty("step_progress", Math.min(100, elapsed * 100 / CONVERSION_MILLIS));
        if (ready) {
            String host = root.substring("http:".length());
            answer.addProperty("url", host + "files/" + id + ".mp3");
            answer.addProperty("video_url", host + "video?v=" + id);
        }
        return answer.toString();
    }

    /** Without dl: a text holding the song's download number; with the right dl: the MP4 bytes. */
    private void video(HttpExchange exchange, String id, String dl) throws IOException {
        if (song(id) == null) {
            send(exchange, 404, "not found");
        } else if (dl == null) {
            send(exchange, 200, "{\"dl\":" + downloadNumber(id) + "}");
        } else if (dl.equals(String.valueOf(downloadNumber(id)))) {
            send(exchange, 200, media(id, 600_000));
        } else {
            send(exchange, 403, "wrong dl");
        }
    }

    static int downloadNumber(String id) {
        return 1000 + Math.floorMod(id.hashCode(), 9000);
    }

    private String suggestions(String key) {
        JsonArray titles = new JsonArray();
        String prefix = key.toLowerCase(Locale.ROOT);
        for (JsonElement song : data.getAsJsonArray("songs")) {
            String title = text(song.getAsJsonObject(), "title");
            if (titles.size() < 10 && title.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                titles.add(title);
            }
        }
        JsonArray answer = new JsonArray();
        answer.add(key);
        answer.add(titles);
        return answer.toString();
    }

    private String mailSettings() {
        JsonObject answer = data.getAsJsonObject("iletisim").deepCopy();
        answer.addProperty("host", "127.0.0.1");
        answer.addProperty("port", String.valueOf(smtpPort));
        return answer.toString();
    }

    private JsonObject song(String id) {
        for (JsonElement song : data.getAsJsonArray("songs")) {
            if (text(song.getAsJsonObject(), "id").equals(id)) {
                return song.getAsJsonObject();
            }
        }
        return null;
    }

    private String thumbnail(JsonObject song) {
        return root + "thumbs/" + text(song, "id") + ".png";
    }

    /** "PT3M20S" -> "03:20", "PT1H02M03S" -> "1:02:03". */
    static String shownDuration(String iso) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(iso);
        m.matches();
        int h = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
        int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int s = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, min, s) : String.format(Locale.ROOT, "%02d:%02d", min, s);
    }

    /** Bytes that stand in for a song's media: the same for the same id and length. */
    static byte[] media(String id, int length) {
        byte[] bytes = new byte[length];
        new Random(id.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** A 16x12 PNG of one colour taken from the seed. */
    static byte[] png(int seed) {
        int width = 16, height = 12;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (1 + width * 3) + 1 + x * 3;
                raw[at] = (byte) (seed >> 16);
                raw[at + 1] = (byte) (seed >> 8);
                raw[at + 2] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] compressed = new byte[raw.length + 64];
        int size = deflater.deflate(compressed);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header, header.length);
        chunk(png, "IDAT", compressed, size);
        chunk(png, "IEND", new byte[0], 0);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] bytes, int length) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(bytes, 0, length);
        writeInt(out, length);
        out.write(typeBytes, 0, 4);
        out.write(bytes, 0, length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String id(String path) {
        return path.substring(path.indexOf('/') + 1, path.lastIndexOf('.'));
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Large bodies (media) go out at about 800 KB/s, as over a network, so a transfer lasts a moment.
            for (int at = 0; at < bytes.length; at += CHUNK) {
                out.write(bytes, at, Math.min(CHUNK, bytes.length - at));
                if (bytes.length > CHUNK) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }
}
