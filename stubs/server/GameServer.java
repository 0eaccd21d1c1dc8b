/*
 * Stand-in for the quiz app's socket.io game server (part of StandInServer, tests and local runs
 * only). netty-socketio on 127.0.0.1; every reply and event is {"code": int, "data": payload},
 * code 200 on success. Opponents are other connected players or a robot offered after a wait.
 * Questions come from questions.json beside this file; matches and scores are kept in memory.
 * Test hooks: kick(username), maintenance(), dropConnection(username), onlineCount(), and the
 * public static timing fields below (milliseconds).
 */
package stubs.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.handler.TransportState;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.channel.Channel;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import static stubs.server.StandInServer.m;

public final class GameServer {

  // timings in ms and other knobs; tests may change them before a match starts
  public static volatile long robotOfferDelay = 4000, waitingTimeout = 60000, goReadyDelay = 1500;
  public static volatile long prepareTime = 2500, timeToAnswer = 10000, breakTime = 2500;
  public static volatile long robotAnswerMin = 1500, robotAnswerMax = 4000;
  public static volatile long rematchTimeout = 10000, closeAfter = 30000, downloadTimeout = 30000, deadAfter = 30000;
  public static volatile int questionsPerMatch = 5;
  public static volatile double robotAccuracy = 0.7;
  /** The robot's side of a rematch: it asks for one after a match, or it rejects one asked of it (else it accepts). */
  public static volatile boolean robotAsksRematch, robotRejectsRematch;

  static final int OK = 200, BAD_REQUEST = 400, TOKEN_EXPIRED = 401, INVALID_REQUEST_STATE = 503,
      INVALID_ROOM = 601, INVALID_ROOM_STATE = 602, INVALID_USER_STATE = 603, IDLE = 605, IN_MATCH = 606,
      EXPIRED = 609, QUEUED = 611;

  static final ObjectMapper JACKSON = new ObjectMapper();
  static final Object LOCK = new Object();
  static final Random random = new Random();
  static SocketIOServer io;
  static ScheduledExecutorService timer;
  static List<Question> questions;
  static StandInServer.User robot;

  static final Map<Integer, SocketIOClient> clientOf = new HashMap<>();
  static final Map<UUID, Integer> userOf = new HashMap<>();
  static final Map<Integer, Long> queue = new LinkedHashMap<>();
  static final Map<Integer, Room> roomOf = new HashMap<>();
  static final Map<Integer, Boolean> emojiOff = new HashMap<>();
  static final Map<String, Room> finished = new LinkedHashMap<>();

  private GameServer() {}

  /** One question of questions.json: {id, text, choices[4], answer, category "1"|"2"}. */
  static final class Question {
    int id;
    String text, answer, category;
    String[] choices;

    String tip() {
      return "Tip: the question asks \"" + text + "\". Of " + String.join(", ", choices) + ", the answer is \"" + answer
          + "\": rule out the choices that do not fit the question, and \"" + answer + "\" is the one left.";
    }
  }

  // life cycle and hooks

