package com.zalrizo.report.chart.calculators;

import com.zalrizo.report.chart.IRPTLabelCalculatorParameters;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.util.text.TextFormatter;

/**
 * Interprets template string stored in the corresponding parameter to calculate label. 
 */
public class RPTTemplateLabelCalculator extends RPTLabelCalculatorBase {
  /**
   * Unique identifier of this calculator in the DOM node attributes.
   */
  public static final String IDENTIFIER = "TemplateLabelCalculator";
  
  /**
   * Unique identifier of the parameter containing template string in the DOM node attributes.
   */
  public static final String PARAMETER_TEMPLATE_STRING = "templateString";

  /**
   * Creates template label calculator with unique identifier and template string parameter.
   */
  public RPTTemplateLabelCalculator() {
    super(RPTTemplateLabelCalculator.IDENTIFIER, new String[] {PARAMETER_TEMPLATE_STRING});
  }

  /**
   * Calculates label of the point based on point's record and current calculator parameters.
   * 
   * @param pointRecord
   *          record that store values of point's fields.
   * @param calculatorParameters
   *          parameters of this calculator. 
   */
  public String calculateLabel(IRPTRecord pointRecord, IRPTLabelCalculatorParameters calculatorParameters) {
    // Parameters passed by the caller take precedence; when they are null, the values stored on
    // this calculator are used.
    Object templateString = calculatorParameters != null
                          ? calculatorParameters.getParameterValue(PARAMETER_TEMPLATE_STRING)
                          : getParameterValue(PARAMETER_TEMPLATE_STRING);
    
    // The filler is one shared field that is set to the record before formatting, so calls on the
    // same instance must not overlap.
    valueFiller_.setRecord(pointRecord);
    
    // A missing template gives null, not an empty label; any non-string value is formatted through
    // its toString().
    return templateString != null
         ? TextFormatter.defaultFormat(templateString.toString(), valueFiller_)
         : null;
  }
  
  ////
  //// Fields
  ////
  
  private RPTRecordFieldValueFiller valueFiller_ = new RPTRecordFieldValueFiller();
  
}
