package com.zalrizo.report.trigger.falsetotrue.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.report.trigger.falsetotrue.RPTFalseToTrueExprTriggerElement;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.trigger.util.tree.RPTTreeTriggerEntityIterator;

/** This class provides functionality for tree triggers that works as follows:
 *  it remembers the last known state of a trigger's condition for each
 *  node of a specified tree level. If the state changes from false to true
 *  and the trigger's firing condition matches, the trigger produces output
 *  for the node.
 *  Thus, this type of trigger does not check the event type (insert/uodate/delete)
 *  at all, only the states before and after passing the source event to a trigger.
 *  Initially, if a trigger's condition is true, it does not produce any output.
 *  When we have more than one item in a trigger's condition, the trigger fires
 *  if and only if the whole condition changes from false to true. If we need
 *  to have a condition on something else then the same entity, we can use
 *  several triggers with the same condition and different firing conditions.
 */
public class RPTFalseToTrueTreeTriggerElement extends RPTFalseToTrueExprTriggerElement {

    public RPTFalseToTrueTreeTriggerElement(
            RPTFalseToTrueTreeTriggerElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    /** Get default element creator for this component.
     */
    public static IRPTElementCreator getDefaultElementCreator() {
        // The creator is built on the first call, and later calls return that same instance.
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new RPTAbstractElementCreator() {

                public Class getElementClass() { return RPTFalseToTrueTreeTriggerElement.class; }
                public Class getElementSpecClass() { return RPTFalseToTrueTreeTriggerElementSpec.class; }

                public IRPTElement createReportElement(IRPTElementSpec spec)
                        throws RPTReportCreationException {
                    try {
                        // The spec must be a RPTFalseToTrueTreeTriggerElementSpec, because any
                        // other spec type fails this cast.
                        return new RPTFalseToTrueTreeTriggerElement(
                                (RPTFalseToTrueTreeTriggerElementSpec)spec);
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
        // Tree triggers accept events by the tree-event test rather than the table one.
        return RPTTriggerUtilities.isEventForTreeTrigger(event);
    }

    /**
     * Create an entity iterator appropriate for this type of trigger
     */
    protected RPTAbstractTriggerEntityIterator createEntityIterator() {
        // The iterator is bound to the spec's level identifier, so states are kept per node of
        // that level.
        return new RPTTreeTriggerEntityIterator(getTriggerSpec().getLevelIdentifier());
    }

    /**
     * Creates a default firing info for this type of trigger
     */
    protected String createDefaultFiringInfo(RPTConditionTriggerElement.EventInfoValueFiller valueFiller) {
        // The level is appended to the inherited text; with level identifier 2 this gives the base
        // info followed by " on level 2", and a null level prints "null".
        return super.createDefaultFiringInfo(valueFiller) + " on level " +
                getTriggerSpec().getLevelIdentifier();
    }

    /**
     * The constructor only takes a RPTFalseToTrueTreeTriggerElementSpec, which it hands to super.
     */
    private RPTFalseToTrueTreeTriggerElementSpec getTriggerSpec() {
        return (RPTFalseToTrueTreeTriggerElementSpec)spec_;
    }

    /**
     * This is shared by all instances and stays null until getDefaultElementCreator first runs.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;
}
