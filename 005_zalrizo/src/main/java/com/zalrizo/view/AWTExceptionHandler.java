package com.zalrizo.view;

/**
 * Unified handler to use when we catch an exception from EDT. It can be used to handle it in
 * the other way in application-specific environment.
 */
public class AWTExceptionHandler {
	
	/**
	 * Logs the throwable as an error; subclasses can override this to handle it differently.
	 */
	public void handle(Throwable e) {
		ViewSystem.getLogFacility().error().write("Exception occurred during event dispatching:\n",e);
	}	
}
