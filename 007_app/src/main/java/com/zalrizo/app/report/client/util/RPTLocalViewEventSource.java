package com.zalrizo.app.report.client.util;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;

/**
 * An event source for clients of the view so they can directly populate
 * the view with records.
 */
public class RPTLocalViewEventSource extends RPTDefaultEventSource {

    private IRPTEventContext eventContext;
    private IRPTRecord[] records;

    public RPTLocalViewEventSource() {
    }

    /**
     * Initialize the event context and keep track of the passed in records as the current state.
     * Finally, fire an event that contains the passed in records.
     *
     * @param records - the records to populate as the initial state
     */
    public void initializeAndPassState(IRPTRecord[] records) {
        // The context comes from the first record. An empty array leaves it null, so passUpdates
        // throws until a non-empty state has been passed.
        eventContext = records.length > 0 ? new RPTRecordEventContext(records[0].getRecordContext()) : null;
        // The array is kept as given, and the same array is replayed when a full state is
        // requested later.
        this.records = records;
        RPTStateEvent stateEvt = createStateEvent();
        GlobalSystem.getLogFacility().debug().write(RPTLocalViewEventSource.class.getSimpleName() + " is populating state event with " + records.length + " records...");
        fireRPTEvent(stateEvt);
        GlobalSystem.getLogFacility().debug().write(RPTLocalViewEventSource.class.getSimpleName() + " has populated state event with " + records.length + " records.");
    }

    /**
     * Pass updates to {@link RPTBufferedRecordsEvent} that were set up in this class.
     * @see #initializeAndPassState(IRPTRecord[])
     * @param updates
     */
    public void passUpdates(IRPTRecordUpdate[] updates) {
        // initializeAndPassState must have been called first, with at least one record.
        if (eventContext == null) {
            throw new IllegalStateException("Not initialized");
        }
        // Only updates are sent; no new records and no removed indices.
        fireRPTEvent(new RPTBufferedRecordsEvent(this, eventContext, IRPTRecord.EMPTY_ARRAY, EmptyArrays.INT_ARRAY, updates, false));
    }

	@Override
	protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery queryEvent)
	{
		// Before the first initializeAndPassState there are no records, so the default event flow
		// is used.
		if (records != null) {
			GlobalSystem.getLogFacility().debug().write(RPTLocalViewEventSource.class.getSimpleName() + " is doing createFullStateEventFlow with "
					+ records.length +" records...");
			return new RPTStateEvent[] {createStateEvent()};
		}
		GlobalSystem.getLogFacility().debug().write(RPTLocalViewEventSource.class.getSimpleName() + " could not createFullStateEventFlow because there are no records.");
		return super.createFullStateEventFlow(queryEvent);
	}

	private RPTStateEvent createStateEvent() {
		// Each record becomes one record event sharing the single event context. An empty array
		// yields an empty state event.
		RPTEvent[] events = new RPTEvent[records.length];
		for (int i=0; i<records.length; i++) {
			RPTRecordEvent recordEvent = new RPTRecordEvent(this,
					eventContext,
					0,
					records[i],
					false);
			events[i] = recordEvent;
		}
		return new RPTStateEvent(this, events, null, false);
	}
}
