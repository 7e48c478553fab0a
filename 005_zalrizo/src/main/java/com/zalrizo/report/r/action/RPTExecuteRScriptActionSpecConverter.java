/*
 * Converts an R-script action spec to and from an XML string that holds the script as CDATA inside
 * a Script element. Parsing rebuilds the spec through its constructor, so the prepared form of the
 * script is recomputed on load rather than stored.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * The converter for specification of report with R script.
 */
public class RPTExecuteRScriptActionSpecConverter implements IActionSpecConverter<RPTExecuteRScriptActionSpec> {

    @Override
    public Class<RPTExecuteRScriptActionSpec> getSpecClass() {
        return RPTExecuteRScriptActionSpec.class;
    }

    @Override
    public String specToString(RPTExecuteRScriptActionSpec actionSpec) {
        XMLData result = new XMLData();

        XMLData scriptXmlData = new XMLData(result.createNewElement("Script"));
        scriptXmlData.addCDATAElement(actionSpec.getScript());
        result.addData(scriptXmlData);

        return result.stringValue();
    }

    @Override
    public RPTExecuteRScriptActionSpec stringToSpec(String srcData) {
        // Null input is rejected up front with IllegalArgumentException instead of being handed to
        // the XML parser.
        if (srcData == null) {
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        }
        XMLData valueXmlData = XMLData.valueOf(srcData);

        XMLData scriptXmlData = valueXmlData.getDocumentPart("Script", false);
        // Only the first CDATA section of Script is read, which matches the single section that
        // specToString writes.
        String script = scriptXmlData.getCDATAElement(0);
        return new RPTExecuteRScriptActionSpec(script);
    }

}
