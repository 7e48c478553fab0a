package com.zalrizo.util;

/**
 * An exception thrown by {@link IConfigInfo} implementations when initialization is not complete or other error occurs from getting values of configuration parameters.
 * The IConfigInfo interface and descendants throw only unchecked exceptions/errors.
 *
 *
 */

public class BadConfigInfoException extends RuntimeException {
     /**
      * A constructor with no error message and no nested exception.
      */
     public BadConfigInfoException() {
     }

     /**
      * The constructor with the given error message. 
      * @param msg The value which defines the cause of the exception.
      */
    public BadConfigInfoException(String msg) {
        // Unchecked, so IConfigInfo methods need no throws clause.
        super(msg);
       }

     /**
      * The constructor with the given nested exception. The message of the nested exception is also set 
      * as the error mesage for the {@link #getMessage getMessage()} method of the exception.
      * @param cause
      */
     public BadConfigInfoException(Throwable cause) {
         // getMessage returns cause.toString(), the cause's class name followed by its message.
         super(cause);
       }
}
