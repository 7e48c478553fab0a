package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.table.advanced.VAdvancedTable;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * BasicSpreadsheetTableUI.java
 */
public class BasicSpreadsheetTableUI extends BasicTableUI {

   /**
    * The info object is refilled on each call, so its values hold only until the next row or cell
    * is asked for.
    */
   private VSpreadsheetTable.GroupSeparationInfo groupSeparationInfo = new VSpreadsheetTable.GroupSeparationInfo(); // single instance reused for each painted cell

   public BasicSpreadsheetTableUI() {
      super();
   }

    /**
     * Paints the specified component
     * @param g  Graphics context to use for drawing elements.
     * @param c  Definition of component to draw.
     */
    @Override
   public void paint(Graphics g, JComponent c) {
       super.paint(g, c);
   }

   /**
	 * Allow row specific vertical margins as required for groups, or deleted/marked/flagged rows.
	 * @param row    Row to calculate for.
	 * @param group  Group that row contains.
	 * @return  Appropriate insets for row.
	 */
	@Override
   protected Insets getInsetsForRow(int row, VAdvancedTable.CellGroup group) {
		if (((VSpreadsheetTable)table).isUsingRowGrouping() && ((VSpreadsheetTable)table).isGroupSeparatorVisible()) {
			// Returns the shared instance filled for this row. Callers must not keep it across
			// calls.
			return ((VSpreadsheetTable)table).getGroupSeparationInfo(row, group, groupSeparationInfo);
		} else {
			return super.getInsetsForRow(row, group);
		}
	}


	/**
    * Paints a cell of the data table.  Allow custom margins on table rows.
    * @param g          Graphics to paint component with.
    * @param cellRect   Rectangular area calculated for cell.
    * @param row        Row in displayed table cell belongs in.
    * @param column     Column in displayed table cell belongs in.
    * @param group      The group the row belongs to.
    * @param rowSpan    How many rows the cell spans.
    * @param colSpan    How many columns the cell spasn.
    * @param edge       Which edge of the selection this cell one of - used to determine if side boder is painted.
    */
	@Override
   protected void paintCell(Graphics g, Rectangle cellRect, int row, int column, VAdvancedTable.CellGroup group,
			int rowSpan, int colSpan, int firstCol, int lastCol, int edge) {
		super.paintCell(g, cellRect, row, column, group, rowSpan, colSpan, firstCol, lastCol, edge);
		VSpreadsheetTable vTable = (VSpreadsheetTable) table;
		if (vTable.isUsingRowGrouping() && vTable.isGroupSeparatorVisible()) {
			// An edge value of 0 widens each separator by one pixel.
			boolean rtl = (edge == 0);
			// Fills the shared info for this cell; the separator checks below read from it.
			vTable.getGroupSeparationInfo(row, group, groupSeparationInfo);
			if (group != null && vTable.getShowVerticalLines()) {
				g.setColor(vTable.getGridColor());
				// The vertical lines are drawn one pixel outside the cell, kept one pixel clear of
				// its top and bottom.
				g.drawLine(cellRect.x - 1, cellRect.y + 1, cellRect.x - 1, cellRect.y + cellRect.height - 2);
	            g.drawLine(cellRect.x + cellRect.width, cellRect.y + 1, cellRect.x + cellRect.width,
						cellRect.y + cellRect.height - 2);
			}
			if (groupSeparationInfo.isTopSeparatorPainted()) {
				g.setColor(VColorUtilities.brightness(vTable.getGroupSeparatorColor(), groupSeparationInfo.getTopMarginBrightness()));
				g.fillRect(cellRect.x, cellRect.y, cellRect.width + (rtl ? 1 : 0), groupSeparationInfo.top);
			}
			if (groupSeparationInfo.isBottomSeparatorPainted()) {
				g.setColor(VColorUtilities.brightness(vTable.getGroupSeparatorColor(), groupSeparationInfo.getBottomMarginBrightness()));
				// The bottom separator also covers the row margin under the cell, so it joins the
				// next row.
				g.fillRect(cellRect.x, cellRect.y + cellRect.height - groupSeparationInfo.bottom, cellRect.width + (rtl ? 1 : 0),
						groupSeparationInfo.bottom + table.getRowMargin());
			}
		}
   }
}
