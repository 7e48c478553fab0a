package com.zalrizo.report.record;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * @see IRPTRecord
 * @see IRPTRecordUpdate
 */
public class RPTRecordEvent extends RPTEvent {
    static final long serialVersionUID = 999767824140176320L;
    
    /////////////////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    /////////////////////////////////////////////////////////////////////////////////////

    /** Record has been inserted */
    final public static int EVENT_RECORD_INSERTED = 0;

    /** Record has been removed */
    final public static int EVENT_RECORD_REMOVED  = 1;

    /** Record has been changed */
    final public static int EVENT_RECORD_CHANGED  = 2;

    /** Record update has occurred */
    final public static int EVENT_RECORD_UPDATED  = 3;

    /** Record has MAYBE been moved within the queue (stored as EVENT_RECORD_CHANGED with the potentially moved flag set) */
    final public static int EVENT_RECORD_MOVED    = 4;
    
    /** Either the new state of the record or the record update */
    protected transient Object   value_;

    /** Information regarding which action has occurred on the record */
    protected int                action_;

    /** Used for indicating possible move operation, used when action is CHANGED */
    protected boolean            isPotentiallyMoved_;

    /** Signals whether the event was created for a filtered-out record */
    protected boolean            isFilteredOut_;

    
    /////////////////////////////////////////////////////////////////////////////////////
    // CREATORS
    /////////////////////////////////////////////////////////////////////////////////////

    /**
     * For externalization purposes.
     */
    public RPTRecordEvent() {
    }

    /**
     * Constructs prototypical new <code>Event</code> object using an event context built from the record's context.
     * 
     * @param source The object on which the Event initially occurred.
     * @param action Action which has happened (it cannot be EVENT_RECORD_UPDATED since for that there is constructor taking IRPTRecordUpdate)
     * @param newRecord New state of the record (for records which have been removed, the field values should be preserved in the record since they are sometimes used)
     * @param volatileData
     * @throws IllegalArgumentException if <code>action</code> is EVENT_RECORD_UPDATED.
     */
    public RPTRecordEvent(Object source, int action, IRPTRecord newRecord, boolean volatileData) {
        // newRecord is dereferenced here to build the context, so a null record fails with
        // NullPointerException before the action check runs.
        this(source, new RPTRecordEventContext(newRecord.getRecordContext()), action, newRecord, volatileData);
    }

    /**
     * Constructs prototypical new <code>Event</code> object using the provided event context.
     * 
     * @param source The object on which the Event initially occurred.
     * @param action Action which has happened (it cannot be EVENT_RECORD_UPDATED since for that there is constructor taking IRPTRecordUpdate)
     * @param newRecord New state of the record (for records which have been removed, the field values should be preserved in the record since they are sometimes used)
     * @param context
     * @param volatileData
     * @throws IllegalArgumentException if <code>action</code> is EVENT_RECORD_UPDATED.
     */
    public RPTRecordEvent(Object source, IRPTEventContext context, int action, IRPTRecord newRecord, boolean volatileData) {
        super(source, volatileData);
        // Methods such as clone and writeExternal cast value_ by action_, and only
        // EVENT_RECORD_UPDATED means value_ holds an IRPTRecordUpdate, so that action is refused
        // for a record.
        if (action == EVENT_RECORD_UPDATED)
            throw new IllegalArgumentException("Action EVENT_RECORD_UPDATED cannot be used with IRPTRecord");
        this.action_ = action;
        this.value_ = newRecord;
        // EVENT_RECORD_MOVED is never stored: getAction returns EVENT_RECORD_CHANGED and
        // isPotentiallyMoved returns true, and this is also what gets serialized.
        if (action == EVENT_RECORD_MOVED) {
            isPotentiallyMoved_ = true;
            // a move is stored as EVENT_RECORD_CHANGED with the potentially moved flag set
            action_ = EVENT_RECORD_CHANGED;
        } else {
            isPotentiallyMoved_ = false;
        }
        // Must run after value_ is assigned, because setEventContext copies the record context
        // into the record when the record has none.
        setEventContext(context);
    }

    /**
     * Constructs prototypical new <code>Event</code> object using an event context built from the update's record context.
     * 
     * @param source The object on which the Event initially occurred.
     * @param recordUpdate
     * @param volatileData
     */
    public RPTRecordEvent(Object source, IRPTRecordUpdate recordUpdate, boolean volatileData) {
        this(source, new RPTRecordEventContext(recordUpdate.getRecordContext()), recordUpdate, volatileData);
    }

