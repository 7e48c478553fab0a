/*
 * Turns tree-selection pivot view settings into an XML string and back. Writing starts from the
 * pivot settings' XML produced by the base converter, then adds the name as a "name" attribute and
 * the tab settings to that same element. Reading parses the string, takes the pivot element from
 * it and rebuilds the name, pivot settings and tab settings from that element.
 */
package com.zalrizo.report.mditree.view.pivot.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.mditree.view.pivot.RPTTreeSelectionPivotViewSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlBasePivotViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTreeSelectionPivotViewSettingsToStringConverter extends RPTXmlBasePivotViewSettingsToStringConverter
		implements IRPTTreeSelectionViewSettingsToStringConverter {
	public RPTXmlTreeSelectionPivotViewSettingsToStringConverter() {
	}

	public String convert(IRPTTreeSelectionViewSettings settings) {
		// Only RPTTreeSelectionPivotViewSettings can be written; other types get
		// IllegalArgumentException.
		if (!(settings instanceof RPTTreeSelectionPivotViewSettings)) {
			throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionPivotViewSettings.class.getName());
		}

		RPTTreeSelectionPivotViewSettings treeSettings = (RPTTreeSelectionPivotViewSettings) settings;
		XMLData data = this.getXMLSettings(treeSettings.getPivotSettings());
		// The name and tab settings go onto the element returned for the pivot settings, which is
		// where convert(String) reads them after getPivotXMLSettings.
		this.writeName(data, treeSettings.getName());
		this.writeTabSettings(data, settings.getTabSettings());
		return data.stringValue();
	}

	public IRPTTreeSelectionViewSettings convert(String str) throws RPTConfigurationException {
		XMLData settings = this.getPivotXMLSettings(XMLData.valueOf(str));

		// An XMLException raised while building the parts is rethrown as
		// RPTConfigurationException, the only checked exception this method declares.
		try {
			return new RPTTreeSelectionPivotViewSettings(
					this.readName(settings),
					this.createPivotTableViewSettings(settings),
					this.readTabSettings(settings));
		} catch (XMLException ex) {
			throw new RPTConfigurationException(ex);
		}
	}

	private IRPTTabSettings readTabSettings(XMLData xmlData) {
		return RPTVXmlUtilityFunctions.createTabSettingsFromXml(xmlData);
	}

	private void writeTabSettings(XMLData data, IRPTTabSettings tabSettings) {
		RPTVXmlUtilityFunctions.storeTabSettingsToXml(data, tabSettings);
	}

	private String readName(XMLData xmlData) {
		// XML without a name attribute reads back with the name "Pivot", the same as the default
		// constructor's.
		return xmlData.getAttributeStringValue("name", RPTTreeSelectionPivotViewSettings.IDENTIFIER);
	}

	private void writeName(XMLData xmlData, String name) {
		xmlData.setAttributeValue("name", name);
	}

}
