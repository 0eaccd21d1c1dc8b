/*
 * Turns a decoded Glide Drawable resource into another resource by its type. A BitmapDrawable's
 * bitmap is wrapped in a BitmapResource backed by the pool in the first slot and handed to the
 * transcoder in the second slot. A GifDrawable resource goes unchanged to the transcoder in the
 * third slot. The same three slots can instead hold an index, a value and a list that toEntry()
 * packs into an IndexedEntry, so the constructor that built the object decides which method may be
 * called.
 */
package app.binding2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Preconditions;

import app.tagmanager.IndexedEntry;

/**
 * The three untyped slots mean different things depending on the constructor. transform() casts
 * them to BitmapPool and two ResourceTranscoders, and toEntry() casts them to Integer,
 * a non-null Object and ArrayList. A mismatch throws ClassCastException.
 */
public final class DrawableTransformer
        implements ResourceTranscoder {

    public final Object first;
    public final Object second;
    public final Object third;

    public DrawableTransformer(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public DrawableTransformer(LinearLayout ll, MaterialButton btn, NestedScrollView scroll, FlexboxLayout flex) {
        this.first = ll;
        this.second = scroll;
        this.third = flex;
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();

        if (drawable instanceof BitmapDrawable) {
            BitmapResource bitmapResource = BitmapResource.obtain(
                    ((BitmapDrawable) drawable).getBitmap(),
                    (BitmapPool) first
            );

            return ((ResourceTranscoder) second).transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return ((ResourceTranscoder) third).transcode(resource, options);
        }

        // Any other Drawable type, such as a ColorDrawable, yields null rather than an exception.
        return null;
    }

    public IndexedEntry toEntry() {
        Integer first = (Integer) this.first;
        // Preconditions.checkNotNull throws NullPointerException here, so a null index or value
        // fails before any entry is built.
        Preconditions.checkNotNull(first);
        Object second = this.second;
        Preconditions.checkNotNull(second);
        return new IndexedEntry(
                first,
                second,
                (ArrayList) third
        );
    }

    public DrawableTransformer(int v, Object o) {
        // Gives each object its own empty list, so toEntry() on an object from this constructor
        // passes a non-null ArrayList.
        this.third = new ArrayList<>();
        this.first = v;
        this.second = o;
    }
}
