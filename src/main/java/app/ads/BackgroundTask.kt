/*
 * Runs one background job on target, chosen by the integer type; target must be the class that
 * branch casts to. Type 0 runs GuardedClient.runLocked under the owner's lock. Type 1 builds an
 * outcome row from direct and indirect influence ids. Type 2 calls i() until it returns false.
 * Type 3 loops forever, refreshing advertising id info every 15 minutes. Any other type clears
 * target.f and calls b.a().
 */
package app.ads

import android.content.ContentValues
import android.os.Process
import com.onesignal.P0_2
import java.io.IOException
import java.util.Locale
import kotlin.concurrent.withLock
import org.json.JSONArray
import app.tagmanager.K0_2
import app.tagmanager.a1_2

class BackgroundTask(val type: Int, val target: Any?) : Runnable {
    override fun run() {
        when (type) {
            0-> {
                val owner = (target as GuardedClient)
                owner.lock.withLock{
                    GuardedClient.runLocked(owner)
                }
            }
            1-> {
                // Priority 10 is Thread.MAX_PRIORITY. The next line then overwrites target.a.d
                // with target.b, and that value is what the timestamp column below receives.
                Thread.currentThread().priority = 10
                (target as P0_2).a.d = (target as P0_2).b
                val rateLimiter = (target as P0_2).d.b.a()
                val influence = (target as P0_2).a
                val repository = rateLimiter.b as A5.a_2
                synchronized(repository) {
                    var notificationIds = JSONArray()
                    var iamIds = JSONArray()
                    // If neither direct nor indirect has ids, the row keeps empty arrays, stored
                    // as [], and the type unattributed.
                    var notificationInfluenceType: y5.c_2 = y5.c_2.UNATTRIBUTED
                    var iamInfluenceType: y5.c_2 = y5.c_2.UNATTRIBUTED
                    val direct = influence.b.p as B5.d_2?
                    if (direct != null) {
                        val directNotificationIds = direct.a
                        if (directNotificationIds != null && directNotificationIds.length() > 0) {
                            notificationInfluenceType = y5.c_2.DIRECT
                            notificationIds = directNotificationIds
                        }
                        val directIamIds = direct.b
                        if (directIamIds != null && directIamIds.length() > 0) {
                            iamInfluenceType = y5.c_2.DIRECT
                            iamIds = directIamIds
                        }
                    }
                    // Indirect ids are checked after direct ones and overwrite them. If both hold
                    // notification ids, the stored ids and type come from indirect, and iam ids
                    // are decided the same way, independently.
                    val indirect = influence.b.q as B5.d_2?
                    if (indirect != null) {
                        val indirectNotificationIds = indirect.a
                        if (indirectNotificationIds != null && indirectNotificationIds.length() > 0) {
                            notificationInfluenceType = y5.c_2.INDIRECT
                            notificationIds = indirectNotificationIds
                        }
                        val indirectIamIds = indirect.b
                        if (indirectIamIds != null && indirectIamIds.length() > 0) {
                            iamInfluenceType = y5.c_2.INDIRECT
                            iamIds = indirectIamIds
                        }
                    }
                    val contentValues = ContentValues()
                    contentValues.put("notification_ids", notificationIds.toString())
                    contentValues.put("iam_ids", iamIds.toString())
                    contentValues.put(
                        "notification_influence_type",
                        notificationInfluenceType.toString().lowercase(Locale.ROOT)
                    )
                    contentValues.put(
                        "iam_influence_type",
                        iamInfluenceType.toString().lowercase(Locale.ROOT)
                    )
                    contentValues.put("name", influence.a)
                    contentValues.put("weight", influence.c)
                    contentValues.put("timestamp", influence.d)
                    repository.b.e("outcome", contentValues)
                }
            }
            2-> {
                val target = (target as g9.b_2)
                try {
                    do {
                        val ret = target.i()
                    } while(ret)
                } catch (ioe: IOException) {
                    // An IOException stops the loop and is passed to c with null as the second
                    // argument.
                    target.c(ioe, null)
                }
            }
            3-> {
                val owner =  (target as r3.n0_2)
                // On the Process scale 10 is THREAD_PRIORITY_BACKGROUND, a low priority. This is
                // unlike the Thread scale used in type 1, where 10 is highest.
                Process.setThreadPriority(10)

                while (true) {
                    var adInfo: J2.a_2.a_3? = null
                    // When owner.a is false no fetch happens and owner.b and owner.d stay as they
                    // were, but waiters are still notified below.
                    if (owner.a) {
                        try {
                            adInfo = J2.a_2.a(owner.h.a.e)
                        } catch (e: S2.h_2) {
                            // Only this exception also sets owner.h.a.a to false; every other
                            // failure is just logged and leaves adInfo null.
                            owner.h.a.a = false
                            K0_2.f(e, "GooglePlayServicesNotAvailableException getting Advertising Id Info")
                        } catch (e: S2.i_2) {
                            K0_2.f(e, "GooglePlayServicesRepairableException getting Advertising Id Info")
                        } catch (e: IOException) {
                            K0_2.f(e, "IOException getting Ad Id Info")
                        } catch (e: IllegalStateException) {
                            K0_2.f(e, "IllegalStateException getting Advertising Id Info")
                        } catch (e: Exception) {
                            K0_2.f(e, "Unknown exception. Could not get the Advertising Id Info.")
                        }
                    }
                    if (adInfo != null) {
                        owner.b = adInfo
                        owner.d = System.currentTimeMillis()
                        K0_2.c("Obtained fresh AdvertisingId info from GmsCore.")
                    }
                    // notifyAll on owner wakes threads waiting on its monitor after every attempt,
                    // whether it succeeded or not.
                    synchronized(owner) {
                        (owner as Object).notifyAll()
                    }

                    try {
                        // waits up to 15 minutes before polling again
                        synchronized(owner.g) {
                            (owner.g as Object).wait(900000L)
                        }
                    } catch (e: InterruptedException) {
                        // Interruption is only logged and the loop goes back to fetching and
                        // waiting, so the thread never ends this way.
                        K0_2.c("sleep interrupted in AdvertiserDataPoller thread; continuing")
                    }
                }
            }
            else->{
                var task =  (target as a1_2)
                task.f = false
                task.b.a()
            }
        }
    }
}
