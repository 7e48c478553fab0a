package com.zalrizo.report.view.util.alert;

import java.util.EventListener;

/**
 * Listener interface allowing to keep track of alerts and configuration changes
 *
 */
public interface IRPTAlertManagerListener extends EventListener {
    void alertAdded(RPTAlertManagerEvent e);
    void alertRemoved(RPTAlertManagerEvent e);
    /**
     * Called after a configuration change; the flag reports whether the set of configured records
     * changed as well.
     */
    void configurationUpdated(boolean configuredRecordsHaveChanged);
}
