package com.zalrizo.report.record;

import com.zalrizo.report.IRPTReconnectableEventListener;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;

/**
 * This listener class handles <code>IRPTRecord</code> and <code>IRPTRecordUpdate</code> instances
 * received by {@link RPTRecordEvent} and <code>RPTBufferedRecordsEvent</code> events.<br>
 * Every received <code>IRPTRecord</code> instance is processed by the <code>processRecord</code> method
 * from a subclass,<br> and received <code>IRPTRecordUpdate</code> instances
 * are processed by the <code>processRecordUpdate</code> method
 * from a subclass.
 * Every  <code>IRPTRecord</code> or <code>IRPTRecordUpdate</code> instance is processed only once
 * by either <code>processRecord</code> or <code>processRecordUpdate</code> methods of subclasses.<br>
 *
 * Note that the {@link IRPTReconnectableEventListener} methods have empty default implementations.
 */
public abstract class RPTAbstractRecordEventListener implements IRPTReconnectableEventListener {

    /**
     * Boolean flag indicates if special processing of the filteredOut
     * <code>IRPTRecord</code> instances is needed.
     */
    protected boolean specialTreatmentForFilteredOutEvents_ = false;

    /**
     * Default constructor.
     */
    public RPTAbstractRecordEventListener() {
    }

    /**
     * Constructor with flag for special treatment of the filteredOut <code>IRPTRecord</code>
     * instances.<br><br>
     * <b>NOTE:</b> if the default constructor used then the {@link RPTAbstractRecordEventListener#onFilteredOut(IRPTRecord)}
     * method is never called because of the {@link RPTAbstractRecordEventListener#specialTreatmentForFilteredOutEvents_}
     * is initialized to <code>false</code> by default.
     *
     * @param specialTreatmentForFilteredOutEvents indicates if special treatment of
     *                                             the filteredOut <code>IRPTRecord</code> instances is needed
     */
    public RPTAbstractRecordEventListener(boolean specialTreatmentForFilteredOutEvents) {
        this.specialTreatmentForFilteredOutEvents_ = specialTreatmentForFilteredOutEvents;
    }

    /**
     * Processes <code>RPTEvent</code> instances that
     * can be <code>RPTRecordEvent</code>,
     * <code>RPTBufferedRecordsEvent</code> or
     * <code>RPTGroupEvent</code> instances.
     *
     * @param event next event arrived
     * @implSpec <li><code>RPTRecordEvent</code> - a received <code>IRPTRecord</code> instance is processed by the
     * <code>processRecord</code> method from a subclass with the event action value; if the event has no record,
     * its <code>IRPTRecordUpdate</code> instance is processed by the
     * <code>processRecordUpdate</code> method from a subclass.</li>
     * <li><code>RPTBufferedRecordsEvent</code> - received array of <code>IRPTRecord</code>
     * and <code>IRPTRecordUpdate</code> instances are processed by the <code>processRecord</code>
     * and <code>processRecordUpdate</code> methods from a subclass with the actions of the event.</li>
     * <li><code>RPTGroupEvent</code> - packed <code>RPTEvent</code> instances are processed by this event
     * listener. For a <code>RPTStateEvent</code> instance with <code>RPTStateEvent.isLast()</code>
     * being true <code>onInitialStateReceived</code> is called afterwards.
     * </li>
     */
    public synchronized void processEvent(RPTEvent event) {
        // The method is synchronized, so subclass callbacks made from here never overlap and see
        // events in arrival order. A group event is checked first, so a state event is handled
        // through this branch. It reaches onInitialStateReceived only after all of its packed
        // events have been processed.
        if (event instanceof RPTGroupEvent) {
            RPTUtilityFunctions.processGroupEvent(this, (RPTGroupEvent) event);
            if (event instanceof RPTStateEvent && ((RPTStateEvent) event).isLast())
                onInitialStateReceived();
        } else if (event instanceof RPTBufferedRecordsEvent) {
            RPTBufferedRecordsEvent bufferedEvt = (RPTBufferedRecordsEvent) event;
            IRPTRecord[] records = bufferedEvt.getRecords();
            int[] actions = bufferedEvt.getActions();
            // The loop is driven by actions, so records must hold at least actions.length entries;
            // the two arrays are read in step by index.
            for (int i = 0; i < actions.length; i++) {
                // With the flag off, filtered-out records go to processRecord like any other
                // record.
                if (specialTreatmentForFilteredOutEvents_ && bufferedEvt.isRecordFilteredOutAt(i)) {
                    onFilteredOut(records[i]);
                } else {
                    processRecord(records[i], actions[i]);
                }
            }
            // All records of a buffered event are processed before any of its updates.
            IRPTRecordUpdate[] updates = ((RPTBufferedRecordsEvent) event).getRecordUpdates();
            for (int i = 0; i < updates.length; i++) {
                processRecordUpdate(updates[i]);
            }
        } else if (event instanceof RPTRecordEvent) {
            IRPTRecord record = ((RPTRecordEvent) event).getNewRecord();
            // A null new record means the event carries an update instead; the filtered-out flag
            // is then not consulted.
            if (record != null) {
                if (specialTreatmentForFilteredOutEvents_ && ((RPTRecordEvent) event).isFilteredOut()) {
                    onFilteredOut(record);
                } else {
                    processRecord(record, ((RPTRecordEvent) event).getAction());
                }
            } else {
                processRecordUpdate(((RPTRecordEvent) event).getRecordUpdate());
            }
        }
    }

    /**
     * This method handles error events.
     * Simply logs to the error stream of the <code>LogFacility</code>.
     *
     * @param ex the specific RDF exception object describing the error
     */
    public void onError(RPTException ex) {
        // Errors are logged and otherwise ignored here; subclasses override this to react.
        GlobalSystem.getLogFacility().error().write(ex);
    }

    /**
     * This method is called for every record received by this listener.
     *
     * @param recordToProcess next <code>IRPTRecord</code> instance that this listener must process
     * @param action          action that should be done with received <code>IRPTRecord</code> instance
     */
    protected abstract void processRecord(IRPTRecord recordToProcess, int action);

    /**
     * This method is called for every record update received by this listener.
     *
     * @param recordUpdateToProcess next <code>IRPTRecordUpdate</code> instance that this listener must process
     */
    protected abstract void processRecordUpdate(IRPTRecordUpdate recordUpdateToProcess);

    /**
     * This method is called when a received <code>IRPTRecord</code> instance is marked as filtered out
     * and the {@link RPTAbstractRecordEventListener#specialTreatmentForFilteredOutEvents_}
     * is set to true
     *
     * @param rptRecord the filtered out record
     */
    protected void onFilteredOut(IRPTRecord rptRecord) {
    }

    /**
     * This method is called when the listener is disconnected from the data feed.
     * <p>
     * Default empty implementation.
     */
    public void onReportDataFeedDisconnected() {
    }

    /**
     * This method is called when the listener is reconnected to the data feed.
     * <p>
     * Default empty implementation.
     */
    public void onReportDataFeedReconnected() {
    }

    /**
     * This method is called when the initial
     * pack of the data feed notification has been received.
     * Initial pack is ended by the RPTStateEvent
     * with isLast() returning true.
     * <p>
     * Default empty implementation.
     */
    protected void onInitialStateReceived() {
    }
}
