/*
 * Hands field metadata to table trigger editors when one is selected, optionally narrowed to a
 * given set of field ids; other editor types are ignored.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.trigger.edit.view.IRPTTriggerElementSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTableTriggerSpecEditor;
import com.zalrizo.report.view.util.alert.IRPTAlertEditorHandler;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

public class RPTTableAlertEditorHandler implements IRPTAlertEditorHandler {
    private IFieldsMetaData fieldsMetaData;
    
    private Object[] fieldIds;
    
    /**
     * This is true by default, including for the metadata constructor, because that constructor
     * chains to this().
     */
    private boolean limitToFieldIds;
    
    public RPTTableAlertEditorHandler() {
        this(true);
    }
    
    public RPTTableAlertEditorHandler(boolean limitToFieldIds) {
        this.limitToFieldIds = limitToFieldIds;
    }
    
    public RPTTableAlertEditorHandler(IFieldsMetaData fieldsMetaData, 
            Object[] fieldIds) {
        this();
        this.fieldsMetaData = fieldsMetaData;
        this.fieldIds = fieldIds;
    }
    
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }
    
    public void setFieldIds(Object[] fieldIds) {
        this.fieldIds = fieldIds;
    }
    
    @Override
    public void triggerEditorSelected(IRPTTriggerElementSpecEditor editor) {
        IFieldsMetaData fieldsMetaData = this.fieldsMetaData;
        
        if (editor instanceof IRPTTableTriggerSpecEditor) {
            // Narrowing happens only when metadata is present, limiting is on and the id list is
            // non-empty. Otherwise the full metadata, possibly null, is handed over.
            if (fieldsMetaData != null && this.limitToFieldIds && 
                    this.fieldIds != null && this.fieldIds.length > 0) {
                fieldsMetaData = UtilityFunctions.
                        buildFieldsMetaDataSubset(this.fieldsMetaData,
                                this.fieldIds);
            }
            ((IRPTTableTriggerSpecEditor) editor)
                    .setFieldsMetaData(fieldsMetaData);
        }
    }
}
