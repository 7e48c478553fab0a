package com.zalrizo.report.chart.calculators;

import com.zalrizo.report.chart.RPTCalculatorParameters;

/**
 * Common base class for all calculators. Stores calculator's identifier and
 * parameters.
 */
public abstract class RPTCalculatorBase extends RPTCalculatorParameters {
  
  /**
   * Creates calculator with given identifier and IDs of parameters.
   * 
   * @param identifier
   *          calculator's identifier
   * @param parameterIds
   *          IDs of parameters
   */
  protected RPTCalculatorBase(Object identifier, Object[] parameterIds) {
    super(parameterIds);
    
    identifier_ = identifier;
  }

  /**
   * @return the identifier
   */
  public Object getIdentifier() {
    return identifier_;
  }
  
  ////
  //// Fields
  ////
  
  private Object identifier_;

  /**
   * Equality depends only on the identifier, so two calculators with the same identifier but
   * different parameters compare equal.
   */
  public boolean equals(Object value) {
    // Instances of this class are equal if their identifiers are equal.
    if (value instanceof RPTCalculatorBase) {
      if (identifier_.equals(((RPTCalculatorBase)value).identifier_)) {
        return true;
      }
    }
    
    return false;
  }
}
