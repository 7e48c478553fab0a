/*
 * Shared base for sub-view settings converters. It checks that stored templates are
 * RPTMDITableTreeSelectionViewSettingsTemplate, extracts their settings, and holds a properties
 * map that subclasses read metadata from while parsing. setProperties has to be called before any
 * property getter, since each getter first calls checkPropertiesInstallation. Getters that check
 * types return null when a key is absent or holds an unexpected type. The string-and-settings
 * createTemplate wraps settings that are already parsed and reads no XML.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.IParametrizedTemplateConverter;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

import java.util.Map;

/**
 * Base class for those converters parsing the settings for sub-view panel
 */
public abstract class RPTXmlBaseViewSettingsTemplateConverter extends XmlAbstractTemplateConverter implements IRPTSubViewSettingsTemplateConverter, IParametrizedTemplateConverter {
    /**
     * Only validates the template class and writes nothing. The subclasses shown call it first and
     * then append their own settings XML.
     */
    protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
        if (template instanceof RPTMDITableTreeSelectionViewSettingsTemplate == false) {
            throw new IllegalArgumentException("Template is not an instance of " 
                    + RPTMDITableTreeSelectionViewSettingsTemplate.class);
        }
    }

    /**
     * Casts without checking, so call it only after storeTemplateData has accepted the template;
     * any other template class gives ClassCastException.
     */
    protected Object getSettings(ITemplate template)
    {
        return ((RPTMDITableTreeSelectionViewSettingsTemplate) template).getSettings();
    }

    /**
     * Holds the map passed to setProperties by reference, so later changes the caller makes to
     * that map are visible to the getters.
     */
    protected Map<String,Object> properties_;

	public void setProperties(Map<String, Object> properties) {
		properties_ = properties;
	}
	
	@Override
	public ITemplate createTemplate(String data, IRPTSubViewSettings viewSettings) {
		// Here the data string becomes the template identifier and the type comes from getType. A
		// subclass's getType must therefore return a String, or the cast throws.
		return new RPTMDITableTreeSelectionViewSettingsTemplate((String) getType(), viewSettings, data);
	}

    protected IFieldsMetaData getFieldsMetaData() {
		checkPropertiesInstallation();
		Object o = properties_.get("fieldsMetaData");
		if (o != null && o instanceof IFieldsMetaData) {
			return (IFieldsMetaData) o;
		}
		return null;
	}
	
	/**
	 * Helper method: returns the id of the MetaData corresponding to the SummaryViewSpec.
	 */
	protected Object getMetaDataId() {
		checkPropertiesInstallation();		
		// Returns whatever is stored under "metaDataId", or null, with no type check, unlike the
		// other getters.
		return properties_.get("metaDataId");
	}

	/**
	 * If properties are not installed when necessary, we throw an
	 * IllegalStateException.
	 */
	protected void checkPropertiesInstallation() {
		// Every property getter runs this first, so a converter used before setProperties fails
		// fast instead of throwing NullPointerException on the map.
		if (properties_ == null) {
			throw new IllegalStateException();
		}
	}


	/**
	 * Helper method: returns the class of the viewspec owning the settings being parsed
	 */
	@Deprecated
	protected Class<?> getSettingsOwnerViewSpecClass() {
		checkPropertiesInstallation();
		Object o = properties_.get("settingsOwnerViewSpecClass");
		if (o != null && o instanceof Class<?>) {
			return (Class<?>) o;
		}
		return null;
	}

}
