/*
 * Carries an array of messages that may be held in raw form (String or ELTFieldGroup) or as
 * ELTMessage objects. The messages are converted to ELTMessage lazily, on the first getMessages
 * call, and hasBeenDeserialized_ records whether that conversion is still pending. Every method
 * synchronizes on this, so the one-time conversion and the array swap cannot interleave with a
 * write or a read. The wire format is a count, where -1 means null, followed by one entry per
 * element.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This is the class that represent a multiple message event Violating the naming conventions for
 * messages: the name says Event rather than Message but it should be only to the raw messages
 * passing between different servers.
 *
 */
public class ELTMultipleMessageEvent extends ESEventBase
{
    /** Default Constructor, required for message deserialization. */
    public ELTMultipleMessageEvent() {}

    /**
     * Constructs a new <code>ELTMultipleMessageEvent</code>.
     * @param messages the message array
     */
    public ELTMultipleMessageEvent(Object[] messages)
    {
        this();
        setMessages(messages);
    }

    /**
     * Sets the array of messages in this multiple event.
     * Synchronized by this.
     * @param messages The array of messages to add to this object.
     */
    public synchronized final void setMessages(Object[] messages)
    {
        msgs_ = messages;
        // The check tests the runtime array type. An ELTMessage[] counts as converted, but an
        // Object[] that holds ELTMessage objects still counts as raw and goes through conversion
        // later.
        hasBeenDeserialized_ = (null == messages || messages instanceof ELTMessage[]);
    }

    /**
     * Gets the messages array without deserializing the messages. In case it does not exist, a null
     * array is returned. This method is useful to exactly copy and serialize an event. Synchronized
     * by this.
     * @return The array of messages in this event.
     */
    public synchronized final Object[] getMessagesWithoutDeserializing()
    {
        // This returns the internal array itself, which can still hold raw Strings or field
        // groups. Changes made to it affect this event.
        return msgs_;
    }

    /**
     * Gets the array of messages inside this event. Synchronized by this.
     * @return The array of messages.
     */
    public synchronized final ELTMessage[] getMessages()
    {
        // Conversion happens at most once. After it runs, or when the array is null, the flag is
        // true and this block is skipped.
        if (!hasBeenDeserialized_ && null != msgs_)
        {
            Object[] rawMessages = msgs_;
            // A new ELTMessage[] replaces the raw array, which is what makes the cast at the
            // return valid. For example, a String[3] read from a stream becomes an ELTMessage[3].
            msgs_ = new ELTMessage[rawMessages.length];
            for (int i = 0; i < msgs_.length; i++)
            {
                // ELTEngineUtil does the per-element conversion from whatever raw form the element
                // holds.
                msgs_[i] = ELTEngineUtil.convertToMessage(rawMessages[i]);
            }
            hasBeenDeserialized_ = true;
        }
        return (ELTMessage[])msgs_;
    }

    /** {@inheritDoc} */
    public synchronized void writeExternal(ObjectOutput objectOut) throws IOException
    {
        if (null == msgs_)
        {
            // The value -1 marks a null array, so readExternal can tell it apart from an empty
            // one, which is written as 0.
            objectOut.writeInt(-1);
        }
        else
        {
            objectOut.writeInt(msgs_.length);
            for (int i=0; i<msgs_.length; i++)
            {
                // Each element is written according to its runtime type. An ELTMessage writes its
                // own fields, a String is written as-is, and an ELTFieldGroup is written as its
                // unordered string.
                if (msgs_[i] instanceof ELTMessage)
                {
                    ((ELTMessage)msgs_[i]).writeExternal(objectOut);
                }
                else if (msgs_[i] instanceof String)
                {
                    UtilityFunctions.writeString(objectOut, (String)msgs_[i]);
                }
                else if (msgs_[i] instanceof ELTFieldGroup) {
                	UtilityFunctions.writeString(objectOut, ((ELTFieldGroup)msgs_[i]).stringValueUnordered());
                }
            }
        }
    }

    /** {@inheritDoc} */
    public synchronized void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        int size = inStream.readInt();
        if (size > 0)
        {

            // Every element is read back as a raw String, and conversion is left to getMessages.
            // For example, a count of 2 followed by two strings gives a String[2] with the flag
            // false.
            msgs_ = new String[size];
            for (int i=0; i<size; i++)
            {

                msgs_[i] = UtilityFunctions.readString(inStream, reusableBuffer);
            }
            hasBeenDeserialized_ = false; //metto messaggi in forma grezza
        }
        else if (-1 == size)
        {
            msgs_ = null;
            hasBeenDeserialized_ = true;
        }
        else if (0 == size)
        {
            // An empty ELTMessage[] with the flag set lets getMessages return it directly, without
            // a conversion pass.
            msgs_ = new ELTMessage[0];
            hasBeenDeserialized_ = true;
        }
    }

    /** The message array. */
    protected Object[] msgs_;
    /**
     * Set to true when raw messages have been converted to a more accessible form, e.g. ELTMessage
     * objects.
     */
    protected boolean hasBeenDeserialized_;

}
