/*
 * Keeps one Socket.IO connection to the quiz game server and relays its events to registered
 * SocketListener observers. connect builds the client with the stored access token, binds one
 * prebuilt listener object per server event and opens the link. disconnect and failWith tear the
 * link down, close the match log and cancel any resource download. handleErrorResponse maps reply
 * codes to failing, refreshing the token and reconnecting, or re-requesting state.
 * downloadResources fetches match images in the background and then emits resources_downloaded.
 * The fields client, state and room are shared by all these paths.
 */
package ir.caldenix.quiz;

import app.socket.ConnectionEventListener;
import app.socket.DelayedAction;
import app.socket.DisconnectEventListener;
import app.socket.MatchEventListener;
import app.socket.ReconnectListener;
import app.socket.RematchEventListener;
import app.socket.StateEventListener;

import app.auth.UserAccountManager;

import app.util.ToastUtils;

import paths.PathUtils;

import app.network.ServerResponse;

import quiz.model.Match;
import quiz.model.Question;
import quiz.model.Rematch;
import quiz.model.ReactionEvent;
import quiz.model.Round;

import observer.ListenerObserver;

import app.api.ApiClient;
import app.api.BatchDownloader;

import app.async.Result;

import app.report.FileLogger;
import app.report.Report;

import app.security.NetworkChecker;

import app.tagmanager.BackgroundThreadFactory;

import app.error.ErrorKind;

import android.accounts.Account;
import android.database.Observable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import io.sentry.Sentry;
import io.socket.client.IO;

