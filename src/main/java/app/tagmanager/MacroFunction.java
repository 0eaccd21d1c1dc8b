/*
 * Evaluates the macro named by its single StringValue argument through the shared static
 * MacroState, which has to be assigned before any call.
 */
package app.tagmanager;

import java.util.HashSet;

import app.firebase.FirebaseHelper;
import base.Preconditions;

public final class MacroFunction implements EvaluatorFunction {
    public static MacroState macroState;

    @Override
    public final Value evaluate(EvaluationContext evaluationContext, Value... args) {
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 1);
        Preconditions.checkArgument(args[0] instanceof StringValue);
        MacroState macroState = MacroFunction.macroState;
        String name = ((StringValue)args[0]).value;

        HashSet set = macroState.visitedMacros;

        // A name already in visitedMacros is treated as a cycle and throws, listing the previously
        // visited names.
        if (set.contains(name)) {
            throw new IllegalStateException(FirebaseHelper.concat4("Macro cycle detected.  Current macro reference: ", name, ". Previous macro references: ", set.toString()));
        }
        macroState.depth = 0;
        return macroState.evaluateMacro(name);
    }
}
