package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.quiz.R;
import ui.listeners.ClickDispatcher;

public class ToolbarFragment extends ScoreFragment {
	@Override
	public final int getLayoutId() {
		return 2131492970;
	}

	/**
	 * super.onViewCreated runs first, then the toolbar click is wired. The layout must contain R.id.toolbar.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new ClickDispatcher(7,this));
	}

}
