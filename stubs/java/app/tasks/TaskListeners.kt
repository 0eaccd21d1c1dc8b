// The code's names for the real Play Services Tasks API (Task, OnCompleteListener,
// OnSuccessListener), as app.callback.CallbackAdapter (library kinds: Status from a task, FCM topic
// sync) and app.firebase.FirebaseHelper.onComplete use them. Not stand-ins: Kotlin aliases, so the
// lines keep their names and compile against the served library.
package app.tasks

typealias TaskHandle = com.google.android.gms.tasks.Task<Any?>
typealias CompleteListener = com.google.android.gms.tasks.OnCompleteListener<Any?>
typealias SuccessListener = com.google.android.gms.tasks.OnSuccessListener<Any?>
