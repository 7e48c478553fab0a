/*
 * Swing action that runs a configured remote action on one or more named remote action managers.
 * When the spec names an editor class, that class is loaded reflectively and asked to build the
 * remote action spec from the current selection and the configured parameters; a null result stops
 * the run. Without an editor class, the action is sent with a null spec. Each manager is looked up
 * in RemoteActionManagerRegistry and called in turn, and failures are reported per manager without
 * stopping the loop.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.app.remoteaction.IRemoteActionSpecEditor;
import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.rmi.RMICannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.remoteaction.IRemoteActionSpec;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;
import com.zalrizo.util.remoteaction.impl.RemoteActionIsNotRegisteredException;
import com.zalrizo.util.remoteaction.impl.RemoteActionManagerRegistry;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 *
 * Remote action action
 *  
 */
public class ExecuteRemoteAction extends AbstractConfiguredAction<ExecuteRemoteActionSpec> {
           
    /**
     * initialize action
     * @param properties Action properties configuration
     */    
    public ExecuteRemoteAction(IActionProperties properties) {       
        super(properties);
    }
    
    /**
     * Action action performer
     * @param event Button event instance
     */    
    public void actionPerformed(ActionEvent event) {
        ExecuteRemoteActionSpec spec = getSpec();

        String editorClassParams = spec.getRemoteActionEditorClass();
        IRemoteActionSpec actionSpec = null;
        boolean cannotPerformAction = false;

        // Whitespace-only class names count as absent, so the action then runs with a null spec.
        if (editorClassParams != null && !editorClassParams.trim().isEmpty()) {
            IRemoteActionSpecEditor actionEditor;

            try {
                // Needs a public no-argument constructor; class-not-found, instantiation and
                // wrong-type failures all reach the catch below, which shows a dialog and ends the
                // action.
                Object actionEditorObj = Class.forName(editorClassParams).newInstance();

                if (actionEditorObj instanceof IRemoteActionSpecEditor) {
                    actionEditor = (IRemoteActionSpecEditor) actionEditorObj;
                } else {
                    throw new ActionConfigurationException("Editor must be instance of " + IRemoteActionSpecEditor.class.getName() + ".");
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(RPTActionDataProvider.getInstance().getParentFrame(), ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The editor gets the shared provider, so it reads the selection at the moment it
            // asks.
            actionSpec = actionEditor.createSpec(ActionSpecEditorDataProvider.getInstance(), spec.getActionParams());

            // A null spec from the editor stops the run, and no manager is called.
            if (actionSpec == null) {
                cannotPerformAction = true;
            }
        }

        if (!cannotPerformAction) {
            String[] remoteActionManagerNames = spec.getRemoteActionManagerNames();

            // Managers are called in their configured order, each with the same spec;
            // executeAction handles a failure on one, so the next is still tried.
            for (String managerName : remoteActionManagerNames) {
                ExecuteRemoteAction.executeAction(managerName, spec.getRemoteActionName(), actionSpec);
            }
        }
    }

    /**
     * Performs one remote action on one manager found by registry name and catches every Throwable
     * from the lookup and the call. A missing manager, a connection failure, an unregistered
     * action or any other error each becomes an error dialog; all except the missing manager are
     * also logged.
     */
    public static void executeAction(String remoteActionManagerName, String remoteActionName, IRemoteActionSpec actionSpec) {
        try {
            IRemoteActionManager remoteActionManager = RemoteActionManagerRegistry.getInstance().getManager(remoteActionManagerName);

            if (remoteActionManager != null) {
                remoteActionManager.performAction(remoteActionName, actionSpec);
            } else {
                VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance().getParentFrame(),
                        "Remote action manager with name '" + remoteActionManagerName + "' is not available.");
            }
        } catch (RMICannotConnectException ex) {
            VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance().getParentFrame(), "Cannot connect to remote action manager with name '" + remoteActionManagerName + "'.");
            GlobalSystem.getLogFacility().error().write(ex);
        } catch (RemoteActionIsNotRegisteredException ex) {
            VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance().getParentFrame(), ex.getMessage());
            GlobalSystem.getLogFacility().error().write(ex);
        } catch (Throwable ex) {
            // Some exceptions carry no message, so the class name is shown instead; a bare
            // NullPointerException, for example, shows java.lang.NullPointerException.
            String msg = ex.getMessage();

            if (msg == null) {
                msg = ex.getClass().getName();
            }

            VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance().getParentFrame(), msg);
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }
    
    public Class<ExecuteRemoteActionSpec> getSpecClass() {
        return ExecuteRemoteActionSpec.class;
    }    

}
