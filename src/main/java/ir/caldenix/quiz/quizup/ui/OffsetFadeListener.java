/*
 * Fades a view as the app bar collapses. The fraction is 1 minus |offset| / totalScrollRange; for
 * example, an offset of -150 in a range of 300 gives 0.5. That same fraction is used as the alpha
 * and as a translationY in pixels.
 */
package ir.caldenix.quiz.quizup.ui;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class OffsetFadeListener implements AppBarLayout.OnOffsetChangedListener {

    public final View view;

    public OffsetFadeListener(final View view) {
        this.view = view;
    }

    @Override
    public final void onOffsetChanged(final AppBarLayout layout, final int verticalOffset) {
        float percentage =
            1f - Math.abs((float) verticalOffset / layout.getTotalScrollRange());
        view.setAlpha(percentage);
        view.setTranslationY(percentage);
    }

}
