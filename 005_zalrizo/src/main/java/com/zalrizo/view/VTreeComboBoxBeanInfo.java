/*
 * Supplies JavaBeans metadata for VTreeComboBox: it declares no properties of its own, returns an
 * icon only for a kind whose filename field is set, and passes the superclass's introspected
 * BeanInfo back as additional info, so that inherited properties are still described.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * VTreeComboBox beaninfo
 *
 */
public class VTreeComboBoxBeanInfo extends SimpleBeanInfo
{
    Class beanClass = VTreeComboBox.class;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // An empty array, unlike null, means this BeanInfo describes no properties itself; the
        // superclass info below then supplies the inherited ones.
        return new PropertyDescriptor[0];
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

    public BeanInfo[] getAdditionalBeanInfo()
    {
        // For VTreeComboBox this is VComboBox.
        Class superclass = beanClass.getSuperclass();
        try
        {
            BeanInfo superclassBeanInfo =  Introspector.getBeanInfo(superclass);
            return new BeanInfo[] { superclassBeanInfo };
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
            // On failure, no additional BeanInfo is reported.
            return null;
        }
    }
}
