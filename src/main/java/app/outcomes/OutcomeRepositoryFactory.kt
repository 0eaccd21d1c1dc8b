/*
 * Bundles several unrelated helpers in one class: each constructor fills the untyped primary,
 * secondary and auxiliary slots with different objects and sets kind. Instances built from a
 * logger and API client create outcome senders, and instances built around a work database read,
 * insert and delete SystemIdInfo rows. Other instances serve as a provider, a locked value holder
 * or a printable chain of classes. Most methods assume the slot types of one constructor, so
 * calling them on another instance fails with a cast or null error.
 */
package app.outcomes

import android.content.Context
import android.database.Cursor
import androidx.work.impl.WorkDatabase_Impl
import com.onesignal.J1_2
import com.onesignal.x0_2
import com.onesignal.x1_2
import com.onesignal.z1_2
import E2.r_2
import java.util.concurrent.atomic.AtomicBoolean

open class OutcomeRepositoryFactory : A2.b_2 {
    /**
     * Set to 0 for the outcome factory, 4 with no arguments, 5 for the value holder and 6 for the
     * class chain, or to the number a caller passes; get() and toString() branch on it.
     */
    val kind: Int
    var primary: Any? = null
    var secondary: Any? = null
    var auxiliary: Any? = null

    constructor() {
        kind = 4
    }

    companion object {
        @JvmStatic
        fun instantiate(value: Any?, extra: Any?) {
            OutcomeRepositoryFactory(value, extra)
        }
    }

    /**
     * Needs the logger/API-client constructor, the only one that puts an OutcomeEventsCache in
     * auxiliary. The flag is checked on every call, and a new client and sender that share this
     * instance's client, logger and cache are built each time; true selects the indirect pair and
     * false the legacy pair.
     */
    fun createOutcomeSender(): OutcomeSender {
        val cache = auxiliary as OutcomeEventsCache
        val isV2 = z1_2.b(z1_2.a, "PREFS_OS_OUTCOMES_V2", false)
        val client = secondary as J1_2
        val logger = primary as x0_2
        val sender: OutcomeSender
        if (isV2) {
            val outcomeClient = IndirectOutcomeClient(client)
            sender = IndirectOutcomeSender(logger, cache, outcomeClient)
        } else {
            val outcomeClient = LegacyOutcomeClient(client)
            sender = LegacyOutcomeSender(logger, cache, outcomeClient)
        }
        return sender
    }

    /**
     * Needs a constructor that put a WorkDatabase_Impl in primary. Index 1 binds the query's
     * single placeholder, with a separate call for a null id; only the first matching row is read,
     * and no row gives null.
     */
    fun getSystemIdInfo(workSpecId: String?): U0.f_2? {
        val query = v0.j_2.c(1,
                "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?")
        if (workSpecId == null) {
            query.e(1)
        } else {
            query.f(1, workSpecId)
        }
        val database: v0.h_2 = primary as WorkDatabase_Impl
        database.b()
        val cursor: Cursor = database.g(query)
        val systemIdInfo: U0.f_2? = try {
            val workSpecIdIndex = D8.d_2.q(cursor, "work_spec_id")
            val systemIdIndex = D8.d_2.q(cursor, "system_id")
            if (cursor.moveToFirst()) {
                val id = cursor.getString(workSpecIdIndex)
                val systemId = cursor.getInt(systemIdIndex)
                U0.f_2(id, systemId)
            } else {
                null
            }
        } finally {
            // These sit in finally so they also run when a column read throws.
            cursor.close()
            query.j()
        }
        return systemIdInfo
    }

    /**
     * Needs the database constructor with a kind other than 3, because only that branch stores a
     * U0.g_2 in secondary and kind 3 makes this cast fail. h() runs only if the write returns; f()
     * runs in every case.
     */
    fun insertSystemIdInfo(systemIdInfo: U0.f_2?) {
        val database: v0.h_2 = primary as WorkDatabase_Impl
        database.b()
        database.c()
        try {
            (secondary as U0.g_2).e(systemIdInfo)
            database.h()
        } finally {
            database.f()
        }
    }

