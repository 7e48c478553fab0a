package com.zalrizo.report.record;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventFilterElement;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Report element that resends only those events whose records match boolean expression.
 */
public class RPTRecordFilterElement extends RPTEventFilterElement {

    /**
     * Creates filter element by copying from the element passed as a parameter.
     *
     * @param filter an element to copy element spec from.
     *
     * @throws RPTElementStructureException cannot create a copy of specified element,
     *         parameter is corrupted.
     */
    public RPTRecordFilterElement(RPTRecordFilterElement filter) throws RPTElementStructureException {
        // Passes the other element's spec object itself to the spec constructor; this constructor
        // makes no copy of it.
        this(filter.getFilterSpec());
    }

    /**
     * Creates a record filtering element from specification.
     *
     * @param spec element specification
     *
     * @throws RPTElementStructureException invalid element specification.
     */
    public RPTRecordFilterElement(RPTRecordFilterElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    /**
     * Returns the shared factory that creates this element from its specification.
     *
     * @return element factory.
     */
    public static IRPTElementCreator getDefaultElementCreator() {
        // Created on first request and reused by every later call and every instance.
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new Factory();
        }
        return defaultElementCreator_;
    }

    //**************************************************
    //               Impl
    //**************************************************

    protected void applySpec(IRPTElementSpec spec) {
        super.applySpec(spec);
        // Runs after the superclass has applied the spec. A subclass supplies a different filler
        // by overriding createRecordValueFiller().
        recordValueFiller_ = createRecordValueFiller();
    }

    /**
     * Creates record value filler. Used by <code>applySpec()</code> to initialize
     * <code>recordValueFiller_</code>.
     *
     * @return record field value filler.
     */
    protected IRPTRecordFieldValueFiller createRecordValueFiller() {
        return new RPTRecordFieldValueFiller();
    }

    /**
     * Returns element settings that are kept in specification. Allows to get them at runtime.
     *
     * @return specification.
     */
    public RPTRecordFilterElementSpec getFilterSpec() {
        // Both constructors accept only RPTRecordFilterElementSpec, so this cast holds for specs
        // set through them; any other spec class would throw ClassCastException.
        return (RPTRecordFilterElementSpec)spec_;
    }

    //**************************************************
    //               Private
    //**************************************************

    // Record filled with values from processed event
    // to calculate expressions.
    private IRPTRecordFieldValueFiller recordValueFiller_;
    // Cached result of checking whether records contain any moving field;
    // reset when the element is removed from its source.
    private Boolean convertChangedToMoved_;

    private static IRPTElementCreator defaultElementCreator_;


    private static class Factory extends RPTAbstractElementCreator {
        /**
         * @see com.zalrizo.report.IRPTElementCreator#getElementClass()
         */
        public Class getElementClass() {
            return RPTRecordFilterElement.class;
        }

        /**
         * @see com.zalrizo.report.IRPTElementCreator#getElementSpecClass()
         */
        public Class getElementSpecClass() {
            return RPTRecordFilterElementSpec.class;
        }

        /**
         * @see com.zalrizo.report.IRPTElementCreator#createReportElement(IRPTElementSpec)
         */
        public IRPTElement createReportElement(IRPTElementSpec spec)
                                throws RPTReportCreationException {
            try {
                // A spec of another class throws ClassCastException here. Only structure errors
                // are wrapped into RPTReportCreationException.
                return new RPTRecordFilterElement((RPTRecordFilterElementSpec)spec);
            } catch (RPTElementStructureException e) {
                throw new RPTReportCreationException(e);
            }
        }
    }


    //**************************************************
    //              RPT Event handling
    //**************************************************

    protected synchronized boolean isEventSatisfied(RPTEvent ev) {
        // Method is synchronized because filling value filler with record
        // values is not a thread safe operation: one value filler instance
        // is shared by all calls.
        IRPTRecord record = getRecordFromEvent(ev);
        // Events that carry no record never pass. These are non-record events, and UPDATE events
        // without an update object.
        return record != null ? isRecordSatisfied(record) : false;
    }

