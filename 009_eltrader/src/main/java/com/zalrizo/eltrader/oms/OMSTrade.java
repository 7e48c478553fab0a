/*
 * Represents one trade as a tree entity whose children are executions, the first being the
 * original execution that fixes portfolio, symbol and side. A trade can also be a wrapper built on
 * another trade: a wrapper has no children of its own and forwards child access, the modified
 * flag, calculated and previous values and the fill totals to the wrapped trade. Business fields
 * compute values by visiting the trade. The ITransactionNode methods expose the same data through
 * that interface, and one trade builder is shared by all trades.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OMSTrade extends TradeEntity implements ITransactionNode
{
    public OMSTrade( OMSExecution ex )
    {
        // Constructs an owning trade keyed by the execution id; the execution becomes its first
        // child.
        super( OMS.KIND_TRADE, ex.executionId(), 5 );

        // Only an original execution may start a trade.
        if( ! ex.isOriginalExecution() )
            throw new IllegalArgumentException();

        addExecution( ex );
    }
    
    OMSTrade( OMSTrade tradeData )
    {
        // Wrapper constructor: same trade id as the wrapped trade, and every child-related call is
        // redirected through tradeData_.
        super( OMS.KIND_TRADE, tradeData.tradeId(), 0 );
        tradeData_ = tradeData;
    }

    public void calculate( Vector fields )
    {
        // A null field list means nothing is calculated.
        if( fields == null )
            return;
        
        BusinessField f = null;
        for( Enumeration en = fields.elements(); en.hasMoreElements(); )
        {
            f = (BusinessField)en.nextElement();
            f.visitTrade( this );
        }
    }
    
    /**
     * Same as calculate(Vector) but passes the anew flag on to each field's visit.
     */
    void calculate( Vector fields, boolean anew )
    {
        if( fields == null )
            return;
        
        BusinessField f = null;
        for( Enumeration en = fields.elements(); en.hasMoreElements(); )
        {
            f = (BusinessField)en.nextElement();
            f.visitTrade( this, anew );
        }
    }

    public String tradeId()
    {
        return super.entityId();
    }

    public final int portfolioId()
    {
        return originalExecution().portfolioId();
    }

    public final String symbol()
    {
        return originalExecution().symbol();
    }

    public final boolean isBuySide()
    {
        return originalExecution().isBuySide();
    }

    public void addExecution( OMSExecution ex )
    {
        // A wrapper ignores added executions; it neither stores them nor passes them on.
        if( null != tradeData_ )
            return;
        
        addChild( ex );
        setModified( true );
    }

    /**
     * Walks the executions from the original one through next() and rewrites the portfolio id on
     * every message, collecting the message ids into ids when it is given. Returns false for a
     * wrapper, when the id already matches, or on reaching a node that is not an execution;
     * messages updated before that node keep the new id.
     */
    public synchronized boolean changePortfolioId( int pfId, Vector ids )
    {
        if( null != tradeData_ )
            return false;
        
        if( portfolioId() == pfId ) // no changes
            return false;

        OMSExecution ex;
        ELTAppMessage m;
        Enumeration e;
        
        Node n = originalExecution();
        while( n != null )
        {
            if( ! (n instanceof OMSExecution) )
                return false;
                
            ex = (OMSExecution)n;
            for( e = ex.elements(); e.hasMoreElements(); )
            {
                m = (ELTAppMessage)e.nextElement();
                m.setPortfolioId(pfId);
                if( ids != null )
                    ids.addElement( new Integer(m.messageId()) );
            }
            
            n = n.next();
            ex.setModified(true);
        }

        setModified(true);
        return true;
    }
    
    /**
     * Collects the messages of all executions in chain order, or returns null if a non-execution
     * node is met; a wrapper answers from the wrapped trade.
     */
    public Vector getMessages()
    {
        if( null != tradeData_ )
            return tradeData_.getMessages();
        
        Vector msgs = new Vector( 8, 4 );

        OMSExecution ex;
        ELTAppMessage m;
        Enumeration e;

        for( Node n = originalExecution(); n != null; n = n.next() )
        {
            if( ! (n instanceof OMSExecution) )
                return null;
                
            ex = (OMSExecution)n;
            for( e = ex.elements(); e.hasMoreElements(); )
            {
                m = (ELTAppMessage)e.nextElement();
                msgs.addElement(m);
            }
        }
        
        return msgs;
    }
    
    /**
     * Adds only positive message ids to ids, which may be null; returns false only when a
     * non-execution node breaks the chain.
     */
    public boolean messageIds( Vector ids )
    {
        if( null != tradeData_ )
            return tradeData_.messageIds( ids );

        OMSExecution ex;
        ELTAppMessage m;
        Enumeration e;
        
        for( Node n = originalExecution(); n != null; n = n.next() )
        {
            if( ! (n instanceof OMSExecution) )
                return false;
                
            ex = (OMSExecution)n;
            for( e = ex.elements(); e.hasMoreElements(); )
            {
                m = (ELTAppMessage)e.nextElement();
                
                if( ids != null )
                {
                    int mid = m.messageId();
                    if( mid > 0 )
                        ids.addElement( Integer.valueOf(mid) );
                }
            }
        }
        
        return true;
    }

    /**
     * Converts the collected ids to an array, e.g. message ids 3, 0 and 7 give {3, 7}; returns
     * null when collection failed.
     */
    public int[] messageIds()
    {
        int[] ids = null;
        Vector v = new Vector( 2, 1 );
        boolean b = messageIds(v);
        if( b )
        {
            ids = new int[v.size()];
            int i = 0;
            
            Integer kI;
            for( Enumeration en = v.elements(); en.hasMoreElements(); )
            {
                kI = (Integer)en.nextElement();
                ids[i++] = kI.intValue();
            }
            
            return ids;
        }
        
        return ids;
    }

    
    public int originalMessageId()
    {
        return originalExecution().order().messageId();
    }
    
    public void setModified( boolean mod )
    {
        if( null == tradeData_ )
        {
            super.setModified( mod );
            return;
        }
        
        tradeData_.setModified( mod );
    }
    
    
    /**
     * A wrapper reports the wrapped trade's flag, never its own.
     */
    public boolean isModified()
    {
        boolean itselfIsModified = false;
        boolean tradeDataIsModified = false;

        if( null == tradeData_ )
            itselfIsModified = super.isModified();
        else
            tradeDataIsModified = tradeData_.isModified();

        return itselfIsModified || tradeDataIsModified;
    }
    
    public final OMSExecution originalExecution()
    {
        if( null == tradeData_ )
            return (OMSExecution)super.firstChild();
        return (OMSExecution)tradeData_.firstChild();
    }
    
    public Node firstChild()
    {
        if( null == tradeData_ )
            return super.firstChild();
        return tradeData_.firstChild();
    }
    
    public Node lastChild()
    {
        if( null == tradeData_ )
            return super.lastChild();
        return tradeData_.lastChild();
    }
    
    public int getChildrenCount()
    {
        if( null == tradeData_ )
            return super.getChildrenCount();
        return tradeData_.getChildrenCount();
    }
    
    public void setTradeData( OMSTrade trade )
    {
        tradeData_ = trade;
    }
    
    public OMSTrade tradeData()
    {
        return tradeData_;
    }

    protected Hashtable calculatedValues()
    {
        if( null == tradeData_ )
            return super.calculatedValues();
        return tradeData_.calculatedValues();
    }
    
    protected Hashtable previousValues()
    {
        if( null == tradeData_ )
            return super.previousValues();
        return tradeData_.previousValues();
    }
    
    /**
     * Searches from the newest execution backwards, so the most recent active one wins; null when
     * none is active.
     */
    public OMSExecution getLatestActiveExecution()
    {
        for( Node n = lastChild(); null != n; n = n.prev() )
            if( ((OMSExecution)n).isActiveOrder() )
                return (OMSExecution)n;
        return null;
    }
    
    /**
     * Until a value is set, the fill totals read as negative infinity.
     */
    public final double getFillQuantity()
    {
        return (null == tradeData_ ? fillQuantity_ : tradeData_.fillQuantity_);
    }

    public final double getFillValue()
    {
        return (null == tradeData_ ? fillValue_ : tradeData_.fillValue_);
    }

    public final void setFillQuantity( double value )
    {
        if( null == tradeData_ )
            fillQuantity_ = value;
        else
            tradeData_.fillQuantity_ = value;
    }

    public final void setFillValue( double value )
    {
        if( null == tradeData_ )
            fillValue_ = value;
        else
            tradeData_.fillValue_ = value;
    }

    private double fillQuantity_  = Double.NEGATIVE_INFINITY;
    private double fillValue_     = Double.NEGATIVE_INFINITY;
    
    private OMSTrade tradeData_;
    
    private static int[] levelIds_ = new int[] { 9013, 9014 };
    /**
     * Static, so setting the builder on any trade changes it for all trades.
     */
    private static TradeBuilder TradeBuilder_;

    
    /** implementation of ITransactionNode */
    public Tree getTree()
    {
        return tree();
    }
    
    
    /** implementation of ITransactionNode */
    public int getType()
    {
        return levelId();
    }


    /** implementation of ITransactionNode */
    public String getId()
    {
        return tradeId();
    }


    /** implementation of ITransactionNode */
    public boolean isWrapper()
    {
        return (tradeData_ != null);
    }
    

    /** implementation of ITransactionNode */
    public ELTAppMessage getOriginalMessage()
    {
        return originalExecution().order();
    }


    /** implementation of ITransactionNode */
    public int getPortfolioId()
    {
        return portfolioId();
    }

    
    /** implementation of ITransactionNode */
    public ELTAppMessage getLatestMessage()
    {
        // Relies on the last child being an execution.
        OMSExecution lastExec = (OMSExecution)lastChild();
        return lastExec.latestMessage();
    }


    /** implementation of ITransactionNode */
    public int[] getAllMessageIds()
    {
        return messageIds();
    }


    /** implementation of ITransactionNode */
    public Vector getAllMessages()
    {
        return getMessages();
    }


    /** implementation of ITransactionNode */
    public ITransactionNode createWrapper()
    {
        // The new wrapper shares this trade's executions, values and fill totals rather than
        // copying them.
        return new OMSTrade( this );
    }
    
    /** returns builder of this transaction */
    public ITransactionBuilder getTransactionBuilder()
    {
        return TradeBuilder_;
    }
    
    /** associates builder to this transaction type */
    public void setTransactionBuilder( ITransactionBuilder builder )
    {
        // The builder must be a TradeBuilder or the cast throws ClassCastException.
        TradeBuilder_ = (TradeBuilder)builder;
    }
}
