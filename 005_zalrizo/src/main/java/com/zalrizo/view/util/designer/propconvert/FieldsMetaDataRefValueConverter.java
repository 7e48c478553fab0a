package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.ILoadedFromFile;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.view.util.DefaultFieldsMetaDataCreator;
import com.zalrizo.view.util.IFieldsMetaDataCreator;

/**
 * Converts {@link IFieldsMetaData} property value with to or from string 
 * value. 
 * 
 * This property must be {@link ILoadedFromFile} and have 
 * loaded resource path property set. 
 * 
 * String representation of such property contains just the same path.
 * 
 * If loaded resource path property is not specified or IFieldsMetaData
 * property is not {@link ILoadedFromFile} then converter will throw
 * {@link IllegalArgumentException}.
 * 
 * 
 */
public class FieldsMetaDataRefValueConverter extends AbstractStringPropertyConverter<IFieldsMetaData>{

    private static final IFieldsMetaDataCreator FIELDS_META_DATA_CREATOR = new DefaultFieldsMetaDataCreator();
    
    
    @Override
    public String propertyValueToString(String propertyName, IFieldsMetaData propertyValue) {
        
        // Only a value loaded from a file can be saved, and its saved string is that resource
        // path; anything else is rejected.
        if (propertyValue instanceof ILoadedFromFile) {
            
            final String loadedFromFilePath = ((ILoadedFromFile) propertyValue).getLoadedResourcePath();

            // A value loaded from a file but with no known path is also rejected, with a message
            // naming that case.
            if (loadedFromFilePath != null) {
                return loadedFromFilePath;
            }

            throw new IllegalArgumentException("Could not convert " +  IFieldsMetaData.class.getName() 
                    + " to string"
                    + ": converter supports only " + ILoadedFromFile.class.getName() 
                            + " with known loaded resource path");
            
        } 
        
        throw new IllegalArgumentException("Could not convert " +  IFieldsMetaData.class.getName() 
                + " to string"
                + ": converter supports only " + ILoadedFromFile.class.getName());
     
    }

    @Override
    public IFieldsMetaData propertyStringToValue(String propertyName, String value) {
       
        try {
            // The stored path is handed to the creator to build the metadata; XMLBadDataException
            // is rethrown unchecked, not as PropertyParseException.
            return FIELDS_META_DATA_CREATOR.createFieldsMetaData(value);
        } catch (XMLBadDataException e) {
            throw new IllegalArgumentException("Could not convert string to " +  IFieldsMetaData.class.getName(), e);
        }
    }

}
