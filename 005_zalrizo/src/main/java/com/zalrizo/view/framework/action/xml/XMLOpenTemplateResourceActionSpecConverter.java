package com.zalrizo.view.framework.action.xml;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.framework.action.OpenTemplateResourceActionSpec;

/**
 * The class <code>XMLOpenTemplateResourceActionSpecConverter</code> realizes 
 * {@link IActionSpecConverter} interface to convert 
 * {@link OpenTemplateResourceActionSpec} specification to <code>String</code> 
 * format.
 * 
 * @see IActionSpecConverter
 * @see OpenTemplateResourceActionSpec
 * 
 * 
 */
public class XMLOpenTemplateResourceActionSpecConverter implements IActionSpecConverter {
  protected static final String RESOURCE_NAME_ATTR = "resourceName";
  protected static final String TEMPLATE_NAME_ATTR = "templateName";
  
  /**
   * Retrieves the class for <code>OpenTemplateResourceActionSpec</code> specification.
   * 
   * @return the <code>OpenTemplateResourceActionSpec</code> class
   */
  @Override
  public Class getSpecClass() {
    return OpenTemplateResourceActionSpec.class;
  }

  /**
   * Converts the specified {@link OpenTemplateResourceActionSpec} specification object
   * to <code>String</code> value.
   * 
   * @param spec
   *          The specification to convert to <code>String</code>
   * @return The <code>String</code> value for specified parameter
   *         <code>spec</code>
   */
  @Override
  public String specToString(IActionSpec spec) {
    // Raw interface: any spec type can reach this method, so the type is checked before the casts
    // below.
    if (spec instanceof OpenTemplateResourceActionSpec == false)
      throw new IllegalArgumentException("Specification must be " + getSpecClass());

    XMLData data = new XMLData();
    String resourceName = ((OpenTemplateResourceActionSpec)spec).getTemplateResourceName(); 
    // A null or blank name, including whitespace only, is left out of the XML, so stringToSpec
    // reads it back as null and not as the original string.
    if (resourceName != null && resourceName.trim().length()>0) {
    	data.setAttributeValue(RESOURCE_NAME_ATTR, resourceName);
    }
    String templateName = ((OpenTemplateResourceActionSpec)spec).getTemplateName();
    // The template name follows the same rule.
    if (templateName != null && templateName.trim().length()>0) {
    	data.setAttributeValue(TEMPLATE_NAME_ATTR, templateName);
    }
    
    return data.stringValue();
  }

  /**
   * Converts the specified <code>String</code> value to
   * {@link OpenTemplateResourceActionSpec} specification object.
   * If parameter <code>specString</code> is <code>null</code>, method
   * throw <code>IllegalArgumentException</code>.
   * 
   * @param specString
   *          The <code>String</code> value to convert to specification
   * @return The specification for specified parameter <code>specString</code>
   */
  @Override
  public IActionSpec stringToSpec(String specString) {
    if (specString == null) 
      throw new IllegalArgumentException("Null cannot be converted to the specification");

    XMLData data = XMLData.valueOf(specString);
    String resourceName = data.getAttributeStringValue(RESOURCE_NAME_ATTR, null);
    // Either attribute may be missing, and that field is then null.
    String templateName = data.getAttributeStringValue(TEMPLATE_NAME_ATTR, null);

    return new OpenTemplateResourceActionSpec(resourceName, templateName);
  }

}
