/*
 * YoYo animation callback whose work is picked by the type given at construction. Type 0 posts a
 * UiRunner on the owning fragment's handler after a 350 ms delay. Every other type hides the
 * fragment's overlay view.
 */
package ir.caldenix.quiz.quizup.ui;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

import app.auth.UiRunner;

public final class DelayedClickAnimatorCallback implements YoYo.AnimatorCallback {
	public final int actionType;
	public final QuizUpFragment.Owner owner;

	public DelayedClickAnimatorCallback(QuizUpFragment.Owner owner, int type) {
		this.actionType = type;
		this.owner = owner;
	}

	@Override
	public final void call(Animator animator) {
		// Only 0 has its own branch, so any other value, negative ones included, takes the default
		// branch.
		switch (this.actionType) {
			case 0:
				QuizUpFragment.Owner owner = this.owner;
				owner.fragment.handler.postDelayed(new UiRunner(8, owner), 350L);
				break;
			default:
				this.owner.fragment.binding.overlayView.setVisibility(View.INVISIBLE);
				break;
		}

	}
}
