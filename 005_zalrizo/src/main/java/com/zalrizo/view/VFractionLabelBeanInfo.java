package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for VFractionLabel.
 */
public class VFractionLabelBeanInfo
    extends SimpleBeanInfo {

  /**
   * The bean these properties and icons describe. Its superclass supplies the extra BeanInfo.
   */
  Class beanClass = VFractionLabel.class;

  /**
   * No icon file name is ever assigned here, so getIcon returns null for every kind.
   */
  String iconColor16x16Filename;

  String iconColor32x32Filename;

  String iconMono16x16Filename;

  String iconMono32x32Filename;

  public VFractionLabelBeanInfo() {
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {

    try {
      // Each name must match an accessor on VFractionLabel, or the descriptor constructor throws
      // IntrospectionException.
      PropertyDescriptor alwaysShowSign = new PropertyDescriptor("alwaysShowSign", beanClass,
          "isAlwaysShowSign", "setAlwaysShowSign");
      PropertyDescriptor divider = new PropertyDescriptor("divider", beanClass, "getDivider",
          "setDivider");
      PropertyDescriptor fractionMode = new PropertyDescriptor("fractionMode", beanClass,
          "getFractionMode", "setFractionMode");
      PropertyDescriptor optimalAlignment = new PropertyDescriptor("optimalAlignment", beanClass,
          "isOptimalAlignment", "setOptimalAlignment");
      PropertyDescriptor precision = new PropertyDescriptor("precision", beanClass,
          "getPrecision", "setPrecision");
      PropertyDescriptor undefinedValue = new PropertyDescriptor("undefinedValue", beanClass,
          "isUndefinedValue", "setUndefinedValue");
      PropertyDescriptor value = new PropertyDescriptor("value", beanClass, "getValue", "setValue");

      PropertyDescriptor[] pds = new PropertyDescriptor[] { alwaysShowSign, divider, fractionMode,
          optimalAlignment, precision, undefinedValue, value };

      return pds;
    }
    catch (IntrospectionException ex) {
      ex.printStackTrace();
      // A null result makes the Introspector fall back to reflection for this bean's properties.
      return null;
    }
  }

  /**
   * This method returns an image object that can be used to represent the bean in
   * toolboxes, toolbars, etc. Icon images will typically be GIFs, but may in future include other formats. Beans aren't
   * required to provide icons and may return null from this method. There are four possible flavors of icons (16x16 color,
   * 32x32 color, 16x16 mono, 32x32 mono). Because the icons can be single or multi color depending on the nature of the
   * bean, the application can choose to extract the icon in BW or color and size 16x16 or 32x32. If the bean does not
   * support a particular icon type, then it should return null.
   */
  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
    {
      return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
    }
    case BeanInfo.ICON_COLOR_32x32:
    {
      return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
    }
    case BeanInfo.ICON_MONO_16x16:
    {
      return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
    }
    case BeanInfo.ICON_MONO_32x32:
    {
      return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
    }
    default:
    {
      return null;
    }
    }
  }

  /**
   * This method returns an array of BeanInfo objects representing other BeanInfos that should also be considered when
   * introspecting the bean.
   */
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // Adds the superclass's bean info so inherited label properties still appear.
    Class superclass = beanClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
      return new BeanInfo[] { superBeanInfo };
    }
    catch (IntrospectionException ex) {
      ex.printStackTrace();
      // Null means no additional bean info is contributed.
      return null;
    }
  }
}
