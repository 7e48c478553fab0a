package com.zalrizo.report.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.IValueFiller;

/**
 * A generic interface of the object that is able to obtain values of the fields of the IRPTRecord instances.
 * @param <T> a generic type parameter, must be a subtype of IRPTRecord.
 */
public interface IRPTRecordFieldValueFiller<T extends IRPTRecord> {

    /**
     * Initializes the instance of the IValueFiller interface for the given record.
     * @param record IRPTRecord instance, a generic type parameter.
     * @return IValueFiller for the given record.
     */
    public IValueFiller getInstance(T record);

    /**
     * Drops the record the filler was last given, so that it is not kept referenced; the filler
     * is used again through getInstance. Fillers that keep nothing need not override it.
     */
    public default void purge() {
    }
}
