/*
 * Handles the result of an async request tied to one match and one question. On success it treats
 * the result as a list of options, packs them with the match and question ids into a Bundle, and
 * shows an OptionPickerSheet under the tag K. On failure it shows the failure message as a toast.
 * onStart does nothing.
 */
package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.async.ResultCallback;
import ir.caldenix.quiz.app.AppGson;
import app.util.ToastUtils;

import java.util.List;

public final class AnswerSubmitCallback implements ResultCallback {

    public final String matchId;
    public final int questionId;
    public final FragmentManager fragmentManager;
    public final QuizUpActivity activity;

    public AnswerSubmitCallback(
        final String matchId,
        final int questionId,
        final FragmentManager fragmentManager,
        final QuizUpActivity activity
    ) {
        this.matchId = matchId;
        this.questionId = questionId;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onSuccess2(final Object result, final String message) {
        // This is a raw cast, so a result that is not a List throws ClassCastException here.
        List options = (List) result;
        OptionPickerSheet answerFragment =
            new OptionPickerSheet();
        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putInt("question_id", questionId);
        // Bundle has no slot for an arbitrary list, so the options travel as a Gson JSON string
        // under the options key.
        args.putString("options", AppGson.gson.toJson(options));
        answerFragment.setArguments(args);
        answerFragment.show(
            fragmentManager,
            "K"
        );
    }

    @Override
    public final void onFailure(final Exception err, final String message) {
        ToastUtils.show(activity, message);
    }

}
