/*
 * Builds and posts a push notification from a JSON payload, with custom collapsed and expanded
 * layouts. The static show method creates an instance, parses the payload into its fields, and
 * then reads those fields back to fill two RemoteViews. It also sets the colours, the click intent
 * and the style on the wrapped NotificationCompat.Builder. Finally it hands everything to
 * NotificationShowCoroutine on the IO dispatcher. The fields must be set before the RemoteViews
 * are built, because the view code reads them from the instance rather than from the JSON.
 */
package app.notification

import androidx.core.app.NotificationCompat
import androidx.core.graphics.toColorInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import util.ContainerListener

import ir.caldenix.quiz.R

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.RemoteViews

import org.json.JSONObject

class PushNotificationBuilder(
  context: Context,
  channelId: String
) {
  @JvmField
  val builder: NotificationCompat.Builder

  val context: Context

  private var title: Spanned? = null
  private var message: Spanned? = null
  private var expandable = true

  var largeIconUrl: String? = null
  private var largeIconGravity = HorizontalAlignment.RIGHT
  var imageUrl: String? = null
  var imageGravity = VerticalAlignment.TOP
  private var backgroundColor: Int? = null
  private var titleColor: Int? = null
  private var textColor: Int? = null

  init {
    // The application context is kept so the builder and the PendingIntent created in show never
    // hold on to the caller's context.
    this.context = context.applicationContext
    builder = NotificationCompat.Builder(this.context, channelId).apply {
      // getIdentifier returns 0 when no drawable named ic_stat_default exists, and in that case
      // the system reminder icon is used instead.
      setSmallIcon(context.resources.getIdentifier(
        "ic_stat_default",
        "drawable",
        context.packageName
      ).takeIf { it != 0 } ?: android.R.drawable.ic_popup_reminder)
      // A value of 1 is NotificationCompat.PRIORITY_HIGH.
      setPriority(1)
      setAutoCancel(true)
    }
  }

  companion object {
    @JvmStatic
    fun show(
      context: Context,
      json: JSONObject,
      notificationId : Int,
      channelId: String
    ) {
      val builder = PushNotificationBuilder(context, channelId)

      // A missing or null title becomes an empty Spanned rather than null, so the layouts always
      // receive text.
      val title = Html.fromHtml(ContainerListener.getStringOrNull("title", json) ?: "")
      builder.builder.setContentTitle(title)
      builder.title = title

      val message = Html.fromHtml(ContainerListener.getStringOrNull("message", json) ?: "")
      builder.message = message

      // large icon & its gravity (left/right)
      val largeIconUrl = ContainerListener.getStringOrNull("large_icon", json)
      // The gravity is matched case-insensitively against each enum's value, so "left" and "LEFT"
      // both select LEFT. Any other string throws, which aborts show before anything is posted.
      var largeIconGravity = ContainerListener.getStringOrNull("large_icon_gravity", json)?.let {
        HorizontalAlignment.values().find { hAlign -> hAlign.value.equals(it, ignoreCase = true) }
            ?: throw IllegalArgumentException("Invalid value: $it")
      }
      if (largeIconGravity == null) {
        largeIconGravity = HorizontalAlignment.RIGHT
      }

      builder.largeIconUrl = largeIconUrl
      builder.largeIconGravity = largeIconGravity

      // image & its gravity (top/bottom)
      val imageUrl = ContainerListener.getStringOrNull("image", json)
      var imageGravity = ContainerListener.getStringOrNull("image_gravity", json)?.let {
        VerticalAlignment.values().find { vAlign -> vAlign.value.equals(it, ignoreCase = true) }
            ?: throw IllegalArgumentException("Invalid value: $it")
      }
      // When the key is absent the image defaults to BOTTOM, even though the field initializer is
      // TOP.
      if (imageGravity == null) {
        imageGravity = VerticalAlignment.BOTTOM
      }

      builder.imageUrl = imageUrl
      builder.imageGravity = imageGravity

      val accentColor = ContainerListener.getStringOrNull("accent_color", json)
      // toColorInt parses strings such as "#FF0000", and a malformed colour string throws.
      accentColor?.let { builder.builder.setColor(it.toColorInt()) }

      val backgroundColor = ContainerListener.getStringOrNull("background_color", json)
      builder.backgroundColor = backgroundColor?.let { it.toColorInt() }

      val titleColor = ContainerListener.getStringOrNull("title_color", json)
      val textColor = ContainerListener.getStringOrNull("text_color", json)
      builder.titleColor = titleColor?.let { it.toColorInt() }
      builder.textColor = textColor?.let { it.toColorInt() }

      val launchUrl = ContainerListener.getStringOrNull("launch_url", json)
      if (launchUrl != null) {
        val resultIntent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
            .setData(Uri.parse(launchUrl))
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // FLAG_IMMUTABLE only exists from API 23 (M), so older releases get FLAG_UPDATE_CURRENT
        // alone.
        val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
          builder.context,
          1,
          resultIntent,
          if (SDK_INT >= M) {
            FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
          } else {
            FLAG_UPDATE_CURRENT
          }
        )
        builder.builder.setContentIntent(resultPendingIntent)
      }

      // A missing key, a JSON null, or a value getBoolean cannot read (which runCatching swallows)
      // all give true. Only an explicit false, or the string "false", disables the expanded view.
      val expandable = runCatching {
        if (json.has("expandable") && !json.isNull("expandable")) {
          json.getBoolean("expandable")
        } else null
      }.getOrNull() ?: true
      builder.expandable = expandable

      // The collapsed copy has every line break turned into a space, so "Hi\nthere" becomes "Hi
      // there". Each replacement swaps one char for one char, so the indices still to be visited
      // stay valid.
      val message_text = SpannableStringBuilder(builder.message)
      var length = message_text.length - 1
      while (length >= 0) {
        when (message_text[length]) {
          '\n', '\r' -> message_text.replace(length, length + 1, " ")
          else -> {
          }
        }
        length--
      }

      val compactMessage = RemoteViews(builder.context.packageName, R.layout.os_notification_layout)
      compactMessage.setTextViewText(R.id.os_notification_title, builder.title)
      compactMessage.setTextViewText(R.id.os_notification_body, message_text.trim())

      val contentView = RemoteViews(builder.context.packageName, R.layout.os_expanded_notification_layout)
      contentView.setTextViewText(R.id.os_notification_title, builder.title)

      // The expanded view keeps the original line breaks and trims only the leading and trailing
      // whitespace.
      contentView.setTextViewText(R.id.os_notification_body, builder.message?.trim())

      // Title and text colours are applied only inside this branch, so they have no effect unless
      // background_color is also given.
      val bcolor = builder.backgroundColor
      if (bcolor != null) {
        val color = bcolor
        val horizPadding = builder.context.resources.getDimensionPixelSize(R.dimen.os_notification_padding_horiz)
        val vertPadding = builder.context.resources.getDimensionPixelSize(R.dimen.os_notification_padding_vert)
        contentView.setViewVisibility(R.id.os_root_frame, View.VISIBLE)
        // The colour tints the root frame, which is made visible only here, and the padding insets
        // the content so it sits on that tinted area.
        contentView.setInt(R.id.os_root_frame, "setColorFilter", color)
        contentView.setViewPadding(R.id.os_root, horizPadding, vertPadding, horizPadding, vertPadding)
        compactMessage.setViewVisibility(R.id.os_root_frame, View.VISIBLE)
        compactMessage.setInt(R.id.os_root_frame, "setColorFilter", color)
        compactMessage.setViewPadding(R.id.os_root, horizPadding, vertPadding, horizPadding, vertPadding)
        val tcolor = builder.titleColor
        if (tcolor != null) {
          contentView.setTextColor(R.id.os_notification_title, tcolor)
          compactMessage.setTextColor(R.id.os_notification_title, tcolor)
        }
        val txcolor = builder.textColor
        if (txcolor != null) {
          contentView.setTextColor(R.id.os_notification_body, txcolor)
          compactMessage.setTextColor(R.id.os_notification_body, txcolor)
        }
      }

      // With the decorated style, the compact view is used when collapsed and contentView when
      // expanded. A non-expandable notification gets only the compact view.
      if (builder.expandable) {
        builder.builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.builder.setContent(compactMessage)
        builder.builder.setCustomContentView(compactMessage)
        builder.builder.setCustomBigContentView(contentView)
      } else {
        builder.builder.setContent(compactMessage)
        builder.builder.setCustomContentView(compactMessage)
      }

      // images are attached and the notification posted off the calling thread
      CoroutineScope(Dispatchers.IO).launch {
        // The large-icon gravity chooses which image slot id is passed along. show returns before
        // this coroutine runs, so any exception inside it is not seen by the caller.
        NotificationShowCoroutine(
          builder,
          contentView,
          if (builder.largeIconGravity == HorizontalAlignment.LEFT) R.id.os_notification_image_left else R.id.os_notification_image_right, compactMessage,
          notificationId
        )()
      }
    }
  }
}
