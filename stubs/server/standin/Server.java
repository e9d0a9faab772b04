// Stands in for the app's server (Urls.ROOT_URL + "XXX.json"): an in-memory HTTP server on 127.0.0.1 that takes
// form posts and answers {"REP_HEAD":{"SIGN":..},"REP_BODY":{"RSPCOD":..,"RSPMSG":..,..}}; also serves placeholder images.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every path on a loopback port through handle: names ending .png or .jpg get a generated
 * one-colour PNG, and any other request has its query and form-body fields merged (the body wins
 * on a shared key); a .json name then passes its bare name to Api.answer, with 404 and {} when no
 * answer comes back. smsCode and profile read Api state while holding its lock, and port 0 binds a
 * free port that port() reports.
 */
public class Server {
    private final HttpServer http;
    private final Api api = new Api();

    public Server(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port() + "/creditp/";
    }

    /** The last SMS code made for this mobile and purpose ("01" register, "02" login, "03" pay password, "04" card binding). */
    public String smsCode(String mobile, String codeType) {
        synchronized (api) {
            return api.last.get(mobile + "/" + codeType);
        }
    }

    /** The account as CQY0001 answers it (balances, level, authStatus...), or null for an unknown mobile. */
    public JsonObject profile(String mobile) {
        synchronized (api) {
            Api.Acct a = api.byMobile.get(mobile);
            return a == null ? null : api.profile(a);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            out = png(name);
            type = "image/png";
        } else {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            String s = name.endsWith(".json") ? api.answer(name.substring(0, name.length() - 5), p) : null;
            if (s == null) {
                status = 404;
                s = "{}";
            }
            out = s.getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    /** A plain one-colour picture, its colour taken from the file name (banners wide, bank logos square). */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = name.startsWith("banner") ? new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    public static void main(String[] args) {
        Server s = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        s.api.print = true;
        System.out.println("Server stand-in at " + s.root());
    }
}
