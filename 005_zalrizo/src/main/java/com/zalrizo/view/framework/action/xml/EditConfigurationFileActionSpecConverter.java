/*
 * Converts an EditConfigurationFileActionSpec to and from XML attributes holding the file name, a
 * header flag, a field delimiter and a line delimiter. Reading fills in defaults, so partially
 * written strings still produce a usable spec.
 */
package com.zalrizo.view.framework.action.xml;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.framework.action.EditConfigurationFileActionSpec;

public class EditConfigurationFileActionSpecConverter implements IActionSpecConverter<EditConfigurationFileActionSpec>{

  public static String FILE_NAME_ATTRIBUTE = "fileName";
  public static String HAS_HEADER_ATTRIBUTE = "hasHeader";
  public static String DELIMETER_ATTRIBUTE = "delimeter";
  /**
   * The line-delimiter value is stored under this name in both directions, so renaming it breaks
   * reading strings saved earlier.
   */
  public static String LINE_DELIMETER_ATTRIBUTE = "hasDelimeter";
  
  @Override
  public Class<EditConfigurationFileActionSpec> getSpecClass() {
    return EditConfigurationFileActionSpec.class;
  }

  @Override
  public String specToString(EditConfigurationFileActionSpec spec) {
    XMLData data = new XMLData();
    data.setAttributeValue(FILE_NAME_ATTRIBUTE, spec.getFileName());
    data.setAttributeValue(HAS_HEADER_ATTRIBUTE, spec.hasHeader());
    data.setAttributeValue(DELIMETER_ATTRIBUTE, spec.getDelimeter());
    data.setAttributeValue(LINE_DELIMETER_ATTRIBUTE, spec.getLineDelimeter());
    return data.stringValue();
  }

  @Override
  public EditConfigurationFileActionSpec stringToSpec(String specString) {
    // A null string is reported as bad configuration rather than yielding an empty spec.
    if (specString==null)
      throw new BadConfigInfoException();
    XMLData data = XMLData.valueOf(specString);
    // The default covers a missing attribute, and the isEmpty check below also covers one that is
    // present but empty, so delimeter="" still gets the default.
    String delimeter=data.getAttributeStringValue(DELIMETER_ATTRIBUTE,EditConfigurationFileActionSpec.DEFAULT_DELIMTER);
    if (delimeter.isEmpty())
    	delimeter=EditConfigurationFileActionSpec.DEFAULT_DELIMTER;
    String lineDelimeter=data.getAttributeStringValue(LINE_DELIMETER_ATTRIBUTE,EditConfigurationFileActionSpec.DEFAULT_LINE_DELIMTER);
    if (lineDelimeter.isEmpty())
    	lineDelimeter=EditConfigurationFileActionSpec.DEFAULT_LINE_DELIMTER;
    	
    // A missing hasHeader attribute reads as false.
    return new EditConfigurationFileActionSpec(
        data.getAttributeStringValue(FILE_NAME_ATTRIBUTE),
        data.getAttributeBooleanValue(HAS_HEADER_ATTRIBUTE, false),
        delimeter,
        lineDelimeter);
  }
}
