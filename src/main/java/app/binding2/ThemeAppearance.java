/*
 * Holds eight appearance values as plain Objects, filled in one of two ways. One constructor
 * stores eight given views directly. The other resolves a theme attribute from the context and
 * reads a styled attribute set from that theme. It turns resource ids at fixed indexes into values
 * through b_2.a and builds a Paint from the default color at index 7. Readers must cast each field
 * to what the constructor they used stored there.
 */
package app.binding2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.styleable.StyleableIds;
import app.theme.ColorResolver;
import app.theme.ThemeResolver;
import ir.caldenix.base.widget.LoadingButton;
import ir.caldenix.quiz.widget.PinEntryEditText;

public final class ThemeAppearance {
    public final Object textAppearance;
    public final Object hintAppearance;
    public final Object titleAppearance;
    public final Object subtitleAppearance;
    public final Object pinHintColor;
    public final Object pinTextSize;
    public final Object buttonAppearance;
    public final Object highlight;

    public ThemeAppearance(CoordinatorLayout root, MaterialButton button, LoadingButton firstLoadingButton,
            LoadingButton secondLoadingButton, PinEntryEditText pinEntry, MaterialToolbar toolbar,
            TextView firstText, TextView secondText) {
        // Stores the eight views as given; nothing is read from a theme.
        this.textAppearance = root;
        this.titleAppearance = button;
        this.subtitleAppearance = firstLoadingButton;
        this.pinHintColor = secondLoadingButton;
        this.pinTextSize = pinEntry;
        this.buttonAppearance = toolbar;
        this.hintAppearance = firstText;
        this.highlight = secondText;
    }

    public ThemeAppearance(Context themeContext) {
        // The data of the resolved attribute is used as the style resource id for the lookup
        // below.
        int theme = ThemeResolver.resolve(2130903945, themeContext,
                com.google.android.material.datepicker.h_2.class.getCanonicalName()).data;
        TypedArray a =
                themeContext.obtainStyledAttributes(theme, StyleableIds.navAttrs);
        // An unset attribute yields resource id 0, which is passed to b_2.a as is.
        textAppearance = com.google.android.material.datepicker.b_2.a(themeContext, a.getResourceId(4, 0));
        hintAppearance = com.google.android.material.datepicker.b_2.a(themeContext, a.getResourceId(2, 0));
        titleAppearance = com.google.android.material.datepicker.b_2.a(themeContext, a.getResourceId(3, 0));
        subtitleAppearance = com.google.android.material.datepicker.b_2.a(themeContext, a.getResourceId(5, 0));
        // Read before recycle, since the TypedArray can't be used afterwards.
        ColorStateList pinTextColor = ColorResolver.resolve(themeContext, a, 7);
        pinHintColor = com.google.android.material.datepicker.b_2.a(themeContext, a.getResourceId(9, 0));
        pinTextSize = com.google.android.material.datepicker.b_2.a(themeContext, a.getResourceId(8, 0));
        buttonAppearance = com.google.android.material.datepicker.b_2.a(themeContext, a.getResourceId(10, 0));
        highlight = new Paint();
        ((Paint) highlight).setColor(pinTextColor.getDefaultColor());
        // Recycled last, after every index has been read.
        a.recycle();
    }
}
