/*
 * Checked exception whose only constructor takes a message string, passed to Exception.
 */
package com.zalrizo.util.expr;

public class ExprException extends Exception {
	

    public ExprException(String message) {
    	
        super(message);
        
    }

    
}
