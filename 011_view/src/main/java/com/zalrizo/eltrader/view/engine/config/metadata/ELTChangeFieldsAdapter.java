package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeFieldEvent;

/**
 * Adapter that implements IELTChangeFieldsListener
 * 
 */
public class ELTChangeFieldsAdapter implements IELTChangeFieldsListener {

    /**
     * Every callback here does nothing. A subclass overrides only the field events it handles, and
     * the rest are ignored.
     */
    public void fieldAdded(ELTChangeFieldEvent event) {
        // not implemented
    }

    public void fieldChanged(ELTChangeFieldEvent event) {
        // not implemented
    }

    public void fieldDeleted(ELTChangeFieldEvent event) {
        // not implemented
    }

    public void fieldEvent(ELTChangeFieldEvent event) {
        // not implemented
    }

}