    /**
     * Constructs prototypical new <code>Event</code> object using the provided event context.
     * 
     * @param source The object on which the Event initially occurred.
     * @param context
     * @param recordUpdate
     * @param volatileData
     */
    public RPTRecordEvent(Object source, IRPTEventContext context, IRPTRecordUpdate recordUpdate, boolean volatileData) {
        super(source, volatileData);
        this.action_ = EVENT_RECORD_UPDATED;
        this.value_ = recordUpdate;
        this.isPotentiallyMoved_ = false;
        // Same order as the record constructor: value_ must be set before the context is applied.
        setEventContext(context);
    }

    /**
     * Creates a removal event for the given record and marks it as filtered out.
     * 
     * @param source The object on which the Event initially occurred.
     * @param record
     * @param volatileData
     */
    public static RPTRecordEvent createFilteredOutRecordEvent(Object source, IRPTRecord record, boolean volatileData) {
        RPTRecordEvent event = new RPTRecordEvent(source, EVENT_RECORD_REMOVED, record, volatileData);
        // isFilteredOut_ is only written and read for EVENT_RECORD_REMOVED, which this factory
        // always uses, so the flag survives externalization.
        event.isFilteredOut_ = true;
        return event;
    }

    /////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the event action type
     * @return action
     */
    public int getAction() {
        return action_;
    }

    /**
     * Returns true in case record was potentially moved (within the whole queue).
     * @return value
     */
    public boolean isPotentiallyMoved() {
        return isPotentiallyMoved_;
    }

    /**
     * Returns true in case record was filtered out.
     * @return value
     */
    public boolean isFilteredOut() {
        return isFilteredOut_;
    }

    /**
     * Gets the identifier of the record.
     * @return the identifier.
     */
    public Object getRecordIdentifier() {
        // value_ is taken to be a record or an update; if it is null, the cast gives null and
        // getIdentifier throws NullPointerException.
        return value_ instanceof IRPTRecord ? ((IRPTRecord) value_).getIdentifier() : ((IRPTRecordUpdate) value_).getIdentifier();
    }

    /**
     * Gets the new state of record.
     * @return the new state of record.
     */
    public IRPTRecord getNewRecord() {
        return value_ instanceof IRPTRecord ? (IRPTRecord) value_ : null;
    }

   /**
     * Gets the record update.
     * @return the record update.
     */
    public IRPTRecordUpdate getRecordUpdate() {
        return value_ instanceof IRPTRecordUpdate ? (IRPTRecordUpdate) value_ : null;
    }

    public Object clone() {
        RPTRecordEvent cloned = null;
        // super.clone is shallow, so value_ still refers to the original's record or update until
        // replaced below.
        cloned = (RPTRecordEvent) super.clone();

        // now clone the remaining fields
        cloned.value_ = 
            action_ == EVENT_RECORD_UPDATED ? new RPTDefaultRecordUpdate((IRPTRecordUpdate) value_) : ((IRPTRecord) value_).clone();

        // value_ now refers to a new object built from the original, chosen by action_ just as in
        // writeExternal.
        return cloned;
    }

    /**
     * Returns true in case event is considered as empty (has nothing interested in it).
     */
    public boolean isEmpty() {
        // Only an update event can be empty, and only when an externalization helper is set: if
        // none of its fields survive into the limited context, there is nothing to send. Without a
        // helper the event is never empty.
        boolean empty = false;
        RPTEventExternalizationHelper externalizationHelper = getEventExternalizationHelper();
        if (action_ == EVENT_RECORD_UPDATED && externalizationHelper != null) {
            IRPTRecordUpdate update = getRecordUpdate();
            empty = !RPTUtilityFunctions.isAnythingUpdated(update, ((RPTRecordEventExternalizationHelper)externalizationHelper).getRecordExternalizationHelper());
        }
        return empty;
    }

