/*
 * Query spec held as XML data, with a flag for editing before applying.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.util.xml.XMLData;

public interface IRPTReportQuerySpec {

	XMLData getData();
	void setData(XMLData data);
	
	boolean editBeforeApplying();
}
