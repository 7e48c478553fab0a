/*
 * Extra patch data that round-trips through XML using toXml and initFromXml.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.util.xml.XMLData;

public interface IRPTCustomPatchInfo {

	public XMLData toXml();

	public void initFromXml(XMLData xmlData);
}
