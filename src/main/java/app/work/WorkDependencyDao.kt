/*
 * Keeps a type code and two untyped slots, first and second, and each method reads those slots as
 * a particular class. An instance therefore works only with the methods that match the constructor
 * that filled it; a mismatch throws ClassCastException. With a WorkDatabase_Impl in first, three
 * queries bind one id, read the cursor and close it. Other methods treat second as a watched
 * value, save three longs to SharedPreferences, or render type 6 as JSON.
 */
package app.work

import app.ads.MatchFragment
import android.content.SharedPreferences
import androidx.work.impl.WorkDatabase_Impl
import com.google.android.gms.internal.measurement.D_2
import com.onesignal.U_2
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

// One class serving several roles; `type` selects which one an instance plays.
class WorkDependencyDao : D_2 {

    /**
     * secondValue comes before firstValue here, the reverse of the four-argument constructor, so
     * swapped call arguments land in the wrong slots without any error.
     */
    constructor(secondValue: Any?, type: Int, firstValue: Any?): super() {
                    this.type = type
                    this.first = firstValue
                    this.second = secondValue
                }


                fun getDependentWorkIds(name: String?): ArrayList<String> {
                    val l = 1
                    val statement = v0.j_2.c(l, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
                    // A null name is bound as SQL NULL, and prerequisite_id=NULL is never true, so
                    // the result is empty.
                    if (name == null) {
                        statement.e(l)
                    } else {
                        statement.f(l, name)
                    }
                    var self: v0.h_2 = first as WorkDatabase_Impl
                    self.b()
                    val cursor = self.g(statement)
                    try {
                        val result = ArrayList<String>(cursor.count)
                        while (cursor.moveToNext()) {
                            result.add(cursor.getString(0))
                        }
                        return result
                    } finally {
                        cursor.close()
                        statement.j()
                    }
                }

    /**
     * Requires first to be a D2.p_2 and second a String; the object from first.a() receives second
     * and entry through e and is returned.
     */
    override fun b(entry: com.google.android.gms.internal.measurement.p_2): D2.p_2 {
        val request = (first as D2.p_2).a()
        request.e(second as String, entry)
        return request
    }
    fun getTagsForWorkSpec(id: String?): ArrayList<String> {
        val l = 1
        val statement = v0.j_2.c(l, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (id == null) statement.e(l) else statement.f(l, id)

        var db: v0.h_2 = first as WorkDatabase_Impl
        db.b()
        val cursor = db.g(statement)
        try {
            val tags = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) tags.add(cursor.getString(0))
            return tags
        } finally {
            cursor.close()
            statement.j()
        }

    }
    fun getValue(property: E7.k_2, value: Any?): Any? {
        return second
    }

    fun areAllPrerequisitesFinished(id: String?): Boolean {
        val l = 1
        // COUNT(*)=0 yields 1 only when no prerequisite has a state other than 2. With
        // prerequisites in states 2 and 1 the count is 1, giving 0 and false; with no
        // prerequisites it gives 1 and true.
        var statement = v0.j_2.c(l, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)")
        if (id == null) statement.e(l) else statement.f(l, id)
        var wdm: v0.h_2 = first as WorkDatabase_Impl
        wdm.b()
        val cursor = wdm.g(statement)
        try {
            if (cursor.moveToFirst()) {
                val allPrerequisitesFinished = cursor.getInt(0)
                return allPrerequisitesFinished != 0
            } else return false
        } finally {
            cursor.close()
            statement.j()
        }
    }
    fun setValue(property: E7.k_2, value: Any?)
    {
        // Equality decides a change, so setting an equal value fires no callback. second is
        // updated before the callback runs, so getValue inside the callback sees the new value.
        if (second!=(value))
        {
            second = (value)
            val callback = (first) as ValueChangedCallback
            callback.invoke()
        }
    }

    /**
     * Each value goes through its own edit().apply(), so the three longs are written as separate
     * asynchronous commits, not as one.
     */
    fun saveCachedTimes(timing: b5.c_2.b_2)= synchronized(this) {
        ((this.first as l9.f_2).p as SharedPreferences).edit().putLong("com.lyft.kronos.cached_current_time", timing.a)
            .apply()
        ((this.first as l9.f_2).p as SharedPreferences).edit().putLong("com.lyft.kronos.cached_elapsed_time", timing.b)
            .apply()
        ((this.first as l9.f_2).p as SharedPreferences).edit().putLong("com.lyft.kronos.cached_offset", timing.c).apply()
    }

    override fun toString(): String {
        when(type){
            6-> {
                var o = JSONObject()
                try {
                    o.put("from", (first as U_2).a())
                    o.put("to", (second as U_2).a())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return o.toString()
            }
            else -> return super.toString()
        }
    }
    constructor(type:Int){
        this.type = type
        when(type){
            8 -> {
                // Initial capacity 16, load factor 0.75 and concurrency level 10; types other than
                // 8 leave both slots null.
                first =  ConcurrentHashMap<Any, Any>(16, 0.75f, 10)
                second =  ReferenceQueue<Any>()
            }
            else ->{

            }
        }
    }
    constructor(firstValue: Any?, secondValue: Any?, type: Int, marker:Boolean) {
                    this.type = type
                    this.first = firstValue
                    this.second = secondValue
                }

    constructor(p: WorkDatabase_Impl ,type : Int) {
        this.type = type
        // first is the database for every type; only type 1 pairs it with DaoEntityAdapter mode 1,
        // and all others use mode 0.
        when (type){
            1-> {
                first = p
                second = DaoEntityAdapter(p, 1)
            }
            else->{
                first = p
                second = DaoEntityAdapter(p, 0)
            }
        }
    }

    constructor(p: MatchFragment) {
        type = 5
        first = p
        second = MatchFragment::class.java
    }

    val type: Int
    var first: Any? = null
    var second: Any? = null
}
