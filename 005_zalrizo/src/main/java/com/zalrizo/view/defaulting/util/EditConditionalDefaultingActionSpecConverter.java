/*
 * Converts an EditConditionalDefaultingActionSpec to and from an XML string with three attributes:
 * the template resource URL, the template resource id and the metadata name.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

public class EditConditionalDefaultingActionSpecConverter implements IActionSpecConverter {
    /**
     * These attribute names are shared by specToString and stringToSpec, so renaming one stops
     * strings written earlier from being read back into the same spec field.
     */
    private static final String templateResourceUrlKey = "templateResourceUrl";
    private static final String templateResourceIdKey = "templateResourceId";
    private static final String metadataNameKey = "metadataName";

    @Override
    public Class getSpecClass() {
        return EditConditionalDefaultingActionSpec.class;
    }

    @Override
    public String specToString(IActionSpec spec) {
        // A null spec fails this check too, because instanceof is false for null.
        if (!(spec instanceof EditConditionalDefaultingActionSpec))
            throw new IllegalArgumentException("Specification must be "+getSpecClass());
        XMLData xmlData = new XMLData();
        xmlData.setAttributeValue(templateResourceUrlKey, ((EditConditionalDefaultingActionSpec) spec).getTemplateResourceUrl());
        xmlData.setAttributeValue(templateResourceIdKey, ((EditConditionalDefaultingActionSpec) spec).getTemplateResourceId());
        xmlData.setAttributeValue(metadataNameKey, ((EditConditionalDefaultingActionSpec) spec).getMetadataName());
        return xmlData.stringValue();
    }

    @Override
    public IActionSpec stringToSpec(String def) {
        // A null string is rejected up front rather than passed on to XMLData.valueOf.
        if (def==null)
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        XMLData xmlData = XMLData.valueOf(def);
        String templateResourceUrl = xmlData.getAttributeStringValue(templateResourceUrlKey);
        String templateResourceId = xmlData.getAttributeStringValue(templateResourceIdKey);
        String metadataName =  xmlData.getAttributeStringValue(metadataNameKey);
        // A fresh spec gets only these three values, so a round trip through specToString and
        // stringToSpec carries over nothing else.
        EditConditionalDefaultingActionSpec spec = new EditConditionalDefaultingActionSpec();
        spec.setTemplateResourceUrl(templateResourceUrl);
        spec.setTemplateResourceId(templateResourceId);
        spec.setMetadataName(metadataName);
        return spec;
    }
    
}
