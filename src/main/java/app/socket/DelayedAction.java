/*
 * Runnable for the Socket's handler: actionType 0 sends a state request, and any other value fails
 * the socket with no message.
 */
package app.socket;

import ir.caldenix.quiz.Socket;

public final class DelayedAction implements Runnable {

    public final int actionType;
    public final Socket socket;

    public DelayedAction(Socket socket, int actionType) {
        this.actionType = actionType;
        this.socket = socket;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0:
                socket.sendStateRequest();
                break;
            default:
                socket.failWith(null);
                break;
        }
    }

}
