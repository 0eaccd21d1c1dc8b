/*
 * Collects unrelated helpers: reflective View tweaks, view-tree tagging, drawable tinting and
 * resizing, a permission check that also consults app ops, descriptor type-substitution routines,
 * resolver-context copies, file and asset text I/O, byte and string utilities, and index checks
 * that build their own messages. The class instance only supplies the Condition test, which
 * accepts any non-null value; every other helper lives in the companion, so its reflection caches
 * are shared by all callers. The two reflective methods follow the same pattern: look up a hidden
 * member once, remember that the lookup happened, then reuse or skip it. The descriptor helpers
 * chain: substituteOrThrow checks its arguments and delegates to substituteTypeParameters,
 * createStarProjection feeds substituteUpperBound, and null arguments to both substitution paths
 * go through throwNotNullViolation.
 */
package app.util

import android.app.AppOpsManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.Process
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.core.content.PermissionChecker
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.allViews
import androidx.lifecycle.n_2

import annotations.Annotations

import app.javamodel.JavaResolverComponents
import app.javamodel.LazyTypeParameterResolver
import app.javamodel.TypeParameterResolver
import app.model.ContainerInitializer

import appops.AppOpsApi23
import appops.AppOpsApi29

import base.Encodings
import base.Failures

import builtins.BuiltIns

import container.ListenerHolder
import container.ReleaseListener

import descriptors.CallableDescriptor
import descriptors.CallableMemberDescriptor
import descriptors.ClassifierWithParameters
import descriptors.ContainingDescriptor
import descriptors.DeclarationDescriptor
import descriptors.TypeParameterDescriptor

import errors.ErrorType

import filters.Condition

import impl.AbstractTypeParameterDescriptor
import impl.MutableTypeParameterDescriptor

import initializers.AnnotationsInitializer

import messages.Concat

import objects.ObjectUtils

import resolution.ResolverContext

import resolve.builtInsOf
import resolve.fqNameOf

import sets.EmptyElementSet
import sets.ImmutableElements
import sets.ImmutableElementsFactory
import sets.SingleElementSet

import special.SpecialBuiltinMembers

import streams.ByteStreamReader
import streams.ResourceCloser
import streams.WriteMode

import structure.TypeParameterListOwner

import text.Texts

import types.FlexibleType
import types.KotlinType
import types.MapSubstitution
import types.SimpleType
import types.StarProjectionSubstitution
import types.TypeConstructor
import types.TypeProjectionImpl
import types.TypeSubstitution
import types.TypeSubstitutor
import types.Variance
import types.WrappedSubstitution
import types.hasRecursiveBounds

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.io.Writer
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URLEncoder

/**
 * Implements Condition with a plain null check; none of the companion helpers need an instance.
 */
class ViewUtilsCompat : Condition {

    /**
     * Returns true for any non-null object, whatever its type.
     */
    override fun test(o: Any?): Boolean = o != null

    fun setVisibilityFlags(view: View, flags: Int) {
        // On the first call only, looks up the hidden mViewFlags field and makes it accessible;
        // the fetched flag is set even when the field is missing, so a failed lookup is never
        // retried and every later call skips the write.
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags").also { it.isAccessible = true }
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFieldFetched = true
        }
        val field = viewFlagsField
        if (field != null) {
            try {
                // The current flags are read so that all bits outside 0xc are kept, while flags is
                // ORed in without masking, so any bit of flags outside 0xc is also set on the
                // view; flags should therefore hold visibility bits only.
                val current = field.getInt(view)
                // Replace the two visibility bits (0xc) of the current flags
                field.setInt(view, flags or (current and 0xc.inv()))
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    fun setFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Same one-time lookup as setVisibilityFlags, here for the four-int setFrame method; when
        // it cannot be found, the call does nothing.
        if (!setFrameMethodFetched) {
            try {
                val intType = Integer.TYPE
                setFrameMethod = View::class.java
                    .getDeclaredMethod("setFrame", intType, intType, intType, intType)
                    .also { it.isAccessible = true }
            } catch (e: NoSuchMethodException) {
                Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e)
            }
            setFrameMethodFetched = true
        }
        val method = setFrameMethod
        if (method != null) {
            try {
                // Reflection unboxes the four Int arguments to match the int parameter types
                // looked up above.
                method.invoke(view, left, top, right, bottom)
            } catch (ignored: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
                // An exception thrown inside setFrame itself is rethrown as a RuntimeException
                // carrying the original cause, while an access failure is dropped.
                throw RuntimeException(e.cause)
            }
        }
    }

