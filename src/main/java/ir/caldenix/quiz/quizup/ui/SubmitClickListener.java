/*
 * On tap, starts a SubmitOptionTask with the match id and question id from the sheet's arguments
 * and the id of the checked radio button. The task's result goes to a SubmitCallback that is given
 * the sheet and the tapped view. The callback is assigned before start() so that it is in place
 * when the request reports back.
 */
package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.async.ApiRequest;

public final class SubmitClickListener implements View.OnClickListener {

    public final OptionPickerSheet answerFragment;
    public final Bundle args;
    public final RadioGroup optionGroup;

    public SubmitClickListener(
        final OptionPickerSheet answerFragment,
        final Bundle args,
        final RadioGroup optionGroup
    ) {
        this.answerFragment = answerFragment;
        this.args = args;
        this.optionGroup = optionGroup;
    }

    @Override
    public final void onClick(final View v) {
        // getCheckedRadioButtonId returns -1 when no option is checked.
        ApiRequest request = new OptionPickerSheet.SubmitOptionTask(
            args.getString("match_id"),
            args.getInt("question_id"),
            optionGroup.getCheckedRadioButtonId()
        );
        request.callback = new SubmitCallback(
            answerFragment,
            v
        );
        request.start();
    }

}
