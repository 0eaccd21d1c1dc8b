/*
 * Evaluator function taking no arguments: it checks that args is non-null and empty, then wraps
 * the context's package name in a StringValue.
 */
package app.tagmanager;

import android.content.Context;

import app.common.Preconditions;

//Returns the package name of the app.
public final class PackageNameFunction implements EvaluatorFunction {
    public final Context context;

    public PackageNameFunction(Context context) {
        this.context = context;
    }

    @Override
    public final Value evaluate(EvaluationContext evaluationContext, Value... args) {
        Preconditions.check(args != null);
        Preconditions.check(args.length == 0);
        return new StringValue(this.context.getPackageName());
    }
}
