/*
 * Describes the "Font Name" property as a SelectedValue and gathers the font family names
 * installed on the local graphics environment. The default is read from FontUtil's default font
 * properties under NAME.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.FontUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontNamePropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Font Name";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return SelectedValue.class;
    }

    /**
     * Filled once during class initialization, keeping the order the graphics environment reports;
     * fonts installed later are not picked up.
     */
    public static final List<Object> FONT_NAMES = loadFontFamilyNames();

    public Object getDefaultValue() {
        return FontUtil.getDefaultFontProperties().get(NAME);
    }

    private static List<Object> loadFontFamilyNames() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] familyNames = ge.getAvailableFontFamilyNames();
        List<Object> list = new ArrayList<Object>();
        Collections.addAll(list, familyNames);
        return list;
    }

}
