/*
 * Puts a selector row (combo box, Save As, Delete) above an IRPTPresetEditor and keeps the combo
 * in step with the presets stored under one RPTPresetKey in the shared RPTPresetManager. Picking a
 * preset loads its value into the editor, an edit reported while a saved preset is selected moves
 * the selection to a blank placeholder, and saving or deleting updates both the combo and the
 * manager and marks the panel dirty. Dirty presets are written through savePresets when the panel
 * stops showing or the key changes, and the combo is rebuilt from the manager whenever the panel
 * is shown. The selector row is hidden while the key is null.
 */
package com.zalrizo.report.view.util.presets.edit;

import com.zalrizo.report.view.util.presets.IRPTPresetEditor;
import com.zalrizo.report.view.util.presets.IRPTPresetValue;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.report.view.util.presets.xml.RPTXmlPresetManager;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

public class RPTVPresetsEditor extends JPanel  implements IVValidateable
{

	private static final long serialVersionUID = 1L;
		
	/**
	 * Placeholder entry selected when the editor's value matches no saved preset; any item that is
	 * not an RPTPreset is treated as this placeholder, and it is only ever appended after the
	 * presets.
	 */
	private static final String BLANK_ITEM = " ";
	
	private RPTPresetKey presetKey;
	private IRPTPresetEditor presetEditor;
	/**
	 * Set by save and delete, cleared once saveIfNeeded persists or the key changes.
	 */
	private boolean dirty;
	
	/**
	 * True while currentPresetChanged loads a preset into the editor, so any change callback this
	 * causes does not replace that selection with the placeholder.
	 */
	private boolean selectionUpdating;
	
	protected VComboBox presetsComboBox_ = new VComboBox();
	protected JButton saveButton_ = new JButton("Save As...");
	protected JButton deleteButton_ = new JButton("Delete");
	
	protected JPanel presetSelectorPanel_;
	
	/**
	 * The header is used as the save dialog's message and the text as its title.
	 */
	protected String getSaveDlgHeader()
	{
		return "Filter name:";
	}
	
	protected String getSaveDlgText()
	{
		return "Save Filter";
	}
	public RPTVPresetsEditor(IRPTPresetEditor presetEditor)
	{
		this(null, presetEditor);
	}
	
	public RPTVPresetsEditor(IRPTPresetEditor presetEditor, String presetsLabel)
	{
		this(null, presetEditor, presetsLabel);
	}
	
	public RPTVPresetsEditor(RPTPresetKey key, IRPTPresetEditor presetEditor)
	{
		this(key, presetEditor, "Saved presets");
	}
	
	public RPTVPresetsEditor(RPTPresetKey key, IRPTPresetEditor presetEditor, String presetsLabel)
	{
		super();
		if (presetEditor == null)
		{
			throw new IllegalArgumentException("Preset editor cannot be null");
		}
		this.presetEditor = presetEditor;	
		// prepare must run first because setPresetKey shows or hides the selector panel it
		// creates.
		prepare(presetsLabel);
		setPresetKey(key);
	}


	public void setPresetKey(RPTPresetKey key)
	{
		// Pending changes are saved under the old key before it is replaced; the list is reloaded
		// now only if visible, otherwise by the hierarchy listener once shown.
		saveIfNeeded();
		dirty = false;
		this.presetKey = key;
		presetSelectorPanel_.setVisible(presetKey != null);
		if (isShowing())
		{
			updatePresets();
		}
	}
	
	protected Component createContentComponent()
	{
		return new JPanel(new BorderLayout());
	}
	
