package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.view.table.ISelectionFilter;
import com.zalrizo.view.table.UniversalColumnChangeProvider;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This class allows to show part of original table model rows decided by the
 * list selection model of the original table. Only the selected rows are shown,
 * in order of their occurrence in the source model.
 *
 * This class support now following table events : 1.Table row delete, 2. Table
 * row inserted, 3. Table row changed 4. Row selection change.
 *
 */
public class SelectionTableModel extends AbstractTableModel implements ListSelectionListener, TableModelListener {

	/**
	 * Mirrors selectedIndexByModelRow by index and is kept in ascending source-row order, which
	 * the binary searches below rely on.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The k-th element denotes the index in this model of the k-th row of the
	 * source model, or Integer.MIN_VALUE if that row is not shown.
	 */
	private IntArrayList selectedIndexByModelRow = new IntArrayList();
	/**
	 * The k-th element denotes the row index in the source table model
	 * corresponding to k-th selected row
	 */
	private IntArrayList modelRowsInSelection = new IntArrayList();
	private TableModel sourceModel;
	private ListSelectionModel selectionModel;
	/**
	 * Set of rows whose value has been changed in the original table model.
	 * The change event is fired for them in fireChanges(), after which the set
	 * is cleared.
	 */
	private IntArrayList changedRows = new IntArrayList();

	protected ISelectionFilter selectionFilter_;
	protected JTable table_;

  // collects set of changed columns
	private UniversalColumnChangeProvider columnChangeProvider =
	    new UniversalColumnChangeProvider();

	protected SelectionTableModel() {
	}

	public SelectionTableModel(JTable table) {
		// Shows the selected rows of the table's own model, with no selection filter.
		this(table, table.getModel(), null);
	}

	public SelectionTableModel(JTable table, TableModel model,
	    ISelectionFilter selectionFilter) {
		this.table_ = table;
		this.selectionFilter_ = selectionFilter;
		// The source model has to be set first, because rebuilding the indices during
		// setSelectionModel reads its row count. table_ has to be set before both, because the
		// selection pass reads its row count.
		setSourceModel(model);
		setSelectionModel(table.getSelectionModel());
	}

  @Override
	public int getRowCount() {
			return modelRowsInSelection.size();
	}

  @Override
	public int getColumnCount() {
		return getDataModel().getColumnCount();
	}

  @Override
	public String getColumnName(int column) {
		return getDataModel().getColumnName(column);
	}

  @Override
	public Class<?> getColumnClass(int column) {
		return getDataModel().getColumnClass(column);
	}

  @Override
  public boolean isCellEditable(int row, int column) {
    return getDataModel().isCellEditable(getSelectedSourceRow(row), column);
  }
  
  @Override
  public Object getValueAt(int row, int column) {
    return getDataModel().getValueAt(getSelectedSourceRow(row), column);
  }
  
  @Override
  public void setValueAt(final Object value, final int row, final int column) {
    getDataModel().setValueAt(value, getSelectedSourceRow(row), column);
  }

	protected TableModel getDataModel() {
		return getSourceModel();
	}

	public final TableModel getSourceModel() {
		return sourceModel;
	}

	public final ListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Replacing the model detaches from the old one and rebuilds every index. Passing null leaves
	 * the indices empty and attaches to nothing.
	 */
	protected void setSourceModel(final TableModel aSourceModel) {
		if (aSourceModel != sourceModel) {
			// remove old listener from existing source model
			unbindSourceModel();
			sourceModel = aSourceModel;
			if (sourceModel != null) {
				// add ourselves as a listener to the new source model
				bindSourceModel();
				// Runs before any selection model is set when called from the constructor, so only
				// the placeholders are built and the selection pass is left to setSelectionModel.
				initIndices();
			}
		}
	}

	protected void setSelectionModel(final ListSelectionModel aSelectionModel) {
		if (aSelectionModel != selectionModel) {
			// remove old listener from existing selection model
			unbindSelectionModel();
			selectionModel = aSelectionModel;
			if (selectionModel != null) {
				// add ourselves as a listener to the new selection model
				bindSelectionModel();
				initIndices();
			}
		}
	}

	protected void bindSourceModel() {
		sourceModel.addTableModelListener(this);
	}

