/*
 * Swing panel showing a check-box table of entity names from a model provider, with the tick in
 * column 0 and the name in column 1. The constructor builds the table and then fills it, and
 * setModel can be called again later to rebuild the rows from the provider. Clicking a name
 * toggles its tick, and clicking the header ticks or clears every row; the header renderer
 * recomputes its own check box from the rows each time it paints. The selection queries read ticks
 * from the model, and getSelectedEntities asks the provider to map each ticked name back to an
 * entity.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.view.VTable;
import com.zalrizo.view.table.VTableHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

class RPTVSharingEntitySelectionComponent<Entity> extends JPanel {
	private static final long serialVersionUID = 1L;

	public RPTVSharingEntitySelectionComponent(String entityName, RPTComponentModelProvider<Entity> modelProvider) {
		this.entityName_ = entityName;
		this.modelProvider_ = modelProvider;

		// initTable must come first because setModelImpl installs the model on table_.
		initTable();
		setModel();
	}

	private void initTable() {
		this.table_ = new VTable() {
			private static final long serialVersionUID = 1L;

			// The check-box header column shows no tooltip.
			protected String getHeaderToolTipText(int column) {
				if (column == 0) {
					return null;
				}
				return super.getHeaderToolTipText(column);
			}
		};

		// Clicking the name column toggles the row's check box
		this.table_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				int row = table_.rowAtPoint(arg0.getPoint());
				int column = table_.columnAtPoint(arg0.getPoint());

				if (column == 1) {
					Boolean checkBoxValue = (Boolean) table_.getValueAt(row, 0);

					// A null cell counts as unticked, so the first click ticks it.
					if (checkBoxValue == null) {
						checkBoxValue = Boolean.valueOf(false);
					}
					table_.setValueAt(Boolean.valueOf(!checkBoxValue
							.booleanValue()), row, 0);
				}
			}
		});
		this.table_.setGridColor(this.table_.getBackground());
		// Rows grow by a quarter, using integer division; for example, 16 pixels becomes 20.
		this.table_.setRowHeight(this.table_.getRowHeight()
				+ this.table_.getRowHeight() / 4);
		this.table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With no horizontal spacing and the grid painted in the background colour, cell lines are
		// not visible.
		this.table_.setIntercellSpacing(new Dimension(0, 1));

		// Repaints the header when a tick changes so its box follows the all-ticked state;
		// tableListening_ suppresses this during the header's bulk toggle, avoiding one repaint
		// per row.
		this.table_.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent arg0) {
				if ((RPTVSharingEntitySelectionComponent.this.tableListening_)
						&& (arg0.getColumn() == 0))
					RPTVSharingEntitySelectionComponent.this.table_.getTableHeader().repaint();
			}
		});
		// Clicking the header selects or clears all rows
		this.table_.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				// Only click count 1 acts, so a double-click toggles once, not twice.
				if (arg0.getClickCount() == 1) {
					RPTVSharingEntitySelectionComponent.this.tableListening_ = false;
					// Inverts the state the renderer last computed: if every row was ticked, all
					// are cleared; otherwise all are ticked.
					boolean newValue = !((RPTVSharingEntitySelectionComponent.HeaderRenderer) RPTVSharingEntitySelectionComponent.this.table_
							.getColumnModel().getColumn(0).getHeaderRenderer())
							.getCurrentState();

					for (int i = 0; i < RPTVSharingEntitySelectionComponent.this.table_.getRowCount(); ++i) {
						RPTVSharingEntitySelectionComponent.this.table_.setValueAt(Boolean.valueOf(newValue), i, 0);
					}

					// Listening resumes only after the loop, then the stored state is set and the
					// header repainted once.
					RPTVSharingEntitySelectionComponent.this.tableListening_ = true;
					((RPTVSharingEntitySelectionComponent.HeaderRenderer) RPTVSharingEntitySelectionComponent.this.table_.getColumnModel().getColumn(0).getHeaderRenderer())
							.setCurrentState(newValue);
					RPTVSharingEntitySelectionComponent.this.table_.getTableHeader().repaint();
				}
			}
		});
		// Reordering stays off because ticks and names are read by view column index 0 and 1.
		this.table_.getTableHeader().setReorderingAllowed(false);

		JScrollPane sp = new JScrollPane(this.table_, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.getViewport().setBackground(this.table_.getBackground());

		setLayout(new BorderLayout());
		add(sp, "Center");
	}

	protected VTable getTable() {
		return this.table_;
	}

	/**
	 * Asks the provider to prepare its entities, then builds a fresh model from the names it
	 * returns.
	 */
	protected final void setModel() {
		this.modelProvider_.prepareAllEntities();
		setModel(this.modelProvider_.getAllEntities());
	}

	protected void setModel(String[] entityNames) {
		setModelImpl(new RPTEntitySelectionTableModel(entityNames, this.entityName_));
	}

	/**
	 * A new model recreates the table columns, so the fixed check-column width and the check-box
	 * header renderer are reapplied on every call.
	 */
	protected void setModelImpl(TableModel model) {
		this.table_.setModel(model);

		JCheckBox checkBox = new JCheckBox();
		// The column is looked up by the model's header name for column 0.
		TableColumn col = this.table_.getColumn(this.table_.getModel()
				.getColumnName(0));
		// The check column is pinned to a plain check box's preferred width plus 4 pixels.
		int checkWidth = checkBox.getPreferredSize().width + 4;
		col.setWidth(checkWidth);
		col.setMinWidth(checkWidth);
		col.setMaxWidth(checkWidth);
		col.setResizable(false);

		HeaderRenderer headerRenderer = new HeaderRenderer(
				new CheckBox());

		col.setHeaderRenderer(headerRenderer);
	}

	int getValueCount() {
		return ((RPTEntitySelectionTableModel) this.table_.getModel()).getRowCount();
	}

	/**
	 * Ticked names in row order; null ticks count as unticked.
	 */
	List<String> getSelectedValues() {
		List<String> res = new ArrayList<String>();

		for (int i = 0; i < getValueCount(); ++i) {
			Boolean checkBox = (Boolean) ((RPTEntitySelectionTableModel) this.table_.getModel())
					.getValueAt(i, 0);

			if ((checkBox != null) && (checkBox.booleanValue()))
				res.add((String) ((RPTEntitySelectionTableModel) this.table_.getModel())
						.getValueAt(i, 1));
		}
		return res;
	}

	/**
	 * Same test as getSelectedValues, returning only the count.
	 */
	int getSelectedValueCount() {
		int res = 0;

		for (int i = 0; i < getValueCount(); ++i) {
			Boolean checkBox = (Boolean) ((RPTEntitySelectionTableModel) this.table_.getModel())
					.getValueAt(i, 0);

			if ((checkBox != null) && (checkBox.booleanValue()))
				++res;
		}
		return res;
	}

	/**
	 * Entities come back in the same row order as getSelectedValues.
	 */
	List<Entity> getSelectedEntities() {
		List<String> allEntityBoolean = getSelectedValues();

		List<Entity> rslt = new ArrayList<Entity>();

		for (String entities : allEntityBoolean) {
			rslt.add(this.modelProvider_.getOneSelectedEntity(entities));
		}
		return rslt;
	}

	/**
	 * Model row indices of the ticked rows, ascending.
	 */
	protected List<Integer> getSelectedIndices() {
		List<Integer> indices = new ArrayList<Integer>();

		for (int i = 0; i < getValueCount(); ++i) {
			Boolean bx = (Boolean) ((RPTEntitySelectionTableModel) this.table_.getModel())
					.getValueAt(i, 0);

			if ((bx != null) && (bx.booleanValue()))
				indices.add(Integer.valueOf(i));
		}
		return indices;
	}

	protected final RPTComponentModelProvider<Entity> getModelProvider() {
		return this.modelProvider_;
	}

	private VTable table_;
	private String entityName_;
	/**
	 * False only while a header click is setting every row.
	 */
	private boolean tableListening_ = true;

	private RPTComponentModelProvider<Entity> modelProvider_;

	/**
	 * Header cell for the check column whose box reflects whether all rows are ticked, recomputed
	 * on every render.
	 */
	private static class HeaderRenderer extends VTable.DefaultHeaderRenderer {
		private static final long serialVersionUID = 1L;
		private CheckBox checkBox_;
		private boolean currentState_;

		HeaderRenderer(RPTVSharingEntitySelectionComponent.CheckBox checkBox) {
			super(checkBox);
			this.checkBox_ = checkBox;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			setHorizontalAlignment(SwingConstants.CENTER);
			this.checkBox_.setHorizontalAlignment(SwingConstants.CENTER);
			// The header box is checked only when every row is checked
			boolean checked = table.getRowCount() > 0;

			for (int i = 0; i < table.getRowCount(); ++i) {
				if ((table.getValueAt(i, 0) == null)
						|| (!((Boolean) table.getValueAt(i, 0)).booleanValue())) {
					checked = false;
				}
			}
			this.checkBox_.setSelected(checked);
			this.currentState_ = checked;

			return comp;
		}

		boolean getCurrentState() {
			return this.currentState_;
		}

		/**
		 * The value is overwritten by the next render, which recomputes it from the rows.
		 */
		void setCurrentState(boolean currentState) {
			this.currentState_ = currentState;
			repaint();
		}
	}

	private static class CheckBox extends JCheckBox implements
			VTableHeaderRenderer.ILabelComponent {
		private static final long serialVersionUID = 1L;

		CheckBox() {
			// Not opaque, so the header background shows behind the box.
			setOpaque(false);
		}

		public JComponent getComponent() {
			return this;
		}
	}
}
