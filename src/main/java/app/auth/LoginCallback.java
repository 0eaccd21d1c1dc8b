/*
 * Completes an account-manager login. It logs the result bundle's keys, parses the optional
 * "userdata" JSON into a UserProfile stored on the manager, and then hands the bundle to the login
 * callback's onSuccess. Failures are sorted by exception type before onFailure is called.
 */
package app.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import io.sentry.Sentry;

import ir.caldenix.quiz.app.AppGson;

import app.model.UserProfile;

import java.io.IOException;

import app.login.LoginResultCallback;
import app.util.ToastUtils;

import kotlin.text.StringsKt;

public final class LoginCallback implements AccountManagerCallback<Bundle> {
    public final LoginResultCallback callback;
    public final UserAccountManager sessionHandler;

    public LoginCallback(LoginResultCallback callback, UserAccountManager userAccountManager) {
        this.callback = callback;
        this.sessionHandler = userAccountManager;
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> accountManagerFuture) {
        try {
            ToastUtils.log("UserAccount", "authentication response: " + accountManagerFuture.getResult().keySet() + " ");
            String data = accountManagerFuture.getResult().getString("userdata", null);

            // Without userdata the manager's stored profile is left as it was.
            if (data != null) {
                UserProfile profile = AppGson.gson.fromJson(data, UserProfile.class);
                sessionHandler.setProfile(profile);
            }

            // An exception from the JSON parse, from setProfile or from onSuccess itself also
            // lands in the catch, so onFailure can follow a profile update or even an onSuccess
            // call.
            callback.onSuccess(accountManagerFuture.getResult());
        } catch (Exception error) {
            String errorMessage;

            // Only IOException and AuthenticatorException are reported; other errors, and
            // authenticator errors mentioning "timeout", are passed to onFailure with no report.
            // A cancelled login gets no callback: with no one logged in, the login screen's cancel
            // finishes the whole task.
            if (!(error instanceof AuthenticatorException)) {
                if (!(error instanceof IOException)) {
                    if (!(error instanceof OperationCanceledException)) {
                        callback.onFailure(error);
                    }
                    return;
                }
            } else if ((errorMessage = error.getMessage()) != null && StringsKt.contains(errorMessage, "timeout", true)) {
                // Timeouts are not reported.
                callback.onFailure(error);
                return;
            }

            Sentry.captureException(error);
            callback.onFailure(error);
        }
    }
}
