package com.zalrizo.report.tree.fields;

/**
 * The meta data object for a field that returns as its value one of the parameters used to generate the report.
 * 
 */
public class RPTTreeParameterFieldMetaData extends RPTTreeFieldMetaData {
  /**
   * The name of the parameter as used in the report parameters object used to generate the report.
   */
  protected String parameterName_;


  /**
   * This is static, so it describes the field type and needs no instance.
   */
  public static String getTypeDescription() {
    return "Parameter value field";
  }

  public String getParameterName() {
    return parameterName_;
  }

  /**
   * The name must match a parameter of the report's tree spec; otherwise the field yields NaN or
   * null.
   */
  public void setParameterName(String parameterName) {
    parameterName_ = parameterName;
  }
}
