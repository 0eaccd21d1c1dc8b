/*
 * Enables the button whenever any option in the radio group becomes checked, whatever the
 * checkedId. It never disables the button again.
 */
package ir.caldenix.quiz.quizup.ui;

import android.widget.Button;
import android.widget.RadioGroup;

public final class EnableOnCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final Button button;

    public EnableOnCheckListener(final Button button) {
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(
        final RadioGroup group,
        final int checkedId
    ) {
        button.setEnabled(true);
    }

}
