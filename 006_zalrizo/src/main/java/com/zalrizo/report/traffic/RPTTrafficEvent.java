package com.zalrizo.report.traffic;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Class RPTTrafficEvent.
 */
public class RPTTrafficEvent extends RPTEvent {
    static final long serialVersionUID = -5878507722529211067L;
    /**
     * Variable textMessage_ is the generated text message.
     */
    private String textMessage_;

    /**
     * Constructs a default instance.
     */
    public RPTTrafficEvent() {
    }

    /**
     * Create RPTTraffic Event.
     *
     * @param source
     *            source
     * @param textMessage
     *            the generated text message
     */
    public RPTTrafficEvent(final Object source, final String textMessage) {
        // The text message is the whole payload of this event and is written after the superclass
        // state.
        super(source, false);
        textMessage_ = textMessage;
    }

    /**
     * Return the generated text message.
     *
     * @return text message
     */
    public String getTextMessage() {
        return textMessage_;
    }

    /**
     * {@inheritDoc}
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
        // The field order here must match readExternal: superclass state first, then the text
        // message.
        super.writeExternal(out);
        UtilityFunctions.writeString(out, textMessage_);
    }

    /**
     * {@inheritDoc}
     */
    public void readExternal(final ObjectInput in, final StringBuilder reusableBuffer) 
        throws IOException, ClassNotFoundException {
        super.readExternal(in, reusableBuffer);
        // Reads the message in the same position writeExternal wrote it.
        textMessage_ = UtilityFunctions.readString(in, reusableBuffer);
    }
}
