/*
 * Runs the match-search screen: a ripple animation that avatars are dropped into at fixed slots, a
 * delayed timeout, two triangle-shaped panels, and observers on the activity-scoped QuizViewModel.
 * Delayed work goes through one main-thread handler, which onDestroyView empties, while some work
 * is posted on the ripple view itself. The fragment must be attached to a QuizUpActivity before
 * onCreateView, because the view models and animations are obtained through that activity. Once
 * the transition starts, TransitionListener and the runnables below hand off to each other to
 * bring in the header and content box, hide them again, and finally show the spinner.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.skyfishjy.library.RippleBackground;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.ProjApp;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;

import anim.AnimationEndAdapter;
import app.api.ApiClient;
import app.binding2.QuizItemBinding;
import app.ui.common.ButtonSheetDialog;
import app.ui.common.Refreshable;
import app.dialog.ClickHandler;
import app.model.Gender;
import quiz.model.ResourceInfo;
import posting.DelayedHandler;
import androidx.core.content.ContextCompat;
import util.DimensionUtils;
import viewmodel.AdsViewModel;
import viewmodel.QuizViewModel;

import java.util.Random;

public class MatchFragment extends Fragment implements Refreshable {
    /**
     * Main-looper handler shared by the timeout, the avatar, start and show runnables; everything
     * posted here is dropped in onDestroyView.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ShowViewRunnable showViewRunnable = new ShowViewRunnable(this);
    public final StartAnimationRunnable startAnimationRunnable = new StartAnimationRunnable(this);
    /**
     * Fixed pixel positions inside the ripple, each taken as the centre of an avatar. A slot whose
     * avatar field is null, or has an empty address, gets a default picture when it is shown.
     */
    public final AvatarSlot[] avatarSlots = {
            new AvatarSlot(170, 270, AvatarSlot.AvatarSize.LARGE),
            new AvatarSlot(270, 379, AvatarSlot.AvatarSize.NORMAL),
            new AvatarSlot(650, 445, AvatarSlot.AvatarSize.NORMAL),
            new AvatarSlot(250, 520, AvatarSlot.AvatarSize.SMALL),
            new AvatarSlot(670, 620, AvatarSlot.AvatarSize.NORMAL),
            new AvatarSlot(530, 260, AvatarSlot.AvatarSize.LARGE),
    };
    /**
     * Index of the next slot addAvatarRunnable reads; once it reaches avatarSlots.length the
     * runnable does nothing.
     */
    public int slotIndex = 0;
    public QuizItemBinding binding;
    public QuizUpActivity activity;
    public QuizViewModel viewModel;
    public boolean started = false;
    public ButtonSheetDialog dialog;
    /**
     * Posted in onCreateView to run 10 seconds later, unless onDestroyView clears the handler
     * first.
     */
    public final DelayedHandler timeoutRunnable = new DelayedHandler(8, this);
    public final Runnable addAvatarRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps the read inside the slot array.
            if (slotIndex < avatarSlots.length) {
                AvatarSlot avatarSlot = avatarSlots[slotIndex];
                // Inflated against the ripple so it gets the ripple's layout parameters, but not
                // attached yet; the attach happens in the block posted to the ripple below.
                AvatarView avatarView = (AvatarView) LayoutInflater
                        .from(activity)
                        .inflate(R.layout.item_avatar, binding.ripple, false);

                avatarView.requestLayout();

                ShapeableImageView imageView = avatarView.imageView;
                ResourceInfo profile = avatarSlot.avatar;
                if (profile != null && !TextUtils.isEmpty(profile.getAvatarUrl())) {
                    Glide.with(imageView.getContext())
                            .load(ApiClient.imageUrl(avatarSlot.avatar.getAvatarUrl()))
                            .into(imageView);
                } else {
                    // No avatar available: show a default one of a random gender
                    Gender gender = new Random().nextInt(2) == 0 ? Gender.Male : Gender.Female;
                    Glide.with(imageView.getContext())
                            .load(gender == Gender.Female ?
                                    R.drawable.default_avatar_woman : R.drawable.default_avatar_man)
                            .into(imageView);
                }

                // Place the avatar at its slot inside the ripple
                binding.ripple.post(() -> {
                    binding.ripple.addView(avatarView);

                    // setX and setY place the top-left corner, so half the size is subtracted to
                    // centre the avatar on the slot. For the LARGE slot at (170, 270) at density
                    // 2, the size is 130 px and the view lands at (105, 205).
                    avatarView.setX(avatarSlot.posX - avatarSlot.size.getWidth() / 2f);
                    avatarView.setY(avatarSlot.posY - avatarSlot.size.getHeight() / 2f);

                    // The size goes into the layout params after addView, and the requestLayout
                    // that follows applies it.
                    avatarView.getLayoutParams().width = avatarSlot.size.getWidth();
                    avatarView.getLayoutParams().height = avatarSlot.size.getHeight();

                    avatarView.requestLayout();
                });
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws IllegalStateException under any other activity, since activity is later used to
        // fetch both view models and to load animations.
        if (getActivity() instanceof QuizUpActivity)
            activity = (QuizUpActivity) getActivity();
        else
            throw new IllegalStateException();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_battle, container, false);

        // Both view models are scoped to the activity, so other fragments of the same
        // QuizUpActivity share these instances and their state.
        viewModel = new ViewModelProvider(activity).get(QuizViewModel.class);
        AdsViewModel adsViewModel = new ViewModelProvider(activity).get(AdsViewModel.class);

        binding.setItem(adsViewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        handler.postDelayed(timeoutRunnable, 10000);

        // override makes Glide decode the overlay at 500 by 500 pixels, whatever the size of the
        // view.
        Glide.with(activity)
                .load(R.drawable.match_overlay)
                .override(500, 500)
                .into(binding.overlay);

        binding.button.setOnClickListener(new ClickHandler(5, this));

        // Start the ripple animation unless it is already running
        RippleBackground ripple = binding.ripple;
        // The same check of the ripple's running state is reversed in onStop and
        // TransitionListener.onAnimationStart, which stop the ripple animation. Keep the three
        // places in step.
        if (!ripple.isRippleAnimationRunning()) {
            ripple.startRippleAnimation();
        }

        // Posted to the ripple view rather than the handler, so it runs once the ripple's queue
        // reaches it and is not among the callbacks onDestroyView removes.
        binding.ripple.post(new ProgressRunnable(this, 0));

        // Observers are bound to the view lifecycle, so they stop receiving values when the view
        // is destroyed, even while the fragment itself lives on.
        viewModel.connectionState.observe(getViewLifecycleOwner(), new StateObserver(0, this));

        viewModel.rematch.observe(getViewLifecycleOwner(), new LocalizedStringsObserver(this));

        viewModel.round.observe(getViewLifecycleOwner(), new MatchStateObserver(0, this));

        viewModel.match.observe(getViewLifecycleOwner(), new QuizUiObserver(0, this));

        // The header and the box get mirror-image triangles, top-left and bottom-right, with the
        // same fill and stroke. The stroke fields are set after construction because the
        // constructor takes only corner and fill.
        TriangleBackground infoBackground = new TriangleBackground(
                TriangleBackground.TriangleCorner.LEFT_TOP,
                ContextCompat.getColor(activity, 2131035125)
        );
        infoBackground.strokeColor = ContextCompat.getColor(activity, 2131035126);
        infoBackground.strokeWidth = DimensionUtils.dpToPx(activity, 2f);
        binding.infoLayout.setBackground(infoBackground);

        TriangleBackground boxBackground = new TriangleBackground(
                TriangleBackground.TriangleCorner.RIGHT_BOTTOM,
                ContextCompat.getColor(activity, 2131035125)
        );
        boxBackground.strokeColor = ContextCompat.getColor(activity, 2131035126);
        boxBackground.strokeWidth = DimensionUtils.dpToPx(activity, 2f);
        binding.layoutBox.setBackground(boxBackground);

        viewModel.start();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null)
            dialog.dismiss();
        handler.removeCallbacks(addAvatarRunnable);
        // Removes every pending callback and message on the handler, including the timeout and any
        // queued animation step, so none of them runs against the destroyed binding.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(startAnimationRunnable);
        handler.removeCallbacks(showViewRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ripple whenever the fragment stops. The view model is reset only while
        // the match is still null.
        if (binding.ripple.isRippleAnimationRunning()) {
            binding.ripple.stopRippleAnimation();
        }

        if (viewModel.match.getValue() == null) {
            viewModel.reset();
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * One avatar position: centre coordinates in pixels, a size class, and an optional avatar that
     * may be assigned before the slot is shown.
     */
    public static final class AvatarSlot {
        public ResourceInfo avatar;
        public final int posX;
        public final int posY;
        public final AvatarSize size;

        public AvatarSlot(int posX, int posY, AvatarSize size) {
            this.posX = posX;
            this.posY = posY;
            this.size = size;
        }

        public enum AvatarSize {
            SMALL(70),
            NORMAL(100),
            LARGE(130);

            private final int width;
            private final int height;

            /**
             * The dp value is converted with the application's display metrics and then halved,
             * giving a square; NORMAL (100 dp) at density 2 becomes 200 px, halved to 100 px. The
             * constants are built when the enum class is first initialised, so ProjApp.appContext
             * must already be set by then, and the sizes do not follow later density changes.
             */
            AvatarSize(int sizeInDp) {
                width = (int) (0.5f * TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        sizeInDp,
                        ProjApp.appContext.getResources().getDisplayMetrics()
                ));
                height = width;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }
        }
    }

    /**
     * Drawable that fills the right triangle in one corner of its bounds and, when strokeWidth is
     * positive, strokes only the triangle's diagonal edge.
     */
    public static final class TriangleBackground extends Drawable {
        @ColorInt
        public int strokeColor;
        public int strokeWidth;
        public final TriangleCorner corner;
        @ColorInt
        public final int fillColor;

        public TriangleBackground(TriangleCorner corner, int fillColor) {
            this.corner = corner;
            this.fillColor = fillColor;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            // The first point is the right-angle corner, and the path returns to it to close the
            // shape.
            Point[] triangle = corner.getTriangle(getBounds());
            Path fillPath = new Path();
            fillPath.setFillType(Path.FillType.EVEN_ODD);
            fillPath.moveTo(triangle[0].x, triangle[0].y);
            fillPath.lineTo(triangle[1].x, triangle[1].y);
            fillPath.lineTo(triangle[2].x, triangle[2].y);
            fillPath.lineTo(triangle[0].x, triangle[0].y);
            fillPath.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(fillPath, paint);

            // With strokeWidth at its default of 0, no edge is drawn.
            if (strokeWidth > 0) {
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                // Only the edge from the second point to the third, the diagonal, is stroked; the
                // two sides lying along the bounds get no line.
                path.moveTo(triangle[1].x, triangle[1].y);
                path.lineTo(triangle[2].x, triangle[2].y);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(strokeColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent, so the part of the bounds outside the triangle is not
            // treated as covered.
            return PixelFormat.TRANSLUCENT;
        }

        public enum TriangleCorner {
            LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM;

            /**
             * Returns three points with the right-angle corner first, followed by the two ends of
             * the diagonal that draw strokes.
             */
            private Point[] getTriangle(Rect bound) {
                switch (this) {
                    case LEFT_TOP:
                        return new Point[]{
                                new Point(bound.left, bound.top),
                                new Point(bound.right, bound.top),
                                new Point(bound.left, bound.bottom),
                        };
                    case RIGHT_TOP:
                        return new Point[]{
                                new Point(bound.right, bound.top),
                                new Point(bound.left, bound.top),
                                new Point(bound.right, bound.bottom),
                        };
                    case LEFT_BOTTOM:
                        return new Point[]{
                                new Point(bound.left, bound.bottom),
                                new Point(bound.right, bound.bottom),
                                new Point(bound.left, bound.top),
                        };
                    case RIGHT_BOTTOM:
                    default:
                        return new Point[]{
                                new Point(bound.right, bound.bottom),
                                new Point(bound.left, bound.bottom),
                                new Point(bound.right, bound.top),
                        };
                }
            }
        }
    }

    /**
     * Scheduled 2400 ms after the content box starts animating. It animates the divider and, when
     * that ends, hides the match views and queues ShowViewRunnable for 1500 ms later.
     */
    public final class StartAnimationRunnable implements Runnable {
        public final MatchFragment fragment;

        public StartAnimationRunnable(MatchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Without an activity the animation cannot be loaded, so nothing is hidden and the
            // spinner is never shown.
            if (fragment.activity != null) {
                Animation animation = AnimationUtils.loadAnimation(
                        this.fragment.activity, 2130772018);

                binding.divider.startAnimation(animation);
                animation.setAnimationListener(new HideViewsListener(this));
            }
        }

        public final class HideViewsListener extends AnimationEndAdapter {
            public final StartAnimationRunnable runnable;

            public HideViewsListener(StartAnimationRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                MatchFragment fragment = runnable.fragment;

                // INVISIBLE keeps these views' space in the layout, unlike the GONE used for the
                // badge.
                fragment.binding.divider.setVisibility(View.INVISIBLE);
                fragment.binding.layoutBox.setVisibility(View.INVISIBLE);
                fragment.binding.infoLayout.setVisibility(View.INVISIBLE);
                fragment.binding.photo.setVisibility(View.INVISIBLE);
                fragment.binding.image.setVisibility(View.INVISIBLE);

                // Queued on the fragment handler, so onDestroyView cancels it if the view goes
                // first.
                fragment.handler.postDelayed(fragment.showViewRunnable, 1500);
            }

            @Override
            public void onAnimationStart(Animation anim) {
                runnable.fragment.binding.badge.setVisibility(View.GONE);
            }
        }
    }

    public final class ShowViewRunnable implements Runnable {
        public final MatchFragment fragment;

        public ShowViewRunnable(MatchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Ends the sequence by showing the spinner; nothing else is changed.
            fragment.binding.spinner.setVisibility(View.VISIBLE);
        }
    }
}
