package com.zalrizo.report.tree.fields;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTRecordContainer;
import com.zalrizo.report.tree.RPTNode;

/**
 * This class returns the value of a record field in the indexed record associated to the node, regardless of the node
 * type and location in the tree.
 * 
 */
public class RPTTreeRecordByIndexValueField extends RPTTreeRecordValueField {
  public RPTTreeRecordByIndexValueField(IRPTTreeFieldMetaData metaData) {
    super(metaData);
    if (!(metaData instanceof RPTTreeRecordByIndexValueFieldMetaData)) {
      throw new IllegalStateException("Field meta data should be \"" +
                                      RPTTreeRecordByIndexValueFieldMetaData.class.getName() + "\"");
    }
  }

  /**
   * Overriden to return the record by its index in the node if it implements IRPTRecordContainer.
   * <p>
   * If the node doesn't implement IRPTRecordContainer or the index is out of range, <code>null</code> is returned.
   * </p>
   */
  protected IRPTRecord getRecordFromNode(RPTNode node) {
    IRPTRecord record = null;
    // Nodes that do not hold records yield null, and the caller then sees no record.
    if (node instanceof IRPTRecordContainer) {
      IRPTRecordContainer nodeWithRecords = (IRPTRecordContainer) node;
      int recordCount = nodeWithRecords.getRecordCount();
      int index = getRecordIndex();

      // Negative indexes count from the end to the beginning.
      if (index < 0) {
        // With 5 records, index -1 becomes 4 (the last record). Index -6 becomes -1, which is out
        // of range and yields null.
        index += recordCount;
      }

      // If the index is valid, get the record by its identifier
      if (index >= 0 && index < recordCount) {
        // The record is fetched through the identifier at that position rather than by position
        // directly.
        Object recordId = nodeWithRecords.getRecordIdentifierAt(index);
        record = nodeWithRecords.getRecord(recordId);
      }
    }

    return record;
  }

  protected int getRecordIndex() {
    // The cast holds because the constructor rejects any other meta data type.
    return ((RPTTreeRecordByIndexValueFieldMetaData) getFieldMetaData()).getRecordIndex();
  }
}
