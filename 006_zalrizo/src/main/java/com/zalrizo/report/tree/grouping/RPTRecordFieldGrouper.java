package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.value.Value;

/**
 * This class implements grouping by the IRPTRecord field. The value for the
 * group will be simple string representation of the field value.
 */
public class RPTRecordFieldGrouper
  extends RPTGrouperBase {

  /**
   * This is substituted for an unset field and for a value that is null, empty or only whitespace,
   * so callers never get a null or blank group.
   */
  protected static final Object DEFAULT_GROUP_VALUE = "Undefined";

  /**
   * Helpful stuff for accessing field values of different types in the
   * universal manner
   */
  protected Value value_;

  /** Declares constructor of the base class */
  public RPTRecordFieldGrouper (IRPTGrouperMetaData grouperMetaData) {
    super (grouperMetaData);
    initialize ();
  }

  /** @return Record field identifier used by this field grouper */
  public Object getRecordFieldIdentifier () {
    RPTRecordFieldGrouperMetaData recordFieldGrouperMD =
      (RPTRecordFieldGrouperMetaData) getGrouperMetaData ();

    return recordFieldGrouperMD.getRecordFieldId ();
  }

  /**
   * Returns the string representation of the value
   * of the field matching identifier we grouping on in this grouper.
   *
   * @param record the record from which group value we want to extract
   *
   * @return The group value, i.e. value of the record identified by
   * record field identifier we grouping on
   *
   * @see  IRPTGrouper#getGroupValue(IRPTRecord)
   */
  public Object getGroupValue (IRPTRecord record) {
    Object groupValue = null;

    // A field absent from the record's context leaves groupValue null, which becomes
    // DEFAULT_GROUP_VALUE below.
    if (RPTUtilityFunctions.isFieldSetInRecord (
      record,
      getRecordFieldIdentifier ())
      ) {

      int fieldIndex = record.getRecordContext ().getFieldIndex (
        getRecordFieldIdentifier ());

      // Position and type are resolved per record from the record's own context, since field
      // positions can differ between contexts.
      int fieldValueType = record.getRecordContext ().getFieldTypeAt (
        fieldIndex);
      value_.setType (fieldValueType);

      // Numeric-capable types are read through the numeric accessor and all others through the
      // string accessor. value_ turns either into a string.
      if (Value.canHaveNumericRepresentation (fieldValueType)) {
        value_.setValue (record.getNumericFieldValueAt (fieldIndex));
      } else {
        value_.setValue (record.getStringFieldValueAt (fieldIndex));
      }

      groupValue = value_.stringValue ();
    }

    // we are to make sure that null group value never occurs
    if (groupValue == null || groupValue.toString ().trim ().length () <= 0) {
      groupValue = DEFAULT_GROUP_VALUE;
    }
    return groupValue;
  }

  /**
   * Overrides Object.clone (). Initializes internal data after
   * default clone was applied.
   */
  @Override
  public Object clone () {
    RPTRecordFieldGrouper clonedObject =
      (RPTRecordFieldGrouper) super.clone ();
    // A shallow clone would share value_ with the original. A fresh instance keeps the two
    // groupers from overwriting each other's scratch value.
    clonedObject.initialize ();

    return clonedObject;
  }

  /**
   * Initializes necessary internal
   * stuff needed for work of instances of this class
   */
  protected void initialize () {
    // value_ is scratch state overwritten by every getGroupValue call, so concurrent calls on one
    // instance share it.
    value_ = new Value ();
  }

  /**
   * Returns list the record field identifiers in the source record context,
   * to which this field grouper depends. We need this info since the numeric
   * positions of record fields might change from context to context and
   * depending on which subclass of this class we are, we can decide not only
   * on type of group identifier, i.e. Dates, Strings, Numbers etc, but also
   * on necessity to perform such refreshing.
   * The general way to take such dependencies into account is to observe
   * source record context for information about which identifiers to
   * look for if we have to resolve numeric field position by identifier.
   *
   * @return the list of the record field identifiers in the source record
   * context we depend upon
   */
  public Object[] getSourceRecordDependencies () {
    RPTRecordFieldGrouperMetaData recordFieldGrouperMD =
      (RPTRecordFieldGrouperMetaData) getGrouperMetaData ();

    return recordFieldGrouperMD.getRecordFieldDependencies ();
  }
}
