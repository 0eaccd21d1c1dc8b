/*
 * Emitter listener with two reactions chosen by eventType. Type 0 stores CONNECTING as the socket
 * state and reports it. Any other value fails the socket with the localized connection error
 * string.
 */
package app.socket;

import io.socket.emitter.Emitter;
import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;

/**
 * listener that marks the socket as connecting or fails it with a connection error message.
 *
 */
public final class ReconnectListener implements Emitter.Listener {

    public final Socket socket;
    public final int eventType;

    public ReconnectListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0:
                socket.notifyStateChanged(socket.state = Socket.SocketState.CONNECTING);
                break;
            default:
                socket.failWith(AppContext.StringLookup.getString2(R.string.socket_connetion_errornote));
                break;
        }
    }
}
