/*
 * Gives a node's id, tree, portfolio id and type and the builder set through
 * setTransactionBuilder. It also gives its original message, latest message, and all its messages
 * or their ids. createWrapper and isWrapper cover wrapper nodes.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;

import java.util.Vector;

/**
 * This interface represents a transaction object belonging to a 
 * transaction builder.
 */
public interface ITransactionNode {	

	public String getId();

	public Tree getTree();	

	public int getPortfolioId(); 

	public int getType();
	
	public void setTransactionBuilder(ITransactionBuilder builder);
	
	public ITransactionBuilder getTransactionBuilder();
	
	public ELTAppMessage getOriginalMessage();
	
	public ELTAppMessage getLatestMessage();
	
	public int[] getAllMessageIds();

	public Vector getAllMessages();
	
	public ITransactionNode createWrapper();
	
	public boolean isWrapper();
}
