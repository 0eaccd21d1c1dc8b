/*
 * Builds a bottom-sheet dialog from a fixed layout holding a toolbar, a message and a flexbox of
 * up to two buttons. The nested Builder collects settings in public fields. Its create() method
 * inflates the content, fills the toolbar and message, and adds the positive button before the
 * negative one, choosing the flex direction and button style from which texts are set. The
 * dialog's own createButton() inflates each button into buttonLayout, so create() must assign that
 * field before making any button. When the dialog is created it applies DialogStyler and installs
 * a show listener that expands the sheet fully.
 */
package app.ui.common;

import links.LinkMovement;
import app.dialog.NavigationClickListener;
import styling.DialogStyler;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.caldenix.quiz.R;

public final class ButtonSheetDialog extends BottomSheetDialog {

    /**
     * Set by Builder.create() before any button is inflated; createButton() uses it as the
     * inflation parent.
     */
    public FlexboxLayout buttonLayout;

    public static final class Builder {

        /**
         * Applied to the container view as given; the default 0 is a fully transparent color.
         */
        public int backgroundColor = 0;
        public final Context context;
        /**
         * When null, the style follows the flex direction: type 2 (material button layouts) for
         * columns, type 1 (text button layout) for rows.
         */
        public Integer buttonType;
        public boolean cancelable = true;
        public CharSequence message;
        public DialogInterface.OnClickListener negativeListener;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence positiveText;
        /**
         * FlexboxLayout direction constant; when null, create() picks one from which button texts
         * are set.
         */
        public Integer flexDirection;
        public int gravity = 0;
        /**
         * Drawable resource id; only values above 0 show an icon and attach navigationListener.
         */
        public int navigationIcon;
        public NavigationClickListener navigationListener;
        public CharSequence title;

        public Builder(Context context) {
            this.context = context;
        }

        public final ButtonSheetDialog create() {
            ButtonSheetDialog dialog = new ButtonSheetDialog(this.context);
            dialog.setContentView(R.layout.dialog_sheet);
            MaterialToolbar toolbar = dialog.findViewById(R.id.toolbar);
            toolbar.setTitle(this.title);
            if (this.navigationIcon > 0) {
                toolbar.setNavigationIcon(this.navigationIcon);
                toolbar.setNavigationOnClickListener(this.navigationListener);
            }
            // The toolbar stays visible only if it has a navigation icon or a non-empty title;
            // with no icon and a null or empty title it is removed from layout.
            toolbar.setVisibility((this.navigationIcon > 0 || (toolbar.getTitle() != null && toolbar.getTitle().length() > 0)) ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.container).setBackgroundColor(this.backgroundColor);
            TextView textView1 = dialog.findViewById(R.id.message);
            // shared movement method instance, created on first use
            if (LinkMovement.instance == null) {
                LinkMovement.instance = new LinkMovement();
            }
            textView1.setMovementMethod(LinkMovement.instance);
            textView1.setText(this.message);
            textView1.setGravity(this.gravity);
            dialog.buttonLayout = dialog.findViewById(R.id.buttonLayout);
            // In FlexboxLayout, 0 is a row and 2 is a column. Both texts set gives a row (for
            // example OK beside Cancel); one text or none gives a column.
            dialog.buttonLayout.setFlexDirection(this.flexDirection != null ? this.flexDirection : ((this.positiveText == null || this.negativeText == null) ? 2 : 0));
            boolean isColumnDirection = dialog.buttonLayout.getFlexDirection() == 2 || dialog.buttonLayout.getFlexDirection() == 3;
            // Example: a row with no explicit type gives type 1, so both buttons use the text
            // layout; a lone positive button in a column gives type 2.
            int buttonType = this.buttonType != null ? this.buttonType : (isColumnDirection ? 2 : 1);
            if (this.positiveText != null) {
                dialog.buttonLayout.setVisibility(View.VISIBLE);
                Button button = dialog.createButton(buttonType, true);
                button.setText(this.positiveText);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Column buttons get a minimum width of 10 ems; in a row, only type-2 buttons
                // stretch to share the free space.
                if (isColumnDirection) {
                    button.setMinEms(10);
                } else {
                    if (buttonType == 2) {
                        params.setFlexGrow(1.0f);
                    }
                }
                dialog.buttonLayout.addView(button, params);
                // The click is handled by DialogClickListener, given the dialog and this builder;
                // the negative button below uses MultiActionClickListener in the same way.
                button.setOnClickListener(new DialogClickListener(dialog, 0, this));
            }
            if (this.negativeText != null) {
                dialog.buttonLayout.setVisibility(View.VISIBLE);
                Button button2 = dialog.createButton(buttonType, false);
                button2.setText(this.negativeText);
                FlexboxLayout.LayoutParams params2 = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (isColumnDirection) {
                    button2.setMinEms(10);
                } else {
                    if (buttonType == 2) {
                        params2.setFlexGrow(1.0f);
                    }
                }
                dialog.buttonLayout.addView(button2, params2);
                button2.setOnClickListener(new MultiActionClickListener(dialog, 0, this));
            }
            return dialog;
        }
    }

    /**
     * Inflates with the flexbox as parent but without attaching, so the caller adds the button
     * with its own layout params. Type 1 uses the text layout, type 2 the positive or negative
     * material layout, and any other type returns null.
     */
    public final Button createButton(int buttonType, boolean isPositive) {
        FlexboxLayout layout = this.buttonLayout;
        if (buttonType != 1) {
            if (buttonType != 2) {
                return null;
            }
            return (Button) LayoutInflater.from(getContext())
                    .inflate(isPositive ? R.layout.button_material : R.layout.button_material_negative, layout, false);
        }
        return (Button) LayoutInflater.from(getContext()).inflate(R.layout.button_material_text, layout, false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Styling and the show listener are set once per dialog creation, after super.onCreate;
        // the listener then runs on every show.
        DialogStyler.apply(this);
        setOnShowListener(new ExpandOnShowListener(this));
    }

    public ButtonSheetDialog(Context context) {
        super(context);
    }
}
