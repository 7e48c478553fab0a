package com.zalrizo.eltrader.view.engine.tree.message.event;

import java.util.EventListener;

/**
 * Listener interface that provides message tree modification.
 *
 */
public interface IELTMessageTreeListener extends EventListener
{
    /**
     * This method is used to notify about inserting of nodes into message tree.
     *
     * @param event a description of message tree changes.
     */
    public void nodesInserted(ELTMessageTreeEvent event);

    /**
     * This method is used to notify about deleting of nodes into message tree.
     *
     * @param event a description of message tree changes.
     */
    public void nodesRemoved(ELTMessageTreeEvent event);

    /**
     * This method is used to notify about fields sorting.
     *
     * @param event a description of message tree changes.
     */
    public void fieldsSorted(ELTMessageTreeEvent event);

    /**
     * This method is used to notify about messages sorting.
     *
     * @param event a description of message tree changes.
     */
    public void messagesSorted(ELTMessageTreeEvent event);
}
