/*
 * Kotlin suspend lambda that registers a user's push token with the backend through ApiClient and,
 * on success, records that token in app preferences. invoke builds a fresh instance through create
 * with the same userId and token, then runs invokeSuspend once with Unit.
 */
package ir.caldenix.quiz.push;

import app.api.ApiClient;
import app.api.UserApi;
import app.async.Result;

import android.util.Log;

import ir.caldenix.quiz.app.AppPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "ir.caldenix.quiz.push.FirebaseHelper$sendFcmToken$1", f = "FirebaseHelper.kt", l = {}, m = "invokeSuspend")
public final class SendFcmTokenAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String token;
    public final String userId;

    // The first argument is the sender id (kept in userId) and the second is the token, which is the
    // reverse of the field order.
    public SendFcmTokenAction(final String str, final String str2, final Continuation<? super SendFcmTokenAction> continuation) {
        super(2, (Continuation) continuation);
        this.userId = str;
        this.token = str2;
    }

    @Override
    public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SendFcmTokenAction(userId, token, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows if the value passed in carries a failure, before any request is made.
        ResultKt.throwOnFailure(o);

        final ApiClient apiClient = ApiClient.Holder.instance;
        final UserApi.PushTokenRequest request = new UserApi.PushTokenRequest(userId, token);
        // Sends userId and token in that order; the outcome is read from the returned Result's
        // success flag.
        final Result registerResult = apiClient.execute(apiClient.api.registerPushToken(request));
        if(registerResult.success) {
            Log.d("FirebaseHelper", "FCM token sent: " + token);

            AppPreferences preferences = AppPreferences.Companion.getInstance();
            // An empty token removes the stored key instead of saving an empty string; a failed
            // call leaves preferences unchanged.
            if (token.length() == 0) {
                preferences.removeKey("firebase_secondary_push_token");
            } else {
                preferences.putValue(token, "firebase_secondary_push_token");
            }
        } else {
            Log.d("FirebaseHelper", "FCM token sending failed: " + registerResult.getMessage());
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((SendFcmTokenAction) (Object) create(o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }
}
