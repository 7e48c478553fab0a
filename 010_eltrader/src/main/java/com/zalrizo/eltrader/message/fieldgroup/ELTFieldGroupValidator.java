/*
 * Checks a field group against the group metadata of one message type in a protocol version and
 * reports whether every check passed. Each tag listed for the group is checked for presence if its
 * required flag demands it. Each set field with version-specific metadata is also checked for a
 * valid value. Failures do not stop the loop, so one call gathers all error texts. The add-error
 * helpers build those texts and join them into the buffer held by an ObjectHolder.
 */
package com.zalrizo.eltrader.message.fieldgroup;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.expr.ExprException;

/**
 * Validates field groups against protocol metadata.
 * 
 */
public class ELTFieldGroupValidator
{
  /**
   * Validates field group using metadata of default protocol version.
   * @param fieldGroup
   * @param strErrorHolder
   * @param msgType
   * @param groupId
   * @return validation result
   */
  public static final boolean isValid(
    ELTFieldGroup fieldGroup,
    StringBuffer strErrorHolder,
    String msgType,
    int groupId
  ) {
    return isValid(
      fieldGroup,
      strErrorHolder,
      ELTSystem.protocol().getDefaultVersion(),
      msgType,
      groupId
    );
  }
  
  /**
   * Validates field group.
   * @param fieldGroup field group to be validated
   * @param strErrorHolder error message holder
   * @param protocolVersion protocol version to get metadata
   * @param msgType message type
   * @param groupId group Id
   * @return validation result
   */
  public static final boolean isValid(
    ELTFieldGroup fieldGroup,
    StringBuffer strErrorHolder,
    String protocolVersion,
    String msgType,
    int groupId
  ) {

    // Starts as true and is only ever set to false, so a null field group passes with no errors
    // and no metadata lookup.
    boolean retVal = true;
    // Wraps the caller's buffer so that addError can append to it or, when it is null, store a
    // newly created buffer in the holder.
    ObjectHolder errorHolder = new ObjectHolder(strErrorHolder);

    if (null != fieldGroup) {
      // Missing configuration is reported by throwing rather than by a false result: no version,
      // no metadata for the version, or no metadata for the message type.
      if (null == protocolVersion) {
        throw new IllegalStateException("Protocol version is not defined.");
      }
      ELTAllMessagesMetaData allMessagesMetaData =
        ELTSystem.protocol().getMessagesMetaData(protocolVersion);
      if (null == allMessagesMetaData) {
        throw new IllegalStateException(
          "There is no metadata for '" + protocolVersion + "'."
        );
      }
      ELTMessageMetaData msgMetaData =
        allMessagesMetaData.getMessageMetaData(msgType);
      if (null == msgMetaData) {
        throw new IllegalStateException(
          "There is no metadata for message '" + msgType
          + "' in '" + protocolVersion + "'."
        );
      }
      ELTFieldGroupMetaData fieldGroupMetaData = 
        msgMetaData.getFieldGroupMetadata();
    
      // Tags that metadata declares for this group id; only these are examined, so set fields
      // outside this list are never checked.
      int[] subgroupFields = fieldGroupMetaData.getGroupFields(groupId);
      FieldsMetaData allFieldsMetadata =
        ELTSystem.protocol().getFieldsMetaData(protocolVersion);

      int icount = subgroupFields.length;

      for (int i = 0; i < icount; i++) {
        int tag = subgroupFields[i];
        ELTField field = fieldGroup.getFieldIfSet(tag);
        // Flag 1 means the field must be set. Flag 2 means it must be set only when its condition
        // holds. Any other flag skips the presence check.
        if (1 == fieldGroupMetaData.getRequiredFieldFlag(tag)) {
          if (null == field || !field.isSet()) {
            addRequiredMustHaveAValueError(errorHolder, tag);
            retVal = false;
          }
        } else if (2 == fieldGroupMetaData.getRequiredFieldFlag(tag)) {
          ELTMessageBoolExpr condition = fieldGroupMetaData.getCondition(tag);
          try {
            // The condition is evaluated against the group under validation. It fails only when
            // the condition is true and the field is absent or unset, so a false condition allows
            // the field to be empty.
            if (condition.evaluate(fieldGroup) &&
              (null == field || !field.isSet())
            ) {
              addConditionalMustHaveAValueError(errorHolder, condition.toSQLString(), tag);
              retVal = false;
            }
          } catch (ExprException ex) {
            // An expression that cannot be evaluated is reported the same way as a missing
            // conditional field.
            addConditionalMustHaveAValueError(errorHolder, condition.toSQLString(), tag);
            retVal = false;
          }
        }
        // The value check runs whatever the required flag is, but only for fields that are set and
        // whose metadata is version specific.
        if (
          null != field
          && field.isSet()
          && allFieldsMetadata.getFieldMetaData(tag)
            instanceof ELTFieldVersionSpecificMetaData
        ) {
          ELTFieldVersionSpecificMetaData fieldMetaData =
            (ELTFieldVersionSpecificMetaData) allFieldsMetadata
              .getFieldMetaData(tag);
          if (
            null != fieldMetaData
            && !field.isValid(
              fieldMetaData.getValidationInfo(),
              fieldMetaData.getValidationStyle()
            )
          ) {
            addInvalidValueError(errorHolder, field, fieldMetaData);
            retVal = false;
          }
        }
      }
    }

    return retVal;
  }

