package app.background

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.report.FileLogger
import app.report.Report
import app.ui3.HostActivity
import com.google.gson.Gson
import ir.caldenix.quiz.quizup.data.ApiClient
import ir.caldenix.quiz.quizup.ui.CountdownTask2
import ir.caldenix.quiz.quizup.ui.QuizFragment2
import java.io.File

/**
 * A runnable posted for later; [kind] picks the job and the type of [target].
 * 3: the match logs other than the match uid [target] are sent to the server (POST
 *    matches/{uid}/log), each file deleted once it is sent (FileLogger.purgeOthers).
 * 5: HostActivity's back-press window ends, so the next back press asks again.
 * 7: the soft keyboard is shown for a view (VerifyMobileFragment's code input).
 * 10: the question intro is over: QuizFragment2 starts the question's countdown.
 * 11: the seconds label of QuizFragment2 shows CountdownTask2's whole seconds.
 */
class DeferredAction(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                val uid = target as String
                val files = FileLogger.logDir.listFiles() ?: return
                for (file in files) {
                    if (file.name == uid) continue
                    val report = readReport(file)
                    val result = ApiClient.instance.submitAnswer(file.name, report)
                    if (result.success) {
                        FileLogger.getInstance(file.name).deleteLogFile()
                    }
                }
            }
            5 -> (target as HostActivity).backPressCount = 0
            7 -> {
                val view = target as View
                view.requestFocus()
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            10 -> (target as QuizFragment2).startCountdown()
            11 -> {
                val task = target as CountdownTask2
                task.fragment.binding.statusText.text = task.lastSeconds.toString()
            }
        }
    }

    /** A log file holds one "<kind>: <json>" line per entry, as FileLogger.write wrote them. */
    private fun readReport(file: File): Report {
        val gson = Gson()
        val report = Report()
        for (line in file.readLines()) {
            val colon = line.indexOf(": ")
            if (colon < 0) continue
            val json = line.substring(colon + 2)
            when (line.substring(0, colon)) {
                "match" -> report.match = gson.fromJson(json, Report.MatchInfo::class.java)
                "device" -> report.setDevice(gson.fromJson(json, Report.DeviceInfo::class.java))
                "event" -> report.addEvent(gson.fromJson(json, Report.Event::class.java))
                "networks" -> report.addNetwork(gson.fromJson(json, Report.NetworkState::class.java))
            }
        }
        return report
    }
}