    /**
     * Externalizes the event, limiting the record data to the externalization helper's context if one is set.
     */
    public void writeExternal(ObjectOutput _out) throws IOException {
        super.writeExternal(_out);
        // The write order must match readExternal exactly: action, moved flag, filtered flag
        // (EVENT_RECORD_REMOVED only), then the record or update.
        _out.writeShort(action_);
        _out.writeBoolean(isPotentiallyMoved_);
        if (action_ == EVENT_RECORD_REMOVED)
            _out.writeBoolean(isFilteredOut_);
        
        RPTEventExternalizationHelper externalizationHelper = getEventExternalizationHelper();
        // Only a record-specific helper carries the field index mapping needed to cut down the
        // record data.
        if ((externalizationHelper != null) && (!(externalizationHelper instanceof RPTRecordEventExternalizationHelper))) {
            throw new IllegalStateException("While limiting record event data cannot use context different from " + RPTRecordEventContext.class);
        }
        // A null record helper means the record or update is written with all its fields.
        RPTRecordExternalizationHelper recordExternalizationHelper = 
                externalizationHelper != null ? ((RPTRecordEventExternalizationHelper)externalizationHelper).getRecordExternalizationHelper() : null;
                
        if (action_ == EVENT_RECORD_UPDATED) {
            RPTUtilityFunctions.writeRecordUpdate(_out, (IRPTRecordUpdate) value_, recordExternalizationHelper);
        } else {
            RPTUtilityFunctions.writeRecord(_out, (IRPTRecord) value_, recordExternalizationHelper);
        }
    }

     /**
     * Reads the externalized event and sets the dummy event context.
     */
    public void readExternal(ObjectInput _in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        super.readExternal(_in, reusableBuffer);
        // The action is stored as a short; the values 0 to 3 that can be stored fit without loss.
        action_ = _in.readShort();
        isPotentiallyMoved_ = _in.readBoolean();
        if (action_ == EVENT_RECORD_REMOVED)
            isFilteredOut_ = _in.readBoolean();

        if (action_ == EVENT_RECORD_UPDATED) {
            value_ = RPTUtilityFunctions.readRecordUpdate(_in, reusableBuffer);
        } else {
            value_ = RPTUtilityFunctions.readRecord(_in, reusableBuffer);
        }
        // The event context is not part of the stream, so DUMMY_CONTEXT is set in its place.
        setEventContext(DUMMY_CONTEXT);
    }

    /**
     * Fills in the record context of a default record or update only when it has none; an existing
     * record context is never overwritten.
     */
    public void setEventContext(IRPTEventContext context) {
        if (context instanceof RPTRecordEventContext) {
            if (value_ instanceof RPTDefaultRecord && 
                    ((RPTDefaultRecord) value_).getRecordContext() == null) {
                ((RPTDefaultRecord) value_).setRecordContext((RPTRecordContext) ((RPTRecordEventContext) context).getRecordContext());
            } else if (value_ instanceof RPTDefaultRecordUpdate && 
                    ((RPTDefaultRecordUpdate) value_).getRecordContext() == null) {
                ((RPTDefaultRecordUpdate) value_).setRecordContext((RPTRecordContext) ((RPTRecordEventContext) context).getRecordContext());
            }
        }
        super.setEventContext(context);
    }
    
    
    /**
     * Returns the description of the event at MEDIUM_DETAILS_LEVEL.
     * 
     * @return the description of the event
     * @see Object#toString()
     */
    public String toString() {
        return toString(MEDIUM_DETAILS_LEVEL);
    }

    /**
     * Returns a parameter string identifying this action event.
     * This method is useful for event-logging and for debugging.
     *
     * @param requestedDetailsLevel
     * @return  a string identifying the event and its attributes
     */
    public String toString(int requestedDetailsLevel) {
        StringBuilder result = new StringBuilder();
        result.append(UtilityFunctions.getObjectClassName(this));

        result.append("[");
        result.append(paramString(requestedDetailsLevel));
        result.append("]");
        return result.toString();
    }

    /**
     * Returns a parameter string identifying this action event.
     * This method is useful for event-logging and for debugging.
     *
     * @param requestedDetailsLevel
     * @return  a string identifying the event and its attributes
     */
    protected String paramString(int requestedDetailsLevel) {
        StringBuilder result = new StringBuilder();
        // Like getRecordIdentifier, this assumes value_ is a non-null record or update.
        result.append("id=").
        append(value_ instanceof IRPTRecord ? ((IRPTRecord) value_).getIdentifier() : ((IRPTRecordUpdate) value_).getIdentifier());
        result.append("; action=");
        // The action is printed as a number; a move prints as 2 (changed).
        result.append(getAction()).append("; ");
        result.append(value_ instanceof IRPTRecord ? "record=" : "update=");
        result.append(value_ instanceof IDebugStringProvider ? 
                ((IDebugStringProvider) value_).toString(requestedDetailsLevel) : value_);
        // The filtered-out flag is printed only for removals, matching when it is serialized.
        if (action_ == RPTRecordEvent.EVENT_RECORD_REMOVED)
            result.append(";isFilteredOut=").append(isFilteredOut_);
        return result.toString();
    }
    
}
