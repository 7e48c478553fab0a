package com.zalrizo.report.view.config;

import com.zalrizo.util.map.OrderedMap;

/**
 * Basic implementation of the interface that encapsulates a set of parameters that should be used
 * for converting a view specification into a string and vice-versa.
 */
public class RPTViewSpecConversionParameters implements IRPTViewSpecConversionParameters {

  // instance fields

  // The parameters - really just a map of identifiers to values
  private OrderedMap parameters = new OrderedMap();

  // constructors

  /**
   * Constructor
   */
  public RPTViewSpecConversionParameters() {

    // empty
  }

  /**
   * Constructor
   * 
   * @param parameterIdentifiers The parameter identifiers
   * @param parameterValues The values associated with the parameters
   */
  public RPTViewSpecConversionParameters(Object[] parameterIdentifiers, Object[] parameterValues) {

    // The lengths are checked before anything is added, so a mismatch leaves the parameters empty.
    // Null arrays throw NullPointerException.
    if (parameterIdentifiers.length != parameterValues.length)
      throw new IllegalArgumentException("The parameters and values arrays must have the same length");

    for (int i = 0; i < parameterIdentifiers.length; i++)
      addParameterValue(parameterIdentifiers[i], parameterValues[i]);
  }

  // instance methods

  /**
   * Adds a parameter value
   * 
   * @param parameterIdentifier The parameter identifier
   * @param parameterValue The value associated with the parameter
   */
  public void addParameterValue(Object parameterIdentifier, Object parameterValue) {

    // Putting an identifier that already exists replaces its value.
    parameters.put(parameterIdentifier, parameterValue);
  }

  /**
   * Returns the count of registered parameters
   * 
   * @return The parameter count
   */
  public int getParameterCount() {

    return parameters.size();
  }

  /**
   * Returns the identifier of the parameter at a given position in the parameter collection.
   * 
   * @param index The index
   * @return An object identifying the parameter
   */
  public Object getParameterIdentifierAt(int index) {

    // The index runs from 0 to getParameterCount() - 1.
    return parameters.getKey(index);
  }

  /**
   * Returns the value for a given parameter
   * 
   * @param parameterIdentifier The parameter identifier
   * @return The value associated with the parameter
   */
  public Object getParameterValue(Object parameterIdentifier) {

    return parameters.get(parameterIdentifier);
  }
  
  /**
   * Appends the parameters from other parameters instance
   * to the parameters in this object 
   */
  public void append(IRPTViewSpecConversionParameters conversionParameters) {
    // Null is ignored. For shared identifiers, values from the other instance replace the ones
    // held here.
    if(conversionParameters != null) {
      for(int i=0; i < conversionParameters.getParameterCount(); ++i) {
        Object parameterID = conversionParameters.getParameterIdentifierAt(i);
        addParameterValue(parameterID, conversionParameters.getParameterValue(parameterID));
      }           
    }
  }
  
  @Override
  public String toString() {
    return this.parameters.toString();
  }
}
