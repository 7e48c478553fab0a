package com.zalrizo.eltrader.view.engine.msgcomposer.event;

import java.util.EventListener;

/**
 * Listener interface for object that are interested in 
 * changes in the state of message editors (basically,
 * changes in the underlying data of the editor or the editor
 * selection).
 *
 */
public interface IELTMessageComposerListener extends EventListener {
    
    /**
     * Called whenever the message composite component state is changed.
     * @param event Event instance associated with the state change.
     */
    public void messageComposerStateChanged(ELTMessageComposerChangeEvent event);
    
}
