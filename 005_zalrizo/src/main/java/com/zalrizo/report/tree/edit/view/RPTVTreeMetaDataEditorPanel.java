/*
 * Edits a tree report's metadata in three tabs (fields, groupers and levels), while the panel
 * keeps the current fields, groupers and levels metadata plus the tree identifier. Edits move from
 * an editor into these fields only through storeData, which reads whichever tab is selected.
 * Switching tabs stores the tab being left, then reloads the new one through reinitCurrentControl.
 * getMetaData and isValidData store the open tab and build a RPTTreeMetaData, whose constructor
 * does the checking. setTreeMetaData must run before tabs are switched, since reloading the levels
 * tab reads the groupers and fields metadata.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTLevelsMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeMetaData;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.grouping.RPTGroupersMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.metadata.VFieldsMetaDataEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class RPTVTreeMetaDataEditorPanel extends JPanel implements IStorableComponent, IVValidateable {
	private static final long serialVersionUID = 1L;

	private static final String fieldsSuffix = "_fields";
	private static final String groupersSuffix = "_groupers";
	private static final String levelsSuffix = "_levels";

	/**
	 * Gates the store-and-reload done by the tab model; it is false by default, so it stays off
	 * while prepare builds the tabs, and setTreeMetaData turns it off again while it resets the
	 * selection.
	 */
	private boolean tabChangeEnabled;
	
	private JTabbedPane tabs;

	private Object treeIdentifier;
	private IFieldsMetaData fieldsMetaData;
	private IRPTGroupersMetaData groupersMetaData;
	private IRPTLevelsMetaData levelsMetaData;

	private RPTVTreeLevelsMetaDataEditorPanel levelsEditorPanel;
	private VFieldsMetaDataEditor fieldsEditorPanel;
	private VFieldsMetaDataEditor groupersEditorPanel;
	
	public RPTVTreeMetaDataEditorPanel() {
		super();
		prepare();
		
		tabChangeEnabled = true;
	}
	
	public void setTreeMetaData(IRPTTreeMetaData metaData) {
		// With the gate off, the reset to the first tab skips storeData, which would overwrite the
		// incoming metadata with the open editor's contents; the reload is skipped too, hence the
		// explicit fields load below.
		tabChangeEnabled = false;
		
		treeIdentifier = metaData.getIdentifier();
		fieldsMetaData = metaData.getFieldsMetaData();
		groupersMetaData = metaData.getGroupersMetaData();
		levelsMetaData = metaData.getLevelsMetaData();
		
		tabs.setSelectedIndex(0);
		fieldsEditorPanel.setFieldsMetaData(fieldsMetaData);
		
		tabChangeEnabled = true;
	}
	
	public IMetaData getMetaData() {
		try {
			// Flushes the open tab only; the other tabs were stored when they were left. A failed
			// build returns null instead of throwing.
			storeData();
			return new RPTTreeMetaData(treeIdentifier, levelsMetaData, fieldsMetaData, groupersMetaData);
		} catch (RPTMetaDataException e) {
			return null;
		}		
	}

	/**
	 * Same store-and-build as getMetaData with the result dropped; a RPTMetaDataException is shown
	 * in an error dialog and gives false.
	 */
	public boolean isValidData() {
		boolean result = false;
		
		try {
			storeData();
			new RPTTreeMetaData(treeIdentifier, levelsMetaData, fieldsMetaData, groupersMetaData);
			result = true;
		} catch (RPTMetaDataException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}		

		return result;
	}

	protected void prepare() {
		setLayout(new BorderLayout());
		
		tabs = new JTabbedPane();
		tabs.setModel(new DefaultSingleSelectionModel() {
            private static final long serialVersionUID = 1L;
            
            public void setSelectedIndex(int index) {
				// keep the edits of the tab being left and load the newly selected one
				if (tabChangeEnabled) {
					// storeData reads the selected component, so it must run before super changes
					// the index, and the reload must run after it.
					storeData();
					super.setSelectedIndex(index);
					reinitCurrentControl();				
				} else {
					super.setSelectedIndex(index);
				}
			}
		});
		
		levelsEditorPanel = createLevelsMetaDataEditorPanel();
		fieldsEditorPanel = createFieldsMetaDataEditorPanel();
		groupersEditorPanel = createGroupersMetaDataEditorPanel();
		
		// Index 0 is the fields tab, which setTreeMetaData relies on when it selects index 0 and
		// loads the fields editor.
		tabs.add("Fields Metadata", fieldsEditorPanel);
		tabs.add("Groupers Metadata", groupersEditorPanel);
		tabs.add("Levels Metadata", levelsEditorPanel);
		
		add(tabs, BorderLayout.CENTER);
	}

	protected void storeData() {
		Component selectedComponent = tabs.getSelectedComponent();
		
		if (selectedComponent == fieldsEditorPanel) {
			fieldsMetaData = readFieldsMetaData();
		} else if (selectedComponent == groupersEditorPanel) {
			groupersMetaData = readGroupersMetaData();
		} else if (selectedComponent == levelsEditorPanel) {
			levelsMetaData = readLevelsMetaData();
		}
	}

	protected void reinitCurrentControl() {
		Component selectedComponent = tabs.getSelectedComponent();

		if (selectedComponent == fieldsEditorPanel) {
			fieldsEditorPanel.setFieldsMetaData(fieldsMetaData);
		} else if (selectedComponent == groupersEditorPanel) {
			groupersEditorPanel.setFieldsMetaData(groupersMetaData);
		} else if (selectedComponent == levelsEditorPanel) {
			// Gets the grouper identifiers and field ids last stored, so additions made in the
			// other tabs appear once those tabs were left.
			levelsEditorPanel.setMetaData(levelsMetaData, groupersMetaData.getGrouperIdentifiers(), fieldsMetaData.getAllFieldIds());
		}
	}

	protected RPTVTreeLevelsMetaDataEditorPanel createLevelsMetaDataEditorPanel() {
		RPTVTreeLevelsMetaDataEditorPanel editor = new RPTVTreeLevelsMetaDataEditorPanel();
		editor.setBorder(new EmptyBorder(5, 5, 5, 5));
		return editor;
	}

	protected VFieldsMetaDataEditor createFieldsMetaDataEditorPanel() {
		VFieldsMetaDataEditor editor = new VFieldsMetaDataEditor(IRPTTreeFieldMetaData.class);
		editor.setBorder(new EmptyBorder(5, 5, 5, 5));				
		return editor;
	}

	protected VFieldsMetaDataEditor createGroupersMetaDataEditorPanel() {
		VFieldsMetaDataEditor editor = new VFieldsMetaDataEditor(IRPTGrouperMetaData.class);
		editor.setBorder(new EmptyBorder(5, 5, 5, 5));				
		return editor;
	}

	private IRPTLevelsMetaData readLevelsMetaData() {
		return levelsEditorPanel.getLevelsMetaData();
	}

	private IFieldsMetaData readFieldsMetaData() {
		return fieldsEditorPanel.getFieldsMetaData();		
	}
	
	/**
	 * The groupers editor returns plain fields metadata, so each entry is copied into a new
	 * RPTGroupersMetaData; an empty editor gives one with no entries.
	 */
	private IRPTGroupersMetaData readGroupersMetaData() {
		RPTGroupersMetaData grouperMetaData = new RPTGroupersMetaData();
		
		IFieldMetaData[] fields = groupersEditorPanel.getFieldsMetaData().getAllFieldMetaDatas();
		
		for (int i = 0; i < fields.length; i++) {
			grouperMetaData.addFieldMetaData(fields[i]);
		}
		
		return grouperMetaData;		
	}

	private Object getTreeIdentifier() {
		return treeIdentifier;
	}

	/**
	 * Keys are the given key plus a suffix, e.g. "tree" becomes "tree_fields" and "tree_groupers";
	 * the levels editor keeps no settings here.
	 */
	public void restoreSettings(Object on) {
		fieldsEditorPanel.restoreSettings(on + fieldsSuffix);
		groupersEditorPanel.restoreSettings(on + groupersSuffix);
	}

	public void saveSettings(Object on) {
		fieldsEditorPanel.saveSettings(on + fieldsSuffix);
		groupersEditorPanel.saveSettings(on + groupersSuffix);
	}
}
