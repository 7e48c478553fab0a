package com.zalrizo.eltrader.view.engine.tools.query;

/**
 * getMessage() returns the cause's message when built from a cause, otherwise the given text.
 */
public class ELTQueryTypeException extends Exception {
	private static final long serialVersionUID = 1L;
	private Throwable cause=null;
	private String message="";
	
	/**
	 * Constructor
	 * @param message	description details
	 */
	public ELTQueryTypeException(String message){
		super();
		this.message = message;
	}
	
	/**
	 * Constructor
	 * @param cause		error, causing exception creation
	 */
	public ELTQueryTypeException(Throwable cause){
		// The message stays empty here; getMessage() reads the cause instead.
		super();
		this.cause = cause;
	}
	
	public String getMessage(){
		if(cause!=null)
			return cause.getMessage();
		else
			return message;
	}
}
