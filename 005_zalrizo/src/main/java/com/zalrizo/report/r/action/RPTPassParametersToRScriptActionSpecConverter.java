/*
 * Converts the action spec to and from a string by storing its four values as named attributes of
 * an XMLData object and reading them back. Both directions use the same attribute-name constants,
 * so stringToSpec looks up exactly the keys that specToString writes.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTPassParametersToRScriptActionSpecConverter implements IActionSpecConverter<RPTPassParametersToRScriptActionSpec>
{
    public Class<RPTPassParametersToRScriptActionSpec> getSpecClass()
    {
        return RPTPassParametersToRScriptActionSpec.class;
    }

    public String specToString(RPTPassParametersToRScriptActionSpec spec)
    {
        XMLData data = new XMLData();
        data.setAttributeValue(dialogRequiredAttribute, spec.isDialogRequired());
        data.setAttributeValue(layoutResourceAttribute, spec.getLayoutResource());
        data.setAttributeValue(metadataResourceAttribute, spec.getMetadataResource());
        data.setAttributeValue(functionNameAttribute, spec.getFunctionName());
        return data.stringValue();
    }

    public RPTPassParametersToRScriptActionSpec stringToSpec(String specString)
    {
        // A null string is rejected here with IllegalArgumentException before XMLData.valueOf is
        // reached.
        if (specString == null) {
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        }
        XMLData data = XMLData.valueOf(specString);
        RPTPassParametersToRScriptActionSpec result = new RPTPassParametersToRScriptActionSpec();
        result.setDialogRequired(data.getAttributeBooleanValue(dialogRequiredAttribute));
        result.setLayoutResource(data.getAttributeStringValue(layoutResourceAttribute));
        result.setMetadataResource(data.getAttributeStringValue(metadataResourceAttribute));
        result.setFunctionName(data.getAttributeStringValue(functionNameAttribute));
        return result;
    }

    /**
     * These names are the keys inside the stored string. Renaming one means strings written under
     * the old name no longer fill that field.
     */
    private static final String dialogRequiredAttribute = "dialogRequired";
    private static final String layoutResourceAttribute = "layoutResource";
    private static final String metadataResourceAttribute = "metadataResource";
    private static final String functionNameAttribute = "functionName";
}