    /**
     * Check whether specified entity (entity is produced from source incoming
     * record event) satisfies filter conditions.
     *
     * @param entity entity to check satisfying.
     *
     * @return <code>true</code> if filter condition is satisfied.
     */
    protected boolean isEntitySatisfied(Object entity) {
        // Entities here always come from getEntityFromEvent, so they are IRPTRecord instances.
        return isRecordSatisfied((IRPTRecord)entity);
    }

    /**
     * Gets unique identifier for a specified entity. If an entity is not satisfying
     * filter condition it is removed from a satisfying entities pool and
     * its identifier is used to check this fact and to remove it.
     * For filter operating with records using record identifier as entity identifier.
     *
     * @param entity entity that condition is searched for.
     *
     * @return unique entity identifier.
     */
    protected Object getEntityIdentifier(Object entity) {
        // Pool membership is keyed by record identifier, so two record instances with the same
        // identifier count as one entity.
        return ((IRPTRecord)entity).getIdentifier();
    }

    /**
     * Used to transform incoming event to entity representation to determine
     * whether to generate outgoing event (add, reject or update entity) and with what
     * information.
     *
     * @param event event that entity is searched for.
     *
     * @return entity for specified event, <code>null</code> if event can't be used as entity.
     */
    protected Object getEntityFromEvent(RPTEvent event) {
        return getRecordFromEvent(event);
    }

    /**
     * Generates event that will be sent by the element when new entity is added to
     * a pool of satisfying entity (and becomes a satisfying entity).
     *
     * @param eventSource object that will be set as event source in created event.
     * @param eventContext event context to set in a new event.
     * @param entity newly added entity that was used to generate an event.
     * @param sourceEvent event that triggered addition of entity. May be <code>null</code> if
     *        event has not triggered current operation.
     *
     * @return event that will be sent by the element to notify all listeners that new
     *         entity was added (became a satisfying entity).
     */
    protected RPTEvent createEntityAddingEvent (
                            Object eventSource, IRPTEventContext eventContext, Object entity,
                            RPTEvent sourceEvent) {
        return new RPTRecordEvent(
                      eventSource, eventContext, RPTRecordEvent.EVENT_RECORD_INSERTED, (IRPTRecord)entity,
                      sourceEvent != null ? sourceEvent.isEventDataVolatile() : true);
    }

    /**
     * Generates event that will be sent by the element when entity is removed from a
     * pool of satisfying entity (and becomes an entity that does not satisfy filter condition).
     *
     * @param eventSource object that will be set as event source in created event.
     * @param eventContext event context of the operation.
     * @param entity the entity that was removed from a pool of satisfying entities.
     * @param sourceEvent event that triggered removing. Can be <code>null</code> if event
     *        has not triggered current operation.
     *
     * @return event that will be sent by the element to notify all listeners that entity did not
     *         satisfy filtering condition.
     */
    protected RPTEvent createEntityRemovingEvent (
                            Object eventSource, IRPTEventContext eventContext, Object entity,
                            RPTEvent sourceEvent) {
        // With no triggering event, the data is treated as volatile (true), the same default as
        // for adding events.
        return RPTRecordEvent.createFilteredOutRecordEvent(
                      eventSource, (IRPTRecord)entity,
                      sourceEvent != null ? sourceEvent.isEventDataVolatile() : true);
    }

    /**
     * Assumes every event reaching this check is an RPTRecordEvent; only CLOSED (1) counts as
     * removal.
     */
    protected boolean isEventRemoving(RPTEvent event) {
        // Record closed.
        return ((RPTRecordEvent)event).getAction() == RPTRecordEvent.EVENT_RECORD_REMOVED;
    }


