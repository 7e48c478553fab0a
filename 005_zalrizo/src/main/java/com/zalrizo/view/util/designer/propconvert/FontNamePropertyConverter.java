/*
 * Stores a font name choice as its SelectedValue text and rebuilds it by matching the text against
 * FontNamePropertyMetaData.FONT_NAMES through SelectedValueUtil.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.specificprops.FontNamePropertyMetaData;

/**
 * Class to use for Property interface implementations 
 *  
 * 
 */
public class FontNamePropertyConverter extends AbstractStringPropertyConverter<SelectedValue> {
    
    @Override
    public String propertyValueToString(String propertyName, SelectedValue fontName) {
        // Requires a non-null value; the written text is whatever SelectedValue.toString yields.
        return fontName.toString();
    }


    @Override
    public SelectedValue propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        return SelectedValueUtil.createValue(FontNamePropertyMetaData.FONT_NAMES, value); 
    }
}
