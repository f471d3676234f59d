/*
 * Replacement server for the web services the app calls (see shared/api.md): the app-domain
 * document, the dating site's API (/api/appapi.php) and avatars, the avatar service of the user
 * detail screen, and YouTube's search feed, oEmbed titles and thumbnails. None can be reached
 * here, so this one small server answers them all from the data it keeps: countries, cities,
 * users and videos, seeded from stubs/data/seed.txt, plus the users registered while it runs.
 *
 * The app's addresses stay as it writes them: the JVM's proxy setting (http.proxyHost and
 * http.proxyPort) points them here, so requests come in proxy form (GET http://host/path?query)
 * and are dispatched on host and path.
 *
 * Alone: java stubs/server/stubserver/StubServer.java [port [seed file]]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers every service from maps held in memory, seeded from one file, so users registered and
 * Skype IDs saved last only as long as the process and are lost when it stops.
 */
public class StubServer {

    public static final String SEED = "stubs/data/seed.txt";
    /** The base address of the dating site's API, as the app-domain document names it. */
    public static final String API_DOMAIN = "http://www.datingsite.example";

    static class User {
        String id, email, password, nick, sex, birthYear, countryId, cityId, active, language,
                domain, skypeId, avatarId, comment;
    }

    private final Map<String, String> countries = new LinkedHashMap<>();
    private final Map<String, String[]> cities = new LinkedHashMap<>(); // id -> {country id, name}
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<String>> avatars = new HashMap<>();
    private final Map<String, String> videos = new LinkedHashMap<>();
    private int nextUserId = 1000;
    private HttpServer http;

