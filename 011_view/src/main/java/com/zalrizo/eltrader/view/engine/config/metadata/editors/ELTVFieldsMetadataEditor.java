/*
 * Presents a protocol version's field definitions as a table and lets the user add, edit, delete,
 * copy, cut, paste and search them. All field data lives in one ELTFieldsMetadataContainer that
 * the table is built on, while per-field descriptions are kept as FieldComment children of a
 * ConfigElement keyed by tag. Each edit goes through addField, changeField or removeField, which
 * update the container and descriptions, refresh the table and then notify
 * IELTChangeFieldsListener listeners. Lookups fall back to a superset when the container lacks a
 * field, and a second editor set as the user-defined provider contributes fields to merged name
 * and metadata lists. Activation and deactivation save and restore the selection and the table
 * settings.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.superset.ELTFieldsSuperset;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorFileMenu;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVProtocolReadonlyMessage;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeFieldsListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.VScrollablePanel;
import com.zalrizo.eltrader.view.engine.config.metadata.clipboard.ELTFieldsTransport;
import com.zalrizo.eltrader.view.engine.config.metadata.clipboard.ELTFieldsTransporter;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeFieldEvent;
import com.zalrizo.report.view.util.table.actions.RPTFindPerformer;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Fields Meta Data Editor panel
 */

