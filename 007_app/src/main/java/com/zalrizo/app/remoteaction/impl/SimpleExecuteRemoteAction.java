/*
 * Swing action that runs a configured remote action on the records selected in a report view.
 * actionPerformed reads its settings from a SimpleExecuteRemoteActionSpec and collects the active
 * records from the context view or the globally selected view. It then copies the parameters and
 * optionally lets the user edit them in a modal dialog or confirm the run. It wraps everything in
 * one RecordsRemoteActionSpec and passes it to each named remote action manager through
 * executeAction. executeAction turns every failure into an error message plus a log entry, so one
 * failing manager does not stop the rest.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.rmi.RMICannotConnectException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IRecord;
import com.zalrizo.util.remoteaction.IRemoteActionSpec;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;
import com.zalrizo.util.remoteaction.impl.RemoteActionIsNotRegisteredException;
import com.zalrizo.util.remoteaction.impl.RemoteActionManagerRegistry;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IContextAction;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to execute a remote action without new client logic. Defined by SimpleExecuteRemoteActionSpec.
 */
public class SimpleExecuteRemoteAction extends AbstractConfiguredAction implements IContextAction {

    /**
     * Created on the first parameter edit and reused on later invocations. Each edit reloads it
     * with a fresh configurator.
     */
    protected VConfiguratorEditorPanel configuratorEditorPanel_ = null;

    /**
     * Holds a dialog only while editParameters runs; it is disposed and reset to null afterwards.
     */
    protected VOKCancelContainerDialog editorDialog_ = null;

    /**
     * Set through setContext. When null, actionPerformed falls back to the view selected in
     * RPTActionDataProvider.
     */
    private RPTViewActionContext context;
    
    public SimpleExecuteRemoteAction(IActionProperties actionProperties) {
        super(actionProperties);
    }
    
    public Class<SimpleExecuteRemoteActionSpec> getSpecClass() {
        return SimpleExecuteRemoteActionSpec.class;
    }

    public void actionPerformed(final ActionEvent e) {
        // check is there selected records
        final SimpleExecuteRemoteActionSpec spec = (SimpleExecuteRemoteActionSpec)getSpec();
        final IRPTView view = (context != null ? context.getView() : RPTActionDataProvider.getInstance()
                        .getSelectedView());
        // Starts as an empty array so that a view which cannot supply active records counts as
        // "nothing selected".
        IRPTRecord[] selR = IRPTRecord.EMPTY_ARRAY;
        if (view instanceof IRPTActiveRecordProvider) {
            selR = ((IRPTActiveRecordProvider)view).getActiveRecords();
        }
        // A null or zero-length selection is rejected only when the spec requires a selection.
        // Otherwise the action continues with whatever was found.
        if (spec.shouldRequireRecordsSelection() && (selR == null || selR.length == 0)) {
            JOptionPane.showMessageDialog(RPTActionDataProvider.getInstance().getParentFrame(),
                            "There are no selected records.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The selected records are sent whether or not selection is required.
        IRecord[] records = null;
        // A null selection leaves records null, which RecordsRemoteActionSpec serializes as a
        // count of 0.
        if (selR != null) {
            records = new IRecord[selR.length];
            // copy selectedRecord to a temp array
            System.arraycopy(selR, 0, records, 0, selR.length);
        }

        Configurator parameters = spec.getActionParams();
        // copy parameters object
        parameters = (parameters != null ? (Configurator)parameters.clone() : new Configurator());

        // show action parameter dialog?
        if (spec.shouldShowDialogOnInvocation()) {
            parameters = editParameters(RPTActionDataProvider.getInstance().getParentFrame(), parameters);
            if (parameters == null) {
                return;
            }
        } else if (spec.shouldShowConfirmation()) {
            String message = spec.getConfirmationText();
            if (message == null || message.trim().length() == 0) {
                message = "OK to perform action '" + getValue("Name") + "'?";
            }
            // Comparing with OK_OPTION also accepts the Yes button, because JOptionPane gives
            // YES_OPTION and OK_OPTION the same value.
            if (JOptionPane.showConfirmDialog(RPTActionDataProvider.getInstance().getParentFrame(), message,
                            "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
                return;
            }
        }

        // View and level names come from ActionSpecEditorDataProvider, not from the view resolved
        // above. The same spec instance is sent to every manager.
        final RecordsRemoteActionSpec actionSpec = new RecordsRemoteActionSpec(ActionSpecEditorDataProvider
                        .getInstance().getSelectedViewName(), ActionSpecEditorDataProvider.getInstance()
                        .getSelectedLevelName(), records, parameters);
        // execute action on manager(s)
        for (String manager : spec.getRemoteActionManagerNames()) {
            executeAction(manager, spec.getRemoteActionName(), actionSpec);
        }
    }

    /**
     * Looks the manager up by name in RemoteActionManagerRegistry and runs the action there. A
     * missing manager, a connection failure, an unregistered action and any other throwable each
     * produce an error message on the parent frame. All but the missing-manager case are also
     * logged.
     */
    protected static void executeAction(final String managerName, final String actionName, final IRemoteActionSpec actionSpec) {
        try {
            IRemoteActionManager manager = RemoteActionManagerRegistry.getInstance().getManager(managerName);
            if (manager != null) {
                manager.performAction(actionName, actionSpec);
            } else {
                VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance()
                                .getParentFrame(), "Remote action manager with name '" + managerName
                                + "' is not available.");
            }
        } catch (RMICannotConnectException e) {
            VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance()
                            .getParentFrame(), "Cannot connect to remote action manager with name '"
                            + managerName + "'.");
            GlobalSystem.getLogFacility().error().write(e);
        } catch (RemoteActionIsNotRegisteredException e) {
            VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance()
                            .getParentFrame(), e.getMessage());
            GlobalSystem.getLogFacility().error().write(e);
        } catch (Throwable e) {
            // Falls back to the exception's class name when it has no message, so the user never
            // sees an empty error dialog.
            String error = e.getMessage();
            if (error == null) {
                error = e.getClass().getName();
            }
            VMessagingFacility.showErrorMessageEDT(RPTActionDataProvider.getInstance()
                            .getParentFrame(), error);
            GlobalSystem.getLogFacility().error().write(e);
        }
    }
    
