/*
 * Fourth wizard page, for the destination side: it wraps the editor's location component and
 * forwards source selection, patch building and the user-to-workspace map to that editor.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.util.Pair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

class RPTVDestinationPage extends RPTVResourceSpecificPage {

    private static final int PAGE_NUMBER = 4;

    @Override
    protected boolean isSource() {
        return false;
    }

    @Override
    protected JComponent getPageComponent(
            IRPTVWorkspaceResourceWizardEditor<?, ?> editor) {
        JComponent locComp;
        // Anchored top-left with no fill, so the component keeps its preferred size; an editor
        // without a location component gives no page component.
        if ((locComp = editor.getLocationComponent()) != null) {
            JPanel contentPanel = new JPanel(new GridBagLayout());
            contentPanel.add(
                    locComp,
                    new GridBagConstraints(0, 0, 1, 1, 1, 1,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0),
                            0, 0));
            return contentPanel;
        }
        return null;
    }

    @Override
    public String getTitleText() {
        return "Select destination";
    }

    @Override
    public int getPageNumber() {
        return PAGE_NUMBER;
    }

    /**
     * The editor must implement IRPTVDestWizardEditor, or the cast throws.
     */
    void applySourceSelection(String[] userIds,
                              IRPTVWorkspaceResourceWizardEditor<?, ?> source) {
        ((IRPTVDestWizardEditor) editor_).applySourceSelection(userIds, source);
    }

    <ResourceClass, Identifier> RPTWorkspacePatch<ResourceClass, Identifier> getPatch(
            int index, Pair<?, ?> destComp,
            IRPTVWorkspaceResourceWizardEditor<ResourceClass, Identifier> source, String innerUserId) {

        // Same cast rule; the page adds nothing to the patch.
        return ((IRPTVDestWizardEditor<ResourceClass, Identifier>) editor_).getPatchAt(index, destComp, source, innerUserId);
    }

    public Map<String, String> getUserToWorkspaceNameMap() {
        // Requires editor_ to be an RPTVAbstractWorkspaceWizardEditor.
        return ((RPTVAbstractWorkspaceWizardEditor)editor_).getUserToWorkspaceNameMap();
    }

}
