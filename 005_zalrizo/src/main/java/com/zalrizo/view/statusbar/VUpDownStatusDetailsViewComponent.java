/*
 * Shows a two-column, read-only table of component names and their up/down status, backed by the
 * inherited table and model fields. initialize sets the layout and then builds the table;
 * reFillViewComponent later replaces every row from an event array, using getRowData for each row.
 * Disconnected entries are stored as AlertStatusObject rather than plain text, so the status
 * renderer can tell them apart by type and paint them red. The column names are the identifiers
 * used to look up the columns, so a subclass that overrides getComponentColumnName or
 * installTableModelColums must keep them consistent.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class VUpDownStatusDetailsViewComponent extends VTableStatusViewComponent {

	private static final long serialVersionUID = 1L;

	protected static final String COLUMN_NAME_STATUS = "Status";
	private static final String historyPrefix = "Satus_details_components_table_";
	
	private static final Color alertColor = Color.RED;
	private static String defaultComponentName = "Component";
	private String componentColumnName;
	
	public VUpDownStatusDetailsViewComponent(String specType, int containerId, String name) {
		super(specType, containerId);
		// A null name falls back to "Component", which then becomes both the header text and the
		// lookup key for the first column.
		componentColumnName = name == null ? defaultComponentName : name;
	}
	
	protected VUpDownStatusDetailsViewComponent(String specType, int containerId) {
		this(specType, containerId, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getHistoryPrefix() {
		return historyPrefix;
	}

	/**
	 * Populates the view component by the given data
	 */
	public void reFillViewComponent(UpDownStatusViewEvent[] data) {
		// Clearing first makes each call a full replacement. An empty array leaves an empty table,
		// and a null array fails in the loop after the table has already been cleared.
		clearTableModel(componentsTableModel_);
		for (UpDownStatusViewEvent elementEvent : data) {
			componentsTableModel_.addRow(getRowData(elementEvent));
		}
	}
	
	/**
	 * Composes row data for the given event object
	 * @param event
	 * @return array of the objects compare with table's columns
	 */
	protected Object[] getRowData(UpDownStatusViewEvent event) {
		// The order must match installTableModelColums: the name goes first and the status second.
		return new Object[] {
			event.getComponentName(),
			event.isDisconnected() ? new AlertStatusObject("Disconnected") : "OK"
		};
	}

	/**
	 * Initializes the view
	 */
	@Override
	protected void initialize() {
		// The base initialization runs before the layout and the table are set up here.
		super.initialize();
		setLayout(getLayoutManager());
		initializeTablePresentation();
	}	
	
	/**
	 * Returns the layout
	 */
	protected LayoutManager getLayoutManager() {
		return new BorderLayout(0, 5);
	}
	
	protected String getComponentColumnName() {
		return componentColumnName;
	}
	
	protected void installTableModelColums() {
			componentsTableModel_.addColumn(getComponentColumnName());
			componentsTableModel_.addColumn(COLUMN_NAME_STATUS);
	}
	
	/**
	 * Initialize fields which are used to present components table
	 */
	protected void initializeTablePresentation() {

		// A new model is created on every call, and the inherited field is reassigned before
		// columns are added to it.
		componentsTableModel_ = createTableModel();
		componentsTable_.getTableHeader().setReorderingAllowed(false);
		
		// Columns must exist in the model before setModel so that the table builds its columns
		// from them. The getColumn calls below look columns up by these names and throw if a name
		// is missing.
		installTableModelColums();
		componentsTable_.setModel(componentsTableModel_);

		componentsTable_.setSortingCondition(COLUMN_NAME_STATUS, true);
		componentsTable_.getColumn(getComponentColumnName()).setHeaderRenderer(new VSortedTable.SortedHeaderRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				JComponent c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				c.setFont(componentsTable_.getFont().deriveFont(Font.BOLD));
				return c;
			}
		});

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(componentsTable_);
		add(scrollPane, BorderLayout.CENTER);

		componentsTable_.getColumn(COLUMN_NAME_STATUS).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			public Component getTableCellRendererComponent(JTable table,
															Object value,
															boolean isSelected,
															boolean hasFocus,
															int row,
															int column) {
				JComponent c = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Selected cells keep the selection colours set by the base renderer.
				if (!isSelected) {
					if (value instanceof AlertStatusObject) {
						c.setForeground(alertColor);
					} else {
						// DefaultTableCellRenderer reuses one component and remembers the last
						// foreground set on it. Without this reset, the red from one disconnected
						// row would carry over into later "OK" cells.
						c.setForeground(table.getForeground());
					}
				}
				return c;
			}				
		});
	}
	
	private DefaultTableModel createTableModel() {
		return new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				// Every cell is read-only, whatever its row or column.
				return false;
			}
		};
	}
	
	/**
	 * Wraps the status text so the renderer can recognise an alert by its type. toString supplies
	 * the text the cell displays, for example "Disconnected".
	 */
	protected static class AlertStatusObject {
		
		private String text;

		public AlertStatusObject(String text) {
			this.text = text;
		}
		
		@Override
		public String toString() {
			return text;
		}
	}
}
