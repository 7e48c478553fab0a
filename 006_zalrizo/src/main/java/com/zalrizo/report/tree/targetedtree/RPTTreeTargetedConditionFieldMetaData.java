package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.tree.fields.RPTTreeExprFieldMetaData;

/**
 * Metadata of a targeted condition field; holds the name of its data source.
 */
public class RPTTreeTargetedConditionFieldMetaData extends RPTTreeExprFieldMetaData {
    /**
     * Stays null until setDataSourceName is called. Any value, including null, is stored as given.
     */
    private String dataSourceName_;

    public RPTTreeTargetedConditionFieldMetaData() {
        super();
    }

    public RPTTreeTargetedConditionFieldMetaData(Object identifier) {
        super(identifier);
    }
    
    /**
     * @param dataSourceName The dataSourceName to set.
     */
    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName_ = dataSourceName;
    }
    
    /**
     * @return Returns the dataSourceName.
     */
    public String getDataSourceName() {
        return dataSourceName_;
    }
}
