/*
 * Reads a Schema element into the inherited configurable schema and can read further elements onto
 * the same instance, which is how ResourceSchemaFactory layers parent schemas.
 */
package com.zalrizo.util.resourceloader.directory;

import com.zalrizo.util.xml.XMLData;

/**
 * Schema read from a &lt;Schema name [choiceFolder]&gt; element: &lt;Variable name value/&gt;
 * children give variable values, &lt;Resource type folder [extension]&gt; children the types.
 */
public class XmlConfigurableSchema extends ConfigurableResourceSchema {

  public XmlConfigurableSchema(XMLData schemaData) {
    // A missing name attribute gives a null name.
    super(schemaData.getAttributeStringValue("name", null));
    configure(schemaData);
  }

  /**
   * Adds the variables and resource types of the element; a type given again replaces the
   * earlier one.
   */
  public void configure(XMLData schemaData) {
    String choiceFolder = schemaData.getAttributeStringValue("choiceFolder", null);
    // Set only when present, so applying an element without it keeps the choice folder an earlier
    // element gave.
    if (choiceFolder != null) {
      setChoiceFolder(choiceFolder);
    }
    XMLData[] variables = schemaData.getChildrenByTagName("Variable");
    for (int i = 0; i < variables.length; i++) {
      putVariable(variables[i].getAttributeStringValue("name"), variables[i].getAttributeStringValue("value"));
    }
    XMLData[] resources = schemaData.getChildrenByTagName("Resource");
    for (int i = 0; i < resources.length; i++) {
      // An absent extension attribute passes null through.
      putResourceType(resources[i].getAttributeStringValue("type"), resources[i].getAttributeStringValue("folder"),
          resources[i].getAttributeStringValue("extension", null));
    }
  }
}
