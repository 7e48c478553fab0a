package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.util.text.TextFormatter;

/**
 * This class implements grouping by the IRPTRecord fields. The group value
 * is produced by formatting the record with a text template.
 */
public class RPTTextFormatRecordFieldGrouper
  extends RPTGrouperBase {

  /** The format string template of the group */
  protected String templateString_;

  /**
   * We should format the values from the records somehow. The best way to
   * to perform string and numeric field formatting is to use help of
   * the helper class that contains helpful functionality for "translating" calls
   * of the push-style character sequence parsing textFormatter_ so
   * that those call refer to particular
   * fields from the record either using their numeric positions or their
   * identifiers.
   */
  protected RPTRecordFieldValueFiller recordFiller_;

  /**
   * Formatter applied to the record to create the group key value.
   */
  protected TextFormatter textFormatter_;

  /** Declares constructor of the base class */
  public RPTTextFormatRecordFieldGrouper (
    IRPTGrouperMetaData grouperMetaData) {

    // The base constructor runs before the type check, so it receives metadata of any type. A
    // wrong type is rejected only afterwards.
    super (grouperMetaData);

    if (! (grouperMetaData instanceof RPTTextFormatRecordFieldGrouperMetaData)) {
      throw new IllegalStateException (
        "Grouper meta data should be of \"" +
        RPTTextFormatRecordFieldGrouperMetaData.class.getName () +
        "\" type");
    }

    RPTTextFormatRecordFieldGrouperMetaData recordTextFormatFieldGrouperMD =
      (RPTTextFormatRecordFieldGrouperMetaData) grouperMetaData;

    // The template is copied once. Later setTemplateString calls on the metadata do not reach this
    // grouper.
    templateString_ =
      recordTextFormatFieldGrouperMD.getTemplateString ();

    initialize ();
  }


  /**
   * Returns the record formatted with the template string.
   *
   * @param record the record to create group value from
   *
   * @return the record formatted with the template string
   */
  public Object getGroupValue (IRPTRecord record) {
    // The filler holds the current record, so each call rebinds it before formatting. The record
    // stays referenced until the next call.
    recordFiller_.setRecord (record);

    return textFormatter_.format (templateString_, recordFiller_);
  }

  /**
   * Overrides Object.clone (). Creates fresh formatter and
   * record filler for the copy.
   */
  @Override
  public Object clone () {
    RPTTextFormatRecordFieldGrouper clonedObject =
      (RPTTextFormatRecordFieldGrouper) super.clone ();
    // The formatter and filler carry per-call state. The clone gets its own so it does not share
    // them with the original.
    clonedObject.initialize ();

    return clonedObject;
  }

  /**
   * Initializes necessary internal
   * stuff needed for work of instances of this class
   */
  protected void initialize () {
    textFormatter_ = new TextFormatter ();
    recordFiller_ = new RPTRecordFieldValueFiller ();
  }

  /**
   * Returns list the record field identifiers
   * of the source record context, to which this
   * field grouper depends. We need this info since the
   * numeric positions of record fields might change
   * from context to context and depending on which
   * subclass of this class we are, we can decide not
   * only on identifier of the source record field
   * it's bound to, but also on necessity to perform
   * such refreshing.
   *
   * @return the list of the record field identifiers
   *  in the source record context we depend upon
   */
  public Object[] getSourceRecordDependencies () {
    // Dependencies are the keys found in the template, so every record field the template refers
    // to is listed.
    return textFormatter_.getKeys (templateString_);
  }
}
