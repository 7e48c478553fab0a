/*
 * Shows a tree on the left of a split pane and a sortable table on the right, both fed by one
 * IVTreeAndTableModel through two adapters: InnerTreeModel for the tree and InnerTableModel for
 * the table, each registered as a listener on the model so that structure changes reach its view.
 * Selecting tree nodes pushes the selected path or paths into the table adapter, which rebuilds
 * columns and rows for them. Before each switch, the table's sort for the old path is stored under
 * a key built from that path's column names, and the sort for the new path is restored. In
 * multi-selection mode the rows of all selected paths are stacked, and selected paths whose depth
 * or columns differ from the previous lead path are dropped.
 */
package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Split panel with a tree on the left and a table showing the data of the
 * selected tree path(s) on the right.
 */
public class VTreeAndTablePanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private IVTreeAndTableModel model = null;
   
	private InnerTableModel tableModel = null;

	/**
	 * Kept as the listener type so it can be unregistered later; setModel casts it to TreeModel,
	 * so whatever createTreeModel returns must implement both.
	 */
	private IVTreeAndTableModelListener treeModel = null;

	private static final String settingsPrefix = "TreeAndTablePanel_";
    private static final String mainPanelKey = settingsPrefix + "MainPanel_";

	/**
	 * Re-entrance guard: removing selection paths inside tree__valueChanged fires valueChanged
	 * again, and this flag makes that nested call return at once.
	 */
	private boolean updatingSelection = false;
    
	/**
	 * True for any tree selection mode other than SINGLE_TREE_SELECTION; copied into each
	 * InnerTableModel that setModel creates.
	 */
	private boolean multySelectionMode = false;

	BorderLayout mainLayout_ = new BorderLayout();
    VSplitPane mainPanel_;
	JPanel leftPanel_;
	JPanel rightPanel_;
	BorderLayout rightPanel_Layout;
	JScrollPane tableScrollPanel_;
	VSortedTable table_;
	JScrollPane tree_ScrollPanel;
	VTree tree_;
	BorderLayout leftPanel_Layout;

	/**
	 * Errors from jbInit are printed, not thrown. The tree starts in single selection with no
	 * model, and tableModel stays null until setModel is called, so setModel must come before
	 * setTreeMultySelectionMode.
	 */
	public VTreeAndTablePanel() {
		super();
            
		try {
			jbInit();
			
			tree_.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree_.setModel(null);
            
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @throws java.lang.Exception
	 */
	void jbInit() throws Exception {
		// Each component is created by class name through the panel's class loader; every cast
		// relies on the named class matching the field type.
		mainPanel_ = (VSplitPane) Beans.instantiate(this.getClass().getClassLoader(), VSplitPane.class.getName());
		leftPanel_ = (JPanel) Beans.instantiate(this.getClass().getClassLoader(), JPanel.class.getName());
		rightPanel_ = (JPanel) Beans.instantiate(this.getClass().getClassLoader(), JPanel.class.getName());
		rightPanel_Layout = (BorderLayout) Beans.instantiate(this.getClass().getClassLoader(), BorderLayout.class.getName());
		tableScrollPanel_ = (JScrollPane) Beans.instantiate(this.getClass().getClassLoader(), JScrollPane.class.getName());
		table_ = (VSortedTable) Beans.instantiate(this.getClass().getClassLoader(), VSortedTable.class.getName());
		tree_ScrollPanel = (JScrollPane) Beans.instantiate(this.getClass().getClassLoader(), JScrollPane.class.getName());
		tree_ = (VTree) Beans.instantiate(this.getClass().getClassLoader(), VTree.class.getName());
		leftPanel_Layout = (BorderLayout) Beans.instantiate(this.getClass().getClassLoader(), BorderLayout.class.getName());
		this.setLayout(mainLayout_);

		mainPanel_.setRightComponent(rightPanel_);
		mainPanel_.setLeftComponent(leftPanel_);
		mainPanel_.setDividerSize(2);
		mainPanel_.setBorder(null);
		mainPanel_.setDividerLocationAdjustmentNeeded(false);
		// The stored divider location is restored before the property listener is attached, so
		// restoring does not immediately save it again.
		mainPanel_.restoreSettings(mainPanelKey);
		// Every divider move writes the location back under the same key that was just read.
		mainPanel_.addPropertyChangeListener(VSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                mainPanel_.saveSettings(mainPanelKey);
            }
        });

        
		leftPanel_.setLayout(leftPanel_Layout);
		// Zero minimum sizes let the split pane divider collapse either side completely, because
		// JSplitPane honours component minimum sizes.
		tableScrollPanel_.setMinimumSize(new Dimension(0,0));
		table_.setMinimumSize(new Dimension(0,0));
		tree_ScrollPanel.setMinimumSize(new Dimension(0,0));
		tree_.addTreeSelectionListener(new TreeSelectionListener() {
		    public void valueChanged(TreeSelectionEvent e) {
		        tree__valueChanged(e);
		    }
		});
		rightPanel_.setLayout(rightPanel_Layout);
		this.add(mainPanel_, java.awt.BorderLayout.CENTER);
		rightPanel_.add(tableScrollPanel_, java.awt.BorderLayout.CENTER);
		leftPanel_.add(tree_ScrollPanel, java.awt.BorderLayout.CENTER);
		tree_ScrollPanel.getViewport().add(tree_, null);
		tableScrollPanel_.getViewport().add(table_, null);
	}
	
	
	/**
	 * @param model
	 */
	public void setModel(IVTreeAndTableModel model) {
		// Passing the current model again does nothing. Listeners are taken off the old model
		// before the swap so it stops notifying this panel's adapters.
		if (model != this.model) {
			if (null != this.model) {
				this.model.removeTreeAndTableModelListener(treeModel);
				this.model.removeTreeAndTableModelListener(tableModel);
			}
			this.model = model;
			if (null != this.model) {
				// Goes through the createTreeModel hook so a subclass can supply its own tree
				// adapter.
				treeModel = createTreeModel(this.model);
				tree_.setModel((TreeModel)treeModel);
				this.model.addTreeAndTableModelListener(treeModel);
				tableModel = new InnerTableModel(this.model);
				// A fresh table adapter starts in single mode, so the panel's current mode is
				// copied in before the table sees it.
				tableModel.setTreeMultySelectionMode(multySelectionMode);
				table_.setModel(tableModel);
				this.model.addTreeAndTableModelListener(tableModel);
			}
			else {
				treeModel = null;
				tree_.setModel(null);
				// With no model the table still gets an adapter; InnerTableModel(null) reports
				// zero rows and columns.
				tableModel = new InnerTableModel(null);
				table_.setModel(tableModel);
			}
		}
	}

    /**
     * Protected hook for the tree side; the result must also be a TreeModel because of the cast in
     * setModel.
     */
    protected IVTreeAndTableModelListener createTreeModel(IVTreeAndTableModel model) {
        return new InnerTreeModel(model);
    }


	/**
	 * @return IVTreeAndTableModel
	 */
	public IVTreeAndTableModel getModel() {
		return model;
	}

	public TreePath getTreeSelectionPath()
	{
	  return tree_.getSelectionPath();
	}
	
	public int[] getTableSelectionRows()
	{
	  return table_.getSelectedModelRows();
	}
	
	public void startEditingAtPath(TreePath path)
	{
	  tree_.startEditingAtPath(path);
	}
	
	/**
	 * Only relays out and repaints; no model event is fired, so column changes still have to come
	 * from the model.
	 */
	public void updateCurrentTable()
	{
	  table_.revalidate();
	  table_.repaint();
	}
	
	public void addTreeSelectionListener(TreeSelectionListener listener)
	{
	  tree_.addTreeSelectionListener(listener);
	}
	
	public void removeTreeSelectionListener(TreeSelectionListener listener)
	{
	  tree_.removeTreeSelectionListener(listener);
	}
	
	public void addTableMouseListener(MouseAdapter adapter) {
		table_.addMouseListener(adapter);
	}

	public void addTreeMouseListener(MouseAdapter adapter) {
		tree_.addMouseListener(adapter);
	}

	public void removeTreeMouseListener(MouseAdapter adapter) {
		tree_.removeMouseListener(adapter);
	}
	
	public void addTableKeyListener(KeyAdapter adapter)
	{
	  table_.addKeyListener(adapter);
	}
	
	public void removeTableKeyListener(KeyAdapter adapter)
	{
	  table_.removeKeyListener(adapter);
	}
	
	public void addTableSelectionListener(ListSelectionListener listener)
	{
	  table_.getSelectionModel().addListSelectionListener(listener);
	}
	
	public void removeTableSelectionListener(ListSelectionListener listener)
	{
	  table_.getSelectionModel().removeListSelectionListener(listener);
	}
	
	/**
	 * Takes a TreeSelectionModel mode constant. For example, CONTIGUOUS_TREE_SELECTION and
	 * DISCONTIGUOUS_TREE_SELECTION both switch the table to stacking rows from every selected
	 * path.
	 */
	public void setTreeMultySelectionMode(int i) {
	    tree_.getSelectionModel().setSelectionMode(i);
	    multySelectionMode = (i!=TreeSelectionModel.SINGLE_TREE_SELECTION);
	    tableModel.setTreeMultySelectionMode(multySelectionMode);
	}
	
    /**
     * In single mode this saves the sort for the old lead path, points the table at the event's
     * path, clears the row selection and restores the sort for the new path. Multi mode does the
     * same with the whole selection after filtering it.
     */
    void tree__valueChanged(TreeSelectionEvent e) {
        if (!multySelectionMode) {
            storyTableSort(e.getOldLeadSelectionPath());
            tableModel.setPath(e.getPath());
            table_.getSelectionModel().clearSelection();
            restoryTableSort(e.getPath());            
        } else {
            if (!updatingSelection){
                updatingSelection = true;
                TreePath oldPath = e.getOldLeadSelectionPath();
                TreePath[] treePaths = tree_.getSelectionPaths();
                
                storyTableSort(oldPath);
                
                // keep only paths with the same depth and columns as the previous lead path
                if ((oldPath != null) && (treePaths != null) && (treePaths.length > 1)) {
                    String[] oldPathCols = new String[model.getColumnCount(oldPath)];
                    for (int i = 0; i < oldPathCols.length; i++) {
                        oldPathCols[i] = model.getColumnName(oldPath, i);
                    }
                    
                    for (int i = 0; i < treePaths.length; i++) {
                        String[] treePathCols = new String[model.getColumnCount(treePaths[i])];
                        for (int j = 0; j < treePathCols.length; j++) {
                            treePathCols[j] = model.getColumnName(treePaths[i], j);
                        }
                        
                        if ((oldPath.getPathCount() != treePaths[i].getPathCount())
                            || (!Arrays.equals(oldPathCols, treePathCols))) {
                            // This fires a nested selection event that re-enters this method;
                            // updatingSelection makes that call return without work.
                            getTree().getSelectionModel().removeSelectionPath(treePaths[i]);
                        }
                    }
                }
                
                // Cleared before the table is updated; the table is built from the paths still
                // selected after filtering.
                updatingSelection = false;
                tableModel.setPaths(tree_.getSelectionPaths());
                table_.getSelectionModel().clearSelection();
                
                // getSelectionPath gives the first selected path. After filtering it shares its
                // column names with the other selected paths, so one stored sort fits them all.
                restoryTableSort(tree_.getSelectionPath());
            }
        }
        
    }

    public void clearTableSelection() {
        table_.clearSelection();
    }

    /**
     * Returns the first path the table shows, or null if it shows none.
     */
    public TreePath getTablePath() {
        return tableModel.getPath();
    }

    public void setSelectionPath(TreePath path) {
        tree_.setSelectionPath(path);
    }

    public void expandPath(TreePath path) {
        tree_.expandPath(path);
    }

    /**
     * Scans rows top-down and, within a row, columns left to right. It returns the first row in
     * which any cell's string contains the item's string as a substring, or -1 if no cell does or
     * the table is empty. For example, item 12 matches a cell reading 1234.
     */
    public int getIndexOfItem(Object item) {
        int index = -1;
        boolean find = false;        
        for (int i = 0; i < table_.getModel().getRowCount() && !find; i++) {
            for (int j = 0; j < table_.getModel().getColumnCount() && !find; j++) { 
                String value = table_.getModel().getValueAt(i,j).toString();
                if (value.indexOf(item.toString()) != -1) { 
                    index = i;
                    find = true;
                }
            }
        }
        return index;
    }

    /**
     * Selects exactly one row, replacing any earlier table selection.
     */
    public void setSelectionIndex(int index) {
        table_.getSelectionModel().setSelectionInterval(index,index);
    }

    public VTree getTree() {
        return tree_;
    }

    public VSortedTable getTable() {
        return table_;
    }

    /**
     * Stores the table's current sort under the key built from the path's columns, so all paths
     * with the same column names share one stored sort.
     */
    public void storyTableSort(TreePath path) {
        String condition = buildSortCondition(path);
        getTable().storeSortCondition(condition);
    }

    /**
     * Clears all sorting first, so a path with no stored condition shows unsorted instead of
     * keeping the previous path's order.
     */
    public void restoryTableSort(TreePath path) {
        String condition = buildSortCondition(path);
        
        getTable().removeAllSortingConditions();
            
        getTable().restoreSortCondition(condition);
    }

    // sort conditions are keyed by the concatenated column names of the path
    private String buildSortCondition(TreePath path) {
        String condition = ""; //$NON-NLS-1$
        int nColumns = model.getColumnCount(path);
        for (int i = 0; i < nColumns; i++) {
            condition += model.getColumnName(path, i);
        }

        return condition;
    }    
    
	/**
	 * Adapts the shared model to a TableModel for one or more tree paths. paths[0] alone defines
	 * the columns, and in multi mode the rows of all paths are stacked in array order. Table
	 * listeners live in a Vector that is created on first add and dropped once it is empty.
	 */
	static class InnerTableModel implements IVTreeAndTableModelListener, TableModel {
		private final String nullListenerMessage = "Null listeners aren't allowed in this model."; //$NON-NLS-1$
		private java.util.Vector tableListeners = null;
		private IVTreeAndTableModel model = null;
		private boolean multiSelection = false;
		/**
		 * Starts as a one-element array holding null, so paths[0] is readable before any path is
		 * set.
		 */
		private TreePath[] paths = null;

		public InnerTableModel(IVTreeAndTableModel model) {
			this.model = model;
			paths = new TreePath[1];
		}

		public void setTreeMultySelectionMode(boolean isMultiSelecttion){
		    multiSelection = isMultiSelecttion;
		}
		
		/**
		 * Replaces the shown paths with this single path and signals a structure change, so JTable
		 * rebuilds its columns for it.
		 */
		public void setPath(TreePath path) {
			paths = new TreePath[1];
			paths[0] = path;
			fireTableStructureChanged();
		}
		
		/**
		 * Keeps the caller's array as given; null makes the table report zero rows and columns.
		 */
		public void setPaths(TreePath[] paths) {
			this.paths = paths;
			fireTableStructureChanged();
		}

		public TreePath getPath() {
			return (paths == null) ? null : paths[0];
		}

		public TreePath[] getPaths() {
			return paths;
		}

		public void fireTableStructureChanged() {
			if (null != tableListeners) {
				for (int i = 0; i < tableListeners.size(); i++) {
					((TableModelListener)tableListeners.elementAt(i)).tableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
				}
			}
		}

		/**
		 * A changed tree may no longer contain the shown path, so the table is pointed at no path
		 * and refreshed.
		 */
		public void treeStructureChanged() {
			setPath(null);
			fireTableStructureChanged();
		}

		public void tableStructureChanged() {
			fireTableStructureChanged();
		}

		/**
		 * In single mode only paths[0] counts, even if more paths are stored. In multi mode the
		 * counts are summed: paths with 3 and 2 rows give 5.
		 */
		public int getRowCount() {
		    int count = 0;
			if ((null == model) || (paths == null)) {
			    count = 0;
			}			    
			else if (!multiSelection) {
			    count = model.getRowCount(paths[0]);
			}
			else {
				for (int i = 0; i < paths.length; i++) 
					count += model.getRowCount(paths[i]);

			}
		    
			return count;
		}

		public int getColumnCount() {
			int count = 0;
			if ((null == model)  || (paths == null)){
			    count = 0;
			}			
			else {
				// Columns come only from the first path; the panel's selection filter keeps the
				// other selected paths on the same column names.
				count = model.getColumnCount(paths[0]);
			}
			return count;
		}

		public String getColumnName(int columnIndex) {
			return model.getColumnName(paths[0], columnIndex);
		}

		/**
		 * Every column reports Object, so JTable uses its default Object renderer and editor for
		 * each cell.
		 */
		public Class getColumnClass(int columnIndex) {
			return Object.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
		    // Maps the table row to a path and a local row in the same way as getValueAt.
		    int pathIndex = 0;

		    int rowSkip = 0;
		    for (int i=0; i<paths.length; i++) {
		        int currentRowCount = model.getRowCount(paths[i]);
		        if (rowSkip + currentRowCount > rowIndex) {
		            pathIndex = i;
		            break;
		        }
		        rowSkip += currentRowCount;
		    }
			return model.isCellEditable(paths[pathIndex], rowIndex - rowSkip, columnIndex);
		}

		/**
		 * Walks the paths, subtracting each one's row count until the row falls inside one. With
		 * counts 3 and 2, row 4 passes path 0 (rowSkip becomes 3), then 3 + 2 > 4 selects path 1
		 * at local row 1. In single mode the rows stay below paths[0]'s count, so this always
		 * lands on path 0.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
		    int pathIndex = 0;
	           
		    int rowSkip = 0;
		       for (int i=0; i<paths.length; i++) {
		           int currentRowCount = model.getRowCount(paths[i]);
		           if (rowSkip + currentRowCount > rowIndex) {
		               pathIndex = i;
		               break;
		           }
		           rowSkip += currentRowCount;
		       }
			return model.getValueAt(paths[pathIndex], rowIndex - rowSkip, columnIndex);
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		    // Uses the same row-to-path mapping as getValueAt before writing through to the model.
		    int pathIndex = 0;
            
		    int rowSkip = 0;
		    for (int i=0; i<paths.length; i++) {
                int currentRowCount = model.getRowCount(paths[i]);
		        if (rowSkip + currentRowCount > rowIndex) {
		            pathIndex = i;
		            break;
		        }
		        rowSkip += currentRowCount;
		    }
			model.setValueAt(paths[pathIndex], aValue, rowIndex - rowSkip, columnIndex);
		}

		/**
		 * Null listeners are rejected. The Vector starts with room for one and grows by one at a
		 * time.
		 */
		public void addTableModelListener(TableModelListener listener) {
			if (null == listener)
				throw new IllegalArgumentException(nullListenerMessage);
			if (null == tableListeners) tableListeners = new java.util.Vector(1, 1);
			tableListeners.addElement(listener);
		}

		public void removeTableModelListener(TableModelListener listener) {
			if (null == listener)
				throw new IllegalArgumentException(nullListenerMessage);
			if (null != tableListeners) {
				tableListeners.removeElement(listener);
				// Dropping the empty Vector lets the fire methods skip their loop entirely.
				if (0 == tableListeners.size()) tableListeners = null;
			}
		}
	}

	/**
	 * Forwards every TreeModel query to the shared model and keeps its own tree listeners. It
	 * reacts only to tree structure changes, because table structure changes are handled by
	 * InnerTableModel.
	 */
	static class InnerTreeModel implements IVTreeAndTableModelListener, TreeModel {
		private final String nullListenerMessage = "Null listeners aren't allowed in this model."; //$NON-NLS-1$
		private java.util.Vector treeListeners = null;
		private IVTreeAndTableModel model = null;

		public InnerTreeModel(IVTreeAndTableModel model) {
			this.model = model;
		}

		public void fireTreeStructureChanged() {
			if (null != treeListeners) {
				// The event path holds only the root, which tells the tree that the whole tree
				// below the root changed.
				Object[] path = new Object[1];
				path[0] = getRoot();
				for (int i = 0; i < treeListeners.size(); i++) {
					((TreeModelListener)treeListeners.elementAt(i)).treeStructureChanged(new TreeModelEvent(this, path));
				}
			}
		}

		public void treeStructureChanged() {
			fireTreeStructureChanged();
		}

		public void tableStructureChanged() {}

		public Object getRoot() {
			return model.getRoot();
		}

		public Object getChild(Object parent, int index) {
			return model.getChild(parent, index);
		}

		public int getChildCount(Object parent) {
			return model.getChildCount(parent);
		}

		public boolean isLeaf(Object node) {
			return model.isLeaf(node);
		}

		public int getIndexOfChild(Object parent, Object child) {
			return model.getIndexOfChild(parent, child);
		}

		public void addTreeModelListener(TreeModelListener listener) {
			if (null == listener)
				throw new IllegalArgumentException(nullListenerMessage);
			if (null == treeListeners) treeListeners = new java.util.Vector(1, 1);
			treeListeners.addElement(listener);
		}

		public void removeTreeModelListener(TreeModelListener listener) {
			if (null == listener)
				throw new IllegalArgumentException(nullListenerMessage);
			if (null != treeListeners) {
				treeListeners.removeElement(listener);
				if (0 == treeListeners.size()) treeListeners = null;
			}
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
			model.valueForPathChanged(path, newValue);
		}
	}
    
    /**
     * Demo entry point. If the look and feel cannot be set, the failure is ignored and the default
     * one stays. The modal dialog blocks until it is closed, and then the program exits.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch (Exception e)
        {}

        VDialog dlg = new VDialog((Frame) null, "Test TreeAndTablePanel", true); //$NON-NLS-1$
        VTreeAndTablePanel panel = new VTreeAndTablePanel();
        panel.setModel(getDefaultTreeAndTableModel());
        dlg.getContentPane().add(panel);
        dlg.showModal();
        System.exit(0);
    }
    
    /**
     * Demo model with the root Root; every node has five children named 0 to 4. Even names are
     * leaves and odd names are not, so 3 expands again to 0 through 4 while 4 does not. It has no
     * columns or rows, so the table stays empty, and its listener methods do nothing, so it never
     * fires events.
     */
    protected static IVTreeAndTableModel getDefaultTreeAndTableModel()
    {
        return new IVTreeAndTableModel(){
            public Object getRoot()
            {
                return "Root"; //$NON-NLS-1$
            }

            public Object getChild(Object parent, int index)
            {
                return new Integer(index).toString();
            }

            public int getChildCount(Object parent)
            {
                return 5;
            }

            public boolean isLeaf(Object node)
            {
                boolean res = true;
                res = node.toString().equals("Root") ? false :  //$NON-NLS-1$
                        (new Integer(node.toString()).intValue() & 1) == 0;
                return res;
            }

            public void valueForPathChanged(TreePath path, Object newValue)
            {}

            public int getIndexOfChild(Object parent, Object child)
            {
                return new Integer(child.toString());
            }

            public void addTreeModelListener(TreeModelListener l)
            {}

            public void removeTreeModelListener(TreeModelListener l)
            {}

            public int getRowCount(TreePath path)
            {
                return 0;
            }

            public int getColumnCount(TreePath path)
            {
                return 0;
            }

            public String getColumnName(TreePath path, int columnIndex)
            {
                return ""; //$NON-NLS-1$
            }

            public boolean isCellEditable(TreePath path, int rowIndex, int columnIndex)
            {
                return false;
            }

            public Object getValueAt(TreePath path, int rowIndex, int columnIndex)
            {
                return ""; //$NON-NLS-1$
            }

            public void setValueAt(TreePath path, Object aValue, int rowIndex, int columnIndex)
            {}

            public void addTreeAndTableModelListener(com.zalrizo.view.IVTreeAndTableModelListener l)
            {}

            public void removeTreeAndTableModelListener(com.zalrizo.view.IVTreeAndTableModelListener l)
            {}
        };
    }
}
