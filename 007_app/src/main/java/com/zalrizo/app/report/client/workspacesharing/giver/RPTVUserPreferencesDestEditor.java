/*
 * Destination editor for user preferences. It has nothing to prepare or validate, and each patch
 * it returns has an empty path (no frame or view) and kind "user preferences". The patch ignores
 * the index, the selected value and the target user.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.options.RPTUserPreferences;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.util.Pair;

import java.util.ArrayList;

class RPTVUserPreferencesDestEditor
    extends RPTVUserPreferencesSharingEditor
    implements IRPTVDestWizardEditor<RPTUserPreferences,String>
{
    RPTVUserPreferencesDestEditor()
    {
        super(false);
    }


    public void prepareContent() {}


    public boolean isValidData()
    {
        return true;
    }


    public RPTWorkspacePatch<RPTUserPreferences,String>
        getPatchAt(
            int valueIndex,
            Pair<?,?> selectedValue,
            IRPTVWorkspaceResourceWizardEditor<?,?> editorOfSelectedValue,
            String destUserId
        )
    {
        return
            new RPTWorkspacePatch<RPTUserPreferences,String>(
                new ArrayList(),
                "user preferences",
                RPTUserPreferences.class
            );
    }
}
