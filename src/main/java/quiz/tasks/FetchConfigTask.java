package quiz.tasks;

import app.api.ApiClient;
import app.async.ApiRequest;

public final class FetchConfigTask extends ApiRequest {
    @Override
    public final Object doInBackground(Void... voids) {
        ApiClient c = ApiClient.Holder.instance;
        // Calls the logout endpoint and returns its result unchanged.
        return c.execute(c.api.logout());
    }
}
