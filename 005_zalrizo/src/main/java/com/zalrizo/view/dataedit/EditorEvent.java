package com.zalrizo.view.dataedit;

import java.util.EventObject;

/**
 * Event which is fired from the editor or model to the listeners attached to that editor
 * or model.
 *
 */
public class EditorEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Initializes this object.
     *
     * @param source the source object of this event
     */
    public EditorEvent(Object source) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }

}
