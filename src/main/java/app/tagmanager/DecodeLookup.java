/*
 * Each failed step falls back to an empty StringValue rather than null or an error, so callers
 * always get a string back.
 */
package app.tagmanager;

import app.macro.MacroStateHolder;

// Returns a parameter of the stored referrer when its "conv" parameter equals the first
// argument; otherwise an empty string is returned.
public final class DecodeLookup extends AbstractFunction {
    public final MacroStateHolder container;

    public DecodeLookup(MacroStateHolder container) {
        this.container = container;
    }

    @Override
    public final Value evaluateInternal(EvaluationContext evaluationContext, Value... args) {
        // A missing first argument, or one equal to ControlValue.NULL, leaves nothing to match
        // against, so the result is empty.
        if (args.length != 0 && args[0] != ControlValue.NULL) {
            Object stored = ((MacroState)this.container.macroState).dataLayer.snapshot().get("_ldl");
            if (stored == null) {
                return new StringValue("");
            } else {
                Value resolved = ValueResolver.resolveObject(stored);
                // Only a string referrer can be parsed; any other resolved type gives an empty
                // string.
                if (!(resolved instanceof StringValue)) {
                    return new StringValue("");
                } else {
                    String referrer = ((StringValue)resolved).value;
                    // Example: with first argument "abc", the lookup goes on only if extract
                    // returns "abc" for "conv"; "abd" or a missing parameter (null) fails the
                    // equals check and gives an empty string.
                    if (!Conversions.asString(args[0]).equals(ReferrerCache.extract(referrer, "conv"))) {
                        return new StringValue("");
                    } else {
                        String key;
                        // Without a usable second argument, the key passed to extract is null.
                        if (args.length > 1 && args[1] != ControlValue.NULL) {
                            key = Conversions.asString(args[1]);
                        } else {
                            key = null;
                        }

                        String result = ReferrerCache.extract(referrer, key);
                        // A null from extract becomes an empty string.
                        return result != null ? new StringValue(result) : new StringValue("");
                    }
                }
            }
        } else {
            return new StringValue("");
        }
    }
}
