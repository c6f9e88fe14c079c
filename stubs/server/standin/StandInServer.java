// Stand-in for the team's data servers (feeds, configs, images, report/feedback uploads) and, under /twitter, Twitter's REST API, which can't be had here.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1:18080. GET /a/b serves stubs/server/data/a/b (a folder serves its
 * index.xml or index.json; the query string is ignored, but for the loyalty updates' since= and Twitter search's q=; missing -> 404). POST /a/b is recorded and
 * answered with data/a/b.post if present (the loyalty point code's answer is the one it lists for the code), else 200 with an empty body;
 * a keepsake submit is answered with the uploaded picture warped.
 */
public final class StandInServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** One recorded POST. */
    public static final class Post {
        public final String path;
        public final String query;
        public final byte[] body;
        public final Map<String, String> headers;

        Post(String path, String query, byte[] body, Map<String, String> headers) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return "POST " + path + " " + bodyText();
        }
    }

    /*
     * Robolectric loads this class once per sandbox class loader. The server and the recorded
     * POSTs are kept in the JVM-wide system properties, as JDK types, so every copy of the class
     * shares one server on the port and one record.
     */
    private static final String KEY_SERVER = "standin.server.instance";
    private static final String KEY_POSTS = "standin.server.posts";
    private static final List<File> roots = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> shared() {
        return (List<Map<String, Object>>) System.getProperties().computeIfAbsent(KEY_POSTS,
                k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY_SERVER) != null) return;
            // standin.data may name several folders (path separator between): the first that holds a path serves it
            for (String r : System.getProperty("standin.data", "stubs/server/data").split(File.pathSeparator))
                roots.add(new File(r).getAbsoluteFile());
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                // Another JVM (a parallel build) may already serve the same data on the port: use
                // it; its record of POSTs is read through /__standin/posts.
                if (answers()) {
                    System.err.println("stand-in server: port " + PORT + " is taken; using the server already there");
                    System.getProperties().put(KEY_SERVER, BASE);
                    return;
                }
                throw new IllegalStateException("stand-in server can't listen on 127.0.0.1:" + PORT, e);
            }
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.getProperties().put(KEY_SERVER, server);
        }
    }

    private static boolean answers() {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(BASE + "/config/team/config.xml").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** The POSTs received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Post> posts() {
        if (System.getProperties().get(KEY_SERVER) instanceof String) return remotePosts();
        List<Post> out = new ArrayList<>();
        List<Map<String, Object>> all = shared();
        synchronized (all) {
            for (Map<String, Object> m : all)
                out.add(new Post((String) m.get("path"), (String) m.get("query"), (byte[]) m.get("body"),
                        (Map<String, String>) m.get("headers")));
        }
        return out;
    }

    public static void clearPosts() {
        if (System.getProperties().get(KEY_SERVER) instanceof String) {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(BASE + CONTROL + "clear").openConnection();
                c.setRequestMethod("POST");
                c.getResponseCode();
            } catch (IOException ignored) {
                // nothing to clear
            }
        }
        shared().clear();
    }

    /** The POSTs recorded by a server of another JVM: one line per POST, base64 path, query, body. */
    private static List<Post> remotePosts() {
        List<Post> out = new ArrayList<>();
        try (InputStream in = new java.net.URL(BASE + CONTROL + "posts").openStream()) {
            for (String line : new String(readAll(in), StandardCharsets.UTF_8).split("\n")) {
                if (line.isEmpty()) continue;
                String[] f = line.split("\t", -1);
                java.util.Base64.Decoder d = java.util.Base64.getDecoder();
                out.add(new Post(new String(d.decode(f[0]), StandardCharsets.UTF_8),
                        f[1].isEmpty() ? null : new String(d.decode(f[1]), StandardCharsets.UTF_8),
                        d.decode(f[2]), new LinkedHashMap<String, String>()));
            }
        } catch (IOException ignored) {
            // the other server is gone: nothing recorded
        }
        return out;
    }

    private static final String CONTROL = "/__standin/";

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8");
            if (path.equals(CONTROL + "posts")) {
                StringBuilder sb = new StringBuilder();
                java.util.Base64.Encoder e = java.util.Base64.getEncoder();
                for (Post p : posts()) {
                    sb.append(e.encodeToString(p.path.getBytes(StandardCharsets.UTF_8))).append('\t')
                            .append(p.query == null ? "" : e.encodeToString(p.query.getBytes(StandardCharsets.UTF_8))).append('\t')
                            .append(e.encodeToString(p.body)).append('\n');
                }
                send(ex, 200, sb.toString().getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            if (path.equals(CONTROL + "clear")) {
                readAll(ex.getRequestBody());
                shared().clear();
                send(ex, 200, new byte[0], null);
                return;
            }
            File file = resolve(path);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                Map<String, String> headers = new LinkedHashMap<>();
                Headers h = ex.getRequestHeaders();
                for (String k : h.keySet()) headers.put(k, h.getFirst(k));
                Map<String, Object> post = new LinkedHashMap<>();
                post.put("path", path);
                post.put("query", ex.getRequestURI().getRawQuery());
                post.put("body", body);
                post.put("headers", headers);
                shared().add(post);
                SsoStandIn.Answer sso = SsoStandIn.answer(path, body);
                if (sso != null) { send(ex, sso.code, sso.body, null); return; }
                // the keepsake server warps the uploaded photo and answers the picture it made
                if (path.startsWith("/images/Keepsake/Submit/")) { send(ex, 200, warp(body), new File(path + ".jpg")); return; }
                File answer = file == null ? null : new File(file.getPath() + ".post");
                byte[] reply = answer != null && answer.isFile() ? Files.readAllBytes(answer.toPath()) : new byte[0];
                // the loyalty server accepts the point codes its data lists and refuses others
                if (path.equals("/loyalty/pointcode/submit")) reply = pointcode(reply, body);
                send(ex, 200, reply, answer);
                return;
            }
            SsoStandIn.Answer got = SsoStandIn.get(path, ex.getRequestURI().getRawQuery(), shared());
            if (got != null) { send(ex, got.code, got.body, null); return; }
            if (file != null && file.isDirectory()) {
                File xml = new File(file, "index.xml");
                file = xml.isFile() ? xml : new File(file, "index.json");
            }
            if (file == null || !file.isFile()) {
                send(ex, 404, new byte[0], null);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            // the loyalty server answers only the updates after the last one the app has seen
            if (path.equals("/loyalty/app/updates")) body = updatesSince(body, ex.getRequestURI().getRawQuery());
            // Twitter's search answers the tweets that match the query's q=
            if (path.equals("/twitter/1.1/search/tweets.json")) body = search(body, ex.getRequestURI().getRawQuery());
            send(ex, 200, body, file);
        } finally {
            ex.close();
        }
    }

    /** The updates whose ServerSequenceNumber is above the query's since=N (all without it). */
    private static byte[] updatesSince(byte[] xml, String query) {
        java.util.regex.Matcher q = java.util.regex.Pattern.compile("(?:^|&)since=(-?\\d+)").matcher(query == null ? "" : query);
        if (!q.find()) return xml;
        long since = Long.parseLong(q.group(1));
        java.util.regex.Matcher u = java.util.regex.Pattern.compile("\\s*<Update><ServerSequenceNumber>(\\d+)</ServerSequenceNumber>.*?</Update>",
                java.util.regex.Pattern.DOTALL).matcher(new String(xml, StandardCharsets.UTF_8));
        StringBuffer out = new StringBuffer();
        while (u.find()) u.appendReplacement(out, Long.parseLong(u.group(1)) > since ? java.util.regex.Matcher.quoteReplacement(u.group()) : "");
        u.appendTail(out);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The statuses whose text holds every word of one of the query's terms (q=a b OR c: a and b, or c). */
    private static byte[] search(byte[] json, String query) {
        java.util.regex.Matcher q = java.util.regex.Pattern.compile("(?:^|&)q=([^&]*)").matcher(query == null ? "" : query);
        String[] terms = q.find() ? URLDecoder.decode(q.group(1), StandardCharsets.UTF_8).split(" OR ") : new String[] {""};
        String all = new String(json, StandardCharsets.UTF_8);
        // a status: {"id": ... "text": "...", ... "user": {...}}
        java.util.regex.Matcher st = java.util.regex.Pattern.compile("\\{\"id\".*?\"text\": \"((?:[^\"\\\\]|\\\\.)*)\".*?\\}\\}",
                java.util.regex.Pattern.DOTALL).matcher(all);
        List<String> kept = new ArrayList<>();
        int start = -1, end = 0;
        while (st.find()) {
            if (start < 0) start = st.start();
            end = st.end();
            for (String term : terms) {
                boolean matches = true;
                for (String word : term.trim().split("\\s+")) matches &= st.group(1).toLowerCase().contains(word.toLowerCase());
                if (matches) { kept.add(st.group()); break; }
            }
        }
        return start < 0 ? json : (all.substring(0, start) + String.join(",\n  ", kept) + all.substring(end)).getBytes(StandardCharsets.UTF_8);
    }

    /** The listed answer whose Pointcode is the one posted, or a refusal when none lists it. */
    private static byte[] pointcode(byte[] listed, byte[] posted) {
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("<Pointcode>([^<]*)</Pointcode>").matcher(new String(posted, StandardCharsets.UTF_8));
        String sent = code.find() ? code.group(1) : null;
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("<PointcodeSubmitResponse><Pointcode>([^<]*)</Pointcode>.*?</PointcodeSubmitResponse>")
                .matcher(new String(listed, StandardCharsets.UTF_8));
        while (a.find()) if (a.group(1).equals(sent)) return a.group().getBytes(StandardCharsets.UTF_8);
        return ("<PointcodeSubmitResponse><SuccessFlag>false</SuccessFlag><UserMessage><Title>Point Code</Title>"
                + "<Content>That code is not valid.</Content></UserMessage></PointcodeSubmitResponse>").getBytes(StandardCharsets.UTF_8);
    }

    /** The uploaded picture warped: each row shifted along one wave down the picture, as a JPEG. */
    private static byte[] warp(byte[] jpeg) throws IOException {
        java.awt.image.BufferedImage in = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(jpeg));
        int w = in.getWidth(), h = in.getHeight();
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            int shift = (int) (w / 12.0 * Math.sin(2 * Math.PI * y / h));
            for (int x = 0; x < w; x++) out.setRGB(x, y, in.getRGB(Math.floorMod(x + shift, w), y));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The data file for a URL path, or null when the path leaves the data folder. */
    private static File resolve(String path) throws IOException {
        File f = null;
        for (File root : roots) {
            f = new File(root, path.startsWith("/") ? path.substring(1) : path).getCanonicalFile();
            if (!f.getPath().startsWith(root.getCanonicalPath())) return null;
            if (f.exists()) break;
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, byte[] body, File file) throws IOException {
        String name = file == null ? "" : file.getName();
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html"
                : "text/xml; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server alone: java standin.StandInServer */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on " + BASE + " serving " + roots);
        Thread.currentThread().join();
    }
}
