package com.zalrizo.util;

/**
 * An interface for a Max wait time class
 */
public interface IMaxWaitTimeForComponentsHandler
{
	/**
	 * Returns true when the component is missing, the negative of what the wording suggests.
	 */
	public boolean componentIsNotAvailable();
}
