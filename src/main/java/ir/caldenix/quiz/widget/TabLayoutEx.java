/*
 * Widens the tabs of a scrollable, fill-gravity tab layout so that together they cover the width
 * it was measured against. After the normal measure, it sums the measured widths of the tab views
 * and raises each one's minimum width by an equal share of the leftover space.
 */
package ir.caldenix.quiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutEx extends TabLayout {
    public TabLayoutEx(Context context) { super(context); }
    public TabLayoutEx(Context context, AttributeSet attr) { super(context, attr); }
    @Override public final void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        // Spread any unused width evenly across the tabs of a scrollable layout
        if (getTabCount() != 0 && getTabGravity() == GRAVITY_FILL && getTabMode() == MODE_SCROLLABLE)
            try {
                // The first child is taken as the strip whose children are the tab views.
                final ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
                final int desiredWidth = MeasureSpec.getSize(width);
                int actualWidth = 0;
                for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                    actualWidth += slidingTabStrip.getChildAt(i).getMeasuredWidth();
                }
                // Integer division drops any remainder: with 1081 pixels and three 300-pixel tabs,
                // the margin is 60 and each tab gets a minimum of 360.
                final int margin = (desiredWidth - actualWidth) / slidingTabStrip.getChildCount();
                if (margin > 0) {
                    for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                        final View tabView = slidingTabStrip.getChildAt(i);
                        tabView.setMinimumWidth(tabView.getMeasuredWidth() + margin);
                    }
                }
            } catch (Exception e) {
            }
    }
}
