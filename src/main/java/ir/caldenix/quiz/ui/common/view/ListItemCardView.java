/*
 * A card row with an icon, a title and a subtitle, set up from XML through
 * ResourceAttrs.paddingAttrs, that can swap its icon for a spinning progress indicator while
 * loading. setLoading stores the current icon in savedIcon and shows a lazily built
 * CircularProgressDrawable, then puts the stored icon back when loading ends.
 */
package ir.caldenix.quiz.ui.common.view;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import androidx.core.content.res.ResourcesCompat;

import app.socket.ResourceAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.base.view.BadgeView;
import ir.caldenix.base.widget.IconView;
import ir.caldenix.quiz.R;

public class ListItemCardView extends MaterialCardView {

    public TextView title, subtitle;
    public IconView icon;
    /**
     * Tracks the state set by setLoading; repeated calls with the same value are ignored, which
     * keeps savedIcon from being overwritten by the spinner.
     */
    public boolean loading = false;

    public Drawable savedIcon;
    public CircularProgressDrawable progressDrawable;

    public ListItemCardView(Context context) {
        super(context);
        init(context, null);
    }

    public ListItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            if (loading) {
                // Must be captured before the spinner replaces iconDrawable, or the original icon
                // is lost.
                savedIcon = icon.getIcon();
                icon.iconDrawable = getProgressDrawable();
                icon.refresh();
            } else {
                icon.iconDrawable = savedIcon;
                icon.refresh();
            }
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.list_item_card_view, this);
        icon = findViewById(R.id.icon_image);
        title = findViewById(R.id.title_text);
        subtitle = findViewById(R.id.subtitle_text);

        BadgeView badgeView = findViewById(R.id.badge_icon);

        final ImageView parent = findViewById(R.id.parent);

        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceAttrs.paddingAttrs);

        Drawable iconDrawable = a.getDrawable(0);
        icon.iconDrawable = iconDrawable;
        icon.refresh();

        // A missing tint or background defaults to transparent, which is 0, so getProgressDrawable
        // later falls back to the title's text color.
        final int iconTint = a.getColor(7, Color.TRANSPARENT);
        final int iconBg = a.getColor(6, Color.TRANSPARENT);
        icon.tintColor = iconTint;
        icon.refresh();
        icon.setCardBackgroundColor(iconBg);

        String text = a.getString(3);
        title.setText(text);
        // Goes through setSubtitle so a missing subtitle hides the view instead of leaving an
        // empty line.
        setSubtitle(a.getString(4));

        int fontRes = a.getResourceId(5, 0);
        // One font is shared by title and subtitle; with no font resource both keep their layout
        // typefaces.
        if (fontRes > 0) {
            Typeface font = ResourcesCompat.getFont(getContext(), fontRes);
            title.setTypeface(font);
            subtitle.setTypeface(font);
        }

        a.recycle();
    }

    public final void setSubtitle(String s) {
        subtitle.setText(s);
        // Null sets no text, so the length is 0 and the subtitle is hidden.
        subtitle.setVisibility(subtitle.length() > 0 ? VISIBLE : GONE);
    }

    private CircularProgressDrawable getProgressDrawable() {
        // Created once and reused; its color is fixed at creation, so later tint changes do not
        // recolor it.
        if (progressDrawable == null) {
            progressDrawable = new CircularProgressDrawable(getContext());
            int c = icon.getTint() == 0 ? title.getCurrentTextColor() : icon.getTint();
            progressDrawable.setColorSchemeColors(c);
            progressDrawable.setStyle(1);
            progressDrawable.start();
        }
        return progressDrawable;
    }

}
