package ir.caldenix.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import ir.caldenix.quiz.account.AuthenticatorService;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: AccountManager as the system runs it for the app's authenticator. Robolectric's
 * ShadowAccountManager answers addAccount and getAuthToken itself and never calls an authenticator;
 * here both go, as the system's AccountManagerService sends them, through the binder of the app's
 * AuthenticatorService with the caller's options. As the system does: a token the authenticator
 * returns is saved for an account that exists, an intent in the answer is started from the caller's
 * activity (the request then waits for that screen's answer), and error codes become the exceptions
 * AccountManager throws. getAccountByTypeAndFeatures (getAuthTokenByFeatures' first step) answers
 * from the accounts stored. Use with @Config(shadows = SystemAccounts.class).
 */
@Implements(AccountManager.class)
public class SystemAccounts extends ShadowAccountManager {

    @RealObject
    AccountManager accountManager;

    interface Request {
        void send(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
    }

    /** The system's answer: the one account of the type, or no name when there is none (a chooser for several is not modelled). */
    @Implementation
    protected AccountManagerFuture<Bundle> getAccountByTypeAndFeatures(String accountType, String[] features,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // The shadow skips AccountManager's constructor, whose main-thread handler runs the callbacks
        // of AccountManager's own tasks when the caller passes no handler.
        ReflectionHelpers.setField(accountManager, "mMainHandler", new Handler(Looper.getMainLooper()));
        Account[] accounts = getAccountsByType(accountType);
        Bundle result = new Bundle();
        if (accounts.length == 1) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, accounts[0].name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accounts[0].type);
        }
        Answer answer = new Answer(callback, handler);
        answer.finish(result, null);
        return answer;
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] features,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        Bundle in = callerOptions(options);
        return send(null, null, activity, callback, handler,
                (a, r) -> a.addAccount(r, accountType, authTokenType, features, in));
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        Bundle in = callerOptions(options);
        return send(account, authTokenType, activity, callback, handler,
                (a, r) -> a.getAuthToken(r, account, authTokenType, in));
    }

    /** The system records when the account was last authenticated; here only that it exists. */
    @Implementation
    protected boolean notifyAccountAuthenticated(Account account) {
        return Arrays.asList(getAccountsByType(account.type)).contains(account);
    }

    /** The system deletes an account's tokens and user data with it. */
    @Implementation
    @Override
    protected boolean removeAccountExplicitly(Account account) {
        ReflectionHelpers.<java.util.Map<Account, ?>>getField(this, "authTokens").remove(account);
        ReflectionHelpers.<java.util.Map<Account, ?>>getField(this, "userData").remove(account);
        return super.removeAccountExplicitly(account);
    }

    private static Bundle callerOptions(Bundle options) {
        Bundle in = options == null ? new Bundle() : new Bundle(options);
        in.putString(AccountManager.KEY_ANDROID_PACKAGE_NAME, RuntimeEnvironment.getApplication().getPackageName());
        return in;
    }

    private AccountManagerFuture<Bundle> send(Account account, String tokenType, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler, Request request) {
        Answer answer = new Answer(callback, handler);
        // The system service holds ACCOUNT_MANAGER, which the authenticator's binder checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                Intent intent = result == null ? null : result.getParcelable(AccountManager.KEY_INTENT, Intent.class);
                if (intent != null && activity != null) {
                    activity.startActivity(intent);
                    return;
                }
                String token = result == null ? null : result.getString(AccountManager.KEY_AUTHTOKEN);
                if (token != null && tokenType != null) {
                    Account named = new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME),
                            result.getString(AccountManager.KEY_ACCOUNT_TYPE));
                    if (Arrays.asList(getAccountsByType(named.type)).contains(named)) {
                        setAuthToken(named, tokenType, token);
                    }
                }
                if (result == null) {
                    answer.finish(null, new AuthenticatorException("null bundle returned"));
                } else {
                    answer.finish(result, null);
                }
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
                answer.finish(null, code == AccountManager.ERROR_CODE_NETWORK_ERROR
                        ? new IOException(message) : new AuthenticatorException(message));
            }
        };
        try {
            request.send(authenticator, response);
        } catch (RemoteException e) {
            answer.finish(null, new AuthenticatorException(e));
        }
        return answer;
    }

    /** The caller's future: the first answer counts, and the callback runs on the caller's handler. */
    static final class Answer implements AccountManagerFuture<Bundle> {
        final AccountManagerCallback<Bundle> callback;
        final Handler handler;
        boolean done;
        Bundle result;
        Exception error;

        Answer(AccountManagerCallback<Bundle> callback, Handler handler) {
            this.callback = callback;
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        void finish(Bundle result, Exception error) {
            if (done) {
                return;
            }
            done = true;
            this.result = result;
            this.error = error;
            if (callback != null) {
                handler.post(() -> callback.run(this));
            }
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            if (!done) {
                throw new IllegalStateException("calling this from your main thread can lead to deadlock");
            }
            if (error instanceof IOException) {
                throw (IOException) error;
            }
            if (error != null) {
                throw (AuthenticatorException) error;
            }
            return result;
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            return getResult();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done;
        }
    }
}
