package app.tagmanager;

import java.util.ArrayList;

import util.Preconditions;

/**
 * Arguments: condition, advancer, do-while flag, statements; exactly four.
 */
public final class WhileLoopFunction implements EvaluatorFunction {

	@Override
	public final Value evaluate(EvaluationContext context, Value... arguments) {
		Preconditions.checkArgument(arguments != null);
		Preconditions.checkArgument(arguments.length == 4);

		// Get the statements to execute under the loop from the 4th argument.
		Value statementsValue = ValueResolver.resolve(context, arguments[3]);
		Preconditions.checkArgument(statementsValue instanceof ListValue);
		ArrayList<Value> statements = ((ListValue) statementsValue).elements;

		// First execute the statements if this is a do-while loop.
		Value doWhile = arguments[2];
		// The flag is not resolved, so it must already be a BooleanValue.
		Preconditions.checkArgument(doWhile instanceof BooleanValue);
		boolean isDoWhile = ((BooleanValue) doWhile).value;
		if (isDoWhile) {
			ExecutionResult result = ValueResolver.execute(context, statements);
			// BREAK stops only this loop and is not passed on; other terminal results are returned
			// to the caller.
			if (result == ExecutionResult.BREAK) {
				return ExecutionResult.NONE;
			} else if (result.terminal) {
				return result;
			}
		}

		// The conditional value is at index 0, so keep looping while the conditional
		// resolves to true.
		while (Conversions.toBoolean(ValueResolver.resolve(context, arguments[0]))) {
			// The do-while pass above skips the advancer; it runs only after passes here.
			ExecutionResult result = ValueResolver.execute(context, statements);
			if (result == ExecutionResult.BREAK) {
				return ExecutionResult.NONE;
			} else if (result.terminal) {
				return result;
			}
			// All other results can be ignored.

			// The advancer statements are at index 1, so resolve but ignore that value.
			ValueResolver.resolve(context, arguments[1]);
		}

		return ExecutionResult.NONE;
	}
}
