package com.zalrizo.report.tree.fields;

/**
 * Metadata for field that holds value of field in forming record of tree element.
 */
public class RPTTreeRecordValueFieldMetaData extends RPTTreeFieldMetaData
{
	/**
	 * Leaves recordFieldId_ null until setRecordFieldId is called.
	 */
	public RPTTreeRecordValueFieldMetaData()
	{
	}

  /**
   * Basic constructor accepting identifier and name of field.
   * @param id - identifier of metadata
   * @param recfldid - identifier of the field in the record that holds value returned by field
   */
  public RPTTreeRecordValueFieldMetaData(final Object id, final String recfldid)
  {
    super(id);
    // The record field id is kept as given; a null id is stored unchanged.
    recordFieldId_ = recfldid;
  }

  /**
   * Returns short description of type of class.
   * @return short description "Record value field"
   */
  public static String getTypeDescription() {
    return "Record value field";
  }

  /**
   * Returns identifier of the field in the record which holds needed data.
   * @return identifier of the field in the record which holds needed data.
   */
  public Object getRecordFieldId() {
    // Returned as Object, although only a String can be stored.
    return recordFieldId_;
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
