/*
 * Evaluator function that ignores the context and returns the StringValue fixed at construction,
 * rejecting a null or non-empty argument array.
 */
package app.tagmanager;

import base.Preconditions;

public final class ConstantFunction implements EvaluatorFunction {
    public final StringValue value;

    public ConstantFunction(StringValue value) {
        this.value = value;
    }

    @Override
    public final Value evaluate(EvaluationContext evaluationContext, Value... args) {
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 0);
        return value;
    }
}
