/*
 * Unchecked exception, created with or without a message, so callers need not declare it.
 */
package com.zalrizo.util;

public class InvalidLicenseKeyException extends RuntimeException
{
	public InvalidLicenseKeyException()
	{
	}
	
	public InvalidLicenseKeyException(String message)
	{
		super(message);
	}
}
