/*
 * View-menu actions that refresh engine state, toggle the event console, toggle the engine network
 * viewer and edit view properties. Plain actions respond to actionPerformed, while the two
 * checkable ones respond to stateChanged and flip a window's visibility. Each delegates to a
 * static method that reads the parent frame from the action data provider singleton and, for
 * slower work, wraps it in wait and ready status.
 */
package com.zalrizo.eltrader.view.engine.actions;

import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewUtil;
import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;
import com.zalrizo.eltrader.view.engine.view.ELTVEngineNetworkViewFrame;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;

public class ELTViewActions {
	
	
	public static class RefreshAction extends AbstractAction {
	
		public RefreshAction(IActionProperties properties) {
			
			super(properties);
		}
	
		public void actionPerformed(ActionEvent e) {
			
			performRefreshAction(e);
		}
	}
	
	public static class EventConsoleAction extends CheckableAction {
		
		public EventConsoleAction(IActionProperties properties) {
			
			super(properties);
		}
		
		public void stateChanged(ChangeEvent e) {
			
			performEventConsoleAction(e);
		}
	}
	
	public static class EngineNetworkAction extends CheckableAction {
		
		public EngineNetworkAction(IActionProperties properties) {
			
			super(properties);
		}
		
		public void stateChanged(ChangeEvent e) {
			
			performEngineNetworkAction(e);
		}
	}
	
	public static class PropertiesAction extends AbstractAction {
		
		public PropertiesAction(IActionProperties properties) {
			
			super(properties);
		}
		
		public void actionPerformed(ActionEvent e) {
			
			performPropertiesAction(e);
		}
	}
	
	
	/**
	 * Refresh asks the shared engine state report to update its state, showing a wait status on
	 * the parent frame until that call returns.
	 */
	protected static void performRefreshAction(ActionEvent e) {
		
		ELTVEngineViewFrame frame = ELTEngineViewActionDataProvider.getInstance().getParentEngineViewFrame();
	
		frame.setWaitStatus("Refreshing view...", true);
		
		ELTEngineStateReport.getInstance().updateState();
	
		frame.setReadyStatus();
	}
	
	protected static void performEventConsoleAction(ChangeEvent e) {
		
		// The new visibility comes from the console's current visibility, not from the action's
		// checked state.
		boolean show = !ELTVEngineViewUtil.getEventConsole().isVisible();
		
		ELTVEngineViewUtil.getEventConsole().setVisible(show);
	}
	
	protected static void performEngineNetworkAction(ChangeEvent e) {
		
		ELTVEngineNetworkViewFrame networkFrame = ELTVEngineNetworkViewFrame.getInstance();
		
		// Opening reloads the engine manager's properties through the proxy using the global user
		// ticket, together with the global config data, each time before showing; closing only
		// hides the frame.
		if (!networkFrame.isVisible()) {
			
			ELTEngineViewActionDataProvider actionDataProvider = ELTEngineViewActionDataProvider.getInstance();
			
			ELTVEngineViewFrame mainFrame = actionDataProvider.getParentEngineViewFrame();
			
			mainFrame.setWaitStatus("Starting engine network viewer ...", true);
			
			networkFrame.setConfigData(actionDataProvider.getEngineProxy().getEngineManager().getProperties(GlobalSystem.getUserTicket()), GlobalSystem.getConfigData());
			
			networkFrame.setVisible(true);
			
			mainFrame.setReadyStatus();
			
		} else {
			
			networkFrame.setVisible(false);
		}
	}
	
	protected static void performPropertiesAction(ActionEvent e) {
		
		ELTVEngineViewFrame frame = ELTEngineViewActionDataProvider.getInstance().getParentEngineViewFrame();
		
        frame.setWaitStatus("Properties dialog is loading...", true);
		
        // Opens the view properties editor for the frame's tree view, between wait and ready
        // status.
        RPTVUtilityFunctions.editViewProperties(frame, frame.getTreeView(), null);

        frame.setReadyStatus();
	}
	
	/**
	 * Private so the class only groups the nested actions and their static helpers.
	 */
	private ELTViewActions() {
		
		super();
	}
	
}
