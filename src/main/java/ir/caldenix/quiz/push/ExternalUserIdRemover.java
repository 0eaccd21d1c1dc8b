/*
 * Completion handler for removing the OneSignal external user id; it deletes the stored id from
 * app preferences only when the push result reports success.
 */
package ir.caldenix.quiz.push;

import com.onesignal.OneSignal;

import ir.caldenix.quiz.app.AppPreferences;

import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExternalUserIdRemover implements OneSignal.OSExternalUserIdUpdateCompletionHandler {

    @Override
    public void onSuccess(JSONObject results) {
        try {
            if (results.has("push") && results.getJSONObject("push").has("success")) {
                boolean success = results.getJSONObject("push").getBoolean("success");

                // A false flag is still logged but keeps the stored id; a result without a push
                // success flag changes nothing.
                if(success) {
                    AppPreferences.Companion.getInstance().removeKey("one_signal_external_user_id");
                }

                ToastUtils.log(PushManager.TAG, "remove external user id for push status: " + success);
            }
        } catch (JSONException e) {
            // ignored
        }
    }

    @Override
    public void onFailure(OneSignal.ExternalIdError error) {
    }

}
