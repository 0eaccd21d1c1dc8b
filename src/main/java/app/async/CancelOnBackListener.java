/*
 * Listens to a dialog's keys and, when the back key is released, calls cancel(true) on the held
 * ApiRequest.
 */
package app.async;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class CancelOnBackListener implements DialogInterface.OnKeyListener {
	public final ApiRequest task;

	public CancelOnBackListener(ApiRequest task) {
		this.task = task;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back key released cancels the running task.
		boolean isBack = keyCode == KeyEvent.KEYCODE_BACK;
		boolean handled = false;
		if (isBack && event.getAction() == KeyEvent.ACTION_UP) {
			// The key counts as consumed only when cancel succeeds; otherwise false lets the
			// dialog handle back as usual.
			if (task.cancel(true)) {
				handled = true;
			}
		}
		return handled;
	}
}
