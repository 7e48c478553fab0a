/*
 * Describes VDualTablePanel to JavaBeans introspection with a single read-write boolean property,
 * optional icons chosen by icon kind, and the superclass's bean info returned as additional info
 * for inherited properties.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VDualTablePanelBeanInfo extends SimpleBeanInfo {

    Class beanClass = VDualTablePanel.class;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor rightButtons = new PropertyDescriptor ( "rightButtons", beanClass, "isRightButtons", "setRightButtons" );
            // Only rightButtons is described explicitly; the trailing comma in the array
            // initializer is legal Java and adds no element.
            return new PropertyDescriptor[] { rightButtons,  };
        } catch ( IntrospectionException e ) {
            // A missing isRightButtons or setRightButtons method lands here, and null sends the
            // Introspector back to automatic analysis.
            e.printStackTrace();
            return null;
        }
    }

    public Image getIcon(int iconKind) {
        switch ( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null ? loadImage ( iconColor16x16Filename ) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null ? loadImage ( iconColor32x32Filename ) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null ? loadImage ( iconMono16x16Filename ) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null ? loadImage ( iconMono32x32Filename ) : null;
            default:
                return null;
        }
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        Class superclass = beanClass.getSuperclass();
        try {
            // If the superclass cannot be introspected, the catch below prints the error and
            // returns null, meaning no additional bean info.
            BeanInfo superBeanInfo = Introspector.getBeanInfo ( superclass );
            BeanInfo[] bis = { superBeanInfo };
            return bis;
        } catch ( IntrospectionException e ) {
            e.printStackTrace();
            return null;
        }
    }

}
