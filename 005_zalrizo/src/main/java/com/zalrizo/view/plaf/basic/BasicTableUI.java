package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VColumnGroup;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VGroupableTableHeader;
import com.zalrizo.view.VTable;
import com.zalrizo.view.renderer.ValueFormatRendererComponent;
import com.zalrizo.view.renderer.ValueFractionRendererComponent;
import com.zalrizo.view.table.advanced.VAdvancedTable;
import com.zalrizo.view.table.advanced.VGroupingTableHeader;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * TableUI delegate. This delegate adds some extra actions to the table
 * component input and action maps. Note that this class installs a customized
 * renderer pane. This UI class paints nothing if there are no rows or
 * columns.
 */
public class BasicTableUI extends javax.swing.plaf.basic.BasicTableUI {
	/**
	 * Zero insets intended for cell group components drawing
	 */
	private static final Insets zeroInsets = new Insets(0, 0, 0, 0);

	/**
	 * Calculate painting bounds of the editor in the cell specified.
	 * 
	 * @param row
	 *            Row of the cell to be edited
	 * @param column
	 *            Column of the cell to be edited
	 * @param rectangle
	 *            Bounds of the cell to be edited
	 */
	public static void calculateExtendedEditorBounds(int row, int column,
			Rectangle rectangle) {
		// Grows the rectangle in place by one pixel up and left, except on the first row or
		// column, and always by one pixel right and down. Example: cell (2,3) at x 100, y 40, w
		// 80, h 16 becomes x 99, y 39, w 82, h 18. Cell (0,0) only gains one pixel in width and
		// height.
		if (row > 0) {
			rectangle.y--;
			rectangle.height++;
		}

		if (column > 0) {
			rectangle.x--;
			rectangle.width++;
		}

		rectangle.width++;
		rectangle.height++;
	}

	/**
	 * Flag used to avoid paint of cyclic comp trees
	 */
	private boolean paintingTransparentEditor;

