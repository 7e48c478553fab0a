/*
 * Turns the delta expression trigger into a trigger for table events. Only events that
 * RPTTriggerUtilities classifies as table-trigger events count as relevant, and matched entities
 * are walked with a table entity iterator. Everything else is inherited from
 * RPTDeltaExprTriggerElement. A creator, built on first use and then shared, makes these elements
 * from a RPTDeltaTableTriggerElementSpec.
 */
package com.zalrizo.report.trigger.delta.table;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.delta.RPTDeltaExprTriggerElement;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.trigger.util.table.RPTTableTriggerEntityIterator;

public class RPTDeltaTableTriggerElement extends RPTDeltaExprTriggerElement{

    /**
     * Null until the first call to getDefaultElementCreator, which builds it; later calls return
     * the same instance.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;

    public RPTDeltaTableTriggerElement(RPTDeltaTableTriggerElementSpec spec) throws
            RPTElementStructureException{
        super(spec);
    }


    public static IRPTElementCreator getDefaultElementCreator(){
        if (defaultElementCreator_ == null){
            defaultElementCreator_ = new RPTAbstractElementCreator(){

                public Class getElementClass(){
                    return RPTDeltaTableTriggerElement.class;
                }


                public Class getElementSpecClass(){
                    return RPTDeltaTableTriggerElementSpec.class;
                }


                public IRPTElement createReportElement(IRPTElementSpec spec) throws
                        RPTReportCreationException{
                    try{
                        // The cast needs a RPTDeltaTableTriggerElementSpec; any other spec type
                        // throws ClassCastException, which this block does not catch.
                        return new RPTDeltaTableTriggerElement((RPTDeltaTableTriggerElementSpec)spec);
                    }catch (RPTElementStructureException ex){
                        // Wraps the structure error so callers see only the creation exception
                        // that this method declares.
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return defaultElementCreator_;
    }


    protected boolean isAppropriateEvent(RPTEvent event){
        // Relevance is decided by the table-trigger test alone; the spec plays no part in this
        // check.
        return RPTTriggerUtilities.isEventForTableTrigger(event);
    }

    protected RPTAbstractTriggerEntityIterator createEntityIterator(){
        // A new iterator is made on each call and takes no arguments, unlike the tree variant,
        // which passes a level identifier.
        return new RPTTableTriggerEntityIterator();
    }

}
