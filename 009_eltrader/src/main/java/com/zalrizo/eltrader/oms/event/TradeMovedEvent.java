/*
 * Records a trade moving between portfolios: old and new portfolio ids, the trade id, and two
 * relevance flags a handler can set. The first constructor and both setTrade methods derive the
 * trade id and new portfolio from the trade when it is non-null. The second constructor knows only
 * the id and the new portfolio, leaving the trade null and the old id 0 until setTrade or
 * setOldPortfolioId fills them.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.OMSMessageDictionary;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.util.Event;

public class TradeMovedEvent extends Event
{
    public TradeMovedEvent( OMSMessageDictionary md, OMSTrade trade, int oldPortfolioId )
    {
        super( md );
        trade_ = trade;
        oldPortfolioId_ = oldPortfolioId;
        // With a null trade, the trade id stays null and the new portfolio stays 0, so getTradeId
        // and newPortfolioId carry no real values.
        if( trade_ != null )
        {
            tradeId_ = trade.tradeId();
            newPortfolioId_ = trade_.portfolioId();
        }
    }

    public TradeMovedEvent( OMSMessageDictionary md, String tradeId, int newPortfolioId )
    {
        super( md );
        tradeId_ = tradeId;
        newPortfolioId_ = newPortfolioId;
    }

    public OMSMessageDictionary getMessageDictionary()
    {
        return (OMSMessageDictionary)getSource();
    }

    public OMSTrade getTrade()
    {
        return trade_;
    }

    public int oldPortfolioId()
    {
        return oldPortfolioId_;
    }

    // ids from 11 upward denote errors
    public boolean isError()
    {
        return( super.id_ >= 11 );
    }

    public int newPortfolioId()
    {
        return newPortfolioId_;
    }

    public String getTradeId()
    {
        return tradeId_;
    }

    public void setOldPortfolioId( int oldPortfolioId )
    {
        oldPortfolioId_ = oldPortfolioId;
    }

    public void setTrade( OMSTrade trade )
    {
        // Re-derives the trade id and new portfolio from the trade; a null trade leaves the
        // earlier values in place.
        trade_ = trade;
        if( trade_ != null )
        {
            tradeId_ = trade.tradeId();
            newPortfolioId_ = trade_.portfolioId();
        }
    }

    public void setTrade( OMSTrade trade, int oldPortfolioId )
    {
        // Same as setTrade(trade) but also replaces the old portfolio id; for example, a move from
        // portfolio 5 records 5 even when trade is null.
        oldPortfolioId_ = oldPortfolioId;
        trade_ = trade;
        if( trade_ != null )
        {
            tradeId_ = trade.tradeId();
            newPortfolioId_ = trade_.portfolioId();
        }
    }

    public void setOldRelevant( boolean b )
    {
        // Both relevance flags default to false until a handler sets them.
        oldRelevant_ = b;
    }

    public void setNewRelevant( boolean b )
    {
        newRelevant_ = b;
    }

    public boolean isOldRelevant()
    {
        return oldRelevant_;
    }

    public boolean isNewRelevant()
    {
        return newRelevant_;
    }

    public void setId( int id )
    {
        super.id_ = id;
    }

    private OMSTrade   trade_;
    private int  oldPortfolioId_;
    private int  newPortfolioId_;
    private String tradeId_;
    private boolean  oldRelevant_;
    private boolean  newRelevant_;
}
