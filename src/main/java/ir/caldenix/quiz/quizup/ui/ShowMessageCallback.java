/*
 * Result callback for a request that returns no data. On either outcome it first dismisses the
 * given dialog. On success it shows a fixed string resource as a toast, and on failure it shows
 * the id argument as a short toast. onStart does nothing.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.async.ResultCallback;
import app.util.ToastUtils;

public final class ShowMessageCallback implements ResultCallback<Void> {
    public final DialogInterface dialog;

    public final FragmentActivity activity;

    public ShowMessageCallback(DialogInterface dialog, FragmentActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess2(Void data, String id) {
        dialog.dismiss();
        ToastUtils.showResource(activity, 2131886558);
    }

    @Override
    public final void onFailure(Exception e, String id) {
        dialog.dismiss();
        ToastUtils.showText(activity, id, Toast.LENGTH_SHORT);
    }
}
