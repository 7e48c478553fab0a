package com.zalrizo.view.framework.action.xml;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

/**
 * The class <code>XMLOpenResourceActionSpecConverter</code> realizes 
 * {@link IActionSpecConverter} interface to convert 
 * {@link OpenResourceActionSpec} specification to <code>String</code> 
 * format.
 * 
 * @see IActionSpecConverter
 * @see OpenResourceActionSpec
 * 
 * 
 */
public class XMLOpenResourceActionSpecConverter implements IActionSpecConverter {
  /**
   * This is the stored attribute key. Changing it stops existing specs from reading back.
   */
  protected static final String FILE_NAME_ATTR = "fileName";
  
  /**
   * Retrieves the class for <code>OpenResourceActionSpec</code> specification.
   * 
   * @return the <code>OpenResourceActionSpec</code> class
   */
  @Override
  public Class getSpecClass() {
    return OpenResourceActionSpec.class;
  }

  /**
   * Converts the specified {@link OpenResourceActionSpec} specification object
   * to <code>String</code> value.
   * 
   * @param spec
   *          The specification to convert to <code>String</code>
   * @return The <code>String</code> value for specified parameter
   *         <code>spec</code>
   */
  @Override
  public String specToString(IActionSpec spec) {
    // The interface is used raw here, so any spec type can arrive. Anything that is not an
    // OpenResourceActionSpec is rejected before the cast.
    if (spec instanceof OpenResourceActionSpec == false)
      throw new IllegalArgumentException("Specification must be " + getSpecClass());

    XMLData dt = new XMLData();
    dt.setAttributeValue(FILE_NAME_ATTR, ((OpenResourceActionSpec)spec).getResourceName());
    
    return dt.stringValue();
  }

  /**
   * Converts the specified <code>String</code> value to
   * {@link OpenResourceActionSpec} specification object.
   * If parameter <code>specString</code> is <code>null</code>, method
   * throw <code>IllegalArgumentException</code>.
   * 
   * @param specString
   *          The <code>String</code> value to convert to specification
   * @return The specification for specified parameter <code>specString</code>
   */
  @Override
  public OpenResourceActionSpec stringToSpec(String specString) {
    if (specString == null) 
      throw new IllegalArgumentException("Null cannot be converted to the specification");

    XMLData data = XMLData.valueOf(specString);
    // A missing fileName attribute gives a spec with a null resource name rather than an error.
    String fileName = data.getAttributeStringValue(FILE_NAME_ATTR, null);

    return new OpenResourceActionSpec(fileName);
  }
}
