/*
 * Tabbed container that hands one time series element to whichever sub-view tab is active.
 * setSource stores the element and reactivates the active tab. Activating a tab gives it the
 * stored element and, if the element has records, sends it the first record as a change;
 * deactivating a tab sets its source to null. Single-record add, remove and change calls go to the
 * base recordAdded, recordRemoved and recordChanged methods. The batch variants throw
 * UnsupportedOperationException.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;

/**
 * Tabbed container of time series table sub-views.
 */
public class RPTTimeSeriesSubViewTabbedContainer extends RPTTableSubViewTabbedContainer implements IRPTTimeSeriesSubView {

	/**
	 * Shared by all tabs and may be null; it is applied again each time a tab is activated.
	 */
	protected RPTTimeSeriesElement source_;

	public RPTTimeSeriesSubViewTabbedContainer(IRPTTableSubViewCreatorRegistry subViewCreatorsRegistry, IRPTView hostingView) {
		super(subViewCreatorsRegistry,hostingView);
	}

    public RPTTimeSeriesSubViewTabbedContainer(RPTTableSubViewContainerSettings settings, IRPTTableSubViewCreatorRegistry subViewCreatorsRegistry, IRPTView hostingView) {
        super(settings,subViewCreatorsRegistry,hostingView);
    }

	@Override
	public void setSource(RPTTimeSeriesElement source) {
		source_ = source;

	    // A negative index means no tab is active. Then only the field is updated, and the element
	    // reaches a view on its next activation.
	    int activeViewIndex = getActiveViewIndex();
	    if (activeViewIndex >= 0)
	        activateView(getViewAt(activeViewIndex));
	}

	/**
	 * Every sub-view in this container must implement IRPTTimeSeriesSubView, or the cast throws
	 * ClassCastException.
	 */
	@Override
	protected void activateView(IRPTTableSubView view) {
	    ((IRPTTimeSeriesSubView)view).setSource(source_);
		// Only the record at index 0 is pushed. With a null source or zero records, the view gets
		// its source but no record.
		if (source_ != null && source_.getRecordCount() > 0) {
			view.changeRecord(source_.getRecordAt(0));
		}
	}
	
	@Override
	protected void deactivateView(IRPTTableSubView view) {
		((IRPTTimeSeriesSubView)view).setSource(null);
	}

	@Override
	public void addRecord(IRPTRecord record) {
		recordAdded(record);
	}

	@Override
	public void removeRecord(Object id) {
		recordRemoved(id);
	}

	@Override
	public void changeRecord(IRPTRecord record) {
		recordChanged(record);
	}

	@Override
	public void removeRecords(Object[] ids) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addRecords(IRPTRecord[] records) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void changeRecords(IRPTRecord[] records) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAllRecords() {
	    // Only the active tab is cleared; inactive tabs are not touched here.
	    int activeViewIndex = getActiveViewIndex();
	    if (activeViewIndex != -1)
	        getViewAt(activeViewIndex).removeAllRecords();
	}

}
