package com.zalrizo.view.search;

import java.util.EventListener;

/**
 * Contacts subscribed objects that the contents of the search result model has been changed or
 * any modification that could affect the validity of the info used by the components of the model.
 * {@link SearchResultContentsEvent} is used as the internal messaging vehicle for such purposes.
 */
public interface ISearchResultContentsListener extends EventListener {
    /**
     * Informs the subscriber that contents of the model has been changed (this includes also
     * the redefinition of the field metadata).
     * @param anEvent event representing the event that has occured.
     */
    void contentsChanged(SearchResultContentsEvent anEvent);

    /**
     * Informs the subscriber that the model has been completely changed as far as its model units
     * are concerned. This means that in addition to {@link #contentsChanged(SearchResultContentsEvent)}
     * event, also renderers and other associated models may need to be recalculated.
     * @param anEvent event representing the event that has occured.
     */
    void modelChanged(SearchResultContentsEvent anEvent);
}
