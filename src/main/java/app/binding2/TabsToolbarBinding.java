/*
 * Holds the pager, tab strip and toolbar of a tabbed layout with no bound variables. The subclass
 * finds the views and passes them in.
 */
package app.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public abstract class TabsToolbarBinding extends ViewDataBinding {

    public static final int NONE = 0;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final MaterialToolbar toolbar;

    public TabsToolbarBinding(DataBindingComponent _bindingComponent, View _root,
 ViewPager2 pager
, TabLayout tabs
, MaterialToolbar toolbar
) {
        // 0 observable local fields, since nothing in the layout is bound to data.
        super(_bindingComponent, _root, 0 );
        this.pager = pager;
        this.tabs = tabs;
        this.toolbar = toolbar;
    }

}
