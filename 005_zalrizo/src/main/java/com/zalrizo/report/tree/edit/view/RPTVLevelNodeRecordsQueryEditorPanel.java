/*
 * Edits a query that picks one tree level and sets a filter expression for that level and every
 * level before it in the list. The level combo box drives the filter table: selecting a level
 * grows or shrinks the table so its rows run from the first level to the selected one. It then
 * fires "levelIdentifier" and "fieldIdentifiers" property changes, using the old values saved on
 * the preceding deselection. The initialize methods load the levels, the tree metadata and a map
 * of each level's fields from a spec. getQuery and setQuery convert between the table and a state
 * query.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.facade.RPTFacadeReportSpec;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VBoolExprEditor;
import com.zalrizo.view.editors.VValueCellEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class RPTVLevelNodeRecordsQueryEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	protected VComboBox levelBox_;
	protected JScrollPane filtersPanel_;
	protected JTable filtersTable_;
	protected static final int LEVEL_COLUMN_INDEX = 0;
	protected static final int FILTER_COLUMN_INDEX = 1;
	protected IRPTTreeMetaData metaData_;
	/**
	 * Maps each grouper id to its field identifiers united with the id itself; it is null until a
	 * tree spec is loaded, and afterwards it is cleared rather than replaced.
	 */
	private HashMap<Object, Object[]> grouperFieldMap;
	/**
	 * Level and field identifiers captured on DESELECTED, so the next SELECTED event can report
	 * them as old property values.
	 */
	private Object previousLevel;
	private Object previousFieldIdentifiers;
	/**
	 * Turned off while initialize rebuilds the combo box, so those changes neither resize the
	 * table nor fire property changes.
	 */
	private boolean listenerEnabled = true;

	public RPTVLevelNodeRecordsQueryEditorPanel() {
		super();
		prepare();
	}

	protected void prepare() {
		levelBox_ = new VComboBox();
		levelBox_.setPreferredSize(new Dimension(120, levelBox_
				.getPreferredSize().height));
		levelBox_.setRenderer(new PresentationListCellRenderer());
		levelBox_.setNullSelectionAllowed(false);
		levelBox_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (!listenerEnabled)
					return;
				// Swing fires DESELECTED for the old item before SELECTED for the new one, so
				// previousLevel is already set when this branch runs.
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					DefaultTableModel model = (DefaultTableModel) filtersTable_
							.getModel();
					int itemIndex = 0;
					while (itemIndex < levelBox_.getItemCount()
							&& !levelBox_.getItemAt(itemIndex).equals(
									ie.getItem()))
						itemIndex++;
					IFieldsMetaData fieldsMeta = (metaData_ != null ? metaData_
							.getFieldsMetaData() : null);
					// Rows 0..itemIndex must exist: missing rows get default filters, and rows
					// past the selection are dropped, losing their filters. With four levels and
					// two rows, selecting index 3 adds rows 2 and 3; then selecting index 1
					// removes rows 3 and 2.
					for (int row = model.getRowCount(); row <= itemIndex; row++) {
						Object level = levelBox_.getItemAt(row);
						model.addRow(createTableRow(level, fieldsMeta, null));
					}
					for (int row = model.getRowCount() - 1; row > itemIndex; row--) {
						model.removeRow(row);
					}
					String[] fields = getLevelFieldIdentifiers(ie.getItem());
					firePropertyChange("levelIdentifier", previousLevel, ie
							.getItem());
					firePropertyChange("fieldIdentifiers",
							previousFieldIdentifiers, fields);
				} else if (ie.getStateChange() == ItemEvent.DESELECTED) {
					previousLevel = ie.getItem();
					previousFieldIdentifiers = getLevelFieldIdentifiers(ie
							.getItem());
				}
			}
		});
		JPanel levelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel levelLabel = new JLabel("Level:");
		levelLabel.setLabelFor(levelBox_);
		levelPanel.add(levelLabel);
		levelPanel.add(levelBox_);
		filtersTable_ = new VTable(new DefaultTableModel(new Object[] {
				"Level Name", "Filter" }, 0));
		filtersTable_.getTableHeader().setReorderingAllowed(false);
		filtersTable_.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		filtersTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filtersTable_.getColumnModel().getColumn(LEVEL_COLUMN_INDEX)
				.setCellEditor(new VValueCellEditor() {
					private static final long serialVersionUID = 1L;

					public boolean isCellEditable(EventObject anEvent) {
						return false;
					}
				});
		filtersTable_.getColumnModel().getColumn(FILTER_COLUMN_INDEX)
				.setCellEditor(
						new LevelFilterEditor("TmpHistoryName"));
		filtersTable_.getColumnModel().getColumn(FILTER_COLUMN_INDEX)
				.setCellRenderer(new VMultiformRenderer());
		filtersPanel_ = new JScrollPane(filtersTable_);
		filtersPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setLayout(new BorderLayout());
		this.add(levelPanel, BorderLayout.NORTH);
		this.add(filtersPanel_, BorderLayout.CENTER);
	}
	class LevelFilterEditor extends VBoolExprEditor {
		private static final String expressionsSuffix = "_LevelNodesQueryEditor_Expressions";
		LevelFilterEditor(String historyName) {
			super(historyName
					+ expressionsSuffix);
		}
		protected String getEditorDialogTitle() {
			// Names the level of the row being edited, taken from that row's level column.
			Object level = filtersTable_.getModel().getValueAt(
					filtersTable_.getEditingRow(), LEVEL_COLUMN_INDEX);
			return "Filter Expression Editor for Level '" + level + "'";
		}
	} 

	public void setEnabled(boolean enabled) {
		levelBox_.setEnabled(enabled);
		VUtilityFunctions.setEnabledRecursively(filtersPanel_, enabled, true);
	}

	public void initialize(Object[] levels, IRPTTreeMetaData treeMetaData) {
		listenerEnabled = false;
		// Both the combo box and the table are emptied before refilling, so levels from an earlier
		// spec never survive.
		levelBox_.removeAllItems();
		DefaultTableModel model = (DefaultTableModel) filtersTable_.getModel();
		while (model.getRowCount() > 0)
			model.removeRow(model.getRowCount() - 1);
		metaData_ = treeMetaData;
		if (levels != null) {
			IFieldsMetaData fieldsMeta = (metaData_ != null ? metaData_
					.getFieldsMetaData() : null);
			for (int i = 0; i < levels.length; i++) {
				Object level = levels[i];
				levelBox_.addItem(level);
				// Every level gets a row here, but selecting the first level below runs the
				// listener, which trims the table to one row.
				model.addRow(createTableRow(level, fieldsMeta, null));
			}
		}
		// Clearing the selection first makes the following selection of the first level a real
		// change, so the listener fires SELECTED even if adding items already selected that level.
		// Null is allowed only for this one call.
		levelBox_.setNullSelectionAllowed(true);
		levelBox_.setSelectedItem(null);
		levelBox_.setNullSelectionAllowed(false);
		previousLevel = null;
		previousFieldIdentifiers = null;
		listenerEnabled = true;
		if (levels != null && levels.length > 0)
			levelBox_.setSelectedItem(levels[0]);
	}

	private void clearGrouperFieldMap() {
		if (grouperFieldMap != null)
			grouperFieldMap.clear();
	}

	private void fillGrouperFieldMap(RPTTreeElementSpec treeSpec) {
		if (grouperFieldMap == null) {
			grouperFieldMap = new HashMap<Object, Object[]>(7);
		} else
			clearGrouperFieldMap();
		Object[] levels = treeSpec.getGrouperIds();
		for (int i = 0; i < levels.length; i++) {
			grouperFieldMap.put(levels[i], UtilityFunctions.uniteArrays(treeSpec
					.getFieldIdentifiers(levels[i]), new Object[] { levels[i] }));
		}
	}

	/**
	 * Returns null when no map has been built or the level is not a key in it.
	 */
	private String[] getLevelFieldIdentifiers(Object level) {
		return grouperFieldMap != null && grouperFieldMap.containsKey(level) ? UtilityFunctions
				.toStringArray(grouperFieldMap.get(level))
				: null;
	}

	public void initialize(IRPTElementSpec elementSpec) {
		// A chain is searched for its last tree spec, and a facade is replaced by its defining
		// source spec. Both recurse, so a chain without a tree spec passes null, matches no branch
		// and clears the panel.
		if (elementSpec instanceof RPTTreeElementSpec) {
			RPTTreeElementSpec treeSpec = (RPTTreeElementSpec) elementSpec;
			fillGrouperFieldMap(treeSpec);
			Object treeMetaDataId = treeSpec.getTreeMetaDataIdentifier();
			initialize(treeSpec.getGrouperIds(),
					treeMetaDataId != null ? RPTTreeElementSpec
							.getTreeMetaData(treeMetaDataId)
							: RPTTreeElementSpec.getDefaultTreeMetaData());
		} else if (elementSpec instanceof RPTChainReportSpec) {
			RPTChainReportSpec chainReportSpec = (RPTChainReportSpec) elementSpec;
			initialize(chainReportSpec
					.findLastElementSpecOfClass(RPTTreeElementSpec.class));
		} else if (elementSpec instanceof RPTFacadeReportSpec) {
			RPTFacadeReportSpec facadeReportSpec = (RPTFacadeReportSpec) elementSpec;
			initialize(facadeReportSpec.getDefiningSourceSpec());
		} else {
			clearGrouperFieldMap();
			initialize(null, (IRPTTreeMetaData) null);
		}
	}

	public IRPTStateQuery getQuery() {
		IRPTStateQuery query = null;
		// With no selected level there is no query, so the result is null.
		if (levelBox_.getSelectedIndex() != -1) {
			DefaultTableModel model = (DefaultTableModel) filtersTable_
					.getModel();
			Object[] levels = new Object[model.getRowCount()];
			String[] filterExpressions = new String[model.getRowCount()];
			for (int i = 0; i < levels.length; i++) {
				levels[i] = model.getValueAt(i, LEVEL_COLUMN_INDEX);
				// Each filter is stored as its expression object's text. After the listener has
				// run, the table holds selectedIndex + 1 rows.
				filterExpressions[i] = model.getValueAt(i,
						FILTER_COLUMN_INDEX).toString();
			}
			query = createStateQuery(levels, filterExpressions);
		}

		return query;
	}

	protected IRPTStateQuery createStateQuery(Object[] levels,
			String[] filterExpressions) {
		// The selected level, the level and filter arrays in row order, and the text of the
		// metadata identifier make up the query. Subclasses override this to build other query
		// types from the same data.
		return new RPTLevelNodeRecordsStateQuery(levelBox_.getSelectedItem(),
				levels, filterExpressions, metaData_.getIdentifier().toString());
	}

	public void setQuery(IRPTStateQuery query) {
		// Null is accepted and resets the table; any other query type is rejected.
		if (query != null && !(query instanceof RPTLevelNodeRecordsStateQuery))
			throw new IllegalArgumentException("Query must be an instance of "
					+ RPTLevelNodeRecordsStateQuery.class);
		RPTLevelNodeRecordsStateQuery levelNodesQuery = (RPTLevelNodeRecordsStateQuery) query;
		levelBox_
				.setSelectedItem(levelNodesQuery != null ? levelNodesQuery
						.getLevelId() : null);

		DefaultTableModel model = (DefaultTableModel) filtersTable_.getModel();
		while (model.getRowCount() > 0)
			model.removeRow(model.getRowCount() - 1);

		// A null query gives rows for all levels with default filters. Otherwise rows run up to
		// the query's level: a level at index 2 gives three rows, each filled with that query's
		// expression for its level.
		int numberOfLevels = (levelNodesQuery == null ? levelBox_
				.getItemCount()
				: levelBox_.getSelectedIndex() + 1);
		IFieldsMetaData fieldsMeta = (metaData_ != null ? metaData_
				.getFieldsMetaData() : null);
		for (int i = 0; i < numberOfLevels; i++) {
			Object level = levelBox_.getItemAt(i);
			model.addRow(createTableRow(level, fieldsMeta,
					levelNodesQuery != null ? levelNodesQuery
							.getFilterExpression(level) : null));
		}
	}

	protected Object[] createTableRow(Object level,
			IFieldsMetaData fieldsMetaData, String filterExpression) {
		// A filter can only refer to the fields of its own level, as listed in grouperFieldMap.
		IFieldsMetaData levelMeta = UtilityFunctions.buildFieldsMetaDataSubset(
				fieldsMetaData, getLevelFieldIdentifiers(level));
		ValueBoolExpr boolExpr = null;
		try {
			if (filterExpression != null)
				boolExpr = new ValueBoolExpr(levelMeta, filterExpression);
		} catch (ExprException e) {
		}
		// If no expression was given, or it failed to parse, the expression is built from the
		// level's field metadata alone.
		if (boolExpr == null)
			boolExpr = new ValueBoolExpr(levelMeta);
		return new Object[] { level, boolExpr };
	}
}
