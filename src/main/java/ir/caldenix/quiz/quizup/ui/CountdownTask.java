/*
 * Each run subtracts 20 from remaining and posts DelayedHandler code 11 to the fragment's UI
 * thread, so remaining tracks milliseconds only when the timer runs the task every 20 ms.
 */
package ir.caldenix.quiz.quizup.ui;

import posting.DelayedHandler;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {

    public final QuizFragment fragment;
    public long remaining;

    public CountdownTask(final QuizFragment fragment, final long offset) {
        super();
        this.fragment = fragment;
        remaining = offset;
    }

    @Override
    public final void run() {
        remaining -= 20L;
        fragment.activity.runOnUiThread(new DelayedHandler(11, this));
    }

}
