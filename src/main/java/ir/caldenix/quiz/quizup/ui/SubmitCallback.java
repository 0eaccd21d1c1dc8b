package ir.caldenix.quiz.quizup.ui;

import android.view.View;

import app.async.ResultCallback;
import app.util.ToastUtils;

/**
 * On success it dismisses the sheet and then shows a fixed message. On failure it shows the
 * message exactly as received.
 */
public final class SubmitCallback implements ResultCallback {

    public final OptionPickerSheet sheet;

    public final View view;

    public SubmitCallback(OptionPickerSheet sheet, View view) {
        this.sheet = sheet;
        this.view = view;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess2(Object args, String message) {
        sheet.dismiss();
        ToastUtils.showTextRes(view.getContext(), 2131886558);
    }

    @Override
    public final void onFailure(Exception exception, String message) {
        ToastUtils.showText(view.getContext(), message);
    }
}