    companion object {

        /**
         * Reflective handle shared by every caller; stays null until a lookup succeeds.
         */
        @JvmField
        var setFrameMethod: Method? = null

        /**
         * True once the setFrame lookup has been tried, whether or not it succeeded.
         */
        @JvmField
        var setFrameMethodFetched = false

        /**
         * Reflective handle for mViewFlags; stays null when the lookup failed.
         */
        @JvmField
        var viewFlagsField: Field? = null

        /**
         * True once the mViewFlags lookup has been tried, whether or not it succeeded.
         */
        @JvmField
        var viewFlagsFieldFetched = false

        @JvmField
        var cachedText: String? = null

        /**
         * With prioritizeTertiary false, tertiary is added to allowed and the result is the set's
         * only element or null, e.g. allowed {A} with tertiary null or A gives A, but allowed {A}
         * with tertiary B gives null. With it true, see below.
         */
        fun resolveEnumChoice(
            allowed: Set<Enum<*>>,
            focused: Enum<*>,
            secondary: Enum<*>,
            tertiary: Enum<*>?,
            prioritizeTertiary: Boolean,
        ): Any? = if (prioritizeTertiary) {
            // base is the first of focused, then secondary, that allowed contains, or null when
            // neither is allowed.
            val base = when {
                allowed.contains(focused) -> focused
                allowed.contains(secondary) -> secondary
                else -> null
            }
            // Example: allowed {A, B}, focused A, secondary B, tertiary B gives null; tertiary
            // null gives A; tertiary C gives C, because a non-null tertiary wins over base in
            // every other case.
            if (base == focused && tertiary == secondary) null else tertiary ?: base
        } else {
            (if (tertiary != null) (allowed + tertiary).toSet() else allowed).singleOrNull()
        }

        /**
         * Code 4 reports a null return value; every other code reports a null argument, and the
         * code picks the parameter name: 1 or 6 originalSubstitution, 2 or 7
         * newContainingDeclaration, 3 or 8 result, anything else typeParameters.
         */
        fun throwNotNullViolation(i: Int): Nothing {
            val asString = if (i == 4) {
                "@NotNull method %s.%s must not return null"
            } else {
                "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            }
            // The array length matches the number of %s placeholders: two for the return message,
            // three for the argument message.
            val objArr = arrayOfNulls<Any>(if (i == 4) 2 else 3)
            when (i) {
                1, 6 -> objArr[0] = "originalSubstitution"
                2, 7 -> objArr[0] = "newContainingDeclaration"
                3, 8 -> objArr[0] = "result"
                4 -> objArr[0] = "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor"
                else -> objArr[0] = "typeParameters"
            }
            if (i != 4) {
                objArr[1] = "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor"
            } else {
                objArr[1] = "substituteTypeParameters"
            }
            if (i != 4) objArr[2] = "substituteTypeParameters"
            // Example: code 2 gives "Argument for @NotNull parameter 'newContainingDeclaration' of
            // kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor.substituteTypeParameters
            // must not be null".
            val format = String.format(asString, *objArr)
            // Argument codes throw IllegalArgumentException, while code 4 throws
            // IllegalStateException.
            throw if (i != 4) IllegalArgumentException(format) else IllegalStateException(format)
        }

        /**
         * Saturates instead of truncating: 3_000_000_000L gives Int.MAX_VALUE and -3_000_000_000L
         * gives Int.MIN_VALUE, whereas a plain toInt would wrap to a negative value.
         */
        fun clampToInt(l: Long): Int =
            if (l > 2147483647L) Int.MAX_VALUE else if (l < -2147483648L) Int.MIN_VALUE else l.toInt()

        /**
         * Search the children of a view group, looking for a `View` whose
         * `ID` matches the `id` provided.
         *
         * @param parent The root parent node to search through.
         * @param childId The `ID` of the `View` we want to find.
         * @return The `View` that matches the `ID` provided, or `null` if there is none.
         */
        fun findDescendantView(parent: View?, childId: Int): View? {
            // A non-ViewGroup gives null even when its own id matches; the parent itself is never
            // compared, only its descendants.
            if (parent !is ViewGroup) {
                return null
            }
            val group = parent
            val childCount = group.childCount
            for (i in 0 until childCount) {
                // findViewById tests each child and then its subtree, so the search goes
                // depth-first in child order and returns the first match found.
                val view = group.getChildAt(i).findViewById<View>(childId)
                if (view != null) {
                    return view
                }
            }
            return null
        }

        fun disposeViewTreeListeners(view: View) {
            // allViews yields the given view as well as all of its descendants.
            for (view2 in view.allViews) {
                val id: Int = R.id.disposable_mount_tag
                var bVar: ListenerHolder? = view2.getTag(id) as ListenerHolder?
                if (bVar == null) {
                    // A view without a holder gets an empty one attached, so after this call every
                    // visited view carries a holder under this tag.
                    bVar = ListenerHolder()
                    view2.setTag(id, bVar)
                }
                val arrayList: ArrayList<ReleaseListener> = bVar.listeners
                // Listeners run from last added to first; the list itself is not emptied by this
                // loop.
                for (i in arrayList.lastIndex downTo 0) {
                    arrayList[i].onRelease()
                }
            }
        }

        fun setDrawableTint(drawable: Drawable, @ColorInt color: Int?) {
            // A null color leaves the drawable untouched.
            color?.let {
                val wrapped = DrawableCompat.wrap(drawable)
                DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(it))
            }
        }

        fun resizeDrawable(drawable: Drawable, context: Context, width: Int?, height: Int?): Drawable {
            var returnedDrawable = drawable
            // Only when both width and height are given is the drawable rasterized; otherwise the
            // same drawable object is returned unchanged.
            width?.let { w ->
                height?.let { h ->
                    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // setBounds changes the caller's drawable, which keeps these bounds after the
                    // method returns.
                    returnedDrawable.setBounds(0, 0, w, h)
                    returnedDrawable.draw(canvas)

                    // The result is a fixed bitmap snapshot: a 24 by 24 request yields a 24 by 24
                    // BitmapDrawable, and later changes to the source drawable do not show in it.
                    returnedDrawable = BitmapDrawable(context.resources, bitmap)
                }
            }
            return returnedDrawable
        }

        fun checkAppOpPermission(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName: String? = context.packageName
            // The platform permission is checked first for this process; a denial there is final
            // and the app op is never consulted.
            if (context.checkPermission(permission, pid, uid) == PermissionChecker.PERMISSION_DENIED) {
                return PermissionChecker.PERMISSION_DENIED
            }

            val sdk = Build.VERSION.SDK_INT
            // App ops are only looked up from API 23; earlier versions reach the granted return
            // below.
            val op: String? = if (sdk >= Build.VERSION_CODES.M) {
                AppOpsApi23.permissionToOp(permission)
            } else {
                null
            }
            // A permission with no associated app op is granted on the platform check alone.
            if (op == null) {
                return PermissionChecker.PERMISSION_GRANTED
            }
            // Falls back to the first package registered for the uid; no packages means denied.
            if (packageName == null) {
                val packageNames: Array<String>? = context.packageManager.getPackagesForUid(uid)
                if (packageNames == null || packageNames.isEmpty()) {
                    return PermissionChecker.PERMISSION_DENIED
                }
                packageName = packageNames[0]
            }

            val ownUid = Process.myUid()
            val ownPackageName = context.packageName
            var mode = AppOpsManager.MODE_IGNORED
            // uid and ownUid both come from Process.myUid(), so which branch runs depends only on
            // whether the package names match.
            if (ownUid == uid && ObjectUtils.equal(ownPackageName, packageName)) {
                if (sdk >= Build.VERSION_CODES.Q) {
                    val appOpManager = AppOpsApi29.getAppOpsManager(context)
                    // On API 29 and above the op is checked for the calling uid first and, only if
                    // that allows it, again for this app's uid and op package name; both must
                    // allow it.
                    mode = AppOpsApi29.checkOpNoThrow(appOpManager, op, Binder.getCallingUid(), packageName)
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        mode = AppOpsApi29.checkOpNoThrow(appOpManager, op, uid, AppOpsApi29.getOpPackageName(context))
                    }
                } else if (sdk >= Build.VERSION_CODES.M) {
                    val appOpsManager = AppOpsApi23.getSystemService(context, AppOpsManager::class.java)
                    // On API 23 to 28 a single proxy note of the op for the package decides the
                    // mode.
                    mode = AppOpsApi23.noteProxyOpNoThrow(appOpsManager, op, packageName)
                }
            } else if (sdk >= Build.VERSION_CODES.M) {
                val appOpsManager = AppOpsApi23.getSystemService(context, AppOpsManager::class.java)
                mode = AppOpsApi23.noteProxyOpNoThrow(appOpsManager, op, packageName)
            }
            // Only MODE_ALLOWED grants; any other mode, including the initial MODE_IGNORED left
            // when no branch runs, gives PERMISSION_DENIED_APP_OP.
            return if (mode == AppOpsManager.MODE_ALLOWED) {
                PermissionChecker.PERMISSION_GRANTED
            } else {
                PermissionChecker.PERMISSION_DENIED_APP_OP
            }
        }

