/*
 * Abstract binding for a progress row that exposes its icon, LinearProgressIndicator and label as
 * final fields. It passes zero observed fields to ViewDataBinding and leaves the binding logic to
 * a subclass such as ProgressItemBindingImpl.
 */
package app.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class ProgressItemBinding extends ViewDataBinding {

    public final ImageView icon;
    public final LinearProgressIndicator progressBar;
    public final TextView label;

    public ProgressItemBinding(DataBindingComponent bindingComponent, View root,
                               ImageView icon,
                               LinearProgressIndicator progressBar,
                               TextView label) {
        super(bindingComponent, root, 0);

        this.icon = icon;
        this.progressBar = progressBar;
        this.label = label;
    }
}
