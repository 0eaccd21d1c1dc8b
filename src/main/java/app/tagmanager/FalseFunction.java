/*
 * Zero-argument evaluator function yielding the shared ControlValue.FALSE constant once args is
 * checked non-null and empty.
 */
package app.tagmanager;

import app.common.Preconditions;

public final class FalseFunction implements EvaluatorFunction {
    @Override
    public final Value evaluate(EvaluationContext evaluationContext, Value... args) {
        Preconditions.check(args != null);
        Preconditions.check(args.length == 0);
        return ControlValue.FALSE;
    }
}
