/*
 * Sets the loading bar from a row plus a column counted in hundredths of a row, starting at 25:
 * with 4 items, row 1 and column 50 give 150*75/400 = 28, plus 25 = 53.
 */
package ir.caldenix.quiz.quizup.ui;

import java.util.ArrayList;

public final class ProgressUpdateRunnable implements Runnable {
    public final EmojiLoadingFragment.ProgressListener outer;
    public final int row;
    public final int column;
    public final ArrayList items;

    public ProgressUpdateRunnable(EmojiLoadingFragment.ProgressListener outer, int row, int column, ArrayList items) {
        this.outer = outer;
        this.row = row;
        this.column = column;
        this.items = items;
    }

    @Override
    public void run() {
        outer.fragment.binding.progressBar.setProgressCompat(
                (100 * row + column) * 75 / (100 * items.size()) + 25,
                true
        );
    }
}
