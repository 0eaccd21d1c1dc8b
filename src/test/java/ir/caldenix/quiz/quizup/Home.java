package ir.caldenix.quiz.quizup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.UserApi;
import app.async.Result;
import app.auth.UserAccountManager;
import app.model.UserProfile;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Test support of the quiz home tests (withText also serves the match tests): the player signed in as the authenticator does it, and the main looper run. */
public final class Home {
    private Home() {
    }

    /** Guest sign-in (QuizAccountAuthenticator's call), then the nickname saved as the profile screen saves it. */
    static UserProfile signIn(String nickname) {
        UserAccountManager accounts = UserAccountManager.holder.getInstance();
        accounts.setProfile(null);
        Result<UserProfile> guest = ApiClient.AuthApi.loginAsGuest();
        assertTrue("guest login: " + guest.error, guest.success);
        accounts.setProfile(guest.value);
        ApiClient client = ApiClient.Holder.instance;
        Result<UserProfile> named = client.execute(client.api.updateProfile(new UserApi.UpdateUserProfileParam(nickname, null, null, null, null)));
        assertTrue("profile update: " + named.error, named.success);
        accounts.setProfile(named.value);
        return accounts.getProfile();
    }

    /** Runs the main looper (and real time, for the server and worker threads) until the condition holds. */
    static void idleUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The first shown view under root whose text is the given one, or null. */
    public static View withText(View root, CharSequence text) {
        return find(root, v -> v instanceof TextView && text.toString().contentEquals(((TextView) v).getText()));
    }

    /** The first shown view under root (root included) that matches, or null. */
    static View find(View root, Predicate<View> matches) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
