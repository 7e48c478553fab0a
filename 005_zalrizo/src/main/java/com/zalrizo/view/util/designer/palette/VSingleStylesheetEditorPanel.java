/*
 * Lets the user edit the named styles in a map supplied through setStyles. The combo box lists
 * only the map's non-system names. Choosing a name loads that style's properties into the
 * properties table. Table edits, property add and remove, New, Save As and Remove all write
 * straight into that map. Each such write then calls stylesChanged, which subclasses can override
 * to react. Enabling states come from two things: whether a map is set and whether the combo has
 * any entry.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.StyleProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VSingleStylesheetEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Content of the New and Save As name dialogs. Validation refuses a blank name and any name
	 * StyleProvider reserves, and shows an error for each.
	 */
	protected static class VChangeNamePanel extends JPanel implements IVValidateable
	{
		private static final long serialVersionUID = 1L;
		private JTextField styleNameField;

		public VChangeNamePanel()
		{
			prepare();
		}

		protected void prepare()
		{
			setLayout(new BorderLayout());

			styleNameField = new JTextField(30);

			final JPanel northPanel = new JPanel((new BorderLayout()));
			// Added with BorderLayout's default CENTER constraint, so the label sits above the
			// field placed in SOUTH.
			northPanel.add(new JLabel("Name:"));
			northPanel.add(styleNameField, BorderLayout.SOUTH);

			add(northPanel, BorderLayout.NORTH);
		}

		public void setStyleName(String styleName)
		{
			styleNameField.setText(styleName);
			// With the whole prefilled name selected, typing in Save As replaces it instead of
			// appending to it.
			styleNameField.selectAll();
		}

		public String getStyleName()
		{
			// Trimmed, so "  body " becomes "body"; both validation and the saved map key use the
			// trimmed value.
			return styleNameField.getText().trim();
		}

		@Override
		public boolean isValidData()
		{
			if (getStyleName().isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Please enter the name.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Reserved names are hidden from the combo by refreshComboValues, so refusing them
			// here stops a user style from silently replacing one.
			if (StyleProvider.isSystemStyle(getStyleName()))
			{
				JOptionPane.showMessageDialog(this, "This name is reserved by the system and can not be used as a style name.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
		}
	}

	/**
	 * Sizes the combo from this fixed text rather than from the longest style name, so the width
	 * does not change as styles are added.
	 */
	public static final String PROTOTYPE_DISPLAY_VALUE = "long prototype display value";

	private static final String addStyleTitle = "Add New Style";
	private static final String saveStyleAsTitle = "Save Style As";

	private VComboBox<String> styleNameComboBox;
	private DefaultComboBoxModel<String> styleNamesModel;
	private JButton newStyleButton;
	private JButton saveStyleAsButton;
	private JButton removeStyleButton;
	/**
	 * Table of the selected style's properties; every change in it is written back into styles
	 * under the selected name.
	 */
	private VSetComponentPropertiesActionEditor.VPropertiesWithDefaultEditor propertiesEditor;
	private VChangeNamePanel changeNamePanel;
	private VPropertiesPanel propertiesPanel;
	private JButton addPropertyButton;
	private JButton removePropertyButton;
	/**
	 * Map owned by the caller and changed in place through put and remove; null means there is
	 * nothing to edit.
	 */
	private Map<String, StyleProvider.IStyle> styles;

	public VSingleStylesheetEditorPanel()
	{
		prepare();
	}

	public void setStyles(Map<String, StyleProvider.IStyle> styles)
	{
		this.styles = styles;
		// The combo is refilled first so the enabling refresh sees the new entry count; adding the
		// first name makes DefaultComboBoxModel select it.
		refreshComboValues();
		refreshComponentsEnablingState();
	}

	protected void prepare()
	{
		setLayout(new BorderLayout());

		changeNamePanel = new VChangeNamePanel();
		propertiesPanel = new VPropertiesPanel();

		styleNamesModel = new DefaultComboBoxModel<String>();
		styleNameComboBox = createStylesheetNamesComboBox();
		styleNameComboBox.setModel(styleNamesModel);

		newStyleButton = new JButton("New...");
		saveStyleAsButton = new JButton("Save As...");
		removeStyleButton = new JButton("Remove");

		final JPanel stylesheetsPanel = new JPanel(new GridBagLayout());
		stylesheetsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// One row: label, combo and three buttons in columns 0 to 4, then an empty panel in column
		// 5 with weight 1.0 that takes the spare width so the controls stay left-aligned.
		stylesheetsPanel.add(new JLabel("Style:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		stylesheetsPanel.add(styleNameComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		stylesheetsPanel.add(newStyleButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		stylesheetsPanel.add(saveStyleAsButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		stylesheetsPanel.add(removeStyleButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		stylesheetsPanel.add(new JPanel(), new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// A local layout panel, not the propertiesPanel field, which is the property chooser shown
		// by addProperty.
		final JPanel propertiesPanel = new JPanel(new BorderLayout());

		propertiesEditor = createPropertiesEditor();
		// Initialized before it is laid out and before addListeners registers on it.
		propertiesEditor.initialize();

		final VEqualSizeButtonPanel buttonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
		addPropertyButton = new JButton("Add...");
		removePropertyButton = new JButton("Remove");
		// Stays disabled until a table row is selected.
		removePropertyButton.setEnabled(false);

		buttonsPanel.addButton(addPropertyButton);
		buttonsPanel.addButton(removePropertyButton);

		propertiesPanel.add(propertiesEditor, BorderLayout.CENTER);
		propertiesPanel.add(buttonsPanel, BorderLayout.EAST);

		add(stylesheetsPanel, BorderLayout.NORTH);
		add(propertiesPanel, BorderLayout.CENTER);

		addListeners();
	}

	/**
	 * The renderer first lets the superclass render the cell, then forces property-column cells
	 * back to enabled. Property names therefore never appear greyed out, whatever the base
	 * renderer decided.
	 */
	protected VSetComponentPropertiesActionEditor.VPropertiesWithDefaultEditor createPropertiesEditor()
	{
		return new VSetComponentPropertiesActionEditor.VPropertiesWithDefaultEditor() {
			private static final long serialVersionUID = 1L;

			@Override
			protected VSimplePropertiesEditor.VPropertiesMultiformRenderer createTableCellRenderer()
			{
				return new VSetComponentPropertiesActionEditor.VPropertiesWithDefaultEditor.VPropertiesWithDefaultRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
							int column)
					{
						Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						// Assumes the editor's table model is a PropertiesTableModel.
						if (((VSimplePropertiesEditor.PropertiesTableModel) table.getModel()).isPropertyColumn(column))
							c.setEnabled(true);
						return c;
					}
				};
			}
		};
	}

	protected void addListeners()
	{
		styleNameComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				styleNameChanged();
			}
		});

		newStyleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addNewStyle();
			}
		});

		saveStyleAsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveStyleAs();
			}
		});

		removeStyleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeSelectedStyle();
			}
		});

		addPropertyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addProperty();
			}
		});

		removePropertyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeSelectedProperties();
			}
		});

		// Every table edit rebuilds the selected style from the editor's current properties, so
		// the map is always up to date without any explicit save.
		propertiesEditor.addPropertiesChangedListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveStyleProperties(getSelectedStyleName());
			}
		});

		propertiesEditor.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips the intermediate events fired while a selection is still being dragged.
				if (!e.getValueIsAdjusting())
				{
					refreshRemoveButtonEnablingState(true);
				}
			}
		});
	}

	/**
	 * A false commonEnablingState forces the button off; otherwise the current row selection
	 * decides.
	 */
	protected void refreshRemoveButtonEnablingState(boolean commonEnablingState)
	{
		removePropertyButton.setEnabled(propertiesEditor.hasSelectedRows() && commonEnablingState);
	}

	/**
	 * Enabled only while some known property is still missing from the style; for example, 12
	 * known names with 12 properties present disables it.
	 */
	protected void refreshAddPropertyButtonEnablingState(boolean commonEnablingState)
	{
		final OrderedMap<String, Object> properties = propertiesEditor.getProperties();
		final String[] allPropertyNames = propertiesPanel.getAllPropertyNames();
		addPropertyButton.setEnabled((properties.size() != allPropertyNames.length) && commonEnablingState);
	}

	protected void refreshComponentsEnablingState()
	{
		// True only when at least one non-system style is listed. New depends just on a map being
		// set, so a folder without user styles can still get its first one.
		boolean commonEnablingState = styleNamesModel.getSize() > 0;

		newStyleButton.setEnabled(styles != null);
		styleNameComboBox.setEnabled(commonEnablingState);
		saveStyleAsButton.setEnabled(commonEnablingState);
		removeStyleButton.setEnabled(commonEnablingState);

		refreshAddPropertyButtonEnablingState(commonEnablingState);
		refreshRemoveButtonEnablingState(commonEnablingState);
	}

	protected VComboBox<String> createStylesheetNamesComboBox()
	{
		final VComboBox<String> stylesheetNamesComboBox = new VComboBox<String>();
		stylesheetNamesComboBox.setPrototypeDisplayValue(PROTOTYPE_DISPLAY_VALUE);
		stylesheetNamesComboBox.setNullSelectionAllowed(false);
		return stylesheetNamesComboBox;
	}

	/**
	 * Rebuilds the list from the map's keys in their iteration order and leaves out system styles.
	 */
	protected void refreshComboValues()
	{
		styleNamesModel.removeAllElements();
		if (styles != null)
		{
			for (String styleName : styles.keySet())
			{
				if (!StyleProvider.isSystemStyle(styleName))
				{
					styleNamesModel.addElement(styleName);
				}
			}
		}
	}

	protected void styleNameChanged()
	{
		String stylesheetName = getSelectedStyleName();
		// A name absent from the map, including null when nothing is selected, clears the table
		// instead.
		if (styles != null && styles.containsKey(stylesheetName))
		{
			StyleProvider.IStyle style = styles.get(stylesheetName);
			propertiesEditor.setProperties(StyleProvider.getPropertiesFromStyle(style));
		}
		else
		{
			propertiesEditor.clearProperties();
		}

		refreshComponentsEnablingState();
	}

	private void addNewStyle()
	{
		saveStyle(addStyleTitle, true);
	}

	private void saveStyleAs()
	{
		saveStyle(saveStyleAsTitle, false);
	}

	/**
	 * Shared by New and Save As. New starts from an empty name and stores an empty style. Save As
	 * prefills the current name and stores the table's current properties under the name entered.
	 * If the user declines to overwrite an existing name, the dialog opens again with the same
	 * title and mode.
	 */
	protected void saveStyle(String title, boolean isAdding)
	{
		// Passing null to setText leaves the field empty for New.
		changeNamePanel.setStyleName(isAdding ? null : getSelectedStyleName());

		VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(this, title, true, changeNamePanel);
		dialog.setResizable(false);

		if (dialog.showModal() == JOptionPane.OK_OPTION)
		{
			String styleName = changeNamePanel.getStyleName();

			// JOptionPane.YES_OPTION and OK_OPTION share the value 0, so this test means the user
			// did not answer Yes.
			if (styles.containsKey(styleName) && JOptionPane.showConfirmDialog(dialog,
					"The style with the specified name already exists. Rewrite it?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
			{
				// overwriting declined: ask for another name
				saveStyle(title, isAdding);
			}
			else
			{
				if (isAdding)
				{
					createNewStyleProperties(styleName);
				}
				else
				{
					saveStyleProperties(styleName);
				}
				// The combo is rebuilt before selecting the name, so the name already exists in
				// the model; selecting it loads the style through styleNameChanged.
				refreshComboValues();
				selectStyleName(styleName);
			}
		}
		dialog.dispose();
	}

	/**
	 * Builds a new style object from the table's properties at this moment.
	 */
	protected void saveStyleProperties(String styleName)
	{
		saveStyleProperties(styleName, StyleProvider.createStyle(propertiesEditor.getProperties()));
	}

	protected void createNewStyleProperties(String styleName)
	{
		// A style with no properties, used for New.
		saveStyleProperties(styleName, StyleProvider.createStyle(new OrderedMap<String, Object>()));
	}

	protected void saveStyleProperties(String styleName, StyleProvider.IStyle newStyle)
	{
		// With nothing selected, styleName is null and nothing is stored; for example, an edit
		// made while the combo is empty.
		if (styleName != null)
		{
			styles.put(styleName, newStyle);
			stylesChanged();
		}
	}

	protected void removeSelectedStyle()
	{
		String selectedStyleName = getSelectedStyleName();
		// Nothing happens unless a style is selected and the user answers Yes.
		if (selectedStyleName != null
				&& JOptionPane.showConfirmDialog(this, "Style '" + selectedStyleName + "' will be removed from the stylesheet. Proceed?", "Confirm",
						JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION)
		{
			styles.remove(selectedStyleName);
			stylesChanged();
			refreshComboValues();
		}
	}

	protected void addProperty()
	{
		VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(this, "Choose Property", true, propertiesPanel);
		// The chooser receives the property names the style already has before the dialog is
		// shown.
		propertiesPanel.reinitialize(propertiesEditor.getProperties().keySet());
		dialog.setResizable(false);

		if (dialog.showModal() == JOptionPane.OK_OPTION)
		{
			String property = propertiesPanel.getPropertyName();
			// A new property starts at its registry default and is saved into the style at once.
			Object value = PropertyRegistry.getDefaultPropertyValue(property);

			propertiesEditor.addProperty(property, value);
			saveStyleProperties(getSelectedStyleName());
		}
		dialog.dispose();
	}

	protected void removeSelectedProperties()
	{
		propertiesEditor.removeSelectedProperties();
		saveStyleProperties(getSelectedStyleName());
	}

	private String getSelectedStyleName()
	{
		return (String) styleNamesModel.getSelectedItem();
	}

	private void selectStyleName(String styleName)
	{
		styleNamesModel.setSelectedItem(styleName);
	}

	/**
	 * Hook called after each change to the map; VStylesheetsEditorPanel overrides it to repaint
	 * its selected tree node.
	 */
	protected void stylesChanged()
	{
		refreshComponentsEnablingState();
	}
}
