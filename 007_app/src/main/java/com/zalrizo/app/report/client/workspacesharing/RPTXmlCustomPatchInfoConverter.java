/*
 * Wraps custom patch info in a CustomData element that names its implementation class, and
 * rebuilds the info from that element; RPTWorkspacePatch uses it for its optional custom data.
 * Reading first checks that the named class exists and implements IRPTCustomPatchInfo, then
 * instantiates it and lets it initialize itself from the first child element.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

/**
 * Helper class for XML custom info serialization/deserialization.
 */
class RPTXmlCustomPatchInfoConverter {
    
    public static final String CUSTOM_DATA_ELEMENT = "CustomData";
    private static final String CLASS_ATTRIBUTE = "class";
    
    
    static IRPTCustomPatchInfo createInfoFromXml(XMLData customDataElement) {
        String className = customDataElement.getAttributeStringValue(CLASS_ATTRIBUTE);
        // Runs before instantiation, so an unknown class or one that is not custom patch info
        // fails with IllegalStateException before any object is created.
        checkCustomInfoClass(className);
        IRPTCustomPatchInfo customPatchInfo = (IRPTCustomPatchInfo) UtilityFunctions.instantiateObject(className);
        // Only the first child element is handed on, which is the element convertInfoToXml placed
        // under the container.
        customPatchInfo.initFromXml((XMLData) customDataElement.getChildElementsAsArrayList().get(0));
        return customPatchInfo;
    }
    
    private static void checkCustomInfoClass(String className) {
        Class<?> infoClass;
        try {
            // Loads the class without initializing it, using this converter's class loader, so the
            // type check runs no static initializer.
            infoClass = Class.forName(className, false, RPTXmlCustomPatchInfoConverter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        if (!IRPTCustomPatchInfo.class.isAssignableFrom(infoClass)) {
            throw new IllegalStateException("Class " + className + " is not a custom patch info class");
        }
    }
    
    static XMLData convertInfoToXml(IRPTCustomPatchInfo customInfo) {
        XMLData customInfoElement = customInfo.toXml();
        // When the info produces no XML, null is returned and RPTWorkspacePatch adds no CustomData
        // element.
        if (customInfoElement != null) {
            XMLData customInfoContainerDoc = new XMLData();
            customInfoContainerDoc.setDocumentRoot(customInfoContainerDoc.createNewElement(CUSTOM_DATA_ELEMENT));                
            customInfoContainerDoc.setAttributeValue(CLASS_ATTRIBUTE, customInfo.getClass().getName());
            
            customInfoContainerDoc.addData(customInfoElement);
            
            return customInfoContainerDoc;
        }
        return null;
    }
}
