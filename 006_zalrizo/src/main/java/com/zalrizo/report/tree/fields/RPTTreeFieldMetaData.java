package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.FieldTypesRegistry;
import com.zalrizo.util.value.Value;

/**
 * Base class for all tree field meta data classes. Contains basic instance initialization functionality by means of
 * the name of the class that implements the actual field functionality and is returned by the instance factory method
 * {@link #createFieldInstance() createFieldInstance}.
 * 
 */
public class RPTTreeFieldMetaData extends BaseFieldMetaData implements IRPTTreeFieldMetaData {
  /**
   * A single instance of the field implementor.
   */
  private IRPTTreeField fieldInstance_ = null;

  /** Is a front-end field flag. */
  private boolean isFrontendField_;

  public RPTTreeFieldMetaData() {}

  public RPTTreeFieldMetaData(Object id) {
    super(id);
  }

  public void initialize() throws Exception {
    // Each call replaces the previous instance. The instance class, or null when no class name is
    // set, is then registered together with this meta data class.
    this.fieldInstance_ = createFieldInstance();

    /*
     * Register the field type and the meta data class to be able to create the field instances later
     */
    FieldTypesRegistry.getInstance().registerFieldAndMetaData(fieldInstance_ != null ? fieldInstance_.getClass() : null,
                                                              getClass());
  }

  /**
   * Returns the field instance created for this meta data object.
   */
  public IRPTTreeField getFieldInstance() {
    return this.fieldInstance_;
  }

  protected IRPTTreeField createFieldInstance() throws Exception {
    // The implementing class is created by reflection through a constructor that takes
    // IRPTTreeFieldMetaData, with this object passed in. A constructor that rejects this meta data
    // type makes initialize throw. Without a class name, no instance is created.
    return getClassName() != null ? (IRPTTreeField) UtilityFunctions.createInstance(getClassName(),
                                                                                    new Class[] { IRPTTreeFieldMetaData.class },
                                                                                    new Object[] { this })
                                 : null;
  }

  public void checkStructure() throws RPTMetaDataException {}

  public String toString() {
    StringBuffer result = new StringBuffer(getClass().getName() + "   name = ");

    // Identifier
    result.append(this.getIdentifier());
    // Type
    result.append(" type = ");
    result.append(Value.convertTypeToString(getType()));
    // Valid validValues (if any) with their descriptions
    Object[] validValues = getValueArray();
    // Valid values are listed only when a value array exists, one "value = description" per line.
    if (validValues != null) {
      result.append("\nvalid values : [\n");
      for (int i = 0; i < validValues.length; i++) {
        // toString is called on each description, so every listed value needs a non-null
        // description.
        String description = getValueDescription(validValues[i]).toString();
        result.append(validValues[i].toString());
        result.append(" = ");
        result.append(description);
        result.append("\n");
      }
      result.append("]");
    }

    return result.toString();
  }

  public void setIdentifier(String identifier) {
    super.setIdentifier(identifier);
  }

  /*--------------------------------------------------------------------------------------------------------------*\
   |	Is Frontend Field.
  \*--------------------------------------------------------------------------------------------------------------*/
  public boolean isFrontendField() {
    return isFrontendField_;
  }

  public void setFrontendField(String isFrontendField) {
    // Boolean.valueOf yields true only for "true" in any letter case. Null or any other text gives
    // false.
    this.isFrontendField_ = Boolean.valueOf(isFrontendField);
  }

  public String getFrontendField() {
    // The setter accepts the "true" or "false" returned here, so the two round-trip.
    return String.valueOf(this.isFrontendField());
  }

}
