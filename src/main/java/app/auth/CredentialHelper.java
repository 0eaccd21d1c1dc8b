package app.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.api.ApiClient;
import app.async.ResultCallback;
import app.error.ModalDialogs;
import app.model.UserProfile;
import app.ui3.HostActivity;
import ir.caldenix.quiz.R;
import quiz.tasks.SubmitAnswerTask;

/**
 * Google login of a HostActivity: the account picker and Google sign-in (GoogleSignInHelper), then
 * users/gmail/activate (SubmitAnswerTask). The outcome reaches callback as an AccountInfo; onStart
 * tells it the attempt is over (also on a cancel).
 */
public final class CredentialHelper {
    public final HostActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Controller controller = new Controller();
    public final GoogleSignInHelper signInHelper;
    public ResultCallback<AccountInfo> callback;
    public SubmitAnswerTask task;

    public CredentialHelper(HostActivity activity) {
        this.activity = activity;
        // Registers its activity result launchers, so it must be built during onCreate.
        this.signInHelper = new GoogleSignInHelper(activity);
        this.signInHelper.callback = new ResultCallback<GoogleSignInAccount>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    handler.post(new BackgroundTask(0, CredentialHelper.this));
                }
            }

            @Override
            public void onFailure(Exception e, String message) {
                reportError(e, message);
            }

            @Override
            public void onSuccess2(GoogleSignInAccount account, String message) {
                if (account == null) return;
                handleSignIn(account.getEmail(), account.getIdToken());
            }
        };
    }

    /** Opens the account picker; the result comes back through signInHelper.callback. */
    public void signIn(boolean prompt) {
        signInHelper.chooseAccountLauncher.launch(null);
    }

    /** The Google account is known: activate it on the server. */
    public void handleSignIn(String email, String idToken) {
        handler.post(() -> startSignIn(email, idToken, false));
    }

    /**
     * Posts users/gmail/activate for the account. With force the server drops the account's
     * session on another device (delete_session).
     */
    public void startSignIn(String email, String idToken, boolean force) {
        SubmitAnswerTask submitTask = new SubmitAnswerTask(email, idToken, force);
        this.task = submitTask;
        submitTask.callback = new ResultCallback<UserProfile>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e, String message) {
                // A server refusal can be retried with force (positive) or dropped (neutral).
                if (!force && e instanceof ApiClient.ServerException) {
                    Builder builder = new Builder(CredentialHelper.this);
                    ModalDialogs.showMessage(activity, message, activity.getText(R.string.retry), null,
                            activity.getText(R.string.cancel), false,
                            new DialogClickListener(builder, email, idToken));
                } else {
                    reportError(e, message);
                }
            }

            @Override
            public void onSuccess2(UserProfile profile, String message) {
                if (callback != null) {
                    callback.onStart();
                    callback.onSuccess2(new AccountInfo(email, profile, profile), message);
                }
            }
        };
        submitTask.start();
    }

    /** The attempt failed: the callback gets onStart, then onFailure, on the main thread. */
    public void reportError(Exception e, String message) {
        handler.post(() -> {
            if (callback != null) {
                callback.onStart();
                callback.onFailure(e, message);
            }
        });
    }

    /** Ends an attempt without an outcome (a cancel): the callback's onStart. */
    public final class Controller {
        public void refresh() {
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /** The Google account that signed in and the app profile the server answered with. */
    public static final class AccountInfo {
        public final String email;
        public final UserProfile profile;
        public final UserProfile account;

        public AccountInfo(String email, UserProfile profile, UserProfile account) {
            this.email = email;
            this.profile = profile;
            this.account = account;
        }
    }

    /** A host that can run a Google sign-in for its callers. */
    public interface SignInRequester {
        void requestSignIn(android.content.Context context, ResultCallback<AccountInfo> resultCallback);
    }

    /** Holds the helper for the retry dialog's DialogClickListener. */
    public static final class Builder {
        public final CredentialHelper helper;

        public Builder(CredentialHelper helper) {
            this.helper = helper;
        }
    }
}
