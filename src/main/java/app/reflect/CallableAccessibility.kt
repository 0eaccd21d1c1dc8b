/*
 * Decides accessibility by reading isAccessible on each JVM member behind a callable, found
 * through javaField, javaMethod and RuntimeTypeMapper signatures. Each check has the form
 * x?.isAccessible != false, so a null member yields null, which is not false, and passes.
 */
package app.reflect

import app.reflect.api.KCallable
import app.reflect.api.KFunction
import app.reflect.api.KMutableProperty
import app.reflect.api.KProperty
import app.reflect.impl.RuntimeTypeMapper
import java.lang.reflect.AccessibleObject
import java.lang.reflect.Constructor

/**
 * Whether every JVM member behind this callable is accessible; members that are absent count as accessible.
 */
fun KCallable<*>.isAccessibleCallable(): Boolean =
    when (this) {
        is KMutableProperty<*> -> {
            // This branch is tested before the KProperty branch, so it takes any callable that
            // matches both and also checks the setter method.
            javaField?.isAccessible != false &&
                    getter.javaMethod?.isAccessible != false &&
                    setter.javaMethod?.isAccessible != false
        }
        is KProperty<*> -> {
            javaField?.isAccessible != false &&
                    getter.javaMethod?.isAccessible != false
        }
        is KProperty.Getter<*> -> {
            property.javaField?.isAccessible != false &&
                    javaMethod?.isAccessible != false
        }
        is KMutableProperty.Setter<*> -> {
            property.javaField?.isAccessible != false &&
                    javaMethod?.isAccessible != false
        }
        is KFunction<*> -> {
            // A function needs its method, any field behind its signature and any constructor
            // behind its signature to be accessible. A plain Method fails the Constructor cast and
            // therefore passes that part.
            javaMethod?.isAccessible != false &&
                    (RuntimeTypeMapper.callableSignature(this)?.field()?.member as? AccessibleObject)?.isAccessible != false &&
                    (RuntimeTypeMapper.callableSignature(this)?.method()?.member as? Constructor<*>)?.isAccessible != false
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this (${this::class.java})")
    }
