package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Specialization of RPTTreeRecordValueField that gets the value of the field for the node passed as parameter
 * primarily from the record that is associated to it's "leftmost leaf descendant". If it is not found in it
 * or the node has no records then takes it from one of the node's ancestors, the lowest one that has the correct
 * grouping identifier.
 * 
 */
public class RPTTreeParentValueAndLeftLeafRecordField extends RPTTreeRecordValueField {
  public RPTTreeParentValueAndLeftLeafRecordField(IRPTTreeFieldMetaData metaData) {
    super(metaData);
    // The grouper id used by the fallback comes from this meta data type, so the check also
    // guarantees the cast in getGrouperId.
    if (!(metaData instanceof RPTTreeRecordAndParentValueFieldMetaData)) {
      throw new IllegalStateException("Field meta data should be \"" +
                                      RPTTreeRecordAndParentValueFieldMetaData.class.getName() + "\"");
    }
  }

  /*--------------------------------------------------------------------------*\
   | IRPTTreeField interface implementation. 
  \*--------------------------------------------------------------------------*/
  /**
   * Returns the numeric value of the linked record field, searching first in the active node (the one passed as first
   * parameter), then in it's "leftmost leaf descendants".
   * <p>
   * If it cannot be found, returns the value of the first ancestor of the active node which has the expected grouping
   * identifier.
   * </p>
   */
  public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    /*
     * First, check whether we can find the field value in the node and if yes then return it.
     */
    int nodeFieldIndex;
    double value = Double.NaN;
    // A value already stored on the node under this field's identifier takes precedence. A stored
    // NaN counts as missing.
    if ((nodeFieldIndex = this.getFieldIndex(node, getIdentifier())) >= 0) {
      value = node.getNumericFieldValueAt(nodeFieldIndex);
    }
    if (Double.isNaN(value)) {
      /*
       * Search in the node record as specified by the field type, descending through the first children
       */
      RPTNode currentNode = node;
      // This is a do-while, so the starting node's own record is checked before its children. Each
      // step moves to child 0, and the walk stops at a leaf or at the first non-NaN value.
      do {
        IRPTRecord record = getRecordFromNode(currentNode);
        if (record != null) {
          int recordFieldIndex;
          if ((recordFieldIndex = this.getFieldIndex(record, getRecordFieldIdentifier())) >= 0) {
            value = record.getNumericFieldValueAt(recordFieldIndex);
          }
        }
        // isLeaf is tested before getChildAt(0), so the walk ends at a leaf; a non-leaf node is
        // expected to have at least one child.
        currentNode = currentNode.isLeaf() ? null : (RPTNode) currentNode.getChildAt(0);
      } while (currentNode != null && Double.isNaN(value));
      if (Double.isNaN(value)) {
        // The ancestor search starts from the original node, not from the last node visited, and
        // yields NaN if no matching ancestor is found.
        return RPTTreeRecordAndParentValueField.getGroupingAncestorNumericValue(node, (String) getGrouperId());
      } else {
        return value;
      }
    }
    return value;
  }

  /**
   * Returns the string value of the linked record field calculated as specified above for method getNumericValue:
   * search first in node (the one passed as first parameter), then in it's "leftmost leaf descendants", then in the
   * lowest ancestor that has the correct grouping identifier.
   */
  public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    int nodeFieldIndex;
    String value = null;
    // A null stored string counts as missing; an empty string counts as found.
    if ((nodeFieldIndex = this.getFieldIndex(node, getIdentifier())) >= 0) {
      value = node.getStringFieldValueAt(nodeFieldIndex);
    }
    if (value == null) {
      RPTNode currentNode = node;
      /*
       * Search in the node record as specified by the field type, descending through the first children
       */
      do {
        // This is the same first-child descent as getNumericValue, stopping at the first non-null
        // string.
        IRPTRecord record = getRecordFromNode(currentNode);
        if (record != null) {
          int recordFieldIndex;
          if ((recordFieldIndex = this.getFieldIndex(record, getRecordFieldIdentifier())) >= 0) {
            value = record.getStringFieldValueAt(recordFieldIndex);
          }
        }
        currentNode = currentNode.isLeaf() ? null : (RPTNode) currentNode.getChildAt(0);
      } while (currentNode != null && value == null);
      if (value == null) {
        // This is the same ancestor fallback as the numeric case, yielding null if no ancestor
        // matches.
        return RPTTreeRecordAndParentValueField.getGroupingAncestorStringValue(node, (String) getGrouperId());
      } else {
        return value;
      }
    }
    return value;
  }

  /**
   * Returns calculation mode 1 for this type of field.
   */
  public int getCalculationMode() {
    // The value depends on ancestors and descendants, not only on the node itself.
    return CALCULATION_MODE_ALWAYS;
  }

  /**
   * Returns the grouper id used to determine the ancestor used when no records can be found.
   */
  protected Object getGrouperId() {
    return ((RPTTreeRecordAndParentValueFieldMetaData) getFieldMetaData()).getGrouperId();
  }
}
