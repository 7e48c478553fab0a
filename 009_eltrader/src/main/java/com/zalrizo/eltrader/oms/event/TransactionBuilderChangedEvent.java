package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.Event;

/**
 * Base for transaction change events. Subclasses set the protected fields directly after calling
 * super(src); any field left unset stays null.
 */
public class TransactionBuilderChangedEvent extends Event {

	/**
	 * Protected, so only subclasses or this package can create one. Every node field is null until
	 * a subclass assigns it.
	 */
	protected TransactionBuilderChangedEvent(Object src) {
		super(src);
	}
	
	/**
	 * Gets the transaction node that changed.
	 */
	public ITransactionNode getTransactionNode() {
		return transaction_;
	}
	
	/** 
	 * Get the node that changed. May be null if node changes can't be
     * described succinctly.
	 */
	public TradeEntity getNodeChanged() {
		return nodeChanged_;
	}
	
	/**
     * Get the node that was added to the parent. May be null if node changes can't be
     * described succinctly.
	 */
	public TradeEntity getNodeAdded() {
		return nodeAdded_;
	}
	/**
     * Get the node that was removed from the parent. May be null if node changes can't be
     * described succinctly.
	 */
	public TradeEntity getNodeRemoved() {
		return nodeRemoved_;
	}
	
	/**
	 * Writes id_, which is inherited from Event because no such field is declared here.
	 */
	public void setId(int id) {
	    this.id_ = id;
	}
	
	protected ITransactionNode transaction_ = null;
	protected TradeEntity nodeChanged_ = null;
	protected TradeEntity nodeAdded_ = null;
	protected TradeEntity nodeRemoved_ = null;
	
}
