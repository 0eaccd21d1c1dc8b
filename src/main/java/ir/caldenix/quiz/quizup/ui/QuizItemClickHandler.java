/*
 * Handles a tap on a quiz list row by starting a QuizUpActivity.LoadQuizTask for that row's user
 * id. The task's result goes to a CallbackAdapter built on the hosting activity.
 */
package ir.caldenix.quiz.quizup.ui;

import android.view.View;

import app.callback.CallbackAdapter;
import app.async.ApiRequest;
import ui.core.ItemAdapterBase;
import ui.core.ItemClickListener;
import ui.core.ListItem;

public final class QuizItemClickHandler implements ItemClickListener {
	public final QuizListFragment fragment;

	public QuizItemClickHandler(QuizListFragment quizListFragment) {
		this.fragment = quizListFragment;
	}

	@Override
	public final Object onClick(View view, ItemAdapterBase adapter, ListItem listItem, Integer position) {
		// The cast assumes every row in this adapter is a QuizItemBinder.QuizItem. Any other
		// ListItem type would throw ClassCastException.
		QuizItemBinder.QuizItem item = (QuizItemBinder.QuizItem) listItem;
		QuizUpActivity activity = fragment.activity;
		String userId = item.data.getUserId();
		ApiRequest task = new QuizUpActivity.LoadQuizTask(userId);
		task.callback = new CallbackAdapter(7, activity);
		task.start();
		return Boolean.TRUE;
	}
}
