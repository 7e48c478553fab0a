/*
 * Describes CFGVObjectPropertiesPanel to bean introspection: borderLabel as its only explicit
 * property, optional icons, and the JPanel bean info as its inherited description.
 */
package com.zalrizo.view.cfgedit.editpane;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo implementation for {@link CFGVObjectPropertiesPanel}
 */
public class CFGVObjectPropertiesPanelBeanInfo extends SimpleBeanInfo {
	Class beanClass = CFGVObjectPropertiesPanel.class;
	/**
	 * Each icon filename is null unless assigned, and a null name gives no image for that icon
	 * type.
	 */
	String iconColor16x16Filename;
	String iconColor32x32Filename;
	String iconMono16x16Filename;
	String iconMono32x32Filename;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor borderLabelPd = 
				new PropertyDescriptor("borderLabel", beanClass, "getBorderLabel", "setBorderLabel");
			return new PropertyDescriptor[] {borderLabelPd};
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
		}
		// A null result tells the Introspector to find properties by reflection instead.
		return null;
	}

	@Override
	public Image getIcon(int iconType) {
		switch (iconType) {
			case ICON_COLOR_16x16 :
				return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename)
						: null;
			case ICON_COLOR_32x32 :
				return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename)
						: null;
			case ICON_MONO_16x16 :
				return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename)
						: null;
			case ICON_MONO_32x32 :
				return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename)
						: null;
		}
		// Unknown icon types also yield no image.
		return null;
	}

	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		// Adding the superclass's bean info lets inherited JPanel properties appear alongside
		// borderLabel.
		Class superBeanClass = beanClass.getSuperclass();
		try {
			BeanInfo beanInfo = 
				Introspector.getBeanInfo(superBeanClass);
			return new BeanInfo[] {beanInfo};
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
