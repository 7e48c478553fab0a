/*
 * Records a change applied to one message of a transaction: the dictionary as the source, the
 * message, a change command, the new field group and, once known, the previous field group. The
 * constructor starts the id at 0; setId can later change it, and isError treats 11 or more as an
 * error. isRaw reports whether setPrevFields has attached the previous fields yet. The copy
 * constructor rebuilds the event from the original's getters and then copies prevFields, so the
 * copy shares the same message, transaction and field-group references.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.OMSMessageDictionary;
import com.zalrizo.util.Event;

public class MessageChangedEvent extends Event
{
    public MessageChangedEvent( OMSMessageDictionary md, ITransactionNode transaction, ELTAppMessage msg,
         int changeCommand, ELTFieldGroup newFields )
    {
        super( md );
        m_ = msg;
        // Id and type are cached with the fallbacks 0 and ELT.msgInvalid, so both are defined even
        // for a null message.
        messageId_ = ( null != m_ ? m_.messageId() : 0 );
        msgType_ = ( null != m_ ? m_.msgType() : ELT.msgInvalid );
        transaction_ = transaction;
        changeCommand_ = changeCommand;
        // A fresh event starts at 0, outside the error range, until setId marks it otherwise.
        super.id_ = 0;
        newFields_ = newFields;
    }

    /**
     * Copy constructor; also carries over the previous fields.
     */
    public MessageChangedEvent( MessageChangedEvent event )
    {
        // The source is cast back to OMSMessageDictionary, which holds because the main
        // constructor only accepts one.
        this( (OMSMessageDictionary)event.getSource(),
            event.getTransactionNode(),
            event.getMessage(),
            event.getChangeCommand(),
            event.getNewFields() );

        // Must run after this(...), which leaves prevFields null; without this line the copy would
        // report isRaw as true.
        prevFields_ = event.getPrevFields();
    }

    // ids from 11 upward denote errors
    public boolean isError()
    {
        return( super.id_ >= 11 );
    }

    public void setId( int id )
    {
        super.id_ = id;
    }

    public OMSMessageDictionary getMessageDictionary()
    {
        return (OMSMessageDictionary)getSource();
    }

    public ELTAppMessage getMessage()
    {
        return m_;
    }

    public int getMessageId()
    {
        return messageId_;
    }

    public int getChangeCommand()
    {
        return changeCommand_;
    }

    public int getFieldTag()
    {
        return fieldTag_;
    }

    public ELTFieldGroup getPrevFields()
    {
        return prevFields_;
    }

    public ELTFieldGroup getNewFields()
    {
        return newFields_;
    }

    public void setPrevFields( ELTFieldGroup prevFields )
    {
        // Setting this makes isRaw false; passing null makes the event raw again.
        prevFields_ = prevFields;
    }

    /**
     * True while no previous fields have been set for this change.
     */
    public boolean isRaw()
    {
        return prevFields_ == null;
    }

    public ITransactionNode getTransactionNode()
    {
        return transaction_;
    }

    private ELTAppMessage m_;
    private int messageId_;
    private String msgType_;
    private int fieldTag_;
    private int changeCommand_;
    private ELTFieldGroup prevFields_;
    private ELTFieldGroup newFields_;
    private ITransactionNode transaction_;
}
