package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.util.Configurator;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import java.util.Arrays;

/**
 *
 * Remote Action action class
 *  
 */
public class ExecuteRemoteActionSpec extends AbstractActionSpec {
    /**
     * Any field may be null; equalsTo treats two nulls as equal.
     */
    private String remoteActionEditorClass;
    /**
     * Kept as given, not copied; the getter returns the same array.
     */
    private String[] remoteActionManagerNames;
    private String remoteActionName;
    private Configurator actionParams;

    /**
     * Instantiate the remote action action class
     * @param remoteActionManagerNames Remote action manager names
     * @param remoteActionName Remote action name
     * @param remoteActionEditorClass Remote action editor class name
     * @param params Configurator, representing action parameters
     */
    public ExecuteRemoteActionSpec(String[] remoteActionManagerNames, String remoteActionName,
            String remoteActionEditorClass, Configurator params) {
        this.remoteActionEditorClass = remoteActionEditorClass;
        this.remoteActionManagerNames = remoteActionManagerNames;
        this.remoteActionName = remoteActionName;
        actionParams = params;
    }

    /**
     * Get remote action editor class
     * @return Remote action editor class
     */
    public String getRemoteActionEditorClass() {
        return remoteActionEditorClass;
    }
    
    /**
     * Get action parameters
     * @return Configurator, representing action parameters
     */
    public Configurator getActionParams() {
        return actionParams;
    }

    /**
     * Gets the remote action manager names.
     *
     * @return the remote action manager names
     */
    public String[] getRemoteActionManagerNames() {
        return remoteActionManagerNames;
    }

    /**
     * Gets the name of the remote action.
     *
     * @return the name of the remote action
     */
    public String getRemoteActionName() {
        return remoteActionName;
    }

    @Override
    public boolean equalsTo(IActionSpec spec) {
        if (!super.equalsTo(spec)) {
            return false;
        } else {
            // A true result from super.equalsTo is taken to mean spec is an
            // ExecuteRemoteActionSpec; otherwise this cast throws.
            ExecuteRemoteActionSpec otherSpec = (ExecuteRemoteActionSpec)spec;
            // Manager names are compared element by element, so the same names in another order
            // are not equal.
            return (remoteActionEditorClass == otherSpec.remoteActionEditorClass ||
                    remoteActionEditorClass != null && remoteActionEditorClass.equals(otherSpec.remoteActionEditorClass))
                    && Arrays.equals(remoteActionManagerNames, otherSpec.remoteActionManagerNames)
                    && (remoteActionName == otherSpec.remoteActionName || remoteActionName != null && remoteActionName.equals(otherSpec.remoteActionName))
                    && (actionParams == otherSpec.actionParams || actionParams != null &&  actionParams.equals(otherSpec.actionParams));
        }
    }
}
