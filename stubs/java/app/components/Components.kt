// The code's names for the real Firebase components API (ComponentFactory, ComponentContainer),
// which only the never-taken create branch of app.firebase.FirebaseHelper uses. Not stand-ins:
// Kotlin aliases, so the lines keep their names and compile against the served library.
package app.components

typealias Factory = com.google.firebase.components.ComponentFactory<Any?>
typealias Container = com.google.firebase.components.ComponentContainer
