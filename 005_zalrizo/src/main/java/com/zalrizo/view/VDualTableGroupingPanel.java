package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;
import javax.swing.text.JTextComponent;

public class VDualTableGroupingPanel extends VDualTablePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * This is used for identifying the groups.
	 */
	private HashMap<String, Boolean> rowGroupFlags;

	/**
	 * For the getColumnGrouping here.
	 */
	protected static final String GROUP_KEY_PREFIX = "group";

	/**
	 * Value of the name column in a group row.
	 */
	private static final String GROUP_ROW_VALUE = "[FG]";

	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception exception) {
		}

		JDialog jDialog = new JDialog((JFrame) null, "test", true);
		BorderLayout borderLayout = new BorderLayout();

		VDualTableGroupingPanel dtp = new VDualTableGroupingPanel(true);
		jDialog.getContentPane().setLayout(borderLayout);
		jDialog.getContentPane().add(dtp, java.awt.BorderLayout.CENTER);
		jDialog.pack();

		String targetArr[] = new String[] { "target 0", "target 1", "target 2", "target 3", "target 4", "target 5" };

		String sourceArr[] = new String[10];
		for (int i = 0; i < sourceArr.length; i++) {
			sourceArr[i] = "source " + i;
		}

		// checkable
		HashMap checkable = new HashMap(7, 1);
		checkable.put("source 0", new Boolean(true));
		checkable.put("source 1", new Boolean(true));
		checkable.put("source 2", new Boolean(true));
		checkable.put("source 3", new Boolean(true));
		checkable.put("target 0", new Boolean(true));
		checkable.put("target 2", new Boolean(true));
		checkable.put("target 3", new Boolean(true));

		// editable
		HashMap editable = new HashMap(5, 1);
		editable.put("source 2", new Boolean(false));
		editable.put("source 3", new Boolean(true));
		editable.put("source 5", new Boolean(true));
		editable.put("source 6", new Boolean(true));
		editable.put("target 2", new Boolean(true));

		// checked
		HashMap checked = new HashMap(7, 1);
		checked.put("source 0", new Boolean(true));
		checked.put("source 2", new Boolean(true));
		checked.put("source 6", new Boolean(true));
		checked.put("target 0", new Boolean(true));
		checked.put("target 2", new Boolean(true));
		checked.put("target 3", new Boolean(true));

		// removable
		HashMap removable = new HashMap(11, 1);
		removable.put("source 2", new Boolean(true));
		removable.put("source 3", new Boolean(false));
		removable.put("source 5", new Boolean(false));
		removable.put("source 6", new Boolean(false));
		removable.put("target 2", new Boolean(false));
		removable.put("target 3", new Boolean(false));
		removable.put("target 4", new Boolean(false));
		removable.put("target 5", new Boolean(false));

		dtp.setSourceColumnNames("Fields");
		dtp.setTargetColumnNames("Fields", "Remote");
		dtp.setEditable(editable);
		dtp.setCheckable(checkable);
		dtp.setChecked(checked);
		dtp.setRemovable(removable);
		dtp.setSourceData(sourceArr);
		dtp.setTargetData(targetArr);

		jDialog.setVisible(true);
		System.exit(0);
	}

	public VDualTableGroupingPanel() {
		this(false);
	}

	public VDualTableGroupingPanel(boolean doubleClickEnabled) {
		super(doubleClickEnabled);
		prepareGroupingPanel();
	}

	/**
	 * This represents the latest enabled/disabled setting from an outside source.
	 */
	protected boolean groupingEnabledExternally_ = true;

	/**
	 * Enables or disables the group buttons.
	 * @param state
	 */
	public void setGroupingButtonsEnabled(boolean state) {
		setButtonEnabled(groupButton, state);
		setButtonEnabled(ungroupButton, state);

		// This is kept so that updateButtonsState, which runs on every selection and move, does
		// not enable the buttons again.
		groupingEnabledExternally_ = state;
	}

	/** ***************************************************************************************************************
	 * View initialization
	 */
	/**
	 * Group button
	 */
	protected JButton groupButton;
	/**
	 * Ungroup button
	 */
	protected JButton ungroupButton;

	/**
	 * Initialize the view components
	 */
	protected void prepareGroupingPanel() {

		rowGroupFlags = new HashMap();

		groupButton = new JButton("Combine");
		groupButton.setEnabled(false);
		groupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				groupButton_actionPerformed(e);
			}
		});
		ungroupButton = new JButton("Split");
		ungroupButton.setEnabled(false);
		ungroupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ungroupButton_actionPerformed(e);
			}
		});

		// add group buttons to the panel
		northRightButtonsPanelLayout.setRows(7);
		northRightButtonsPanel.add(new JPanel());
		northRightButtonsPanel.add(groupButton);
		northRightButtonsPanel.add(ungroupButton);

		// prop change to update buttons when the sort changes
		getTargetTable().addPropertyChangeListener("rowSorter", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateButtonsState();
			}
		});
	}

	/* **************************************************************************************************************
	 * Processing button handlers. Implement your own here.
	 */

	/**
	 * Group button handler
	 * @param e ActionEvent
	 */
	void groupButton_actionPerformed(ActionEvent e) {
		groupSelected();
	}

	/**
	 * Ungroup button handler
	 * @param e ActionEvent
	 */
	void ungroupButton_actionPerformed(ActionEvent e) {
		ungroupSelected();
	}

	/**
	 * Gathers the selected items together and puts them into a new group.
	 */
	public void groupSelected() {
		int[] selectedRows = targetTable.getSelectedRows();
		if (selectedRows.length == 0) {
			return;
		}

		// can only group if selection has no grouped items
		boolean canGroup = true;
		for (int i = 0; i < selectedRows.length; i++) {
			if (isGrouped(selectedRows[i])) {
				canGroup = false;
				break;
			}
		}

		if (!canGroup) { // no-op
			return;
		}

		// gather items together (they may be not contiguous in the model)
		int firstRow = targetTable.convertRowIndexToModel(selectedRows[0]);
		for (int i = 1; i < selectedRows.length; i++) {
			int row = targetTable.convertRowIndexToModel(selectedRows[i]);
			// A selected row is moved only if it is not already directly after the rows gathered
			// so far. Example: selection at model rows 2, 3, 7 moves row 7 to 4 and leaves 3 in
			// place.
			if ((row - firstRow) > i) { // in this case we move it
				((DefaultTableModel) targetTable.getModel()).moveRow(row, row, firstRow + i);
				fireItemMoved(0, firstRow + i);
			}
		}
		targetModel_.fireTableDataChanged(); // notify the table of the data change

		// re-select gathered items and disable the group button
		for (int i = 1; i < selectedRows.length; i++) {
			selectedRows[i] = targetTable.convertRowIndexToView(firstRow + i);
		}
		// The gathered rows are contiguous in the view, so selecting from the first to the last
		// selected index covers them all.
		setTargetTableSelection(selectedRows[0], selectedRows[selectedRows.length - 1], 1);

		// set grouped flag for these models
		for (int i = 0; i < selectedRows.length; i++) {
			setRowGrouped(selectedRows[i], true);
		}

		String fgText = new String("[FG]");
		Object obj[] = { fgText };

		// The group row is inserted above the first gathered item, which pushes the items down one
		// place but keeps their flags, since flags are held by name.
		int n = targetTable.convertRowIndexToModel(selectedRows[0]);

		targetModel_.insertRow(n, obj);

		// repaint
		targetTable.repaint();
	}

	/**
	 * Remove the selected group from the target table
	 */
	public void ungroupSelected() {
		int[] selectedRows = targetTable.getSelectedRows();
		if (selectedRows.length == 0) {
			return;
		}

		// can only ungroup if all selection items are grouped
		boolean canUngroup = true;
		for (int i = 0; i < selectedRows.length; i++) {
			if (!isGrouped(selectedRows[i])) {
				canUngroup = false;
				break;
			}
		}

		if (canUngroup != true) { // no-op
			return;
		}

		// Selections are handled from the last row up, so removing a group row does not shift the
		// indices of the rows still to be handled.
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			int row = selectedRows[i]; // view index

			if (row == 0 && !isRowGroup(row)) {
				setRowGrouped(row, false);
				break;
			} else { // there is no first item in the selection
				// locate first item of the group, even if it is not under selection
				while (row > 0 && !isRowGroup(row)) {
					row--;
				}
				// ...so first item in the group is 'row' now
				int firstIndex = row;

				// reset grouped flag for the group items
				row++;
				while (row < targetTable.getRowCount() && isGrouped(row) && !isRowGroup(row)) {
					setRowGrouped(row, false);
					row++;
				}

				// Other selected rows of the same group are skipped, because the whole group is
				// dissolved at once.
				while (i > 1 && selectedRows[i - 1] >= firstIndex) { // correct iterator if there are selected item(s)
					i--; // in removed group
				}

				targetModel_.removeRow(targetTable.convertRowIndexToModel(firstIndex));

				if (firstIndex <= selectedRows[0]) { // if we have removed selected group
					break; // stop processing
				}
			}
		} // end for
	}

	/* ***************************************************************************************************************
	 * Overrides: specified groups movement to other table according to groups hierarchy.
	 */

	/**
	 * One-row shift-up (single row)
	 * @param row int
	 */
	public void upRow(int row) {

		// The row is the first item of its group. If it is the only item, removing the group row
		// both dissolves the group and lifts the row one place. Otherwise the row swaps with the
		// group row and ends up above it, outside the group.
		if ((row > 0) && isRowGroup(row - 1)) { // one level up
			boolean remove = false;
			if ((row < targetTable.getRowCount() - 1) && (isRowGroup(row + 1) || !isGrouped(row + 1))
					|| (row == targetTable.getRowCount() - 1)) {
				// the group should be removed if only one item in this group
				remove = true;
			}

			setRowGrouped(row, false);
			if (remove) {
				// remove first row of the group and exit.

				// convert into model row, because this row is not necesarilly
				// same as the view one index-wise.
				int cmRow = targetTable.convertRowIndexToModel(row - 1);
				if (cmRow >= 0) {
					targetModel_.removeRow(cmRow);
				}
			} else {
				// standard processing
				super.upRow(row);
			}
		} else if (row > 0 && !isRowGroup(row - 1) && !isGrouped(row) && isGrouped(row - 1)
				&& ((row == targetTable.getRowCount() - 1) || !isGrouped(row + 1))) {
			// move inward of the group
			setRowGrouped(row, true);
			targetTable.repaint();
		} else {
			// simple moving; we should concern as the groups can be moved
			super.upRow(row);
			// After a plain swap, an item may have moved up out of its group or left the group row
			// above it empty; correctGroupingUp unflags or removes those.
			correctGroupingUp(row - 1, row);
		}
		updateButtonsState();
	}

	/**
	 * One row shift-up (multi-rows)
	 * @param rows int[]
	 */
	public void upRows(int[] rows) {

		boolean containGroup = false;
		for (int i = 0; i < rows.length; i++) {
			if (isRowGroup(rows[i])) {
				// A group moves as a whole, and its items are skipped by the group length. If any
				// group is selected, the ungrouped rows in the selection are not moved.
				i += Math.max(upRowsGroup(rows[i]) - 1, 0);
				containGroup = true;
			}
		}
		if (!containGroup) {
			splitRowsUp(rows, true);
		}
		updateButtonsState();
	}

	/**
	 * One row shift-down (single row)
	 * @param row int
	 */
	public void downRow(int row) {

		// The row is the last item of its group, so moving it down only takes it out of the group.
		// If it was the only item, the group row above it is removed too.
		if (isGrouped(row) && row > 0 && isGrouped(row - 1) && ((row < targetTable.getRowCount() - 1)
				&& (!isGrouped(row + 1) || isRowGroup(row + 1)) || (row == targetTable.getRowCount() - 1))) {
			setRowGrouped(row, false);
			if (isRowGroup(row - 1)) {
				// convert into model row, because this row is not necesarilly
				// same as the view one index-wise.
				int cmRow = targetTable.convertRowIndexToModel(row - 1);
				targetModel_.removeRow(cmRow);
			}
			targetTable.repaint();
		} else {
			super.downRow(row);
			correctGroupingDown(row + 1, row + 1);
		}
		updateButtonsState();
	}

	/**
	 * One row shift-down (multi-rows)
	 * @param rows int[]
	 */
	public void downRows(int[] rows) {

		boolean containGroup = false;
		for (int i = (rows.length - 1); i >= 0; i--) {
			if (isRowGroup(rows[i])) {
				// Rows are handled from the bottom up, so moving a group down does not shift the
				// indices of selected rows above it.
				downRowsGroup(rows[i]);
				containGroup = true;
			}
		}
		if (!containGroup) {
			splitRowsDown(rows, true);
		}
		updateButtonsState();
	}

	/**
	 * Shift to top (multi-rows)
	 * @param rows int[]
	 */
	public void topRows(int[] rows) {
		groupTopBottomHelper(rows, true);
		updateButtonsState();
	}

	/**
	 * Shift to bottom (multi-rows)
	 * @param rows int[]
	 */
	public void bottomRows(int[] rows) {
		groupTopBottomHelper(rows, false);
		updateButtonsState();
	}

	/**
	 * Shift to top of the table or shift to bottom of the table (multi-rows)
	 * @param rows int[]
	 * @param doTop boolean
	 */
	protected void groupTopBottomHelper(int[] rows, boolean doTop) {

		boolean hasGroups = false;
		for (int i = 0; i < rows.length; i++) {
			if (isRowGroup(rows[i])) {
				hasGroups = true;

				// locate the end index of the group
				int end = rows[i] + 1;
				while (end < targetTable.getRowCount() && isGrouped(end) && !isRowGroup(end)) {
					end++;
				} // end while

				// Each selected group row pulls its items into the selection, so moving to top or
				// bottom carries the whole group.
				targetTable.getSelectionModel().addSelectionInterval(rows[i], end - 1);
			}
		}
		if (hasGroups) {
			rows = targetTable.getSelectedRows();
			// handle normal rows in groups
			if (doTop) {
				splitRowsUp(rows, false);
			} else {
				splitRowsDown(rows, false);
			}
		} else { // no groups at all
			if (doTop) {
				splitRowsUp(rows, false);
			} else {
				splitRowsDown(rows, false);
			}
		}
	}

	/**
	 * Splits the rows into contiguous intervals of the same grouping state and moves each interval down.
	 * @param rows int[]
	 * @param keepStates true to move one row down, false to move to the bottom
	 */
	protected void splitRowsDown(int rows[], boolean keepStates) {

		if (rows.length == 1) {
			if (keepStates) {
				downRowsInterval(rows);
			} else {
				bottomRowsInterval(rows);
			}
		} else {
			int startIndex = 0;
			int rc = targetTable.getRowCount();
			for (int i = 1; i <= rows.length; i++) {
				// An interval ends at a gap or where the grouped state changes, so each interval
				// meets the rule that upRowsInterval and downRowsInterval expect.
				if (i == rows.length || (rows[i] - rows[i - 1]) != 1 || isGrouped(rows[i]) != isGrouped(rows[i - 1])) {
					int[] subrows = new int[i - startIndex];
					System.arraycopy(rows, startIndex, subrows, 0, subrows.length);

					if (keepStates) {
						downRowsInterval(subrows);
					} else {
						bottomRowsInterval(subrows);
					}

					//check if we have deleted the group;
					//then last subgroup shift by the number of deleted rows down
					int rc1 = targetTable.getRowCount();
					// Moving an interval can remove an empty group row, and the row count
					// difference, which is negative, moves the later indices up by the same
					// amount.
					if (rc1 != rc) {
						for (int j = startIndex + subrows.length; j < rows.length; j++) {
							rows[j] += rc1 - rc;
						}
						rc = rc1;
					}

					if (!keepStates) {
						// shift the last subgroup by the number of rows moved to the bottom
						for (int j = startIndex + subrows.length; j < rows.length; j++) {
							rows[j] -= subrows.length;
						}
					}
					startIndex = i;
				} // end inner if
			} // end outer for
		}
	} // end method

	/**
	 * Splits the rows into contiguous intervals of the same grouping state and moves each interval up.
	 * @param rows int[]
	 * @param keepStates true to move one row up, false to move to the top
	 */
	protected void splitRowsUp(int rows[], boolean keepStates) {

		if (rows.length == 1) {
			if (keepStates) {
				upRowsInterval(rows);
			} else {
				topRowsInterval(rows);
			}
		} else {
			// Intervals are handled from the end, so moving one up does not disturb the indices of
			// the intervals before it.
			int startIndex = rows.length;
			for (int i = rows.length - 1; i >= 0; i--) {
				if (i == 0 || (rows[i] - rows[i - 1]) != 1 || isGrouped(rows[i]) != isGrouped(rows[i - 1])) {
					int[] subrows = new int[startIndex - i];
					System.arraycopy(rows, i, subrows, 0, subrows.length);
					if (keepStates) {
						upRowsInterval(subrows);
					} else {
						topRowsInterval(subrows);
					}

					if (!keepStates) {
						// Rows before this interval move down by its length once it goes to the
						// top. Example: {1, 5, 6} moving {5, 6} to the top leaves the first row at
						// 3.
						for (int j = 0; j < i; j++) {
							rows[j] += subrows.length;
						}
					}
					startIndex = i;
				}
			}
		}
	}

	/**
	 * This assume that all rows is either all grouped items, or all ungrouped items
	 * @param rows int[]
	 */
	protected void upRowsInterval(int[] rows) {

		// This follows the same rules as upRow, applied to a whole interval of items.
		if ((rows[0] > 0) && isRowGroup(rows[0] - 1)) { // one level up
			boolean remove = false;
			if ((rows[rows.length - 1] < targetTable.getRowCount() - 1)
					&& (isRowGroup(rows[rows.length - 1] + 1) || !isGrouped(rows[rows.length - 1] + 1))
					|| (rows[rows.length - 1] == targetTable.getRowCount() - 1)) {
				// the group should be removed if only one item in this group
				remove = true;
			}

			// set all as ungrouped
			for (int i = 0; i < rows.length; i++) {
				setRowGrouped(rows[i], false);
			}

			if (remove) {
				// remove first row of the group and exit.

				// convert into model row, because this row is not necesarilly
				// same as the view one index-wise.
				int cmRow = targetTable.convertRowIndexToModel(rows[0] - 1);
				if (cmRow >= 0) {
					targetModel_.removeRow(cmRow);
				}
			} else {
				// standard processing
				super.upRows(rows);
			}
		} else if (rows[0] > 0 && !isGrouped(rows[0]) && isGrouped(rows[0] - 1)
				&& ((rows[rows.length - 1] == targetTable.getRowCount() - 1) || !isGrouped(rows[rows.length - 1] + 1) || isRowGroup(rows[rows.length - 1] + 1))) {
			// move inward of the group
			for (int i = 0; i < rows.length; i++) {
				setRowGrouped(rows[i], true);
			}
			targetTable.repaint();
		} else {
			// simple moving; we should concern as the groups can be moved
			super.upRows(rows);
			correctGroupingUp(rows[0] - 1, rows[rows.length - 1]);
		}
	}

	/**
	 * All rows (group and its items) relocated as a whole
	 * @param groupRow int
	 * @return int
	 */
	protected int upRowsGroup(int groupRow) {
		// ok, we are moving a group here, so we need to know how to handle
		// it. The group needs to be treated as an atom here.

		// trivial situation first
		if (groupRow == 0) { // it is a group!
			return 0; // no-op;
		}

		// Start to look for the end of the group
		int endRowIndex = groupRow + 1;
		while (endRowIndex < targetTable.getRowCount() && isGrouped(endRowIndex) && !isRowGroup(endRowIndex)) {
			endRowIndex++;
		}
		int[] rows = new int[endRowIndex - groupRow];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = groupRow + i;
		}

		// There are two cases to handle:
		if (isGrouped(groupRow - 1) == false) { // we can move the entire group as a whole
			super.upRows(rows);
		} else { // otherwise we need to move it one-by-one (up to next group or top of table)
			int nextGroupIndex = groupRow - 1;
			while (nextGroupIndex > 0 && !isRowGroup(nextGroupIndex)) {
				nextGroupIndex--;
			}
			// When the row above is an item of another group, the block is moved above that whole
			// group. Example: a group row at 2 with items 3 and 4, and the group moved from 5,
			// gives three steps and the block starts at 2.
			int moveItems = groupRow - nextGroupIndex;
			for (int i = 0; i < moveItems; i++) {
				super.upRows(rows);
				// decrement the indexes
				for (int j = 0; j < rows.length; j++) {
					rows[j]--;
				}
			}
		}
		// Returns the group size, including its group row, so the caller can skip the items.
		return rows.length;
	}

	/**
	 * This assume that all rows is either all grouped items, or all ungrouped items
	 * @param rows int[]
	 */
	protected void downRowsInterval(int[] rows) {
		if (isGrouped(rows[rows.length - 1]) && rows[rows.length - 1] > 0
				&& (((rows[rows.length - 1] < targetTable.getRowCount() - 1) && (!isGrouped(rows[rows.length - 1] + 1) || isRowGroup(rows[rows.length - 1] + 1)))
				|| (rows[rows.length - 1] == targetTable.getRowCount() - 1))) {
			// the group should be removed
			for (int i = 0; i < rows.length; i++) {
				setRowGrouped(rows[i], false);
			}
			if (isRowGroup(rows[0] - 1)) {
				// convert into model row, because this row is not necesarilly
				// same as the view one index-wise.
				int cmRow = targetTable.convertRowIndexToModel(rows[0] - 1);
				targetModel_.removeRow(cmRow);
			}
			targetTable.repaint();
		} else {
			super.downRows(rows);
			correctGroupingDown(rows[0] + 1, rows[rows.length - 1] + 1);
		}
	}

	/**
	 * All rows (group and its items) relocated as a whole
	 * @param groupRow int
	 * @return int
	 */
	protected int downRowsGroup(int groupRow) {
		// ok, we are moving a group here, so we need to know how to handle
		// it. The group needs to be treated as an atom here.

		// Start to look for the end of the group
		int endRowIndex = groupRow + 1;
		while (endRowIndex < targetTable.getRowCount() && isGrouped(endRowIndex) && !isRowGroup(endRowIndex)) {
			endRowIndex++;
		}
		// A group ending at the last row cannot move down; the return of 0 skips nothing.
		if (endRowIndex == targetTable.getRowCount()) { // the end of the table
			return 0; // nothing to do
		}
		int[] rows = new int[endRowIndex - groupRow];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = groupRow + i;
		}

		// There are two cases to handle:
		if (isGrouped(endRowIndex) == false) { // we can move the entire group as a whole
			super.downRows(rows);
		} else { // otherwise we need to move it one-by-one (up to next group or bottom of table)
			int currIndex = endRowIndex;
			endRowIndex++;
			while (endRowIndex < targetTable.getRowCount() && isGrouped(endRowIndex) && !isRowGroup(endRowIndex)) {
				endRowIndex++;
			}

			// The next group, group row and items, is passed in one-row steps so the two groups
			// swap without mixing.
			int moveItems = endRowIndex - currIndex;
			for (int i = 0; i < moveItems; i++) {
				super.downRows(rows);
				// increment the indexes
				for (int j = 0; j < rows.length; j++) {
					rows[j]++;
				}
			}
		}
		return rows.length;
	}

	/**
	 * Shift the specified row to the top of the table
	 * @param row int
	 */
	public void topRow(int row) {
		super.topRow(row);
		correctGroupingUp(0, row);
		updateButtonsState();
	}

	/**
	 * Shift the specified row interval to the top of the table
	 * @param rows int[]
	 */
	protected void topRowsInterval(int[] rows) {
		super.topRows(rows);
		// The rows shifted down by the move fill the indices up to the old last row, which is
		// where grouping may now be invalid.
		correctGroupingUp(0, rows[rows.length - 1]);
	}

	/**
	 * Shift the specified row to the bottom of the table
	 * @param row int
	 */
	public void bottomRow(int row) {
		super.bottomRow(row);
		// The row moved to the bottom may have been the only item of the group row now above this
		// index; that empty group row is removed.
		if (row > 0 && row < targetTable.getRowCount() - 1 && isRowGroup(row - 1) && (!isGrouped(row) || isRowGroup(row))) {
			int cmRow = targetTable.convertRowIndexToModel(row - 1);
			targetModel_.removeRow(cmRow);
		}
		// correctGroupingDown flags the moved row if the row above it is grouped, so a row sent to
		// the bottom under a group joins it.
		correctGroupingDown(targetTable.getRowCount() - 1, targetTable.getRowCount() - 1);
		updateButtonsState();
	}

	/**
	 * Shift the specified row interval to the bottom table
	 * @param rows int[]
	 */
	protected void bottomRowsInterval(int rows[]) {
		super.bottomRows(rows);

		if (rows[0] > 0 && isRowGroup(rows[0] - 1) && (!isGrouped(rows[0]) || isRowGroup(rows[0]))) {
			int cmRow = targetTable.convertRowIndexToModel(rows[0] - 1);
			targetModel_.removeRow(cmRow);
		}
		// The moved interval now fills the last rows of the table.
		correctGroupingDown(targetTable.getRowCount() - rows.length, targetTable.getRowCount() - 1);
	}

	/**
	 * Removes the selected rows; a selected group row is replaced by its items first.
	 */
	protected void removeSelectedRows() {
		correctSelectionForRemovingGroups();
		super.removeSelectedRows();
	}

	/**
	 * Removes all rows, group rows included.
	 */
	protected void removeAllRows() {
		// remove all groups from the table
		boolean keepIterate = true;
		// Each removal shifts the rows below it, so the scan starts over after every removal until
		// no group row is left.
		while (keepIterate == true) {

			// We are removing one row at a time, so assume no more
			// iterations are needed unless otherwise noted.
			keepIterate = false;

			for (int i = 0; i < targetTable.getRowCount(); i++) {
				if (isRowGroup(i)) {
					targetModel_.removeRow(targetTable.convertRowIndexToModel(i));
					keepIterate = true; // need to iterate again!!!
					break;
				}
			}
		}
		super.removeAllRows();
	}

	/**
	 * This is called by removeSelectedRows just before calling super.removeSelectedRows
	 */
	protected void correctSelectionForRemovingGroups() {
		int[] rows = targetTable.getSelectedRows();
		if (rows.length == 0) {
			return;
		}

		for (int i = 0; i < rows.length; i++) {
			if (isRowGroup(rows[i])) {
				// seek the end of the group so we can select it
				int end = rows[i] + 1;
				while (end < targetTable.getRowCount() && isGrouped(end) && !isRowGroup(end)) {
					end++;
				} // end while

				// make adjustments to the selection
				targetTable.getSelectionModel().addSelectionInterval(rows[i] + 1, end - 1);
				targetTable.getSelectionModel().removeSelectionInterval(rows[i], rows[i]);
			}
		}
	}

	/**
	 * Overriding because some specifics for grouping. Just remove grouping manipulation and call super for row moving.
	 * @param row
	 * @param modelRowIndex
	 */
	protected void fromRightToLeft(int row, boolean modelRowIndex) {

		setRowGrouped(row, false);
		// remember the model index before the row is moved
		int checkModelIndex = targetTable.convertRowIndexToModel(row);

		super.fromRightToLeft(row, modelRowIndex);

		// check if after removing source is empty group
		if (row > 0) {
			int check = checkModelIndex - 1;
			// If the row above the old position is a group row and the model row that now follows
			// it is not an item of that group, the group has become empty and its group row is
			// removed.
			if (isModelRowGroup(check) && (check == targetTable.getModel().getRowCount() - 1
					|| !isModelRowGrouped(checkModelIndex) || isModelRowGroup(checkModelIndex))) {
				targetModel_.removeRow(check);
			}
		}
	}

	/**
	 * Paste source to target rows (check for groups to set appropriate grouping)
	 * @param target int
	 * @param toLeft boolean
	 * @param duplication int
	 */
	protected void fromLeftToRight(int target, boolean toLeft, int duplication) {
		int[] targetRows = targetTable.getSelectedRows();
		int lastRow = (targetRows.length) == 0 ? targetTable.getRowCount() - 1 : targetRows[targetRows.length - 1];
		super.fromLeftToRight(target, toLeft, duplication);

		// correct lastPasted index for a new item under the group (if it is within group)...
		if (lastRow >= 0 && targetRows.length != 0 && isGrouped(lastRow) && (lastRow + 1) < targetTable.getRowCount()) {
			// ... in this case the next row will be marked as a grouped item
			setRowGrouped(lastRow + 1, true);
		}
	}

	/**
	 * Overriding to deliver appropriate position when the specified target row is a row group due to a specific
	 * grouping case.
	 * @return the desired target row index for inserting a new item into the list
	 */
	protected int getTargetInsertionPosition() {
		int targetRow = super.getTargetInsertionPosition();
		if (isRowGroup(targetRow)) {
			// obtain the last group item
			targetRow++;
			while (isGrouped(targetRow) && !isRowGroup(targetRow)) {
				targetRow++;
			}
			targetRow--; // return the last row of the group
		}
		return targetRow;
	}

	/**
	 * The operation can move a grouping, so we have to run this to make sure the grouping is valid
	 * @param rowStart int
	 * @param rowEnd int
	 */
	protected void correctGroupingUp(int rowStart, int rowEnd) {

		// An empty or reversed range needs no correction; note that a single row also returns
		// here.
		if (rowEnd <= rowStart) { // the section is already corrected
			return;
		}

		if (rowStart < 0) {
			rowStart = 0;
		}
		if (rowEnd >= targetTable.getRowCount()) {
			rowEnd = targetTable.getRowCount() - 1;
		}

		for (int i = rowStart; i <= rowEnd; i++) {
			if (!isGrouped(i)) {
				continue;
			}

			if (i == 0) { // can't have a group at the very top
				setRowGrouped(i, false);
			}

			// This pass only clears flags; moving up never brings a row into a group.
			if (i > 0 && !isGrouped(i - 1)) { // item cannot be under a non-grouped item
				setRowGrouped(i, false);
			}
		}

		// remove the group row at the end of the range if it has no items left
		int selectedRow = rowEnd;
		if (isRowGroup(selectedRow) && (selectedRow == (targetTable.getRowCount() - 1) || isRowGroup(selectedRow + 1) || !isGrouped(selectedRow + 1))) {
			int n = targetTable.convertRowIndexToModel(selectedRow);
			targetModel_.removeRow(n);
		}

		targetTable.repaint();
	}

	/**
	 * The operation can move a grouping, so we have to run this to make sure the grouping is valid
	 * @param rowStart int
	 * @param rowEnd int
	 */
	protected void correctGroupingDown(int rowStart, int rowEnd) {

		if (rowEnd < rowStart) { // the section is already corrected
			return;
		}

		if (rowStart < 0) {
			rowStart = 0;
		}
		if (rowEnd >= targetTable.getRowCount()) {
			rowEnd = targetTable.getRowCount() - 1;
		}

		for (int i = rowStart; i <= rowEnd; i++) {
			if (isGrouped(i)) {
				if (i == 0) { // can't have a group at the very top
					setRowGrouped(i, false);
				}

				if (i > 0 && !isGrouped(i - 1)) { // item cannot be under a non-grouped item
					setRowGrouped(i, false);
				}
			} else if (i > 0 && isGrouped(i - 1)) { // a new item under a group
				setRowGrouped(i, true);
			}
		}

		// If the group row above the range has no items left then also remove it
		if (rowStart > 1 && isRowGroup(rowStart - 2) && (isRowGroup(rowStart - 1) || !isGrouped(rowStart - 1))) {
			int n = targetTable.convertRowIndexToModel(rowStart - 2);
			targetModel_.removeRow(n);
		}
		targetTable.repaint();
	}

	/**
	 * Overriding for grouping capability
	 */
	protected void updateButtonsState() {
		super.updateButtonsState();

		int[] targetRows = targetTable.getSelectedRows();
		if (targetRows.length == 0) { // nothing to do

			setButtonEnabled(groupButton, false);
			setButtonEnabled(ungroupButton, false);
			return;
		}

		// check whether a group row is selected
		boolean gotGroup = false;
		for (int i = 0; i < targetRows.length; i++) {
			if (isRowGroup(targetRows[i])) {
				gotGroup = true;
				break;
			}
		}

		// This enables down for a grouped last row, because downRow then takes that row out of its
		// group instead of moving it.
		if (!gotGroup) {// if selected the last row of group; special case for not first element
			if ((targetRows[targetRows.length - 1] == (targetTable.getRowCount() - 1))
					&& isGrouped(targetRows[targetRows.length - 1])) {
				setButtonEnabled(downButton, true);
			}
		}

		// can only group if selection has no grouped items
		boolean canGroup = true;
		for (int i = 0; i < targetRows.length; i++) {
			if (isGrouped(targetRows[i])) {
				canGroup = false;
				break;
			}
		}
		// With a filter active, the view hides rows, so grouping by view indices could not match
		// the model; both buttons stay off.
		boolean isFiltered = (targetTable.getRowSorter() != null)
				&& (targetTable.getRowSorter().getModelRowCount() != targetTable.getRowSorter().getViewRowCount());
		// Rows within the fixed item count at the top cannot be grouped or split.
		setButtonEnabled(groupButton, !isFiltered && groupingEnabledExternally_ && canGroup && targetTable.getSelectionModel().getMinSelectionIndex() >= getFixedItems());

		// can only ungroup if all selection items are grouped
		boolean allGrouped = true;
		for (int i = 0; i < targetRows.length; i++) {
			if (!isGrouped(targetRows[i])) {
				allGrouped = false;
				break;
			}
		}
		setButtonEnabled(ungroupButton, !isFiltered && groupingEnabledExternally_ && allGrouped && targetTable.getSelectionModel().getMinSelectionIndex() >= getFixedItems());
	}

	/* **************************************************************************************************************
	 * Grouped rows utilities
	 */

	/**
	 * Checks if the specified row is grouped
	 * @param row int
	 * @return <code>true<code> when the row is grouped
	 */
	protected boolean isGrouped(int row) {

		if (row < 0 || row > targetTable.getRowCount() - 1) {
			// this is not a valid grouped row since it is not even
			// inside the table
			return false;
		}

		String name = targetTable.getValueAt(row, 0).toString();

		Boolean isGrouped = rowGroupFlags.get(name);

		// A group row always counts as grouped, so callers that mean group items only must also
		// test isRowGroup. Flags are keyed by the name in column 0, not by row index, so a flag
		// follows its item through moves, and items with the same name share one flag.
		if ("[FG]".equals(name) || (null != isGrouped && isGrouped.booleanValue())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if a row in the target table model is grouped (a group or a row of a group).
	 * @param modelRow row index for the target table model
	 * @return <code>true<code> when the row is grouped
	 */
	protected boolean isModelRowGrouped(int modelRow) {
		// These model-index checks are used where a view index may be missing or stale, as during
		// filtering or after a row removal.
		if (modelRow < 0 || modelRow > targetModel_.getRowCount() - 1) { // invalid model index
			return false;
		}
		String name = targetModel_.getValueAt(modelRow, 0).toString();
		if ("[FG]".equals(name)) {
			return true;
		}
		Boolean isGrouped = rowGroupFlags.get(name);
		return (null != isGrouped && isGrouped.booleanValue());
	}

	private void setRowGrouped(int row, boolean flag) {
		if (row < 0 || row > targetTable.getRowCount() - 1) {
			// not a valid row since it is not even inside the table
			return;
		}

		String name = targetTable.getValueAt(row, 0).toString();

		if ("[FG]".equals(name)) {
			return;
		}

		Boolean isGrouped = Boolean.valueOf(flag);

		// Group rows are skipped above, so they never get an entry in rowGroupFlags; they are
		// recognised only by their "[FG]" name.
		rowGroupFlags.put(name, isGrouped);
	}

	/**
	 * Is this a grouping row?
	 * @param row int
	 * @return <code>true<code> when this row is a group
	 */
	protected boolean isRowGroup(int row) {
		if (row < 0 || row > targetTable.getRowCount() - 1) {
			// invalid row since it is not even inside the table
			return false;
		}

		// Get the value for the name column
		if ("[FG]".equals(targetTable.getValueAt(row, 0).toString())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Convenient method to check if a row in the target table model is a group.
	 * @param modelRow row index for the target table model
	 * @return <code>true<code> when the row is a group
	 */
	protected boolean isModelRowGroup(int modelRow) {
		if (modelRow < 0 || modelRow > targetModel_.getRowCount() - 1) { // invalid model index
			return false;
		}
		// Get the value for the name column
		if ("[FG]".equals(targetModel_.getValueAt(modelRow, 0).toString())) {
			return true;
		}
		return false;
	}

	// ****************************************************************************************************************
	// NameCellRenderer

	protected TableCellRenderer createNameCellRenderer() {
		return new GroupedNameCellRenderer();
	}

	public class GroupedNameCellRenderer extends VDualTablePanel.NameCellRenderer {

		private static final long serialVersionUID = 1L;

		public final String GROUP_TEXT = "[group]";

		public final Icon GROUP_ICON = VUtilityFunctions.loadImageIcon(VDualTableGroupingPanel.class,
				"images/LoadWizardReport.gif", 5, 5);

		/**
		 * The indent matches the icon width, so item text lines up under the group text drawn
		 * after the icon.
		 */
		private final Border indentBorder = BorderFactory.createEmptyBorder(0, GROUP_ICON.getIconWidth(), 0, 0);

		public GroupedNameCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;

				if ("[FG]".equals(value)) {
					// set the icon and text for a group row
					label.setIcon(GROUP_ICON);
					label.setText(GROUP_TEXT);
				} else {
					if (rowGroupFlags != null) {
						// add indent to an item placed inside a group
						Boolean isGrouped = rowGroupFlags.get(value);
						// The lookup uses the cell value itself as the key, matching how
						// setRowGrouped stores names.
						if (null != isGrouped && isGrouped.booleanValue()) {
							label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(), indentBorder));
						}
					}
					// The renderer is reused for every cell, so the icon set for a group row must
					// be cleared here.
					label.setIcon(null);
				}
			}
			return c;
		}
	}

	// **************************************************************************************************************
	// Model Behavioral Methods

	/**
	 * Returns the target data including group rows.
	 */
	protected String[] getRawTargetData() {
		return super.getTargetData();
	}

	/**
	 * Overriding to return the target data without group items
	 */
	public String[] getTargetData() {

		ArrayList items = new ArrayList();
		// Model order is used and group rows are left out, so callers get the plain item list;
		// getRawTargetData keeps the group rows.
		for (int i = 0; i < targetTable.getModel().getRowCount(); i++) {
			if (!isModelRowGroup(i)) {
				items.add(targetTable.getModel().getValueAt(i, 0).toString());
			}
		}
		return (String[]) items.toArray(new String[items.size()]);
	}

	/**
	 * Get the current group configuration
	 * @return Map
	 */
	public Map<String, String[]> getColumnGrouping() {
		HashMap groupMap = new HashMap();
		String currGroupKey = GROUP_KEY_PREFIX;
		boolean idle = true;
		// Filtering is cancelled first so every target row is visible; otherwise view indices, and
		// so the group keys and members, would cover only the filtered rows.
		if (targetTable.isFilteringSearchEnabled()) {
			targetTable.getFilteringSearchHelper().cancel();
		}

		ArrayList subarray = new ArrayList();
		for (int i = 0; i < targetTable.getRowCount(); i++) {

			if (isRowGroup(i) && idle) {
				currGroupKey = GROUP_KEY_PREFIX + i;
				subarray.clear();
				idle = false;
			} else if (isGrouped(i) && !(isRowGroup(i))) {
				subarray.add(targetTable.getValueAt(i, 0).toString());
			} else if ((!isGrouped(i) || (isRowGroup(i))) && !idle) {

				groupMap.put(currGroupKey, subarray.toArray(new String[subarray.size()]));
				idle = true;

				// The row that ended the group is seen again after idle is reset, so a group row
				// that directly follows another group starts its own entry. Example: rows [FG], a,
				// b, [FG], c give "group0" -> {a, b} and "group3" -> {c}.
				i--;
			}
		} // End for

		if (!idle) {
			// Final group
			groupMap.put(currGroupKey, subarray.toArray(new String[subarray.size()]));

		}

		return groupMap;
	}

	/**
	 * Overriding to set the target data and restore the current grouping afterwards
	 */
	public void setTargetData(Object[] targetData) {
		// This is needed to do per-group processing.
		// The group keys are just a running number for group key uniqueness.
		Map groupMap = new HashMap();
		Set subarray = new HashSet();
		boolean idle = true;
		int currGroupKey = 0;

		// collect the current grouping of the target table
		int rc = targetTable.getRowCount();
		for (int i = 0; i < rc; i++) {

			String currRow = targetTable.getValueAt(i, 0).toString();
			boolean isLast = true;

			if (!idle) {

				if (isGrouped(i) && !("[FG]".equals(currRow))) {

					subarray.add(currRow);
					isLast = (i == rc - 1) ? true : false;
				}
				if (isLast) {
					idle = true;
					// A group is closed when a non-item or a group row is reached, or at the item
					// on the last row. A HashSet collects the items, so their order within the
					// group is not kept and repeated names collapse to one.
					groupMap.put(String.valueOf(currGroupKey++), subarray.toArray(new String[subarray.size()]));
				}
			}
			if ("[FG]".equals(currRow)) {
				subarray.clear();
				idle = false;
			}
		} // End for

		// The grouping is taken from the old rows before they are replaced, then applied again by
		// name to the new data.
		super.setTargetData(targetData);

		setColumnGrouping(groupMap);
	}

	/**
	 * This will take a map with group names for keys and put the corresponding items underneath the group row.
	 * Presumably the items are already in the target side selection list. Items that are not in the target table
	 * are not moved.
	 */
	public void setColumnGrouping(Map<String, String[]> groupMap) {

		// first clear all grouping flags
		rowGroupFlags.clear();

		// initialization
		initComponents();

		if (groupMap == null) {
			return;
		}

		// get the group keys
		String[] keys = groupMap.keySet().toArray(new String[groupMap.keySet().size()]);

		// HashMap key order decides the order in which groups are built, and each inserted group
		// row shifts the rows below it.
		for (int i = 0; i < keys.length; i++) {

			// get the value, which are the items, of the group
			String[] items = groupMap.get(keys[i]);

			if (items.length > 0) {

				// find the rows
				int[] rows = new int[items.length];

				// the counter is reset for every group key
				int j = 0;
				for (int k = 0; k < targetTable.getRowCount(); k++) {
					for (int l = 0; l < items.length; l++) {
						// Matches are recorded in table order, not in items order, so rows stays
						// ascending and j counts only the items that are present.
						if (targetTable.getValueAt(k, 0).equals(items[l])) {
							rows[j] = k;
							j++;
							break;
						}
					}
				}

				// if this is a valid group (and it is existant item), do it
				if (j > 0) {

					// reorganize the items to be put inside the group
					boolean needReorg = false;
					if (j >= items.length) {
						// Need to formalize group. i.e. remove other rows and reorder
						for (int k = 1; k < j; k++) {
							if (rows[k] - rows[k - 1] != 1) {
								needReorg = true;
								break;
							}
						}
					} else { // at least one item of the group is not in the table
						needReorg = true;
					}

					if (needReorg) {
						for (int k = 1; k < j; k++) {
							int chain = rows[k] - rows[k - 1] - 1;
							if (chain > 0) {
								for (int m = 0; m < chain; m++) {
									// The super call shifts the row without any group correction,
									// and the grouping is not set up yet. Each step brings the
									// found row one place closer to the previous match. Example:
									// matches at 2 and 5 need two steps, leaving 2 and 3.
									super.upRow(rows[k]); // always the same index
									rows[k]--;
								}
							}
						}
						// Here we create the group row.

						String fgText = new String("[FG]");
						Object obj[] = { fgText };

						int n = targetTable.convertRowIndexToModel(rows[0]);

						targetModel_.insertRow(n, obj);

						// When every item was found, the names are rewritten in the order given in
						// the map, so the group lists its items in that order rather than in table
						// order.
						if (j == items.length) {
							int firstRow = rows[0] + 1;
							for (int k = 0; k < items.length; k++) {
								targetTable.setValueAt(items[k], k + firstRow, 0);
							}
						}
					} else {

						String fgText = new String("[FG]");
						Object obj[] = { fgText };

						int n = targetTable.convertRowIndexToModel(rows[0]);

						targetModel_.insertRow(n, obj);
					}

					// mark grouping in the internal 'group filter' map
					for (int k = 0; k < items.length; k++) {
						// Every listed name is flagged, including names not in the table, so such
						// a name counts as grouped if it is added later.
						rowGroupFlags.put(items[k], Boolean.TRUE);
					}
				}
			}
		} // End outer for

		// Because the selection list is updated, this method has to
		// repaint the table.
		sourceTable.repaint();
		targetTable.repaint();

		// The buttons are turned off because the selection may no longer match the rebuilt groups;
		// the next updateButtonsState sets them again.
		groupButton.setEnabled(false);
		ungroupButton.setEnabled(false);
	}

	/**
	 * Overriding to return appropriate grouping table.
	 * @return VTable the target table (right-side JTable)
	 */
	protected VTable createTargetTable() {
		return new GroupingTable();
	}

	private void initComponents() {
		// remove all groups from the table; but use knowledge about model rows (model rows can be removed) !
		for (int i = targetModel_.getRowCount() - 1; i >= 0; i--) {
			if (isRowGroup(getTargetTable().convertRowIndexToView(i))) {
				targetModel_.removeRow(i);
			}
		}
	}

	// ****************************************************************
	// GroupingTable

	protected class GroupingTable extends VTable {

		private static final long serialVersionUID = 1L;

		/**
		 * Return custom FilteringSearchRowFilter, account for items grouped under their headers
		 * when in FilteringSearch mode.
		 * @param table
		 * @param projectionComponent
		 * @return
		 */
		protected VTable.FilteringSearchRowFilter createFilteringSearchRowFilter(VTable table,
				JTextComponent projectionComponent) {
			return new VTable.FilteringSearchRowFilter(table, projectionComponent) {

				public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
					// only when filtering on the name column
					if (GroupingTable.this.getFilteringSearchHelper().getFilteredColumn() == 0) {
						// a group row is included when any of its items is included
						int modelRow = ((Integer) entry.getIdentifier()).intValue();
						// A group row passes the name filter when any item directly below it in
						// the model passes, so matching items stay shown under their group.
						if ("[FG]".equals(targetTable.getModel().getValueAt(modelRow, targetTable.convertColumnIndexToModel(0)).toString())) {
							int model_row = modelRow + 1;
							// go forward in the model for items in the group
							while (model_row < entry.getModel().getRowCount()) {
								// The walk stops at the next group row or at the first model row
								// that is not an item.
								if (isModelRowGroup(model_row) || !isModelRowGrouped(model_row)) {
									break;
								}
								if (include(new FilteringSearchEntry(model_row))) {
									return true;
								}
								model_row++;
							}
							return false;
						}
					}
					return super.include(entry);
				}

				class FilteringSearchEntry extends RowFilter.Entry<TableModel, Integer> {
					private final int row;

					private FilteringSearchEntry(int row) {
						this.row = row;
					}

					public Integer getIdentifier() {
						return row;
					}

					public TableModel getModel() {
						return GroupingTable.this.getModel();
					}

					public Object getValue(int index) {
						return getModel().getValueAt(getIdentifier().intValue(), index);
					}

					public int getValueCount() {
						return GroupingTable.this.getColumnModel().getColumnCount();
					}

					public String getStringValue(int index) {
						// The sorter's string converter is used when it gives a value, so the
						// group items are matched the same way as ordinary rows.
						TableStringConverter stringConverter = ((TableRowSorter) GroupingTable.this.getRowSorter()).getStringConverter();
						if (stringConverter != null) {
							String value = stringConverter.toString(getModel(), row, index);
							if (value != null) {
								return value;
							}
						}
						return super.getStringValue(index);
					}
				}
			}; // End of inner class
		}
	} // End of inner class

}
