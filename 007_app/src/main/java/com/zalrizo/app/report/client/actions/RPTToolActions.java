/*
 * Holds the tool-menu actions of the report client as static nested AbstractAction subclasses,
 * each built from IActionProperties and doing its work in actionPerformed. Most of them share one
 * sequence through the RPTActionDataProvider singleton: set a named wait status, open a modal
 * dialog or wizard on the provider's parent frame, and then restore the ready status. The
 * presentation, window editor and command console actions skip the status calls. The metadata
 * action first checks a named permission and shows an error dialog when it is refused.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.RPTViewAppInitializer;
import com.zalrizo.app.report.client.options.RPTVOptionsDialog;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.view.VCmdInterperterConsolePanel;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.renderer.chart.edit.VChartConfigRendererDialog;
import com.zalrizo.view.renderer.edit.VDefaultRendererSchemaListEditor;
import com.zalrizo.view.template.selector.VManageTemplatesDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class RPTToolActions {

    /**
     * Error text shown by EditTreeMetaDataAction when the permission check fails.
     */
    private final static String strNoPermission = "There is no permission to execute this operation.";


    public static class NotificationAction extends AbstractAction {
        public NotificationAction(IActionProperties properties) {
            super(properties);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Opens the options dialog over the option objects supplied by the app initializer.
     */
    public static class PreferencesAction extends AbstractAction {
        public PreferencesAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            // The dialog is built from whatever options array RPTViewAppInitializer returns, so
            // the pages shown depend on what was registered there.
            IRPTOptions options[] = RPTViewAppInitializer.getOptionsArray();
            RPTVOptionsDialog onInitProc = new RPTVOptionsDialog(options);
            // The wait status is set before showModal because that call blocks until the user
            // closes the dialog, so setReadyStatus runs only after the dialog is gone.
            RPTActionDataProvider.getInstance().setWaitStatus("preferences", true);
            onInitProc.showModal();
            // Each invocation builds a fresh dialog, so it is disposed here to release its window
            // resources.
            onInitProc.dispose();
            RPTActionDataProvider.getInstance().setReadyStatus();
        }
    }

    public static class DefaultTableFormatsAction extends AbstractAction {
        public DefaultTableFormatsAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            // The editor is parented to the provider's frame with its title, and then follows the
            // same wait, modal show, dispose and ready sequence as the preferences action.
            VDefaultRendererSchemaListEditor editor =
                    new VDefaultRendererSchemaListEditor(RPTActionDataProvider.getInstance().getParentFrame(),
                                                         "Default Table Formats", true);
            RPTActionDataProvider.getInstance().setWaitStatus("defaultTableFormats", true);
            editor.showModal();
            editor.dispose();
            RPTActionDataProvider.getInstance().setReadyStatus();
        }
    }

    public static class DefaultChartFormatsAction extends AbstractAction {
        public DefaultChartFormatsAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            // Follows the same sequence as the table formats editor, under its own wait status
            // key.
            VChartConfigRendererDialog chartConfig =
                    new VChartConfigRendererDialog(RPTActionDataProvider.getInstance().getParentFrame(),
                                                   "Default Chart Formats", true);
            RPTActionDataProvider.getInstance().setWaitStatus("defaultChartFormats", true);
            chartConfig.showModal();
            chartConfig.dispose();
            RPTActionDataProvider.getInstance().setReadyStatus();
        }
    }

    public static class ManageTemplatesAction extends AbstractAction {
        public ManageTemplatesAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            // Only the parent frame is passed here; the rest of the sequence matches the other
            // dialog actions.
            VManageTemplatesDialog manageTemplatesDialog =
                    new VManageTemplatesDialog(RPTActionDataProvider.getInstance().getParentFrame());
            RPTActionDataProvider.getInstance().setWaitStatus("manageTemplates", true);
            manageTemplatesDialog.showModal();
            manageTemplatesDialog.dispose();
            RPTActionDataProvider.getInstance().setReadyStatus();
        }
    }

    public static class EditPresentationsAction extends AbstractAction {
        public EditPresentationsAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            // Passes null as the second argument and sets no wait status, unlike the dialog
            // actions above.
            PresentationUtil.modifyFieldAlias(RPTActionDataProvider.getInstance().getParentFrame(), null);
        }
    }


    public static class EditReportToolsAction extends AbstractAction {
        public EditReportToolsAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            // The wizard call sits between the wait and ready status calls, so the ready status is
            // restored only after the wizard returns.
            RPTActionDataProvider.getInstance().setWaitStatus("reportEditor", true);
            RPTVDefaultActions.editReportByWizard(RPTActionDataProvider.getInstance().getParentFrame());
            RPTActionDataProvider.getInstance().setReadyStatus();
        }
    }

    public static class EditViewToolsAction extends AbstractAction {
        public EditViewToolsAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            RPTActionDataProvider.getInstance().setWaitStatus("viewEditor", true);
            // Uses the same bracketing as the report editor, but through the wizard that edits a
            // view together with its report.
            RPTVDefaultActions.editViewAndReportByWizard(RPTActionDataProvider.getInstance().getParentFrame());
            RPTActionDataProvider.getInstance().setReadyStatus();
        }
    }

    public static class EditWindowToolsAction extends AbstractAction {
        public EditWindowToolsAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            // Opens the container spec editor titled "Window Editor" for the "window" type, with a
            // null last argument and no wait status.
            RPTVDefaultActions.editViewContainerSpec(RPTActionDataProvider.getInstance().getParentFrame(),
                                                     "Window Editor", "window", null);
        }
    }

    public static class EditTreeMetaDataAction extends AbstractAction {
        public EditTreeMetaDataAction(IActionProperties properties) {
            super(properties);
        }


        public void actionPerformed(ActionEvent e) {
            Frame pf = RPTActionDataProvider.getInstance().getParentFrame();
            // The permission is checked on each invocation, so a change in rights applies from the
            // next use; when it is refused, the error dialog is parented to the frame the editor
            // would have used.
            if (RPTActionDataProvider.checkPermission("EditTreeMetaData"))
                RPTVDefaultActions.editMetaData(pf, "Metadata Editor");
            else
                JOptionPane.showMessageDialog(pf, strNoPermission, "Error", JOptionPane.ERROR_MESSAGE);

        }
    }


    public static class CommandConsole extends AbstractAction {
        public CommandConsole(IActionProperties properties) {
            super(properties);
        }

        public void actionPerformed(ActionEvent e) {
            // Shows the command console with a null argument and leaves the wait status alone.
            VCmdInterperterConsolePanel.showCommandConsole(null);
        }
    }
}
