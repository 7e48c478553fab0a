/*
 * Describes the properties editor to the JavaBeans introspector. It declares no properties of its
 * own, returns an icon only where the matching filename field is set, and supplies the
 * superclass's bean info as additional info.
 */
package com.zalrizo.view.framework;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VStandardPropertiesEditorBeanInfo extends SimpleBeanInfo {

    /**
     * Class whose superclass supplies the inherited bean info.
     */
    Class beanClass = VStandardPropertiesEditor.class;

    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public VStandardPropertiesEditorBeanInfo() {
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // An empty array rather than null declares that this class adds no properties itself; null
        // would let the introspector derive them by reflection.
        return new PropertyDescriptor[] { };
    }

    /**
     * Loads the image for the requested kind only when its filename field is non-null. A null
     * filename, or any kind other than the four listed, yields null.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename)
                : null;

        case BeanInfo.ICON_COLOR_32x32:
            return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename)
                : null;

        case BeanInfo.ICON_MONO_16x16:
            return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename)
                : null;

        case BeanInfo.ICON_MONO_32x32:
            return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename)
                : null;
        }
        return null;
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        // Looks up the bean info of the superclass so introspection also reports its features. On
        // failure the stack trace is printed and null is returned, meaning no additional info.
        Class superclass = beanClass.getSuperclass();
        try {
            BeanInfo superclassBeanInfo = Introspector.getBeanInfo(superclass);
            return new BeanInfo[] { superclassBeanInfo };
        }
        catch (IntrospectionException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
