/*
 * Declares ContextGuard, which takes a Context and has no body.
 */
package app.ui.util

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("ObsoleteSdkInt")
class ContextGuard(context: Context)
