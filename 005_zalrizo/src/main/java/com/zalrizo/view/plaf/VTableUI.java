/*
 * Paints a Swing table by redrawing only the rows and columns that the clip touches, laying down
 * grid lines and then rendering each cell through a custom renderer pane. For a VFreezableTable
 * with frozen rows or columns, paint splits the clip into up to four regions, each under its own
 * clip, and then draws divider strips and boundary lines. For VAdvancedTable cell groups, a
 * painted flag is cleared at the start of each pass so a merged group renders once, with its
 * interior grid erased and partial selection or focus overlaid. Dragged columns or column groups
 * are painted last, shifted by the drag distance.
 */
package com.zalrizo.view.plaf;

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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VTableUI extends BasicTableUI {
    public void installUI(JComponent c) {
        super.installUI(c);
        // super.installUI has already added the stock renderer pane to the table, so that pane is
        // removed before the custom one is added; otherwise both would stay children of the table.
        c.remove(rendererPane);
        rendererPane = new VCellRendererPane();
        c.add(rendererPane);

        ((JTable)c).putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // installProperty applies the look-and-feel row height only if the application has not
        // already set rowHeight itself.
        LookAndFeel.installProperty(table, "rowHeight", UIManager.get("Table.rowHeight"));		
    }

   public void paint(Graphics g, JComponent c) {
	    // With no rows or columns there is nothing to paint, and the index fallbacks below would
	    // have no valid last row or column.
	    if (table.getRowCount() <= 0 || table.getColumnCount() <= 0) {
		    return;  
	    }

	    Rectangle clip = g.getClipBounds();
	    
		// Any part of the clip that lies to the right of or below the table's own bounds is filled
		// with the parent's background, so nothing stale is left showing there.
		if (clip.x + clip.width > table.getWidth()) {
			g.setColor(table.getParent().getBackground());
			g.fillRect(table.getWidth(), 0, clip.x + clip.width - table.getWidth(), clip.height);
		}
		if (clip.y + clip.height > table.getHeight()) {
			g.setColor(table.getParent().getBackground());
			g.fillRect(0, table.getHeight(), clip.width, clip.y + clip.height - table.getHeight());
		}
		
		JTableHeader header = table.getTableHeader();
		int headerWidth = header != null ? header.getWidth() : 0;
		int headerHeight = header != null ? header.getHeight() : 0;
		
		// The clip is limited to the wider of table and header, and to the table height plus the
		// header height, so the row and column range below comes from a bounded rectangle.
		clip = clip.intersection(new Rectangle(clip.x, clip.y, 
				Math.max(table.getWidth(), headerWidth), 
				table.getHeight() + headerHeight));
		
		g.setClip(clip);
		
		Point minLocation = clip.getLocation();
		Point maxLocation = new Point(clip.x + clip.width - 1, 
		    										clip.y + clip.height - 1);

		// rowAtPoint returns -1 outside the rows, so a clip that begins above the first row falls
		// back to row 0.
		int rMin = table.rowAtPoint(minLocation);
		int rMax = table.rowAtPoint(maxLocation);

        if (rMin == -1) {
	        rMin = 0;
        }

        // If the table does not have enough rows to fill the view we'll get -1.
        // Replace this with the index of the last row.
        if (rMax == -1) {
	        rMax = table.getRowCount()-1;
        }

        // columnAtPoint behaves the same way, so the starting column falls back to 0.
        int cMin = table.columnAtPoint(minLocation);
        int cMax = table.columnAtPoint(maxLocation);

        if (cMin == -1) {
          cMin = 0;
        }
        
        // If the table does not have enough columns to fill the view we'll get -1.
        // Replace this with the index of the last column.
        if (cMax == -1) {
	        cMax = table.getColumnCount()-1;
        }

		// The four paintArea calls cover, in order: the scrolling body below and right of the
		// frozen area, the scrolling columns beside the frozen rows, the frozen columns below the
		// frozen rows, and the frozen corner. When only one kind is frozen, some calls are skipped
		// or widen to the full range.
		if (hasFrozenArea())
		{
			
	        // Region clips start at the frozen edge or at the clip edge, whichever lies further
	        // right or lower, so cells in the scrolling regions cannot paint over frozen cells.
	        int frozenWidth = Math.max(clip.x, ((VFreezableTable)table).getFrozenAreaWidth());
	        int frozenHeight = Math.max(clip.y, ((VFreezableTable)table).getFrozenAreaHeight());
	        // Counts are capped at the model size. Excluded rows and columns follow the frozen
	        // ones and are skipped in the scrolling regions. Example: 2 frozen rows, 1 excluded
	        // and visible rows 0..10 give body rows 3..10 and frozen rows 0..1.
	        int frozenColumns = Math.min(table.getColumnCount(), ((VFreezableTable)table).getFrozenColumnsCount());
	        int frozenRows = Math.min(table.getRowCount(), ((VFreezableTable)table).getFrozenRowsCount());
	        int excludedColumnsCount = ((VFreezableTable)table).getExcludedColumnsCount();
	        int excludedRowsCount = ((VFreezableTable)table).getExcludedRowsCount();
	        
			if (hasFrozenRows() && hasFrozenColumns())
			{
				g.setClip(clip.intersection(new Rectangle(frozenWidth, frozenHeight, clip.width, clip.height)));
				paintArea(g, 
	                      Math.max(frozenRows + excludedRowsCount, rMin),
	                      Math.min(table.getRowCount()-1, rMax),
	                      Math.max(frozenColumns + excludedColumnsCount, cMin),
	                      Math.min(table.getColumnCount()-1, cMax));
			}
			// With frozen rows, this region is the strip right of the corner that holds the frozen
			// rows; without them, it covers every visible row of the scrolling columns.
			if (hasFrozenColumns())
			{
				g.setClip(clip.intersection(new Rectangle(frozenWidth, clip.y, clip.width, clip.height)));
				paintArea(g, 
	                      rMin,
	            		  hasFrozenRows() ? Math.min(frozenRows - 1, rMax) : rMax,
	                      Math.max(frozenColumns + excludedColumnsCount, cMin),
	                      Math.min(table.getColumnCount()-1, cMax));
			}
			// This region holds the frozen columns below the frozen rows; the column end is capped
			// at the last frozen column only when columns are frozen too.
			if (hasFrozenRows())
			{
				g.setClip(clip.intersection(new Rectangle(clip.x, frozenHeight, clip.width, clip.height)));
				paintArea(g, 
	                      Math.max(rMin, frozenRows + excludedRowsCount),
	                      Math.min(table.getRowCount()-1, rMax), 
	                      cMin,
	                      hasFrozenColumns() ? Math.min(frozenColumns - 1, cMax) : cMax);
			}
			// The frozen corner, or the whole frozen strip when only one kind is frozen, is
			// painted under the unrestricted clip.
			g.setClip(clip);
			paintArea(g, 
					  rMin,
	                  hasFrozenRows() ? Math.min(frozenRows - 1, rMax) : rMax,
	                  cMin,
	                  hasFrozenColumns() ? Math.min(frozenColumns - 1, cMax) : cMax);
			// The editor component's bounds are reset to the editing cell's rectangle and it is
			// laid out again, so the editor follows its cell across repaints.
			if (table.isEditing()) {
		 		Rectangle cellRect = table.getCellRect(table.getEditingRow(), table.getEditingColumn(), false);
		 		Component component = table.getEditorComponent();
				component.setBounds(cellRect);
				component.validate();
			}
			// Dividers and boundary lines are drawn after all the regions, so no cell covers them.
			paintDividers(g);
			paintBoundaryLines(g);
		}
		else
		{
	        // Without a frozen area, the whole clipped range is painted in a single pass.
	        paintArea(g, rMin, rMax, cMin, cMax);
		}
    }

    /**
     * Each size query takes the BasicTableUI result and passes it through adjustTableSize, which
     * keeps width changes the same for preferred, minimum and maximum size.
     */
    public Dimension getPreferredSize(JComponent c) {
    	return adjustTableSize(super.getPreferredSize(c));
    }
    
    public Dimension getMinimumSize(JComponent c) {
    	return adjustTableSize(super.getMinimumSize(c));
    }
    
    public Dimension getMaximumSize(JComponent c) {
    	return adjustTableSize(super.getMaximumSize(c));
    }

    // custom actions
	protected void installKeyboardActions() {
		// The two entries replace whatever super.installKeyboardActions registered under the same
		// keys; each action's isEnabled decides whether it takes effect.
		super.installKeyboardActions();
		
		ActionMap am = table.getActionMap();
		am.put("cancel", new CancelEditingAction(table));
		am.put("copyToClipboard", new CopyToClipboardAction(table));
	}
	
	// help functions
	protected Dimension adjustTableSize(Dimension size) {
	    // The width gains the vertical divider and loses the width of the excluded columns; the
	    // height is unchanged. Example: 500 + 4 - 60 = 444. Without a frozen area, both terms stay
	    // 0 and the size passes through unchanged.
	    int excludedAreaWidth = 0;
	    int vDividerWidth = 0;
		if (hasFrozenArea()) {
		    excludedAreaWidth = ((VFreezableTable) table).getExcludedAreaWidth();
		    vDividerWidth = ((VFreezableTable) table).getFrozenAreaVerticalDividerWidth();
		}
		return new Dimension(size.width + vDividerWidth - excludedAreaWidth, size.height);		
	}
	
	/**
	 * Returns true only for a VFreezableTable that has at least one frozen row or column; the
	 * frozen-area casts in paint rely on this check.
	 */
	protected boolean hasFrozenArea() {
	    if (table instanceof VFreezableTable) {
    		return ((VFreezableTable)table).getFrozenColumnsCount() > 0 || 
    			   ((VFreezableTable)table).getFrozenRowsCount() > 0;
	    }
	    return false;
	}

	protected boolean hasFrozenRows() {
	    if (table instanceof VFreezableTable) {
    		return ((VFreezableTable)table).getFrozenRowsCount() > 0;
	    }
	    return false;
	}

	protected boolean hasFrozenColumns() {
	    if (table instanceof VFreezableTable) {
	    	return ((VFreezableTable)table).getFrozenColumnsCount() > 0;
	    }
	    return false;
	}
	
	// private functions
    private void paintArea(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        // Empty ranges are skipped; they arise when clamping to the frozen counts leaves an end
        // below its start. The grid goes down first, and the cells, painted at rectangles without
        // margins, leave it visible between them.
        if (cMax >= cMin && rMax >= rMin) {
            paintGrid(g, rMin, rMax, cMin, cMax);
            paintCells(g, rMin, rMax, cMin, cMax);
        }
    }

	/**
	 * Fills, in the divider color, a vertical strip at the frozen area's right edge across the
	 * full table height and a horizontal strip at its bottom edge across the full width.
	 */
	private void paintDividers(Graphics g) {
		Color dividerColor = ((VFreezableTable)table).getFrozenAreaDividerColor();
		int hDividerWidth = ((VFreezableTable)table).getFrozenAreaHorizontalDividerWidth();
		int vDividerWidth = ((VFreezableTable)table).getFrozenAreaVerticalDividerWidth();
		int frozenAreaWidth = ((VFreezableTable)table).getFrozenAreaWidth();
		int frozenAreaHeight = ((VFreezableTable)table).getFrozenAreaHeight();
		
		g.setColor(dividerColor);
		g.fillRect(frozenAreaWidth, 0, vDividerWidth, table.getHeight());
		g.fillRect(0, frozenAreaHeight, 	 table.getWidth(), hDividerWidth);
	}

    /**
     * Draws grid lines along the far side of each divider, anchored to the bottom-right frozen
     * cell with its margins. Example: a corner cell at x 0 with width 100 and a 3-pixel vertical
     * divider put the vertical line at x 102.
     */
    private void paintBoundaryLines(Graphics g) {
    	int frozenColumns = Math.min(table.getColumnCount(), ((VFreezableTable)table).getFrozenColumnsCount());
        int frozenRows = Math.min(table.getRowCount(), ((VFreezableTable)table).getFrozenRowsCount());
        
        int hDividerWidth = ((VFreezableTable)table).getFrozenAreaHorizontalDividerWidth();
        int vDividerWidth = ((VFreezableTable)table).getFrozenAreaVerticalDividerWidth();
        Rectangle cornerCell = table.getCellRect(frozenRows - 1, frozenColumns - 1, true);

    	g.setColor(table.getGridColor());
        
        // Draws the horizontal line just below the horizontal divider, spanning the frozen
        // columns.
        if (hDividerWidth > 0 && table.getShowHorizontalLines())
        {
    		g.drawLine(0, cornerCell.y + cornerCell.height + hDividerWidth - 1, cornerCell.x + cornerCell.width - 1, cornerCell.y + cornerCell.height + hDividerWidth - 1);
        }
        // Draws the vertical line just right of the vertical divider, running from below the
        // horizontal divider to the bottom of the table.
        if (vDividerWidth > 0 && table.getShowVerticalLines())
        {
    		g.drawLine(cornerCell.x + cornerCell.width + vDividerWidth - 1, cornerCell.y + cornerCell.height + hDividerWidth - 1, cornerCell.x + cornerCell.width + vDividerWidth - 1, table.getHeight());
        }
        
        // Draws the same vertical line through the frozen rows, from the top down to the corner
        // cell's bottom.
        if (vDividerWidth > 0 && table.getShowVerticalLines())
        {
    		g.drawLine(cornerCell.x + cornerCell.width + vDividerWidth - 1, 0, cornerCell.x + cornerCell.width + vDividerWidth - 1, cornerCell.y + cornerCell.height - 1);
        }
        // Draws the horizontal line below the divider across the scrolling columns, out to the
        // table's width.
        if (hDividerWidth > 0 && table.getShowHorizontalLines())
        {
    		g.drawLine(cornerCell.x + cornerCell.width + vDividerWidth - 1, cornerCell.y + cornerCell.height + hDividerWidth - 1, table.getWidth(), cornerCell.y + cornerCell.height + hDividerWidth - 1);
        }
    }
    
    /**
     * Draws a line at the bottom edge of each row and the right edge of each column in the range,
     * starting at the first cell's corner and adding row heights and column widths. Example: a
     * first cell at y 0 with rows 16 high puts lines at 15 and 31.
     */
    private void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {
   	 	g.setColor(table.getGridColor());

		Rectangle minCell;
		Rectangle maxCell;
		
   	 	// A VAdvancedTable supplies the range corners through getOriginalCellRect rather than
   	 	// getCellRect.
   	 	if (table instanceof VAdvancedTable) {
   	 		minCell = ((VAdvancedTable)table).getOriginalCellRect(rMin, cMin, true);
   	 		maxCell = ((VAdvancedTable)table).getOriginalCellRect(rMax, cMax, true);
   	 	} else {
   	 		minCell = table.getCellRect(rMin, cMin, true);
   	 		maxCell = table.getCellRect(rMax, cMax, true);
   	 	}

	    if (table.getShowHorizontalLines()) {
		    int tableWidthBegin = minCell.x;
		    int tableWidthEnd = maxCell.x + maxCell.width;
		    int y = minCell.y;

		    for (int row = rMin; row <= rMax; row++) {
			    y += table.getRowHeight(row);
			    g.drawLine(tableWidthBegin, y - 1, tableWidthEnd - 1, y - 1);
		    }
	    }
	    if (table.getShowVerticalLines()) {
		    TableColumnModel cm = table.getColumnModel();
		    int tableHeightBegin = minCell.y;
		    int tableHeightEnd = maxCell.y + maxCell.height;
		    int x = minCell.x;

		    for (int column = cMin; column <= cMax; column++) {
			    x += cm.getColumn(column).getWidth();
			    g.drawLine(x - 1, tableHeightBegin, x - 1, tableHeightEnd - 1);
		    }
	    }
    }

    
    /**
     * Clears the painted flag on each group reached from a grouping column in the range, so the
     * paint loop that follows renders each group at the first of its cells that it meets.
     */
    private void markCellGroupsAsNotPainted(VAdvancedTable advancedTable, int rMin, int rMax, int cMin, int cMax) {
	 	  for (int column = cMin; column <= cMax; column++) {
	 		  if (advancedTable.isCellGroupingColumn(column)) {
 			  		for (int row = rMin; row <= rMax; row++) {
 			  			VAdvancedTable.CellGroup group = advancedTable.getGroupAt(row, column);
 			  			if (group != null) {
 			  				group.setPainted(false);
 			  			}
 			  		}
			  }
		  }
    }
    
    /**
     * Overdraws, in the table background color, the grid lines inside a multi-cell group, walking
     * from groupRect's origin through the group's rows and columns that fall in the visible range.
     * The loops stop one short of the last row and column, so the group's outer lines remain.
     * Example: rows 4..6, all visible, erase the lines after rows 4 and 5.
     */
    private void eraseGridForGroup(Graphics g, VAdvancedTable.CellGroup group, Rectangle groupRect, int rMin, int rMax, int cMin, int cMax) {
   	 	g.setColor(table.getBackground());
	 	
	 	Rectangle groupBounds = group.getBounds();
	 	if (table.getShowHorizontalLines() && groupBounds.height > 1) {
	 		int y = groupRect.y;
	 		
	 		rMin = Math.max(group.getFirstRow(), rMin);
	 		rMax = Math.min(group.getLastRow(), rMax);
	 		
	 		for (int i = rMin; i < rMax; i++) {
	 			y += table.getRowHeight(i);
	 			g.drawLine(groupRect.x, y - 1, groupRect.x + groupRect.width - 1, y - 1);
	 		}
	 	}
	 	
	 	if (table.getShowVerticalLines() && groupBounds.width > 1) {
	 		int x = groupRect.x;

	 		cMin = Math.max(group.getFirstColumn(), cMin);
	 		cMax = Math.min(group.getLastColumn(), cMax);

	 		for (int i = cMin; i < cMax; i++) {
	 			x += table.getColumnModel().getColumn(i).getWidth();
	 			g.drawLine(x - 1, groupRect.y, x - 1, groupRect.y + groupRect.height - 1);
	 		}
	 	}
    }

    /**
     * Paints every cell in the range except those of the column being dragged; that column is
     * painted afterwards at its dragged position.
     */
    private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
	 	  JTableHeader header = table.getTableHeader();
	 	  TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

	 	  TableColumnModel cm = table.getColumnModel();
	 	  VAdvancedTable advancedTable = (table instanceof VAdvancedTable) ? (VAdvancedTable)table : null; 
	 	  boolean hasCellGroups = advancedTable != null ? advancedTable.hasCellGroups() : false; 

	 	  if (hasCellGroups) {
 			  markCellGroupsAsNotPainted(advancedTable, rMin, rMax, cMin, cMax);	 		  
	 	  }

	 	  for (int column = cMin; column <= cMax; column++) {
			  TableColumn aColumn = cm.getColumn(column);
			  if (aColumn == draggedColumn) {
				  continue;
			  }
			  
			  boolean cellGroupingColumn = hasCellGroups ? 
											advancedTable.isCellGroupingColumn(column) : 
											false;
			  for (int row = rMin; row <= rMax; row++) {
			      VAdvancedTable.CellGroup group = cellGroupingColumn ? 
					  			    advancedTable.getGroupAt(row, column) : 
					  			    null;
		  		  // A group already painted from one of its earlier cells is skipped, so its
		  		  // renderer runs once per pass.
		  		  if (group != null && group.isPainted()) {
		  			  continue;
		  		  }

	    		  Rectangle cellRect = table.getCellRect(row, column, false);
	    		  // The interior grid lines that paintGrid drew inside a multi-cell group are
	    		  // erased before the group's renderer paints.
	    		  if (group != null && group.getGroupedCellCount() > 1) {
	    			  eraseGridForGroup(g, group, cellRect, rMin, rMax, cMin, cMax);
	    		  }
	    		  paintCell(g, cellRect, row, column, group, rMin, rMax, cMin, cMax);
			  }
		  }
	
		  // A single dragged column takes precedence; otherwise the header type decides how the
		  // columns of a dragged group are gathered.
		  if (draggedColumn != null) {
			  paintDraggedArea(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
		  } else if (header instanceof VGroupableTableHeader) {	 
			  VColumnGroup draggedGroup = ((VGroupableTableHeader)header).getDraggedGroup();
			  if (draggedGroup != null) {
				  // The dragged group's columns are collected into the list handed to
				  // getGroupColumns.
				  ArrayList<TableColumn> allDraggedColumns = new ArrayList<TableColumn>();
				  draggedGroup.getGroupColumns(allDraggedColumns);
		  			  
			  	  paintDraggedArea(g, rMin, rMax, 
			  			  		   allDraggedColumns.toArray(new TableColumn[allDraggedColumns.size()]), 
			  			  		   header.getDraggedDistance());	 		  
			  } else if(draggedColumn != null) {						
				  paintDraggedArea(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
			  }
		  } else if (header instanceof VGroupingTableHeader) {
			  TableColumnModel columnModel = table.getColumnModel();
			  if (columnModel instanceof VGroupingTableColumnModel) {
				  Object draggedGroup = ((VGroupingTableHeader)header).getDraggedGroup();
				  if (draggedGroup != null) {
  					  int columnCount = columnModel.getColumnCount(); 
					  // This model gives the group as column identifiers, so the columns are
					  // matched by identifier and collected in view order.
					  ArrayList allDraggedColumnNames = ((VGroupingTableColumnModel)columnModel).getGroupColumns(draggedGroup);
					  ArrayList<TableColumn> allDraggedColumns = new ArrayList<TableColumn>();
					  
					  for(int i = 0; i < columnCount; i++) {
						  TableColumn column = columnModel.getColumn(i);
						  if (allDraggedColumnNames.contains(column.getIdentifier())) {
							  allDraggedColumns.add(column);
						  }
					  }
						  
				  	  paintDraggedArea(g, rMin, rMax, 
				  			  		   allDraggedColumns.toArray(new TableColumn[allDraggedColumns.size()]), 
				  			  		   header.getDraggedDistance());
				  }
			  }			  
		  }

		  // Renderer components are detached after the pass, because each paintComponent call adds
		  // them to the pane as children.
		  rendererPane.removeAll();
    }

    /**
     * Blanks a dragged column or column group at its old place, fills the shifted rectangle with
     * the table background, and paints each cell and its grid lines again at the offset. Index 0
     * seeds the union and the minimum and maximum view index, so at least one column is expected.
     */
    private void paintDraggedArea(Graphics g, int rMin, int rMax, TableColumn[] draggedColumns, int distance) {
    	Rectangle vacatedRect = null;
    	
    	Rectangle[] vacatedColumnRects = new Rectangle[draggedColumns.length]; 
    	
    	int[] draggedColumnIndexes = new int[draggedColumns.length];
    	
    	for (int i = 0; i < draggedColumns.length; i++) {
    		// Each column's rectangle runs from row rMin to row rMax, margins included.
    		draggedColumnIndexes[i] = viewIndexForColumn(draggedColumns[i]);

	 	  	Rectangle minCell = table.getCellRect(rMin, draggedColumnIndexes[i], true);
	 	  	Rectangle maxCell = table.getCellRect(rMax, draggedColumnIndexes[i], true);
	 	  	vacatedColumnRects[i] = minCell.union(maxCell);

	 	  	if (vacatedRect == null) {
	 	  		vacatedRect = vacatedColumnRects[0];
	 	  	}

	 	  	vacatedRect = vacatedRect.union(vacatedColumnRects[i]);
    	}

   	  	g.setColor(table.getParent().getBackground());
   	  	
   	  	// When the vacated area straddles the frozen edge for a column that is not frozen, only
   	  	// the part right of the edge is blanked, so the frozen columns stay visible. Example: edge
   	  	// 200 and vacated x 150 with width 100 fill from x 200 to 250.
   	  	if (hasFrozenArea()) {
   	  		int frozenAreaWidth = ((VFreezableTable)table).getFrozenAreaWidth();
   	  		int frozenColumnCount = ((VFreezableTable)table).getFrozenColumnsCount();
       	  	if (frozenAreaWidth > 0 && 
       	  		vacatedRect.x < frozenAreaWidth && 
       	  		vacatedRect.x + vacatedRect.width > frozenAreaWidth &&
       	  		draggedColumnIndexes[0] >= frozenColumnCount) {    
       	  		g.fillRect(frozenAreaWidth, vacatedRect.y, vacatedRect.x + vacatedRect.width - frozenAreaWidth, vacatedRect.height);
       	  	} else {
       	  		g.fillRect(vacatedRect.x, vacatedRect.y, vacatedRect.width, vacatedRect.height);
       	  	}	   	  		
   	  	} else {
   	  		g.fillRect(vacatedRect.x, vacatedRect.y, vacatedRect.width, vacatedRect.height);	   	  	
   	  	}

   	  	// The union and each column rectangle both shift by the drag distance; a negative distance
   	  	// moves them left.
   	  	vacatedRect.x += distance;
   	  	for(int i = 0; i < draggedColumns.length; i++) {
   	  		vacatedColumnRects[i].x += distance;
   	  	}
   	  	
   	  	
   	  	g.setColor(table.getBackground());
   	  	g.fillRect(vacatedRect.x, vacatedRect.y, vacatedRect.width, vacatedRect.height);

   	  	VAdvancedTable advancedTable = (table instanceof VAdvancedTable) ? (VAdvancedTable)table : null; 
   	  	boolean hasCellGroups = advancedTable != null ? advancedTable.hasCellGroups() : false;
   	  	
   	  	int minColIndex = draggedColumnIndexes[0];
   	  	int maxColIndex = draggedColumnIndexes[0];
   	  	for (int i = 1; i < draggedColumnIndexes.length; i++) {
   	  		if (minColIndex > draggedColumnIndexes[i]) {
   	  			minColIndex = draggedColumnIndexes[i];
   	  		}
   	  		if (maxColIndex < draggedColumnIndexes[i]) {
   	  			maxColIndex = draggedColumnIndexes[i];
   	  		}
   	  	}
   	  	// Group flags over the dragged index range are reset, so groups in the dragged columns are
   	  	// painted again at the new position.
   	  	if (hasCellGroups) {
 			  markCellGroupsAsNotPainted(advancedTable, rMin, rMax, minColIndex, maxColIndex);	 		  
   	  	}
   	  	
   	  	for (int i = 0; i < draggedColumns.length; i++) {
   	  		// Draws grid lines at the left and right edges of each shifted column.
   	  		if (table.getShowVerticalLines()) {
   	  			g.setColor(table.getGridColor());
   	  			int x1 = vacatedColumnRects[i].x;
   	  			int y1 = vacatedColumnRects[i].y;
   	  			int x2 = x1 + vacatedColumnRects[i].width - 1;
   	  			int y2 = y1 + vacatedColumnRects[i].height - 1;
   	  			g.drawLine(x1 - 1, y1, x1 - 1, y2);
   	  			g.drawLine(x2, y1, x2, y2);
   	  		}
   	  		
   	  		boolean cellGroupingColumn = hasCellGroups ? 
											advancedTable.isCellGroupingColumn(draggedColumnIndexes[i]) : 
											false;

   	  		for (int row = rMin; row <= rMax; row++) {
		        VAdvancedTable.CellGroup group = cellGroupingColumn ? 
				  			      advancedTable.getGroupAt(row, draggedColumnIndexes[i]) : 
				  			      null;

	  			// As in paintCells, each group is painted only once.
	  			if (null != group && group.isPainted()) {
	  				continue;
	  			}

   	  			Rectangle r = table.getCellRect(row, draggedColumnIndexes[i], false);
   	  			r.x += distance;

   	  			// The column itself serves as both ends of the range passed on, so any group
   	  			// overlay stays inside the dragged column.
   	  			paintCell(g, r, row, draggedColumnIndexes[i], group, rMin, rMax, draggedColumnIndexes[i], draggedColumnIndexes[i]);

		   	  	// Draws the bottom grid line of each shifted cell, using its rectangle with
		   	  	// margins.
		   	  	if (table.getShowHorizontalLines()) {
		   	  		g.setColor(table.getGridColor());
		   	  		Rectangle rcr = table.getCellRect(row, draggedColumnIndexes[i], true);
		   	  		rcr.x += distance;
		   	  		int x1 = rcr.x;
		   	  		int y1 = rcr.y;
		   	  		int x2 = x1 + rcr.width - 1;
		   	  		int y2 = y1 + rcr.height - 1;
		   	  		g.drawLine(x1, y2, x2, y2);
		   	  	}
   	  		}
   	  	}
    }
    
    private void paintDraggedArea(Graphics g, int rMin, int rMax, TableColumn draggedColumn, int distance) {
        paintDraggedArea(g, rMin, rMax, new TableColumn[] {draggedColumn}, distance);
    }

	/**
	 * The cell being edited is skipped, because its editor component is a child of the table and
	 * paints itself. After painting, a group is flagged so later cells of it are skipped, and
	 * multi-cell groups get selection and focus overlays except while printing.
	 */
	private void paintCell(Graphics g, Rectangle cellRect, int row, int column, VAdvancedTable.CellGroup group, 
						   int rMin, int rMax, int cMin, int cMax) {
		if (!table.isEditing() || (table.getEditingRow() != row || table.getEditingColumn() != column)) {
	        TableCellRenderer renderer = table.getCellRenderer(row, column);
	        Component component = table.prepareRenderer(renderer, row, column);
	
	        rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
	
	   		if (group != null) {
	   			group.setPainted(true);
	   			if ((group.getGroupedCellCount() > 1) && (! ((VFreezableTable)table).isPrinting())) {
	   				paintGroupSelectionAndFocusIfNeeded(g, cellRect, group, rMin, rMax, cMin, cMax, renderer, component);
	   			}
	   		}
		}
	}

	/**
	 * Overlays selection or focus on single cells of a merged group when isGroupSelected or
	 * isGroupFocused with one argument is false but the form with false as the second argument is
	 * true. Each affected cell is repainted with a selected or focused renderer, clipped to that
	 * cell but positioned at cellRect, the rectangle the group was painted into, so its content
	 * lines up with the group's.
	 */
	private void paintGroupSelectionAndFocusIfNeeded(Graphics g, Rectangle cellRect, VAdvancedTable.CellGroup group, 
													   int rMin, int rMax, int cMin, int cMax, 
													   TableCellRenderer renderer, Component groupRendComponent) {
		VAdvancedTable advTable = (VAdvancedTable)table;
		boolean repaintSelection = !advTable.isGroupSelected(group) && advTable.isGroupSelected(group, false);
		boolean repaintFocus = advTable.isFocusOwner() && !advTable.isGroupFocused(group) && advTable.isGroupFocused(group, false);
		if (repaintFocus || repaintSelection) {
			Border groupBorder = groupRendComponent instanceof JComponent ? ((JComponent)groupRendComponent).getBorder() : null;
			
			Rectangle selectedCellRect = null;
			
			// Only the group's cells that fall within the painted range are visited.
			rMin = Math.max(group.getFirstRow(), rMin);
			rMax = Math.min(group.getLastRow(), rMax);
			
			cMin = Math.max(group.getFirstColumn(), cMin);
			cMax = Math.min(group.getLastColumn(), cMax);
			
			Rectangle clip = g.getClipBounds();
			
			// A group one row tall or one column wide has contiguous cells, so consecutive
			// selected cells are merged into one rectangle and painted with a single renderer
			// call.
			boolean optimizePainting = group.getFirstColumn() == group.getLastColumn() || 
									   group.getFirstRow() == group.getLastRow();
			int focusedRow = -1;
			int focusedColumn = -1;
			
			for (int row = rMin; row <= rMax; row++) {
				for (int column = cMin; column <= cMax; column++) {
					boolean cellSelected = advTable.isCellSelected(row, column);
					boolean updateSelection = repaintSelection && cellSelected;
					boolean updateFocus = repaintFocus && advTable.isLeadCell(row, column);
					
					// A pending merged rectangle is flushed when a focused or unselected cell
					// breaks the run.
					if (selectedCellRect != null && (updateFocus || !updateSelection)) {
						g.setClip(clip.intersection(selectedCellRect));
						Component selectedComp = renderer.getTableCellRendererComponent(table, group.getGroupValue(), true, false, row, column);
						rendererPane.paintComponent(g, selectedComp, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
						selectedCellRect = null;
					}
					
					if (updateSelection || updateFocus) {
						Rectangle origCellRect = advTable.getOriginalCellRect(row, column, false);
             		    int rowMargin = table.getRowMargin();
             		    
             		    // The rectangle grows into the margins shared with neighbouring group
             		    // cells, so the overlay covers the erased grid lines; the top margin is
             		    // left out when the previous row was the focused one, which keeps its
             		    // focus border. Example: margin 1 turns a cell at y 32 with height 15
             		    // inside the group into y 31 with height 17.
             		    if (row > group.getFirstRow() && row - 1 != focusedRow) {
             		    	origCellRect.y -= rowMargin;
             		    	origCellRect.height += rowMargin;
             		    }
             		    if (row < group.getLastRow()) {
             		    	origCellRect.height += rowMargin;
             		    }
             		    
             		    int colMargin = table.getColumnModel().getColumnMargin();
             		    if (column > group.getFirstColumn() && column - 1 != focusedColumn) {
             		    	origCellRect.x -= colMargin;
             		    	origCellRect.width += colMargin;
             		    }
             		    if (column < group.getLastColumn()) {
             		    	origCellRect.width += colMargin;
             		    }
					    
					    // The focused renderer's border is swapped for an empty border with the
					    // same insets while it paints at group size, then restored and painted
					    // around the single cell's rectangle, so the focus outline covers only
					    // that cell.
					    if (updateFocus) {
							Component focusedComp = renderer.getTableCellRendererComponent(table, group.getGroupValue(), cellSelected, true, row, column);
						    g.setClip(clip.intersection(origCellRect));
						    
						    Border origBorder = null;
						    if (focusedComp instanceof JComponent) {
						    	origBorder = ((JComponent)focusedComp).getBorder();
						    	if (origBorder != null) {
						    		((JComponent)focusedComp).setBorder(new EmptyBorder(origBorder.getBorderInsets(focusedComp)));
						    	}
						    }
						    
						    focusedRow = row;
						    focusedColumn = column;

						    rendererPane.paintComponent(g, focusedComp, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
						    
						    if (origBorder != null) {						    	
						    	((JComponent)focusedComp).setBorder(origBorder);
						    	origBorder.paintBorder(focusedComp, g, origCellRect.x, origCellRect.y, origCellRect.width, origCellRect.height);
						    }
					    } else if (optimizePainting) {
					    	if (selectedCellRect == null) {
					    		selectedCellRect = origCellRect;
					    	} else {
					    		selectedCellRect = selectedCellRect.union(origCellRect);
					    	}
					    } else {
					    	g.setClip(clip.intersection(origCellRect));
							Component selectedComp = renderer.getTableCellRendererComponent(table, group.getGroupValue(), true, false, row, column);
							rendererPane.paintComponent(g, selectedComp, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
					    }
					}
				}
			}
			
			// Flushes the last merged run, passing the group's first row and first column to the
			// renderer.
			if (selectedCellRect != null) {
				g.setClip(clip.intersection(selectedCellRect));
				Component selectedComp = renderer.getTableCellRendererComponent(table, group.getGroupValue(), true, false, group.getFirstRow(), group.getFirstColumn());
				rendererPane.paintComponent(g, selectedComp, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);			
			}
			
			// The clip is restored and the group renderer's border is painted again over cellRect,
			// since the overlays may have covered parts of it.
			g.setClip(clip);

			if (groupBorder != null) {
				groupBorder.paintBorder(groupRendComponent, g, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
			}
		}
	}
	
    // private class for CopyToClipboardAction 
    private static class CopyToClipboardAction extends AbstractAction {
		private JTable table_;

		public CopyToClipboardAction(JTable table) {
			table_ = table;
		}
		
		/**
		 * Copies through VTable.copySelectionToClipboard with false as the argument.
		 */
		public void actionPerformed(ActionEvent e) {
			((VTable)table_).copySelectionToClipboard(false);
		}

		public boolean isEnabled()
		{
			// The action is enabled only for a VTable that has at least one row, the same type
			// that actionPerformed casts to.
			return table_ instanceof VTable && table_.getRowCount() > 0;
		}
    }
   
	// private class for CancelEditingAction 
    private static class CancelEditingAction extends AbstractAction {
		private JTable table_;

		public CancelEditingAction(JTable table) {
			table_ = table;
		}
		
		/**
		 * Cancels editing on the table that sent the event.
		 */
		public void actionPerformed(ActionEvent e) {
			JTable table = (JTable) e.getSource();
			table.editingCanceled(null);
		}

		public boolean isEnabled()
		{
			// Enablement follows the table captured at install time, which is enabled only while
			// that table is editing.
			return table_.isEditing();
		}
	}    
    // help functions
	private int viewIndexForColumn(TableColumn aColumn) {
	    // Searches the current column order by identity and returns -1 when the column is not in
	    // the model.
	    TableColumnModel cm = table.getColumnModel();
	    for (int column = 0; column < cm.getColumnCount(); column++) {
		    if (cm.getColumn(column) == aColumn) {
			    return column;
			}
	    }
	    return -1;
	}
	
	// private class for CellRendererPane
    static private class VCellRendererPane extends CellRendererPane
    {
        public VCellRendererPane()
        {
            super();
        }
        
        public void repaint()
        {
            // the CellRenderer must ignore tasks for parent
        }
        
        public void repaint(int x, int y, int width, int height)
        {
            // the CellRenderer must ignore tasks for parent
        }
        
        /**
         * Renderer components of the two value types are painted directly: added as a child when
         * needed, sized, clipped and translated to the cell, painted with paint, and the previous
         * clip restored. Every other component goes through the standard CellRendererPane path.
         */
        public void paintComponent(Graphics g, Component c, Container p, int x, int y, int w, int h, boolean shouldValidate)
        {
        	if(!(c instanceof ValueFormatRendererComponent) &&
        	   !(c instanceof ValueFractionRendererComponent))
        	{
        		super.paintComponent(g, c, p, x, y, w, h, shouldValidate);
        	}
        	else
        	{
	            if (c.getParent() != this)
	                add(c);
	
	            c.setBounds(x, y, w, h);
	            
	            Rectangle clip = g.getClipBounds();
	            g.clipRect(x, y, w, h);
	            g.translate(x, y);
	            c.paint(g);
	            g.translate(-x, -y);
	            g.setClip(clip.x, clip.y, clip.width, clip.height);
	
	            // The component is then moved to (-w, -h) with zero size, so it remains a child
	            // but occupies no visible area until the next call.
	            c.setBounds(-w, -h, 0, 0);
        	}
        }
    }
}
