/*
 * Describes the VTable bean to introspection. It exposes two properties, tipValueUnderMouse and
 * toolTipText, through named accessor methods. It supplies icons only for filename fields that are
 * set and chains the superclass's BeanInfo as additional information.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VTableBeanInfo extends SimpleBeanInfo
{
   Class beanClass = VTable.class;

   String iconColor16x16Filename;

   String iconColor32x32Filename;

   String iconMono16x16Filename;

   String iconMono32x32Filename;

   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // The boolean property uses an is-prefixed getter; PropertyDescriptor throws
         // IntrospectionException if a named method is missing on beanClass, which sends control
         // to the catch.
         PropertyDescriptor _tipValueUnderMouse = new PropertyDescriptor("tipValueUnderMouse", beanClass, "isTipValueUnderMouse",
               "setTipValueUnderMouse");
         PropertyDescriptor _toolTipText = new PropertyDescriptor("toolTipText", beanClass, "getToolTipText", "setToolTipText");

         return new PropertyDescriptor[] { _tipValueUnderMouse, _toolTipText };
      }
      catch (IntrospectionException ex)
      {
         ex.printStackTrace();
         // A null array tells the Introspector to fall back to automatic analysis for properties.
         return null;
      }
   }

   public Image getIcon(int iconKind)
   {
      switch (iconKind)
      {
      case BeanInfo.ICON_COLOR_16x16:
         // Each kind loads its file through loadImage, relative to this class, or returns null
         // when that filename field is null.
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
      Class superclass = beanClass.getSuperclass();
      try
      {
         // Supplying the superclass's BeanInfo lets introspection merge inherited properties with
         // the two listed above; on failure the stack trace is printed and null is returned.
         BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
         return new BeanInfo[] { superBeanInfo };
      }
      catch (IntrospectionException ex)
      {
         ex.printStackTrace();
         return null;
      }
   }
}
