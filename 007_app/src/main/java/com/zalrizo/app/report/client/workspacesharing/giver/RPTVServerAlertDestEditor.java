/*
 * Provides a destination editor for server alerts: there is no location to choose, the data is
 * always valid and the patch carries an empty destination path.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.alert.RPTServerAlertManager;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class RPTVServerAlertDestEditor extends RPTVServerAlertSharingEditor implements IRPTInFrameResourceEditor, IRPTVDestWizardEditor<RPTServerAlertManager.ServerAlertInfo[], String> {

    RPTVServerAlertDestEditor() {
        super(false);
    }

    @Override
    public boolean hasAppropriateParent(IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {
        // Always reports that no suitable parent exists.
        return false;
    }

    @Override
    public void applySourceSelection(String[] dstUserIds, IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {
    }

    @Override
    public RPTWorkspacePatch<RPTServerAlertManager.ServerAlertInfo[], String> getPatchAt(int index, Pair<?, ?> sourceItem, IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor,  String dstUserName) {
        // An empty path addresses no frame; the patch is typed as a ServerAlertInfo array under
        // the "server alert" resource.
        List<RPTWorkspacePatch.PathElement> destinationPath = new ArrayList<RPTWorkspacePatch.PathElement>();

        return new RPTWorkspacePatch<RPTServerAlertManager.ServerAlertInfo[], String>(destinationPath, "server alert", RPTServerAlertManager.ServerAlertInfo[].class);
    }

    @Override
    public JComponent getLocationComponent() {
        // Returning null makes RPTVResourceSpecificPage treat the destination page as not
        // applicable.
        return null;
    }

    @Override
    public boolean isValidData() {
        return true;
    }
}
