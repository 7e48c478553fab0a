/*
 * Lets a custom-fields editor test whether a field exists and announce fields about to be removed
 * or updated.
 */
package com.zalrizo.report.view.util.fields.edit;

import com.zalrizo.util.IFieldMetaData;

public interface IRPTCustomFieldsEditorHandler {
    public boolean doesFieldExist(Object fieldId);

    public boolean fieldsWillBeRemoved(IFieldMetaData[] fieldMetaData);

    public boolean fieldsWillBeUpdated(IFieldMetaData[] fieldMetaData);
}
