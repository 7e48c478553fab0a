/*
 * Describes CFGVEntryPropertiesPanel to JavaBeans introspection. It lists the key and value editor
 * panels as its two properties and adds the bean info of its superclass. No icon file names are
 * ever set, so no icon is given.
 */
package com.zalrizo.view.cfgedit;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * 本类为CFGVEntryPropertiesPanel类的BeanInfo<br>
 */
public class CFGVEntryPropertiesPanelBeanInfo extends SimpleBeanInfo {
    Class beanClass = CFGVEntryPropertiesPanel.class;
    String iconColor16x16Filename;
    String iconColor32x32Filename;   
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public CFGVEntryPropertiesPanelBeanInfo() {
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    // Each descriptor names its getter and setter. If either method is not found, the whole
	    // array is replaced by null, which tells the Introspector to fall back to reflection.
	    PropertyDescriptor _keyPropertiesPanel = new PropertyDescriptor ("keyPropertiesPanel", beanClass, "getKeyPropertiesPanel", "setKeyPropertiesPanel");
	    PropertyDescriptor _valuePropertiesPanel = new PropertyDescriptor ("valuePropertiesPanel", beanClass, "getValuePropertiesPanel", "setValuePropertiesPanel");
	    return new PropertyDescriptor[] {
		_keyPropertiesPanel,
		_valuePropertiesPanel,
	    };
	} 
	catch (IntrospectionException ex) {
	    ex.printStackTrace();
	    return null;
	}
    }

    /**
     * An icon loads only when the file name field for that kind is set.
     */
    public java.awt.Image getIcon(int iconKind) {
	switch (iconKind) {
	case BeanInfo.ICON_COLOR_16x16:
	    return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
	case BeanInfo.ICON_COLOR_32x32:
	    return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
	case BeanInfo.ICON_MONO_16x16:
	    return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
	case BeanInfo.ICON_MONO_32x32:
	    return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
	}
	// Any iconKind outside the four BeanInfo constants gets no icon.
	return null;
    }

    public BeanInfo[] getAdditionalBeanInfo() {
    	   Class superclass = beanClass.getSuperclass();
    	   try {
    	      // The Introspector merges the superclass properties with those listed here, so
    	      // inherited JPanel properties stay visible.
    	      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
    	      return new BeanInfo[] { superBeanInfo };
    	   }
    	   catch(IntrospectionException ex) {
    	      ex.printStackTrace();
    	      return null;
    	   }
    	}    
    
}
