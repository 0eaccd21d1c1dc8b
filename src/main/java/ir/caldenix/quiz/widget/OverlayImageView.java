package ir.caldenix.quiz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image laid over the opponent search screen (fragment_battle); MatchFragment loads its
 * picture.
 */
public class OverlayImageView extends AppCompatImageView {

    public OverlayImageView(Context context) {
        super(context);
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
