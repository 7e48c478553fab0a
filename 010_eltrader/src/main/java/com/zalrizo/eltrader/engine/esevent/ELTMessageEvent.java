/*
 * Base for events that carry a single ELTMessage: admin, application and callback events. Every
 * constructor ends in the ELTMessage constructor, so raw text and field groups are converted with
 * ELTMessage.valueOf before they are stored. Serialization writes the message type ahead of the
 * message fields, which lets readExternal pick the right concrete message. The setDataFromExternal
 * and getDataForExternal methods exchange the message as text for the external-export interface.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.extern.IESExtExportableEvent;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base class for ELTrader admin and application message events.
 *
 *
 */
public abstract class ELTMessageEvent extends ESEventBase implements IESExtExportableEvent
{
    /** Default constructor, required for message deserialization. */
    public ELTMessageEvent() {}

    /**
     * Create a new <code>ELTMessageEvent</code> with a message.
     * @param message the message
     */
    public ELTMessageEvent(ELTMessage message)
    {
        this();
        msg_ = message;
    }

    /**
     * Create a new <code>ELTMessageEvent</code> from a raw message.
     * @param message the raw message
     */
    protected ELTMessageEvent(String message)
    {
        // The raw text is parsed at construction time, so parse failures happen here and not
        // later, when the message is used.
        this(ELTMessage.valueOf(message));
    }
    
    /**
     * Create a new <code>ELTMessageEvent</code> from a fieldgroup of message.
     * @param message the field group
     */
    protected ELTMessageEvent(ELTFieldGroup message)
    {
        this(ELTMessage.valueOf(message));
    }

    /**
     * Get the message contained in this event.
     * @return the message
     */
    public final ELTMessage getBaseMessage()
    {
        return msg_;
    }

    /** {@inheritDoc} */
    public void writeExternal(ObjectOutput objectOut) throws IOException
    {
        // The message type is written first so that readExternal can build a matching empty
        // message before reading its fields. msg_ must be non-null at this point.
        UtilityFunctions.writeString(objectOut, msg_.msgType());
        msg_.writeExternal(objectOut);
    }

    /** {@inheritDoc} */
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        String msgType = UtilityFunctions.readString(inStream, reusableBuffer);
        // The factory returns a message of the class that belongs to msgType, or null when it does
        // not know the type.
        msg_ = ELTMessageFactory.createMessageWithoutRep(msgType);
        if (null != msg_)
        {
            msg_.readExternal(inStream, reusableBuffer);
        }
        else
        {
            // An unknown type stops deserialization, because the message fields that follow cannot
            // be read without a concrete message object.
            throw new IllegalStateException(getClass().getName() + " is unable to create a message for msgType=" + msgType);
        }
    }

    //metodo necessario per l'implementazione dell'interfaccia IESExtExportableEvent
    public void setDataFromExternal(String data)
    {
        // This replaces the current message with one parsed from the external text. Any earlier
        // message is discarded.
        msg_ = ELTMessage.valueOf(data);
    }

    //metodo necessario per l'implementazione dell'interfaccia IESExtExportableEvent
    public void setDataFromExternal(ELTMessage msg)
    {
        msg_ = msg;
    }

    //metodo necessario per l'implementazione dell'interfaccia IESExtExportableEvent
    public String getDataForExternal()
    {
        try
        {
            // The unordered string form is what leaves the process. An IOException from building
            // it is rethrown unchecked and keeps only its message text, not the original cause.
            return msg_.stringValueUnordered();
        }
        catch (IOException ex)
        {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /** The base message. */
    protected ELTMessage msg_;
}
