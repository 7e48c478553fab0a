/*
 * Maps the properties of one action between an "Action" XML element and an ActionProperties
 * object. Both directions walk the same property spec registry, so only attributes named by a
 * registered spec are read or written. Any other attributes are ignored on the way in and never
 * produced on the way out. Reading flags missing mandatory properties with a log warning but still
 * returns the properties it found.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IPropertySpec;
import com.zalrizo.view.IPropertySpecRegistry;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesConverter;

/**
 * An implementation of the interface <code>IActionPropertiesConverter</code>
 * that converts action properties from XMLData objects and back.
 * 
 */
public class XmlActionPropertiesConverter implements 
        IActionPropertiesConverter 
{
    protected static final String ACTION_ELEMENT = "Action";

    /**
     * The registry is fetched from ViewSystem when the converter is created, so ViewSystem must
     * already provide it by then.
     */
    private IPropertySpecRegistry propertySpecRegistry =  ViewSystem
            .getActionPropertySpecRegistry();
    
    public XmlActionPropertiesConverter() {}
    
    /**
     * @see com.zalrizo.view.action.IActionPropertiesConverter#convert(com.zalrizo.util.xml.XMLData)
     */
    public IActionProperties convert(XMLData xmlData) throws BadResourceException {
        XMLData actionPropertiesXmlData = 
            xmlData.getDocumentPart(ACTION_ELEMENT);
        
        // Stays null when the input has no Action element, so callers must handle a null result.
        IActionProperties result = null;
        if (actionPropertiesXmlData != null) {
            ActionProperties actionProperties = new ActionProperties();
            boolean missingMandatoryAttribute = false;
            // parse action properties
            
            Object[] specIds = propertySpecRegistry.getPropertySpecIdentifiers();
            for (int i = 0; i < specIds.length; i++) {
                IPropertySpec propertySpec = 
                    propertySpecRegistry.getPropertySpec(specIds[i]);
                if (actionPropertiesXmlData.isAttributeSet(propertySpec
                        .getName())) {
                    
                    String propertyValue = actionPropertiesXmlData
                            .getAttributeStringValue(propertySpec.getName());
                    
                    // An attribute set to an empty string counts as missing, so it is not stored
                    // and falls through to the mandatory check.
                    if (propertyValue != null && propertyValue.length() > 0) {
                        actionProperties.setProperty(propertySpec.getName(), 
                            propertyValue);
                        continue;
                    }
                }
                
                // Only the flag is set here, so one missing mandatory property does not stop the
                // loop or the remaining properties from being read.
                if (propertySpec.isMandatory()) {
                    missingMandatoryAttribute = true;
                }
            }
            // At most one warning is written, showing the whole element, however many mandatory
            // properties are missing.
            if (missingMandatoryAttribute) {
                GlobalSystem.getLogFacility().warning()
                    .write("Mandatory attribute is missing in action properties:" 
                        + actionPropertiesXmlData.stringValue(true, false));
            }
            result = actionProperties;
        }
        
        return result;
    }

    /**
     * @see com.zalrizo.view.action.IActionPropertiesConverter#convert(com.zalrizo.view.action.IActionProperties)
     */
    public XMLData convert(IActionProperties actionProperties) {
        XMLData result = new XMLData();
        // The root is named Action so the output can be read back by convert(XMLData).
        result.setDocumentRoot(result.createNewElement(ACTION_ELEMENT));
                
        Object[] specIds = propertySpecRegistry.getPropertySpecIdentifiers();
        for (int i = 0; i < specIds.length; i++) {
            IPropertySpec propertySpec = 
                propertySpecRegistry.getPropertySpec(specIds[i]);
            if (actionProperties.containsIdentifier(propertySpec.getName())) {
                // Each value is written through toString, so a non-string property reads back as a
                // string.
                result.setAttributeValue(propertySpec.getName(), 
                        actionProperties.getProperty(propertySpec.getName()).toString());
            }
        }
        
        return result;
    }
}
