/*
 * Swing component that shows a JTable in a scroll pane and, when its panel model supplies a
 * grouping model, swaps the table's column model and header for grouping versions. When a table is
 * set, its own model, column model and header are saved so they can be put back later. The panel
 * listens to its model, and every table or grouping change reruns configureTable. That installs
 * the model's TableModel, then either pipes the saved column model through a
 * VGroupingTableColumnModel shown by a VGroupingTableHeader, or restores the saved column model
 * and header.
 */
package com.zalrizo.view.table.advanced;

import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.table.advanced.event.IAdvancedTablePanelEventListener;
import com.zalrizo.view.table.advanced.pipes.IGroupingModel;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VAdvancedTablePanel extends JComponent implements IAdvancedTablePanelEventListener {

	private static final long serialVersionUID = 1L;
	
	protected JTable table_;
	protected VGroupingTableHeader tableHeader_;
	protected JScrollPane scrollPane_;
	protected IAdvancedTablePanelModel model_;
	
	protected VGroupingTableColumnModel groupingColumnModel_;
	protected JTableHeader originalTableHeader_;
	protected TableModel originalTableModel_;
	protected TableColumnModel originalColumnModel_;
	
	public VAdvancedTablePanel() {
		this(null, null);
	}

	public VAdvancedTablePanel(IAdvancedTablePanelModel model) {
		this(model, null);
	}

	public VAdvancedTablePanel(JTable table) {
		this(null, table);
	}
	
	/**
	 * Order matters: setTable puts the table into scrollPane_'s viewport, so the scroll pane must
	 * exist first, and setModel configures table_, so the table must be set before the model. A
	 * null table is replaced by the result of createTable.
	 */
	public VAdvancedTablePanel(IAdvancedTablePanelModel model, JTable table) {
		super();

		setLayout(new BorderLayout());
		setTableScrollPane(createScrollPane());
		setTable(table != null ? table : createTable());
		setModel(model);
	}
	
	public JTable getTable() {
		return table_;
	}

	public void setTable(JTable table) {
		if (table_ != table) {
			// The previous table gets back its saved models and header and is taken out of the
			// viewport before the new one is stored.
			unconfigureTable();

			table_ = table;
			if (table_ != null) {
				// Saved before configureTable replaces them; while model_ is still null, as in the
				// constructor, configureTable does nothing.
				originalColumnModel_ = table_.getColumnModel();
				originalTableModel_ = table_.getModel();
				originalTableHeader_ = table_.getTableHeader();
				
				configureTable();
				scrollPane_.getViewport().setView(table_);
			}
		}
	}

	public IAdvancedTablePanelModel getModel() {
		return model_;
	}

	public void setModel(IAdvancedTablePanelModel model) {
		if (model_ != model) {
			// The old model stops notifying this panel, and the table gets its saved table and
			// column models back before the new model is attached.
			if (model_ != null) {
				model_.removeTablePanelModelEventListener(this);
				if (table_ != null && originalTableModel_ != null) {
					table_.setModel(originalTableModel_);
					table_.setColumnModel(originalColumnModel_);
				}
			}
			model_ = model;
			if (model_ != null) {
				model_.addTablePanelModelEventListener(this);
				configureTable();
			}
		}
	}

	public JScrollPane getTableScrollPane() {
		return scrollPane_;
	}
	
	public void setTableScrollPane(JScrollPane scrollPane) {
		if (scrollPane_ != scrollPane) {
			if (scrollPane_ != null) {
				remove(scrollPane_);
			}
			scrollPane_ = scrollPane;
			if (scrollPane_ != null) {
				add(scrollPane_, BorderLayout.CENTER);
				// Moves an existing table into the new scroll pane unless it is already that
				// pane's view.
				if (table_ != null && scrollPane_.getViewport().getView() != table_) {
					scrollPane_.getViewport().setView(table_);
				}
			}
		}
	}
	
	public VGroupingTableColumnModel getGroupingTableColumnModel() {
		return groupingColumnModel_;
	}
	
	public void tableModelChanged() {
		configureTable();
	}

	public void groupingModelChanged() {
		configureTable();
	}
	
	/**
	 * After the normal look-and-feel update, each grouping root's header renderer that is a
	 * JComponent is updated too, because a renderer held by the column model is not a child of
	 * this panel.
	 */
	public void updateUI() {
		super.updateUI();
		if (model_ != null && model_.getGroupingModel() != null) {
			IGroupingModel gmodel = model_.getGroupingModel();
			for (int i = 0; i < gmodel.getGroupingRootCount(); i++) {
				Object root = gmodel.getGroupingRootAt(i);
				TableCellRenderer renderer = groupingColumnModel_.getHeaderGroupRenderer(root);
				if (renderer instanceof JComponent) {
					SwingUtilities.updateComponentTreeUI((JComponent) renderer);
				}
			}
		}
	}
	
	protected void configureTable() {
		if (table_ != null && model_ != null) {
			// Skipped when the table already shows this model, so setModel and its change events
			// are not repeated.
			if (model_.getTableModel() != null && table_.getModel() != model_.getTableModel()) {
				table_.setModel(model_.getTableModel());
			}
			// A grouping model selects the piped column model; without one, the saved column model
			// and header are restored.
			if (model_.getGroupingModel() != null) {
				configureTable(originalColumnModel_);
			} else {
				unconfigureTable(originalColumnModel_);
			}
		}
	}
	
	/**
	 * The pipe and grouping header are created once and then reused. The saved column model, not
	 * the table's current one, becomes the source, so the pipe never wraps itself.
	 */
	protected void configureTable(TableColumnModel columnModel) {
		if (groupingColumnModel_ == null) {
			groupingColumnModel_ = createGroupingTableColumnModelPipe();
		}
		
		groupingColumnModel_.setSourceColumnModel(columnModel);
		groupingColumnModel_.setGroupingModel(model_.getGroupingModel());
		
		// A table saved without a header gets no grouping header, and the header steps below are
		// skipped.
		if (tableHeader_ == null && originalTableHeader_ != null) {
			tableHeader_ = createGroupingTableHeader();
		}
		if (table_.getTableHeader() != tableHeader_ && originalTableHeader_ != null) {
			// The grouping header copies the saved header's visibility. The scroll pane's column
			// header view is switched as well, so the header shown matches the table's.
			tableHeader_.setVisible(originalTableHeader_.isVisible());
			table_.setTableHeader(tableHeader_);
			if (scrollPane_.getColumnHeader() != null) {
				scrollPane_.getColumnHeader().setView(tableHeader_);
			}
		}
		
		// Set last, once the pipe has both its source and its grouping model.
		table_.setColumnModel(groupingColumnModel_);
	}
	
	protected void unconfigureTable(TableColumnModel columnModel) {
		// The pipe is emptied but kept, so a later grouping model reuses it.
		if (groupingColumnModel_ != null) {
			groupingColumnModel_.setSourceColumnModel(null);
			groupingColumnModel_.setGroupingModel(null);
		}
		if (table_.getTableHeader() != originalTableHeader_ && originalTableHeader_ != null) {
			// The saved header takes the visibility of the grouping header it replaces.
			originalTableHeader_.setVisible(table_.getTableHeader().isVisible());
			table_.setTableHeader(originalTableHeader_);
			if (scrollPane_.getColumnHeader() != null) {
				scrollPane_.getColumnHeader().setView(originalTableHeader_);
			}
		}
		table_.setColumnModel(columnModel);
	}
	
	/**
	 * Puts the current table fully back in its saved state and removes it from the viewport;
	 * setTable calls this before it switches tables.
	 */
	protected void unconfigureTable() {
		if (table_ != null) {
			scrollPane_.getViewport().setView(null);
			table_.setModel(originalTableModel_);
			table_.setColumnModel(originalColumnModel_);
			table_.setTableHeader(originalTableHeader_);
			if (groupingColumnModel_ != null) {
				groupingColumnModel_.setSourceColumnModel(null);
			}
		}
	}

	/**
	 * Factory methods that subclasses can override to supply other table, scroll pane, header or
	 * column model classes.
	 */
	protected JTable createTable() {
		return new VSortedTable();
	}
	
	protected JScrollPane createScrollPane() {
		return new JScrollPane();
	}
	
	protected VGroupingTableHeader createGroupingTableHeader() {
		return new VGroupingTableHeader();
	}
	
	protected VGroupingTableColumnModel createGroupingTableColumnModelPipe() {
		return new VGroupingTableColumnModel();
	}
}
