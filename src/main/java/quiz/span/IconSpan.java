package quiz.span;

import android.content.Context;
import android.text.style.ImageSpan;

import ir.caldenix.quiz.R;

/**
 * The coin icon in a points label; it covers the one character it is set on.
 */
public final class IconSpan extends ImageSpan {

    public IconSpan(Context context) {
        super(context, R.drawable.ic_coin, ImageSpan.ALIGN_BASELINE);
    }
}
