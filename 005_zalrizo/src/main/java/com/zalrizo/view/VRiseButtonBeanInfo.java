/*
 * Tells bean builder tools how to present VRiseButton. getPropertyDescriptors lists six editable
 * properties by their getter and setter names, and getIcon picks a palette image by kind.
 * getAdditionalBeanInfo hands over the superclass's BeanInfo so the Introspector merges inherited
 * properties in. The methods that introspect report a failure by printing the stack trace and
 * returning null.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for VRiseButton.
 *
 */
public class VRiseButtonBeanInfo extends SimpleBeanInfo {
    
    /**
     * beanClass object
     */
    Class             beanClass = VRiseButton.class;
    /**
     * paths to icons
     */
    String            iconColor16x16Filename;
    String            iconColor32x32Filename;
    String            iconMono16x16Filename;
    String            iconMono32x32Filename;
    
    /** Creates a new instance of BeanInfo */
    public VRiseButtonBeanInfo() {
    }
    
    /**
     * @return array of property descriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        
        PropertyDescriptor beanPropertyDescriptor;
        
        // All descriptors are built inside one try block, so if any accessor name cannot be
        // resolved on VRiseButton, the whole array is lost and null is returned.
        try {
            /* get property descriptor for focusable property */
            beanPropertyDescriptor = new PropertyDescriptor( "focusable", beanClass, "isFocusable", "setFocusable" );
            beanPropertyDescriptor.setDisplayName( "focusable" );
            beanPropertyDescriptor.setShortDescription( "focusable" );
            PropertyDescriptor pd1 = beanPropertyDescriptor;
            
            // Icon and toolTipText keep the display name and description that PropertyDescriptor
            // derives from the property name.
            PropertyDescriptor pd2 = new PropertyDescriptor( "icon", beanClass, "getIcon", "setIcon" );
            
            PropertyDescriptor pd3 = new PropertyDescriptor( "iconShowed", beanClass, "isIconShowed", "setIconShowed" );
            pd3.setDisplayName( "iconShowed" );
            pd3.setShortDescription( "iconShowed" );
            
            // Declares a popup property through getPopup and setPopup, which tools show under the
            // name popupMenu.
            PropertyDescriptor pdPopup = new PropertyDescriptor( "popup", beanClass, "getPopup", "setPopup" );
            pdPopup.setDisplayName( "popupMenu" );
            pdPopup.setShortDescription( "popupMenu" );
            
            PropertyDescriptor pd4 = new PropertyDescriptor( "textShowed", beanClass, "isTextShowed", "setTextShowed" );
            pd4.setDisplayName( "textShowed" );
            pd4.setShortDescription( "textShowed" );
            
            PropertyDescriptor pd5 = new PropertyDescriptor( "toolTipText", beanClass, "getToolTipText", "setToolTipText" );
            
            // Tools receive the properties in this order: focusable, icon, iconShowed, popup,
            // textShowed, toolTipText.
            PropertyDescriptor rv[] = { pd1, pd2, pd3, pdPopup, pd4, pd5 };
            
            return rv;
        } catch( IntrospectionException ex ) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * @param iconKind :kind of icon
     * @return icon object
     */
    public Image getIcon(int iconKind) {
        // Each of the four standard kinds returns an image only when its path field is non-null,
        // and loadImage resolves that path as a resource relative to this class.
        switch ( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                return (iconColor16x16Filename != null) ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return (iconColor32x32Filename != null) ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return (iconMono16x16Filename != null) ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return (iconMono32x32Filename != null) ? loadImage(iconMono32x32Filename) : null;
        }
        // Any other kind value also yields null.
        return null;
    }
    
    /**
     * @return array of BeanInfo object
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // For VRiseButton this is its direct superclass, so that class's BeanInfo and its
        // ancestors' properties are added to the ones listed here.
        Class superclass = beanClass.getSuperclass();
        try {
            BeanInfo superclassBeanInfo = Introspector.getBeanInfo( superclass );
            
            BeanInfo rv[] = { superclassBeanInfo };
            
            return rv;
        } catch( IntrospectionException ex ) {
            ex.printStackTrace();
            return null;
        }
    }
}
