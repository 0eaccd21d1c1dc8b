package quiz.tasks;

import app.api.ApiClient;
import app.async.ApiRequest;

public final class FetchInfoTask extends ApiRequest {

    @Override
    public final Object doInBackground(Void... voids) {
        // The result is returned unchanged; nothing runs after execution here.
        return ApiClient.Holder.instance.fetchInfo();
    }
}
