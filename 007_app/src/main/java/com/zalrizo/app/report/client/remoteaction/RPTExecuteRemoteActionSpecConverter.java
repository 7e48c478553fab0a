/*
 * Converts a remote action spec to an XML string and back. The editor class name is stored as an
 * attribute of the root element, and the parameters as a nested Parameters element.
 */
package com.zalrizo.app.report.client.remoteaction;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * Converter for converting remote action specification to {@link String} and back.
 */
@Deprecated
public class RPTExecuteRemoteActionSpecConverter implements IActionSpecConverter {
    
    private static final String EDITOR_CLASS_ATTRIBUTE = "remoteActionEditorClass";
    
    private static final String PARAMETERS_ELEMENT = "Parameters";

    public Class getSpecClass() {
        return RPTExecuteRemoteActionSpec.class;
    }

    public String specToString(IActionSpec spec) {
        if (!(spec instanceof RPTExecuteRemoteActionSpec)) {
            // Only RPTExecuteRemoteActionSpec instances are accepted; any other spec, or null, is
            // rejected with IllegalArgumentException.
            throw new IllegalArgumentException("Specification must be " + getSpecClass());
        }
        
        RPTExecuteRemoteActionSpec exeRmtSpec = (RPTExecuteRemoteActionSpec) spec;
        XMLData rootData = new XMLData();
        
        rootData.setAttributeValue(EDITOR_CLASS_ATTRIBUTE, 
                exeRmtSpec.getRemoteActionEditorClass());
        
        Configurator params = exeRmtSpec.getActionParams();
        // A null or empty parameter set writes no Parameters element at all.
        if (params != null && !params.isEmpty()) {
            rootData.addData(params.toXMLData(new XMLData(rootData.createNewElement(PARAMETERS_ELEMENT))));
        }
        return rootData.stringValue();
    }

    public IActionSpec stringToSpec(String specStr) {
        if (specStr == null) {
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        }
        
        XMLData rootData = XMLData.valueOf(specStr);
        String editorClass = rootData.getAttributeStringValue(EDITOR_CLASS_ATTRIBUTE);
        XMLData paramsData = rootData.getDocumentPart(PARAMETERS_ELEMENT, true);
        
        Configurator params = null;
        // Parameters stay null when no Parameters part is returned, so the spec is then built with
        // null parameters.
        if (paramsData != null) {
            params = Configurator.valueOf(paramsData);
        }
        
        return new RPTExecuteRemoteActionSpec(editorClass, params);
    }
}
