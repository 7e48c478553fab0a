/*
 * Menu actions that open the notification manager and the preferences dialog. Each nested action
 * forwards to a static method that builds a modal dialog, shows it and then sets the static dialog
 * field back to null. The notification path first checks that the JMS notification system has an
 * action manager and shows a message dialog when it has none.
 */
package com.zalrizo.eltrader.view.engine.actions;

import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;
import com.zalrizo.eltrader.view.engine.tools.ELTVEngineNotificationDialog;
import com.zalrizo.eltrader.view.engine.tools.ELTVPreferencesDialog;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ELTToolsActions implements IELTEngineViewConstants {

	public static class NotificationAction extends AbstractAction {
	
		public NotificationAction(IActionProperties properties) {
			
			super(properties);
		}
	
		public void actionPerformed(ActionEvent e) {
			
			performNotificationAction(e);
		}
	}
	
	public static class PreferencesAction extends AbstractAction {
		
		public PreferencesAction(IActionProperties properties) {
			
			super(properties);
		}
		
		public void actionPerformed(ActionEvent e) {
			
			performPreferencesAction(e);
		}
	}

    /**
     * Hold a dialog only while it is being shown; both are reset to null once showModal returns.
     */
    private static ELTVEngineNotificationDialog notificationDialog = null;
    
    private static ELTVPreferencesDialog preferencesDialog = null;
    
	protected static void performNotificationAction(ActionEvent event) {
		
        ELTVEngineViewFrame frame = ELTEngineViewActionDataProvider.getInstance().getParentEngineViewFrame();

        frame.setWaitStatus("Starting notification manager...", true);

        // A null action manager means notifications cannot be managed, so the user gets a message
        // instead of the dialog.
        if(JMSNotificationSystem.getActionManagerInstance() == null){
            JOptionPane.showMessageDialog(frame, "Notification service is not available.");
        }else{
            notificationDialog = new ELTVEngineNotificationDialog(frame);
            notificationDialog.showModal();
        }

        // Repaint and ready status run on both branches, clearing the wait status set above.
        frame.repaint();
        frame.setReadyStatus();

        notificationDialog = null;
	}
	
	protected static void performPreferencesAction(ActionEvent event) {
		
		ELTEngineViewActionDataProvider actionDataProvider = ELTEngineViewActionDataProvider.getInstance();
			
		// Built on getParentFrame rather than the engine view frame used elsewhere, and given the
		// subscribal manager before it is shown.
		preferencesDialog = new ELTVPreferencesDialog(actionDataProvider.getParentFrame());
		
		preferencesDialog.setSubscribalManager(actionDataProvider.getSubscribalManager());
		
		preferencesDialog.showModal();
		
		preferencesDialog = null;
	}
	
	
	/**
	 * Private so only the nested actions and static helpers are used.
	 */
	private ELTToolsActions() {
		
		super();
	}
}
