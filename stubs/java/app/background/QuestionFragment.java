package app.background;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal (the profile installer's write-in-background task,
 * kind 15 of a library lambda group) that only the never-taken else branch of
 * app.ui2.BackgroundTask posts.
 */
public class QuestionFragment implements Runnable {
    public QuestionFragment(int kind, Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
