/*
 * Computes integer lengths along a row of evenly spaced items from a LayoutItem's size, gap, bar
 * thickness, count, style and padding. offsetOf walks the items in order to reach one item's
 * position or the full length, and extentOf adds the padding for the item's orientation to that
 * result.
 */
package quiz.layout;

import quiz.item.LayoutItem;
import quiz.item.Orientation;
import quiz.style.ItemStyle;

public final class BoardLayout {
    /**
     * Returns 0 for a null item; otherwise returns the offsetOf result plus horizontalPadding for
     * HORIZONTAL items, or plus verticalPadding for any other orientation.
     */
    public static int extentOf(LayoutItem item, int itemIndex) {
        if (item == null) return 0;
        int itemSize = item.itemSize;

        int dimension;

        if (item.getOrientation() == Orientation.HORIZONTAL) {
            if (item.getOrientation() == Orientation.HORIZONTAL) {
                dimension = offsetOf(item, itemIndex);
            } else {
                dimension = itemSize;
                if (item.getStyle() == ItemStyle.DROP) {
                    dimension *= 3;
                }
            }
            dimension += item.horizontalPadding;
        } else {
            if (item.getOrientation() == Orientation.HORIZONTAL) {
                dimension = itemSize;
                if (item.getStyle() == ItemStyle.DROP) {
                    dimension *= 3;
                }
            } else {
                dimension = offsetOf(item, itemIndex);
            }
            dimension += item.verticalPadding;
        }
        return dimension;
    }

    // Offset of the item at itemIndex, or the full length when itemIndex is out of range.
    public static int offsetOf(LayoutItem item, int itemIndex){
        int count = item.itemCount;
        int itemSize = item.itemSize;
        int gap = item.gap;
        int barThickness = item.barThickness;

        int offset = 0;
        int gapEffective = gap;
        // With itemSize 10, gap 4 and barThickness 1, index 0 gives 2+10=12 and index 1 gives
        // 12+13+12=37; gap/2 is integer division, so an odd gap of 5 adds 2 on each side.
        for (int i = 0; i < count; i++) {
            offset += gapEffective / 2 + itemSize;
            if (itemIndex == i) {
                return offset;
            }
            offset += gapEffective / 2 + itemSize + barThickness;
        }

        // Reached only when no index matched, so only the full length gets the extra two item
        // sizes: three items in the example above give 75, or 95 with DROP.
        if (item.getStyle() == ItemStyle.DROP) {
            offset += itemSize * 2;
        }

        return offset;
    }
}
