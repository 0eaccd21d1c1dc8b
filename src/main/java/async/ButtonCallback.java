package async;

import android.content.Context;
import android.content.DialogInterface;

import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.app.Router;

/**
 * Answers of the rate-the-app prompt: yes opens the market page and counts as rated, no never asks
 * again, maybe later asks again another time.
 */
public final class ButtonCallback implements DialogInterface.OnClickListener {
    public final Context context;

    public ButtonCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences preferences = AppPreferences.getInstance();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                preferences.setRatingState(AppPreferences.RatingState.RATED);
                Router.openMarket(context);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                preferences.setRatingState(AppPreferences.RatingState.NEVER);
                break;
            default:
                preferences.setRatingState(AppPreferences.RatingState.NOT_RATED);
                break;
        }
    }
}
