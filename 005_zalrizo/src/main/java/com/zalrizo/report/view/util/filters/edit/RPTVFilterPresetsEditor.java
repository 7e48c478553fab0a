/*
 * Combines a selector of saved filter presets with a pluggable preset editor. Presets for the
 * current key are read from the RPTFilterPresetManager singleton whenever the panel becomes
 * visible, and written back when it stops showing, but only after a save or delete. Picking a
 * saved preset loads it into the editor; editing in the editor moves the selection to a
 * placeholder entry that stands for unsaved content. The deafToEditorChanges_ flag breaks the loop
 * between these two directions. Without a preset key the selector row is hidden and only the
 * editor is shown.
 */
package com.zalrizo.report.view.util.filters.edit;

import com.zalrizo.report.view.util.filters.IRPTFilterPresetEditor;
import com.zalrizo.report.view.util.filters.IRPTFilterPresetValue;
import com.zalrizo.report.view.util.filters.RPTFilterPreset;
import com.zalrizo.report.view.util.filters.RPTFilterPresetManager;
import com.zalrizo.report.view.util.filters.RPTPresetKey;
import com.zalrizo.report.view.util.filters.xml.RPTXmlFilterPresetManager;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VEtchedBorder;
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

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RPTVFilterPresetsEditor extends JPanel
		implements IVValidateable {

	/**
	 * Placeholder combo entry for content that matches no saved preset. It is told apart from real
	 * entries by being a String rather than an RPTFilterPreset.
	 */
	private static final String MODIFIED_PRESET_NAME = " ";

	private RPTPresetKey presetKey_;
	private IRPTFilterPresetEditor presetEditor_;

	/**
	 * Set by saving or deleting, cleared when presets are persisted or the key is replaced; it
	 * decides whether hiding the panel writes to storage.
	 */
	private boolean changed_;
	/**
	 * True only while currentPresetChanged pushes a preset into the editor, so the editor's
	 * resulting change event does not flip the selection to the placeholder.
	 */
	private boolean deafToEditorChanges_;

	protected VComboBox presetsComboBox_ = new VComboBox();
	protected JButton saveButton_ = new JButton( "Save As..." );
	protected JButton deleteButton_ = new JButton( "Delete" );
	protected JPanel presetSelectorPanel_;

	public RPTVFilterPresetsEditor( IRPTFilterPresetEditor presetEditor ) {
		this( null, presetEditor );
	}

	/**
	 * The editor must be set before prepare, which adds its component and listener; setPresetKey
	 * runs last because it needs the selector panel that prepare builds.
	 */
	public RPTVFilterPresetsEditor( RPTPresetKey presetKey, IRPTFilterPresetEditor presetEditor ) {
		if ( presetEditor == null ) {
			throw new IllegalArgumentException( "Preset editor cannot be null" );
		}
		this.presetEditor_ = presetEditor;
		prepare();
		setPresetKey( presetKey );
	}

	public void setPresetKey( RPTPresetKey presetKey ) {
		// Pending changes for the previous key are forgotten here, not saved. When the panel is
		// not on screen the list is filled later by the hierarchy listener.
		this.changed_ = false;
		this.presetKey_ = presetKey;
		this.presetSelectorPanel_.setVisible( this.presetKey_ != null );
		if ( isShowing() ) {
			updatePresets();
		}
	}

	protected Component createContentComponent() {
		return new JPanel( new BorderLayout() );
	}

	protected void prepare() {
// Creating preset selector panel
		this.presetSelectorPanel_ = new JPanel( new GridBagLayout() );
		JLabel label = new JLabel( "Saved filters:" );
		label.setLabelFor( this.presetsComboBox_ );
		this.presetSelectorPanel_.add( label, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		this.presetSelectorPanel_.add( this.presetsComboBox_, new GridBagConstraints( 1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		this.presetSelectorPanel_.add( this.saveButton_, new GridBagConstraints( 2, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		this.presetSelectorPanel_.add( this.deleteButton_, new GridBagConstraints( 3, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		this.presetSelectorPanel_.setBorder( BorderFactory.createCompoundBorder( new VEtchedBorder( 1, 4 ),
				BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );

// Setting layout for this panel
		setLayout( new BorderLayout() );

// Setting up content component
		add( this.presetSelectorPanel_, BorderLayout.NORTH );
		add( this.presetEditor_.getEditorComponent(), BorderLayout.CENTER );

// Setting up custom renderer for combo box
		this.presetsComboBox_.setRenderer( new PresetRenderer() );

// Setting up listeners
		this.presetsComboBox_.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				currentPresetChanged();
			}
		} );
		this.saveButton_.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				savePreset();
			}
		} );
		this.deleteButton_.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				deletePreset();
			}
		} );

		// When the user edits while a saved preset is selected, the selection moves to the
		// placeholder, which is added only if the combo has no non-preset entry yet. Edits made
		// while the placeholder is already selected do nothing here.
		this.presetEditor_.setChangeListener( new IObjectChangeListener() {
			public void dataChanged( boolean isChanged ) {
				if ( !deafToEditorChanges_ && presetsComboBox_.getSelectedItem() instanceof RPTFilterPreset ) {
					boolean modifiedItemExists = false;
					for ( int i = 0; i < presetsComboBox_.getItemCount(); i++ ) {
						if ( !( presetsComboBox_.getItemAt( i ) instanceof RPTFilterPreset ) ) {
							modifiedItemExists = true;
							break;
						}
					}
					if ( !modifiedItemExists ) {
						presetsComboBox_.addItem( MODIFIED_PRESET_NAME );
					}
					presetsComboBox_.setSelectedItem( MODIFIED_PRESET_NAME );
				}
			}
		} );
		// Runs on any hierarchy change: losing visibility persists pending changes, while being
		// visible reloads the list from the manager.
		addHierarchyListener( new HierarchyListener() {
			public void hierarchyChanged( HierarchyEvent e ) {
				if ( !( ( Component ) e.getSource() ).isShowing() ) {
					saveIfNeeded();
				} else {
					updatePresets();
				}
			}
		} );
	}

	protected void currentPresetChanged() {
		// Muting editor events around the load keeps the just-selected preset from being replaced
		// by the placeholder.
		this.deafToEditorChanges_ = true;

		Object selectedItem = this.presetsComboBox_.getSelectedItem();
		// Delete is enabled only for a real preset; the placeholder has nothing stored to remove.
		if ( selectedItem instanceof RPTFilterPreset ) {
			this.presetEditor_.setFilterPresetValue( ( ( RPTFilterPreset ) selectedItem ).getPresetValue() );
			this.deleteButton_.setEnabled( true );
		} else {
			this.deleteButton_.setEnabled( false );
		}

		this.deafToEditorChanges_ = false;
	}

	/**
	 * Rebuilds the combo from scratch and selects the first preset whose value equals the editor's
	 * current value. Example: presets A and B where B equals the editor content gives B selected
	 * and Delete enabled; with no match the placeholder is appended and selected and Delete
	 * disabled. Without a key nothing happens.
	 */
	protected void updatePresets() {
		if ( this.presetKey_ != null ) {
			RPTFilterPreset[] presets = RPTFilterPresetManager.getInstance().getPresets( this.presetKey_ );
			DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
			RPTFilterPreset itemToSelect = null;

			IRPTFilterPresetValue value = this.presetEditor_.getFilterPresetValue();
			for ( int i = 0; i < presets.length; i++ ) {
				comboBoxModel.addElement( presets[i] );
				if ( itemToSelect == null && value != null && value.equals( presets[i].getPresetValue() ) ) {
					itemToSelect = presets[i];
				}
			}

			this.presetsComboBox_.setModel( comboBoxModel );
			if ( itemToSelect != null ) {
				this.presetsComboBox_.setSelectedItem( itemToSelect );
				this.deleteButton_.setEnabled( true );
			} else {
				this.presetsComboBox_.addItem( MODIFIED_PRESET_NAME );
				this.presetsComboBox_.setSelectedItem( MODIFIED_PRESET_NAME );
				this.deleteButton_.setEnabled( false );
			}
		}
	}

	protected void savePreset() {
		// Nothing is saved unless the editor implements IVValidateable and its data passes; the
		// value's text is offered as the initial name.
		if ( this.presetEditor_ instanceof IVValidateable && ( ( IVValidateable ) this.presetEditor_ ).isValidData() ) {
			IRPTFilterPresetValue presetValue = this.presetEditor_.getFilterPresetValue();
			Object result = askForNewPresetId( presetValue.toString() );
			if ( result != null ) {
				// The placeholder is dropped because the editor content now has a stored preset.
				this.presetsComboBox_.removeItem( MODIFIED_PRESET_NAME );
				RPTFilterPreset newPreset;
				// A String reply is a new name, appended at the end; a Number is the index of an
				// existing preset to overwrite, replaced in place so it keeps its identifier and
				// position.
				if ( result instanceof String ) {
					newPreset = new RPTFilterPreset( result.toString(), presetValue );
					this.presetsComboBox_.addItem( newPreset );
				} else {
					int index = ( ( Number ) result ).intValue();
					newPreset = new RPTFilterPreset(
							( ( RPTFilterPreset ) this.presetsComboBox_.getItemAt( index ) ).getIdentifier(),
							presetValue );
					this.presetsComboBox_.removeItemAt( index );
					this.presetsComboBox_.insertItemAt( newPreset, index );
				}
				this.presetsComboBox_.setSelectedItem( newPreset );
				// The manager receives the preset at once, but writing to storage waits for
				// saveIfNeeded.
				RPTFilterPresetManager.getInstance().addPreset( this.presetKey_, newPreset );
				this.changed_ = true;
			}
		}
	}

	/**
	 * Loops until the user cancels or gives an accepted name. Returns null on cancel, the trimmed
	 * name for a new preset, or an Integer index when the user agrees to overwrite. Example:
	 * typing " Q1 " gives "Q1"; if entry 2 is named "Q1" and the user answers Yes, the result is
	 * 2, while No asks again with "Q1" prefilled.
	 */
	private Object askForNewPresetId( String initialId ) {
		while ( true ) {
			Object result = null;
			String presetId = ( String ) JOptionPane.showInputDialog( this,
					"Filter name:", "Save Filter", JOptionPane.QUESTION_MESSAGE, null, null, initialId );
			if ( presetId == null ) {
				break;
			}

			presetId = presetId.toString().trim();
			if ( presetId.equals( "" ) ) {
				JOptionPane.showMessageDialog( this, "Empty name cannot be set.", "Warning", JOptionPane.WARNING_MESSAGE );
				continue;
			}

// Checking whether preset with given identifier already exists
			int existingPreset = -1;
			for ( int i = 0; i < this.presetsComboBox_.getItemCount(); i++ ) {
				Object item = this.presetsComboBox_.getItemAt( i );
				if ( item instanceof RPTFilterPreset &&
						presetId.equals( ( ( RPTFilterPreset ) item ).getIdentifier() ) ) {
					existingPreset = i;
					break;
				}
			}
			if ( existingPreset >= 0 ) {
				if ( JOptionPane.showConfirmDialog( this, "Preset with specified name already exists. Overwrite?",
						"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) == JOptionPane.YES_OPTION ) {
					result = new Integer( existingPreset );
				} else {
					initialId = presetId;
					continue;
				}
			} else {
				result = presetId;
			}
			return result;
		}
		return null;
	}

	protected void deletePreset() {
		// The cast expects the selected entry to be a saved preset, matching the Delete button
		// being enabled only for presets. If the last entry goes, the placeholder is added back so
		// the combo is not left empty.
		if ( this.presetsComboBox_.getSelectedIndex() >= 0 ) {
			RPTFilterPreset preset = ( RPTFilterPreset ) this.presetsComboBox_.getItemAt( this.presetsComboBox_.getSelectedIndex() );
			this.presetsComboBox_.removeItemAt( this.presetsComboBox_.getSelectedIndex() );
			RPTFilterPresetManager.getInstance().removePreset( this.presetKey_, preset );
			if ( this.presetsComboBox_.getItemCount() == 0 ) {
				this.presetsComboBox_.addItem( MODIFIED_PRESET_NAME );
			}
			this.changed_ = true;
		}
	}

	protected void saveIfNeeded() {
		// Persists all presets under this key's metadata id, then clears the flag so a later hide
		// does not write again.
		if ( ( this.presetKey_ != null ) && this.changed_ ) {
			RPTFilterPresetManager.getInstance().savePresets( this.presetKey_.getMetaDataId() );
			this.changed_ = false;
		}
	}

	/**
	 * Shows each preset by its identifier; other entries, such as the placeholder, render as their
	 * own text.
	 */
	class PresetRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
			if ( value instanceof RPTFilterPreset ) {
				value = ( ( RPTFilterPreset ) value ).getIdentifier();
			}
			return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
		}
	}

	/**
	 * Standalone demo: sets up the XML-backed manager, opens a modal dialog editing one expression
	 * under a sample key, and prints any exception.
	 */
	public static void main( String args[] ) {
		VUtilityFunctions.setOwnLookAndFeel( VUtilityFunctions.WINDOWS_LF );
		try {
			RPTFilterPresetManager.initialize( new RPTXmlFilterPresetManager() );
			RPTVExpressionFilterPresetEditor editor = new RPTVExpressionFilterPresetEditor( new BoolExpr( "Leaves > 0" ) );
			RPTVFilterPresetsEditor presetsEditor = new RPTVFilterPresetsEditor( RPTPresetKey.newInstance( "Some metadata", "Quick filter" ), editor );
			VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(
					( Frame ) null,
					"Test Expression Filter Dlg",
					true,
					presetsEditor
			);
			dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
			dialog.showModal();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Validation is delegated to the component from getEditorComponent, which can differ from the
	 * editor object; a component that is not IVValidateable counts as valid.
	 */
	public boolean isValidData() {
		Component editorComponent = this.presetEditor_.getEditorComponent();
		if ( editorComponent != null && editorComponent instanceof IVValidateable ) {
			return ( ( ( IVValidateable ) editorComponent ) ).isValidData();
		} else {
			return true;
		}
	}
}
