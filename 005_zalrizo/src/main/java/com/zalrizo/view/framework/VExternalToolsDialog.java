package com.zalrizo.view.framework;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ExternalToolInfo;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * This Class is designed to manage External Tools Dialog.
 * Allows to get and set information about external tools.
 * Allows to add, edit and remove external tools.
 */
public class VExternalToolsDialog extends VDialog {
	
	private static final long serialVersionUID = 1L;
	public static final String USER_PREFERENCES_ACCESS_KEY = "ExternalToolsDialogHistory";
	private static final String LAST_SELECTED_DIR_KEY = "LastSelectedDir";
	private static final String BAT_FILTER_KEY = "bat";
	private static final String BAT_FILTER_DESCRIPTION = "Batch files (*.bat)";
	private static final String EXE_FILTER_KEY = "exe";
	private static final String EXE_FILTER_DESCRIPTION = "Executable files (*.exe)";
	private static final String COM_FILTER_KEY = "com";
	private static final String COM_FILTER_DESCRIPTION = "Command files (*.com)";
	private static final String[] EXECUTABLE_PATTERNS = new String[] {"*.bat", "*.exe", "*.com"};
	private static final String ALL_EXECUTABLE_DESCRIPTION = "All executable files (*.bat; *.exe; *.com)";
	private static final String FILE_CHOOSER_TITLE = "Select Associated File";

	private static final Color SEPARATOR_BACKGROUND = Color.lightGray;
	private static final DefaultTableCellRenderer SEPARATOR_RENDERER = new DefaultTableCellRenderer();
 	private JLabel toolsLabel;
 	private JButton okButton;
 	private JButton cancelButton;
 	private JButton addButton;
 	private JButton addSeparatorButton;
 	private JButton editButton;
 	private JButton removeButton;
 	private JButton moveUpButton;
 	private JButton moveDownButton;
 	private JPanel mainPanel;
 	private JPanel labelPanel;
 	private JPanel tablePanel;
 	private JPanel buttonPanel;
 	private JScrollPane tableScrollPane;
 	private VEqualSizeButtonPanel dialogButtonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
	private BorderLayout mainLayout;
	private BorderLayout tableLayout;
	private BorderLayout labelLayout;
	private Frame parentFrame;
	
	private VTable toolsTable = new VTable();
	/**
	 * Maps each tool title to its ExternalToolInfo. Separator rows have no entry.
	 */
	private HashMap infosByTitle = new HashMap();
	private ExternalToolsTableModel tableModel = new ExternalToolsTableModel();

	/**
	 * Initialize dialog using title, parent frame and modal properties 
	 * @param parent - Frame for dialog
	 * @param title - dialog title 
	 * @param modal - Boolean parameter which indicate is dialog modal or not
	 */
	public VExternalToolsDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		parentFrame = parent;
		try {
			initComponents();
			setDefaultButton(okButton);
			setCancelButton(cancelButton);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Initialize all components.
	 * @throws Exception
	 */
	private void initComponents() throws Exception {
		try {
			toolsLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
			okButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			addButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			addSeparatorButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			editButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			removeButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			moveUpButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			moveDownButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
			mainPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
			tablePanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
			labelPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
			buttonPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
			tableScrollPane = (JScrollPane) Beans.instantiate(getClass().getClassLoader(), JScrollPane.class.getName());
			mainLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
			tableLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
			labelLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Buttons
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleOkClick(e);
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleCancelClick(e);
			}
		});

