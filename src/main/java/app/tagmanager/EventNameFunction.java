/*
 * Evaluator function taking no arguments that returns the context's gtm.globals.eventName value
 * when present, otherwise ExecutionResult.NULL.
 */
package app.tagmanager;

import base.Preconditions;

public final class EventNameFunction implements EvaluatorFunction {

    @Override
    public final Value evaluate(EvaluationContext context, Value... args) {
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 0);
        if (context.has("gtm.globals.eventName")) {
            return context.get("gtm.globals.eventName");
        }
        return ExecutionResult.NULL;
    }
}
