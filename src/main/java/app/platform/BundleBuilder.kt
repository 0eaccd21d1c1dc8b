/*
 * Builds an Android Bundle from key-value pairs by choosing the typed put method that matches each
 * value's runtime type. The when branches are tested top to bottom, and the first matching type
 * wins. CharSequence is checked before Parcelable, and object arrays are sorted by component type
 * before the general Serializable branch. IBinder, Size and SizeF are reached only when no earlier
 * type matches. Unsupported types throw IllegalArgumentException naming the class and the key.
 */
package app.platform

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

object BundleBuilder {
    @JvmStatic
    fun build(vararg map: Pair<String, Any?>): Bundle {
        // Sizes the bundle for the pair count. A repeated key keeps only the last value written.
        val bundle = Bundle(map.size)
        for ((k,v) in map) {
            when (v) {
                // A null value is stored as a null String, so the key is still present in the
                // bundle.
                null -> bundle.putString(k, null)
                is Boolean -> bundle.putBoolean(k, v)
                is Byte -> bundle.putByte(k, v)
                is Char -> bundle.putChar(k, v)
                is Double -> bundle.putDouble(k, v)
                is Float -> bundle.putFloat(k, v)
                is Int -> bundle.putInt(k, v)
                is Long -> bundle.putLong(k, v)
                is Short -> bundle.putShort(k, v)
                is Bundle -> bundle.putBundle(k, v)
                is CharSequence -> bundle.putCharSequence(k, v)
                is Parcelable -> bundle.putParcelable(k, v)
                is BooleanArray -> bundle.putBooleanArray(k, v)
                is ByteArray -> bundle.putByteArray(k, v)
                is CharArray -> bundle.putCharArray(k, v)
                is DoubleArray -> bundle.putDoubleArray(k, v)
                is FloatArray -> bundle.putFloatArray(k, v)
                is IntArray -> bundle.putIntArray(k, v)
                is LongArray -> bundle.putLongArray(k, v)
                is ShortArray -> bundle.putShortArray(k, v)
                is Array<*> -> {
                    @Suppress("UNCHECKED_CAST") //we've just checked for these types
                    when {
                        // The branch is chosen by the array's declared element type, not by its
                        // elements. arrayOf("a") goes to putStringArray, and arrayOf(1, 2) has
                        // Integer as its component type and is stored as a Serializable.
                        // arrayOf<Any>(1, "a") has component Object and throws.
                        Parcelable::class.java.isAssignableFrom(v.javaClass.componentType) ->
                            bundle.putParcelableArray(k, v as Array<Parcelable>)
                        // String is tested before CharSequence because String is itself a
                        // CharSequence and would otherwise go to putCharSequenceArray.
                        String::class.java.isAssignableFrom(v.javaClass.componentType) ->
                            bundle.putStringArray(k, v as Array<String>)
                        CharSequence::class.java.isAssignableFrom(v.javaClass.componentType) ->
                            bundle.putCharSequenceArray(k, v as Array<CharSequence>)
                        Serializable::class.java.isAssignableFrom(v.javaClass.componentType) ->
                            bundle.putSerializable(k, v as Serializable)
                        else -> {
                            val valueType = v.javaClass.componentType.canonicalName
                            throw IllegalArgumentException(
                                    "Illegal value array type $valueType for key \"$k\"")
                        }
                    }
                }
                is Serializable -> bundle.putSerializable(k, v)
                is IBinder -> putBinder(bundle, k, v)
                is Size -> putSize(bundle, k, v)
                is SizeF -> putSizeF(bundle, k, v)
                else -> throw IllegalArgumentException("Illegal value type " + v.javaClass.canonicalName + " for key \"" + k + "\"")
            }
        }
        return bundle
    }
}
