/*
 * Builds an OMSTradeTree from a message group, given directly or produced by running a system
 * query, grouped by a clause extended with the trade builder's own grouping clause. With
 * updateResult set, execute registers the tree as an observer of the message set so it keeps
 * updating, and the query counts as running until stopUpdatingResult removes it. An optional index
 * configuration is passed to each tree before it is built.
 */
package com.zalrizo.eltrader.oms;

import java.sql.SQLException;

public class OMSTradeQuery
{
    public OMSTradeQuery( OMSMessageGroup mg, OMSGroupingClause groupingClause )
    {
        if( null == mg || null == groupingClause )
            throw new IllegalArgumentException( "Bad parameters in OMSTradeReport constructor" );
            
        mg_ = mg;
        setGroupingClause( groupingClause );
    }

    public OMSTradeQuery( OMSysQuery sysQuery, OMSGroupingClause groupingClause )
    {
        if( null == sysQuery || null == groupingClause )
            throw new IllegalArgumentException( "Bad parameters in OMSTradeReport constructor" );
            
        sq_ = sysQuery;
        setGroupingClause( groupingClause );
    }

    /**
     * Without a trade builder this returns false and leaves groupingClause_ null, so a later
     * execute throws IllegalArgumentException.
     */
    private boolean setGroupingClause( OMSGroupingClause groupingClause )
    {
        ITransactionBuilder tradeBuilder = OMSystem.md().tradeBuilder();
        if( tradeBuilder == null )
            return false;
            
        groupingClause_ = groupingClause;
        // The given clause object itself is extended, so the caller's clause changes too.
        groupingClause_.extend( tradeBuilder.getTransactionGroupingClause() );
        
        return true;
    }

    public void enableTradeTreeIndex( OMSTreeIndexProperties prop )
    {
        tradeTreeIndexProperties_ = prop;
    }

    public OMSTradeTree execute( boolean updateResult )
    throws SQLException
    {
        return execute( updateResult, false );
    }
    
    public OMSTradeTree execute( boolean updateResult, boolean isTopPriority )
    throws SQLException
    {
        // While results are being updated, a repeated call returns the live tree instead of
        // building a new one.
        if( running_ )
            return tradeTree_;

        if( null == groupingClause_ )
            throw new IllegalArgumentException( "Bad grouping clause specification in OMSTradeQuery.execute()" );
        
        // The system query runs only while no message group is held; its group is then kept for
        // later calls.
        if( null == mg_ )
        {
            if( null == sq_ )
                throw new IllegalArgumentException( "Bad message group specification in OMSTradeQuery.execute()" );

            mg_ = sq_.execute( updateResult, groupingClause_.getUpperTransactionType(), isTopPriority );
        }
        
        tradeTree_ = new OMSTradeTree( this );
        // Index properties must be set through enableTradeTreeIndex before execute to affect this
        // tree; null is passed on as is.
        tradeTree_.enableTreeIndex( tradeTreeIndexProperties_ );
        tradeTree_.buildTree();

        if( updateResult )
        {
            ((MessageSet)mg_).addObserver( tradeTree_ );
            running_ = true;
        }
        return tradeTree_;
    }

    public void stopUpdatingResult()
    {
        if( running_ )
            ((MessageSet)mg_).deleteObserver( tradeTree_ );
        
        running_ = false;
    }

    public void setName( String name )
    {
        name_ = name;
    }

    public String name()
    {
        return name_;
    }

    public String[] elementNames()
    {
        return groupingClause_.getSpecifiedElementNames();
    }
    
    public int[] elementKinds()
    {
        return groupingClause_.getSpecifiedLevelIds();
    }

    public String toString()
    {
        return name_ + " : " + sq_.name() + " " + groupingClause_.toString();
    }
    
    public OMSTradeTree tradeTree()
    {
        return tradeTree_;
    }

    public OMSGroupingClause groupingClause()
    {
        return groupingClause_;
    }
    
    public OMSysQuery sysQuery()
    {
        return sq_;
    }
    
    /**
     * With a system query, its message group is preferred over the one stored here.
     */
    OMSMessageGroup messageGroup()
    {
        if( null == sq_ )
            return mg_;
        return sq_.messageGroup();
    }
    
    protected String name_ = "tradeQuery";
    private OMSysQuery sq_;
    private OMSMessageGroup mg_;
    private OMSGroupingClause groupingClause_;
    private OMSTradeTree tradeTree_;
    private boolean running_ = false;
    OMSTreeIndexProperties tradeTreeIndexProperties_ = null;
}