    /**
     * Verifies whether specified record satisfies to element criterion (filter condition)
     * and writes diagnostics if enabled.
     *
     * @param record record to be checked for satisfying filter.
     *
     * @return <code>true</code> if specified record satisfies filter criterion, <code>false</code>
     *         otherwise.
     */
    protected boolean isRecordSatisfied(IRPTRecord record) {
        // Diagnostics are on for single events. The buffered path passes false and logs the
        // expression once per batch instead.
        return isRecordSatisfied(record, true);
    }

    /**
     * Verifies whether specified record satisfies filter condition.
     *
     * @param record record to be checked for satisfying filter.
     * @param writeDiagnostics whether to write event diagnostics when it is enabled.
     *
     * @return <code>true</code> if specified record satisfies filter criterion. <code>false</code>
     *         otherwise or if the expression cannot be evaluated.
     */
    protected boolean isRecordSatisfied(IRPTRecord record, boolean writeDiagnostics) {
        // Starts as false so that a failed evaluation leaves the record rejected.
        boolean result = false;

        try {
            if (getFilterSpec().canFilter()) {
                // Fill data to be used in expression evaluation.
                BoolExpr expression = getFilterSpec().getExpression();
                // Fills the single shared filler with this record's values before evaluating. Two
                // records must not be evaluated on it at the same time, which is why
                // isEventSatisfied is synchronized.
                result = expression.evaluate(recordValueFiller_.getInstance(record));
            } else { // Expression is null or empty - everything satisfies.
                result = true;
            }


            // Skipped for buffered events, which log the expression once per batch rather than
            // once per record.
            if (writeDiagnostics &&
                GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
                StringBuffer debugBuffer = new StringBuffer(getClass().getName());
                debugBuffer.append("    expression=");
                debugBuffer.append(getFilterSpec().getExpression());
                debugBuffer.append("    result=");
                debugBuffer.append(result);


                GlobalSystem.getLogFacility().debug().write(
                                                  debugBuffer.toString(),
                                                  GlobalSystem.getDiagnosticsCenter()
                                                      .getEventDiagnosticsToStandartOutput());
            }

        } catch (final ExprException e) {
            // The record is logged and reported as not satisfying, so an evaluation error filters
            // it out.
            GlobalSystem.getLogFacility().error().write(
                                              new Object[]{"Record " + record + " cannot be filtered:", e});
        }

        return result;
    }


    /**
     * Extracts record from incoming event. Override for correct procssing
     * of other than RPTRecordEvent records filtering events.
     *
     *
     * @param ev event to extract record from.
     *
     * @return record from event or <code>null</code> if no record in the event.
     *
     */
    protected IRPTRecord getRecordFromEvent(RPTEvent ev) {
        IRPTRecord result = null;
        if (ev instanceof RPTRecordEvent) {
            if (((RPTRecordEvent)ev).getAction() != RPTRecordEvent.EVENT_RECORD_UPDATED) {
                // For every action except UPDATE, the new record is the one tested.
                result = ((RPTRecordEvent)ev).getNewRecord();
            } else if (((RPTRecordEvent)ev).getRecordUpdate() != null) {
                // UPDATE events are tested on the record after the update. An UPDATE with no
                // update object leaves the result null.
                result = ((RPTRecordEvent)ev).getRecordUpdate().getUpdatedRecord();
            }
        }

        return result;
    }

    /**
     * Returns whether events should be generated when a record stops satisfying
     * filter condition.
     *
     * @return value taken from the filter specification.
     */
    protected boolean shouldGenerateRemovingEvents() {
        return getFilterSpec().getShouldGenerateRemoveEvents();
    }

    /**
     * Returns whether filter should generate any outgoing events when entity stays that same
     * and its fields are sent under UPDATE action.
     *
     * @return <code>true</code> if should generate updating events.
     */
    protected boolean shouldSendUpdatingEvents() {
        return getFilterSpec().shouldSendUpdatingEvents();
    }

