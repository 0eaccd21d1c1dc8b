package app.socket;

import io.socket.client.Ack;
import app.firebase.FirebaseHelper;
import app.network.ServerResponse;
import app.util.LogUtils;
import ir.caldenix.quiz.Socket;

import java.lang.reflect.Type;

/**
 * listener that listens on toggle_emoji responses.
 *
 */
public final class ToggleEmojiListener implements Ack {

    public final Socket socket;

    public ToggleEmojiListener(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        StringBuilder builder = FirebaseHelper.newBuilder(socket, "on emit 'toggle_emoji'");
        LogUtils.appendAndLog(args[0], builder, "Socket");
        String response = args[0].toString();
        Type type = new ToggleEmojiTypeToken().getType();
        ServerResponse<Void> sr = socket.gson.fromJson(response, type);
        // A null parse or a reply whose isSuccessful() is true ends here. Only the others go to
        // handleErrorResponse.
        if (sr == null || sr.isSuccessful()) return;
        socket.handleErrorResponse("toggle_emoji", sr);
    }
}
