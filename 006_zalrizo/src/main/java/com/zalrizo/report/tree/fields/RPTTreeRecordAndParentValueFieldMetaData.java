package com.zalrizo.report.tree.fields;

/**
 * Meta data class for a metadata that retrieves its value from the fields of the associated row record or from the
 * group value if no record exists and an ancestor or the row is located.
 *
 */
public class RPTTreeRecordAndParentValueFieldMetaData extends RPTTreeRecordValueFieldMetaData {
    /**
     * The tag that sets the field to obtain the value from an ancestor specified by the given grouping identifier,
     * when no record exists
     */
    protected String grouperId_;

    public RPTTreeRecordAndParentValueFieldMetaData() {}

    public RPTTreeRecordAndParentValueFieldMetaData(Object id, String recordFieldId, String grouperId) {
        super(id, recordFieldId);
        // The grouper id is matched with equals against node grouper identifiers. A null grouper
        // id matches no node, so the fallback then yields null or NaN.
        this.grouperId_ = grouperId;
    }

    public Object getGrouperId() {
        return this.grouperId_;
    }

    public void setGrouperId(String grouperId) {
        this.grouperId_ = grouperId;
    }
}
