package com.zalrizo.report.view.util.edit;

import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A component which allows the user to select the identifier of a meta data file. A typical use for this would be to
 * merge it into a UI part of the user interface where it is shown to the user so he/she can pick a particular meta
 * data as the active meta data.
 *
 */
public abstract class RPTMetadataSelector
{
	/* ###################################################################### */
	/* # Constants       #################################################### */
	protected static final String METADATA_LABEL_TEXT = "MetaData:";

	/* ##################################################################### */
	/* # Instance ######################################################### */
	private JPanel panel;
	private VSortedComboBox combo;
	private Object[] metaDataIdentifiers;


	/**
	 * Creates a new selector. The instance is initialized but still empty.
	 */
	public RPTMetadataSelector()
	{
		// This is an overridable call from the constructor, so subclass fields are not yet
		// initialized when an override runs.
		prepare();
	}

	/**
	 * Prepare the control that allows the user to select the metadata id. It is prepeded by a label
	 * and presented as a combobox. Following is the layout of the component:
	 *
	 *  <pre>
	 *      ----------
	 *      | v MetaData:  |  combobox
	 *      ----------
	 *  </pre>
	 *
	 *     The label for the combobox is prefixed by "MetaData:"
	 */
	protected void prepare()
	{
		combo = new VSortedComboBox();
		combo.setNullSelectionAllowed(false);
		// Fires for every action event from the combo, which can include selections made in code
		// by setMetaDataIdentifiers, reinit and setSelectedMetaDataId.
		combo.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent event)
			{
				RPTMetadataSelector.this.metaDataIdentifierChanged(combo.getSelectedItem());
			}
		});

		panel = new JPanel();
		// Left-aligned, with a 5-pixel horizontal gap and no vertical gap.
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		panel.add(new JLabel(METADATA_LABEL_TEXT));
		panel.add(combo);
	}


	/**
	 * A binary update operation which lets the metadata selector this instance encapsulates know about all the
	 * meta data identifiers that the user is allowed to choose from.
	 *
	 * @param identifiers an array containing all identifiers for the available meta data instances
	 */
	public void setMetaDataIdentifiers(final Object[] identifiers)
	{
		metaDataIdentifiers = identifiers;
		// Selects the first item whenever the list is non-empty. An empty list leaves nothing
		// selected.
		combo.setModel(new DefaultComboBoxModel(metaDataIdentifiers));
		if(combo.getItemCount() > 0)
		{
			combo.setSelectedIndex(0);
		}
	}


	public Object[] getMetaDataIdenifiers()
	{
		// Returns the same array that was passed to setMetaDataIdentifiers, or null before that
		// call.
		return metaDataIdentifiers;
	}


	/**
	 * The component that should be used inside a panel to actually display the control for choosing a meta data
	 * identifier.
	 *
	 * @return a component that should be inserted into a panel
	 */
	public JComponent getSelectorComponent()
	{
		return panel;
	}

	public void reinit(final Object metadataId)
	{
		combo.setSelectedItem(metadataId);
	}

	public void setEnabled(final boolean value)
	{
		// Enables or disables the label and the combo together.
		VUtilityFunctions.setEnabledRecursively(panel, value);
	}

	public void setSelectedMetaDataId(final Object metaDataId)
	{
		combo.setSelectedItem(metaDataId);
	}

	public Object getSelectedMetaDataId()
	{
		return combo.getSelectedItem();
	}

	/**
	 * Callback which applies the changes caused by selection of meta data.
	 */
	public abstract void metaDataIdentifierChanged(Object id);
}
