package com.zalrizo.report.tree.fields;

import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

/**
 * This abstract class implements those methods that are common to every field type, and some of the required field type
 * specific methods that may have almost the same implementation for several concrete field types. This way, every field
 * type subclass can reuse the functionality of this class when deriving from IRPTTreeField implementors.
 * 
 * @see IRPTTreeField
 */
public abstract class RPTTreeFieldBase implements IRPTTreeField {
  private IRPTTreeFieldMetaData metaData_;


  public RPTTreeFieldBase(IRPTTreeFieldMetaData metaData) {
    // The constructor goes through the setter, so a null meta data is rejected with
    // IllegalArgumentException before the field can be used.
    setFieldMetaData(metaData);
  }

  /**
   * Returns the field's meta data object.
   */
  public IRPTTreeFieldMetaData getFieldMetaData() {
    return metaData_;
  }

  /**
   * Returns the field identifier, from meta-data.
   */
  final public Object getIdentifier() {
    // This method is final so the identifier always comes from the meta data and subclasses cannot
    // diverge from it.
    return metaData_.getIdentifier();
  }

  public int getType() {
    return metaData_.getType();
  }

  public boolean isNumeric() {
    // Whether the field is numeric depends only on the meta data type.
    return Value.canHaveNumericRepresentation(getType());
  }

  /**
   * Sets the meta data object for the field instance.
   * 
   * @param metaData
   *          The field meta-data object.
   * 
   * @throws IllegalArgumentException
   *           If <code>metaData</code> is <code>null</code>.
   */
  protected void setFieldMetaData(IRPTTreeFieldMetaData metaData) {
    if (metaData == null) {
      throw new IllegalArgumentException("Field metadata cannot be null");
    }
    metaData_ = metaData;
  }

  /**
   * Default implementation, does nothing.
   */
  public void initializeDependentFieldTags(IFieldsMetaData fieldsMetaData) {
  }

  /**
   * Returns calculation mode 0 as default implementation.
   */
  public int getCalculationMode() {
    return CALCULATION_MODE_BASED_ON_DEPENDENCIES;
  }

  /**
   * Returns an empty list of node field dependencies.
   * 
   * @param spec
   *          The report tree specification - structure and constant data - of the tree from which the field value is to
   *          be generated.
   * @param levelId
   *          The identifier of the level for which child nodes dependencies are being required.
   */
  public Object[] getUpperLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
    // By default no field depends on ancestor levels; subclasses override this to declare such
    // dependencies.
    return NO_FIELD_DEPENDENCIES;
  }

  /**
   * Overriden to do a shallow copy of the field.
   */
  public Object clone() {
    // The clone shares the same meta data object with the original. If cloning is refused, the
    // error is logged and null is returned instead of an exception being thrown.
    try {
      // Do a clone and reuse the meta data
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
      return null;
    }
  }
}