  protected static final void addRequiredMustHaveAValueError(
      ObjectHolder errorHolder,
      int tag
  ){
    addError(errorHolder, "Field " + getFieldDescription(tag) + " must have a value.");
  }
  
  protected static final void addConditionalMustHaveAValueError(
      ObjectHolder errorHolder,
      String condition,
      int tag
  ){
    addError(errorHolder, "Conditional field " + getFieldDescription(tag)
        + " (" + condition + ") must have a value.");
  }

  protected static final void addInvalidValueError(
      ObjectHolder errorHolder,
      ELTField field
  ){
    // Looks up metadata without a version argument, unlike isValid, which passes the metadata of
    // the requested version.
    addInvalidValueError(errorHolder, field, ELTSystem.protocol()
        .getFieldsMetaData().getFieldMetaData(field.tag()));
  }

  protected static final void addInvalidValueError(
      ObjectHolder errorHolder,
      ELTField field,
      AbstractFieldMetaData metadata
  ){
    String value = field.stringValue();
    // For fields with enumerated values, the message shows the value's description in place of the
    // raw value when that description is non-empty.
    if (metadata.hasValues()) {
      String desc = metadata.getDescriptionForValue(value); 
      if (desc != null && desc.toString().length() > 0) {
        value = desc;
      }
    }
    addError(errorHolder,
        "Field " + getFieldDescription(field.tag())
        + " has invalid value: '" + value + "'."
    );
  }

  protected static final void addError(
      ObjectHolder errorHolder,
      String error
  ){
    // The first error becomes the buffer's content. Later errors are appended after a single
    // space, for example "Field 'a' must have a value. Field 'b' must have a value."
    StringBuffer errors = (StringBuffer) errorHolder.getObject();
    if (null == errors) {
      errors = new StringBuffer(error);
      errorHolder.setObject(errors);
    } else {
      errors.append(" ");
      errors.append(error);
    }
  }

  /**
   * Produces the tag and its metadata name in quotes, e.g. tag 35 named N gives "'35 : N'".
   */
  private static final String getFieldDescription(int tag) {
    String fieldName = ELTField.getFieldMetaData(tag).getName();
    StringBuffer sb = new StringBuffer(50);
    sb.append("'");
    sb.append(tag);
    sb.append(" : ");
    sb.append(fieldName);
    sb.append("'");
    return sb.toString();
  }
}
