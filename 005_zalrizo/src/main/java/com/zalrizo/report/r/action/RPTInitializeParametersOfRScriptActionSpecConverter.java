/*
 * Serializes the parameter-initializing spec as XML: the pass-action id goes into an attribute of
 * the root, and the script goes into CDATA under a Script element. Parsing reads those two places
 * back and fills a new spec through its setters, so both methods depend on the same key and
 * element name held in the constants.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTInitializeParametersOfRScriptActionSpecConverter implements
        IActionSpecConverter<RPTInitializeParametersOfRScriptActionSpec> {
    
    private static final String passActionIdKey = "passActionId";
    
    private static final String scriptElementName = "Script";

    @Override
    public Class<RPTInitializeParametersOfRScriptActionSpec> getSpecClass() {
        return RPTInitializeParametersOfRScriptActionSpec.class;
    }

    @Override
    public String specToString(RPTInitializeParametersOfRScriptActionSpec actionSpec) {
        XMLData result = new XMLData();
        // The attribute is set on the root element, which is where stringToSpec reads it back with
        // the same key.
        result.setAttributeValue(passActionIdKey, actionSpec.getPassActionId());
        XMLData scriptXmlData = new XMLData(result.createNewElement(scriptElementName));
        scriptXmlData.addCDATAElement(actionSpec.getScript());
        result.addData(scriptXmlData);
        return result.stringValue();
    }

    @Override
    public RPTInitializeParametersOfRScriptActionSpec stringToSpec(String srcData) {
        // Null input fails fast with IllegalArgumentException rather than reaching
        // XMLData.valueOf.
        if(srcData == null){
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        }
        XMLData valueXmlData = XMLData.valueOf(srcData);
        XMLData scriptXmlData = valueXmlData.getDocumentPart(scriptElementName, false);
        // Only the first CDATA section under Script is taken as the script text.
        String script = scriptXmlData.getCDATAElement(0);
        
        RPTInitializeParametersOfRScriptActionSpec result = new RPTInitializeParametersOfRScriptActionSpec();
        result.setScript(script);
        String passActionId = valueXmlData.getAttributeStringValue(passActionIdKey);
        result.setPassActionId(passActionId);
        return result;
    }

}
