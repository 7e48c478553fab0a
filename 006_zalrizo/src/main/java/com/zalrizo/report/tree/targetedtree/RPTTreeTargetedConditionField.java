/*
 * Expression field that accepts only targeted-condition metadata, and its constructor rejects any
 * other metadata type. Apart from that check, it only exposes the data source name stored in the
 * metadata. The string, numeric and same-level dependency methods pass their arguments to the
 * expression field base unchanged, so values are computed exactly as for a plain expression field.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeExprField;

public class RPTTreeTargetedConditionField extends RPTTreeExprField {
    /**
     * @see com.zalrizo.report.tree.fields.RPTTreeExprField#RPTTreeExprField(com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData)
     */    
    public RPTTreeTargetedConditionField(IRPTTreeFieldMetaData fieldMetaData) throws Exception {
        super(fieldMetaData);
        // The check runs after super(), so the base constructor has already processed the metadata
        // before a wrong type is rejected with IllegalArgumentException.
        if (!(fieldMetaData instanceof RPTTreeTargetedConditionFieldMetaData)) {
            throw new IllegalArgumentException("wrong metadata for the targeted field, should be "
                + RPTTreeTargetedConditionFieldMetaData.class.getName());
        }
    }   
    
    public String getDataSourceName() {
        // The cast relies on the constructor's type check. The result is whatever name was set on
        // the metadata, and it is null if none was set.
        return ((RPTTreeTargetedConditionFieldMetaData) getFieldMetaData()).getDataSourceName();
    }

    /**
     * @see com.zalrizo.report.tree.fields.RPTTreeExprField#getStringValue(com.zalrizo.report.tree.RPTNode, com.zalrizo.report.tree.RPTTreeElement, com.zalrizo.report.RPTEvent)
     */    
    public String getStringValue(RPTNode node, RPTTreeElement tree, RPTEvent triggeringEvent) {
        return super.getStringValue(node, tree, triggeringEvent);
    }

    /**
     * @see com.zalrizo.report.tree.fields.RPTTreeExprField#getNumericValue(com.zalrizo.report.tree.RPTNode, com.zalrizo.report.tree.RPTTreeElement, com.zalrizo.report.RPTEvent)
     */
    public double getNumericValue(RPTNode node, RPTTreeElement tree, RPTEvent triggeringEvent) {
        return super.getNumericValue(node, tree, triggeringEvent);
    }

    /**
     * @see com.zalrizo.report.tree.fields.RPTTreeExprField#getSameLevelDependencies(com.zalrizo.report.tree.RPTTreeElementSpec, java.lang.Object)
     */
    public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelIdentifier) {
        return super.getSameLevelDependencies(spec, levelIdentifier);
    }
}
