package com.zalrizo.report.chart.calculators;

import com.zalrizo.report.chart.IRPTLabelCalculator;

/**
 * Common base class for all label calculators.
 */
public abstract class RPTLabelCalculatorBase 
extends RPTCalculatorBase
implements IRPTLabelCalculator {
  /**
   * Creates label calculator with given identifier and IDs of parameters.
   * 
   * @param identifier
   *          label calculator identifier
   * @param parameterIds
   *          IDs of parameters
   */
  protected RPTLabelCalculatorBase(Object identifier, Object[] parameterIds) {
    // Adds no state; subclasses pass their own identifier and parameter IDs and provide the label
    // calculation.
    super(identifier, parameterIds);
  }
}
