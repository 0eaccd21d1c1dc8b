/*
 * Holds four untyped slots (context, firstValue, secondValue, seenValues) whose meaning depends on
 * which constructor filled them. When built with the config and scheduler providers, it acts as a
 * ResultProvider: get() casts the slots and builds a BackgroundTask. When built with the
 * welcome-screen views, the typed getters cast the same slots back to those views. isDuplicate
 * reuses the last three slots as a seen-string tracker, so it fits only an instance whose slots
 * start null, such as one from the Closeable constructor or copy(). Using a member that doesn't
 * match the constructor fails with ClassCastException.
 */
package app.provider

import android.content.Context
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.background.BackgroundTask
import app.background.WorkScheduler
import app.callback.CallbackAdapter
import app.callback.ResultProvider
import app.config.ConfigValues
import app.javamodel.TypeContext
import app.javamodel.TypeParameterResolver
import app.javatypes.TypeSubstitutor
import app.resolution.TypeResolverLink
import app.schedule.ScheduleFactory
import app.schedule.ScheduleRequest
import app.value.ValueProvider
import com.google.android.material.button.MaterialButton
import com.rd.PageIndicatorView
import java.io.Closeable

class ComponentProvider : ResultProvider<Any?> {
    val context: Any?
    var firstValue: Any? = null
    var secondValue: Any? = null
    var seenValues: Any? = null

    constructor(
        context: CallbackAdapter,
        configProvider: ValueProvider<*>,
        schedulerProvider: CallbackAdapter,
        scheduleFactory: ScheduleFactory
    ) {
        this.context = context
        this.firstValue = configProvider
        this.secondValue = schedulerProvider
        this.seenValues = scheduleFactory
    }

    /**
     * Leaves the other three slots null, which is the starting state isDuplicate needs.
     */
    constructor(context: Closeable) {
        this.context = context
    }

    /**
     * WelcomeActivity's view binding (activity_welcome): the root layout and its children.
     */
    lateinit var root: LinearLayout
    val buttonAction: MaterialButton
        get() = context as MaterialButton
    val buttonDiscard: MaterialButton
        get() = firstValue as MaterialButton
    val indicator: PageIndicatorView
        get() = secondValue as PageIndicatorView
    val pager: ViewPager
        get() = seenValues as ViewPager

    constructor(
        layout: LinearLayout,
        firstButton: MaterialButton,
        secondButton: MaterialButton,
        pageIndicator: PageIndicatorView,
        viewPager: ViewPager
    ) {
        this.root = layout
        this.context = firstButton
        this.firstValue = secondButton
        this.secondValue = pageIndicator
        this.seenValues = viewPager
    }

    /**
     * TypeSubstitutor receives this instance before seenValues is assigned. At that moment
     * context, firstValue and secondValue are already set, but seenValues is still null.
     */
    constructor(typeContext: TypeContext, typeParameterResolver: TypeParameterResolver, resolverLink: TypeResolverLink) {
        this.context = typeContext
        this.firstValue = typeParameterResolver
        this.secondValue = resolverLink
        this.seenValues = TypeSubstitutor(this, typeParameterResolver)
    }

    fun copy(): ComponentProvider {
        return ComponentProvider(context as Closeable)
    }

    /**
     * Stores the first two distinct strings in the fields and switches to a HashSet only from the
     * third. For example: a gives false, b gives false, a gives true, c creates the set {a, b, c}
     * and gives false, and c again gives true.
     */
    fun isDuplicate(value: String): Boolean {
        if (firstValue == null) {
            firstValue = value
            return false
        }

        if (value == firstValue) {
            return true
        }

        if (secondValue == null) {
            secondValue = value
            return false
        }

        if (value == secondValue) {
            return true
        }

        if (seenValues == null) {
            seenValues = HashSet<String>(16).also {
                it.add(firstValue as String)
                it.add(secondValue as String)
            }
        }

        // add returns false when the string is already present, which turns into true here.
        return !(seenValues as HashSet<String>).add(value)
    }

    /**
     * Needs the four-argument constructor: context must be a CallbackAdapter whose target is a
     * Context.
     */
    override fun get(): Any? {
        val appContext = (context as CallbackAdapter).target as Context
        val configValues = (firstValue as ValueProvider<*>).get() as ConfigValues
        val workScheduler = (secondValue as CallbackAdapter).get() as WorkScheduler
        ScheduleRequest()
        return BackgroundTask(appContext, configValues, workScheduler)
    }
}
