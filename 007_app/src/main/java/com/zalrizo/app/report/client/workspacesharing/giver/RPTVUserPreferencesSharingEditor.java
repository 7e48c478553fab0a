package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.options.RPTUserPreferences;

/**
 * abstract class - because implementation is different for source and target
 * editor
 */
abstract class RPTVUserPreferencesSharingEditor
    extends RPTVAbstractWorkspaceWizardEditor<RPTUserPreferences,String>
{
    RPTVUserPreferencesSharingEditor(boolean isSource)
    {
        super(isSource);
    }


    /**
     * User preferences have no location, so the parent frame is ignored and getLocationText()
     * returns null.
     */
    public void setParentFrame(String frameName) {}


    public String getLocationText()
    {
        return null;
    }
}
