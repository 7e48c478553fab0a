/*
 * Provides a base for server alert editors in which location text is null and both parent-frame
 * updates and content preparation do nothing.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.alert.RPTServerAlertManager;

abstract class RPTVServerAlertSharingEditor extends RPTVAbstractWorkspaceWizardEditor<RPTServerAlertManager.ServerAlertInfo[],String> {

    RPTVServerAlertSharingEditor(boolean isSource) {
        super(isSource);
    }

    @Override
    public String getLocationText() {
        return null;
    }

    @Override
    public void setParentFrame(String frameType) {
    }

    @Override
    public void prepareContent() {
    }
}
