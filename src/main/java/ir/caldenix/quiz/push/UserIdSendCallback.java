/*
 * Callback for sending the OneSignal user id to the backend. Failures are logged, and a success
 * stores the id in app preferences only while the same user is still the current profile.
 */
package ir.caldenix.quiz.push;

import app.model.UserProfile;

import app.async.ResultCallback;
import app.auth.UserAccountManager;

import app.util.ToastUtils;

import ir.caldenix.quiz.app.AppPreferences;

public final class UserIdSendCallback implements ResultCallback<Void> {
    public final UserProfile user;
    public final String userId;

    public UserIdSendCallback(UserProfile user, String userId) {
        this.user = user;
        this.userId = userId;
    }

    @Override
    public void onFailure(Exception error, String message) {
        ToastUtils.logError(PushManager.TAG, "OneSignal user id sending failed: " + message);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess2(Void status, String message) {
        UserProfile currentUser = UserAccountManager.holder.getInstance().getProfile();
        // Uses UserProfile.equals, so the current profile must equal the one captured for this
        // request; a null or empty id clears the stored key instead of saving it.
        if(user.equals(currentUser)) {
            // Ignore if user has changed
            ToastUtils.log(PushManager.TAG, "OneSignal user id sent: " + userId);
            AppPreferences preferences = AppPreferences.Companion.getInstance();
            if (userId != null && userId.length() != 0) {
                preferences.putValue(userId, "one_signal_user_id");
                return;
            }
            preferences.removeKey("one_signal_user_id");
        }
    }
}
