/*
 * Abstract property type whose shared DEFAULT is a single instance of its empty Default subclass.
 */
package app.objectid;

import property.PropertyBase;

public abstract class ObjectIdBase extends PropertyBase
{
	public final static Default DEFAULT = new Default();

	public static final class Default extends ObjectIdBase
	{
	}
}
