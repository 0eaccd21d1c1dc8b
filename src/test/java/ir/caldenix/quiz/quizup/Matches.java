package ir.caldenix.quiz.quizup;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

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
 * Test support: finished matches on the stand-in server, played by a plain socket.io client with the
 * signed-in player's token against the server's robot (the match screens themselves are tested elsewhere).
 */
final class Matches {
    enum Outcome { WIN, DRAW, DEFEAT }

    private Matches() {
    }

    /** Fast match timings, two questions a match. */
    static void fast() {
        timings(0, 1500, 50, 0, 50, 100, 2);
    }

    /** The stand-in's own timings back. */
    static void defaults() {
        timings(2500, 10000, 2500, 1500, 1500, 4000, 5);
        GameServer.robotAccuracy = 0.7;
    }

    private static void timings(long prepare, long answer, long pause, long ready, long robotMin, long robotMax, int questions) {
        GameServer.prepareTime = prepare;
        GameServer.timeToAnswer = answer;
        GameServer.breakTime = pause;
        GameServer.goReadyDelay = ready;
        GameServer.robotAnswerMin = robotMin;
        GameServer.robotAnswerMax = robotMax;
        GameServer.questionsPerMatch = questions;
    }

    /**
     * Plays one match against the robot and waits for its end: WIN answers right against a robot that
     * is always wrong, DRAW answers wrong against it, DEFEAT answers wrong against a robot always right.
     */
    static void play(String accessToken, Outcome outcome) throws Exception {
        Map<Integer, String> answers = answers();
        GameServer.robotAccuracy = outcome == Outcome.DEFEAT ? 1 : 0;
        IO.Options options = new IO.Options();
        options.query = "access_token=" + accessToken;
        options.forceNew = true;
        // websocket only, as the app connects: an event sent while polling upgrades can be lost
        options.transports = new String[] {"websocket"};
        Socket socket = IO.socket("http://127.0.0.1:8081", options);
        CountDownLatch ended = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, a -> socket.emit("match_by_robot", new JSONObject()));
        socket.on("download_resources", a -> socket.emit("resources_downloaded", new JSONObject()));
        socket.on("question", a -> {
            try {
                JSONObject q = ((JSONObject) a[0]).getJSONObject("data");
                String right = answers.get(q.getInt("a"));
                JSONArray choices = q.getJSONArray("c");
                String pick = right;
                for (int i = 0; outcome != Outcome.WIN && i < choices.length(); i++) {
                    if (!choices.getString(i).equals(right)) {
                        pick = choices.getString(i);
                    }
                }
                socket.emit("answer", new JSONObject().put("a", pick));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        socket.on("match_end", a -> ended.countDown());
        socket.connect();
        try {
            assertTrue("match did not end", ended.await(20, TimeUnit.SECONDS));
        } finally {
            socket.disconnect();
            socket.close();
        }
    }

    /** The right answer of each question of the stand-in's questions.json. */
    private static Map<Integer, String> answers() throws Exception {
        Map<Integer, String> answers = new HashMap<>();
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/questions.json")), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
            answers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("answer").getAsString());
        }
        return answers;
    }
}
