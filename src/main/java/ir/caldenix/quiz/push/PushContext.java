/*
 * Holds an Android Context in a single final field.
 */
package ir.caldenix.quiz.push;

import android.content.Context;

public final class PushContext {
    public final Context context;

    public PushContext(Context context) {
        this.context = context;
    }
}