        fun setViewLifecycleOwner(viewRootScope: View, rootScopeOwner: n_2) {
            // Replaces any owner already stored under this tag id on the view.
            viewRootScope.setTag(R.id.rs_implement_lifecycle_owner, rootScopeOwner)
        }

        /**
         * 65..90 is 'A'..'Z', so letters outside ASCII never count; an index outside the string
         * throws StringIndexOutOfBoundsException.
         */
        fun isUpperAsciiAt(index: Int, string: String) = string[index].code in 65..90

        // True unless the byte is a UTF-8 continuation byte
        fun isUtf8CharStart(b: Byte): Boolean = b > -65

        /**
         * Unwraps first; a flexible type gives its upper bound, a simple type itself, and any
         * other unwrapped kind throws.
         */
        fun flexibleUpperBound(type: KotlinType): SimpleType = when (val unwrapped = type.unwrap()) {
            is FlexibleType -> unwrapped.upperBound
            is SimpleType -> unwrapped
            else -> throw NoWhenBranchMatchedException()
        }

        /**
         * Mirror of flexibleUpperBound that picks the lower bound of a flexible type.
         */
        fun flexibleLowerBound(type: KotlinType): SimpleType = when (val unwrapped = type.unwrap()) {
            is FlexibleType -> unwrapped.lowerBound
            is SimpleType -> unwrapped
            else -> throw NoWhenBranchMatchedException()
        }