import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.app.CacheDirs;
import ir.caldenix.quiz.app.NtpClock;
import ir.caldenix.quiz.app.ProjApp;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Socket extends Observable<Socket.SocketListener> {



  /**
   * Null until connect succeeds, and null again after disconnect. sendStateRequest and the
   * no-download branch of downloadResources use it directly, so connect must come first.
   */
  public io.socket.client.Socket client;

  public enum SocketState {
    IDLE, CONNECTING, CONNECTED, CLOSED
  }


  /**
   * connect builds a new client only while this is IDLE or CLOSED. disconnect and the
   * token-refresh path set it back to CLOSED.
   */
  public SocketState state =
      SocketState.IDLE;

  /**
   * Address of the game server. A setting: the system property quiz.socket.url, else this machine.
   */
  public static final String SERVER_URL = System.getProperty("quiz.socket.url", "http://127.0.0.1:8081");
  /**
   * The three built-in Socket.IO lifecycle events. The names below are server event names, each
   * bound to one listener in connect.
   */
  private static final String CONNECT = "connect";
  private static final String DISCONNECT = "disconnect";
  private static final String CONNECT_ERROR = "connect_error";

  private static final String BACK_TO_WAITING = "back_to_waiting";
  private static final String WAITING_TIMED_OUT = "waiting_timed_out";
  private static final String NUMBER_OF_ONLINE_USERS_CHANGED = "number_of_online_users_changed";
  private static final String KICK_OUT = "kick_out";
  private static final String GO_READY = "go_ready";
  private static final String QUESTION = "question";
  private static final String ONE_USER_RESPONDED = "one_user_responded";
  private static final String DOWNLOAD_RESOURCES = "download_resources";
  private static final String RESULT = "result";
  private static final String MATCH_END = "match_end";
  private static final String MATCH_DEAD = "match_dead";
  private static final String MATCH_CLOSED = "match_closed";
  private static final String REMATCH_REJECTED = "rematch_rejected";
  private static final String REMATCH_REQUEST = "rematch_request";

  private static  final String REMATCH_TIMED_OUT = "rematch_timed_out";
  private static  final String MATCH_BY_ROBOT = "match_by_robot";
  private static  final String MAINTENANCE_MODE = "maintenance_mode";

  /**
   * STATE is emitted by sendStateRequest. RESOURCES_DOWNLOADED is emitted once a match's images
   * are on disk, or at once if there are none.
   */
  private static final String STATE = "state";
  private static final String RESOURCES_DOWNLOADED = "resources_downloaded";

  /**
   * These are the codes returned by response.getCode(). handleErrorResponse decides what each one
   * does, and getErrorMessage gives the text.
   */
  private static final int BAD_REQUEST = 400;
  /**
   * Handled by refreshing the auth token and reconnecting, not by showing an error.
   */
  private static final int ACCESS_TOKEN_EXPIRED = 401;

  /**
   * Codes in the 6xx range are game-specific. 605 and 606 have messages in getErrorMessage but are
   * ignored by handleErrorResponse.
   */
  private static final int INVALID_REQUEST_STATE = 503;
  private static final int INVALID_ROOM = 601;
  private static final int INVALID_ROOM_STATE = 602;
  private static final int INVALID_USER_STATE = 603;
  private static final int FRIEND_REQUIRED = 604;
  private static final int REQUEST_COIN_REQUIRED = 605;
  private static final int REQUEST_GEM_REQUIRED = 606;
  private static final int PLAYER_HAS_DEBT = 607;
  private static final int LAST_MATCH_RESULTS_IS_NULL = 608;
  private static final int PLAYERS_MATCH_IS_EXPIRED = 609;

  /**
   * The server's event name differs from the constant's name; it is routed to onEmojiTask.
   */
  private static final String EVENT_EMOTE = "emoji";

  /**
   * timeoutTask and retryTask are posted on this handler, which is why failWith removes them from
   * it.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Status payload whose only field travels under the JSON key "a".
   */
  public static final class ResponseStatus {
    @SerializedName("a")
    private int code;

    public final int getCode() {
      return code;
    }
  }

  /**
   * Reads and writes Dates as UTC strings with millisecond precision. The shared SimpleDateFormat
   * is not thread-safe, so both directions lock on the adapter.
   */
  public static class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    public final SimpleDateFormat formatter =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    {
      // Fixing the zone to UTC keeps the text and the parsed instants independent of the device's
      // time zone.
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
      synchronized (this) {
        return new JsonPrimitive(formatter.format(date));
      }
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      synchronized (this) {
        try {
          // A string that does not match the pattern yields a null Date instead of an exception,
          // so the enclosing object still deserializes.
          return formatter.parse(json.getAsString());
        } catch (ParseException e) {
          return null;
        }
      }
    }
  }

  /**
   * Groups the codes into four messages. Any other code, including 401, gives an empty string, and
   * notifyError then sends nothing to observers.
   */
  public static String getErrorMessage(int code) {
    switch (code) {
      case INVALID_REQUEST_STATE:
        return AppContext.StringLookup.getString2(2131886532);
      case BAD_REQUEST:
      case INVALID_USER_STATE:
      case FRIEND_REQUIRED:
      case REQUEST_COIN_REQUIRED:
      case REQUEST_GEM_REQUIRED:
      case PLAYER_HAS_DEBT:
      case LAST_MATCH_RESULTS_IS_NULL:
        return AppContext.StringLookup.getString2(2131886475);
      case INVALID_ROOM:
      case INVALID_ROOM_STATE:
        return AppContext.StringLookup.getString2(2131886482);
      case PLAYERS_MATCH_IS_EXPIRED:
        return AppContext.StringLookup.getString2(2131886474);
      default:
        return "";
    }
  }

  /**
   * Prefers the NTP-corrected clock and falls back to the device clock when it has no reading. The
   * UTC calendar does not shift the returned instant.
   */
  public static Date getServerTime() {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    Long serverTime = NtpClock.currentMillis();
    c.setTimeInMillis(serverTime != null ? serverTime : System.currentTimeMillis());
    return c.getTime();
  }

  /**
   * The current match. handleEmote ignores emotes while it is null, and disconnect closes its log
   * and clears it.
   */
  public Match room;
  public Round roomInfo;
  public boolean closed = false;

  /**
   * These listeners are created once per Socket and are rebound to every new client that connect
   * builds, so they survive reconnects.
   */
  public final DelayedAction timeoutTask = new DelayedAction(this, 0);
  public final DelayedAction retryTask = new DelayedAction(this, 1);
  public final ReconnectListener onConnectTask = new ReconnectListener(this, 0);
  public final ConnectionEventListener onConnectedTask = new ConnectionEventListener(this, 1);
  public final DisconnectEventListener onDisconnectTask = new DisconnectEventListener(this, 1);
  public final MatchEventListener onConnectErrorTask = new MatchEventListener(this, 2);
  public final DownloadMatchEndListener onDownloadResourcesTask = new DownloadMatchEndListener(this, 0);
  public final OnlineUsersListener onOnlineUsersChangedTask = new OnlineUsersListener(this);

  public final RematchEventListener onBackToWaitingTask = new RematchEventListener(this, 2);
  public final ReconnectListener onWaitingTimedOutTask = new ReconnectListener(this, 1);
  public final ConnectionEventListener onKickOutTask = new ConnectionEventListener(this, 2);
  public final DisconnectEventListener onGoReadyTask = new DisconnectEventListener(this, 2);
  public final QuestionListener onQuestionTask = new QuestionListener(this);

  public final UserRespondListener onOneUserRespondedTask = new UserRespondListener(this);
  public final RematchResultListener onResultTask = new RematchResultListener(this, 1);
  public final DownloadMatchEndListener onMatchEndTask = new DownloadMatchEndListener(this, 1);
  public final MatchEventListener onMatchDeadTask = new MatchEventListener(this, 3);
  public final MatchEventListener onMatchClosedTask = new MatchEventListener(this, 0);

  public final RematchResultListener onRematchRequestTask = new RematchResultListener(this, 0);
  public final RematchEventListener onRematchRejectedTask = new RematchEventListener(this, 0);
  public final ConnectionEventListener onRematchTimedOutTask = new ConnectionEventListener(this, 0);
  public final DisconnectEventListener onEmojiTask = new DisconnectEventListener(this, 0);
  public final MatchEventListener onMatchByRobotTask = new MatchEventListener(this, 1);
  public final RematchEventListener onMaintenanceModeTask = new RematchEventListener(this, 1);

  /**
   * Complex map key serialization writes maps with non-primitive keys as arrays of key/value
   * pairs. Dates go through DateTypeAdapter.
   */
  public final Gson gson =
      new GsonBuilder()
          .enableComplexMapKeySerialization()
          .registerTypeAdapter(Date.class, new Socket.DateTypeAdapter())
          .create();

  /**
   * Static, so it is shared by every Socket instance. disconnect cancels it if it is still
   * running.
   */
  public static Future<?> downloadFuture;

  /**
   * Does nothing for a successful reply. 400, 601, 602 and 603 fail the match and report to
   * Sentry. 401 refreshes the token. 503 fails without a report. 604 and 607 ask for the server
   * state again. 608 and 609 only report. Any other code is ignored.
   */
  public final void handleErrorResponse(String name, ServerResponse<?> response) {
    if (response.isSuccessful()) {
      return;
    }
    ToastUtils.log("Socket", "code : " + response.getCode());
    switch (response.getCode()) {
      case BAD_REQUEST:
      case INVALID_ROOM:
      case INVALID_ROOM_STATE:
      case INVALID_USER_STATE:
        failWith(getErrorMessage(response.getCode()));
        Sentry.captureMessage("request failed, name = " + name + ", code = " + response.getCode());
        return;
      case ACCESS_TOKEN_EXPIRED: {
        // refresh the token, then reconnect with it
        UserAccountManager manager = UserAccountManager.holder.getInstance();
        Account account = manager.findAccount();
        if (account != null) {
          // If there is no account, nothing happens. If the refresh fails, its message fails the
          // match.
          Result result = ApiClient.AuthApi.INSTANCE.refreshAuthToken(manager.getRefreshToken(), manager.getDeviceId());
          if (result.success) {
            String token = (String) result.value;
            manager.setAuthToken(token);
            // Under the lock, the old client loses its handlers and is disconnected. The state is
            // then forced to CLOSED so that connect passes its isIdleOrClosed check and builds a
            // new client whose query carries the new token. If client is already null, the token
            // is saved but no reconnect happens.
            synchronized (this) {
              if (client != null) {
                client.off();
                client.disconnect();
                state = SocketState.CLOSED;
                connect();
              }
              return;
            }
          }
          failWith(result.getMessage());
        }
        return;
      }
      case INVALID_REQUEST_STATE:
        failWith(getErrorMessage(response.getCode()));
        return;
      case FRIEND_REQUIRED:
      case PLAYER_HAS_DEBT:
        sendStateRequest();
        return;
      case LAST_MATCH_RESULTS_IS_NULL:
      case PLAYERS_MATCH_IS_EXPIRED:
        Sentry.captureMessage("request failed, name = " + name + ", code = " + response.getCode());
        return;
      default:
        return;
    }
  }

  /**
   * Collects the avatar URLs of the first getUserCount users and every question image URL,
   * skipping null images. Example: two users with avatars and three questions, one with an image,
   * give three URLs. With none, it logs and emits at once; otherwise a single background task
   * downloads them first.
   */
  public final void downloadResources(Match match) {
    FileLogger logger = FileLogger.getInstance(match.getUserId());
    logger.write(new Report.MatchInfo(UserAccountManager.holder.getInstance().getProfile().getId(),
        match.getUserId()).toString());
    logger.write(new Report.Event(DOWNLOAD_RESOURCES, getServerTime()).toString());
    ArrayList<String> urls = new ArrayList<>();
    for (int i = 0; i < match.getUserCount(); i++) {
      if (match.getUsers()[i].getAvatar() != null) {
        urls.add(match.getUsers()[i].getAvatar().getUrl());
      }
    }
    for (int i = 0; i < match.getQuestions().length; i++) {
      if (match.getQuestions()[i].getImage() != null) {
        urls.add(match.getQuestions()[i].getImage().getUrl());
      }
    }
    if (urls.size() > 0) {
      // Files go under the external cache dir in quiz/res.
      File dir = new File(CacheDirs.getExternalCacheDir(ProjApp.appContext),
          PathUtils.concat(new StringBuilder("quiz"), File.separator, "res"));
      ExecutorService executor = Executors.newSingleThreadExecutor(new BackgroundThreadFactory());
      BatchDownloader downloader = new BatchDownloader(urls, dir, true, 2);
      // One-slot holder that lets the listener read the Future, which is only assigned after the
      // listener is built.
      final Future<?>[] task = new Future<?>[1];
      downloader.listener = new BatchDownloader.Listener() {
        @Override
        public final void onAllComplete() {
          FileLogger completeLogger = FileLogger.getInstance(match.getUserId());
          completeLogger.write(new Report.DeviceInfo(Build.MODEL, Locale.getDefault().getDisplayLanguage(),
              ProjApp.appContext.getResources().getDisplayMetrics().density, Build.VERSION.SDK_INT,
              new NetworkChecker(ProjApp.appContext).check()).toString());
          completeLogger.setStartTime(getServerTime());
          completeLogger.write(new Report.ResourcesDownloadedEvent(getServerTime()).toString());
          // Copies the field to a local first, so a disconnect that nulls client between the check
          // and the emit cannot break the call.
          io.socket.client.Socket current = client;
          if (current != null) {
            current.emit(RESOURCES_DOWNLOADED);
          }
        }

        @Override
        public final void onProgress(int index, int progress) {}

        @Override
        public final void onFileComplete(int index) {}

        @Override
        public final void onFailure(Exception e) {
          // Reads under the same lock that guards the assignment below, so task[0] is set before
          // it is read. A failure caused by disconnect cancelling the download stays silent.
          boolean cancelled;
          synchronized (Socket.this) {
            cancelled = task[0].isCancelled();
          }
          if (!cancelled) {
            String message;
            if (ErrorKind.isConnectionError(e)) {
              message = AppContext.StringLookup.getString2(2131886480);
            } else {
              message = ErrorKind.getMessage(e);
            }
            failWith(message);
          }
        }
      };
      synchronized (this) {
        task[0] = downloadFuture = executor.submit(downloader);
      }
      // Lets the executor's thread finish after this one task; the submitted download keeps
      // running.
      executor.shutdown();
    } else {
      FileLogger readyLogger = FileLogger.getInstance(match.getUserId());
      readyLogger.write(new Report.DeviceInfo(Build.MODEL, Locale.getDefault().getDisplayLanguage(),
          ProjApp.appContext.getResources().getDisplayMetrics().density, Build.VERSION.SDK_INT,
          new NetworkChecker(ProjApp.appContext).check()).toString());
      readyLogger.setStartTime(getServerTime());
      readyLogger.write(new Report.ResourcesDownloadedEvent(getServerTime()).toString());
      this.client.emit(RESOURCES_DOWNLOADED);
    }
  }

  // fetch the server state
  public final void sendStateRequest() {
    // Requires a live client. connect calls this instead of reconnecting when a link is already
    // CONNECTING or CONNECTED.
    this.client.emit(STATE, new StateEventListener(Socket.this, 0));
  }

  /**
   * Parses args[0] as JSON into ServerResponse<ReactionEvent>. It keeps only the latest emote per
   * sender in room.extras, since a repeated sender id replaces the earlier entry, and then tells
   * each observer.
   */
  public final void handleEmote(Object[] args) {
    ToastUtils.log("Socket", "on emote, " + args[0]);

    String r = args[0].toString();
    Type stateType = new EmoteResponseTypeToken().getType();
    ServerResponse<ReactionEvent> message = gson.fromJson(r, stateType);

    if (room == null)
      return;

    room.extras.put(message.getData().getSenderId(), message.getData());

    ReactionEvent emote = message.getData();
    for (int i = 0; i < mObservers.size(); i++) {
      mObservers.get(i).onEmote(emote);
    }
  }

  /**
   * Each notify method calls observers in registration order, on the thread that invoked it.
   */
  public final void notifyRoomUpdated(Match match) {
    for (int i = 0; i < mObservers.size(); i++) {
      mObservers.get(i).onMatchChanged(match);
    }
  }

  /**
   * Null or empty messages are dropped, so codes without a message text reach no observer.
   */
  public final void notifyError(String msg) {
    if (!TextUtils.isEmpty(msg)) {
      for (int i = 0; i < mObservers.size(); i++) {
        mObservers.get(i).onError(msg);
      }
    }
  }

  public final void notifyUserUpdated(Round round) {
    for (int i = 0; i < mObservers.size(); i++) {
      mObservers.get(i).onRoundChanged(round);
    }
  }

  public final void notifyMatchUpdated(Question question) {
    for (int i = 0; i < mObservers.size(); i++) {
      mObservers.get(i).onQuestion(question);
    }
  }

  public final void notifyRequestResult(Rematch result) {
    for (int i = 0; i < mObservers.size(); i++) {
      mObservers.get(i).onRematch(result);
    }
  }

  public final void notifyStateChanged(SocketState newState) {
    for (int i = 0; i < mObservers.size(); i++) {
      mObservers.get(i).onStateChanged(newState);
    }
  }


  /**
   * Locks on this instance so that two callers cannot both build clients. The client uses only the
   * websocket transport and passes the current token as access_token in the query. Both
   * onConnectTask and onConnectedTask run on each connect event, in the order they were bound. A
   * malformed SERVER_URL is logged, and client and state keep their previous values.
   */
  public final synchronized void connect() {
    try {
      if (isIdleOrClosed()) {
        IO.Options options = new IO.Options();
        options.transports = new String[] {"websocket"};
        options.query = "access_token=" + UserAccountManager.holder.getInstance().getAuthToken();
        client = IO.socket(SERVER_URL, options);

        client.on(CONNECT, onConnectTask);
        client.on(CONNECT, onConnectedTask);
        client.on(DISCONNECT, onDisconnectTask);
        client.on(CONNECT_ERROR, onConnectErrorTask);
        client.on(DOWNLOAD_RESOURCES, onDownloadResourcesTask);
        client.on(NUMBER_OF_ONLINE_USERS_CHANGED, onOnlineUsersChangedTask);

        client.on(BACK_TO_WAITING, onBackToWaitingTask);
        client.on(WAITING_TIMED_OUT, onWaitingTimedOutTask);
        client.on(KICK_OUT, onKickOutTask);
        client.on(GO_READY, onGoReadyTask);

        client.on(QUESTION, onQuestionTask);

        client.on(ONE_USER_RESPONDED, onOneUserRespondedTask);
        client.on(RESULT, onResultTask);
        client.on(MATCH_END, onMatchEndTask);
        client.on(MATCH_DEAD, onMatchDeadTask);
        client.on(MATCH_CLOSED, onMatchClosedTask);

        client.on(REMATCH_REQUEST, onRematchRequestTask);
        client.on(REMATCH_REJECTED, onRematchRejectedTask);
        client.on(REMATCH_TIMED_OUT, onRematchTimedOutTask);
        client.on(EVENT_EMOTE, onEmojiTask);

        client.on(MAINTENANCE_MODE, onMaintenanceModeTask);
        client.on(MATCH_BY_ROBOT, onMatchByRobotTask);

        // connect
        client.connect();
      } else {
        sendStateRequest();
      }
    } catch (URISyntaxException e) {

      ToastUtils.log("EVENTS", "URISyntaxException" + e.getMessage());

      e.printStackTrace();
    }
  }

  /**
   * Works even when nothing is open. Each call marks the state CLOSED and notifies observers, so
   * repeated calls notify repeatedly.
   */
  public final synchronized void disconnect() {


    if (client != null) {

      client.disconnect(); // break the connection
      client.off();
      client = null;
    }
    if (room != null) {
      FileLogger.getInstance(room.getUserId()).closeWriter();
      FileLogger.setCurrent(null);
      room = null;
    }
    if(downloadFuture != null){
      if (!downloadFuture.isDone() && !downloadFuture.isCancelled()) {
        // Cancelling interrupts the download. Its onFailure then sees isCancelled and reports
        // nothing.
        downloadFuture.cancel(true);
    }

    }
    this.state = SocketState.CLOSED;
    notifyStateChanged(state);
  }

  public final synchronized boolean isIdleOrClosed() {
    return state == SocketState.IDLE || state == SocketState.CLOSED;
  }

  /**
   * Observers first get onRematch(null), then onError if the text is non-empty, then
   * onStateChanged(CLOSED) from disconnect, after pending timers are dropped.
   */
  public final void failWith(String error) {
    mainHandler.removeCallbacks(timeoutTask);
    mainHandler.removeCallbacks(retryTask);
    notifyRequestResult(null);
    notifyError(error);
    disconnect();
  }

  /**
   * ListenerObserver must be a SocketListener for this call to type-check; registration follows
   * the rules of registerObserver below.
   */
  public final void addListener(ListenerObserver listener) {
    super.registerObserver(listener);
  }

  @Override
  public final void unregisterObserver(Socket.SocketListener listener) {
    // Only an empty list is skipped. Observable still throws IllegalStateException for a listener
    // that is missing from a non-empty list.
    if (mObservers.size() == 0) return; // not subscribed
    super.unregisterObserver(listener);
  }

  /**
   * Observable rejects null with IllegalArgumentException and rejects an already registered
   * listener with IllegalStateException.
   */
  @Override
  public final void registerObserver(Socket.SocketListener listener) {
    super.registerObserver(listener);
  }




  /**
   * Callbacks arrive through the notify methods. onRematch can receive null when failWith ends the
   * match.
   */
  public interface SocketListener {

    public void onEmote(ReactionEvent emote);

    public void onStateChanged(SocketState state);

    public void onQuestion(Question question);

    public void onMatchChanged(Match matchroom);

    public void onRoundChanged(Round round);

    public void onError(String message);

    public void onRematch(Rematch result);
  }

}
