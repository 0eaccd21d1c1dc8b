package ir.caldenix.quiz.app;

import android.content.Context;

import app.functions2.Function0;
import ir.caldenix.base.app.AppContext;

/**
 * Creates the {@link AppPreferences} from the application context.
 */
public final class ContextFactory implements Function0 {

@Override
public final Object invoke() {
    final Context context = AppContext.appContext;
    // Fails fast if called before AppContext.appContext has been set.
    if (context == null) {
        throw new IllegalStateException("Required value was null.");
    }
    return new AppPreferences(context);
}

}
