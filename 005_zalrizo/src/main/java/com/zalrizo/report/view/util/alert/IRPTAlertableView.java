package com.zalrizo.report.view.util.alert;

import com.zalrizo.view.VTable;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;

/**
 * Implemented by the report views which support context alerts.
 * Provides access to the alert specs set for the view, the alert editor handler
 * and the table with the list of currently set alerts.
 *
 */
public interface IRPTAlertableView {
    /**
     * Adds one spec to those set for the view.
     */
    public abstract void addAlert(RPTAlertSpec alertSpec);
    public RPTAlertSpec createDefaultContextAlertSpec();
    public RPTAlertSpec[] getAlertSpecs();
    public void setAlertSpecs(RPTAlertSpec[] alertSpecs);
    /**
     * Tells whether context alerts can be set for this view.
     */
    public boolean isContextAlertsAllowed();
    public void setAlertUserReactionProcessor(IAlertUserReactionProcessor alertUserReactionProcessor);
    public IRPTAlertEditorHandler getAlertEditorHandler();
    /**
     * Returns the table that lists the alerts currently set for the view.
     */
    public VTable getAlertTable();
}
