package app.binding2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import app.bitmap.BitmapResource;
import app.checks.Preconditions;
import app.gif.GifDrawable;
import app.options.LoadOptions;
import app.pool.BitmapPool;
import app.resource.ResourceHolder;
import app.tagmanager.IndexedEntry;
import app.transform.BitmapTransform;
import app.transform.DrawableTransform;
import app.transform.ResourceTransform;

/**
 * The three untyped slots mean different things depending on the constructor. transform() casts
 * them to BitmapPool, BitmapTransform and DrawableTransform, and toEntry() casts them to Integer,
 * a non-null Object and ArrayList. A mismatch throws ClassCastException.
 */
public final class DrawableTransformer
        implements ResourceTransform {

    public final Object first;
    public final Object second;
    public final Object third;

    public DrawableTransformer(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * btn is not stored. second holds the scroll view, and third holds the flexbox.
     */
    public DrawableTransformer(LinearLayout ll, MaterialButton btn, NestedScrollView scroll, FlexboxLayout flex) {
        this.first = ll;
        this.second = scroll;
        this.third = flex;
    }

    @Override
    public ResourceHolder transform(ResourceHolder resource, LoadOptions options) {
        // A resource that does not hold a Drawable throws ClassCastException here.
        Drawable drawable = (Drawable) resource.get();

        if (drawable instanceof BitmapDrawable) {
            BitmapResource bitmapResource = BitmapResource.obtain(
                    ((BitmapDrawable) drawable).getBitmap(),
                    (BitmapPool) first
            );

            return ((BitmapTransform) second).transform(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return ((DrawableTransform) third).transform(resource, options);
        }

        // Any Drawable that is neither a BitmapDrawable nor a GifDrawable yields null.
        return null;
    }

    public IndexedEntry toEntry() {
        Integer first = (Integer) this.first;
        Preconditions.checkNotNull(first);
        Object second = this.second;
        Preconditions.checkNotNull(second);
        return new IndexedEntry(
                first,
                second,
                (ArrayList) third
        );
    }

    /**
     * third always starts as a new empty list here, so the ArrayList cast in toEntry() holds.
     */
    public DrawableTransformer(int v, Object o) {
        this.third = new ArrayList<>();
        this.first = v;
        this.second = o;
    }
}
