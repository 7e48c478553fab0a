/*
 * Describes the standard properties editor as a bean with none of its own properties. Only the
 * superclass BeanInfo, fetched through Introspector, supplies properties.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provides information about the VStandardPropertiesEditor bean.
 * It is used to hide all properties except ones from the super class.
 */
public class VStandardPropertiesEditorBeanInfo
          extends SimpleBeanInfo {

  Class beanClass = VStandardPropertiesEditor.class;
  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;

  public PropertyDescriptor[] getPropertyDescriptors() {
    // An empty array means builder tools list no properties declared by VStandardPropertiesEditor
    // itself.
    return new PropertyDescriptor[0];
  }

  public Image getIcon(int iconKind) {
    // Returns null when the requested kind is not one of the four BeanInfo icon kinds, or when its
    // filename field is null.
    switch(iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return iconColor16x16Filename != null ?
          loadImage(iconColor16x16Filename) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return iconColor32x32Filename != null ?
          loadImage(iconColor32x32Filename) : null;
      case BeanInfo.ICON_MONO_16x16:
        return iconMono16x16Filename != null ?
          loadImage(iconMono16x16Filename) : null;
      case BeanInfo.ICON_MONO_32x32:
        return iconMono32x32Filename != null ?
          loadImage(iconMono32x32Filename) : null;
    }
    return null;
  }

  public BeanInfo[] getAdditionalBeanInfo() {
    // Introspects the direct superclass, so its properties appear through the additional BeanInfo.
    // If introspection fails, the stack trace is printed and null is returned.
    Class cl = beanClass.getSuperclass();
    try {
      BeanInfo bi = Introspector.getBeanInfo(cl);
      return new BeanInfo[] {bi};
    } catch(IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
