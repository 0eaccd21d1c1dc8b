package app.tagmanager;

import app.common.Preconditions;

import java.util.Iterator;

// Resolves the listed values in order and returns the first control value that is undefined,
// false or truthy; otherwise returns the null value.
public final class FirstTrueFunction extends AbstractFunction {
    @Override
    public final Value evaluateInternal(EvaluationContext evaluationContext, Value... args) {
        // Exactly one argument, a list, is accepted.
        Preconditions.check(args.length == 1);
        Preconditions.check(args[0] instanceof ListValue);
        Iterator iterator = ((ListValue)args[0]).values.iterator();

        while(iterator.hasNext()) {
            Value element = (Value)iterator.next();
            // Elements resolve one at a time, so those after the first match are never resolved.
            Value result = ValueResolver.resolve(evaluationContext, element);
            // Results that are not control values are skipped whatever they hold.
            if (result instanceof ControlValue && (result == ControlValue.UNDEFINED || result == ControlValue.FALSE || ((ControlValue)result).truthy)) {
                return result;
            }
        }

        return ControlValue.NULL;
    }
}
