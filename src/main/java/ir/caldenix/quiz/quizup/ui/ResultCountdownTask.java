package ir.caldenix.quiz.quizup.ui;

import java.util.TimerTask;

import posting.DelayedHandler;

public final class ResultCountdownTask extends TimerTask {
    public final ResultBottomSheet sheet;
    public long remainingMillis;

    public ResultCountdownTask(ResultBottomSheet sheet, long remainingMillis) {
        this.sheet = sheet;
        this.remainingMillis = remainingMillis;
    }

    /**
     * Each run subtracts 20. Starting from 3000, the count reaches 0 on the 150th run.
     */
    @Override
    public final void run() {
        long millisUntilFinished = this.remainingMillis - 20L;
        remainingMillis = millisUntilFinished;
        ResultBottomSheet bottomSheet = sheet;
        // The UI update is posted on every run, including the one that reaches zero.
        bottomSheet.quizActivity.runOnUiThread(new DelayedHandler(13, this));

        // Once the count is at or below zero, dismiss() is tried again on every later run until the
        // timer stops.
        if (millisUntilFinished <= 0L) {
            try {
                bottomSheet.dismiss();
            } catch (Exception e) {
                // dismissal failures are ignored
            }
        }
    }
}
