/*
 * Turns the delta expression trigger into a trigger for tree events, bound to one tree level. The
 * level identifier comes from the RPTDeltaTreeTriggerElementSpec given at construction. It is used
 * twice: the entity iterator is built for that level, and the default firing info is extended with
 * it. Only events that RPTTriggerUtilities classifies as tree-trigger events count as relevant. A
 * creator, built on first use and then shared, makes these elements from a tree spec.
 */
package com.zalrizo.report.trigger.delta.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.report.trigger.delta.RPTDeltaExprTriggerElement;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.trigger.util.tree.RPTTreeTriggerEntityIterator;

public class RPTDeltaTreeTriggerElement extends RPTDeltaExprTriggerElement{

    /**
     * Null until the first call to getDefaultElementCreator, which builds it; later calls return
     * the same instance.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;

    public RPTDeltaTreeTriggerElement(RPTDeltaTreeTriggerElementSpec spec) throws
            RPTElementStructureException{
        super(spec);
    }

    public static IRPTElementCreator getDefaultElementCreator(){
        if (defaultElementCreator_ == null){
            defaultElementCreator_ = new RPTAbstractElementCreator(){

                public Class getElementClass(){
                    return RPTDeltaTreeTriggerElement.class;
                }


                public Class getElementSpecClass(){
                    return RPTDeltaTreeTriggerElementSpec.class;
                }


                public IRPTElement createReportElement(IRPTElementSpec spec) throws
                        RPTReportCreationException{
                    try{
                        // The cast needs a RPTDeltaTreeTriggerElementSpec; any other spec type
                        // throws ClassCastException, which is not caught here.
                        return new RPTDeltaTreeTriggerElement((RPTDeltaTreeTriggerElementSpec)spec);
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
        return RPTTriggerUtilities.isEventForTreeTrigger(event);
    }

    protected String createDefaultFiringInfo(RPTConditionTriggerElement.EventInfoValueFiller valueFiller){
        // Appends the level to the inherited text. If the superclass gives "X" and the level id is
        // "Region", the result is "X on level Region". A null level id appears as "X on level
        // null".
        return super.createDefaultFiringInfo(valueFiller) + " on level " + getTriggerSpec().getLevelIdentifier();
    }

    protected RPTAbstractTriggerEntityIterator createEntityIterator(){
        // Each iterator is tied to the spec's level identifier, so only entities at that level are
        // walked.
        return new RPTTreeTriggerEntityIterator(getTriggerSpec().getLevelIdentifier());
    }

    private RPTDeltaTreeTriggerElementSpec getTriggerSpec(){
        // Casts the inherited spec_ to the tree spec type, which is needed to reach
        // getLevelIdentifier.
        return (RPTDeltaTreeTriggerElementSpec)spec_;
    }
}
