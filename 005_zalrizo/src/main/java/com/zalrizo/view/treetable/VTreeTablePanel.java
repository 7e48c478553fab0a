/*
 * Wraps one VTreeTable in a scroll pane with a white viewport and makes it fill the panel.
 * Construction runs prepare, which builds the table through the overridable createTreeTable, puts
 * it in the scroll pane, then applies display settings in prepareTreeTable, so subclasses can
 * replace either step. The model can be given at construction or set later through
 * setTreeTableModel.
 */
package com.zalrizo.view.treetable;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 *
 * A panel with a tree component grouped within a {@link javax.swing.JScrollPane}. 
 * [Tree component is a table derived from {@link javax.swing.JTable}].
 *
 */
public class VTreeTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
    private VTreeTable treeTable;
    private JScrollPane scrollPane;

    
    public VTreeTablePanel() {
        // A null model makes createTreeTable fall back to the no-argument VTreeTable constructor.
        this(null);
    }

    
    public VTreeTablePanel(ITreeTableModel model) {
        super();
        prepare(model);
    }

    /**
     * The table must be assigned before prepareTreeTable runs, because that method reads the
     * treeTable field.
     */
    protected void prepare(ITreeTableModel model) {
    	treeTable = createTreeTable(model);
        scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(treeTable);
        scrollPane.getViewport().setBackground(Color.WHITE);
        prepareTreeTable();   
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    protected void prepareTreeTable() {
        // Customise the treeTable.
    	treeTable.setRootVisible(false);
    	treeTable.setShowsRootHandles(true);
    	treeTable.setShowGrid(false);
    	treeTable.setRowMargin(0);
    	treeTable.getColumnModel().setColumnMargin(0);
    	// Only one row can be selected at a time. With auto-resize off, columns keep their own
    	// widths, so the scroll pane scrolls sideways when they are wider than the view.
    	treeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    
    protected VTreeTable createTreeTable(ITreeTableModel model) {
    	return model != null ? new VTreeTable(model) : new VTreeTable();
    }
    
    public VTreeTable getTreeTable() {
   		return treeTable;
    }
    
    public void setTreeTableModel(ITreeTableModel model) {
    	getTreeTable().setTreeTableModel(model);
    }

    protected JScrollPane getScrollPane() {
		return scrollPane;
	}
}
