package com.zalrizo.report.trigger.falsetotrue.table;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.falsetotrue.RPTFalseToTrueExprTriggerElement;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.trigger.util.table.RPTTableTriggerEntityIterator;

/** This class provides functionality for table triggers that works as follows:
 *  it remembers the last known state of a trigger's condition for each
 *  entity. If the state changes from false to true and the trigger's firing condition
 *  matches, the trigger produces output for the entity.
 *  Thus, this type of trigger does not check the event type (insert/uodate/delete)
 *  at all, only the states before and after passing the source event to a trigger.
 *  Initially, if a trigger's condition is true, it does not produce any output.
 *  When we have more than one item in a trigger's condition, the trigger fires
 *  if and only if the whole condition changes from false to true. If we need
 *  to have a condition on something else then the same entity, we can use
 *  several triggers with the same condition and different firing conditions.
 */
public class RPTFalseToTrueTableTriggerElement extends RPTFalseToTrueExprTriggerElement {

    /**
     * The spec type fixes which creator and converter handle this trigger.
     */
    public RPTFalseToTrueTableTriggerElement(
            RPTFalseToTrueTableTriggerElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    /** Get default element creator for this component.
     */
    public static IRPTElementCreator getDefaultElementCreator() {
        // The creator is built on the first call, and later calls return that same instance.
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new RPTAbstractElementCreator() {

                public Class getElementClass() { return RPTFalseToTrueTableTriggerElement.class; }
                public Class getElementSpecClass() { return RPTFalseToTrueTableTriggerElementSpec.class; }

                public IRPTElement createReportElement(IRPTElementSpec spec)
                        throws RPTReportCreationException {
                    try {
                        // The spec must be a RPTFalseToTrueTableTriggerElementSpec, because any
                        // other spec type fails this cast.
                        return new RPTFalseToTrueTableTriggerElement(
                                (RPTFalseToTrueTableTriggerElementSpec)spec);
                    }
                    catch (RPTElementStructureException ex) {
                        // A structure failure is wrapped, so callers of the creator only ever see
                        // RPTReportCreationException.
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return defaultElementCreator_;
    }
    
    /**
     * Checks whether the given event is acceptable for this type of trigger
     */
    protected boolean isAppropriateEvent(RPTEvent event) {
        // This is where table triggers differ from tree triggers: it uses the table-event test
        // rather than the tree one.
        return RPTTriggerUtilities.isEventForTableTrigger(event);
    }

    /**
     * Create an entity iterator appropriate for this type of trigger
     */
    protected RPTAbstractTriggerEntityIterator createEntityIterator() {
        // Each call gets a fresh iterator, and unlike the tree variant it needs no level
        // identifier.
        return new RPTTableTriggerEntityIterator();
    }

    /**
     * This is shared by all instances and stays null until getDefaultElementCreator first runs.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;
}
