/*
 * Collects field identifiers and value types in two parallel lists, one entry per added field, and
 * turns them into a record context whose arrays keep the order in which fields were added.
 * Duplicate identifiers are not checked. finish leaves the lists as they are, so a later finish
 * includes the same fields again.
 */
package com.zalrizo.report.record;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;

import java.util.ArrayList;

/**
 * Builds a record context field by field.
 */
public class RPTRecordContextBuilder {
    private ArrayList fieldIds_ = new ArrayList();
    private ArrayList fieldTypes_ = new ArrayList();

    /**
     * Adds a field of the given value type (one of the Value type constants).
     */
    public RPTRecordContextBuilder addField(Object fieldId, int fieldType) {
        fieldIds_.add(fieldId);
        fieldTypes_.add(Integer.valueOf(fieldType));
        return this;
    }

    /**
     * Adds every field of the metadata, in its order.
     */
    public RPTRecordContextBuilder addFieldsFromFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        IFieldMetaData[] metaDatas = fieldsMetaData.getAllFieldMetaDatas();
        for (int i = 0; i < metaDatas.length; i++) {
            addField(metaDatas[i].getIdentifier(), metaDatas[i].getType());
        }
        return this;
    }

    /**
     * Creates the context of the fields added so far.
     */
    public RPTRecordContext finish() {
        // The types are unboxed in place, so index i of the types matches index i of the
        // identifiers: adding a and then b gives ids [a, b] with their types in the same order.
        int[] types = new int[fieldTypes_.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = ((Integer)fieldTypes_.get(i)).intValue();
        }
        return new RPTRecordContext(fieldIds_.toArray(), types);
    }
}
