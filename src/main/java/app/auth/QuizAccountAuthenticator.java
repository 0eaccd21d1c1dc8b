/*
 * Android account authenticator for the "quiz.caldenix.ir" account type, serving only "CaldeNix"
 * tokens. addAccount allows a single account of the type and returns either guest account details
 * at once or an intent for AuthenticatorActivity. getAuthToken tries a cached token, then a
 * refresh through the auth API, then a guest login, and finally returns the same activity intent.
 * The static guestLoginPending flag carries a guest request from addAccount to the next
 * getAuthToken that reaches the guest step.
 */
package app.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.api.ApiClient;
import app.async.Result;
import app.model.UserProfile;
import app.util.ToastUtils;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity;

public final class QuizAccountAuthenticator extends AbstractAccountAuthenticator {
    private static final String LOG_TAG = "AccountAuthenticator";

    public final Context context;

    // set when a guest account is added, so the next token request logs in as guest
    public static boolean guestLoginPending = false;

    public QuizAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        Log.d(LOG_TAG, "add account");

        AccountManager mgr = AccountManager.get(context);
        Account[] accounts = mgr.getAccountsByType(accountType);
        // A second account of the requested type is refused: a toast is shown and null is
        // returned, so nothing is added.
        if (accounts.length > 0) {
            ToastUtils.showToast(context, "a Quizora account already exist!");
            return null;
        }

        // The guest path returns the account name and type directly, with no intent, and raises
        // guestLoginPending for the following token request.
        if (options.getBoolean("as_guest")) {
            Log.d(LOG_TAG, "login as guest...");

            Bundle bnd = new Bundle();
            bnd.putString(AccountManager.KEY_ACCOUNT_NAME, "CaldeNixQuiz");
            bnd.putString(AccountManager.KEY_ACCOUNT_TYPE, "quiz.caldenix.ir");
            bnd.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            bnd.putBoolean("adding_new_account", true);
            guestLoginPending = true;
            return bnd;
        }

        Log.d(LOG_TAG, "open authenticator activity...");

        final Intent intent = new Intent(context, AuthenticatorActivity.class)
            .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "quiz.caldenix.ir")
            .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            .putExtra("auth_token_type", "CaldeNix")
            .putExtra("adding_new_account", true)
            .putExtras(options);

        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        // The interactive path clears the flag so a guest request left over from an earlier add
        // cannot turn the next token request into a guest login.
        guestLoginPending = false;
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // Returns null and does no work; updateCredentials and editProperties below do the same.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String uiString) {
        return uiString;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query is answered false, whatever features were asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        Log.d(LOG_TAG, "get auth token... , account: " + account.name + ", type: " + authTokenType + ", options: " + options);

        final Bundle result = new Bundle();
        // Only the "CaldeNix" token type is served. Any other type gets an error bundle and no
        // token.
        if (!authTokenType.equals("CaldeNix")) {
            Log.d(LOG_TAG, "invalid type!");
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        AccountManager mgr = AccountManager.get(context);
        // A token already cached in AccountManager is returned as is, with no network call.
        String authToken = mgr.peekAuthToken(account, authTokenType);

        if (authToken != null) {
            Log.d(LOG_TAG, "auth token exist");

            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        // A refresh needs both user data entries. If either is missing or the refresh call fails,
        // control falls through to the guest and activity steps.
        final String refreshToken = mgr.getUserData(account, "refresh_token");
        final String deviceKey = mgr.getUserData(account, "device_id");
        if (refreshToken != null && deviceKey != null) {

            Result r = ApiClient.AuthApi.INSTANCE.refreshAuthToken(refreshToken, deviceKey);
            if (r.success) {
                authToken = (String) r.value;

                // save authToken and return result
                mgr.setAuthToken(account, "CaldeNix", authToken);

                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
                return result;
            }
        }

        // log in as guest only while no account exists yet and a guest login was requested
        boolean asGuest;
        Account[] accounts = mgr.getAccountsByType("quiz.caldenix.ir");
        if (accounts.length == 0) {
            asGuest = guestLoginPending || options.getBoolean("as_guest");
        } else {
            asGuest = false;
        }
        // The flag is cleared whatever asGuest turned out to be, so one pending request serves at
        // most one token request. For example, a guest add sets it; the next request with no
        // cached or refreshable token and no account yet logs in as guest; a later request finds
        // it false.
        guestLoginPending = false;

        if (asGuest) {
            Log.d(LOG_TAG, "login as guest...");

            Result r = ApiClient.AuthApi.INSTANCE.loginAsGuest();
            if (r.success) {
                result.putString(AccountManager.KEY_ACCOUNT_NAME, "CaldeNixQuiz");
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, "quiz.caldenix.ir");
                // The guest token and the profile serialized with AppGson go back in the bundle;
                // this path does not store the token with setAuthToken.
                result.putString(AccountManager.KEY_AUTHTOKEN, ((UserProfile) r.value).getAccessToken());
                result.putString(AccountManager.KEY_USERDATA, AppGson.gson.toJson(r.value));
                response.onResult(result);
            } else {
                String errorMessage = r.getMessage();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, "CaldeNixQuiz");
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, "quiz.caldenix.ir");
                result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
                // The error is reported through the response with code 0.
                response.onError(0, errorMessage);
            }
            // Both guest outcomes were already sent through response, so null is returned, which
            // AbstractAccountAuthenticator reads as a result delivered through the response.
            return null;
        }

        Log.d(LOG_TAG, "open authenticator activity...");

        final Intent intent = new Intent(context, AuthenticatorActivity.class)
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
            .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "quiz.caldenix.ir")
            .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            .putExtra("auth_token_type", "CaldeNix")
            .putExtras(options);

        // Returning KEY_INTENT has AccountManager give the caller an intent for
        // AuthenticatorActivity; the intent carries the response so the activity can finish the
        // request.
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }
}
