package com.zalrizo.report.tree.grouping;

/**
 * This class implements IRPTGrouperMetaData containing information needed by
 * record field grouper to identify and get group key values in the source
 * record context.
 */
public class RPTRecordFieldGrouperMetaData
  extends RPTGrouperMetaData {

  /**
   * The identifier of the field which should be used for grouping.
   */
  private Object recordFieldId_;

  /** Declares constructor of the base class */
  public RPTRecordFieldGrouperMetaData () {}

  /** Declares constructor of the base class */
  public RPTRecordFieldGrouperMetaData (Object id, Object recordFieldId) {
    // recordFieldId may be null here. getRecordFieldDependencies then returns a one-element array
    // holding null.
    super (id);
    recordFieldId_ = recordFieldId;
  }

  /** @return recordFieldId_ */
  public Object getRecordFieldId () {
    return recordFieldId_;
  }

  /** Sets recordFieldId_ */
  public void setRecordFieldId (String recordFieldId) {
    recordFieldId_ = recordFieldId;
  }

  /**
   * @return short description of this object
   * @see IRPTGrouperMetaData#getTypeDescription ()
   */
  public static String getTypeDescription () {
    // Being static, this is not overridden. Subclasses declare their own static method of the same
    // name.
    return "Record field grouper";
  }

  /**
   * Returns array of the record field identifiers in the source record
   * context, to which the grouper is bound with this metadata. We need
   * this info since the numeric positions of record fields might change
   * from context to context and record field grouper should be able
   * to make certain adjustments basing on content of contexts of the source
   * records. Sure, one of the ways to create such metadata objects is to
   * observe source records for the information about necessary changes of
   * frame of reference.
   *
   * @return array of the record field identifiers in the source record
   * context for which the grouper is bound with this metadata.
   */
  public Object[] getRecordFieldDependencies () {
    // This always holds exactly one identifier. A new array is built on each call, so callers may
    // modify it.
    return new Object [] { recordFieldId_ };
  }
}
