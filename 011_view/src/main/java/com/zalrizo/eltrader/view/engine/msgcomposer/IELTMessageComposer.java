package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageActionProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.event.IELTMessageComposerListener;

/**
 * Generic message composer interface. Concrete message composer implementation must implement this interface.
 */
public interface IELTMessageComposer extends IELTMessageEditor {

    /**
     * @return IELTMessageActionProvider
     */
    IELTMessageActionProvider getMessageActionProvider();

    /**
     * Adds a message composer listener.
     * 
     * @param listener
     *            The listener to add
     */
    void addMessageComposerListener(IELTMessageComposerListener listener);

    /**
     * Removes a message composer listener.
     * 
     * @param listener
     *            The listener to remove
     */
    void removeMessageComposerListener(IELTMessageComposerListener listener);
}
