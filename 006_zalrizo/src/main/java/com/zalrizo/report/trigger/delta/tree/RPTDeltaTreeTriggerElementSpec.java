/*
 * Holds the settings of a delta tree trigger. These are the delta expression settings plus one
 * level identifier that ties the trigger to a tree level. Both constructors pass everything except
 * the level to RPTDeltaExprTriggerElementSpec and then store the level; the longer one also takes
 * the deltaAbsolute and simpleMode flags. equals adds a null-aware level comparison to the
 * superclass check. clone uses the longer constructor, so the level and both flags carry over.
 */
package com.zalrizo.report.trigger.delta.tree;

import com.zalrizo.report.trigger.delta.RPTDeltaExprTriggerElementSpec;
import com.zalrizo.report.trigger.delta.RPTDeltaTriggerElementSpec;
import com.zalrizo.report.trigger.util.tree.IRPTTreeTriggerSpec;

public class RPTDeltaTreeTriggerElementSpec extends RPTDeltaExprTriggerElementSpec implements IRPTTreeTriggerSpec{
    /**
     * A fixed serial id, so serialized specs stay compatible only while the id is unchanged.
     */
    static final long serialVersionUID = -7011991391147739636L;

    /**
     * The tree level the trigger works on; it may be null, and equals treats two null levels as
     * equal.
     */
    private Object levelId_;


    public RPTDeltaTreeTriggerElementSpec(Object triggerId, String matchedExpr, String filterExpr,
                                          String triggerOutputTemplate, String matchedEntityOutputTemplate,
                                          String firingInfoOutputTemplate, Object deltaFieldName,
                                          RPTDeltaTriggerElementSpec.DeltaOperation deltaOperation, double delta, int deltaCalculationMode,
                                          Object metaDataIdentifier, Object[] outputFieldIds, int[] acceptedSourceActions,
                                          Object levelId){
        super(triggerId, matchedExpr, filterExpr, triggerOutputTemplate, matchedEntityOutputTemplate,
                firingInfoOutputTemplate, deltaFieldName, deltaOperation, delta, deltaCalculationMode, metaDataIdentifier, outputFieldIds,
                acceptedSourceActions);
        // The level is set only after super returns, so a superclass constructor that reads it
        // would see null.
        levelId_ = levelId;
    }

    public RPTDeltaTreeTriggerElementSpec(Object triggerId, String matchedExpr, String filterExpr,
                                          String triggerOutputTemplate, String matchedEntityOutputTemplate,
                                          String firingInfoOutputTemplate, Object deltaFieldName,
                                          RPTDeltaTriggerElementSpec.DeltaOperation deltaOperation, double delta, boolean deltaAbsolute,
                                          int deltaCalculationMode, Object metaDataIdentifier, Object[] outputFieldIds,
                                          int[] acceptedSourceActions, Object levelId, boolean simpleMode){
        super(triggerId, matchedExpr, filterExpr, triggerOutputTemplate, matchedEntityOutputTemplate,
                firingInfoOutputTemplate, deltaFieldName, deltaOperation, delta, deltaAbsolute, deltaCalculationMode,
                metaDataIdentifier, outputFieldIds, acceptedSourceActions, simpleMode);
        levelId_ = levelId;
    }

    /**
     * RPTDeltaTreeTriggerElement reads this value to build its entity iterator and its firing info
     * text.
     */
    public Object getLevelIdentifier(){
        return levelId_;
    }


    public boolean equals(Object obj){
        boolean result = super.equals(obj);
        if (result){
            // The cast relies on super.equals returning true only for objects of a compatible
            // type.
            RPTDeltaTreeTriggerElementSpec spec = (RPTDeltaTreeTriggerElementSpec)obj;
            // A null-safe comparison: "A" and "A" are equal, both null are equal, and "A" against
            // null is not.
            result = levelId_ != null ? levelId_.equals(spec.levelId_) : spec.levelId_ == null;

        }
        return result;
    }

    public Object clone(){
        // Passes the level id and both flags, so the clone equals the original under equals.
        return new RPTDeltaTreeTriggerElementSpec(triggerId_, matchingExpr_, filterExpr_, triggerOutputTemplate_,
                matchedEntityOutputTemplate_, firingInfoOutputTemplate_, deltaFieldName_, deltaOperation_, delta_,
                deltaAbsolute_, deltaCalculationMode_, metaDataId_, outputFieldIds_, acceptedSourceActions_, levelId_, simpleMode_);
    }
}
