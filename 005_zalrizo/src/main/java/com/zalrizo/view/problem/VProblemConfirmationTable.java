/*
 * Table used by the problem panel, with a tri-state Ignore checkbox column at model index 0.
 * setModel either removes that column from view, or fixes its width to the checkbox icon and wraps
 * its header renderer to show the combined state. It also wires a header click, Space and
 * Ctrl+Space to one ChangeIgnoredStatePerformer, so all three share its toggle state. Only the
 * Ignore column is editable. Its renderer, editor and performer are created on first use, and
 * uninitialize() removes the two key bindings added in setModel.
 */
package com.zalrizo.view.problem;

import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VTriStateCheckBoxCellEditor;
import com.zalrizo.view.VTriStateCheckCompoundIcon;
import com.zalrizo.view.VWrappingTable;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.table.VTableHeaderRenderer;
import com.zalrizo.view.util.ITableCellRendererProxy;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VProblemConfirmationTable extends VWrappingTable {

	private static final long serialVersionUID = -4943472530689319970L;

	private static final String IGNORED_LABEL                  = "Ignored";
	private static final String NOT_IGNORED_LABEL              = "Not Ignored";
	private static final String IGNORE_IF_SELECTED_ACTION	   = "CheckIgnoreIfSelected";
	private static final String IGNORE_SELECTED_OR_ALL_ACTION  = "CheckIgnoreSelectedOrAll";

	private static final KeyStroke SPACE_KEY      =  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
	private static final KeyStroke CTRL_SPACE_KEY =  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);

	private static final String CTRL_SPACE_LABEL = "Ctrl Space";


	private boolean ignoreColumnEnabled;
	private boolean ignoredInitially;

	private TableCellRenderer ignoreRenderer;
	private TableCellEditor ignoreEditor;
	private ChangeIgnoredStatePerformer statePerformer;

	public VProblemConfirmationTable(boolean ignoreColumnEnabled, boolean ignoredInitially) {
		super();
		this.ignoreColumnEnabled = ignoreColumnEnabled;
		this.ignoredInitially = ignoredInitially;
	}

	/**
	 * JTable returns -1 here once model column 0 has been removed from view, which is what happens
	 * when the Ignore column is disabled.
	 */
	int getIgnoreColumnViewIndex() {
		return convertColumnIndexToView(VProblemConfirmationPanel.IGNORE_COLUMN_INDEX);
	}

	boolean isIgnoreColumn(int column) {
		return ignoreColumnEnabled && column == getIgnoreColumnViewIndex();
	}

	/**
	 * No other column is editable, and when the Ignore column is disabled no cell is.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return isIgnoreColumn(column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return isIgnoreColumn(column) ? getIgnoreRenderer() : super.getCellRenderer(row, column);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		return isIgnoreColumn(column) ? getIgnoreEditor() : super.getCellEditor(row, column);
	}

	@Override
	protected Object getHeaderPresentationAt(int column) {
		return PresentationUtil.getPresentation(super.getHeaderPresentationAt(column));
	}

	/**
	 * For the Ignore header the hint adds Ctrl Space in gray, and the whole text is wrapped as
	 * HTML so the color markup is rendered.
	 */
	@Override
	protected String getHeaderToolTipText(int column) {
		String tipText = super.getHeaderToolTipText(column);
		if (ignoreColumnEnabled && isIgnoreColumn(column)) {
			String hotKey = HTMLUtils.applyFontColor(CTRL_SPACE_LABEL, Color.GRAY);
			tipText = HTMLUtils.getHtmlString(tipText + " (" + hotKey + ")");
		}
		return tipText;
	}

	/**
	 * A null Ignore value falls through to the inherited tooltip.
	 */
	@Override
	protected String getToolTipText(int row, int column) {
		if (ignoreColumnEnabled && isIgnoreColumn(column)) {
			Object value = getValueAt(row, column);
			if (value != null) {
				return ((Boolean)value) ? IGNORED_LABEL : NOT_IGNORED_LABEL;
			}
		}
		return super.getToolTipText(row, column);
	}

	/**
	 * When the Ignore column is on, Space and Ctrl+Space skip the inherited preprocessing and are
	 * left to the actions bound in setModel.
	 */
	@Override
	protected void preprocessKeyEvent(Component component, KeyEvent e) {
		if (ignoreColumnEnabled) {
			KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
			if (SPACE_KEY.equals(stroke) || CTRL_SPACE_KEY.equals(stroke)) {
				return;
			}
		}
		super.preprocessKeyEvent(component, e);
	}

	private TableCellRenderer getIgnoreRenderer() {
		if (ignoreRenderer == null) {
			ignoreRenderer = new IgnoreColumnCellRenderer();
		}
		return ignoreRenderer;
	}

	private TableCellEditor getIgnoreEditor() {
		if (ignoreEditor == null) {
			ignoreEditor = new VTriStateCheckBoxCellEditor();
		}
		return ignoreEditor;
	}

	private ChangeIgnoredStatePerformer getStatePerformer() {
		if (statePerformer == null) {
			statePerformer = new ChangeIgnoredStatePerformer(this, ignoredInitially);
		}
		return statePerformer;
	}

	/**
	 * setModel calls this right after installing the model, before any column can be moved, so
	 * view position 0 is the first model column.
	 */
	private TableColumn getIgnoreColumn() {
		TableColumnModel columnModel = getColumnModel();
		if (columnModel.getColumnCount() > 0) {
			return columnModel.getColumn(0);
		}
		return null;
	}

	/**
	 * When disabled, the Ignore column is removed only from the view; the model keeps it at index
	 * 0, which is where the panel and the performer read the ignore flags.
	 */
	@Override
	public void setModel(@Nonnull TableModel newModel) {
		super.setModel(newModel);

		TableColumn ignoreColumn = getIgnoreColumn();
		if (ignoreColumn != null) {
			if (!ignoreColumnEnabled) {
				removeColumn(ignoreColumn);
			} else {
				// Preferred, minimum and maximum width all equal the icon width, so the column
				// cannot be resized away from the checkbox size.
				int iconWidth = new VTriStateCheckCompoundIcon().getIconWidth();
				ignoreColumn.setPreferredWidth(iconWidth);
				ignoreColumn.setMinWidth(iconWidth);
				ignoreColumn.setMaxWidth(iconWidth);

				ignoreColumn.setHeaderRenderer(new IgnoreColumnHeaderRenderer(ignoreColumn.getHeaderRenderer()));
				getTableHeader().addMouseListener(new ChangeIgnoreStateHeaderListener(getStatePerformer()));

				// With focus traversal keys disabled, keys such as Tab reach the table's own key
				// handling instead of moving focus.
				setFocusTraversalKeysEnabled(false);
				bindKey(SPACE_KEY, IGNORE_IF_SELECTED_ACTION, new ChangeIgnoreStateAction(getStatePerformer(), true));
				bindKey(CTRL_SPACE_KEY, IGNORE_SELECTED_OR_ALL_ACTION, new ChangeIgnoreStateAction(getStatePerformer(), false));
			}
		}
	}

	private void bindKey(KeyStroke keyStroke, String actionName, Action action) {
		getActionInputMap().put(keyStroke, actionName);
		getActionMap().put(actionName, action);
	}

	private void unbindKey(KeyStroke keyStroke, String actionName) {
		getActionInputMap().remove(keyStroke);
		getActionMap().remove(actionName);
	}

	/**
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the bindings fire while the table or any component
	 * inside it, such as an active cell editor, has focus.
	 */
	private InputMap getActionInputMap() {
		return getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Editing the checkbox of a group row stores nothing for that row. It toggles the selected
	 * rows instead, and does nothing when no row is selected.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		RowGroupingStateAccess rowGroupingStateAccess = getRowGroupingStateAccess();
		if (rowGroupingStateAccess != null && rowGroupingStateAccess.isGroupRow(row)) {
			getStatePerformer().changeStates(true);
		} else {
			super.setValueAt(aValue, row, column);
		}
	}

	/**
	 * A change in model column 0 can change the header's combined checkbox state, so that header
	 * cell is repainted.
	 */
	@Override
	protected void tableChangedImpl(TableModelEvent theEvent) {
		super.tableChangedImpl(theEvent);
		if (theEvent.getColumn() == 0) {
			getTableHeader().repaint(getTableHeader().getHeaderRect(getIgnoreColumnViewIndex()));
		}
	}

	void uninitialize() {
		if (ignoreColumnEnabled) {
			unbindKey(SPACE_KEY, IGNORE_IF_SELECTED_ACTION);
			unbindKey(CTRL_SPACE_KEY, IGNORE_SELECTED_OR_ALL_ACTION);
		}
	}

	/**
	 * The tri-state checkbox editor reused as a renderer; when it draws the focused cell, it calls
	 * transferFocus on the returned component.
	 */
	private static class IgnoreColumnCellRenderer extends VTriStateCheckBoxCellEditor {

		private static final long serialVersionUID = 751451197715751370L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column) {
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (hasFocus) {
				renderer.transferFocus();
			}
			return renderer;
		}
	}

	/**
	 * Wraps the original header renderer. If that renderer yields a VTableHeaderRenderer, the
	 * component gets the tri-state icon set from getListState for the column and the table's
	 * colors, and its border is cleared. Any other component is returned unchanged, and the one
	 * icon instance is reused on every paint.
	 */
	private static class IgnoreColumnHeaderRenderer implements ITableCellRendererProxy {

		private TableCellRenderer originalRenderer;
		private VTriStateCheckCompoundIcon icon;

		public IgnoreColumnHeaderRenderer(TableCellRenderer originalRenderer) {
			setOriginalRenderer(originalRenderer);
			icon = new VTriStateCheckCompoundIcon();
		}

		@Override
		public void setOriginalRenderer(TableCellRenderer renderer) {
			this.originalRenderer = renderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column) {
			Component c = originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (c instanceof VTableHeaderRenderer) {
				icon.setUserData(VTriStateCheckBoxCellEditor.getListState(table, column));
				icon.setStyle(new StyleSettings(table.getForeground(), table.getBackground()));

				VTableHeaderRenderer headerRenderer = (VTableHeaderRenderer)c;
				headerRenderer.setIcon(icon);
				headerRenderer.setBorder(null);
			}

			return c;
		}

	}

	/**
	 * Keeps the toggle state that the header click and both key actions share.
	 */
	private static class ChangeIgnoredStatePerformer {

		private boolean state;
		private VProblemConfirmationTable table;

		public ChangeIgnoredStatePerformer(VProblemConfirmationTable table, boolean initialState) {
			super();
			this.table = table;
			this.state = initialState;
		}

		public VProblemConfirmationTable getTable() {
			return table;
		}

		/**
		 * Targets the selected model rows, or every row when none are selected, unless
		 * onSelectedOnly is set. If all targets hold the same value, they all get its opposite. If
		 * they differ, they all get the stored state, which is flipped on entry. Example: selected
		 * values false and true with stored state false: the state becomes true and both rows
		 * become true. A second call finds them all true and sets them all to false.
		 */
		public void changeStates(boolean onSelectedOnly) {
			state = !state;
			TableModel model = table.getModel();
			int[] rows;
			int[] selectedRows = table.getSelectedModelRows(true);
			if (selectedRows == null || selectedRows.length <= 0) {
				if (onSelectedOnly) {
					return;
				}
				rows = new int[model.getRowCount()];
				for (int i = 0; i < rows.length; ++i) {
					rows[i] = i;
				}
			} else {
				rows = selectedRows;
			}

			// Guards the rows[0] read below; an empty model yields an empty array here.
			if (rows.length == 0) {
				return;
			}
			boolean allSame = true;
			int column = VProblemConfirmationPanel.IGNORE_COLUMN_INDEX;
			boolean firstValue = ((Boolean)model.getValueAt(rows[0], column)).booleanValue();
			for (int row : rows) {
				if (((Boolean)model.getValueAt(row, column)).booleanValue() != firstValue) {
					allSame = false;
					break;
				}
			}
			if (allSame) {
				state = !firstValue;
			}

			for (int row : rows) {
				model.setValueAt(state ? Boolean.TRUE : Boolean.FALSE, row, column);
			}

			// Repaints the header cell so its combined icon follows the new values.
			table.getTableHeader().repaint(table.getTableHeader().getHeaderRect(table.getIgnoreColumnViewIndex()));
			table.repaint();
		}
	}

	/**
	 * Bound to Space with ifSelectedOnly true, and to Ctrl+Space with false, so Ctrl+Space falls
	 * back to all rows when nothing is selected.
	 */
	private static class ChangeIgnoreStateAction extends AbstractAction {

		private static final long serialVersionUID = 2582951803158351069L;
		private ChangeIgnoredStatePerformer performer;
		private boolean ifSelectedOnly;

		public ChangeIgnoreStateAction(ChangeIgnoredStatePerformer performer, boolean ifSelectedOnly) {
			this.performer = performer;
			this.ifSelectedOnly = ifSelectedOnly;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			performer.changeStates(ifSelectedOnly);
		}
	}

	/**
	 * A click that lands on the Ignore header toggles the selected rows, or all rows when none are
	 * selected; clicks on other headers are ignored.
	 */
	private static class ChangeIgnoreStateHeaderListener extends MouseAdapter {

		private ChangeIgnoredStatePerformer performer;

		public ChangeIgnoreStateHeaderListener(ChangeIgnoredStatePerformer performer) {
			super();
			this.performer = performer;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			VProblemConfirmationTable table = performer.getTable();
			int column = table.columnAtPoint(e.getPoint());
			if (column == table.getIgnoreColumnViewIndex()) {
				performer.changeStates(false);
			}
		}
	}
}
