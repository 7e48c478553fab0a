package com.zalrizo.report.tree.fields;

/**
 * Meta data for weighted means report field that takes its source from the record.
 */
public class RPTTreeRecordValueWeightedMeanFieldMetaData extends RPTWeightedMeanFieldMetaData
{
  /**
   * Returns identifier of the field in the record which holds needed data.
   * @return identifier of the field in the record which holds needed data.
   */
  public Object getRecordFieldId() {
    // No constructor sets this id; it stays null until setRecordFieldId is called. It is returned
    // as Object although only a String can be stored.
    return recordFieldId_;
  }

  /**
   * Returns short description of type of class.
   * @return short description "Record value weighted mean field"
   */
  public static String getTypeDescription() {
    return "Record value weighted mean field";
  }

  /**
   * Sets identifier of the field in the record which holds needed data.
   * @param recordFieldId identifier of the field in the record
   */
  public void setRecordFieldId(final String recordFieldId) {
    recordFieldId_ = recordFieldId;
  }

  /** identifier of the field in the record which holds needed data. */
  protected String recordFieldId_;
}
