/*
 * Hosts the quiz screens as fragments and switches between them: a loading fragment on creation,
 * then match, result, start and review screens. Each screen is replaced in only when it is not
 * already current. Connection state, match and error LiveData of QuizViewModel are observed from
 * onCreate. Three MediaPlayer fields serve voice types 1, 2 and 3 of VoiceClip; playVoice creates
 * them, stopVoice releases them, and the lifecycle callbacks pause or release them. When the
 * quiz_ads flag is enabled, the ad config is parsed from the flag and its image is downloaded into
 * the external cache.
 */
package ir.caldenix.quiz.quizup.ui;

import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.flagsmith.Flag;
import com.flagsmith.Trait;

import app.async.ApiRequest;
import app.ui3.FragmentHostActivity;
import config.QuizAdsConfig;
import app.api.BatchDownloader;
import app.features.FeatureFlags;
import app.features.QuizLocalizedPrefs;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.app.CacheDirs;
import ir.caldenix.quiz.quizup.data.ApiClient;
import quiz.model.Match;
import paths.PathUtils;
import app.background.TaskRunnable;
import util.FileUtils;
import viewmodel.AdsViewModel;
import viewmodel.QuizViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Main activity for the quiz/match experience, managing match flow and media playback. */
public class QuizUpActivity extends FragmentHostActivity implements FeatureFlags.Observer {
    public static final int NONE = 0;

    public AdsViewModel appViewModel;
    public QuizViewModel quizViewModel;
    public MediaPlayer bgmPlayer;
    public MediaPlayer voicePlayer;
    public MediaPlayer effectPlayer;
    /**
     * The clip now playing on bgmPlayer, cleared together with it, which lets playVoice skip
     * restarting the same music.
     */
    public VoiceClip currentVoice;

