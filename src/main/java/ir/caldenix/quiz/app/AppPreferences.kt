/*
 * Wraps the default SharedPreferences with typed getters and defaults, a JSON-stored activation
 * plan, a language choice and a rating state that only moves one way. Every write goes through
 * putValue or removeKey, and both commit synchronously, so the value is stored by the time the
 * call returns.
 */
package ir.caldenix.quiz.app

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import ir.caldenix.base.app.AppContext
import ir.caldenix.quiz.R
import java.util.Date
import app.model.AccountResult

class AppPreferences(context: Context) {
	companion object {
		@JvmStatic
		val instance: AppPreferences by lazy { AppPreferences(ProjApp.appContext) }
	}

	object Keys {
		const val QUIZ_EVENT_SOUND_ENABLED = "quiz_event_sound_enabled"
		const val QUIZ_EMOJIS_ENABLED = "quiz_emojis_enabled"

		const val LANGUAGE = "language"
		const val REGISTRATION_MOBILE = "registration_mobile"
		const val ACTIVATION_PLAN = "activation_plan"

		const val FIREBASE_SECONDARY_PUSH_TOKEN = "firebase_secondary_push_token"

		const val RATING_APP = "rating_app"
	}

	class Toggle(val value: Boolean)

	val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

	/**
	 * Stores the number and the Gson JSON of the result under two keys in two separate commits. A
	 * null result is written as Gson's JSON for null, which reads back as null.
	 */
	fun saveActivationPlan(mobileNumber: String, accountResult: AccountResult?) {
		putValue(mobileNumber, Keys.REGISTRATION_MOBILE)
		val json = AppGson.gson.toJson(accountResult)
		putValue(json, Keys.ACTIVATION_PLAN)
	}

	val activationPlan: AccountResult?
		get() {
			// Returns null when nothing was saved; otherwise the JSON is parsed into a new
			// AccountResult on every read.
			val json = prefs.getString(Keys.ACTIVATION_PLAN, null)
			return json?.let { AppGson.gson.fromJson(it, AccountResult::class.java) }
		}

	enum class Language(val languageTag: String, val resId: Int) {
		EN("en", R.string.lang_en), ES("es", R.string.lang_es),
		FR("fr", R.string.lang_fr), PT("pt", R.string.lang_pt),
		DE("de", R.string.lang_de), RU("ru", R.string.lang_ru),
		AR("ar", R.string.lang_ar), FA("fa", R.string.lang_fa),
		BN("bn", R.string.lang_bn), UR("ur", R.string.lang_ur),
		JA("ja", R.string.lang_ja), ZH("zh", R.string.lang_zh);

		companion object {
			/**
			 * Matches the tag without regard to case and returns null when no entry has it, so
			 * "FA" gives FA and "xx" gives null.
			 */
			fun langOf(tag: String) = entries.firstOrNull { tag.equals(it.languageTag, ignoreCase = true) }
		}

		override fun toString() = AppContext.StringLookup.getString2(resId)
	}

	val language: Language
		get() {
			if (!prefs.contains(Keys.LANGUAGE)) { // assign the default language on first call
				val detected = Language.FA
				saveLanguage(detected.languageTag)
			}
			// FA is written on the first read, so the default here matters only if the key is
			// missing. A stored tag that langOf does not know makes the !! throw.
			val tag: String = prefs.getString(Keys.LANGUAGE, Language.FA.languageTag)!!
			val language = Language.langOf(tag)!!
			return language
		}

	private fun saveLanguage(languageTag: String) {
		putValue(languageTag, Keys.LANGUAGE)
	}

	fun isQuizEventSoundEnabled(): Boolean {
		return prefs.getBoolean(Keys.QUIZ_EVENT_SOUND_ENABLED, true)
	}

	fun isQuizEmojisEnabled(): Boolean {
		return prefs.getBoolean(Keys.QUIZ_EMOJIS_ENABLED, true)
	}

	fun removeKey(key: String) {
		val sharedPrefs = prefs
		with(sharedPrefs.edit()) {
			remove(key)
			commit()
		}
	}

	/**
	 * Accepts only Int, String, Boolean, Long and Date, and stores a Date as its epoch
	 * milliseconds. Any other type throws before anything is committed.
	 */
	fun putValue(value: Any, key: String) {
		val sharedPrefs = prefs
		with(sharedPrefs.edit()) {
			when (value) {
				is Int -> putInt(key, value)
				is String -> putString(key, value)
				is Boolean -> putBoolean(key, value)
				is Long -> putLong(key, value)
				is Date -> putLong(key, value.time)
				else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass.simpleName}")
			}
			commit()
		}
	}

	fun setRatingState(value: RatingState) {
		// The stored ordinal defaults to 0, which is NOT_RATED. Once RATED or NEVER is stored,
		// only RATED can replace it: current NEVER with value NEEDED writes nothing, while current
		// NEEDED with value NEVER is stored.
		val current = RatingState.entries[prefs.getInt(Keys.RATING_APP, 0)]
		if (value == RatingState.RATED || (current != RatingState.NEVER && current != RatingState.RATED)) {
			putValue(value.ordinal, Keys.RATING_APP)
		}
	}

	/**
	 * Entries are saved by ordinal, so changing their order changes what the values already stored
	 * mean.
	 */
	enum class RatingState {
		NOT_RATED,
		RATED,
		NEEDED,
		NEVER
	}
}
