/*
 * Defines string identifiers for flow monitor actions, covering filter handling and starting or
 * stopping monitoring, and inherits the default constants so implementing classes see both sets.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;

public interface IELTFlowMonitorConstants extends IELTDefaultConstants {
        
    /**
     * The filter action values are all distinct, so a string equality check matches exactly one of
     * them.
     */
    public static final String ACTION_NEW_FILTER = "newFilter";
    public static final String ACTION_EDIT_FILTER = "editFilter";
    public static final String ACTION_OPEN_FILTER = "openFilter";
    public static final String ACTION_SAVE_FILTER = "saveFilter";
    public static final String ACTION_SAVE_FILTER_AS = "saveFilterAs";
    public static final String ACTION_RECENT_FILTERS_SUBMENU = "recentFiltersSubmenu";

    /**
     * Starting and stopping have separate identifiers rather than one toggle value.
     */
    public static final String ACTION_START_MONITORING = "startMonitoring";
    public static final String ACTION_STOP_MONITORING = "stopMonitoring";    
}
