/*
 * Describes the VMultiSlider class to JavaBeans introspection, for example for GUI builders. It
 * names each exposed property together with its getter and setter methods, and it maps icon kinds
 * to optional image files. It also passes the superclass's bean info on to the Introspector as
 * additional information. Any introspection failure is printed and reported as null.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VMultiSliderBeanInfo extends SimpleBeanInfo {
	/**
	 * Both the property descriptors and the superclass lookup read from this class object, so
	 * changing it retargets every method below.
	 */
	Class	beanClass	= VMultiSlider.class;
	/**
	 * Each of these four file names is passed to loadImage by getIcon for its matching icon kind
	 * when it is non-null. A null name means there is no icon of that kind.
	 */
	String 	iconColor16x16Filename;
	String 	iconColor32x32Filename;
	String	iconMono16x16Filename;
	String	iconMono32x32Filename;

	public PropertyDescriptor[] getPropertyDescriptors() {
		  try {
			// A null write-method name makes the property read-only. If any named method is
			// missing from beanClass, the constructor throws IntrospectionException, and the whole
			// array is then replaced by null.
			PropertyDescriptor _accessibleContext = new PropertyDescriptor ( "accessibleContext", beanClass, "getAccessibleContext", null );
			PropertyDescriptor _extent = new PropertyDescriptor ( "extent", beanClass, "getExtent", "setExtent" );
			PropertyDescriptor _inverted = new PropertyDescriptor ( "inverted", beanClass, "getInverted", "setInverted" );
			PropertyDescriptor _labelTable = new PropertyDescriptor ( "labelTable", beanClass, "getLabelTable", "setLabelTable" );
			PropertyDescriptor _majorTickSpacing = new PropertyDescriptor ( "majorTickSpacing", beanClass, "getMajorTickSpacing", "setMajorTickSpacing" );
			PropertyDescriptor _maximum = new PropertyDescriptor ( "maximum", beanClass, "getMaximum", "setMaximum" );
			PropertyDescriptor _minimum = new PropertyDescriptor ( "minimum", beanClass, "getMinimum", "setMinimum" );
			PropertyDescriptor _minorTickSpacing = new PropertyDescriptor ( "minorTickSpacing", beanClass, "getMinorTickSpacing", "setMinorTickSpacing" );
			PropertyDescriptor _orientation = new PropertyDescriptor ( "orientation", beanClass, "getOrientation", "setOrientation" );
			PropertyDescriptor _paintLabels = new PropertyDescriptor ( "paintLabels", beanClass, "getPaintLabels", "setPaintLabels" );
			PropertyDescriptor _paintTicks = new PropertyDescriptor ( "paintTicks", beanClass, "getPaintTicks", "setPaintTicks" );
			PropertyDescriptor _paintTrack = new PropertyDescriptor ( "paintTrack", beanClass, "getPaintTrack", "setPaintTrack" );
			PropertyDescriptor _pointCount = new PropertyDescriptor ( "pointCount", beanClass, "getPointCount", null );
			PropertyDescriptor _sameValuesAllowed = new PropertyDescriptor ( "sameValuesAllowed", beanClass, "getSameValuesAllowed", "setSameValuesAllowed" );
			PropertyDescriptor _snapToTicks = new PropertyDescriptor ( "snapToTicks", beanClass, "getSnapToTicks", "setSnapToTicks" );
			PropertyDescriptor _UI = new PropertyDescriptor ( "UI", beanClass, "getUI", "setUI" );
			PropertyDescriptor _UIClassID = new PropertyDescriptor ( "UIClassID", beanClass, "getUIClassID", null );
			return new PropertyDescriptor[] { _accessibleContext, _extent, _inverted, _labelTable, _majorTickSpacing, _maximum, _minimum, _minorTickSpacing, _orientation, _paintLabels, _paintTicks, _paintTrack, _pointCount, _sameValuesAllowed, _snapToTicks, _UI, _UIClassID };
		}catch(IntrospectionException e) {
			e.printStackTrace();
			// In SimpleBeanInfo terms, null asks the Introspector to fall back to automatic
			// analysis of the properties.
			return null;
		}
	}

	public Image getIcon(int iconKind) {
		// Any iconKind outside the four BeanInfo icon constants falls out of the switch and gets
		// null.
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
		return null;
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		Class superclass = beanClass.getSuperclass();
		try {
			// The superclass's bean info is returned as additional info, so members inherited from
			// the superclass also reach introspection alongside the descriptors above.
			BeanInfo superclassBeanInfo = Introspector.getBeanInfo(superclass);
			return new BeanInfo[]{ superclassBeanInfo };
		}catch(IntrospectionException e) {
			e.printStackTrace();
			return null;
		}
	}
}
