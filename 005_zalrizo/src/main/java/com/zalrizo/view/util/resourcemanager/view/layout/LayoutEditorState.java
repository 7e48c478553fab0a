/*
 * Holds the saved state of a layout editor: component settings and component property values
 * converted to XML.
 */
package com.zalrizo.view.util.resourcemanager.view.layout;

import com.zalrizo.util.xml.XMLData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor state of a layout based resource editor.
 *
 */

public class LayoutEditorState {

  private final Map<String, Object> componentsSettings; 

  // converted component property values as XML data
  private final Map<String, List<XMLData>> convertedComponentProperties;

  public LayoutEditorState
              ( Map<String, Object> componentsSettings
              , Map<String, List<XMLData>> convertedComponentProperties
              ) {

    // Copied into a LinkedHashMap, so later changes to the caller's map do not reach this state
    // and the iteration order is kept; the converted properties map is stored as given.
    this.componentsSettings = new LinkedHashMap<String, Object>(componentsSettings);

    this.convertedComponentProperties = convertedComponentProperties;
  }

  public Map<java.lang.String, java.lang.Object> getComponentsSettings() {
  
    return componentsSettings;
  }

  public Map<String, List<XMLData>> getConvertedComponentProperties() {

    return convertedComponentProperties;
  }
}
