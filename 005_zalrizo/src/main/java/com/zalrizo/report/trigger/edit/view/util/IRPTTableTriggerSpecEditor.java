/*
 * Contract for a table trigger-spec editor, which receives field metadata through one setter.
 */
package com.zalrizo.report.trigger.edit.view.util;

import com.zalrizo.util.IFieldsMetaData;

public interface IRPTTableTriggerSpecEditor {
    
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData);
    
}
