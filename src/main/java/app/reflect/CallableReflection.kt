/*
 * Maps property and function references to their JVM Field and Method through RuntimeTypeMapper,
 * and yields null when there is no mapping or the member is not a Method.
 */
package app.reflect

import app.reflect.api.KFunction
import app.reflect.api.KProperty
import app.reflect.impl.RuntimeTypeMapper
import java.lang.reflect.Field
import java.lang.reflect.Method

val KProperty<*>.javaField: Field?
    get() = RuntimeTypeMapper.propertyInfo(this)?.lazyJavaField?.value as Field?

val KFunction<*>.javaMethod: Method?
    get() = RuntimeTypeMapper.callableSignature(this)?.method()?.member as? Method
