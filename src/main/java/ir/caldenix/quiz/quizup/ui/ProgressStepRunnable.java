/*
 * Sets the loading bar from the position of one finished item, from 25 up to 100 for the last one:
 * with 4 items, index 1 gives 2*75/4 = 37, plus 25 = 62.
 */
package ir.caldenix.quiz.quizup.ui;

import java.util.ArrayList;

public final class ProgressStepRunnable implements Runnable {
    public final EmojiLoadingFragment.ProgressListener outer;
    public final int index;
    public final ArrayList items;

    public ProgressStepRunnable(EmojiLoadingFragment.ProgressListener outer, int index, ArrayList items) {
        this.outer = outer;
        this.index = index;
        this.items = items;
    }

    @Override
    public void run() {
        // An empty list throws ArithmeticException from the integer division.
        outer.fragment.binding.progressBar.setProgressCompat(
                (index + 1) * 75 / items.size() + 25,
                true
        );
    }
}
