package app.api;

import app.auth.UserAccountManager;
import app.firebase.FirebaseHelper;

import android.os.Build;
import android.text.TextUtils;

import ir.caldenix.quiz.app.AppPreferences;

import okhttp3.D_2;
import okhttp3.s_2;
import okhttp3.y_2;

/**
 * Adds Authorization, Api-Version, Apikey and Client-Language headers to each request, first
 * refreshing an empty token.
 */
public final class AuthInterceptor implements s_2 {

  public final ApiClient api;

  public AuthInterceptor(ApiClient apiClient) {
    api = apiClient;
  }

  @Override
  public final D_2 a(a9.f_2 it) {
    String token = null;
    final y_2 request = it.f;
    final var builder = request.a();
    final UserAccountManager accountManager = UserAccountManager.holder.get();

    token = accountManager.getAuthToken();

    // Skipped when request.a.i ends with "refresh_token", so a refresh call is not itself preceded
    // by another refresh.
    if (
      TextUtils.isEmpty(token) &&
        !request.a.i.endsWith("refresh_token") &&
        !TextUtils.isEmpty(accountManager.getRefreshToken())) {//try to refresh token immediately
      var result = api.userApi.refreshToken(
          "YOUR_CLIENT_KEY",
          String.valueOf(129),
          String.valueOf(Build.VERSION.SDK_INT),
          ApiClient.getDeviceName(),
          accountManager.getDeviceId(),
          api.getClientId(),
          new UserApi.RefreshTokenParam(accountManager.getRefreshToken())
      ).execute();
      // When c() is false, the refresh response is returned in place of the original request,
      // which is never sent.
      if (!result.rawResponse.c()) {
        return result.rawResponse;
      } else {
        ApiResponse<String> response = result.body;
        // save the new token
        token = response.getData();
        // Storing the token means later requests skip the refresh until it is empty again.
        accountManager.setAuthToken(response.getData());
      }
    }
    // With no token the request goes out without an Authorization header.
    if (!TextUtils.isEmpty(token)) {
      builder.c.d("Authorization", FirebaseHelper.concat2("Bearer ", token));
    }
    builder.c.d("Api-Version", ApiClient.HeaderUtils.of(request.a.i));
    builder.c.d("Apikey", "no_key");

    builder.c.d("Client-Language", AppPreferences.Companion.getInstance().getLanguage().languageTag);
    return it.a(builder.a(), it.b, it.c, it.d);
  }
}
