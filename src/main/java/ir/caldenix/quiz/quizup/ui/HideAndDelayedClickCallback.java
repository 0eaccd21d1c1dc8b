/*
 * YoYo animation callback with three outcomes chosen by the type given at construction. Type 0
 * posts a DeferredAction and type 1 hides the popup view. Any other type posts a DelayedHandler.
 * Both posted tasks go on the owning fragment's handler with a 350 ms delay.
 */
package ir.caldenix.quiz.quizup.ui;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

import app.background.DeferredAction;
import handlers.DelayedHandler;

public final class HideAndDelayedClickCallback implements YoYo.AnimatorCallback {
	public final int actionType;
	public final QuizUpFragment.Owner owner;

	public HideAndDelayedClickCallback(QuizUpFragment.Owner owner, int type) {
		this.actionType = type;
		this.owner = owner;
	}

	@Override
	public final void call(Animator animator) {
		switch (this.actionType) {
			case 0:
				QuizUpFragment.Owner owner = this.owner;
				owner.fragment.handler.postDelayed(new DeferredAction(9, owner), 350L);
				break;
			case 1:
				this.owner.fragment.binding.popupView.setVisibility(View.INVISIBLE);
				break;
			default:
				QuizUpFragment.Owner owner1 = this.owner;
				owner1.fragment.handler.postDelayed(new DelayedHandler(10, owner1), 350L);
				break;
		}

	}
}
