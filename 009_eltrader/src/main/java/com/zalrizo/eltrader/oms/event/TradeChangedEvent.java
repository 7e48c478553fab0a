/*
 * Records a change command applied to one trade: the dictionary as the source, the new field group
 * and, once attached, an array of previous field groups. The trade id is read from the trade at
 * construction and cached. isRaw reports whether setPrevFields has supplied the previous state,
 * and setId lets a handler mark the event, with isError treating 11 or more as a failure.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.oms.OMSMessageDictionary;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.util.Event;

public class TradeChangedEvent extends Event
{
    public TradeChangedEvent( OMSMessageDictionary md, OMSTrade trade, int changeCommand, ELTFieldGroup newFields )
    {
        super( md );
        trade_ = trade;
        // trade must be non-null: its id is read here, so a null trade throws
        // NullPointerException.
        tradeId_ = trade.tradeId();
        changeCommand_ = changeCommand;
        newFields_ = newFields;
    }

    /**
     * Copy constructor; also carries over the previous fields.
     */
    public TradeChangedEvent( TradeChangedEvent event )
    {
        this( (OMSMessageDictionary)event.getSource(),
            event.getTrade(),
            event.getChangeCommand(),
            event.getNewFields() );
        // Copies the previous array after this(...) left it null. The copy shares the same array
        // reference, so changes to its elements show in both events.
        prevFieldsArray_ = event.getPrevFields();
    }

    public OMSMessageDictionary getMessageDictionary() { return (OMSMessageDictionary) getSource(); }

    public OMSTrade getTrade() { return trade_; }

    public String getTradeId() { return tradeId_; }

    public int getChangeCommand() { return changeCommand_; }

    public ELTFieldGroup[] getPrevFields() { return prevFieldsArray_; }
    
    public ELTFieldGroup getNewFields() { return newFields_; }

    public boolean isRaw()
    {
        return prevFieldsArray_ == null;
    }
    
    public void setId( int id )
    {
        super.id_ = id;
    }

    public void setPrevFields( ELTFieldGroup[] prevFields )
    { 
        // A non-null array makes isRaw false; null resets the event to raw.
        prevFieldsArray_ = prevFields; 
    }

    // ids from 11 upward denote errors
    public boolean isError()
    {
        return( super.id_ >= 11 );
    }

    private OMSTrade  trade_;
    private String      tradeId_;
    private int changeCommand_;
    private ELTFieldGroup[] prevFieldsArray_;
    private ELTFieldGroup newFields_;
}
