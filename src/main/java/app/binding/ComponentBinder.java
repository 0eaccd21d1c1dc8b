/*
 * Declares binding an Android component by ComponentName and flags, which may throw
 * ComponentBindException, and listing names.
 */
package app.binding;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentBinder {
    void bindComponent(Context context, ComponentName name, int flags) throws ComponentBindException;

    List<String> listNames();
}
