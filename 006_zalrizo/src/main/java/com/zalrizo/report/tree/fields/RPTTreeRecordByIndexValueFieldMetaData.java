package com.zalrizo.report.tree.fields;

/**
 * This class is the metadata for a field that retrieves its value from the fields of the row record at the indicated
 * index in the associated node.
 * 
 */
public class RPTTreeRecordByIndexValueFieldMetaData extends RPTTreeRecordValueFieldMetaData {
    /**
     * The index of the row record used to search for the field.
     */
    private int recordIndex_;

    /**
     * The no-arg constructor leaves the index at 0, which selects the first record.
     */
    public RPTTreeRecordByIndexValueFieldMetaData() {}

    public RPTTreeRecordByIndexValueFieldMetaData(Object id, String recordFieldId, int recordIndex) {
        super(id, recordFieldId);
        // A negative index counts from the end of the node's records, so -1 selects the last
        // record.
        this.recordIndex_ = recordIndex;
    }

    /**
     * Returns the index of the row record to use.
     */
    public int getRecordIndex() {
        return this.recordIndex_;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex_ = recordIndex;
    }
}
