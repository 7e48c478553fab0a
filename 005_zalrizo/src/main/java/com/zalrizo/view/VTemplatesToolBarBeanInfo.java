/*
 * Gives introspection tools a fixed property list for VTemplatesToolBar. Six read-only properties
 * are backed by its widget getters, and one write-only property, enabledActions, is backed by a
 * setter. It also supplies optional icons and the superclass's BeanInfo as additional information.
 * Any IntrospectionException is printed and null is returned, which hands the choice back to the
 * Introspector.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VTemplatesToolBarBeanInfo extends SimpleBeanInfo
{
   Class beanClass = VTemplatesToolBar.class;

   String iconColor16x16Filename;

   String iconColor32x32Filename;

   String iconMono16x16Filename;

   String iconMono32x32Filename;

   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // A null write method makes each of these read-only; PropertyDescriptor checks that the
         // named getter exists on beanClass.
         PropertyDescriptor _assortmentComboBox = new PropertyDescriptor("assortmentComboBox", beanClass, "getAssortmentComboBox", null);
         PropertyDescriptor _browseButton = new PropertyDescriptor("browseButton", beanClass, "getBrowseButton", null);
         PropertyDescriptor _deleteButton = new PropertyDescriptor("deleteButton", beanClass, "getDeleteButton", null);
         // Here the read method is null instead, so tools can set enabledActions but not read it.
         PropertyDescriptor _enabledActions = new PropertyDescriptor("enabledActions", beanClass, null, "setEnabledActions");
         PropertyDescriptor _fileField = new PropertyDescriptor("fileField", beanClass, "getFileField", null);
         PropertyDescriptor _newButton = new PropertyDescriptor("newButton", beanClass, "getNewButton", null);
         PropertyDescriptor _saveButton = new PropertyDescriptor("saveButton", beanClass, "getSaveButton", null);

         return new PropertyDescriptor[] { _assortmentComboBox, _browseButton, _deleteButton, _enabledActions,
               _fileField, _newButton, _saveButton };
      }
      catch (IntrospectionException ex)
      {
         ex.printStackTrace();
         // Null tells the Introspector to use automatic analysis instead of this list.
         return null;
      }
   }

   public Image getIcon(int iconKind)
   {
      switch (iconKind)
      {
      case BeanInfo.ICON_COLOR_16x16:
         // loadImage resolves the name as a resource relative to this class; a null filename field
         // means no icon for that kind.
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
         // Chaining the superclass BeanInfo merges inherited properties with the seven listed
         // above.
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
