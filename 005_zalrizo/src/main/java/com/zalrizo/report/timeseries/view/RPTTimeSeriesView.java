/*
 * Table view for time series data. It owns an RPTTimeSeriesElement built from the client table
 * info of its spec. Incoming events are fed into that element, and a listener routes the time
 * series record events the element emits back into base table processing. applyViewSpec creates
 * the element, gives it a new spec or drops it when the source references change, no element
 * exists yet, or the buffer size differs. Within a state event sequence the panel is detached from
 * the element and element output is ignored; the last event reattaches it. clearState flushes the
 * element and empties the panel.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.mditable.view.RPTTableViewCreator;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableView;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.GlobalSystem;

import java.awt.Component;
import java.util.Arrays;

public class RPTTimeSeriesView extends RPTBaseTableView {

	protected RPTTimeSeriesElement timeSeriesElement_;
	protected IRPTEventListener eventNotifier_;
	/**
	 * True from the first to the last state event of a sequence; while it is set, the notifier
	 * drops record events.
	 */
	boolean stateEventProcessing_ = false;
	
	/**
	 * One creator shared by every caller of getDefaultTableViewCreator.
	 */
	private static IRPTViewCreator defaultViewCreator = new TimeSeriesViewCreator();
	
    public RPTTimeSeriesView() {
		super();
		setStaleModeSupported(false);
    }

    public static IRPTViewCreator getDefaultTableViewCreator() {
		return defaultViewCreator;
	}

	@Override
	protected void prepare() {
		super.prepare();
		// applyViewSpec adds this listener to any element it creates.
		eventNotifier_ = createEventNotifier();
	}

	@Override
	protected boolean applyViewSpec(IRPTViewSpec spec) {
		// Any other spec type is rejected before any field of the view changes.
		if (!(spec instanceof RPTTimeSeriesViewSpec))
			throw new IllegalArgumentException("Spec should be an instance of "+RPTTimeSeriesViewSpec.class);
		RPTTimeSeriesViewSpec tsSpec = (RPTTimeSeriesViewSpec)spec;
		// Compared before the new references are set at the end of the method; Arrays.equals
		// treats two null arrays as equal.
		boolean sourceReferencesChanged = !Arrays.equals(getSourceReportReferences(), spec.getSourceReportReferences());

		// Set first: the sub-views read the metadata identifier of the view's table info.
		clientTableInfo_ = tsSpec.getClientTableInfo();
		getTablePanel().setSettings(tsSpec.getSubViewSettings());
		
		// The panel gets 0 unchanged, but for comparison with the buffer size 0 becomes
		// Integer.MAX_VALUE, matching the element spec RPTClientTimeSeriesInfo creates. So a max
		// row count of 0 against a buffer size of Integer.MAX_VALUE counts as unchanged.
		int maxRowCount = clientTableInfo_.getMaxRowCount();
		getTablePanel().setMaxRowCount(maxRowCount);
		
		if (maxRowCount == 0)
			maxRowCount = Integer.MAX_VALUE;
		
		// If none of the three conditions holds, only the client info and panel settings above are
		// applied, and the method returns true.
		if (sourceReferencesChanged ||	timeSeriesElement_ == null || maxRowCount != ((RPTTimeSeriesElementSpec)timeSeriesElement_.getSpec()).getBufferSize())
		try {
			// Listening on all sources stops before the element changes; setSourceReportReferences
			// then installs the new references.
			stopListeningAllSources();

			RPTVTimeSeriesViewPanel tablePanel = (RPTVTimeSeriesViewPanel)getTablePanel();
			IRPTElementSpec clientSpec = clientTableInfo_.createClientElementSpec();
			// A client spec that is not a time series spec detaches the panel and drops any
			// current element.
			if (!(clientSpec instanceof RPTTimeSeriesElementSpec)) {
				if (timeSeriesElement_ != null) {
					tablePanel.setSource(null);
					timeSeriesElement_ = null;
				}
			} else if (timeSeriesElement_ == null) {
	    		// A new element gets the notifier and then a state event from this view before the
	    		// panel is attached to it.
	    		timeSeriesElement_ = new RPTTimeSeriesElement((RPTTimeSeriesElementSpec)clientSpec);
				timeSeriesElement_.addListener(eventNotifier_, null);
				timeSeriesElement_.processEvent(new RPTStateEvent(this, null));
				tablePanel.setSource(timeSeriesElement_);
			} else {
				// An existing element is kept and given the new spec, with the panel detached from
				// it first.
				tablePanel.setSource(null);
				
				timeSeriesElement_.setSpec((RPTTimeSeriesElementSpec) clientSpec);
			}
	    	
			setSourceReportReferences(spec.getSourceReportReferences(),spec.getUnavailableSourceReportReferences());
			
		} catch(RPTException ex) {
			// The failure is logged at debug level and reported as false. clientTableInfo_ and the
			// panel settings keep the values set earlier in this call.
			GlobalSystem.getLogFacility().debug().write(ex);
			return false;
		}
		return true;
	}

	@Override
	protected IRPTViewSpec createViewSpec(
		String title,
		IRPTClientTableInfo clInfo,
		IRPTTableSubViewSettings settings,
		IRPTTableViewEditingSettings editingSettings,
		RPTAlertSpec[] alertSpecs, 
		RPTLogSettings logSettings,
		IRPTMenuConfigProvider menuConfigProvider,
		IRPTReportReference[] sourceReportReferences,
		IRPTReportReference[] unavailableSourceReportReferences)
	{
		return new RPTTimeSeriesViewSpec(
			title,
			clInfo,
			settings,
			alertSpecs,
			logSettings,
			menuConfigProvider,
			sourceReportReferences,
			unavailableSourceReportReferences);
	}

	@Override
	protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
		// Returns null until RPTTimeSeriesSubViewCreatorRegistry.initialize has run.
		return RPTTimeSeriesSubViewCreatorRegistry.getInstance();
	}

	protected IRPTEventListener createEventNotifier() {
		return new IRPTEventListener() {

			@Override
			public void processEvent(RPTEvent event) {
			    // Only RPTTimeSeriesRecordEvent instances pass, and none while a state event
			    // sequence is in progress.
			    if (!stateEventProcessing_ && event instanceof RPTTimeSeriesRecordEvent) {
			    	processTimeSeriesEvent((RPTTimeSeriesRecordEvent)event);
			    }
			}

		};
	}

	protected void processTimeSeriesEvent(RPTTimeSeriesRecordEvent event) {
	    // Calls the base implementation directly. This class's processCustomEvent override sends
	    // events into the element, so routing through it would feed the element's own output back
	    // into the element.
	    super.processCustomEvent(event);
	}

	@Override
    protected boolean isEventAdjusting(RPTEvent event) {
        // An event counts as adjusting only when it is a time series record event with its
        // isAdjusting flag set.
        return (event instanceof RPTTimeSeriesRecordEvent) && ((RPTTimeSeriesRecordEvent) event).isAdjusting();
    }
	
	@Override
	protected void processStateEvent(RPTStateEvent event) {
		RPTVTimeSeriesViewPanel panel = (RPTVTimeSeriesViewPanel)getTablePanel();
		// The panel is detached and the flag set before the base class handles the event. An event
		// that is both first and last does both steps in one call, then clears the flag and
		// attaches the current element again.
		if (event.isFirst()) {
			panel.setSource(null);
			stateEventProcessing_ = true;
		}
		super.processStateEvent(event);
		if (event.isLast()) {
			stateEventProcessing_ = false;
			panel.setSource(timeSeriesElement_);
		}
	}

	@Override
	protected void processCustomEvent(RPTEvent event) {
		// Incoming events go to the element rather than straight to the table; with no element
		// they are dropped.
		if (timeSeriesElement_ != null)
			timeSeriesElement_.processEvent(event);
	}

	@Override
	protected void clearState() {
		// The flush goes to the element first. The panel is emptied even when no element exists.
		if (timeSeriesElement_ != null)
			timeSeriesElement_.processEvent(new RPTFlushEvent(this));
		getTablePanel().removeAllRecords();
	}

	@Override
	protected Component createViewComponent() {
		// applyViewSpec and processStateEvent cast getTablePanel to RPTVTimeSeriesViewPanel.
		return new RPTVTimeSeriesViewPanel(this);
	}

	private static class TimeSeriesViewCreator extends RPTTableViewCreator {

		/**
		 * One default spec per creator, returned by every getDefaultViewSpec call.
		 */
		private IRPTViewSpec defaultViewSpec = new RPTTimeSeriesViewSpec();

		@Override
		public IRPTViewSpec getDefaultViewSpec() {
			return defaultViewSpec;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getViewSpecClass() {
			return RPTTimeSeriesViewSpec.class;
		}

		@Override
		public IRPTView createView(IRPTViewSpec spec) {
	        // Any other spec type yields null.
	        RPTTimeSeriesView view = null;
	        if (spec instanceof RPTTimeSeriesViewSpec) {
	            view = new RPTTimeSeriesView();
	            view.setViewSpec(spec);
	        }
	        return view;
		}

		@Override
		public IRPTView createView() {
			return new RPTTimeSeriesView();
		}

		@Override
		public boolean canHaveSource(IRPTElementSpec elementSpecArgument, IRPTStateQuery queryArgument) {
			// A source qualifies when it sends at least one class listed in
			// PROCESSABLE_EVENT_CLASSES, which here holds only RPTTimeSeriesRecordEvent.
			return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(
				elementSpecArgument,
				queryArgument,
				RPTTimeSeriesViewSpec.PROCESSABLE_EVENT_CLASSES
			);
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean isQueryClassAcceptable(Class elementSpecClassArgument, IRPTElementSpec elementSpecArgument) {
			return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(
				elementSpecClassArgument,
				elementSpecArgument,
				RPTTimeSeriesViewSpec.PROCESSABLE_EVENT_CLASSES
			);
		}

	}

}
