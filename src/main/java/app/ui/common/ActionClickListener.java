/*
 * Adapts a MessageAction into a dialog button listener: the action and a Context are captured at
 * construction, and any click, whatever the button index, runs the action with that Context.
 */
package app.ui.common;

import app.messaging.MessageAction;

import android.content.Context;
import android.content.DialogInterface;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final MessageAction action;
    public final Context context;

    public ActionClickListener(MessageAction messageAction, Context context) {
        this.action = messageAction;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.action.execute(this.context);
    }
}
