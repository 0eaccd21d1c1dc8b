package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.async.Result;
import app.auth.UserAccountManager;
import app.model.UserProfile;
import ir.caldenix.quiz.quizup.data.ApiClient;
import quiz.model.Card;
import resource.Resource;
import stats.User;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The quiz home's data, shared by the activity's fragments: the player (GET users, whose isReady()
 * says a match is waiting), the emoji cards (GET emoji) and the signed-in profile.
 */
public class AdsViewModel extends ViewModel {
    public final MutableLiveData<Resource<User>> userData = new MutableLiveData<>();
    public final MutableLiveData<Resource<Card[]>> emojiCards = new MutableLiveData<>();
    public final MutableLiveData<UserProfile> profile = new MutableLiveData<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public boolean ready;
    public boolean loading;

    /** Loads the profile, the player and the emoji cards, unless a load runs and force is false. */
    public synchronized void load(boolean force) {
        if (loading && !force) {
            return;
        }
        loading = true;
        profile.postValue(UserAccountManager.holder.getInstance().getProfile());
        executor.submit(this::loadAll);
    }

    public void loadAll() {
        try {
            loadUser();
            Resource<Card[]> old = emojiCards.getValue();
            emojiCards.postValue(Resource.loading(old != null ? old.data : null));
            Result<List<Card>> cards = ApiClient.getInstance().getCategories();
            if (cards.success && cards.value != null) {
                emojiCards.postValue(Resource.success(cards.value.toArray(new Card[0])));
            } else {
                emojiCards.postValue(Resource.failure(cards.error, null));
            }
        } finally {
            synchronized (this) {
                loading = false;
            }
        }
    }

    /** Reloads the player (GET users); while it loads the last known player stays the data. */
    public void loadUser() {
        Resource<User> old = userData.getValue();
        userData.postValue(Resource.loading(old != null ? old.data : null));
        try {
            Result<User> user = ApiClient.getInstance().getStats();
            if (user.success) {
                userData.postValue(Resource.success(user.value));
            } else {
                userData.postValue(Resource.failure(user.error, old != null ? old.data : null));
            }
        } catch (Exception e) {
            // getStats reads the first user of the list outside its own catch.
            userData.postValue(Resource.failure(e, old != null ? old.data : null));
        }
    }

    /** Sets the running-load mark; false (a retry) loads again. */
    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            load(false);
        }
    }

    /** The account became ready (a sign-in on this screen): loads again with its token. */
    public void setReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            load(true);
        }
    }

    @Override
    public void onCleared() {
        executor.shutdown();
    }
}
