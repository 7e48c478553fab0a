package com.zalrizo.report.chart;

import com.zalrizo.report.RPTEvent;

import java.io.Serializable;

/**
 * An event that signals the addition, change or removal of a chart point within a chart element.
 *
 */
public class RPTChartEvent
    extends
           RPTEvent
    implements
               Serializable
{
// ====================  Constants declaration ====================================================

    /**
     * Value of the action property that indicates that an point was added to
     * the chart point list.
     */
    public static final int ACTION_POINT_ADDED = 0;

    /**
     * Value of the action property that indicates that a chart point was removed from
     * the chart point list.
     */
    public static final int ACTION_POINT_REMOVED = 1;

    /**
     * Value of the action property that indicates that an point was changed in
     * the chart point list.
     */
    public static final int ACTION_POINT_CHANGED = 2;

// ============================  Member declaration ====================================================

    /* The value of the action property */
    private int action_;

    /* The reference to the chart point that this event represents changes for */
    private IRPTChartPoint chartPoint_;

    /**
     * Creates an event that represents a change (add, change, remove) to the specified chart point list.
     *
     * @param source the chart point list or any other object that this event originates from.
     * @param chartPoint a reference to the chart point that is the subject of the change represented in this event.
     * @param action a constant value, indicating the type of change that is represented by this entry
     *        (one of the constants with ACTION_POINT_ prefix).
     *
     * @throws IllegalArgumentException if the action has a wrong value.
     */
    public RPTChartEvent(Object source, IRPTChartPoint chartPoint, int action)
    {
        super(source, false);
        this.chartPoint_ = chartPoint;
        // Validated last, so an invalid action throws after chartPoint_ has been assigned, but the
        // object is never handed out.
        this.setAction(action);
    }

// =============================== Setter declaration =============================================

    /**
     * Sets value of action parameter.
     *
     * @param action action to set.
     * @throws IllegalArgumentException if action is not one of the ACTION_POINT_ constants.
     */
    protected void setAction(int action)
    {
        // Only 0, 1 and 2 are accepted.
        switch (action)
        {
            case ACTION_POINT_ADDED :
            case ACTION_POINT_REMOVED :
            case ACTION_POINT_CHANGED :
                this.action_ = action;
                break;
            default :
                // Any other code is rejected here, so getAction always returns one of the
                // ACTION_POINT_ constants.
                throw new IllegalArgumentException("Illegal action value");
        } // end switch
    }

// ================================ Getter declaration ========================================================

    /**
     * Gets the value of the action property for this event, which can take one of values, specified by
     * <b>ACTION_</b><i>&lt;event id&gt;</i> static constants.
     *
     * @return integer representing the action that initiated the state change.
     */
    public int getAction()
    {
        return this.action_;
    }

    /**
     * Returns the chart point which is added, changed or removed in the chart point list.
     *
     * @return point which is added, changed or removed in the chart point list.
     */
    public IRPTChartPoint getChartPoint()
    {
        return chartPoint_;
    }

}
