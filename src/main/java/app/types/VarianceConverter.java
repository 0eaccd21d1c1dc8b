/*
 * Maps VarianceKind constants one-to-one onto Variance: INVARIANT to INV, IN_VARIANCE to IN,
 * OUT_VARIANCE to OUT.
 */
package app.types;

import types.VarianceKind;

import runtime.NoWhenBranchMatchedException;

public final class VarianceConverter {
    public static final Variance toVariance(VarianceKind varianceKind) {
        Variance variance;
        // A null argument makes this switch throw NullPointerException.
        switch (varianceKind) {
            case INVARIANT:
                variance = Variance.INV;
                break;
            case IN_VARIANCE:
                variance = Variance.IN;
                break;
            case OUT_VARIANCE:
                variance = Variance.OUT;
                break;
            // Any VarianceKind constant without a case throws NoWhenBranchMatchedException instead
            // of returning a value.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return variance;
    }
}
