/*
 * Groups a chain of OMSAllocation children, starting with an original allocation, under one tree
 * entity keyed by that allocation's id, and reads portfolio, symbol, side and messages from the
 * chain. An instance can instead be a wrapper around another sequence held in allocSequenceData_:
 * child access, modification flags and value tables are then taken from that sequence, while
 * adding, portfolio changes and message collection return early. Business fields compute values
 * through calculate(Vector), which hands this node to each field. The ITransactionNode methods map
 * onto these, with the transaction builder kept in a static field shared by every instance.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OMSAllocationSequence extends TradeEntity implements ITransactionNode {
	/**
	 * Shared by all instances, so setTransactionBuilder on any sequence replaces the builder that
	 * every sequence returns.
	 */
	static OMSAllocationBuilder AllocationBuilder_;

	private static int [] levelIds_ = {9016, 9015};

	/**
	 * Non-null only for a wrapper; all delegating methods below test this field.
	 */
	private OMSAllocationSequence allocSequenceData_;

	/**
	 * Only an original allocation is accepted, so the first child of an unwrapped sequence is
	 * always the original allocation that originalAllocation() and the portfolio, symbol and side
	 * getters read. The last super argument, 5, is the initial capacity.
	 */
	public 
	OMSAllocationSequence(OMSAllocation alloc) {
		super(OMS.KIND_ALLOCATION_SEQUENCE, alloc.allocationId(), 1 * 5 );
		if( !alloc.isOriginalAllocation() )
			throw new IllegalArgumentException();
		addAllocation(alloc);
	}
	/**
	 * A wrapper shares the wrapped sequence's id and starts with capacity 0, since its children
	 * are read from the wrapped sequence.
	 */
	OMSAllocationSequence(OMSAllocationSequence allocSequenceData) {
		super(OMS.KIND_ALLOCATION_SEQUENCE, allocSequenceData.allocationSequenceId(), 0);
		// do not add children: a wrapper delegates to allocSequenceData
		allocSequenceData_ = allocSequenceData;
	}
	
	public void
	calculate(TradeEntity child, Vector fields, int whatFor, boolean anew) {
		// A wrapper's calculated and previous values are the wrapped sequence's tables, so only
		// the unwrapped sequence runs the inherited calculation.
		if( isWrapper() )
			return;
		super.calculate(child, fields, whatFor, anew);
	}

	public void
	calculate(Vector fields) {
		if(fields == null)
			return;
		BusinessField f = null;
		for(Enumeration en = fields.elements(); en.hasMoreElements();) {
			f = (BusinessField)en.nextElement();			
			f.visitTransaction(this);
		}		
	}
	
	public String
	allocationSequenceId() {
		return super.entityId();
	}

	public final int
	portfolioId() {
		return originalAllocation().portfolioId();
	}

	public final String
	symbol() {
		return originalAllocation().symbol();
	}

	public final boolean
	isBuySide() {
		return originalAllocation().isBuySide();
	}
	
	public void
	addAllocation(OMSAllocation alloc) {
		// A wrapper ignores added allocations.
		if(null != allocSequenceData_)
			return;
		addChild(alloc);
		setModified(true);
	}	

	/**
	 * Returns false without changes for a wrapper or when the portfolio is already pfId; otherwise
	 * sets pfId on every message of every allocation in the chain.
	 */
	public synchronized boolean
	changePortfolioId(int pfId, Vector ids) {
		if(null != allocSequenceData_)
			return false;
		if( portfolioId() == pfId )
			return false;
		for(Node n = originalAllocation(); n != null; n = n.next()) {
			// If a later node is not an OMSAllocation, earlier allocations have already been given
			// the new id when false is returned.
			if(!(n instanceof OMSAllocation))
				return false;
			OMSAllocation alloc = (OMSAllocation) n;
			for(Enumeration e = alloc.elements(); e.hasMoreElements(); ) {
				ELTAppMessage m = (ELTAppMessage) e.nextElement();
				m.setPortfolioId(pfId);
				// ids is optional; when given it gets the id of each updated message.
				if( null != ids )
					ids.addElement( new Integer(m.messageId()) );
			}
			alloc.setModified(true);
		}
		setModified(true);
		return true;
	}
	
	public Vector
	getMessages() {
		// Returns null for a wrapper or when the chain holds a non-allocation node.
		if(null != allocSequenceData_)
			return null;
		Vector msgs = new Vector(8, 4);
		for(Node n = originalAllocation(); n != null; n = n.next()) {
			if(!(n instanceof OMSAllocation))
				return null;
			OMSAllocation alloc = (OMSAllocation) n;
			for(Enumeration e = alloc.elements(); e.hasMoreElements(); ) {
				ELTAppMessage m = (ELTAppMessage) e.nextElement();
				msgs.addElement( m );
			}
		}
		return msgs;
	}
	
	public boolean
	messageIds(Vector ids) {
		if(null != allocSequenceData_)
			return false;
		for(Node n = originalAllocation(); n != null; n = n.next()) {
			if(!(n instanceof OMSAllocation))
				return false;
			OMSAllocation alloc = (OMSAllocation) n;
			for(Enumeration e = alloc.elements(); e.hasMoreElements(); ) {
				ELTAppMessage m = (ELTAppMessage) e.nextElement();
				if( null != ids )
					ids.addElement( new Integer(m.messageId()) );
			}
		}
		return true;
	}

	public int[]
	messageIds() {
		Vector v = new Vector(2, 1);
		int [] ids = null;
		// For example, allocations with 3 and 1 messages give an array of 4 ids in chain order;
		// null comes back where messageIds(Vector) returns false.
		boolean b = messageIds(v);
		if(b) {
			ids = new int[v.size()];
			int i = 0;
			for(Enumeration en = v.elements(); en.hasMoreElements();) {
				Integer id = (Integer) en.nextElement();
				ids[i++] = id.intValue();
			}
			return ids;
		}
		return ids;
	}

	public int
	originalMessageId() {	
		return originalAllocation().allocation().messageId();
	}

	public void
	setModified(boolean mod) {
		// A wrapper marks the wrapped sequence, so both report the same flag.
		if(null == allocSequenceData_) {
			super.setModified(mod);
			return;
		}			
		allocSequenceData_.setModified(mod);
	}

	public boolean
	isModified() {
		boolean itselfIsModified = false;
		boolean allocSequenceDataIsModified = false;
		
		if(null == allocSequenceData_)
			itselfIsModified = super.isModified();
		else
			allocSequenceDataIsModified = allocSequenceData_.isModified();	

		return itselfIsModified || allocSequenceDataIsModified; 
	}

	/**
	 * The cast relies on the first child being an OMSAllocation, which the public constructor
	 * ensures.
	 */
	public final OMSAllocation
	originalAllocation() {
		if(null == allocSequenceData_) {
			return (OMSAllocation)super.firstChild();		
		}
		else {
			return (OMSAllocation)allocSequenceData_.firstChild();
		}
	}	

	public Node
	firstChild() {
		if(null == allocSequenceData_)
			return super.firstChild();
		else
			return allocSequenceData_.firstChild();
	}	

	public Node	
	lastChild() {
		if(null == allocSequenceData_)
			return super.lastChild();
		else
			return allocSequenceData_.lastChild();
	}	

	public int
	getChildrenCount() {
		if(null == allocSequenceData_)
			return super.getChildrenCount();
		else
			return allocSequenceData_.getChildrenCount();
	}	

	public void
	setAllocSequenceData(OMSAllocationSequence allocSequenceData) {
		allocSequenceData_ = allocSequenceData;
	}
	
	public OMSAllocationSequence
	allocSequenceData() {
		return allocSequenceData_;
	}
	
	/**
	 * A wrapper reads and writes the wrapped sequence's tables, so both see the same values.
	 */
	protected Hashtable
	calculatedValues() {
		if(null == allocSequenceData_)
			return super.calculatedValues();
		else
			return allocSequenceData_.calculatedValues();
	}
	
	protected Hashtable
	previousValues() {
		if(null == allocSequenceData_)
			return super.previousValues();
		else
			return allocSequenceData_.previousValues();
	}
	
	public OMSAllocation
	getLatestActiveAllocation() {
		// Walks back from the newest child and returns null when none is active; every child must
		// be an OMSAllocation or the cast throws.
		for(Node n = lastChild(); null != n; n = n.prev())
			if( ((OMSAllocation) n).isActiveAllocation() )
				return (OMSAllocation) n;
		return null;
	}
	
	public OMSAllocation
	getLatestAcceptedAllocation() {
		for(Node n = lastChild(); null != n; n = n.prev())
			if( ((OMSAllocation) n).isAcceptedAllocation() )
				return (OMSAllocation) n;
		return null;
	}

	public boolean
	isRelevantForTrade(OMSTrade trade) {
		for(Node n = lastChild(); null != n; n = n.prev())
			if( ((OMSAllocation) n).isRelevantForTrade(trade) )
				return true;
		return false;
	}
	
	//ITransactionNode interface
	public Tree
	getTree() {
		return tree(); 
	}

	public int
	getType() {
		return levelId();
	}

	public String
	getId() {
		return allocationSequenceId();
	}

	public boolean
	isWrapper() {
		return allocSequenceData_ != null;
	}
	
	public ELTAppMessage
	getOriginalMessage() {
		return originalAllocation().allocation();
	}

	public int
	getPortfolioId() {
		return portfolioId();
	}

	public ELTAppMessage
	getLatestMessage() {
		// Needs at least one child; a sequence built from an allocation always has one.
		OMSAllocation lastAlloc = (OMSAllocation)lastChild();
		return lastAlloc.latestMessage();
	}
	
	public int[]
	getAllMessageIds() {
		return messageIds();
	}

	public Vector
	getAllMessages() {
		return getMessages();
	}

	public ITransactionNode
	createWrapper() {
		// The new wrapper reads this sequence's children, flags and values instead of keeping its
		// own.
		return new OMSAllocationSequence(this);
	}

	public ITransactionBuilder
	getTransactionBuilder() {
		return AllocationBuilder_;
	}

	public void
	setTransactionBuilder(ITransactionBuilder builder) {
		// A builder of any other type throws ClassCastException here.
		AllocationBuilder_ = (OMSAllocationBuilder)builder;
	}
	//ITransactionNode implementation ends here
}
