/*
 * Describes three integer properties of VDateTimeChooser (date style, time style and style) for
 * JavaBeans introspection, with display names and short descriptions listing their numeric codes.
 * It also supplies icons from optional filenames.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for <code>VDateTimeChooser</code> class
 * 
 * @see com.zalrizo.view.VDateTimeChooser
 */
public class VDateTimeChooserBeanInfo extends SimpleBeanInfo
{
	/**
	 * Class whose accessors the property descriptors are bound to.
	 */
	Class beanClass = VDateTimeChooser.class;
	String iconColor16x16Filename;
	String iconColor32x32Filename;
	String iconMono16x16Filename;
	String iconMono32x32Filename;

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		PropertyDescriptor pd1, pd2, pd3;
		try
		{
			// The PropertyDescriptor constructor looks up the named getter and setter on beanClass
			// and throws IntrospectionException if either is missing.
			pd1 = new PropertyDescriptor("dateStyle", beanClass, "getDateStyle", "setDateStyle"); //$NON-NLS-1$ //$NON-NLS-2$
			pd1.setDisplayName("date style"); //$NON-NLS-1$
			pd1.setShortDescription("0-full, 1- long,2-medium,3-short"); //$NON-NLS-1$
			pd2 = new PropertyDescriptor("timeStyle", beanClass, "getTimeStyle", "setTimeStyle"); //$NON-NLS-1$ //$NON-NLS-2$
			pd2.setDisplayName("time style"); //$NON-NLS-1$
			pd2.setShortDescription("0-full, 1- long,2-medium,3-short"); //$NON-NLS-1$
			pd3 = new PropertyDescriptor("style", beanClass, "getStyle", "setStyle"); //$NON-NLS-1$ //$NON-NLS-2$
			pd3.setDisplayName("style"); //$NON-NLS-1$
			pd3.setShortDescription("0 - time, 1 - date, 2 date-time"); //$NON-NLS-1$
			return new PropertyDescriptor[]{ pd1, pd2, pd3};
		}
		catch(IntrospectionException ex)
		{
			ex.printStackTrace();
		}
		// Reached only after an IntrospectionException. Returning null tells the Introspector to
		// fall back to its own reflective analysis.
		return null;
	}

	/**
	 * An icon is loaded only when the filename field for the requested kind is non-null;
	 * otherwise, and for unknown kinds, the result is null.
	 */
	public Image getIcon(int iconType)
	{
		switch(iconType)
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
}
