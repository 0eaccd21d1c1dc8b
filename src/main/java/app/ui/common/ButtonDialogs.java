package app.ui.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

import app.messaging.ModalActionListener;
import ir.caldenix.quiz.R;
import messaging.LocalizedQuiz;

/**
 * Dialogs built on ButtonSheetDialog.
 */
public final class ButtonDialogs {

    /**
     * Offers the localized quiz: its title and message, and a button that runs its action (labelled
     * with the action's text, else OK).
     */
    public static void showButtonDialog(Context context, LocalizedQuiz localizedQuiz) {
        ButtonSheetDialog.Builder builder = new ButtonSheetDialog.Builder(context);
        builder.title = localizedQuiz.getTitle();
        if (localizedQuiz.getMessage() != null) {
            builder.message = HtmlCompat.fromHtml(localizedQuiz.getMessage(), HtmlCompat.FROM_HTML_MODE_LEGACY);
        }
        builder.positiveText = localizedQuiz.getAction() != null && !TextUtils.isEmpty(localizedQuiz.getAction().getLocalizedText())
                ? localizedQuiz.getAction().getLocalizedText() : context.getString(R.string.btn_ok);
        builder.positiveListener = new ModalActionListener(localizedQuiz.getAction(), 0, context);
        builder.create().show();
    }
}
