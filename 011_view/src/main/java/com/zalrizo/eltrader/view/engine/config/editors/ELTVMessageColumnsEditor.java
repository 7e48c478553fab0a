package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.config.IConfigElementEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * <code>ELTVMessageColumnsEditor</code> class is used in <code>Engine Configuration Wizard</code> to choose message fields that should be stored in separate
 * columns of <i>eltrader_message_log</i> table. 	
 */
public class ELTVMessageColumnsEditor extends VDualTablePanel implements IConfigElementEditor {
	private static final long serialVersionUID 	= 1L;
	/**
	 * Used for concatenating message field names in string.
	 */
	public static final String FIELDS_LIST_DELIMITER = ",";
	
	protected boolean editable_ = true;
	
	protected static final String SOURCE_COLUMN_NAME = "Available";
	protected static final String TARGET_COLUMN_NAME = "Selected";
	
	/**
	 * Represents fields that can not be moved to another table and removed.
	 */
	private Collection<String> immovableItems = new ArrayList<String>();
	/**
	 * All field names.
	 */
	private static volatile String[] fieldNames = null;
	/**
	 * Fields which are always stored in <i>eltrader_message_log</i> table in separate columns.
	 */
	private static String[] requiredColumns;
	
	/**
	 * Constructor.
	 */
	public ELTVMessageColumnsEditor() {
		prepare();
		initView();
	}
	/**
	 * Constructor.
	 * <p>
	 * @param[in] editable 	editable state
	 */
	public ELTVMessageColumnsEditor(boolean editable) {
		// this() fills the tables before the editable flag is set.
		this();
		setEditable(editable);
	}
	/**
	 * Prepares <code>ELTVMessageColumnsEditor</code>. Loads all field names.
	 */
	protected void prepare() {
		// fieldNames is static, so the sorted list is loaded once and shared by every editor;
		// later instances reuse it without asking the protocol again.
		if (fieldNames == null) {
			fieldNames = ELTSystem.protocol().getFieldsMetaData().getFieldsNames();
			Arrays.sort(fieldNames);
		}
	}
	/**
	 * Sets editable.
	 * <p>
	 * @param[in] editable 	editable state
	 */
	public void setEditable(boolean editable) {
		editable_ = editable;
	}
	/**
	 * Fills source and target tables. Puts pre-selected field names to target table (<i>requiredColumns</i>). Other fields go to source table.   
	 */
	protected void initDualTableData() {
		FieldsMetaData fieldsData = ELTSystem.protocol().getFieldsMetaData();
		List<String> requiredData = new ArrayList<String>();
		for (final int field: ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS) {
		    requiredData.add(fieldsData.getFieldName(field));
		}
		
		requiredData.add("Message");
		requiredData.add("PrevSeqNum");

		// requiredColumns is static and rebuilt on each call; setConfigElement and
		// fillConfigElement read it, and the constructor always runs this method first.
		requiredColumns = requiredData.toArray(new String[0]);
		
		// required columns can not be removed
		final HashMap<String, Boolean> removable = new HashMap<>(requiredColumns.length);
		Arrays.stream(requiredColumns).forEach(x -> removable.put(x, Boolean.FALSE));
		setRemovable(removable);
	
		setImmovableItems(requiredData);
		setSourceData(UtilityFunctions.excludeFromArray(fieldNames, requiredColumns));
		setTargetData(requiredColumns);
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.IConfigElementEditor#setConfigElement(com.zalrizo.util.ConfigElement)
	 */
	public void setConfigElement(ConfigElement ce) {
		ConfigElement child = ce.getChild("MessageLogTable");
		if (child != null) {
			if (!child.getPropBooleanValue("allFieldsWithSeparateColumns", false)) {
				String[] separateColumns = UtilityFunctions.getTokens(child.getPropStringValue("fieldsWithSeparateColumns"), FIELDS_LIST_DELIMITER, true);
				// A field may be both required and listed in the property, so the union can repeat
				// it.
				String[] targetColumns = UtilityFunctions.uniteArrays(requiredColumns, separateColumns);
				// LinkedHashSet drops repeats and keeps the first order, so required columns stay
				// on top; e.g. required {A, B} and property "B,C" give A, B, C.
				Object[] uniqueColumns = new LinkedHashSet<Object>(Arrays.asList(targetColumns)).toArray();
				setSourceData(UtilityFunctions.excludeFromArray(fieldNames, uniqueColumns));
				setTargetData(uniqueColumns);				
			} else {
				setSourceData(new Object[] {});
				// Required columns come first, then every other field in sorted order, leaving the
				// source table empty.
				setTargetData(UtilityFunctions.uniteArrays(requiredColumns, UtilityFunctions.excludeFromArray(fieldNames, requiredColumns)));				
			}		
		}
		else {
			initDualTableData();
		}
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.IConfigElementEditor#fillConfigElement(com.zalrizo.util.ConfigElement)
	 */
	public void fillConfigElement(ConfigElement ce) {
		ConfigElement child;
		child = ce.getChild("MessageLogTable");
		if (child != null) {
			child.clearProp("usePreparedStatement");
			ce.removeChild(child);
		}
		else {
			child = ConfigElement.createConfigElement("MessageLogTable");
		}
		// Only fields beyond the required ones are stored; if there are none, the removed child is
		// not added back and MessageLogTable disappears from the element.
		String[] separateColumns = UtilityFunctions.excludeFromArray(getTargetData(), requiredColumns);
		if (separateColumns.length > 0) {
			// An empty source table means every field is selected; the list is then written as
			// empty and only the flag carries the choice.
			boolean allFieldsWithSeparateColumns = getSourceTable().getRowCount() == 0;
			String fieldsColumns = (!allFieldsWithSeparateColumns) ? UtilityFunctions.arrayToString(UtilityFunctions.toStringArray(separateColumns), FIELDS_LIST_DELIMITER) : "";
			child.setPropStringValueIfNotEqualToDefault("fieldsWithSeparateColumns", fieldsColumns, "");
			child.setPropBooleanValue("allFieldsWithSeparateColumns", allFieldsWithSeparateColumns);
			// Placed right after Defaults, whether the child existed before or was just created.
			ce.addChildAfter(child, ce.getChild("Defaults"));
		}
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.IConfigElementEditor#clearConfigElement(com.zalrizo.util.ConfigElement)
	 */
	public void clearConfigElement(ConfigElement element) {
		element.removeChild("MessageLogTable", null);
	}
	/**
	 * Sets immovable items.
	 * <p>
	 * @param[in] itemsCollection 	items to be set as immovable
	 */
	public void setImmovableItems(Collection<String> itemsCollection) {
		immovableItems = itemsCollection;
	}
	/**
	 * Gets immovable items.
	 * <p>
	 * @return 	immovable items collection
	 */
	public Collection<String> getImmovableItems() {
		return immovableItems;
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.VDualTablePanel#updateButtonsState()
	 */
	protected void updateButtonsState() {
		super.updateButtonsState();
		boolean selected = targetTable.getSelectedRowCount() > 0;
		boolean found = false;
		if (selected) {
			int[] rows = targetTable.getSelectedRows();
			// Stops at the first immovable item; one such row in the selection disables both move
			// buttons.
			for (int i = 0; (i < rows.length) && !found; ) {
				Object item = targetTable.getValueAt(rows[i++], 0);
				found = immovableItems.contains(item);						
			}
		}
		// Up is enabled only when the first selected row lies below the immovable rows, which are
		// kept at the top of the target table.
		boolean allowed = targetTable.getSelectionModel().getMinSelectionIndex() > immovableItems.size();
		setButtonEnabled(upButton, selected && !found && allowed);
		setButtonEnabled(downButton, selected && !found && !lastRowsSelected());		
	}
	
	private void initView() {
		setSourceColumnNames(SOURCE_COLUMN_NAME);
		setTargetColumnNames(TARGET_COLUMN_NAME, "");
		setRightButtons(true);
		initDualTableData();
	}
}
