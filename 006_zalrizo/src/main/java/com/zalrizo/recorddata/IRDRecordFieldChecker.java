/*
 * Per-update view of a record: fields are addressed by integer tag, and the iterator yields every
 * tag, whether changed or not.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.IIntIterator;

/**
 * Tells which fields of a record changed with the last update.
 */
public interface IRDRecordFieldChecker {

    boolean hasFieldChanged(int tag);

    /**
     * @return iterator over the tags of all fields of the record
     */
    IIntIterator getFieldIterator();
}
