/*
 * Opens external destinations through ACTION_VIEW intents and handles the case where no activity
 * can take them. openAppLink first targets this app's own package and falls back to openUrl, which
 * lets any handler take the link.
 */
package ir.caldenix.quiz.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.features.FeatureFlags
import app.util.ToastUtils
import remoteconfig.AppProperties

object Router {
	@JvmStatic
	fun openMarket(context: Context) {
		val flag = FeatureFlags.Holder.instance.getFlag("app_properties")
		// The remote flag value is parsed as AppProperties JSON. A missing flag and a parse
		// failure both give null, and the method then falls through to the built-in market intent.
		val appProperties = if (flag != null) {
			try {
				AppGson.gson.fromJson(flag.stateValue, AppProperties::class.java)
			} catch (e: Exception) {
				null
			}
		} else {
			null
		}
		if (appProperties != null && !appProperties.marketPage.isNullOrEmpty()) {
			openUrl(context, appProperties.marketPage)
			return
		}
		if ("myket".startsWith("openMarket")) {
			openUrl(context, "https://site.example/")
		} else {
			val intent = Intent(Intent.ACTION_VIEW)
			// A market details link built from the running package name. If no installed app
			// handles it, the failure is ignored.
			intent.data = Uri.parse("myket://details?id=" + context.packageName)
			try {
				context.startActivity(intent)
			} catch (ignored: ActivityNotFoundException) {
			}
		}
	}

	@JvmStatic
	fun openAppLink(context: Context, url: String): Boolean {
		ToastUtils.log("ROUTER", "open app link: $url")
		// setPackage limits resolution to the app's own package, so a link the app cannot handle
		// raises ActivityNotFoundException and is passed to openUrl.
		val intent = Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse(url))
			.setPackage("ir.caldenix.quiz")
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		try {
			context.startActivity(intent)
		} catch (ignored: ActivityNotFoundException) {
			return openUrl(context, url)
		}
		return true
	}

	@JvmStatic
	fun openUrl(context: Context, url: String): Boolean {
		ToastUtils.log("ROUTER", "open url: $url")
		// NEW_TASK allows starting from a non-Activity context. The result is false only when no
		// activity matches the URL.
		val intent = Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse(url))
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		try {
			context.startActivity(intent)
		} catch (ignored: ActivityNotFoundException) {
			return false
		}
		return true
	}
}
