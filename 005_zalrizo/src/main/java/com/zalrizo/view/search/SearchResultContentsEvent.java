package com.zalrizo.view.search;

import java.util.EventObject;

/**
 * Used as the event passed to {@link ISearchResultContentsListener} when
 * the contents of the underlying model should be considered to have been changed.
 */
public class SearchResultContentsEvent extends EventObject {
    private static final long serialVersionUID = -5680102606912601521L;

    /**
     * Carries only the source. Listeners must query the model for the new contents.
     */
    public SearchResultContentsEvent(Object source) {
        super(source);
    }
}
