/*
 * Evaluator function taking no arguments that returns the network operator name from Android's
 * TelephonyManager as a StringValue.
 */
package app.tagmanager;

import android.content.Context;
import android.telephony.TelephonyManager;

import base.Preconditions;

public final class OperatorNameFunction implements EvaluatorFunction {

  public final Context context;

  public OperatorNameFunction(Context context) {
    Preconditions.checkNotNull(context);
    this.context = context;
  }

  @Override
  public final Value evaluate(EvaluationContext context, Value... args) {
    Preconditions.checkArgument(args != null);
    Preconditions.checkArgument(args.length == 0);
    TelephonyManager telephonyManager =
        (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

    // UNDEFINED is the result when no TelephonyManager is available or it reports a null name; an
    // empty name still becomes a StringValue.
    Value value = ExecutionResult.UNDEFINED;

    if (telephonyManager != null) {
      String operatorName = telephonyManager.getNetworkOperatorName();
      if (operatorName != null) {
        value = new StringValue(operatorName);
      }
    }
    return value;
  }
}
