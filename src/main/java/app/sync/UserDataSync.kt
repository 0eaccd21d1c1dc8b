package app.sync

import quiz.tasks.SaveDataTask

/**
 * Keeps the stored profile in step with the server: refresh() reloads it (GET users/profile) unless
 * a reload is already running, clear() drops a running reload when the account goes away.
 */
class UserDataSync {
    private var task: SaveDataTask? = null

    @Synchronized
    fun refresh() {
        if (task?.isRunning == true) return
        task = SaveDataTask().also { it.start() }
    }

    @Synchronized
    fun clear() {
        task?.cancel(true)
        task = null
    }

    object Holder {
        @JvmField
        val instance = UserDataSync()
    }
}
