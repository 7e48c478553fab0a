package com.zalrizo.eltrader.view.engine.actions;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewUtil;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.IELTEngineViewSecurityConstants;
import com.zalrizo.eltrader.view.engine.framework.ELTVInputDialog;
import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.ExecutionPercentageChangedEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.RunnableProgressNotifier;
import com.zalrizo.util.UserTicket;
import com.zalrizo.view.VSplashWaiter;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Creates and utilizes connection actions. Holds all defined actions inner class definition.
 * Holds ELTEngineViewActionDispatcher instance for processing of all actions.
 */
public class ELTConnectionActions implements IELTEngineViewConstants, IELTEngineViewSecurityConstants {

    /** Server's view action dispatcher. */
    protected static ELTEngineViewActionDispatcher ActionDispatcher_ = new ELTEngineViewActionDispatcher();
    /** Filter mode <code>FILTER_ON_HOLD</code>. */
    private static final int FILTER_ON_HOLD = 1;
    /** Filter mode <code>FILTER_NOT_ON_HOLD</code>. */
    private static final int FILTER_NOT_ON_HOLD = 2;
    /** Filter mode <code>FILTER_MUTED</code>. */
    private static final int FILTER_MUTED = 3;
    /** Filter mode <code>FILTER_NOT_MUTED</code>. */
    private static final int FILTER_NOT_MUTED = 4;
    

    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>ConnectAction</code> action
     */
    public static class ConnectAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public ConnectAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performConnectAction(event);
        }

    } // end of class 'ConnectAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>DisconnectAction</code> action
     */
    public static class DisconnectAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public DisconnectAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * 
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performDisconnectAction(event);
        }

    } // end of class 'DisconnectAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>AdvancedLogonAction</code> action
     */
    public static class AdvancedLogonAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public AdvancedLogonAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performAdvancedLogonAction(event);
        }

    } // end of class 'AdvancedLogonAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>ResetAction</code> action
     */
    public static class ResetAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public ResetAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performResetAction(event);
        }

    } // end of class 'ResetAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>PingAction</code> action
     */
    public static class PingAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public PingAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performPingAction(event);
        }

    } // end of class 'PingAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>SequenceNumbersAction</code> action
     */
    public static class SequenceNumbersAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public SequenceNumbersAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performSequenceNumbersAction(event);
        }

    } // end of class 'SequenceNumbersAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>PutOnHoldAction</code> action
     */
    public static class PutOnHoldAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public PutOnHoldAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performPutOnHoldAction(event);
        }

    } // end of class 'PutOnHoldAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>RemoveFromHoldAction</code> action
     */
    public static class RemoveFromHoldAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public RemoveFromHoldAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performRemoveFromHoldAction(event);
        }

    } // end of class 'RemoveFromHoldAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>MuteAction</code> action
     */
    public static class MuteAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public MuteAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performMuteAction(event);
        }

    } // end of class 'MuteAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>UnmuteAction</code> action
     */
    public static class UnmuteAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public UnmuteAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performUnmuteAction(event);
        }

    } // end of class 'UnmuteAction'


    // ---------------------------------------------------------------
    //  A C T I O N
    // ---------------------------------------------------------------

    /**
     * Abstract presentation for <code>ResendMessagesAction</code> action
     */
    public static class ResendMessagesAction extends AbstractAction {

        /**
         * Constructs action with given properties.
         *
         * @param  actionProperties the action properties
         */
        public ResendMessagesAction(IActionProperties actionProperties) {
            super(actionProperties);
        }

        /**
         * Performs this action upon invocation from action receiver (view).
         * @param  event  the event data
         */
        public void actionPerformed(ActionEvent event) {
        	performResendMessagesAction(event);
        }

    } // end of class 'ResendMessagesAction'


    // ---------------------------------------------------------------
    //  S T A T I C   M E T H O D S
    // ---------------------------------------------------------------

    /**
     * Performs 'Connect' action.
     *
     * @param  event	the event description
     */
    protected static void performConnectAction(final ActionEvent event) {
        // hasActionPermission has already shown the error dialog when it returns false.
        if (!hasActionPermission("Connect")) return;
        
        ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        ELTConnectionName[] connectionNames = dp.getConnectionNames();
        // Nothing is dispatched when no connection is selected. This check also guards the access
        // to connectionNames[0] below.
        if ( connectionNames == null || connectionNames.length == 0 ) {
        	return;
        }
        
        ELTConnectionName connectionName;
        int size = connectionNames.length;
        
        // The assignment to connectionName happens only when size is 1, because && short-circuits.
        // The server chooser is shown only for a single selected connection that has more than one
        // server. Several connections, or one connection with a single server, take the plain
        // connect path below.
        if ( size == 1 && ELTEngineUtil.getServerCountForConnection(
                	connectionName = connectionNames[0]) > 1 ) {

            // if we have only one session and it has more than one server name -
            // show server choosing dialog to allow user to select one server name
            String selectedServerName = ELTVEngineViewUtil.
            		showServerChooseDialog(connectionName);
            
            // A null result means the chooser was dismissed, and nothing is dispatched. The logon
            // message is built only for the chosen server.
            if ( selectedServerName != null ) {
                // create logon message
                ELTMessage logonMessage = ELTMessageFactory.
                        createMessageWithoutFieldGroup(ELT.MSGTYPE_LOGON,
                                ELTEngineUtil.getProtocolVersion(connectionName));                
                
                // copy all connection fields to the logon message
                logonMessage.giveFields(ELTEngineUtil.
                        getConnectionLogonParameters(
                                GlobalSystem.getUserTicket(),
                                dp.getEngineProxy(), connectionName), false);
                
                // set server name
                logonMessage.setFieldValue(16583, 
                                selectedServerName);

                // This event carries an explicit logon message, so the connection logs on with the
                // selected server. The events built in the else branch carry only the connection
                // name.
                ConnectActionEvent cae = 
                    new ConnectActionEvent("connect", connectionName, logonMessage);
                ActionDispatcher_.addAction(cae);
            }
            
        } else {
            // Each selected connection gets its own queued "connect" event. An empty array was
            // already rejected above.
            for ( int i = 0; i < size; i++ ) {
                ConnectActionEvent cae = 
                    new ConnectActionEvent("connect", connectionNames[i]);

                ActionDispatcher_.addAction(cae); 
            }                
        }
    }

    /**
     * Performs 'Disconnect' action.
     *
     * @param  event	the event description
     */
    protected static void performDisconnectAction(final ActionEvent event) {
        if (!hasActionPermission("Disconnect")) return;
        
        ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        ELTConnectionName[] connectionNames = dp.getConnectionNames();
        // An empty selection falls through the loop without dispatching anything.
        if ( connectionNames == null ) {
        	return;
        }
        
        for ( int i = 0; i < connectionNames.length; i++ ) {
            // Disconnect never asks for a server. Each selected connection gets a bare
            // "disconnect" event.
            ConnectActionEvent cae = 
                new ConnectActionEvent("disconnect", connectionNames[i]);

            ActionDispatcher_.addAction(cae); 
        }
    }

    /**
     * Performs 'Advanced Logon' action.
     *
     * @param  event	the event description
     */
    protected static void performAdvancedLogonAction(final ActionEvent event) {
        if (!hasActionPermission("AdvancedLogon")) return;

        ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();
        
        // Advanced logon works on the single current connection, not on the whole selection.
        ELTConnectionName connectionName = dp.getConnectionName();
        if ( connectionName == null ) return;
        
        ELTFieldGroup advancedLogonParams = 
            ELTVEngineViewUtil.showAdvancedLogonDialog(connectionName);
        // A null result means the dialog was canceled, and nothing is dispatched.
        if ( advancedLogonParams == null ) {
            return;
        }

        // create logon message
        ELTMessage logonMessage = ELTMessageFactory.
                createMessageWithoutFieldGroup(ELT.MSGTYPE_LOGON,
                        ELTEngineUtil.getProtocolVersion(connectionName));                
        
        // copy all connection fields to the logon message
        logonMessage.giveFields(advancedLogonParams, false);
        
        // if number of the server names is more than 1, show server choosing dialog
        if ( ELTEngineUtil.getServerCountForConnection(connectionName) > 1 ) {

            // Canceling the server choice here abandons the whole logon, including the parameters
            // already entered.
            String selectedServerName = ELTVEngineViewUtil.
                    	showServerChooseDialog(connectionName);
            
            if ( selectedServerName == null ) {
                return;
            }
            
            // This is set after giveFields so that the copied parameters cannot replace the chosen
            // server.
            logonMessage.setFieldValue(16583, selectedServerName);            	
        }
        
        ConnectActionEvent cae = 
            new ConnectActionEvent("connect", connectionName, logonMessage);
        ActionDispatcher_.addAction(cae); 
    }

    /**
     * Performs 'Reset' action.
     *
     * @param  event	the event description
     */
    protected static void performResetAction(final ActionEvent event) {
        if (!hasActionPermission("Reset")) return;

        ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        ELTConnectionName[] connectionNames = dp.getConnectionNames();
        if ( connectionNames == null || connectionNames.length == 0 ) {
        	return;
        }
        
    	// get engine proxy
        final ELTEngineProxy engineProxy = dp.getEngineProxy();
        // Without an engine proxy nothing can be reset, so the action ends silently after the
        // permission check.
        if ( engineProxy == null ) {
            return;
        }

        // get parent view frame
        final ELTVEngineViewFrame fireServersViewFrame = 
            dp.getParentEngineViewFrame();

        // show warning message 
        if (JOptionPane.showConfirmDialog(fireServersViewFrame, 
                "WARNING: any pending or lost messages will NOT be delivered " +
                "as part of Resend Request or Reconnect after this action",
                "Confirmation", JOptionPane.OK_CANCEL_OPTION, 
                JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }        
        
        // Anonymous Runnable code can read only final locals, so the current connection is passed
        // through a holder. The holder is reassigned on every iteration. run() reads it, so the
        // next assignment must wait until executeAndWait has returned.
        final ObjectHolder connectionNameHolder = new ObjectHolder();
        
        for ( int i = 0; i < connectionNames.length; i++ ) {

        	connectionNameHolder.setObject(connectionNames[i]);
        	
        	// The status text is set before each reset and cleared after it, so it always names
        	// the connection in progress.
        	String statusStr = "Resetting session for " + connectionNameHolder.getObject() + "...";
            
            // set status string
        	fireServersViewFrame.setWaitStatus(statusStr, false);
            
        	// perform reset action
            VUtilityFunctions.executeAndWait(fireServersViewFrame, 
            		new Runnable() {
                public void run() {
                    // A failed reset is only logged. The loop goes on to the next connection and
                    // no error dialog is shown.
                    try {
                        // reset
                        engineProxy.resetConnection(UserTicket.getSystemTicket(), 
                                (ELTConnectionName)connectionNameHolder.getObject());
                    } catch (Exception e) {
                        ELTSystem.getLogFacility().error().write(new Object[]{"Failed to reset session for ", 
                                connectionNameHolder.getObject(), ":", e});
                    }
                }
            }, statusStr, true);

            // clear status string
            fireServersViewFrame.setReadyStatus();
        }
        
    }

    /**
     * Performs 'Ping' action.
     *
     * @param  event	the event description
     */
    protected static void performPingAction(final ActionEvent event) {
        ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        // Ping works only on the single current connection.
        final ELTConnectionName connectionName = dp.getConnectionName();
        if ( connectionName == null ) {
        	return;
        }

        // get engine proxy
        final ELTEngineProxy engineProxy = dp.getEngineProxy();
        if ( engineProxy == null ) {
            return;
        }

        // get parent view frame
        ELTVEngineViewFrame fireServersViewFrame = 
            dp.getParentEngineViewFrame();

        // set status string
        String statusStr = "Ping connection for " + connectionName + "...";
        fireServersViewFrame.setWaitStatus(statusStr, false);

        // perform ping action
        final ObjectHolder pingResultHolder = 
            new ObjectHolder(new Boolean(false));
        
        int returnCode = VUtilityFunctions.executeAndWait(fireServersViewFrame, 
        		new Runnable() {
            public void run() {
                // ping
                try {
                    // The ping is executed with the system ticket. This action makes no permission
                    // check of its own.
                    boolean result =
                        engineProxy.pingConnection(
                                UserTicket.getSystemTicket(), connectionName, 1000);
                    
                    pingResultHolder.setObject(new Boolean(result));
                } catch (Exception e) {
                    ELTSystem.getLogFacility().error().write(new Object[]{"Failed to ping connection for ", 
                            connectionName, ":", e});
                }
            }
        }, statusStr, true);      
        
        // The result dialog appears only when executeAndWait returns 0. The status string is
        // cleared in every case.
        if ( returnCode == VSplashWaiter.DONE ) {
            // display result if operation successfully completed
            String infoMsg = "Ping of connection " + 
                 connectionName + " was ";

            JOptionPane.showMessageDialog(
                    fireServersViewFrame, infoMsg + 
                    (((Boolean)pingResultHolder.getObject()).booleanValue() ? 
                            "successful" : "unsuccessful"), "Info", 
                            JOptionPane.INFORMATION_MESSAGE);            
        }
        
        // clear status string
        fireServersViewFrame.setReadyStatus();        
    }

    /**
     * Performs 'Sequence Numbers' action.
     *
     * @param  event	the event description
     */
    protected static void performSequenceNumbersAction(final ActionEvent event) {
        ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        // check permissions to see sequence numbers
        
        UserTicket hUserTicket = GlobalSystem.getUserTicket();
        String strProcessType = GlobalSystem.getProcessType();        
        
        ParameterContainer multiPC = new ParameterContainer();
        multiPC.setParameterValue("reading", Boolean.TRUE);
        
        // The same container is reused below: "reading" stays TRUE when "modification" is added,
        // so the second check asks for reading and modification together. A denied read stops here
        // with an error dialog.
        if ( !SecurityService.checkPermission(hUserTicket, strProcessType, 
                "SequenceNumbers", multiPC) )
        {
        	JOptionPane.showMessageDialog(dp.getParentFrame(), 
        			"There is no permission to execute this operation", 
        			"Error", JOptionPane.ERROR_MESSAGE);
        	
            return;
        }        

        // The permission check runs first, so a denied user gets the error even when no connection
        // is selected.
        final ELTConnectionName connectionName = dp.getConnectionName();
        if ( connectionName == null ) {
        	return;
        }

        // get engine proxy
        final ELTEngineProxy engineProxy = dp.getEngineProxy();
        if ( engineProxy == null ) {
            return;
        }

        // modification of the sequence numbers?
        multiPC.setParameterValue("modification", Boolean.TRUE);
        // A denied modification does not stop the action. The dialog still opens, with modifiable
        // false.
        boolean modifiable =
        	SecurityService.checkPermission(hUserTicket, strProcessType, 
                "SequenceNumbers", multiPC);
        
        // show sequence numbers dialog
        ELTVEngineViewUtil.showSequenceNumbersDialog(
        		connectionName, modifiable);        
    }

    /**
     * Performs 'Put on Hold' action.
     *
     * @param  event	the event description
     */
    protected static void performPutOnHoldAction(final ActionEvent event) {
        if (!hasActionPermission("PutOnHold")) return;

        final ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        final ELTConnectionName[] connectionNames = dp.getConnectionNames();
        if ( connectionNames == null ) {
        	return;
        }

        // get engine proxy
        final ELTEngineProxy engineProxy = dp.getEngineProxy();
        if ( engineProxy == null ) {
            return;
        }

        // get parent view frame
        final ELTVEngineViewFrame fireServersViewFrame = dp.getParentEngineViewFrame();
        
        // show input dialog
        String message = ELTVInputDialog.showInputDialog(fireServersViewFrame,
                "Put On Hold", "Provide message to send to clients:",
                "Connection is put on hold.");
        
        // A null result means the input dialog was canceled. Nothing is sent and the status string
        // is left unchanged.
        if ( message == null ) {
            return;
        }        
        
        // A final copy is taken so that the anonymous runnable can read the message.
        final String textMessage = message;
        
        // Only connections that are not already on hold are processed. If every connection is on
        // hold, or none passes the availability check, run() loops zero times.
        final ELTConnectionName[] enabledConnections = filterConnectionNames(
                connectionNames, FILTER_NOT_ON_HOLD); 

        final ObjectHolder connectionNameHolder = new ObjectHolder();        
        final ObjectHolder canceledIndicator = new ObjectHolder(null);
        final List errors = new ArrayList();
        
		// start operation
		int runResult = VUtilityFunctions.executeAndWait(
				fireServersViewFrame, 
				new RunnableProgressNotifier() {
                    public void run() {                    	
                    	int size = enabledConnections.length;

                        // The loop checks canceledIndicator before each connection, and stops once
                        // the holder contains any object.
                        for ( int i = 0; 
		        	 		i < size && 
		        	 		canceledIndicator.getObject() == null;                    	
                    		i++ )
                        {
                        	connectionNameHolder.setObject(enabledConnections[i]);
                        	
                        	String statusStr = "Putting on hold " + connectionNameHolder.getObject() + "...";
                    		
                            // set status string
                        	fireServersViewFrame.setWaitStatus(statusStr, false);
                            
                        	// Progress is i*100/size with integer division. For example, 3
                        	// connections report 0, 33 and 66 before each call. 100 is reported
                        	// only in the final "Done." step below.
                        	fireExecutionPercentageChangedEvent(
                                    new ExecutionPercentageChangedEvent(this, 
                                            i*100/size, enabledConnections[i].getName()));
                        	
                            try {
                                // put on hold
                                engineProxy.putOnHold(UserTicket.getSystemTicket(), 
                                        (ELTConnectionName)connectionNameHolder.getObject(), textMessage);
                            } catch (Exception e) {
                                // Each failure is collected, and all failures are shown together
                                // after the run. One failing connection does not stop the
                                // remaining ones.
                                errors.add(e);
                                ELTSystem.getLogFacility().error().write(new Object[]{"Failed to put on hold ", connectionNameHolder.getObject(), ":", e});
                            }
                            
                            // "Done." at 100% is reported only after the last connection, and only
                            // if no call so far has failed. When errors exist, the progress stays
                            // at the last per-connection value.
                            if ( i == size - 1 && errors.size() < 1  ) {
                                fireExecutionPercentageChangedEvent(
                                		new ExecutionPercentageChangedEvent(this, 
                                        		100, "Done."));
    	                       
                                try {
									// The pause keeps the 100% "Done." state in place for 1.5
									// seconds before run() returns.
									Thread.sleep(1500);
								} catch (InterruptedException e) {
								}
                            }
                        }
                    }                        
                }, 
				"Putting on hold ...", 
				true);        

        // executeAndWait returning 1 marks the run as canceled by storing a non-null object in the
        // indicator that the loop condition reads.
        if ( runResult == VSplashWaiter.CANCELED ) {
            canceledIndicator.setObject(new Object());
        }
        
        // The error dialog is shown once, with every collected exception, after executeAndWait
        // returns.
        if ( errors.size() > 0 ) {
            VUtilityFunctions.showErrorsWithDetails(fireServersViewFrame, 
            		"There were errors during putting on hold.", "Error", errors);
        }
        
        // clear status string
        fireServersViewFrame.setReadyStatus();        
    }

    /**
     * Performs 'Remove from Hold' action.
     *
     * @param  event	the event description
     */
    protected static void performRemoveFromHoldAction(final ActionEvent event) {
        if (!hasActionPermission("RemoveFromHold")) return;

        final ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        final ELTConnectionName[] connectionNames = dp.getConnectionNames();
        if ( connectionNames == null ) {
        	return;
        }

        // get engine proxy
        final ELTEngineProxy engineProxy = dp.getEngineProxy();
        if ( engineProxy == null ) {
            return;
        }

        // get parent view frame
        final ELTVEngineViewFrame fireServersViewFrame = dp.getParentEngineViewFrame();
        
        // Only connections currently on hold are processed.
        final ELTConnectionName[] enabledConnections = filterConnectionNames(
                connectionNames, FILTER_ON_HOLD); 

        final ObjectHolder connectionNameHolder = new ObjectHolder();        
        final ObjectHolder canceledIndicator = new ObjectHolder(null);
        final List errors = new ArrayList();
        
		// start operation
		int runResult = VUtilityFunctions.executeAndWait(
				fireServersViewFrame, 
				new RunnableProgressNotifier() {
                    public void run() {                    	
                    	int size = enabledConnections.length;

                        // Unlike put on hold and mute, this loop checks the interrupt flag of the
                        // running thread before each connection, not canceledIndicator.
                        for ( int i = 0; 
		        	 		i < size && 
		        	 		!Thread.currentThread().isInterrupted();                    	
                    		i++ )
                        {
                        	connectionNameHolder.setObject(enabledConnections[i]);
                        	
                        	String statusStr = "Removing from hold " + connectionNameHolder.getObject() + "...";
                    		
                            // set status string
                        	fireServersViewFrame.setWaitStatus(statusStr, false);
                            
                        	fireExecutionPercentageChangedEvent(
                                    new ExecutionPercentageChangedEvent(this, 
                                            i*100/size, enabledConnections[i].getName()));

                            try {
                                // remove from hold
                                engineProxy.removeFromHold(UserTicket.getSystemTicket(), 
                                        (ELTConnectionName)connectionNameHolder.getObject());
                            } catch (Exception e) {
                                errors.add(e);
                                ELTSystem.getLogFacility().error().write(new Object[]{"Failed to remove from hold ", connectionNameHolder.getObject(), ":", e});
                            }
                            
                            if ( i == size - 1 && errors.size() < 1  ) {
                                fireExecutionPercentageChangedEvent(
                                		new ExecutionPercentageChangedEvent(this, 
                                        		100, "Done."));
    	                       
                                try {
									Thread.sleep(1500);
								} catch (InterruptedException e) {
								}
                            }
                        }
                    }                        
                }, 
				"Removing from hold ...", 
				true);        

        if ( runResult == VSplashWaiter.CANCELED ) {
            canceledIndicator.setObject(new Object());
        }

        if ( errors.size() > 0 ) {
            VUtilityFunctions.showErrorsWithDetails(fireServersViewFrame, 
            		"There were errors during removing from hold.", "Error", errors);
        }        
    }

    /**
     * Performs 'Mute' action.
     *
     * @param  event	the event description
     */
    protected static void performMuteAction(final ActionEvent event) {
        if (!hasActionPermission("Mute")) return;
        
        final ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        final ELTConnectionName[] connectionNames = dp.getConnectionNames();
        if ( connectionNames == null ) {
        	return;
        }

        // get engine proxy
        final ELTEngineProxy engineProxy = dp.getEngineProxy();
        if ( engineProxy == null ) {
            return;
        }

        // get parent view frame
        final ELTVEngineViewFrame fireServersViewFrame = dp.getParentEngineViewFrame();
        
        // show input dialog
        String message = ELTVInputDialog.showInputDialog(fireServersViewFrame,
                "Mute", "Provide message:",
                "Connection is muted.");
        
        if ( message == null ) {
            return;
        }        
        
        final String textMessage = message;
        
        // Only connections that are not muted are processed.
        final ELTConnectionName[] enabledConnections = filterConnectionNames(
                connectionNames, FILTER_NOT_MUTED); 

        final ObjectHolder connectionNameHolder = new ObjectHolder();        
        final ObjectHolder canceledIndicator = new ObjectHolder(null);
        final List errors = new ArrayList();
        
		// start operation
		int runResult = VUtilityFunctions.executeAndWait(
				fireServersViewFrame, 
				new RunnableProgressNotifier() {
                    public void run() {                    	
                    	int size = enabledConnections.length;

                        for ( int i = 0; 
		        	 		i < size && 
		        	 		canceledIndicator.getObject() == null;                    	
                    		i++ )
                        {
                        	connectionNameHolder.setObject(enabledConnections[i]);
                        	
                        	String statusStr = "Muting " + connectionNameHolder.getObject() + "...";
                    		
                            // set status string
                        	fireServersViewFrame.setWaitStatus(statusStr, false);
                            
                        	fireExecutionPercentageChangedEvent(
                                    new ExecutionPercentageChangedEvent(this, 
                                            i*100/size, enabledConnections[i].getName()));

                            try {
                                // mute
                                engineProxy.mute(UserTicket.getSystemTicket(), 
                                        (ELTConnectionName)connectionNameHolder.getObject(), textMessage);
                            } catch (Exception e) {
                                errors.add(e);
                                ELTSystem.getLogFacility().error().write(new Object[]{"Failed to mute ", connectionNameHolder.getObject(), ":", e});
                            }
                            
                            if ( i == size - 1 && errors.size() < 1  ) {
                                fireExecutionPercentageChangedEvent(
                                		new ExecutionPercentageChangedEvent(this, 
                                        		100, "Done."));
    	                       
                                try {
									Thread.sleep(1500);
								} catch (InterruptedException e) {
								}
                            }
                        }
                    }                        
                }, 
				"Muting ...", 
				true);        

        if ( runResult == VSplashWaiter.CANCELED ) {
            canceledIndicator.setObject(new Object());
        }

        if ( errors.size() > 0 ) {
            VUtilityFunctions.showErrorsWithDetails(fireServersViewFrame, 
            		"There were errors during muting.", "Error", errors);
        }                
        
        // clear status string
        fireServersViewFrame.setReadyStatus();               
    }

    /**
     * Performs 'Unmute' action.
     *
     * @param  event	the event description
     */
    protected static void performUnmuteAction(final ActionEvent event) {
        if (!hasActionPermission("Unmute")) return;

        final ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        final ELTConnectionName[] connectionNames = dp.getConnectionNames();
        if ( connectionNames == null ) {
        	return;
        }

        // get engine proxy
        final ELTEngineProxy engineProxy = dp.getEngineProxy();
        if ( engineProxy == null ) {
            return;
        }

        // get parent view frame
        final ELTVEngineViewFrame fireServersViewFrame = dp.getParentEngineViewFrame();
        
        // Only connections that are currently muted are processed.
        final ELTConnectionName[] enabledConnections = filterConnectionNames(
                connectionNames, FILTER_MUTED); 

        final ObjectHolder connectionNameHolder = new ObjectHolder();        
        final ObjectHolder canceledIndicator = new ObjectHolder(null);
        final List errors = new ArrayList();
        
		// start operation
		int runResult = VUtilityFunctions.executeAndWait(
				fireServersViewFrame, 
				new RunnableProgressNotifier() {
                    public void run() {                    	
                    	int size = enabledConnections.length;

                        // As in remove from hold, the loop checks the interrupt flag of the
                        // running thread before each connection, not canceledIndicator.
                        for ( int i = 0; 
		        	 		i < size && 
		        	 		!Thread.currentThread().isInterrupted();                    	
                    		i++ )
                        {
                        	connectionNameHolder.setObject(enabledConnections[i]);
                        	
                        	String statusStr = "Unmuting " + connectionNameHolder.getObject() + "...";
                    		
                            // set status string
                        	fireServersViewFrame.setWaitStatus(statusStr, false);
                            
                        	fireExecutionPercentageChangedEvent(
                                    new ExecutionPercentageChangedEvent(this, 
                                            i*100/size, enabledConnections[i].getName()));

                            try {
                                // unmute
                                engineProxy.unmute(UserTicket.getSystemTicket(), 
                                        (ELTConnectionName)connectionNameHolder.getObject());
                            } catch (Exception e) {
                                errors.add(e);
                                ELTSystem.getLogFacility().error().write(new Object[]{"Failed to unmute ", connectionNameHolder.getObject(), ":", e});
                            }
                            
                            if ( i == size - 1 && errors.size() < 1  ) {
                                fireExecutionPercentageChangedEvent(
                                		new ExecutionPercentageChangedEvent(this, 
                                        		100, "Done."));
    	                       
                                try {
									Thread.sleep(1500);
								} catch (InterruptedException e) {
								}
                            }
                        }
                    }                        
                }, 
				"Unmuting ...", 
				true);        

        if ( runResult == VSplashWaiter.CANCELED ) {
            canceledIndicator.setObject(new Object());
        }

        if ( errors.size() > 0 ) {
            VUtilityFunctions.showErrorsWithDetails(fireServersViewFrame, 
            		"There were errors during unmuting.", "Error", errors);
        }            
    }

    /**
     * Performs 'Resend Messages' action.
     *
     * @param  event	the event description
     */
    protected static void performResendMessagesAction(final ActionEvent event) {
        if (!hasActionPermission("ResendMessages")) return;

        ELTEngineViewActionDataProvider dp = ELTEngineViewActionDataProvider.getInstance();

        // get connection name
        final ELTConnectionName connectionName = dp.getConnectionName();
        // Only the current connection is passed to the resend dialog. The dialog carries out the
        // resend itself.
        if ( connectionName == null ) {
        	return;
        }

        // show resend dialog
        ELTVEngineViewUtil.showResendMessagesDialog(connectionName);
    }

    /**
     * Filters out specified connection names depending on given filter mode.
     * 
     * @param connectionNames connection names to filter out
     * @param filterMode filter mode
     * @return corresponding subset of the connection names
     */
    private final static ELTConnectionName[] filterConnectionNames(
            ELTConnectionName[] connectionNames, int filterMode) {

        // The result is never null. Null input and an unrecognised filter mode both produce an
        // empty array.
        ELTConnectionName[] resultConnectionArray = null;
        
        if ( connectionNames != null ) {
            ELTEngineStateReport stateReport = ELTEngineStateReport.getInstance();
            
            // 100 is only the initial capacity. The list grows beyond it when more connections
            // match.
            List resultConnectionList = new ArrayList(100);
            
            for ( int i = 0, n = connectionNames.length; i < n; i++ ) {
                ELTConnectionName  cn = connectionNames[i];  

                // Loopback connections and connections whose engine is not available are always
                // dropped, whatever the filter mode.
                if ( stateReport.isLoopbackConnection(cn) || 
                        !stateReport.isEngineAvailable(cn) ) {
                    continue;
                }
                
                boolean isOnHold = stateReport.isOnHold(cn);
                boolean isMuted = stateReport.isMuted(cn);
                
                // Each mode matches exactly one of these four tests, so a connection is added at
                // most once. Input order is kept.
                if ( FILTER_ON_HOLD == filterMode && isOnHold ) { 
                	resultConnectionList.add(cn);
        		}

                if ( FILTER_NOT_ON_HOLD == filterMode && !isOnHold ) { 
                	resultConnectionList.add(cn);
        		}

                if ( FILTER_MUTED == filterMode && isMuted ) { 
                	resultConnectionList.add(cn);
        		}

                if ( FILTER_NOT_MUTED == filterMode && !isMuted ) { 
                	resultConnectionList.add(cn);
        		}

            } // -- for
            
            // The array is sized exactly to the matches, so its length equals the number of
            // connections to process.
            resultConnectionArray = new ELTConnectionName[resultConnectionList.size()];
            
            resultConnectionList.toArray(resultConnectionArray);
        }
                
        return (resultConnectionArray != null ? 
        		resultConnectionArray : new ELTConnectionName[0]);
    }

    /**
     * Checks if specified action name can be processed by user. If not than
     * shows an error message dialog.
     *
     * @param actionName the name of the action
     * @return <code>true</code> if action can be processed, <code>false</code> otherwise
     * <p>Example: <code>hasActionPermission("Connect");</code></p>
     */
    private static boolean hasActionPermission(String actionName) {
    	// On denial the user is already informed here, so callers only need to return.
    	if ( !SecurityService.checkPermission(GlobalSystem.getUserTicket(), 
        		GlobalSystem.getProcessType(), actionName, 
        		ActionPermission.createExecutionParameterContainer()) ) 
        {
            // The dialog is parented to the data provider's frame, which is the same frame that
            // performSequenceNumbersAction uses for its own denial message.
            JOptionPane.showMessageDialog(ELTEngineViewActionDataProvider.getInstance().getParentFrame(), 
                "There is no permission to execute this operation",
                "Error", JOptionPane.ERROR_MESSAGE);
            
        	return false;
        }
        
        return true;
    }

} // end of class 'ELTConnectionActions'
