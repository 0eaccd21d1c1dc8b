/*
 * Shows a swipeable review of a finished match, with one ViewPager page per question. The fragment
 * reads a Match from its arguments, wraps it in a ReviewPagerAdapter and hands that to the pager.
 * Each page shows both players' avatars, names and running scores, the question text with an
 * optional image, and a bar comparing the answer time each player had left. A save card is shown
 * only when the quiz_localized flag parses to a config that reports the quiz as available. The
 * host must be QuizUpActivity, whose showReviewScreen supplies the match.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flagsmith.Flag;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.ShapeAppearanceModel;

import messaging.LocalizedQuizConfig;
import app.features.FeatureFlags;
import app.ui.common.MultiActionClickListener;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import listeners.MatchClickListener;
import quiz.media.UserInfo;
import quiz.model.Match;
import quiz.model.Question;
import quiz.model.QuizAnswers;
import app.error.StatusBarHelper;
import links.LinkMovement;
import util.DimensionUtils;

/** Swipeable review of every question in a match. */
public class MatchReviewFragment extends Fragment {

    public QuizUpActivity activity;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public ConstraintLayout layout;

    /**
     * The host is bound before any view is built, because onCreateView and the adapter use
     * activity for resources and context; any other host type fails at once with
     * IllegalStateException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof QuizUpActivity) {
            activity = (QuizUpActivity) fragmentActivity;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131492967, container, false);
        Bundle args = getArguments();

        viewPager = v.findViewById(2131296975);
        // The gap between pages is twice that dimension in pixels.
        viewPager.setPageMargin(activity.getResources().getDimensionPixelSize(2131100503) * 2);

        progressBar = v.findViewById(2131296942);
        layout = v.findViewById(2131297224);
        // The arguments must hold a Match under match_data, as showReviewScreen stores it; without
        // arguments, args is null and this call throws.
        Match matchData = (Match) args.getSerializable("match_data");

        // The match is already in hand from the arguments, so the progress bar is hidden and the
        // pager and layout are shown in the same pass.
        progressBar.setVisibility(View.GONE);
        ReviewPagerAdapter pagerAdapter = new ReviewPagerAdapter(activity, matchData);
        viewPager.setAdapter(pagerAdapter);
        // Up to three pages on each side of the current one stay attached, so swiping among nearby
        // questions does not rebind them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);

        // This button and the save card below both get listeners built with code 3 and this same
        // match.
        v.findViewById(2131296473).setOnClickListener(new MultiActionClickListener(this, 3, matchData));

        MaterialCardView saveImage = v.findViewById(2131296482);

        // A missing flag and a state value that fails to parse both leave config null, which hides
        // the save card instead of failing the screen.
        Flag flag = FeatureFlags.Holder.instance.getFlag("quiz_localized");
        Object parsed;
        if (flag != null) {
            try {
                parsed = AppGson.gson.fromJson(flag.getStateValue(), LocalizedQuizConfig.class);
            } catch (Exception e) {
                parsed = null;
            }
        } else {
            parsed = null;
        }
        LocalizedQuizConfig config = (LocalizedQuizConfig) parsed;
        saveImage.setVisibility(config == null || !config.isQuizAvailable() ? View.GONE : View.VISIBLE);

        // The card's shape style is picked from the view's layout direction, one style for
        // left-to-right and the other otherwise.
        saveImage.setShapeAppearanceModel(
                ShapeAppearanceModel.builder(activity, 0, v.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR
                                ? 2131952026
                                : 2131952027)
                        .build());

        saveImage.setOnClickListener(new MatchClickListener(this, 3, matchData));
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarStyle(activity);
    }

    /**
     * Inflated pages are cached by position and reused on later binds, but the card inside a page
     * is inflated fresh on every bind, so each bind starts from a card in its default state.
     */
    public static final class ReviewPagerAdapter extends PagerAdapter {
        public final Context context;
        public final Match matchData;
        public final int normalColor;
        public final int highlightColor;
        /**
         * Running score of the local player at each question, from getCumulativeScores with
         * computeMyIndex; pages read the entry at their position.
         */
        public final int[] correctCounts;
        /**
         * Filled from getCumulativeScores with computeOpponentIndex, so despite its name it holds
         * the opponent's running score at each question.
         */
        public final int[] wrongCounts;
        /**
         * Entries are only ever put, never removed, so a page stays cached for the adapter's life
         * once it has been visited.
         */
        public final SparseArray<View> viewCache;

