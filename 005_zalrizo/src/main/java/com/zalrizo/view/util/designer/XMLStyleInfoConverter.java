/*
 * Converts StyleInfo, a set of default style names plus style-name sets keyed by component id, to
 * and from a StyleInfo element. Default styles are kept as an array attribute, and each component
 * becomes a ComponentStyleInfo child with componentId and styles attributes. Both directions drop
 * components whose style set is empty, and a missing default-styles attribute is read back as null
 * rather than as an empty set, so null defaults survive a round trip.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig.StyleInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XMLStyleInfoConverter {
  private static final String STYLE_INFO_ELEMENT = "StyleInfo"; //$NON-NLS-1$
  private static final String DEFAULT_STYLES_ATTRIBUTE = "defaultStyles"; //$NON-NLS-1$
  private static final String COMPONENT_STYLE_INFO_ELEMENT = "ComponentStyleInfo"; //$NON-NLS-1$
  private static final String COMPONENT_ID_ATTRIBUTE = "componentId"; //$NON-NLS-1$
  private static final String STYLES_ATTRIBUTE = "styles"; //$NON-NLS-1$

  /**
   * Returns null when no StyleInfo part is found; xml itself must not be null.
   */
  public static StyleInfo xmlToStyleInfo(XMLData xml) {
    StyleInfo result = null;
    XMLData styleInfoElem = xml.getDocumentPart(STYLE_INFO_ELEMENT, true);
    if (styleInfoElem != null) {
      // Passing a null default lets an absent attribute leave defaultStylesSet null, keeping "no
      // defaults recorded" distinct from an empty list.
      String[] defaultStyles = styleInfoElem.getAttributeArrayValue(DEFAULT_STYLES_ATTRIBUTE, (String[])null);
      Set<String> defaultStylesSet = null;
      if (defaultStyles != null) {
        defaultStylesSet = new HashSet<String>();
        Collections.addAll(defaultStylesSet, defaultStyles);
      }
      Map<String, Set<String>> componentStyles = new HashMap<String, Set<String>>();
      XMLData[] compElems = styleInfoElem.getChildrenByTagName(COMPONENT_STYLE_INFO_ELEMENT);
      // If two children share a componentId, the later one replaces the earlier in the map.
      for (XMLData compElem:compElems) {
        String componentId = compElem.getAttributeStringValue(COMPONENT_ID_ATTRIBUTE);
        String[] styles = compElem.getAttributeArrayValue(STYLES_ATTRIBUTE);
        Set<String> stylesSet = new HashSet<String>();
        // Copying into a HashSet drops repeated style names, so styles="a,a" would yield the
        // single entry a.
        Collections.addAll(stylesSet, styles);
        if (!stylesSet.isEmpty()) {
          // save only if set is non-empty
          componentStyles.put(componentId, stylesSet);
        }
      }
      
      result = new StyleInfo(defaultStylesSet, componentStyles);
    }
    
    return result;
  }
  
  /**
   * Expects a non-null styleInfo; the returned document has StyleInfo as its root.
   */
  public static XMLData styleInfoToXml(StyleInfo styleInfo) {
    XMLData document = new XMLData();
    document.setDocumentRoot(document.createNewElement(STYLE_INFO_ELEMENT));
    
    Set<String> defStyles = styleInfo.getDefaultStyleNames();
    // Omitting the attribute for null defaults is what makes xmlToStyleInfo rebuild null instead
    // of an empty set.
    if (defStyles != null) {
      document.setAttributeValue(DEFAULT_STYLES_ATTRIBUTE, defStyles.toArray(new String[defStyles.size()]));
    }
    
    Collection<String> componentIDs = styleInfo.getComponentsWithAppliedStyles();
    for (String componentId:componentIDs) {
      Set<String> componentStyleNames = styleInfo.getStyleNamesForComponent(componentId); 
      // Components with no style names are skipped, matching the reader, which also ignores empty
      // sets.
      if (componentStyleNames.size() > 0) {
        XMLData componentData = new XMLData();
        componentData.setDocumentRoot(componentData.createNewElement(COMPONENT_STYLE_INFO_ELEMENT));
        componentData.setAttributeValue(COMPONENT_ID_ATTRIBUTE, componentId);
        componentData.setAttributeValue(STYLES_ATTRIBUTE, componentStyleNames.toArray(new String[componentStyleNames.size()]));
        document.addData(componentData);
      }
    }
    
    return document;
  }
}
