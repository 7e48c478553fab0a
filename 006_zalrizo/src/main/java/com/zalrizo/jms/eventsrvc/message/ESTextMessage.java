/*
 * Holds a JMS text message body as a single String on top of ESEventBase. setText and getText go
 * through the base class's write and read permission checks. clearBody resets the base state and
 * then drops the text. Externalization appends the text after the parent's fields, using
 * UtilityFunctions with the reusable builder on the read side.
 */
package com.zalrizo.jms.eventsrvc.message;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.jms.JMSException;
import javax.jms.TextMessage;

/**
 * @see javax.jms.TextMessage
 * @see javax.jms.Message
 */
public class ESTextMessage extends ESEventBase implements TextMessage
{
	/** Text content of this message. */
	protected String text_;
	
	/** Constructs an instance of this class. */
	public ESTextMessage() {
		super ();
	}
	
	/**
	 * Construct an instance of this class with an initial body text.
	 * 
	 * @param text Body text to be initialized.
	 * @throws IllegalArgumentException Unable to set the text.
	 */
	public ESTextMessage(String text)
	{
		super ();
		try {
		    // setText runs the write-permission check, so a failure there turns into an unchecked
		    // IllegalArgumentException from this constructor.
		    this.setText(text);
		}
		catch(JMSException ex) {
			throw new IllegalArgumentException(ex.getMessage());
		}
	}
	
	/**
	 * Set the string containing this message's data.
	 * 
	 * @param msg the <CODE>String</CODE> containing the message's data 
     *
     * @exception JMSException if JMS fails to set text due to some internal error.
     * @exception MessageNotWriteableException when message cannot be modified at this moment. 
	 */
	public void setText(String msg) throws JMSException {
        this.checkBodyWritePermission();
        // Null is accepted; getText then returns null.
        this.text_ = msg;
	}

	/**
	 * Get a string containing this message's data. If there is no string data available,
	 * then return null.
	 * 
     * @return A string containing this message's data, or null if there is no data.
     *
     * @exception JMSException if JMS fails to get text due to some internal error.
     * @exception MessageNotReadableException when message cannot be read at this moment.
	 */
	public String getText() throws JMSException {
        // Throws while the base class marks the body unreadable.
        this.checkBodyReadPermission();
		return this.text_;
	}
	
	/**
	 * Clear the content of this message so that it can be used just like a fresh 
	 * new instance.
	 * 
     * @exception JMSException if JMS fails to clear message due to some internal error.
	 */
	@Override
	public void clearBody() throws JMSException {
	    super.clearBody();
	    // The text is cleared after the base class has reset its body state.
	    this.text_ = null;
	}
	
	/**
     * Copy this message to a fresh new instance.
	 */
	@Override
	public Object clone() {
	    // text_ is a String, which is immutable, so a copy holding the same reference cannot
	    // change the original's text through it.
	    return super.clone();
	}
	
    /**
     * Write this object to an external representation.
     * 
     * @param outStream The external environment to which this object will be marshalled.
     * @throws IOException Unable to write out the external representation.
     */
    @Override
    public void writeExternal(ObjectOutput outStream) throws IOException {
        super.writeExternal(outStream);
        // The text follows the parent's fields; readExternal must read in the same order.
        UtilityFunctions.writeString(outStream, this.text_);
    }

    /**
     * Read the content of this object from an external environment.
     * 
     * @param inStream The external environment from which this object will be unmarshalled.
     * @throws IOException Unable to read out the external representation.
     * @throws ClassNotFoundException A class needed to unmarshall this object was not found.
     */
    @Override
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException {
        super.readExternal(inStream, reusableBuilder);
        // The reusable builder is passed through to UtilityFunctions for decoding the string.
        this.text_ = UtilityFunctions.readString(inStream, reusableBuilder);
    }
}
