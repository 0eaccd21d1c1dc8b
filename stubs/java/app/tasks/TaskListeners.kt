// The code's names for the real Play Services Tasks API (Task, OnCompleteListener), as
// app.firebase.FirebaseHelper's class header and onComplete use them. Not stand-ins: Kotlin
// aliases, so the lines keep their names and compile against the served library.
package app.tasks

typealias TaskHandle = com.google.android.gms.tasks.Task<Any?>
typealias CompleteListener = com.google.android.gms.tasks.OnCompleteListener<Any?>
