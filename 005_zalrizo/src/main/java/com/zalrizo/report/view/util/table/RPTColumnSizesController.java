package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 
 * <b>Class RPTColumnSizesController</b>
 * <br> provides support for getting and setting columns widths. 
 * <br> <b>RPTColumnSizesController</b> works as follows: till the table size is equal 0, it pends defined
 * sizes. As soon as those sizes will be used it is no longer possible to obtain correctly
 * real widths of columns.
 * <br> <b>RPTColumnSizesController</b> owns presize metrics like column identifiers, 
 * widths, and reset mode, all the applies while saving columns sizes.
 *
 */
public class RPTColumnSizesController extends ComponentAdapter {
	
	/**
	 * Set only by the VSpreadsheet constructor; when present, getSizes reads grouped order and
	 * sizes from it instead of the column model.
	 */
	private VSpreadsheet spreadsheet;
	private VTable table;
	/**
	 * Auto resize percentages waiting for the table to get a width; while non-null, getSizes
	 * returns them unchanged.
	 */
	private IRPTColumnSizesInfo pendingSizes;
	private boolean sizesChanged;
	
	/**
	 * Attaches internal listeners to defined spreadsheet
	 * specified by parameter
	 */
	public RPTColumnSizesController(VSpreadsheet table) {
		// The chained call must come first, so listeners are attached before spreadsheet is
		// assigned.
		this(table.getTable());
		spreadsheet = table;
	}
	
	/**
	 * Attaches internal listeners to defined table
	 * specified by parameter
	 */
	public RPTColumnSizesController(VTable table) {
		this.table = table;
		// Resize events let pending percentages be applied once the table has a width.
		table.addComponentListener(this);
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			/**
			 * Sets the <code>sizesChanged</code> flag to <code>true</code>
			 * the method is invoked if column margin has changed
			 */
			public void columnMarginChanged(ChangeEvent arg0) {
				sizesChanged = true;
			} 
			/**
			 * Does nothing
			 */
			public void columnRemoved(TableColumnModelEvent arg0) {}
			/**
			 * Does nothing
			 */
			public void columnSelectionChanged(ListSelectionEvent arg0) {}
			/**
			 * Does nothing
			 */
			public void columnAdded(TableColumnModelEvent arg0) {}
			/**
			 * Does nothing
			 */
			public void columnMoved(TableColumnModelEvent arg0) {}
		});
	}
	
	public boolean hasSizesChanges(){
		return sizesChanged;
	}
	/**
	 * Configuring columns for current table, depending of the auto resize mode flag
	 * if <code>autoResizeMode</code> flag is <code>false</code> apply setted sizes. If
	 * <code>autoResizeMode</code>flag is setted to <code>true</code> auto resize mode
	 * will be enabled and depending of current width of table component
	 * the sizes are applied at once or kept in <code>pendingSizes</code> property
	 * @param sizes - Container with columns widths defined for current view
	 */
	public void setSizes(IRPTColumnSizesInfo sizes) {
		if(sizes!=null) {
			if(!sizes.isAutoResizeMode()) {
				pendingSizes=null;
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				HashSet resizedTrackSet = new HashSet();
				UtilityFunctions.addAll(resizedTrackSet, sizes.getColumns());
				Enumeration enumer = table.getColumnModel().getColumns();
				while(enumer.hasMoreElements()){
					TableColumn tc = (TableColumn)enumer.nextElement();
	        	    // In fixed mode sizes are pixels; columns without a stored size get the
	        	    // default width.
	        	    int w = sizes.getColumnSize(tc.getIdentifier());
					tc.setWidth(w);
        	    	tc.setPreferredWidth(w);
					// Only columns present in sizes are marked resized, so fixed mode getSizes
					// later reports just those and the ones the user resized.
					if(resizedTrackSet.contains(tc.getIdentifier())) {
						table.getResizedColumnNames().add(tc.getIdentifier());
					}
        	    }
		} else {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			// Percentages need a known width; applied at zero width every column would get width
			// 0.
			if(table.getWidth()>0) {
				applySizes(sizes);
			} else {
				pendingSizes=sizes;
			}
		}
	}
		// Reset after applying, so margin events fired by these width changes do not count as user
		// changes.
		sizesChanged=false;
	}
	
	
	/**
	 * Returns sizes for current columns state, depending of table current users
	 * auto resize flag preferences
	 * @return container with columns sizes computed for current auto resize mode
	 */
	public IRPTColumnSizesInfo getSizes() {
		TableColumnModel model = table.getColumnModel();
		// 0 means auto resize is off
		boolean autoResizeAll = (table.getAutoResizeMode()!=JTable.AUTO_RESIZE_OFF);
		if(pendingSizes==null) {
			Object[] order;
			int[] sizes;
			if (spreadsheet != null){
				order = spreadsheet.getGroupedColumnOrder();
				sizes = spreadsheet.getGroupedColumnSizes();
			} else {
				LinkedList cola = new LinkedList();
				IntArrayList sizea = new IntArrayList();
				int cnt = model.getColumnCount();
				for(int i=0;i<cnt;i++) {
					TableColumn tc = model.getColumn(i);
					if(autoResizeAll || table.getResizedColumnNames().contains(tc.getIdentifier())) {
						cola.add(tc.getIdentifier());
						sizea.add(tc.getWidth());
					}
				}
				order = cola.toArray(); 
				sizes = sizea.toArray();
			}
			// Pixel widths become rounded percentages of the total. Example: 150 and 450 of 600
			// give 25 and 75; rounding may miss 100 by a little.
			if(autoResizeAll) {
				int totalWidth = model.getTotalColumnWidth();
				double ratio = 100.0/totalWidth;
				for(int i=0;i<sizes.length;i++) {
					sizes[i]=(int)Math.round(sizes[i]*ratio);
				}
			} 
			return new RPTColumnSizesInfo(order,sizes,autoResizeAll);
		} else {
			return pendingSizes;
		}
	}
	
	public void componentResized(ComponentEvent e) {
		// Applied once on the first resize, then dropped so later resizes keep the user's widths.
		if(pendingSizes!=null) {
			applySizes(pendingSizes);
			pendingSizes=null;
		}
	}
	
	
	private void applySizes(IRPTColumnSizesInfo sizes) {
		if(sizes!=null) {
			int width = table.getWidth();
			Enumeration enumer = table.getColumnModel().getColumns();
			while(enumer.hasMoreElements()){
				TableColumn tc = (TableColumn)enumer.nextElement();
        	    // Integer percentage of the current width, truncated. Example: width 801 and 25
        	    // gives 200. Lookup is by identifier.
        	    int w = width * sizes.getColumnSize(tc.getIdentifier()) /100;
        	    tc.setWidth(w);
        	    tc.setPreferredWidth(w);
        	}
		}
	}
	
}
