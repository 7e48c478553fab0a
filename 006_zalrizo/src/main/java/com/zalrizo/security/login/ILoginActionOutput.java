/*
 * Sink for progress and error text, with isError letting the caller test for failure afterwards.
 */
package com.zalrizo.security.login;

/**
 * Receives progress and error messages. isError reports whether setError was ever called.
 */
public interface ILoginActionOutput {
	
	void setProgressInformation(String text);
	
	void setError(String text);
	
	boolean isError();
	
	
}
