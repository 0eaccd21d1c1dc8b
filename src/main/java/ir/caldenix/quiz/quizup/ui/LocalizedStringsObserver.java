/*
 * Observes a Rematch value and uses it to drive a dialog kept in the owning MatchFragment. A null
 * value dismisses any dialog already built. A non-null value shows the dialog, which is built only
 * on the first such value and then cached in the owner's dialog field. Title and message come from
 * the app_strings_localized feature flag parsed as LocalizedStrings, or from bundled texts. The
 * positive button runs a QuizCallback and the negative one a QuizCancelListener.
 */
package ir.caldenix.quiz.quizup.ui;

import android.view.Gravity;

import androidx.lifecycle.Observer;

import com.flagsmith.Flag;

import callbacks.QuizCallback;
import app.ui.common.ButtonSheetDialog;
import androidx.core.content.ContextCompat;
import app.dialog.NavigationClickListener;
import app.features.FeatureFlags;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.AppGson;
import quiz.model.Rematch;
import config.LocalizedStrings;

public final class LocalizedStringsObserver implements Observer {
    public final MatchFragment owner;

    public LocalizedStringsObserver(MatchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object result) {
        // The cast relies on the observed LiveData carrying Rematch values; null is handled by
        // dismissing, not by building.
        Rematch rematch = (Rematch) result;
        if (rematch == null) {
            if (owner.dialog != null) {
                owner.dialog.dismiss();
            }
        } else {
            // The dialog is built once and then reused on later non-null values, so the flag texts
            // are fixed at the first build.
            if (owner.dialog == null) {
                // Remote texts override the bundled dialog texts when the flag holds valid JSON.
                Flag flag = FeatureFlags.Holder.INSTANCE.getFlag("app_strings_localized");
                Object parsed;
                if (flag != null) {
                    try {
                        parsed = AppGson.gson.fromJson(flag.getStateValue(), LocalizedStrings.class);
                    } catch (Exception e) {
                        // Any parse failure, such as malformed JSON, leaves parsed null, so both
                        // texts fall back to the bundled resources.
                        parsed = null;
                    }
                } else {
                    parsed = null;
                }
                LocalizedStrings localizedStrings = (LocalizedStrings) parsed;
                ButtonSheetDialog.Builder builder = new ButtonSheetDialog.Builder(owner.activity);
                // Each text falls back on its own: flag JSON that gives only a title still uses
                // the bundled message.
                builder.title = localizedStrings != null && localizedStrings.getTitle() != null
                        ? localizedStrings.getTitle() : owner.activity.getText(2131886481);
                builder.navigationIcon = R.drawable.ic_clear_circle_white_24dp;
                // The close icon dismisses the dialog, as the cancel button does.
                builder.navigationListener = v -> owner.dialog.dismiss();
                builder.backgroundColor = ContextCompat.getColor(owner.activity, 2131034312);
                builder.message = localizedStrings != null && localizedStrings.getMessage() != null
                        ? localizedStrings.getMessage() : owner.activity.getText(2131886476);
                builder.gravity = Gravity.CENTER;
                builder.flexDirection = 1;
                builder.buttonType = 2;
                String closeText = owner.getString(2131886435);
                QuizCallback closeListener = new QuizCallback(1, owner);
                builder.positiveText = closeText;
                builder.positiveListener = closeListener;
                String cancelText = owner.getString(2131886424);
                QuizCancelListener cancelListener = new QuizCancelListener(owner);
                builder.negativeText = cancelText;
                builder.negativeListener = cancelListener;
                // Stored on the owner so that the close icon lambda and later onChanged calls all
                // reach this same instance.
                owner.dialog = builder.create();
            }
            // Runs on every non-null value, whether the dialog was just built or cached by an
            // earlier call.
            owner.dialog.show();
        }
    }
}
