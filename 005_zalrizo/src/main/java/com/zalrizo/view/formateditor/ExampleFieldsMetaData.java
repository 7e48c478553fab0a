/*
 * Test double for field metadata that answers every lookup, whatever the id, with one shared field
 * whose value description is always "Some description".
 */
package com.zalrizo.view.formateditor;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;

/**
 * Fields meta data implementation for test purposes
 */
class ExampleFieldsMetaData extends BaseFieldsMetaData {
    /**
     * One instance serves every field id, so all ids share the same type and identifier.
     */
    private final BaseFieldMetaData fieldMetaData = new BaseFieldMetaData() {
        @Override
        public Object getValueDescription(Object key) {
            return "Some description";
        }
    };

    @Override
    public IFieldMetaData getFieldMetaDataById(Object fieldId) {
        return fieldMetaData;
    }
}
