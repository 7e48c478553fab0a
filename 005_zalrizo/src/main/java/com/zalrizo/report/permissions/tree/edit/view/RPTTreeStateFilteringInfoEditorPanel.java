/*
 * Edits tree-state filtering as a table with one row per metadata and level, each holding a
 * boolean expression. setFilteringInfo loads the rows and ensures each tree metadata has a "*"
 * level row. The user selects a row and types a level in the history combo. Add inserts that level
 * for the selected row's metadata with a default expression, and Remove deletes the selected row
 * unless it is a "*" row. getFilteringInfo converts every row back into a
 * RPTTreeStateFilteringInfo. Column order and sizes are stored on removeNotify and restored on
 * addNotify under HISTORY_KEY.
 */
package com.zalrizo.report.permissions.tree.edit.view;

import com.zalrizo.report.permissions.tree.RPTTreeStateFilteringInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.editors.VBoolExprEditor;
import com.zalrizo.view.table.advanced.VAdvancedTable;
import com.zalrizo.view.table.advanced.cellgrouping.DefaultCellGroupingModel;
import com.zalrizo.view.table.advanced.cellgrouping.ICellGroupingModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class RPTTreeStateFilteringInfoEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * These headers also act as the keys for sorting and grouping, so their order must match the
	 * column index constants below.
	 */
	private static final String[] columnNames =
	{
		"MetaData",
		" Level",
		"Expression",
	};

    private static final int META_DATA_COLUMN = 0;
    private static final int LEVEL_COLUMN = 1;
	private static final int EXPRESSION_COLUMN = 2;

	private static final int HISTORY_COMBO_WIDTH = 150;
	private static final String HISTORY_KEY = "treeStateFilteringEditorHistory";

	VAdvancedTable table_;
	VHistComboBox historyComboBox_;

	public RPTTreeStateFilteringInfoEditorPanel()
	{
		prepare();
	}

    protected void prepare()
    {
        table_ = new VAdvancedTable();

        table_.setModel(createTableModel());
        table_.setCellGroupingModel(createCellGroupingModel());
        table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows sort ascending by metadata and then by level, independent of the order in which
        // they are inserted.
        table_.setSortingCondition(new String[] { columnNames[META_DATA_COLUMN], columnNames[LEVEL_COLUMN], }, new boolean[] { true, true });

		historyComboBox_ = new VHistComboBox(HISTORY_KEY);
		historyComboBox_.setPreferredSize(new Dimension(HISTORY_COMBO_WIDTH, historyComboBox_.getPreferredSize().height));

        final JButton addButton = new JButton("Add");
        addButton.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
				addRestriction();
			}
        });
		// Add and Remove stay disabled until a row is selected, because Add takes its metadata id
		// from the selected row.
		addButton.setEnabled(false);
        final JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
				removeRestriction();
			}
        });
		removeButton.setEnabled(false);

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		final JLabel levelLabel = new JLabel("New level:");
		topPanel.add(levelLabel);
		topPanel.add(historyComboBox_);
        topPanel.add(addButton);
        topPanel.add(removeButton);

		levelLabel.setLabelFor(historyComboBox_);

        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        add(new JScrollPane(table_), BorderLayout.CENTER);

		table_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// The model row index is -1 when nothing is selected.
				int row = table_.getSelectedModelRow();
				addButton.setEnabled(row != -1);
				historyComboBox_.setEnabled(row != -1);
				levelLabel.setEnabled(row != -1);

				if(row != -1)
				{
					String level = (String)table_.getModel().getValueAt(row, LEVEL_COLUMN);

					// the "*" level row cannot be removed
					removeButton.setEnabled(!level.equals("*"));
				}
				else
				{
					removeButton.setEnabled(false);
				}
			}
		});

		// The expression editor shares this panel's history key.
		table_.getColumnModel().getColumn(EXPRESSION_COLUMN).setCellEditor(new VBoolExprEditor(HISTORY_KEY));
		table_.getColumnModel().getColumn(EXPRESSION_COLUMN).setCellRenderer(new VMultiformRenderer());
    }

    protected TableModel createTableModel()
    {
        return new DefaultTableModel(columnNames, 0)
        {
        	private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column)
        	{
        		// Only the expression is editable; the metadata and level of a row are fixed once
        		// it is added.
        		return column == EXPRESSION_COLUMN;
        	}
        };
    }

    protected ICellGroupingModel createCellGroupingModel()
    {
        // Grouping by metadata merges the metadata cells of rows that share an id.
        return new DefaultCellGroupingModel(new String[] { columnNames[META_DATA_COLUMN], });
    }

	public void addNotify()
	{
		super.addNotify();

		table_.restoreColumnOrderAndSizes(HISTORY_KEY);
	}

	public void removeNotify()
	{
		// Any open cell editor is dropped without committing its value before the column layout is
		// stored.
		if(table_.isEditing())
		{
			table_.removeEditor();
		}

		table_.storeColumnOrderAndSizes(HISTORY_KEY);

		super.removeNotify();
	}

	protected void addRestriction()
	{
		if(table_.isEditing())
		{
			table_.removeEditor();
		}

		// Add is enabled only while a row is selected, so this index is not -1.
		int row = table_.getSelectedModelRow();
		String metaDataId = (String)table_.getModel().getValueAt(row, META_DATA_COLUMN);
		// The typed level is trimmed, so "  L1 " becomes "L1" and input made only of spaces is
		// rejected as empty.
		String level = historyComboBox_.getText().trim();

		if(level.length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Level identifier cannot be empty.", "Warning", JOptionPane.WARNING_MESSAGE);

			return;
		}

		boolean found = false;

		// A duplicate requires an exact match on both metadata id and level; for example, adding
		// "*" to a metadata that already has a "*" row shows the warning.
		for(int i = 0; i < table_.getModel().getRowCount(); ++i)
		{
			if(metaDataId.equals(table_.getModel().getValueAt(i, META_DATA_COLUMN)) && level.equals(table_.getModel().getValueAt(i, LEVEL_COLUMN)))
			{
				found = true;

				break;
			}
		}

		// A new row is inserted at the selected model index with a default expression, and sorting
		// then decides where it is displayed.
		if(!found)
		{
			((DefaultTableModel)table_.getModel()).insertRow(row, new Object[] { metaDataId, level, createDefaultExpression(metaDataId), });
		}
		else
		{
			JOptionPane.showMessageDialog(this, "This level was already added.", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Remove is enabled only for a selected non-"*" row, so every metadata keeps its "*" row.
	 */
	protected void removeRestriction()
	{
		if(table_.isEditing())
		{
			table_.removeEditor();
		}

		((DefaultTableModel)table_.getModel()).removeRow(table_.getSelectedModelRow());
	}

	private BoolExpr createDefaultExpression(String metaDataId)
	{
		// The default expression is built from the metadata's field descriptions, which are looked
		// up by id in the registry.
		return new BoolExpr(MetaDataRegistry.getInstance().getMetaData(metaDataId).getFieldsMetaData());
	}

	public void setFilteringInfo(RPTTreeStateFilteringInfo filteringInfo)
	{
		// Any open editor is discarded so that it cannot write into the rows that are about to be
		// replaced.
		if(table_.isEditing())
		{
			table_.removeEditor();
		}

		((DefaultTableModel)table_.getModel()).setRowCount(0);

		// Only tree metadata names are loaded, so restrictions held for other ids do not appear
		// and are not returned by getFilteringInfo.
		String[] metaDataIds = RPTUtilityFunctions.getTreeMetaDataNames();

		for(int i = 0; i < metaDataIds.length; ++i)
		{
			String[] referencingLevelIds = filteringInfo.getRestrictedLevelIds(metaDataIds[i]);
			boolean allLevelsExist = false;

			for(int k = 0; k < referencingLevelIds.length; ++k)
			{
				BoolExpr expr = filteringInfo.getExpression(metaDataIds[i], referencingLevelIds[k]);

				// A restricted level without a stored expression gets a default one, so no row
				// holds null.
				if(expr == null)
				{
					expr = createDefaultExpression(metaDataIds[i]);
				}

				((DefaultTableModel)table_.getModel()).addRow(new Object[] { metaDataIds[i], referencingLevelIds[k], expr, });

				if(referencingLevelIds[k].equals("*"))
				{
					allLevelsExist = true;
				}
			}

			// every metadata always gets a "*" level row
			if(!allLevelsExist)
			{
				BoolExpr expr = createDefaultExpression(metaDataIds[i]);

				((DefaultTableModel)table_.getModel()).addRow(new Object[] { metaDataIds[i], "*", expr, });
			}
		}
	}

	public RPTTreeStateFilteringInfo getFilteringInfo()
	{
		int rowCount = table_.getModel().getRowCount();
		// The result has one entry per table row in model order, "*" rows included.
		RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo[] info = new RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo[rowCount];

		for(int i = 0; i < rowCount; ++i)
		{
			Object metaDataId = table_.getModel().getValueAt(i, META_DATA_COLUMN);
			String levelId = (String)table_.getModel().getValueAt(i, LEVEL_COLUMN);
			BoolExpr expr = (BoolExpr)table_.getModel().getValueAt(i, EXPRESSION_COLUMN);

			// An expression that reports isEmpty is stored as null, and any other expression is
			// passed through unchanged.
			info[i] = new RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo(metaDataId, levelId, !expr.isEmpty() ? expr : null);
		}

		return new RPTTreeStateFilteringInfo(info);
	}
}
