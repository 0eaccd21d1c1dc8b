/*
 * Passes the binding component, root and observed field count straight to ViewDataBinding, adding
 * nothing.
 */
package app.binding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ViewBindingBase extends ViewDataBinding {

    public ViewBindingBase(Object _bindingComponent, View mRoot, int localFieldCount) {
        super(_bindingComponent, mRoot, localFieldCount);
    }
}
