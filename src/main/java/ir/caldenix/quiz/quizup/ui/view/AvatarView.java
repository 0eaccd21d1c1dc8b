/*
 * Inflates an avatar layout into this frame and, when XML supplies a resource at index 0 of
 * ResourceAttrs.fontAttrs, shows it in the inner ShapeableImageView. Both constructors go through
 * init, so imageView is set before any caller can reach it.
 */
package ir.caldenix.quiz.quizup.ui.view;

import app.socket.ResourceAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.imageview.ShapeableImageView;

import ir.caldenix.quiz.R;

public class AvatarView extends FrameLayout {

    public ShapeableImageView imageView;

    public AvatarView(Context context) {
        super(context);
        init(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_avatar, this);
        imageView = findViewById(R.id.image);

        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceAttrs.fontAttrs);

        // An image is applied only when the attribute is present; otherwise imageView stays as the
        // layout defined it.
        if (a.hasValue(0)) {
            final int avatarRes = a.getResourceId(0, -1);
            imageView.setImageResource(avatarRes);
        }

        a.recycle();
    }

}
