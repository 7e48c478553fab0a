/*
 * Tree variant of the false-to-true trigger spec. It adds a level identifier on top of the
 * expression-trigger fields, exposes it through the tree-spec interface, and includes it in both
 * equals and clone.
 */
package com.zalrizo.report.trigger.falsetotrue.tree;

import com.zalrizo.report.trigger.falsetotrue.RPTFalseToTrueExprTriggerElementSpec;
import com.zalrizo.report.trigger.util.tree.IRPTTreeTriggerSpec;

public class RPTFalseToTrueTreeTriggerElementSpec extends RPTFalseToTrueExprTriggerElementSpec
        implements IRPTTreeTriggerSpec {

    public RPTFalseToTrueTreeTriggerElementSpec(
                Object triggerId, String matchedExpr, String firingExpr,
                String triggerOutputTemplate,
                String matchedEntityOutputTemplate,
                String firingInfoOutputTemplate,
                Object metaDataIdentifier, Object[] outputFieldIds,
                int[] acceptedSourceActions, Object levelId) {
        super(triggerId, matchedExpr, firingExpr, triggerOutputTemplate,
                matchedEntityOutputTemplate, firingInfoOutputTemplate,
                metaDataIdentifier, outputFieldIds, acceptedSourceActions);
        levelId_ = levelId;
    }

    public Object getLevelIdentifier() { return levelId_; }

    /**
     * Levels are compared only after the superclass finds the specs equal. Two null levels count
     * as equal. For example, a spec with level "2" compared with one whose level is null gives
     * false.
     */
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        if (result) {
            RPTFalseToTrueTreeTriggerElementSpec spec = (RPTFalseToTrueTreeTriggerElementSpec)obj;
            result = (levelId_ != null) ?
                levelId_.equals(spec.levelId_) :
                spec.levelId_ == null;
        }
        return result;
    }


    /**
     * The level identifier is carried across, so the copy watches the same tree level.
     */
    public Object clone() {
        return new RPTFalseToTrueTreeTriggerElementSpec(
                triggerId_, matchingExpr_, firingExpr_, triggerOutputTemplate_, 
                matchedEntityOutputTemplate_, firingInfoOutputTemplate_,
                metaDataId_, outputFieldIds_, acceptedSourceActions_, levelId_);
    }


    static final long serialVersionUID = -5196174622824579983L;
    
    /**
     * The level is stored as given and may be null; equals handles that case.
     */
    private Object levelId_;
}
