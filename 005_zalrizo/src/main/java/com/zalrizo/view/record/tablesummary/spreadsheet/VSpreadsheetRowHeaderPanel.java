/*
 * A row header for a VSpreadsheetTable that draws row groups with the look and feel's tree expand
 * and collapse icons. A left press on a group icon toggles that group. Row indices are mapped
 * through the table's sorted-to-model conversions. The panel listens to the table: a
 * "subSummaryMode" change triggers a relayout, and a "rowGrouping" change replaces the grouping
 * model.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel;
import com.zalrizo.view.record.tablesummary.grouping.VRowHeaderPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class VSpreadsheetRowHeaderPanel extends VRowHeaderPanel {
	private final static long serialVersionUID = 1L;

	public VSpreadsheetRowHeaderPanel(VSpreadsheetTable table) {
		super(table, table.getGroupingModel());

		table.addPropertyChangeListener(this);

		addMouseListener(new MouseAdapter() {
			// The press handler has already toggled the group, so release and click on an icon are
			// consumed to keep them from acting a second time.
			private void consumeGroupIconEvent(MouseEvent e) {
				if (groupingModel_ != null) {
					RowGroupingTableModel.Node node = getGroupNodeByIconPoint(e.getPoint());
					if (node != null) {
						e.consume();
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				consumeGroupIconEvent(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				consumeGroupIconEvent(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (groupingModel_ != null && SwingUtilities.isLeftMouseButton(e)) {
					RowGroupingTableModel.Node node = getGroupNodeByIconPoint(e.getPoint());
					if (node != null) {
						// Selection is read before toggling, because expanding the group changes
						// which rows sit under the point.
						boolean rowSelected = getTable().isRowSelected(getTable().rowAtPoint(e.getPoint()));
						boolean isExpanded = groupingModel_.isExpanded(node);
						groupingModel_.setExpanded(node, !isExpanded);
						// Only a group that was collapsed, is now expanding and has its row
						// selected gets its rows selected through selectGroup.
						if (rowSelected && !isExpanded && getTable() instanceof VSpreadsheetTable) {
							((VSpreadsheetTable) getTable()).selectGroup(node, getGrouperIndex(e.getPoint()));
						}
					}

					// Layout is refreshed after every left press while a grouping model exists,
					// even when no icon was hit.
					revalidate();
					repaint();
				}
			}
		});

		// Loads the icons that getLineSpacing and getGroupRowIcon read.
		updateUI();
	}

	@Override
	protected boolean isCollapseExpandSupported() {
		return ((VSpreadsheetTable) table_).isCollapseExpandSupported();
	}

	@Override
	protected int getLineSpacing() {
		// Spacing follows the icon width when collapsing is supported. For example, a 9-pixel icon
		// gives 9/2+1=5; otherwise spacing is a fixed 4.
		return isCollapseExpandSupported() ? expandedIcon_.getIconWidth() / 2 + 1 : 4;
	}

	Icon expandedIcon_;

	Icon collapsedIcon_;

	@Override
	protected Icon getGroupRowIcon(RowGroupingTableModel.Node group) {
		return groupingModel_.isExpanded(group) ? expandedIcon_ : collapsedIcon_;
	}

	@Override
	protected int tableRowToModel(int row) {
		return ((VSpreadsheetTable) table_).sortedRowToModel(row);
	}

	@Override
	protected int modelRowToTable(int row) {
		return ((VSpreadsheetTable) table_).modelRowToSorted(row);
	}

	@Override
	public void updateUI() {
		super.updateUI();

		// These are the standard Swing look-and-feel keys, so the icons are re-read after each
		// look-and-feel change.
		expandedIcon_ = UIManager.getIcon("Tree.expandedIcon");
		collapsedIcon_ = UIManager.getIcon("Tree.collapsedIcon");
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		if (evt.getPropertyName().equals("subSummaryMode")) {
			revalidate();
			repaint();
		}
		if (evt.getPropertyName().equals("rowGrouping")) {
			// The grouping model is taken from the table again, so the panel follows the table's
			// new grouping.
			setGroupingModel(((VSpreadsheetTable) table_).getGroupingModel());
		}
	}
}
