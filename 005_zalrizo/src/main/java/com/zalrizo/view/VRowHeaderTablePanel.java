/*
 * Splits one source table model into two side-by-side JTables inside a scroll pane. The first k
 * source columns appear in a fixed row-header table on the left, and the rest appear in a
 * scrollable main table. Two adapter models map column indexes onto the source. A listener on the
 * source re-reads k and forwards each change to the adapter that owns the column. Two
 * synchronizers keep row selection and row sort order identical in both tables. prepare builds and
 * wires every part before setModel runs, because setModel needs the tables, adapter models and
 * updater to exist.
 */
package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class VRowHeaderTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Suffixes that keep the two tables' stored settings under separate keys for the same caller
	 * key.
	 */
	protected static final String MAIN_TABLE_PREFIX = "_main_table";
    protected static final String ROW_HEADER_TABLE_PREFIX = "_row_header_table";
    
	/**
	 * Number k of leading source columns shown in the row header. Every column index in the main
	 * table is offset by it.
	 */
	protected int rowHeaderColumnCount_;
	
    protected JScrollPane mainTableScroller_;
    protected VSortedTable rowHeaderTable_;
    protected VSortedTable mainTable_;
    protected AbstractTableModel rowHeaderTableModel_;
    protected AbstractTableModel mainTableModel_;
    /**
     * Source model holding all columns. Both adapter models read through it.
     */
    protected IRowHeaderTableModel sourceTableModel_;
    
	protected ModelsUpdater modelsUpdater_;
	protected SortingSynchronizer sortingSynchronizer_;
	protected PopupMenuActivator popupMenuActivator_;
	
	
	
	public VRowHeaderTablePanel() {
	   prepare();
	}
	
    public VRowHeaderTablePanel(IRowHeaderTableModel tableModel) {
       prepare();
       setModel(tableModel);
    }

    
    /**
     * Order matters here. The scroller must exist before the row-header table paints, the updater
     * must exist before setModel installs it, and both tables must exist before the synchronizers
     * attach. The SelectionSynchronizer is not stored: it stays reachable as a listener on both
     * selection models. JTable.setModel keeps those selection models, so syncing survives model
     * changes.
     */
    protected void prepare() {
    	
    		mainTableScroller_ = createMainTableScroller();
		rowHeaderTable_ = createRowHeaderTable();
		rowHeaderTableModel_ = createRowHeaderTableModel();
    		modelsUpdater_ = createModelsUpdater();
    		
    		mainTable_ = createMainTable();
		mainTableModel_ = createMainTableModel();
		new SelectionSynchronizer(rowHeaderTable_, mainTable_);
		initSynchronizer();
	        setLayout(new BorderLayout());
		
		// The row-header table's header fills the top-left corner, so the header row lines up
		// across both tables.
		final JViewport rowHeaderViewport = createRowHeaderViewport();
		rowHeaderViewport.setView(rowHeaderTable_);
		mainTableScroller_.setRowHeader(rowHeaderViewport);
	
		// The main table's header goes into a custom column-header viewport that still reports a
		// height when the main table has no columns.
		final JViewport columnHeaderViewport = createColumnHeaderViewport();
		columnHeaderViewport.setView(mainTable_.getTableHeader());
		mainTableScroller_.setColumnHeader(columnHeaderViewport);
	
		mainTableScroller_.setCorner(JScrollPane.UPPER_LEFT_CORNER,rowHeaderTable_.getTableHeader());
		mainTableScroller_.getViewport().add(mainTable_);
	
		add(mainTableScroller_, BorderLayout.CENTER);
    }
    

    protected void initSynchronizer() {
    		sortingSynchronizer_ = createSortingSynchronizer();
		sortingSynchronizer_.addTable(rowHeaderTable_);
		sortingSynchronizer_.addTable(mainTable_);
    }
    

    /**
     * The row-header table never takes focus, so keyboard navigation and editing stay in the main
     * table.
     */
    protected VSortedTable createRowHeaderTable() {
		VSortedTable result =  new VSortedTable() {
			
			private static final long serialVersionUID = 1L;
			
			{
				setFocusable(false);
		        setFocusCycleRoot(false);
		        setRequestFocusEnabled(false);
			}
	
			// Each new column starts 150 pixels wide. With auto-resize off, this width feeds the
			// preferred size that the row-header viewport reports.
			public void addColumn(TableColumn aColumn) {
		        aColumn.setWidth(150);
		        super.addColumn(aColumn);
		    }
	
	        // Returns the Object renderer for every column class, so all values are drawn by the
	        // header-style renderer installed below.
	        public TableCellRenderer getDefaultRenderer(Class columnClass) {
	            return super.getDefaultRenderer(Object.class);
	        }
			// After column widths change, the panel is laid out again so the row-header viewport
			// picks up the new preferred width.
			public void sizeColumnsToFit(int resizingColumn) {
		            super.sizeColumnsToFit(resizingColumn);
		            VRowHeaderTablePanel.this.revalidate();
		            VRowHeaderTablePanel.this.repaint();
			}
			// Passes each selection change of this table, including changes mirrored from the main
			// table, to the overridable selectionChanged hook.
			public void valueChanged(ListSelectionEvent e){
				super.valueChanged(e);
				if(VRowHeaderTablePanel.this != null) VRowHeaderTablePanel.this.selectionChanged(e);
			}
			// Ending an edit here also ends any edit in the main table, using a null event.
			public void editingStopped(ChangeEvent e){
				super.editingStopped(e);
					 VRowHeaderTablePanel.this.mainTable_.editingStopped(null);
			}
			// Repaints the vertical scroll bar on every paint of the row-header table.
			public void paint(Graphics g){									
				super.paint(g);
				VRowHeaderTablePanel.this.getScrollPane().getVerticalScrollBar().repaint();
			}
		};

        result.setDefaultRenderer(Object.class, createRowHeaderRenderer(result));
        result.getTableHeader().setReorderingAllowed(false);
        result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        return result;
    }


    protected AbstractTableModel createRowHeaderTableModel() {
        return new RowHeaderTableModel();
    }


    protected VSortedTable createMainTable() {
        VSortedTable result =  new VSortedTable();
        // A zero preferred viewport size keeps the main table from inflating the scroll pane's
        // preferred size. With auto-resize off, columns keep their widths and the pane scrolls
        // horizontally.
        result.setPreferredScrollableViewportSize(new Dimension(0, 0));
        result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        return result;
    }


    protected AbstractTableModel createMainTableModel() {
        return new MainTableModel();
    }


    protected JScrollPane createMainTableScroller() {
        return new JScrollPane();
    }


    protected JViewport createRowHeaderViewport() {
        JViewport result = new JViewport() {

			private static final long serialVersionUID = 1L;

			// The row-header area is exactly as wide as the row-header table wants, so its width
			// follows the sum of its column widths.
			public Dimension getPreferredSize() {
                Component viewingComponent = getView();
                return (viewingComponent != null) ? viewingComponent.getPreferredSize() : new Dimension(0, 0);
            }
        };
        return result;
    }


    protected JViewport createColumnHeaderViewport() {
        JViewport result = new JViewport() {

			private static final long serialVersionUID = 1L;
			
			public Dimension getPreferredSize() {
            	Dimension result = null;
            	// With no main columns, the header's own size is not used. Instead the viewport
            	// reports a strip as wide as the table and one row height plus 4 tall, e.g. 20
            	// pixels for 16-pixel rows.
            	if(mainTable_.getColumnCount() == 0) {
            		result = new Dimension(mainTable_.getWidth(),mainTable_.getRowHeight()+4);
            	}else {
            		Component viewingComponent = getView();
	                result = (viewingComponent != null) ? viewingComponent.getPreferredSize() : super.getPreferredSize();
            	}
                return result;
            }
        };
        return result;
    }


    protected ModelsUpdater createModelsUpdater() {
    	    return new ModelsUpdater();
    }

    protected SortingSynchronizer createSortingSynchronizer() {
    	    return new SortingSynchronizer();
    }

    protected TableCellRenderer createRowHeaderRenderer(VSortedTable table) {
        return new VRowHeaderRenderer(table);
    }
    
    
    
    public VSortedTable getTable() {
        return mainTable_;
    }


    public VSortedTable getRowHeaderTable() {
        return rowHeaderTable_;
    }


    public JScrollPane getScrollPane() {
        return mainTableScroller_;
    }


    /**
     * Both tables keep the same adapter models, and only the source behind them changes. The
     * listener moves from the old source to the new one.
     */
    public void setModel(IRowHeaderTableModel newModel) {
    	if (newModel == null)
            throw new IllegalArgumentException("Table model cannot be null");
        if (sourceTableModel_ != null) {
            sourceTableModel_.removeTableModelListener(modelsUpdater_);
        }
        
        sourceTableModel_ = newModel;
        rowHeaderTable_.setModel(rowHeaderTableModel_);
        mainTable_.setModel(mainTableModel_);
        installModelsUpdater();
        // k is stored before the event is sent, so the updater's setRowHeaderColumnCount sees no
        // change and fires no extra structure events. The HEADER_ROW event covers all columns and
        // reaches both adapters, which makes each JTable rebuild its columns.
        rowHeaderColumnCount_ = newModel.getRowHeaderColumnCount();
        modelsUpdater_.tableChanged(new TableModelEvent(sourceTableModel_, TableModelEvent.HEADER_ROW));
    }
    private void installModelsUpdater() {
    	if(modelsUpdater_ != null) sourceTableModel_.addTableModelListener(modelsUpdater_);
    }


    public IRowHeaderTableModel getModel() {
        return sourceTableModel_;
    }


    /**
     * Values above the source's column count are cut to it: 9 with 7 source columns gives k = 7
     * and an empty main table. Structure events fire only when the stored value changes.
     */
    protected void setRowHeaderColumnCount(int value) {
        boolean structureChanged = false;
        if (value != rowHeaderColumnCount_) {
            if (value > sourceTableModel_.getColumnCount()) {
                rowHeaderColumnCount_ = sourceTableModel_.getColumnCount();
            }
            else {
                rowHeaderColumnCount_ = value;
            }
            structureChanged = true;
        }
        if (structureChanged) {
            rowHeaderColumnCountChanged();
        }
    }

    
    /**
     * Both adapters change their column split together, so both tables must rebuild their columns.
     */
    protected void rowHeaderColumnCountChanged() {
        rowHeaderTableModel_.fireTableStructureChanged();
        mainTableModel_.fireTableStructureChanged();
    }


    public int getRowHeaderColumnCount() {
        return rowHeaderColumnCount_;
    }


    /**
     * The previous activator is removed from both tables before a new one is attached. Passing
     * null leaves both tables without a popup.
     */
    public void setPopupMenu(JMenu menu) {
        if (popupMenuActivator_ != null) {
            popupMenuActivator_.removeFrom(rowHeaderTable_);
            popupMenuActivator_.removeFrom(mainTable_);
        }
        if (menu != null) {
            popupMenuActivator_ = MenuUtilities.createPopupMenuActivator(menu);
            popupMenuActivator_.addTo(mainTable_);
            popupMenuActivator_.addTo(rowHeaderTable_);
        }
    }
    
    /**
     * Hook called after each selection change of the row-header table. It does nothing by default.
     */
    protected void selectionChanged(ListSelectionEvent e){}

    
    /**
     * Exposes source columns 0 to k-1 under their own indexes. Cells are read-only, because
     * isCellEditable and setValueAt keep AbstractTableModel's defaults.
     */
    protected class RowHeaderTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public Class getColumnClass(int columnIndex) {
            return sourceTableModel_.getColumnClass(columnIndex);
        }


        public int getRowCount() {
            return sourceTableModel_.getRowCount();
        }

        public int getColumnCount() {
            return getRowHeaderColumnCount();
        }

        public String getColumnName(int column) {
        	return sourceTableModel_.getColumnName(column);
        }

        public Object getValueAt(int row, int column) {
            return sourceTableModel_.getValueAt(row, column);
        }

    }


    /**
     * Exposes source columns from k upward, shifting every index by k. With k = 2, main column 0
     * is source column 2, and 7 source columns give 5 main columns. Edits pass through to the
     * source at the shifted index.
     */
    protected class MainTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public Class getColumnClass(int columnIndex) {
            return sourceTableModel_.getColumnClass(getRowHeaderColumnCount() + columnIndex);
        }

        public int getRowCount() {
            return sourceTableModel_.getRowCount();
        }

        public int getColumnCount() {
            return sourceTableModel_.getColumnCount() - getRowHeaderColumnCount();
        }


        public String getColumnName(int columnIndex) {
            return sourceTableModel_.getColumnName(getRowHeaderColumnCount() + columnIndex);
        }


        public Object getValueAt(int rowIndex, int columnIndex) {
            return sourceTableModel_.getValueAt(rowIndex, getRowHeaderColumnCount() + columnIndex);
        }

        public void setValueAt(Object value, int row, int column) {
            sourceTableModel_.setValueAt(value, row, getRowHeaderColumnCount() + column);
        }

        public boolean isCellEditable(int row, int column) {
            return sourceTableModel_.isCellEditable(row, getRowHeaderColumnCount() + column);
        }

    }


    protected class ModelsUpdater implements TableModelListener {

        /**
         * k is re-read first, so a change that moved the split rebuilds both tables before
         * routing. Events for all columns go to both adapters. A single-column event below k goes
         * unchanged to the row header. Otherwise it is rebuilt with the column shifted down by k,
         * e.g. k = 2 and source column 4 becomes main column 2. The rebuilt event keeps the source
         * model as its source.
         */
        public void tableChanged(TableModelEvent e) {
            setRowHeaderColumnCount(sourceTableModel_.getRowHeaderColumnCount());
		      if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
		          rowHeaderTableModel_.fireTableChanged(e);
		          mainTableModel_.fireTableChanged(e);
		      }
	          else {
	        	  if (e.getColumn() < getRowHeaderColumnCount()) {
	                  rowHeaderTableModel_.fireTableChanged(e);
		          }
		          if (e.getColumn() >= getRowHeaderColumnCount()) {
		              TableModelEvent tableModelEvent = new TableModelEvent(
		          		(TableModel) e.getSource(),
		          		e.getFirstRow(),
		                e.getLastRow(),
		                e.getColumn() - getRowHeaderColumnCount(),
		                e.getType());
		              mainTableModel_.fireTableChanged(tableModelEvent);
		          }
	          }
        }
    }


    /**
     * Mirrors row selection between the two tables' selection models in both directions.
     */
    protected static class SelectionSynchronizer implements ListSelectionListener {

		private ListSelectionModel firstSelectionModel;
		private ListSelectionModel secondSelectionModel;
	
		/**
		 * Cleared while copying, so events raised on the target are not copied back to the source.
		 */
		private boolean propagating = true;

        public SelectionSynchronizer(VTable table1, VTable table2) {
            
        	firstSelectionModel = table1.getSelectionModel();
            secondSelectionModel = table2.getSelectionModel();
	
            firstSelectionModel.addListSelectionListener(this);
            secondSelectionModel.addListSelectionListener(this);
        }


        /**
         * Copies the selection index by index between the source's lowest and highest selected
         * rows, so gaps in a multiple selection are kept. An empty source reports -1 for both
         * bounds; the loop then checks only index -1, and the target stays cleared. Marking the
         * target as adjusting groups the per-index changes into one sequence for its listeners.
         */
        protected void applySelection(ListSelectionModel source, ListSelectionModel target) {
			propagating = false;
			target.setValueIsAdjusting(true);
			target.clearSelection();
			int firstIndex = source.getMinSelectionIndex();
			int lastIndex = source.getMaxSelectionIndex();
			for (int i = firstIndex; i <= lastIndex; i++) {
				if (source.isSelectedIndex(i)) {
					target.addSelectionInterval(i, i);
				}
			}
			target.setValueIsAdjusting(false);
			propagating = true;
		}


	    public void valueChanged(ListSelectionEvent e) {
	        if (propagating) {
		        if (e.getSource() == firstSelectionModel) {
		            applySelection(firstSelectionModel, secondSelectionModel);
		        }
		        else if (e.getSource() == secondSelectionModel) {
		            applySelection(secondSelectionModel, firstSelectionModel);
		        }
	        }
	    }

    }


	/**
	 * Keeps the registered tables sorted alike. A header click in one table resets sorting in the
	 * others, and a row order produced by any table is copied to the rest.
	 */
	protected static class SortingSynchronizer extends MouseAdapter implements ChangeListener {
    
	    private Vector tables = new Vector(2);

	    /**
	     * Guards stateChanged against re-entry while it updates the other tables.
	     */
	    private boolean updating = true;


        /**
         * Listens both for sorting changes and for clicks on the table's header.
         */
        public void addTable(VSortedTable vTable) {
            tables.addElement(vTable);
            vTable.addSortingChangeListener(this);
            vTable.getTableHeader().addMouseListener(this);
        }


        /**
         * Reverses addTable and turns automatic resorting back on, since this synchronizer may
         * have turned it off.
         */
        public void removeTable(VSortedTable vTable) {
            vTable.getTableHeader().removeMouseListener(this);
            vTable.removeSortingChangeListener(this);
            tables.removeElement(vTable);
            vTable.setAutoResortingAllowed(true);
        }

	    /**
	     * The clicked table keeps its sort conditions and gets automatic resorting. Every other
	     * table loses its conditions and stops resorting on its own. Every table's stored row
	     * order is reset.
	     */
	    public void mouseClicked(MouseEvent e) {
	        if (e.getSource() instanceof JTableHeader) {
	            VSortedTable selectedTable = (VSortedTable) ((JTableHeader) e.getSource()).getTable();
	            for (int i = 0; i < tables.size(); i ++) {
	                VSortedTable aTable = (VSortedTable) tables.elementAt(i);
	                if (selectedTable != aTable) {
	                    aTable.setAutoResortingAllowed(false);
	                    aTable.sortingConditions_.clear();
	                }
	                aTable.modelRowOrder_ = null;
	                aTable.getTableHeader().repaint();
	                aTable.repaint();
	            }
	            selectedTable.setAutoResortingAllowed(true);
	        }
        }


        /**
         * Each other table gets its own clone of the source's row order, so a later change to one
         * list does not alter another. A null order is passed on as null.
         */
        public void stateChanged(ChangeEvent e) {
            if (updating) {
                updating = false;
                VSortedTable sourceTable = (VSortedTable) e.getSource();
                IntArrayList modelRowOrder_ = sourceTable.modelRowOrder_;
                for (int i = 0; i < tables.size(); i ++) {
                    VSortedTable curTable = (VSortedTable) tables.elementAt(i);
                    if (curTable != sourceTable) {
                        curTable.setAutoResortingAllowed(false);
                        curTable.sortingConditions_.clear();
                        curTable.modelRowOrder_ = (modelRowOrder_ != null) ? modelRowOrder_.clone() : null;
                        curTable.getTableHeader().repaint();
                        curTable.repaint();
                    }
                }
                updating = true;
            }
        }
    }
    
    /**
     * Demo model with 10 rows and 7 columns, the first 2 in the row header.
     * setRowHeaderColumnCount only changes the field; the panel sees the new value only after the
     * model fires an event.
     */
    public static class TestTableModel extends AbstractTableModel implements IRowHeaderTableModel{

		private static final long serialVersionUID = 1L;
		private int columnCount = 7;
		private int rowHeaderColumns =2;
		
		  public int getRowHeaderColumnCount() {
			    return rowHeaderColumns;
		  }
		  
		  public void setRowHeaderColumnCount(int count) {			
			  this.rowHeaderColumns = count;
		  }
		  
		  public int getRowCount() {
          return values.length;
      }
      
	  public int getColumnCount() {
          return columnCount;
      }
      
      public String getColumnName(int columnIndex) {
          return titles[columnIndex];
      }
      
      public Object getValueAt(int rowIndex, int columnIndex) {
          return new Integer(values[rowIndex][columnIndex]);
      }
      
      int[][] values = {
              { 10, 15, 20, 25, 0,3,0 },
              { 1  , 2, 3 , 4 , 1,5,1 },
              { 31, 32, 33, 34,4,8,2 },
              { 5, 32, 15, 10,4,3,3 },
              { 11, 7, 16, 34,1,9,4 },
              { 11, 7, 16, 34,1,9,4 },
              { 11, 7, 16, 34,1,5,0 },
              {11,6,10,34,1,9,4},
              { 11, 7, 16,  4,1,5,0 },
              { 18, 1, 15, 34,1,9,3 }
          };
      String[] titles = { "Field1", "Field2",  "Field3","Field4","Field5","Field6","Field7" };
     
    }

    

    /**
     * Each button press picks a split from 0 to 6 and fires a structure change. The ModelsUpdater
     * turns that into a new column split.
     */
    public static void main(String[] args) {
	    try {
	         UIManager.setLookAndFeel(new WindowsLookAndFeel());
	    }
	    catch (UnsupportedLookAndFeelException e) {}

	    final TestTableModel model_ = new TestTableModel();
	    VRowHeaderTablePanel scrollPane = new VRowHeaderTablePanel(model_);
	         
	    JFrame frame = new JFrame();
	    frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
	    
	    JButton button = new JButton("Change Number Of Fixed Columns");
	    button.addActionListener(new ActionListener(){
	    		public void actionPerformed(ActionEvent e) {
	    			int n = new Random().nextInt(7);	    			
	    			model_.setRowHeaderColumnCount(n);
	    			model_.fireTableStructureChanged();	    	  			
	    		}
	    	});

	    frame.getContentPane().add(button, BorderLayout.SOUTH);
	    frame.addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	            System.exit(0);
	        }
	    });
	    
	    frame.setSize(new Dimension(500, 400));
	    frame.setVisible(true);
	}
    /**
     * Each table stores under the caller's key plus its own suffix.
     */
    public void storeToHistory(String key_){
    		getTable().storeSettings(key_ + MAIN_TABLE_PREFIX);
    		getRowHeaderTable().storeSettings(key_ + ROW_HEADER_TABLE_PREFIX);
    }
    /**
     * Reads back the two keys written by storeToHistory for the same caller key.
     */
    public void restoreFromHistory(String key_){
    		getRowHeaderTable().restoreSettings(key_ + ROW_HEADER_TABLE_PREFIX);
    		getTable().restoreSettings(key_ + MAIN_TABLE_PREFIX);
    }
}
