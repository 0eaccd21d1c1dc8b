/*
 * Describes a server-sent action and carries it out on request; Gson builds it from JSON holding
 * localized button text, an action type and a free-form meta_data object. execute switches on the
 * type and reads what it needs from meta_data through getMetaValue or getMetaAs, so each type
 * depends on particular keys being present. Dialog types can embed a second MessageAction under
 * the action meta key. Its localized text labels the confirm button, and the action is handed to
 * the dialog's listener. Types not matched in execute do nothing.
 */
package app.messaging

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import app.error.ModalDialogs
import app.ui.common.ButtonSheetDialog
import app.ui3.HtmlText
import app.util.ToastUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.app.Router
import ir.caldenix.quiz.quizup.ui.QuizUpActivity

/**
 * An action with localized text and metadata that can be executed.
 */
class MessageAction {
    /**
     * Maps a language tag to the text in that language; read by localizedText.
     */
    @SerializedName("text")
    private val texts: Map<String, String>? = null

    @SerializedName("action")
    private val action: ActionType? = null

    /**
     * Free-form JSON whose keys are the lowercase names of ActionKey constants, such as url,
     * message, phone_no or action.
     */
    @SerializedName("meta_data")
    private val metaData: JsonObject? = null

    /**
     * Keeps its initializer value of true when the JSON has no active field.
     */
    @SerializedName("active")
    private val active = true

    /**
     * Looks the key up by the enum constant's name lowercased, not by its SerializedName, so
     * PHONE_NO reads "phone_no". Returns null when meta_data or the key is absent.
     */
    fun getMetaValue(key: ActionKey): JsonElement? {
        return if (metaData != null) metaData[key.name.lowercase()] else null
    }

    /**
     * Re-serializes the meta value to JSON text and parses that text as clazz. A nested object
     * becomes a full MessageAction, and a JSON string becomes a String. An absent key turns into
     * the text null before parsing. Any exception thrown while parsing is swallowed and gives
     * null.
     */
    fun <T> getMetaAs(key: ActionKey, clazz: Class<T>): T? {
        return try {
            AppGson.gson.fromJson(getMetaValue(key).toString(), clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Picks the text for the app's current language tag. There is no fallback, so a missing
     * language or a missing text map gives null.
     */
    val localizedText: String?
        get() = if (texts != null) texts[AppPreferences.instance.language.languageTag] else null

    /**
     * Whether this action is active.
     * @return true if action is still active
     */
    val isActive: Boolean
        get() = active

    /**
     * Executes this action.
     */
    fun execute(context: Context) {
        // An action whose JSON had no action value does nothing.
        if (action == null) {
            return
        }
        when (action) {
            ActionType.EXTERNAL_BROWSER -> {
                // Requires a url meta entry; without it the !! throws NullPointerException.
                val url: String = getMetaValue(ActionKey.URL)!!.asString
                Router.openUrl(context, url)
            }

            ActionType.MESSAGE_DIALOG -> {
                // Null when meta_data has no parsable action object; the dialog still shows, with
                // the default OK label, and the listener receives null.
                val nestedAction = getMetaAs(ActionKey.ACTION, MessageAction::class.java)
                val dlg = ButtonSheetDialog.Builder(context)
                dlg.message = HtmlText.fromHtml(getMetaValue(ActionKey.MESSAGE)!!.asString)
                // The button label is the nested action's text in the current language if that
                // text is non-empty, else the app's OK string. The message meta entry is required,
                // or the !! above throws.
                val positiveText = if (nestedAction != null &&
                    !TextUtils.isEmpty(nestedAction.localizedText)
                ) nestedAction.localizedText else context.getString(R.string.btn_ok)
                val listener = ModalActionListener(nestedAction, 0, context)
                dlg.positiveText = positiveText
                dlg.positiveListener = listener
                dlg.create().show()
            }

            ActionType.MESSAGE_MODAL_DIALOG -> {
                val nestedAction = getMetaAs(ActionKey.ACTION, MessageAction::class.java)
                val positiveText = if (nestedAction != null &&
                    !TextUtils.isEmpty(nestedAction.localizedText)
                ) nestedAction.localizedText!! else context.getString(R.string.btn_ok)
                // Shown through the shared modal helper, with the same label rule and the same
                // possibly null nested action given to the listener as in MESSAGE_DIALOG.
                val dlg = ModalDialogs.showMessage(
                    context,
                    HtmlText.fromHtml(getMetaValue(ActionKey.MESSAGE)!!.asString),
                    positiveText,
                    null,
                    null,
                    true,
                    ModalActionListener(nestedAction, 0, context)
                )
                // The message view is looked up after the dialog is shown so that its spacing and
                // link handling can be adjusted. A dialog without that id is left as is.
                val msg = dlg.findViewById<TextView?>(android.R.id.message)
                if (msg != null) {
                    // Reads the multiplier as a float resource value, resolving references, then
                    // applies it with no extra spacing added.
                    val lineSpacingMultiplier = TypedValue()
                    context.resources.getValue(
                        R.dimen.line_spacing_multiplier, lineSpacingMultiplier, true
                    )
                    msg.setLineSpacing(0f, lineSpacingMultiplier.getFloat())
                    // Lets links in the HTML-rendered message respond to taps.
                    msg.setMovementMethod(LinkMovementMethod.getInstance())
                }
            }

            // Shares the message as plain text with its HTML stripped, through a system chooser,
            // with the app name as the subject.
            ActionType.SHARE -> context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
                        .putExtra(
                            Intent.EXTRA_TEXT,
                            HtmlText.toPlainText(getMetaValue(ActionKey.MESSAGE)!!.asString)
                        ),
                    "Share with..."
                )
            )

            ActionType.COPY_TO_CLIPBOARD -> {
                // The clipboard receives the text as rendered by HtmlText.fromHtml, and a toast
                // confirms the copy.
                val text = HtmlText.fromHtml((getMetaValue(ActionKey.MESSAGE))!!.asString)
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("", text))
                ToastUtils.show(context, R.string.message_copied_to_clipboard)
            }

            ActionType.OPEN_IN_MARKET -> Router.openMarket(context)
            ActionType.CALL -> {
                // phone_no is parsed as a String. An empty value skips dialing.
                val number = getMetaAs(ActionKey.PHONE_NO, String::class.java)
                if (number!!.length > 0) {
                    try {
                        // ACTION_DIAL only fills in the dialer and does not place the call. Any
                        // exception while starting it, such as no app handling the intent, is
                        // ignored.
                        context.startActivity(
                            Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:$number"))
                        )
                    } catch (ignored: Exception) {
                    }
                }
            }

            // Opens the quiz screen with no extras.
            ActionType.QUIZ -> {
                context.startActivity(Intent(context, QuizUpActivity::class.java))
            }
            else -> {}
        }
    }

