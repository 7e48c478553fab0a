/*
 * Creates the tabbed container sub view, which holds child sub views. The registry given to the
 * constructor is passed both to the container view and to its settings converter. Both of them
 * therefore look up the creators of child sub views by identifier in that same registry. The
 * container has no editor: both editor methods return null and isEditorAvailable returns false.
 * Default settings carry a name and no children.
 */
package com.zalrizo.report.view.util.mditable.xml;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;

/**
 * The creator for the table sub view tabbed container.
 * @see com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer
 */
public class RPTTableSubViewTabbedContainerCreator extends RPTAbstractTableSubViewCreator {
    
	/** The sub view creator registry to retrieve creators for child sub views by their identifiers */
    protected IRPTTableSubViewCreatorRegistry creatorRegistry_;

	/**
	 * Constructor
	 * 
	 * @param creatorRegistry The sub view creator registry to retrieve creators for child sub views by their identifiers
	 */
	public RPTTableSubViewTabbedContainerCreator(IRPTTableSubViewCreatorRegistry creatorRegistry) {
		// Stored without a null check; the container view and the converter made later both
		// receive it.
		this.creatorRegistry_ = creatorRegistry;
	}
    
    @Override
    public boolean isCreateComponentsOnDemand() {
    	return true;
    }
    
    @Override
    protected IRPTTableSubViewEditor createEditor() {
    	return null;//no editor
    }

    @Override
    public IRPTTableSubViewEditor getEditor() {
    	// Overridden as well as createEditor, so callers get null here whatever the base class
    	// does; callers must cope with a null editor.
    	return null;
    }

    @Override
    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView view) {
        // Only container settings are accepted; any other settings type gives an
        // IllegalArgumentException.
        if(settings instanceof RPTTableSubViewContainerSettings)
            return new RPTTableSubViewTabbedContainer((RPTTableSubViewContainerSettings)settings, creatorRegistry_, view);
        else
            throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewContainerSettings.class);
    }

    @Override
    public IRPTTableSubViewSettings createDefaultSettings(String name, Object[] identifiers, Object arg) {
        // Starts with an empty child array; the identifiers and arg parameters are ignored.
        return new RPTTableSubViewContainerSettings(
        		name, new IRPTTableSubViewSettings[0]);
    }

	@Override
	protected IRPTTableSubViewSettingsToStringConverter createConverter() {
		// Given the same registry, so each child's settings can be converted with the converter of
		// that child's own creator.
		return new RPTXmlTableSubViewContainerSettingsToStringConverter(creatorRegistry_);
	}

	@Override
	public boolean isEditorAvailable(Object metaData) {
		// Always false, matching the null editor returned above.
		return false;
	}
}
