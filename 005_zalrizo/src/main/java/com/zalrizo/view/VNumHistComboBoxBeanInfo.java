/*
 * Describes VNumHistComboBox to JavaBeans tools through seven numeric properties, four icon kinds
 * and the superclass's bean info. It follows the same pattern as VNumEditFieldBeanInfo but has no
 * text property.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VNumHistComboBoxBeanInfo extends SimpleBeanInfo {
    Class beanClass = VNumHistComboBox.class;
    String iconColor16x16Filename = "VNumHistComboBoxColor16.gif";
    String iconColor32x32Filename = "VNumHistComboBoxColor32.gif";
    String iconMono16x16Filename = "VNumHistComboBoxMono16.gif";
    String iconMono32x32Filename = "VNumHistComboBoxMono32.gif";

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Each descriptor names its accessors explicitly, matching the forwarding methods of
            // the combo box; if one is missing, the constructor throws and the whole array is
            // abandoned.
            PropertyDescriptor _allowNegative = new PropertyDescriptor("allowNegative", beanClass, "isAllowNegative", "setAllowNegative");
            PropertyDescriptor _doubleValue = new PropertyDescriptor("doubleValue", beanClass, "getDoubleValue", "setDoubleValue");
            PropertyDescriptor _fractional = new PropertyDescriptor("fractional", beanClass, "isFractional", "setFractional");
            PropertyDescriptor _fractionDigits = new PropertyDescriptor("fractionDigits", beanClass, "getFractionDigits", "setFractionDigits");
            PropertyDescriptor _groupingUsed = new PropertyDescriptor("groupingUsed", beanClass, "isGroupingUsed", "setGroupingUsed");
            PropertyDescriptor _integerDigits = new PropertyDescriptor("integerDigits", beanClass, "getIntegerDigits", "setIntegerDigits");
            PropertyDescriptor _longValue = new PropertyDescriptor("longValue", beanClass, "getLongValue", "setLongValue");

            return new PropertyDescriptor[] { _allowNegative, _doubleValue, _fractional, _fractionDigits, _groupingUsed, _integerDigits, _longValue };
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            // Returning null lets the Introspector fall back to reflection on the class.
            return null;
        }
    }

    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            // Icons load as resources relative to this class; an unknown kind or a null filename
            // yields no icon.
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

    public BeanInfo[] getAdditionalBeanInfo() {
        // The superclass's descriptors are added to these, and the ones declared here win any name
        // conflict. If the superclass cannot be introspected, the error is printed and no extra
        // info is given.
        Class superclass = beanClass.getSuperclass();
        try {
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
            return new BeanInfo[] { superBeanInfo };
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