    /**
     * Wire names from the JSON action field. Types not matched in execute, such as
     * INTERNAL_BROWSER or SUPPORT, reach the empty else branch and do nothing.
     */
    enum class ActionType {
        @SerializedName("internal_browser")
        INTERNAL_BROWSER,

        @SerializedName("external_browser")
        EXTERNAL_BROWSER,

        @SerializedName("message_dialog")
        MESSAGE_DIALOG,

        @SerializedName("message_modal_dialog")
        MESSAGE_MODAL_DIALOG,

        @SerializedName("share")
        SHARE,

        @SerializedName("copy_to_clipboard")
        COPY_TO_CLIPBOARD,

        @SerializedName("support")
        SUPPORT,

        @SerializedName("messages")
        MESSAGES,

        @SerializedName("invite")
        INVITE,

        @SerializedName("mentor")
        MENTOR,

        @SerializedName("mentor_tickets")
        MENTOR_TICKETS,

        @SerializedName("honors")
        HONORS,

        @SerializedName("subscriptions")
        SUBSCRIPTIONS,

        @SerializedName("payment_history")
        PAYMENT_HISTORY,

        @SerializedName("check_payment")
        CHECK_PAYMENT,

        @SerializedName("open_in_market")
        OPEN_IN_MARKET,

        @SerializedName("call")
        CALL,

        @SerializedName("call_request")
        CALL_REQUEST,

        @SerializedName("quiz")
        QUIZ
    }

    /**
     * Keys for meta_data. getMetaValue uses the lowercased constant name, which for every constant
     * here equals its SerializedName value.
     */
    enum class ActionKey {
        @SerializedName("url")
        URL,

        @SerializedName("phone_no")
        PHONE_NO,

        @SerializedName("message")
        MESSAGE,

        @SerializedName("action")
        ACTION,

        @SerializedName("bg_color")
        BG_COLOR,

        @SerializedName("fg_color")
        FG_COLOR
    }
}
