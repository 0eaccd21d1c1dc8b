package viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ir.caldenix.quiz.Socket;
import observer.ListenerObserver;
import quiz.model.Match;
import quiz.model.Question;
import quiz.model.ReactionEvent;
import quiz.model.Rematch;
import quiz.model.Round;

/**
 * The match screens' view model: it holds the game socket and one LiveData per payload the socket
 * reports. Socket callbacks run on the socket thread, so each value is set on the main thread.
 */
public final class QuizViewModel extends ViewModel implements ListenerObserver {

    public final Socket socket = new Socket();

    public final MutableLiveData<Socket.SocketState> connectionState = new MutableLiveData<>();
    public final MutableLiveData<Match> match = new MutableLiveData<>();
    public final MutableLiveData<Question> question = new MutableLiveData<>();
    public final MutableLiveData<ReactionEvent> reaction = new MutableLiveData<>();
    public final MutableLiveData<Round> round = new MutableLiveData<>();
    public final MutableLiveData<Rematch> rematch = new MutableLiveData<>();
    public final MutableLiveData<String> error = new MutableLiveData<>();

    public boolean leaveConfirmed;

    public QuizViewModel() {
        socket.addListener(this);
    }

    /** Connects, or asks the server for the state when already connected. */
    public void start() {
        socket.connect();
    }

    /** Drops the connection and the values of the last match. */
    public void reset() {
        socket.disconnect();
        set(match, null);
        set(question, null);
        set(reaction, null);
        set(round, null);
        set(rematch, null);
    }

    /**
     * Leaving the result screen: the finished match's connection is dropped, so the next start
     * connects afresh (a state reply 605 with an old room would fail the new search).
     */
    public void reload() {
        reset();
    }

    public void setLeaveConfirmed(boolean leaveConfirmed) {
        this.leaveConfirmed = leaveConfirmed;
    }

    @Override
    protected void onCleared() {
        socket.unregisterObserver(this);
        socket.disconnect();
    }

    private <T> void set(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            socket.mainHandler.post(() -> liveData.setValue(value));
        }
    }

    @Override
    public void onEmote(ReactionEvent emote) {
        set(reaction, emote);
    }

    @Override
    public void onStateChanged(Socket.SocketState state) {
        set(connectionState, state);
    }

    @Override
    public void onQuestion(Question q) {
        set(question, q);
    }

    @Override
    public void onMatchChanged(Match matchroom) {
        set(match, matchroom);
    }

    @Override
    public void onRoundChanged(Round r) {
        set(round, r);
    }

    @Override
    public void onError(String message) {
        set(error, message);
    }

    @Override
    public void onRematch(Rematch result) {
        set(rematch, result);
    }
}