        /**
         * Counts a flexible type as an error when its delegate is an error type, not only a direct
         * ErrorType.
         */
        fun KotlinType.isError(): Boolean {
            val unwrapped = unwrap()
            return unwrapped is ErrorType || (unwrapped is FlexibleType && unwrapped.getDelegate() is ErrorType)
        }

        fun KotlinType.isFlexible(): Boolean = unwrap() is FlexibleType

        fun substituteUpperBound(
            typeConstructors: ArrayList<TypeConstructor>,
            upperBounds: List<KotlinType>,
            builtIns: BuiltIns,
        ): KotlinType {
            // Only the first upper bound is substituted, so an empty list throws
            // NoSuchElementException; a null substitution result falls back to the nullable Any
            // type of builtIns.
            return TypeSubstitutor.create(StarProjectionSubstitution(typeConstructors)).substitute(
                upperBounds.first(), Variance.OUT_VARIANCE,
            ) ?: builtIns.getNullableAnyType()
        }

        /**
         * Strict wrapper around substituteTypeParameters that never reports changes and turns a
         * null result into an AssertionError.
         */
        fun substituteOrThrow(
            typeParameters: List<TypeParameterDescriptor>,
            originalSubstitution: TypeSubstitution?,
            newContainingDeclaration: DeclarationDescriptor?,
            result: ArrayList<AbstractTypeParameterDescriptor>?,
        ): TypeSubstitutor {
            // Codes 1 to 3 name the same parameters as 6 to 8 used inside
            // substituteTypeParameters.
            if (originalSubstitution == null) throwNotNullViolation(1)
            if (newContainingDeclaration == null) throwNotNullViolation(2)
            if (result == null) throwNotNullViolation(3)
            return substituteTypeParameters(
                typeParameters, originalSubstitution, newContainingDeclaration, result,
                null,
            ) ?: throw AssertionError("Substitution failed")
        }

