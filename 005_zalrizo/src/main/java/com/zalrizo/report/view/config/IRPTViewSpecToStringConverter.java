package com.zalrizo.report.view.config;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.xml.XMLData;

/**
 * Interface to be implemented by classes that handle the conversions to and from string of specific
 * types of view specification objects
 */
public interface IRPTViewSpecToStringConverter<ViewSpec extends IRPTViewSpec> {

  /**
   * Returns the class implemented by all the view specifications that this converter handles
   * 
   * @return The corresponding view specification class
   */
  Class<ViewSpec> getViewSpecClass();

  /**
   * Converts a view specification into an internal string representation
   * 
   * @param viewSpec The view specification
   * @param parameters A set of parameters that may change the way the view specification is
   *          converted
   * @return The generated XMLData
   * @throws RPTCannotConvertViewSpecException If the view specification cannot be properly
   *           converted (if its class is not suitable, or any exception is caught during the
   *           conversion process)
   */
  XMLData convertViewSpecToString(ViewSpec viewSpec, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException;

  /**
   * Converts the internal string representation of a view specification into a view specification
   * object
   * 
   * @param str The string representation
   * @param parameters A set of parameters that may change the way the view specification is
   *          converted
   * @return The converted view specification
   * @throws RPTCannotConvertViewSpecException If any exception is caught during their conversion
   *           process
   */
  ViewSpec convertStringToViewSpec(XMLData str, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException;
}
