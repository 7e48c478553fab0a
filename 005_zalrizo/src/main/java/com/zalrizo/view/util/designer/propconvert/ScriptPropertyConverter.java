/*
 * Turns a ScriptValue, a set of named scripts, into one XML element per script and rebuilds it
 * from the children of a property element. Each element carries the script's name and language as
 * attributes and its text as CDATA. When reading, elements not called ScriptProperty are still
 * accepted, and their element name becomes the script name.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.palette.ScriptValue;

import java.util.Iterator;
import java.util.List;

public class ScriptPropertyConverter extends AbstractNestedDataPropertyConverter<ScriptValue> {

    private static final String languageAttribute = "language";

    public static final String PROPERTY_SCRIPT_SEPARATOR = "PROPERTY_SCRIPT_SEPARATOR";
    public static final String PROPERTIES_SEPARATOR = "PROPERTIES_SEPARATOR";
    public static final String LANGUAGE_SEPARATOR = "LANGUAGE_SEPARATOR";

    private static final String scriptPropertyElement = "ScriptProperty";
    private static final String nameAttribute = "name";

    @Override
    public XMLData[] propertyValueToXmlDatas(String xmlSectionNameImpl, ScriptValue propertyValue) {
        XMLData[] res = new XMLData[propertyValue.getAllProperties().size()];
        int i = 0;
        Iterator<String> itr = propertyValue.getAllProperties().iterator();
        while (itr.hasNext()) {
            String propName = itr.next();
            XMLData scriptRootData = new XMLData();            
            scriptRootData.setDocumentRoot(scriptRootData.createNewElement(scriptPropertyElement));
            scriptRootData.setAttributeValue(nameAttribute, propName);
            scriptRootData.setAttributeValue(languageAttribute, propertyValue.getScript(propName).getValue());
            String scriptKey = propertyValue.getScript(propName).getKey();
            scriptRootData.addCDATAElement(scriptKey != null ? scriptKey.trim() : null);
            res[i] = scriptRootData;
            i++;
        }
        return res;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ScriptValue compoundPropertyXmlToValue(XMLData propertyRootData) throws PropertyParseException {
        ScriptValue value = new ScriptValue();
        // The raw list is cast through List so each child can be handled as XMLData.
        List<XMLData> scriptChildElements = (List<XMLData>) (List) propertyRootData.getChildElementsAsArrayList();
        Iterator<XMLData> itr = scriptChildElements.iterator();
        while (itr.hasNext()) {
            XMLData subScriptElement = itr.next();
            String propName;
            if (scriptPropertyElement.equals(subScriptElement.getName())) {
                propName = subScriptElement.getAttributeStringValue(nameAttribute);
            }
            else {
                propName = subScriptElement.getName();
            }
            value.addScript(propName, subScriptElement.getAttributeStringValue(languageAttribute), subScriptElement
                    .getCDATAElement(0));
        }
        return value;
    }
}
