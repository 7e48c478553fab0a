/*
 * Source editor that offers the current user preferences as exactly one content item. There is
 * nothing to select (an empty panel) and no location component. Each getContentItemAt call builds
 * a new RPTUserPreferences from the options array, paired with a process-specific resource name,
 * whatever the index.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTViewAppInitializer;
import com.zalrizo.app.report.client.options.RPTUserPreferences;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.Pair;

import javax.swing.JComponent;
import javax.swing.JPanel;

class RPTVUserPreferencesSourceEditor
    extends RPTVUserPreferencesSharingEditor
    implements IRPTVSourceWizardEditor<RPTUserPreferences,String>
{
    JPanel resourceSelectionComponent_ = new JPanel();


    RPTVUserPreferencesSourceEditor()
    {
        super(true);
    }


    public void prepareContent()
    {
    }


    public boolean isValidData()
    {
        return true;
    }


    public String getContentHTMLDescription()
    {
        // The name is constant, so index 0 is enough. The four non-breaking spaces indent it in
        // the summary.
        return "&nbsp;&nbsp;&nbsp;&nbsp;" + getContentUserFriendlyNameAt(0);
    }


    public String getContentIconAt(int index)
    {
        return null;
    }


    public Pair<RPTUserPreferences,String> getContentItemAt(
        int index
    )
    {
        return
            new Pair<RPTUserPreferences,String>(
                new RPTUserPreferences(RPTViewAppInitializer.getOptionsArray()),
                getPreferencesResourceName()
            );
    }


    public String getContentUserFriendlyNameAt(int index)
    {
        return "User Preferences";
    }


    public int getMainContentCount()
    {
        return 1;
    }


    public JComponent getLocationComponent()
    {
        return null;
    }


    public JComponent getResourceSelectionComponent()
    {
        return resourceSelectionComponent_;
    }


    public int getTotalContentCount()
    {
        return 1;
    }


    public void applyUserSourceSelection(
        String sourceUserId,
        String sourceWorkspaceName
    ) {}


    /**
     * The resource name is derived from "Preferences" by SecurityUtilities for the running
     * process.
     */
    private static final String getPreferencesResourceName()
    {
        return
            SecurityUtilities.getResourceNameForProcess(
                "Preferences"
            );
    }
}
