/*
 * YoYo animation callback that hides one view of the owning QuizUpFragment, chosen by the type
 * given at construction. Type 0 hides the overlay view, and every other value hides the popup
 * view.
 */
package ir.caldenix.quiz.quizup.ui;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

public final class HideViewOnEndCallback implements YoYo.AnimatorCallback {
	public final int actionType;
	public final QuizUpFragment.Owner owner;

	public HideViewOnEndCallback(QuizUpFragment.Owner owner, int type) {
		this.actionType = type;
		this.owner = owner;
	}

	@Override
	public final void call(Animator animator) {
		switch (this.actionType) {
			case 0:
				this.owner.fragment.binding.overlayView.setVisibility(View.INVISIBLE);
				break;
			default:
				this.owner.fragment.binding.popupView.setVisibility(View.INVISIBLE);
				break;
		}

	}
}
