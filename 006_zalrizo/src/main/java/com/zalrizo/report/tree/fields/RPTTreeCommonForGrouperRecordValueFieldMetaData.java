package com.zalrizo.report.tree.fields;

/**
 * Meta data for fields that take a record value common for all nodes under a grouper.
 * @see RPTTreeCommonForGrouperRecordValueField
 */
public class RPTTreeCommonForGrouperRecordValueFieldMetaData extends RPTTreeRecordValueFieldMetaData
{
    /**
     * Compared with equals against node grouper identifiers when the field is evaluated.
     */
    private Object grouperId_;

    /**
     * Leaves the grouper id null until setGrouperId is called.
     */
    public RPTTreeCommonForGrouperRecordValueFieldMetaData() {}

    /**
     * @param id id of this field.
     * @param recordFieldId id of the record field that supplies data for this field.
     * @param grouperId identifier of the grouper whose nodes share the value.
     */
    public RPTTreeCommonForGrouperRecordValueFieldMetaData(Object id, String recordFieldId, Object grouperId)
    {
        super(id, recordFieldId);
        grouperId_ = grouperId;
    }

    public Object getGrouperId()
    {
        return grouperId_;
    }

    public void setGrouperId(String grouperId)
    {
        grouperId_ = grouperId;
    }

}
