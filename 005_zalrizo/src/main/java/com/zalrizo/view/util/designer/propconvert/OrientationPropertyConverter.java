package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.util.designer.specificprops.OrientationPropertyMetaData;

import java.util.Collection;

/**
 * Class to use for Property interface implementations  
 * to store values from {@link com.zalrizo.view.util.designer.specificprops.OrientationPropertyMetaData}
 * predefined values
 * 
 * 
 */
public class OrientationPropertyConverter extends SelectedValuePropertyConverter {
    
    
    @Override
    protected Collection<String> getValueCollection() {
        // Supplies the allowed strings: the keys of the OrientationPropertyMetaData map.
        return OrientationPropertyMetaData.VALUES.keySet(); 
    }

}
