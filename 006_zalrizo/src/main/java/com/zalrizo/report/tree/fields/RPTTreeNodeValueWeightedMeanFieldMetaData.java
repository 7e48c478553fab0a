package com.zalrizo.report.tree.fields;

/**
 * The meta data class for class RPTTreeNodeValueWeightedMeanField.
 * <p>
 * Adds one field to those already defined by the base class RPTWeightedMeanFieldMetaData: the identifier of the field
 * that generates the numerator of the mean or Sigma(Wi * Xi).
 * </p>
 * 
 * @see RPTTreeNodeValueWeightedMeanField
 */
public class RPTTreeNodeValueWeightedMeanFieldMetaData extends RPTWeightedMeanFieldMetaData {
  /**
   * This names the node field that supplies the mean's numerator, Sigma(Wi * Xi). It is stored as
   * a String but exposed as Object.
   */
  protected String nodeFieldId_;


  public Object getNodeFieldId() {
    return this.nodeFieldId_;
  }

  public void setNodeFieldId(String nodeFieldId) {
    this.nodeFieldId_ = nodeFieldId;
  }
}
