package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Provides means of returning a tree field value.
 * Tree field returns "T" or "C" depending on the start of the group value of the node.
 *
 */
public class RPTTestField extends RPTTreeFieldBase {
    /**
     * Creates a new tree field for group values.
     *
     * @param fieldMetaData field-specific meta data
     */
    public RPTTestField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }
    
    /**
     * The value comes from the node's own group value, so this field has no dependencies on either
     * level.
     */
    public Object [] getSameLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelId) {
         return NO_FIELD_DEPENDENCIES;
    }
    
    public Object [] getLowerLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelId) {
        return NO_FIELD_DEPENDENCIES;
    }
    
    public int getCalculationMode() {
        return CALCULATION_MODE_ALWAYS;
    }
    
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("RPTGroupValueField cannot work with double values, only String can be used");
    }
    
    /**
     * Returns "T" or "C" from the first character of the group value text. Any other text,
     * including the empty string and the "null" produced for a null group value, gives null.
     */
    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        String groupValue = String.valueOf(node.getGroupValue());
        String returnGroupValue = null;
        
        if (groupValue != null) {
            if (groupValue.startsWith("T")) {
                returnGroupValue = "T";
            } else if (groupValue.startsWith("C")) {
                returnGroupValue = "C";
            }
        }
        
        return returnGroupValue;
    }
    
}