    /**
     * Shows the parameters in a modal OK/Cancel dialog. Returns the edited configurator only on OK
     * and null otherwise, which actionPerformed treats as a cancel.
     */
    private Configurator editParameters(Frame parent, Configurator configurator) {
        if (configuratorEditorPanel_ == null) {
            configuratorEditorPanel_ = new VConfiguratorEditorPanel();
        }
        configuratorEditorPanel_.setConfigurator(configurator);
        editorDialog_ = new VOKCancelContainerDialog(parent, "Modify Action Parameters", true,
                                                     configuratorEditorPanel_) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doWhenOK() {
                SimpleExecuteRemoteActionSpec spec = (SimpleExecuteRemoteActionSpec)SimpleExecuteRemoteAction.this.getSpec();
                // When confirmation is enabled and the user declines, this returns without calling
                // super.doWhenOK, so the parameter dialog stays open and the user can keep editing
                // or cancel.
                if (spec.shouldShowConfirmation()) {
                    String message = spec.getConfirmationText();
                    if (message == null || message.trim().length() == 0) {
                        message = "OK to perform action '" + SimpleExecuteRemoteAction.this.getValue("Name") + "'?";
                    }
                    if (JOptionPane.showConfirmDialog(this, message, "Confirm",
                                                              JOptionPane.YES_NO_OPTION,
                                                              JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                super.doWhenOK();
            }
            
        };
        // Blocks until the modal dialog closes. The dialog is then disposed and dropped, so each
        // invocation builds a new one around the reused panel.
        int result = editorDialog_.showModal();
        editorDialog_.dispose();
        editorDialog_ = null;
        // Only a result of OK counts as acceptance. Any other value cancels the action.
        return (result == JOptionPane.OK_OPTION ? configuratorEditorPanel_
                        .getConfigurator() : null);
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.action.IContextAction#setContext(com.zalrizo.view.action.IActionContext)
     */
    public void setContext(IActionContext context) {
        // Accepts null (clears the context) or an RPTViewActionContext. Any other type is only
        // logged, and the previous context is kept.
        if (context == null || context instanceof RPTViewActionContext) {
            this.context = (RPTViewActionContext)context;
        } else {
            GlobalSystem.getLogFacility().error().write("Incorrect context was set to action " + this.getClass() + "\nContext = " + context);
        }
    }

}
