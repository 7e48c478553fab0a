package com.zalrizo.view.search;

import java.io.Serializable;

import javax.swing.event.EventListenerList;

/**
 * Superclass for all search related models.
 */
public abstract class AbstractSearchResultModel implements ISearchResultModel, Serializable {
    private static final long serialVersionUID = 2723006177052866761L;

    /**
     * EventListenerList stores alternating class/listener entries, and the fire methods depend on
     * that layout.
     */
    protected EventListenerList listenerList_ = new EventListenerList();

    /**
     * @see com.zalrizo.view.search.ISearchResultModel#addSearchResultContentsListener(com.zalrizo.view.search.ISearchResultContentsListener)
     */
    public void addSearchResultContentsListener(ISearchResultContentsListener aListener) {
        listenerList_.add(ISearchResultContentsListener.class, aListener);
    }

    /**
     * @see com.zalrizo.view.search.ISearchResultModel#removeSearchResultContentsListener(com.zalrizo.view.search.ISearchResultContentsListener)
     */
    public void removeSearchResultContentsListener(ISearchResultContentsListener aListener) {
        listenerList_.remove(ISearchResultContentsListener.class, aListener);
    }

    /**
     * Fires {@link SearchResultContentsEvent} to all registerd instances of {@link ISearchResultContentsListener}.
     * @param source - the object that initiated this event
     * @see EventListenerList
     */
    protected void fireContentsChanged(Object source) {
        SearchResultContentsEvent e = null;
        Object[] listeners = listenerList_.getListenerList();
        // Walks the pairs from last to first, so listeners added later are notified first. The
        // step of 2 jumps over the listener entry of each pair.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ISearchResultContentsListener.class) {
                // The event is built at most once per fire and shared by every listener. No event
                // is built when nobody listens.
                if (e == null) {
                    e = new SearchResultContentsEvent(source);
                }
                ((ISearchResultContentsListener) listeners[i + 1]).contentsChanged(e);
            }
        }
    }

    /**
     * Fires {@link SearchResultContentsEvent} to all registerd instances of {@link ISearchResultContentsListener}
     * as an event indicating that this model has been changed completely.
     * @param source - the object that initiated this event
     * @see EventListenerList
     */
    protected void fireModelChanged(Object source) {
        SearchResultContentsEvent e = null;
        Object[] listeners = listenerList_.getListenerList();
        // Same traversal as fireContentsChanged, but calls modelChanged.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ISearchResultContentsListener.class) {
                if (e == null) {
                    e = new SearchResultContentsEvent(source);
                }
                ((ISearchResultContentsListener) listeners[i + 1]).modelChanged(e);
            }
        }
    }
}
