/*
 * Displays a progress summary: a count and three percentages as text, a ring split into up to
 * three coloured arcs, and two section bars. createLoader supplies the data, either from a
 * ProgressState in the arguments or from ApiClient.getMatch, and bindData fills the views when it
 * arrives. The circular indicators are rebuilt by a one-time layout listener once the container is
 * measured, so either bindData or that listener may run first. Both paths end in updateIndicators,
 * and the listener redraws only when quizData is already set.
 */
package ir.caldenix.quiz.quizup.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.async.Result;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.ui.common.LoadingFragment;
import androidx.core.content.ContextCompat;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.quizup.data.ApiClient;
import stats.ProgressReport.ProgressData;
import stats.ProgressReport.SectionProgress;
import stats.ProgressState;
import util.DimensionUtils;

import java.util.List;

public class ScoreFragment extends LoadingFragment {
    public TextView grammarLabel;
    /**
     * The last bound result, kept so the layout listener can redraw the rebuilt indicators when
     * data arrived before measurement.
     */
    public ProgressState quizData;
    public TextView quizCount;
    public TextView roundPercent;
    public TextView rightPercent;
    public TextView wrongPercent;
    public FrameLayout indicatorLayout;
    public CircularProgressIndicator indicatorOne;
    public CircularProgressIndicator indicatorTwo;
    public CircularProgressIndicator indicatorThree;
    public LinearProgressIndicator vocabularyProgress;
    public LinearProgressIndicator grammarProgress;
    public TextView vocabularyLabel;

