/*
 * Loop over a value: the arguments are a variable key already defined in the context, an iterable
 * value, and a ListValue of statements. Each element is assigned to the key before the statements
 * run.
 */
package app.tagmanager;

import java.util.ArrayList;
import java.util.Iterator;

import base.Preconditions;

public final class ForEachFunction extends AbstractFunction {
    @Override
    public final Value execute(EvaluationContext evaluationContext, Value... args) {
        Preconditions.checkArgument(args.length == 3);
        Preconditions.checkArgument(args[0] instanceof StringValue);
        String variableKey = ((StringValue)args[0]).value;
        Preconditions.checkArgument(evaluationContext.has(variableKey));
        Value value = args[1];
        Preconditions.checkNotNull(value);
        Value statements = args[2];
        Preconditions.checkArgument(statements instanceof ListValue);
        ArrayList statementList = ((ListValue)statements).items;

        Iterator iterator = value.iterator();
        while (iterator.hasNext()) {
            Value iteration = (Value)iterator.next();
            // The variable is not restored, so it keeps the last element after the loop.
            evaluationContext.set(variableKey, iteration);
            ExecutionResult result = ValueResolver.executeStatements(evaluationContext, statementList);
            // BREAK ends only this loop, giving UNDEFINED; any other block-exiting result is
            // handed back to the caller unchanged.
            if (result == ExecutionResult.BREAK) {
                return ExecutionResult.UNDEFINED;
            }
            if (result.exitsBlock) {
                return result;
            }
        }
        return ExecutionResult.UNDEFINED;
    }
}
