package com.zalrizo.view.metadata;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.FieldTypesRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VMultiformEditorComponent;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.editors.IDependentFieldMetaDataEditor;
import com.zalrizo.view.editors.IFieldMetaDataEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Fields metadata editor
 */
public class VFieldsMetaDataEditor extends JPanel implements IStorableComponent {

	private static final long serialVersionUID = 1L;

	private static final String sortedFieldsKey = "_sorted_fields";
	private static final String sortingDirectionKey = "_sorting_direction";
	private static final String splitterKey = "_splitter";
	//
	private static final String classNameAttribute = "className";
	private static final String identifierAttribute = "identifier";
	private static final String typeAttribute = "type";
	//
	private static final String fieldsColumnName = "Fields";

	//
	private VSortedTable fieldsTable;
	private FieldsTableModel tableModel;
	private JPanel metaDataPanel;
	private IFieldMetaDataEditor metaDataEditor;
	private Class metaDataClass;
	//
	private JSplitPane splitPane;
	/**
	 * index of current edited row
	 */
	private int selectedRow = -1;
	/**
	 * true while the metadata of the last edited field is being stored
	 */
	private boolean storing;
	//

	private static TypeValue typeValue = new TypeValue();

	/**
	 * Creates instance of editor for editing <code>IFieldMetaData</code>.
	 */
	public VFieldsMetaDataEditor() {
		this(IFieldMetaData.class);
	}

	/**
	 * Creates instance of editor for editing descendants of
	 * <code>IFieldMetaData</code>.
	 * 
	 * @param metaDataClass
	 *            {@link java.lang.Class}
	 */
	public VFieldsMetaDataEditor(Class metaDataClass) {
		this.metaDataClass = metaDataClass;
		// prepare() and the create methods it calls can be overridden and run from this
		// constructor, before any subclass field initializers.
		prepare();
	}

