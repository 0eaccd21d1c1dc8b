package quiz.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ir.caldenix.quiz.quizup.data.ApiClient
import quiz.model.AiTip
import resource.Resource
import java.util.concurrent.Executors

/**
 * The tips on one question of a match: loaded once, off the main thread, when the model is made;
 * [state] goes LOADING, then SUCCESS with the tips or FAILURE with the error.
 */
class AiTipViewModel(val matchUid: String, val questionId: Int) : ViewModel() {

    val state = MutableLiveData<Resource<Array<AiTip?>>>()

    init {
        state.value = Resource.loading(null)
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val result = ApiClient.getInstance().getProgress(questionId, matchUid)
            if (result.success) {
                @Suppress("UNCHECKED_CAST")
                state.postValue(Resource.success(result.value as Array<AiTip?>?))
            } else {
                state.postValue(Resource.failure(result.error ?: Exception(result.message), null))
            }
        }
        executor.shutdown()
    }

    class Factory(private val matchUid: String, private val questionId: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AiTipViewModel(matchUid, questionId) as T
    }
}
