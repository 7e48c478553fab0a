package com.zalrizo.report.chart.calculators;

import com.zalrizo.report.chart.IRPTCoordinateCalculatorParameters;
import com.zalrizo.report.record.IRPTRecord;

/**
 * Returns value of field indicated by the single parameter: field identifier. If no field identifier is given or
 * the field is not found, this calculator returns NaN.
 */
public class RPTFieldValueCalculator 
extends RPTCoordinateCalculatorBase {
  /**
   * Unique identifier of this calculator in the DOM node attributes.
   */
  public static final String IDENTIFIER = "FieldValueCalculator";
  
  /**
   * Unique identifier of the parameter containing field identifier in the DOM node attributes.
   */
  public static final String PARAMETER_FIELD_ID = "fieldId";
  
  /**
   * Creates field value calculator with unique identifier.
   */
  public RPTFieldValueCalculator() {
    // Declares one parameter, the field ID; calculateCoordinate reads its value from the
    // parameters passed in, not from this instance.
    super(RPTFieldValueCalculator.IDENTIFIER, new String[] {PARAMETER_FIELD_ID});
  }

  /**
   * Calculates coordinate of given point based on its point record and calculator parameters.
   * 
   * @param pointRecord
   *          record that store values of point's fields.
   * @param calculatorParameters
   *          parameters of this calculator.
   */
  public double calculateCoordinate(IRPTRecord pointRecord, IRPTCoordinateCalculatorParameters calculatorParameters) {
    // NaN is the result when the field ID is missing or not in the record context; test it with
    // Double.isNaN, since NaN never equals itself.
    double result = Double.NaN;
    
    Object fieldId = calculatorParameters.getParameterValue(PARAMETER_FIELD_ID);
    if (fieldId != null) {
      int index = pointRecord.getRecordContext().getFieldIndex(fieldId);
      // A negative index means the record context has no such field.
      if (index >= 0) {
        result = pointRecord.getNumericFieldValueAt(index);
      }
    }
    
    return result;
  }
}
