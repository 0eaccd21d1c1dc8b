package ir.caldenix.quiz.stats;

import app.api.ApiClient;
import app.async.Result;
import app.auth.UserAccountManager;
import app.model.UserProfile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.server.GameServer;

/**
 * Test support: players and finished matches on the stand-in server. The app signs in as a guest
 * through its own code; other players are guests of other devices, and every match is played
 * against the server's robot over a plain socket.io client (one question, short timings).
 */
public final class Matches {
    public enum Outcome { WIN, DRAW, LOSS }

    private static final long[] TIMINGS = {GameServer.goReadyDelay, GameServer.prepareTime, GameServer.breakTime,
            GameServer.robotAnswerMin, GameServer.robotAnswerMax};
    private static final int QUESTIONS = GameServer.questionsPerMatch;
    private static final double ACCURACY = GameServer.robotAccuracy;

    private Matches() {
    }

    /** One-question matches with a robot that answers at once. */
    public static void fast() {
        GameServer.goReadyDelay = 10;
        GameServer.prepareTime = 0;
        GameServer.breakTime = 10;
        GameServer.robotAnswerMin = 10;
        GameServer.robotAnswerMax = 20;
        GameServer.questionsPerMatch = 1;
    }

    public static void restore() {
        GameServer.goReadyDelay = TIMINGS[0];
        GameServer.prepareTime = TIMINGS[1];
        GameServer.breakTime = TIMINGS[2];
        GameServer.robotAnswerMin = TIMINGS[3];
        GameServer.robotAnswerMax = TIMINGS[4];
        GameServer.questionsPerMatch = QUESTIONS;
        GameServer.robotAccuracy = ACCURACY;
    }

    /** The app signs in as a new guest (AuthApi.loginAsGuest, then the account manager keeps it). */
    public static UserProfile signIn() {
        UserAccountManager.Companion.setInstance(null);
        Result<UserProfile> result = ApiClient.AuthApi.loginAsGuest();
        if (!result.success) throw new AssertionError("guest login failed", result.error);
        UserAccountManager.holder.getInstance().setProfile(result.value);
        return UserAccountManager.holder.getInstance().getProfile();
    }

    /** Another device's guest: {caldenix_id, access_token, ...}. */
    public static JsonObject guest() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/users/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write("{\"android_id\":\"other\"}".getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** Plays one match against the robot with the given outcome for the player; returns the match uid. */
    public static String playRobot(String accessToken, Outcome outcome) throws Exception {
        GameServer.robotAccuracy = outcome == Outcome.LOSS ? 1 : 0;
        Map<Integer, String> answers = answers();
        IO.Options options = new IO.Options();
        options.transports = new String[] {"websocket"};
        options.forceNew = true;
        options.query = "access_token=" + accessToken;
        Socket socket = IO.socket("http://127.0.0.1:8081", options);
        CountDownLatch ended = new CountDownLatch(1);
        String[] uid = new String[1];
        socket.on(Socket.EVENT_CONNECT, a -> socket.emit("match_by_robot", new JSONObject()));
        socket.on("download_resources", a -> {
            uid[0] = ((JSONObject) a[0]).optJSONObject("data").optString("uid");
            socket.emit("resources_downloaded", new JSONObject());
        });
        socket.on("question", a -> {
            JSONObject q = ((JSONObject) a[0]).optJSONObject("data");
            String right = answers.get(q.optInt("a"));
            String pick = right;
            if (outcome != Outcome.WIN) {
                for (int i = 0; i < q.optJSONArray("c").length(); i++) {
                    if (!q.optJSONArray("c").optString(i).equals(right)) pick = q.optJSONArray("c").optString(i);
                }
            }
            try {
                socket.emit("answer", new JSONObject().put("a", pick));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        socket.on("match_end", a -> ended.countDown());
        socket.connect();
        try {
            if (!ended.await(20, TimeUnit.SECONDS)) throw new AssertionError("the match did not end");
        } finally {
            socket.disconnect();
            socket.close();
        }
        return uid[0];
    }

    /** Runs the main looper until the condition holds (background loads finish on their own threads). */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The right choice of each question of the stand-in server (stubs/server/questions.json). */
    static Map<Integer, String> answers() throws Exception {
        Map<Integer, String> map = new HashMap<>();
        JsonArray all = JsonParser.parseString(Files.readString(Paths.get("stubs/server/questions.json"))).getAsJsonArray();
        for (JsonElement e : all) map.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("answer").getAsString());
        return map;
    }
}