    /**
     * Checks whether the update changes any of the moving fields.
     * Checks for mode <code>canSendMovingEvents</code>.
     *
     * @return <code>true</code> if moving event should be sent.
     */
    protected boolean checkMovingFieldsChanged(IRPTRecordUpdate updateToCheck) {
        boolean result = false;

        // With no moving fields configured, an update is never treated as moving.
        if (getFilterSpec().canSendMovingEvents()) {
            // Numeric and string updates share one index range. For example, 2 numeric and 1
            // string field give indexes 0..2 for getUpdatedFieldIdentifierAt.
            int fields = updateToCheck.getUpdatedNumericFieldCount() +
                         updateToCheck.getUpdatedStringFieldCount();
            // An update that has no updated record is never turned into a MOVING event.
            if (fields > 0 && updateToCheck.getUpdatedRecord() != null) {
                for (int i = 0; i < fields; i++) {
                    // Check for any field concerning generation of MOVING events.
                    if (UtilityFunctions.indexOfInArray(
                                           RPTUtilityFunctions.getUpdatedFieldIdentifierAt(updateToCheck, i),
                                           getFilterSpec().getMovingFieldIdentifiers()) >= 0) {
                        result = true;
                        break;

                    }
                }
            }
        }

        return result;
    }

    /**
     * Checks whether records contain any of the moving fields.
     * Checks for mode <code>canSendMovingEvents</code>. The result is computed
     * once and cached.
     *
     * @return <code>true</code> if moving event should be sent.
     */
    protected boolean checkMovingFieldsChanged(IRPTRecord recordToCheck) {
        // Computed from the first record checked and then reused for all later records. It is
        // reset only in wasRemovedFromSource, so records with a different context are not
        // rechecked.
        if (convertChangedToMoved_ == null) {
            // If no moving fields are configured, the loop is skipped and the cache becomes false.
            if (getFilterSpec().canSendMovingEvents()) {
                // It is enough to check whether at least one moving field exists in record.
                // So it is possible to save this information and not to check
                // every event for moving fields.
                final Object[] movingFields = getFilterSpec().getMovingFieldIdentifiers();
                for (int i = 0; i < movingFields.length; i++) {
                    // A non-negative index means the record context has this moving field. The
                    // check is on the field's presence, not on whether its value changed.
                    if (recordToCheck.getRecordContext().getFieldIndex(movingFields[i]) >= 0) {
                        convertChangedToMoved_ = true;
                        break;
                    }
                }
            }

            if (convertChangedToMoved_ == null) {
                // Flag was not changed by loop - assign false.
                convertChangedToMoved_ = false;
            }
        }

        return convertChangedToMoved_ != null ? convertChangedToMoved_.booleanValue() : false;
    }

