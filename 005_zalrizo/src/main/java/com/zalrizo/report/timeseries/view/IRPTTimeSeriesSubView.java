package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;

/**
 * A sub view in a TimeSeriesView.
 * 
 */
public interface IRPTTimeSeriesSubView extends IRPTTableSubView {

    /**
     * Set the source for the sub view to process. This method call is like
     * a call to IRPTEventListener#processEvent(RPTStateEvent).
     * If this sub view is accepting data from the source, it should start listening to 
     * events. 
     * If this sub view is no more accepting data from the source, it should stop
     * listening events. 
     * 
     * The client of this interface could pass a null reference for the source if the sub view is no more accepting the 
     * source. For example, it could be set to null if the sub view is not active.
     * 
     * 
     * @param source the source to be passed to this sub view, or null to make this sub view not accepting the source.
     */
    void setSource(RPTTimeSeriesElement source);
}