		// Table
		toolsTable.setModel(tableModel);
		// set table header
		JTableHeader tableHeader = toolsTable.getTableHeader();
		String columnName = tableModel.getColumnName(1);
		// The Enabled column is capped at its header text width plus 15 pixels. For example, a
		// header measuring 45 px gives a 60 px maximum.
		toolsTable.getColumn(columnName).setMaxWidth(tableHeader.getFontMetrics(tableHeader.getFont())
				.stringWidth(columnName) + 15);
		tableHeader.setResizingAllowed(false);
		toolsTable.setDefaultEditor(Boolean.class, new VBooleanCheckBoxEditor());
		toolsTable.setDefaultRenderer(Boolean.class, new EnabledCellRenderer());
		toolsTable.setDefaultRenderer(String.class, new TitleCellRenderer());
		tableHeader.setReorderingAllowed(false);
		toolsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toolsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Button states follow every selection change, including the selections set by
				// insertTool and the move handlers.
				updateButtonStates();
				int row = toolsTable.getSelectedRow();
				toolsTable.getSelectionModel().setSelectionInterval(row, row);
			}
		});

		dialogButtonPanel.addButton(okButton);
		dialogButtonPanel.addButton(cancelButton);
		
		mainPanel.setLayout(mainLayout);
		tablePanel.setLayout(tableLayout);
		labelPanel.setLayout(labelLayout);
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				this_componentShown(e);
			}
		});
		labelPanel.add(toolsLabel, BorderLayout.CENTER);
		labelPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		toolsLabel.setText("Registered tools:");
		toolsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));

		addButton.setText("Add...");
		addButton.setMnemonic('A');
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAddToolClick(e);
			}
		});
		addSeparatorButton.setText("Add Separator");
		addSeparatorButton.setMnemonic('s');
		addSeparatorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAddSeparatorClick(e);
			}
		});
		editButton.setText("Edit...");
		editButton.setMnemonic('E');
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onEditToolClick(e);
			}
		});
		removeButton.setText("Remove");
		removeButton.setMnemonic('R');
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onRemoveClick(e);
			}
		});
		moveUpButton.setText("Move Up");
		moveUpButton.setMnemonic('U');
		moveUpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onMoveUpClick(e);
			}
		});
		moveDownButton.setText("Move Down");
		moveDownButton.setMnemonic('D');
		moveDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onMoveDownClick(e);
			}
		});

		mainPanel.add(labelPanel, BorderLayout.NORTH);
		mainPanel.add(tablePanel, BorderLayout.CENTER);
		
		buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(addSeparatorButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		buttonPanel.add(editButton, 	new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		buttonPanel.add(removeButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		buttonPanel.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(moveUpButton, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		buttonPanel.add(moveDownButton, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		
		mainPanel.add(buttonPanel, BorderLayout.EAST);

		tableScrollPane.getViewport().add(toolsTable);
		tablePanel.add(tableScrollPane, BorderLayout.CENTER);
		tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(dialogButtonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Call when OK button pressed.
	 * @param e ActionEvent
	 */
	private void handleOkClick(ActionEvent e) {
		// 0 marks OK and 1 marks Cancel. Callers of showModal compare the result with 0.
		modalResult_ = OK;
		setVisible(false);
	}

	/**
	 * Call when Cancel button pressed.
	 * @param e ActionEvent
	 */
	private void handleCancelClick(ActionEvent e) {
		modalResult_ = CANCEL;
		setVisible(false);
	}

	/**
	 * Return an array of <CODE>ExternalToolInfo</CODE> objects, representing 
	 * current contents of the external tools table
	 * @return an array of <CODE>ExternalToolInfo</CODE> objects
	 */
	public ExternalToolInfo[] getExternalToolInfos() {
		// The table settings are saved under the same key that setExternalToolInfos restores from.
		toolsTable.storeSettings(USER_PREFERENCES_ACCESS_KEY);
		
		int rowCount = tableModel.getRowCount();
		ExternalToolInfo[] infos = new ExternalToolInfo[rowCount];
		// The result has one element per row in table order. Separator rows get a new
		// ExternalToolInfo.
		for (int i = 0; i < rowCount; i++) {
			String title = tableModel.getTitleAt(i);
			if(!title.equals("")) {
				// These are the objects held in infosByTitle, not copies, and the table's Enabled
				// flag is written into them. Every titled row has an entry, since rows get titles
				// only through insertTool and onEditToolClick, which both update the map.
				infos[i] = (ExternalToolInfo)infosByTitle.get(title);
				infos[i].setEnabled(tableModel.isEnabledAt(i));
				
			}
			else
				infos[i] = new ExternalToolInfo();
		}
		return infos;
	}

	/**
	 * Sets the given external tools to the table.
	 * @param infos - an array of <CODE>ExternalToolInfo</CODE> objects to be put in the table 
	 */
	public void setExternalToolInfos(ExternalToolInfo[] infos) {
		// The map and the rows are cleared first, so this call replaces the table contents rather
		// than adding to them.
		clear();
		// This restores the settings stored by getExternalToolInfos.
		toolsTable.restoreSettings(USER_PREFERENCES_ACCESS_KEY);
		for (int i = 0; i < infos.length; i++) 
			insertTool(infos[i], true);
		updateButtonStates();
	}
	
	/**
	 * Clear tools table
	 */
	public void clear() {
		infosByTitle.clear();
		// Rows are removed from the front until none remain.
		while (tableModel.getRowCount() > 0) {
				tableModel.removeRow(0);
		}
		updateButtonStates();
	}

	/**
	 * Update buttons states depending on selected row
	 */
	private void updateButtonStates() {
		int row = toolsTable.getSelectedRow();
		addButton.setEnabled(true);
		removeButton.setEnabled(row != -1);
		if (row != -1) {
			int rowCount = tableModel.getRowCount();
			boolean noCurrentTitle = tableModel.getTitleAt(row).isEmpty();
			// getTitleAt returns "" for rows outside the table, so neighbours beyond either end
			// count as separators and no bounds checks are needed here.
			boolean noNextTitle = tableModel.getTitleAt(row + 1).isEmpty();
			boolean noPreviousTitle = tableModel.getTitleAt(row - 1).isEmpty();
			boolean noNextNextTitle = tableModel.getTitleAt(row + 2).isEmpty();
			boolean noPreviousPreviousTitle = tableModel.getTitleAt(row - 2).isEmpty();
			boolean freeRow = noNextTitle && noPreviousTitle;
			boolean isLastRow = !(row + 1 < rowCount - 1 && !noNextTitle);
			boolean isFirstRow = !(row - 1 > 0 && !noPreviousTitle);
			// A separator goes below the current row, so both the current and the next row must
			// hold titles. On the last row the next title reads as "" and the button is disabled,
			// so a separator is never appended or placed next to another.
			addSeparatorButton.setEnabled(!noCurrentTitle && !noNextTitle);
			editButton.setEnabled(!noCurrentTitle);
			// A titled row may move unless both neighbours are separators or table edges, because
			// moving it would leave two separators touching. A separator may move up only if it
			// stays off row 0 and row - 2 holds a title. For rows [A, B, sep, C], the separator at
			// 2 can move up, giving [A, sep, B, C].
			moveUpButton.setEnabled(row > 0 && row < rowCount && (!noCurrentTitle && !freeRow || 
						(noCurrentTitle && !isFirstRow && !noPreviousPreviousTitle)));
			// This mirrors the up rule. For [A, B, sep, C], the separator at 2 cannot move down,
			// because it would become the last row.
			moveDownButton.setEnabled(row >= 0 && row < rowCount-1 && (!noCurrentTitle && !freeRow || 
						(noCurrentTitle && !isLastRow && !noNextNextTitle)));
		}
		else {
			addSeparatorButton.setEnabled(false);
			editButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
		}
	}
	
	/**
	 * Check title for validation
	 * @param title string for check
	 * @return <CODE>true</CODE> if title valid 
	 */
	private boolean validateTitle(String title) {
		boolean validTitle = false;
		// This runs before the empty check, so when the table holds a separator an empty title is
		// reported as a duplicate instead.
		if (tableModel.containsTitle(title))
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), 
					"Tools list already contains tool with title \"" + title  + "\"", "Error", JOptionPane.ERROR_MESSAGE);
		else if (title.equals(""))
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), 
					"Tool title should be different from separator text", "Error", JOptionPane.ERROR_MESSAGE);
		else
			validTitle = true;
		return validTitle;
	}

	/**
	 * Call when Add tool button pressed. 
	 * Show "Add New Tool" dialog.
	 * @param e ActionEvent
	 */
	private void onAddToolClick(ActionEvent e) {
		boolean titleValid;
		String newTitle;
		AddEditToolDialog dialog = new AddEditToolDialog(parentFrame, "Add New Tool", true);
		do {
			int result = dialog.showModal();
			// showModal returns OK only for OK, so titleValid is true when the dialog was
			// cancelled. The loop reopens the dialog until the user cancels or enters a title that
			// passes validateTitle.
			titleValid = (result != OK);
			// The OK button checks the untrimmed text, so a title of only spaces gets here and is
			// then rejected as empty by validateTitle.
			newTitle = dialog.getTitleText().trim();
		} while (!titleValid && !validateTitle(newTitle));
		// titleValid is false here only after OK with a title that passed validation.
		if (!titleValid) {
			ExternalToolInfo info = new ExternalToolInfo(newTitle, dialog.getCommandLineText(), true);
			addTool(info);
		}
	}
 
	/**
	 * Add separator to tools table
	 * @param e ActionEvent
	 */
	private void onAddSeparatorClick(ActionEvent e) {
		addSeparator();
	}
    
	/**
	 * Adds a separator below the selected row or at the end of tools table
	 */
	private void addSeparator() {
		ExternalToolInfo info = new ExternalToolInfo();
		addTool(info);
	}
    
	/**
	 * Adds an external tool to tools table.
	 * Inserts it below the selected row, or adds it to the end of table
	 * @param tool - an external tool to add to Tools table
	 */    
	private void addTool(ExternalToolInfo tool) {
		insertTool(tool, false);
	}
	
	/**
	 * Adds an external tool to tools table.
	 * Depending on second parameter, inserts lines containing given tool 
	 * below currently selected row or adds it to then end of table  
	 * @param tool - an external tool to add to Tools table
	 * @param end Boolean parameter which indicate whether to insert a new row below current or to the end of table
	 */    
	private void insertTool(ExternalToolInfo tool, boolean end) {
		int row = toolsTable.getSelectedRow();
		int rowCount = toolsTable.getRowCount();
		// Without end, the new row goes directly below the selected row. If that row is the last
		// one or nothing is selected, the new row is appended instead.
		if (row >= 0 && row < rowCount-1 && !end) {
			tableModel.insertRow(row + 1, new Object[] {tool.getTitle(), new Boolean(tool.isEnabled())});
			// The selection stays on the row that was selected before, not on the inserted row.
			toolsTable.setRowSelectionInterval(row, row);
		}
		else {
			tableModel.addRow(tool.getTitle(), tool.isEnabled());
			int lastRow = tableModel.getRowCount() - 1;
			toolsTable.setRowSelectionInterval(lastRow, lastRow);
		}
		// Separators are never stored in the map, whose keys are the tool titles.
		if (!tool.getTitle().equals(""))
			infosByTitle.put(tool.getTitle(), tool);
		updateButtonStates();
	}

	/**
	 * Call when Edit tool button pressed. 
	 * Creates and shows "Edit Tool" dialog.  
	 * @param e ActionEvent
	 */    
	private void onEditToolClick(ActionEvent e) {
		int row = toolsTable.getSelectedRow();
		AddEditToolDialog dialog = new AddEditToolDialog(parentFrame, "Edit Tool", true);
		String oldTitle = tableModel.getTitleAt(row);
		// Edit is only enabled for titled rows, and every titled row has an entry in infosByTitle,
		// so info is found here.
		ExternalToolInfo info = (ExternalToolInfo)infosByTitle.get(oldTitle);
		boolean titleValid;
		dialog.setTitleText(oldTitle);
		dialog.setCommandLineText(info.getCommandLine());
		String newTitle;
		// The same dialog instance is reused on every retry, so a rejected title stays in the
		// field for correction.
		do {
			// The old title is shown while the dialog is open; after each attempt it is blanked
			// again below, and the old title is put back if the user cancels.
			tableModel.setValueAt(oldTitle, row, 0);
			int result = dialog.showModal();
			titleValid = (result != OK);
			newTitle = dialog.getTitleText().trim();
			// clear the edited title so validation does not report it as a duplicate
			tableModel.setValueAt("", row, 0);
		} while (!titleValid && !validateTitle(newTitle));
		// The map entry moves from the old key to the new one, so every titled row keeps exactly
		// one entry.
		if (!titleValid) {
			tableModel.setValueAt(newTitle, row, 0);
			infosByTitle.remove(oldTitle);
			info.setTitle(newTitle);
			info.setCommandLine(dialog.getCommandLineText());
			infosByTitle.put(newTitle, info);
			toolsTable.setRowSelectionInterval(row, row);
			updateButtonStates();
		}
		else 
			tableModel.setValueAt(oldTitle, row, 0);
	}

	/**
	 * Call when Remove button pressed. 
	 * Remove selected line or separator from tools table 
	 * @param e ActionEvent
	 */
	private void onRemoveClick(ActionEvent e) {
		if (toolsTable.getSelectedRow() != -1 && toolsTable.getSelectedRow() < tableModel.getRowCount()) {
			infosByTitle.remove(tableModel.getTitleAt(toolsTable.getSelectedRow()));
			tableModel.removeRow(toolsTable.getSelectedRow());
			// Removing one row can leave at most one leading, doubled or trailing separator, which
			// this one call removes. For [A, sep, B, sep, C], removing B gives [A, sep, sep, C]
			// and then [A, sep, C].
			tableModel.removeUnnecessarySeparators();
			updateButtonStates();
		}
	}
 
	/**
	 * Call when move up button pressed. 
	 * Move selected line one row up
	 * @param evt ActionEvent
	 */
	private void onMoveUpClick(ActionEvent evt) {
		int row = toolsTable.getSelectedRow();
		tableModel.swapRowsUp(row);
		// This assumes the row was above row 0, which the Move Up button's enabled state ensures.
		toolsTable.setRowSelectionInterval(row - 1, row - 1);
		updateButtonStates();
	}
    
	/**
	 * Call when Move down button pressed. 
	 * Move selected line one row down
	 * @param evt ActionEvent
	 */
	private void onMoveDownClick(ActionEvent evt) {
		int row = toolsTable.getSelectedRow();
		tableModel.swapRowsDown(row);
		// This assumes the row was not the last one, which the Move Down button's enabled state
		// ensures.
		toolsTable.setRowSelectionInterval(row + 1, row + 1);
		updateButtonStates();
	}
    
	/**
	 * Shows the dialog for testing.
	 * @param args String[] 
	 */
	public static void main(String[] args) {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);        
		// This test entry point has no owner frame, and the process exits once the modal dialog
		// closes.
		VExternalToolsDialog dialog = new VExternalToolsDialog((JFrame) null, "Test", true);
		dialog.setVisible(true);
		System.exit(0);
	}

	/**
	 * This Class is designed to manage table for external tools.
	 * Overrides standard behavior of table cell to allow
	 * insertions and changing of the table.
	 */
	protected static class ExternalToolsTableModel extends DefaultTableModel {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Column 0 holds the title, where "" marks a separator, and column 1 holds the Enabled
		 * flag.
		 */
		protected static String[] COLUMN_NAMES= {"Title", "Enabled"};
    	
		/**
		 * Creates an empty model with the title and enabled columns
		 */
		public ExternalToolsTableModel() {
			super(COLUMN_NAMES, 0);
		}
    
		/**
		 * Return column class 
		 * @param column int value
		 * @return class to define is column enable or not
		 */
		public Class getColumnClass(int column) {
			return (column == 1) ? Boolean.class : String.class;
		}
    
		/**
		 * Sets the object value for the cell at column and row.
		 * @param aValue Object
		 * @param row int value of row
		 * @param column int value of column
		 */
		public void setValueAt(Object aValue, int row, int column) {
			super.setValueAt(aValue, row, column);
		}

		/**
		 * Adds row to table model 
		 * @param title name of the tool
		 */
		public void addRow(String title) {
			addRow(new Object[] {title, new Boolean(true)});
		}
    
		/**
		 * Adds row to table model 
		 * @param title name of the tool
		 * @param enabled Boolean value, enabled or not
		 */
		public void addRow(String title, boolean enabled) {
			addRow(new Object[] {title, new Boolean(enabled)});
		}
		
		/**
		 * Indicates whether the cell is editable: only the "Enabled" column of non-separator rows.
		 * @param row the row whose value of enabled should be queried
		 * @param column the column whose value of enabled should be queried
		 * @return whether the cell is editable
		 */
		public boolean isCellEditable(int row, int column) {
			// Titles change only through the Edit dialog, which keeps the infosByTitle keys
			// matching the Title column.
			if (column == 1) {
				String title = getTitleAt(row);
				if (title != null && !title.equals(""))
					return true;
			}
			return false;
		}
    
		/**
		 * Remove row and place it above
		 * @param row Int value of row
		 */
		public void swapRowsUp(int row) {
			// Out-of-range rows are ignored. The row is removed and reinserted one place higher,
			// which swaps it with the row above.
			if (row > 0 && row < getRowCount()) {
				String name = getTitleAt(row);
				Boolean enabled = (Boolean) getValueAt(row, 1);
				removeRow(row);
				insertRow(row - 1, new Object[] {name, enabled});
			}
		}
    
		/**
		 * Remove row and place it below
		 * @param row Int value of row
		 */
		public void swapRowsDown(int row) {
			// Moving row + 1 up is the same as moving row down. For [A, B, C], swapRowsDown(0)
			// gives [B, A, C].
			if (row >= 0 && row < getRowCount() - 1)
				swapRowsUp(row + 1);
		}

		/**
		 * Checks on coincidence of the title
		 * @param title String value
		 * @return Boolean value
		 */
		public boolean containsTitle(String title) {
			int rowCount = getRowCount();
			for (int i = 0; i < rowCount; i++) {
				if (getTitleAt(i).equals(title))
					return true;
			}
			return false;
		}

		/**
		 * Return the title in the given row, or an empty string if the row is out of range
		 * @param row - Int value of row
		 * @return String value
		 */
		public String getTitleAt(int row) {
			// Callers rely on "" for out-of-range rows, which reads the same as a separator.
			if (row >= 0 && row < getRowCount())
				return (String) getValueAt(row, 0);
			return "";
		}

		/**
		 * Return boolean value of "Enabled" column in given row
		 * @param row - Int value of row
		 * @return Boolean "Enabled" value
		 */
		public boolean isEnabledAt(int row) {
			if (row >= 0 && row < getRowCount())
				return ((Boolean) getValueAt(row, 1)).booleanValue();
			return false;
		}
    
		/**
		 * Removes single and double separators
		 */
		public void removeUnnecessarySeparators() {
			// Starting as true makes a separator in row 0 count as following another one, so a
			// leading separator is removed.
			boolean wasSeparator = true;
			int rowCount = getRowCount(); 
			for (int row = 0; row < rowCount; row++) {
				if (getTitleAt(row).equals("") && wasSeparator) {
					removeRow(row);
					// Only the first leading or doubled separator is removed per call, and the
					// trailing check below is then skipped.
					return;
				}
                else if (getTitleAt(row).equals(""))
                	wasSeparator = true;
				else
                	wasSeparator = false;
			}
			// rowCount still matches the table here, because nothing was removed in the loop.
			if (rowCount > 0 && getTitleAt(rowCount - 1).equals(""))
				removeRow(rowCount - 1);
		}
    	
		/**
		 * Returns all values from titles columns
		 * @return array of titles
		 */
		public String[] getAllTitles() {
			int rowCount = getRowCount();
			String[] allTitles = new String[rowCount];
			for (int i = 0; i < rowCount; i++)
				allTitles[i] = getTitleAt(i);
			return allTitles;
		}
	}

	/**
	 * Renderer for the "Enabled" column.
	 * Separator rows are rendered blank with a separator background
	 */
	protected class EnabledCellRenderer extends VBooleanRenderer {

		private static final long serialVersionUID = 1L;
		
		/**
		 * @param table - table for render cell
		 * @param cell - value of given cell
		 * @param isSelected - boolean value when given cell is selected
		 * @param hasFocus - boolean value when given cell has focus
		 * @param row - number of given row
      	 * @param column - number of given column
      	 * @return <Code>render</Code> - render cell
		 */
		public Component getTableCellRendererComponent(JTable table, Object cell, 
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component render; 
			String title = tableModel.getTitleAt(row);
			if (title == null || title.equals("")) {
				// Separator cells are drawn by the shared static renderer so their text can be
				// cleared. In the Enabled column the Boolean value would otherwise be shown as
				// text.
				render = SEPARATOR_RENDERER.getTableCellRendererComponent(table, cell, isSelected, hasFocus, row, column);
				((JLabel) render).setText("");
				// Selected or focused separators keep the selection colours, and only unselected
				// ones get the separator background.
				if (!isSelected && !hasFocus)
					render.setBackground(SEPARATOR_BACKGROUND);
			}
			else
				render = super.getTableCellRendererComponent(table, cell, isSelected, hasFocus, row, column);
			return render;
		}
	}
    
	/**
	 * Renderer for title text.
	 * Separator rows are rendered blank with a separator background
	 */
	protected class TitleCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
     
		/**
		 * @param table - table for render cell
		 * @param cell - value of given cell
		 * @param isSelected - boolean value when given cell is selected
		 * @param hasFocus - boolean value when given cell has focus
		 * @param row - number of given row
      	 * @param column - number of given column
      	 * @return <Code>render</Code> - render cell
		 */		
		public Component getTableCellRendererComponent(JTable table, Object cell, 
				boolean isSelected, boolean hasFocus, int row, int column) {
        	Component render; 
			String title = tableModel.getTitleAt(row);
			if (title == null || title.equals("")) {
				// Separator cells in the Title column are drawn the same way as in
				// EnabledCellRenderer.
				render = SEPARATOR_RENDERER.getTableCellRendererComponent(table, cell, isSelected, hasFocus, row, column);
				((JLabel) render).setText("");
				if (!isSelected && !hasFocus)
					render.setBackground(SEPARATOR_BACKGROUND);
			}
			else
				render = super.getTableCellRendererComponent(table, cell, isSelected, hasFocus, row, column);
			return render;
		}
	}

	/**
	 * This Class is designed to manage Add\Edit Tool Dialog.
	 */
	protected class AddEditToolDialog extends VDialog {

		private static final long serialVersionUID = 1L;
		private JButton okButton;
		private JButton cancelButton;
		private JButton browseButton;
		private JLabel titleLabel;
		private JLabel commandLineLabel;
    	private JTextField titleField;
		private JTextField commandLineField;
		private JPanel contentPanel;
		private BorderLayout contentLayout;
		private JPanel formPanel;
		private GridBagLayout formLayout;
		private VEqualSizeButtonPanel buttonPanel;
		private VFileChooser fileChooser;

		/**
		 * Initialize dialog using title and modal properties 
		 * @param parent - Frame for dialog
		 * @param title - dialog title 
		 * @param modal - Boolean parameter which indicate is dialog modal or not
		 */
		public AddEditToolDialog(Frame parent, String title, boolean modal) {
			super(parent, title, modal);
			try {
				okButton = 			(JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				cancelButton = 		(JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				browseButton = 		(JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				this.contentLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
				contentPanel = 		(JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
				buttonPanel = 		(VEqualSizeButtonPanel) Beans.instantiate(getClass().getClassLoader(), VEqualSizeButtonPanel.class.getName());
				titleLabel = 		(JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
				commandLineLabel =  (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
				titleField = 		(JTextField) Beans.instantiate(getClass().getClassLoader(), JTextField.class.getName());
				commandLineField =  (JTextField) Beans.instantiate(getClass().getClassLoader(), JTextField.class.getName());
				formPanel = 		(JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
				formLayout = 		(GridBagLayout) Beans.instantiate(getClass().getClassLoader(), GridBagLayout.class.getName());
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			// Buttons
			okButton.setText("OK");
			// The OK button stays disabled until both fields are non-empty. updateOkButtonState
			// runs on every caret move in either field.
			okButton.setEnabled(false);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AddEditToolDialog.this.handleOkClick(e);
				}
			});
        
			setDefaultButton(okButton);
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AddEditToolDialog.this.handleCancelClick(e);
				}
			});
        
			setCancelButton(cancelButton);

			titleField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					updateOkButtonState();
				}
			});

			titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			titleLabel.setText("Title:");	
			titleLabel.setDisplayedMnemonic('T');
			titleLabel.setLabelFor(titleField);

			commandLineField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					updateOkButtonState();
				}
			});

			commandLineLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			commandLineLabel.setText("Command line:");
			commandLineLabel.setDisplayedMnemonic('C');
			commandLineLabel.setLabelFor(commandLineField);

			browseButton.setText("Browse...");
			browseButton.setMnemonic('B');
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onBrowseClick(e);
				}
			});

			buttonPanel.addButton(okButton);
			buttonPanel.addButton(cancelButton);

			contentPanel.setLayout(contentLayout);
			contentPanel.add(formPanel, BorderLayout.NORTH);
			contentPanel.add(new JPanel(), BorderLayout.CENTER);

			formPanel.setLayout(formLayout);
			formPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			formPanel.add(titleLabel, 		   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			formPanel.add(commandLineLabel,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			formPanel.add(titleField,          new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 200, 0));
			formPanel.add(commandLineField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 200, 0));
			formPanel.add(browseButton, 	new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
			browseButton.setMargin(new Insets(0, 14, 0, 14));

			getContentPane().add(contentPanel, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);

			// The key includes the dialog title, so "Add New Tool" and "Edit Tool" remember
			// separate directories, for example under "Path_history_Edit ToolLastSelectedDir".
			String lastSelectedToolPath = UserPreferences.getInstance().
				getString("Path_history_" + getTitle() + LAST_SELECTED_DIR_KEY, "");
			fileChooser = new VFileChooser(lastSelectedToolPath);
			fileChooser.setDialogTitle(FILE_CHOOSER_TITLE);
			fileChooser.addChoosableFileFilter(BAT_FILTER_KEY, BAT_FILTER_DESCRIPTION);
			fileChooser.addChoosableFileFilter(EXE_FILTER_KEY, EXE_FILTER_DESCRIPTION);
			fileChooser.addChoosableFileFilter(COM_FILTER_KEY, COM_FILTER_DESCRIPTION);
			fileChooser.addChoosableFileFilter(
				new FileFilter() {
							
					// Directories are accepted so the user can navigate through them.
					public boolean accept(File f) {
						for (int k = 0; k < EXECUTABLE_PATTERNS.length; k++) {
							if (UtilityFunctions.isStringLike(f.getName(), EXECUTABLE_PATTERNS[k], true) 
									|| f.isDirectory())
								return true;
							}
						return false;
					}

					public String getDescription() {
						return ALL_EXECUTABLE_DESCRIPTION;
					}
				}
			);
			// Only the executable filters remain selectable.
			fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
        
			addComponentListener(new ComponentAdapter() {
				public void componentShown(ComponentEvent e) {
					// The cursor is placed in the title field each time the dialog is shown.
					titleField.requestFocus();
				}
			});
		}

		/**
		 * Sets the title text
		 * @param text String value
		 */
		public void setTitleText(String text) {
			titleField.setText(text);
		}

		/**
		 * Return title string
		 * @return String value	
		 */
		public String getTitleText() {
			return titleField.getText();
		}

		/**
		 * Sets the commandLine text
		 * @param text String value
		 */
		public void setCommandLineText(String text) {
			commandLineField.setText(text);
		}

		/**
		 * Return command line string
		 * @return String value	
		 */
		public String getCommandLineText() {
			return commandLineField.getText();
		}

		/**
		 * Call when ok button pressed. 
		 * Set modal result and hide dialog.
		 * @param e ActionEvent
		 */
		private void handleOkClick(ActionEvent e) {
			// The same codes as the outer dialog are used here: 0 for OK and 1 for Cancel.
			modalResult_ = OK;
			this.setVisible(false);
		}

		/**
		 * Set modal result and hide dialog.
		 * Call when Cancel button pressed.
		 * @param e ActionEvent
		 */
		private void handleCancelClick(ActionEvent e) {
			modalResult_ = CANCEL;
			this.setVisible(false);
		}
    
		/**
		 * Call when browse pressed; asks the user to choose a file and puts its path into the command line field.
		 * @param e ActionEvent 
		 */
		private void onBrowseClick(ActionEvent e) {
	    
			int result = fileChooser.showOpenDialog(parentFrame);
			if (result == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				if (file != null) {
					String filePath = file.getAbsolutePath();
					// The parent directory of the chosen file is stored and used as the chooser's
					// start directory the next time a dialog with this title is created.
					UserPreferences.getInstance().putString("Path_history_" + getTitle() + LAST_SELECTED_DIR_KEY, new File(filePath).getParent());
					commandLineField.setText(filePath);
				}
			}			    
		}

		/**
		 * Enables the OK button only when both title and command line are filled.
		 */
		private void updateOkButtonState() {
			// Lengths are checked on untrimmed text, so spaces alone count as text.
			if (titleField.getText().length() > 0 && commandLineField.getText().length() > 0)
				okButton.setEnabled(true);
			else
				okButton.setEnabled(false);
		}
	}

	void this_componentShown(ComponentEvent e) {
		// The first row is selected when the dialog appears, so the buttons start enabled for it.
		// An empty table leaves them disabled.
		if(toolsTable.getRowCount() > 0)
			toolsTable.getSelectionModel().setSelectionInterval(0, 0);
	}
}