        public ReviewPagerAdapter(Context context, Match match) {
            this.context = context;
            this.matchData = match;
            // Both colours are resolved once, normalColor from a theme attribute and
            // highlightColor from a colour resource, and every page chooses between them.
            this.normalColor = DimensionUtils.getThemeColor(context, 2130903340);
            this.highlightColor = ContextCompat.getColor(context, 2131035128);
            this.correctCounts = match.getCumulativeScores(match.computeMyIndex());
            this.wrongCounts = match.getCumulativeScores(match.computeOpponentIndex());
            this.viewCache = new SparseArray<>(match.getQuestionCount());
        }

        @Override
        public final int getCount() {
            return matchData.getQuestionCount();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            SparseArray<View> cache = this.viewCache;
            View questionView = cache.get(position);

            if (questionView == null) {
                questionView = LayoutInflater.from(container.getContext())
                        .inflate(2131493060, container, false);
                cache.put(position, questionView);
            }

            // A cached view is added back on every bind. destroyItem removes it from the container,
            // so the view has no parent when it is re-added.
            container.addView(questionView);
            Match matchData = this.matchData;
            Question question = matchData.getQuestion(position);
            QuizAnswers answer = matchData.getOrCreateAnswer(position);

            UserInfo imageInfo = question.getImage();
            ConstraintLayout parent = questionView.findViewById(2131296948);
            ViewGroupCompat.setTransitionGroup(parent, true);
            // The question-id name serves as both transition name and tag, e.g. question id 42
            // gives question_review_layout_42, and the transition group flag makes the layout move
            // as one unit.
            String transitionName = "question_review_layout_" + question.getId();
            ViewCompat.setTransitionName(parent, transitionName);
            parent.setTag("question_review_layout_" + question.getId());

            View fragmentIncludeQuestionReview = questionView.findViewById(2131296656);
            fragmentIncludeQuestionReview.findViewById(2131296454).setVisibility(View.GONE);
            FrameLayout frameLayout = fragmentIncludeQuestionReview.findViewById(2131296947);
            Context context = this.context;
            // Questions with an image use a different card layout from text-only ones; the card is
            // inflated with frameLayout as parent for layout params but attached only after
            // removeAllViews below.
            View card = LayoutInflater.from(context).inflate(imageInfo == null
                    ? 2131492962
                    : 2131492960, frameLayout, false);

            TextView meName = fragmentIncludeQuestionReview.findViewById(2131297204);
            TextView myScore = fragmentIncludeQuestionReview.findViewById(2131297203);
            TextView opponentName = fragmentIncludeQuestionReview.findViewById(2131297155);
            TextView opponentScore = fragmentIncludeQuestionReview.findViewById(2131297157);
            TextView timeCount = fragmentIncludeQuestionReview.findViewById(2131297195);
            AvatarView meAvatar = fragmentIncludeQuestionReview.findViewById(2131296745);
            AvatarView opponentAvatar = fragmentIncludeQuestionReview.findViewById(2131296723);
            AvatarImageLoader.loadPlayerAvatar(meAvatar, matchData.getMe());
            AvatarImageLoader.loadPlayerAvatar(opponentAvatar, matchData.getOpponent());
            meName.setText(matchData.getMe().getDisplayName());
            opponentName.setText(matchData.getOpponent().getDisplayName());
            // Scores are read from the cumulative arrays at this position, so swiping forward
            // shows each player's total as it grew.
            myScore.setText(String.valueOf(this.correctCounts[position]));
            opponentScore.setText(String.valueOf(this.wrongCounts[position]));
            int normalColor = this.normalColor;
            int highlightColor = this.highlightColor;
            // A score is highlighted only when that player answered this question correctly.
            myScore.setTextColor(answer.isCorrect(matchData.computeMyIndex()) ? highlightColor : normalColor);
            opponentScore.setTextColor(answer.isCorrect(matchData.computeOpponentIndex()) ? highlightColor : normalColor);
            ProgressBar countDown = card.findViewById(2131297125);
            // The bar's maximum is the full answer time, so every progress value set below is time
            // left, in the same unit as getTimeToAnswer and getTimeAsInt.
            countDown.setMax(question.getTimeToAnswer());

            // minTime is the smaller of the two players' answer times and maxTime the larger.
            int minTime = Math.min(answer.getTimeAsInt(matchData.computeMyIndex()), answer.getTimeAsInt(matchData.computeOpponentIndex()));
            int maxTime = Math.max(answer.getTimeAsInt(matchData.computeMyIndex()), answer.getTimeAsInt(matchData.computeOpponentIndex()));

            // Both times are positive here. Example: answer time 10000 and times 3000 and 7000
            // give minTimeLeft 7000 and maxTimeLeft 3000, so the label shows 3, primary progress
            // 3000 and secondary progress 7000.
            if (minTime > 0) {
                int minTimeLeft = question.getTimeToAnswer() - minTime;
                int maxTimeLeft = question.getTimeToAnswer() - maxTime;
                timeCount.setText(String.valueOf(maxTimeLeft / 1000));
                countDown.setProgress(maxTimeLeft);
                countDown.setSecondaryProgress(minTimeLeft);
            } else if (minTime == 0 && maxTime > 0) {
                // Exactly one time is 0 here, so only the other player's time left is drawn, as
                // secondary progress; e.g. answer time 10000 and times 0 and 4000 give 6000.
                countDown.setSecondaryProgress(question.getTimeToAnswer() - maxTime);
                timeCount.setText("0");
            } else {
                // Reached when both times are 0 or the smaller one is negative; progress is zeroed
                // only when both are 0, and the label reads 0 either way.
                if (minTime == 0 && maxTime == 0) {
                    countDown.setProgress(0);
                }

                timeCount.setText("0");
            }

            TextView questionCount = card.findViewById(2131297179);
            // Position plus one over the total, joined by thin spaces, e.g. the third of ten
            // questions reads 3 / 10.
            questionCount.setText(position + 1 + "\u2009/\u2009" + matchData.getQuestionCount());

            TextView questionText = card.findViewById(2131297188);
            questionText.setText(question.getText());
            questionText.setVisibility(View.VISIBLE);
            questionText.setMovementMethod(LinkMovement.getInstance());

            // Only the image card layout is inflated when imageInfo is non-null, so the view
            // looked up here is the one in that layout; the URL passes through ApiClient.imageUrl
            // before Glide loads it.
            if (imageInfo != null) {
                ImageView imageView = card.findViewById(2131296714);
                Glide.with(context).load(app.api.ApiClient.imageUrl(question.getImage().getUrl())).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }

            GridLayout grid = card.findViewById(2131296500);
            // ButtonLayoutListener runs on the grid's global layout with the question, this page's
            // answer and the page view; the grid is new on every bind because the card is.
            grid.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ButtonLayoutListener(this, grid, question, answer, questionView));
            // Clearing first drops the card left by an earlier bind of a cached page, so each page
            // holds one card.
            frameLayout.removeAllViews();
            frameLayout.addView(card);
            return questionView;
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached and stays in viewCache, so the next bind of this position
            // adds the same view back.
            container.removeView((View) object);
        }

        /**
         * Builds a 42dp square icon whose drawable, gravity and negative 18dp margin all follow
         * undiffed. Example: b true on a left-to-right view differs from its direction, so
         * undiffed is true, giving the first drawable and a left margin of minus 18dp so that the
         * icon juts past that edge.
         */
        public static ImageView createSideIcon(ReviewPagerAdapter adapter, View view, boolean b) {
            Context context = adapter.context;
            ImageView imageView = new ImageView(context);
            // true when the requested side differs from the view's right-to-left state
            boolean undiffed = false;
            if (b != (ViewCompat.getLayoutDirection(view) == 1)) {
                undiffed = true;
            }

            imageView.setImageDrawable(DimensionUtils.getTintedDrawable(context,
                    undiffed ? 2131165414 : 2131165420,
                    ContextCompat.getColor(context, 2131035125)));
            int dps = DimensionUtils.dpToPx(context, 42.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dps, dps);
            params.gravity = (undiffed ? 3 : 5) | 16;

            if (undiffed) {
                params.leftMargin = -DimensionUtils.dpToPx(context, 18.0F);
            } else {
                params.rightMargin = -DimensionUtils.dpToPx(context, 18.0F);
            }

            imageView.setLayoutParams(params);
            return imageView;
        }
    }
}
