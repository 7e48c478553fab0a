/*
 * Computes, for a parent whose children lie on the configured aggregation start level, the mean of
 * an aggregated field over those children that satisfy a boolean expression from the metadata. On
 * other levels it falls back to the arithmetic-mean behaviour of the superclass. A count field on
 * the parent, holding the number of participating children, drives the incremental update. The
 * dependency methods put that count and the aggregated field ahead of this field. Tags for both
 * must be resolved through initializeDependentFieldTags before any value is read.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.IRPTStatefulTreeField;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

/**
 * Implements logic of averaging the values of a field for a certain level.
 *
 */
public class RPTTreeAverageField extends RPTArithmeticMeanFieldBase implements IRPTStatefulTreeField {
                       
    /**
     * Decides which children count toward the average. The constructor only logs a compile
     * failure, so the field then stays null.
     */
    protected ValueBoolExpr expr_;

    
    private int aggregatedFieldTag_ = TAG_NOT_INITIALIZED;
    
    private int countFieldTag_ = TAG_NOT_INITIALIZED;
    

    /**
     * Creates a new tree average field.
     *
     * @param fieldMetaData field meta data
     */
    public RPTTreeAverageField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);

        // The cast below needs the average-specific metadata, because the expression, aggregated
        // field, start level and count field are all read from it.
        if (!(fieldMetaData instanceof RPTTreeAverageFieldMetaData)) {
            throw new IllegalArgumentException("Wrong metadata = " + fieldMetaData +
                " should have been " + RPTTreeAverageFieldMetaData.class);
        }
        
        // Initialize the expression with the meta data.
        
        RPTTreeAverageFieldMetaData averageFieldMetaData = (RPTTreeAverageFieldMetaData) fieldMetaData;
        
        try {
            expr_ = new ValueBoolExpr(averageFieldMetaData.getFieldsMetaData(), averageFieldMetaData.getExpression());
        } catch (ExprException ex) {
            GlobalSystem.getLogFacility().error().write("Field cannot be initialized:" + ex);
        }
    }
    
    public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node,
        RPTNode childNode, int reason) {
        // Children on the aggregation start level update the average incrementally

        RPTTreeLevelData childLevelData = node.getLowerLevelData(treeElement); 
        
        // Only children on the aggregation start level are averaged here. Higher levels use the
        // inherited mean.
        if ((childLevelData != null) && getAggregatedStartLevel().equals(childLevelData.getLevelIdentifier())) {
            double resultValue = 0.0;
                
            double oldValue = node.getNumericFieldValue(getTag());

            if (Double.isNaN(oldValue)) oldValue = 0;
            
            double newNodeValue = getActualNumericChildValue(aggregatedFieldTag_, childNode, reason);
            
            if (Double.isNaN(newNodeValue)) newNodeValue = 0;

            double oldNodeValue = getPreviousNumericChildValue(aggregatedFieldTag_, childNode, reason);
            if (Double.isNaN(oldNodeValue)) oldNodeValue = 0;
            
            // The child's new value counts only when the children count is >= the previous count and the
            // passed child matches the expression  
            int newCount = getParticipatingChildCount(node);
            
            // If the count field did not change in this update, the old count equals the new one,
            // so the average is rescaled by the same count it is divided by.
            int oldCount = newCount;
            
            if (node.getLevelData().isFieldChanged(countFieldTag_)) oldCount = getParticipatingChildCountPrevious(node);
            
            try {
                // A child that fails the expression, or an update where the count shrank,
                // contributes no new value, so only the child's old value is taken out.
                if ((newCount < oldCount) || !expr_.evaluate(childNode)) newNodeValue = 0;
            } catch (ExprException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                // A failed evaluation is logged and gives NaN instead of an average.
                return Double.NaN;
            }   
            
            // The old mean times the old count gives the old total. That total is corrected by the
            // child's change and divided by the new count. Example: mean 4 over 2 children makes a
            // total of 8; adding a matching child with value 7 raises the count to 3, giving (4*2
            // + (7-0))/3 = 5. A new count of 0 gives a non-finite result.
            resultValue = (oldValue * oldCount + (newNodeValue - oldNodeValue)) / newCount;
            
            return resultValue;
        }
        
        return super.getNumericValue(event, treeElement, node, childNode, reason);
    }
    
    protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        try {
            RPTTreeLevelData childLevelData = node.getLowerLevelData(treeElement); 
    
            if ((childLevelData == null) || !getAggregatedStartLevel().equals(childLevelData.getLevelIdentifier())) {
                return super.getNodeNumericValue(node, treeElement, event);
            }
            
            int childCount = node.getChildCount();
            
            int counter = 0;
    
            double resultValue = 0;
    
            for (int i = 0; i < childCount; i++) {
                RPTNode child = (RPTNode) node.getChildAt(i);
    
                // Children that fail the expression are neither summed nor counted. A matching
                // child whose value is NaN is counted but adds nothing, which lowers the mean.
                if (expr_.evaluate(child)) {
                    double nodeValue = child.getNumericFieldValue(aggregatedFieldTag_);
                    
                    if (!Double.isNaN(nodeValue)) resultValue += nodeValue;
                    
                    counter++;
                }
            }
    
            // With no matching child this is 0/0, which is NaN.
            resultValue = resultValue / counter;
            
            return resultValue;
        } catch (ExprException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            return Double.NaN;
        }   
    }


    protected String getAggregatedFieldIdentifier() {
        return ((RPTTreeAverageFieldMetaData) getFieldMetaData()).getAggregatedFieldIdentifier();
    }


    protected String getAggregatedStartLevel() {
        return ((RPTTreeAverageFieldMetaData) getFieldMetaData()).getAggregationStartLevel();
    }

    public void initializeDependentFieldTags(IFieldsMetaData metaData) {
        super.initializeDependentFieldTags(metaData);
        
        // Resolves the aggregated and count field tags alongside the field's own tag. Identifiers
        // that cannot be resolved become TAG_NOT_AVAILABLE.
        aggregatedFieldTag_ = metaData.getFieldTagById(getAggregatedFieldIdentifier());

        if (aggregatedFieldTag_ < 0) aggregatedFieldTag_ = TAG_NOT_AVAILABLE;
        
        countFieldTag_ = metaData.getFieldTagById(((RPTTreeAverageFieldMetaData) getFieldMetaData()).getCountFieldName());
        
        if (countFieldTag_ < 0) countFieldTag_ = TAG_NOT_AVAILABLE;
    }

    protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new UnsupportedOperationException("Should never be called");
    }


    public Object[] getSameLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelId) {
        // Detect the index of this level and of the aggregation start level
        int lowerLevelIndex = -1;
        int upperLevelIndex = -1;

        int levelCount = treeElementSpec.getLevelCount();

        for (int i = 0; i < levelCount; i++) {
            Object tempLevelId = treeElementSpec.getLevelSpecAt(i).getGroupingConditionIdentifier();
            
            // first, the method should check the aggregation start level.
            // covers the situation when we are on the aggregation start level. 
            if (getAggregatedStartLevel().equals(tempLevelId)) {
                upperLevelIndex = i;
            } else if (levelId.equals(tempLevelId)) {
                lowerLevelIndex = i;
            }            
        }
        // the level directly above the aggregation start level depends on the count field
        if (lowerLevelIndex == upperLevelIndex - 1) {
            // Only the level directly above the start level needs the count field on its own
            // nodes, because its incremental update reads that count. Example: with levels A, B
            // and C at indices 0 to 2 and start level C, B gets the count field. A gets none, and
            // so does C, since matching the start level first leaves its lower index at -1.
            return new Object[] {
                ((RPTTreeAverageFieldMetaData) getFieldMetaData()).getCountFieldName()
            };
        }
        
        return IRPTTreeField.NO_FIELD_DEPENDENCIES;
    }


    public Object[] getLowerLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelId) {
        // Detect the index of this level and of the aggregation start level
        int lowerLevelIndex = -1;
        int upperLevelIndex = -1;

        int levelCount = treeElementSpec.getLevelCount();

        for (int i = 0; i < levelCount; i++) {
            Object tempLevelId = treeElementSpec.getLevelSpecAt(i).getGroupingConditionIdentifier();
            
            if (getAggregatedStartLevel().equals(tempLevelId)) {
                upperLevelIndex = i;
            }
            if (levelId.equals(tempLevelId)) {
                lowerLevelIndex = i;
            }
        }
        
        // this level is at or under the start level - no dependencies
        if (lowerLevelIndex >= upperLevelIndex) {
            return IRPTTreeField.NO_FIELD_DEPENDENCIES;
        }

        // this level is directly above the start level
        if (lowerLevelIndex == upperLevelIndex - 1) {
            // With the same levels A, B and C and start level C, C gets no dependencies. B depends
            // on the aggregated field in its children. A depends on this same field in B, so
            // averages feed upward.
            return new Object[] { getAggregatedFieldIdentifier() };
        }

        return new Object[] { getIdentifier() };
    }
    
    protected int getParticipatingChildCount(RPTNode node) {
        return getParticipatingChildCount(node, false);
    }

    protected int getParticipatingChildCountPrevious (RPTNode node) {
        return getParticipatingChildCount(node, true);
    }

    protected int getParticipatingChildCount(RPTNode node, boolean old) {
        // The count is stored as a number on the parent and truncated to an int. Passing true
        // reads its value from before the current update.
        return (int) (old ? node.getOldNumericFieldValue(countFieldTag_) : node.getNumericFieldValue(countFieldTag_));
    }
    
    public Object clone() {
        RPTTreeAverageField copy = null;
        
        try {
            copy = (RPTTreeAverageField) super.clone();
            // Each copy gets its own clone of the expression rather than sharing the original's.
            copy.expr_ = (ValueBoolExpr) this.expr_.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(
                "RPTTreeAverageField.clone(): Should never be here since we are cloneable, but: " + ex);
        }
        return copy;
    }
}
