// The stand-in server (a small working replacement of the app's backend, for tests and the start
// example): the JDK's HttpServer on the address of Constant.SERVER_ROOT, the API under /api/ and files.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obtanor.yunshangshu.utils.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.IntBinaryOperator;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start once per JVM with {@link #start()} (idempotent), {@link #reset()} to the seed between
 * tests, {@link #stop()} at the end. Robolectric loads this class once per sandbox, so the running
 * server is kept in a system property as a plain java.util.function.Function.
 */
public final class StubServer {
    public static final String ROOT = Constant.SERVER_ROOT;
    private static final String KEY = "stubserver.control";

    private StubServer() {
    }

    public static void main(String[] args) {
        start();
        System.out.println("stand-in server on " + ROOT);
    }

    /** Starts the server unless one is already running in this JVM. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (control() != null) return;
            Backend backend = new Backend(ROOT);
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ROOT).getPort()), 50);
            } catch (IOException e) {
                throw new IllegalStateException("port of " + ROOT + " is taken", e);
            }
            http.createContext("/", ex -> serve(backend, ex));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread inherits daemon status from the thread that starts it
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Function<Object[], Object> control = a -> {
                switch ((String) a[0]) {
                    case "reset": backend.reset(); return null;
                    case "bump": backend.bumpBook((Long) a[1]); return null;
                    case "sms": return backend.smsCode((String) a[1]);
                    case "user": synchronized (backend) { return Backend.GSON.toJson(backend.byPhone((String) a[1])); }
                    default: http.stop(0); System.getProperties().remove(KEY); return null;
                }
            };
            System.getProperties().put(KEY, control);
        }
    }

    /** Puts every user, book, cart, team, record and token back to the seed. */
    public static void reset() {
        call("reset");
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            if (control() != null) call("stop");
        }
    }

    /** Test hook: gives the book a newer file, i.e. a materialUrl with another last path segment. */
    public static void bumpBook(long bookId) {
        call("bump", bookId);
    }

    /** Test hook: the last SMS code sent to this phone and not used yet (null if none). */
    public static String smsCode(String phone) {
        return (String) call("sms", phone);
    }

    /** Test hook: the user with this phone as the server holds it (JSON; "null" if none). */
    public static String user(String phone) {
        return (String) call("user", phone);
    }

    @SuppressWarnings("unchecked")
    private static Function<Object[], Object> control() {
        return (Function<Object[], Object>) System.getProperties().get(KEY);
    }

    private static Object call(Object... args) {
        Function<Object[], Object> c = control();
        if (c == null) throw new IllegalStateException("StubServer.start() first");
        return c.apply(args);
    }

    // ---- HTTP ----
    private static void serve(Backend backend, HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(backend, ex, path.substring(5));
            } else {
                file(backend, ex, path);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void api(Backend backend, HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject json = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("application/json") && body.length > 0) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Backend.Req req = new Backend.Req(path, ex.getRequestHeaders().getFirst("token"), params, json);
        if (type.startsWith("multipart/form-data")) {
            reply(ex, () -> upload(backend, req, type, body));
        } else {
            reply(ex, () -> backend.call(req));
        }
    }

    /** The envelope: status 0 with data (and page for a paged list), or the failure's status and message. */
    private static void reply(HttpExchange ex, Supplier<Object> call) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data = call.get();
            envelope.put("status", 0);
            if (data instanceof Backend.Paged) {
                envelope.put("data", ((Backend.Paged) data).data);
                envelope.put("page", ((Backend.Paged) data).page);
            } else {
                envelope.put("data", data);
            }
        } catch (Backend.Fail f) {
            envelope.put("status", f.status);
            envelope.put("errorMsg", f.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", Backend.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The avatar upload: stores the part that carries a file name and answers with its URL. */
    private static Object upload(Backend backend, Backend.Req req, String type, byte[] body) {
        backend.me(req);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("filename=\"");
        if (head < 0) throw Backend.fail("没有文件");
        String fileName = text.substring(head + 10, text.indexOf('"', head + 10));
        int start = text.indexOf("\r\n\r\n", head) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name;
        synchronized (backend) {
            name = "u" + (++backend.seq) + ext;
            backend.uploads.put(name, java.util.Arrays.copyOfRange(body, start, end));
        }
        return Backend.map("url", ROOT + "files/upload/" + name);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- pages and files (GET and HEAD, with Range) ----
    private static void file(Backend backend, HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String id = name.replaceAll("\\D.*$", "");
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/privacyPolicy.html") || path.equals("/agreement.html")) {
            body = Backend.resource("web/" + name);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/files/img/") && name.endsWith(".png")) {
            body = png(240, 320, (x, y) -> 0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x404040);
            type = "image/png";
        } else if (path.startsWith("/files/qr/") && !id.isEmpty()) {
            body = qr(Constant.BASE_URL + "team/join?teamGroupId=" + id);
            type = "image/png";
        } else if (path.startsWith("/files/epub/") && !id.isEmpty()) {
            body = epub(backend, Long.parseLong(id), name.contains("-v") ? name.replaceAll("^.*-v(\\d+).*$", "$1") : "1");
            type = "application/epub+zip";
        } else if (path.startsWith("/files/pdf/")) {
            body = Backend.resource("handout.pdf");
            type = "application/pdf";
        } else if (path.startsWith("/files/media/")) {
            // a placeholder: an mp4 header only (no JVM here decodes video)
            body = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
            type = "video/mp4";
        } else if (path.startsWith("/files/upload/")) {
            synchronized (backend) {
                body = backend.uploads.get(name);
            }
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int from = 0, to = body.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split(",")[0].trim().split("-", 2);
            if (r[0].isEmpty()) {
                from = Math.max(0, body.length - Integer.parseInt(r[1]));
            } else {
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        int length = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, length);
        }
    }

    /** The book as a real epub: the template under book/ with its title, author, id and server root filled in, PNGs drawn. */
    private static byte[] epub(Backend backend, long bookId, String version) throws IOException {
        Backend.Book book;
        synchronized (backend) {
            book = backend.book(bookId);
        }
        if (book == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String f : backend.seed.bookFiles) {
                byte[] data;
                if (f.equals("mimetype")) {
                    data = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                } else if (f.endsWith(".png")) {
                    int color = f.contains("cover") ? 0xFF2E7D32 + (int) (bookId % 8) * 0x101010 : 0xFF1565C0;
                    data = png(f.contains("cover") ? 300 : 200, f.contains("cover") ? 400 : 120, (x, y) -> color);
                } else {
                    data = new String(Backend.resource("book/" + f), StandardCharsets.UTF_8).replace("{title}", book.name)
                            .replace("{author}", book.author).replace("{id}", String.valueOf(bookId))
                            .replace("{root}", Constant.SERVER_ROOT).getBytes(StandardCharsets.UTF_8);
                }
                ZipEntry entry = new ZipEntry(f);
                if (f.equals("mimetype")) { // stored first and uncompressed, as epub asks
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(data);
                zip.closeEntry();
            }
            zip.setComment("version " + version);
        }
        return bytes.toByteArray();
    }

    /** The team's join URL as a QR code PNG, 8 pixels a module. */
    private static byte[] qr(String text) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return png(m.getWidth() * 8, m.getHeight() * 8, (x, y) -> m.get(x / 8, y / 8) ? 0xFF000000 : 0xFFFFFFFF);
    }

    /** A plain RGB PNG, each pixel's colour given by rgb(x, y). */
    static byte[] png(int w, int h, IntBinaryOperator rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
            byte[] row = new byte[1 + w * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = rgb.applyAsInt(x, y);
                    row[1 + x * 3] = (byte) (c >> 16);
                    row[2 + x * 3] = (byte) (c >> 8);
                    row[3 + x * 3] = (byte) c;
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).writeInt(w);
        new DataOutputStream(ihdr).writeInt(h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
