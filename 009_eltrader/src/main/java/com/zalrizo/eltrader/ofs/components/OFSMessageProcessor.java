/*
 * Turns order and allocation messages into internal notifications and posts them through the
 * system peer to the destination named in field 5601 of the source message. Order notifications
 * come from createInternalNotification with the calculated order status and a FIX.4.1 version, and
 * allocation ones from createAllocationNotification. State-change variants merge any extra fields,
 * then add the old state, the new state and a 1 or 0 force flag under the three tag constants.
 * Trade-entity variants reach an order by walking down first children until an OMSTrade is found.
 */
package com.zalrizo.eltrader.ofs.components;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMSAccountAllocationSequence;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.value.Value;

/**
 * Helper class that is responsible for changing a message's state.
 */
public abstract class OFSMessageProcessor 
{
	/**
	 * Tag numbers under which a state change is written into a notification.
	 */
	public static final int fieldOldState = 78 ;
	public static final int fieldNewState = 73 ;
	public static final int fieldForceState = 82 ;

	public void changeOrderState(	ELTAppMessage m,
						int oldState,
						int newState,
						boolean forceState)
	{
		changeOrderState(m,oldState,newState,forceState,null);
	}

	public void changeOrderState(	ELTAppMessage m,
									int oldState,
									int newState,
									boolean forceState,
									ELTFieldGroup additionalFields)
	{					
		// Unwraps the message's field group so that every order state change goes through the
		// field-group overload.
		changeOrderState(((ELTMessage)m).getFields(),oldState,newState,forceState,additionalFields) ;
	}
	
	public void changeOrderState(	ELTFieldGroup fields,
            int oldState,
            int newState,
            boolean forceState,
            ELTFieldGroup additionalFields)
	{
		ELTFieldGroup stateNotification = OMSUtilityFunctions.createInternalNotification(fields, ELT.ORDSTATUS_CALCULATED, "FIX.4.1") ;
		if ( additionalFields != null )
			stateNotification.addFieldsFromGroup(additionalFields) ;

		// The state tags are set after the extra fields are merged, so the values passed here are
		// written last.
		stateNotification.setFieldValue(fieldOldState,oldState) ;
		stateNotification.setFieldValue(fieldNewState,newState) ;
		stateNotification.setFieldValue(fieldForceState, forceState ? 1 : 0 );
		// The destination is read from the original fields, not from the notification.
		String transDest = fields.getFieldValue(5601).stringValue();
		OMSystem.getPeer().postInternalMessage(transDest, stateNotification) ;		
	}

	public void changeOrderState(	ELTAppMessage[] m,
									int[] oldStates,
									int[] newStates,
									boolean force){

	    // The three arrays are parallel by index, so the state arrays must be at least as long as
	    // m. One force flag applies to every message, and each message is posted separately, in
	    // order.
	    for(int i=0; i<m.length; i++)
	    {
	        changeOrderState(m[i],oldStates[i],newStates[i],force) ;
	    }
	}

	public void changeTradeEntityState(Node n, int oldState, int newState, boolean forceState, ELTFieldGroup additionalFields)
	{
		// Example: for a node whose first child is an OMSTrade, the recursion goes down one level
		// and changes the state of that trade's original execution's order. Only the first child
		// at each level is followed.
		if ( n instanceof OMSTrade )
		{
			OMSTrade trade = (OMSTrade)n ;
			changeOrderState(trade.originalExecution().order(), oldState, newState, forceState, additionalFields) ;
		}
		else
			changeTradeEntityState(n.firstChild(), oldState, newState, forceState, additionalFields) ;
	}
	
	public void changeTradeEntityState(Node n, int oldState, int newState, boolean forceState)
	{
		changeTradeEntityState(n, oldState, newState, forceState, null) ;
	}
	
	public void createTradeEntityNotification(Node n)
	{
		createTradeEntityNotification(n, null) ;
	}

	public void createTradeEntityNotification(Node n, ELTFieldGroup additionalFields)
	{
		// Uses the same first-child descent as changeTradeEntityState, but posts a plain
		// notification with no state tags.
		if ( n instanceof OMSTrade )
		{
			OMSTrade trade = (OMSTrade)n ;
			createOrderNotification(trade.originalExecution().order(), additionalFields) ;
		}
		else
			createTradeEntityNotification(n.firstChild(), additionalFields) ;
	}	

	public void createOrderNotification(ELTAppMessage m)
	{
		createOrderNotification(m, null) ;		
	}
	
	public void createOrderNotification(ELTAppMessage m, ELTFieldGroup additionalFields)
	{
		ELTFieldGroup stateNotification = OMSUtilityFunctions.createInternalNotification(((ELTMessage)m).getFields(), ELT.ORDSTATUS_CALCULATED, "FIX.4.1") ;
		if ( additionalFields != null )
			stateNotification.addFieldsFromGroup(additionalFields) ;
		String transDest = ((ELTMessage)m).getFieldValue(5601).stringValue();
		OMSystem.getPeer().postInternalMessage(transDest, stateNotification) ;		
	}

	public void createAllocationNotification(String allocSequenceId)
	{		
		// The sequence is looked up by id, and its original message, not the sequence itself,
		// supplies both the notification fields and the destination.
		OMSAccountAllocationSequence allocSequence = OMSystem.messageDictionary().getAccountAllocationSequence(allocSequenceId) ;
		ELTFieldGroup allocMessage = ((ELTMessage)allocSequence.getOriginalMessage()).getFields() ;
		
		ELTFieldGroup notification = OMSUtilityFunctions.createAllocationNotification(allocMessage) ;		
		String transDest = allocMessage.getFieldValue(5601).stringValue();
		OMSystem.getPeer().postInternalMessage(transDest, notification) ;
	}
	
	public void createAllocationNotifications(String[] allocSequenceIds)
	{
	    // Each id is handled like createAllocationNotification, posting one notification per id in
	    // array order.
	    for ( int i=0 ; i<allocSequenceIds.length; i++)
	    {
	        OMSAccountAllocationSequence allocSequence = OMSystem.messageDictionary().getAccountAllocationSequence(allocSequenceIds[i]) ;
	        ELTFieldGroup allocMessage = ((ELTMessage)allocSequence.getOriginalMessage()).getFields() ;
	        
	        ELTFieldGroup notification = OMSUtilityFunctions.createAllocationNotification(allocMessage) ;		
	        String transDest = allocMessage.getFieldValue(5601).stringValue();
	        OMSystem.getPeer().postInternalMessage(transDest, notification) ;
	    }
	}
	
	public void changeAllocationState(	ELTAppMessage m,
										int oldState,
										int newState,
										boolean forceState)
	{
		changeAllocationState(m,oldState,newState,forceState,null);
	}

	public void changeAllocationState(	ELTAppMessage m,
										int oldState,
										int newState,
										boolean forceState,
										ELTFieldGroup additionalFields)
	{		
		// Built from the message itself rather than its field group, then given the same state
		// tags as an order change.
		ELTFieldGroup stateNotification = OMSUtilityFunctions.createAllocationNotification(m) ;
		if ( additionalFields != null )
			stateNotification.addFieldsFromGroup(additionalFields) ;

		stateNotification.setFieldValue(fieldOldState,oldState) ;
		stateNotification.setFieldValue(fieldNewState,newState) ;
		stateNotification.setFieldValue(fieldForceState, forceState ? 1 : 0 );
		String transDest = ((ELTMessage)m).getFieldValue(5601).stringValue();
		OMSystem.getPeer().postInternalMessage(transDest, stateNotification) ;		
	}	
}
