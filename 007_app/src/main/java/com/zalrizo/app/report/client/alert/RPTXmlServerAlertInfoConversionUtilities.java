/*
 * Converts server alert infos, each a report reference, an alert spec and an optional reaction
 * action id, to and from XML. A single info becomes the element produced for its alert spec, with
 * the id as an attribute and the report reference as a child. A list becomes an Alerts element
 * with one such element per info, and is read back from the Alert children of an Alerts part.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTXmlAlertSpecConversionUtilities;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities to save {@link RPTServerAlertManager.ServerAlertInfo} to xml data or load from it.
 */
public class RPTXmlServerAlertInfoConversionUtilities {

	protected static final String ATTR_REACTION_ACTION_ID = "reactActionId";
	
	/**
	 * All three parts are read from the same element; a missing reactActionId attribute gives a
	 * null id.
	 */
	public static RPTServerAlertManager.ServerAlertInfo createServerAlertInfoFromXml(XMLData xmlData, boolean correctErrors) throws RPTException {
		IRPTReportReference reportReference = RPTXmlUtilityFunctions.loadReportReferenceSimple(xmlData);		
		RPTAlertSpec alertSpec = RPTXmlAlertSpecConversionUtilities.createAlertSpecFromXml(xmlData, true);
		String reactActionId = xmlData.getAttributeStringValue(ATTR_REACTION_ACTION_ID, null);
				
		return new RPTServerAlertManager.ServerAlertInfo(reportReference, alertSpec, reactActionId);
	}
	
	/**
	 * Infos keep their document order; when xmlData has no Alerts part the result is an empty
	 * array, not null.
	 */
	public static RPTServerAlertManager.ServerAlertInfo[] createServerAlertInfosFromXml(XMLData xmlData, boolean correctErrors) throws RPTException {
		List<RPTServerAlertManager.ServerAlertInfo> alertInfos = new ArrayList<RPTServerAlertManager.ServerAlertInfo>();
		
		XMLData listData = xmlData.getDocumentPart("Alerts");		
		
		if (listData != null) {
			ISizedIterator it = listData.getDocumentPartsByTagName("Alert");
			
			while (it.hasNext()) {			
				alertInfos.add(createServerAlertInfoFromXml((XMLData) it.next(), correctErrors));
			}
		}
		
		return alertInfos.toArray(new RPTServerAlertManager.ServerAlertInfo[alertInfos.size()]);		
	}
	
	public static XMLData convertServerAlertInfoToXml(RPTServerAlertManager.ServerAlertInfo alertInfo) throws RPTConfigurationException, RPTCannotConvertSpecException {
		XMLData xmlData = RPTXmlAlertSpecConversionUtilities.convertAlertSpecToXml(alertInfo.getAlertSpec());
				
		// A null id writes no attribute, which loading turns back into null.
		if (alertInfo.getReactActionId() != null) {
			xmlData.setAttributeValue(ATTR_REACTION_ACTION_ID, alertInfo.getReactActionId());
		}
		
		xmlData.addData(RPTXmlUtilityFunctions.saveReportReference(alertInfo.getReportReference()));
		
		return xmlData;
	}

	public static XMLData convertServerAlertInfosToXml(RPTServerAlertManager.ServerAlertInfo[] alertInfos) throws RPTConfigurationException, RPTCannotConvertSpecException {
		XMLData xmlData = XMLData.newInstance("Alerts");
		
		// An empty array yields an Alerts element with no children.
		for (RPTServerAlertManager.ServerAlertInfo alertInfo : alertInfos) {
			xmlData.addData(convertServerAlertInfoToXml(alertInfo));
		}
		
		return xmlData;
	}
}
