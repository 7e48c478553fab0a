/*
 * Holds a message type and the name of the class that implements it, which the factory's
 * registerMessages loads by name and registers.
 */
package com.zalrizo.eltrader.message;

public class ELTMessageInfo {
	
	protected String msgType_;
	protected String msgClass_;

	public ELTMessageInfo(String msgType, String msgClass) {
		this.msgType_ = msgType;
		this.msgClass_ = msgClass;
	}
	
	/**
	 * Keeps only the class name, so a null class throws NullPointerException here.
	 */
	public ELTMessageInfo(String msgType, Class msgClass) {
		this(msgType, msgClass.getName());
	}

	public String getMessageType() {
		return msgType_;
	}

	public String getMessageClass() {
		return msgClass_;
	}

}