	protected void unbindSourceModel() {
		selectedIndexByModelRow.clear();
		if (sourceModel != null)
			sourceModel.removeTableModelListener(this);
	}

	protected void unbindSelectionModel() {
		if (selectionModel != null)
			selectionModel.removeListSelectionListener(this);
	}

	protected void bindSelectionModel() {
		selectionModel.addListSelectionListener(this);
	}

	protected void initIndices() {
		// A HEADER_ROW event tells listeners the structure may have changed, so they reread
		// columns as well as rows.
		rebuildAndFire(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	private int getSelectedSourceRow(int row) {
		return modelRowsInSelection.get(row);
	}

  public void tableChanged(TableModelEvent e) {
    final int firstRow = e.getFirstRow(), lastRow = e.getLastRow();

    // Structure change or full data refresh: both indices are rebuilt from scratch instead of
    // being patched.
    if (firstRow == TableModelEvent.HEADER_ROW) {
      initIndices();
    } else if (lastRow == Integer.MAX_VALUE) {
      // special case: refreshing the entire table
      rebuildAndFire(new TableModelEvent(this));
    } else {
      // Any other event type is ignored.
      switch (e.getType()) {
      case TableModelEvent.DELETE:
        tableRowsDeleted(e);
        break;
      case TableModelEvent.INSERT:
        tableRowsInserted(e);
        break;
      case TableModelEvent.UPDATE:
        tableRowsUpdated(e);
        break;
      }
    }
  }

	/**
	 * @param e
	 *            of type TableModelEvent
	 */
  protected void tableRowsDeleted(final TableModelEvent e) {
		// Rows are removed from the top down, so each remove hits the original index. Later source
		// rows move up by the deleted count.
		final int firstRow = e.getFirstRow();
		final int lastRow = e.getLastRow();

		// remove the selection indices of deleted rows
		for (int r = lastRow; r >= firstRow; --r) {
		  selectedIndexByModelRow.remove(r);
		}

		// find the indices of begin and end rows in modelRowsInSelection
		int fsi = modelRowsInSelection.binarySearch(firstRow);
		int lsi = modelRowsInSelection.binarySearch(lastRow);
		if (fsi < 0)
			fsi = -fsi - 1;
		if (lsi < 0)
			lsi = -lsi - 2;

		// shift source indices of later rows
		final int rowCount = e.getLastRow() - e.getFirstRow() + 1;
		// Shown rows after the deleted range keep their position here but move up in the source,
		// so 9 becomes 4 in the example.
		for (int i = lsi + 1; i < modelRowsInSelection.size(); i++) {
			final int row = modelRowsInSelection.get(i);
			modelRowsInSelection.set(i, row - rowCount);
		}

		// update the selection indices and delete selected rows
		if (lsi >= fsi) {
			// Shown rows after the range move up in this model by the number of shown rows that
			// were removed. Entries still holding Integer.MIN_VALUE are left alone.
			final int countDeleted = lsi - fsi + 1;
			
			for (int i = e.getFirstRow(); i < selectedIndexByModelRow.size(); ++i) {
				final int value = selectedIndexByModelRow.get(i);
				if (value > 0) {
				  selectedIndexByModelRow.set(i, value - countDeleted);
				}
			}
	
			for (int i = lsi; i >= fsi; --i) {
			  modelRowsInSelection.remove(i);
			}
			// fsi > lsi means no shown row was in the deleted range, so nothing is fired.
			fireTableRowsDeleted(fsi, lsi);
		}
	}

	/**
	 * @param e
	 *            of type TableModelEvent
	 */
	protected void tableRowsInserted(final TableModelEvent e) {
		// Inserted source rows are never shown at first. They only get placeholders, and later
		// shown rows shift down by rowCount.
		final int firstRow = e.getFirstRow();
		final int rowCount = e.getLastRow() - firstRow + 1;

		// update the selection index
		if (rowCount > 1)
			insertPlaceholders(selectedIndexByModelRow, firstRow, rowCount);
		else
			selectedIndexByModelRow.add(firstRow, Integer.MIN_VALUE);

		// Positions in this model do not change, so no event is fired. Only the stored source
		// indices grow. Example: shown [2, 5] with 3 rows inserted at 4 gives [2, 8].
		int si = modelRowsInSelection.binarySearch(firstRow);
		if (si < 0)
			si = -si - 1;
		for (int i = si; i < modelRowsInSelection.size(); i++) {
			final int value = modelRowsInSelection.get(i);
			modelRowsInSelection.set(i, value + rowCount);
		}
	}

	/**
	 * Collects the shown rows among the updated source rows and fires a change
	 * event for them.
	 * 
	 * @param e
	 *            of type TableModelEvent
	 */
	protected void tableRowsUpdated(TableModelEvent e) {
		// The advanced event may list scattered rows instead of a contiguous range.
		if (e instanceof AdvancedTableModelEvent) {
			final int rows[] = ((AdvancedTableModelEvent) e).getRows();

			for (int r = 0; r < rows.length; ++r) {
				final int index = selectedIndexByModelRow.get(rows[r]);
				if (index != Integer.MIN_VALUE) {
					changedRows.add(index);
				}
			}
		} else {
			for (int r = e.getFirstRow(), lastRow = e.getLastRow(); r <= lastRow; r++) {
				final int index = selectedIndexByModelRow.get(r);
				if (index != Integer.MIN_VALUE) {
					changedRows.add(index);
				}
			}
		}
		// changedRows holds positions in this model, and fireChanges clears it after firing.
		fireChanges(changedRows, columnChangeProvider.initAndGet(e));
	}

	private void insertPlaceholders(final IntArrayList indices, final int start,
	    final int count) {
		// Integer.MIN_VALUE marks a source row that is not shown.
		final int placeholders[] = new int[count];
		Arrays.fill(placeholders, Integer.MIN_VALUE);
		indices.addAll(start, placeholders);
	}

	private void fireChanges(final IntArrayList changedRows,
	    final AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider_) {
		if (!changedRows.isEmpty()) {
			// A single changed row uses the single-index event form; several rows are passed as an
			// array.
			if (changedRows.size() == 1) {
				final int index = changedRows.get(0);
				fireTableChanged(new AdvancedTableModelEvent(this, index, columnChangeProvider_));
			} else
				fireTableChanged(new AdvancedTableModelEvent(this, changedRows.toArray(), columnChangeProvider_));
			changedRows.clear();
		}
	}

	private void rebuildAndFire(final TableModelEvent e) {
		rebuildIndices();
		// Listeners see the emptied model before the selection pass refills it and fires its own
		// events.
		fireTableChanged(e);

		if (selectionModel != null) {
			// simulate a regular list selection event to rebuild everything
			selectionChanged(null);
		}
	}

	private void rebuildIndices() {
		modelRowsInSelection.clear();
		selectedIndexByModelRow.clear();
		insertPlaceholders(selectedIndexByModelRow, 0, sourceModel.getRowCount());
	}

  public void valueChanged(final ListSelectionEvent e) {
      selectionChanged(e);
  }

	protected void selectionChanged(final ListSelectionEvent e) {
		// Events fired while the selection is still adjusting are skipped. A null event means the
		// whole table has to be checked.
		if (e == null || !e.getValueIsAdjusting()) {
			int minRow, maxRow;
			if (e == null) {
				minRow = 0;
				maxRow = table_.getRowCount() - 1;
			} else {
				// The event range is clamped to the table's current rows.
				minRow = Math.max(0, e.getFirstIndex());
				maxRow = Math.min(table_.getRowCount() - 1, e.getLastIndex());
			}

			// use this strategy if many rows have changed selection;
			// for singular clicks, compute the index immediately
			if (Math.abs(maxRow - minRow) > table_.getRowCount() / 2) {
				rebuildIndices();
				if (!selectionModel.isSelectionEmpty()) {
					// Walking the source rows in order keeps modelRowsInSelection ascending.
					// Selection is tested on screen rows because the selection model works in
					// screen indices.
					for (int i = 0; i < sourceModel.getRowCount(); ++i) {
					  final int screenRow = modelRowToScreen(i);
						if (selectionModel.isSelectedIndex(screenRow)
						    && acceptSelectionIndex(screenRow)) {
							final int index = modelRowsInSelection.size();
							modelRowsInSelection.add(i);
							selectedIndexByModelRow.set(i, index);
						}
					}
				}
				fireTableDataChanged();
			}
			// if a small set of rows has changed selection
			else {
				// some rows may be deselected -> check all
				for (int i = 0; i < modelRowsInSelection.size(); ++i) {
					final int sourceRow = modelRowsInSelection.get(i);
					final int row = modelRowToScreen(sourceRow);
					if (!selectionModel.isSelectedIndex(row)) {
						modelRowsInSelection.remove(i);
						selectedIndexByModelRow.set(sourceRow, Integer.MIN_VALUE);

						// update the rest of the entries of
						// selectedIndexByModelRow
						for (int j = sourceRow + 1; j < selectedIndexByModelRow.size(); ++j) {
							final int index = selectedIndexByModelRow.get(j);
							if (index > 0) {
								selectedIndexByModelRow.set(j, index - 1);
							}
						}

						// fire event to make sure that index i points always at
						// a new row
						fireTableRowsDeleted(i, i);
						// The entry at i was removed, so the same index is checked again.
						--i;
					}
				}
				// some rows may be selected -> check only newly changed rows
				for (int row = minRow; row <= maxRow; ++row) {
					// Only rows inside the event range can be newly selected. Rows already shown
					// (index >= 0) are skipped.
					if (selectionModel.isSelectedIndex(row) && acceptSelectionIndex(row)) {
						int sourceRow = screenRowToModel(row);
						if (sourceRow < 0)
							continue;
						final int index = selectedIndexByModelRow.get(sourceRow);
						if (index < 0) {
							// The row is known to be absent, so the binary search returns
							// -(insertion point) - 1, and negating it back keeps the list
							// ascending.
							final int insindex = -modelRowsInSelection.binarySearch(sourceRow) - 1;
							modelRowsInSelection.add(insindex, sourceRow);
							selectedIndexByModelRow.set(sourceRow, insindex);

							// update the rest of the entries of
							// selectedIndexByModelRow
							for (int j = sourceRow + 1; j < selectedIndexByModelRow.size(); ++j) {
								final int oldvalue = selectedIndexByModelRow.get(j);
								// Placeholders stay negative; only shown rows after the insertion
								// move down one position.
								if (oldvalue >= 0)
									selectedIndexByModelRow.set(j, oldvalue + 1);
							}

							fireTableRowsInserted(insindex, insindex);
						}
					}
				}
			}
		}
	}

	protected boolean acceptSelectionIndex(final int row) {
		// Without a filter, every selected row is accepted. The filter receives the screen row
		// index.
		return selectionFilter_ == null || selectionFilter_.accept(row);
	}

	/**
	 * Converts model row to screen row. This is included for the case that the
	 * original table uses row sorting: the listeners on the table model work
	 * with model indices, while the selection model works with screen indices.
	 * 
	 * @param modelRow
	 *            model row
	 * @return screen row
	 */
	protected int modelRowToScreen(final int modelRow) {
		return table_ instanceof VSortedTable ? ((VSortedTable) table_)
		    .modelRowToScreen(modelRow) : modelRow;
	}

	/**
	 * Converts screen row to model row. This is included for the case that the
	 * original table uses row sorting: the listeners on the table model work
	 * with model indices, while the selection model works with screen indices.
	 * 
	 * @param screenRow
	 *            screen row
	 * @return model row
	 */
	protected int screenRowToModel(final int screenRow) {
		return table_ instanceof VSortedTable ? ((VSortedTable) table_)
		    .screenRowToModel(screenRow) : screenRow;
	}

	/**
	 * Converts selected row index to the row index in the source table, e.g. in
	 * order to select that row there
	 */
	public int convertSelectedRowToSource(final int selectedRow) {
		return getSelectedSourceRow(selectedRow);
	}

	/**
	 * Test frame: the source table is sorted by Index, so screen and model rows differ and both
	 * row conversions are used.
	 */
	public static void main(String[] args) {    
	  VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		final Random rand = new Random();
		VFrame mainFrame = new VFrame("Selection Table Model Test") {
		  private static final long serialVersionUID = 1L;
		  
			protected void restoreFrameBounds() {
			}
		};

		mainFrame.getContentPane().setLayout(new BorderLayout());

		class _1NextNumber {
			int num = 0;

			int next() {
				return num++;
			}
		}

		final _1NextNumber indexCounter = new _1NextNumber();
		final _1NextNumber nameCounter = new _1NextNumber();

		// start with some data in the table model
		final Object data[][] = {
		    { Integer.valueOf(indexCounter.next()), "Alpha" },
		    { Integer.valueOf(indexCounter.next()), "Beta" },
		    { Integer.valueOf(indexCounter.next()), "Gamma" },
		    { Integer.valueOf(indexCounter.next()), "Delta" } };

		final DefaultTableModel model = new DefaultTableModel(data, new String[] {
		    "Index", "Name" });

    // create original table
		final VSortedTable sourceTable = new VSortedTable();
		sourceTable.setModel(model);
    // create derived table model
		final SelectionTableModel selModel = new SelectionTableModel(sourceTable);
    // create selection table
		final VSortedTable selTable = new VSortedTable();
		selTable.setModel(selModel);

		// Sorting is added after the selection model is bound, so the conversions are exercised on
		// a reordered table.
		sourceTable.addSortingCondition("Index", true);
		
		// show the tables side by side in a split pane

		JSplitPane panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(
		    sourceTable), new JScrollPane(selTable));
		panel.setResizeWeight(0.5);
		mainFrame.getContentPane().add(panel, BorderLayout.CENTER);

		panel.setDividerLocation(300);

		// build a button panel

		final JButton btnAddRow = new JButton("Add Row");
		final JButton btnChangeRow = new JButton("Change Row");
		final JButton btnRemoveRow = new JButton("Remove Row");
		final JButton btnAddRows = new JButton("Add Many Rows");
		final JButton btnRemoveRows = new JButton("Remove Many Rows");
		final JPanel p1 = new JPanel();
		final JPanel p2 = new JPanel();
		final JPanel p3 = new JPanel();

		btnAddRow.addActionListener(new ActionListener() {
		  @Override
		  public void actionPerformed(ActionEvent e) {
		    model.insertRow(
		        rand.nextInt(model.getRowCount() + 1),
		        new Object[] {
		            Integer.valueOf(indexCounter.next()),
		            "Unknown" + nameCounter.next()});
		  }
		});
		btnChangeRow.addActionListener(new ActionListener() {
		  @Override
		  public void actionPerformed(ActionEvent e) {
		    if (model.getRowCount() > 0) {
		      model.setValueAt(Integer.valueOf(indexCounter.next()), rand
		          .nextInt(model.getRowCount()), 0);
		    }
		  }
		});
		btnRemoveRow.addActionListener(new ActionListener() {
		  @Override
		  public void actionPerformed(ActionEvent e) {
		    if (model.getRowCount() > 0)
		      model.removeRow(rand.nextInt(model.getRowCount()));
		  }
		});
		btnAddRows.addActionListener(new ActionListener() {
		  @Override
		  public void actionPerformed(ActionEvent e) {
          // Does nothing while the model is empty; each insert goes to a random position and fires
          // its own insert event.
          for (int i = 0; i < 5000; ++i) {
            if (model.getRowCount() > 0)
              model.insertRow(rand.nextInt(model.getRowCount() + 1), new Object[] {
                  indexCounter.next(), "Unknown" + nameCounter.next() });
          }
		  }
		});
		btnRemoveRows.addActionListener(new ActionListener() {
		  @Override
		  public void actionPerformed(ActionEvent e) {
		    while (model.getRowCount() > 0)
		      model.removeRow(rand.nextInt(model.getRowCount()));
		  }
		});

		p1.add(btnAddRow);
		p1.add(btnChangeRow);
		p1.add(btnRemoveRow);
		p3.add(btnAddRows);
		p3.add(btnRemoveRows);

		p2.setLayout(new BorderLayout());
		p2.add(p1, BorderLayout.NORTH);
		p2.add(p3, BorderLayout.SOUTH);
		mainFrame.getContentPane().add(p2, BorderLayout.SOUTH);

		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setSize(400, 700);
		mainFrame.centering();
		mainFrame.setVisible(true);
	}

}
