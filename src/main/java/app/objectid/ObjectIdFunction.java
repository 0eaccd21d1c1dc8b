/*
 * Maps an Identifiable object to its id; any other input throws ClassCastException.
 */
package app.objectid;

import java.util.function.Function;

public final class ObjectIdFunction implements Function
{
	@Override
	public final Object apply(final Object object)
	{
		return ((Identifiable) object).getId();
	}
}
