package com.zalrizo.eltrader.message;

/**
 * This exception is thrown during unwrapping fix message data - it means that data (received from 
 * network) is wrong.
 */
public class ELTIllegalFieldDataException extends RuntimeException 
{
    protected int    fieldTag_;
    protected String wireData_;
    protected String reason_;

    public ELTIllegalFieldDataException(int fieldTag, String wireData, String reason) {
		fieldTag_ = fieldTag;
        wireData_ = wireData;
        reason_ = reason;
	}

    /**
     * getMessage reads the tag on each call, so a tag set here shows in every later message.
     */
    public void setFieldTag(int fieldTag) {
        fieldTag_ = fieldTag;
    }

    /**
     * Built fresh from the fields on each call; a null wire data or reason prints as "null".
     */
    public String getMessage() {
        StringBuffer msg = new StringBuffer("Wrong data was received from wire for field ");
        msg.append(fieldTag_);
        msg.append(". Data: \"");
        msg.append(wireData_);
        msg.append("\". Reason: ");
        msg.append(reason_);
		return msg.toString();
	}

}
