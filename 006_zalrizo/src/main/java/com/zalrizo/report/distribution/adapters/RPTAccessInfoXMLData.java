/*
 * Holds an adapter kind and an adapter reference as attributes of an accessInfo XML element. The
 * first constructor builds that element from the two values, and the second parses a string form
 * of it. The getters and setters read and write those attributes through the XMLData base.
 */
package com.zalrizo.report.distribution.adapters;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

public class RPTAccessInfoXMLData extends XMLData
	implements IRPTAccessInfoData {	
	
	static final String ACCESS_INFO_TAG = "accessInfo";
	static final String ADAPTER_KIND = "kind";
	static final String ADAPTER_REFERENCE = "reference";
	
	public RPTAccessInfoXMLData(String adapterKind, String adapterReference) {
		
		Element root = createNewElement(ACCESS_INFO_TAG);
		setDocumentRoot(root);
		setAdapterKind(adapterKind);
		setAdapterReference(adapterReference);
	}
	
	public RPTAccessInfoXMLData(String stringValue) {
		try {
			XMLData data = XMLData.valueOfWithException(stringValue);
			setDocumentRoot(data.getDocumentRoot());
		}
		catch(XMLBadDataException ex) {
			// When parsing fails, the error is logged and this constructor sets no document root,
			// so later reads fall back on whatever state XMLData starts with.
			GlobalSystem.getLogFacility().error().
					write("Cannot parse access info string: " + stringValue,
							ex);
		}
	}
	
	public String getAdapterKind() {
		
		// no need to worry about missing kind attribute
		return getAttributeStringValue(ADAPTER_KIND, "");
	}
	
	public String getAdapterReference() {
		
		// Unlike the kind, which defaults to an empty string, a missing reference yields null, so
		// callers must check for it.
		return getAttributeStringValue(ADAPTER_REFERENCE, null);
	}
	
	public void setAdapterKind(String adapterKind) {
		
		setAttributeValue(ADAPTER_KIND, adapterKind);
	}

	public void setAdapterReference(String adapterReference) {
		
		setAttributeValue(ADAPTER_REFERENCE, adapterReference);
	}
	
	protected XMLData getAccessInfoElement() {
		
		return getDocumentPart(ACCESS_INFO_TAG);
	}
}
