/*
 * Runs a remote action from a configured Swing action. actionPerformed creates the editor class
 * named in its spec by reflection. It asks that editor to build a remote action spec from the
 * shared action data provider and the configured parameters, then passes any non-null result to
 * executeAction. executeAction looks up a manager by the spec's manager name in the registry and
 * runs the spec. Failures are shown as error dialogs rather than thrown.
 */
package com.zalrizo.app.report.client.remoteaction;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.remoteaction.IRPTRemoteActionManager;
import com.zalrizo.app.report.remoteaction.IRPTRemoteActionSpec;
import com.zalrizo.app.report.remoteaction.RPTRemoteActionManagerRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionSpec;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Remote action executor.
 */
@Deprecated
public class RPTExecuteRemoteAction extends AbstractConfiguredAction {

    public RPTExecuteRemoteAction(IActionProperties properties) {
        super(properties);
    }

    public void actionPerformed(ActionEvent event) {
        RPTExecuteRemoteActionSpec spec = (RPTExecuteRemoteActionSpec) getSpec();
        IRPTRemoteActionEditor actionEditor;
        String editorClassName = spec.getRemoteActionEditorClass();
        try {
            // newInstance needs an accessible no-argument constructor; a missing class, a failing
            // constructor or a class of the wrong type all end in the error dialog below and the
            // action stops.
            Object editor = Class.forName(editorClassName).newInstance();
            if (!(editor instanceof IRPTRemoteActionEditor)) {
                throw new ActionConfigurationException("Editor must be instance of " + 
                        IRPTRemoteActionEditor.class.getName() + ".");
            }
            actionEditor = (IRPTRemoteActionEditor) editor;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(RPTActionDataProvider.getInstance().getParentFrame(), 
                    e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        IRPTRemoteActionSpec remoteSpec = actionEditor.createSpec(RPTActionDataProvider.getInstance(), 
                spec.getActionParams());
        
        // A null spec from the editor means nothing runs and no message is shown.
        if (remoteSpec != null) {
            executeAction(remoteSpec);
        }
    }
    
    /**
     * Static, so it can be called without an action instance; every Throwable, including errors
     * raised by the manager, is shown through showErrorMessageEDT and logged instead of
     * propagated.
     */
    public static void executeAction(IRPTRemoteActionSpec remoteSpec)  {
        String managerName = remoteSpec.getManagerName();
        try {
            IRPTRemoteActionManager manager = 
                    RPTRemoteActionManagerRegistry.getInstance().getManager(managerName);
            if (manager != null) {
                manager.execute(remoteSpec);
            } else {
                VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance()
                        .getParentFrame(), "Remote action manager with name '" + 
                        managerName + "' is not available.");
            }
        } catch (Throwable e) {
            VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance()
                    .getParentFrame(), e.getMessage());
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    public Class<? extends IActionSpec> getSpecClass() {
        return RPTExecuteRemoteActionSpec.class;
    }

}
