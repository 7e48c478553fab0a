/*
 * Describes VComboBox to JavaBeans introspection. It declares no properties of its own and gives
 * an icon only when the matching filename field is non-null. It also passes on the introspected
 * BeanInfo of VComboBox's superclass as additional info.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VComboBoxBeanInfo extends SimpleBeanInfo {

  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;
  
  Class beanClass = VComboBox.class;

  /**
   * An empty array declares no properties here, so the properties come from the superclass
   * BeanInfo that getAdditionalBeanInfo returns.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    return new PropertyDescriptor[0];
  }

  /**
   * Each icon kind maps to one filename field. loadImage from SimpleBeanInfo is called only for a
   * non-null name, and unknown icon kinds fall through to null.
   */
  public Image getIcon(int iconType) {
    switch (iconType) {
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
  
  public BeanInfo[] getAdditionalBeanInfo() {
    Class superClass = beanClass.getSuperclass();
    try {
       // If introspection of the superclass fails, the stack trace is printed and null is
       // returned, so no additional BeanInfo is reported.
       BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
       return new BeanInfo[] { superBeanInfo };
    } catch (IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
