/*
 * YoYo animation callback that hides one view of the owning QuizUpFragment, chosen by type. Type 0
 * hides the overlay and then asks the activity for the home screen. Type 1 hides the popup, and
 * any other type hides only the overlay.
 */
package ir.caldenix.quiz.quizup.ui;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

public final class HideViewAnimatorCallback implements YoYo.AnimatorCallback {
	public final int actionType;
	public final QuizUpFragment.Owner owner;

	public HideViewAnimatorCallback(QuizUpFragment.Owner owner, int type) {
		this.actionType = type;
		this.owner = owner;
	}

	@Override
	public final void call(Animator anim) {
		switch (this.actionType) {
			case 0:
				QuizUpFragment frag = this.owner.fragment;
				frag.binding.overlayView.setVisibility(View.INVISIBLE);
				frag.activity.showHomeScreen();
				break;
			case 1:
				this.owner.fragment.binding.popupView.setVisibility(View.INVISIBLE);
				break;
			default:
				this.owner.fragment.binding.overlayView.setVisibility(View.INVISIBLE);
				break;
		}

	}
}