    /**
     * Passes event about a satisfied entity on, converting it to a MOVING event
     * when moving fields are involved. UPDATE events that change no moving field
     * are dropped if updating events should not be sent.
     *
     * @param event event about satisfied entity.
     * @param satisfiedEntityExists <code>true</code> if the entity already exists
     *        among satisfied entities.
     */
    protected void notifySatisfiedEntity(RPTEvent event, boolean satisfiedEntityExists) {
        // Non-record events are passed on unchanged.
        if (event instanceof RPTRecordEvent) {
            final int action = ((RPTRecordEvent)event).getAction();

            // Stop generation of UPDATING events if not allowed,
            // unless the update changes a moving field.
            if (shouldSendUpdatingEvents() || action != RPTRecordEvent.EVENT_RECORD_UPDATED ||
                checkMovingFieldsChanged(((RPTRecordEvent)event).getRecordUpdate())) {
                if (getFilterSpec().canSendMovingEvents()) {
                    // For UPDATE events, the decision depends on which fields the update actually
                    // changed.
                    if (action == RPTRecordEvent.EVENT_RECORD_UPDATED) {
                        final IRPTRecordUpdate update = ((RPTRecordEvent)event).getRecordUpdate();

                        // Check any field concerning generation of MOVING events.
                        if (checkMovingFieldsChanged(update)) {
                            // Modify generating event to MOVING event.
                            event = new RPTRecordEvent(
                                            event.getSource(), event.getEventContext(),
                                            RPTRecordEvent.EVENT_RECORD_MOVED, update.getUpdatedRecord(),
                                            event.isEventDataVolatile());
                        }
                    } else {
                        // An OPEN for an entity not yet in the pool, and any CLOSED, keep their
                        // action. Other events for an existing entity become MOVING whenever the
                        // record context has a moving field.
                        if (satisfiedEntityExists && action != RPTRecordEvent.EVENT_RECORD_REMOVED) {
                            // For every existing entity that is not closed
                            // check the moving fields in the record.
                            final IRPTRecord newcomerRecord = ((RPTRecordEvent)event).getNewRecord();
                            if (checkMovingFieldsChanged(newcomerRecord)) {
                                // Modify generating event to MOVING event.
                                event = new RPTRecordEvent(
                                                    event.getSource(), event.getEventContext(),
                                                    RPTRecordEvent.EVENT_RECORD_MOVED, newcomerRecord,
                                                    event.isEventDataVolatile());
                            }
                        }
                    }
                }

                // Fire event caught (notifier) or modified (moving).
                super.notifySatisfiedEntity(event, satisfiedEntityExists);
            }
        } else {
            // Fire event caught (notifier).
            super.notifySatisfiedEntity(event, satisfiedEntityExists);
        }
    }


    /**
     * Processes single event. Buffered events are filtered record by record and
     * update by update, so buffered event may decrease in size.
     */
    protected void processSingleEvent(RPTEvent event) {
        // Buffered events bypass the superclass's per-event handling and are filtered record by
        // record here.
        if (event instanceof RPTBufferedRecordsEvent) {
            processBufferedRecordEvent((RPTBufferedRecordsEvent)event);
        } else {
            super.processSingleEvent(event);
        }
    }

    /**
     * Event processing when recieved event is RPTBufferedRecordsEvent.
     * Records and updates that left the filter are sent with CLOSED action and
     * marked as filtered out.
     *
     * @param event event buffered records to filter.
     */
    protected void processBufferedRecordEvent(RPTBufferedRecordsEvent event) {
        // The expression is logged once per batch. Per-record evaluation below runs with
        // diagnostics off.
        BoolExpr filterExpression = getFilterSpec().getExpression();
        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
            StringBuffer debugBuffer = new StringBuffer(getClass().getName());
            debugBuffer.append("    expression=");
            debugBuffer.append(filterExpression);

            GlobalSystem.getLogFacility().debug().write(
                                          debugBuffer.toString(),
                                          GlobalSystem.getDiagnosticsCenter()
                                              .getEventDiagnosticsToStandartOutput());
        }

        // records and actions are parallel arrays, and actions[i] belongs to records[i].
        final IRPTRecord[] records = event.getRecords();
        final int[] actions = event.getActions();

