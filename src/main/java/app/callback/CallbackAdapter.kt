/*
 * Implements many unrelated callback interfaces in one class, and each method casts the shared
 * target to the type it needs, so an instance only works for the callbacks matching the target it
 * was built with. The Retrofit callbacks resume a suspended coroutine held in target. The Google
 * Play services task callbacks either report to a status result or start a messaging topic sync.
 * The image-picker callbacks finish a crop activity or pass it the picked image. With kind 8 and a
 * list target, add and addSpread collect elements into that list, and get returns target for kind
 * 0 and otherwise builds a new retry configuration on every call.
 */
package app.callback

import android.app.Activity
import android.net.Uri
import app.async.ResultCallback
import app.cropper.ImagePicker
import app.descriptors.FragmentSource
import app.descriptors.PackageFragment
import app.gms.StatusResult
import app.messaging.TopicSync
import app.names.QualifiedClassName
import quiz.model.Match
import app.resolve.Classifier
import app.resolve.ClassifierLookup
import app.resolve.JavaPackageFragment
import app.scheduling.DefaultRetryConfig
import app.scheduling.RetryConfig
import app.scheduling.RetryPolicy
import app.time.SystemTimeSource
import app.transport.EventPriority
import app.truetime.SntpResult
import app.truetime.TimeCache
import app.util.CommonUtils
import app.util.ToastUtils
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import ir.caldenix.quiz.quizup.ui.QuizUpActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Shared callback implementation; [kind] selects the behaviour of [get].
 */
