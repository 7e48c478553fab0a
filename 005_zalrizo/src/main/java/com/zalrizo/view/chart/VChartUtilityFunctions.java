/*
 * Static helpers for charts. They read numeric values out of point data, make a tooltip pass mouse
 * movement on to its owner component, and decide whether charting is offered in the current
 * session. isChartingAvailable checks the ShowCharts permission first and only then the
 * max_report_length configuration value.
 */
package com.zalrizo.view.chart;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.model.IPointData;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

public class VChartUtilityFunctions {

    public static final String PERMISSION_ID = "ShowCharts";

    /**
     * Private so the class, which holds only static methods, is never instantiated.
     */
    private VChartUtilityFunctions() {
    }

    /**
     * Reads one field of a point as a double, or NaN when the point holds no value for it.
     */
    public static double extractFieldValue(final Object fieldId, final IPointData data) {
        Object value = data.getParameterValue(fieldId);
        // Screens out an absent value or a null Value before calling extractNumericValue, which
        // would throw on a null value. A present but non-numeric value still throws from there.
        return (value == null || (value instanceof Value && ((Value)value).isNull())) ? Double.NaN : extractNumericValue(fieldId, data);
    }

    /**
     * Converts a field value to double. A Number converts directly, for example an Integer 5 gives
     * 5.0; a Value converts only if its type can be numeric. Null arguments or a null value throw
     * NullPointerException, and any other type throws IllegalArgumentException.
     */
    public static double extractNumericValue(final Object fieldId, final IPointData data) {

        if (fieldId == null) {
            throw new NullPointerException("'fieldId' cannot be null");
        }
        if (data == null) {
            throw new NullPointerException("'pointData' cannot be null");
        }
        Object value = data.getParameterValue(fieldId);

        if (value == null) {
            throw new NullPointerException("Value of field '" + fieldId + "' cannot be null");
        }

        if (value instanceof Number) {
            return ((Number)value).doubleValue();
        }

        if (value instanceof Value && Value.canHaveNumericRepresentation(((Value)value).type())) {
            return ((Value)value).doubleValue();
        }

        throw new IllegalArgumentException("Value of field '" + fieldId +
            "' with a type '" + value.getClass() +
            "' cannot be converted to double");
    }

    public static JToolTip makeDynamicToolTip(final JComponent comp,
                                              final JToolTip toolTip) {
        // One adapter serves both listener kinds. Movement over the tooltip is converted into
        // comp's coordinates and dispatched to comp, so comp keeps getting motion events while the
        // pointer is over the tooltip. Leaving the tooltip deactivates comp's tooltip.
        MouseAdapter mouseAdapter = new MouseAdapter() {

            public void mouseMoved(MouseEvent e) {
                comp.dispatchEvent(
                    SwingUtilities.convertMouseEvent((Component)e.getSource(), e, comp));
            }

            public void mouseExited(MouseEvent e) {
                VUtilityFunctions.deactivateToolTip(comp);
            }
        };

        // The listeners go on the tooltip passed in, and that same object is returned.
        toolTip.addMouseMotionListener(mouseAdapter);
        toolTip.addMouseListener(mouseAdapter);

        return toolTip;
     }

    public static boolean isChartingAvailable() {

        if (!hasChartPermission()) {
            return false;
        }
        return hasAvailableCharts();
    }

    public static boolean hasAvailableCharts() {

        // charts are available if max report length is set and positive
        Object maxReportLength = GlobalSystem.getConfigProperties().get("max_report_length");
        // True only when the configured value is a Value whose long value is above zero. A missing
        // key or any other type gives false.
        return (maxReportLength instanceof Value) && ((Value)maxReportLength).longValue() > 0;
    }

    private static boolean hasChartPermission() {

        BasePermission permission = SecurityService.getGrantedPermission(
            GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), PERMISSION_ID);

        // An ActionPermission decides through canExecute. A NonGrantedPermission allows charts.
        // Anything else, including null, is logged as not configured and denies them.
        if (permission instanceof ActionPermission) {
            return ((ActionPermission)permission).canExecute();
        }
        if (!(permission instanceof NonGrantedPermission)) {
            GlobalSystem.getLogFacility().warning().write(
                PERMISSION_ID + " permission is not configured.");
            return false;
        }
        return true;
    }
}
