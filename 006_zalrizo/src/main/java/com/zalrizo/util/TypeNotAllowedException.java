package com.zalrizo.util;

/**
 * Thrown when the client attempts to use an object of the incorrect type with some service or framework.
 */
public class TypeNotAllowedException extends RuntimeException 
{
    
	protected TypeNotAllowedException() {
		
	}
	
	public TypeNotAllowedException(String message) {
		// Example: "Foo" becomes "You cannot use objects of this class: Foo here."
		super("You cannot use objects of this class: " + message + " here.");
	}

}
