/*
 * Abstract binding whose root is a LoadingMaster, kept in the final loading field. It passes zero
 * observed fields to ViewDataBinding.
 */
package app.binding2;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.caldenix.base.view.LoadingMaster;

public abstract class LoadingBinding extends ViewDataBinding {

    public final LoadingMaster loading;

    public LoadingBinding(DataBindingComponent bindingComponent, View root, LoadingMaster loading) {
        super(bindingComponent, root, 0);

        this.loading = loading;
    }
}
