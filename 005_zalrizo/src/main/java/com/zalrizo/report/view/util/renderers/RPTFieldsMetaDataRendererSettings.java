/*
 * Renderer settings that attach a fields-metadata object to a settings key and can narrow the
 * level identifiers and blank out null values. Every shorter constructor delegates to the
 * four-argument one with null levels and/or false for hiding. The level list and the hide flag are
 * fixed at construction, and the hide flag also decides once whether zebra rendering is allowed.
 */
package com.zalrizo.report.view.util.renderers;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;

public class RPTFieldsMetaDataRendererSettings extends DefaultFieldsMetaDataRendererSettings {

	// implementation specific fields.

	private String[] levelIdentifiers;
	
	/**
	 * When true, getTextOnNullValue yields an empty string and zebra rendering is turned off.
	 */
	private boolean nullTextHidden;
	

	// ===========================================================================
	// constructors

	/**
	 * Admit inclusion of selected levels.
	 */
	public RPTFieldsMetaDataRendererSettings(
			String rendererSettingsKey,
			IFieldsMetaData fieldsMetaData,
			String[] includedLevels,
			boolean nullTextHidden) {

		// general part

		super(rendererSettingsKey);

		// implementation specific code

		this.fieldsMetaData_ = fieldsMetaData;
		// The caller's array is kept by reference, so later edits to it show through
		// getAllLevelIdentifiers.
		this.levelIdentifiers = includedLevels;
		this.nullTextHidden = nullTextHidden;

		// Done only here because the flag has no setter: hidden null text means zebra is not
		// allowed.
		setZebraAllowed(!this.nullTextHidden);
		
	}

    public RPTFieldsMetaDataRendererSettings(
            String rendererSettingsKey,
            IFieldsMetaData fieldsMetaData,
            String[] includedLevels) {
    	this(rendererSettingsKey, fieldsMetaData, includedLevels, false);
    }

    public RPTFieldsMetaDataRendererSettings(
            String rendererSettingsKey,
            IFieldsMetaData fieldsMetaData,
            boolean nullTextHidden) {
    	this(rendererSettingsKey, fieldsMetaData, (String[])null, nullTextHidden);
    }

	public RPTFieldsMetaDataRendererSettings(
			String rendererSettingsKey,
			IFieldsMetaData fieldsMetaData) {
	    this(rendererSettingsKey, fieldsMetaData, (String[])null, false);
	}

	// ===========================================================================
	// overridden methods
	
	public IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData_;
	}

	public boolean isXmlFormatSupport() {
		return true;
	}
	
	/**
	 * Return identifiers of levels of hierarchial data that may be involved
	 * in this scheme, or the inherited ones when none were given.
	 */
	public String[] getAllLevelIdentifiers() {
		// For example, passing {"A","B"} returns exactly that array, while passing null returns
		// the parent's identifiers.
		return levelIdentifiers != null ? levelIdentifiers : super.getAllLevelIdentifiers();
	}

	public String getTextOnNullValue() {
		// With nullTextHidden true a null cell renders as "", otherwise the inherited text is
		// used.
		return !nullTextHidden ? super.getTextOnNullValue() : "";
	}

} // RPTFieldsMetaDataRendererSettings
