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
		ApiRequest request = this.task;
		// Back key (4) released (action 1) cancels the running task.
		boolean isBack = keyCode == 4;
		boolean handled = false;
		if (isBack && event.getAction() == 1) {
			// The key counts as handled only when cancel(true) succeeds. Otherwise returning false
			// leaves the dialog's default key handling in place.
			if (request.cancel(true)) {
				handled = true;
			}
		}
		return handled;
	}
}
