/*
 * Describes VDualListPanel to JavaBeans introspection with four read-write properties named by
 * their getter and setter, optional icons chosen by icon kind, and the superclass's bean info
 * returned as additional info so inherited properties are merged. The only state is the target
 * class and four icon filenames.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VDualListPanelBeanInfo extends SimpleBeanInfo {

    Class beanClass = VDualListPanel.class;

    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor leftTreeWidth = new PropertyDescriptor ( "leftTreeWidth", beanClass, "getLeftTreeWidth", "setLeftTreeWidth" );
            // rightButtons is a boolean property, so its getter uses the is prefix rather than
            // get.
            PropertyDescriptor rightButtons = new PropertyDescriptor ( "rightButtons", beanClass, "isRightButtons", "setRightButtons" );
            PropertyDescriptor sourceModel = new PropertyDescriptor ( "sourceModel", beanClass, "getSourceModel", "setSourceModel" );
            PropertyDescriptor targetModel = new PropertyDescriptor ( "targetModel", beanClass, "getTargetModel", "setTargetModel" );
            return new PropertyDescriptor[] {
                leftTreeWidth,
                rightButtons,
                sourceModel,
                targetModel
            };
        } catch ( IntrospectionException e ) {
            // Reached when a named accessor is missing or does not match; null makes the
            // Introspector derive the properties by automatic analysis instead.
            e.printStackTrace();
            return null;
        }
    }


    public Image getIcon(int iconKind) {
        switch ( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16 :
                // loadImage resolves the name as a resource relative to this class; the null check
                // means an unset filename simply yields no icon.
                return iconColor16x16Filename != null ? loadImage ( iconColor16x16Filename ) : null;
            case BeanInfo.ICON_COLOR_32x32 :
                return iconColor32x32Filename != null ? loadImage ( iconColor32x32Filename ) : null;
            case BeanInfo.ICON_MONO_16x16 :
                return iconMono16x16Filename != null ? loadImage ( iconMono16x16Filename ) : null;
            case BeanInfo.ICON_MONO_32x32 :
                return iconMono32x32Filename != null ? loadImage ( iconMono32x32Filename ) : null;
            default :
                return null;
        }
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        Class superclass = beanClass.getSuperclass();
        try {
            BeanInfo superBeanInfo = Introspector.getBeanInfo ( superclass );
            BeanInfo[] bis = { superBeanInfo };
            return bis;
        } catch ( IntrospectionException e ) {
            e.printStackTrace();
            return null;
        }
    }
}
