package com.zalrizo.report.view.container;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public interface IRPTFramePlacementInfo {
    /**
     * State codes a frame can be in; getState() is compared against these values.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_MINIMIZED = 1;
    public static final int STATE_MAXIMIZED = 2;

    /**
     * Bounds come back in absolute pixels here; getBoundsRelative below returns the same placement
     * as a Rectangle2D.Double for the given state.
     */
    public Rectangle getBounds(int state, boolean isDetachedViewHint);

    public Rectangle2D.Double getBoundsRelative(int state);

    public int getState();

    public boolean isDetached();

    public int getPosition();
}
