/*
 * Describes the "Font Size" property with Integer values; its default is read on each call from
 * FontUtil's default font properties under the key "Font Size".
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.FontUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class FontSizePropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Font Size";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Integer.class;
    }

    public Object getDefaultValue() {
        return FontUtil.getDefaultFontProperties().get(NAME);
    }

}
