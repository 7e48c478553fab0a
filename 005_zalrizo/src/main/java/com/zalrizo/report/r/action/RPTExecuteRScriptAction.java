/*
 * Runs a fixed R script when the action fires. The script is already prepared by the spec, so each
 * call only takes the source component and passes it with the script to the shared prepared-script
 * helper.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The action for running R script.
 */
public class RPTExecuteRScriptAction extends AbstractConfiguredAction<RPTExecuteRScriptActionSpec> {

    public RPTExecuteRScriptAction(IActionProperties configuration) {
        super(configuration);
    }

    @Override
    public Class<RPTExecuteRScriptActionSpec> getSpecClass() {
        return RPTExecuteRScriptActionSpec.class;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String script = getSpec().getPreparedScript();
        // The event source is cast to Component, so this action expects to be fired from a Swing
        // or AWT component.
        Component component = (Component)e.getSource();
        RPTRScriptActionUtils.executePreparedScript(component, script);
    }

}