        /**
         * Clones every type parameter into newContainingDeclaration, appends the clones to result
         * and gives back a substitutor that maps the old parameters to the clones after applying
         * originalSubstitution, or null when any upper bound fails to substitute.
         */
        fun substituteTypeParameters(
            typeParameters: List<TypeParameterDescriptor>,
            originalSubstitution: TypeSubstitution?,
            newContainingDeclaration: DeclarationDescriptor?,
            result: ArrayList<AbstractTypeParameterDescriptor>?,
            wereChanges: BooleanArray?,
        ): TypeSubstitutor? {
            if (originalSubstitution == null) throwNotNullViolation(6)
            if (newContainingDeclaration == null) throwNotNullViolation(7)
            if (result == null) throwNotNullViolation(8)
            val typeConstructors = HashMap<TypeConstructor, TypeProjectionImpl>()
            val newTypeParameters = HashMap<TypeParameterDescriptor, AbstractTypeParameterDescriptor>()
            // i becomes each clone's index, so clones keep the positions of the originals.
            var i = 0
            for (typeParameter in typeParameters) {
                val clone = MutableTypeParameterDescriptor.createForFurtherModification(
                    newContainingDeclaration, typeParameter.annotations, typeParameter.isReified(),
                    typeParameter.getVariance(),
                    typeParameter.name,
                    i, typeParameter.getSource(),
                )
                // Each original constructor maps to a projection of its clone's default type, so
                // later substitutions rewrite references to the old parameter.
                typeConstructors[typeParameter.typeConstructor] = TypeProjectionImpl(clone.defaultType)
                newTypeParameters[typeParameter] = clone
                // Clones are added to result in input order before any bound is processed, so they
                // stay in result even when the method later returns null.
                result.add(clone)
                i++
            }
            val substitution = MapSubstitution(typeConstructors, false)
            // The original substitution is applied first, then the mapping to the clones.
            val substitutor = TypeSubstitutor.createChained(originalSubstitution, substitution)
            // Bounds use a wrapped original substitution, except for the recursive case chosen
            // below.
            val substitutorForUpperBounds =
                TypeSubstitutor.createChained(WrappedSubstitution(originalSubstitution), substitution)

            // This second pass runs only after every clone exists, because a bound may refer to
            // any parameter of the list, e.g. T : Comparable<U> needs the clone of U.
            for (typeParameter in typeParameters) {
                val newTypeParameter = newTypeParameters[typeParameter] as MutableTypeParameterDescriptor
                for (upperBound in typeParameter.upperBounds) {
                    val declarationDescriptor = upperBound.getConstructor().getDeclarationDescriptor()
                    // A bound whose constructor is a type parameter with recursive bounds uses the
                    // plain chained substitutor instead of the wrapped one.
                    val boundSubstitutor = if (declarationDescriptor is TypeParameterDescriptor) {
                        if (hasRecursiveBounds(declarationDescriptor)) substitutor else substitutorForUpperBounds
                    } else {
                        substitutorForUpperBounds
                    }
                    // One failed bound aborts the whole call with null, leaving later clones
                    // without bounds and not marked initialized.
                    val substitutedUpperBound =
                        boundSubstitutor.substitute(upperBound, Variance.OUT_VARIANCE) ?: return null

                    // Identity comparison: any bound the substitution returned as a new object
                    // sets wereChanges[0].
                    if (substitutedUpperBound !== upperBound && wereChanges != null) {
                        wereChanges[0] = true
                    }
                    // A clone can only be initialized already when the same descriptor appears
                    // twice in typeParameters: both entries then map to the second clone, and the
                    // second visit throws.
                    if (newTypeParameter.initialized) {
                        throw IllegalStateException(
                            "Type parameter descriptor is already initialized: " + newTypeParameter.nameForErrors(),
                        )
                    }
                    // Error types are not added as upper bounds
                    if (substitutedUpperBound.isError()) {
                        continue
                    }
                    newTypeParameter.declaredUpperBounds.add(substitutedUpperBound)
                }
                if (newTypeParameter.initialized) {
                    throw IllegalStateException(
                        "Type parameter descriptor is already initialized: " + newTypeParameter.nameForErrors(),
                    )
                }
                // Marked initialized only after all its bounds are added, so the checks above
                // reject a second round of bounds.
                newTypeParameter.initialized = true
            }
            // The chained substitutor, not the one for bounds, is returned for the caller's own
            // types.
            return substitutor
        }

