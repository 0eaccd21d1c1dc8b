package observer;

import ir.caldenix.quiz.Socket;

/**
 * A socket listener that a screen's view model registers through Socket.addListener.
 */
public interface ListenerObserver extends Socket.SocketListener {
}
