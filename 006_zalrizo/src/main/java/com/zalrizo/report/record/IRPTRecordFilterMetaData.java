package com.zalrizo.report.record;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;

/**
 * This interface is used to provide metadata information about RPTRecordFilter instances.
 */
public interface IRPTRecordFilterMetaData extends IMetaData {

    /**
     * Returns the element identifier for which this filter is intended to work with.
     *
     * @return element identifier
     */
    public Object getIdentifier();

    /**
     * Returns fields metadata in the RPTDataFeedPackage instances
     * that this RPTRecordFilter instance is supposed to handle.
     *
     * @return fields metadata object
     */
    public IFieldsMetaData getFieldsMetaData();
}
