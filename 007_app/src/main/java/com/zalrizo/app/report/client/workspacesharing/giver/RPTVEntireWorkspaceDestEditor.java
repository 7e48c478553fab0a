/*
 * Destination editor for sharing a whole workspace, where this side needs no choices.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.util.Pair;

import java.util.ArrayList;

class RPTVEntireWorkspaceDestEditor extends RPTVEntireWorkspaceSharingEditor
        implements IRPTVDestWizardEditor<Object, String> {

    public RPTVEntireWorkspaceDestEditor() {
        super(false);
    }

    @Override
    public RPTWorkspacePatch<Object, String> getPatchAt(int index,
                                                        Pair<?, ?> destComp,
                                                        IRPTVWorkspaceResourceWizardEditor<?,?> source,
                                                        String innerUserId) {
        // Every index, destination and user get the same patch: an empty list labelled "workspace"
        // with Object as resource class.
        return new RPTWorkspacePatch<Object, String>(new ArrayList(), "workspace", Object.class);
    }

    /**
     * Nothing to set up from the source, and validation below always passes.
     */
    @Override
    public void applySourceSelection(String[] userIds, IRPTVWorkspaceResourceWizardEditor<?, ?> source) {

    }

    @Override
    public boolean isValidData() {
        return true;
    }

}
