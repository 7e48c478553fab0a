package com.zalrizo.report.view.config.xml;

import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.util.xml.XMLData;

/**
 * Extracts view spec class from the view type attribute of the report view XML.
 */
public class RPTXmlViewSpecClassExtractor
{
	public static final String ELEMENT_REPORT_VIEW = "ReportView";
	public static final String ATTR_VIEW_TYPE = "viewType";

	public Class extractViewSpecClass(String viewSpecString)
	{
		Class viewSpecClass = null;
		// Any failure here ends with a null result: unparsable text, a missing ReportView element,
		// or an unknown view type.
		try
		{
			String viewType = XMLData.valueOfWithException(viewSpecString).getDocumentPart(ELEMENT_REPORT_VIEW)
				.getAttributeStringValue(ATTR_VIEW_TYPE);
			viewSpecClass = RPTViewTypeRegistry.getInstance().getViewSpecClass(viewType);
		}
		catch (Exception e)
		{
			// unparsable string or unknown view type: no class is returned
		}
		return viewSpecClass;
	}
}