	/**
	 * @inheritDoc
	 */
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);

		// The stock pane is removed before the new one is added, so the table holds only one
		// renderer pane.
		c.remove(rendererPane);
		rendererPane = new VCellRendererPane();
		c.add(rendererPane);

		((JTable) c).putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		Object rowHeight = UIManager.get("Table.rowHeight");
		if (rowHeight instanceof Number) {
			// installProperty leaves a row height the application has set itself.
			LookAndFeel.installProperty(table, "rowHeight", rowHeight);
		}
	}

	/**
	 * @return MouseInputListener used to handle table input
	 */
	public MouseInputListener getMouseInputListener() {
		return mouseInputListener;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		if (table.getRowCount() <= 0 || table.getColumnCount() <= 0) {
			return;
		}

		// Paint background if clip extends outside table bounds
		Rectangle clip = g.getClipBounds();
		// Parts of the clip outside the table are filled with the table background. Rows and
		// columns are clamped below, so nothing else paints there.
		if (clip.x + clip.width > table.getWidth()) {
			g.setColor(table.getBackground());
			g.fillRect(table.getWidth(), 0,
					clip.x + clip.width - table.getWidth(), clip.height);
		}
		if (clip.y + clip.height > table.getHeight()) {
			g.setColor(table.getBackground());
			g.fillRect(0, table.getHeight(), clip.width, clip.y + clip.height
					- table.getHeight());
		}

		JTableHeader header = table.getTableHeader();
		int headerWidth = (header != null ? header.getWidth() : 0);
		int headerHeight = (header != null ? header.getHeight() : 0);

		// The paint region may extend past the table height by the header height, and past its
		// width up to the header width.
		Rectangle paintRegion = clip.intersection(new Rectangle(clip.x, clip.y,
				Math.max(table.getWidth(), headerWidth), table.getHeight()
						+ headerHeight));
		// Paint region
		g.setClip(paintRegion);

		// Compute visible rectangle
		Point upperLeft = paintRegion.getLocation();
		Point lowerRight = new Point(paintRegion.x + paintRegion.width - 1,
				paintRegion.y + paintRegion.height - 1);

		// Find visible bounds of the table
		int rMin = table.rowAtPoint(upperLeft);
		int rMax = table.rowAtPoint(lowerRight);

		// Points outside the table fall back to the first or last row
		if (rMin == -1)
			rMin = 0;
		if (rMax == -1)
			rMax = table.getRowCount() - 1;

		int cMin = table.columnAtPoint(upperLeft);
		int cMax = table.columnAtPoint(lowerRight);

		// Points outside the table fall back to the first or last column
		if (cMin == -1)
			cMin = 0;
		if (cMax == -1)
			cMax = table.getColumnCount() - 1;

		// The four regions are painted in a fixed order: the scrollable bottom right first, then
		// top right, bottom left, and the frozen top left last. Each of the first three is clipped
		// to start at the frozen width or height so it cannot paint over frozen cells. Excluded
		// rows and columns follow the frozen ones and are skipped.
		if (hasFrozenArea()) {
			int startX = Math.max(paintRegion.x, ((VFreezableTable) table)
					.getFrozenAreaWidth());
			int startY = Math.max(paintRegion.y, ((VFreezableTable) table)
					.getFrozenAreaHeight());
			int startRow = Math.min(table.getRowCount(),
					((VFreezableTable) table).getFrozenRowsCount());
			int startColumn = Math.min(table.getColumnCount(),
					((VFreezableTable) table).getFrozenColumnsCount());
			int topDisabled = ((VFreezableTable) table).getExcludedRowsCount();
			int leftDisabled = ((VFreezableTable) table)
					.getExcludedColumnsCount();
			if (hasFrozenRows() && hasFrozenColumns()) {
				// Paint right bottom region of the table
				g.setClip(paintRegion.intersection(new Rectangle(startX,
						startY, paintRegion.width, paintRegion.height)));
				// An empty range is possible here, for example when the clip lies fully inside the
				// frozen rows; paintArea then draws nothing.
				paintArea(g, Math.max(startRow + topDisabled, rMin), Math.min(
						table.getRowCount() - 1, rMax), Math.max(startColumn
						+ leftDisabled, cMin), Math.min(table.getColumnCount() - 1,
						cMax));
			}

			if (hasFrozenColumns()) {
				// Paint right top region of the table
				g.setClip(paintRegion.intersection(new Rectangle(startX, paintRegion.y,
						paintRegion.width, paintRegion.height)));
				paintArea(g, rMin, hasFrozenRows() ? Math.min(startRow - 1,
						rMax) : rMax, Math.max(startColumn + leftDisabled,
						cMin), Math.min(table.getColumnCount() - 1, cMax));
			}

			if (hasFrozenRows()) {
				// Paint left bottom region of the table
				g.setClip(paintRegion.intersection(new Rectangle(paintRegion.x,
						startY, paintRegion.width, paintRegion.height)));
				paintArea(g, Math.max(rMin, startRow + topDisabled), Math.min(
						table.getRowCount() - 1, rMax), cMin, hasFrozenColumns() ? Math
						.min(startColumn - 1, cMax)
						: cMax);
			}

			g.setClip(paintRegion);
			// Paint top left table
			paintArea(g, rMin, hasFrozenRows() ? Math.min(startRow - 1,
					rMax) : rMax, cMin, hasFrozenColumns() ? Math.min(
					startColumn - 1, cMax) : cMax);

			// Paint dividers of the frozen area
			paintFrozenDividers(g);
		} else {
			paintArea(g, rMin, rMax, cMin, cMax);
		}

		paintDropLine(g);
	}

	/**
	 * Computes the bounds of the drop line
	 * 
	 * @param location
	 *            DropLocation specified
	 * 
	 * @return Bounds of the drop line, or null if no line is drawn
	 */
	private Rectangle getDropLineBounds(JTable.DropLocation location) {
		Rectangle rect = null;

		if (location.isInsertRow()) {
			int index = location.getRow();
			int column = location.getColumn();

			// A column past the end is clamped to the last column.
			if (column >= table.getColumnCount()) {
				column--;
			}

			rect = table.getCellRect(index, column, true);

			// For an insert after the last row, the line goes below that row's bottom edge.
			if (index >= table.getRowCount()) {
				index--;
				Rectangle prev = table.getCellRect(index, column, true);
				rect.y = prev.y + prev.height;
			}

			// The 3-pixel line is centred on the row boundary. A boundary at y 40 gives y 38 to
			// 40. At the top edge it starts at -1, so two pixels stay visible.
			if (rect.y == 0) {
				rect.y = -1; // top correction
			} else {
				rect.y -= 2;
			}

			rect.height = 3;
		}

		return rect;
	}

	/**
	 * Paints the drop line
	 * 
	 * @param g
	 *            Graphics passed through
	 */
	private void paintDropLine(Graphics g) {
		JTable.DropLocation location = table.getDropLocation();
		if (location == null) {
			return;
		}

		Color color = UIManager.getColor("Table.dropLineColor");
		if (color == null) {
			return; // no drop line
		}

		Rectangle rect = getDropLineBounds(location);
		if (rect == null) {
			return; // not an insert location, do not draw a line
		}

		// The line always spans the full table width, whatever column the drop location names.
		rect.x = 0;
		rect.width = table.getWidth();

		g.setColor(color);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension d;
		d = super.getPreferredSize(c);
		return adjustTableSize(d);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Dimension getMinimumSize(JComponent c) {
		Dimension d;
		d = super.getMinimumSize(c);
		return adjustTableSize(d);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Dimension getMaximumSize(JComponent c) {
		Dimension d;
		d = super.getMaximumSize(c);
		return adjustTableSize(d);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void installKeyboardActions() {
		super.installKeyboardActions();

		ActionMap am = table.getActionMap();
		am.put("cancel", new CancelEditingAction(table));
		am.put("copyToClipboard", new CopyToClipboardAction(table));

		// Share the cell navigation actions between the look and feel
		// defaults and the UI action map
		ActionMap ui = SwingUtilities.getUIActionMap(table);
		if (ui != null) {
			syncUIAction(ui, "selectNextRowCell");
			syncUIAction(ui, "selectPreviousRowCell");
			syncUIAction(ui, "selectNextColumnCell");
			syncUIAction(ui, "selectPreviousColumnCell");
		}
	}

	/**
	 * Adjusts table's size properties provided by VTable supplementary
	 * functions
	 * 
	 * @param d
	 *            Size given by the super UI
	 * 
	 * @return Modified component size obtained by VTable operations
	 */
	protected Dimension adjustTableSize(Dimension d) {
		int right = 0;
		int bottom = 0;

		if (hasFrozenArea()) {
			right = ((VFreezableTable) table).getExcludedAreaWidth();
			bottom = ((VFreezableTable) table).getFrozenAreaVerticalDividerWidth();
		}

		// Width gains the vertical divider and loses the excluded area; height is unchanged.
		// Example: 500 + 3 - 120 = 383.
		return new Dimension(d.width + bottom - right, d.height);
	}

	/**
	 * @return Returns true if bottom alignment should be used
	 */
	protected boolean isAlignedToBottom() {
		return Boolean.TRUE.equals(table.getClientProperty("useBottomAlignment"));
	}

	/**
	 * Checks if the table has frozen area
	 * 
	 * @return True if the table has frozen area
	 */
	protected boolean hasFrozenArea() {
		if (table instanceof VFreezableTable) {
			return ((VFreezableTable) table).getFrozenColumnsCount() > 0
					|| ((VFreezableTable) table).getFrozenRowsCount() > 0;
		} else {
			return false;
		}
	}

	/**
	 * Checks if the table has frozen rows
	 * 
	 * @return True if the table has frozen rows
	 */
	protected boolean hasFrozenRows() {
		if (table instanceof VFreezableTable) {
			return ((VFreezableTable) table).getFrozenRowsCount() > 0;
		} else {
			return false;
		}
	}

	/**
	 * Checks if the table has frozen columns
	 * 
	 * @return True if the table has frozen columns
	 */
	protected boolean hasFrozenColumns() {
		if (table instanceof VFreezableTable) {
			return ((VFreezableTable) table).getFrozenColumnsCount() > 0;
		} else {
			return false;
		}
	}

	/**
	 * Paints the grid of the given cell range.
	 */
	private void paintGrid(Graphics g, final int rMin, final int rMax,
			final int cMin, final int cMax) {
		final Rectangle cellRectMin = getMinCellRect(rMin, rMax, cMin, cMax);
		final Rectangle cellRectMax = getMaxCellRect(rMin, rMax, cMin, cMax);

		g.setColor(table.getGridColor());

		// Paint vertical lines
		paintVerticalGrid(g, cMin, cMax, cellRectMin, cellRectMax);

		// Paint horizontal lines
		paintHorizontalGrid(g, rMin, rMax, cellRectMin, cellRectMax);
	}

	/**
	 * Paints table's horizontal grid, supporting bottom aligned rows.
	 */
	protected void paintHorizontalGrid(Graphics g, int rMin, int rMax,
			Rectangle cellRectMin, Rectangle cellRectMax) {
		if (table.getShowHorizontalLines()) {
			g.setColor(table.getGridColor());

			int minX = cellRectMin.x;
			int tW = cellRectMax.x + cellRectMax.width;

			// Paint horizontal lines
			if (isAlignedToBottom()) {
				// Bottom-aligned rows get their line above each row, otherwise below it. Example:
				// y 0 and rows 16 high give lines at -1 and 15 bottom-aligned, and at 15 and 31
				// otherwise.
				int max = cellRectMin.y;
				for (int row = rMin; row <= rMax; row++) {
					g.drawLine(minX, max - 1, tW - 1, max - 1);
					max += table.getRowHeight(row);
				}
			} else {
				int y = cellRectMin.y;
				for (int row = rMin; row <= rMax; row++) {
					y += table.getRowHeight(row);
					g.drawLine(minX, y - 1, tW - 1, y - 1);
				}
			}
		}
	}

	/**
	 * Paints actual cell at given cell coordinates specified
	 * 
	 * @param g
	 *            Graphics to be used for cell painting
	 * @param cellRect
	 *            Bounds of the cell to be painted
	 * @param row
	 *            Row number of the cell painted
	 * @param column
	 *            Column number of the cell painted
	 * @param group
	 *            CellGroup to be used at the given cell (Can be null)
	 * @param rMin
	 *            First visible row being painted
	 * @param rMax
	 *            Last visible row being painted
	 * @param cMin
	 *            First visible column being painted
	 * @param cMax
	 *            Last visible column being painted
	 * @param offset
	 *            offset in horizontal direction to be used to draw the cell
	 */
	protected void paintCell(Graphics g, Rectangle cellRect, int row,
			int column, VAdvancedTable.CellGroup group, int rMin, int rMax,
			int cMin, int cMax, int offset) {
		if (!paintingTransparentEditor && table.isEditing()
				&& table.getEditingRow() == row
				&& table.getEditingColumn() == column) {
			// Paint cell in editor mode (if any editor exists)
			Component component = table.getEditorComponent();

			// A transparent editor shows the renderer beneath it, so the cell is painted again by
			// recursion. With this flag set, the inner call takes the renderer branch instead of
			// re-entering the editor branch. The flag is cleared right after, so later cells are
			// handled normally.
			paintingTransparentEditor = component instanceof JComponent ? ((JComponent) component)
					.getClientProperty("transparentEditor") == Boolean.TRUE
					: false;

			if (paintingTransparentEditor) {
				paintCell(g, cellRect, row, column, group, rMin, rMax, cMin,
						cMax, offset);
			}
			paintingTransparentEditor = false;

			// Editor components are sized so as to fill the spaces between
			// the cell borders. This is applied only to "simple" editors;
			// "complex" editors set the "complexEditor" client property, and
			// check boxes are never extended.
			if (component != null && table instanceof VTable
					&& ((VTable) table).getExtendsEditorBounds()) {
				boolean shouldExtend = true;
				if (component instanceof JComponent) {
					Object clientProperty = ((JComponent) component)
							.getClientProperty("complexEditor");
					shouldExtend = (clientProperty == null || Boolean.FALSE
							.equals(clientProperty))
							&& !(component instanceof JCheckBox);
				}

				// calculate the spacing around the cell for editors in JTables
				if (shouldExtend) {
					calculateExtendedEditorBounds(row, column, cellRect);
				}
			}

			component.setBounds(cellRect);
			component.validate();
		} else {
			TableCellRenderer renderer = table.getCellRenderer(row, column);
			Component component = table.prepareRenderer(renderer, row, column);

			boolean drawn = false;

			// Get insets to properly locate/paint cell data
			Insets insets = getInsetsForRow(row, group);

			if (group != null) {
				// Marking the group painted makes paintCells skip its other cells in this pass.
				group.setPainted(true);
				if (group.getGroupedCellCount() > 1
						&& !((VFreezableTable) table).isPrinting()) {
					// fill background behind non-opaque renderers
					if (!component.isOpaque()) {
						g.setColor(table.getBackground());
						g.fillRect(
								cellRect.x + insets.left,
								cellRect.y + insets.top,
								cellRect.width - insets.left - insets.right,
								cellRect.height - insets.top - insets.bottom);
					}

					rendererPane.paintComponent(
							g,
							component,
							table,
							cellRect.x + insets.left,
							cellRect.y + insets.top,
							cellRect.width - insets.left - insets.right,
							cellRect.height - insets.top - insets.bottom, true);

					// handle selected cell group
					paintGroupSelection(g, cellRect, group, rMin, rMax, cMin,
							cMax, renderer, offset, insets);

					drawn = true;
				}
			}

			if (!drawn) {
				rendererPane.paintComponent(g, component, table, cellRect.x
						+ insets.left, cellRect.y + insets.top, cellRect.width
						- insets.left - insets.right, cellRect.height
						- insets.top - insets.bottom, true);
			}
		}
	}

	/**
	 * For the given row and cellgroup this method can return specific insets to
	 * be used in CellGroup painting
	 * 
	 * @param row
	 *            Row being painted
	 * @param group
	 *            CellGroup to be potentially painted in given row
	 * 
	 * @return Insets desired
	 */
	protected Insets getInsetsForRow(int row, VAdvancedTable.CellGroup group) {
		// return natural zero insets by default
		return zeroInsets;
	}

	/**
	 * Passes through prepared min cell rectangle
	 * 
	 * @param rMin
	 *            First row of visible range passed by JTable
	 * @param rMax
	 *            Last row of visible range passed by JTable
	 * @param cMin
	 *            First column of visible range passed by JTable
	 * @param cMax
	 *            Last column of visible range passed by JTable
	 * 
	 * @return Cell rectangle
	 */
	protected Rectangle getMinCellRect(int rMin, int rMax, int cMin, int cMax) {
		VGroupingTableHeader header = null;
		Rectangle cellRectMin;
		// For a VAdvancedTable the single ungrouped cell bounds are used, so the grid follows
		// individual cells.
		if (table instanceof VAdvancedTable) {
			cellRectMin = ((VAdvancedTable) table).getOriginalCellRect(rMin,
					cMin, true);
		} else {
			cellRectMin = table.getCellRect(rMin, cMin, true);
		}

		return cellRectMin;
	}

	/**
	 * Passes through prepared max cell rectangle
	 * 
	 * @param rMin
	 *            First row of visible range passed by JTable
	 * @param rMax
	 *            Last row of visible range passed by JTable
	 * @param cMin
	 *            First column of visible range passed by JTable
	 * @param cMax
	 *            Last column of visible range passed by JTable
	 * 
	 * @return Cell rectangle
	 */
	protected Rectangle getMaxCellRect(int rMin, int rMax, int cMin, int cMax) {
		VGroupingTableHeader header = null;
		Rectangle cellRectMax;

		if (table instanceof VAdvancedTable) {
			cellRectMax = ((VAdvancedTable) table).getOriginalCellRect(rMax,
					cMax, true);
		} else {
			cellRectMax = table.getCellRect(rMax, cMax, true);
		}

		return cellRectMax;
	}

	/**
	 * Prints grid and cells of the table in the range given
	 * 
	 * @param g
	 *            Graphics used for painting
	 * @param rMin
	 *            First row of visible range passed by JTable
	 * @param rMax
	 *            Last row of visible range passed by JTable
	 * @param cMin
	 *            First column of visible range passed by JTable
	 * @param cMax
	 *            Last column of visible range passed by JTable
	 */
	protected void paintArea(Graphics g, int rMin, int rMax, int cMin, int cMax) {
		// Returns when a frozen region leaves the range empty.
		if (cMax < cMin || rMax < rMin) {
			return; // view bounds are invalid
		}

		paintGrid(g, rMin, rMax, cMin, cMax);
		paintCells(g, rMin, rMax, cMin, cMax);
	}

	/**
	 * Paints frozen dividers of the table
	 * 
	 * @param g
	 *            Graphics used to paint the dividers
	 */
	private void paintFrozenDividers(Graphics g) {
		int frozenColumnsCount = Math.min(table.getColumnCount(),
				((VFreezableTable) table).getFrozenColumnsCount());
		int frozenRowsCount = Math.min(table.getRowCount(),
				((VFreezableTable) table).getFrozenRowsCount());
		int horizontalDividerWidth = ((VFreezableTable) table)
				.getFrozenAreaHorizontalDividerWidth();
		int verticalDividerWidth = ((VFreezableTable) table)
				.getFrozenAreaVerticalDividerWidth();

		// The rectangle is the last frozen cell. With no frozen rows or columns the index is -1,
		// and JTable gives zero size at that edge, so the divider starts at the table edge.
		Rectangle rect = table.getCellRect(frozenRowsCount - 1,
				frozenColumnsCount - 1, true);

		if (horizontalDividerWidth > 0) {
			// The divider takes the grid colour when grid lines show, otherwise the frozen area
			// divider colour.
			g.setColor(table.getShowHorizontalLines() ? table.getGridColor()
					: ((VFreezableTable) table).getFrozenAreaDividerColor());
			g.fillRect(0, rect.y + rect.height, table.getWidth(),
					horizontalDividerWidth);
		}

		if (verticalDividerWidth > 0) {
			g.setColor(table.getShowVerticalLines() ? table.getGridColor()
					: ((VFreezableTable) table).getFrozenAreaDividerColor());
			g.fillRect(rect.x + rect.width, 0, verticalDividerWidth, table
					.getHeight());
		}

		if (verticalDividerWidth > 0 && table.getShowVerticalLines()) {
			g.setColor(table.getGridColor());
			// The line at the divider's right edge is drawn in two pieces, below and above the
			// horizontal divider, so it does not cross it.
			g.drawLine(rect.x + rect.width + verticalDividerWidth - 2, rect.y
					+ rect.height + horizontalDividerWidth - 1, rect.x
					+ rect.width + verticalDividerWidth - 2, table.getHeight());

			g.drawLine(rect.x + rect.width + verticalDividerWidth - 2, 0,
					rect.x + rect.width + verticalDividerWidth - 2,
					rect.y + rect.height - 1);

		}
	}

	/**
	 * Paints vertical grid in the table passed
	 * 
	 * @param g
	 *            Graphics used for grid painting
	 * @param cMin
	 *            First visible column
	 * @param cMax
	 *            Last visible column
	 * @param cellRectMin
	 *            Min cell bounds
	 * @param cellRectMax
	 *            Max cell bounds
	 */
	private void paintVerticalGrid(Graphics g, int cMin, int cMax,
			Rectangle cellRectMin, Rectangle cellRectMax) {
		if (table.getShowVerticalLines()) {
			g.setColor(table.getGridColor());

			TableColumnModel cm = table.getColumnModel();

			int minY = cellRectMin.y;
			int maxY = cellRectMax.y + cellRectMax.height;

			// Paint vertical lines
			int x = cellRectMin.x;
			for (int column = cMin; column <= cMax; column++) {
				x += cm.getColumn(column).getWidth();
				// Each vertical line sits on the last pixel column of its cell.
				g.drawLine(x - 1, minY, x - 1, maxY);
			}
		}
	}

	/**
	 * Clears groupPainted flag in every group in the table
	 * 
	 * @param table
	 *            Table to operate with
	 * @param rowMin
	 *            Minimal row passed
	 * @param rowMax
	 *            Maximal row passed
	 * @param colMin
	 *            Minimal column passed
	 * @param colMax
	 *            Maximal column passed
	 */
	private void clearGroupPainted(VAdvancedTable table, int rowMin,
			int rowMax, int colMin, int colMax) {
		// Clear paint flag in every group at the given range
		for (int column = colMin; column <= colMax; column++) {
			if (table.isCellGroupingColumn(column)) {
				for (int row = rowMin; row <= rowMax; row++) {
					VAdvancedTable.CellGroup group = table.getGroupAt(row,
							column);
					if (group != null) {
						group.setPainted(false);
					}
				}
			}
		}
	}

	/**
	 * Draws cell group grid using rectangle specified
	 * 
	 * @param g
	 *            Graphics used for drawing
	 * @param table
	 *            Table to be painted
	 * @param group
	 *            Group to draw grid for
	 * @param rMin
	 *            Smallest visible row
	 * @param rMax
	 *            Biggest visible row
	 * @param cMin
	 *            Smallest visible column
	 * @param cMax
	 *            Biggest visible column
	 */
	private void paintGroupGrid(Graphics g, VAdvancedTable table,
			VAdvancedTable.CellGroup group, int rMin, int rMax, int cMin,
			int cMax) {
		// Interior lines are drawn in the background colour, which erases the table grid inside a
		// multi-cell group. The loops stop before the last row and column, so the group's outer
		// edges keep their grid.
		g.setColor(this.table.getBackground());

		int realRMin = Math.max(group.getFirstRow(), rMin);
		int realRMax = Math.min(group.getLastRow(), rMax + 1);
		int realCMin = Math.max(group.getFirstColumn(), cMin);
		int realCMax = Math.min(group.getLastColumn(), cMax + 1);

		if (this.table.getShowHorizontalLines() && group.getHeight() > 1) {
			Rectangle minR = table.getOriginalCellRect(realRMin, realCMin,
					false);
			Rectangle maxR = table.getOriginalCellRect(realRMax, realCMax,
					false);

			int y = minR.y;
			for (int row = realRMin; row < realRMax; row++) {
				y += this.table.getRowHeight(row);
				g.drawLine(minR.x, y - 1, maxR.x + maxR.width - 1, y - 1);
			}
		}

		if (this.table.getShowVerticalLines() && group.getWidth() > 1) {
			Rectangle minR = table.getOriginalCellRect(realRMin, realCMin,
					false);
			Rectangle maxR = table.getOriginalCellRect(realRMax, realCMax,
					false);

			int x = minR.x;
			for (int column = realCMin; column < realCMax; column++) {
				x += this.table.getColumnModel().getColumn(column).getWidth();
				g.drawLine(x - 1, minR.y, x - 1, maxR.y + maxR.height - 1);
			}
		}
	}

	/**
	 * Paints the cells of the table in bounds given
	 */
	private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
		JTableHeader header = table.getTableHeader();
		TableColumn draggedColumn = (header == null ? null : header.getDraggedColumn());

		TableColumnModel cm = table.getColumnModel();

		VAdvancedTable advTable = (table instanceof VAdvancedTable ? (VAdvancedTable) table
				: null);

		final boolean groupsSupported = advTable != null ? advTable
				.hasCellGroups()
				: false;

		// Cleanup painted flag in every group before group-aware painting
		if (groupsSupported) {
			// The flags are cleared first, so that groups marked in an earlier paint are not
			// skipped now.
			clearGroupPainted(advTable, rMin, rMax, cMin, cMax);
		}

		for (int column = cMin; column <= cMax; column++) {
			TableColumn aColumn = cm.getColumn(column);
			// The dragged column is skipped here and painted afterwards at its drag offset, so it
			// appears on top of the other cells.
			if (aColumn == draggedColumn) {
				continue;
			}
			boolean isCellGroupingColumn = groupsSupported ? advTable
					.isCellGroupingColumn(column) : false;
			for (int row = rMin; row <= rMax; row++) {
				VAdvancedTable.CellGroup group = isCellGroupingColumn ? advTable
						.getGroupAt(row, column)
						: null;
				if (group != null && group.isPainted()) {
					continue; // Do not paint cells which are already painted
				}

				if (group != null && group.getGroupedCellCount() > 1) {
					paintGroupGrid(g, advTable, group, rMin, rMax, cMin, cMax);
				}

				// Spacing is included only when there is no row margin.
				Rectangle cellRect = table.getCellRect(row, column, table
						.getRowMargin() == 0);
				paintCell(g, cellRect, row, column, group, rMin, rMax, cMin,
						cMax, 0);
			}
		}

		if (draggedColumn != null) {
			int distance = header.getDraggedDistance();
			paintDraggedColumn(g, rMin, rMax, draggedColumn, distance);
		} else if (header instanceof VGroupableTableHeader) {
			VGroupableTableHeader altHeader = (VGroupableTableHeader) header;
			VColumnGroup draggedGroup = altHeader.getDraggedGroup();
			if (draggedGroup != null) {
				ArrayList<TableColumn> draggedColumns = new ArrayList<TableColumn>();
				draggedGroup.getGroupColumns(draggedColumns);

				TableColumn[] columns = draggedColumns
						.toArray(new TableColumn[draggedColumns.size()]);

				int distance = header.getDraggedDistance();
				paintDraggedColumns(g, rMin, rMax, columns, distance);
			}
		} else if (header instanceof VGroupingTableHeader) {
			TableColumnModel tableCModel = table.getColumnModel();
			if (tableCModel instanceof VGroupingTableColumnModel) {
				VGroupingTableHeader altHeader = (VGroupingTableHeader) header;
				VGroupingTableColumnModel altTableCModel = (VGroupingTableColumnModel) tableCModel;
				Object draggedGroupId = altHeader.getDraggedGroup();
				if (draggedGroupId != null) {
					int columnCount = tableCModel.getColumnCount();
					ArrayList groupColumns = altTableCModel
							.getGroupColumns(draggedGroupId);
					ArrayList<TableColumn> draggedColumns = new ArrayList<TableColumn>();
					for (int i = 0; i < columnCount; i++) {
						TableColumn column = tableCModel.getColumn(i);
						if (groupColumns.contains(column.getIdentifier())) {
							draggedColumns.add(column);
						}
					}
					TableColumn[] columns = draggedColumns
							.toArray(new TableColumn[draggedColumns.size()]);

					int distance = header.getDraggedDistance();
					paintDraggedColumns(g, rMin, rMax, columns, distance);
				}
			}
		}

		// This drops every renderer component added to the pane during this paint, including those
		// added by VCellRendererPane.
		rendererPane.removeAll();
	}

	/**
	 * Paints group of header-dragged columns at a distance specified
	 * 
	 * @param cols
	 *            Columns passed to be painted
	 * @param distance
	 *            Distance of dragging
	 */
	private void paintDraggedColumns(Graphics g, int rMin, int rMax,
			TableColumn[] cols, int distance) {
		Rectangle minRect = null;
		Rectangle[] rects = new Rectangle[cols.length];
		int[] indexes = new int[cols.length];
		int frozenColumnsCount = !hasFrozenColumns() ? 0
				: (((VFreezableTable) table).getFrozenColumnsCount());
		boolean crossesBorder = false;

		for (int i = 0; i < cols.length; i++) {
			indexes[i] = getColumnViewIndex(cols[i]);
			if (indexes[i] >= frozenColumnsCount && frozenColumnsCount != 0) {
				crossesBorder = true;
			}

			rects[i] = getGroupAwareCellRect(rMin, indexes[i], true).union(
					getGroupAwareCellRect(rMax, indexes[i], true));

			if (minRect == null) {
				minRect = rects[0];
			}
			minRect = minRect.union(rects[i]);

		}

		Shape oldClip = g.getClip();

		// While frozen columns exist and a dragged column lies at or right of them, the clip
		// starts at the frozen width, so the dragged image cannot cover frozen columns. The width
		// starts at Integer.MAX_VALUE and loses the same amount x gains, so x + width stays at
		// Integer.MAX_VALUE and never overflows.
		if (crossesBorder && hasFrozenArea()) {
			Rectangle newClip = new Rectangle(0, 0, Integer.MAX_VALUE,
					Integer.MAX_VALUE);
			int frozenWidth = ((VFreezableTable) table).getFrozenAreaWidth();
			newClip.x += frozenWidth;
			newClip.width -= frozenWidth;

			Rectangle g_clipBounds = g.getClipBounds();
			if (g_clipBounds != null) {
				newClip = newClip.intersection(g_clipBounds);
			}

			g.setClip(newClip);
		}

		g.setColor(this.table.getBackground());

		if (hasFrozenArea()) {
			int frozenWidth = ((VFreezableTable) table).getFrozenAreaWidth();
			int frozenColumns = ((VFreezableTable) table).getFrozenColumnsCount();
			// When the old slot straddles the frozen border and the drag starts right of it, only
			// the part right of frozenWidth is erased. Example: frozenWidth 100, minRect.x 80,
			// width 60 fills x 100 to 140.
			if (frozenWidth > 0 && minRect.x < frozenWidth
					&& minRect.x + minRect.width > frozenWidth
					&& indexes[0] >= frozenColumns) {
				g.fillRect(frozenWidth, minRect.y, minRect.x + minRect.width
						- frozenWidth, minRect.height);
			} else {
				g.fillRect(minRect.x, minRect.y, minRect.width, minRect.height);
			}
		} else {
			g.fillRect(minRect.x, minRect.y, minRect.width, minRect.height);
		}

		// Move to coordinates given
		minRect.x += distance;
		for (int i = 0; i < cols.length; i++) {
			rects[i].x += distance;
		}

		// Clear background for final group rectangle
		g.setColor(this.table.getBackground());
		g.fillRect(minRect.x, minRect.y, minRect.width, minRect.height);

		VAdvancedTable advTable = (table instanceof VAdvancedTable ? (VAdvancedTable) table
				: null);

		final boolean groupsSupported = advTable != null ? advTable
				.hasCellGroups()
				: false;

		int cMax = -1;
		int cMin = -1;

		{
			// The method expects at least one column, each found in the column model. Both
			// indexes[0] here and minRect above need that.
			cMin = indexes[0];
			cMax = indexes[0];
			for (int i = 1; i < indexes.length; i++) {
				if (cMin > indexes[i]) {
					cMin = indexes[i];
				}
				if (cMax < indexes[i]) {
					cMax = indexes[i];
				}
			}
		}

		// Cleanup painted flag in every group before group-aware painting
		if (groupsSupported) {
			clearGroupPainted(advTable, rMin, rMax, cMin, cMax);
		}

		for (int i = 0; i < cols.length; i++) {
			if (this.table.getShowVerticalLines()) {
				g.setColor(this.table.getGridColor());
				int leftX = rects[i].x;
				int topY = rects[i].y;
				int rightX = leftX + rects[i].width - 1;
				int bottomY = topY + rects[i].height - 1;

				g.drawLine(leftX - 1, topY, leftX - 1, bottomY);
				g.drawLine(rightX, topY, rightX, bottomY);
			}

			boolean isCellGroupingColumn = groupsSupported ? advTable
					.isCellGroupingColumn(indexes[i]) : false;
			for (int row = rMin; row <= rMax; row++) {

				VAdvancedTable.CellGroup group = isCellGroupingColumn ? advTable
						.getGroupAt(row, indexes[i])
						: null;
				if (group != null && group.isPainted()) {
					continue; // Do not paint cells which are already painted
				}

				Rectangle cellRect = getGroupAwareCellRect(row, indexes[i],
						true);
				cellRect.x += distance;
				// The margins are taken off the cell so its content stays off the grid lines.
				// aRect below keeps the full spacing, minus one pixel in width, for the horizontal
				// line.
				cellRect.height -= this.table.getRowMargin();

				if (this.table.getShowVerticalLines()) {
					cellRect.width -= this.table.getColumnModel()
							.getColumnMargin();
				}

				Rectangle aRect = getGroupAwareCellRect(row, indexes[i], true);

				aRect.x += distance;
				aRect.width--;
				paintHorizontalGrid(g, row, row, aRect, aRect);

				// cMin and cMax are both this column, so group selection painting stays inside the
				// dragged column.
				paintCell(g, cellRect, row, indexes[i], group, rMin, rMax,
						indexes[i], indexes[i], distance);

			}
		}
		// The clip was replaced only when crossesBorder was set, so it is restored only then.
		if (crossesBorder) {
			g.setClip(oldClip);
		}
	}

	/**
	 * Returns the cell bounds, widened to the cell group when the group is
	 * affected by a column or column group being dragged
	 */
	private Rectangle getGroupAwareCellRect(int row, int column,
			boolean includeSpacing) {
		Rectangle rect = table.getCellRect(row, column, includeSpacing);

		VAdvancedTable.CellGroup group = table instanceof VAdvancedTable ? ((VAdvancedTable) table)
				.getGroupAt(row, column)
				: null;

		if (group == null || group.getGroupedCellCount() == 1
				|| group.getLastColumn() == group.getFirstColumn()) {
			return rect;
		}

		TableColumn draggedColumn = table.getTableHeader().getDraggedColumn();

		if (draggedColumn != null) {
			VAdvancedTable _table = ((VAdvancedTable) table);

			int draggedColumnIndex = _table.getColumnIndex(draggedColumn
					.getIdentifier());

			if (draggedColumnIndex < group.getFirstColumn()
					|| draggedColumnIndex > group.getLastColumn()) {
				return rect;
			}

			int y = rect.y;
			int h = rect.height;

			// For a multi-column group that holds the dragged column, the width is reduced to the
			// single cell. The y and height of the grouped rectangle are kept.
			rect = _table.getOriginalCellRect(row, column, includeSpacing);
			rect.y = y;
			rect.height = h;

			return rect;
		}

		TableColumnModel tableCModel = table.getColumnModel();
		if (tableCModel instanceof VGroupingTableColumnModel
				&& table.getTableHeader() instanceof VGroupingTableHeader) {
			Rectangle r = null;
			VGroupingTableColumnModel altTableCModel = (VGroupingTableColumnModel) tableCModel;
			VGroupingTableHeader altHeader = (VGroupingTableHeader) table
					.getTableHeader();
			Object draggedGroupId = altHeader.getDraggedGroup();

			ArrayList draggedColumns = altTableCModel
					.getGroupColumns(draggedGroupId);

			// For a dragged column group, the rectangle grows to cover every dragged column that
			// falls inside this cell group.
			for (int i = 0, count = draggedColumns.size(); i < count; i++) {
				VAdvancedTable _table = ((VAdvancedTable) table);

				int draggedColumnIndex = _table.getColumnIndex(draggedColumns
						.get(i));

				if (draggedColumnIndex < group.getFirstColumn()
						|| draggedColumnIndex > group.getLastColumn()) {
					continue;
				}

				if (r == null) {
					int y = rect.y;
					int h = rect.height;

					rect = _table
							.getOriginalCellRect(row, column, includeSpacing);
					rect.y = y;
					rect.height = h;
				}

				r = _table.getOriginalCellRect(row, draggedColumnIndex,
						includeSpacing);
				r.height = rect.height;

				rect.add(r);
			}
		}

		return rect;
	}

	/**
	 * Paints frozen table's column header-dragged at a distance specified
	 * 
	 * @param col
	 *            Column passed to be painted
	 * @param distance
	 *            Distance of dragging
	 */
	private void paintDraggedColumn(Graphics g, int rMin, int rMax,
			TableColumn col, int distance) {
		paintDraggedColumns(g, rMin, rMax, new TableColumn[] { col }, distance);
	}

	/**
	 * Paints a group selection if exists
	 * 
	 * @param g
	 *            Graphics to be used for selection painting
	 * @param cellRect
	 *            Bounds of the cell to be painted
	 * @param group
	 *            CellGroup to be painted
	 * @param rMin
	 *            First visible row being painted
	 * @param rMax
	 *            Last visible row being painted
	 * @param cMin
	 *            First visible column being painted
	 * @param cMax
	 *            Last visible column being painted
	 * @param renderer
	 *            Renderer of the cell group value
	 * @param offset
	 *            offset in horizontal direction to be used to draw the cell
	 * @param insets
	 *            Insets to be used to paint the selection
	 */
	private void paintGroupSelection(Graphics g, Rectangle cellRect,
			VAdvancedTable.CellGroup group, int rMin, int rMax, int cMin,
			int cMax, TableCellRenderer renderer, int offset, Insets insets) {
		VAdvancedTable table = (VAdvancedTable) this.table;

		// Only partly selected or partly focused groups are handled here. Outside the loops below
		// the method draws nothing else.
		boolean paintGroupSelectionNeeded = !table.isGroupSelected(group)
				&& table.isGroupSelected(group, false); // Check for partially
														// selected group
		boolean paintGroupRectangleNeeded = table.isFocusOwner()
				&& !table.isGroupFocused(group)
				&& table.isGroupFocused(group, false);
		// Check for partially focused group

		if (!paintGroupRectangleNeeded && !paintGroupSelectionNeeded) {
			// If group rectangle or group selection need not to be painted --
			// nothing to do
			return;
		}

		Rectangle joinedRect = null; // First maximal rectangle

		int realRMin = Math.max(group.getFirstRow(), rMin);
		int realRMax = Math.min(group.getLastRow(), rMax);
		int realCMin = Math.max(group.getFirstColumn(), cMin);
		int realCMax = Math.min(group.getLastColumn(), cMax);

		Rectangle clipRect = g.getClipBounds();

		boolean oneCellGroup = group.getFirstColumn() == group.getLastColumn()
				|| group.getFirstRow() == group.getLastRow();

		for (int row = realRMin; row <= realRMax; row++) {
			for (int column = realCMin; column <= realCMax; column++) {
				boolean flag = table.isCellSelected(row, column);
				boolean selectedCell = paintGroupSelectionNeeded && flag;
				boolean focusedCell = paintGroupRectangleNeeded
						&& table.isLeadCell(row, column);

				// A run of selected cells in a one-row or one-column group builds up in joinedRect
				// so it is painted once. The run is flushed when a focused or unselected cell
				// breaks it, and once more after the loops.
				if (joinedRect != null && (focusedCell || !selectedCell)) {
					g.setClip(clipRect.intersection(joinedRect));

					// The renderer stays laid out over the whole group cellRect, so the content
					// lines up with the group. Only the clip limits the selected look to the
					// chosen cells.
					Component comp = renderer.getTableCellRendererComponent(
							this.table, group.getGroupValue(), true, false,
							row, column);
					rendererPane.paintComponent(g, comp, this.table, cellRect.x
							+ insets.left, cellRect.y + insets.top,
							cellRect.width - insets.left - insets.right,
							cellRect.height - insets.top - insets.bottom, true);
					joinedRect = null;
				}

				if (!selectedCell && !focusedCell) {
					continue;
				}

				Rectangle cRect = table.getOriginalCellRect(row, column, true);

				cRect.x += offset;

				if (row == group.getFirstRow()) {
					cRect.y += insets.top;
					cRect.height -= insets.top;
				}

				if (row == group.getLastRow()) {
					cRect.height -= insets.bottom + this.table.getRowMargin();
				}

				if (column == group.getFirstColumn()) {
					cRect.x += insets.left;
					cRect.width -= insets.left;
				}

				if (column == group.getLastColumn()) {
					cRect.width -= insets.right;
				}

				if (focusedCell) {
					Component comp = renderer.getTableCellRendererComponent(
							this.table,
							group.getGroupValue(),
							flag || table.isGroupSelectedAt(row, column), true,
							row, column);

					g.setClip(clipRect.intersection(cRect));

					Border paintBorder = null;
					// The border is swapped for an empty border with the same insets, so the
					// content keeps its position. The real border is then drawn around the lead
					// cell alone and put back.
					if (comp instanceof JComponent) {
						paintBorder = ((JComponent) comp).getBorder();
						Insets paintInsets = paintBorder
								.getBorderInsets(comp);
						Border emptyBorder = BorderFactory
								.createEmptyBorder(paintInsets.top,
										paintInsets.left, paintInsets.bottom,
										paintInsets.right);
						((JComponent) comp).setBorder(emptyBorder);
					}

					rendererPane.paintComponent(g, comp, this.table,
							cellRect.x + insets.left, cellRect.y + insets.top,
							cellRect.width - insets.left - insets.right,
							cellRect.height - insets.top - insets.bottom, true);

					if (paintBorder != null) {
						paintBorder.paintBorder(comp, g, cRect.x, cRect.y,
								cRect.width - 1, cRect.height);
						((JComponent) comp).setBorder(paintBorder);
					}
				} else {
					if (oneCellGroup) {
						if (joinedRect == null) {
							joinedRect = cRect;
						} else {
							joinedRect = joinedRect.union(cRect);
						}
					} else {
						g.setClip(clipRect.intersection(cRect));
						Component comp = renderer
								.getTableCellRendererComponent(this.table,
										group.getGroupValue(), true, false, row,
										column);
						rendererPane.paintComponent(g, comp, this.table,
								cellRect.x + insets.left, cellRect.y
										+ insets.top, cellRect.width
										- insets.left - insets.right,
								cellRect.height - insets.top - insets.bottom,
								true);
					}
				}
			}
		}

		if (joinedRect != null) {
			g.setClip(clipRect.intersection(joinedRect));
			Component comp = renderer.getTableCellRendererComponent(this.table,
					group.getGroupValue(), true, false, group.getFirstRow(),
					group.getFirstColumn());
			rendererPane.paintComponent(g, comp, this.table, cellRect.x
					+ insets.left, cellRect.y + insets.top, cellRect.width
					- insets.left - insets.right, cellRect.height
					- insets.top - insets.bottom, true);
		}

		g.setClip(clipRect);

	}

	/**
	 * Passes through retrieving of column view index if a table column
	 * 
	 * @param col
	 *            Column
	 * 
	 * @return Column view index
	 */
	private int getColumnViewIndex(TableColumn col) {
		TableColumnModel model = table.getColumnModel();

		for (int i = 0; i < model.getColumnCount(); i++) {
			// Columns are matched by identity, and -1 is returned when the column is not in the
			// model.
			if (model.getColumn(i) == col) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Synchronizes UI actions with table component
	 * 
	 * @param ui
	 *            Action map to be coped
	 * @param key
	 *            Action key to be synced
	 */
	private void syncUIAction(ActionMap ui, String key) {
		// If the look and feel defaults hold no Action under the key, the one from the UI map is
		// stored there. Otherwise the default is copied into the UI map only when the map has
		// none. When both are present, neither changes.
		Object o = UIManager.getLookAndFeelDefaults().get(key);
		if (!(o instanceof Action)) {
			Action a = ui.get(key);
			if (a != null) {
				UIManager.getLookAndFeelDefaults().put(key, a);
			}
		} else if (ui.get(key) == null) {
			ui.put(key, (Action) o);
		}
	}

	/**
	 * Cancels editing of the table
	 */
	private static class CancelEditingAction extends AbstractAction {
		/** Serial version UID */
		private static final long serialVersionUID = 1L;

		/**
		 * Table which uses this action
		 */
		private JTable table;

		/**
		 * @param table
		 *            Table to operate with
		 */
		public CancelEditingAction(JTable table) {
			this.table = table;
		}

		/**
		 * @param e
		 *            Event passed
		 * 
		 * @inheritDoc
		 */
		public void actionPerformed(ActionEvent e) {
			// The table comes from the event source, while isEnabled checks the table given to the
			// constructor.
			JTable table = (JTable) e.getSource();
			table.editingCanceled(null);
		}

		/**
		 * @return true whenever the table is editing
		 */
		@Override
		public boolean isEnabled() {
			return table.isEditing();
		}
	};

	/**
	 * Common command to copy selection of a table into the clipboard
	 */
	private static class CopyToClipboardAction extends AbstractAction {
		/** Serial version UID */
		private static final long serialVersionUID = 1L;

		/**
		 * Table which uses this action
		 */
		private JTable table;

		/**
		 * @param table
		 *            Table to operate with
		 */
		public CopyToClipboardAction(JTable table) {
			this.table = table;
		}

		/**
		 * @param e
		 *            Event passed
		 * 
		 * @inheritDoc
		 */
		public void actionPerformed(ActionEvent e) {
			((VTable)table).copySelectionToClipboard(false);
		}

		/**
		 * @return true whenever the table is a VTable instance and it has not
		 *         empty contents
		 */
		@Override
		public boolean isEnabled() {
			// Enabled only for a VTable with at least one row, which actionPerformed relies on for
			// its cast.
			return (table instanceof VTable) && table.getRowCount() > 0;
		}
	};

	/**
	 * Renderer pane which suppresses its own repaints and paints known
	 * renderer components directly
	 */
	private static class VCellRendererPane extends CellRendererPane {
		/**
		 * Serial version UID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor dummy
		 */
		public VCellRendererPane() {
		}

		/**
		 * Dummied out method to remove repaints of the renderer pane
		 * 
		 * @inheritDoc
		 */
		@Override
		public void repaint() {
		}

		/**
		 * Dummied out method to remove repaints of the renderer pane
		 * 
		 * @inheritDoc
		 */
		@Override
		public void repaint(int x, int y, int width, int height) {
		}

		/**
		 * Uses some assumption about renderer components and accelerates
		 * painting
		 * 
		 * @inheritDoc
		 */
		@Override
		public void paintComponent(Graphics g, Component c, Container p, int x,
				int y, int width, int height, boolean shouldValidate) {
			Boolean applicationAlteredEnabled = null;
			// A disabled table paints its renderers disabled; their own state is restored
			// afterwards.
			if (!p.isEnabled()) {
				applicationAlteredEnabled = c.isEnabled();
				c.setEnabled(false);
			}

			if (c instanceof ValueFormatRendererComponent
					|| c instanceof ValueFractionRendererComponent) {
				// Accelerate painting for known rendering components used
				// normally by table
				if (c.getParent() != this) {
					add(c);
				}

				c.setBounds(x, y, width, height);

				Rectangle rect = g.getClipBounds();
				g.clipRect(x, y, width, height);
				g.translate(x, y);
				c.paint(g);
				g.translate(-x, -y);
				// The original clip is restored because clipRect only narrows it.
				g.setClip(rect.x, rect.y, rect.width, rect.height);

				c.setBounds(-width, -height, 0, 0);
			} else {
				super.paintComponent(g, c, p, x, y, width, height,
						shouldValidate);
			}

			if (applicationAlteredEnabled != null) {
				c.setEnabled(applicationAlteredEnabled);
			}
		}
	}
}
