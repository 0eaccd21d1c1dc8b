package app.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.UserProfile

/** The signed-in player's profile as reloaded from the server (BackgroundTask kind 3), with its loading state and error. */
class AccountViewModel : ViewModel() {
    val user = MutableLiveData<UserProfile>()
    var loading = false
    val error = MutableLiveData<String>()
}