class CallbackAdapter(
    @JvmField val kind: Int,
    @JvmField var target: Any?
) : ValueProvider,
    ImagePicker.Listener,
    OnSuccessListener<Any?>,
    ResultCallback<Any?>,
    OnCompleteListener<Any?>,
    Callback<Any?>,
    ClassifierLookup {

    /**
     * Kind 6 with no target, so any method that casts target fails and only get, through its
     * non-zero branch, gives a usable result.
     */
    constructor() : this(6, null)

    /**
     * Kind 8 with an empty list sized for capacity elements; add and addSpread need this list as
     * target.
     */
    constructor(capacity: Int) : this(8, ArrayList<Any?>(capacity))

    /**
     * Kind 4 is SplashActivity's view binding: its root is the target layout.
     */
    val root: Any?
        get() = target

    /**
     * The exception is ignored and only the message is shown as a toast; target must be a
     * QuizUpActivity.
     */
    override fun onFailure(e: Exception?, message: String?) {
        ToastUtils.showToast(target as QuizUpActivity, message)
    }

    override fun onCancel() {
        val activity: Activity = target as CropImageActivity
        // Result code 0 is Activity.RESULT_CANCELED, so the caller sees the crop as cancelled.
        activity.setResult(0)
        activity.finish()
    }

    /**
     * Scans the package fragments of the class's package in order and returns the first classifier
     * found in a JavaPackageFragment's member scope; fragments of any other type are skipped, and
     * null means no fragment knows the class.
     */
    override fun findClassifier(classId: QualifiedClassName): Classifier? {
        @Suppress("UNCHECKED_CAST")
        val fragments = CommonUtils.packageFragments(target as FragmentSource, classId.packageName) as ArrayList<PackageFragment>
        for (fragment in fragments) {
            if (fragment is JavaPackageFragment) {
                val classifier = fragment.getMemberScope().findClassifier(classId)
                if (classifier != null) {
                    return classifier
                }
            }
        }
        return null
    }

    override fun onPicked(uri: Uri?) {
        val activity = target as CropImageActivity
        // A null uri means nothing was picked, so the activity closes as cancelled, the same way
        // onCancel does.
        if (uri == null) {
            activity.setResult(0)
            activity.finish()
        } else {
            // CropImageActivity keeps the uri and the view private (its onPickImageResult, protected,
            // does this): the view is found by its id and given the uri.
            val view: CropImageView? = activity.findViewById(com.canhub.cropper.R.id.cropImageView)
            // If the layout has no view with that id, the uri is dropped and the activity stays
            // open.
            if (view != null) {
                view.setImageUriAsync(uri)
            }
        }
    }

    /**
     * Needs the list target set up by the capacity constructor; a null element is stored as is.
     */
    @Suppress("UNCHECKED_CAST")
    fun add(element: Any?) {
        (target as ArrayList<Any?>).add(element)
    }

    /**
     * Appends every element of an array, collection, iterable or iterator.
     */
    @Suppress("UNCHECKED_CAST")
    fun addSpread(spread: Any?) {
        // A null spread adds nothing rather than failing.
        if (spread == null) {
            return
        }
        val list = target as ArrayList<Any?>
        if (spread is Array<*>) {
            // The capacity is raised once before copying, so a large array does not make the list
            // grow several times; for example [0] spread with arrayOf(1, 2) becomes [0, 1, 2].
            if (spread.size > 0) {
                list.ensureCapacity(list.size + spread.size)
                Collections.addAll(list, *spread)
            }
        } else if (spread is Collection<*>) {
            // Collection is tested before Iterable because every Collection is also an Iterable,
            // and addAll can copy it in one step.
            list.addAll(spread)
        } else if (spread is Iterable<*>) {
            for (item in spread) {
                list.add(item)
            }
        } else {
            if (spread !is Iterator<*>) {
                throw UnsupportedOperationException("Don't know how to spread " + spread.javaClass.toString())
            }
            // The iterator is drained, so the caller cannot read those elements from it again.
            while (spread.hasNext()) {
                list.add(spread.next())
            }
        }
    }

    /**
     * A network or conversion failure ends the suspended call by throwing t at the caller's
     * suspension point.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (target as Continuation<Any?>).resumeWithException(t)
    }

    fun cacheResult(result: SntpResult) {
        // With no cache target the result is dropped and nothing is written.
        if ((target as TimeCache?) == null) {
            return
        }
        // Boot time is stored as SNTP time minus device uptime; for example an SNTP time of
        // 1,000,000 and an uptime of 40,000 give 960,000. Each value goes through its own edit and
        // apply.
        val sntpTime = result.sntpTime.get()
        val deviceUptime = result.deviceUptime.get()
        (target as TimeCache).prefs.edit().putLong("com.instacart.library.truetime.cached_boot_time", sntpTime - deviceUptime).apply()
        (target as TimeCache).prefs.edit().putLong("com.instacart.library.truetime.cached_device_uptime", deviceUptime).apply()
        (target as TimeCache).prefs.edit().putLong("com.instacart.library.truetime.cached_sntp_time", sntpTime).apply()
    }

    override fun get(): Any? {
        when (kind) {
            // Kind 0 hands back the target itself; every other kind builds a new retry
            // configuration on each call.
            0 -> return target
            else -> {
                val clock = SystemTimeSource()
                val builder = RetryConfig.Builder()
                val defaultPriority = EventPriority.DEFAULT
                val defaultPolicy = RetryPolicy.Builder()
                val defaultConditions = Collections.emptySet<RetryConfig.Condition>()
                if (defaultConditions == null) {
                    throw NullPointerException("Null flags")
                }
                defaultPolicy.conditions = defaultConditions
                // Delays are in milliseconds: DEFAULT retries after 30 seconds, and its maximum
                // delay of 86,400,000 is 24 hours.
                defaultPolicy.delay = 30000L
                defaultPolicy.maxDelay = 86400000L
                val defaultValue = defaultPolicy.build()
                builder.values.put(defaultPriority, defaultValue)
                val highestPriority = EventPriority.HIGHEST
                val highestPolicy = RetryPolicy.Builder()
                val highestConditions = Collections.emptySet<RetryConfig.Condition>()
                if (highestConditions == null) {
                    throw NullPointerException("Null flags")
                }
                highestPolicy.conditions = highestConditions
                // HIGHEST retries after 1 second, with the same 24-hour cap.
                highestPolicy.delay = 1000L
                highestPolicy.maxDelay = 86400000L
                val highestValue = highestPolicy.build()
                builder.values.put(highestPriority, highestValue)
                val lowPriority = EventPriority.VERY_LOW
                val lowPolicy = RetryPolicy.Builder()
                val lowDefaultConditions = Collections.emptySet<RetryConfig.Condition>()
                if (lowDefaultConditions == null) {
                    throw NullPointerException("Null flags")
                }
                lowPolicy.conditions = lowDefaultConditions
                lowPolicy.delay = 86400000L
                lowPolicy.maxDelay = 86400000L
                // VERY_LOW waits the full 24 hours and also needs an unmetered network and an idle
                // device, set as an unmodifiable set that replaces the empty one assigned just
                // before.
                val lowConditionArray = arrayOf(RetryConfig.Condition.NETWORK_UNMETERED, RetryConfig.Condition.DEVICE_IDLE)
                val lowConditions = Collections.unmodifiableSet(HashSet(Arrays.asList(*lowConditionArray)))
                if (lowConditions == null) {
                    throw NullPointerException("Null flags")
                }
                lowPolicy.conditions = lowConditions
                val lowValue = lowPolicy.build()
                builder.values.put(lowPriority, lowValue)
                builder.clock = clock
                // Only three priorities are put, so this throws unless those three cover every
                // EventPriority constant.
                if (builder.values.keys.size < EventPriority.values().size) {
                    throw IllegalStateException("Not all priorities have been configured")
                }
                val values = builder.values
                // The builder gets a new map, so later use of the builder cannot change the map
                // the returned config holds.
                builder.values = HashMap()
                val configClock = builder.clock
                return DefaultRetryConfig(configClock, values)
            }
        }
    }

    /**
     * Resolves the suspended call: a successful response with a body resumes with that body, and
     * an unsuccessful one throws HttpException at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val successful = response.isSuccessful()
        val continuation = target as Continuation<Any?>
        if (successful) {
            val body = response.body()
            // An empty body on a successful call becomes a KotlinNullPointerException naming the
            // declaring class and method, found from the request's Invocation tag; if that tag is
            // absent, this callback throws instead of resuming.
            if (body == null) {
                val invocation = call.request().tag(Invocation::class.java)
                    ?: throw KotlinNullPointerException()
                val method: Method = invocation.method()
                val declaringClass = method.declaringClass
                val message = "Response from " + declaringClass.name + "." + method.name +
                        " was null but response body type was declared as non-null"
                continuation.resumeWithException(KotlinNullPointerException(message))
            } else {
                continuation.resume(body)
            }
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val successful = task.isSuccessful()
        val result = target as StatusResult
        // The order sets precedence: success first, then cancellation, then an ApiException's own
        // status, and any other failure is reported as an internal error.
        if (successful) {
            result.succeed(Status.RESULT_SUCCESS)
            return
        }
        if (task.isCanceled()) {
            result.fail(Status.RESULT_CANCELED)
            return
        }
        val exception = task.getException()
        if (exception is ApiException) {
            result.fail(exception.status)
            return
        }
        result.fail(Status.RESULT_INTERNAL_ERROR)
    }

    /**
     * Picking needs no setup when it starts.
     */
    override fun onStart() {}

    /**
     * Value must be a TopicSync. A sync is scheduled with no delay only if auto-init is on, the
     * store has a pending operation and no sync is already running.
     */
    override fun onSuccess(value: Any?) {
        val messaging = target as FirebaseMessaging
        val topicSync = value as TopicSync
        if (messaging.isAutoInitEnabled() && topicSync.store.nextOperation() != null) {
            // The running flag is read under the TopicSync's lock so it is not seen halfway
            // through a change by another thread.
            val syncRunning = synchronized(topicSync) {
                topicSync.syncRunning
            }
            if (!syncRunning) {
                topicSync.scheduleSync(0L)
            }
        }
    }

    /**
     * The message is ignored; data must be a Match, which is shown on the QuizUpActivity held as
     * target.
     */
    override fun onSuccess2(data: Any?, message: String?) {
        val match = data as Match
        (target as QuizUpActivity).showReviewScreen(match)
    }
}
