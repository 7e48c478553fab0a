/*
 * Swing actions for report windows, workspaces and data export, each a nested AbstractAction built
 * from IActionProperties. Several read the parent engine view frame from the action data provider
 * singleton when they fire, so they act on whatever frame is current at that moment. Window and
 * workspace work is passed to ELTVEngineViewFrame's static createNewWindow methods or to the
 * RPTWorkspaceManager singleton. The outer class only groups the actions and cannot be
 * instantiated.
 */
package com.zalrizo.eltrader.view.engine.actions;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.actions.RPTReportActions;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.table.actions.RPTExportDataPerformer;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

public class ELTReportActions extends RPTReportActions {
	
	
	public static class OpenReportAction extends AbstractAction {

        public OpenReportAction(IActionProperties properties) {

            super(properties);
        }

        /**
         * Lets the user pick a report file; when the chooser returns null nothing happens,
         * otherwise a new window is created for that path between wait and ready status.
         */
        public void actionPerformed(ActionEvent e) {

            ELTVEngineViewFrame frame = ELTEngineViewActionDataProvider.getInstance().getParentEngineViewFrame();

            final String path = RPTVDefaultActions.chooseFileName(frame, false, "Report", "report");

            if(path != null){
                frame.setWaitStatus("Opening a report panel...", true);
                ELTVEngineViewFrame.createNewWindow(path, false);
                frame.setReadyStatus();
            }
        }
    }

    public static class NewWindowAction extends AbstractAction {

        public NewWindowAction(IActionProperties properties) {

            super(properties);
        }

        public void actionPerformed(ActionEvent e) {

        	ELTVEngineViewFrame frame = ELTEngineViewActionDataProvider.getInstance().getParentEngineViewFrame();

            // Without a default presentation the new window is built from the current tree view's
            // view spec; otherwise the no-argument createNewWindow is used.
            if(!frame.hasDefaultPresentation())
            	ELTVEngineViewFrame.createNewWindow(frame.getTreeView().getViewSpec());
            else
            	ELTVEngineViewFrame.createNewWindow();
        }
    }
    
    public static class SaveWindowAction extends AbstractAction {

        public SaveWindowAction(IActionProperties properties) {

            super(properties);
        }

        public void actionPerformed(ActionEvent e) {

            // Saves the workspace the manager treats as current, without asking for a file name;
            // SaveAsWindowAction below calls the save-as variant instead.
            RPTWorkspaceManager.getInstance().saveCurrentWorkspace();
        }
    }

    public static class SaveAsWindowAction extends AbstractAction {

        public SaveAsWindowAction(IActionProperties properties) {

            super(properties);
        }

        public void actionPerformed(ActionEvent e) {

            RPTWorkspaceManager.getInstance().saveCurrentWorkspaceAs();
        }
    }

    public static class OpenWindowAction extends AbstractAction {

        public OpenWindowAction(IActionProperties properties) {

            super(properties);
        }

        public void actionPerformed(ActionEvent e) {

            RPTWorkspaceManager.getInstance().loadWorkspace(null,null);
        }
    }
    
    public static class NewWorkspaceAction extends AbstractAction {

        public NewWorkspaceAction(IActionProperties properties) {

            super(properties);
        }

        public void actionPerformed(ActionEvent e) {

            // Uses the same no-argument createNewWindow as NewWindowAction's default-presentation
            // case.
            ELTVEngineViewFrame.createNewWindow();
        }
    }

    public static class ExportDataAction extends AbstractAction {

        public ExportDataAction(IActionProperties properties) {

            super(properties);
        }

        public void actionPerformed(ActionEvent e) {

        	ELTVEngineViewFrame frame = ELTEngineViewActionDataProvider.getInstance().getParentEngineViewFrame();

            // Only the spreadsheet active in the tree view when the action fires is exported.
            RPTExportDataPerformer performer = new RPTExportDataPerformer(frame.getTreeView().getActiveViewSpreadsheet(), null);

            performer.export(null);
        }
    }
	
    /**
     * Private so the class serves only as a container for its nested actions.
     */
    private ELTReportActions() {
		
		super();
	}
}
