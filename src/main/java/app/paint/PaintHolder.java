/*
 * The constructor builds a ComponentHolder whose painters all share one LayoutItem and one
 * PainterSet. Every painter constructor receives the same antialiased fill Paint, and the ring and
 * arc painters also get their own stroke Paints. A LayoutCache and a LogAdapter pointing at the
 * same LayoutItem complete the holder.
 */
package app.paint;

import app.auth.LogAdapter;
import app.modules.ComponentHolder;
import app.modules.LayoutCache;

import app.settings.LayoutItem;

import app.painterset.PainterSet;

import app.painters.ArcPainter;
import app.painters.BarPainter;
import app.painters.DotPainter;
import app.painters.GridPainter;
import app.painters.LabelPainter;
import app.painters.LinePainter;
import app.painters.RingPainter;
import app.painters.SweepPainter;
import app.painters.TextPainter;

import android.graphics.Paint;

public final class PaintHolder {

    public final LayoutCache layoutCache;
    public final ComponentHolder painters;
    public final LogAdapter canvasHelper;
    public LayoutItem settings;

    public PaintHolder() {
        // Calling getSettings() first creates the LayoutItem, so settings is non-null when the
        // LogAdapter receives it at the end.
        var network = getSettings();
        var holder = new ComponentHolder();
        holder.network = network;

        var painterSet = new PainterSet();

        // first init a basic painter
        var basic = new Paint();
        basic.setStyle(Paint.Style.FILL);
        basic.setAntiAlias(true);

        /* ring painter */

        var ring = painterSet.ring = new RingPainter(basic, network);
        var ringPaint = ring.strokePaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        // The width is copied once from the LayoutItem, so changing strokeWidth later does not
        // update this Paint.
        ringPaint.setStrokeWidth(network.strokeWidth);

        /* bar painter */

        painterSet.bar = new BarPainter(basic, network);

        /* text painter */

        painterSet.text = new TextPainter(basic, network);

        /* label painter */

        painterSet.label = new LabelPainter(basic, network);

        /* sweep painter */

        painterSet.sweep = new SweepPainter(basic, network);

        /* arc painter */

        var arc = painterSet.arc = new ArcPainter(basic, network);
        var arcPaint = arc.strokePaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        // No width is set, so the arc stroke keeps Paint's default width of 0, which Android draws
        // as a one-pixel hairline.
        arcPaint.setAntiAlias(true);

        /* grid painter */

        painterSet.grid = new GridPainter(basic, network);

        /* line painter */

        painterSet.line = new LinePainter(basic, network);

        /* bar 2 painter */

        painterSet.bar2 = new BarPainter(basic, network);

        /* dot painter */

        painterSet.dot = new DotPainter(basic, network);

        holder.data = painterSet;

        this.painters = holder;
        this.layoutCache = new LayoutCache();
        var helper = new LogAdapter();
        helper.layoutItem = settings;
        this.canvasHelper = helper;
    }

    public LayoutItem getSettings() {
        // Creates the LayoutItem on the first call and returns that same instance afterwards,
        // unless the public field is reassigned.
        if (settings == null) {
            settings = new LayoutItem();
        }

        return settings;
    }

}