public class ELTVFieldsMetadataEditor extends ELTVBaseMetadataElementEditor implements IELTVFieldsMetaDataProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Combined with the id given to saveSettings and restoreSettings; activate and deactivate pass
	 * "md_editor_", which gives the key "fields_md_editor_md_editor_".
	 */
	private final String settingsPrefix = "fields_md_editor_";
	private final String deleteConfirmTitle = "Delete Confirmation";
	
    private JScrollPane         scrollPane          = new JScrollPane();
    private BorderLayout        borderLayout        = new BorderLayout();
    private ELTVFieldsMetadataTable table;
    private AbstractTableModel    tableModel;
    
    /**
     * Set by setFieldDescriptionList; each child is a FieldComment with fieldTag and commentText
     * properties, and getFieldDescriptionElement returns null while this is still null.
     */
    protected ConfigElement		   fieldCommentList_		= null;

    /**
     * Model row indices kept from the last settled selection and from deactivate, used to bring
     * the selection back when it becomes empty while active or when the editor is activated again.
     */
    private int[] savedSelectedRows = null;
    
    /**
     * When false, addField skips its per-row table event, selection and scrolling; pasteImpl turns
     * it off so a whole batch ends in one fireTableDataChanged.
     */
    private boolean tableNotificationEnabled = true;
    
    /**
     * Read and written only through its accessors; cut clears it around its call to
     * performDeleteAction and then puts the old value back.
     */
    private boolean needDeleteConfirm = true;

    /**
     * Created on the first paste clash and reused; its modal result is reset to CANCEL at the
     * start of each paste and carries from one field to the next within that paste.
     */
    private ELTVPasteModeDialog     pasteModeDialog     = null;

    /**
     * Source of the fallback lookups by name and tag and of the extra fields listed for a
     * user-defined version; setSuperset hands the same object to the container.
     */
    private ELTFieldsSuperset superset = null;
    private IELTMessagesMetadataProvider messagesMetadataProvider = null;
    private IELTAllVersionFieldsUsageInfoProvider usageInfoProvider = null;
    
    /**
     * The rows of the table: the table is built on this container, so any change to it must be
     * followed by a table model event for the view to update.
     */
    private ELTFieldsMetadataContainer fieldsContainer = new ELTFieldsMetadataContainer();

    /**
     * When set, it must be another ELTVFieldsMetadataEditor, because getUserDefinedFieldsContainer
     * casts it to reach that editor's container.
     */
    private IELTVFieldsMetaDataProvider userDefinedFieldsProvider = null;

    private JPopupMenu popupMenu;

	private JMenuItem newMenuItem;
	
	/**
	 * Created lazily by ensureFieldEditor and shared by the add and edit actions; each action
	 * clears the dialog when it is done.
	 */
	private ELTVFieldEditor fieldEditor = null;
	
	private RPTFindPerformer findPerformer;
	
    public ELTVFieldsMetadataEditor() {
        init();
    }


    /**
     * Component Initialization.
     */
    private void init() {
    	setLayout(borderLayout);
    	setBorder(new EmptyBorder(5, 5, 5, 5));
    
        // The table field is assigned a few lines below; this listener reads it only when a resize
        // event arrives.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                table.spawnExtraSpace();
            }
        });
    	
        // The same listener is added to the table and to the scroll pane, so presses and popup
        // requests on the scroll pane also activate the editor and can open the popup menu.
        final FieldsEditorListener listener = new FieldsEditorListener();
        table = new ELTVFieldsMetadataTable(fieldsContainer);
        // Find, find next and find previous are all delegated to this performer working on the
        // table.
        findPerformer = new RPTFindPerformer(table, null);
        listener.addTo(table);
        // Gaining focus makes this editor the active one, so moving keyboard focus switches
        // editors just as a mouse press does.
        table.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				activate();
			}
        });
        
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the user is still changing the selection are skipped; only
                // the settled selection is handled.
                if (e.getValueIsAdjusting())
                    return;
                // While active, an emptied selection is replaced by the last saved rows, so the
                // editor keeps a selected field; that restore fires this listener again with a
                // non-empty selection.
                if(getSelectedModelRow() < 0 && isActive()) table.setSelectedModelRows(getSavedSelectedRows());
                if (isActive()) {
                	fireDescriptionChangedEvent(getSelectionDescription());
                	// Remembering each settled selection is what lets the check above and activate
                	// restore it later.
                	setSavedSelectedRows(table.getSelectedModelRows());
                	updateActionsStatus();
                }
            }
        });

        tableModel = (AbstractTableModel) table.getModel();
        // Any insert, delete or refresh of rows can change whether find, copy, cut and delete are
        // allowed, so the action state is recomputed on every model event.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
            	updateActionsStatus();
            }
        });

        scrollPane.setViewportView(table);
        
        listener.addTo(scrollPane);
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
        
        createPopupMenu();
    }

    
    private void createPopupMenu() {
    	// The popup is built once here; showPopup packs it and rechecks its item states before
    	// each display.
    	popupMenu = new JPopupMenu();
    	
    	popupMenu.add(getNewMenuItem());
    	popupMenu.add(getDeleteMenuItem());
    	popupMenu.addSeparator();
    	popupMenu.add(getCopyMenuItem());
    	popupMenu.add(getCutMenuItem());
    	popupMenu.add(getPasteMenuItem());
    	popupMenu.addSeparator();
    	popupMenu.add(getFindMenuItem());
    	popupMenu.add(getFindNextMenuItem());
    	popupMenu.add(getFindPreviousMenuItem());
    	popupMenu.addSeparator();
    	popupMenu.add(getPropertiesMenuItem());
	}


	/**
	 * Besides the base actions, the three find items of the popup are also bound to the given
	 * performer.
	 */
	public void installActions(VAbstractActionPerformer actionPerformer) {
		super.installActions(actionPerformer);
    	addPopupMenuItemActionListener(getFindMenuItem(), actionPerformer);
    	addPopupMenuItemActionListener(getFindNextMenuItem(), actionPerformer);
    	addPopupMenuItemActionListener(getFindPreviousMenuItem(), actionPerformer);
    }


	protected JMenuItem getNewMenuItem() {
		if(newMenuItem == null) {
			// Built on first request and then reused for every later call.
			newMenuItem = MenuUtilities.createMenuItem("New Field...", 
					VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorFileMenu.class, "images/Field16.gif"));
			newMenuItem.setActionCommand("Field...");
		}
		
		return newMenuItem;
	}


	/**
	 * Paste is enabled only when data is an ELTFieldsTransport array. Find needs at least one row;
	 * next and previous also need a non-empty search string in the find performer; copy, cut and
	 * delete need a selection; properties needs exactly one selected row. A read-only editor then
	 * adds cut, delete and paste to the disabled list. Example: editable, 10 rows, 2 selected,
	 * empty search string, other data: find, copy, cut and delete are enabled; next, prev,
	 * properties and paste are disabled.
	 */
	protected void updateActionsStatusImpl(Object data) {
		List<String> enabled = new ArrayList<String>();
		List<String> disabled = new ArrayList<String>();
	    	
		if(data instanceof ELTFieldsTransport[]) enabled.add("paste");
		else disabled.add("paste");
		
		boolean hasRows = table.getRowCount() > 0;
		boolean hasSelected = table.getSelectedRowCount() > 0;
		
		
		if(hasRows) enabled.add("find");
		else disabled.add("find");

		if(hasRows && !findPerformer.isStringToFindEmpty()) {
			enabled.add("next");
			enabled.add("prev");
		} else {
			disabled.add("next");
			disabled.add("prev");
		}
		
		if(hasSelected && hasRows) {
			enabled.add("copy");
			enabled.add("cut");
			enabled.add("delete");
		} else {
			disabled.add("copy");
			disabled.add("cut");
			disabled.add("delete");
		}
		
		if(!isEditable()) disabled.add("cut");
		if(!isEditable()) disabled.add("delete");
		if(!isEditable()) disabled.add("paste");
		
		if(table.getSelectedRowCount() == 1) {
			enabled.add("properties");
		} else {
			disabled.add("properties");
		}
				
		fireActionsStateChangedEvent(
				enabled.toArray(new String[0]),
				disabled.toArray(new String[0]));
	}


	/**
	 * The provider must be an ELTVFieldsMetadataEditor; see getUserDefinedFieldsContainer.
	 */
	public void setUserDefinedFieldsProvider(IELTVFieldsMetaDataProvider metaDataProvider) {
		userDefinedFieldsProvider = metaDataProvider;
	}


	public void setMessagesMetadataProvider(IELTMessagesMetadataProvider metaDataProvider) {
		messagesMetadataProvider = metaDataProvider;
	}


	public void setAllVersionFieldsUsageInfoProvider(IELTAllVersionFieldsUsageInfoProvider usageInfoProvider) {
		this.usageInfoProvider = usageInfoProvider;
	}


	/**
	 * Returns null when the table has no rows or nothing is selected, the stored description of
	 * the field when exactly one row is selected, and "Multiple selection" for two or more rows.
	 */
	private String getSelectionDescription() {
		String selDescr = null;
		if (table.getRowCount() > 0) {
		    int cnt = table.getSelectedModelRows().length;
		    if (cnt == 1) {
		        AbstractFieldMetaData[] selFields = getSelectedFields();
		        if (selFields.length > 0) {
		        	selDescr = getFieldDescription(selFields[0].getTag());
		        }
		    } else if (cnt > 1) {
		        selDescr = "Multiple selection";
		    } 
		}
		return selDescr;
	}
    
    private int[] getSavedSelectedRows() {
        return savedSelectedRows;
    }

    private void setSavedSelectedRows(int[] selectedRows) {
        savedSelectedRows = selectedRows;
    }
    
    /**
     * The settings key is settingsPrefix followed by the string form of the id.
     */
    public void saveSettings(Object id) {
    	table.saveSettings(settingsPrefix + id);
    }
    
    public void restoreSettings(Object id) {
    	table.restoreSettings((Object) (settingsPrefix + id));
    }

	private int getSelectedModelRow() {
		return table.getSelectedModelRow();
	}

    /**
     * Returns null without a provider; otherwise the cast requires the provider to be an
     * ELTVFieldsMetadataEditor and yields that editor's own container.
     */
    private ELTFieldsMetadataContainer getUserDefinedFieldsContainer() {
    	return userDefinedFieldsProvider != null ? 
    		   ((ELTVFieldsMetadataEditor) userDefinedFieldsProvider).getFieldsContainer() : null;
    }


	/**
	 * With a user-defined provider the names and their order come from getFieldNames, and each
	 * name is resolved first in this container and then in the provider's container. Without one,
	 * the result is this container's array, extended for a user-defined version with the superset
	 * fields whose names the container lacks. Example: a container holding A and B with a superset
	 * of A, B and C yields A and B from the container plus C from the superset.
	 */
	public AbstractFieldMetaData[] getMetadataAsArray() {
		AbstractFieldMetaData result[] = null;
		
		if(userDefinedFieldsProvider != null) {
			String fieldsNames[] = getFieldNames();
			result = new AbstractFieldMetaData[fieldsNames.length];
			for (int i = 0; i < fieldsNames.length; i++) {
				String fieldName = fieldsNames[i];
				AbstractFieldMetaData fieldMetaData = fieldsContainer.getMetadataByName(fieldName);
				if(fieldMetaData == null) {
					fieldMetaData = getUserDefinedFieldsContainer().getMetadataByName(fieldName);
					
				}
				
				result[i] = fieldMetaData;
			}
		} else {
			result = fieldsContainer.getMetadataAsArray();
			
			if(isEditorForUserDefinedVersion()) {
				String[] exludedNames = UtilityFunctions.excludeFromArray(superset.getFieldsNames(), fieldsContainer.getMetadataNames());
				result = UtilityFunctions.uniteArrays(result, superset.getMetadataAsArray(exludedNames));
			}
		}
		
		return result;
	}

	public ELTFieldsMetadataContainer getFieldsContainer() {
		return fieldsContainer;
	}


	/**
	 * Linear search by name over the merged array from getMetadataAsArray, so the index refers to
	 * that array's order rather than to table rows; -1 when no entry has the name.
	 */
	public int getMetadataIndex(String fieldName) {
		int result = -1;
		
		AbstractFieldMetaData[] array = getMetadataAsArray();
		
		for (int i = 0; i < array.length; i++) {
			if(array[i].getName().equals(fieldName)) {
				result = i;
				break;
			}
		}
		return result;
	}


	/**
	 * Gives one container entry for each selected model row of the table.
	 */
	public AbstractFieldMetaData[] getSelectedFields() {
		return fieldsContainer.getMetadataArray(table.getSelectedModelRows());
	}


	/**
	 * Replaces oldField by newField at the same container index, stores the description under the
	 * new tag, repaints that row and fires a change event. A changed type or name first asks
	 * whether to drop the message defaults held for the old field name.
	 */
	public void changeField(AbstractFieldMetaData oldField, AbstractFieldMetaData newField, String description) {
		String fieldName = oldField.getName();
		boolean fieldTypeWasChanged = oldField.getType() != newField.getType();
		boolean fieldNameChanged = !fieldName.equals(newField.getName());

		// Only a type or name change can conflict with defaults stored for the old field, so the
		// message lookup runs only then.
		if (fieldTypeWasChanged || fieldNameChanged) {
			String msgTypesArray[] = messagesMetadataProvider.getMsgTypesWhereFieldHasDfltValue(fieldName);
			
			int msgTypesSize = msgTypesArray.length;
			if (msgTypesSize > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < msgTypesSize; i++) {
					String msgType = msgTypesArray[i];
					sb.append(msgType).append(" : ").append(messagesMetadataProvider.getMessageNameByType(msgType));
					sb.append(i < msgTypesSize - 1 ? ",\n" : "");
				}
				// Entries are joined with ",\n", so a comma appears once two or more messages are
				// listed and the prompt switches to plural wording. Example: "X : First,\nY :
				// Second" has its comma at index 9, so several is true.
				boolean several = sb.toString().indexOf(',') > 0;
				
				String msg = "Remove default value for field '" + fieldName + "'? "
						+ (several ? "Default" : "The default") + " value for field '"
						+ fieldName + "' " + (several ? "are " : "is") + " in message" 
						+ (several ? "s" : "") + ":";
				
				VScrollablePanel panel = new VScrollablePanel(this, msg, sb.toString());
				
				// No, or closing the dialog, abandons the whole change and leaves the field as it was.
				if (JOptionPane.showConfirmDialog(this, panel, "Change field type", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
				// Runs only after a Yes and before the field is replaced in the container.
				messagesMetadataProvider.setDfltValueForFieldInMessage(fieldName, null, null);
			}
		}

		// The index is taken before replaceMetadata so the same row can be repainted afterwards.
		int fieldIndex = fieldsContainer.getMetadataIndex(oldField);
		fieldsContainer.replaceMetadata(fieldIndex, oldField, newField);
		// The description is stored under the new tag, creating its FieldComment entry if none
		// exists.
		addFieldDescription(newField.getTag(), description);
		fireDescriptionChangedEvent(description);
		tableModel.fireTableRowsUpdated(fieldIndex, fieldIndex);
		// Listeners are notified last, once the container, the description and the table agree.
		fireFieldChangedEvent(newField);
	}
	

	
	/**
	 * Finds the first index whose tag is not smaller than the new field's tag, so a container
	 * sorted by tag stays sorted. Example: with tags 1, 2 and 10 and a new tag 5, indexes 0 and 1
	 * are passed, index 2 holds 10 and stops the loop, so the field goes in at 2; tag 20 runs on
	 * to index 3, the size, and is appended; an empty container gives 0.
	 */
	private void addField(AbstractFieldMetaData field, String description) {
		int fieldIndex = -1;
		int currentCompareResult = -1;
		
		do {
			fieldIndex++;
			if(fieldIndex < fieldsContainer.size()) 
				currentCompareResult = fieldsContainer.getMetadataByIndex(fieldIndex).getTag();
		} while ((fieldIndex < fieldsContainer.size() ) && (field.getTag() > currentCompareResult));
		
		addFieldDescription(field.getTag(), description);
		
		fieldsContainer.addMetadata(field, fieldIndex);
		
		// With notification on, the inserted row is announced, converted to its screen position
		// for selection and scrolling, and selected only when this editor is active; a paste
		// leaves all of this to one refresh at the end.
		if(isTableNotificationEnabled()) {
			tableModel.fireTableRowsInserted(fieldIndex, fieldIndex);
			fieldIndex = table.convertModelRowToScreen(fieldIndex);
			if(isActive()) {
				table.setRowSelectionInterval(fieldIndex, fieldIndex);
				fireDescriptionChangedEvent(description);
			}
			table.scrollRowToVisible(fieldIndex);
			
		}
		// Fired whether or not table notification is on, so listeners hear about each added field
		// even during a paste.
		fireFieldAddedEvent(field);
	}

	private boolean isTableNotificationEnabled() {
		return tableNotificationEnabled;
	}

	private void setTableNotificationEnabled(boolean tableNotificationEnabled) {
		this.tableNotificationEnabled = tableNotificationEnabled;
	}

	/**
	 * Without forceDelete, a field the messages provider reports as used is left untouched; with
	 * it, the field is also taken out of every message that uses it. The description goes first,
	 * then the container entry, and the delete event fires last. The table is not refreshed here;
	 * removeFields does that once for the whole batch.
	 */
	private void removeField(AbstractFieldMetaData field, boolean forceDelete) {
		String fieldName = field.getName();
		
		if (!forceDelete && messagesMetadataProvider.isFieldUsedInMessageWithType(fieldName, null)) {
			return;
		}

		removeFieldDescription(field.getTag());
		
		// just remove field from container
		fieldsContainer.removeMetadata(field);
		// here should be deletion from the messages
		if (messagesMetadataProvider.isFieldUsedInMessageWithType(fieldName, null)) {
			messagesMetadataProvider.removeFieldFromAllMessages(field.getName());
		}
		fireFieldDeletedEvent(field);
	}

	/**
	 * The selected view row is read before removal so the selection can stay near the same place.
	 * After one full refresh it is clamped to the new range: 5 rows with row 4 selected and two
	 * fields removed leave 3 rows, so row 2 is selected; no earlier selection selects row 0; an
	 * empty table selects nothing.
	 */
	private void removeFields(AbstractFieldMetaData[] fields, boolean forceDelete) {
		int selectedRow = table.getSelectedRow();

		for (int i = 0; i < fields.length; i++) {
			removeField(fields[i], forceDelete);
		}

		tableModel.fireTableDataChanged();

		int rowCount = tableModel.getRowCount();
		if (rowCount > 0) {
			if (selectedRow < 0) {
				selectedRow = 0;
			} else if (selectedRow > rowCount - 1) {
				selectedRow = rowCount - 1;
			}

			table.setRowSelectionInterval(selectedRow, selectedRow);
			table.scrollRowToVisible(selectedRow);
		}
	}


	/**
	 * Builds a tag-to-name map of every field in the container, sized to the container, for the
	 * field editor's setExistingFields.
	 */
	private IntToObjectHashMap<String> getExistingFieldsMap() {
		IntToObjectHashMap<String> existingFields = new IntToObjectHashMap<String>(fieldsContainer.size());
		for (Iterator<AbstractFieldMetaData> iter = fieldsContainer.iterator(); iter.hasNext();) {
			AbstractFieldMetaData fieldMetaData = iter.next();
			existingFields.put(fieldMetaData.getTag(), fieldMetaData.getName());
		}
		return existingFields;
	}


	/**
	 * With a user-defined provider, the names of this container that are not in the provider's
	 * list come first, followed by that list; otherwise a user-defined version returns the
	 * superset's names, and in every other case the result is null.
	 */
	public synchronized String[] getFieldNames() {
		String[] fieldNames = null; 
		if(userDefinedFieldsProvider != null) {
			String[] fieldNamesInUsersMessage = fieldsContainer.getMetadataNames();
			String[] fieldNamesInUsersList =  getUserDefinedFieldsContainer().getMetadataNames();
			fieldNames = UtilityFunctions.uniteArrays(
							UtilityFunctions.excludeFromArray(fieldNamesInUsersMessage, fieldNamesInUsersList)
							, fieldNamesInUsersList);
		} else if(isEditorForUserDefinedVersion()) {
			fieldNames = superset.getFieldsNames();
		}
		
		return fieldNames;
	}


	/**
	 * Built once, wired to the messages and usage providers, to this editor as the fields provider
	 * and to the protocol version current at creation; later changes to these fields do not reach
	 * a dialog that already exists.
	 */
	private void ensureFieldEditor() {
		if(fieldEditor == null) {
			fieldEditor = new ELTVFieldEditor(VUtilityFunctions.getParentFrame(this), "", true);
			fieldEditor.getFieldEditorPanel().setMessagesMetadataProvider(messagesMetadataProvider);
			fieldEditor.getFieldEditorPanel().setAllVersionFieldsUsageInfoProvider(usageInfoProvider);
			fieldEditor.setFieldsMetaDataProvider(this);
			fieldEditor.setProtocolVersion(protocolVersion_);
		}
	}
	
	/**
	 * A read-only editor only shows a message. Multiple mode lets one OK return several new
	 * fields, each inserted with the same description, and the dialog is reset afterwards whether
	 * the user confirmed or cancelled.
	 */
	public void performAddAction() {
		if(!isEditable()) {
			ELTVProtocolReadonlyMessage.showMessageDialog(VUtilityFunctions.getParentFrame(this));
			return;
		}

		setWaitStatus("Please Wait...", true);

		ensureFieldEditor();
				
		fieldEditor.setMultipleMode(true);
		fieldEditor.setTitle("New Field");
		fieldEditor.setEditable(true);
		fieldEditor.setFieldMetaData(new AbstractFieldMetaData());
		fieldEditor.getFieldEditorPanel().setExistingFields(getExistingFieldsMap());
		// The wait status ends before the modal dialog opens, so it covers only the dialog setup.
		setReadyStatus();
		if (fieldEditor.showModal() == JOptionPane.OK_OPTION) {
			AbstractFieldMetaData[] fields = fieldEditor.getFieldMetaDatas();
			String descriptionText = fieldEditor.getDescription();
			for (AbstractFieldMetaData fieldMetaData : fields) {
				addField(fieldMetaData, descriptionText);
			}
		}
		
		fieldEditor.setMultipleMode(false);
		fieldEditor.clearDialog();
	}


	/**
	 * A read-only editor shows the message and still opens the dialog, with editing turned off by
	 * setEditable(isEditable()). The dialog works on a clone, so its changes reach the container
	 * only through changeField after OK. The existing-fields map drops the field's own tag, so
	 * keeping that tag is not reported as taken by another field.
	 */
	public void performEditAction() {
		if(!isEditable()) ELTVProtocolReadonlyMessage.showMessageDialog(VUtilityFunctions.getParentFrame(this));
		if (getSelectedModelRow() < 0) return;
		setWaitStatus("Please Wait...", true);
		AbstractFieldMetaData oldFieldMetaData = getSelectedFields()[0];
		AbstractFieldMetaData editableFieldMetaData = (AbstractFieldMetaData) oldFieldMetaData.clone();
		ensureFieldEditor();
		fieldEditor.setTitle("Field Properties");	
		fieldEditor.setEditable(isEditable());
		fieldEditor.setFieldMetaData(editableFieldMetaData);
		fieldEditor.setDescription(getFieldDescription(oldFieldMetaData.getTag()));
		IntToObjectHashMap<String> existingFields = getExistingFieldsMap();
		existingFields.remove(oldFieldMetaData.getTag());
		fieldEditor.getFieldEditorPanel().setExistingFields(existingFields);
		setReadyStatus();
		int result = fieldEditor.showModal();
		if(result == JOptionPane.OK_OPTION) {
			changeField(oldFieldMetaData, fieldEditor.getFieldMetaData(), fieldEditor.getDescription());
			// The old field stays in the container when changeField abandoned the change.
			if(fieldsContainer.getMetadataIndex(oldFieldMetaData) < 0 && fieldEditor.isFieldNameOrTagIsChangedAndUsed()){
				final String oldFieldName = oldFieldMetaData.getName();
				// A rename or retag that the dialog reports as changed and used is applied through
				// the usage provider inside executeAndWait, which runs it under the parent frame
				// with the "Applying changes..." text.
				VUtilityFunctions.executeAndWait(VUtilityFunctions.getParentFrame(this), new Runnable() {
					public void run() {
						AbstractFieldMetaData editedFieldMetaData = fieldEditor.getFieldMetaData();
						usageInfoProvider.changeFieldNameAndTag(oldFieldName, editedFieldMetaData.getName(),editedFieldMetaData.getTag());
					}
				}, "Applying changes...", false);
			}
		}
		fieldEditor.clearDialog();
	}
	
	
	/**
	 * Keeps, in their original order, the selected fields that the messages provider reports as
	 * used in messages.
	 */
	private AbstractFieldMetaData[] filterFieldsUsedInMessages(AbstractFieldMetaData selFields[]) {
		List<AbstractFieldMetaData> filteredFields = new ArrayList<AbstractFieldMetaData>();
		for (int i = 0; i < selFields.length; i++) {
			if(messagesMetadataProvider.isFieldUsedInMessageWithType(selFields[i].getName(), null)) {
				filteredFields.add(selFields[i]);
			}
		}
		return filteredFields.toArray(new AbstractFieldMetaData[filteredFields.size()]);
	}


	/**
	 * Returns 1 to do nothing, 0 to delete only fields not used in messages,
	 * 2 to delete fields also from the messages.
	 */
	private int confirmDeletion() {
		// In JOptionPane NO_OPTION is 1 and YES_OPTION is 0, so any answer other than Yes leaves
		// 1, and a Yes on fields not in use maps to 0; a Yes on fields in use, or possibly in use,
		// maps to OK_TO_ALL, which forces their removal.
		int result = JOptionPane.NO_OPTION; // default - doing nothing
		AbstractFieldMetaData[] selFields = getSelectedFields();
		if(selFields.length > 0) {
			AbstractFieldMetaData fieldsUsedInMessages[] = filterFieldsUsedInMessages(selFields);
			// Counts the table's selected rows, while selFields came from the selected model rows;
			// both describe the same selection.
			if(table.getSelectedRows().length == 1) { 
				if(fieldsUsedInMessages.length > 0) {
					result = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this), "Selected field is used in some messages. Delete selected field?",
							deleteConfirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION
							? ELTVDeleteFieldDialog.OK_TO_ALL : result;
				} else if(isEditorForUserDefinedVersion()) {
					// For a user-defined version a field with no recorded usage is still treated
					// as possibly used, so a Yes forces the deletion.
					result = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this), "Selected field is possibly used in some messages. Delete selected field?",
							deleteConfirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION
							? ELTVDeleteFieldDialog.OK_TO_ALL : result;
				} else {
					result = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this), "Delete selected field?",
							deleteConfirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION
							? 0 : result;
				}
			} else if(table.getSelectedRows().length > 1) {
				if(fieldsUsedInMessages.length > 0) {
					if(fieldsUsedInMessages.length == selFields.length) {
						result = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this), "Selected fields are used in some messages. Delete selected fields?",
								deleteConfirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION
								? ELTVDeleteFieldDialog.OK_TO_ALL : result;
					} else { // only some of the selected fields are used in messages
						// Mixed selection: the dialog lists only the fields in use and its modal
						// result is returned as it is, so its values are compared with NO_OPTION
						// and OK_TO_ALL by performDeleteAction.
						ELTVDeleteFieldDialog deleteDialog = new ELTVDeleteFieldDialog(VUtilityFunctions.getParentFrame(this));
						deleteDialog.setFields(fieldsUsedInMessages);
						result = deleteDialog.showModal();
					}
				} else if(isEditorForUserDefinedVersion()) {
					result = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this), "Selected fields are possibly used in some messages. Delete selected fields?",
							deleteConfirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION
								? ELTVDeleteFieldDialog.OK_TO_ALL : result;
				} else {
					result = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this), "Delete selected fields?",
							deleteConfirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION
							? 0 : result;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * NO_OPTION stops; only OK_TO_ALL forces deletion, so any other accepted result, such as 0,
	 * removes just the selected fields not reported as used. The fields are read from the
	 * selection again after the dialogs.
	 */
	public void performDeleteAction() {
		int confirmResult = confirmDeletion();
		if (confirmResult == JOptionPane.NO_OPTION) return;
		boolean forceDelete = confirmResult == ELTVDeleteFieldDialog.OK_TO_ALL;
		setWaitStatus("Deleting...", true);
		removeFields(getSelectedFields(), forceDelete);
		setReadyStatus();
	}


	public void setNeedDeleteConfirm(boolean needDeleteConfirm) {
		this.needDeleteConfirm  = needDeleteConfirm;
	}


	public boolean isNeedDeleteConfirm() {
		return needDeleteConfirm;
	}

	/**
	 * Created on first use with the parent frame as owner and kept for later pastes.
	 */
	private ELTVPasteModeDialog getPasteModeDialog() {
    	if (pasteModeDialog == null) pasteModeDialog = new ELTVPasteModeDialog(VUtilityFunctions.getParentFrame(this));
    	return pasteModeDialog;
    }

	/**
	 * Clashes are detected by tag, not by name. Returns false only when the user cancels, which
	 * ends the paste; a replacement goes through changeField, so its message-default prompt can
	 * still appear, and a new tag goes through addField.
	 */
	private boolean pasteField(AbstractFieldMetaData fieldMetaData, String description) {
		AbstractFieldMetaData existingField = fieldsContainer.getMetadata().getFieldMetaData(fieldMetaData.getTag());
		if (existingField != null) {
			// Dialog results as read here: CANCEL stops the whole paste, SKIP skips only this field,
			// PROCESS_ALL replaces this and every later clash without asking again, and SKIP_ALL skips
			// this and every later clash without asking again. Any other result replaces the existing
			// field.
			ELTVPasteModeDialog d = getPasteModeDialog();
			// once PROCESS_ALL or SKIP_ALL is chosen the dialog is not shown again
			if (d.getModalResult() != ELTVPasteModeDialog.PROCESS_ALL && d.getModalResult() != ELTVPasteModeDialog.SKIP_ALL) {
				d.setText("Field with tag \"" + fieldMetaData.getTag() + "\" already exists. Replace it?");
				d.showModal();
				if (d.getModalResult() == VDialog.CANCEL) {
					return false;
				}
			}
			if (d.getModalResult() == ELTVPasteModeDialog.SKIP || d.getModalResult() == ELTVPasteModeDialog.SKIP_ALL) {
				return true;
			}
			changeField(existingField, fieldMetaData, description);
		} else {
			addField(fieldMetaData, description);
		}
		return true;
	}

	/**
	 * The clipboard array is walked from last to first and each field is added, replaced or
	 * skipped by pasteField. Resetting the dialog's result to CANCEL makes the first clash ask,
	 * since a PROCESS_ALL or SKIP_ALL left from an earlier paste would otherwise decide without
	 * asking. The multi-choice buttons are enabled only for two or more fields.
	 */
	public void pasteImpl(Object data) {
		ELTFieldsTransport[] array = (ELTFieldsTransport[]) data;
		getPasteModeDialog().setModalResult(VDialog.CANCEL);
		int cnt = array.length;
        if (cnt > 0) {
            getPasteModeDialog().setMultiModeEnabled(cnt >= 2);
            boolean tableNotifcationEnableState = isTableNotificationEnabled();
            // Per-field table events are held back during the loop, and the earlier state is put
            // back after one full refresh and reselection.
            setTableNotificationEnabled(false);
            for (int i = cnt - 1; i >= 0; i--) {
                if (!pasteField(array[i].getFieldMetadata(), array[i].getDescription())) {
                    break;
                }
            }
            tableModel.fireTableDataChanged();
            // Each pasted field is looked up in the container so the pasted rows can be selected,
            // and then the first selected row is scrolled into view.
            int[] rows = new int[array.length];
            for(int i = 0; i < array.length; i++) {
            	rows[i] = fieldsContainer.getMetadataIndex(array[i].getFieldMetadata());
            }
            table.setSelectedModelRows(rows);
            table.scrollRowToVisible(table.getSelectedRow());
            setTableNotificationEnabled(tableNotifcationEnableState);
        }
	}

	public DataFlavor getClipboardDataFlavor() {
		return ELTFieldsTransporter.FIELDS_DATA;
	}

	/**
	 * Each selected field is copied together with its stored description; the transporter is set
	 * as both contents and owner, and the action state is refreshed so paste can become enabled.
	 * The ready status is restored even if copying throws.
	 */
	public void copy(Clipboard clipboard) {
        setWaitStatus("Copying...", true);
        try {
            ELTFieldsTransport[] dataArray = null;
            AbstractFieldMetaData[] fieldMD = getSelectedFields();
            dataArray = new ELTFieldsTransport[fieldMD.length];
            for (int i = 0; i < fieldMD.length; i++) {
				dataArray[i] = new ELTFieldsTransport(fieldMD[i], getFieldDescription(fieldMD[i].getTag()));
			}
            ELTFieldsTransporter dataTransporter = new ELTFieldsTransporter(dataArray);
            clipboard.setContents(dataTransporter, dataTransporter);
            updateActionsStatus();
        } finally {
            setReadyStatus();
        }
	}

	/**
	 * A cut is a copy followed by the normal delete path, so the prompts and usage checks of
	 * performDeleteAction still apply to it.
	 */
	public void cut(Clipboard clipboard) {
        setWaitStatus("Cutting...", true);
        try {
            boolean isNeedConfirm = isNeedDeleteConfirm();
            setNeedDeleteConfirm(false);
            copy(clipboard);
            performDeleteAction();
            setNeedDeleteConfirm(isNeedConfirm);
        } finally {
            setReadyStatus();
        } 
	}
	
	/**
	 * Both existence checks look only at this container, unlike getFieldByName and getFieldByTag,
	 * which also consult the superset.
	 */
	public boolean isFieldExist(String fieldName) {
		return fieldsContainer.getMetadataByName(fieldName) != null;
	}


	public boolean isFieldExist(int fieldTag) {
		return fieldsContainer.getMetadata().getFieldMetaData(fieldTag) != null;
	}


	/**
	 * The container is searched first and the superset second, so a container entry hides a
	 * superset entry with the same name.
	 */
	public synchronized AbstractFieldMetaData getFieldByName(String name) {
		AbstractFieldMetaData result = fieldsContainer.getMetadataByName(name);
		if(result == null) {
			result = getSupersetFieldByName(name);
		}
		return result;
	}
	

	public synchronized AbstractFieldMetaData getFieldByTag(int tag) {
		AbstractFieldMetaData result = fieldsContainer.getMetadata().getFieldMetaData(tag);
		if(result == null) {
			result = getSupersetFieldByTag(tag);
		}
		
		return result;
	}
	
	public AbstractFieldMetaData getSupersetFieldByTag(int tag) {
		return superset.getMetadataByTag(tag);
	}


	public AbstractFieldMetaData getSupersetFieldByName(String name) {
		return superset.getMetadataByName(name);
	}


	public AbstractFieldMetaData getCommonFieldMetadataByTag(int tag) {
		return superset.getCommonFieldMetadataByTag(tag);
	}
	
	public AbstractFieldMetaData getCommonFieldMetadataByName(String name) {
		return superset.getCommonFieldMetadataByName(name);
	}


	public int getFieldsCount() {
		return fieldsContainer.size();
	}


	/**
	 * Resolved only from the superset, so a name the superset does not return yields -1 even if
	 * this container holds it.
	 */
	public int getFieldTagByName(String name) {
		AbstractFieldMetaData supersetFieldByName = getSupersetFieldByName(name);
		return supersetFieldByName == null ? -1 : supersetFieldByName.getTag();
	}


	public void setSuperset(ELTFieldsSuperset superset) {
		// Shared with the container so both resolve against the same superset.
		this.superset = superset;
		fieldsContainer.setSuperset(superset);
	}

	
	public void setProtocolVersion(String version) {
		super.setProtocolVersion(version);
		fieldsContainer.setProtocolVersion(version);
	}
	

	/**
	 * Replaces the whole content; each entry must be an AbstractFieldMetaData because of the cast,
	 * and entries are appended in the given order with one table refresh at the end.
	 */
	public void setFieldsMetadata(IFieldsMetaData  fieldsMetaData) {
		IFieldMetaData[] mds = fieldsMetaData.getAllFieldMetaDatas();
		fieldsContainer.clear();
		for (int i = 0; i < mds.length; i++) {
			fieldsContainer.addMetadata((AbstractFieldMetaData) mds[i]);
		}
		
		tableModel.fireTableDataChanged();
	}
	
	
	/**
	 * For a user-defined version a new FieldsMetaData is filled from the merged array, so adding
	 * to it does not change the container; otherwise the container's own object is returned.
	 */
	public FieldsMetaData getMetadata() {
		FieldsMetaData result = null;
		
		if(isEditorForUserDefinedVersion()) {
			AbstractFieldMetaData[] mds = getMetadataAsArray();
			int size = mds.length;
			result = new FieldsMetaData(size, 0.2F);
			for (int i = 0; i < size; i++) {
				result.addFieldMetaData(mds[i]);
			}
		} else {
			result = fieldsContainer.getMetadata();
		}
		
		return result; 
	}
	
	
	public void setFieldDescriptionList(ConfigElement descriptionElement) {
		fieldCommentList_ = descriptionElement;
	}
	
	/**
	 * Before returning, FieldComment entries whose commentText is missing or blank are removed,
	 * which drops the empty entries that description lookups create.
	 */
	public ConfigElement getFieldDescriptionList() {
		for (ConfigElement child : (List<ConfigElement>) (List) fieldCommentList_.getChildren("FieldComment")) {
			String text = child.getPropStringValue("commentText", null);
			if (text == null || text.trim().isEmpty()) {
				fieldCommentList_.removeChild(child);
			}
		}
		return fieldCommentList_;
	}
	
	/**
	 * Removes the FieldComment whose fieldTag matches the tag written as a decimal string.
	 */
	protected void removeFieldDescription(int fieldTag) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("fieldTag", String.valueOf(fieldTag));
		fieldCommentList_.removeChild("FieldComment", params);
	}
	
	/**
	 * Overwrites the commentText of the tag's entry, which getFieldDescriptionElement creates
	 * first when it is missing.
	 */
	protected void addFieldDescription(int fieldTag, String description) {
		ConfigElement descriptionElement = getFieldDescriptionElement(fieldTag);
		descriptionElement.setPropStringValue("commentText", description);
	}

	/**
	 * Looking up a tag with no entry creates an empty one, so once a description list is set this
	 * returns the default empty string rather than null; null comes only when no list is set.
	 */
	protected String getFieldDescription(int fieldTag) { 
		ConfigElement descriptionElement = getFieldDescriptionElement(fieldTag);
		return descriptionElement == null ? null : descriptionElement.getPropStringValue("commentText", "");
	}
	
	/**
	 * Both the lookup and a newly created entry use the tag as a decimal string, so tag 44 matches
	 * fieldTag "44".
	 */
	protected ConfigElement getFieldDescriptionElement(int fieldTag) {
		ConfigElement descriptionElement = null;
		if (fieldCommentList_ != null) {
			Map<String,String> params = new HashMap<String,String>();
			params.put("fieldTag", String.valueOf(fieldTag));
			descriptionElement = fieldCommentList_.getChild("FieldComment", params);
			synchronized(this){
			    if (descriptionElement == null) {
					descriptionElement = ConfigElement.createConfigElement("FieldComment");
					descriptionElement.setPropStringValue("fieldTag", String.valueOf(fieldTag));
					fieldCommentList_.addChild(descriptionElement);
				}
			}
		}
		return descriptionElement;
	}
	
	/**
	 * The selection is saved before it is cleared so activate can restore it, and the table
	 * settings are saved under the same key activate restores from.
	 */
	public void deactivate() {
		super.deactivate();
		setSavedSelectedRows(table.getSelectedModelRows());
		table.clearSelection();
		saveSettings("md_editor_");
	}

	/**
	 * Runs only on a change from inactive to active. With nothing selected it restores the saved
	 * rows or, failing that, selects the first row, then reloads the table settings and announces
	 * the description, the editor change and the action state.
	 */
	public void activate() {
		if(!isActive()) {
			super.activate();
			table.requestFocus();
			if(table.getSelectedRowCount() == 0) {
				int[] savedRows = getSavedSelectedRows();
				if(savedRows != null && savedRows.length > 0) {
					table.setSelectedModelRows(savedRows);
				} else if(table.getRowCount() > 0) {
					table.setRowSelectionInterval(0, 0);
				}
			}
			restoreSettings("md_editor_");
			fireDescriptionChangedEvent(getSelectionDescription());
			fireEditorChangedEvent(this);
			updateActionsStatus();
		}
	}

	
	public void find() {
		findPerformer.find();
	}

	public void findNext() {
		findPerformer.findNext();
	}
	
	public void findPrevious() {
		findPerformer.findPrev();	
	}

    /**
     * Each listener first gets the specific callback and then, in a second pass through
     * fireFieldEvent, the generic fieldEvent with the same event object; deletion and change
     * events follow the same two-pass pattern.
     */
    public void fireFieldAddedEvent(AbstractFieldMetaData fmd) {
        ELTChangeFieldEvent newEvent = createChangeFieldEvent(ELTChangeFieldEvent.APPEND_EVENT, fmd);
        IELTChangeFieldsListener listeners[] = getListenersOfClass(IELTChangeFieldsListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].fieldAdded(newEvent);
        }
        fireFieldEvent(newEvent);
    }
    
    public void fireFieldDeletedEvent(AbstractFieldMetaData fmd) {
        ELTChangeFieldEvent newEvent = createChangeFieldEvent(ELTChangeFieldEvent.DELETE_EVENT, fmd);
        IELTChangeFieldsListener listeners[] = getListenersOfClass(IELTChangeFieldsListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].fieldDeleted(newEvent);
        }
        fireFieldEvent(newEvent);
    }
    
    public void fireFieldChangedEvent(AbstractFieldMetaData fmd) {
        ELTChangeFieldEvent newEvent = createChangeFieldEvent(ELTChangeFieldEvent.CHANGE_EVENT, fmd);
        IELTChangeFieldsListener listeners[] = getListenersOfClass(IELTChangeFieldsListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].fieldChanged(newEvent);
        }
        fireFieldEvent(newEvent);
    }
    
    private void fireFieldEvent(ELTChangeFieldEvent newEvent) {
        IELTChangeFieldsListener listeners[] = getListenersOfClass(IELTChangeFieldsListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].fieldEvent(newEvent);
        }
    }

    /**
     * Event types used here: APPEND_EVENT, CHANGE_EVENT and DELETE_EVENT.
     */
    private ELTChangeFieldEvent createChangeFieldEvent(int eventType, AbstractFieldMetaData fmd) {
        // The event carries the field's name, tag, type, validation style and value array together
        // with the editor's protocol version.
        return new ELTChangeFieldEvent(eventType, fmd.getName(), 
				fmd.getTag(), fmd.getType(), fmd.getValidationStyle(), fmd.getValueArray(), 
				getProtocolVersion());
    }
	
	public void addValidValue(String fieldName, String value, String description) {
		// The name must resolve through getFieldByName, possibly to a superset entry, which is
		// then the object modified.
		getFieldByName(fieldName).addValueInfo(value, description);
	}


	public void removeValidValue(String fieldName, String value) {
		getFieldByName(fieldName).removeValueInfo(value);
	}

	
	public void addFieldMetaData(IFieldMetaData fmd) {
		// Appends directly to the container, with no table event, description or listener
		// notification, unlike addField.
		fieldsContainer.addMetadata((AbstractFieldMetaData) fmd);
	}


	public String getDescription(String fieldName) {
		// The tag comes from the superset; an unknown name gives -1, which is then used as the tag
		// for the description lookup.
		return getFieldDescription(getFieldTagByName(fieldName));
	}

	
	protected class FieldsEditorListener extends PopupMenuActivator {

		public void mouseClicked(MouseEvent e) {
			// Only double clicks on the table itself open the properties dialog; clicks reaching
			// the scroll pane are ignored here.
			if (e.getClickCount() == 2 && e.getComponent() instanceof JTable) {
				performEditAction();
			}
		}

		public void mousePressed(MouseEvent e) {
			// Activating before the base handling makes this editor active before any popup the
			// press triggers is shown.
			activate();
			super.mousePressed(e);
		}

		public void showPopup(Component cmp, Point position) {
			// A popup over a row while nothing is selected selects that row first so the menu acts
			// on it; an existing selection is kept even when the click lands elsewhere.
			int row = table.rowAtPoint(position);
			
			if(table.getSelectedRowCount() == 0 && row >= 0) {
				table.setRowSelectionInterval(row, row);
			}
			
			popupMenu.pack();
			
			// Item states are rechecked just before display so they match the current selection.
			checkPopupMenuItemsState(popupMenu);

	        MenuUtilities.showPopupMenu(popupMenu, cmp, position);			
		}
	}

    /**
     * Standalone demo: a frame two thirds of the screen size holding the editor over 92 sample
     * fields, with Add, Edit and Del buttons wired to the three perform actions.
     */
    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // Example: a 1920 by 1080 screen gives 1280 by 720, since integer division runs before the
        // multiplication; the location is then 213, 120 from dividing the new size by 6.
        frame.setSize(frame.getWidth() / 3 * 2, frame.getHeight() / 3 * 2);
        frame.setLocation(frame.getWidth() / 6, frame.getHeight() / 6);
        final FieldsMetaData fields = new FieldsMetaData();
        fields.addFieldMetaData(new AbstractFieldMetaData(1, "Account", 3));
        fields.addFieldMetaData(new AbstractFieldMetaData(2, "AdvId", 1));
        fields.addFieldMetaData(new AbstractFieldMetaData(10, "AdvTrans", 24));
        for (int i = 11; i < 100; i++) {
            final AbstractFieldMetaData meta = new AbstractFieldMetaData(i, "Field" + i, 24);
            fields.addFieldMetaData(meta);
        }
        final ELTVFieldsMetadataEditor editor = new ELTVFieldsMetadataEditor();
        editor.setFieldsMetadata(fields);
        JButton btnAdd = new JButton("Add");
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editor.performAddAction();
            }
        });
        JButton btnEdit = new JButton("Edit");
        btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editor.performEditAction();
            }
        });
        JButton btnDel = new JButton("Del");
        btnDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editor.performDeleteAction();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(btnAdd);
        buttonPanel.add(btnEdit);
        buttonPanel.add(btnDel);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(editor, BorderLayout.CENTER);
        frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        frame.setVisible(true);
    }
}
