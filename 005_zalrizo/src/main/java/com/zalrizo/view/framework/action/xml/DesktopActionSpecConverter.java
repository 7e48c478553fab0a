/*
 * Converts a DesktopActionSpec to and from an XML attribute string with two attributes, the
 * command and the file name. Writing stores the command through its toString. Reading normalises
 * the command's letter case before looking up the enum constant, so it accepts any casing of a
 * constant whose name is written with only its first letter capitalised.
 */
package com.zalrizo.view.framework.action.xml;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.framework.action.DesktopActionSpec;

public class DesktopActionSpecConverter implements IActionSpecConverter<DesktopActionSpec> {
  
  /**
   * Both directions use these attribute names, so changing one makes previously saved strings
   * unreadable.
   */
  public static String COMMAND = "command";
  public static String FILE_NAME = "fileName";
  
  @Override
  public Class<DesktopActionSpec> getSpecClass() {
    return DesktopActionSpec.class;
  }

  @Override
  public String specToString(DesktopActionSpec spec) {
    XMLData data = new XMLData();
    data.setAttributeValue(COMMAND, spec.getCommand().toString());
    data.setAttributeValue(FILE_NAME, spec.getFileName());
    
    return data.stringValue();
  }

  @Override
  public DesktopActionSpec stringToSpec(String specString) {
    if (specString == null)
      throw new BadConfigInfoException();
    XMLData data = XMLData.valueOf(specString);
    DesktopActionSpec spec = null;
    try {
      // An unknown command name makes valueOf throw IllegalArgumentException, which is rethrown
      // below as BadConfigInfoException naming the attribute and its value.
      spec = new DesktopActionSpec(DesktopActionSpec.DesktopActionCommand.valueOf(capitalizeWord(data.getAttributeStringValue(COMMAND))),
            data.getAttributeStringValue(FILE_NAME));
    } catch (IllegalArgumentException e) {
      throw new BadConfigInfoException(
          XMLException.createAttributeHasWrongValueInElement(
              COMMAND, data.getName(), data.getAttributeStringValue(COMMAND)));
    }
    return spec;
  }
  
  /**
   * Upper-cases the first letter and lower-cases the rest: "oPEN" becomes "OPEN" and then "O" +
   * "pen" = "Open". A single letter such as "x" becomes "X", an empty string stays empty, and null
   * throws.
   */
  private String capitalizeWord(String word) {
    String capitalized = word.toUpperCase();
    if(capitalized.length() > 1)
      capitalized = capitalized.substring(0, 1) + capitalized.substring(1).toLowerCase();
    
    return capitalized;
  }
}
