/*
 * Returns one parameter of the stored install referrer: an optional first argument is resolved to
 * a string query, the referrer is read once from shared preferences into the static
 * ReferrerCache.referrer, and findParameter's result is wrapped as a StringValue, or NONE when it
 * returns null.
 */
package app.tagmanager;

import android.content.Context;
import android.content.SharedPreferences;

import util.Preconditions;

public final class InstallReferrerFunction implements
EvaluatorFunction {
	public final Context context;

	public InstallReferrerFunction(Context context) {
		Preconditions.checkNotNull(context);
		this.context = context;
	}

	@Override
	public final Value evaluate(EvaluationContext evaluationContext,
								 Value... arguments) {
		Preconditions.checkArgument(arguments != null);
		String query = null;
		// A missing or NONE first argument leaves query null, which findParameter receives
		// unchanged.
		if (arguments.length > 0 && arguments[0] != ExecutionResult.NONE) {
			query = Conversions
				.asString(ValueResolver.resolve(evaluationContext, arguments[0]));
		}

		final Context context = this.context;
		// Load the stored referrer once, guarded by double-checked locking.
		if (ReferrerCache.referrer == null) {
			synchronized (ReferrerCache.class) {
				if (ReferrerCache.referrer == null) {
					SharedPreferences sharedPreferences =
						context.getSharedPreferences("gtm_install_referrer", 0);
					if (sharedPreferences != null) {
						// A missing key yields an empty string, so the cache becomes non-null and
						// preferences are not read again.
						ReferrerCache.referrer = sharedPreferences.getString("referrer", "");
					} else {
						ReferrerCache.referrer = "";
					}
				}
			}
		}

		String result = ReferrerCache.findParameter(ReferrerCache.referrer, query);

		if (result != null) {
			return new StringValue(result);
		} else {
			return ExecutionResult.NONE;
		}
	}
}
