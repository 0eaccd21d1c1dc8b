/*
 * An abstract base whose constructors reuse three untyped slots. Outcome senders keep the logger,
 * cache and client there. With the context constructor, the menu methods cache wrappers in two
 * maps created on first use, and the size constructor holds parallel float and int arrays.
 * Subclasses supply the lifecycle methods and sendOutcome.
 */
package app.outcomes

import android.content.Context
import android.view.MenuItem
import android.view.SubMenu
import com.onesignal.u1_2
import com.onesignal.x0_2

abstract class OutcomeSender {
    var db: Any? = null
    var outcomeSender: Any? = null
    var logger: Any? = null

    constructor(logger: x0_2, db: OutcomeEventsCache, outcomeSender: OutcomeClient?) {
        this.logger = logger
        this.db = db
        this.outcomeSender = outcomeSender
    }

    @Suppress("UNCHECKED_CAST")
    fun getMenuItemWrapper(item: MenuItem?): MenuItem? {
        if (item is K.b_2) {
            if ((db as t.i_2<Any?, Any?>?) == null) {
                db = t.i_2<Any?, Any?>()
            }
            var wrapper = (db as t.i_2<Any?, Any?>).getOrDefault(item, null) as MenuItem?
            if (wrapper == null) {
                wrapper = m.b_2(logger as Context?, item)
                (db as t.i_2<Any?, Any?>).put(item, wrapper)
            }
            return wrapper
        }
        return item
    }

    @Suppress("UNCHECKED_CAST")
    fun getSubMenuWrapper(menu: SubMenu?): SubMenu? {
        if (menu is K.c_2) {
            if ((outcomeSender as t.i_2<Any?, Any?>?) == null) {
                outcomeSender = t.i_2<Any?, Any?>()
            }
            var wrapper = (outcomeSender as t.i_2<Any?, Any?>).getOrDefault(menu, null) as SubMenu?
            if (wrapper == null) {
                wrapper = m.f_2(logger as Context?, menu)
                (outcomeSender as t.i_2<Any?, Any?>).put(menu, wrapper)
            }
            return wrapper
        }
        return menu
    }

    constructor(context: Context?) {
        this.logger = context
    }

    constructor(size: Int) {
        // db gets two floats for each int in outcomeSender: size 3 gives 6 and 3. A negative size
        // throws NegativeArraySizeException.
        db = FloatArray(size * 2)
        outcomeSender = IntArray(size)
    }

    abstract fun begin()

    abstract fun finish()

    abstract fun handle(target: d4.b_2.c)

    abstract fun prepare()

    abstract fun sendOutcome(appId: String, deviceType: Int, event: B5.b_2, callback: u1_2?)

    abstract fun release()

    abstract fun reset()
}
