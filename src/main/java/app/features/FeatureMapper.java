/*
 * One class that serves three callback interfaces. As a value mapper, kind 0 turns a Flagsmith
 * Flag into its feature name, and any other kind passes a Card's thumbnail, image and voice assets
 * to Z0.c_2.d. As a context reader, it names the device type from its system features. As an
 * animator update listener, it copies the animated float into a view's horizontal and vertical
 * scale.
 */
package app.features;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;

import animation.AnimatedViewHelper;

import assets.Asset;

import com.flagsmith.Flag;

import functional.ValueMapper;

import platform.LibraryInfo;

import quiz.model.Card;

public final class FeatureMapper implements ValueMapper, LibraryInfo.ContextReader, AnimatedViewHelper.UpdateListener {
    public final int kind;

    public FeatureMapper(int kind) {
        this.kind = kind;
    }

    /**
     * Concatenates the three parts in order; for example, join("q", 3, ".png") gives "q3.png".
     */
    public static String join(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix).toString();
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    @Override
    public final Object apply(Object arg) {
        switch (this.kind) {
            case 0:
                return ((Flag) arg).getFeature().getName();
            default:
                Card card = (Card) arg;
                return Z0.c_2.d(new Asset[]{card.getThumbnail(), card.getImage(), card.getVoice()});
        }
    }

    @Override
    public String read(Context contextHolder) {
        int sdkInt = Build.VERSION.SDK_INT;
        // The checks run in order and the first match wins, so a device that reports several types
        // is named by the earliest check. If nothing matches, the result is the empty string.
        if (contextHolder.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            return "tv";
        }
        if (contextHolder.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            return "watch";
        }
        // The automotive check is skipped below API 23 and the embedded check below API 26, so
        // such devices fall through to the empty string.
        if (sdkInt >= 23 && contextHolder.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            return "auto";
        }
        if (sdkInt >= 26 && contextHolder.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
            return "embedded";
        }
        return "";
    }

    @Override
    public void onUpdate(ValueAnimator arg, View element) {
        // The animator must produce Float values; any other type fails this cast.
        Float scale = (Float) arg.getAnimatedValue();
        element.setScaleX(scale);
        element.setScaleY(scale);
    }
}
