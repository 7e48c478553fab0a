/*
 * Converts the action info map of a menu config provider to an ActionInfos XML element and back.
 * Each entry is written as an ActionInfo element holding an ActionProperties child, an optional
 * Action child and an optional frameType attribute. On reading, the map is rebuilt with each
 * action's properties identifier as its key. Entries that fail to parse are logged and dropped, so
 * one bad entry does not stop the rest from loading.
 */
package com.zalrizo.report.view.util.xml;

import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesConverter;
import com.zalrizo.view.action.xml.XmlActionPropertiesConverter;
import com.zalrizo.view.action.xml.XmlConfiguredActionsLoader;

import java.util.HashMap;
import java.util.Map;

public class RPTXmlActionInfoUtils {

  public static final String ELEMENT_ACTION_INFOS = "ActionInfos";

  protected static final String ELEMENT_ACTION_INFO = "ActionInfo";
  protected static final String ATTRIBUTE_FRAME_TYPE = "frameType";
  protected static final String ELEMENT_ACTION_INFO_ACTION = "Action";
  protected static final String ELEMENT_ACTION_INFO_ACTION_PROPERTIES = "ActionProperties";

  /**
   * Map keys are not written; only the values are written, in the map's iteration order.
   */
  public static XMLData actionInfoMapToXml(Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo> actionInfoMap) {
    XMLData actionInfos = XMLData.newInstance(ELEMENT_ACTION_INFOS);
    for (RPTActionContainingMenuConfigProvider.ActionInfo action : actionInfoMap.values()) {
      XMLData actionInfo = actionInfoToXml(action);
      actionInfos.addData(actionInfo);
    }
    return actionInfos;
  }

  /**
   * Returns an empty map if no ActionInfo children are present.
   */
  public static Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo> xmlToActionInfoMap(XMLData xml) {
    XMLData[] actionInfos = xml.getChildrenByTagName(ELEMENT_ACTION_INFO);
    Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo> result = new HashMap<Object, RPTActionContainingMenuConfigProvider.ActionInfo>();
    for (XMLData actionInfo : actionInfos) {
      RPTActionContainingMenuConfigProvider.ActionInfo infoObj = xmlToActionInfo(actionInfo);
      // entries that failed to load were already logged
      if (infoObj != null) {
        // If two entries share an identifier, the one read later replaces the earlier one.
        result.put(infoObj.getActionProperites().getIdentifier(), infoObj);
      }
    }
    return result;
  }

  private static XMLData actionInfoToXml(RPTActionContainingMenuConfigProvider.ActionInfo actionInfo) {
    XMLData result = XMLData.newInstance(ELEMENT_ACTION_INFO);
    // Entries without an action still get an element holding only their properties.
    if (actionInfo.getAction() != null) {
      XMLData action = XMLData.newInstance(ELEMENT_ACTION_INFO_ACTION);
      action.addData(XmlConfiguredActionsLoader.convertActionToString(actionInfo.getAction()));
      result.addData(action);
    }
    XMLData actionProperties = XMLData.newInstance(ELEMENT_ACTION_INFO_ACTION_PROPERTIES);
    actionProperties.addData(new XmlActionPropertiesConverter().convert(actionInfo.getActionProperites()));
    result.addData(actionProperties);
    // The frame type is written only when set; on reading, a missing attribute becomes null.
    if (actionInfo.getFrameResourceManagingType() != null) {
      result.setAttributeValue(ATTRIBUTE_FRAME_TYPE, actionInfo.getFrameResourceManagingType());
    }
    return result;
  }

  /**
   * Returns null when either the properties or the action fail to convert.
   */
  private static RPTActionContainingMenuConfigProvider.ActionInfo xmlToActionInfo(XMLData actionInfo) {
    XMLData actionPropertiesData = actionInfo.getDocumentPart(ELEMENT_ACTION_INFO_ACTION_PROPERTIES, false);
    IActionPropertiesConverter propertiesConverter = new XmlActionPropertiesConverter();
    IActionProperties actionProperties;
    try {
      actionProperties = propertiesConverter.convert(actionPropertiesData);
    } catch (BadResourceException e) {
      GlobalSystem.getLogFacility().error().write("Could not load action for menu config provider: ", e);
      return null;
    }
    // If the Action element is absent, the ActionInfo is built with a null action, not rejected.
    IAction action = null;
    try {
      XMLData actionData = actionInfo.getDocumentPart(ELEMENT_ACTION_INFO_ACTION, false);
      if (actionData != null) {
        // Only the first document part under Action is converted, and the properties identifier is
        // passed as the action's identifier.
        action = XmlConfiguredActionsLoader.convertStringToAction(actionData.getDocumentParts()[0],
            actionProperties, (String) actionProperties.getIdentifier());
      }
    } catch (ActionConfigurationException e) {
      GlobalSystem.getLogFacility().error().write("Could not load action '" + actionProperties.getIdentifier() + "' for menu config provider: ", e);
      return null;
    }
    String frameType = actionInfo.getAttributeStringValue(ATTRIBUTE_FRAME_TYPE, null);
    return new RPTActionContainingMenuConfigProvider.ActionInfo(frameType, actionProperties, action);
  }
}
