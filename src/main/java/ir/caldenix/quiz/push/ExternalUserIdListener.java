/*
 * Completion handler for OneSignal's external user id update; once the push result carries a
 * success flag, it records the given user's external id in app preferences.
 */
package ir.caldenix.quiz.push;

import app.model.UserProfile;

import com.onesignal.OneSignal;

import ir.caldenix.quiz.app.AppPreferences;

import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExternalUserIdListener implements OneSignal.OSExternalUserIdUpdateCompletionHandler {

    public final UserProfile user;

    public ExternalUserIdListener(UserProfile user) {
        this.user = user;
    }

    @Override
    public void onSuccess(JSONObject results) {
        try {
            // The preference is updated whenever the push result carries a success flag, true or
            // false; a missing key or malformed JSON leaves it untouched.
            if (results.has("push") && results.getJSONObject("push").has("success")) {
                boolean success = results.getJSONObject("push").getBoolean("success");
                AppPreferences preferences = AppPreferences.Companion.getInstance();
                String externalUserId = user.getExternalUserId();
                if (externalUserId != null && externalUserId.length() != 0) {
                    // putValue takes the value first and the key second; a null or empty id
                    // removes the key instead.
                    preferences.putValue(externalUserId, "one_signal_external_user_id");
                } else {
                    preferences.removeKey("one_signal_external_user_id");
                }

                ToastUtils.log(PushManager.TAG, "set external user id for push status: " + success);
            }
        } catch (JSONException e) {
            // ignored
        }
    }

    @Override
    public void onFailure(OneSignal.ExternalIdError error) {
    }

}
