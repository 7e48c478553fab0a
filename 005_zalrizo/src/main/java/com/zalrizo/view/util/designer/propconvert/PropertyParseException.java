/*
 * Checked error a converter raises when it cannot parse a stored property value.
 */
package com.zalrizo.view.util.designer.propconvert;

public class PropertyParseException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so only converters in this package can create it.
     */
    PropertyParseException(String message) {
        super(message);
    }

    PropertyParseException(String message, Throwable cause) {
        super(message, cause);
    }

}
