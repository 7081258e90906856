/*
 * Stand-in for the logistics backend the app talks to (UrlHelper.HOST, DoPrepareDataTask's ping), written
 * from the app's calls: form POSTs answered with JSON, data kept in memory, seeded from
 * stubs/backend/data.json. Requests sent to it as an HTTP proxy get the gateway answers Loading probes for.
 * Start: main (optional arg: the client version it announces) or start()/stop()/reset()/setVersion() from tests.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    public static final int PORT = 8080;
    static final String DATA_FILE = "stubs/backend/data.json";
    static final String INDEX_ASSET = "src/main/assets/location-index.obj";
    static final int TRIAL_DAYS = 7;
    static final int DEFAULT_VERSION = 2;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> USER_TYPES = Arrays.asList("10", "11", "20", "21", "22");
    // the app builds the token string of these calls with String.format, values not encoded
    static final List<String> PLAIN_TOKEN_PATHS = Arrays.asList("/contact", "/mine/profile", "/MyGarage");
    static final String DENIED = "{\"result\":403}";

    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static int version = DEFAULT_VERSION;
    private static Data data;
    private static Map<String, String> locationIndex;
    private static final Map<String, Session> sessions = new HashMap<>();

    static class User {
        int id;
        String mobile, username, password, imei, addr_code, type, name, idcard, city, addr, tel, zip, remark;
        String registered;
    }

    static class Message {
        int id;
        String type, from, to, from_code, to_code, message, tel;
        int user_id;
        String time;
        int deal, deleted;
    }

    static class Car {
        int id;
        String mobile, licenseplateNum, ownerName, carPhone, currentState, currentPosition;
    }

    static class Data {
        List<User> users;
        List<Message> messages;
        List<Car> cars;
        Map<String, Map<String, Map<String, String>>> transport;
    }

    static class Session {
        User user;
        String key;
    }

    public static void main(String[] args) throws IOException {
        start();
        if (args.length > 0)
            setVersion(Integer.parseInt(args[0]));
        System.out.println("backend on http://127.0.0.1:" + PORT + "/ (version " + version + ")");
    }

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reloads the seeded data, drops all sessions and announces version 2 again. */
    public static synchronized void reset() {
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), UTF_8);
             ObjectInputStream in = new ObjectInputStream(new FileInputStream(INDEX_ASSET))) {
            data = gson.fromJson(r, Data.class);
            locationIndex = gson.fromJson((String) in.readObject(), new TypeToken<Map<String, String>>() {}.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        data.messages.sort(Comparator.comparingInt((Message m) -> m.id).reversed());
        sessions.clear();
        version = DEFAULT_VERSION;
    }

    public static synchronized void setVersion(int v) {
        version = v;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            if (uri.getHost() != null) {
                proxy(ex, uri);
                return;
            }
            String answer = answer(uri.getPath(), new String(ex.getRequestBody().readAllBytes(), UTF_8));
            if (answer == null)
                send(ex, 404, "text/plain", "not found");
            else
                send(ex, 200, "application/json; charset=UTF-8", answer);
        } finally {
            ex.close();
        }
    }

    /** A request in proxy form: the gateway's IAMS path redirects to SI_Url with the request's parameters. */
    static void proxy(HttpExchange ex, URI uri) throws IOException {
        String query = uri.getRawQuery();
        if ("/IAMS".equals(uri.getPath()) && query != null) {
            String siUrl = "";
            for (String pair : query.split("&")) {
                if (pair.startsWith("SI_Url="))
                    siUrl = decode(pair.substring(7));
            }
            ex.getResponseHeaders().set("Location", siUrl + "?" + query);
            ex.sendResponseHeaders(302, -1);
        } else {
            send(ex, 200, "text/plain; charset=UTF-8", "OK");
        }
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    static synchronized String answer(String path, String body) {
        List<String> sent = new ArrayList<>();
        List<String> plain = new ArrayList<>();
        Map<String, String> f = new LinkedHashMap<>();
        String token = null;
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? null : decode(pair.substring(eq + 1));
            if (name.equals("token")) {
                token = value;
                continue;
            }
            sent.add(pair);
            plain.add(name + "=" + value);
            f.putIfAbsent(name, value);
        }

        switch (path) {
            case "/":
                return obj("result", 0);
            case "/version":
                return obj("result", 0, "version", version);
            case "/register":
                return register(f);
            case "/login":
                return login(f);
        }

        Session s = sessions.get(f.get("sessionid"));
        String signed = String.join("&", PLAIN_TOKEN_PATHS.contains(path) ? plain : sent);
        if (s == null || token == null || !token.equals(token(signed, s.key)))
            return DENIED;
        User u = s.user;

        switch (path) {
            case "/mine/profile":
                return obj("result", 0, "addr_code", u.addr_code, "type", category(u.type), "name", u.name,
                        "idcard", u.idcard, "city", u.city, "addr", u.addr, "tel", u.tel, "mobile", u.mobile,
                        "zip", u.zip, "remark", u.remark);
            case "/mine/profile/update":
                return updateProfile(u, f);
            case "/publish":
                return publish(u, f);
            case "/feed/update":
            case "/feed/more": {
                String addr = nz(f.get("addr"));
                return rows(f, m -> in(m.from_code, addr) || in(m.to_code, addr));
            }
            case "/search": {
                String from = f.get("from"), to = f.get("to"), text = f.get("text");
                return rows(f, m -> (from == null || in(m.from_code, from))
                        && (to == null || inAny(m.to_code, to))
                        && (text == null || m.message.contains(text)));
            }
            case "/mine/message": {
                List<Message> list = new ArrayList<>();
                for (Message m : data.messages) {
                    if (m.user_id == u.id)
                        list.add(m);
                }
                return obj("result", 0, "messages", list);
            }
            case "/mine/message/status":
                return messageStatus(u, f);
            case "/contact":
                for (User p : data.users) {
                    if (String.valueOf(p.id).equals(f.get("user")))
                        return obj("result", 0, "username", p.username, "name", p.name, "idcard", p.idcard,
                                "city", p.city, "addr", p.addr, "tel", p.tel, "mobile", p.mobile);
                }
                return obj("result", 1);
            case "/MyGarage": {
                List<Car> list = new ArrayList<>();
                for (Car c : data.cars) {
                    if (c.mobile.equals(u.mobile))
                        list.add(c);
                }
                return obj("result", list);
            }
            case "/GetMyCarPosition":
                return carPositions(u, f);
            case "/ChanageMyCarState":
                for (Car c : data.cars) {
                    if (c.mobile.equals(u.mobile) && c.licenseplateNum.equals(f.get("licenseplateNum"))) {
                        c.currentState = f.get("status");
                        return obj("result", 0);
                    }
                }
                return obj("result", 1);
        }

        if (path.startsWith("/transportation/")) {
            Map<String, Map<String, String>> table = data.transport.get(path.substring("/transportation/".length()));
            if (table == null)
                return null;
            // records are keyed by the query's values in the order sent, e.g. "type,id" or "plate,color,type"
            List<String> values = new ArrayList<>();
            f.forEach((name, value) -> {
                if (!name.equals("sessionid"))
                    values.add(value);
            });
            Map<String, String> record = table.get(String.join(",", values));
            if (record == null)
                return obj("result", 1);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("result", 0);
            answer.putAll(record);
            return gson.toJson(answer);
        }
        return null;
    }

    static String register(Map<String, String> f) {
        String mobile = nz(f.get("mobile")), imei = nz(f.get("imei"));
        int result;
        if (!mobile.matches("1\\d{10}"))
            result = 1;
        else if (findUser(mobile) != null)
            result = 2;
        else if (nz(f.get("password")).isEmpty())
            result = 3;
        else if (!locationIndex.containsKey(nz(f.get("addr_code"))))
            result = 4;
        else if (!USER_TYPES.contains(f.get("type")))
            result = 5;
        else if (!imei.isEmpty() && data.users.stream().anyMatch(u -> imei.equals(u.imei)))
            result = 6;
        else {
            User u = new User();
            u.id = data.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            u.mobile = mobile;
            u.username = nz(f.get("username"));
            u.password = f.get("password");
            u.imei = imei;
            u.addr_code = f.get("addr_code");
            u.type = f.get("type");
            u.city = regionName(u.addr_code);
            u.name = u.idcard = u.addr = u.tel = u.zip = u.remark = "";
            u.registered = LocalDateTime.now().format(TIME);
            data.users.add(u);
            result = 0;
        }
        return obj("result", result);
    }

    static String login(Map<String, String> f) {
        User u = findUser(nz(f.get("mobile")));
        if (u == null)
            return obj("result", 1);
        if (!u.password.equals(f.get("password")))
            return obj("result", 2);
        if (!u.imei.isEmpty() && !u.imei.equals(nz(f.get("imei"))))
            return obj("result", 3);
        if (LocalDateTime.now().isAfter(LocalDateTime.parse(u.registered, TIME).plusDays(TRIAL_DAYS)))
            return DENIED;
        Session s = new Session();
        s.user = u;
        s.key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, s);
        return obj("result", 0, "sessionid", id, "sessionkey", s.key);
    }

    static String updateProfile(User u, Map<String, String> f) {
        if (!u.password.equals(f.get("password")))
            return obj("result", 1);
        u.password = f.getOrDefault("newpassword", u.password);
        u.name = f.getOrDefault("name", u.name);
        u.idcard = f.getOrDefault("idcard", u.idcard);
        u.city = f.getOrDefault("city", u.city);
        u.addr = f.getOrDefault("addr", u.addr);
        u.tel = f.getOrDefault("tel", u.tel);
        u.mobile = f.getOrDefault("mobile", u.mobile);
        return obj("result", 0);
    }

    static String publish(User u, Map<String, String> f) {
        String type = f.get("type"), from = nz(f.get("from")), to = nz(f.get("to"));
        if (!("1".equals(type) || "2".equals(type)) || !locationIndex.containsKey(from) || !locationIndex.containsKey(to))
            return obj("result", 1);
        Message m = new Message();
        m.id = data.messages.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        m.type = type;
        m.from = regionName(from);
        m.to = regionName(to);
        m.from_code = from;
        m.to_code = to;
        m.message = nz(f.get("message"));
        m.tel = u.tel.isEmpty() ? u.mobile : u.mobile + "," + u.tel;
        m.user_id = u.id;
        m.time = LocalDateTime.now().format(TIME);
        data.messages.add(0, m);
        return obj("result", 0);
    }

    static String messageStatus(User u, Map<String, String> f) {
        for (Message m : data.messages) {
            if (m.user_id == u.id && String.valueOf(m.id).equals(f.get("message"))) {
                if ("1".equals(f.get("status")))
                    m.deal = 1;
                else if ("2".equals(f.get("status")))
                    m.deleted = 1;
                else
                    return obj("result", 2);
                return obj("result", 0);
            }
        }
        return obj("result", 1);
    }

    /** car_list: car ids or plate numbers separated by commas. */
    static String carPositions(User u, Map<String, String> f) {
        List<String> wanted = Arrays.asList(nz(f.get("car_list")).split(","));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Car c : data.cars) {
            if (!c.mobile.equals(u.mobile) || c.currentPosition.isEmpty()
                    || !(wanted.contains(String.valueOf(c.id)) || wanted.contains(c.licenseplateNum)))
                continue;
            String[] lngLat = c.currentPosition.split(",");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", c.id);
            row.put("licenseplateNum", c.licenseplateNum);
            row.put("mainObj", Map.of("fLng", lngLat[0], "fLat", lngLat[1]));
            list.add(row);
        }
        return obj("result", list);
    }

    /** Postings not deleted, newest first, of the asked type ("0" all), with an id below start, at most limit. */
    static String rows(Map<String, String> f, Predicate<Message> match) {
        String type = nz(f.get("type"));
        long start = number(f.get("start"), Long.MAX_VALUE);
        long limit = number(f.get("limit"), 20);
        List<Message> list = new ArrayList<>();
        for (Message m : data.messages) {
            if (list.size() >= limit)
                break;
            if (m.deleted == 0 && m.id < start && ("0".equals(type) || type.equals(m.type)) && match.test(m))
                list.add(m);
        }
        return obj("result", 0, "messages", list);
    }

    /** XX0000 is a province, XXXX00 a city, any other code only itself. */
    static boolean in(String code, String region) {
        if (region.length() != 6)
            return false;
        if (region.endsWith("0000"))
            return code.startsWith(region.substring(0, 2));
        if (region.endsWith("00"))
            return code.startsWith(region.substring(0, 4));
        return code.equals(region);
    }

    /** regions: one or more 6-digit codes run together. */
    static boolean inAny(String code, String regions) {
        for (int i = 0; i + 6 <= regions.length(); i += 6) {
            if (in(code, regions.substring(i, i + 6)))
                return true;
        }
        return false;
    }

    /** e.g. 320102 -> 江苏省-南京市-玄武区, 110105 -> 北京市-朝阳区 */
    static String regionName(String code) {
        String province = code.substring(0, 2) + "0000", city = code.substring(0, 4) + "00";
        List<String> names = new ArrayList<>();
        names.add(locationIndex.get(province));
        if (!city.equals(province) && locationIndex.containsKey(city))
            names.add(locationIndex.get(city));
        if (!code.equals(city) && !code.equals(province))
            names.add(locationIndex.get(code));
        return String.join("-", names);
    }

    /** reg_types 10 个人车主, 11 车队 -> "0" 车主; 20 个人货主, 21 货运企业 -> "1" 货主; 22 物流企业 -> "2". */
    static String category(String regType) {
        return regType.startsWith("1") ? "0" : "22".equals(regType) ? "2" : "1";
    }

    static User findUser(String mobile) {
        for (User u : data.users) {
            if (u.mobile.equals(mobile))
                return u;
        }
        return null;
    }

    /** Last 8 hex digits of MD5(signed + "&key=" + key), as UrlHelper.getToken makes them. */
    static String token(String signed, String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((signed + "&key=" + key).getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, d)).substring(24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return gson.toJson(m);
    }

    static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
