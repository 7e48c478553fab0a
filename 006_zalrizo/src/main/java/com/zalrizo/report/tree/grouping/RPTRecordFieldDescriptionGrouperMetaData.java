package com.zalrizo.report.tree.grouping;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

/**
 * Group metadata that also locates the field metadata used to describe the grouped field. The
 * lookup is done lazily, and its result, null included, is kept for the life of the object.
 */
public class RPTRecordFieldDescriptionGrouperMetaData
  extends RPTRecordFieldGrouperMetaData {

  /**
   * Identifier of the metadata used as source of description of the field we
   * wish to group on
   */
  private Object  descriptionSourceFieldsMetaDataName_;

  /**
   * Identifier of the field from which to take description. If this property
   * is null, the identifier of the grouping will be identifier of the field
   * metadata also. Otherwise, this value should point to existing field in
   * the metadata referenced by descriptionSourceFieldsMetaDataName_.
   */
  private Object  descriptionSourceFieldName_;

  private IFieldMetaData fieldMetaData_;

  /**
   * This flag indicates the field metadata was acquired already
   */
  private boolean metaDataAcquired_;

  /** Declares constructor of the base class */
  public RPTRecordFieldDescriptionGrouperMetaData () {}

  /** Declares constructor of the base class */
  public RPTRecordFieldDescriptionGrouperMetaData (
    Object id,
    Object recordFieldIdentifier,
    Object descriptionFieldsMetaDataName) {

    super (id, recordFieldIdentifier);
    descriptionSourceFieldsMetaDataName_ = descriptionFieldsMetaDataName;
  }

  /** @return descriptionSourceFieldsMetaDataName_ */
  public Object getDescriptionSourceFieldsMetaDataName () {
    return descriptionSourceFieldsMetaDataName_;
  }

  /** Sets descriptionSourceFieldsMetaDataName_ */
  public void setDescriptionSourceFieldsMetaDataName (
    String descriptionSourceMetaDataName) {

    descriptionSourceFieldsMetaDataName_ = descriptionSourceMetaDataName;
  }

  /** @return descriptionSourceFieldName_ */
  public Object getDescriptionSourceFieldName () {
    return descriptionSourceFieldName_;
  }

  /** Sets descriptionSourceFieldName_ */
  public void setDescriptionSourceFieldName (String descriptionSourceFieldName) {
    descriptionSourceFieldName_ = descriptionSourceFieldName;
  }

  /**
   * Gets metadata for filling field description
   * @return metadata for filling field description
   */
  public IFieldMetaData getRecordFieldMetaData () {
    // The lookup runs at most once. A failed lookup is logged once, and later calls return null
    // without retrying.
    if (! metaDataAcquired_) {
      // gets fields metadata first
      IFieldsMetaData fieldsMD = getFieldsMetaData (
        getDescriptionSourceFieldsMetaDataName ());
      if (fieldsMD != null) {
        Object fieldName = getDescriptionSourceFieldName ();
        if (fieldName == null) {
          // With no explicit description field, the grouped record field id is looked up in the
          // description metadata instead.
          fieldName = getRecordFieldId ();
        }
        fieldMetaData_ = fieldsMD.getFieldMetaDataById (fieldName);
      }

      // A missing metadata and a missing field both end up here with a null result.
      if (fieldMetaData_ == null) {
        GlobalSystem.getLogFacility ().error ().write (new Object [] {
          "Record field description grouper \"",
          getIdentifier (),
          "\" cannot be initialized with corresponding field metadata. ",
          "Metadata name:",
          descriptionSourceFieldsMetaDataName_,
          ". Record field id:",
          getDescriptionSourceFieldName ()});
      }

      // This is set even on failure so the error is not logged on every call.
      metaDataAcquired_ = true;
    }

    return fieldMetaData_;
  }

  /**
   * Gets the specified metadata object
   * @param metaDataName identifier of the metadata
   * @return fields metadata of the description source metadata, or null
   */
  protected IFieldsMetaData getFieldsMetaData (Object metaDataName){
    IFieldsMetaData fieldsMD = null;

    // The description source metadata name is resolved through the global registry. The result is
    // null when that name is not registered.
    IMetaData metaData =
      MetaDataRegistry.getInstance ().getMetaData (
        descriptionSourceFieldsMetaDataName_);
    if (metaData != null) {
      fieldsMD = metaData.getFieldsMetaData ();
    }

    return fieldsMD;
  }
}