    /**
     * Either database branch stores a U0.h_2 in auxiliary, so this also works for kind 3. The id
     * is bound before c(), and statement.c receives the bound statement even when execution
     * throws.
     */
    fun deleteSystemIdInfo(workSpecId: String?) {
        val database: v0.h_2 = primary as WorkDatabase_Impl
        database.b()
        val statement: v0.l_2 = auxiliary as U0.h_2
        val boundStatement = statement.a()
        if (workSpecId == null) {
            boundStatement.c(1)
        } else {
            boundStatement.d(1, workSpecId)
        }
        database.c()
        try {
            boundStatement.e()
            database.h()
        } finally {
            database.f()
            statement.c(boundStatement)
        }
    }

    /**
     * Only the kind-5 constructor sets auxiliary to a plain lock object; on a kind-6 or
     * no-argument instance auxiliary is null and the !! throws.
     */
    fun readValue(): Any? {
        // Takes the lock only to see the latest value
        synchronized(auxiliary!!) {}
        return primary
    }

    override fun get(): Any {
        when (kind) {
            1 -> {
                val context = (primary as A2.c_2).p as Context
                (secondary as E2.e_2).javaClass
                (auxiliary as E2.f_2).get()
                val schemaVersion = 4
                return r_2(schemaVersion, context, "com.google.android.datatransport.events")
            }
            else -> {
                // Every kind except 1 lands here, including 0 and 6, so primary must still be an
                // A2.c_2 or the cast fails.
                val context = (primary as A2.c_2).p as Context
                (secondary as G2.b_2).javaClass
                val wallClock = G2.e_2()
                (auxiliary as G2.c_2).javaClass
                val monotonicClock = G2.d_2()
                return z2.i_2(context, wallClock, monotonicClock)
            }
        }
    }

    /**
     * Walks the parent links in primary outward from this instance, printing each class name from
     * secondary. A String entry whose parent holds Object, with auxiliary unset, prints
     * [ClassStack (self-refs: 0) java.lang.String java.lang.Object].
     */
    override fun toString(): String {
        when (kind) {
            6 -> {
                val builder = StringBuilder("[ClassStack (self-refs: ")
                val selfRefs = auxiliary as ArrayList<*>?
                builder.append(if (selfRefs == null) "0" else selfRefs.size.toString())
                builder.append(')')
                var current: OutcomeRepositoryFactory? = this
                while (current != null) {
                    builder.append(' ')
                    builder.append((current.secondary as Class<*>).name)
                    current = current.primary as OutcomeRepositoryFactory?
                }
                return builder.append(']').toString()
            }
            else -> return super.toString()
        }
    }

    constructor(contextSource: A2.c_2?, firstDependency: A2.b_2?, secondDependency: A2.b_2?, kind: Int) {
        this.kind = kind
        primary = contextSource
        secondary = firstDependency
        auxiliary = secondDependency
    }

    constructor(value: Any?, extra: Any?) {
        kind = 5
        auxiliary = Any()
        primary = value
        secondary = extra
    }

    constructor(logger: x0_2, apiClient: J1_2, dbHelper: x1_2?, preferences: D8.d_2?) {
        kind = 0
        primary = logger
        secondary = apiClient
        auxiliary = OutcomeEventsCache(preferences!!, logger, dbHelper!!)
    }

    constructor(parent: OutcomeRepositoryFactory?, type: Class<*>?) {
        kind = 6
        primary = parent
        secondary = type
    }

    constructor(database: WorkDatabase_Impl?, kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                primary = database
                AtomicBoolean(false)
                secondary = U0.j_2(database, 0)
                auxiliary = U0.h_2(database, 1)
            }
            else -> {
                primary = database
                secondary = U0.g_2(database)
                auxiliary = U0.h_2(database, 0)
            }
        }
    }
}
