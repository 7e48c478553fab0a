/*
 * Holds one node of a configuration tree: an identifier, an optional name, named property values
 * and an ordered list of child nodes. Property values live in a map, while a separate list keeps
 * each property name once, in the order it was first set. That list drives XML output, attribute
 * comparison and reordering by arrange. restoreFromXml and createConfigElement build a tree from
 * XMLData and getAsXml turns it back. equals compares identifier, properties and children, taking
 * the children in order or as an unordered collection depending on a per-node flag.
 */
package com.zalrizo.util;

import com.zalrizo.util.configelement.PropertiesOrderManager;
import com.zalrizo.util.configelement.SubElementsOrderManager;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigElement implements Cloneable
{
  /**
   * Child nodes in document order. Lookups, removal and insertion positions use
   * ConfigElement.equals, which compares whole subtrees.
   */
  protected ArrayList<ConfigElement> subElementList_ = new ArrayList<ConfigElement>();
  /**
   * Property names in first-set order, each at most once. setPropValue and clearProp keep this
   * list in step with propertiesMap_.
   */
  protected ArrayList attributeList_       = new ArrayList();
  protected HashMap   propertiesMap_       = new HashMap();
  protected Object    id_                  = null;
  protected String    elementName_;
  /**
   * Read only by this node's equalsChildren, never by the node it is being compared with.
   */
  protected boolean   childrenOrderMatters_ = false;

  protected ConfigElement(Object id, String elementName)
  {
    id_ = id;
    elementName_ = elementName;
  }

  public void clearProp(String propName)
  {
    propertiesMap_.remove(propName);
    attributeList_.remove(propName);
  }

  public void clearAllProps()
  {
    propertiesMap_.clear();
    attributeList_.clear();
  }

  public void setPropValue(String propName, Object value)
  {
    propertiesMap_.put(propName, value);

    // A repeated set replaces the value but keeps the name at its original position.
    if (!attributeList_.contains(propName))
    {
      attributeList_.add(propName);
    }
  }

  public void setIdentifier(Object id)
  {
    id_ = id;
  }

  public void setName(String name)
  {
    elementName_ = name;
  }

  public void setPropStringValue(String propName, String value)
  {
    setPropValue(propName, value);
  }

  public void setPropStringValueIfNotEqualToDefault(String propName, String value, String dfltValue)
  {
    // Equal values, including both null, clear the property so that only non-default settings
    // remain. A null value with a non-null default is stored as a null value, which
    // getPropStringValue reports as absent and storeAttributes skips.
    if     ( (value == null && dfltValue != null)
          || (value != null && !value.equals(dfltValue))
           )
    {
      setPropStringValue(propName, value);
    }
    else
    {
      clearProp(propName);
    }
  }

  public void setPropLongValue(String propName, long value)
  {
    setPropValue(propName, new Long(value));
  }

  public void setPropLongValueIfNotEqualToDefault(String propName, long value, long dfltValue)
  {
    if (value != dfltValue)
    {
      setPropLongValue(propName, value);
    }
    else
    {
      clearProp(propName);
    }
  }

  public void setPropBooleanValue(String propName, boolean value)
  {
    setPropValue(propName, new Boolean(value));
  }

  public void setPropBooleanValueIfNotEqualToDefault(String propName, boolean value, boolean dfltValue)
  {
    if (value != dfltValue)
    {
      setPropBooleanValue(propName, value);
    }
    else
    {
      clearProp(propName);
    }
  }

  public void restoreFromXml(XMLData xmlData)
  {
    if (xmlData == null){
      return;
    }
    // Restored children are appended after any existing ones, and each child's element name
    // becomes its identifier.
    restoreAttributes(xmlData);

   ArrayList children = xmlData.getChildElementsAsArrayList();

    for (int i = 0 ; i < children.size() ; i++){
      XMLData child = (XMLData) children.get(i);
      ConfigElement childElement = ConfigElement.createConfigElement(child.getName());
      childElement.restoreFromXml(child);
      subElementList_.add(childElement);
    }

 }

   protected void restoreAttributes(XMLData xmlData)
   {
     List attrList = xmlData.getAttributeList();

     for (int i = 0; i < attrList.size(); i++)
     {
       Map.Entry attr = (Map.Entry)attrList.get(i);
       Object    propName = attr.getKey();
       Object    propValue = attr.getValue();

       // Attributes with a null key are skipped; a null value is stored as a null property.
       if (propName != null)
       {
         setPropStringValue(propName.toString(), propValue == null ? null : propValue.toString());
       }
     }
   }

  public void addChild(ConfigElement element)
  {
    if (element == null)
    {
      throw new NullPointerException("Child Config Element is null");
    }

    subElementList_.add(element);
  }

  public void addChildBefore(ConfigElement newChild, ConfigElement childToAddBefore)
  {
    if (newChild == null)
    {
      throw new NullPointerException("Child Config Element is null");
    }

    // indexOf matches by deep equality, so an equal but distinct node also serves as the anchor.
    // With no match, the new child goes to the end.
    int index = subElementList_.indexOf(childToAddBefore);

    if (index < 0)
    {
      subElementList_.add(newChild);
    }
    else
    {
      subElementList_.add(index, newChild);
    }
  }

  public void addChildAfter(ConfigElement newChild, ConfigElement childToAddAfter)
  {
    if (newChild == null)
    {
      throw new NullPointerException("Child Config Element is null");
    }

    // The last equal node is the anchor. When it is missing or already last, adding at the end
    // gives the same result.
    int index = subElementList_.lastIndexOf(childToAddAfter);

    if (index < 0 || index == subElementList_.size() - 1)
    {
      subElementList_.add(newChild);
    }
    else
    {
      subElementList_.add(index + 1, newChild);
    }
  }

  public boolean removeChild(ConfigElement element)
  {
    boolean retValue = false;

    if (element != null)
    {
      int index = subElementList_.indexOf(element);

      if (index != -1)
      {
        if (subElementList_.remove(index) != null)
        {
          retValue = true;
        }
      }
    }

    return retValue;
  }

  public boolean removeChild(Object id, Map props)
  {
    if (id == null)
    {
      return false;
    }

    boolean       retValue = false;

    // Walks backwards so that removing index i does not shift the entries still to be visited.
    // Every match is removed, not just the first.
    for (int i = subElementList_.size () - 1; i >= 0; i--)
    {
      ConfigElement child = subElementList_.get(i);

      if (child.getIdentifier().equals(id) && child.containsProperties(props))
      {
        subElementList_.remove(i);
        retValue = true;
      }
    }

    return retValue;
  }

  public void removeAllChildren(
  )
  {
    subElementList_.clear();
  }

  public boolean containsProperties(Map props)
  {
    boolean  retValue = true;

    // A null map matches any element. Otherwise every key must match, and a value that is null on
    // both sides counts as a match. For example, {"name" = "a"} fails against an element whose
    // name property is "b".
    if (props != null)
    {
        Iterator keys = props.keySet().iterator();

        while (keys.hasNext())
        {
          String key        = (String)keys.next ();
          Object propValue1 = props.get (key);
          Object propValue2 = getPropValue (key);

          if (propValue1 == null || propValue2 == null)
          {
            if (propValue1 != null || propValue2 != null)
            {
              retValue = false;
              break;
            }
          }
          else if (!propValue1.equals(propValue2))
          {
            retValue = false;
            break;
          }

        }
    }

    return retValue;
  }

  public boolean containsProperty(String propName)
  {
    return getPropValue(propName) != null;
  }

  public ConfigElement clone()
  {
    ConfigElement newElement = null;

    try
    {
      newElement = (ConfigElement) super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      throw new InternalError(ex.toString());
    }

    // these are cloned, so properties are cloned only at one level
    newElement.attributeList_ = (ArrayList)attributeList_.clone();
    newElement.propertiesMap_ = (HashMap)propertiesMap_.clone();

    // The child list is rebuilt from cloned children, so the copy's tree can change without
    // touching this one. The property values themselves are shared between the two nodes.
    newElement.subElementList_ = new ArrayList<ConfigElement>();

    for (int i = 0; i < subElementList_.size(); i++)
    {
      ConfigElement element = subElementList_.get(i);
      element = element.clone();
      newElement.addChild(element);
    }

    return newElement;
  }

  public boolean equals(Object obj)
  {
    boolean retValue = false;

    if (obj instanceof ConfigElement)
    {
      ConfigElement ce = (ConfigElement)obj;
      if (ce.getIdentifier().equals(getIdentifier()) && equalsAttr(ce) && equalsChildren(ce))
      {
        retValue = true;
      }
    }

    return retValue;
  }

  public boolean equalsChildren(ConfigElement ce)
  {
    boolean retValue = true;

    if (childrenOrderMatters_)
    {
      // Ordered comparison relies on ArrayList.equals, which applies ConfigElement.equals pair by
      // pair.
      retValue = subElementList_.equals(ce.subElementList_);
    }
    else if (subElementList_.size() == ce.subElementList_.size())
    {
      ArrayList list1 = (ArrayList)subElementList_.clone();
      ArrayList list2 = (ArrayList)ce.subElementList_.clone ();

      // Unordered comparison matches each child of this node against an equal child of the other
      // that is still unmatched. Because the sizes are equal, anything left over means a mismatch.
      // For [A, A] against [A, B], the first A consumes A, the second finds nothing, and B
      // remains, so the result is false.
      for (int i = 0; i < list1.size(); i++)
      {
        Object obj1 = list1.get(i);

        for (int j = 0; j < list2.size(); j++)
        {
          Object obj2 = list2.get(j);

          if (obj1.equals(obj2))
          {
            list2.remove(obj2);
            break;
          }
        }

      }

      if (!list2.isEmpty())
      {
        retValue = false;
      }
    }
    else
    {
      retValue = false;
    }

    return retValue;
  }

  /**
   * Sets whether equals compares the sub-elements in their order (else in any order).
   * @param recursively also for the present sub-elements, and theirs
   */
  public void setChildrenOrderMattersInEquals(boolean childrenOrderMatters, boolean recursively)
  {
    childrenOrderMatters_ = childrenOrderMatters;
    if (recursively)
    {
      for (ConfigElement child : subElementList_)
      {
        child.setChildrenOrderMattersInEquals(childrenOrderMatters, true);
      }
    }
  }

  /**
   * Puts the attributes and the sub-elements back into the order they have in pattern, an earlier
   * version of this element; does nothing without a pattern.
   * @param recursively also for each sub-element that has a match in pattern
   */
  public void arrange(ConfigElement pattern, PropertiesOrderManager propertiesOrderManager,
                      SubElementsOrderManager subElementsOrderManager, boolean recursively)
  {
    if (pattern == null)
    {
      return;
    }

    // The order manager reorders this node's property names against the pattern's list, and the
    // result is copied into a new ArrayList.
    attributeList_ = new ArrayList(propertiesOrderManager.arrange(attributeList_, pattern.attributeList_));

    if (recursively)
    {
      // matches is read by index in step with the current child list. That is why children are
      // arranged before the list is replaced by its reordered form below. A null entry means the
      // child has no counterpart in the pattern.
      List<ConfigElement> matches = subElementsOrderManager.getMatches(subElementList_, pattern.subElementList_);
      for (int i = 0; i < subElementList_.size(); i++)
      {
        if (matches.get(i) != null)
        {
          subElementList_.get(i).arrange(matches.get(i), propertiesOrderManager, subElementsOrderManager, true);
        }
      }
    }

    subElementList_ = new ArrayList<ConfigElement>(subElementsOrderManager.arrange(subElementList_, pattern.subElementList_));
  }

  public boolean equalsAttr(ConfigElement ce)
  {
    boolean retValue = true;

    if (attributeList_.size() == ce.attributeList_.size())
    {
      // Compares the string forms of the values for each name in the other node's list. Since the
      // list sizes are already equal, the order of names does not matter.
      for (int i = 0; i < ce.attributeList_.size(); i++)
      {
        String propName = (String)ce.attributeList_.get (i);

        String value1 = ce.getPropStringValue(propName);
        String value2 = getPropStringValue(propName);

        if (value1 != null && value2 != null)
        {
          if (!value1.equals(value2))
          {
              retValue = false;
              break;
          }
        }
        else if (value1 != null || value2 != null)
        {
          retValue = false;
          break;
        }

      }
    }
    else
    {
      retValue = false;
    }

    return retValue;
  }

  public ArrayList<ConfigElement> getChildren(Object id)
  {
    return getChildren(id, false);
  }

  public ArrayList<ConfigElement> getChildren(Object id, boolean searchRecursively)
  {
    ArrayList<ConfigElement> children = null;

    // A null id yields null, not an empty list.
    if (id != null)
    {
      children = new ArrayList<ConfigElement>();

      for (int i = 0; i < subElementList_.size(); i++)
      {
        ConfigElement child = subElementList_.get(i);

        if (id.equals(child.getIdentifier()))
        {
          children.add(child);
        }

        // With recursion, each child's matching descendants follow it. This gives depth-first
        // order and includes matches nested inside matching children.
        if (searchRecursively)
        {
          children.addAll(child.getChildren(id, true));
        }
      }
    }

    return children;
  }

  public int getChildCount()
  {
    return subElementList_.size ();
  }

  public ConfigElement getChild(Object id)
  {
    return getChild(id, null);
  }

  public ConfigElement getChild(Object id, Map props)
  {
    return getChild(id, props, false);
  }

  public ConfigElement getChild(Object id, boolean searchRecursively)
  {
    return getChild(id, null, searchRecursively);
  }

  public ConfigElement getChild(Object id, Map props, boolean searchRecursively)
  {
    ConfigElement         child              = null;
    ConfigElement         retValue           = null;

    if (id != null)
    {
      // Searches depth-first in pre-order: a matching child is returned at once, and only a
      // non-matching child's subtree is searched. The loop stops at the first hit from either.
      for (int i = 0; i < subElementList_.size() && retValue == null; i++)
      {
        child = subElementList_.get(i);

        if (child.getIdentifier().equals(id) && child.containsProperties(props))
        {
          retValue = child;
          break;
        }
        else if (searchRecursively)
        {
          retValue = child.getChild(id, props, true);
        }
      }
    }

    return retValue;
  }

  protected boolean storeAttributes(XMLData xmlData)
  {
    boolean   isAttrStore = false;

    for (int i = 0; i < attributeList_.size(); i++)
    {
      String propName = (String)attributeList_.get (i);
      String propValue = getPropStringValue(propName);

      // Null values are left out of the XML.
      if (propValue != null)
      {
        // isAttrStore is set to true when atleast one setAttribute
        // call is issued on XMLData
        xmlData.setAttributeValue(propName, propValue);
        isAttrStore = true;
      }
    }

    return isAttrStore;
  }

  public ArrayList getAttributeList()
  {
    // Returns a copy, so callers cannot reorder or shorten this node's name list through it.
    return attributeList_ != null ? (ArrayList)attributeList_.clone() : null;
  }

  public int getAttributeCount()
  {
    return attributeList_.size ();
  }

  public String getPropStringValue(String propName, String defaultValue)
  {
    String value = getPropStringValue(propName);

    if (value == null && defaultValue != null)
    {
      value = defaultValue;
    }

    return value;
  }

  public Object getPropValue(String propName)
  {
    return propertiesMap_.get(propName);
  }

  public String getPropStringValue(String propName)
  {
    Object value = getPropValue(propName);
    String stringValue = null;

    if (value != null)
    {
      stringValue = value.toString();
    }

    return stringValue;
  }

  public long getPropLongValue(String propName, long defaultValue)
  {
    long   retValue         = defaultValue;
    String value            = getPropStringValue(propName);

    if (value != null)
    {
      // Long.valueOf throws NumberFormatException for stored text that is not a decimal long. The
      // default applies only when the property is absent.
      retValue = Long.valueOf(value).longValue();
    }

    return retValue;
  }

  public boolean getPropBooleanValue(String propName, boolean defaultValue)
  {
    boolean   retValue         = defaultValue;
    String    value            = getPropStringValue(propName);

    if (value != null)
    {
      // Boolean.valueOf yields true only for "true" in any letter case. Any other stored text
      // reads as false rather than as the default.
      retValue = Boolean.valueOf(value).booleanValue();
    }

    return retValue;
  }

  public List<ConfigElement> getSubElementsList()
  {
    // Returns the live list, so changes made through it alter this node's children directly.
    return subElementList_;
  }

  public boolean isEmptyElement(){
    return  getChildCount() == 0 &&
            getAttributeCount() == 0;
  }

  public static ConfigElement createConfigElement(Object id)
  {
    // Rejects null and identifiers whose text is empty after trimming. The element is created
    // without a name, so getName falls back to the "name" property.
    if (id == null || (id != null && id.toString().trim().length() == 0))
    {
      throw new IllegalArgumentException("Config Element id cannot be empty or null");
    }

    return new ConfigElement(id, null);
  }

  public static ConfigElement createConfigElement(XMLData xmlData){
    // The document root's node name becomes the identifier.
    ConfigElement element =  ConfigElement.createConfigElement(xmlData.getDocumentRoot().getNodeName());
    element.restoreFromXml(xmlData);
    return element;
  }

  public XMLData getAsXml(){
    // The identifier is cast to String to name the XML element, so this requires a String
    // identifier. Children are emitted in list order after this node's attributes.
    XMLData xmlData = new XMLData(new XMLData().createNewElement((String)(this.getIdentifier())));
    storeAttributes(xmlData);
    ConfigElement                       childElement = null;
    for (int i = 0; i < subElementList_.size(); i++)
    {
      childElement = subElementList_.get(i);
      xmlData.addData(childElement.getAsXml());
    }

    return xmlData;
  }

  public String toString(){
    // Falls back to the identifier when neither an explicit name nor a "name" property is set.
    return (this.getName() != null ? this.getName() : ("id: " + this.getIdentifier().toString()));
  }
  public String toXMLString(boolean prettyOutput){
    return (getAsXml().stringValue(prettyOutput));
  }

  /**
   * Returns the identifier of this ConfigElement.
   */
  public Object getIdentifier()
  {
    return id_;
  }

  /**
   * Returns the name of this ConfigElement.
   */
  public String getName()
  {
    return elementName_ != null ? elementName_ : getPropStringValue("name");
  }
}
