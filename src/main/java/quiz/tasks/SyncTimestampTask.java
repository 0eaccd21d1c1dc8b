package quiz.tasks;

import android.os.Build;

import app.api.ApiClient;
import app.api.UserApi;
import app.async.ApiRequest;
import app.async.Result;
import app.auth.UserAccountManager;
import app.model.AccountResult;
import ir.caldenix.quiz.app.AppPreferences;

/**
 * Requests a code from the server and, on success, stamps the returned
 * {@link AccountResult} with the current time.
 */
public final class SyncTimestampTask extends ApiRequest {
    public final String code;

    public SyncTimestampTask(String code) {
        this.code = code;
    }

    @Override
    protected final Object doInBackground(Void... voids) {
        AccountResult cached = AppPreferences.getInstance().getActivationPlan();
        ApiClient c = ApiClient.Holder.instance;
        // Sends the cached plan's id, or null when no plan is cached.
        UserApi.RequestCodeParam param = new UserApi.RequestCodeParam(code, cached != null ? cached.getId() : null);
        String version = String.valueOf(129);
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        String platform = ApiClient.getPlatform();
        String deviceId = UserAccountManager.holder.getInstance().getDeviceId();
        // Same header order as the activation calls: key, version, sdk, platform, device id,
        // token.
        Result result = c.execute(c.api.requestMobileCode("YOUR_APP_KEY", version, sdk, platform, deviceId, c.getToken(), param));
        // Stamped in epoch milliseconds, only on success and before returning, so callers see it.
        if (result.success) {
            ((AccountResult) result.value).setTimestamp(System.currentTimeMillis());
        }
        return result;
    }
}
