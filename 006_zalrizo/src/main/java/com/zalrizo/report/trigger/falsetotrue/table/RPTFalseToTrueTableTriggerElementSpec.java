/*
 * Specification for the table variant of the false-to-true trigger. It adds no fields of its own:
 * the constructor passes all nine arguments unchanged to the expression-trigger spec, and the only
 * override is clone, so that copies keep this concrete type.
 */
package com.zalrizo.report.trigger.falsetotrue.table;

import com.zalrizo.report.trigger.falsetotrue.RPTFalseToTrueExprTriggerElementSpec;

public class RPTFalseToTrueTableTriggerElementSpec extends RPTFalseToTrueExprTriggerElementSpec {
    public RPTFalseToTrueTableTriggerElementSpec(
                Object triggerId, String matchedExpr, String firingExpr,
                String triggerOutputTemplate,
                String matchedEntityOutputTemplate,
                String firingInfoOutputTemplate,
                Object metaDataIdentifier, Object[] outputFieldIds,
                int[] acceptedSourceActions) {
        super(triggerId, matchedExpr, firingExpr, triggerOutputTemplate,
                matchedEntityOutputTemplate, firingInfoOutputTemplate,
                metaDataIdentifier, outputFieldIds, acceptedSourceActions);
    }

    /**
     * The copy is built through this class's constructor from the inherited fields, not by
     * super.clone(), so it is again a table spec.
     */
    public Object clone() {
        return new RPTFalseToTrueTableTriggerElementSpec(
                triggerId_, matchingExpr_, firingExpr_, triggerOutputTemplate_,
                matchedEntityOutputTemplate_, firingInfoOutputTemplate_,
                metaDataId_, outputFieldIds_, acceptedSourceActions_);
    }
    
    static final long serialVersionUID = -6595178535972444800L; 
}
