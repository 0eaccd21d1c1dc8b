package app.objectid;

import com.fasterxml.jackson.annotation.ObjectIdGenerator;
import com.fasterxml.jackson.annotation.ObjectIdResolver;
import com.fasterxml.jackson.annotation.SimpleObjectIdResolver;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.util.ClassUtil;

/**
 * Simple value object used to contain static information about Object Identity.
 */
public final class ObjectIdInfo
{
	/**
	 * No name, Object scope and no generator; the resolver still becomes SimpleObjectIdResolver, never
	 * null.
	 */
	public static final ObjectIdInfo EMPTY = new ObjectIdInfo(PropertyName.NO_NAME, Object.class, null, false, null);

	public final PropertyName propName;
	public final Class<? extends ObjectIdGenerator<?>> generatorType;
	public final boolean alwaysAsId;
	public final Class<?> scope;
	public final Class<? extends ObjectIdResolver> resolverType;

	public ObjectIdInfo(PropertyName prop, Class<?> scope, Class<? extends ObjectIdGenerator<?>> gen, boolean alwaysAsId,
			Class<? extends ObjectIdResolver> resolverType)
	{
		propName =prop;
		this.scope =scope;
		generatorType =gen;
		this.alwaysAsId =alwaysAsId;
		// fall back to the simple resolver when none is given
		this.resolverType =resolverType == null ? SimpleObjectIdResolver.class : resolverType;
	}

	@Override
	public String toString()
	{
		return "ObjectIdInfo: propName=" +propName +", scope=" +ClassUtil.nameOf(scope)
				+", generatorType=" +ClassUtil.nameOf(generatorType) +", alwaysAsId=" +alwaysAsId;
	}

	/**
	 * Always throws NullPointerException, so usable instances come only from the five-argument
	 * constructor.
	 */
	public ObjectIdInfo()
	{
		throw null;
	}
}
