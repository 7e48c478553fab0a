/*
 * Specialises the internal workspace resource loader for XML content: stored bytes are parsed into
 * XMLData, and XMLData is turned back into bytes from its string form.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayInputStream;

class RPTWorkspaceResourceLoader extends RPTInternalWorkspaceResourceLoader<XMLData> {

    @Override
    protected XMLData bytesToContentType(byte[] resourceContents) throws Exception {
        return new XMLData(new ByteArrayInputStream(resourceContents));
    }

    @Override
    protected byte[] contentTypeToBytes(XMLData contentToSave) {
        return UtilityFunctions.stringToBytes(contentToSave.stringValue(true));
    }
}
