package com.zalrizo.util;

import java.util.EventObject;

/**
 * This class is for ease of coming in the events when the attribute data
 * has been changed. The object here is only the holder for the data
 * that describes that the data has been changed.
 *
 */
public class PropertyChangeEvent extends EventObject {

    /**
     * Constructs the event with the given holder as its source
     *
     * @param author the holder whose properties have changed
     */
    public PropertyChangeEvent(IPropertiesHolder author) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(author);
    }
}
