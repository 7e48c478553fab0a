/*
 * Describes the "Font Style" property, typed as FontStyle, whose default is fetched on every call
 * from FontUtil's default font property map using NAME as the key.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.FontStyle;
import com.zalrizo.view.util.designer.FontUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class FontStylePropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Font Style";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return FontStyle.class;
    }

    public Object getDefaultValue() {
        return FontUtil.getDefaultFontProperties().get(NAME);
    }

}
