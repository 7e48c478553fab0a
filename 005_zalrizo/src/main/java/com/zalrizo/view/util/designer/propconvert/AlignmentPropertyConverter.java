package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.util.designer.specificprops.HAlignmentPropertyMetaData;

import java.util.Collection;

/**
 * Class to use for Property interface implementations  
 * to store values from {@link com.zalrizo.view.util.designer.specificprops.HAlignmentPropertyMetaData}
 * predefined values
 * 
 * 
 */

public class AlignmentPropertyConverter extends SelectedValuePropertyConverter {
    
    
    @Override
    protected Collection<String> getValueCollection() {        
        // The allowed strings are the keys of the HAlignmentPropertyMetaData map; its values play
        // no part here.
        return HAlignmentPropertyMetaData.VALUES.keySet(); 
    }

}