	/**
	 * Sets <code>IFieldsMetaData</code> to be edited
	 * 
	 * @param fieldsMetaData
	 *            {@link IFieldsMetaData}
	 */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		// Cleared first so the selection change from loading new rows does not write the old
		// editor's metadata into a row of the new data.
		selectedRow = -1;
		tableModel.setFieldMetaDatas(fieldsMetaData.getAllFieldMetaDatas());
		if (tableModel.getRowCount() != 0) {
			// This is row 0 of the view, the first row in the current sort order. Its selection
			// listener loads that field's editor.
			fieldsTable.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Returns modified <code>IFieldsMetaData</code>
	 * 
	 * @return {@link IFieldsMetaData}
	 */
	public IFieldsMetaData getFieldsMetaData() {
		// Pending edits in the open editor are written back first. If they fail the check, an
		// error is shown and the returned metadata holds the row's previous value.
		storeLastEditedMetadata();
		return tableModel.getFieldsMetaData();
	}

	/**
	 * @param baseKey
	 *            {@link Object}
	 * @see IStorableComponent#restoreSettings(Object)
	 */
	public void restoreSettings(Object baseKey) {
		// Integer.MIN_VALUE marks a splitter location that was never saved, so the divider keeps
		// its default. Keys are baseKey's string form plus a suffix, so a null baseKey gives keys
		// starting with "null".
		int splitterLocation = UserPreferences
				.getInstance()
				.getInt(baseKey + splitterKey, Integer.MIN_VALUE);
		if (splitterLocation != Integer.MIN_VALUE) {
			splitPane.setDividerLocation(splitterLocation);
		}
		String sortedFields[] = (String[]) UserPreferences
				.getInstance()
				.get(baseKey + sortedFieldsKey);
		boolean sortedDirections[] = (boolean[]) UserPreferences
				.getInstance()
				.get(baseKey + sortingDirectionKey);
		// Sort conditions are stored as two parallel arrays. If either is absent or their lengths
		// differ, the table falls back to an ascending sort on the Fields column.
		if (sortedFields == null || sortedDirections == null
				|| sortedFields.length != sortedDirections.length) {
			fieldsTable.setSortingCondition(fieldsColumnName, true);
		} else {
			fieldsTable.setSortingCondition(sortedFields, sortedDirections);
		}
	}

	/**
	 * @param baseKey
	 *            {@link Object}
	 * @see IStorableComponent#saveSettings(Object)
	 */
	public void saveSettings(Object baseKey) {
		UserPreferences.getInstance().putInt(
				baseKey + splitterKey,
				splitPane.getDividerLocation());
		UserPreferences.getInstance().put(
				baseKey + sortedFieldsKey,
				fieldsTable.getSortingConditionColumnNames());
		UserPreferences.getInstance().put(
				baseKey + sortingDirectionKey,
				fieldsTable.getSortingConditionDirections());
	}

	/**
	 * Builds editor structure
	 */
	protected void prepare() {
		JComponent fieldsList = createFieldsList();
		metaDataPanel = createFieldMetaDataPanel();
		//
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				fieldsList,
				metaDataPanel);
		//
		setLayout(new BorderLayout(0, 0));
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Creates field metadata panel (where metadata of selected field is
	 * shown). By default <code>javax.swing.JPanel</code> with
	 * <code>java.awt.BorderLayout</code> is used. You can override this method
	 * to customize this panel.
	 * 
	 * @return <code>JPanel</code> with <code>java.awt.BorderLayout</code>.
	 */
	protected JPanel createFieldMetaDataPanel() {
		return new JPanel(new BorderLayout());
	}

	/**
	 * Creates component with table of fields and navigation buttons. You can
	 * override this method if this component should be customized.
	 * 
	 * @return {@link javax.swing.JComponent}
	 */
	protected JComponent createFieldsList() {
		// create table of fields
		//
		fieldsTable = createFieldsTable();
		//
		JPanel listPanel = new JPanel(new java.awt.BorderLayout(0, 0));
		listPanel.add(new JScrollPane(fieldsTable), BorderLayout.CENTER);
		//
		JPanel listButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,
				5,
				5));
		// create Add Field menu button
		VCompoundPopupButton addButton = new VCompoundPopupButton();
		addButton.setMnemonic('D');
		addButton.addMenuItem(createAddFieldAction());
		addButton.addMenuItem(createAddFieldsFromFile());
		addButton.setSelectedIndex(0);
		// create remove button
		IActionProperties actionProperties = null;
		IActionPropertiesRegistry actionPropProvider = VUtilityFunctions
				.getActionPropertiesRegistry(this);
		if (actionPropProvider != null) {
			actionProperties = actionPropProvider
					.getActionProperties("fieldsMetadataRemoveAction");
		}
		String removeActionText = (actionProperties != null) ? (String) actionProperties
				.getProperty("Name")
				: "Remove";
		final JButton removeButton = new JButton(removeActionText);
		removeButton.setMnemonic('E');
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onRemoveFieldMetaData();
			}
		});
		// create copy button
		actionProperties = null;
		if (actionPropProvider != null) {
			actionProperties = actionPropProvider
					.getActionProperties("fieldsMetadataCopyAction");
		}
		String copyActionText = (actionProperties != null) ? (String) actionProperties
				.getProperty("Name")
				: "Copy";
		final JButton copyButton = new JButton(copyActionText);
		copyButton.setMnemonic('C');
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCopyField();
			}
		});
		listButtonPanel.add(addButton);
		listButtonPanel.add(removeButton);
		listButtonPanel.add(copyButton);
		//
		fieldsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Remove and Copy act on the selected row, so they are enabled only while one
				// exists.
				boolean enabled = (fieldsTable.getSelectedRow() != -1);
				removeButton.setEnabled(enabled);
				copyButton.setEnabled(enabled);
			}
		});
		listPanel.add(listButtonPanel, BorderLayout.SOUTH);
		return listPanel;
	}

	/**
	 * Creates action that opens the Add Field dialog.
	 * 
	 * @return {@link javax.swing.Action}
	 */
	protected Action createAddFieldAction() {
		Action addAction = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onAddFieldMetaData();
			}
		};
		IActionProperties actionProperties = null;
		IActionPropertiesRegistry actionPropProvider = VUtilityFunctions
				.getActionPropertiesRegistry(this);
		if (actionPropProvider != null) {
			actionProperties = actionPropProvider
					.getActionProperties("fieldsMetadataAddFieldAction");
		}
		if (actionProperties != null) {
			addAction.putValue(Action.NAME, (String) actionProperties
					.getProperty("Name"));
		} else {
			addAction.putValue(Action.NAME, "Add Field...");
		}
		return addAction;
	}

	/**
	 * Creates action for adding fields from <code>IFieldsMetaData</code>
	 * located in the file.
	 * 
	 * @return {@link javax.swing.Action}
	 */
	protected Action createAddFieldsFromFile() {
		Action action = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onAddFieldMetaDataFromFile();
			}
		};
		IActionProperties actionProperties = null;
		IActionPropertiesRegistry actionPropProvider = VUtilityFunctions
				.getActionPropertiesRegistry(this);
		if (actionPropProvider != null) {
			actionProperties = actionPropProvider
					.getActionProperties("fieldsMetadataAddFieldsAction");
		}
		if (actionProperties != null) {
			action.putValue(Action.NAME, (String) actionProperties
					.getProperty("Name"));
		} else {
			action.putValue(Action.NAME, "Add Fields...");
		}
		return action;
	}

	/**
	 * Creates instance of table associated with fields metadata. This table
	 * shows identifiers of fields. Each click on field result in showing of
	 * its metadata in the right part of the editor. <br>
	 * <br>
	 * You can think about method as about part of factory method pattern. So,
	 * if you need, you can override it to customize table.
	 * 
	 * @return {@link com.zalrizo.view.VSortedTable}
	 */
	protected VSortedTable createFieldsTable() {
		VSortedTable table = new VSortedTable();
		tableModel = new FieldsTableModel();
		table.setModel(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table is asked to keep a row selected, so an editor stays shown while rows exist.
		table.setEmptySelectionAllowed(false);
		table.setKeySearchFilter(tableModel.getColumnName(0));
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// The model row is passed because sorting can reorder the view. It is -1 when
				// nothing is selected.
				onSelectionChanged(table.getSelectedModelRow());
			}
		});
		return table;
	}

	/**
	 * Handles selection change of table of fields.
	 * 
	 * @param recNo
	 *            model index of the newly selected row, or -1 if none.
	 */
	protected void onSelectionChanged(int recNo) {
		// While storeLastEditedMetadata() reselects the previous row after a failed check, storing
		// is true, and that reselection re-enters this method. This guard stops a second store and
		// a second error dialog. When the store fails, both the selection and the shown editor
		// stay on the previous field.
		if (storing || !storeLastEditedMetadata()) {
			return;
		}
		metaDataPanel.removeAll();
		if (recNo != -1) {
			IFieldMetaData metaData = tableModel.getFieldMetaData(recNo);
			// get editor of the metadata
			metaDataEditor = FieldMetaDataEditorRegistry
					.getInstance()
					.getEditor(metaData.getClass());
			// get editor GUI
			Component editorComponent = metaDataEditor
					.getEditorComponent(metaData);
			//
			if (metaDataEditor instanceof IDependentFieldMetaDataEditor) {
				// The new editor has already replaced metaDataEditor, but selectedRow still points
				// at the previous row. Resetting it keeps getFieldsMetaData() below from storing
				// the new field's metadata into that previous row. The previous field was already
				// stored at the top of this method.
				selectedRow = -1;
				((IDependentFieldMetaDataEditor) metaDataEditor)
						.setFieldsMetaData(getFieldsMetaData());
			}
			//
			metaDataPanel.add(editorComponent);
		}
		metaDataPanel.revalidate();
		metaDataPanel.repaint();
		// Set only at the end, after the editor for recNo is in place. A value of -1 means nothing
		// is being edited, and the next store then does nothing.
		selectedRow = recNo;
	}

	/**
	 * Stores metadata of last edited field into the table.
	 * 
	 * @return <code>true</code> if new metadata is acceptable and were stored.
	 */
	protected boolean storeLastEditedMetadata() {
		boolean result = true;
		if (selectedRow != -1) {
			// Set before the error dialog and the reselection below, because the reselection fires
			// the selection listener and onSelectionChanged must ignore it.
			storing = true;
			IFieldMetaData newMetaData = metaDataEditor.getFieldMetaData();
			try {
				checkMetaData(newMetaData);
				tableModel.setFieldMetaData(newMetaData, selectedRow);
			} catch (IllegalArgumentException iae) {
				JOptionPane.showMessageDialog(this,
						iae.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				// reselect the previous field
				fieldsTable.setSelectedModelRows(new int[] { selectedRow });
				result = false;
			}
			storing = false;
		}
		return result;
	}

	/**
	 * Opens Open Metadata dialog and adds all valid metadatas located in
	 * selected file (".xml" or ".metadata") into the edited fields
	 * metadata.
	 */
	protected void onAddFieldMetaDataFromFile() {
		VCompoundBrowser browser = new VCompoundBrowser();
		browser
				.addChoosableFileFilter("*.xml|*.metadata",
						"Fields metadata files (*.xml; *.metadata");
		browser.setPersistsLastUsedFilter(true);
		if (browser.showOpenDialog(this) == 0) {
			String fileName = browser.getSelectedName();
			XMLBaseFieldsMetaData xmlImportProvider = new XMLBaseFieldsMetaData(fileName);
			try {
				IFieldMetaData metaDatas[] = xmlImportProvider.getFieldsMetaData()
						.getAllFieldMetaDatas();
				List invalidMetaDatas = new ArrayList(metaDatas.length);
				StringBuffer sb = new StringBuffer();
				// Each imported metadata is checked against the rows already in the table.
				// Failures are collected so they can be reported together in one dialog.
				for (int i = 0; i < metaDatas.length; i++) {
					try {
						checkMetaData(metaDatas[i]);
					} catch (IllegalArgumentException iae) {
						invalidMetaDatas.add(metaDatas[i]);
						sb.append(iae.getMessage()).append('\n');
					}
				}
				if (invalidMetaDatas.size() > 0) {
					JOptionPane.showMessageDialog(this,
							sb,
							"Error",
							JOptionPane.ERROR_MESSAGE);
					// Failing metadatas are removed from the imported array before the rest are
					// appended. A file that cannot be read adds nothing.
					metaDatas = (IFieldMetaData[]) UtilityFunctions
							.excludeFromArray((Object[]) metaDatas,
									invalidMetaDatas
											.toArray(new IFieldMetaData[invalidMetaDatas
													.size()]));
				}
				tableModel.addFieldMetaDatas(metaDatas);
			} catch (XMLBadDataException xbde) {
				JOptionPane.showMessageDialog(this,
						xbde.getMessage(),
						"Cannot Load Metadata",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Opens Add Field dialog for creation of new <code>IFieldMetaData</code>.
	 */
	protected void onAddFieldMetaData() {
		AddFieldMetaDataPanel addPanel = createAddFieldMetaDataPanel();
		// The dialog is owned by the enclosing dialog when there is one, otherwise by the
		// enclosing frame.
		VOKCancelContainerDialog dlg = (VUtilityFunctions
				.getParentDialog(this) != null) ? new VOKCancelContainerDialog(VUtilityFunctions.getParentDialog(this),
				"Add Field Metadata",
				true,
				addPanel)
				: new VOKCancelContainerDialog(VUtilityFunctions.getParentFrame(this),
						"Add Field Metadata",
						true,
						addPanel);
		if (dlg.showModal() == JOptionPane.OK_OPTION) {
			// The new metadata is appended only when showModal() returns 0, and checkMetaData() is
			// not called at this point.
			tableModel.addFieldMetaData(addPanel.getFieldMetaData());
		}
		dlg.dispose();
	}

	/**
	 * Creates instance of panel associated with "Add Field Metadata" dialog.
	 * This dialog is used for creation of new
	 * {@link com.zalrizo.util.IFieldMetaData} with respect to the
	 * identifier, type, metadata class and field class set by user. Override
	 * this method to customize the panel, e.g. to set further attributes of
	 * the created metadata.
	 */
	protected AddFieldMetaDataPanel createAddFieldMetaDataPanel() {
		return new AddFieldMetaDataPanel();
	}

	/**
	 * Removes selected field from the fields metadata
	 */
	protected void onRemoveFieldMetaData() {
		int recNo = fieldsTable.getSelectedModelRow();
		if (recNo != -1) {
			// Cleared before removal so the selection change caused by removing the row does not
			// store the removed field's editor into the row that moves into its place, or past the
			// end of the list.
			selectedRow = -1;
			tableModel.removeFieldMetaData(recNo);
		}
	}

	/**
	 * Copies metadata of selected field into metadata of new field.
	 */
	protected void onCopyField() {
		int recNo = fieldsTable.getSelectedModelRow();
		if (recNo != -1) {
			IFieldMetaData sourceField = tableModel.getFieldMetaData(recNo);
			// The copy is a new instance of the source's own class, created by name, and its
			// attributes are copied one by one. If instantiation yields null, nothing is added and
			// a message is shown.
			IFieldMetaData targetField = (IFieldMetaData) UtilityFunctions
					.instantiateObject(sourceField.getClass().getName());
			if (targetField != null) {
				//
				String attributeNames[] = sourceField.getAttributeNames();
				for (int i = 0; i < attributeNames.length; i++) {
					targetField.setAttribute(attributeNames[i], sourceField
							.getAttribute(attributeNames[i]));
				}
				//
				if (sourceField.hasValues()) {
					if (targetField instanceof IEditableFieldMetaData) {
						IEditableFieldMetaData dstField = (IEditableFieldMetaData) targetField;
						Object values[] = sourceField.getValueArray();
						//
						for (int i = 0; i < values.length; i++) {
							dstField.addValueInfo(values[i], sourceField
									.getValueDescription(values[i]));
						}
					} else {
						JOptionPane
								.showConfirmDialog(this,
										"Fiels metadata "
												+ targetField.getClass()
														.getName()
												+ " is not editable and so valid values cannot be copied.");
					}
				}
				//
				setIdentifier(targetField, UtilityFunctions
						.generateUniqueName(String.valueOf(sourceField
								.getIdentifier()), tableModel.getFieldNames()));
				tableModel.addFieldMetaData(targetField);
			} else {
				JOptionPane.showConfirmDialog(this,
						"Cannot copy field \"" + sourceField.getIdentifier()
								+ "\"\nClass " + sourceField.getClass().getName()
								+ " cannot be instantiated.");
			}
		}
	}

	/**
	 * Checks if specified metadata suits to the requirements of the metadata
	 * editor: it must be an instance of the edited metadata class and its
	 * identifier must be unique. Override this method to add further checks.
	 * 
	 * @param metaData
	 *            new metadata for field
	 * @throws IllegalArgumentException
	 *             if the metadata does not suit the requirements
	 */
	protected void checkMetaData(IFieldMetaData metaData)
			throws IllegalArgumentException {
		// metaDataClass comes from the constructor. The default, IFieldMetaData, accepts any field
		// metadata.
		if (!metaDataClass.isAssignableFrom(metaData.getClass())) {
			throw new IllegalArgumentException("Field \""
					+ metaData.getIdentifier() + "\" should be instance of "
					+ metaDataClass.getName());
		}
		Object id = metaData.getIdentifier();
		IFieldMetaData existingMetaDatas[] = (IFieldMetaData[]) tableModel.metaDatas
				.toArray(new IFieldMetaData[tableModel.metaDatas.size()]);
		for (int i = 0; i < existingMetaDatas.length; i++) {
			if (existingMetaDatas[i].getIdentifier().equals(id)) {
				// Only while the current editor's metadata is being stored may the identifier
				// match one row: its own, at selectedRow. Rows are compared in model order, which
				// is also the order selectedRow uses. Adding, importing and Add Field validation
				// run with storing false, so any match there is a duplicate.
				if (!storing || i != selectedRow) {
					throw new IllegalArgumentException("Field with identifier \""
							+ id + "\" already exists");
				}
			}
		}
	}

	private static void setIdentifier(IFieldMetaData metaData, String identifier) {
		if (metaData != null) {
			metaData.setAttribute(identifierAttribute, identifier);
		}
	}

	private static void setType(IFieldMetaData metaData, Object typeId) {
		if (metaData != null)
			metaData.setAttribute(typeAttribute, typeId);
	}

	private static String[] getClassNames(Class[] classes) {
		String tmp[] = new String[classes.length];
		for (int i = 0; i < classes.length; i++) {
			tmp[i] = classes[i].getName();
		}
		return tmp;
	}

	/**
	 * Customised model of the table used for showing fields metadatas.
	 */
	private static class FieldsTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private List metaDatas;

		/**
		 * Creates instance of table model
		 */
		public FieldsTableModel() {
			metaDatas = new ArrayList();
		}

		/**
		 * @return {@link int}
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return metaDatas.size();
		}

		/**
		 * @return {@link int}
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return 1;
		}

		/**
		 * @return {@link Object}
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// There is a single column, so columnIndex is ignored.
			return ((IFieldMetaData) metaDatas.get(rowIndex)).getIdentifier();
		}

		/**
		 * @return {@link String}
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int columnIndex) {
			return fieldsColumnName;
		}

		/**
		 * Fills model with data of specified metadatas.
		 * 
		 * @param metaDatas
		 *            {@link IFieldMetaData}[]
		 */
		public void setFieldMetaDatas(IFieldMetaData[] metaDatas) {
			this.metaDatas.clear();
			UtilityFunctions.addAll(this.metaDatas, (Object[]) metaDatas);
			fireTableDataChanged();
		}

		/**
		 * Modifies metadata of specified row.
		 * 
		 * @param metaData
		 *            {@link IFieldMetaData}
		 * @param rowIndex
		 *            {@link int}
		 */
		public void setFieldMetaData(IFieldMetaData metaData, int rowIndex) {
			metaDatas.set(rowIndex, metaData);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Returns metadata located in <code>rowIndex</code> row of table.
		 * 
		 * @param rowIndex
		 *            {@link int}
		 * @return {@link IFieldMetaData}
		 */
		public IFieldMetaData getFieldMetaData(int rowIndex) {
			return (IFieldMetaData) metaDatas.get(rowIndex);
		}

		/**
		 * Returns fields metadata built from edited fields metadata.
		 * 
		 * @return fields metadata
		 */
		public IFieldsMetaData getFieldsMetaData() {
			// Capacity is getNearestGreaterPrime of 1.5 times the field count, used with load
			// factor 0.75. For example, 10 fields give 15 and then 17, and 17 * 0.75 = 12.75 stays
			// above 10. The cast truncates, so 3 fields give 4 before the prime step.
			BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData(PrimeNumbers
					.getNearestGreaterPrime((int) (metaDatas.size() * 1.5)),
					0.75f);
			Iterator it = metaDatas.iterator();
			while (it.hasNext()) {
				fieldsMetaData.addFieldMetaData((IFieldMetaData) it.next());
			}
			return fieldsMetaData;
		}

		/**
		 * Removes metadata located in <code>rowIndex</code> row of the table.
		 * 
		 * @param rowIndex
		 *            {@link int}
		 */
		public void removeFieldMetaData(int rowIndex) {
			metaDatas.remove(rowIndex);
			fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Appends specified metadata to the end of models data.
		 * 
		 * @param metaData
		 *            {@link IFieldMetaData}
		 */
		public void addFieldMetaData(IFieldMetaData metaData) {
			metaDatas.add(metaData);
			int rowIndex = metaDatas.size() - 1;
			fireTableRowsInserted(rowIndex, rowIndex);
		}

		/**
		 * Appends list of specified metadatas to the end of models data.
		 * 
		 * @param metaDatas
		 *            {@link IFieldMetaData}[]
		 */
		public void addFieldMetaDatas(IFieldMetaData[] metaDatas) {
			if (metaDatas.length > 0) {
				UtilityFunctions.addAll(this.metaDatas, (Object[]) metaDatas);
				// The reported range covers only the appended rows. With 5 rows and 3 added, size
				// becomes 8 and rows 5 to 7 are reported. Empty input is skipped so no inverted
				// range is fired.
				fireTableRowsInserted(this.metaDatas.size() - metaDatas.length,
						this.metaDatas.size() - 1);
			}
		}

		/**
		 * Returns arrays with identifiers of fields.
		 * 
		 * @return {@link String}[]
		 */
		public String[] getFieldNames() {
			String fields[] = new String[metaDatas.size()];
			for (int i = 0; i < fields.length; i++) {
				// String.valueOf turns a null identifier into "null" instead of failing.
				// onCopyField() uses these names to make unique identifiers.
				fields[i] = String.valueOf(((IFieldMetaData) metaDatas.get(i))
						.getIdentifier());
			}
			return fields;
		}
	}

	/**
	 * Panel associated with "Add Field MetaData" dialog. Look at
	 * {@link #createAddFieldMetaDataPanel()} for details.
	 */
	protected class AddFieldMetaDataPanel extends JPanel implements IVValidateable {

		private static final long serialVersionUID = 1L;

		// components of panel
		private JTextField identifierField;
		private VMultiformEditorComponent typeEditor;
		private VComboBox metaDataClassBox;
		private VComboBox fieldClassBox;
		private JLabel fieldClassLabel;

		/**
		 * Creates instance of panel
		 */
		public AddFieldMetaDataPanel() {
			prepare();
		}

		/**
		 * Creates panel's GUI
		 */
		protected void prepare() {
			//
			JLabel identifierLabel = new JLabel("Field identifier:");
			JLabel typeLabel = new JLabel("Field type:");
			JLabel metaDataClassLabel = new JLabel("Metadata class:");
			fieldClassLabel = new JLabel("Field class:");
			//
			identifierField = new JTextField();
			typeEditor = new VMultiformEditorComponent();
			// typeValue is static and shared by every Add Field panel, so its selection is reset
			// each time a panel is built. Otherwise the type chosen in an earlier dialog would
			// carry over.
			typeValue.setSelectedValue(Value.convertTypeToString(Value.typeNone));
			typeEditor.setValue(typeValue);
			metaDataClassBox = new VComboBox(getClassNames(FieldTypesRegistry
					.getInstance()
					.getFieldMetaDataClasses(metaDataClass)));
			metaDataClassBox.setNullSelectionAllowed(false);
			metaDataClassBox.setEditable(true);
			metaDataClassBox
					.getEditor()
					.getEditorComponent()
					.getAccessibleContext()
					.addPropertyChangeListener(new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent e) {
							// The metadata class box is editable, and the accessible text of its
							// editor changes with the typed text. The field classes are therefore
							// refreshed while the user types, not only on selection.
							if (e.getPropertyName().equals("AccessibleText")) {
								// update list box (if needed)
								updateFieldClasses();
							}
						}
					});
			fieldClassBox = new VComboBox();
			fieldClassBox.setEditable(true);
			updateFieldClasses();
			//
			setLayout(new GridBagLayout());
			add(identifierLabel,
					new GridBagConstraints(0,
							0,
							1,
							1,
							0,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 5, 5),
							0,
							0));
			add(identifierField,
					new GridBagConstraints(1,
							0,
							1,
							1,
							1,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 5, 0),
							0,
							0));
			add(typeLabel,
					new GridBagConstraints(0,
							1,
							1,
							1,
							0,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 5, 5),
							0,
							0));
			add(typeEditor,
					new GridBagConstraints(1,
							1,
							1,
							1,
							1,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 5, 0),
							0,
							0));
			add(metaDataClassLabel,
					new GridBagConstraints(0,
							2,
							1,
							1,
							0,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 5, 5),
							0,
							0));
			add(metaDataClassBox,
					new GridBagConstraints(1,
							2,
							1,
							1,
							1,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 5, 0),
							0,
							0));
			add(fieldClassLabel,
					new GridBagConstraints(0,
							3,
							1,
							1,
							0,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 5),
							0,
							0));
			add(fieldClassBox,
					new GridBagConstraints(1,
							3,
							1,
							1,
							1,
							0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0),
							0,
							0));
			// The width is fixed at 400 pixels, and the height stays as laid out.
			setPreferredSize(new Dimension(400, getPreferredSize().height));
		}

		/**
		 * Fills the field class box with the field classes of the selected
		 * metadata class, or disables it if that class has no class name
		 * attribute.
		 */
		private void updateFieldClasses() {
			Class fieldClasses[];
			try {
				Class metaDataClass = Class.forName(metaDataClassBox
						.getSelectedItem()
						.toString());
				fieldClasses = FieldTypesRegistry
						.getInstance()
						.getFieldClasses(metaDataClass);
				Object instance = metaDataClass.newInstance();
				//
				if (!(instance instanceof IFieldMetaData)
						|| UtilityFunctions.indexOfInArray(classNameAttribute,
								((IFieldMetaData) instance).getAttributeNames()) == -1) {
					fieldClasses = null;
				}
			} catch (Exception e) {
				// A half-typed or unknown class name, or one that cannot be instantiated, ends up
				// here. The field class box is then disabled and emptied instead of an error being
				// reported.
				fieldClasses = null;
			}
			//
			fieldClassBox.setEnabled(fieldClasses != null);
			fieldClassLabel.setEnabled(fieldClasses != null);
			fieldClassBox.setModel((fieldClasses != null) ? new DefaultComboBoxModel(getClassNames(fieldClasses))
					: new DefaultComboBoxModel());
		}

		/**
		 * Creates instance of metadata specified by using this panel. Creates
		 * instance of <code>IFieldMetaData</code> with respect to class
		 * selected in <i>Metadata class:</i> combo box, sets identifier and
		 * type properties of new metadata to the values specified in
		 * <i>Identifier</i> and <i>Type</i> fields and appends class name
		 * (takes it from field class combo box) to the metadata (only if the
		 * text in the field class combo box is not empty).
		 * 
		 * @return {@link IFieldMetaData}
		 */
		public IFieldMetaData getFieldMetaData() {
			IFieldMetaData metaData = (IFieldMetaData) UtilityFunctions
					.instantiateObject(metaDataClassBox.getSelectedItem()
							.toString());
			setIdentifier(metaData, identifierField.getText());
			setType(metaData, typeEditor.getValue());
			String strValue = (fieldClassBox.getSelectedItem() != null) ? fieldClassBox
					.getSelectedItem().toString() : "";
			// The class name attribute is set only for non-empty text, so it stays unset when no
			// field class was given.
			if (strValue.length() > 0) {
				metaData.setAttribute(classNameAttribute, strValue);
			}
			return metaData;
		}

		/**
		 * Checks if current data is valid. This method invokes -
		 * {@link VFieldsMetaDataEditor#checkMetaData(IFieldMetaData)}, if it
		 * generates {@link java.lang.IllegalArgumentException} message dialog
		 * is shown to user and thus returns <code>false</code>. Otherwise
		 * returns <code>true</code>.
		 * 
		 * @return {@link boolean}
		 */
		public boolean isValidData() {
			String error = null;
			// An empty identifier is rejected before any class lookup, and focus returns to the
			// identifier field.
			if (identifierField.getText().length() <= 0) {
				JOptionPane.showMessageDialog(this,
						"Field Identifier should be specified",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				identifierField.requestFocus();
				return false;
			}
			String className = metaDataClassBox.getSelectedItem().toString();
			try {
				// A throwaway instance with only the identifier set is enough for checkMetaData(),
				// which tests the class and the identifier's uniqueness. Here storing is false, so
				// an identifier matching any existing row is rejected.
				IFieldMetaData metaData = (IFieldMetaData) Class.forName(className)
						.newInstance();
				//
				setIdentifier(metaData, identifierField.getText());
				//
				checkMetaData(metaData);
			} catch (ClassNotFoundException cnfe) {
				error = "Class \"" + className + "\" is not found. Check the classpath";
			} catch (IllegalAccessException iae) {
				error = "Class \"" + className + "\" cannot be instantiated";
			} catch (InstantiationException iae) {
				error = "Class \"" + className + "\" cannot be instantiated";
			} catch (ClassCastException cce) {
				error = "Class \"" + className + "\" should implements "
						+ IFieldMetaData.class.getName();
			} catch (IllegalArgumentException iae) {
				error = iae.getMessage();
			}
			//
			if (error != null) {
				JOptionPane.showMessageDialog(this,
						error,
						"Wrong Metadata Class",
						JOptionPane.ERROR_MESSAGE);
			}
			return (error == null);
		}
	}

	protected static class TypeValue extends SelectedValue {
		/**
		 * The type editor offers every type that Value reports as supported, in that order.
		 */
		protected ArrayList returnValueSet() {
			final Iterator supportedTypes = Value.getSupportedTypes();
			ArrayList list = new ArrayList();
			while (supportedTypes.hasNext()) {
				list.add(supportedTypes.next());
			}
			return list;
		}
	}

	/**
	 * Testing method.
	 * 
	 * @param args
	 *            {@link String}[]
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		IFieldsMetaData fmd = new XMLBaseFieldsMetaData("C:/Acme/Projects/Directory/Reporting/Demo/Config/ElementSettings/TreeElement/TreeFieldsMetaData_test.xml ").getFieldsMetaData();
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		//
		VFieldsMetaDataEditor editor = new VFieldsMetaDataEditor();
		editor.restoreSettings(null);
		editor.setFieldsMetaData(fmd);
		JFrame f = new JFrame("Test");
		f.setBounds(100, 100, 700, 500);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(editor);
		f.setVisible(true);
	}
}
