/*
 * Describes CFGVMainViewPanel to JavaBeans tools. It exposes one property, "model", through
 * getModel and setModel, returns an icon only for kinds whose file name is set, and adds the
 * superclass's bean info so inherited properties stay visible.
 */
package com.zalrizo.view.cfgedit;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CFGVMainViewPanelBeanInfo  extends SimpleBeanInfo {
  Class beanClass = CFGVMainViewPanel.class;
  /**
   * All four icon file names start as null, so getIcon returns null for every kind unless they are
   * assigned.
   */
  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;

  public CFGVMainViewPanelBeanInfo() {
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor ivRegistryModelProp = new PropertyDescriptor("model", beanClass,
                                    "getModel", "setModel");
      return new PropertyDescriptor[] {
        ivRegistryModelProp
      };
    }
    catch (IntrospectionException ex) {
      // On an introspection failure, the stack trace is printed and null is returned, which
      // Introspector takes to mean no explicit descriptors.
      ex.printStackTrace();
      return null;
    }
  }

  public java.awt.Image getIcon(int iconKind) {
    switch (iconKind) {
      case ICON_COLOR_16x16:
        return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
    case ICON_COLOR_32x32:
        return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
    case ICON_MONO_16x16:
      return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
    case ICON_MONO_32x32:
      return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
    }
    return null;
  }
  public BeanInfo[] getAdditionalBeanInfo()
  {
    // The superclass is JPanel, because beanClass is fixed to CFGVMainViewPanel.
    Class superclass = beanClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
      return new BeanInfo[] { superBeanInfo };
    } catch (IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
