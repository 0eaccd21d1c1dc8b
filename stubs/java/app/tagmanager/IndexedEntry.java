package app.tagmanager;

import java.util.ArrayList;

/**
 * Compile-only stand-in for a library internal (a Tag Manager entry: index, value, list) that only
 * app.binding2.DrawableTransformer.toEntry() builds; nothing in the app calls toEntry().
 */
public class IndexedEntry {
    public IndexedEntry(int index, Object value, ArrayList list) {
    }
}
