/*
 * Shows the question counter from the round and total_round arguments. Without arguments the
 * inflated layout is returned unchanged. When the round equals the total, the text reads Last
 * Question. Otherwise it reads Question n of m, with only the number n coloured.
 */
package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import ir.caldenix.quiz.R;

public class QuestionNumberFragment extends Fragment {
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_number, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            TextView quizNumber = view.findViewById(R.id.round_number);
            // Missing keys read as 0, so a bundle with neither key falls into the equal case and
            // shows Last Question.
            int currentRound = bundle.getInt("round");
            int totalRound = bundle.getInt("total_round");
            if (currentRound != totalRound) {
                SpannableStringBuilder builder = new SpannableStringBuilder("Question ");
                int start = builder.length();
                builder.append(String.valueOf(currentRound));
                // The span runs from start to the current length, so it covers only the round
                // digits: for round 3 of 10 it spans index 9 to 10 of "Question 3".
                builder.setSpan(
                        new ForegroundColorSpan(
                                ContextCompat.getColor(container.getContext(), 2131035186)),
                        start,
                        builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" of ").append(String.valueOf(totalRound));
                quizNumber.setText(builder);
            } else {
                quizNumber.setText("Last Question");
            }
        }
        return view;
    }
}
