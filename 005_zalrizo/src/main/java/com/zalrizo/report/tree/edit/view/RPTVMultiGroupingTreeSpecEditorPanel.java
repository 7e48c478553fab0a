/*
 * Adds a group filter tab to the grouping tree editor, next to the fields tab. The group filter
 * editor exists only while exactly one level is selected. It comes from a registry keyed by the
 * group filter class for that level's filter type. Before the selection changes or the spec is
 * read back, the editor's filter is written into the selected level's spec.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.RPTGroupFilterConverterRegistry;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTMultiGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class RPTVMultiGroupingTreeSpecEditorPanel extends
		RPTVGroupingTreeSpecEditorPanel {
	private static final long serialVersionUID = 1L;
	private JTabbedPane tabbedPane;
	private JPanel groupFilterPanel;
	private IRPTGroupFilterEditor groupFilterEditor;
	private Object selectedLevelId;

	@Override
	public void setElementSpec(IRPTElementSpec elementSpec) {
		// Resets the group filter state before the parent loads the new spec, so no filter from
		// the old spec is written into the new one.
		selectedLevelId = null;
		groupFilterEditor = null;
		tabbedPane.setSelectedIndex(0);
		tabbedPane.setEnabledAt(1, false);
		groupFilterPanel.removeAll();
		super.setElementSpec(elementSpec);
	}

	@Override
	public IRPTElementSpec getElementSpec() {
		// Saves the pending group filter first, so the returned spec includes edits still open in
		// the tab.
		storeGroupFilter();
		return super.getElementSpec();
	}

	@Override
	public void setSelectedLevel(Object levelId, String tabTitle) {
		super.setSelectedLevel(levelId, tabTitle);
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			// Only an enabled tab with a matching title is selected. A disabled group filter tab
			// keeps the current tab.
			if (tabbedPane.getTitleAt(i).equals(tabTitle)
					&& tabbedPane.isEnabledAt(i)) {
				tabbedPane.setSelectedIndex(i);
				break;
			}
		}
	}

	@Override
	protected JPanel createCenterPanel() {
		groupFilterPanel = new JPanel(new BorderLayout());
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab(PAGE_FIELDS, fieldsPanel_);
		tabbedPane.addTab(PAGE_GROUP_FILTER, groupFilterPanel);
		JPanel centerPanel = new JPanel(new GridLayout(2, 1));
		centerPanel.add(levelsPanel_);
		centerPanel.add(tabbedPane);
		return centerPanel;
	}

	@Override
	protected void setSelectedLevels(int[] selectedIndices) {
		// Stores the previous level's filter and tears down its editor before the parent changes
		// the selection.
		if (selectedLevelId != null) {
			storeGroupFilter();
			selectedLevelId = null;
			tabbedPane.setEnabledAt(1, false);
			groupFilterPanel.removeAll();
		}
		super.setSelectedLevels(selectedIndices);
		// A group filter is edited for one level at a time. With no selection or several, the tab
		// stays disabled.
		if (selectedIndices != null && selectedIndices.length == 1) {
			selectedLevelId = levelsPanel_.getSelectedTargetValue();
			IRPTGrouperMetaData fieldMeta = (IRPTGrouperMetaData) spec_
					.getTreeMetaData().getGroupersMetaData()
					.getFieldMetaDataById(selectedLevelId);
			groupFilterEditor = RPTGroupFilterEditorRegistry
					.getInstance().getEditor(
							RPTGroupFilterConverterRegistry.getInstance()
									.getGroupFilterClass(
											fieldMeta.getGroupFilterType()));
			if (groupFilterEditor != null) {
				groupFilterEditor.initialize(fieldMeta);
				groupFilterEditor.setGroupFilter(spec_.getLevelSpec(
						selectedLevelId).getGroupFilter());
				// The tab is enabled only when the registry returned an editor for this filter
				// class.
				tabbedPane.setEnabledAt(1, groupFilterEditor != null);
				groupFilterPanel.add(groupFilterEditor.getEditorComponent());
			}
		}
		// The selection moves back to the fields tab if the group filter tab is now disabled.
		if (!tabbedPane.isEnabledAt(1) && tabbedPane.getSelectedIndex() == 1) {
			tabbedPane.setSelectedIndex(0);
		}
		tabbedPane.revalidate();
		tabbedPane.repaint();
	}

	protected void storeGroupFilter() {
		// Does nothing without a single selected level with an editor, or when the spec has no
		// level spec for that id.
		if (selectedLevelId != null && groupFilterEditor != null) {
			RPTLevelSpec levelSpec = spec_.getLevelSpec(selectedLevelId);
			if (levelSpec != null)
				levelSpec.setGroupFilter(groupFilterEditor.getGroupFilter());
		}
	}

	@Override
	protected Class<? extends RPTTreeElementSpec> getTreeSpecClass() {
		return RPTMultiGroupingTreeElementSpec.class;
	}

}
