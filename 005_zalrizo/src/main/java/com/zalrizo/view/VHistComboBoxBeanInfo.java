/*
 * Supplies JavaBeans metadata for VHistComboBox: explicit property descriptors, icons chosen by
 * icon type, and the superclass's BeanInfo as additional info, so inherited properties are merged
 * in by the Introspector.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VHistComboBoxBeanInfo extends SimpleBeanInfo
{
   Class beanClass = VHistComboBox.class;
   String iconColor16x16Filename = "VHistComboBoxColor16.gif";
   String iconColor32x32Filename = "VHistComboBoxColor32.gif";
   String iconMono16x16Filename = "VHistComboBoxMono16.gif";
   String iconMono32x32Filename = "VHistComboBoxMono32.gif";
        
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor names its getter and setter explicitly; a missing method raises
      // IntrospectionException, which is printed, and null is returned so the Introspector falls
      // back to reflection.
      PropertyDescriptor displayValue = new
        PropertyDescriptor("historyName", beanClass,
          "getHistoryName", "setHistoryName");
      PropertyDescriptor text = new
        PropertyDescriptor("text", beanClass,
          "getText", "setText");
      PropertyDescriptor maxHistorySize = new
        PropertyDescriptor("maxHistorySize", beanClass,
          "getMaxHistorySize", "setMaxHistorySize");
      return new PropertyDescriptor [] {displayValue,text};
    } catch(IntrospectionException e) {
      e.printStackTrace();
    }
    return null;
  }
  
  public Image getIcon(int iconType) {
    // loadImage resolves each file name as a resource relative to this class; an unknown icon type
    // gives null.
    switch(iconType)
    {
      case BeanInfo.ICON_COLOR_16x16:
        return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
      case BeanInfo.ICON_MONO_16x16:
        return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
      case BeanInfo.ICON_MONO_32x32:
        return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
    }
    return null;
  }
  
  public BeanInfo[] getAdditionalBeanInfo()
  {
    // The superclass is VComboBox; its BeanInfo adds the inherited properties and events.
    Class superClass = beanClass.getSuperclass();
    try
    {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
      BeanInfo[] additionalBeanInfo = { superBeanInfo };
      return additionalBeanInfo;
    }catch(IntrospectionException e)
    {
      e.printStackTrace();
    } 
    
    return null;
  }
}
