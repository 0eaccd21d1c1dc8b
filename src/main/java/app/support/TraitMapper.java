/*
 * Bundles static string and math helpers with a callback that plays several roles, where type
 * picks the branch in apply. apply either turns a cursor of question rows into a list or reads a
 * trait's key. The other callbacks move a view with an animator, report the minimum SDK version
 * and register transports.
 */
package app.support;

import app.ui.listeners.MacroArg;
import app.ui.listeners.ServiceStateManager;

import app.store.EventStore;

import app.util.ToastUtils;

import app.versions.LibraryVersion;

import app.transform.Transforms;

import app.encoding.LevelCodec;

import app.animation.AnimatorViewCallback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import com.flagsmith.Trait;
import com.google.firebase.datatransport.TransportRegistrar;

import java.util.ArrayList;

import app.questions.Question;
import app.questions.QuestionData;

public final class TraitMapper implements MacroArg, EventStore.Mapper, AnimatorViewCallback, Transforms.Operation, LibraryVersion.Extractor {
    public final int type;

    public TraitMapper(int i) {
        this.type = i;
    }

    public static float lerp(float f, float f2, float f3, float f4) {
        // Shifts f by f2, scales by f3 and offsets by f4, so lerp(5, 1, 2, 3) gives (5 - 1) * 2 +
        // 3 = 11.
        return ((f - f2) * f3) + f4;
    }

    public static String appendInt(int i, String str) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String appendClass(Class cls, String str) {
        return new StringBuilder(str).append(cls).toString();
    }

    public static String concatMixed(String str, int i, String str2, int i2) {
        return new StringBuilder(str).append(i).append(str2).append(i2).toString();
    }

    public static String appendFragment(String str, androidx.fragment.app.l_2 fragment, String str2) {
        return new StringBuilder(str).append(fragment).append(str2).toString();
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static String concatFive(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5).toString();
    }

    public static String appendAndGet(StringBuilder sb2, String str, char c) {
        // Mutates the caller's builder and returns its full contents, not just the appended part.
        sb2.append(str);
        sb2.append(c);
        return sb2.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder buildStringThree(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3);
    }

    public static StringBuilder buildStringFive(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }

    public static void logAppended(Object obj, StringBuilder sb2, String str) {
        // Appends obj's text to the caller's builder and logs the whole builder text along with
        // str; obj must not be null.
        sb2.append(obj.toString());
        ToastUtils.logMessage(str, sb2.toString());
    }

    @Override
    public void translateByAnimator(ValueAnimator valueAnimator, View view) {
        // The animator must produce Float values; each one is used directly as the view's vertical
        // offset.
        view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            // Type 2 reads every remaining row: column 1 is the name, column 2 the level code and
            // column 3 a Base64 payload, which is decoded with default flags and left null when
            // the column is null.
            case 2:
                Cursor cursor = (Cursor) obj;
                ArrayList arrayList = new ArrayList();
                while (cursor.moveToNext()) {
                    QuestionData.Builder builder = Question.builder();
                    builder.setName(cursor.getString(1));
                    builder.level = LevelCodec.fromValue(cursor.getInt(2));
                    String string = cursor.getString(3);
                    builder.payload = string == null ? null : Base64.decode(string, 0);
                    arrayList.add(builder.build());
                }
                return arrayList;
            default:
                // Every other type expects a Trait and returns its key.
                return ((Trait) obj).getKey();
        }
    }

    @Override
    public String getMinSdkVersionText(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices, or a missing
        // info object, give an empty string.
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    @Override
    public Object registerTransport(ServiceStateManager serviceStateManager) {
        // Delegates registration entirely to the transport registrar.
        return TransportRegistrar.a(serviceStateManager);
    }
}
