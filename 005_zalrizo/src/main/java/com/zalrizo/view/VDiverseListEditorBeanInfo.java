/*
 * Describes VDiverseListEditor to JavaBeans introspection by listing five properties with their
 * accessor method names, supplying optional icons by icon kind, and returning the superclass's
 * bean info so inherited properties are merged in. Builder tools reach these methods through the
 * Introspector. The only state is the target class and four icon filenames.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VDiverseListEditorBeanInfo extends  SimpleBeanInfo {

    Class beanClass = VDiverseListEditor.class;

    /**
     * Icon resource names read by getIcon; a null name makes the matching icon kind return null.
     */
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor holdersCount = new PropertyDescriptor ( "holdersCount", beanClass, "getHoldersCount", null );
            PropertyDescriptor holderTitle = new PropertyDescriptor ( "holderTitle", beanClass, "getHolderTitle", null );
            PropertyDescriptor order = new PropertyDescriptor ( "order", beanClass, "getOrder", null );
            // Passing null as the read method with a named writer makes selectedIndex write-only,
            // while the three descriptors above pass a null writer and are read-only.
            PropertyDescriptor selectedIndex = new PropertyDescriptor ( "selectedIndex", beanClass, null, "setSelectedIndex" );
            PropertyDescriptor typeTitle = new PropertyDescriptor ( "typeTitle", beanClass, "getTypeTitle", "setTypeTitle" );
            return new PropertyDescriptor[] {
                holdersCount,
                holderTitle,
                order,
                selectedIndex,
                typeTitle
            };
        } catch ( IntrospectionException e ) {
            // Reached when a named accessor does not match a method on the bean class; returning
            // null lets the Introspector fall back to automatic analysis.
            e.printStackTrace();
            return null;
        }
    }


    public Image getIcon(int iconKind) {
        switch ( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16 :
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
            // Returned as additional bean info, which the descriptors listed by this class take
            // precedence over.
            BeanInfo superBeanInfo = Introspector.getBeanInfo ( superclass );
            BeanInfo[] bis = { superBeanInfo };
            return bis;
        } catch ( IntrospectionException e ) {
            e.printStackTrace();
            return null;
        }
    }

}
