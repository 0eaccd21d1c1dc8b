/*
 * Draws small drawables (pins) on top of a FrameLayout, each placed at a percentage of the view's
 * current width and height and optionally tinted. Callers add Pin objects to the public pins list,
 * and onDraw reads that list on every pass, so added pins show on the next redraw.
 */
package ir.caldenix.quiz.quizup.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import util.DimensionUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import ir.caldenix.quiz.app.ProjApp;

import java.util.ArrayList;

public class PinView extends FrameLayout {

    public final ArrayList<Pin> pins = new ArrayList<>();

    public PinView(Context context) {
        super(context);
        // FrameLayout skips onDraw unless this flag is cleared, so without it no pin would ever be
        // painted.
        setWillNotDraw(false);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sc = canvas.getSaveCount();
        canvas.save();
        for (int i = 0; i < pins.size(); i++) {
            final Pin pin = pins.get(i);
            final Drawable drawable = AppCompatResources.getDrawable(getContext(), pin.drawableRes);
            final int xPercent = pin.xPercent;
            // Integer percent of the current size, truncated: xPercent 33 on a 250 px wide view
            // gives 33*250/100 = 82.
            final int l = xPercent * getWidth() / 100;
            final int t = pin.yPercent * getHeight() / 100;
            // The computed point is the pin's top-left corner, not its center; the square extends
            // size pixels right and down from it.
            drawable.setBounds(l, t, l + pin.size, t + pin.size);
            final Integer tint = pin.tint;
            if (tint != null)
                drawable.setColorFilter(ContextCompat.getColor(getContext(), tint), PorterDuff.Mode.SRC_IN);
            drawable.draw(canvas);
        }
        canvas.restoreToCount(sc);
    }

    public static final class Pin {

        public final int xPercent;

        public final int yPercent;

        public final int size;

        @DrawableRes
        public final int drawableRes;

        public final Integer tint;

        public Pin(int xPercent, int yPercent, int dpSize, @DrawableRes int drawableRes,
                   Integer tint) {
            this.xPercent = xPercent;
            this.yPercent = yPercent;
            // The dp size is converted to pixels once, at construction, using the application
            // context.
            this.size = DimensionUtils.dpToPx(ProjApp.appContext, dpSize);
            this.drawableRes = drawableRes;
            this.tint = tint;
        }
    }

}
