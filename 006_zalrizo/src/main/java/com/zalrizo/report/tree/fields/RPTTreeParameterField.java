package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.value.Value;

/**
 * Class that implements the capability of classes which do so to report parameters that were used to generate the
 * report to do that as part of the report as data fields.
 * 
 */
public class RPTTreeParameterField extends RPTTreeFieldBase {
  public RPTTreeParameterField(IRPTTreeFieldMetaData metaData) {
    super(metaData);
    // This check guarantees the cast in getParameterName.
    if (!(metaData instanceof RPTTreeParameterFieldMetaData)) {
      throw new IllegalStateException("Field meta data should be \"" +
                                      RPTTreeParameterFieldMetaData.class.getName() + "\"");
    }
  }

  /**
   * Returns the index to use to get the field value given by fieldDefinition from the record object, or -1 if it
   * cannot be found.
   * 
   * @param record
   *          The record from which to obtain the index.
   * @param fieldIdentifier
   *          The identifier of the field to get, as present in the record metadata and as specified by the report
   *          designer (i.e. the "alias" of the field and not the actual name of the field in the data source).
   */
  protected int getFieldIndex(IRPTRecord record, Object fieldIdentifier) {
    return record.getRecordContext().getFieldIndex(fieldIdentifier);
  }

  /*--------------------------------------------------------------------------*\
   | IRPTTreeField interface implementation. 
  \*--------------------------------------------------------------------------*/
  /**
   * Returns the numeric value of the reported parameter, if the tree specification is a parameters container and the
   * parameter has a value; NaN otherwise.
   */
  public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    double result = Double.NaN;
    // Parameters are read only when the tree spec itself is a parameters container; any other spec
    // yields NaN.
    if (treeElement.getTreeSpec() instanceof IParametersContainer) {
      IParametersContainer parameters = (IParametersContainer) treeElement.getTreeSpec();
      Value value = parameters.getParameterValue(this.getParameterName());
      // A missing parameter gives NaN rather than 0. A present one is converted by its own
      // doubleValue.
      if (value != null) {
        result = value.doubleValue();
      }
    }
    return result;
  }

  /**
   * Returns the string value of the reported parameter, if the tree specification is a parameters container and the
   * parameter has a value; <code>null</code> otherwise.
   */
  public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    String result = null;
    // This uses the same lookup as getNumericValue, with null in place of NaN.
    if (treeElement.getTreeSpec() instanceof IParametersContainer) {
      IParametersContainer parameters = (IParametersContainer) treeElement.getTreeSpec();
      Value value = parameters.getParameterValue(this.getParameterName());
      if (value != null) {
        result = value.stringValue();
      }
    }

    return result;
  }

  /**
   * Returns the name of the parameter that is reported by this field.
   */
  protected String getParameterName() {
    // The cast holds because the constructor rejects any other meta data type.
    return ((RPTTreeParameterFieldMetaData) getFieldMetaData()).getParameterName();
  }

  /**
   * This method has no useful implementation for this class. Returns an empty array of object identifiers.
   */
  public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
    // The value does not depend on any node or record, so no level dependencies are reported.
    return NO_FIELD_DEPENDENCIES;
  }

  /**
   * This method has no useful implementation for this class. Returns an empty array of object identifiers.
   */
  public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
    return NO_FIELD_DEPENDENCIES;
  }

  /**
   * Returns calculation mode 0 for this type of field.
   */
  public int getCalculationMode() {
    // This restates the base default explicitly for this field type.
    return CALCULATION_MODE_BASED_ON_DEPENDENCIES;
  }
}