        /**
         * Collects the type constructors of every parameter declared by the containing class or
         * callable and substitutes this parameter's first upper bound through a star-projection
         * substitution over them; any other container throws.
         */
        fun TypeParameterDescriptor.createStarProjection(): KotlinType {
            return when (val descriptor = containingDeclaration) {
                is ClassifierWithParameters -> {
                    val parameters = descriptor.typeConstructor.parameters
                    val typeConstructors = ArrayList<TypeConstructor>(parameters.size)
                    for (parameter in parameters) {
                        typeConstructors.add(parameter.typeConstructor)
                    }
                    substituteUpperBound(typeConstructors, upperBounds, builtInsOf(this))
                }
                is CallableDescriptor -> {
                    val typeParameters = descriptor.typeParameters
                    val typeConstructors = ArrayList<TypeConstructor>(typeParameters.size)
                    for (typeParameter in typeParameters) {
                        typeConstructors.add(typeParameter.typeConstructor)
                    }
                    substituteUpperBound(typeConstructors, upperBounds, builtInsOf(this))
                }
                else -> throw IllegalArgumentException("Unsupported descriptor type to build star projection type based on type parameters of it")
            }
        }

        /**
         * Only 'A'..'Z' are lowered, independent of locale; "ÄBc" becomes "Äbc".
         */
        fun String.lowercaseAscii(): String {
            val builder = StringBuilder(length)
            for (i in 0 until length) {
                var ch = this[i]
                if (ch in 'A'..'Z') {
                    ch = Character.toLowerCase(ch)
                }
                builder.append(ch)
            }
            return builder.toString()
        }

        /**
         * Only an ASCII lowercase first letter is raised: "abc" becomes "Abc", while "élan", "1a"
         * and "" are returned as they are.
         */
        fun String.capitalizeAscii(): String {
            if (length == 0) {
                return this
            }
            val first = this[0]
            if (first in 'a'..'z') {
                return StringBuilder(length).append(Character.toUpperCase(first)).append(this, 1, length).toString()
            }
            return this
        }

        fun writeText(file: File, text: String) {
            // The mkdirs result is ignored; if the directory still does not exist, opening the
            // stream below throws.
            file.parentFile?.mkdirs()
            val charset = Encodings.DEFAULT
            // modes is empty, so modeSet is the empty set, APPEND is never present and the file is
            // always truncated rather than appended to.
            val modes = arrayOf<WriteMode>()
            val modeSet: ImmutableElements = when (modes.size) {
                0 -> EmptyElementSet.INSTANCE
                1 -> SingleElementSet(modes[0])
                else -> ImmutableElementsFactory.fromArray(modes.size, modes.clone())
            }
            val closer = ResourceCloser(ResourceCloser.DEFAULT_SUPPRESSOR)
            try {
                val writer: Writer = OutputStreamWriter(FileOutputStream(file, modeSet.contains(WriteMode.APPEND)), charset)
                // Registering the writer with the closer makes both the failure path and the
                // normal path close it.
                closer.stack.addFirst(writer)
                writer.append(text)
                writer.flush()
            } catch (e: Throwable) {
                try {
                    // The failure is recorded on the closer before closing; if rethrowIfUnchecked
                    // returns, the failure is wrapped in a RuntimeException.
                    closer.thrown = e
                    Failures.rethrowIfUnchecked(e)
                    throw RuntimeException(e)
                } finally {
                    closer.close()
                }
            }
            // Normal path: closes the writer after the flush succeeded.
            closer.close()
        }

