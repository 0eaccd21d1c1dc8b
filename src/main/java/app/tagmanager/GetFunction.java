/*
 * Reads the context entry named by its single StringValue argument and returns it, refusing
 * statement values and control-flow results.
 */
package app.tagmanager;

import base.Preconditions;

public final class GetFunction implements EvaluatorFunction {

    @Override
    public final Value evaluate(EvaluationContext evaluationContext, Value... args) {
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 1);
        Preconditions.checkArgument(args[0] instanceof StringValue);
        Value result = evaluationContext.get(((StringValue)args[0]).value);
        if (result instanceof StatementValue) {
            throw new IllegalStateException("Illegal Statement type encountered in Get.");
        } else if (result instanceof ExecutionResult && result != ExecutionResult.UNDEFINED && result != ExecutionResult.NULL) {
            throw new IllegalStateException("Illegal InternalType encountered in Get.");
        } else {
            return result;
        }
    }
}
