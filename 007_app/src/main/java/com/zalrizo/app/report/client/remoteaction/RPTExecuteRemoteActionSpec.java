/*
 * Holds the editor class name and action parameters for a remote action, set once in the
 * constructor with no setters, and compares them by value in equalsTo.
 */
package com.zalrizo.app.report.client.remoteaction;

import com.zalrizo.util.Configurator;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * Configuration of remote action.
 */
@Deprecated
public class RPTExecuteRemoteActionSpec extends AbstractActionSpec {
    
    private String editorClassName;
    
    private Configurator actionParams;

    public RPTExecuteRemoteActionSpec(String sourceObjectEditorClass, Configurator actionParams) {
        this.editorClassName = sourceObjectEditorClass;
        this.actionParams = actionParams;
    }
    
    /**
     * @return Class name of remote actions editor panel.
     */
    public String getRemoteActionEditorClass() {
        return editorClassName;
    }
    
    /**
     * @return Parameters which will be passed to action manager
     * during action execution.
     */
    public Configurator getActionParams() {
        return actionParams;
    }

    public boolean equalsTo(IActionSpec anotherSpec) {
        if (!super.equalsTo(anotherSpec)) {
            return false;
        }
        
        RPTExecuteRemoteActionSpec exeRmtSpec = (RPTExecuteRemoteActionSpec) anotherSpec;
        // editorClassName is assumed non-null here; parameters match when both are null, the same
        // instance, or equal.
        return editorClassName.equals(exeRmtSpec.editorClassName) 
                && (actionParams == exeRmtSpec.actionParams 
                        || actionParams != null && actionParams.equals(exeRmtSpec.actionParams));
    }
}
