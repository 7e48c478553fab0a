/*
 * Plain EventObject subclass that carries only its source and no other data.
 */
package com.zalrizo.view;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ValueChangedEvent(Object source) {
        super(source);
    }

}
