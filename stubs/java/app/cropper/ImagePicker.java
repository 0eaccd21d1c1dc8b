package app.cropper;

import android.net.Uri;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (The image cropper's pick-image result callback.)
 */
public final class ImagePicker {
    public interface Listener {
        void onCancel();

        void onPicked(Uri uri);
    }
}
