package app.api;

import app.auth.UserAccountManager;
import app.firebase.FirebaseHelper;

import android.os.Build;
import android.text.TextUtils;

import ir.caldenix.quiz.app.AppPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds Authorization, Api-Version, Apikey and Client-Language headers to each request, first
 * refreshing an empty token.
 */
public final class AuthInterceptor implements Interceptor {

  public final ApiClient api;

  public AuthInterceptor(ApiClient apiClient) {
    api = apiClient;
  }

  @Override
  public final Response intercept(Interceptor.Chain it) throws IOException {
    String token = null;
    final Request request = it.request();
    final var builder = request.newBuilder();
    final UserAccountManager accountManager = UserAccountManager.holder.getInstance();

    token = accountManager.getAuthToken();

    // Skipped when the request's url ends with "refresh_token", so a refresh call is not itself preceded
    // by another refresh.
    if (
      TextUtils.isEmpty(token) &&
        !request.url().toString().endsWith("refresh_token") &&
        !TextUtils.isEmpty(accountManager.getRefreshToken())) {//try to refresh token immediately
      var result = api.api.refreshToken(
          "YOUR_CLIENT_KEY",
          String.valueOf(129),
          String.valueOf(Build.VERSION.SDK_INT),
          ApiClient.getDeviceName(),
          accountManager.getDeviceId(),
          api.getClientId(),
          new UserApi.RefreshTokenParam(accountManager.getRefreshToken())
      ).execute();
      // When the refresh is unsuccessful, the refresh response is returned in place of the original request,
      // which is never sent.
      if (!result.raw().isSuccessful()) {
        return result.raw();
      } else {
        ApiResponse<String> response = result.body();
        // save the new token
        token = response.getData();
        // Storing the token means later requests skip the refresh until it is empty again.
        accountManager.setAuthToken(response.getData());
      }
    }
    // With no token the request goes out without an Authorization header.
    if (!TextUtils.isEmpty(token)) {
      builder.header("Authorization", FirebaseHelper.concat("Bearer ", token));
    }
    builder.header("Api-Version", ApiClient.HeaderUtils.of(request.url().toString()));
    builder.header("Apikey", "no_key");

    builder.header("Client-Language", AppPreferences.Companion.getInstance().getLanguage().getLanguageTag());
    return it.proceed(builder.build());
  }
}