    /**
     * Builds a circular indicator sized to the container's inner width, with a transparent track
     * and rounded ends, and adds it centred. The container must already be laid out, otherwise
     * width and height are 0. For example, a 300 px wide container with 20 px padding on each side
     * gives an indicator size of 260 px.
     */
    public static CircularProgressIndicator addCircularIndicator(ScoreFragment fragment, FrameLayout container) {
        CircularProgressIndicator indicator = new CircularProgressIndicator(container.getContext());
        int width = container.getWidth() - (container.getPaddingLeft() + container.getPaddingRight());
        int height = container.getHeight() - (container.getPaddingTop() + container.getPaddingBottom());
        int thickness = DimensionUtils.dpToPx(container.getContext(), 10.0F);
        indicator.setTrackThickness(thickness);
        indicator.setIndicatorSize(width);
        // Integer half of the thickness: a track 20 px thick gets a corner radius of 10 px, which
        // updateIndicators reads back as its thickness.
        indicator.setTrackCornerRadius(thickness / 2);
        indicator.setTrackColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        container.addView(indicator, params);
        return indicator;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        quizCount = view.findViewById(2131297170);
        roundPercent = view.findViewById(2131297208);
        rightPercent = view.findViewById(2131297161);
        wrongPercent = view.findViewById(2131297159);
        indicatorLayout = view.findViewById(2131296941);
        // These inflated indicators are replaced in the layout listener, so they receive values
        // only if bindData runs before the first layout.
        indicatorOne = view.findViewById(2131297238);
        indicatorTwo = view.findViewById(2131296595);
        indicatorThree = view.findViewById(2131296563);
        // The circular indicators are recreated once the container is measured, so they match its size.
        indicatorLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed right away so the rebuild happens once, not on every
                                // later layout pass.
                                indicatorLayout
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                // Drops the inflated indicators before adding three new ones;
                                // FrameLayout draws later children on top, so indicatorThree ends
                                // up uppermost.
                                indicatorLayout.removeAllViews();
                                indicatorOne = addCircularIndicator(ScoreFragment.this, indicatorLayout);
                                indicatorOne.setIndicatorColor(new int[] {
                                                ContextCompat.getColor(indicatorLayout.getContext(),
                                                        2131035195)});
                                indicatorTwo = addCircularIndicator(ScoreFragment.this, indicatorLayout);
                                indicatorTwo.setIndicatorColor(new int[] {
                                        ContextCompat.getColor(indicatorLayout.getContext(),
                                                2131035136)});
                                indicatorThree = addCircularIndicator(ScoreFragment.this, indicatorLayout);
                                indicatorThree.setIndicatorColor(new int[] {
                                        ContextCompat.getColor(indicatorLayout.getContext(),
                                                2131035131)});
                                // Covers the case where bindData ran before measurement and its
                                // values went to the indicators that were just discarded.
                                if (quizData != null) {
                                    updateIndicators(quizData.getReport().getSummary());
                                }
                            }
                        });
        vocabularyProgress = view.findViewById(2131297234);
        grammarProgress = view.findViewById(2131296665);
        vocabularyLabel = view.findViewById(2131297206);
        grammarLabel = view.findViewById(2131297163);
    }

    @Override
    public final void bindData(Object result) {
        this.quizData = (ProgressState) result;
        ProgressData data = quizData.getReport().getSummary();
        quizCount.setText(String.valueOf(data.getTotalCount()));
        // Here completed only means the total count is above zero.
        boolean completed = data.getTotalCount() > 0;
        String noAnswer = activity.getString(2131886430);
        roundPercent.setText(completed ? data.getRoundPercent() + "%" : noAnswer);
        rightPercent.setText(completed ? data.getRightPercent() + "%" : noAnswer);
        wrongPercent.setText(completed ? data.getWrongPercent() + "%" : noAnswer);
        updateIndicators(data);
        List<SectionProgress> sections = data.getSections();
        for (SectionProgress section : sections) {
            switch (section.getType()) {
                case VOCABULARY:
                    // Integer percent of correct answers, guarded against a zero question count: 7
                    // correct of 9 gives 700 / 9 = 77.
                    vocabularyProgress.setProgress(section.getQuestionCount() > 0
                            ? section.getCorrectCount() * 100 / section.getQuestionCount() : 0);
                    // The label reads the value back from the bar, so it shows what the bar
                    // actually holds.
                    vocabularyLabel.setText(completed
                            ? vocabularyProgress.getProgress() + "%" : "");
                    break;
                case GRAMMAR:
                    grammarProgress.setProgress(section.getQuestionCount() > 0
                            ? section.getCorrectCount() * 100 / section.getQuestionCount() : 0);
                    grammarLabel.setText(completed
                            ? grammarProgress.getProgress() + "%" : "");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quiz_score;
    }

    @Override
    public final Result<ProgressState> createLoader() {
        // Passed-in data is wrapped as an already completed Result, so no request is made.
        // Otherwise the match is fetched by caldenix_id, or with null when it is absent.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ProgressState quizData = (ProgressState) arguments.get("data");
            if (quizData != null) {
                Result<ProgressState> result = new Result<>();
                result.value = quizData;
                result.success = true;
                return result;
            } else {
                String quizId = arguments.getString("caldenix_id");
                if (quizId != null) {
                    return ApiClient.getInstance().getMatch(quizId);
                } else {
                    return ApiClient.getInstance().getMatch(null);
                }
            }
        }
        return ApiClient.getInstance().getMatch(null);
    }

    /**
     * Draws the ring. educatedCount counts how many of the round, right and wrong counts are above
     * zero. With two or more, every indicator uses the circumference in pixels as its max. Each
     * segment's progress is its percent of the arc left after the gaps, and each segment is
     * rotated to start after the one before it. With zero or one, each indicator uses the total
     * count as max and its own count as progress, with no rotation.
     */
    public final void updateIndicators(ProgressData data) {
        int educatedCount = data.getRoundCount() > 0 ? 1 : 0;
        educatedCount += data.getRightCount() > 0 ? 1 : 0;
        educatedCount += data.getWrongCount() > 0 ? 1 : 0;
        if (educatedCount > 1) {
            // Share the circle between the non-empty segments, leaving a gap on each side of every segment.
            int indicatorThickness = indicatorOne.getTrackCornerRadius();
            int margin = indicatorThickness
                    + DimensionUtils.dpToPx(activity, 2.0F);
            // Worked example: an indicator size of 260 px gives ceil(260 × π) = 817. A margin of
            // 14 px then gives an angle of 14 × 360 / 817 ≈ 6.17 degrees, and three segments give
            // maxProgress = 817 − 3 × 14 × 2 = 733.
            int circumference
                    = (int) Math.ceil(indicatorOne.getIndicatorSize() * Math.PI);
            float angle = (margin * 360.0f) / circumference;
            float rotation = 0.0f;
            // Each non-empty segment gives up one margin on both sides, so 2 × margin per segment
            // is taken from the circle.
            int maxProgress = circumference - (educatedCount * margin) * 2;
            indicatorOne.setMax(circumference);
            indicatorTwo.setMax(circumference);
            indicatorThree.setMax(circumference);
            if (data.getRoundCount() > 0) {
                // Integer division truncates: 50 percent of 733 gives 366.
                indicatorOne.setProgress(data.getRoundPercent() * maxProgress / 100);
                // The rotation steps one gap forward before the segment starts, then past its arc
                // and one more gap, so the next segment begins two gaps after this one ends.
                rotation += angle;
                indicatorOne.setRotation(rotation);
                // Converts the drawn progress back to degrees: 366 of 817 is about 161.3 degrees.
                rotation += indicatorOne.getProgress() * 360.0f / circumference + angle;
            }
            if (data.getRightCount() > 0) {
                indicatorTwo.setProgress(data.getRightPercent() * maxProgress / 100);
                rotation += angle;
                indicatorTwo.setRotation(rotation);
                rotation += indicatorTwo.getProgress() * 360.0f / circumference + angle;
            }
            if (data.getWrongCount() > 0) {
                indicatorThree.setProgress(data.getWrongPercent() * maxProgress / 100);
                rotation += angle;
                indicatorThree.setRotation(rotation);
            }
        } else {
            // At most one of the three counts is above zero here, so at most one indicator shows
            // an arc, sized by its count against the total.
            indicatorOne.setMax(data.getTotalCount());
            indicatorTwo.setMax(data.getTotalCount());
            indicatorThree.setMax(data.getTotalCount());
            indicatorOne.setProgress(data.getRoundCount());
            indicatorTwo.setProgress(data.getRightCount());
            indicatorThree.setProgress(data.getWrongCount());
            indicatorOne.setRotation(0);
            indicatorTwo.setRotation(0);
            indicatorThree.setRotation(0);
        }
    }
}
