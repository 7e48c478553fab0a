/*
 * Holds the settings of a delta table trigger: its id, the matching and filter expressions, and
 * three output templates. It also carries the delta field, operation, amount and calculation mode,
 * the metadata id, the output field ids and the accepted source actions. Both constructors pass
 * every value straight to RPTDeltaExprTriggerElementSpec; only the longer one also takes the
 * deltaAbsolute and simpleMode flags. clone rebuilds a spec from the inherited fields through the
 * longer constructor, so both flags carry over.
 */
package com.zalrizo.report.trigger.delta.table;

import com.zalrizo.report.trigger.delta.RPTDeltaExprTriggerElementSpec;
import com.zalrizo.report.trigger.delta.RPTDeltaTriggerElementSpec;

public class RPTDeltaTableTriggerElementSpec extends RPTDeltaExprTriggerElementSpec{
    /**
     * A fixed serial id, so serialized specs stay compatible only while the id is unchanged.
     */
    static final long serialVersionUID = 2987955033487098368L;


    /**
     * Omits deltaAbsolute and simpleMode; their values come from the superclass constructor this
     * one calls.
     */
    public RPTDeltaTableTriggerElementSpec(Object triggerId, String matchedExpr, String filterExpr,
                                           String triggerOutputTemplate, String matchedEntityOutputTemplate,
                                           String firingInfoOutputTemplate, Object deltaFieldName,
                                           RPTDeltaTriggerElementSpec.DeltaOperation deltaOperation, double delta, int deltaCalculationMode,
                                           Object metaDataIdentifier, Object[] outputFieldIds, int[] acceptedSourceActions){
        super(triggerId, matchedExpr, filterExpr, triggerOutputTemplate, matchedEntityOutputTemplate,
                firingInfoOutputTemplate, deltaFieldName, deltaOperation, delta, deltaCalculationMode, metaDataIdentifier,
                outputFieldIds, acceptedSourceActions);
    }

    public RPTDeltaTableTriggerElementSpec(Object triggerId, String matchedExpr, String filterExpr,
                                           String triggerOutputTemplate, String matchedEntityOutputTemplate,
                                           String firingInfoOutputTemplate, Object deltaFieldName,
                                           RPTDeltaTriggerElementSpec.DeltaOperation deltaOperation, double delta, boolean deltaAbsolute,
                                           int deltaCalculationMode, Object metaDataIdentifier, Object[] outputFieldIds,
                                           int[] acceptedSourceActions, boolean simpleMode){
        super(triggerId, matchedExpr, filterExpr, triggerOutputTemplate, matchedEntityOutputTemplate,
                firingInfoOutputTemplate, deltaFieldName, deltaOperation, delta, deltaAbsolute, deltaCalculationMode,
                metaDataIdentifier, outputFieldIds, acceptedSourceActions, simpleMode);
    }


    /**
     * Passes the same references for the array and object fields, so whether the clone shares
     * those arrays depends on the superclass constructor. There is no level id here, unlike the
     * tree spec.
     */
    public Object clone(){
        return new RPTDeltaTableTriggerElementSpec(triggerId_, matchingExpr_, filterExpr_, triggerOutputTemplate_,
                matchedEntityOutputTemplate_, firingInfoOutputTemplate_, deltaFieldName_, deltaOperation_, delta_,
                deltaAbsolute_, deltaCalculationMode_, metaDataId_, outputFieldIds_, acceptedSourceActions_, simpleMode_);
    }
}