        fun readFileText(file: File): String {
            val charset = Encodings.DEFAULT
            val closer = ResourceCloser(ResourceCloser.DEFAULT_SUPPRESSOR)
            val bytes: ByteArray = try {
                val stream = FileInputStream(file)
                closer.stack.addFirst(stream)
                // The channel size is passed as the expected length, and the stream is registered
                // so it is closed on both paths.
                ByteStreamReader.readFully(stream, stream.channel.size())
            } catch (e: Throwable) {
                try {
                    closer.thrown = e
                    Failures.rethrowIfUnchecked(e)
                    throw RuntimeException(e)
                } finally {
                    closer.close()
                }
            }
            closer.close()
            // Bytes are decoded with the same default encoding that writeText uses.
            return String(bytes, charset)
        }

        @Throws(IOException::class)
        fun readFeaturesJson(context: Context): String {
            // use closes the reader and the asset stream even when the loop returns or throws.
            context.assets.open("features.json").use { stream ->
                InputStreamReader(stream, Encodings.DEFAULT).use { reader ->
                    val builder = StringBuilder()
                    val buffer = CharArray(2048)
                    while (true) {
                        val read = reader.read(buffer)
                        // read returns -1 only at end of stream; other counts, up to 2048, are
                        // appended as read.
                        if (read == -1) {
                            break
                        }
                        builder.append(buffer, 0, read)
                    }
                    return builder.toString()
                }
            }
        }

        /**
         * Sums all sizes first so a single array is allocated; e.g. [1, 2], [] and [3] give [1, 2,
         * 3], and no arguments give an empty array.
         */
        fun concat(vararg arrays: ByteArray): ByteArray {
            var total = 0
            for (array in arrays) {
                total += array.size
            }
            val result = ByteArray(total)
            var offset = 0
            for (array in arrays) {
                val length = array.size
                System.arraycopy(array, 0, result, offset, length)
                offset += length
            }
            return result
        }

        /**
         * Maps the four priority codes to names; any other value throws IllegalArgumentException
         * with no message.
         */
        fun priorityToString(priority: Int): String = when (priority) {
            100 -> "HIGH_ACCURACY"
            102 -> "BALANCED_POWER_ACCURACY"
            104 -> "LOW_POWER"
            105 -> "PASSIVE"
            else -> throw IllegalArgumentException()
        }

        /**
         * Only builds the message: a negative index is reported first, then a negative size
         * throws, and otherwise the index is described as too large without checking it against
         * size.
         */
        fun badPositionIndex(description: String, index: Int, size: Int): String {
            if (index < 0) {
                return Texts.format("%s (%s) must not be negative", description, index)
            }
            if (size < 0) {
                throw IllegalArgumentException(Concat.withPrefix(size, "negative size: "))
            }
            return Texts.format("%s (%s) must not be greater than size (%s)", description, index, size)
        }

