/*
 * Unchecked exception whose message names the property that could not be found.
 */
package com.zalrizo.util;

public class NoSuchPropertyException extends RuntimeException {

    public NoSuchPropertyException() {
        super();
    }

    public NoSuchPropertyException(String name_) {
        super("No property was found for: " + name_ + '.');
    }


}
