package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;

/**
 * <p>
 * Convenience base class for <i>IRPTTableSubViewCreator</i> implementations. 
 * Subclasses construct their own settings converters and editors.
 * </p>
 *
 */
public abstract class RPTAbstractTableSubViewCreator implements IRPTTableSubViewCreator {

	private static final boolean ENABLED = true;

	/**
	 * Static, so it applies to all creators. It is read in the constructor, so a change affects
	 * only creators constructed afterwards.
	 */
	private static boolean createOnDemand = true;
	
	/**
	 * Converter that can save/load settings for this factory
	 */
	protected IRPTTableSubViewSettingsToStringConverter converter_;
	
	/**
	 * editor to change the settings of this factory
	 */
	protected IRPTTableSubViewEditor editor_;
	
	
	/**
	 * Default constructor. Unless components are created on demand
	 * (see {@link #isCreateComponentsOnDemand()}), the editor and converter
	 * are created immediately.
	 */
	protected RPTAbstractTableSubViewCreator() {
		// These calls run before subclass field initializers, so createEditor and createConverter
		// must not depend on subclass fields.
		if (!isCreateComponentsOnDemand()) {
			editor_ = createEditor();
			converter_ = createConverter();
		}
	}

	
	
	@Override
	public boolean isEditorAvailable(Object metaDataIdentifier) {
		// True for every metadata identifier.
		return ENABLED;
	}

	
	@Override
	public IRPTTableSubViewEditor getEditor() {
		// Created on first access when not created eagerly in the constructor.
		if (editor_ == null) {
			editor_ = createEditor();
		}
		return editor_;
	}

	
	

	@Override
	public IRPTTableSubViewSettingsToStringConverter getConverter() {
		if (converter_ == null) {
			converter_ = createConverter();
		}
		return converter_;
	}

	
	
	/**
	 * Whether the converters and editors are created on demand (when they are used).
	 * Default value is <em>true</em>.
     */
    public boolean isCreateComponentsOnDemand() {
        return createOnDemand;
    }

    
    public static final void setCreateComponentsOnDemand(boolean b) {
    	createOnDemand = b;
        }



	/**
	 * Factory method to create the converter 
     */
    protected abstract IRPTTableSubViewSettingsToStringConverter createConverter();

    
	/**
	 * Factory method to create the editor for this creator. 
     */
    protected abstract IRPTTableSubViewEditor createEditor();

}
