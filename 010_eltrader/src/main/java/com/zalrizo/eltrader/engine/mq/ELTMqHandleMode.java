package com.zalrizo.eltrader.engine.mq;

import com.zalrizo.util.enums.NamedEnum;

/** Mode which should be used to handle mq messages subscription or processing.
 *  The mode is one of the constants below: ON, OFF, UNSPECIFIED.
 *  The names of ON and OFF are the string values of the boolean values "true" and "false".
 */
public final class ELTMqHandleMode extends NamedEnum {
	
	/**
	 * Messages should be handled.
	 **/	
	public static final ELTMqHandleMode ON = new ELTMqHandleMode(String.valueOf(true));

	/**
	 * Messages should not be handled.
	 **/	
	public static final ELTMqHandleMode OFF = new ELTMqHandleMode(String.valueOf(false));
	
	/**
	 * Handle mode is not specified.
	 **/	
	public static final ELTMqHandleMode UNSPECIFIED = new ELTMqHandleMode("UNSPECIFIED");
		
	/** Returns the corresponding mode which should be used to handle 
	 *  mq messages subscription or processing.
	 */
	public static ELTMqHandleMode getMode(boolean state) {
		// Never yields UNSPECIFIED; that mode is only available through the constant.
		if (state) {
			return ON;
		}
		else {
			return OFF;
		}
	}	
	
	/**
	 * Private, so the three constants are the only instances. Callers such as the message listener
	 * compare modes with ==.
	 */
	private ELTMqHandleMode(String name) {
		super(name);
	}
}
