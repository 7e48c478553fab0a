/*
 * processEvent maps one event to an array of resulting events. Nodes are found by transaction id
 * or matched to a relevant existing node, and a wrapper map relates nodes to their wrappers. Level
 * ids, a grouping clause and predefined fields describe how transactions are formed.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.util.Event;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This interface's instance processes event and produces 
 * a single associated transaction node for all its events.
 */
public interface ITransactionBuilder {

	/**
	 * An array is returned, so one incoming event may produce several events.
	 */
	public Event[] processEvent(Event event);
	
	public int[] getTransactionLevelIds();
	
	public OMSGroupingClause getTransactionGroupingClause();
	
	public ITransactionNode getTransactionNode(String transactionId);
		
	public ITransactionNode getRelevantTransactionNode(ITransactionNode node);

	public Iterator getTransactionNodes();

	public int size();
	
	public int getBaseTransactionLevelId();	
	
	public boolean isBaseTransactionSet();
	
	public void setWrapperMap(HashMap map);
	
	public HashMap getWrapperMap();
	
	public ITransactionNode getWrapper(ITransactionNode node);
	
	public int[] getPredefinedFields();

}
