/*
 * Fills the notification's two RemoteViews layouts with a small icon and an optional large
 * picture, then builds and posts the notification. The icon comes either from an http(s) URL or
 * from a local asset or drawable, and the picture comes from imageUrl, scaled to the screen.
 * Glide's get() blocks the current thread and is not allowed on the main thread, so invoke must
 * run on a background dispatcher. Each RemoteViews change and the final notify call switch to
 * Dispatchers.Main. Image failures are ignored, so the notification is posted either way.
 */
package app.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import app.util.toPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import ir.caldenix.quiz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * builder supplies the context, the image sources, the gravity and the inner notification builder;
 * imageViewId is the icon slot in both layouts.
 */
internal class NotificationShowCoroutine(
    private val builder: PushNotificationBuilder,
    private val compactViews: RemoteViews,
    private val imageViewId: Int,
    private val expandedViews: RemoteViews,
    private val notificationId: Int,
) {
    suspend operator fun invoke() {
        val context = builder.context
        builder.largeIconUrl?.let { url ->
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // getIdentifier returns 0 when the package has no ic_launcher mipmap, so a system
                // drawable is used instead; this id is only shown if the remote load fails.
                val resId = context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName)
                val finalResId =
                    if (resId != 0) {
                        resId
                    } else {
                        android.R.drawable.ic_popup_reminder
                    }

                try {
                    // SIZE_ORIGINAL asks for the full-size image, and get() waits until it is
                    // decoded or throws, which sends control to the catch below.
                    val bitmap =
                        Glide.with(context)
                            .asBitmap()
                            .load(builder.largeIconUrl)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get()

                    // The same bitmap goes into both layouts, so the icon matches in the collapsed
                    // and expanded states.
                    withContext(Dispatchers.Main) {
                        compactViews.setViewVisibility(imageViewId, View.VISIBLE)
                        compactViews.setImageViewBitmap(imageViewId, bitmap)
                        expandedViews.setViewVisibility(imageViewId, View.VISIBLE)
                        expandedViews.setImageViewBitmap(imageViewId, bitmap)
                    }
                } catch (e: Exception) {
                    // Fall back to the launcher icon when the remote image can't be loaded
                    withContext(Dispatchers.Main) {
                        compactViews.setViewVisibility(imageViewId, View.VISIBLE)
                        compactViews.setImageViewResource(imageViewId, finalResId)
                        expandedViews.setViewVisibility(imageViewId, View.VISIBLE)
                        expandedViews.setImageViewResource(imageViewId, finalResId)
                    }
                }
            } else {
                // Any other value is a local name, tried in three steps, each only while bitmap is
                // still null. For example, "logo" tries the asset "logo", then "logo.png",
                // "logo.webp" and so on, then the drawable logo.
                var bitmap: Bitmap? = null

                // 1. Try raw file without extension
                try {
                    val stream = context.assets.open(url)
                    bitmap = stream.use { BitmapFactory.decodeStream(it) }
                } catch (e: Throwable) {}

                // 2. Try with common extensions if raw failed
                if (bitmap == null) {
                    for (ext in listOf(".png", ".webp", ".jpg", ".gif", ".bmp")) {
                        try {
                            val stream = context.assets.open(url + ext)
                            bitmap = stream.use { BitmapFactory.decodeStream(it) }
                            // decodeStream returns null for data it can't read, so the loop moves
                            // on to the next extension instead of stopping.
                            if (bitmap != null) break
                        } catch (e: Throwable) {}
                    }
                }

                // 3. Try drawable resource if asset failed
                if (bitmap == null) {
                    // A result of 0 means there is no drawable with that name, so bitmap stays
                    // null.
                    val resId = context.resources.getIdentifier(url, "drawable", context.packageName)
                    if (resId != 0) {
                        bitmap = BitmapFactory.decodeResource(context.resources, resId)
                    }
                }

                // When all three lookups fail, the icon views are left as they were, with no
                // launcher fallback as in the URL branch.
                bitmap?.let { validBitmap ->
                    withContext(Dispatchers.Main) {
                        compactViews.setViewVisibility(imageViewId, View.VISIBLE)
                        compactViews.setImageViewBitmap(imageViewId, validBitmap)

                        expandedViews.setViewVisibility(imageViewId, View.VISIBLE)
                        expandedViews.setImageViewBitmap(imageViewId, validBitmap)
                    }
                }
            }
        }

        val mainImageViewId =
            if (builder.imageGravity == VerticalAlignment.TOP) {
                R.id.tpush_expanded_image_top
            } else {
                R.id.tpush_expanded_image
            }
        builder.imageUrl?.let { imageUrl ->
            try {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val defaultDisplay = windowManager.defaultDisplay
                val size = Point()
                defaultDisplay.getSize(size)

                // The shorter screen side is used as the width, so portrait and landscape give the
                // same size. For example, 1080x2340 gives a maxWidth of 1080 and, below, a
                // maxHeight of 720.
                var maxWidth = size.x
                val height = size.y
                if (maxWidth > height) {
                    maxWidth = height
                }

                val maxHeight = maxWidth * 2 / 3
                val resource =
                    Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .transform(RoundedCorners(context.toPx(4F)))
                        .submit(maxWidth, maxHeight)
                        .get()

                // The picture is set only in compactViews. Any failure above skips this step
                // silently.
                withContext(Dispatchers.Main) {
                    compactViews.setViewVisibility(mainImageViewId, View.VISIBLE)
                    compactViews.setImageViewBitmap(mainImageViewId, resource)
                }
            } catch (e: Exception) {
            }
        }

        // This runs last, after every image step has either finished or failed.
        withContext(Dispatchers.Main) {
            val notificationManager = NotificationManagerCompat.from(builder.context)
            val notification = builder.builder.build()
            notificationManager.notify(notificationId, notification)
        }
    }
}
