/*
 * Adds a window lock flag, a smart resize flag and action tree settings to the frame properties,
 * read from and written to XML. The XML constructor fills any missing value with a default. toXml
 * extends the superclass XML with these attributes and puts the action tree into a child
 * ActionTree element.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ToolPanelContainerGroup;

import java.awt.Rectangle;

import org.w3c.dom.Element;

/**
 * Represents properties that enchance frame with "persistable" abilities:
 * window lock, smart resize and action tree settings.
 */
public class RPTPersistableFrameProperties extends RPTFrameProperties {
  private static final String ACTION_TREE_ELEMENT = "ActionTree"; 
  private static final String WINDOW_LOCKED_ATTR = "WindowLocked";
  private static final String SMART_RESIZE_ATTR = "SmartResize";
  private static final String SMALL_ICONS_ATTR = "SmallIcons";

  private boolean windowLocked;
  private boolean smartResize;
  /**
   * This may be null when the value constructor is given null; the XML constructor always sets it.
   */
  ActionTreeProperties actionTreeProperties_;
  
  /**
   * Holds the action tree settings; values are fixed at construction and only exposed through
   * getters.
   */
  public static class ActionTreeProperties {
    private boolean actionTreeVisible;
    private int actionTreeWidth;
    private boolean actionTreeSmallIcons;
    
    public ActionTreeProperties(boolean visible, int width, boolean smallIcons) {
      actionTreeVisible = visible;
      actionTreeWidth = width;
      actionTreeSmallIcons = smallIcons;
    }
    
    public boolean isActionTreeVisible() {
      return actionTreeVisible;
    }
    
    public int getActionTreeWidth() {
      return actionTreeWidth;
    }
    
    public boolean isActionTreeSmallIcons() {
      return actionTreeSmallIcons;
    }
  }
  
  public RPTPersistableFrameProperties(Rectangle bounds, int state, boolean locked, boolean smartRs, 
      ActionTreeProperties atProperties, RPTFrameProperties.FavoritesBarProperties props,
      ToolPanelContainerGroup.ContainerGroupProperties cprops) {
    super(bounds, state, cprops, props);
    windowLocked = locked;
    smartResize = smartRs;
    actionTreeProperties_ = atProperties;
  }
  
  
  public RPTPersistableFrameProperties(XMLData xmlProps) {
    super(xmlProps);
    // Absent attributes mean the window is unlocked and smart resize is on.
    windowLocked = xmlProps.getAttributeBooleanValue(WINDOW_LOCKED_ATTR, false);
    smartResize = xmlProps.getAttributeBooleanValue(SMART_RESIZE_ATTR, true);
    XMLData actionTreeElement = xmlProps.getDocumentPart(ACTION_TREE_ELEMENT);
    // Without an ActionTree element, the tree is hidden, zero wide and uses small icons.
    int atWidth = 0;
    boolean atVisible = false;
    boolean atSmallIcons = true;
    if (actionTreeElement != null) {
      atWidth = actionTreeElement.getAttributeIntegerValue("Width", atWidth);
      atVisible = actionTreeElement.getAttributeBooleanValue("Visible", atVisible);
      atSmallIcons = actionTreeElement.getAttributeBooleanValue(SMALL_ICONS_ATTR, atSmallIcons);
    }
    actionTreeProperties_ = new ActionTreeProperties(atVisible, atWidth, atSmallIcons);
  }

  @Override
  public XMLData toXml() {
    XMLData result = super.toXml();
    // The lock attribute is written only when true. Reading defaults it to false, so a round trip
    // keeps the value.
    if (windowLocked) result.setAttributeValue(WINDOW_LOCKED_ATTR, true);
    result.setAttributeValue(SMART_RESIZE_ATTR, smartResize);
    // With null action tree properties, no ActionTree element is written, and reading the XML back
    // yields the defaults above.
    if (actionTreeProperties_ != null) {
      XMLData atPart = new XMLData();
      // A separate document rooted at an ActionTree element is built and then appended to the
      // result as a child part.
      Element e = atPart.createNewElement(ACTION_TREE_ELEMENT);
      atPart.setDocumentRoot(e);
      atPart.setAttributeValue("Visible", actionTreeProperties_.isActionTreeVisible());
      atPart.setAttributeValue("Width", actionTreeProperties_.getActionTreeWidth());
      atPart.setAttributeValue(SMALL_ICONS_ATTR, actionTreeProperties_.isActionTreeSmallIcons());
      result.addData(atPart);
    }
    return result;
  }
  
  
  public boolean isFrameLocked() { 
    return windowLocked;
  }
  

  public boolean isSmartResize() {
    return smartResize;
  }
  

  public ActionTreeProperties getActionTreeProperties() {
    return actionTreeProperties_;
  }
}
