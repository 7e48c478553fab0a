/*
 * Describes VTreeAndTablePanel to bean tools. It declares model as the only explicit property,
 * merges in the bean info of the panel's superclass, and supplies an icon only for kinds whose
 * filename field is set.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VTreeAndTablePanelBeanInfo extends SimpleBeanInfo {
    Class beanClass = VTreeAndTablePanel.class;

    String iconColor16x16Filename;

    String iconColor32x32Filename;

    String iconMono16x16Filename;

    String iconMono32x32Filename;

    /**
     * If the descriptor cannot be built, the error is printed and null is returned. SimpleBeanInfo
     * treats null as a request for automatic introspection.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        java.beans.PropertyDescriptor properties[] = null;
        try
        {
            PropertyDescriptor model = new PropertyDescriptor("model", beanClass, "getModel", "setModel"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            properties = new PropertyDescriptor[] { model, };
        }
        catch (IntrospectionException e)
        {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Returns null for an unknown kind and for any kind whose filename field is null; loadImage
     * resolves a set filename relative to this class.
     */
    public Image getIcon(int iconKind)
    {
        switch (iconKind)
        {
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
        // The superclass is JPanel. Its introspected info is added so that inherited properties
        // stay visible alongside model; if introspection fails, null is returned.
        Class superclass = beanClass.getSuperclass();
        java.beans.BeanInfo superBeanInfo[] = null;
        try
        {
            superBeanInfo = new BeanInfo[] { Introspector.getBeanInfo(superclass) };
        }
        catch (IntrospectionException e)
        {
            e.printStackTrace();
        }
        return superBeanInfo;
    }

}
