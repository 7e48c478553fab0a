/*
 * Bean description for VSortedTable that declares no properties of its own and adds the
 * superclass's BeanInfo, so its inherited properties stay visible to tools. Icons are looked up by
 * image name for each icon type, and with the current null names no icon is returned.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

// Class representing our Bean
public class VSortedTableBeanInfo extends SimpleBeanInfo {
    
    // Bean describtion
    Class  beanClass                  = VSortedTable.class;
    /**
     * While these names are null, getIcon returns null; a name set here is loaded with loadImage
     * as a resource relative to this class.
     */
    String iconColor16x16Filename     = null;
    String iconColor32x32Filename     = null;
    String iconMono16x16Filename      = null;
    String iconMono32x32Filename      = null;
    
    // BeanInfo stuff
    public PropertyDescriptor[] getPropertyDescriptors() {
        // An empty array, unlike null, tells the Introspector this class adds no properties of its
        // own beyond those from the additional BeanInfo.
        return new PropertyDescriptor[0];
    }
    
    public Image getIcon(int iconType) {
        switch(iconType) {
            case BeanInfo.ICON_COLOR_16x16 : 
                return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32 : 
                return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16 : 
                return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32 : 
                return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
            default:
                return null;
        }
    }

	public BeanInfo[] getAdditionalBeanInfo() {
		// Introspects the direct superclass of beanClass and hands back its description as the one
		// additional BeanInfo.
		Class superClass = beanClass.getSuperclass();
		try {
			BeanInfo superclassBeanInfo = Introspector.getBeanInfo(superClass);
			return new BeanInfo[] {superclassBeanInfo};
		} catch (IntrospectionException e) {
			e.printStackTrace();
			return null;
		} 
	}
}
