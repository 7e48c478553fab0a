/*
 * Shows a sorted one-column table of folder entry names, optionally filtered by extension,
 * followed by extra option names that the folder list does not already contain, and copies the
 * chosen row's name into a name field. The constructor stores its settings and then calls prepare,
 * which builds folderContent and then allNames; the table model reads allNames live, and
 * setSelectedName assumes the extra options come after the folder entries. Selecting a row fills
 * nameField, and getSelectedName and isValidData read that field. In editable mode the field is
 * shown and checked as a file name; otherwise the field is disabled, not added to the panel, and
 * its text must match an existing entry. A double click is passed on to an optional listener.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class VSingleFolderBrowserPanel extends JPanel implements IVValidateable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Header for the single column the short constructor uses.
	 */
	private static String[] defaultColumnNames = new String[] { "Name" }; 
	/**
	 * Sets the viewport height to row height times this count; for example, 16 px rows give a
	 * viewport 112 px tall and 200 px wide.
	 */
	private static final int visibleRowCount = 7;
	
	private String[] columnNames;
	/**
	 * Holds the filtered and sorted folder entries only; prepareAdditionalOptions reassigns
	 * allNames, so this keeps pointing at the folder-only array.
	 */
	private String[] folderContent;
	private String[] allNames; // merged folder content and additional options
	private String[] additionalOptions;
	private JTable table;
	private JTextField nameField;
	private boolean editable;
	private String extensionFilter;
	
	private ActionListener doubleClickListener;
	
	/**
	 * Uses no extension filter, the default column header and no extra options.
	 */
	public VSingleFolderBrowserPanel(String[] contentNames, boolean editable) {
		this(contentNames, editable, null, defaultColumnNames, null);
	}
	
	public VSingleFolderBrowserPanel(String[] contentNames, boolean editable,
			String extensionFilter, String[] columnNames,
			String[] additionalOptions) {
		
		// These fields must be set before prepare runs, because prepareData reads extensionFilter
		// and the table model reads columnNames.
		this.editable = editable;
		this.extensionFilter = extensionFilter;
		this.columnNames = columnNames;
		
		prepare(contentNames, additionalOptions);
	}
	
	public String getSelectedName() {
		return nameField.getText();
	}
	
	/**
	 * Folder entries are searched in folderContent and used directly as the row; extra options are
	 * offset by the folder count, so with 3 folder entries an option at index 1 maps to row 4. The
	 * selection listener then fills nameField; if nothing is found, the field keeps its old text.
	 */
	public void setSelectedName(String name, boolean isExistingFile) {
		
		int row = -1;
		
		int searchResult;
		if(isExistingFile) {
			searchResult = UtilityFunctions.indexOfInArray(name, folderContent);
		} else {
			searchResult = UtilityFunctions.indexOfInArray(name, additionalOptions);
			if(searchResult >= 0) {
				searchResult += folderContent.length;
			}
		}
		if(searchResult >= 0) {
			row = searchResult;
		}
		if(row >= 0) { // otherwise nothing is selected
			table.getSelectionModel().setSelectionInterval(row, row);
		}
	}
	
	public String[] getFolderContent() {
		return folderContent;
	}
	
	/**
	 * Fails first on a blank name, so "   " is rejected in both modes, then applies the rule for
	 * the mode and shows the reason in a dialog.
	 */
	public boolean isValidData() {
		
		String selectedName = getSelectedName();
		if(selectedName.trim().length() == 0) {
			JOptionPane.showMessageDialog(this, "Resource name is empty.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if(editable) {
			if( ! UtilityFunctions.isAllowedToUseAsFileName(selectedName)) {
				JOptionPane.showMessageDialog(this,
						"Entered resource name is invalid.\n" +
						"The name may contain latin characters, underscores, digits, hyphens, dots, spaces,\n" +
						"must not be equal to any of reserved names: " + Arrays.toString(UtilityFunctions.RESERVED_WINDOWS_FILENAMES) + "\n" +
						"and may contain up to " + 255 + " characters.", "Error", JOptionPane.ERROR_MESSAGE);
				VUtilityFunctions.requestFocusToComponent(nameField, true);
				return false;
			}
		} else {
			// In read-only mode the name must exactly match a folder entry or an extra option.
			int index = UtilityFunctions.indexOfInArray(selectedName, allNames);
			if(index < 0) {
				JOptionPane.showMessageDialog(this, "Resource \"" + selectedName + "\" does not exist.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The listener is called with a null event, so it must not read the event.
	 */
	public void setDoubleClickListener(ActionListener actionListener) {
		this.doubleClickListener = actionListener;
	}
	
	protected void prepare(String[] contentNames, String[] additionalOptions) {
		
		prepareData(contentNames);
		
		if(additionalOptions != null) {
			prepareAdditionalOptions(additionalOptions);
		}
		
		table = new VTable();
		// The model reads allNames and columnNames on every call, so it depends on prepareData
		// having filled allNames first.
		table.setModel(new AbstractTableModel() {
			
			private static final long serialVersionUID = 1L;

			public String getColumnName(int column) {
				return columnNames[column];
			}
			
			public int getRowCount() {
				return allNames.length;
			}
			
			public int getColumnCount() {
				return columnNames.length;
			}
			
			public Object getValueAt(int row, int column) {
				switch(column) {
				// Every column index returns the same name, so extra column headers would all
				// repeat it.
				default:
					return allNames[row];
				}
			}
		});
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				// A cleared selection gives -1, and in that case the field is left unchanged.
				if(row >= 0) {
					String selectedValue = table.getValueAt(row, 0).toString();
					nameField.setText(UtilityFunctions.getFileName(selectedValue));
				}
			}
		});
		table.setPreferredScrollableViewportSize(new Dimension(200, table.getRowHeight() * visibleRowCount));
		
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {
					if(doubleClickListener != null) {
						// Only double clicks count; a double click on empty space below the rows
						// also fires the listener.
						doubleClickListener.actionPerformed(null);
					}
				}
			}
		});
		
		nameField = new JTextField();
		// When the panel is not editable, the user can change the name only by picking a table
		// row.
		if( ! editable) {
			nameField.setEnabled(false);
		}
		
		setLayout(new BorderLayout(0, 5));
		if(editable) {
			JPanel namePane = new JPanel(new BorderLayout(5, 0));
			namePane.add(new JLabel("Name:"), BorderLayout.WEST);
			namePane.add(nameField, BorderLayout.CENTER);

			add(namePane, BorderLayout.NORTH);
		}
		JScrollPane scroll = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scroll, BorderLayout.CENTER);
		// Gives the empty area below a short list the same colour as the table.
		scroll.getViewport().setBackground(table.getBackground());
	}
	
	protected void prepareData(String[] contentNames) {
		
		// Without a filter, allNames is the caller's array itself, so the sort below reorders the
		// caller's array in place.
		allNames = contentNames;
		if(extensionFilter != null) {
			List<String> list = new ArrayList<String>();
			for(int i=0; i<allNames.length; i++) {
				// The match is case-sensitive and needs a dot, so filter "txt" accepts "a.txt" but
				// not "atxt" or "a.TXT".
				if(allNames[i].endsWith("." + extensionFilter)) {
					list.add(allNames[i]);
				}
			}
			allNames = list.toArray(new String[list.size()]);
		}
		// sort
		Arrays.sort(allNames, new Comparator<String>() {
			public int compare(String s1, String s2) {
				// Sorts regardless of case, giving "apple", "Banana", "cherry" instead of
				// "Banana", "apple", "cherry".
				return s1.toLowerCase().compareTo(s2.toLowerCase());
			}
		});
		
		folderContent = allNames;
	}
	
	protected void prepareAdditionalOptions(String[] additionalOptions) {
		
		// This must run after prepareData, because the intersection is computed against allNames
		// while it still holds only folder entries.
		this.additionalOptions = additionalOptions;
		// find intersection
		String[] intersection = UtilityFunctions.findIntersectionOfArrays(allNames, this.additionalOptions);
		// exclude elements that present in intersection, because they must be represented only once, using folder content array.
		this.additionalOptions = UtilityFunctions.excludeFromArray(this.additionalOptions, intersection);
		// sort
		Arrays.sort(this.additionalOptions, new Comparator<String>() {
			public int compare(String s1, String s2) {
				return s1.toLowerCase().compareTo(s2.toLowerCase());
			}
		});
		
		// From here on allNames holds the extra options as well, while folderContent still refers
		// to the folder-only array.
		allNames = UtilityFunctions.uniteArrays(allNames, this.additionalOptions);
	}
}
