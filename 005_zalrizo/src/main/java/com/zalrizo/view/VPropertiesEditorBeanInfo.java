/*
 * Describes VPropertiesEditor to JavaBeans introspection. It declares two properties, read-only
 * holdersCount and read-write title, offers icons by kind, and adds the superclass's BeanInfo as
 * extra info. getIcon returns null for each kind while its file name field is unset.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VPropertiesEditorBeanInfo extends SimpleBeanInfo
{
    Class beanClass = VPropertiesEditor.class;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor holdersCountDescriptor
                    = new PropertyDescriptor ("holdersCount", beanClass, "getHoldersCount", null);
            PropertyDescriptor titleDescriptor
                    = new PropertyDescriptor ("title", beanClass, "getTitle", "setTitle");
            PropertyDescriptor rv[] = {holdersCountDescriptor, titleDescriptor};
            return rv;
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
            // Returning null tells the Introspector to fall back to its own reflection for
            // properties.
            return null;
        }
    }

    public Image getIcon(int iconKind)
    {
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
            default:
                return null;
        }
    }

    /**
    * Provides the bean info of the superclass as additional bean info.
    */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        // For VPropertiesEditor this is JPanel, so its inherited properties are merged with the
        // two declared above.
        Class superClass = beanClass.getSuperclass();
        try
        {
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
            BeanInfo bis[] = { superBeanInfo };
            return bis;
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
