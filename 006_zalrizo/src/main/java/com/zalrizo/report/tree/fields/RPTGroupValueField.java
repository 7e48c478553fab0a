package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.value.Value;

/**
 * Provides means of returning a tree field value.
 * Tree field returns the group value of the node.
 *
 */
public class RPTGroupValueField extends RPTTreeFieldBase {
    /**
     * Creates a new tree field for group values.
     *
     * @param fieldMetaData field-specific meta data
     */
    public RPTGroupValueField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }
    
    /**
     * The value is read from the node's own group value, so this field depends on no other fields
     * at either level.
     */
    public Object[] getSameLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelId) {
         return NO_FIELD_DEPENDENCIES;
    }
    
    public Object[] getLowerLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelId) {
        return NO_FIELD_DEPENDENCIES;
    }
    
    /**
     * Uses the same mode as RPTTestField, which also has no field dependencies.
     */
    public int getCalculationMode() {
        return CALCULATION_MODE_ALWAYS;
    }
    
    /**
     * Numeric group values, either a plain Number or a Value, are converted to double. Any other
     * group value, including null, gives NaN instead of an exception.
     */
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        Object groupValue = node.getGroupValue();
        if (groupValue instanceof Number) return ((Number) groupValue).doubleValue();
        else if (groupValue instanceof Value) return ((Value) groupValue).doubleValue();
        else return Double.NaN;
    }
    
    /**
     * A null group value gives the text "null", not a null reference.
     */
    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        return String.valueOf(node.getGroupValue());
    }
}
