/*
 * Runs a two-step Google sign-in from a host activity. First an account picker limited to Google
 * accounts runs, then a Google sign-in screen for the picked email asks for the email and an id
 * token. Both steps are activity-result launchers registered in the constructor. The picker's
 * result callback starts the sign-in step only when a non-empty email came back. Each contract's
 * parseResult turns the raw activity result into a Result that the matching callback reads, and
 * every outcome ends at the shared callback field.
 */
package app.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import app.async.Result;
import app.async.ResultCallback;
import app.error.ModalDialogs;
import app.ui3.HostActivity;
import ir.caldenix.quiz.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public final class GoogleSignInHelper {

    /**
     * May be null. Every report checks it first, so outcomes are dropped while it is unset.
     * onSuccess2 gets the signed-in account, onFailure an error message, onStart a cancel.
     */
    public ResultCallback<GoogleSignInAccount> callback;
    public final HostActivity fragment;
    /**
     * Starts the flow. Any input works because the picker contract ignores it; a picked email is
     * then forwarded to signInLauncher.
     */
    public final ActivityResultLauncher<Object> chooseAccountLauncher;
    /**
     * Expects the account email as a String input; createIntent casts it, so any other type fails
     * with a ClassCastException.
     */
    public final ActivityResultLauncher<Object> signInLauncher;

    /**
     * Both launchers are registered here through the AndroidX activity-result API, which requires
     * registration before the host reaches the STARTED state, so the helper must be created early,
     * such as in onCreate.
     */
    public GoogleSignInHelper(HostActivity fragment) {

        ActivityResultContract<Object, Object> chooseAccountContract = new ActivityResultContract<Object, Object>() {

            @Override
            public Intent createIntent(Context context, Object input) {
                // Shows the picker even when only one Google account is on the device. The intent
                // is tied to the Play services package, so launching it needs that package.
                List<String> accountTypes = Collections.singletonList("com.google");
                AccountPicker.AccountChooserOptions options = new AccountPicker.AccountChooserOptions.Builder()
                        .setAllowableAccountsTypes(accountTypes)
                        .setAlwaysShowAccountPicker(true)
                        .build();
                return AccountPicker.newChooseAccountIntent(options);
            }

            @Override
            public Object parseResult(int resultCode, Intent intent) {
                final Result result;

                // RESULT_OK reads the picked name from the "authAccount" extra. RESULT_CANCELED
                // becomes null, which the callback treats as a user cancel. Any other code becomes
                // a failure carrying the canceled-account message.
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        String authAccount = intent.getStringExtra("authAccount");
                        result = new Result<>();
                        result.value = authAccount;
                        result.success = true;
                        break;

                    case Activity.RESULT_CANCELED:
                        result = null;
                        break;

                    default:
                        result = Result.failure(GoogleSignInHelper.this.fragment.getString(R.string.message_canceled_account));
                }
                return result;
            }
        };

        ActivityResultCallback<Object> chooseAccountCallback = new ActivityResultCallback<Object>() {
            @Override
            public void onActivityResult(Object o) {
                // The value is null, a successful Result whose value is the email String, or a
                // failure Result, matching the three cases of the picker's parseResult.
                Result result = (Result) o;

                if (result != null) {

                    if (result.success) {

                        String email = (String) result.value;
                        if (!TextUtils.isEmpty(email)) {

                            // If no activity handles the sign-in intent, launch throws
                            // ActivityNotFoundException; a dialog is shown and the callback gets
                            // no report.
                            try {
                                signInLauncher.launch(email);
                            } catch (ActivityNotFoundException ex) {
                                ModalDialogs.showMessage(GoogleSignInHelper.this.fragment, R.string.error_need_play_services_text);
                            }
                        } else {
                            // An OK result whose name is missing or empty reports the
                            // empty-account message instead of starting sign-in.
                            if (callback != null) callback.onFailure(null, GoogleSignInHelper.this.fragment.getString(R.string.message_empty_account));
                        }
                    } else {
                        if (callback != null) callback.onFailure(null, result.getMessage());
                    }
                } else {
                    if (callback != null) callback.onStart();
                }
            }
        };

        ActivityResultContract<Object, Object> readGoogleAccountContract = new ActivityResultContract<Object, Object>() {
            @Override
            public Intent createIntent(Context context, Object input) {
                String email = (String) input;

                // Sign-in options for the chosen account, built on the default sign-in options:
                // the email and an id token for the server's client id.
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .setAccountName(email)
                        .build();
                // The intent comes from a GoogleSignInClient built with these options, so the
                // sign-in screen targets the picked account.
                return GoogleSignIn.getClient(context, signInOptions).getSignInIntent();
            }

            @Override
            public Object parseResult(int resultCode, Intent intent) {
                Result result;

                // Rebuilds the sign-in result from the "googleSignInStatus" and
                // "googleSignInAccount" extras. A present account wins and is marked successful
                // whatever the status extra says. With no account, the status extra is used, or an
                // internal error if it is missing too. A null intent is also an internal error.
                GoogleSignInResult googleSignInResult;
                if (intent == null) {
                    googleSignInResult = new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
                } else {
                    Status status = intent.getParcelableExtra("googleSignInStatus");
                    GoogleSignInAccount googleSignInAccount = intent.getParcelableExtra("googleSignInAccount");
                    if (googleSignInAccount == null) {
                        if (status == null) {
                            status = Status.RESULT_INTERNAL_ERROR;
                        }
                        googleSignInResult = new GoogleSignInResult(null, status);
                    } else {
                        googleSignInResult = new GoogleSignInResult(googleSignInAccount, Status.RESULT_SUCCESS);
                    }
                }
                Status status = googleSignInResult.getStatus();
                // A success status without an account gives the empty-account failure; this
                // happens when the status extra reports success but no account extra arrived.
                if (status.isSuccess()) {
                    GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
                    if (googleSignInAccount != null) {
                        result = new Result<>();
                        result.value = googleSignInAccount;
                        result.success = true;
                    } else {
                        result = Result.failure(GoogleSignInHelper.this.fragment.getString(R.string.message_empty_account));
                    }
                } else {
                    // Failure codes map to messages: 5 gives the expired-account text, 7 the
                    // network error text, and every other code, including the internal error set
                    // above, the Play services text.
                    int statusCode = status.getStatusCode();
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

        ActivityResultCallback<Object> readGoogleAccountCallback = new ActivityResultCallback<Object>() {
            @Override
            public void onActivityResult(Object result) {
                if (result != null) {

                    Result r = (Result) result;
                    if (r.success) {
                        // On success the account goes to onSuccess2 with a null second argument; a
                        // failure passes on the message chosen in parseResult.
                        if (callback != null) callback.onSuccess2((GoogleSignInAccount) r.value, null);
                    } else {
                        if (callback != null) callback.onFailure(null, r.getMessage());
                    }
                }
            }
        };

        // The anonymous objects above read these fields only when results arrive, after the
        // constructor has assigned them.
        this.fragment = fragment;
        this.chooseAccountLauncher = fragment.registerForActivityResult(chooseAccountContract, chooseAccountCallback);
        this.signInLauncher = fragment.registerForActivityResult(readGoogleAccountContract, readGoogleAccountCallback);
    }
}
