package ir.caldenix.quiz.quizup.ui;

import android.view.View;

import app.callback.CallbackAdapter;
import callbacks.ItemClickListener;
import lists.AdapterModel;
import lists.ListItem;
import tasks.ApiTask;

/**
 * Opens the quiz for the tapped item's user.
 */
public final class QuizItemClickHandler implements ItemClickListener {
	public final QuizListFragment fragment;

	public QuizItemClickHandler(QuizListFragment quizListFragment) {
		this.fragment = quizListFragment;
	}

	@Override
	public final Object onClick(View view, AdapterModel adapter, ListItem listItem, Integer position) {
		// Every item in this list must be a QuizItem or the cast throws.
		QuizItemBinder.QuizItem item = (QuizItemBinder.QuizItem) listItem;
		QuizUpActivity activity = fragment.activity;
		String userId = item.data.getUserId();
		ApiTask task = new QuizUpActivity.LoadQuizTask(userId);
		task.callback = new CallbackAdapter(7, activity);
		task.execute(activity);
		// Always returns Boolean.TRUE.
		return Boolean.TRUE;
	}
}
