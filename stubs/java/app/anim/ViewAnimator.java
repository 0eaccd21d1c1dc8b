package app.anim;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Compile-only stand-in for a library internal (Material's multi-view animator update listener)
 * that only the never-taken onUpdate branch of app.firebase.FirebaseHelper touches.
 */
public class ViewAnimator {
    public interface UpdateListener {
        void onUpdate(ValueAnimator animator, View view);
    }
}
