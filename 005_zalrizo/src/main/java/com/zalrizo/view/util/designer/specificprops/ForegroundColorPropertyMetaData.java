/*
 * Describes the "Foreground" property with Color values.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.awt.Color;

import javax.swing.UIManager;

public class ForegroundColorPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Foreground";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Color.class;
    }

    /**
     * Asks the current look and feel for "Label.foreground" on each call, so switching look and
     * feel changes the default; it yields null if the key is absent.
     */
    public Color getDefaultValue() {
        return (Color) UIManager.get("Label.foreground");
    }

}
