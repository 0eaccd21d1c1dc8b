package quiz.tasks;

import android.content.Context;
import android.os.Build;

import app.api.ApiClient;
import app.api.UserApi;
import app.async.ApiRequest;
import app.auth.UserAccountManager;
import app.device.DeviceInfo;
import app.security.NetworkChecker;

public final class SubmitAnswerTask extends ApiRequest {
    public final String key;
    public final String value;
    public final boolean force;

    public SubmitAnswerTask(String key, String value, boolean force) {
        this.key = key;
        this.value = value;
        this.force = force;
    }

    @Override
    protected final Object doInBackground(Void... voids) {
        ApiClient c = ApiClient.Holder.instance;
        Context ctx = c.context;
        // The body carries the context device id; the header carries the account manager's.
        String deviceId = DeviceInfo.getDeviceId(ctx);
        String advertisingId = DeviceInfo.getAdvertisingId(ctx);
        // The check() result is sent as the isRooted flag.
        boolean isRooted = new NetworkChecker(ctx).check();
        UserApi.GmailActivateParam param = new UserApi.GmailActivateParam(key, value, deviceId, advertisingId, isRooted, force);
        // Version goes as "129"; sdk as decimal text, e.g. "33".
        String version = String.valueOf(129);
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        // Header order: app key, version, sdk, platform, device id, token.
        return c.execute(c.api.activateGmail(
                "YOUR_APP_KEY",
                version,
                sdk,
                ApiClient.getPlatform(),
                UserAccountManager.holder.getInstance().getDeviceId(),
                c.getToken(),
                param));
    }
}
