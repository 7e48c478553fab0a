/*
 * Lists the entries of the "User preferences" sub-registry and lets the user filter them by key
 * and value type and mark rows for removal. The entries come either from the running persistent
 * registry or from one loaded from a chosen resource. Marked keys collect in pendingRemovals and
 * reach the registry only when applyChanges runs; for a loaded resource, it then saves back to the
 * same path. Every source switch, Open or Reset calls resetFilters, which discards pending marks
 * and rebuilds the table through populateTable. RegistryWithDirectoryAccess lets loading and
 * saving target either a file or a directory store.
 */
package com.zalrizo.view.userprefs;

import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.BadRegistryFileException;
import com.zalrizo.util.GlobalRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Registry;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VHistResourceSelectorPanel;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.directory.browser.CommonChoosableFilter;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class VUserPreferencesCleanerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private VSortedTable table;
	private DefaultTableModel tableModel;
	private String[] columnNames = {"Key", "Value", "Value type"};
	
	/**
	 * Keys removed from the table but not yet unregistered. populateTable uses this list to keep
	 * those keys hidden, and resetFilters and applyChanges empty it.
	 */
	private ArrayList<String> pendingRemovals;
	
	private JButton resetButton;
	private JButton removeButton;

	private JTextField keyField;
	private JTextField typeField;
	private JLabel statusLabel;
	
	/**
	 * The registry being edited. It is replaced on every source switch or Open, and both
	 * populateTable and applyChanges read it.
	 */
	private Registry registry;
	
	private JRadioButton currentRadio;
	private JRadioButton resourceRadio;

	private JLabel registryInfoLabel;
	private VHistResourceSelectorPanel resourceSelector;

	private JButton openButton;
	/**
	 * Path last loaded or opened for the resource source. applyChanges saves only while this still
	 * equals the selector's path, so a path typed after loading is not written to.
	 */
	String openedPath_;
	
	public VUserPreferencesCleanerPanel() {
		prepare();
	}

	protected void prepare() {
		setLayout(new GridBagLayout());
		VEqualSizeButtonPanel buttonsPanel = new VEqualSizeButtonPanel();
		resetButton = new JButton("Reset");
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				resetFilters();
			}
		});
		buttonsPanel.addButton(resetButton);
		removeButton = new JButton("Remove");
		removeButton.setEnabled(false);
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// These are model rows, not view rows, because the table may be sorted. Removing
				// from the highest index down keeps the lower indices valid: for selected rows 2
				// and 5, row 5 goes first and row 2 still points at the same entry.
				int[] selectedModelRows = table.getSelectedModelRows();
				Arrays.sort(selectedModelRows);
				for (int lcv = selectedModelRows.length - 1; lcv >= 0; lcv--) {
					pendingRemovals.add((String) tableModel.getValueAt(
							selectedModelRows[lcv], 0));
					tableModel.removeRow(selectedModelRows[lcv]);
				}
			}
		});
		buttonsPanel.addButton(removeButton);

		// Refilters on every key release in either field, so the table follows each keystroke.
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				populateTable();
			}
		};
		keyField = new JTextField();
		keyField.addKeyListener(keyAdapter);

		typeField = new JTextField();
		typeField.addKeyListener(keyAdapter);

		statusLabel = new JLabel();

		// This list must exist before createSourcePanel runs, because its doClick on the Current
		// radio calls resetFilters, which also uses keyField, typeField and the table.
		pendingRemovals = new ArrayList<String>();

		createTable();

		add(createSourcePanel(), new GridBagConstraints(
				0, 0, 4, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 5, 0), 0, 0));
		
		add(new JLabel("Enter prefix or pattern (*, ?, or camel case):"),
				new GridBagConstraints(
						0, 1, 4, 1, 1, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		add(new JLabel("Key:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 5, 5), 0, 0));
		add(keyField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));
		add(new JLabel("Type:"), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						5, 5, 5), 0, 0));
		add(typeField, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));
		add(new JScrollPane(table), new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
		add(statusLabel, new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		add(buttonsPanel, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// Source selection has already filled the table once; this repeats it and sets the first
		// status text.
		resetFilters();
		updateStatus();		
	}

	
	private JPanel createSourcePanel() {
		currentRadio = new JRadioButton("Current");
		registryInfoLabel = new JLabel();
		resourceRadio = new JRadioButton("Resource");
		openButton = new JButton("Open");
		resourceSelector = new VHistResourceSelectorPanel("");
		resourceSelector.addCommonChoosableFilter(new CommonChoosableFilter("*GlobalRegistry.ser", "Global registry files"));
		openButton.setPreferredSize(resourceSelector.getBrowseButton().getPreferredSize());
		
		ActionListener actionListener = new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// One listener serves both radios and the Open button. The resource selector is
				// enabled only while the Resource radio is selected.
				boolean selected = resourceRadio.isSelected();
				resourceSelector.setEnabled(selected);
				// Open records the chosen path, then goes on into the resource branch below and
				// reloads.
				if (arg0.getSource() == openButton) {
					openedPath_ = resourceSelector.getSelectedResourcePath();
				}
				if (arg0.getSource() == currentRadio) {
					// For the Current source, the private directoryResourceName_ field of the
					// persistent registry is read by reflection to show where it comes from. Any
					// failure is logged and the label is cleared.
					registry = GlobalRegistry.getPersistentInstance();
					try {
						Field resField = registry.getClass().getDeclaredField("directoryResourceName_");
						resField.setAccessible(true);
						registryInfoLabel.setText((String)resField.get(registry));
					} catch (Exception e) {
						GlobalSystem.getLogFacility().error().write(e.getMessage());
						registryInfoLabel.setText("");
					}
				} else {
					// Any event other than Current, including choosing Resource with an empty
					// path, starts from an empty RegistryWithDirectoryAccess. It is loaded only
					// when a path is entered; a load error is shown to the user, and openedPath_
					// is then not updated by this branch.
					registry = new RegistryWithDirectoryAccess();
					if (resourceSelector.getSelectedResourcePath().length() > 0) {
						try {
							registry.load(resourceSelector.getSelectedResourcePath());
							openedPath_ = resourceSelector.getSelectedResourcePath();
						} catch (BadRegistryFileException e) {
							VMessagingFacility.showErrorMessageEDT(
									VUserPreferencesCleanerPanel.this,
									"Can't load global registry: "
										+ e.getMessage());
						}
					}
				}
				// Any source change discards pending removals and clears both filters.
				resetFilters();
			}
		};

		currentRadio.addActionListener(actionListener);
		// Selects the Current source during construction and runs the listener at once, so
		// registry is set before populateTable first reads it.
		currentRadio.doClick();
		resourceRadio.addActionListener(actionListener);
		
		openButton.addActionListener(actionListener);

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(currentRadio);
		buttonGroup.add(resourceRadio);

		JPanel sourcePanel = new JPanel(new GridBagLayout());
		sourcePanel.add(currentRadio, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		sourcePanel.add(registryInfoLabel, new GridBagConstraints(1, 0, 3, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		sourcePanel.add(resourceRadio, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		sourcePanel.add(resourceSelector.getSelectorComponent(), new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 5), 0, 0));
		sourcePanel.add(resourceSelector.getBrowseButton(), new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		sourcePanel.add(openButton, new GridBagConstraints(3, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		return sourcePanel;
	}
	
	/**
	 * Counts the selected model rows against the rows now in the table, for example "Selected 2 of
	 * 10".
	 */
	private void updateStatus() {
		statusLabel.setText("Selected " + table.getSelectedModelRows().length
				+ " of " + table.getRowCount());
	}

	private void createTable() {

		table = new VSortedTable() {

			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};
	
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer(){

			private static final long serialVersionUID = 1L;
	
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int col) {
						// Object arrays are shown element by element: a String array holding a and
						// b appears as "[a, b]". Primitive arrays fail the instanceof test and
						// keep the default text.
						if (value != null && value.getClass().isArray() && value instanceof Object[]) {
							value = Arrays.toString((Object[])value);
						}
						return super.getTableCellRendererComponent(table, value, isSelected,
						 hasFocus, row, col);
			}

						
		});
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		tableModel = new DefaultTableModel(columnNames, 0) {

			private static final long serialVersionUID = 1L;

			// Cells are read-only in the model as well as in the table.
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};
		
		table.setModel(tableModel);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Remove is enabled only while at least one row is selected.
				removeButton.setEnabled(table.getSelectedRowCount() > 0);
				updateStatus();
			}
		});
		
		// Adding or removing rows refreshes the row count in the status text.
		table.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent arg0) {
				updateStatus();
			}
			
		});
		
	}
	
	
	/**
	 * Pending removals are cleared before the table is refilled, so rows that were marked but not
	 * applied reappear.
	 */
	private void resetFilters() {
		pendingRemovals.clear();
		keyField.setText("");
		typeField.setText("");
		populateTable();
		// After the rows are refilled, the table is sorted on the Key column.
		table.setSortingCondition(columnNames[0], true);
	}
	
	private void populateTable() {

		String keyPrefix = keyField.getText();
		String valueType = typeField.getText();

		// The table is rebuilt from scratch each time; rows are never updated in place.
		tableModel.setRowCount(0);

		Registry userPrefsRegistry = registry.getSubRegistry("User preferences");

		for (Enumeration keys = userPrefsRegistry.getKeys(); keys
				.hasMoreElements();) {

			String key = (String) keys.nextElement();

			Object value = userPrefsRegistry.getValue(key);
			// The Type filter matches against the value's fully qualified class name, such as
			// java.lang.String.
			String valueClass = value.getClass().getName();

			// Each filter is turned into a wildcard pattern by toSearchPattern before matching,
			// and an entry must pass both filters to be listed.
			if (!UtilityFunctions.isStringLike(key, toSearchPattern(keyPrefix), true)) {
				continue;
			}

			if (!UtilityFunctions.isStringLike(valueClass, toSearchPattern(valueType), true)) {
				continue;
			}
			Object[] rowData = new Object[] { key, value, valueClass };
			tableModel.addRow(rowData);
		}
		// Refiltering would bring back rows that were removed but not applied, so keys still in
		// pendingRemovals are dropped here. Scanning downward keeps the indices valid as rows go.
		for (int lcv = tableModel.getRowCount() - 1; lcv >= 0; lcv--) {
			if (pendingRemovals.contains(tableModel.getValueAt(lcv, 0))) {
				tableModel.removeRow(lcv);
			}
		}
	}
	/**
	 * Unregisters every pending key from the sub-registry. It then saves only for the resource
	 * source, and only when the selected path is non-empty and is the one last loaded; this method
	 * never saves the Current registry. It returns false only when saving fails, which lets the
	 * dialog stay open.
	 */
	public boolean applyChanges() {
		for (String key : pendingRemovals) {
			registry.getSubRegistry("User preferences").unregister(key);
		}
		pendingRemovals.clear();
		if (resourceRadio.isSelected() && openedPath_ != null && openedPath_.equals(resourceSelector.getSelectedResourcePath()) && resourceSelector.getSelectedResourcePath().length() > 0){	
			try {
				registry.save(resourceSelector.getSelectedResourcePath());
			} catch (BadRegistryFileException e) {
				VMessagingFacility.showErrorMessageEDT(VUserPreferencesCleanerPanel.this, 
						"Can't save global registry: " + e.getMessage());
				return false;
			}
		}
		return true;
	}


	/**
	 * Turns user input into a lowercase wildcard pattern: a star before each capital letter allows
	 * camel-case search, and a trailing star makes it a prefix match. For "myKey", a star goes in
	 * at index 2, giving "my*Key", then "my*Key*", which is lowercased to "my*key*". Empty input
	 * becomes "*".
	 */
	private String toSearchPattern(String target) {
		StringBuffer sb = new StringBuffer(target);
		// Scanning from the end means each insert shifts only characters that have already been
		// visited.
		for (int i=sb.length()-1;i>=0;i--) {
			if (Character.isUpperCase(sb.charAt(i))) {
				sb.insert(i, '*');
			}
		}
		sb.append('*');
		return sb.toString().toLowerCase();
	}
	
	/**
	 * A registry that reads and writes either a plain file or an entry in the directory store,
	 * chosen by the protocol of the given resource path. Any other protocol does nothing.
	 */
	private static class RegistryWithDirectoryAccess extends Registry {
		
		private static final long serialVersionUID = 1L;

		public void load(String filename)
		throws BadRegistryFileException {
			ResourceLoader.ResourcePath resourcePath = null;
			try {
				resourcePath = new ResourceLoader.ResourcePath(filename);
			} catch (ResourceLoaderException e) {
				throw new BadRegistryFileException(e);
			}
			if (resourcePath.getProtocol().equals("file")) {
				super.load(resourcePath.getPath());
			} else if (resourcePath.getProtocol().equals("directory")) {
				String path = resourcePath.getPath();
				String tmpPath = path + ".tmp";
				try {
					// Falls back to the .tmp copy that save leaves while the main entry is being
					// replaced. If neither exists, nothing is read and the registry stays as it
					// was.
					if (SimpleDirectoryAccess.containsResource(path)) {
						ByteArrayInputStream bais = new ByteArrayInputStream(SimpleDirectoryAccess.retrieveResource(path).getDirectoryValue());
						readObject(new ObjectInputStream(bais));
					} else if (SimpleDirectoryAccess.containsResource(tmpPath)) {
						ByteArrayInputStream bais = new ByteArrayInputStream(SimpleDirectoryAccess.retrieveResource(tmpPath).getDirectoryValue());
						readObject(new ObjectInputStream(bais));
					}
				} catch (Exception e) {
					throw new BadRegistryFileException(e);
				}
			}
		}

		public void save(String filename)
		throws BadRegistryFileException {
			ResourceLoader.ResourcePath resourcePath = null;
			try {
				resourcePath = new ResourceLoader.ResourcePath(filename);
			} catch (ResourceLoaderException e) {
				throw new BadRegistryFileException(e);
			}
			if (resourcePath.getProtocol().equals("file")) {
				super.save(resourcePath.getPath());
			} else if (resourcePath.getProtocol().equals("directory")) {
				String path = resourcePath.getPath();
				String tmpPath = path + ".tmp";
				try {
					// The whole registry is serialised into memory first, so a failure here leaves
					// the stored entries untouched.
					final ByteArrayOutputStream bao = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(bao);
					writeObject(oos);
					oos.flush();
					IDirectoryResource res = new IDirectoryResource(){
						public byte[] getDirectoryValue() {
							return bao.toByteArray();
						}
					};
					// When an entry already exists, a fresh .tmp copy is written before that entry
					// is removed. At every step, either the main entry or the .tmp copy holds the
					// full data, and load's fallback can read it.
					if (SimpleDirectoryAccess.containsResource(path)) {
						if (SimpleDirectoryAccess.containsResource(tmpPath)) {
							SimpleDirectoryAccess.removeResource(tmpPath);
						}
						SimpleDirectoryAccess.storeResource(tmpPath, res);
						SimpleDirectoryAccess.removeResource(path);
					}
					SimpleDirectoryAccess.storeResource(path, res);
					// The .tmp copy is dropped once the main entry has been stored again.
					SimpleDirectoryAccess.removeResource(tmpPath);
					oos.close();
				} catch (Exception e) {
					throw new BadRegistryFileException(e);
				}
			}
		}
			
	}
}
