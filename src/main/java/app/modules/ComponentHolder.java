/*
 * Mutable holder with public fields for a CoreModule, a PainterSet and a LayoutItem; the Marker
 * interface declares no members.
 */
package app.modules;

import core.CoreModule;

import layouts.LayoutItem;

import painting.PainterSet;

public final class ComponentHolder {
    public interface Marker {}

    public CoreModule core;
    public PainterSet data;
    public LayoutItem network;
}
