package anim;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty bodies, so a subclass overrides only what it needs.
 */
public abstract class AnimationEndAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
