/*
 * Stand-in for the quiz app's outside services, for tests and local runs only: the REST API
 * (this file), the socket.io game server (GameServer.java) and the SNTP server on 127.0.0.1:123
 * (SntpResponder.java). All state is kept in memory and
 * every answer is built from what the server was sent. It binds 127.0.0.1 only.
 * Start: StandInServer.start(restPort, socketPort) / stop(), or main(String[]) with the ports as
 * arguments or the system properties standin.rest.port / standin.socket.port (default 8080 / 8081).
 * Test hooks: lastCode(mobile) reads the last SMS code; see also GameServer's static hooks.
 * It also answers as the feature-flag service (Flagsmith-like, plain JSON without the envelope) under
 * flags/: GET flags/flags/, GET flags/identities/?identifier=ID and POST flags/identities/
 * {identifier, traits}; the flags are those set with setFlag, the traits those an identity was sent.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

public final class StandInServer {

  static final Gson GSON = new GsonBuilder().serializeNulls().create();
  static final String HOST = "127.0.0.1";

  /** A user account of the stand-in. */
  static final class User {
    int id;
    String caldenixId, username, nickname, gender, mobile, email, avatarId, deviceId, pushId, appId, fcmSender, fcmToken;
    String accessToken, refreshToken;
    Integer birthYear, motivationId;
    boolean guest = true, robot;
    long registerTime = System.currentTimeMillis();
    int points, coins, xp;
  }

  static final class StoredFile {
    final byte[] bytes;
    final String type;
    int width, height;

    StoredFile(byte[] bytes, String type) {
      this.bytes = bytes;
      this.type = type;
      try {
        BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (img != null) { width = img.getWidth(); height = img.getHeight(); }
      } catch (IOException ignored) {
      }
    }
  }

  static final Map<Integer, User> users = new ConcurrentHashMap<>();
  static final Map<String, User> byToken = new ConcurrentHashMap<>();
  static final Map<String, StoredFile> files = new ConcurrentHashMap<>();
  static final Map<String, String> codes = new ConcurrentHashMap<>();
  static final Map<String, String> codeRequests = new ConcurrentHashMap<>();
  static final List<Object[]> reports = new ArrayList<>();
  static final Map<String, JsonElement> matchLogs = new ConcurrentHashMap<>();
  static final Map<String, Map<String, Object>> flags = new ConcurrentHashMap<>();
  static final Map<String, Map<String, String>> identityTraits = new ConcurrentHashMap<>();
  static final Random random = new Random();
  static int nextUserId = 1000;
  static int restPort;
  static HttpServer http;

  private StandInServer() {}

  // life cycle and hooks

  public static synchronized void start(int restPort, int socketPort) throws IOException {
    stop();
    StandInServer.restPort = restPort;
    makeEmojiMedia();
    http = HttpServer.create(new InetSocketAddress(HOST, restPort), 0);
    http.createContext("/", StandInServer::handle);
    http.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stand-in REST");
      t.setDaemon(true);
      return t;
    }));
    http.start();
    try {
      GameServer.start(socketPort);
      SntpResponder.start();
    } catch (IOException | RuntimeException e) {
      stop();
      throw e;
    }
  }

  public static synchronized void stop() {
    if (http != null) {
      http.stop(0);
      http = null;
    }
    GameServer.stop();
    SntpResponder.stop();
  }

  /** Clears every user, uploaded file, code and match (the servers keep running). */
  public static synchronized void reset() {
    users.clear();
    byToken.clear();
    codes.clear();
    codeRequests.clear();
    reports.clear();
    matchLogs.clear();
    flags.clear();
    identityTraits.clear();
    files.keySet().removeIf(k -> !k.startsWith("emoji_"));
    GameServer.reset();
  }

  /** Test hook: the last activation code sent to this mobile number, or null. */
  public static String lastCode(String mobile) {
    return codes.get(normalizeMobile(mobile));
  }

  /** Test hook: the push_id the user registered (users/push_id), or null. */
  public static String pushId(String username) {
    for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u.pushId;
    return null;
  }

  /** Test hook: "sender_id:token" of the secondary FCM token the user registered (users/push_token), or null. */
  public static String fcmToken(String username) {
    for (User u : users.values()) {
      if (u.username.equalsIgnoreCase(username) && u.fcmToken != null) return u.fcmSender + ":" + u.fcmToken;
    }
    return null;
  }

  /** Test hook: sets a feature flag of the flags service (value null: no state value). */
  public static void setFlag(String name, boolean enabled, String value) {
    flags.put(name, m("feature", m("name", name), "enabled", enabled, "feature_state_value", value));
  }

  /** Test hook: the traits the flags service was sent for this identity (key to value), or null. */
  public static Map<String, String> traits(String identifier) {
    return identityTraits.get(identifier);
  }

  /** Test hook: makes the user's access token unknown (401) until the client refreshes it. */
  public static void expireAccessToken(String username) {
    byToken.values().removeIf(u -> u.username.equalsIgnoreCase(username));
  }

  /** Test hook: the reports received (users/profile/report and question reports) as text. */
  public static synchronized List<String> reports() {
    List<String> out = new ArrayList<>();
    for (Object[] r : reports) out.add(Arrays.toString(r));
    return out;
  }

  /** Test hook: the log a client posted for a match, or null. */
  public static String matchLog(String uid) {
    JsonElement e = matchLogs.get(uid);
    return e == null ? null : e.toString();
  }

  public static String baseUrl() {
    return "http://" + HOST + ":" + restPort + "/";
  }

  public static void main(String[] args) throws IOException {
    int rest = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.rest.port", 8080);
    int socket = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.socket.port", 8081);
    start(rest, socket);
    System.out.println("stand-in REST on " + baseUrl() + ", socket.io on http://" + HOST + ":" + socket);
    try {
      Thread.currentThread().join(); // until the process is stopped
    } catch (InterruptedException e) {
      stop();
    }
  }

  // users

  static synchronized User newUser() {
    User u = new User();
    u.id = ++nextUserId;
    u.caldenixId = "C" + u.id;
    u.username = "user" + u.id;
    users.put(u.id, u);
    issueTokens(u);
    return u;
  }

  static void issueTokens(User u) {
    byToken.values().removeIf(x -> x == u);
    u.accessToken = "at-" + UUID.randomUUID();
    u.refreshToken = "rt-" + UUID.randomUUID();
    byToken.put(u.accessToken, u);
  }

  static User byAccessToken(String token) {
    return token == null ? null : byToken.get(token);
  }

  static User byCaldenixId(String id) {
    for (User u : users.values()) if (u.caldenixId.equalsIgnoreCase(id) || String.valueOf(u.id).equals(id)) return u;
    return null;
  }

  static String normalizeMobile(String m) {
    if (m == null) return "";
    String d = m.replaceAll("[^0-9]", "");
    return d.startsWith("0") ? d.substring(1) : d;
  }

  static boolean isComplete(User u) {
    return u.nickname != null && !u.nickname.isEmpty() && u.gender != null && u.birthYear != null;
  }

  /** UserProfile as the login, activate and profile calls return it. */
  static Map<String, Object> profileJson(User u) {
    return m("id", u.id, "caldenix_id", u.caldenixId, "username", u.username, "nick_name", u.nickname,
        "gender", u.gender, "birth_year", u.birthYear, "motivation_id", u.motivationId,
        "avatar", media(u.avatarId), "email", u.email, "mobile_number", u.mobile,
        "is_guest", u.guest, "is_complete", isComplete(u), "register_time", restDate(u.registerTime),
        "token", u.accessToken, "access_token", u.accessToken, "refresh_token", u.refreshToken,
        "device", m("id", u.deviceId), "points", u.points, "coin", u.coins, "xp", u.xp);
  }

  /** The public face of a user (leaderboard, statistics, GET users). */
  static Map<String, Object> publicUser(User u) {
    return m("id", u.id, "caldenix_id", u.caldenixId, "username", u.username, "name", displayName(u),
        "avatar", media(u.avatarId), "gender", u.gender, "subtitle", u.caldenixId,
        "points", u.points, "coin", u.coins, "xp", u.xp, "level", 1 + u.xp / 100, "balance", u.coins);
  }

  static String displayName(User u) {
    return u.nickname != null && !u.nickname.isEmpty() ? u.nickname : u.username;
  }

  /** Media (image/voice) object: {id, url, file_name, width, height}, or null. */
  static Map<String, Object> media(String fileId) {
    if (fileId == null || !files.containsKey(fileId)) return null;
    StoredFile f = files.get(fileId);
    return m("id", fileId, "url", baseUrl() + "files/" + fileId, "file_name", fileId, "width", f.width, "height", f.height);
  }

  // HTTP plumbing

  static final class Reply extends RuntimeException {
    final int code;
    Reply(int code, String text) { super(text, null, false, false); this.code = code; }
  }

  static void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath().replaceAll("^/+(api/)?", "").replaceAll("/+$", "");
      String[] seg = path.split("/");
      Map<String, String> q = query(ex.getRequestURI().getRawQuery());
      String method = ex.getRequestMethod();
      if (method.equals("GET") && (seg.length == 2 && (seg[0].equals("files") || seg[0].equals("downloads")) || seg.length == 3 && path.startsWith("emoji/media/"))) {
        StoredFile f = files.get(seg[seg.length - 1]);
        if (f == null) throw new Reply(404, "no such file");
        send(ex, 200, f.type, f.bytes);
        return;
      }
      if (seg[0].equals("flags")) {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(flagsRoute(ex, method, path, q)).getBytes(StandardCharsets.UTF_8));
        return;
      }
      envelope(ex, 200, true, route(ex, method, seg, q), "ok");
    } catch (Reply r) {
      envelope(ex, r.code, false, null, r.getMessage());
    } catch (RuntimeException e) {
      envelope(ex, 400, false, null, "bad request: " + e);
    }
  }

  /** The app's ApiResponse: {"status": bool, "data": ..., "message": {"text": ...}}. */
  static void envelope(HttpExchange ex, int code, boolean ok, Object data, String text) throws IOException {
    byte[] b = GSON.toJson(m("status", ok, "data", data, "message", m("text", text))).getBytes(StandardCharsets.UTF_8);
    send(ex, code, "application/json; charset=utf-8", b);
  }

  static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(body);
    }
  }

  static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw == null) return q;
    for (String kv : raw.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
    }
    return q;
  }

  static JsonObject body(HttpExchange ex) throws IOException {
    String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (s.isBlank()) return new JsonObject();
    JsonElement e = JsonParser.parseString(s);
    if (!e.isJsonObject()) throw new Reply(400, "a JSON object is expected");
    return e.getAsJsonObject();
  }

  static String str(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
  }

  static User auth(HttpExchange ex) {
    String h = ex.getRequestHeaders().getFirst("Authorization");
    String token = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
    User u = byAccessToken(token);
    if (u == null) throw new Reply(401, "unauthorized");
    return u;
  }

  static User authOrNull(HttpExchange ex) {
    try { return auth(ex); } catch (Reply r) { return null; }
  }

  // REST endpoints

  static Object route(HttpExchange ex, String method, String[] s, Map<String, String> q) throws IOException {
    String p = String.join("/", s);
    switch (method + " " + p) {
      case "POST users/login": {
        JsonObject b = body(ex);
        User u = newUser();
        u.deviceId = str(b, "android_id");
        return profileJson(u);
      }
      case "POST users/refresh_token": {
        String rt = str(body(ex), "refresh_token");
        for (User u : users.values()) {
          if (rt != null && rt.equals(u.refreshToken)) {
            // An access token stays valid when another is issued (as until it expires), so two refreshes
            // racing for one account don't leave either request unauthorized.
            u.accessToken = "at-" + UUID.randomUUID();
            byToken.put(u.accessToken, u);
            return u.accessToken;
          }
        }
        throw new Reply(401, "invalid refresh token");
      }
      case "POST users/logout": {
        User u = auth(ex);
        byToken.values().removeIf(x -> x == u);
        return null;
      }
      case "GET users/profile":
        return profileJson(auth(ex));
      case "PUT users/profile": {
        User u = auth(ex);
        JsonObject b = body(ex);
        if (b.has("nick_name")) u.nickname = str(b, "nick_name");
        if (b.has("gender")) u.gender = str(b, "gender");
        if (b.has("birth_year")) u.birthYear = b.get("birth_year").isJsonNull() ? null : b.get("birth_year").getAsInt();
        if (b.has("motivation_id")) u.motivationId = b.get("motivation_id").isJsonNull() ? null : b.get("motivation_id").getAsInt();
        if (b.has("avatar_id")) {
          String a = str(b, "avatar_id");
          if (a != null && !a.isEmpty() && !files.containsKey(a)) throw new Reply(400, "unknown avatar_id");
          u.avatarId = a == null || a.isEmpty() ? null : a;
        }
        return profileJson(u);
      }
      case "POST users/profile/report": {
        User u = auth(ex);
        String id = str(body(ex), "caldenix_id");
        if (id == null || byCaldenixId(id) == null) throw new Reply(400, "unknown caldenix_id");
        synchronized (StandInServer.class) { reports.add(new Object[] {"user", u.caldenixId, id}); }
        return null;
      }
      case "POST users/mobile/request_code": {
        JsonObject b = body(ex);
        String mobile = normalizeMobile(str(b, "mobile_number"));
        if (mobile.length() != 10) throw new Reply(400, "invalid mobile number");
        String token = str(b, "request_token");
        if (token == null || !mobile.equals(codeRequests.get(token))) token = UUID.randomUUID().toString();
        codeRequests.put(token, mobile);
        codes.put(mobile, String.format("%05d", random.nextInt(100000)));
        return m("id", token, "activation_code", token, "activation_time", System.currentTimeMillis(),
            "max_length", 5, "timeout_millis", 120000);
      }
      case "POST users/mobile/activate": {
        JsonObject b = body(ex);
        String mobile = normalizeMobile(str(b, "mobile_number"));
        String code = str(b, "activation_token");
        if (!mobile.equals(codeRequests.get(String.valueOf(str(b, "request_token"))))) throw new Reply(400, "invalid request_token");
        if (code == null || !code.equals(codes.get(mobile))) throw new Reply(400, "wrong activation code");
        codes.remove(mobile);
        User u = linkAccount(ex, x -> ("0" + mobile).equals(x.mobile));
        u.mobile = "0" + mobile;
        if (u.guest) u.username = "0" + mobile;
        u.guest = false;
        u.deviceId = str(b, "android_id");
        return profileJson(u);
      }
      case "POST users/gmail/activate": {
        JsonObject b = body(ex);
        String gmail = str(b, "gmail");
        String token = str(b, "activation_token");
        if (gmail == null || !gmail.contains("@")) throw new Reply(400, "invalid gmail");
        if (token == null || token.isEmpty() || (token.contains("@") && !token.equalsIgnoreCase(gmail))) throw new Reply(400, "invalid id token");
        User u = linkAccount(ex, x -> gmail.equalsIgnoreCase(x.email));
        u.email = gmail.toLowerCase(Locale.ROOT);
        if (u.guest) u.username = u.email;
        u.guest = false;
        u.deviceId = str(b, "android_id");
        return profileJson(u);
      }
      case "POST users/push_id": {
        User u = auth(ex);
        JsonObject b = body(ex);
        u.appId = str(b, "app_id");
        u.pushId = str(b, "push_id");
        return null;
      }
      case "POST users/push_token": { // the secondary FCM token (api.ApiService.registerPushToken)
        User u = auth(ex);
        JsonObject b = body(ex);
        u.fcmSender = str(b, "sender_id");
        u.fcmToken = str(b, "token");
        return null;
      }
      case "POST files": {
        auth(ex);
        byte[] bytes = multipartFile(ex);
        String id = "f" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        files.put(id, new StoredFile(bytes, sniffType(bytes)));
        return m("id", id, "url", baseUrl() + "files/" + id);
      }
      case "GET emoji":
        return emojiCards();
      case "GET users/leader_board":
        return GameServer.leaderboard(auth(ex), period(q.get("leader_board_type")));
      case "GET users/statistics": {
        User me = auth(ex);
        String id = q.get("caldenix_id");
        User u = id == null || id.isEmpty() ? me : byCaldenixId(id);
        if (u == null) throw new Reply(404, "unknown caldenix_id");
        return GameServer.statistics(u, period(q.get("statistic_type")));
      }
      case "GET users":
        return List.of(publicUser(auth(ex)));
      case "GET matches": {
        User u = auth(ex);
        int page = Math.max(1, parseInt(q.get("page"), 1));
        int limit = Math.max(1, parseInt(q.get("limit"), 20));
        return GameServer.matchesOf(u, page, limit);
      }
      case "GET reports":
        auth(ex);
        return List.of(m("id", 1, "text", "The answer is wrong"), m("id", 2, "text", "The question is unclear"),
            m("id", 3, "text", "Spelling mistake"), m("id", 4, "text", "Offensive content"));
      default:
        break;
    }
    if (s.length >= 2 && s[0].equals("matches")) {
      User u = auth(ex);
      GameServer.Room room = GameServer.findMatch(s[1]);
      if (room == null || room.indexOf(u.id) < 0) throw new Reply(404, "no such match");
      if (s.length == 2 && method.equals("GET")) {
        if (!room.ended) throw new Reply(404, "the match has not ended");
        synchronized (GameServer.LOCK) { return room.toJson(true); }
      }
      if (s.length == 3 && s[2].equals("log") && method.equals("POST")) {
        JsonObject b = body(ex);
        matchLogs.put(s[1], b.has("log") ? b.get("log") : b);
        return null;
      }
      if (s.length == 5 && s[2].equals("questions")) {
        GameServer.Question qn = room.question(parseInt(s[3], -1));
        if (qn == null) throw new Reply(404, "no such question in this match");
        if (s[4].equals("ai_tip") && method.equals("GET")) return List.of(m("text", qn.tip()));
        if (s[4].equals("report") && method.equals("POST")) {
          JsonObject b = body(ex);
          if (!b.has("report_id")) throw new Reply(400, "report_id is missing");
          synchronized (StandInServer.class) { reports.add(new Object[] {"question", u.caldenixId, room.uid, qn.id, b.get("report_id").getAsInt()}); }
          return null;
        }
      }
    }
    throw new Reply(404, "no such endpoint: " + method + " " + p);
  }

  /** The feature-flag service: the flags set, and per identity the traits it was sent. */
  static Object flagsRoute(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
    // No environment key header is read, so any caller gets every flag set with setFlag; the
    // hosted flags API this copies answers only requests that carry a valid X-Environment-Key
    // header.
    List<Object> all = new ArrayList<>(flags.values());
    if (method.equals("GET") && path.equals("flags/flags")) return all;
    String id;
    if (method.equals("GET") && path.equals("flags/identities")) {
      id = q.get("identifier");
    } else if (method.equals("POST") && path.equals("flags/identities")) {
      JsonObject b = body(ex);
      id = str(b, "identifier");
      if (id == null) throw new Reply(400, "identifier is missing");
      Map<String, String> kept = identityTraits.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
      if (b.has("traits")) {
        for (JsonElement e : b.getAsJsonArray("traits")) {
          JsonObject t = e.getAsJsonObject();
          String value = str(t, "trait_value");
          if (value == null) kept.remove(str(t, "trait_key")); else kept.put(str(t, "trait_key"), value);
        }
      }
    } else {
      throw new Reply(404, "no such endpoint: " + method + " " + path);
    }
    if (id == null || id.isEmpty()) throw new Reply(400, "identifier is missing");
    List<Object> traits = new ArrayList<>();
    identityTraits.getOrDefault(id, Map.of()).forEach((k, v) -> traits.add(m("trait_key", k, "trait_value", v)));
    return m("flags", all, "traits", traits);
  }

  /** Mobile/Gmail login: the owner of the number/address, else the calling guest, else a new user. */
  static User linkAccount(HttpExchange ex, java.util.function.Predicate<User> owns) {
    User owner = null;
    for (User x : users.values()) if (owns.test(x)) owner = x;
    User caller = authOrNull(ex);
    User u = owner != null ? owner : caller != null && caller.guest ? caller : newUser();
    issueTokens(u);
    return u;
  }

  static int parseInt(String s, int def) {
    try { return Integer.parseInt(s); } catch (RuntimeException e) { return def; }
  }

  /** overall | monthly | weekly (also 1 | 2 | 4): the window's start in ms. */
  static long period(String type) {
    String t = type == null ? "overall" : type.trim().toLowerCase(Locale.ROOT);
    long day = 24L * 3600 * 1000;
    switch (t) {
      case "monthly": case "2": return System.currentTimeMillis() - 30 * day;
      case "weekly": case "4": return System.currentTimeMillis() - 7 * day;
      default: return 0;
    }
  }

  // files and emoji media

  /** The first part of a multipart/form-data body. */
  static byte[] multipartFile(HttpExchange ex) throws IOException {
    String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    byte[] all = ex.getRequestBody().readAllBytes();
    if (!ct.contains("boundary=")) throw new Reply(400, "multipart/form-data expected");
    String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
    String text = new String(all, StandardCharsets.ISO_8859_1);
    int start = text.indexOf("\r\n\r\n", text.indexOf("--" + boundary));
    int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary, start);
    if (end <= start + 4) throw new Reply(400, "bad or empty multipart body");
    return Arrays.copyOfRange(all, start + 4, end);
  }

  static String sniffType(byte[] b) {
    if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
    if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
    if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
    if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return "image/webp";
    return "application/octet-stream";
  }

  static final Color[] EMOJI_COLORS = {Color.ORANGE, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.PINK, Color.YELLOW};

  static void makeEmojiMedia() throws IOException {
    for (int i = 1; i <= EMOJI_COLORS.length; i++) {
      String fmt = i <= 2 ? "gif" : "png";
      files.put("emoji_" + i + "." + fmt, new StoredFile(image(EMOJI_COLORS[i - 1], 48, fmt), "image/" + fmt));
      files.put("emoji_" + i + "_thumb.png", new StoredFile(image(EMOJI_COLORS[i - 1], 24, "png"), "image/png"));
      files.put("emoji_" + i + ".wav", new StoredFile(wav(440 + 110 * i), "audio/wav"));
    }
  }

  /** A small square of one colour with a dark dot, as PNG or GIF bytes. */
  static byte[] image(Color c, int size, String fmt) throws IOException {
    BufferedImage img = new BufferedImage(size, size, fmt.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setColor(c);
    g.fillRect(0, 0, size, size);
    g.setColor(Color.DARK_GRAY);
    g.fillOval(size / 3, size / 3, size / 3, size / 3);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, fmt, out);
    return out.toByteArray();
  }

  /** A 0.15 s 8-bit mono WAV beep. */
  static byte[] wav(int hz) {
    int rate = 8000, n = rate * 15 / 100;
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
        .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
    for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
    return b.array();
  }

  /** Card list of GET emoji: type 1 = GIF, type 2 = still image; each has image, thumbnail and voice. */
  static List<Object> emojiCards() {
    List<Object> cards = new ArrayList<>();
    for (int i = 1; i <= EMOJI_COLORS.length; i++) {
      String fmt = i <= 2 ? "gif" : "png";
      cards.add(m("id", i, "type", i <= 2 ? 1 : 2, "order", i,
          "image", emojiMedia("emoji_" + i + "." + fmt), "thumbnail", emojiMedia("emoji_" + i + "_thumb.png"),
          "voice", emojiMedia("emoji_" + i + ".wav")));
    }
    return cards;
  }

  static Map<String, Object> emojiMedia(String name) {
    StoredFile f = files.get(name);
    return m("id", name, "url", baseUrl() + "emoji/media/" + name, "file_name", name, "width", f.width, "height", f.height);
  }

  // small helpers

  /** An ordered map from key, value pairs. */
  static Map<String, Object> m(Object... kv) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
    return map;
  }

  static String restDate(long ms) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(ms));
  }
}
