/*
 * Stand-in for the app's backend server (the API behind string base_url, DataUrl.BASE_URL + path),
 * which can't be had. A small working replacement on NanoHTTPD: it registers users (in
 * memory), issues SMS codes (the SMS gateway is outside: codes go to System.out and are kept),
 * checks passwords, issues and checks tokens, stores uploads and serves them back, and answers the
 * H5 address map and version data from its settings (backend.properties beside this file).
 *
 * Replies are JSON {code, msg, response} as MyBasePresenter reads them: HTTP 200 with code 200 on
 * success, HTTP 400 with code 400 and a message on a refusal, HTTP 400 with code 401 when a needed
 * token is bad or absent.
 *
 * Start: new BackendServer(18089).start(), or main(String[] {port}); tests use TestBackend.start()
 * (BackendServer.startOnce(port): one server per port for the JVM).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    public static final int DEFAULT_PORT = 18089;

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private final int port;
    private final Properties settings = new Properties();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private NanoHTTPD server;
    private Path storeDir;

    /** Registered users by id. */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** Issued tokens: token -> user id. */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Third-party bindings: platform + ":" + openid -> user id. */
    private final Map<String, Integer> bindings = new HashMap<>();
    /** Unused SMS codes: mobile + "|" + event -> code. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The last code sent to each mobile. */
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private int nextUserId = 1;

    private static class User {
        int id;
        String username;
        String mobile;
        String nickname;
        String avatar;
        String salt;
        String passwordHash;
    }

    /** Thrown by a handler to refuse a request: HTTP 400 with this body code and message. */
    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public BackendServer() {
        this(DEFAULT_PORT);
    }

    public BackendServer(int port) {
        this.port = port;
        try (InputStream in = BackendServer.class.getResourceAsStream("backend.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("backend/backend.properties not on the classpath", e);
        }
    }

    private static final Map<Integer, BackendServer> SHARED = new HashMap<>();

    /** One running server per port for the whole JVM (tests): started on the first call. */
    public static synchronized BackendServer startOnce(int port) {
        BackendServer s = SHARED.get(port);
        if (s == null) {
            s = new BackendServer(port);
            s.start();
            SHARED.put(port, s);
        }
        return s;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new BackendServer(port).start();
    }

    /** Binds the loopback address on the port and serves until stop(). */
    public synchronized void start() {
        try {
            String dir = settings.getProperty("upload.dir", "").trim();
            storeDir = dir.isEmpty() ? Files.createTempDirectory("xinyann-backend") : Paths.get(dir);
            drawDefaultAvatars();
            server = new NanoHTTPD(InetAddress.getLoopbackAddress().getHostAddress(), port) {
                @Override
                public Response serve(IHTTPSession session) {
                    try {
                        return handle(session);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            };
            server.start(0, false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[backend] serving http://127.0.0.1:" + port + "/ , files in " + storeDir);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The last SMS code sent to this mobile (any event), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSmsCodes.get(mobile);
    }

    /** Changes one setting of backend.properties while the server runs (e.g. the version data). */
    public void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    // ---- dispatch

    private Response handle(IHTTPSession session) throws IOException {
        try {
            String path = session.getUri().replaceAll("/+", "/");
            String host = session.getHeaders().get("host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
            if (path.startsWith("/h5/")) {
                return servePage(path.substring("/h5/".length()));
            }
            if (path.startsWith("/uploads/")) {
                return serveFile(path.substring(1));
            }
            byte[] body = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
            new DataInputStream(session.getInputStream()).readFully(body);
            String type = session.getHeaders().get("content-type");
            Map<String, String> params = new HashMap<>();
            Map<String, Part> parts = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parts = parseMultipart(body, type);
                for (Part p : parts.values()) {
                    if (p.filename == null) params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                }
            } else {
                params = parseForm(new String(body, StandardCharsets.UTF_8));
            }
            String token = session.getHeaders().get("token");
            Object response;
            String msg = "";
            synchronized (this) {
                switch (path) {
                    case "/api/index/h5url":
                        response = h5Map(base);
                        break;
                    case "/api/index/version":
                        response = version(base, params.get("version"));
                        break;
                    case "/api/user/login":
                        response = login(base, params);
                        msg = "登录成功";
                        break;
                    case "/api/user/third":
                        response = third(base, params);
                        break;
                    case "/api/user/register":
                        response = register(base, params);
                        msg = "注册成功";
                        break;
                    case "/api/sms/send":
                        response = sendSms(params);
                        msg = "发送成功";
                        break;
                    case "/api/user/resetpwd":
                        response = resetPwd(params);
                        msg = "重置密码成功";
                        break;
                    case "/api/common/upload":
                        response = upload(base, userOf(token), parts.get("file"));
                        msg = "上传成功";
                        break;
                    case "/get_userinfo":
                        response = userInfo(base, userOf(token), token);
                        break;
                    case "/edit_uinfo":
                        response = editUserInfo(userOf(token), params);
                        msg = "修改成功";
                        break;
                    case "/login_plat":
                        response = loginPlat(base, userOf(token), params);
                        break;
                    default:
                        return send(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                }
            }
            return sendJson(200, 200, msg, response);
        } catch (Refusal r) {
            return sendJson(400, r.code, r.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return sendJson(500, 500, "服务器错误", null);
        }
    }

    // ---- endpoints

    private Map<String, Object> h5Map(String base) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("h5.")) map.put(name.substring(3), absolute(base, settings.getProperty(name)));
        }
        return map;
    }

    private Map<String, Object> version(String base, String clientVersion) {
        Map<String, Object> response = new LinkedHashMap<>();
        String newVersion = settings.getProperty("version.newversion");
        Map<String, Object> data = null;
        if (compareVersions(clientVersion, newVersion) < 0) {
            data = new LinkedHashMap<>();
            data.put("newversion", newVersion);
            data.put("enforce", settings.getProperty("version.enforce"));
            data.put("downloadurl", absolute(base, settings.getProperty("version.downloadurl")));
            data.put("upgradetext", settings.getProperty("version.upgradetext"));
        }
        response.put("versiondata", data);
        return response;
    }

    private Map<String, Object> login(String base, Map<String, String> p) throws Refusal {
        User user = findByAccount(p.get("account"));
        if (user == null || !user.passwordHash.equals(hash(user.salt, nonNull(p.get("password"))))) {
            throw new Refusal(400, "账号或密码错误");
        }
        return loggedIn(base, user);
    }

    private Map<String, Object> third(String base, Map<String, String> p) throws Refusal {
        String platform = p.get("platform");
        String openid;
        if ("qq".equals(platform)) {
            openid = p.get("openid");
        } else if ("wechat".equals(platform)) {
            // WeChat's code-for-openid exchange is outside: the code stands for the WeChat user
            openid = isEmpty(p.get("code")) ? null : "wx_" + p.get("code");
        } else {
            throw new Refusal(400, "不支持的登录方式");
        }
        if (isEmpty(openid)) throw new Refusal(400, "参数错误");

        Map<String, Object> thirdUser = new LinkedHashMap<>();
        thirdUser.put("nickname", nonNull(p.get("nickname")));
        thirdUser.put("avatar", nonNull(p.get("avatar")));
        Map<String, Object> thirdInfo = new LinkedHashMap<>();
        thirdInfo.put("platform", platform);
        thirdInfo.put("openid", openid);
        thirdInfo.put("userinfo", thirdUser);

        Integer userId = bindings.get(platform + ":" + openid);
        Map<String, Object> response;
        if (userId == null) {
            // not bound yet: an empty list in userinfo sends the app to registration
            response = new LinkedHashMap<>();
            response.put("userinfo", new ArrayList<>());
        } else {
            response = loggedIn(base, users.get(userId));
        }
        response.put("thirdinfo", thirdInfo);
        return response;
    }

    private Map<String, Object> register(String base, Map<String, String> p) throws Refusal {
        String mobile = nonNull(p.get("username"));
        if (!MOBILE.matcher(mobile).matches()) throw new Refusal(400, "手机号格式不正确");
        if (findByAccount(mobile) != null) throw new Refusal(400, "手机号已被注册");
        String password = checkPassword(p.get("password"));
        useSmsCode(mobile, "register", p.get("code"));

        User user = new User();
        user.id = nextUserId++;
        user.username = mobile;
        user.mobile = mobile;
        user.nickname = isEmpty(p.get("nickname")) ? mobile.substring(0, 3) + "****" + mobile.substring(7) : p.get("nickname");
        user.avatar = isEmpty(p.get("avatar")) ? settings.getProperty("user.defaultavatar") : p.get("avatar");
        setPassword(user, password);
        users.put(user.id, user);
        if (!isEmpty(p.get("platform")) && !isEmpty(p.get("openid"))) {
            bindings.put(p.get("platform") + ":" + p.get("openid"), user.id);
        }
        return loggedIn(base, user);
    }

    private Object sendSms(Map<String, String> p) throws Refusal {
        String mobile = nonNull(p.get("mobile"));
        String event = nonNull(p.get("event"));
        if (!MOBILE.matcher(mobile).matches()) throw new Refusal(400, "手机号格式不正确");
        boolean registered = findByAccount(mobile) != null;
        if ("register".equals(event)) {
            if (registered) throw new Refusal(400, "手机号已被注册");
        } else if ("resetpwd".equals(event)) {
            if (!registered) throw new Refusal(400, "手机号未注册");
        } else {
            throw new Refusal(400, "参数错误");
        }
        int length = Integer.parseInt(settings.getProperty("sms.length", "6"));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(random.nextInt(10));
        smsCodes.put(mobile + "|" + event, code.toString());
        lastSmsCodes.put(mobile, code.toString());
        System.out.println("[backend] SMS to " + mobile + " (" + event + "): " + code);
        return null;
    }

    private Object resetPwd(Map<String, String> p) throws Refusal {
        String mobile = nonNull(p.get("mobile"));
        User user = findByAccount(mobile);
        if (user == null) throw new Refusal(400, "手机号未注册");
        String password = checkPassword(p.get("password"));
        useSmsCode(mobile, "resetpwd", p.get("code"));
        setPassword(user, password);
        return null;
    }

    private Map<String, Object> upload(String base, User user, Part file) throws Refusal {
        if (file == null || file.filename == null || file.data.length == 0) throw new Refusal(400, "没有上传文件");
        String ext = "";
        int dot = file.filename.lastIndexOf('.');
        if (dot >= 0) ext = file.filename.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
        String name = "uploads/file/" + user.id + "_" + randomHex(8) + (ext.isEmpty() ? "" : "." + ext);
        try {
            Path target = storeDir.resolve(name);
            Files.createDirectories(target.getParent());
            Files.write(target, file.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("url", base + name);
        return response;
    }

    private Map<String, Object> userInfo(String base, User user, String token) {
        Map<String, Object> info = userMap(base, user);
        info.put("token", token);
        return info;
    }

    private Object editUserInfo(User user, Map<String, String> p) throws Refusal {
        if (isEmpty(p.get("avatar"))) throw new Refusal(400, "参数错误");
        user.avatar = p.get("avatar");
        return null;
    }

    private Map<String, Object> loginPlat(String base, User user, Map<String, String> p) throws Refusal {
        String playType = p.get("playtype");
        if (isEmpty(playType)) throw new Refusal(400, "维护中...");
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("linkurl", absolute(base, settings.getProperty("game.url")) + "?playtype=" + encode(playType)
                + "&gamecode=" + encode(nonNull(p.get("gamecode"))) + "&uid=" + user.id);
        return response;
    }

    // ---- users, tokens, codes

    private User findByAccount(String account) {
        if (isEmpty(account)) return null;
        for (User u : users.values()) {
            if (account.equals(u.username) || account.equals(u.mobile)) return u;
        }
        return null;
    }

    private User userOf(String token) throws Refusal {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) throw new Refusal(401, "请先登录");
        return users.get(id);
    }

    private Map<String, Object> loggedIn(String base, User user) {
        String token = randomHex(16);
        tokens.put(token, user.id);
        Map<String, Object> info = userMap(base, user);
        info.put("token", token);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("userinfo", info);
        return response;
    }

    private Map<String, Object> userMap(String base, User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("user_id", user.id);
        info.put("username", user.username);
        info.put("nickname", user.nickname);
        info.put("mobile", user.mobile);
        info.put("avatar", absolute(base, user.avatar));
        return info;
    }

    private void useSmsCode(String mobile, String event, String code) throws Refusal {
        String key = mobile + "|" + event;
        if (isEmpty(code) || !code.equals(smsCodes.get(key))) throw new Refusal(400, "验证码不正确");
        smsCodes.remove(key);
    }

    private static String checkPassword(String password) throws Refusal {
        if (password == null || password.length() < 6 || password.length() > 30) {
            throw new Refusal(400, "密码长度须为6-30位");
        }
        return password;
    }

    private void setPassword(User user, String password) {
        user.salt = randomHex(4);
        user.passwordHash = hash(user.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- pages and files

    private Response servePage(String file) {
        String name = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
        String title = settings.getProperty("page." + name);
        if (title == null) {
            return send(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>";
        return send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Response serveFile(String relative) throws IOException {
        Path file = storeDir.resolve(relative).normalize();
        if (!file.startsWith(storeDir) || !Files.isRegularFile(file)) {
            return send(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return send(200, type, Files.readAllBytes(file));
    }

    /** The five default avatars PicChoosePopup offers: one solid colour each. */
    private void drawDefaultAvatars() throws IOException {
        int[] colours = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8};
        Path dir = storeDir.resolve("uploads/avatar");
        Files.createDirectories(dir);
        for (int i = 0; i < colours.length; i++) {
            Files.write(dir.resolve("avatar0" + (i + 1) + ".png"), solidPng(64, 64, colours[i]));
        }
    }

    private static byte[] solidPng(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- HTTP plumbing

    private static class Part {
        String name;
        String filename;
        byte[] data;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return parts;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            part.filename = filename.find() ? filename.group(1) : null;
            part.data = Arrays.copyOfRange(body, headerEnd + 4, end);
            parts.put(part.name, part);
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private Response sendJson(int status, int code, String msg, Object response) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("response", response);
        return send(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Response send(int status, String type, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.lookup(status), type, new ByteArrayInputStream(data), data.length);
    }

    // ---- small helpers

    /** An address without a scheme is taken relative to this server. */
    private static String absolute(String base, String address) {
        if (isEmpty(address) || address.startsWith("http://") || address.startsWith("https://")) return address;
        return base + (address.startsWith("/") ? address.substring(1) : address);
    }

    /** Compares dotted versions numerically; an absent version counts as oldest. */
    private static int compareVersions(String a, String b) {
        if (isEmpty(a)) return -1;
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOrZero(x[i]) : 0;
            int q = i < y.length ? parseIntOrZero(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
