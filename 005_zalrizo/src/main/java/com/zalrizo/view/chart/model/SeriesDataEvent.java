/*
 * Carries a change to one series: an action code and, for single-point actions, the affected point
 * index, or -1 when none is given.
 */
package com.zalrizo.view.chart.model;

import java.util.EventObject;

public class SeriesDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    
    /**
     * The three selection codes form the range 0 to 2 that isSelectionUpdated checks.
     */
    public static final int ACTION_SELECTION_CHANGED = 0;
    public static final int ACTION_POINT_SELECTED = 1;
    public static final int ACTION_POINT_DESELECTED = 2;

    private int action;
    private int pointIndex;

    public SeriesDataEvent(Object source, int action) {
        this(source, action, -1);
    }

    public SeriesDataEvent(Object source, int action, int pointIndex) {
        super(source);
        this.action = action;
        this.pointIndex = pointIndex;
    }

    public int getAction() {
        return action;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public boolean isSelectionUpdated() {
        // Any code from 0 to 2 counts as a selection update; a code such as 3 does not.
        return getAction() >= ACTION_SELECTION_CHANGED && getAction() <= ACTION_POINT_DESELECTED;
    }
}
