package com.zalrizo.util.expr.bool.arguments;

/**
 * Exception which is thrown by the methods of this package during failure of
 * operand object creation.
 * 
 * 
 */
public class ArgumentConstructionException extends Exception {
    
    /**
     * Only a message is carried; callers wrapping another exception pass its text, not the cause.
     */
    public ArgumentConstructionException(String message) {
        super(message);
    }
}
