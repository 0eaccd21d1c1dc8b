package quiz.tasks;

import app.api.ApiClient;
import app.async.ApiRequest;
import app.async.Result;
import app.auth.UserAccountManager;
import app.model.UserProfile;

/**
 * Fetches the profile in the background.
 */
public final class SaveDataTask extends ApiRequest {
    @Override
    public final Object doInBackground(Void... voids) {
        ApiClient c = ApiClient.Holder.instance;
        return c.execute(c.api.getProfile());
    }

    @Override
    public final void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Profile is stored only on success, after the superclass has handled the result.
        if (result.success) {
            UserAccountManager.holder.getInstance().setProfile((UserProfile) result.value);
        }
    }
}
