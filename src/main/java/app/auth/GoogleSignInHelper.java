package app.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.r_2;

import app.ads.SignInClientFactory;
import app.async.Result;
import app.checks.Checks;
import app.contract.IntentResultContract;
import app.error.ModalDialogs;
import app.logging.SignInLogger;
import app.picker.AccountPickerOptions;
import app.signin.SignInApi;
import app.signin.client.SignInClient;
import app.signin.client.SignInResult;
import app.signin.intents.SignInIntents;
import app.ui3.HostActivity;
import ir.caldenix.quiz.R;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Chains two activity results: an account picker limited to Google accounts, then Google sign-in
 * for the picked email. Outcomes reach callback as signed-in, error or cancel.
 */
public final class GoogleSignInHelper {

    /**
     * May be null. Every report checks it first, so outcomes are dropped while it is unset.
     */
    public LogAdapter callback;
    public final r_2 fragment;
    public final androidx.activity.result.d_2 chooseAccountLauncher;
    public final androidx.activity.result.d_2 signInLauncher;

    public GoogleSignInHelper(HostActivity fragment) {

        IntentResultContract chooseAccountContract = new IntentResultContract() {

            @Override
            public Intent createIntent(Context context, Object input) {
                AccountPickerOptions.AccountPickerOptionsBuilder builder = new AccountPickerOptions.AccountPickerOptionsBuilder();
                // Shows the picker even when only one Google account is on the device.
                builder.alwaysPromptForAccount = true;
                List<String> accountTypes = Collections.singletonList("com.google");
                builder.accountTypes = accountTypes == null ? null : new ArrayList<>(accountTypes);
                AccountPickerOptions options = new AccountPickerOptions();
                options.accountTypes = builder.accountTypes;
                options.alwaysPromptForAccount = builder.alwaysPromptForAccount;

                Intent intent = new Intent();
                // The intent is tied to the Play services package, so launching it needs that
                // package installed.
                intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
                intent.setPackage("com.google.android.gms");
                intent.putExtra("allowableAccounts", (Serializable) null);
                ArrayList<String> allowableAccountTypes = options.accountTypes;
                if (allowableAccountTypes != null) {
                    intent.putExtra("allowableAccountTypes", (String[]) allowableAccountTypes.toArray(new String[0]));
                }
                intent.putExtra("addAccountOptions", (Bundle) null);
                intent.putExtra("selectedAccount", (Parcelable) null);
                intent.putExtra("selectedAccountIsNotClickable", false);
                intent.putExtra("alwaysPromptForAccount", options.alwaysPromptForAccount);
                intent.putExtra("descriptionTextOverride", (String) null);
                intent.putExtra("setGmsCoreAccount", false);
                intent.putExtra("realClientPackage", (String) null);
                intent.putExtra("overrideTheme", 0);
                intent.putExtra("overrideCustomTheme", 0);

                intent.putExtra("hostedDomainFilter", (String) null);
                Bundle extras = new Bundle();
                if (!extras.isEmpty()) {
                    intent.putExtra("first_party_options_bundle", extras);
                }
                return intent;
            }

            @Override
            public Object parseResult(Intent intent, int resultCode) {
                final Result result;

                switch (resultCode) {

                    // The chosen account name may be absent. The callback turns a null or empty
                    // value into the empty-account error.
                    case Activity.RESULT_OK:
                        String authAccount = intent.getStringExtra("authAccount");
                        result = new Result<>();
                        result.value = authAccount;
                        result.success = true;
                        break;

                    // A null result marks a user cancel, which the callback reports as onCancel
                    // rather than as an error.
                    case Activity.RESULT_CANCELED:
                        result = null;
                        break;

                    // Any other result code is treated as a failure with the canceled-account
                    // message.
                    default:
                        result = Result.failure(GoogleSignInHelper.this.fragment.getString(R.string.message_canceled_account));
                }
                return result;
            }
        };

        androidx.activity.result.b_2 chooseAccountCallback = new androidx.activity.result.b_2() {
            @Override
            public void a(Object o) {
                Result result = (Result) o;

                if (result != null) {

                    if (result.success) {

                        String email = (String) result.value;
                        if (!TextUtils.isEmpty(email)) {

                            try {
                                // The picked email becomes the input of the second contract. If no
                                // activity can handle the sign-in intent, a dialog is shown and
                                // callback is not told.
                                signInLauncher.a(email);
                            } catch (ActivityNotFoundException ex) {
                                ModalDialogs.showMessage(GoogleSignInHelper.this.fragment, R.string.error_need_play_services_text);
                            }
                        } else {
                            if (callback != null) callback.onError(null, GoogleSignInHelper.this.fragment.getString(R.string.message_empty_account));
                        }
                    } else {
                        if (callback != null) callback.onError(null, result.getMessage());
                    }
                } else {
                    if (callback != null) callback.onCancel();
                }
            }
        };

        IntentResultContract readGoogleAccountContract = new IntentResultContract() {
            @Override
            public Intent createIntent(Context context, Object input) {
                // Input is always the non-empty email forwarded by the picker callback.
                String email = (String) input;

                // sign-in options for the chosen account, built on the default sign-in options
                GoogleSignInOptions defaults = GoogleSignInOptions.y;
                new HashSet<>();
                new HashMap<>();
                Checks.checkNotNull(defaults);
                ArrayList scopes = defaults.p;
                HashSet scopeSet = new HashSet<>(scopes);
                String serverClientId = defaults.u;
                String hostedDomain = defaults.v;
                HashMap extensions = GoogleSignInOptions.R(defaults.w);
                String logSessionId = defaults.x;
                Checks.checkNotEmpty(email);
                // Sign-in is bound to the picked account.
                Account account = new Account(email, "com.google");
                scopeSet.add(GoogleSignInOptions.z);
                Checks.checkNotEmpty("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
                // A server client id already present in the defaults must equal the one used
                // below, otherwise checkArgument fails with this message.
                Checks.checkArgument("two different server client ids provided",
                        serverClientId == null
                        || serverClientId.equals("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"));
                // The scope set is adjusted before building: one scope is dropped when another is
                // present, and a further one is added whenever the set is not empty.
                if (scopeSet.contains(GoogleSignInOptions.C)) {
                    Scope scope = GoogleSignInOptions.B;
                    if (scopeSet.contains(scope)) {
                        scopeSet.remove(scope);
                    }
                }
                if (!scopeSet.isEmpty()) {
                    scopeSet.add(GoogleSignInOptions.A);
                }
                // Built from a HashSet, so the order of the scope list is not defined.
                ArrayList scopeList = new ArrayList<>(scopeSet);
                boolean serverAuthCodeRequested = defaults.s;
                boolean forceCodeForRefreshToken = defaults.t;
                GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, scopeList, account, true,
                        serverAuthCodeRequested, forceCodeForRefreshToken,
                        "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", hostedDomain, extensions, logSessionId);

                com.google.android.gms.common.api.a_2<GoogleSignInOptions> apiObject = SignInApi.API;
                com.google.android.gms.common.api.b_2.a_2.a_3 settingsBuilder = new com.google.android.gms.common.api.b_2.a_2.a_3();
                settingsBuilder.a = new SignInClientFactory();
                com.google.android.gms.common.api.b_2.a_2 settings = settingsBuilder.a();
                SignInClient client = new SignInClient(context, null, apiObject, signInOptions, settings);

                // The sign-in mode is shifted down by one. Code 2 gets the fallback intent with
                // the APPAUTH action, code 3 the plain intent, and every other code the NO_IMPL
                // action.
                int code = client.getSignInMode() - 1;
                if (code == -1) {
                    throw null;
                }
                Intent intent;
                com.google.android.gms.common.api.a_2.d_2 apiOptions = client.options;
                Context context2 = client.context;
                if (code == 2) {
                    GoogleSignInOptions signInOptions1 = (GoogleSignInOptions) apiOptions;
                    Object[] objArray = new Object[0];
                    SignInIntents.logger.debug("getFallbackSignInIntent()", objArray);
                    intent = SignInIntents.createSignInIntent(context2, signInOptions1);
                    intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                } else if (code == 3) {
                    intent = SignInIntents.createSignInIntent(context2, (GoogleSignInOptions) apiOptions);
                } else {
                    GoogleSignInOptions signInOptions1 = (GoogleSignInOptions) apiOptions;
                    Object[] objArray = new Object[0];
                    SignInIntents.logger.debug("getNoImplementationSignInIntent()", objArray);
                    intent = SignInIntents.createSignInIntent(context2, signInOptions1);
                    intent.setAction("com.google.android.gms.auth.NO_IMPL");
                }
                return intent;
            }

            @Override
            public Object parseResult(Intent intent, int resultCode) {

                SignInLogger signInLogger = SignInIntents.logger;
                Result result;

                SignInResult googleSignInResult;
                // A missing intent, or a missing account extra, yields a SignInResult without an
                // account, so the status check below decides the outcome.
                if (intent == null) {
                    googleSignInResult = new SignInResult(null, Status.v);
                } else {
                    Status status = intent.getParcelableExtra("googleSignInStatus");
                    GoogleSignInAccount googleSignInAccount = intent.getParcelableExtra("googleSignInAccount");
                    if (googleSignInAccount == null) {
                        if (status == null) {
                            status = Status.v;
                        }
                        googleSignInResult = new SignInResult(null, status);
                    } else {
                        // An account in the extras takes precedence over any status extra.
                        googleSignInResult = new SignInResult(googleSignInAccount, Status.t);
                    }
                }
                Status status = googleSignInResult.status;
                if (status.Q()) {
                    GoogleSignInAccount googleSignInAccount = googleSignInResult.account;
                    // A successful status without an account is still reported as the
                    // empty-account failure.
                    if (googleSignInAccount != null) {
                        result = new Result<>();
                        result.value = googleSignInAccount;
                        result.success = true;
                    } else {
                        result = Result.failure(GoogleSignInHelper.this.fragment.getString(R.string.message_empty_account));
                    }
                } else {
                    int statusCode = status.p;
                    // Status code 5 maps to the expired-account message and 7 to the network
                    // message. Every other code maps to the Play services message.
                    if (statusCode != 5) {
                        if (statusCode != 7) {
                            result = Result.failure(GoogleSignInHelper.this.fragment.getString(R.string.error_need_play_services_text));
                        } else {
                            result = Result.failure(GoogleSignInHelper.this.fragment.getString(R.string.network_error_message));
                        }
                    } else {
                        result = Result.failure(GoogleSignInHelper.this.fragment.getString(R.string.message_expired_account));
                    }
                }
                return result;
            }
        };

        androidx.activity.result.b_2 readGoogleAccountCallback = new androidx.activity.result.b_2() {
            @Override
            public void a(Object result) {
                // parseResult above never returns null, so every launch reaches one of the
                // callback branches.
                if (result != null) {

                    Result r = (Result) result;
                    if (r.success) {
                        // The second argument is always null on this path.
                        if (callback != null) callback.onSignedIn((GoogleSignInAccount) r.value, null);
                    } else {
                        if (callback != null) callback.onError(null, r.getMessage());
                    }
                }
            }
        };

        // The contracts read this.fragment only when results arrive, which is after this
        // assignment.
        this.fragment = fragment;
        this.chooseAccountLauncher = (androidx.activity.result.d_2) fragment.registerResultLauncher(chooseAccountCallback, chooseAccountContract);
        this.signInLauncher = (androidx.activity.result.d_2) fragment.registerResultLauncher(readGoogleAccountCallback, readGoogleAccountContract);
    }
}
