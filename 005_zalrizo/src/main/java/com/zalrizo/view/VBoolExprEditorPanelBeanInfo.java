/*
 * Bean introspection info for VBoolExprEditorPanel: it declares no properties of its own, returns
 * an icon only when the matching filename field is set, and adds the superclass's BeanInfo.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VBoolExprEditorPanelBeanInfo extends SimpleBeanInfo {

 Class beanClass = VBoolExprEditorPanel.class;

 String iconColor16x16Filename;
 String iconColor32x32Filename;
 String iconMono16x16Filename;
 String iconMono32x32Filename;


 public PropertyDescriptor[] getPropertyDescriptors() {
  // An empty array declares that there are no properties, whereas null would let the Introspector
  // analyse the class itself.
  PropertyDescriptor[] properties = new PropertyDescriptor[0];

  return properties;
 }

 /**
  * Returns null for any icon kind whose filename field is null, and for unknown kinds.
  */
 public Image getIcon(int iconKind) {
  switch (iconKind) {
   case BeanInfo.ICON_COLOR_16x16 :
    return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename)
      : null;
   case BeanInfo.ICON_COLOR_32x32 :
    return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename)
      : null;
   case BeanInfo.ICON_MONO_16x16 :
    return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename)
      : null;
   case BeanInfo.ICON_MONO_32x32 :
    return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename)
      : null;
  }
  return null;
 }

 /**
  * Adds the superclass's BeanInfo so its features remain visible; on an introspection failure the
  * error is printed and null is returned.
  */
 public java.beans.BeanInfo[] getAdditionalBeanInfo() {
  Class superclass = beanClass.getSuperclass();
  try {
   BeanInfo superclassBeanInfo = Introspector.getBeanInfo(superclass);
   return new BeanInfo[] { superclassBeanInfo };
  } catch (IntrospectionException ex) {
   ex.printStackTrace();
   return null;
  }
 }
}
