/*
 * Shows a bottom sheet that lets the user pick one option from a JSON list passed in the "options"
 * argument and submit it. onCreateView turns each parsed Choice into a radio button and hands the
 * submit button to EnableOnCheckListener and SubmitClickListener. onCreateDialog styles the dialog
 * and attaches its show listener. The nested tasks send leaderboard and score requests through
 * ApiClient.
 */
package ir.caldenix.quiz.quizup.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.async.ApiRequest;
import app.dialog.SheetShowListener;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.quizup.data.ApiClient;
import quiz.model.Choice;
import styling.DialogStyler;

public class OptionPickerSheet extends BottomSheetDialogFragment {

    public static final int NONE = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(2131492961, viewGroup, false);
        // Arguments must be set and hold "options" before the view is created; the same bundle is
        // also passed on to SubmitClickListener.
        Bundle bundle = getArguments();
        Button btnSubmit = view.findViewById(2131296473);
        RadioGroup optionsGroup = view.findViewById(2131296953);
        optionsGroup.setOnCheckedChangeListener(new EnableOnCheckListener(btnSubmit));
        Choice[] choices = AppGson.gson.fromJson(bundle.getString("options"), Choice[].class);
        for (Choice choice : choices) {
            RadioButton radioButton = (RadioButton) layoutInflater.inflate(2131493059, optionsGroup, false);
            // The radio button's id is the choice's id and its tag the Choice itself, so a checked
            // button maps back to its option.
            radioButton.setId(choice.getId());
            radioButton.setText(choice.getText());
            radioButton.setTag(choice);
            optionsGroup.addView(radioButton);
        }
        btnSubmit.setOnClickListener(new SubmitClickListener(this, bundle, optionsGroup));
        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        BottomSheetDialog bo = (BottomSheetDialog) dialog;
        DialogStyler.apply(bo);
        bo.setOnShowListener(new SheetShowListener(bo, 1));

        return bo;
    }

    public static final class LoadQuizDataTask extends ApiRequest {

        @Override
        public final Object doInBackground(Void... args) {
            return ApiClient.getInstance().getLeaderboard();
        }
    }

    /**
     * The quiz id, score and time given at construction are passed unchanged to submitScore in
     * doInBackground.
     */
    public static final class SubmitOptionTask extends ApiRequest {

        public final String quizId;

        public final int score;

        public final int time;

        public SubmitOptionTask(String quizId, int score, int time) {
            this.quizId = quizId;
            this.score = score;
            this.time = time;
        }

        @Override
        public final Object doInBackground(Void... args) {
            return ApiClient.getInstance().submitScore(quizId, score, time);
        }
    }
}
