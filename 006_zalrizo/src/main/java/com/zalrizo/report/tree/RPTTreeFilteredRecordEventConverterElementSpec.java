/*
 * Holds the settings of the tree-to-record converter: the main level whose nodes become records, a
 * filter expression for each level, whether removals of filtered-out records are sent, and whether
 * tree updates become field updates. The single-level constructor maps the main level to one
 * filter; the other pairs level identifiers with filters by index. Cloning copies each expression
 * so the copy's filters are separate objects.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElementSpec;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.ArrayList;
import java.util.HashMap;

public class RPTTreeFilteredRecordEventConverterElementSpec extends RPTAbstractElementSpec {
    static final long serialVersionUID = -1787989072895561695L;

    private Object mainLevelId_;
    private boolean shouldGenerateRemoveEvent_;
    private boolean sendRecordUpdateOnTreeUpdate_;
    /**
     * Level identifier to filter; a level with no entry yields null, which the element treats as
     * accepting everything.
     */
    private HashMap<Object,BoolExpr> levelFilters_;

    public RPTTreeFilteredRecordEventConverterElementSpec(Object levelId, BoolExpr filterExpr, boolean shouldGenerateRemoveEvent, boolean sendRecordUpdateOnTreeUpdate) {
        this(levelId, new Object[] {levelId}, new BoolExpr[] {filterExpr}, shouldGenerateRemoveEvent, sendRecordUpdateOnTreeUpdate);
    }
    
    /**
     * Filters are paired with levels by index, so filterExprs needs at least as many entries as
     * levelIds; a repeated level keeps its last filter.
     */
    public RPTTreeFilteredRecordEventConverterElementSpec(Object mainLevelId, Object[] levelIds, BoolExpr[] filterExprs, boolean shouldGenerateRemoveEvent, boolean sendRecordUpdateOnTreeUpdate) {
        mainLevelId_ = mainLevelId;
        levelFilters_ = new HashMap(levelIds.length);
        for (int i = 0; i < levelIds.length; i++)
            levelFilters_.put(levelIds[i], filterExprs[i]);
        shouldGenerateRemoveEvent_ = shouldGenerateRemoveEvent;
        sendRecordUpdateOnTreeUpdate_ = sendRecordUpdateOnTreeUpdate;
    }
    
    public Object getLevelIdentifier() {
        return mainLevelId_;
    }
    
    public Object[] getLevels() {
        return levelFilters_.keySet().toArray();
    }
    
    /**
     * Null when the main level was not among the level identifiers.
     */
    public BoolExpr getFilterExpression() {
        return getFilterExpression(getLevelIdentifier());
    }
    
    public BoolExpr getFilterExpression(Object level) {
        return levelFilters_.get(level);
    }
    
    public boolean getShouldGenerateRemoveEvent() {
        return shouldGenerateRemoveEvent_;
    }

    public boolean getSendRecordUpdateOnTreeUpdate() {
        return sendRecordUpdateOnTreeUpdate_;
    }

    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
        super.addOutgoingEventClasses(eventClasses, query);
        // Record events are the only type this element adds to the outgoing classes.
        eventClasses.add(RPTRecordEvent.class);
    }

    public void checkStructure() throws RPTElementStructureException {
        // Nothing to check.
    }

    /**
     * Accepts only tree or buffered-tree specs as sources.
     */
    public boolean canHaveSource(IRPTElementSpec sourceSpec) {
        if (!(sourceSpec instanceof RPTTreeElementSpec) && !(sourceSpec instanceof RPTBufferedTreeElementSpec))
            return false;

        return true;
    }
    
    public Object clone() {
        try {
            // Levels and expressions are filled in the same loop, so each cloned expression stays
            // at its level's index; level identifiers themselves are shared, not copied.
            BoolExpr[] exprArray = new BoolExpr[levelFilters_.size()];
            Object[] levelsArray = levelFilters_.keySet().toArray();
            for (int i = 0; i < levelsArray.length; i++) {
                BoolExpr expr = getFilterExpression(levelsArray[i]);
                exprArray[i] = expr == null ? null : (BoolExpr)expr.clone();
            }
            return new RPTTreeFilteredRecordEventConverterElementSpec(mainLevelId_, levelsArray, exprArray, shouldGenerateRemoveEvent_, sendRecordUpdateOnTreeUpdate_);
        } catch (CloneNotSupportedException ex) {
            // A failed expression clone is turned into an unchecked InternalError.
            throw new InternalError(ex.getMessage());
        }
    }


}
