/*
 * A Swing panel that edits a list of field holders: the left table lists holders, and the right
 * table shows the name and value of each field of the selected holder. The panel does not store
 * holder data itself; DiverseListModel keeps every holder, its temporary values and its saved
 * values. Selecting a holder row calls holderChanged, which copies the fields table back into the
 * previously shown holder before loading the new one. The New and Delete buttons add a clone of a
 * registered type or remove a holder, and each add or remove is recorded on an undo stack. Undo
 * restores the selected holder's last saved values.
 */
package com.zalrizo.view;

import com.zalrizo.view.editors.VSelfEditableComponentEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Diverse-List (Select choices list, start typing-list, Combo-List-editbox
 * structure) Holder type and multi-field modifying with 'Undo' services panel.
 * 
 */
public class VDiverseListEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Renders a cell as VMultiformRenderer would, but masks the selection and focus flags. With
	 * (true, false), a selected row is highlighted but the focused cell gets no focus look.
	 */
	private static class NonSelectionRenderer extends VMultiformRenderer {

		/**
		 * When false, every cell draws as unselected.
		 */
		boolean allowSelection_;

		/**
		 * When false, the focused cell never draws its focus look.
		 */
		boolean allowAnchorSelection_;

		public NonSelectionRenderer(boolean allowSelection, boolean allowAnchorSelection) {
			allowSelection_ = allowSelection;
			allowAnchorSelection_ = allowAnchorSelection;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Both flags are combined with AND, so these options can only turn a highlight off,
			// never force one on.
			return super.getTableCellRendererComponent(table, value, isSelected && allowSelection_, hasFocus
					&& allowAnchorSelection_, row, column);
		}
	}

	/**
	 * Internal class describing undo action stack
	 * 
	 * 
	 */
	protected static class Undo {
		/**
		 * Description of one undo item
		 */
		protected static class UndoItem {
			protected UndoItem(Object object, int action) {
				object_ = object;
				action_ = action;
			}

			public Object object_;
			public int action_;
		}

		/**
		 * Oldest item at index 0, newest at the end; pop takes from the end.
		 */
		private Vector items = new Vector();

		/**
		 * A negative value means no limit, 0 turns recording off, and a positive value caps the
		 * stack size.
		 */
		private int capacity = -1;

		public int getCapacity() {
			return capacity;
		}

		public void setCapacity(int capacity) {
			this.capacity = capacity;
		}

		/**
		 * When the stack is full, the oldest item is dropped first. With capacity 3 and three
		 * items, a push removes index 0 and appends, so the size stays 3.
		 */
		public void push(Object object, int action) {
			if (capacity == 0)
				return;
			if (capacity > 0) {
				if (items.size() >= capacity)
					items.removeElementAt(0);
			}
			items.addElement(new UndoItem(object, action));
		}

		/**
		 * Returns null on an empty stack instead of throwing.
		 */
		public UndoItem pop() {
			UndoItem result = null;
			int size = items.size();
			if (size > 0) {
				result = (UndoItem)items.elementAt(size - 1);
				items.removeElementAt(size - 1);
			}
			return result;
		}
	}

	/**
	 * Column names also serve as keys for getColumn lookups, so renaming them means
	 * prepareFieldsTable must run again.
	 */
	protected static String FIELDS_TABLE_COLUMNS[] = { "Field", "Value" };

	/**
	 * Per instance: index 0 is the fixed "Enable" column and index 1 is the holder title from the
	 * constructor.
	 */
	protected String HOLDERS_TABLE_COLUMNS[];

	protected static final int ADD_ACTION = 1;

	protected static final int REMOVE_ACTION = 2;

	/**
	 * Registered prototype models keyed by getName(); the keys are also the items in
	 * typesComboBox.
	 */
	protected Hashtable holderTypes_= new Hashtable();

	/**
	 * Owns all holder data; the two tables only show and feed values to it.
	 */
	protected DiverseListModel varEditor_ = new DiverseListModel();

	protected AbstractTableModel holdersTableModel_;

	protected DefaultTableModel fieldsTableModel_;

	/**
	 * Divider location as a fraction of the usable split pane width, reapplied whenever the pane
	 * is resized.
	 */
	private double dividerRatio = 0.7;

	/**
	 * Preferred header width of the "Enable" column; that column is forced back to this width on
	 * every resize or header drag.
	 */
	private int headerWidth;

	/**
	 * Fraction of the fields table width given to the Value column.
	 */
	private double valueColumnRatio;

	/**
	 * Holder row whose fields are shown in the fields table, or -1 when that table is not tied to
	 * any holder. While it is -1, edits are not written back.
	 */
	private int displayedHolderRow = -1;

	/**
	 * Records structural adds and removes only; field value edits are handled by the model's save
	 * and restore.
	 */
	protected Undo undoManager_ = new Undo();

	public VDiverseListEditor() {
		this("Type:", "Description");
	}

	/**
	 * The order matters: components must exist before titles are set, and both titles must be in
	 * the array before the holders model is built. The prepare steps look columns up by those
	 * names, so they run after the models are installed. An exception is only printed, which can
	 * leave the panel partly set up.
	 */
	public VDiverseListEditor(String typeTitle, String HolderTitle) {
		super();
		try {
			initComponents();
			HOLDERS_TABLE_COLUMNS = new String[2];
			HOLDERS_TABLE_COLUMNS[0] = "Enable";
			setTypeTitle(typeTitle);
			setHolderTitle(HolderTitle);
			createHoldersTableModel();
			createFieldsTableModel();
			prepareHoldersTable();
			prepareFieldsTable();
			prepareSplitPane();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTypeTitle(String title) {
		typeLabel.setText(title);
	}

	protected void setHolderTitle(String title) {
		// Only replaces the array entry; createHoldersTableModel and prepareHoldersTable read the
		// array when they run, so they must run again to use a new title.
		HOLDERS_TABLE_COLUMNS[1] = title;
	}

	public String getTypeTitle() {
		return typeLabel.getText();
	}

	public String getHolderTitle() {
		return HOLDERS_TABLE_COLUMNS[1];
	}

	public int getHoldersCount() {
		return varEditor_.getHoldersCount();
	}

	/**
	 * Add new type into a list of possible types. Added type is used in pop-up
	 * combobox menu and clones of this type are used in new holder fields
	 * creation. A type whose name is already registered is ignored.
	 * 
	 * @param model
	 *            new type to register and supply
	 */
	public void registerHolderType(IDiverseListEntryModel model) throws IllegalArgumentException {
		// The name is both the map key and the combo box entry, so two types with the same name
		// cannot both be registered.
		Object holderId = model.getName();
		if (!holderTypes_.containsKey(holderId)) {
			holderTypes_.put(holderId, model);
			typesComboBox.addItem(holderId);
		}
	}

	/**
	 * Add new holder to a holders list.
	 * 
	 * @param model
	 *            new fields holder model (probably a clone of some registered
	 *            model)
	 */
	public void addFieldsHolder(IDiverseListEntryModel model) {
		if (model != null) {
			// Reset first so that a selection event raised by the change skips extractFromTable
			// and does not copy the fields table into a holder at a stale row. A null model is
			// ignored and nothing is pushed.
			displayedHolderRow = -1;
			varEditor_.addFieldsHolder(model);
			undoManager_.push(model, ADD_ACTION);
		}
	}

	/**
	 * Remove specified entry from list.
	 * 
	 * @param model
	 *            entry to remove
	 * 
	 */
	public void removeFieldsHolder(IDiverseListEntryModel model) {
		// Same reset as in addFieldsHolder, because removing a row shifts the rows below it.
		displayedHolderRow = -1;
		varEditor_.removeFieldsHolder(model);
		// The removed model itself is kept, so handleCurrentUndo can add the same instance back.
		undoManager_.push(model, REMOVE_ACTION);
	}

	/**
	 * Remove entry specified by index.
	 * 
	 * @param index
	 *            index of entry to remove.
	 * 
	 */
	public void removeFieldsHolderAt(int index) {
		// An index with no holder does nothing and pushes no undo item.
		IDiverseListEntryModel model = varEditor_.getFieldsHolderAt(index);
		if (model != null)
			removeFieldsHolder(model);
	}

	public int moveHolderUp(int index) {
		// Flushed before the move so the pending edits go to the holder at its current index, not
		// to whatever row lands there afterwards. Returns the value of the model's moveHolderUp.
		extractFromTable(displayedHolderRow); // put current changes to movable
											  // index
		displayedHolderRow = -1;
		return varEditor_.moveHolderUp(index);
	}

	public int moveHolderDown(int index) {
		// Same flush-then-reset sequence as moveHolderUp.
		extractFromTable(displayedHolderRow); // put current changes to movable
		// index
		displayedHolderRow = -1;
		return varEditor_.moveHolderDown(index);
	}

	/**
	 * Save changes for entry specified by index.
	 * 
	 * @param index
	 *            index of entry to save changes for.
	 */
	public void saveValuesAt(int index) {
		// Edits in the fields table are flushed into temporary values first, so the save includes
		// them.
		extractFromTable(displayedHolderRow);
		varEditor_.saveValuesAt(index);
		int row = holdersTable.getSelectedRow();
		// Undo stays enabled only if the selected holder still differs from its saved values.
		undoButton.setEnabled(row >= 0 ? varEditor_.isHolderChanged(row) : false);
	}

	/**
	 * Save changes for all list entries.
	 */
	public void saveAllValues() {
		// Flushes the selected row rather than displayedHolderRow; both are normally the same
		// after holderChanged.
		int row = holdersTable.getSelectedRow();
		if (row >= 0)
			extractFromTable(row);
		varEditor_.saveAllValues();
		// Undo is disabled because after a full save no holder differs from its saved values.
		undoButton.setEnabled(false);
	}

	/**
	 * Get modified entries considering order change.
	 * 
	 * @return array of entries ordered as they displayed in a list.
	 */
	public IDiverseListEntryModel[] getOrder() {
		return varEditor_.getOrder();
	}

	/**
	 * Select specified row in holders table
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// Changing the selection fires the holders selection listener, which reloads the fields
		// table through holderChanged. JTable throws IllegalArgumentException for an index outside
		// the rows.
		holdersTable.setRowSelectionInterval(index, index);
		holdersTable.scrollRectToVisible(holdersTable.getCellRect(index, 1, true));
	}

	/**
	 * Restore values for list entry specified by index. Restored values are only
	 * ones that saved by the last 'saveValuesAt' or 'saveAllValues' calling
	 * 
	 * @param index
	 *            entry index to restore from temporary values.
	 */
	public void undoChanges(int index) {
		varEditor_.restoreValuesAt(index);
		// The fields table is refreshed only when it shows the restored holder; other rows pick up
		// the values when they are next selected.
		if (index == holdersTable.getSelectedRow())
			putToTable(index);
	}

	/**
	 * Create table model for fields list.
	 */
	protected void createFieldsTableModel() {
		fieldsTableModel_ = new DefaultTableModel(FIELDS_TABLE_COLUMNS, 0) {

			private static final long serialVersionUID = 1L;

			// Only the Value column can be edited, and only for fields whose type is not
			// Void.class. This check uses the currently selected holder row.
			public boolean isCellEditable(int row, int column) {
				return (column == 1)
						&& !varEditor_.getFieldTypeAt(holdersTable.getSelectedRow(), row).equals(Void.class);
			}
		};
		fieldsTable.setModel(fieldsTableModel_);
		fieldsTableModel_.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// The selected row of the fields table is used as the field index of the value
				// that changed.
				int modifiedColumn = fieldsTable.getSelectedRow();
				// Skipped while displayedHolderRow is -1, which putToTable sets while it fills the
				// table, so loading values does not write them back.
				if (displayedHolderRow >= 0 && modifiedColumn >= 0) {
					varEditor_.setTemporaryFieldValueAt(displayedHolderRow, modifiedColumn, fieldsTableModel_
							.getValueAt(modifiedColumn, 1));
				}
			}
		});
	}

	/**
	 * Create table model based on currently specified column headers
	 * 
	 * Created model will be associated with holder table
	 */
	protected void createHoldersTableModel() {
		holdersTableModel_ = varEditor_.createHoldersTableModel(HOLDERS_TABLE_COLUMNS[0], HOLDERS_TABLE_COLUMNS[1]);
		// The listener is on the selection model, so every change of the selected row goes through
		// holderChanged.
		holdersTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent evt) {
				holderChanged();
			}
		});
		holdersTable.setModel(holdersTableModel_);
	}

	/**
	 * Prepare holders table.
	 * 
	 * Assing renderers and editors, prepare column widths. Need explicitly call
	 * each time columns names are changed.
	 */
	protected void prepareHoldersTable() {
		// Column 0 gets the general multiform editor, whose stop event enables Undo.
		holdersTable.getColumn(HOLDERS_TABLE_COLUMNS[0]).setCellRenderer(new VMultiformRenderer());
		holdersTable.getColumn(HOLDERS_TABLE_COLUMNS[0]).setCellEditor(createHoldersTableEditor());
		holdersTable.getColumn(HOLDERS_TABLE_COLUMNS[1]).setCellRenderer(new NonSelectionRenderer(true, false));
		holdersTable.getTableHeader().setReorderingAllowed(false);
		holdersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		leftScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Dragging a header edge snaps the "Enable" column back to headerWidth, so only the title
		// column effectively keeps the extra width.
		holdersTable.getTableHeader().addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent mouseEvent) {
				setHoldersTableColumnSizes(headerWidth);
			}
		});
		TableColumn column = holdersTable.getColumn(HOLDERS_TABLE_COLUMNS[0]);
		Component headComp = column.getHeaderRenderer().getTableCellRendererComponent(null, column.getHeaderValue(),
				false, false, 0, 0);
		// The preferred width of the header component is measured once here and reused by every
		// later resize.
		headerWidth = headComp.getPreferredSize().width;
	}

	/**
	 * Prepare fields table.
	 * 
	 * Assing renderers and editors, prepare column widths. Need explicitly call
	 * each time columns names or field types change.
	 */
	protected void prepareFieldsTable() {
		fieldsTable.getColumn(FIELDS_TABLE_COLUMNS[0]).setCellRenderer(new VMultiformRenderer());
		fieldsTable.getColumn(FIELDS_TABLE_COLUMNS[1]).setCellRenderer(new VMultiformRenderer());
		fieldsTable.getColumn(FIELDS_TABLE_COLUMNS[1]).setCellEditor(createFieldsTableEditor());
		fieldsTable.getTableHeader().setReorderingAllowed(false);
		fieldsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rightScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// A header drag records the user's split as a ratio. With a Value column of 150 in a table
		// 301 wide with spacing 1, the ratio is 150/300 = 0.5, and later resizes keep that
		// proportion.
		fieldsTable.getTableHeader().addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent mouseEvent) {
				int colWidth = fieldsTable.getColumn(FIELDS_TABLE_COLUMNS[1]).getWidth();
				valueColumnRatio = (double)colWidth / (fieldsTable.getWidth() - fieldsTable.getIntercellSpacing().width);
			}
		});
		TableColumn column = fieldsTable.getColumn(FIELDS_TABLE_COLUMNS[1]);
		(column.getHeaderRenderer() != null ? column.getHeaderRenderer() : fieldsTable.getTableHeader()
				.getDefaultRenderer()).getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
		// The initial ratio gives the two columns equal width.
		valueColumnRatio = 0.5f;
		fieldsTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent mouseEvent) {
				int col = fieldsTable.columnAtPoint(mouseEvent.getPoint());
				int row = fieldsTable.rowAtPoint(mouseEvent.getPoint());
				// Editing stops only when the click hits a different column and a different row
				// from the current selection; a click in the same row or column leaves the editor
				// open.
				if (col != fieldsTable.getSelectedColumn() && row != fieldsTable.getSelectedRow())
					fieldsTable.editingStopped(null);
			}
		});
	}

	/**
	 * Creates default multiform editor for holders table cells.
	 * 
	 * @returns new multiform editor to install in fields
	 */
	protected TableCellEditor createHoldersTableEditor() {
		// Any finished edit in the holders table enables Undo if a row is selected, without
		// checking whether the value actually changed.
		VMultiformEditor multiform = new VMultiformEditor();
		multiform.addCellEditorListener(new CellEditorListener() {

			public void editingStopped(ChangeEvent arg0) {
				int row = holdersTable.getSelectedRow();
				undoButton.setEnabled(row >= 0);
			}

			public void editingCanceled(ChangeEvent arg0) {
			}
		});
		return multiform;
	}

	/**
	 * Creates default multiform editor for fields table cells. Created editor
	 * has VSelfEditableComponentEditor installed for JComponent in it's map to
	 * provide editing all self-editable composite components as well.
	 * 
	 * @returns new multiform editor to install in fields
	 */
	protected TableCellEditor createFieldsTableEditor() {
		VMultiformEditor multiform = new VMultiformEditor();
		multiform.addCellEditorListener(new CellEditorListener() {

			public void editingStopped(ChangeEvent arg0) {
				int row = holdersTable.getSelectedRow();
				undoButton.setEnabled(row >= 0);
			}

			public void editingCanceled(ChangeEvent arg0) {
			}
		});
		// Values that are JComponents are edited through VSelfEditableComponentEditor.
		multiform.addEditor(JComponent.class, new VSelfEditableComponentEditor());
		return multiform;
	}

	/**
	 * Prepare split pane.
	 * 
	 * Find initial divider ratio between holders and fields to preserve it in
	 * way like tables do.
	 */
	protected void prepareSplitPane() {
		centerSplitPane.setBackground(holdersTable.getBackground());
		// A thin 2-pixel divider; its size is subtracted in updateDividerLocation's ratio.
		centerSplitPane.setDividerSize(2);
		// Either side changes size when the divider moves, so both listeners recompute
		// dividerRatio from the new location.
		centerSplitPane.getLeftComponent().addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				updateDividerLocation();
			}
		});
		centerSplitPane.getRightComponent().addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				updateDividerLocation();
			}
		});
	}

	/**
	 * Returns string representation for type list combo-box combined with
	 * modify button.
	 */
	public String toString() {
		// This text is what a table cell shows when this panel is the cell's value.
		return "<Click to edit>";
	}

	/**Initialize panels and add components.
	 * @throws Exception
	 */
	private void initComponents() throws Exception {

		// Every component is created through Beans.instantiate with this class's loader, and each
		// cast must match the named class.
		mainBorderLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), "java.awt.BorderLayout");
		centerPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
		northPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
		buttonsPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
		undoButton = (JButton)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JButton");
		deleteButton = (JButton)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JButton");
		newButton = (JButton)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JButton");
		typesComboBox = (JComboBox)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JComboBox");
		typeLabel = (JLabel)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JLabel");
		buttonsGridLayout = (GridLayout)Beans.instantiate(getClass().getClassLoader(), "java.awt.GridLayout");
		centerSplitPane = (JSplitPane)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JSplitPane");
		centerBorderLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), "java.awt.BorderLayout");
		leftScrollPane = (JScrollPane)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JScrollPane");
		rightScrollPane = (JScrollPane)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JScrollPane");
		holdersTable = (VTable)Beans.instantiate(getClass().getClassLoader(), "com.zalrizo.view.VTable");
		fieldsTable = (JTable)Beans.instantiate(getClass().getClassLoader(), "javax.swing.JTable");
		northBorderLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), "java.awt.BorderLayout");

		this.setLayout(mainBorderLayout);
		northBorderLayout.setHgap(5);
		this.setBorder(mainBorder);
		mainBorderLayout.setVgap(5);
		northPanel.setLayout(northBorderLayout);
		undoButton.setText("Undo");
		// Undo and Delete start disabled; holderChanged and putToTable enable them once a holder
		// is selected.
		undoButton.setEnabled(false);
		undoButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				undoAction(e);
			}
		});
		buttonsGridLayout.setHgap(5);
		centerSplitPane.setRightComponent(rightScrollPane);
		centerSplitPane.setLeftComponent(leftScrollPane);
		rightScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		holdersTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		fieldsTable.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(ComponentEvent e) {
				fieldsTable_componentResized(e);
			}
		});
		holdersTable.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(ComponentEvent e) {
				holdersTable_componentResized(e);
			}
		});
		centerSplitPane.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(ComponentEvent e) {
				centerSplitPane_componentResized(e);
			}
		});
		// Three columns hold New, Delete and Undo, in the order they are added below.
		buttonsGridLayout.setColumns(3);
		deleteButton.setText("Delete");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				deleteAction(e);
			}
		});
		newButton.setText("New");
		newButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				newAction(e);
			}
		});
		buttonsPanel.setLayout(buttonsGridLayout);
		centerPanel.setLayout(centerBorderLayout);
		typeLabel.setText("Type:");
		this.add(centerPanel, java.awt.BorderLayout.CENTER);
		centerPanel.add(centerSplitPane, java.awt.BorderLayout.CENTER);
		this.add(northPanel, java.awt.BorderLayout.NORTH);
		northPanel.add(typeLabel, java.awt.BorderLayout.WEST);
		northPanel.add(typesComboBox, java.awt.BorderLayout.CENTER);
		northPanel.add(buttonsPanel, java.awt.BorderLayout.EAST);
		buttonsPanel.add(newButton, null);
		buttonsPanel.add(deleteButton, null);
		buttonsPanel.add(undoButton, null);
		// Each table is placed in its scroll pane's viewport so the header and scrolling work.
		leftScrollPane.getViewport().add(holdersTable, null);
		rightScrollPane.getViewport().add(fieldsTable, null);
	}

	/**
	 * Restores the selected holder's saved values; its enabled state follows isHolderChanged and
	 * cell editor stop events.
	 */
	JButton	undoButton;

	EmptyBorder	mainBorder		= new EmptyBorder(5, 5, 5, 5);

	BorderLayout	mainBorderLayout;

	JPanel		centerPanel;

	JPanel		northPanel;

	JPanel		buttonsPanel;

	JButton	deleteButton, 
					newButton;
	
	JComboBox typesComboBox;

	JLabel typeLabel;

	GridLayout		buttonsGridLayout;

	JSplitPane		centerSplitPane;

	BorderLayout	centerBorderLayout;

	JScrollPane		leftScrollPane;

	JScrollPane		rightScrollPane;

	/**
	 * Typed as VTable because initComponents instantiates that class by name.
	 */
	VTable			holdersTable;

	JTable			fieldsTable;

	BorderLayout	northBorderLayout;

	/**Cause of table change actions get data from table we must save
	 * changes made for cell from old table then get data to setTableTo
	 */
	protected void holderChanged() {
		// The old row must be flushed before displayedHolderRow is overwritten, or the edits would
		// be lost or saved to the newly selected holder. A -1 index skips the flush.
		extractFromTable(displayedHolderRow);
		displayedHolderRow = holdersTable.getSelectedRow();
		putToTable(displayedHolderRow);
		deleteButton.setEnabled(displayedHolderRow >= 0);
	}

	/**
	 * A negative index leaves the table as it is; callers that empty the list clear it with
	 * setNumRows(0) themselves.
	 */
	protected void putToTable(int index) {
		if (index >= 0) {
			int holderRow = displayedHolderRow;
			// Detached during the fill so the model listener ignores the setValueAt calls, then
			// restored to the value it held before.
			displayedHolderRow = -1;
			// Any open editor is dropped so its value is not applied to the newly loaded holder.
			fieldsTable.removeEditor();
			int numFields = varEditor_.getFieldsCountAt(index);
			fieldsTableModel_.setNumRows(numFields);
			for (int yy = 0; yy < numFields; ++yy) {
				fieldsTableModel_.setValueAt(varEditor_.getFieldNameAt(index, yy), yy, 0);
				// Shows temporary values, so unsaved edits made earlier survive switching rows.
				fieldsTableModel_.setValueAt(varEditor_.getTemporaryFieldValueAt(index, yy), yy, 1);
			}
			undoButton.setEnabled(varEditor_.isHolderChanged(index));
			fieldsTable.repaint();
			displayedHolderRow = holderRow;
		}
	}

	/**
	 * Reads only as many rows as the holder has fields, so the fields table must still show that
	 * holder.
	 */
	protected void extractFromTable(int index) {
		if (index >= 0) {
			// Any open cell editor is closed before the model is read.
			fieldsTable.removeEditor();
			int numFields = varEditor_.getFieldsCountAt(index);
			for (int yy = 0; yy < numFields; ++yy) {
				varEditor_.setTemporaryFieldValueAt(index, yy, fieldsTableModel_.getValueAt(yy, 1));
			}
		}
	}

	protected void handleCurrentUndo() {
		// Reverses the most recent add or remove; an empty stack does nothing.
		Undo.UndoItem item = undoManager_.pop();
		if (item != null) {
			switch (item.action_) {
			case ADD_ACTION:
				removeFieldsHolder((IDiverseListEntryModel)item.object_);
				if (getHoldersCount() <= 0)
					fieldsTableModel_.setNumRows(0);
				break;
			case REMOVE_ACTION:
				addFieldsHolder((IDiverseListEntryModel)item.object_);
				break;
			}
			// drop the item pushed by the reverse action above
			undoManager_.pop();
		}
	}

	protected void newAction(ActionEvent e) {
		Object type = typesComboBox.getSelectedItem();
		if (type != null) {
			// Looks up the prototype by the combo entry, which is its registered name; an unknown
			// name does nothing.
			IDiverseListEntryModel model = (IDiverseListEntryModel)holderTypes_.get(type);
			if (model != null)
				addFieldsHolder((IDiverseListEntryModel)model.clone());
		}
	}

	protected void deleteAction(ActionEvent e) {
		int row = holdersTable.getSelectedRow();
		if (row >= 0 && row < varEditor_.getHoldersCount()) {
			removeFieldsHolderAt(row);
			if (varEditor_.getHoldersCount() > 0)
				setSelectedIndex(Math.max(row - 1, 0));
			else {
				fieldsTableModel_.setNumRows(0);
				deleteButton.setEnabled(false);
			}
		}
	}

	protected void undoAction(ActionEvent e) {
		int row = holdersTable.getSelectedRow();
		if (row >= 0)
			undoChanges(row);
	}

	/**
	 * Auto-resize is off while widths are set so JTable does not spread the change, then it is
	 * turned back on. The second column gets what is left: a table 300 wide with width 40 and
	 * spacing 1 gives 300 - 40 - 2 = 258.
	 */
	protected void setHoldersTableColumnSizes(int widthToSet) {
		holdersTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		holdersTable.getColumn(HOLDERS_TABLE_COLUMNS[0]).setWidth(widthToSet);
		holdersTable.getTableHeader().resizeAndRepaint();
		holdersTable.getColumn(HOLDERS_TABLE_COLUMNS[1]).setWidth(
				holdersTable.getSize().width - widthToSet - holdersTable.getIntercellSpacing().width * 2);
		holdersTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	/**
	 * Same method as the holders version, but the width is set on the Value column and the Field
	 * column takes the rest.
	 */
	protected void setFieldsTableColumnSizes(int widthToSet) {
		fieldsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		fieldsTable.getColumn(FIELDS_TABLE_COLUMNS[1]).setWidth(widthToSet);
		fieldsTable.getTableHeader().resizeAndRepaint();
		fieldsTable.getColumn(FIELDS_TABLE_COLUMNS[0]).setWidth(
				fieldsTable.getSize().width - widthToSet - fieldsTable.getIntercellSpacing().width * 2);
		fieldsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	protected void setRelativeFieldsTableColumnSizes(double widthRatio) {
		// Converts the ratio to pixels. A ratio of 0.5 on a table 301 wide with spacing 1 gives
		// (int)(0.5 × 300) = 150.
		setFieldsTableColumnSizes((int)(widthRatio * (fieldsTable.getWidth() - fieldsTable.getIntercellSpacing().width)));
	}

	protected void updateDividerLocation() {
		// With the divider at 350 in a pane 502 wide with a divider size of 2, the ratio is 350 /
		// 500 = 0.7.
		dividerRatio = (double)centerSplitPane.getDividerLocation()
				/ (centerSplitPane.getWidth() - centerSplitPane.getDividerSize());
	}

	void centerSplitPane_componentResized(ComponentEvent e) {
		// The range check skips values such as Infinity or NaN, which come from a zero or negative
		// usable width before layout.
		if (dividerRatio >= 0.f && dividerRatio <= 1.f)
			centerSplitPane.setDividerLocation(dividerRatio);
	}

	void holdersTable_componentResized(ComponentEvent e) {
		// Each resize snaps the "Enable" column back to its header width.
		setHoldersTableColumnSizes(headerWidth);
	}

	void fieldsTable_componentResized(ComponentEvent e) {
		// Keeps the Value column at the same share of the width as the table grows or shrinks.
		setRelativeFieldsTableColumnSizes(valueColumnRatio);
	}
}