        // Filtering runs only when there is an expression or moving fields to check. Otherwise the
        // event is forwarded whole.
        if (getFilterSpec().canSendMovingEvents() ||
            getFilterSpec().canFilter()) {
            final IRPTRecordUpdate[] updates = event.getRecordUpdates();

            try {
                final ArrayList recordList = new ArrayList(records.length);
                final IntArrayList actionList = new IntArrayList(records.length);
                // A null list means unchanged updates are dropped. Entries, exits and moves found
                // among updates still go out through recordList.
                final ArrayList updateList = shouldSendUpdatingEvents() ?
                                                 new ArrayList(updates.length) : null;

                // Bit i set marks recordList entry i as a CLOSED caused by the filter condition.
                // It is set right after the add, so the index matches.
                final BitSet genRecordOutOfSet = new BitSet();

                // Process records that come with this event.
                for (int i = 0; i < records.length; i++) {
                    processRecordFromBufferedEvent(
                        records[i], actions[i], recordList, actionList, genRecordOutOfSet);
                }


                // Process updated records, as they are sent in the event
                for (int i = 0; i < updates.length; i++) {
                    // Updates may add entries to recordList too, after the entries from records,
                    // so action and bit indexes stay aligned.
                    processRecordUpdateFromBufferedEvent(
                        updates[i], updateList, recordList, actionList, genRecordOutOfSet);
                }

                // Only if some filtered records and updates exisit in collection
                // it is possible to fire event. Create and fire new event with filtered
                // content.
                final int recordsSize = recordList.size();
                final int updatesSize = updateList != null ? updateList.size() : 0;
                // No event is fired when nothing in the batch survives filtering.
                if (recordsSize > 0 || updatesSize > 0) {
                    final IRPTRecordUpdate[] updateArray = new IRPTRecordUpdate[updatesSize];
                    if (updatesSize > 0) updateList.toArray(updateArray);
                    // The new event keeps the source, context and volatility of the incoming one.
                    fireRPTEvent(
                        new RPTBufferedRecordsEvent(
                                event.getSource(), event.getEventContext(),
                                (IRPTRecord[])recordList.toArray(new IRPTRecord[recordsSize]),
                                actionList.toArray(), updateArray,
                                genRecordOutOfSet, event.isEventDataVolatile()));
                }
            } // processing records from event ends.
            catch (ExprException e) {
                // If an expression error escapes, no event is fired for this batch. Pool changes
                // already made for its earlier entries remain.
                GlobalSystem.getLogFacility().error().write(e);
            }
        } else {
            // Nothing to filter - fire old buffered event with no cut any of records.
            for (int i = 0; i < records.length; i++) {
                // Record closed.
                if (actions[i] != RPTRecordEvent.EVENT_RECORD_REMOVED) {
                    // Each non-closed record is registered as satisfied so that later events find
                    // it in the pool.
                    addSatisfiedEntity(records[i]);
                } else if (isSatisfiedEntityAdded(records[i])) {
                    removeSatisfiedEntity(records[i]);
                }
            }
            // The original event goes out as is, including all of its updates.
            fireRPTEvent(event);
        }
    }

    /**
     * Used by <code>processBufferedRecordEvent()</code> to process single update.
     */
    private void processRecordUpdateFromBufferedEvent(
                     IRPTRecordUpdate update, ArrayList updateList,
                     ArrayList recordList, IntArrayList actionList, BitSet genRecordOutOfSet)
                                                                throws ExprException {
        IRPTRecord updatedRecord = update.getUpdatedRecord();

        // Updates without an updated record are ignored.
        if (updatedRecord != null) {
            if (isRecordSatisfied(updatedRecord, false)) {
                if (isSatisfiedEntityAdded(updatedRecord)) {
                    // Record is inside filter and remains there.
                    if (!checkMovingFieldsChanged(update)) {
                        // A plain update goes out only when updating events are enabled.
                        if (updateList != null) updateList.add(update);
                    } else {
                        // Moving field changed - send as MOVED.
                        recordList.add(updatedRecord);
                        // A moving update is sent as the full record with MOVING. This happens
                        // even when plain updates are disabled.
                        actionList.add(4);
                    }
                } else {
                    // Record entered the filter - send as OPEN.
                    addSatisfiedEntity(updatedRecord);
                    // The record is added to the pool before it is sent as OPEN.
                    recordList.add(updatedRecord);
                    actionList.add(0);
                }
            } else { // Record does not satisfy condition.
                // A record that neither satisfies the condition nor was in the pool produces
                // nothing.
                if (isSatisfiedEntityAdded(updatedRecord)) {
                    // Record left the filter - send as CLOSED and mark it filtered out.
                    recordList.add(updatedRecord);
                    actionList.add(1);
                    // Index of the entry just added above.
                    genRecordOutOfSet.set(recordList.size() - 1);

                    removeSatisfiedEntity(updatedRecord);
                }
            }
        }
    }

    /**
     * Used by <code>processBufferedRecordEvent()</code> to process single record.
     */
    private void processRecordFromBufferedEvent(
                     IRPTRecord record, int action, ArrayList recordList,
                     IntArrayList actionList, BitSet genRecordOutOfSet)
                                                                throws ExprException {
        if (isRecordSatisfied(record, false)) {
            if (isSatisfiedEntityAdded(record)) {
                // Record closed.
                if (action == RPTRecordEvent.EVENT_RECORD_REMOVED) {
                    // A satisfied record that is closing leaves the pool. It is still forwarded as
                    // CLOSED but is not marked as filtered out.
                    removeSatisfiedEntity(record);
                } else {
                    // Any non-closing action on an existing entity becomes MOVING if the record
                    // context has a moving field.
                    if (checkMovingFieldsChanged(record)) {
                        // Send as MOVED.
                        action = RPTRecordEvent.EVENT_RECORD_MOVED;
                    }
                }
                recordList.add(record);
                actionList.add(action);
            } else {
                // A closing record that was never in the pool is dropped, so listeners get no
                // CLOSED for a record they never saw opened.
                if (action != RPTRecordEvent.EVENT_RECORD_REMOVED) {
                    // Record entered the filter - send as OPEN.
                    addSatisfiedEntity(record);
                    recordList.add(record);
                    // Whatever the incoming action, a record entering the filter goes out as OPEN.
                    actionList.add(0);
                }
            }
        } else { // Record does not satisfy condition.
            // A record outside the pool that fails the condition is dropped.
            if (isSatisfiedEntityAdded(record)) {
                // Record left the filter - send as CLOSED and mark it filtered out.
                recordList.add(record);
                actionList.add(1);
                // Marks this CLOSED as caused by the condition rather than by the source.
                genRecordOutOfSet.set(recordList.size() - 1);

                removeSatisfiedEntity(record);
            }
        }
    }


    /**
     * Checks whether periodic refiltering is required (AGE function used in expression).
     *
     * @param spec spec used in creation of element.
     *
     * @return true if the filter expression uses AGE function.
     *         False otherwise.
     */
    protected boolean isPeriodicRefilteringRequired(IRPTElementSpec spec) {
        boolean result = false;
        // Reads the element's current spec; without an expression no refiltering is needed.
        RPTRecordFilterElementSpec filterSpec = getFilterSpec();
        if (!filterSpec.canFilter()) {
            return result;
        }

        String[] functions = filterSpec.getExpression().getFunctionNames();
        int count = functions.length;
        for (int i = 0; i < count; i++) {
            // Matched ignoring case, so "age" and "Age" also count.
            if (functions[i].equalsIgnoreCase("AGE")) {
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * For debug. Prints specification.
     *
     * @return String representation of specification.
     */
    public String toString() {
        return "Record fields filter: [" +
                   (spec_ != null ? spec_.toString() : "Specification is absent.") +
               " ]";
    }

    /**
     * Checks that filter expression is set and not empty.
     *
     * @return <code>true</code> if filter is set and is not empty
     *         set. <code>false</code> if filter is not used.
     *
     */
    protected boolean hasFilter() {
        BoolExpr expr = getFilterSpec().getExpression();
        // Same test as RPTRecordFilterElementSpec.canFilter(): a null or empty expression means no
        // filtering.
        return (expr != null && !expr.isEmpty());
    }

    /**
     * Used to reset state of record filter in case of updating filter
     * and reconnecting it.
     *
     */
    protected void wasRemovedFromSource(IRPTEventSource source) {
        super.wasRemovedFromSource(source);
        // Clears the cached moving-field check so it is recomputed from the first record after
        // reconnecting.
        convertChangedToMoved_ = null;
    }
}
