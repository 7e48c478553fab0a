package com.zalrizo.report.chart.calculators;

import com.zalrizo.report.chart.IRPTCoordinateCalculator;

/**
 * Common base class for all coordinate calculators.
 */
public abstract class RPTCoordinateCalculatorBase 
extends RPTCalculatorBase
implements IRPTCoordinateCalculator {
  /**
   * Creates coordinate calculator with given identifier and IDs of parameters.
   * 
   * @param identifier
   *          coordinate calculator identifier
   * @param parameterIds
   *          IDs of parameters
   */
  protected RPTCoordinateCalculatorBase(Object identifier, Object[] parameterIds) {
    // Adds no state; subclasses pass their own identifier and parameter IDs and provide the
    // coordinate calculation.
    super(identifier, parameterIds);
  }
}
