/*
 * Describes VToolBar to JavaBeans tools by mapping six properties to explicitly named accessor
 * pairs. It also supplies the superclass's bean info as additional info, so inherited JToolBar
 * properties stay visible. The explicit names are needed because icons and textLabels use
 * showIcons and showTextLabels as setters, which default introspection would not pair with the
 * getters.
 */
package com.zalrizo.view;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VToolBarBeanInfo extends SimpleBeanInfo {

    Class beanClass = VToolBar.class;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    /**
     * If any accessor name does not match a public method on VToolBar, the IntrospectionException
     * is printed and null is returned.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor _customizible = new PropertyDescriptor("customizible",
                    beanClass, "isCustomizible", "setCustomizible");
            PropertyDescriptor _showIcons = new PropertyDescriptor("icons",
            beanClass, "isIcons", "showIcons");
            PropertyDescriptor _resizeBorder = new PropertyDescriptor(
                    "resizeBorder", beanClass, "isResizeBorder",
                    "setResizeBorder");
            _resizeBorder.setShortDescription("");
            PropertyDescriptor _showTextLabels = new PropertyDescriptor(
                    "textLabels", beanClass, "isTextLabels", "showTextLabels");
            PropertyDescriptor _contextMenuShowed = new PropertyDescriptor(
                    "contextMenuShowed", beanClass, "isContextMenuShowed",
                    "setContextMenuShowed");
            PropertyDescriptor _hideable = new PropertyDescriptor("hideable",
                    beanClass, "isHideable", "setHideable");

            return new PropertyDescriptor[] { _customizible, _showIcons,
                    _resizeBorder,
                    _showTextLabels, _contextMenuShowed,
                    _hideable };
        } catch( IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each of the four icon kinds loads an image only when its filename field is non-null; an
     * unset field or an unknown kind yields null.
     */
    public java.awt.Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null
                        ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null
                        ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null
                        ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null
                        ? loadImage(iconMono32x32Filename) : null;
            default:
                return null;
        }
    }

    /**
     * beanClass.getSuperclass() is JToolBar, so its introspected info is added to this class's
     * info; null is returned if introspection fails.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        Class superclass = beanClass.getSuperclass();
        try {
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
            return new BeanInfo[] { superBeanInfo };
        } catch( IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

}
