package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeVersionEvent;

/**
 * Adapter that implements IELTChangeVersionsListener
 * 
 */
public class ELTChangeVersionsAdapter implements IELTChangeVersionsListener {

    /**
     * All five callbacks, including versionSelected and versionEvent, do nothing here. Extend this
     * and override only the version events you handle.
     */
    public void versionAdded(ELTChangeVersionEvent event) {
        // not implemented
    }

    public void versionChanged(ELTChangeVersionEvent event) {
        // not implemented
    }

    public void versionDeleted(ELTChangeVersionEvent event) {
        // not implemented
    }

    public void versionSelected(ELTChangeVersionEvent event) {
        // not implemented
    }
    
    public void versionEvent(ELTChangeVersionEvent event) {
    	// not implemented
    }

}
