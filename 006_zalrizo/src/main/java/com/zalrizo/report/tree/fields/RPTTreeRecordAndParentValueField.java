package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Specialization of RPTTreeRecordValueField whose numeric and string methods primarily get the value from the
 * node passed as parameter or, if it is not found in the node records, from the "lowest" ancestor node field with the
 * correct grouping identifier (as specified in the metadata class).
 * 
 */
public class RPTTreeRecordAndParentValueField extends RPTTreeRecordValueField {
  public RPTTreeRecordAndParentValueField(IRPTTreeFieldMetaData metaData) {
    super(metaData);
    if (!(metaData instanceof RPTTreeRecordAndParentValueFieldMetaData)) {
      throw new IllegalStateException("Field meta data should be \"" +
                                      RPTTreeRecordAndParentValueFieldMetaData.class.getName() + "\"");
    }
  }

  /*--------------------------------------------------------------------------*\
   | IRPTTreeField interface implementation. 
  \*--------------------------------------------------------------------------*/
  /**
   * Returns the numeric value of the linked record field if it can be found in the tree node passed as first parameter,
   * and the grouping field defined from metadata otherwise.
   */
  public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    // The ancestor is used only when the node has no record or no record field is configured. If
    // the record exists but super returns NaN, that NaN is returned without falling back.
    return ((this.getRecordFromNode(node) == null) || (this.getRecordFieldIdentifier() == null)) ? getGroupingAncestorNumericValue(node,
                                                                                                                                  (String) getGrouperId())
                                                                                               : super.getNumericValue(node,
                                                                                                                       treeElement,
                                                                                                                       event);
  }

  /**
   * Returns the string value of the linked record field if it can be found in the tree node passed as first parameter,
   * and the grouping field defined from metadata otherwise.
   */
  public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    // The string fallback follows the same rule; a null from super is returned as is.
    return ((this.getRecordFromNode(node) == null) || (this.getRecordFieldIdentifier() == null)) ? getGroupingAncestorStringValue(node,
                                                                                                                                (String) getGrouperId())
                                                                                               : super.getStringValue(node,
                                                                                                                      treeElement,
                                                                                                                      event);
  }

  /**
   * Returns calculation mode 1 for this type of field.
   */
  public int getCalculationMode() {
    return CALCULATION_MODE_ALWAYS;
  }

  protected static final String getGroupingAncestorStringValue(RPTNode node, String grouperId) {
    // The walk starts at the node itself and stops at a null parent or at the node whose group
    // value is "Root", so the root is never matched. Every visited node needs a non-null group
    // value.
    while ((null != node) && !node.getGroupValue().equals("Root")) {
      if (node.getGrouperIdentifier().equals(grouperId)) {
        // The group value is returned as text whatever its type.
        return String.valueOf(node.getGroupValue());
      } else {
        node = (RPTNode) node.getParent();
      }
    }
    return null;
  }

  protected static final double getGroupingAncestorNumericValue(RPTNode node, String grouperId) {
    while ((null != node) && !node.getGroupValue().equals("Root")) {
      if (node.getGrouperIdentifier().equals(grouperId)) {
        // Only a Number group value converts. The first matching ancestor ends the search even
        // when its value is not a Number, giving NaN without looking higher.
        if (node.getGroupValue() instanceof Number) {
          return ((Number) node.getGroupValue()).doubleValue();
        }
        break;
      } else {
        node = (RPTNode) node.getParent();
      }
    }
    return Double.NaN;
  }

  /**
   * Returns the grouper id used to determine the ancestor used when no records can be found.
   */
  protected Object getGrouperId() {
    // The cast holds because the constructor rejects any other meta data type.
    return ((RPTTreeRecordAndParentValueFieldMetaData) getFieldMetaData()).getGrouperId();
  }
}
