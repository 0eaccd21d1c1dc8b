/*
 * Animator listener that swaps the match-search views for the match header. On start it shows the
 * progress view, stops adding avatars and the ripple, and detaches the timer and avatar views; on
 * end it detaches the progress view and animates the divider and badge. Each nested listener or
 * runnable starts the next step and keeps the previous one only to reach the fragment. The
 * divider's end triggers a second divider animation and, 300 ms later, the header and content box;
 * the content box's start schedules MatchFragment.startAnimationRunnable 2400 ms on. Views are
 * removed from their parents rather than hidden, so they stay gone for the life of this binding.
 */
package ir.caldenix.quiz.quizup.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import anim.AnimationEndAdapter;

public final class TransitionListener extends AnimatorListenerAdapter {
    public final MatchFragment fragment;

    public TransitionListener(MatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View view = fragment.binding.progress;
        ViewGroup viewGroup;
        // The parent check makes a repeated call find no parent and skip the removal instead of
        // calling removeView on null.
        if ((viewGroup = (ViewGroup) view.getParent()) != null)
            viewGroup.removeView(view);
        fragment.binding.divider.setVisibility(View.VISIBLE);
        fragment.binding.badge.setVisibility(View.VISIBLE);
        // Without an activity there is no context to load the animation, so the sequence stops
        // here with the divider and badge visible.
        if (fragment.activity != null) {
            Animation animation2 = AnimationUtils.loadAnimation(
                    fragment.activity, 2130772016);
            fragment.binding.divider.startAnimation(animation2);
            animation2.setAnimationListener(new ShowAnimationListener(this));
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        fragment.binding.progress.setVisibility(View.VISIBLE);
        // Cancels any pending avatar drop, so no new avatar appears while the transition runs.
        fragment.handler.removeCallbacks(fragment.addAvatarRunnable);
        if (fragment.binding.ripple.isRippleAnimationRunning()) {
            fragment.binding.ripple.stopRippleAnimation();
        }
        ViewGroup viewGroup;
        View view = fragment.binding.timerLayout;
        if ((viewGroup = (ViewGroup) view.getParent()) != null)
            viewGroup.removeView(view);
        view = fragment.binding.avatar;
        if ((viewGroup = (ViewGroup) view.getParent()) != null)
            viewGroup.removeView(view);
    }

    public final class ShowAnimationListener extends AnimationEndAdapter {
        public final TransitionListener transition;

        public ShowAnimationListener(TransitionListener transition) {
            this.transition = transition;
        }

        @Override
        public void onAnimationEnd(Animation anim) {
            Animation animation = AnimationUtils.loadAnimation(
                    this.transition.fragment.activity, 2130772017);
            this.transition.fragment.binding.divider.startAnimation(animation);
            // Posted through infoLayout rather than fragment.handler, so the handler clearing in
            // MatchFragment.onDestroyView does not cancel it.
            this.transition.fragment.binding.infoLayout.postDelayed(
                    new DelayedShowRunnable(this), 300);
        }

        @Override
        public void onAnimationStart(Animation anim) {
            Animation animation = AnimationUtils.loadAnimation(
                    this.transition.fragment.activity, 2130772043);
            this.transition.fragment.binding.badge.startAnimation(animation);
        }

        public final class DelayedShowRunnable implements Runnable {
            public final ShowAnimationListener showListener;

            public DelayedShowRunnable(ShowAnimationListener showListener) {
                this.showListener = showListener;
            }

            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(
                        this.showListener.transition.fragment.activity, 2130772042);
                animation.setAnimationListener(new HeaderShowListener(this));
                // Each view is made visible just before its animation starts, and its listener
                // sets visibility again when the animation begins.
                this.showListener.transition.fragment.binding.infoLayout.setVisibility(View.VISIBLE);
                this.showListener.transition.fragment.binding.infoLayout.startAnimation(animation);
                animation = AnimationUtils.loadAnimation(
                        this.showListener.transition.fragment.activity, 2130772019);
                animation.setAnimationListener(new ContentShowListener(this));
                this.showListener.transition.fragment.binding.layoutBox.setVisibility(View.VISIBLE);
                this.showListener.transition.fragment.binding.layoutBox.startAnimation(animation);
            }

            public final class ContentShowListener extends AnimationEndAdapter {
                public final DelayedShowRunnable runnable;

                public ContentShowListener(DelayedShowRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    this.runnable.showListener.transition.fragment.binding.layoutBox.setVisibility(View.VISIBLE);
                    MatchFragment fragment = this.runnable.showListener.transition.fragment;
                    // Queued on the fragment handler, so onDestroyView cancels it; it runs 2400 ms
                    // after the content box animation begins, not after it ends.
                    fragment.handler.postDelayed(fragment.startAnimationRunnable, 2400);
                }
            }

            public final class HeaderShowListener extends AnimationEndAdapter {
                public final DelayedShowRunnable delayed;

                public HeaderShowListener(DelayedShowRunnable delayed) {
                    this.delayed = delayed;
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    this.delayed.showListener.transition.fragment.binding.infoLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
