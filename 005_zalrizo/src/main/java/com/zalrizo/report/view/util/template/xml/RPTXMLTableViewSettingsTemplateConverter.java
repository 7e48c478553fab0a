/*
 * Reads and writes sub-view settings templates whose XML body holds either table settings or
 * tree-selection settings. createTemplate picks a string converter by the settings class stored in
 * the installed properties map. It initializes that converter with the field metadata and metadata
 * id from the same map, parses the XML text, and wraps the result in an
 * RPTMDITableTreeSelectionViewSettingsTemplate. storeTemplateData works the other way: it runs the
 * base type check first, picks the converter by the runtime type of the template's settings, and
 * appends the produced XML to the element passed in. Only createTemplate reads the properties, so
 * setProperties has to be called before it.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.table.xml.RPTXmlTableSubViewTableSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.table.xml.RPTXmlTreeSelectionTableViewSettingsToStringConverter;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

/**
 * Converts between XMLData data and an IRPTTableSubViewSettings
 * @see IRPTTableSubViewSettings
 * @see RPTMDITableTreeSelectionViewSettingsTemplate
 */
public class RPTXMLTableViewSettingsTemplateConverter extends RPTXmlBaseViewSettingsTemplateConverter {
	
	/**
	 * Every failure inside, including the IllegalStateException for a missing or unknown settings
	 * class or for properties never installed, is wrapped into CannotConvertTemplateException, so
	 * callers see only that checked type.
	 */
	protected ITemplate createTemplate(String type, XMLData data, String identifier) throws CannotConvertTemplateException {
		// Try to convert to appropriate table settings...
		try {
			// We have here either a IRPTTableSubViewSettings or IRPTTreeSelectionViewSettings
			Class<?> subViewSettings = getSubViewSettings();
			IRPTSubViewSettings visualSettings;
			// The comparison is by identity against the interface class objects. A property
			// holding some implementing class instead of one of these two interfaces falls through
			// to the else branch.
			if (subViewSettings == IRPTTableSubViewSettings.class) {
				RPTXmlTableSubViewTableSettingsToStringConverter converter = 
					new RPTXmlTableSubViewTableSettingsToStringConverter(getSummaryMetaDataTable(), getSettingsOwnerViewSpecClass());
				// initialize is called before convert, so the converter gets the field metadata
				// and metadata id. Either may be null when the key is absent from the properties.
				converter.initialize(getFieldsMetaData(), getMetaDataId());
				visualSettings = converter.convert(data.toString());
			} else if (subViewSettings == IRPTTreeSelectionViewSettings.class) {
				RPTXmlTreeSelectionTableViewSettingsToStringConverter converter = 
					new RPTXmlTreeSelectionTableViewSettingsToStringConverter(getSummaryMetaDataTable(), getSettingsOwnerViewSpecClass());
				converter.initialize(getFieldsMetaData(), getMetaDataId());
				visualSettings = converter.convert(data.toString());
			} else {
				throw new IllegalStateException();
			}
			// The template's type string comes from getType ("Table View Settings"), and its
			// identifier is the one passed in.
			return new RPTMDITableTreeSelectionViewSettingsTemplate((String) getType(), visualSettings, identifier);
		} catch (Exception e) {
			throw new CannotConvertTemplateException(e);
		}
	} 
	
	@Override
	public Object getType() {
		return "Table View Settings";
	}
	
	/**
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
	 */
	@Override
	protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
		// The base call throws IllegalArgumentException for any template that is not an
		// RPTMDITableTreeSelectionViewSettingsTemplate, so the cast inside getSettings below
		// holds.
		super.storeTemplateData(xmlData, template);
		Object settings = getSettings(template);
		XMLData subelemData = new XMLData();
		if (settings instanceof IRPTTableSubViewSettings) {
			// The converter is built with a null summary table and a null owner class, so storing
			// reads nothing from the installed properties.
			RPTXmlTableSubViewTableSettingsToStringConverter converter = 
				new RPTXmlTableSubViewTableSettingsToStringConverter(null, null);
			try {
				// The settings are rendered as an XML string and then parsed back into XMLData. If
				// that text cannot be parsed, the error surfaces as
				// CannotConvertTemplateException.
				subelemData = XMLData.valueOfWithException(converter.convert((IRPTTableSubViewSettings) settings));
			} catch (XMLBadDataException e) {
				throw new CannotConvertTemplateException(e);
			}
		} else if (settings instanceof IRPTTreeSelectionViewSettings) {
			RPTXmlTreeSelectionTableViewSettingsToStringConverter converter = 
				new RPTXmlTreeSelectionTableViewSettingsToStringConverter(null, null);
			try {
				subelemData = XMLData.valueOfWithException(converter.convert((IRPTTreeSelectionViewSettings) settings));
			} catch (XMLBadDataException e) {
				throw new CannotConvertTemplateException(e);
			}
		} else {
			// Settings of any other type, null included, end here. Unlike in createTemplate, this
			// IllegalStateException is not wrapped.
			throw new IllegalStateException();
		}
		xmlData.addData(subelemData);
 	}
	
	
	/**
	 * Helper method: returns the summary metadata table installed in the properties, if any.
	 */
	private ISummaryMetaDataTable getSummaryMetaDataTable() {
		// Throws IllegalStateException if setProperties was never called. A value of the wrong
		// type under "summaryMetaDataTable" is treated like an absent one and gives null.
		checkPropertiesInstallation();
		Object o = properties_.get("summaryMetaDataTable");
		if (o != null && o instanceof ISummaryMetaDataTable) {
			return (ISummaryMetaDataTable) o;
		}
		return null;
	}
	
	/**
	 * Helper method: returns the sub-view settings class installed in the properties, if any.
	 */
	private Class<?> getSubViewSettings() {
		checkPropertiesInstallation();
		// createTemplate accepts only IRPTTableSubViewSettings.class or
		// IRPTTreeSelectionViewSettings.class under this key. Anything else, or no value, ends in
		// CannotConvertTemplateException there.
		Object o = properties_.get("subViewSettings");
		if (o != null && o instanceof Class<?>) {
			return (Class<?>) o;
		}
		return null;
	}

}
