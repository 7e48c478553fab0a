/*
 * Provides a Swing panel for editing an ordered list of numeric ranges in a three-column table of
 * start value, description and end value. The inner table model stores each range as an object
 * array, and editing a bound also writes the matching bound of the neighbouring row, so adjacent
 * ranges stay joined. The Add/Split, Remove and Remove All buttons call into that model.
 * updateButtonStates re-derives the button labels and enabled states after construction, selection
 * changes, finished edits and setRanges. isValidData packs the rows into a RangeSet and reports a
 * structure error in a dialog.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.util.Range;
import com.zalrizo.report.util.RangeSet;
import com.zalrizo.report.util.RangeStructureException;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VDefaultValueEditor;
import com.zalrizo.view.VTable;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class RPTVRangesEditorPanel extends JPanel implements IVValidateable {

	private static final long serialVersionUID = 1L;

	private static final String startLabel = "Start Value";
	private static final String endLabel = "End Value";
	private static final String descriptionLabel = "Description";
	private static final String emptyText = "";
	/**
	 * Boundary at which the two default ranges meet.
	 */
	private static final double zeroValue = 0d;

	private AddSplitButton addSplitButton;
	private AbstractButton removeButton;
	private AbstractButton removeAllButton;

	private VTable table;
	private RangeTableModel tableModel;

	/**
	 * Holds the scrolled table in the centre and the button column on the east side.
	 */
	private JPanel contentPanel = new JPanel(new BorderLayout(5, 5));

	/**
	 * Supplies the value type for every Value the model creates and the metadata for the bound
	 * editors. It must be assigned before the model is built, because the model's constructor
	 * already creates typed values.
	 */
	private IFieldMetaData fieldMetaData;

	/**
	 * Table model holding one row per range: start value, description, end value.
	 */
	private class RangeTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Array index equals model column index (0 start, 1 description, 2 end), so getValueAt and
		 * setValueAt index the array directly.
		 */
		private List<Object[]> rows = new ArrayList<Object[]>();
		private String[] columnNames;

		/**
		 * addDefaultRows runs before columnNames is set, which is harmless because it only touches
		 * rows.
		 */
		public RangeTableModel() {
			addDefaultRows();
			columnNames = new String[] { startLabel, descriptionLabel, endLabel };
		}

		/**
		 * Adds the two default ranges, split at zero.
		 */
		private void addDefaultRows() {
			List<Object[]> defaults = new ArrayList<Object[]>(2);
			// The outer bounds are the extreme finite doubles, giving the default pair (-MAX, 0)
			// and (0, MAX).
			defaults.add(new Object[] { toValue(-Double.MAX_VALUE), emptyText, toValue(zeroValue) });
			defaults.add(new Object[] { toValue(zeroValue), emptyText, toValue(Double.MAX_VALUE) });
			rows.addAll(defaults);
		}

		private int countRows() {
			return rows.size();
		}

		/**
		 * Converts every row, in table order, into a Range.
		 */
		public Range[] getRanges() {
			int count = countRows();
			Range[] ranges = new Range[count];
			for (int index = 0; index < count; index++) {
				ranges[index] = getRangeAt(index);
			}
			return ranges;
		}
		
		public Range getRangeAt(int row) {
			return toRange(getRowAt(row));
		}

		public int getRangeCount() {
			return countRows();
		}

		/**
		 * Range takes minimum, maximum and description, so the arguments are read from array
		 * indexes 0, 2 and 1.
		 */
		private Range toRange(Object[] row) {
			return new Range(((Value)row[0]).doubleValue(), ((Value)row[2]).doubleValue(), ((String) row[1]));
		}

		private Object[] getRowAt(int row) {
			return rows.get(row);
		}

		/**
		 * Drops every row, restores the two defaults and tells the table that all data changed.
		 */
		private void reset() {
			rows.clear();
			addDefaultRows();
			fireTableDataChanged();
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return countRows();
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		/**
		 * The start of the first range and the end of the last range are not editable.
		 * 
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int column) {
			// With the two default rows, only cells (0,0) and (1,2) are locked, which keeps the
			// open outer bounds fixed.
			boolean neverEditable = (column == 0 && row == 0) || (column == getColumnCount() - 1 && row == getRowCount() - 1);
			return !neverEditable;
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			return getRowAt(rowIndex)[columnIndex];
		}

		/**
		 * Also updates the adjacent bound of the neighbouring range.
		 * 
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// The same value object is stored in the edited cell and, below, in the neighbouring
			// bound. For example, setting row 2's start to 7 also makes row 1's end 7.
			getRowAt(rowIndex)[columnIndex] = aValue;
			fireTableCellUpdated(rowIndex, columnIndex);

			// The first row's start and the last row's end have no neighbour, so the row checks
			// skip them.
			if (columnIndex == 0 && rowIndex > 0) {
				getRowAt(rowIndex - 1)[2] = aValue;
				fireTableCellUpdated(rowIndex - 1, 2);
			} else if (columnIndex == 2 && rowIndex < countRows() - 1) {
				getRowAt(rowIndex + 1)[0] = aValue;
				fireTableCellUpdated(rowIndex + 1, 0);
			}
		}

		/**
		 * Used only for the default rows. addRangeAt and scaleToRange build their typed values
		 * inline.
		 */
		private Value toValue(double dbl) {
			Value value = new Value(fieldMetaData.getType());
			value.setValue(dbl);
			return value;
		}

		/**
		 * Removes the row at the given position.
		 * 
		 * @param row
		 * @param keepDescription if true, the start value of the removed row is set on the following row
		 */
		public void removeAt(int row, boolean keepDescription) {
			// When keepDescription is true a row must follow the removed one, because the next row
			// is read at the same index after the removal.
			Object[] removed = getRowAt(row);
			rows.remove(row);
			fireTableRowsDeleted(row, row);
			
			if (keepDescription) {
				// The following range takes over the removed range's start, so it widens backwards
				// and no gap appears. Removing [5,10] from [0,5],[5,10],[10,100] leaves
				// [0,5],[5,100].
				getRowAt(row)[0] = removed[0];
				fireTableRowsUpdated(row, row);
			}
		}

		/**
		 * Adds an empty range, starting and ending at the end of the range
		 * in the given row, after that row.
		 * 
		 * @param row
		 */
		public void addNewAfter(int row) {
			// The new range has zero width. After a row [0,5], a row [5,5] with an empty
			// description is inserted, and the following row still starts at 5.
			Range range = getRangeAt(row);
			addRangeAt(row + 1, new Range(range.getMax(), range.getMax(), ""));
		}

		/**
		 * Inserts the given range at the given row position.
		 * 
		 * @param row
		 * @param range
		 */
		public void addRangeAt(int row, Range range) {
			// Only this row is inserted. Neighbouring bounds are not adjusted, so callers must
			// pass ranges that already join up.
			Value startValue = new Value(fieldMetaData.getType());
			startValue.setValue(range.getMin());
			Value endValue = new Value(fieldMetaData.getType());
			endValue.setValue(range.getMax());
			
			rows.add(row, new Object[] { startValue, range.getDescription(), endValue });
			fireTableRowsInserted(row, row);
		}
		
		/**
		 * Split the range specified by the row number into 2 parts.
		 * 
		 * @param row
		 * @param splitValue
		 */
		public void splitRange(int row, double splitValue) {
			// Read before removal, because removeAt discards the row.
			Range originalRangeAtRow = getRangeAt(row);
			
			// With false the neighbour is not touched, and the two new rows together cover exactly
			// the old interval.
			removeAt(row, false);
			
			// The first part keeps the old description and the second part starts with none.
			// Splitting [0,10] at 4 gives [0,4] and [4,10].
			Range range1 = new Range(originalRangeAtRow.getMin(), splitValue, originalRangeAtRow.getDescription());
			Range range2 = new Range(splitValue, originalRangeAtRow.getMax(), "");
			
			addRangeAt(row, range1);
			addRangeAt(row + 1, range2);
		}

		/**
		 * Scale the current range to fit to the specified interval.
		 * 
		 * @param newMinimum
		 * @param newMaximum
		 */
		public void scaleToRange(double newMinimum, double newMaximum) {

			double oldMinimum = ((Value)getRowAt(0)[0]).doubleValue();
			double oldMaximum = ((Value)getRowAt(countRows() - 1)[2]).doubleValue();

			// Equal outer bounds would make the ratio below divide by zero, so in that case only
			// the two outer bounds are replaced.
			if (oldMaximum == oldMinimum) {
				getRowAt(0)[0] = newMinimum;
				getRowAt(countRows() - 1)[2] = newMaximum;
			} else {
				// Maps each bound linearly from the old outer interval onto the new one. With old
				// [0,100] and new [0,10] the ratio is 0.1, so a bound of 25 becomes 2.5.
				double ratio = (newMaximum - newMinimum) / (oldMaximum - oldMinimum);

				for (Object[] row : rows) {
					double minDouble = ratio * (((Value)row[0]).doubleValue() - oldMinimum) + newMinimum;
					double maxDouble = ratio * (((Value)row[2]).doubleValue() - oldMinimum) + newMinimum;

					// Rounds each bound to two decimals, for example 3.14159 becomes 3.14.
					minDouble = Math.round(minDouble * 100) / 100d;
					maxDouble = Math.round(maxDouble * 100) / 100d;
					
					Value minValue = new Value(fieldMetaData.getType());
					minValue.setValue(minDouble);
					Value maxValue = new Value(fieldMetaData.getType());
					maxValue.setValue(maxDouble);

					row[0] = minValue;
					row[2] = maxValue;
				}
			}

			fireTableRowsUpdated(0, countRows() - 1);
		}

		public void setRanges(RangeSet rangeSet) {
			int rangeCount = rangeSet.getRangeCount();
			
			// The old rows are dropped and each range from the set is appended through the outer
			// tableModel field, which refers to this same model. Each append fires its own
			// row-inserted event.
			rows.clear();
			
			for (int index = 0; index < rangeCount; index++) {
				Range rangeAt = rangeSet.getRangeAt(index);
				tableModel.addRangeAt(index, rangeAt);
			}
		}
		
		/**
		 * Splits the first range containing the given value at that value
		 * and selects the first part.
		 * 
		 * @param splitValue
		 */
		public void splitByValue(double splitValue) {
			
			// The search covers every range by value rather than by a given row, and it stops at
			// the first range whose isInRange accepts the value.
			Range[] ranges = getRanges();
			
			for (int index = 0; index < ranges.length; index++) {
				if(ranges[index].isInRange(splitValue)) {
					splitRange(index, splitValue);
					// Asks the table to select column 0 of the row that now holds the first part.
					table.setSelectedCell(index, 0);
					break;
				}
			}
		}
	}

	/**
	 * Renders the open lower and upper bounds as "Less" and "Greater".
	 */
	private static class VBoundsValueCellEditor extends VValueCellEditor {

		private static final long serialVersionUID = 1L;

		/**
		 * @see com.zalrizo.view.editors.VValueCellEditor#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// Only the displayed value changes. The model keeps the numeric extreme, which
			// getRanges still returns.
			if (row == 0 && column == 0) {
				Value minValue = new Value(Value.typeAlphaNumeric);
				minValue.setValue("Less");
				value = minValue;
			}
			// Uses the row and column counts of the table being painted, so the last row's end
			// cell is matched whatever the range count.
			if (row == table.getRowCount() - 1 && column == table.getColumnCount() - 1) {
				Value maxValue = new Value(Value.typeAlphaNumeric);
				maxValue.setValue("Greater");
				value = maxValue;
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * Dynamic button. The role changes depending on the selection in the table.
	 */
	private static class AddSplitButton extends JButton {

		private static final long serialVersionUID = 1L;

		private static final String splitLabel = "Split";
		private static final String addLabel = "Add";

		/**
		 * Read by the button's action listener to choose between splitting and adding.
		 */
		private boolean split;

		public AddSplitButton() {
			setAsAdd();
		}

		public void setAsSplit() {
			setText(splitLabel);
			split = true;
		}

		public void setAsAdd() {
			setText(addLabel);
			split = false;
		}

		public boolean isSplit() {
			return split;
		}
	}

	/**
	 * The call order matters: the model needs fieldMetaData, and updateButtonStates needs both the
	 * table and the buttons that buildLayout creates.
	 */
	public RPTVRangesEditorPanel(IFieldMetaData fmd) {
		fieldMetaData = fmd;
		initComponents();
		buildLayout();
		updateButtonStates();
	}

	/**
	 * Creates the table model and the table.
	 */
	private void initComponents() {
		tableModel = createTableModel();
		table = createTable();
	}

	private void buildLayout() {
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(createButtonPanel(), BorderLayout.NORTH);

		contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		contentPanel.add(eastPanel, BorderLayout.EAST);

		JPanel panelWithReqFields = new JPanel(new BorderLayout(5, 5));
		panelWithReqFields.add(contentPanel, BorderLayout.CENTER);

		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		setLayout(new BorderLayout(5, 5));
		add(panelWithReqFields, BorderLayout.CENTER);
	}

	/**
	 * Creates the button panel. The buttons are stored in the
	 * fields of this class.
	 */
	private JPanel createButtonPanel() {
		// One column of equally sized buttons with 5 pixels between them. The assignments inside
		// add store the buttons in their fields.
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 5));
		panel.add(addSplitButton = createAddSplitButton());
		panel.add(removeButton = createRemoveButton());
		panel.add(removeAllButton = createRemoveAllButton());
		return panel;
	}

	/**
	 * Creates the model for the range table.
	 */
	private RangeTableModel createTableModel() {
		return new RangeTableModel();
	}

	private VTable createTable() {
		VTable table = new VTable();
		table.setModel(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(18);

		TableColumnModel cm = table.getColumnModel();

		// A single editor instance serves both bound columns. Stopping an edit re-evaluates the
		// buttons, because a changed bound can make a range empty or non-empty and so change the
		// Split option.
		VDefaultValueEditor cellEditor = new VDefaultValueEditor();

		cellEditor.addCellEditorListener(new CellEditorListener() {

			public void editingCanceled(ChangeEvent e) {
			}

			public void editingStopped(ChangeEvent e) {
				updateButtonStates();
			}
		});

		// Three entries in column order, with null in the description position.
		IFieldMetaData[] children = { fieldMetaData, null, fieldMetaData };
		cellEditor.setMetaData(children);

		VBoundsValueCellEditor boundCellEditor = new VBoundsValueCellEditor();

		cm.getColumn(0).setCellEditor(cellEditor);
		cm.getColumn(2).setCellEditor(cellEditor);

		// The same renderer class draws both bound columns, so the open ends are labelled in
		// whichever column holds them.
		cm.getColumn(0).setCellRenderer(boundCellEditor);
		cm.getColumn(2).setCellRenderer(boundCellEditor);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				updateButtonStates();
			}
		});
		return table;
	}

	private AddSplitButton createAddSplitButton() {
		final AddSplitButton button = new AddSplitButton();
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The action only runs while the button is enabled, and then it splits or adds
				// according to the role set by updateButtonStates.
				if (button.isEnabled()) {
					if (button.isSplit()) {
						splitSelectedRange();
					} else {
						addAfterSelected();
					}
				}
			}
		});
		button.setEnabled(false);
		return button;
	}

	/**
	 * Add a range after the currently selected range.
	 */
	private void addAfterSelected() {
		int selectedRow = table.getSelectedRow();

		// A range is never added after the last row, which matches the disabled Add state for that
		// row.
		if (selectedRow >= 0 && selectedRow < table.getRowCount() - 1) {
			addNewAfter(selectedRow);
		}
	}

	/**
	 * Create and initialize the remove button.
	 */
	private AbstractButton createRemoveButton() {
		JButton button = new JButton("Remove");
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeSelectedRange();
			}
		});
		button.setEnabled(false);
		return button;
	}

	private AbstractButton createRemoveAllButton() {
		JButton button = new JButton("Remove All");
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				clearData();
			}
		});
		button.setEnabled(false);
		return button;
	}

	/**
	 * Update the buttons.
	 */
	private void updateButtonStates() {
		int selectedRow = table.getSelectedRow();

		// Only interior rows can be removed. Remove All needs more than one row, so it is enabled
		// even for the two defaults.
		removeButton.setEnabled(selectedRow > 0 && selectedRow < table.getRowCount() - 1);
		removeAllButton.setEnabled(table.getRowCount() > 1);

		if (selectedRow != -1) {
			Range range = getRangeAt(selectedRow);
			// Split requires an interior row with a non-empty range. For the defaults, selecting
			// row 0 yields an enabled Add button and selecting the last row disables the button.
			boolean isSpitButtonState = range.getMin() < range.getMax() && selectedRow > 0 && selectedRow < table.getRowCount() - 1;
			if (isSpitButtonState) {
				addSplitButton.setAsSplit();
				addSplitButton.setEnabled(true);
			} else if (selectedRow < table.getRowCount() - 1) {
				addSplitButton.setAsAdd();
				addSplitButton.setEnabled(true);
			} else {
				addSplitButton.setAsAdd();
				addSplitButton.setEnabled(false);
			}
		} else {
			addSplitButton.setAsAdd();
			addSplitButton.setEnabled(false);
		}
	}

	private Range getRangeAt(int row) {
		return tableModel.getRangeAt(row);
	}

	/**
	 * Returns null when nothing is selected.
	 */
	private Range getSelectedRange() {
		int selectedRow = table.getSelectedRow();
		Range range = null;

		if (selectedRow >= 0) {
			range = getRangeAt(selectedRow);
		}

		return range;
	}

	/**
	 * Splits the selected range at its midpoint, rounded to two decimals.
	 */
	private void splitSelectedRange() {
		Range splittedRange = getSelectedRange();

		if (splittedRange != null) {
			// The midpoint is rounded to two decimals. [10,100] gives 55, and [0,5] gives 2.5. The
			// point then goes to splitByValue, which searches by value rather than by the selected
			// row.
			double splitPoint = Math.round((splittedRange.getMax() + splittedRange.getMin()) / 2d * 100) / 100d;
			tableModel.splitByValue(splitPoint);
		}
	}

	private void removeSelectedRange() {
		int selectedRow = table.getSelectedRow();
		// The last row is excluded, because removeAt with keepDescription needs a following row to
		// receive the start value.
		if (selectedRow >= 0 && selectedRow < table.getRowCount() - 1) {
			removeRangeAt(selectedRow);
		}
	}
	
	/**
	 * Removes the range at the specified row position. The start value of
	 * this range is set on the next row.
	 * 
	 * @param row
	 */
	public void removeRangeAt(int row) {
		tableModel.removeAt(row, true);
	}

	public void addNewAfter(int row) {
		tableModel.addNewAfter(row);
	}

	/**
	 * Removes all ranges, except the default ones.
	 */
	public void removeAllRanges() {
		// If a row was selected, clearing it first makes the selection listener update the buttons
		// while no row is selected, before the rows are replaced.
		table.clearSelection();
		tableModel.reset();
	}

	/**
	 * Removes all ranges and restores the default ones.
	 */
	public void clearData() {
		removeAllRanges();
	}
	
	/**
	 * Retrieve the value ranges representing the table contents.
	 */
	public RangeSet getRanges() {
		// The ranges are passed to RangeSet in table order.
		return new RangeSet(tableModel.getRanges());
	}

	/**
	 * Initialize the table using the specified ranges.
	 * 
	 * @param rangeSet
	 */
	public void setRanges(RangeSet rangeSet) {
		// Clearing the selection before replacing the rows means no selected index refers to a row
		// that no longer exists. The final update reflects the new row count.
		table.clearSelection();
		tableModel.setRanges(rangeSet);
		updateButtonStates();
	}

	/**
	 * @see com.zalrizo.view.IVValidateable#isValidData()
	 */
	public boolean isValidData() {
		// Stays false when checkStructure throws a RangeStructureException. In that case the
		// exception message is shown in a modal error dialog and the method returns false.
		boolean isValid = false;

		try {
			getRanges().checkStructure();
			isValid = true;
		} catch (RangeStructureException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return isValid;
	}

	/**
	 * Stand-alone demonstration that shows the panel in a frame, loads five sample ranges and
	 * prints them when asked.
	 */
	public static void main(String[] args) {

		try {
			// A failure to install the look and feel is ignored, and the default one stays.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception e) {
		}

		Locale.setDefault(Locale.US);

		JFrame f = new JFrame("Test");
		f.setBounds(100, 100, 800, 460);

		final RPTVRangesEditorPanel panel = new RPTVRangesEditorPanel(new IFieldMetaData() {

			public String getDescription() {
				return null;
			}

			public int getType() {
				// Every Value the panel creates takes this type code.
				return 2;
			}

			public int getTypeSize() {
				return 0;
			}

			public Object getValueDescription(Object value) {
				return null;
			}

			public Object getValueForDescription(Object description) {
				return null;
			}

			public void initialize() throws Exception {
			}

			public boolean hasOnlyAllowedValues() {
				return false;
			}

			public boolean isAttributeValid(String attributeName) {
				return false;
			}

			public Object[] getValueArray() {
				return null;
			}

			public boolean hasValues() {
				return false;
			}

			public Object getIdentifier() {
				return null;
			}

			public int getValueCountForDescription(Object d) {
				return 0;
			}

			public Object getDefaultValue() {
				return null;
			}

			public Object getAttribute(String attribute) {
				return null;
			}

			public void setAttribute(String attribute, Object value) {
			}

			public String[] getAttributeNames() {
				return null;
			}
		}
		);

		// Add default ranges
		int serialNumberString = 1;
		// The counter starts at 1. The first assignment uses index 0, and the post-increments then
		// fill indexes 1 to 4 in order.
		Range[] defaultRanges = new Range[5];
		defaultRanges[serialNumberString - 1] = new Range(-Double.MAX_VALUE, 0d,  "<0");
		defaultRanges[serialNumberString++] = new Range(0d, 5, "0 - 5");
		defaultRanges[serialNumberString++] = new Range(5, 10, "5 - 10");
		defaultRanges[serialNumberString++] = new Range(10, 100, "10-100");
		defaultRanges[serialNumberString++] = new Range(100, Double.MAX_VALUE, ">100");
		
		RangeSet rangeSet = new RangeSet(defaultRanges);
		panel.setRanges(rangeSet);

		JButton button = new JButton("Print range");
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Ranges are printed only when validation passes. Otherwise isValidData has
				// already shown the error dialog.
				if (panel.isValidData()) {
					RangeSet ranges = panel.getRanges();
					for (int index = 0; index < ranges.getRangeCount(); index++) {
						System.out.println(ranges.getRangeAt(index));
					}
				}
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonPanel.add(button);

		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(panel);
		f.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		f.setVisible(true);
	}
}
