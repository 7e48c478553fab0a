/*
 * Writes discrete scale properties as a ScaleProperties root with only an id attribute; reading
 * ignores the XML content and returns default discrete properties.
 */
package com.zalrizo.view.chart.axis.discrete;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.DiscreteAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleConverter;

public class XmlDiscreteAxisScaleConverter implements IAxisScaleConverter {

	public XmlDiscreteAxisScaleConverter() {
		super();
	}

	public XMLData convertAxisScaleToXml(IAxisScaleProperties props) {
		XMLData xmlData = new XMLData();
		xmlData.setDocumentRoot(xmlData.createNewElement("ScaleProperties"));
		// A null props or a null identifier throws NullPointerException here.
		xmlData.setAttributeValue("id", props.getIdentifier().toString());
		return xmlData;
	}

	public IAxisScaleProperties convertXmlToAxisScale(XMLData xmlData) {
		// The XML is not read, so any input gives fresh default properties.
		return new DiscreteAxisScaleProperties();
	}
}