        /**
         * Valid range is 0 until size; e.g. index 5 with size 5 gives "index (5) must be less than
         * size (5)", and index -1 gives "index (-1) must not be negative".
         */
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message = if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException(Concat.withPrefix(size, "negative size: "))
                }
                Texts.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                Texts.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Valid when 0 <= start <= end <= size; start is blamed first, then end, then their order.
         */
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                // Example with size 5: start -1 gives "start index (-1) must not be negative", end
                // 7 gives "end index (7) must not be greater than size (5)", and start 3 with end
                // 2 gives "end index (2) must not be less than start index (3)".
                val message = if (start in 0..size) {
                    if (end in 0..size) {
                        Texts.format("end index (%s) must not be less than start index (%s)", end, start)
                    } else {
                        badPositionIndex("end index", end, size)
                    }
                } else {
                    badPositionIndex("start index", start, size)
                }
                throw IndexOutOfBoundsException(message)
            }
        }

        fun appendSimpleNameAndHash(builder: StringBuilder, value: Any?) {
            if (value == null) {
                builder.append("null")
            } else {
                var simpleName = value.javaClass.simpleName
                // Anonymous classes have an empty simple name, so the package prefix is cut from
                // the full name instead, e.g. "a.b.Outer$1" becomes "Outer$1".
                if (simpleName.length <= 0) {
                    simpleName = value.javaClass.name
                    val lastDot = simpleName.lastIndexOf('.')
                    if (lastDot > 0) {
                        simpleName = simpleName.substring(lastDot + 1)
                    }
                }
                builder.append(simpleName)
                builder.append('{')
                // The identity hash is used so overridden hashCode methods do not affect the
                // output.
                builder.append(Integer.toHexString(System.identityHashCode(value)))
            }
        }

        fun ResolverContext.childContext(
            containingDeclaration: ContainingDescriptor,
            typeParameterOwner: TypeParameterListOwner? = null,
        ): ResolverContext {
            // LazyThreadSafetyMode.NONE adds no synchronization, so the value must not be first
            // read from several threads at once.
            val lazyValue = lazy(LazyThreadSafetyMode.NONE, ContainerInitializer(this, 2, containingDeclaration))
            // Throws ClassCastException when the receiver's components are not
            // JavaResolverComponents.
            val components = this.components as JavaResolverComponents
            // A given owner gets a new lazy resolver for its parameters; otherwise the parent's
            // resolver is shared unchanged.
            val resolver: TypeParameterResolver = if (typeParameterOwner != null) {
                LazyTypeParameterResolver(this, containingDeclaration, typeParameterOwner, 0)
            } else {
                this.typeParameterResolver as TypeParameterResolver
            }
            return ResolverContext(components, resolver, lazyValue)
        }

        fun ResolverContext.copyWithAnnotations(additionalAnnotations: Annotations): ResolverContext {
            var context = this
            // Empty annotations return the receiver itself, not a copy.
            if (!additionalAnnotations.isEmpty()) {
                val lazyValue = lazy(LazyThreadSafetyMode.NONE, AnnotationsInitializer(this, 4, additionalAnnotations))
                val components = this.components as JavaResolverComponents
                val resolver = this.typeParameterResolver as TypeParameterResolver
                context = ResolverContext(components, resolver, lazyValue)
            }
            return context
        }

        fun encodeUriComponent(value: String): String {
            try {
                // URLEncoder form-encodes, so spaces become "+" and are turned into "%20" here,
                // and the escapes of ! ' ( ) ~ are undone; a literal "+" is already "%2B" and
                // stays encoded, e.g. "a b+!" gives "a%20b%2B!".
                return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%27", "'")
                    .replace("%28", "(").replace("%29", ")").replace("%7E", "~")
            } catch (e: UnsupportedEncodingException) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw RuntimeException(e)
            }
        }

        /**
         * A name outside the special set is rejected at once; a matching name passes directly only
         * when its full name is listed and it takes no value parameters.
         */
        fun isSpecialBuiltinMember(callableMemberDescriptor: CallableMemberDescriptor): Boolean {
            if (!SpecialBuiltinMembers.names.contains(callableMemberDescriptor.name)) {
                return false
            }
            if (!SpecialBuiltinMembers.fqNames.contains(fqNameOf(callableMemberDescriptor)) ||
                !callableMemberDescriptor.getValueParameters().isEmpty()
            ) {
                // Otherwise only a built-in member can qualify, through the overridden members
                // checked recursively.
                if (!BuiltIns.isBuiltIn(callableMemberDescriptor)) {
                    return false
                }
                val overridden = callableMemberDescriptor.overriddenDescriptors
                // True if any overridden member is a special built-in member itself
                return overridden.any { isSpecialBuiltinMember(it) }
            }
            return true
        }

        /**
         * Case-sensitive: only the exact strings "GET" and "HEAD" are refused a body.
         */
        fun permitsRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"
    }
}
