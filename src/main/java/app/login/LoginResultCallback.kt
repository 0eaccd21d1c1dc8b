package app.login

import android.os.Bundle

/** Answers a request for the account's auth token: the account manager's result, or its error. */
interface LoginResultCallback {
    fun onSuccess(result: Bundle)

    fun onFailure(e: Exception)
}