    @Override
    public final void onAccountReady() {
        appViewModel.setReady(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base class gets null instead of the saved state; the back stack is then cleared and
        // the loading fragment installed unless it is already current.
        super.onCreate(null);
        appViewModel = new ViewModelProvider(this).get(AdsViewModel.class);
        quizViewModel = new ViewModelProvider(this).get(QuizViewModel.class);
        popAllBackStack();
        Fragment fragment = currentFragment();

        if (!(fragment instanceof EmojiLoadingFragment)) {
            Fragment switched = new EmojiLoadingFragment();
            replaceWithTransition(switched, null, false);
        }

        // Each number selects a behaviour inside the shared observer classes; all three use this
        // activity as lifecycle owner, so LiveData drops them when it is destroyed.
        quizViewModel.connectionState.observe(this, new QuizUiObserver(5, this));
        quizViewModel.match.observe(this, new ObserverDispatcher(1, this));
        quizViewModel.error.observe(this, new StateObserver(2, this));

        // Only a fresh start resets the loaded flag; recreation with saved state keeps it.
        if (savedInstanceState == null) {
            QuizLocalizedPrefs instance = QuizLocalizedPrefs.getInstance();
            instance.loaded = false;
        }

        FeatureFlags flags = FeatureFlags.Holder.instance;
        flags.registerObserver(this);
        // The trait value is the string true, and the update is submitted on the flags executor
        // only when the trait is absent or holds another value, so it is not resent on every
        // launch.
        String featureQuizStr = String.valueOf(true);
        Trait trait = flags.traits.get("feature_quiz_seen");

        if (trait == null || (!trait.getValue().equals(featureQuizStr))) {
            TaskRunnable task = new TaskRunnable(flags, 1, featureQuizStr);
            flags.executor.submit(task);
        }

        // Ads load here only when quiz_ads is present and enabled; later flag changes reach
        // loadAds through onAdsChanged, since the activity registered itself as observer above.
        Flag quiz_ads = flags.getFlag("quiz_ads");
        if (quiz_ads != null && quiz_ads.isEnabled()) {
            loadAds();
        }
    }

    @Override
    public final void onDestroy() {
        // Only background music is released here, since onPause already released the effect and
        // voice players; unregistering pairs with registerObserver in onCreate.
        super.onDestroy();
        stopVoice(1);
        quizViewModel.reset();
        FeatureFlags.Holder.instance.unregisterObserver(this);
    }

    @Override
    public final void onResume() {
        // Music is paused, not released, in onPause, so this resumes the same track where it
        // stopped.
        super.onResume();
        MediaPlayer mediaPlayer = bgmPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        MediaPlayer mediaPlayer = bgmPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        // Effect and voice sounds are released rather than paused, so they do not resume after
        // returning.
        stopVoice(2);

        stopVoice(3);
    }

    @Override
    public final void onAdsChanged() {
        loadAds();
    }

    /**
     * A missing flag, a parse failure, a missing ad, or a null or empty URL returns quietly before
     * any file is touched.
     */
    public final void loadAds() {
        Flag flag = FeatureFlags.Holder.instance.getFlag("quiz_ads");
        Object parsed;
        if (flag != null) {
            try {
                parsed = AppGson.gson.fromJson(flag.getStateValue(), QuizAdsConfig.class);
            } catch (Exception e) {
                parsed = null;
            }
        } else {
            parsed = null;
        }
        QuizAdsConfig adsConfig = (QuizAdsConfig) parsed;

        if (adsConfig == null) {
            return;
        }

        QuizAdsConfig.AdItem ad = adsConfig.getAd();

        if (ad == null || ad.getUrl() == null || ad.getUrl().isEmpty()) {
            return;
        }

        // This one File, the quiz/ads path under the external cache directory, receives the ad URL
        // through writeText and is also the download target for the ad image.
        File urlDir = new File(CacheDirs.getExternalCacheDir(this), PathUtils.concat(new StringBuilder("quiz"), File.separator, "ads"));
        FileUtils.writeText(urlDir, ad.getUrl());
        ArrayList<String> urls = new ArrayList<>();
        urls.add(ad.getImage());
        // Each call makes its own single-thread executor; shutdown right after submit still lets
        // the queued download finish and then ends the thread.
        ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
        downloadExecutor.submit(new BatchDownloader(urls, urlDir));
        downloadExecutor.shutdown();
    }

    public final void showHomeScreen() {
        Fragment fragment = currentFragment();
        if (!(fragment instanceof MatchFragment)) {
            Fragment v = new MatchFragment();
            replaceWithTransition(v, null, false);
            // Window flag 128 is added only when switching to the match screen and cleared on the
            // result and start screens.
            getWindow().addFlags(128);
        }
    }

    public final void showResultScreen(boolean newResult) {
        popAllBackStack();
        Fragment fragment = currentFragment();

        if (!(fragment instanceof QuizUpFragment)) {
            QuizUpFragment.firstLoad = newResult;
            Fragment v = new QuizUpFragment();
            replaceWithTransition(v, null, false);
            getWindow().clearFlags(128);
        }
    }

    public final void showStartScreen() {
        Fragment fragment = currentFragment();
        if (!(fragment instanceof QuizUpHomeFragment)) {
            getWindow().clearFlags(128);
            Fragment v = new QuizUpHomeFragment();
            replaceWithTransition(v, null, false);
            AppPreferences preferences = AppPreferences.getInstance();
            // Each switch to the start screen counts one game. Example: stored 3 becomes 4 and 4 &
            // 3 is 0, so rating becomes NEEDED; 4 becomes 5 and 5 & 4 is 4, so it does not. Rating
            // is thus requested at counts 1, 2, 4, 8 and so on.
            long gameCount = preferences.getPrefs().getLong("game_count", 0L);
            long newGameCount = 1L + gameCount;
            preferences.putValue(newGameCount, "game_count");
            // the new count is a power of two
            if (newGameCount > 0L && (newGameCount & gameCount) == 0L) {
                AppPreferences.getInstance().setRatingState(AppPreferences.RatingState.NEEDED);
            }
        }
    }

    /** Opens the review screen for {@code match}. */
    public final void showReviewScreen(Match match) {
        Fragment fragment = currentFragment();

        if (!(fragment instanceof MatchReviewFragment)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("match_data", match);
            Fragment reviewFragment = new MatchReviewFragment();
            reviewFragment.setArguments(bundle);
            // Unlike the other screen switches, this one passes true as the last argument.
            replaceWithTransition(reviewFragment, null, true);
        }
    }

    /** Plays {@code clip} on the player that matches its voice type. */
    public final void playVoice(VoiceClip clip) {
        // Type 1 is skipped when background music is disabled or this same clip instance is
        // already playing; types 2 and 3 are skipped only when event sounds are disabled, and
        // otherwise always restart. Any other type does nothing.
        switch (clip.voiceType) {
            case 1:
                if (!AppPreferences.getInstance().getPrefs().getBoolean("quiz_background_music_enabled", true)
                        || (bgmPlayer != null && currentVoice == clip)) {
                    return;
                }

                // The old music player is released before the new one is created, so only one
                // exists at a time, and currentVoice records the clip so a repeat call is skipped.
                stopVoice(1);
                currentVoice = clip;
                bgmPlayer = MediaPlayer.create(this, clip.voiceId);
                bgmPlayer.setVolume(clip.volume, clip.volume);
                bgmPlayer.start();
                break;
            case 2:
                if (!AppPreferences.getInstance().isQuizEventSoundEnabled()) {
                    return;
                }

                stopVoice(2);
                effectPlayer = MediaPlayer.create(this, clip.voiceId);
                effectPlayer.setVolume(clip.volume, clip.volume);
                effectPlayer.start();
                break;
            case 3:
                if (!AppPreferences.getInstance().isQuizEventSoundEnabled()) {
                    return;
                }

                stopVoice(3);
                voicePlayer = MediaPlayer.create(this, clip.voiceId);
                voicePlayer.setVolume(clip.volume, clip.volume);
                voicePlayer.start();
                break;
        }
    }

    /** Stops and releases the player for {@code voiceType}. */
    public final void stopVoice(int voiceType) {
        // Each case stops, releases and nulls its player so the next playVoice builds a new one; a
        // type without a player, or an unknown type, does nothing. Type 1 also clears currentVoice
        // so the same music clip can start again.
        switch (voiceType) {
            case 1:
                if (bgmPlayer != null) {
                    bgmPlayer.stop();
                    bgmPlayer.release();
                    bgmPlayer = null;
                    currentVoice = null;
                    break;
                }

                break;
            case 2:
                if (effectPlayer != null) {
                    effectPlayer.stop();
                    effectPlayer.release();
                    effectPlayer = null;
                    break;
                }

                break;
            case 3:
                if (voicePlayer != null) {
                    voicePlayer.stop();
                    voicePlayer.release();
                    voicePlayer = null;
                    break;
                }

                break;
        }
    }

    /**
     * Background request that fetches the quiz for quizKey from the quiz ApiClient and reports
     * itself as retryable.
     */
    public static final class LoadQuizTask extends ApiRequest {
        public final String quizKey;

        public LoadQuizTask(String quizKey) {
            this.quizKey = quizKey;
        }

        @Override
        public final Object doInBackground(Void... params) {
            return ApiClient.getInstance().getQuiz(this.quizKey);
        }

        public final boolean isRetryable() {
            return true;
        }
    }
}
