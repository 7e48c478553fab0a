package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.util.designer.specificprops.FormatPropertyMetaData;

import java.util.Collection;

/**
 * Class to use for Property interface implementations  
 * to store values from {@link com.zalrizo.view.util.designer.specificprops.FormatPropertyMetaData}
 * predefined values
 * 
 * 
 */
public class FormatPropertyConverter extends SelectedValuePropertyConverter {
    
    
    @Override
    protected Collection<String> getValueCollection() {
        // Supplies the allowed strings: the keys of the FormatPropertyMetaData map.
        return FormatPropertyMetaData.VALUES.keySet(); 
    }

}
