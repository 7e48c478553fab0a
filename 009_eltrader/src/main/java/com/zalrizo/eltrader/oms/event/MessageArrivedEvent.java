/*
 * Describes one message arriving at an OMS message dictionary, which is the event source, together
 * with the trade and execution it belongs to and a numeric kind stored in the inherited id. Each
 * constructor caches display values: trade and execution ids fall back to "t?" and "e?", the
 * message id falls back to 0 and the type to ELT.msgInvalid when the object is absent. paramString
 * builds a log line from the kind plus these cached values. One boolean flag records whether the
 * event was posted by the database thread; postedByMdThread is simply its negation.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSMessageDictionary;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.util.Event;

public class MessageArrivedEvent extends Event
{
    public MessageArrivedEvent( OMSMessageDictionary md, OMSTrade trade, OMSExecution ex,
        ELTAppMessage m, int type )
    {
        super( md );
        m_ = m;
        execution_ = ex;
        trade_ = trade;
        // The kind goes into the inherited id so that beginsTrade, isError and paramString all
        // read the same value.
        super.id_ = type;

        // Ids are cached now so paramString still has text when trade or execution is null; for
        // example, a null trade logs as trade t?.
        tradeId_ = ( null != trade_ ? trade_.tradeId() : "t?" );
        executionId_ = ( null != execution_ ? execution_.executionId() : "e?" );
        messageId_ = ( null != m_ ? m_.messageId() : 0 );
        msgType_ = ( null != m_ ? m_.msgType() : ELT.msgInvalid );
    }

    /**
     * Id-only form: the trade and execution objects stay null, so getTrade and getExecution return
     * null even though tradeId and executionId are set.
     */
    public MessageArrivedEvent( OMSMessageDictionary md, String tradeId, String executionId, ELTAppMessage m, int type )
    {
        super( md );
        m_ = m;
        executionId_ = executionId;
        tradeId_ = tradeId;
        super.id_ = type;

        messageId_ = ( null != m_ ? m_.messageId() : 0 );
        msgType_ = ( null != m_ ? m_.msgType() : ELT.msgInvalid );
    }

    /**
     * Resolves the trade and execution by asking the dictionary about the message. md must be
     * non-null because it is dereferenced. This form never assigns the kind, so the id keeps the
     * base event's default.
     */
    public MessageArrivedEvent( OMSMessageDictionary md, ELTAppMessage m )
    {
        super( md );
        m_ = m;
        execution_ = md.getExecution( m );
        trade_ = md.getTrade( m );

        tradeId_ = ( null != trade_ ? trade_.tradeId() : "t?" );
        executionId_ = ( null != execution_ ? execution_.executionId() : "e?" );
        messageId_ = ( null != m_ ? m_.messageId() : 0 );
        msgType_ = ( null != m_ ? m_.msgType() : ELT.msgInvalid );
    }

    // id 4 marks a message that begins a trade
    public boolean beginsTrade()
    {
        return( super.id_ == 4 );
    }

    // ids from 11 upward denote errors
    public boolean isError()
    {
        return( super.id_ >= 11 );
    }

    /**
    * This method returns a parameter string. This is useful for event logging
    * and for debugging.
    *
    * @return String A String representing the content of this instance.
    */
    public String paramString()
    {
        // Ids without a case, such as 3 or 11, leave the empty string. For example, id 2 with
        // message 7 of type X and execution E1 gives "message = 7 of type X begins execution E1".
        String s = "";
        switch( super.id_ )
        {
        case 4:
            s = "message = " + messageId_ + " of type " + msgType_ + " begins trade " + tradeId_;
            break;
        case 2:
            s = "message = " + messageId_ + " of type " + msgType_ + " begins execution " + executionId_;
            break;
        case 1:
            s = "message = " + messageId_ + " of type " + msgType_ + " changes execution " + executionId_;
            break;
        case 12:
            s = "Trade " + tradeId_ + " already exists";
            break;
        case 13:
            s = "Execution " + executionId_ + " already exists";
            break;
        case 14:
            s = "an execution " + executionId_ + " of unexisting trade";
            break;
        case 15:
            s = "a message " + messageId_ + " of unexisting execution " + executionId_;
            break;
        case 16:
            s = "a message " + messageId_ + " of unexpected type " + msgType_;
            break;
        }
        return s;
    }

    public OMSMessageDictionary getMessageDictionary()
    {
        return (OMSMessageDictionary)getSource();
    }

    public OMSTrade getTrade()
    {
        return trade_;
    }

    public OMSExecution getExecution()
    {
        return execution_;
    }

    public ELTAppMessage getMessage()
    {
        return m_;
    }

    public boolean postedByMdThread()
    {
        // A single flag drives both queries, so an event always counts as posted by exactly one of
        // the two threads. The default false reads as posted by the md thread.
        return !postedByDbThread_;
    }

    public boolean postedByDbThread()
    {
        return postedByDbThread_;
    }

    /**
     * Call this before the event is handled; handlers read the flag through postedByDbThread and
     * postedByMdThread.
     */
    public void setPostedByDbThread( boolean b )
    {
        postedByDbThread_ = b;
    }

    protected boolean      postedByDbThread_ = false;
    protected OMSTrade     trade_;
    protected OMSExecution execution_;
    protected ELTAppMessage       m_;
    protected String       tradeId_;
    protected String       executionId_;
    /**
     * Package-private and assigned only in the constructors, from the message or its fallback of
     * 0.
     */
    int                    messageId_;
    String                 msgType_;
}
