package com.zalrizo.view.dataedit;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

/**
 * Indicates the edited data is not compatible with the structure created from a source.
 *
 */
public class EditorModelStructureException extends InfraException {

    private static final long serialVersionUID = 1L;

    /** The key of the error message in the value provider. */
    public static final String ERROR = "error";

    /**
     * Initializes this object with an empty exception.
     */
    public EditorModelStructureException() {
        // Created without a cause, so the "error" key resolves to whatever the inherited message
        // lookup returns without a chained exception.
        super();
    }

    /**
     * Initializes this object with the given exception which causes the structure
     * exception.
     *
     * @param cause the exception which thrown
     */
    public EditorModelStructureException(Throwable cause) {
        super(cause);
    }


    /**
     * Only the ERROR key is recognized. Any other key returns null, and a null key throws
     * NullPointerException because equals() is called on it.
     */
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                if (key.equals(ERROR))
                    return getTriggeringExceptionMessage();
                return null;
            }
        };
    }

}
