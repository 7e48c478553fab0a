package com.zalrizo.view.externaltools;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ExternalToolInfo;

/**
 * Functionality required from an object used to convert <code>ExternalToolInfo</code>
 * strings to <code>ExternalToolInfo</code> objects and vice versa.
 */
public interface IExternalToolInfoConverter {
	
	/**
	 * Converts the specified <code>ExternalToolInfo</code> to a string representation.
	 * 
	 * @param externalToolInfo the ExternalToolInfo to be converted.
	 * @return a string representation of the specified ExternalToolInfo
	 */
	public String convert(ExternalToolInfo externalToolInfo);
	
	/**
	 * Converts a string representation of an ExternalToolInfo to an ExternalToolInfo object.  If
	 * the specified string format is not valid, a BadResourceException is thrown.
	 * 
	 * @param externalToolInfoString the String to be converted to an ExternalToolInfo
	 * @return the ExternalToolInfo represented by the specified string
	 * @throws BadResourceException if the specified String does not represent a valid ExternalToolInfo
	 */
	public ExternalToolInfo convert(String externalToolInfoString) throws BadResourceException;
}
