package com.zalrizo.report.record;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;

/**
 * Filter metadata implementation
 */
public class RPTRecordFilterMetaData implements IRPTRecordFilterMetaData {

    /**
     * Constructor
     * @param identifier - metadata identifier
     * @param fieldsMetaData - fields metadata used in filter expression
     */
    public RPTRecordFilterMetaData(Object identifier, IFieldsMetaData fieldsMetaData) {
      // Both references are kept as given, so the fields metadata may be shared with other owners.
      identifier_ = identifier;
      fieldsMetaData_ = fieldsMetaData;
    }

    /**
     * Get filter identifier
     */
    public Object getIdentifier() {
      return identifier_;
    }

    /**
     * Returns fields metadata used in filter expression
     */
    public IFieldsMetaData getFieldsMetaData() {
      return fieldsMetaData_;
    }

    /**
     * Set resourceInfo for all fields from this metadata
     * @param ri
     */
    public void setResourceInfo(IResourceInfo ri) {
       // Changes the shared fields metadata in place. It must be non-null.
       fieldsMetaData_.setResourceInfo(ri);
    }

    public IResourceInfo getResourceInfo() {
      return fieldsMetaData_.getResourceInfo();
    }

    /**
     * Identifier
     */
    private Object identifier_;
    /**
     * Fields metadata
     */
    private IFieldsMetaData fieldsMetaData_;

    /**
     * Returns string representation of metadata
     */
    public String toString() {
      // Delegates to the getters, so subclasses overriding them change this output.
      return "Identifier: " + getIdentifier() + " fieldsMetaData: " + getFieldsMetaData();
    }
}