    public StubServer(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "country": countries.put(f[1], f[2]); break;
                case "city": cities.put(f[1], new String[] {f[2], f[3]}); break;
                case "avatar": avatars.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]); break;
                case "video": videos.put(f[1], f[2]); break;
                case "user":
                    User u = new User();
                    u.id = f[1]; u.email = f[2]; u.password = f[3]; u.nick = f[4]; u.sex = f[5];
                    u.birthYear = f[6]; u.countryId = f[7]; u.cityId = f[8]; u.active = f[9];
                    u.language = f[10]; u.domain = f[11]; u.skypeId = f[12]; u.avatarId = f[13];
                    u.comment = f[14];
                    users.put(u.id, u);
                    break;
                default: throw new IOException("unknown record: " + line);
            }
        }
    }

    /** Starts answering on 127.0.0.1 at the port (0: any free one); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        byte[] body;
        String type = "text/xml; charset=utf-8";
        if (path.equals("/app_domain.xml")) {
            body = xml("<app><app_domain>" + API_DOMAIN + "</app_domain></app>");
        } else if (path.equals("/api/appapi.php")) {
            body = xml(api(q));
        } else if (path.equals("/api/getAva.php")) {
            body = xml(avatarList(q.get("profile")));
        } else if (path.startsWith("/res/images/small/") && path.endsWith(".jpg")) {
            body = jpeg(path.substring(18, path.length() - 4));
            type = "image/jpeg";
        } else if (host.equals("gdata.youtube.com") && path.equals("/feeds/api/videos")) {
            body = xml(search(q.get("q"), q.get("max-results")));
        } else if (path.equals("/oembed") && q.containsKey("url") && videos.containsKey(videoId(q.get("url")))) {
            // The JSON holds only the title, unlike YouTube's oEmbed answer, which also carries
            // fields such as type, html, author and thumbnail details.
            body = ("{\"title\":\"" + videos.get(videoId(q.get("url"))).replace("\"", "\\\"") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (host.equals("img.youtube.com") && path.startsWith("/vi/")) {
            // Every thumbnail is a 64×64 block of one colour picked from the id's hash, whatever
            // file name follows the id. YouTube instead serves the video's real frame, at a size
            // set by the file name.
            body = jpeg(path.substring(4, path.indexOf('/', 4)));
            type = "image/jpeg";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private synchronized String api(Map<String, String> q) {
        String want = String.valueOf(q.get("want"));
        User user = users.get(q.get("my_user_id"));
        switch (want) {
            case "country_list": {
                StringBuilder s = new StringBuilder();
                countries.forEach((id, name) -> s.append(countryItem(id)));
                return root(s);
            }
            case "country_name":
                return root(countries.containsKey(q.get("my_country")) ? countryItem(q.get("my_country")) : "");
            case "city_list": {
                StringBuilder s = new StringBuilder();
                cities.forEach((id, c) -> {
                    if (c[0].equals(q.get("my_country")))
                        s.append("<item><city_id>").append(id).append("</city_id><city_name>").append(esc(c[1]))
                                .append("</city_name></item>");
                });
                return root(s);
            }
            case "skype_users": return root(skypeUsers(q));
            case "register_me": return register(q);
            case "my_user_id": {
                for (User u : users.values())
                    if (u.email.equalsIgnoreCase(String.valueOf(q.get("my_email")))
                            && u.password.equals(q.get("my_password")))
                        return root("<my_user_id>" + u.id + "</my_user_id><activate>"
                                + (u.active.equals("yes") ? "Active" : "Not active") + "</activate>");
                return info("Wrong e-mail or password");
            }
            default:
                break;
        }
        if (user == null)
            return info("Unknown user");
        switch (want) {
            case "my_user_nickname": return root("<my_nickname>" + esc(user.nick) + "</my_nickname>");
            case "get_my_skype":
                if (user.skypeId.isEmpty())
                    return info("You have no Skype ID yet");
                return root("<my_skype_id>" + esc(user.skypeId) + "</my_skype_id><my_skype_comment>"
                        + esc(user.comment) + "</my_skype_comment>");
            case "save_my_skype":
                if (String.valueOf(q.get("my_skype_id")).isEmpty())
                    return info("Enter your Skype ID");
                user.skypeId = q.get("my_skype_id");
                user.comment = q.getOrDefault("my_skype_comment", "");
                return info("Your Skype ID is saved");
            case "delete_my_skype":
                user.skypeId = "";
                user.comment = "";
                return info("Your Skype ID is deleted");
            case "my_language_name": return root("<my_language_name>" + esc(user.language) + "</my_language_name>");
            case "my_domain_name": return root("<my_domain_name>" + esc(user.domain) + "</my_domain_name>");
            default: return info("Unknown request");
        }
    }

    private String skypeUsers(Map<String, String> q) {
        String filter = q.getOrDefault("filter", "3");
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        StringBuilder s = new StringBuilder();
        int index = 0;
        for (User u : users.values()) {
            if (u.skypeId.isEmpty() || !u.countryId.equals(q.get("my_country"))
                    || (q.containsKey("my_city") && !u.cityId.equals(q.get("my_city")))
                    || (!filter.equals("3") && !u.sex.equals(filter)))
                continue;
            if (index++ < offset || index > offset + limit)
                continue;
            s.append("<item><userId>").append(u.id).append("</userId><userNickName>").append(esc(u.nick))
                    .append("</userNickName><userSex>").append(u.sex).append("</userSex><userBirthday>")
                    .append(u.birthYear).append("</userBirthday><country>").append(esc(countries.get(u.countryId)))
                    .append("</country><city>").append(esc(cities.get(u.cityId)[1])).append("</city><skypeId>")
                    .append(esc(u.skypeId)).append("</skypeId><skypeComment>").append(esc(u.comment))
                    .append("</skypeComment><avatarId>").append(u.avatarId).append("</avatarId></item>");
        }
        return s.toString();
    }

    private String register(Map<String, String> q) {
        String email = q.getOrDefault("my_email", "");
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email))
                return info("This e-mail is already registered");
        if (!q.getOrDefault("my_birthday_year", "").matches("\\d{4}"))
            return info("Choose your year of birth");
        String countryId = null, cityId = null;
        for (Map.Entry<String, String> c : countries.entrySet())
            if (c.getValue().equals(q.get("my_country")))
                countryId = c.getKey();
        for (Map.Entry<String, String[]> c : cities.entrySet())
            if (c.getValue()[0].equals(countryId) && c.getValue()[1].equals(q.get("my_city")))
                cityId = c.getKey();
        if (cityId == null)
            return info("Choose your country and city");
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.email = email;
        u.password = q.getOrDefault("my_password", "");
        u.nick = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        u.sex = "Female".equals(q.get("my_sex")) ? "1" : "0";
        u.birthYear = q.get("my_birthday_year");
        u.countryId = countryId;
        u.cityId = cityId;
        u.active = "no";
        u.language = q.getOrDefault("my_language", "english").toLowerCase(Locale.ROOT);
        u.domain = "datingsite.example";
        u.skypeId = "";
        u.avatarId = "-1";
        u.comment = "";
        users.put(u.id, u);
        return root("<my_user_id>" + u.id + "</my_user_id>");
    }

    private synchronized String avatarList(String userId) {
        StringBuilder s = new StringBuilder();
        for (String id : avatars.getOrDefault(userId, new ArrayList<>()))
            s.append("<item><resourceId>").append(id).append("</resourceId></item>");
        return root(s);
    }

    /** The catalogue's videos whose titles hold every word of the query. */
    private String search(String words, String max) {
        StringBuilder s = new StringBuilder("<feed>");
        int left = max == null ? 10 : Integer.parseInt(max);
        for (Map.Entry<String, String> v : videos.entrySet()) {
            String title = " " + v.getValue().toLowerCase(Locale.ROOT) + " ";
            boolean all = words != null && !words.isBlank();
            for (String w : words == null ? new String[0] : words.trim().split("\\s+"))
                all &= title.contains(w.toLowerCase(Locale.ROOT));
            if (all && left-- > 0)
                s.append("<entry><id>tag:youtube.com,2008:video:").append(v.getKey()).append("</id></entry>");
        }
        return s.append("</feed>").toString();
    }

    private static String videoId(String url) {
        int v = url.indexOf("v=");
        return v < 0 ? "" : url.substring(v + 2);
    }

    private String countryItem(String id) {
        return "<item><country_id>" + id + "</country_id><country_name>" + esc(countries.get(id))
                + "</country_name></item>";
    }

    private static String root(CharSequence items) {
        return "<response>" + items + "</response>";
    }

    private static String info(String message) {
        return root("<InfoMessage>" + esc(message) + "</InfoMessage>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] xml(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
    }

    /** A small JPEG of one solid colour, which the id picks. */
    private static byte[] jpeg(String id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(id.hashCode() * 47, 360) / 360f, 0.6f, 0.85f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(Paths.get(args.length > 1 ? args[1] : SEED));
        port = server.start(port);
        System.out.println("Replacement server on 127.0.0.1:" + port
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }
}