  static void start(int port) throws IOException {
    if (questions == null) questions = loadQuestions();
    Configuration c = new Configuration();
    c.setHostname(StandInServer.HOST);
    c.setPort(port);
    c.setRandomSession(true);
    c.getSocketConfig().setReuseAddress(true);
    io = new SocketIOServer(c);
    timer = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "stand-in game timer");
      t.setDaemon(true);
      return t;
    });
    io.addConnectListener(GameServer::onConnect);
    io.addDisconnectListener(GameServer::onDisconnect);
    on("state", GameServer::onState);
    on("request", GameServer::onRequest);
    on("cancel_request", GameServer::onCancel);
    on("cancel", GameServer::onCancel);
    on("match_by_robot", GameServer::onMatchByRobot);
    on("resources_downloaded", GameServer::onDownloaded);
    on("answer", GameServer::onAnswer);
    on("send_emoji", GameServer::onSendEmoji);
    on("toggle_emoji", GameServer::onToggleEmoji);
    on("rematch", GameServer::onRematch);
    on("reject_rematch", GameServer::onRejectRematch);
    io.start();
  }

  static void stop() {
    if (io != null) {
      io.stop();
      io = null;
    }
    if (timer != null) {
      timer.shutdownNow();
      timer = null;
    }
    synchronized (LOCK) {
      for (Map<?, ?> x : List.of(clientOf, userOf, queue)) x.clear();
    }
  }

  static void reset() {
    synchronized (LOCK) {
      for (Map<?, ?> x : List.of(clientOf, userOf, queue, roomOf, emojiOff, finished)) x.clear();
      robot = null;
      robotAsksRematch = robotRejectsRematch = false;
    }
  }

  static List<Integer> online(String username) {
    List<Integer> ids = new ArrayList<>();
    for (Integer id : clientOf.keySet()) if (StandInServer.users.get(id).username.equalsIgnoreCase(username)) ids.add(id);
    return ids;
  }

  /** Test hook: sends kick_out to the user and drops them from the queue and their match. */
  public static void kick(String username) {
    synchronized (LOCK) {
      for (int id : online(username)) {
        queue.remove(id);
        leaveRoom(id);
        emit(id, "kick_out", m());
      }
    }
  }

  /** Test hook: sends maintenance_mode to every connected client. */
  public static void maintenance() {
    synchronized (LOCK) {
      for (Integer id : new ArrayList<>(clientOf.keySet())) emit(id, "maintenance_mode", m());
    }
  }

  /**
   * Test hook: cuts the user's transport as a lost network would (no disconnect packet, so the
   * client reconnects by itself); the match goes on meanwhile.
   */
  public static void dropConnection(String username) {
    List<SocketIOClient> drop = new ArrayList<>();
    synchronized (LOCK) {
      for (int id : online(username)) drop.add(clientOf.get(id));
    }
    for (SocketIOClient c : drop) {
      try {
        java.lang.reflect.Field f = ClientHead.class.getDeclaredField("channels");
        f.setAccessible(true);
        for (Object state : ((Map<?, ?>) f.get(((NamespaceClient) c).getBaseClient())).values()) {
          Channel ch = ((TransportState) state).getChannel();
          if (ch != null) ch.close();
        }
      } catch (ReflectiveOperationException | ClassCastException e) {
        c.disconnect();
      }
    }
  }

  public static int onlineCount() {
    synchronized (LOCK) {
      return clientOf.size();
    }
  }

  // plumbing

  interface Handler {
    void handle(int userId, JsonObject payload, AckRequest ack);
  }

  /** Registers an event; payloads arrive as a JSON string or object, or not at all. */
  static void on(String event, Handler h) {
    io.addEventListener(event, Object.class, (client, data, ack) -> {
      JsonObject payload = new JsonObject();
      try {
        JsonElement e = JsonParser.parseString(data instanceof String ? (String) data : JACKSON.writeValueAsString(data));
        if (e.isJsonObject()) payload = e.getAsJsonObject();
      } catch (RuntimeException | IOException e) {
        reply(ack, BAD_REQUEST, null);
        return;
      }
      synchronized (LOCK) {
        Integer userId = userOf.get(client.getSessionId());
        if (userId == null) { reply(ack, TOKEN_EXPIRED, null); return; }
        h.handle(userId, payload, ack);
      }
    });
  }

  static JsonNode envelope(int code, Object data) {
    try {
      return JACKSON.readTree(StandInServer.GSON.toJson(m("code", code, "data", data)));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  static void reply(AckRequest ack, int code, Object data) {
    if (ack.isAckRequested()) ack.sendAckData(envelope(code, data));
  }

  static void emit(int userId, String event, Object data) {
    SocketIOClient c = clientOf.get(userId);
    if (c != null) c.sendEvent(event, envelope(OK, data));
  }

  static void later(long delayMs, Runnable r) {
    ScheduledExecutorService t = timer;
    if (t == null) return;
    t.schedule(() -> {
      synchronized (LOCK) {
        try {
          r.run();
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }
    }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
  }

  static String socketDate(long ms) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(ms));
  }

  static List<Question> loadQuestions() throws IOException {
    String text = null;
    String prop = System.getProperty("standin.questions");
    if (prop != null) text = Files.readString(Paths.get(prop));
    if (text == null) {
      try (InputStream in = GameServer.class.getResourceAsStream("questions.json")) {
        if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    }
    for (Path dir = Paths.get("").toAbsolutePath(); text == null && dir != null; dir = dir.getParent()) {
      Path p = dir.resolve("stubs/server/questions.json");
      if (Files.isRegularFile(p)) text = Files.readString(p);
    }
    if (text == null) throw new IOException("stubs/server/questions.json not found (set -Dstandin.questions=<file>)");
    List<Question> list = new ArrayList<>();
    for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) list.add(StandInServer.GSON.fromJson(e, Question.class));
    return list;
  }

  // connection and matchmaking

  static void onConnect(SocketIOClient client) {
    StandInServer.User u = StandInServer.byAccessToken(client.getHandshakeData().getSingleUrlParam("access_token"));
    synchronized (LOCK) {
      if (u == null) return; // every event of this client gets 401
      SocketIOClient old = clientOf.put(u.id, client);
      if (old != null) userOf.remove(old.getSessionId());
      userOf.put(client.getSessionId(), u.id);
      Room r = roomOf.get(u.id);
      if (r != null) r.goneSince[r.indexOf(u.id)] = 0;
      // The newcomer is left out: this listener runs before the socket.io CONNECT ack, and the
      // client library mishandles events that come before it. It reads the count from the Round.
      onlineChanged(u.id);
    }
  }

  static void onDisconnect(SocketIOClient client) {
    synchronized (LOCK) {
      Integer id = userOf.remove(client.getSessionId());
      SocketIOClient current = id == null ? null : clientOf.get(id);
      if (current == null || !current.getSessionId().equals(client.getSessionId())) return;
      clientOf.remove(id);
      queue.remove(id);
      Room r = roomOf.get(id);
      if (r != null) {
        if (r.ended) leaveRoom(id);
        else r.goneSince[r.indexOf(id)] = System.currentTimeMillis();
      }
      onlineChanged(null);
    }
  }

  static void onlineChanged(Integer except) {
    for (Integer id : clientOf.keySet()) if (!id.equals(except)) emit(id, "number_of_online_users_changed", m("a", clientOf.size()));
  }

  static void onState(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r != null && !r.ended) reply(ack, IN_MATCH, r.toJson(false));
    else if (queue.containsKey(userId)) reply(ack, QUEUED, null);
    else reply(ack, IDLE, null);
  }

  static void onRequest(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r != null && !r.ended) { reply(ack, INVALID_USER_STATE, null); return; }
    leaveRoom(userId);
    reply(ack, OK, waitingRound(userId));
    enqueue(userId);
  }

  /** Pairs the user with someone waiting, else offers the robot after a while. */
  static void enqueue(int userId) {
    long since = System.currentTimeMillis();
    queue.put(userId, since);
    for (Integer other : queue.keySet()) {
      if (other != userId) {
        queue.remove(other);
        queue.remove(userId);
        new Room(other, userId).begin();
        return;
      }
    }
    later(robotOfferDelay, () -> {
      if (Long.valueOf(since).equals(queue.get(userId))) emit(userId, "match_by_robot", m());
    });
    later(waitingTimeout, () -> {
      if (Long.valueOf(since).equals(queue.get(userId))) {
        queue.remove(userId);
        emit(userId, "waiting_timed_out", m());
      }
    });
  }

  /** Round {a: [ResourceInfo {a username, b gender 0|1|2, c user id, d avatar url}], b: online count}. */
  static Map<String, Object> waitingRound(int userId) {
    List<Object> list = new ArrayList<>();
    List<Integer> ids = new ArrayList<>(clientOf.keySet());
    ids.remove(Integer.valueOf(userId));
    ids.add(0, userId);
    for (Integer id : ids.subList(0, Math.min(7, ids.size()))) {
      StandInServer.User u = StandInServer.users.get(id);
      Map<String, Object> avatar = StandInServer.media(u.avatarId);
      list.add(m("a", u.username, "b", "Female".equalsIgnoreCase(u.gender) ? 2 : "Male".equalsIgnoreCase(u.gender) ? 1 : 0,
          "c", u.id, "d", avatar == null ? null : avatar.get("url")));
    }
    return m("a", list, "b", clientOf.size());
  }

  static void onCancel(int userId, JsonObject p, AckRequest ack) {
    queue.remove(userId);
    Room r = roomOf.get(userId);
    if (r != null && !r.ended && !"1".equals(r.state)) { reply(ack, INVALID_USER_STATE, null); return; }
    if (r != null && !r.ended) r.backToWaiting(userId);
    reply(ack, OK, null);
  }

  static void onMatchByRobot(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r != null && !r.ended) { reply(ack, INVALID_USER_STATE, null); return; }
    leaveRoom(userId);
    queue.remove(userId);
    reply(ack, OK, null);
    new Room(userId, robot().id).begin();
  }

  static StandInServer.User robot() {
    if (robot == null || !StandInServer.users.containsKey(robot.id)) {
      robot = StandInServer.newUser();
      StandInServer.byToken.remove(robot.accessToken);
      robot.robot = true;
      robot.guest = false;
      robot.username = "robot";
      robot.nickname = "Quiz Robot";
      robot.gender = "Male";
      robot.birthYear = 2000;
    }
    return robot;
  }

  static void leaveRoom(int userId) {
    Room r = roomOf.remove(userId);
    if (r == null) return;
    for (int id : r.ids) if (id != userId && roomOf.get(id) == r) emit(id, r.ended ? "match_closed" : "match_dead", m());
    for (int id : r.ids) if (roomOf.get(id) == r) roomOf.remove(id);
    r.closed = true;
  }

  // in a match

  static void onDownloaded(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r == null || !"1".equals(r.state)) { reply(ack, INVALID_ROOM_STATE, null); return; }
    r.downloaded[r.indexOf(userId)] = true;
    reply(ack, OK, null);
    r.goReadyIfAll();
  }

  static void onAnswer(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r == null) { reply(ack, INVALID_ROOM, null); return; }
    String choice = p.has("a") && !p.get("a").isJsonNull() ? p.get("a").getAsString() : null;
    int code = r.answer(r.indexOf(userId), choice);
    reply(ack, code, code == OK ? m("a", r.qs.get(r.current).answer) : null);
    if (code == OK) r.resultIfAll();
  }

  static void onSendEmoji(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r == null) { reply(ack, INVALID_ROOM, null); return; }
    if (!p.has("a")) { reply(ack, BAD_REQUEST, null); return; }
    int card = p.get("a").getAsInt();
    reply(ack, OK, null);
    int idx = r.indexOf(userId);
    // ReactionEvent {a: sender's user index, b: card id, c: sender's user id}
    Map<String, Object> event = m("a", idx, "b", card, "c", String.valueOf(userId));
    for (int id : r.ids) if (!emojiOff.getOrDefault(id, false)) emit(id, "emoji", event);
  }

  static void onToggleEmoji(int userId, JsonObject p, AckRequest ack) {
    boolean on = !p.has("a") || p.get("a").getAsBoolean();
    emojiOff.put(userId, !on);
    reply(ack, OK, null);
  }

  static void onRematch(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r == null || !r.ended || r.closed) { reply(ack, INVALID_ROOM, null); return; }
    int idx = r.indexOf(userId);
    reply(ack, OK, null);
    askRematch(r, idx);
  }

  static void askRematch(Room r, int idx) {
    if (r.rematchBy < 0) {
      r.rematchBy = idx;
      long expires = System.currentTimeMillis() + rematchTimeout;
      for (int id : r.ids) emit(id, "rematch_request", m("a", idx, "b", socketDate(expires)));
      int serial = ++r.rematchSerial;
      later(rematchTimeout, () -> {
        if (r.rematchSerial == serial && r.rematchBy >= 0 && !r.closed) {
          r.rematchBy = -1;
          for (int id : r.ids) emit(id, "rematch_timed_out", m());
        }
      });
      int other = r.ids[1 - idx];
      if (StandInServer.users.get(other).robot) {
        later(robotAnswerMin, () -> {
          if (r.rematchSerial == serial && r.rematchBy == idx && !r.closed) {
            if (robotRejectsRematch) rejectRematch(r); else r.rematch();
          }
        });
      }
    } else if (r.rematchBy != idx) {
      r.rematch();
    }
  }

  static void onRejectRematch(int userId, JsonObject p, AckRequest ack) {
    Room r = roomOf.get(userId);
    if (r == null || !r.ended || r.rematchBy < 0) { reply(ack, INVALID_ROOM_STATE, null); return; }
    reply(ack, OK, null);
    rejectRematch(r);
  }

  static void rejectRematch(Room r) {
    r.rematchBy = -1;
    r.rematchSerial++;
    for (int id : r.ids) emit(id, "rematch_rejected", m());
  }

  /** One match between two users (the second may be the robot). */
  static final class Room {
    final String uid = UUID.randomUUID().toString();
    final int[] ids;
    final List<Question> qs = new ArrayList<>();
    final List<String[]> order = new ArrayList<>();
    final long prepare = prepareTime, tta = timeToAnswer;
    final long start = System.currentTimeMillis();
    String state = "1";
    int current;
    long deadline;
    String[][] choice;
    int[][] score;
    long[][] time;
    boolean[][] correct;
    final boolean[] downloaded = new boolean[2];
    final long[] goneSince = new long[2];
    final int[] pointsBefore = new int[2], gained = new int[2], coinsGained = new int[2];
    boolean ended, closed, dead;
    long endedAt;
    int rematchBy = -1, rematchSerial;

    Room(int a, int b) {
      ids = new int[] {a, b};
      List<Question> pool = new ArrayList<>(questions);
      Collections.shuffle(pool, random);
      for (Question q : pool.subList(0, Math.min(questionsPerMatch, pool.size()))) {
        qs.add(q);
        List<String> c = new ArrayList<>(List.of(q.choices));
        Collections.shuffle(c, random);
        order.add(c.toArray(new String[0]));
      }
      int n = qs.size();
      choice = new String[n][2];
      score = new int[n][2];
      time = new long[n][2];
      correct = new boolean[n][2];
      for (int i = 0; i < 2; i++) {
        StandInServer.User u = StandInServer.users.get(ids[i]);
        pointsBefore[i] = u.points;
        downloaded[i] = u.robot;
      }
    }

    int indexOf(int userId) {
      return ids[0] == userId ? 0 : ids[1] == userId ? 1 : -1;
    }

    Question question(int id) {
      for (Question q : qs) if (q.id == id) return q;
      return null;
    }

    boolean alive() {
      return !closed && !dead && roomOf.get(ids[0]) == this;
    }

    void begin() {
      for (int id : ids) {
        queue.remove(id);
        roomOf.put(id, this);
      }
      Map<String, Object> json = toJson(false);
      for (int id : ids) emit(id, "download_resources", json);
      later(downloadTimeout, () -> {
        if (alive() && "1".equals(state)) backToWaiting(downloaded[0] ? ids[1] : ids[0]);
      });
    }

    /** The user left or never downloaded: the other goes back to the queue. */
    void backToWaiting(int leaver) {
      closed = true;
      for (int id : ids) roomOf.remove(id);
      for (int id : ids) {
        if (id != leaver && !StandInServer.users.get(id).robot && clientOf.containsKey(id)) {
          emit(id, "back_to_waiting", m());
          enqueue(id);
        }
      }
    }

    void goReadyIfAll() {
      if (!downloaded[0] || !downloaded[1] || !"1".equals(state)) return;
      state = "2";
      for (int id : ids) emit(id, "go_ready", m());
      later(goReadyDelay, () -> ask(0));
    }

    void ask(int q) {
      if (!alive()) return;
      if (deadCheck()) return;
      current = q;
      state = "3";
      long now = System.currentTimeMillis();
      deadline = now + prepare + tta;
      Question qn = qs.get(q);
      Map<String, Object> event = m("a", qn.id, "b", qn.text, "c", order.get(q), "d", socketDate(deadline));
      for (int id : ids) emit(id, "question", event);
      for (int i = 0; i < 2; i++) {
        if (StandInServer.users.get(ids[i]).robot) {
          int who = i;
          long delay = prepare + robotAnswerMin + (long) (random.nextDouble() * Math.max(0, robotAnswerMax - robotAnswerMin));
          later(delay, () -> {
            if (!alive() || current != q || !"3".equals(state)) return;
            String pick = random.nextDouble() < robotAccuracy ? qn.answer : wrongChoice(qn);
            if (answer(who, pick) == OK) resultIfAll();
          });
        }
      }
      long dl = deadline;
      later(dl - now + 300, () -> {
        if (alive() && current == q && "3".equals(state)) result();
      });
    }

    String wrongChoice(Question qn) {
      for (String c : order.get(current)) if (!c.equals(qn.answer)) return c;
      return qn.answer;
    }

    /** Scores a choice: a right one gets 10 plus up to 10 for the time left. */
    int answer(int idx, String pick) {
      if (idx < 0 || pick == null) return BAD_REQUEST;
      long now = System.currentTimeMillis();
      if (!"3".equals(state) || time[current][idx] > 0 || now > deadline + 300) return EXPIRED; // late: only reported
      Question qn = qs.get(current);
      long open = deadline - tta;
      long used = Math.max(1, Math.min(tta, now - open));
      boolean right = pick.equals(qn.answer);
      int points = right ? 10 + (int) Math.round(10.0 * (tta - used) / tta) : 0;
      choice[current][idx] = pick;
      time[current][idx] = used;
      score[current][idx] = points;
      correct[current][idx] = right;
      Map<String, Object> event = m("a", idx, "b", points, "c", right, "d", used);
      for (int id : ids) emit(id, "one_user_responded", event);
      return OK;
    }

    void resultIfAll() {
      if (time[current][0] > 0 && time[current][1] > 0) result();
    }

    void result() {
      state = "4";
      Question qn = qs.get(current);
      Map<String, Object> event = m("a", choice[current], "b", qn.answer);
      for (int id : ids) emit(id, "result", event);
      int next = current + 1;
      later(breakTime, () -> {
        if (!alive()) return;
        if (next < qs.size()) ask(next);
        else end();
      });
    }

    /** A human who stays away past deadAfter kills the match for the other one. */
    boolean deadCheck() {
      long now = System.currentTimeMillis();
      for (int i = 0; i < 2; i++) {
        if (goneSince[i] > 0 && now - goneSince[i] > deadAfter) {
          dead = true;
          state = "6";
          for (int id : ids) {
            emit(id, "match_dead", m());
            roomOf.remove(id);
          }
          return true;
        }
      }
      return false;
    }

    int total(int idx) {
      int t = 0;
      for (int[] s : score) t += s[idx];
      return t;
    }

    void end() {
      state = "5";
      ended = true;
      endedAt = System.currentTimeMillis();
      int a = total(0), b = total(1);
      int[] newPoints = new int[2], coins = new int[2];
      for (int i = 0; i < 2; i++) {
        int mine = i == 0 ? a : b, theirs = i == 0 ? b : a;
        gained[i] = mine > theirs ? 30 : mine == theirs ? 10 : 0;
        coinsGained[i] = mine > theirs ? 20 : mine == theirs ? 10 : 5;
        StandInServer.User u = StandInServer.users.get(ids[i]);
        u.points += gained[i];
        u.coins += coinsGained[i];
        u.xp += mine;
        newPoints[i] = u.points;
        coins[i] = u.coins;
      }
      finished.put(uid, this);
      // ScoreTable {b: new point total per user, c: coin total per user}
      for (int id : ids) emit(id, "match_end", m("b", newPoints, "c", coins));
      for (int i = 0; i < 2; i++) {
        int robotIdx = i;
        if (robotAsksRematch && StandInServer.users.get(ids[i]).robot) {
          later(robotAnswerMin, () -> { if (!closed && rematchBy < 0) askRematch(this, robotIdx); });
        }
      }
      later(closeAfter, () -> {
        if (!closed && roomOf.get(ids[0]) == this && rematchBy < 0) {
          closed = true;
          for (int id : ids) {
            if (roomOf.get(id) == this) {
              roomOf.remove(id);
              emit(id, "match_closed", m());
            }
          }
        }
      });
    }

    void rematch() {
      closed = true;
      rematchSerial++;
      for (int id : ids) roomOf.remove(id);
      new Room(ids[0], ids[1]).begin();
    }

    /** quiz.model.Match; full = history/review (every answer and correct choice). */
    Map<String, Object> toJson(boolean full) {
      List<Object> users = new ArrayList<>();
      for (int i = 0; i < 2; i++) users.add(player(i));
      List<Object> questionsJson = new ArrayList<>(), answers = new ArrayList<>();
      boolean downloading = "1".equals(state);
      for (int q = 0; q < qs.size(); q++) {
        Question qn = qs.get(q);
        boolean asked = full || (!downloading && q <= current);
        boolean revealed = full || q < current || (q == current && "4".equals(state)) || ended;
        Map<String, Object> j = m("id", qn.id, "category_id", qn.category, "time_to_answer", tta, "image", null);
        if (asked) {
          j.put("text", qn.text);
          j.put("choices", order.get(q));
          j.put("d", q == current && !full ? socketDate(deadline) : null);
        }
        if (revealed) j.put("correct_choice", qn.answer);
        questionsJson.add(j);
        answers.add(asked ? m("choice", choice[q], "score", score[q], "time", time[q], "is_correct", correct[q]) : null);
      }
      return m("uid", uid, "users", users, "questions", questionsJson, "answers", answers,
          "prepare_time", prepare, "max_score", 20 * qs.size(), "match_state", state,
          "answer_end_time", downloading ? null : socketDate(deadline), "current_question", current,
          "duration", (prepare + tta + breakTime) * qs.size(), "start", socketDate(start));
    }

    /** quiz.model.Player: participant fields plus the score and point fields. */
    Map<String, Object> player(int i) {
      StandInServer.User u = StandInServer.users.get(ids[i]);
      int before = pointsBefore[i], after = ended ? before + gained[i] : before;
      Map<String, Object> p = m("id", String.valueOf(u.id), "caldenix_id", u.caldenixId, "username", u.username,
          "nick_name", u.nickname, "name", StandInServer.displayName(u), "avatar", StandInServer.media(u.avatarId),
          "avatar_frame", null, "gender", u.gender, "is_robot", u.robot, "points_hidden", false);
      p.putAll(m("xp", u.xp, "old_xp", u.xp, "point", before, "old_point", before, "new_point", after,
          "old_new_point", before, "score", total(i), "coin", u.coins));
      return p;
    }
  }

  // REST side: history, ranking, statistics

  static Room findMatch(String uid) {
    synchronized (LOCK) {
      Room r = finished.get(uid);
      if (r != null) return r;
      for (Room x : roomOf.values()) if (x.uid.equals(uid)) return x;
      return null;
    }
  }

  static List<Room> finishedOf(int userId, long since) {
    List<Room> out = new ArrayList<>();
    for (Room r : finished.values()) if (r.indexOf(userId) >= 0 && r.endedAt >= since) out.add(r);
    Collections.reverse(out);
    return out;
  }

  static List<Object> matchesOf(StandInServer.User u, int page, int limit) {
    synchronized (LOCK) {
      List<Room> all = finishedOf(u.id, 0);
      List<Object> out = new ArrayList<>();
      for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) out.add(all.get(i).toJson(true));
      return out;
    }
  }

  /** {items: [{user, score, rank}], my_rank: item or null}; score = points won in the period. */
  static Map<String, Object> leaderboard(StandInServer.User me, long since) {
    synchronized (LOCK) {
      Map<Integer, Integer> sum = new LinkedHashMap<>();
      for (Room r : finished.values()) {
        if (r.endedAt < since) continue;
        for (int i = 0; i < 2; i++) if (!StandInServer.users.get(r.ids[i]).robot) sum.merge(r.ids[i], r.gained[i], Integer::sum);
      }
      List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(sum.entrySet());
      rows.sort((x, y) -> y.getValue() - x.getValue());
      List<Object> items = new ArrayList<>();
      Object mine = null;
      for (int i = 0; i < rows.size(); i++) {
        StandInServer.User u = StandInServer.users.get(rows.get(i).getKey());
        Map<String, Object> item = m("user", StandInServer.publicUser(u), "score", rows.get(i).getValue(), "rank", i + 1);
        items.add(item);
        if (u.id == me.id) mine = item;
      }
      return m("items", items, "my_rank", mine);
    }
  }

  /** ProgressState of users/statistics for one user over the period's finished matches. */
  static Map<String, Object> statistics(StandInServer.User u, long since) {
    synchronized (LOCK) {
      int played = 0, wins = 0, losses = 0, draws = 0, scoreSum = 0, total = 0, right = 0, wrong = 0, none = 0, points = 0;
      Map<String, int[]> sections = new LinkedHashMap<>();
      sections.put("1", new int[2]);
      sections.put("2", new int[2]);
      for (Room r : finishedOf(u.id, since)) {
        int i = r.indexOf(u.id);
        int mine = r.total(i), theirs = r.total(1 - i);
        played++;
        scoreSum += mine;
        points += r.gained[i];
        if (mine > theirs) wins++;
        else if (mine < theirs) losses++;
        else draws++;
        for (int q = 0; q < r.qs.size(); q++) {
          total++;
          int[] sec = sections.computeIfAbsent(r.qs.get(q).category, k -> new int[2]);
          sec[0]++;
          if (r.time[q][i] == 0) none++;
          else if (r.correct[q][i]) {
            right++;
            sec[1]++;
          } else wrong++;
        }
      }
      List<Object> sectionList = new ArrayList<>();
      for (Map.Entry<String, int[]> e : sections.entrySet())
        sectionList.add(m("type", e.getKey(), "question_count", e.getValue()[0], "correct_count", e.getValue()[1]));
      Map<String, Object> summary = m("total_count", total, "round_count", none, "right_count", right, "wrong_count", wrong,
          "round_percent", pct(none, total), "right_percent", pct(right, total), "wrong_percent", pct(wrong, total),
          "sections", sectionList);
      Map<String, Object> progress = m("wins", wins, "losses", losses, "draws", draws, "total", played,
          "win_percent", pct(wins, played), "loss_percent", pct(losses, played), "draw_percent", pct(draws, played));
      Map<?, ?> rank = (Map<?, ?>) leaderboard(u, since).get("my_rank");
      return m("user", StandInServer.publicUser(u), "stats", m("average", played == 0 ? 0.0 : (double) scoreSum / played,
          "rank", rank == null ? 0 : rank.get("rank"), "score", points),
          "report", m("summary", summary), "player_stats", m("progress_data", progress));
    }
  }

  static int pct(int part, int whole) {
    return whole == 0 ? 0 : Math.round(100f * part / whole);
  }
}
