/*
 * Builds a Swing editor panel for an EditConditionalDefaultingActionSpec from a metadata-name
 * combo box and a template selector. The combo box lists the keys of the MetaDataRegistry.
 * Whenever a name is selected, updateParameters looks up that metadata and hands the template
 * selector parameters derived from its fields. setActionSpec loads the template resource, template
 * id and metadata name into the controls, and getActionSpec builds a fresh spec from them.
 * checkEditorData requires only a valid template.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerIncludeActionEditor;
import com.zalrizo.view.defaulting.VDefaultingUtilityFunctions;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.template.selector.VTemplateSelector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VEditConditionalDefaultingActionSpecEditor implements IActionSpecEditor<EditConditionalDefaultingActionSpec> {
	private JPanel panel=new JPanel(new GridBagLayout());
	/**
	 * Created with the field and initialized in the constructor before its components are placed
	 * on the panel.
	 */
	private VTemplateSelector templateSelector=new VEditorHandlerIncludeActionEditor.VEditorHandlerTemplateSelector();
	private VComboBox<Object> metaDataSelector;
	protected final static String METADATA_NAME_LABEL="MetaData name:";

	public VEditConditionalDefaultingActionSpecEditor() {
		super();
		// Must run before the selector's resource selector, name label, combo box and button are
		// fetched for the layout below.
		templateSelector.init();
		metaDataSelector=new VComboBox<>(MetaDataRegistry.getInstance().getMetaDataKeys());
		metaDataSelector.setNullSelectionAllowed(false);
		metaDataSelector.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events are handled, so the DESELECTED event that comes with a
				// change does not cause a second lookup.
				if (e.getStateChange() == ItemEvent.SELECTED)
					updateParameters(metaDataSelector.getSelectedItem().toString());
			}
		});
		panel.add(new JLabel(METADATA_NAME_LABEL), new GridBagConstraints(0, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(metaDataSelector, new GridBagConstraints(1, 0, 3, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		
		// The resource selector spans three columns on its own row and takes all extra width,
		// since its weightx is 1.
		panel.add(templateSelector.getResourceSelector(), new GridBagConstraints(0, 1, 3, 1, 1, 0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		// Row 2 has weighty 1 and NORTHWEST anchors, so extra height falls below this row and the
		// controls stay at the top; the combo box and the button split extra width 0.2 to 0.8.
		panel.add(templateSelector.getNameLabel(), new GridBagConstraints(0, 2, 1, 1, 0, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(templateSelector.getTemplateComboBox(), new GridBagConstraints(1, 2, 1, 1, 0.2, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(templateSelector.getShowDialogButton(), new GridBagConstraints(2, 2, 1, 1, 0.8, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		// Seeds the template parameters for the initially selected metadata, since the listener
		// reacts only to later selections.
		updateParameters(metaDataSelector.getSelectedItem().toString());
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpecClass()
	 */
	@Override
	public Class<EditConditionalDefaultingActionSpec> getActionSpecClass() {
		return EditConditionalDefaultingActionSpec.class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getEditorComponent()
	 */
	@Override
	public Component getEditorComponent() {
		return panel;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#setActionSpec(com.zalrizo.view.action.IActionSpec)
	 */
	@Override
	public void setActionSpec(EditConditionalDefaultingActionSpec spec) {
		templateSelector.getResourceSelector().setTemplateResource(spec.getTemplateResourceUrl());
		templateSelector.setTemplateId(spec.getTemplateResourceId());
		metaDataSelector.setSelectedItem(spec.getMetadataName());
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpec()
	 */
	@Override
	public EditConditionalDefaultingActionSpec getActionSpec() {
		EditConditionalDefaultingActionSpec spec=new EditConditionalDefaultingActionSpec();
		spec.setTemplateResourceId((String)templateSelector.getTemplateId());
		spec.setTemplateResourceUrl(templateSelector.getResourceName());
		spec.setMetadataName(metaDataSelector.getText());
		return spec;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#checkEditorData()
	 */
	@Override
	public void checkEditorData() throws ActionConfigurationException {
		// Only the template is checked here, and the metadata selector does not allow a null
		// selection.
		if (!templateSelector.isValidData()) {
			throw new ActionConfigurationException("Template should be defined.");
		}
	}

	/**
	 * An unknown name yields null metadata, and then null parameters are passed to the template
	 * selector.
	 */
	private void updateParameters(String metaDataName) {
		IMetaData md=MetaDataRegistry.getInstance().getMetaData(metaDataName);
		IFieldActionEditorParameters params=md != null ? VDefaultingUtilityFunctions.createEditorParametersFromMetadata(md.getFieldsMetaData()) : null;
		templateSelector.setParameters(params);
	}

}