	protected void prepare(String presetsLabel)
	{
		presetSelectorPanel_ = new JPanel(new GridBagLayout());
		JLabel presetsLabel_ = new JLabel(presetsLabel + ":");
		// setLabelFor also stores the label under the combo's "labeledBy" client property, which
		// setEnabled reads back.
		presetsLabel_.setLabelFor(presetsComboBox_);
		presetSelectorPanel_.add(presetsLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		presetSelectorPanel_.add(presetsComboBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		presetSelectorPanel_.add(saveButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		presetSelectorPanel_.add(deleteButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		presetSelectorPanel_.add(new JSeparator(), new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		
		setLayout(new BorderLayout());
		add(presetSelectorPanel_, BorderLayout.NORTH);
		add(presetEditor.getEditorComponent(), BorderLayout.CENTER);

		presetsComboBox_.setRenderer(new PresetRenderer());
		presetsComboBox_.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent e)
			{
				currentPresetChanged();
				
			}
		});
		saveButton_.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent e)
			{
				savePreset();
				
			}
		});
		deleteButton_.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent e)
			{
				deletePreset();
				
			}
		});
		presetEditor.setChangeListener(new IObjectChangeListener()
		{
			public void dataChanged(boolean good)
			{
				// Acts only when an edit is reported outside currentPresetChanged while a saved
				// preset is selected; the loop reuses an existing placeholder instead of adding a
				// second one.
				if(!selectionUpdating && presetsComboBox_.getSelectedItem() instanceof RPTPreset)
				{
					boolean found = false;
					for(int i = 0 ; i < presetsComboBox_.getItemCount(); i++)
					{
						if(!(presetsComboBox_.getItemAt(i) instanceof RPTPreset))
						{
							found = true;
						}
					}
					if(!found)
					{
						presetsComboBox_.addItem(BLANK_ITEM);
					}
					presetsComboBox_.setSelectedItem(BLANK_ITEM);
				}
				
				
			}
		});
		this.addHierarchyListener(new HierarchyListener()
		{
			
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Leaving the screen persists pending changes; coming back rebuilds the list so it
				// reflects the manager's current contents.
				if(!((Component) e.getSource()).isShowing())
				{
					saveIfNeeded();
				}
				else
				{
					updatePresets();
				}
			}
		});
		
	}
	
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		presetsComboBox_.setEnabled(b);
		Object obj = presetsComboBox_.getClientProperty("labeledBy");
		if(obj instanceof JLabel)
		{
			((JLabel) obj).setEnabled(b);
		}
		// The delete button's state follows the selection and isEnabled(), as in
		// currentPresetChanged.
		deleteButton_.setEnabled(b && presetsComboBox_.getSelectedItem() instanceof RPTPreset);
		saveButton_.setEnabled(b);
	}


	public RPTPreset getSelectedPreset()
	{
		Object selectedObj = presetsComboBox_.getSelectedItem();
		if (selectedObj instanceof RPTPreset)
		{
			return (RPTPreset) selectedObj;
		}
		else
		{
			return null;
		}
	}

	public void setSelectedPreset(RPTPreset preset)
	{
		presetsComboBox_.setSelectedItem(preset);
	}

	protected void currentPresetChanged()
	{
		selectionUpdating = true;
		Object selectedObj = presetsComboBox_.getSelectedItem();
		// Delete is enabled only for a real preset, and then only if the panel itself is enabled.
		if(selectedObj instanceof RPTPreset)
		{
			presetEditor.setPresetValue(((RPTPreset) selectedObj).getPresetValue());
			deleteButton_.setEnabled(isEnabled());
		}
		else
		{
			deleteButton_.setEnabled(false);
		}
		selectionUpdating = false;
		
	}	
	
	protected void updatePresets()
	{
		if(presetKey != null)
		{
			RPTPreset[] presets = RPTPresetManager.getInstance().getPresets(presetKey);
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			RPTPreset selectedPreset = null;
			IRPTPresetValue value = presetEditor.getPresetValue();
			// Example: with stored presets p1 ("a > 1") and p2 ("a > 2") and the editor holding "a
			// > 2", p2 is selected; with "a > 3" the placeholder is appended and selected.
			for(int i = 0; i < presets.length; i++)
			{
				model.addElement(presets[i]);
				if(selectedPreset == null && value != null && value.equals(presets[i].getPresetValue()))
				{
					selectedPreset = presets[i];
				}
			}
			presetsComboBox_.setModel(model);
			if(selectedPreset != null)
			{
				presetsComboBox_.setSelectedItem(selectedPreset);
				deleteButton_.setEnabled(isEnabled());
			}
			else
			{
				// The model auto-selects the first preset added, so the placeholder has to be
				// selected explicitly.
				presetsComboBox_.addItem(BLANK_ITEM);
				presetsComboBox_.setSelectedItem(BLANK_ITEM);
				deleteButton_.setEnabled(false);
			}
		}
	}
	
	protected void savePreset()
	{
		// Editors that are not IVValidateable are saved without checks; for a validateable one, a
		// failed check cancels the save.
		if(!(presetEditor instanceof IVValidateable) || ((IVValidateable) presetEditor).isValidData())
		{
			IRPTPresetValue value = presetEditor.getPresetValue();
			// The dialog opens prefilled with the value's string form, which for an
			// expression-filter value is its expression.
			Object presetRes = promptPresetName(value.toString());
			if(presetRes != null)
			{
				RPTPreset preset;
				// The prompt's index was taken with the placeholder still present; it still points
				// at the same preset because the placeholder always sits after every preset.
				presetsComboBox_.removeItem(BLANK_ITEM);
				if(presetRes instanceof String)
				{
					preset = new RPTPreset(presetRes.toString(), value);
					presetsComboBox_.addItem(preset);
				}
				else
				{
					int pos = ((Number) presetRes).intValue();
					// Overwriting keeps the existing identifier and puts a new preset object at
					// the same position; the manager then replaces its entry with that identifier.
					preset = new RPTPreset(((RPTPreset) presetsComboBox_.getItemAt(pos)).getIdentifier(), value);
					presetsComboBox_.removeItemAt(pos);
					presetsComboBox_.insertItemAt(preset, pos);
				}
				presetsComboBox_.setSelectedItem(preset);
				RPTPresetManager.getInstance().addPreset(presetKey, preset);
				// Only the in-memory manager changes here; saveIfNeeded persists it later.
				dirty = true;
			}
		}
	}

	/**
	 * Asks for a preset name. Returns the new name, the index of an existing preset
	 * to overwrite, or null if cancelled.
	 */
	private Object promptPresetName(String initName)
	{
		String name;

		while (true)
		{
			name = (String) JOptionPane.showInputDialog(this, getSaveDlgHeader(), getSaveDlgText(),
				JOptionPane.QUESTION_MESSAGE, null, null, initName);
			if (name == null)
			{
				return null;
			}
			name = name.toString().trim();
			if (name.isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Empty name cannot be set.", "Warning",
					JOptionPane.WARNING_MESSAGE);
				continue;
			}
			int existingItemPos = -1;
			for (int i = 0; i < presetsComboBox_.getItemCount(); i++)
			{
				Object item = presetsComboBox_.getItemAt(i);
				if (item instanceof RPTPreset && name.equals(((RPTPreset) item).getIdentifier()))
				{
					existingItemPos = i;
					break;
				}
			}
			if (existingItemPos >= 0)
			{
				// Answering no reopens the dialog prefilled with the trimmed name instead of
				// returning.
				if (JOptionPane.showConfirmDialog(this, "Preset with specified name already exists. Overwrite?",
					"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
				{
					return new Integer(existingItemPos);
				}
				initName = name;
			}
			else
			{
				return name;
			}
		}
	}	
	
	protected void deletePreset()
	{
		if(presetsComboBox_.getSelectedIndex() >= 0)
		{
			// Delete is enabled only while a real preset is selected, so this cast holds when
			// called from the button.
			RPTPreset preset = (RPTPreset) presetsComboBox_.getItemAt(presetsComboBox_.getSelectedIndex());
			presetsComboBox_.removeItemAt(presetsComboBox_.getSelectedIndex());
			// The manager removes by instance, and the combo holds the very objects read from or
			// given to the manager.
			RPTPresetManager.getInstance().removePreset(presetKey, preset);
			// An emptied list gets the placeholder back, so the combo always has at least one
			// entry.
			if(presetsComboBox_.getItemCount() == 0)
			{
				presetsComboBox_.addItem(BLANK_ITEM);
			}
			dirty = true;
		}
	}
	
	static class PresetRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Shows a preset by its identifier; other items, such as the placeholder, render
			// through their own string.
			if (value instanceof RPTPreset)
			{
				value = ((RPTPreset) value).getIdentifier();
			}			
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	}
	
	protected void saveIfNeeded()
	{
		if(presetKey != null && dirty)
		{
			// savePresets receives only the key's metadata id, not its level or type.
			RPTPresetManager.getInstance().savePresets(presetKey.getMetaDataId());
			dirty = false;
		}
	}	
	
	
	/**
	 * Stand-alone demo that installs an RPTXmlPresetManager and shows this panel around an
	 * expression editor in a modal dialog.
	 */
	public static void main(String[] args)
	{
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		try
		{
			RPTPresetManager.initialize(new RPTXmlPresetManager());
			RPTVExpressionFilterPresetEditor editor = new RPTVExpressionFilterPresetEditor(new BoolExpr("Leaves > 0"));
			RPTVPresetsEditor panelEditor = new RPTVPresetsEditor(RPTPresetKey.newInstance("Some metadata", "Quick filter"), editor);
			VOKCancelContainerDialog dlg = new VOKCancelContainerDialog((Frame) null, "Test Expression Filter Dlg", true, panelEditor);
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.showModal();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	public boolean isValidData()
	{
		Component editorComponent = presetEditor.getEditorComponent();
		// Delegates to the editor's component when it is validateable; otherwise the panel always
		// counts as valid.
		if(editorComponent != null && editorComponent instanceof IVValidateable)
		{
			return ((IVValidateable) editorComponent).isValidData();
		}
		return true;
	}


}
