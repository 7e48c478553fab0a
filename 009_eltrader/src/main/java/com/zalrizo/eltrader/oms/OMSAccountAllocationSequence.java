/*
 * Groups a chain of account allocations that starts with an original allocation into one trade
 * entity, and lets a second instance act as a wrapper over another sequence. A wrapper holds no
 * children of its own: child access, modification flags and the calculated and previous value
 * tables are all forwarded to the wrapped sequence, while methods that gather or rewrite messages
 * refuse wrappers by returning null, false or doing nothing. The message methods walk the children
 * from the original allocation forward with next(), and the lookup methods walk backward from the
 * last child with prev(). Business fields compute values by visiting the sequence, and one builder
 * shared by every instance is held in a static field.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OMSAccountAllocationSequence extends TradeEntity implements ITransactionNode {
    
    public OMSAccountAllocationSequence(OMSAccountAllocation alloc) {
        super(OMS.KIND_ACCOUNT_ALLOCATION_SEQUENCE, alloc.allocationId(), 5);
        
        // A sequence may only start from an original allocation, so a replacing or canceling one
        // is rejected here before anything is added.
        if (!alloc.isOriginalAllocation())
            throw new IllegalArgumentException();
        addAllocation(alloc);
    }
    
    // used to create wrappers
    OMSAccountAllocationSequence(OMSAccountAllocationSequence allocSequenceData) {
        // The wrapper takes the wrapped sequence's id and adds no children; every child query is
        // redirected through allocSequenceData_.
        super(OMS.KIND_ACCOUNT_ALLOCATION_SEQUENCE, allocSequenceData.allocationSequenceId(), 0);
        allocSequenceData_ = allocSequenceData;
    }
    
    public void calculate(TradeEntity child, Vector fields, int whatFor, boolean anew) {
        // A wrapper's values come from the wrapped sequence's tables, so calculating here is left
        // to the wrapped sequence.
        if ( isWrapper() )
            return;
        
        super.calculate(child, fields, whatFor, anew);
    }
    
    public void calculate(Vector fields) {
        if (fields==null)
            return;
        BusinessField f = null;
        Enumeration en = fields.elements();
        // Each element must be a BusinessField, or the cast throws; each field visits this node in
        // the vector's order.
        while( en.hasMoreElements() ) {
            f = (BusinessField)en.nextElement();
            f.visitTransaction(this);
        }
    }
    
    public String allocationSequenceId() { return super.entityId(); }
    public final int portfolioId() { return originalAllocation().portfolioId(); }
    public final String symbol() { return originalAllocation().symbol(); }
    public final boolean isBuySide() { return originalAllocation().isBuySide(); }
    
    public void addAllocation(OMSAccountAllocation alloc) {
        // Allocations added through a wrapper are dropped silently, so they must be added to the
        // wrapped sequence.
        if( null != allocSequenceData_ )
            return;
        addChild(alloc);
        setModified(true);
    }
    
    /**
     * Walks every allocation from the original one forward, sets the new portfolio id on each of
     * its messages and, when ids is non-null, appends each message id. For example, two
     * allocations holding 2 and 1 messages add three ids and return true. It returns false without
     * a walk for a wrapper or when the id already matches.
     */
    public synchronized boolean changePortfolioId(int pfId, Vector ids) {
        if( null != allocSequenceData_ )
            return false;
        if( portfolioId() == pfId )
            return false;
        Node n = originalAllocation();
        while( n != null ) {
            if( !(n instanceof OMSAccountAllocation) )
                return false;
            OMSAccountAllocation alloc = (OMSAccountAllocation)n;
            Enumeration e = alloc.elements();
            while( e.hasMoreElements() ) {
                ELTAppMessage m = (ELTAppMessage)e.nextElement();
                m.setPortfolioId(pfId);
                if (ids!=null) ids.addElement(new Integer(m.messageId()));
            }
            n = n.next();
            // Each allocation is flagged as well as the sequence, so changes at both levels are
            // seen.
            alloc.setModified(true);
        }
        setModified(true);
        return true;
    }
    
    public Vector getMessages() {
        if( null != allocSequenceData_ )
            return null;
        Vector msgs = new Vector(8,4);
        Node n = originalAllocation();
        while( n != null ) {
            // Any child that is not an account allocation makes the whole result null rather than
            // a partial list.
            if( !(n instanceof OMSAccountAllocation) )
                return null;
            OMSAccountAllocation alloc = (OMSAccountAllocation)n;
            Enumeration e = alloc.elements();
            while( e.hasMoreElements() ) {
                ELTAppMessage m = (ELTAppMessage)e.nextElement();
                msgs.addElement(m);
            }
            n = n.next();
        }
        return msgs;
    }
    
    public boolean messageIds(Vector ids) {
        if( null != allocSequenceData_ )
            return false;
        Node n = originalAllocation();
        while( n != null ) {
            if( !(n instanceof OMSAccountAllocation) )
                return false;
            OMSAccountAllocation alloc = (OMSAccountAllocation)n;
            Enumeration e = alloc.elements();
            while( e.hasMoreElements() ) {
                ELTAppMessage m = (ELTAppMessage)e.nextElement();
                if (ids!=null) ids.addElement(new Integer(m.messageId()));
            }
            n = n.next();
        }
        return true;
    }
    
    /**
     * Returns null for a wrapper or a non-allocation child, because the Vector form then returns
     * false; otherwise the ids come in the same walk order.
     */
    public int[] messageIds() {
        Vector v = new Vector(2,1);
        int[] ids = null;
        boolean flag = messageIds(v);
        if( flag ) {
            ids = new int[v.size()];
            int i = 0;
            Enumeration en = v.elements();
            while( en.hasMoreElements() ) {
                Integer kI = (Integer)en.nextElement();
                ids[i++] = kI.intValue();
            }
            return ids;
        }
        else {
            return ids;
        }
    }
    
    public int originalMessageId() {
        return originalAllocation().allocation().messageId();
    }
    
    public void setModified(boolean mod) {
        if( null == allocSequenceData_ ) {
            super.setModified(mod);
        }
        else {
            // isModified likewise reads only the wrapped sequence's flag for a wrapper.
            allocSequenceData_.setModified(mod); // a wrapper delegates modifications to the wrapped sequence
        }
    }
    
    public boolean isModified() {
        boolean isMod = false;
        boolean itselfIsModified = false;
        boolean allocSequenceDataIsModified = false;
        if( null == allocSequenceData_ ) {
            itselfIsModified = super.isModified();
        }
        else allocSequenceDataIsModified = allocSequenceData_.isModified();
        isMod = itselfIsModified || allocSequenceDataIsModified;
        return isMod;
    }
    
    public final OMSAccountAllocation originalAllocation() {
        if( null == allocSequenceData_ ) {
            // The constructor adds the original allocation before any other child, so the first
            // child is taken as the original.
            return (OMSAccountAllocation)super.firstChild();
        }
        else 
            return (OMSAccountAllocation)allocSequenceData_.firstChild();
    }
    
    public Node firstChild() {
        if( null == allocSequenceData_ ) {
            return super.firstChild();
        }
        else 
            return allocSequenceData_.firstChild();
    }
    
    public Node lastChild() {
        if( null == allocSequenceData_ ) {
            return super.lastChild();
        }
        else 
            return allocSequenceData_.lastChild();
    }
    
    public int getChildrenCount() {
        if( null == allocSequenceData_ ) {
            return super.getChildrenCount();
        }
        else 
            return allocSequenceData_.getChildrenCount();
    }
    
    /**
     * Passing a sequence turns this instance into a wrapper and hides its own children behind the
     * overrides; passing null makes it use its own data again.
     */
    public void setAllocSequenceData(OMSAccountAllocationSequence allocSequenceData) {
        allocSequenceData_ = allocSequenceData;
    }
    
    public OMSAccountAllocationSequence allocSequenceData() { return allocSequenceData_; }
    
    protected Hashtable calculatedValues() {
        // Sharing the wrapped tables lets readers of a wrapper see the values calculated on the
        // wrapped sequence.
        if( null == allocSequenceData_ ) return super.calculatedValues();
        return allocSequenceData_.calculatedValues();
    }
    
    protected Hashtable previousValues() {
        if( null == allocSequenceData_ ) return super.previousValues();
        return allocSequenceData_.previousValues();
    }
    
    protected boolean processMessageChange() {
        return true;
    }
    
    public OMSAccountAllocation getLatestActiveAllocation() {
        // Scans from the newest child back to the first and returns the latest active one, or null
        // if none is active; it works on wrappers because lastChild is forwarded.
        for( Node n = lastChild(); null != n; n = n.prev() ) {
            if( ((OMSAccountAllocation)n).isActiveAllocation() ) {
                return (OMSAccountAllocation)n;
            }
        }
        return null;
    }

    public OMSAccountAllocation getLatestAcceptedAllocation() {
        for( Node n = lastChild(); null != n; n = n.prev() ) {
            if( ((OMSAccountAllocation)n).isAcceptedAllocation() ) {
                return (OMSAccountAllocation)n;
            }
        }
        return null;
    }

    public boolean isRelevantForTrade(OMSTrade trade) {
        // True as soon as any allocation in the sequence refers to the trade; the backward order
        // only affects which allocation is checked first.
        for( Node n = lastChild(); null != n; n = n.prev() ) {
            if( ((OMSAccountAllocation)n).isRelevantForTrade(trade) ) {
                return true;
            }
        }
        return false;
    }

    // interface ITransactionNode

    public Tree getTree() { return tree(); }
    public int getType() { return levelId(); }
    public String getId() { return allocationSequenceId(); }
    public boolean isWrapper(){ return ( allocSequenceData_ != null ); }
    public ELTAppMessage getOriginalMessage() { return originalAllocation().allocation(); }
    public int getPortfolioId() { return portfolioId(); }
    public ELTAppMessage getLatestMessage() { 
        // Reads the last child, so an empty sequence would throw here.
        OMSAccountAllocation lastAlloc = (OMSAccountAllocation)lastChild();
        return lastAlloc.latestMessage();
    }
    public int[] getAllMessageIds() { return messageIds(); }
    public Vector getAllMessages() { return getMessages(); }
    public ITransactionNode createWrapper() {
        // The new wrapper shares this sequence's data, so calculations on this sequence are
        // visible through the wrapper.
        return new OMSAccountAllocationSequence(this);
    }

    // transaction builder
    static OMSAccountAllocationBuilder AccountAllocationBuilder_;
    public ITransactionBuilder getTransactionBuilder() { return AccountAllocationBuilder_; }
    public void setTransactionBuilder(ITransactionBuilder builder) { 
        // The builder is static, so setting it on one sequence replaces it for every sequence; a
        // builder of another type makes the cast throw.
        AccountAllocationBuilder_ = (OMSAccountAllocationBuilder)builder; 
    }

    private static int[] levelIds_ = { 9018, 9017 }; 
    
    private OMSAccountAllocationSequence allocSequenceData_; // set only on wrappers
}
