/*
 * Static wrappers that each pass their arguments to one platform method, for permission checks,
 * accounts, media descriptions and static text layout builders. They add no checks of their own,
 * so callers get the platform's behavior and exceptions.
 */
package app.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.media.MediaDescription;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;

public final class PlatformCompat {
    public static int checkMediaLocationPermission(Context context) {
        // Returns the platform's grant result for the media-location permission.
        return context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION");
    }

    public static void notifyAccountAuthenticated(AccountManager accountManager, Account account) {
        accountManager.notifyAccountAuthenticated(account);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static void setHyphenationFrequency(StaticLayout.Builder builder, int i) {
        builder.setHyphenationFrequency(i);
    }

    public static void setAlignment(StaticLayout.Builder builder, Layout.Alignment alignment) {
        builder.setAlignment(alignment);
    }
}
