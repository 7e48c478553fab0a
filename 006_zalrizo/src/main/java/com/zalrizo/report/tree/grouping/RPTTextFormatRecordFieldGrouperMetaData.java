package com.zalrizo.report.tree.grouping;

/**
 * Metadata for RPTTextFormatRecordFieldGrouper, holding only the template used to format records
 * into group values.
 */
public class RPTTextFormatRecordFieldGrouperMetaData
  extends RPTGrouperMetaData {

  /** The format string template of the group */
  private String templateString_;

  /** Declares constructor of the base class */
  public RPTTextFormatRecordFieldGrouperMetaData () {
  }

  /** Declares constructor of the base class */
  public RPTTextFormatRecordFieldGrouperMetaData (
    Object id,
    String templateString) {

    super (id);
    templateString_ = templateString;
  }

  /** @return templateString_ */
  String getTemplateString () {
    // Package-private, read by the grouper in this package. Outside code can set the template but
    // not read it.
    return templateString_;
  }

  /** Sets templateString_ */
  public void setTemplateString (String templateString) {
    templateString_ = templateString;
  }

  /**
   * @return short description of this object
   * @see IRPTGrouperMetaData#getTypeDescription ()
   */
  public static String getTypeDescription () {
    return "Text format record field grouper";
  }
}
