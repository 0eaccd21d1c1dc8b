/*
 * Builds a flat two-layer button: the outer MaterialCardView (this) is a darker base, and an
 * inflated inner card holding the label sits on it with a bottom margin, so a strip of the base
 * shows beneath as a solid shadow. init reads styled attributes for the label's text, color, size,
 * font, min ems and auto-sizing, then sets the colors and shadow depth. The color, radius and
 * elevation setters are overridden to target the inner card, and bottomMargin keeps the shadow
 * depth that later color changes check.
 */
package ir.caldenix.quiz.quizup.ui.view;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.AutoSizeableTextView;
import androidx.core.widget.TextViewCompat;

import app.socket.ResourceAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.quiz.R;

import util.DimensionUtils;

public class QuizButton extends MaterialCardView {

    public TextView textView;
    public MaterialCardView card;
    /**
     * Shadow height in pixels from attribute 10; while it is 0, setCardBackgroundColor(int) leaves
     * the base color alone.
     */
    public int bottomMargin = 0;

    public QuizButton(Context context) {
        super(context);
        init(context, null);
    }

    public QuizButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_quiz_button, this);
        card = findViewById(R.id.card);
        textView = findViewById(R.id.textView);
        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceAttrs.drawableAttrs);

        final String text = a.getString(3);
        setText(text);

        if (a.hasValue(2))
            textView.setTextColor(
                    a.getColor(
                            2,
                            DimensionUtils.getThemeColor(context, android.R.attr.textColorPrimary)
                    )
            );

        // The size is read in pixels and applied through setTextSize with COMPLEX_UNIT_PX, so no
        // further scaling happens.
        if (a.hasValue(0)) {
            float defaultSize = 20;
            setTextSize(a.getDimensionPixelSize(0, (int) defaultSize));
        }

        int textStyle = 0;

        // A font resource wins; with none, the label's current typeface is kept and only the style
        // from attribute 1 is applied to it.
        int fontId = a.getResourceId(9, 0);
        Typeface font;

        if (fontId > 0) {
            font = ResourcesCompat.getFont(getContext(), fontId);
        } else
            font = getTypeface();

        if (a.hasValue(1))
            textStyle = a.getInt(1, 0);

        textView.setTypeface(font, textStyle);

        if (a.hasValue(4)) {
            final int minEms = a.getInt(4, 0);
            textView.setMinEms(minEms);
        }

        if (a.hasValue(8)) {
            int autoSizeTextType = a.getInt(8, 0);
            // API 27 and up has auto-size on TextView itself; below that it works only if the
            // inflated TextView implements AutoSizeableTextView, and otherwise the setting is
            // dropped.
            int sdkInt = Build.VERSION.SDK_INT;

            if (sdkInt >= 27) {
                textView.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
            } else if (textView instanceof AutoSizeableTextView) {
                ((AutoSizeableTextView) textView).setAutoSizeTextTypeWithDefaults(autoSizeTextType);
            }
            // Unset bounds default to the current text size. The bounds are applied only for the
            // uniform type when at least one is set.
            boolean applyBounds = autoSizeTextType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                    && (a.hasValue(6) || a.hasValue(7));
            int autoSizeMinTextSize = a.getDimensionPixelSize(
                    7, (int) textView.getTextSize());
            int autoSizeMaxTextSize = a.getDimensionPixelSize(
                    6, (int) textView.getTextSize());
            int autoSizeStepGranularity;
            if (sdkInt >= 27) {
                autoSizeStepGranularity = textView.getAutoSizeStepGranularity();
            } else if (textView instanceof AutoSizeableTextView) {
                autoSizeStepGranularity = ((AutoSizeableTextView) textView).getAutoSizeStepGranularity();
            } else {
                autoSizeStepGranularity = -1;
            }
            if (applyBounds && sdkInt >= 27) {
                textView.setAutoSizeTextTypeUniformWithConfiguration(
                        autoSizeMinTextSize,
                        autoSizeMaxTextSize,
                        autoSizeStepGranularity,
                        TypedValue.COMPLEX_UNIT_PX
                );
            } else if (applyBounds && textView instanceof AutoSizeableTextView) {
                ((AutoSizeableTextView) textView).setAutoSizeTextTypeUniformWithConfiguration(
                        autoSizeMinTextSize,
                        autoSizeMaxTextSize,
                        autoSizeStepGranularity,
                        TypedValue.COMPLEX_UNIT_PX
                );
            }
        }

        // The override ignores zero and throws on any other value, so this call only checks the
        // rule.
        setCardElevation(0f);

        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
        // Copies the outer card's radius, as set from XML, onto the inner card; the overridden
        // setRadius never changes the outer card.
        setRadius(getRadius());
        final ColorStateList bgColors = getCardBackgroundColor();

        // Base color from attribute 5, or the enabled-state background blended 15 percent toward
        // black: white 0xFFFFFFFF gives each channel 255*0.85 = 216, so 0xFFD8D8D8.
        final int bgRipple = a.getColor(
                5,
                ColorUtils.blendARGB(bgColors.getColorForState(new int[]{android.R.attr.state_enabled}, bgColors.getDefaultColor()), Color.BLACK, 0.15f)
        );
        final int shadowSize = a.getDimensionPixelSize(
                10, 0
        );
        card.setCardBackgroundColor(bgColors);
        // super is called directly because this class's override would paint the inner card
        // instead of the base.
        super.setCardBackgroundColor(bgRipple);

        FrameLayout.LayoutParams lp = (LayoutParams) card.getLayoutParams();
        // The bottom margin lifts the inner card so shadowSize pixels of the outer base show
        // underneath.
        lp.setMargins(0, 0, 0, shadowSize);
        card.setLayoutParams(lp);
        bottomMargin = shadowSize;

        a.recycle();
    }

    public void setText(@StringRes int stringId) {
        setText(getContext().getString(stringId));
    }

    public void setText(CharSequence text) {
        // Empty or null text hides the label as GONE, so it takes no space; any non-empty text
        // shows it again.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMinEms(int ems) {
        textView.setMinEms(ems);
    }

    public void setTypeface(Typeface textTypeface) {
        // Always applies Typeface.NORMAL, so a bold or italic style set from XML is replaced.
        textView.setTypeface(textTypeface, Typeface.NORMAL);
    }

    public TextView getTextView() {
        return textView;
    }

    public Typeface getTypeface() {
        return textView.getTypeface();
    }

    public void setMaxLine(int maxLine) {
        textView.setMaxLines(maxLine);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setCardBackgroundColor(int color) {
        // The base is darkened to match only when a shadow strip exists; with bottomMargin 0 the
        // outer card keeps its previous color.
        card.setCardBackgroundColor(color);
        if (bottomMargin > 0)
            super.setCardBackgroundColor(ColorUtils.blendARGB(color, Color.BLACK, 0.15f));
    }

    @Override
    public void setCardBackgroundColor(ColorStateList color) {
        // Unlike the int variant, this changes only the inner card and leaves the base strip as it
        // was.
        card.setCardBackgroundColor(color);
    }

    @Override
    public void setCardElevation(float elevation) {
        // Any non-zero elevation is rejected; zero does nothing, since super is never called.
        if (elevation != 0f)
            throw new IllegalStateException("elevation must be zero!");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the label fades, to 38 percent opacity; the card colors are left unchanged here.
        textView.setAlpha(enabled ? 1f : 0.38f);
    }

    @Override
    public void setRadius(float radius) {
        card.setRadius(radius);
    }

}
