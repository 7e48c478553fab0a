/*
 * Builds a Swing editor for a pivot layout. The user picks data fields, each with an aggregate
 * function and an optional alias, and picks row and column grouping fields, each with a sorting.
 * The panel stacks three dual-table panels (available list on the left, selected list on the
 * right) in split panes. Each panel's checked map is one of this class's HashMaps, keyed by field
 * name. getStructure reads the three selected lists into a PivotStructure, and setStructureImpl
 * loads one back. When loading, it drops fields that are not available and, for templates, asks
 * per section whether to replace, append or skip. A pseudo field named dataRecordName_ sits in
 * either the row or column list while more than one data field is selected, as the placement radio
 * buttons choose. prepare must run before any of these calls.
 */
package com.zalrizo.view.table.pivot;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VAdvancedOptionEditor;
import com.zalrizo.view.presentation.PresentationValueConverter;
import com.zalrizo.view.table.pivot.function.FunctionRegistry;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Fields come either from IFieldsMetaData or from the column names and classes of a TableModel;
 * the constructors pick which.
 */
public class VPivotModelStructureEditPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Name handed to DefaultTemplateSelector, which identifies this panel's saved pivot
	 * structures.
	 */
	private static final String TEMPLATE_SELECTOR_NAME = "PivotStructureTemplateSelector";

	/**
	 * These section titles are used as border titles and also as section labels in the merge
	 * prompt and the ignored-fields warning. The row and column titles are trimmed to label the
	 * placement radio buttons.
	 */
	private static final String DATA_FIELDS_TITLE = " Data fields ";
	private static final String ROW_FIELDS_TITLE = " Row fields ";
	private static final String COLUMN_FIELDS_TITLE = " Column fields ";
	
	private static final String DATA_FIELD_PLACEMENT_LABEL = "Data field placement:";

	/**
	 * Name of the pseudo field that stands for the data values inside the row or column list. It
	 * is appended to the available fields when matching rows and columns, its sorting cell is
	 * never editable, and setDataColumnName renames it.
	 */
	protected String dataRecordName_ = "Data";
	
	/**
	 * Either passed in, taken from all metadata field ids, or read from the source model's column
	 * names. It stays null when neither ids nor metadata are given.
	 */
	protected Object[] availableFieldIds_;
	/**
	 * Filled only in TableModel mode and parallel by index to availableFieldIds_.
	 * getRegisteredFunctions uses it when there is no metadata.
	 */
	protected Class[] fieldClasses_;
	protected IFieldsMetaData fieldsMetaData_;
	protected TableModel sourceTableModel_;

	protected DataFieldSelectionDualTablePanel dataFieldsPanel_;
	/**
	 * Shared as the checked map of dataFieldsPanel_, so clearing it here also clears the panel's
	 * view of functions. Keys are displayed data field names, which may carry trailing spaces to
	 * keep repeats of one field unique; values are FunctionAndAlias.
	 */
	protected HashMap dataFunctionsMap_ = new HashMap();

	protected RowColumnFieldSelectionDualTablePanel rowFieldSelectionPanel_;
	/**
	 * Checked map of the row panel: field name to FieldSortingInfo. columnFieldsSortingMap_ plays
	 * the same role for the column panel.
	 */
	protected HashMap rowFieldsSortingMap_ = new HashMap();

	protected RowColumnFieldSelectionDualTablePanel columnFieldSelectionPanel_;
	protected HashMap columnFieldsSortingMap_ = new HashMap();
	/**
	 * Until setStructure runs, neither button is selected, so getStructure treats the data field
	 * as placed in columns.
	 */
	private JRadioButton dataInRowsButton;
	private JRadioButton dataInColumnsButton;
	private ButtonGroup placementButtonGroup;
	
	/**
	 * Created lazily by getTemplateConsumer and passed to the template selector built in prepare.
	 */
	protected ITemplateConsumer templateConsumer_;
	protected Component templateSelectorComponent_;

	private JSplitPane mainSplitPane;

	private JSplitPane fieldsSplitPane;
	
	/**
	 * Created lazily and shared by all three dual-table panels.
	 */
	private IToolTipValueProvider toolTipProvider;
	
	public VPivotModelStructureEditPanel(IFieldsMetaData fieldsMetaData) {
		// Passing null ids makes the other constructor use every field id in the metadata.
		this(fieldsMetaData, null);
	}

	public VPivotModelStructureEditPanel(IFieldsMetaData fieldsMetaData, Object[] availableFieldIds) {
		fieldsMetaData_ = fieldsMetaData;
		availableFieldIds_ = availableFieldIds;

		// Explicit ids win; metadata only fills in when none were given.
		if (null == availableFieldIds_ && null != fieldsMetaData_) {
			availableFieldIds_ = fieldsMetaData_.getAllFieldIds();
		}

		// prepare creates the sub-panels with availableFieldIds_ as their source, so the ids must
		// be settled before this call.
		prepare();
	}

	/**
	 * In this mode fieldsMetaData_ stays null, so data functions are looked up by column class
	 * instead of metadata type.
	 */
	public VPivotModelStructureEditPanel(TableModel tableModel) {
		sourceTableModel_ = tableModel;
		loadSourceColumns();

		prepare();
	}

	/**
	 * Reads the selected rows of the three panels in display order and looks up each entry's
	 * function, alias or sorting in the matching checked map. It returns a PivotStructure built
	 * from those parallel arrays.
	 */
	public PivotStructure getStructure() {
		String[] dataFields = dataFieldsPanel_.getTargetData();
		String[] functions = new String[dataFields.length];
		String[] aliases = new String[dataFields.length];
		for (int i = 0; i < dataFields.length; i++) {
			// The lookup must use the untrimmed name: a second copy of "Sales" is stored as "Sales
			// " in the map. Trimming happens only after this lookup.
			FunctionAndAlias functionAndAlias = (FunctionAndAlias) dataFieldsPanel_.getChecked().get(dataFields[i]);
			aliases[i] = functionAndAlias.alias_;
			functions[i] = functionAndAlias.function_;
			dataFields[i] = dataFields[i].trim();
		}
		
		String[] rowFieldNames = rowFieldSelectionPanel_.getTargetData();
		FieldSortingInfo[] rowSortings = new FieldSortingInfo[rowFieldNames.length];
		// Set when the pseudo field already appears in either the row or column list.
		boolean containsDataField = false;
		for (int i = 0; i < rowFieldNames.length; i++) {
			rowSortings[i] = (FieldSortingInfo) rowFieldSelectionPanel_.getChecked().get(rowFieldNames[i]);
			if(!containsDataField && dataRecordName_.equals(rowFieldNames[i])) containsDataField = true;
		}
		
		String[] columnFieldNames = columnFieldSelectionPanel_.getTargetData();
		FieldSortingInfo[] columnSortings = new FieldSortingInfo[columnFieldNames.length];
		for (int i = 0; i < columnFieldNames.length; i++) {
			columnSortings[i] = (FieldSortingInfo) columnFieldSelectionPanel_.getChecked().get(
					columnFieldNames[i]);
			if(!containsDataField && dataRecordName_.equals(columnFieldNames[i])) containsDataField = true;
		}
		
		// With more than one data field, refreshDataRecordRow has already put the pseudo field
		// into a list, so the loops above find it. With exactly one data field it is appended here
		// instead. For example, data [Sales], rows [Region] and rows placement give rows [Region,
		// Data] with NO_SORTING. With no data fields nothing is added.
		if(!containsDataField && dataFields.length == 1) {
			if(dataInRowsButton.isSelected()) {
				rowFieldNames = UtilityFunctions.uniteArrays(rowFieldNames,
						new String[] {dataRecordName_});
				rowSortings = UtilityFunctions.uniteArrays(rowSortings,
						new FieldSortingInfo[] {FieldSortingInfo.NO_SORTING});
			} else {
				columnFieldNames = UtilityFunctions.uniteArrays(columnFieldNames,
						new String[] {dataRecordName_});
				columnSortings = UtilityFunctions.uniteArrays(columnSortings,
						new FieldSortingInfo[] {FieldSortingInfo.NO_SORTING});
			}
		}
		
		return new PivotStructure(dataFields, functions, aliases, columnFieldNames,
				columnSortings, rowFieldNames, rowSortings);
	}

	/**
	 * Plain replacement: append is false, so no merge prompts or ignored-field warning are shown.
	 */
	public void setStructure(PivotStructure structure) {
		setStructureImpl(structure, false);
	}

	/**
	 * Swaps in new metadata and field ids, then clears every section by loading a newly
	 * constructed PivotStructure.
	 */
	public void initialize(IFieldsMetaData fieldsMetaData, Object[] availableFieldIds) {
		fieldsMetaData_ = fieldsMetaData;
		availableFieldIds_ = availableFieldIds;
		setStructure(new PivotStructure());
	}
	
	public void setAvailableFieldIds(Object[] availableFieldIds) {
		// The current selection is captured first and reapplied afterwards, so fields no longer
		// available drop out while the others keep their functions and sortings. In TableModel
		// mode the argument is ignored and the columns are reread.
		PivotStructure structure = getStructure();
		if (null != sourceTableModel_)
			loadSourceColumns();
		else
			availableFieldIds_ = availableFieldIds;
		setStructure(structure);
	}

	public void setDataColumnName(String dataRecordName) {
		// The old entry must be removed while dataRecordName_ still holds the old name, because
		// row lookups compare against the current name.
		updateDataRecordRow(false); // remove
		dataRecordName_ = dataRecordName;
		refreshDataRecordRow(); // check and add
	}
	
	public boolean getDataFieldInRows() {
		return dataInRowsButton.isSelected();
	}

	public ITemplateConsumer getTemplateConsumer() {
		if (null == templateConsumer_) {
			templateConsumer_ = createTemplateConsumer();
		}
		return templateConsumer_;
	}

	public Component getTemplateSelectorComponent() {
		return templateSelectorComponent_;
	}

	/**
	 * Returns, in source order, the positions of source elements that occur in target. For
	 * example, source [A, B, C] and target [C, A] give [0, 2].
	 */
	private int[] findIndexesInArray(Object[] source, Object[] target) {
		int index;
		IntArrayList indexesList = new IntArrayList();
		for (int i = 0; i < source.length; i++) {
			index = UtilityFunctions.indexOfInArray(source[i], target);
			if (index >= 0)
				indexesList.add(i);
		}
		return indexesList.toArray();
	}

	/**
	 * Keeps the source array's component type, so the String[] and FieldSortingInfo[] casts in
	 * setStructureImpl hold. When the lengths match, every position was kept and the source array
	 * itself is returned. A null source returns null.
	 */
	private Object[] selectByIndexes(Object[] source, int[] indexes) {
		Object[] result = source;
		if (null != source && source.length != indexes.length) {
			result = (Object[]) Array.newInstance(source.getClass().getComponentType(),
					indexes.length);
			for (int i = 0; i < indexes.length; i++)
				result[i] = source[indexes[i]];
		}
		return result;
	}
	
	/**
	 * Loads a structure into the three panels. It first sets placement, then filters each section
	 * against the available fields, recording dropped ones when appending. When appending into a
	 * non-empty section, it asks whether to replace, append or skip. Finally it rebuilds the
	 * panels' source lists so row and column selections do not overlap.
	 */
	protected void setStructureImpl(PivotStructure structure, boolean append) {
		List ignoredSections = null;
		List ignoredFields = null;
		String ignored = null;
		
		// set data field placement
		boolean dataInRows = UtilityFunctions.indexOfInArray(dataRecordName_, 
				structure.getColumnGroupingFields()) < 0;
		// The pseudo field goes to rows unless the structure lists it among the column fields.
		dataInRowsButton.setSelected(dataInRows);
		dataInColumnsButton.setSelected(!dataInRows);
		relocateDataField(dataInRows);
		
		// The copy matters because newDataFields can alias this array, and trailing spaces are
		// later written into its elements; without the copy the caller's structure would change.
		Object[] dataFields = structure.getDataFields().clone();
		int[] indexes = findIndexesInArray(dataFields, availableFieldIds_);
		Object[] availableDataFields = selectByIndexes(dataFields, indexes);

		// In append mode, each section's dropped fields become one entry in the ignored-fields
		// warning.
		if(append) {
			ignoredSections = new ArrayList();
			ignoredFields = new ArrayList();
			Set ignore = new HashSet();
			UtilityFunctions.addAll(ignore, UtilityFunctions.excludeFromArray(dataFields,
					availableDataFields));
			if(!ignore.isEmpty()) {
				ignoredSections.add(DATA_FIELDS_TITLE);
				ignoredFields.add(UtilityFunctions.objectArrayToString(ignore.toArray(), ", ",
						ignored));
			}
		}
		
		Object[] newDataFields = availableDataFields;
		// The pseudo field is added so a structure that lists it among rows or columns keeps it.
		Object[] availableFields = UtilityFunctions.uniteArrays(availableFieldIds_,
				new Object[] { dataRecordName_ });
		// Functions and aliases are filtered with the same indexes, so they stay parallel to
		// availableDataFields.
		String[] desiredFunctions = (String[]) selectByIndexes(
				structure.getFunctions(), indexes);
		String[] desiredAliases = (String[]) selectByIndexes(
				structure.getAliases(), indexes);
		
		// remove missed columns	
		Object[] desiredRowFields = structure.getRowGroupingFields();
		// indexes now points into the row fields. The row sortings below are filtered with these
		// indexes before they are reassigned for columns.
		indexes = findIndexesInArray(desiredRowFields,
				availableFields);
		Object[] newRowFields = selectByIndexes(desiredRowFields, indexes);
		if(append) {
			Set ignore = new HashSet();
			UtilityFunctions.addAll(ignore, UtilityFunctions.excludeFromArray(desiredRowFields,
					newRowFields));
			if(!ignore.isEmpty()) {
				ignoredSections.add(ROW_FIELDS_TITLE);
				ignoredFields.add(UtilityFunctions.objectArrayToString(ignore.toArray(), ", ",
						ignored));
			}
		}
		Object[] selectedRowFields = newRowFields;
		
		// Columns may only use fields not already taken by rows, plus the pseudo field.
		Object[] remainingFields = UtilityFunctions.excludeFromArray(
				availableFieldIds_, newRowFields);
		Object[] remainingColumnFields = UtilityFunctions.uniteArrays(remainingFields,
				new Object[] { dataRecordName_ });
		FieldSortingInfo[] desiredRowSortings = (FieldSortingInfo[]) selectByIndexes(
				structure.getRowGroupingFieldsSorting(), indexes);
		
		Object[] desiredColumnFields = structure.getColumnGroupingFields();
		indexes = findIndexesInArray(desiredColumnFields,
				remainingColumnFields);
		Object[] newColumnFields = selectByIndexes(desiredColumnFields, indexes);
		if(append) {
			Set ignore = new HashSet();
			UtilityFunctions.addAll(ignore, UtilityFunctions.excludeFromArray(desiredColumnFields,
					newColumnFields));
			if(!ignore.isEmpty()) {
				ignoredSections.add(COLUMN_FIELDS_TITLE);
				ignoredFields.add(UtilityFunctions.objectArrayToString(ignore.toArray(), ", ",
						ignored));
			}
		}
		Object[] selectedColumnFields = newColumnFields;
		// Filtered with the column indexes computed just above, so it stays parallel to
		// selectedColumnFields.
		FieldSortingInfo[] desiredColumnSortings = (FieldSortingInfo[]) selectByIndexes(
				structure.getColumnGroupingFieldsSorting(), indexes);		
		
		// A single warning lists every section that lost fields, before any merge prompt.
		if(append && ignoredSections != null && !ignoredSections.isEmpty()
				&& ignoredFields != null && !ignoredFields.isEmpty()) {
			VErrorDetailsDialog.showMessage(SwingUtilities.getWindowAncestor(this),
					"Some items had been ignored.", "Warning",
					VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.WARNING_MESSAGE,
					new VDetailsPanel(new String[] { "Section", "Ignored fields" },
							ignoredSections, ignoredFields));
		}

		// data checking & handling
		int newDataIndex = 0;
		// Set by Skip so the section's panel is left as it is; reset before each later section.
		boolean stopSetup = false;
		if(append) {			
			String[] existingData = dataFieldsPanel_.getTargetData();
			// The prompt appears only when data fields are already selected. With Append, the
			// existing fields come first and newDataIndex offsets the function lookup. For
			// example, existing [A, B] plus incoming [Qty] gives [A, B, Qty], and i = 2 reads
			// desiredFunctions[0].
			if (existingData.length > 0) {
				StructureMergeChoice choice = askMergeChoice(DATA_FIELDS_TITLE, true);
				switch(choice) {
				case Replace:
					dataFunctionsMap_.clear();
					break;
				case Append:
					newDataIndex = existingData.length;
					newDataFields = UtilityFunctions.uniteArrays(existingData, newDataFields);
					break;
				case Skip:
					stopSetup = true;
					break;	
				// Cancel returns at once. The placement change made at the top of this method
				// stays in effect, and so do any earlier sections.
				case Cancel:	
					return;					
				}
			}
		} else {
			dataFunctionsMap_.clear();
		}
		if(!stopSetup) {
			for(int i=newDataIndex; i<newDataFields.length; i++) {
				// Repeated names get trailing spaces until unique. For example, "Sales" already
				// present is stored as "Sales ", and then "Sales  ". The renderer and getStructure
				// trim them back.
				while(dataFunctionsMap_.containsKey(newDataFields[i])) {
					newDataFields[i] = newDataFields[i].toString() + " ";
				}
				dataFunctionsMap_.put(newDataFields[i],
						new FunctionAndAlias(desiredFunctions[i-newDataIndex], 
								desiredAliases == null ? null : desiredAliases[i-newDataIndex]));
				}
			// The data source list is always all available fields, because one field may be added
			// as a data field several times.
			dataFieldsPanel_.setSourceData(availableFieldIds_);
			dataFieldsPanel_.setTargetData(newDataFields);
		}
		
		// row data checking & handling
		stopSetup = false;
		// The prompt appears only when non-pseudo rows exist and the incoming rows differ in
		// order, membership or sorting. Append is offered only when the incoming rows contain a
		// field not already selected.
		if(append) {			
			String[] existingRow = rowFieldSelectionPanel_.getTargetData();
			if (UtilityFunctions.excludeFromArray(
					existingRow, new String[]{ dataRecordName_ }).length > 0 && (hasSortingChanges(
					existingRow, rowFieldsSortingMap_, newRowFields, desiredRowSortings))) {
				StructureMergeChoice choice = askMergeChoice(ROW_FIELDS_TITLE, 
						UtilityFunctions.excludeFromArray(newRowFields, rowFieldSelectionPanel_.
								getTargetData()).length > 0);
				switch(choice) {
				case Replace: 
					rowFieldsSortingMap_.clear();
					break;
				case Append:
					// Append keeps the existing order and adds only incoming fields not yet
					// present.
					newRowFields = UtilityFunctions.uniteArrays(existingRow, 
							UtilityFunctions.excludeFromArray(newRowFields, existingRow));
					break;
				case Skip:
					newRowFields = existingRow;
					stopSetup = true;
					break;
				case Cancel:
					return;	
				}
			}
		} else {
			rowFieldsSortingMap_.clear();
		}
		// Computed even after Skip, so the source lists exclude whichever rows end up selected.
		remainingFields = UtilityFunctions.excludeFromArray(availableFields, newRowFields);
		if(!stopSetup) {
			// Sortings are taken from the filtered incoming rows, not the merged list. A null
			// sorting is stored as NO_SORTING.
			if(desiredRowSortings != null)
				for(int i=0; i<desiredRowSortings.length; i++) 
					rowFieldsSortingMap_.put(selectedRowFields[i], desiredRowSortings[i] == null ? 
							FieldSortingInfo.NO_SORTING : desiredRowSortings[i]);
			rowFieldSelectionPanel_.setSourceData(remainingFields);
			rowFieldSelectionPanel_.setTargetData(newRowFields);
		}

		// column data checking & handling
		stopSetup = false;
		// Same merge rules as the row section, applied to column fields.
		if(append) {			
			String[] existingColumn = columnFieldSelectionPanel_.getTargetData();
			if (UtilityFunctions.excludeFromArray(
					existingColumn, new String[]{ dataRecordName_ }).length > 0 && (hasSortingChanges(
					existingColumn, columnFieldsSortingMap_, newColumnFields, desiredColumnSortings))) {
				StructureMergeChoice choice = askMergeChoice(COLUMN_FIELDS_TITLE, 
						UtilityFunctions.excludeFromArray(newColumnFields, existingColumn).length > 0);
				switch(choice) {
				case Replace: 
					columnFieldsSortingMap_.clear();
					break;
				case Append:
					newColumnFields = UtilityFunctions.uniteArrays(existingColumn, 
							UtilityFunctions.excludeFromArray(newColumnFields, existingColumn));
					break;
				case Skip:
					newColumnFields = existingColumn;
					stopSetup = true;
					break;
				case Cancel:
					return;	
				}
			}
		} else {
			columnFieldsSortingMap_.clear();
		}
		// The remaining fields exclude rows, columns and the pseudo field.
		remainingFields = UtilityFunctions.excludeFromArray(remainingFields,
				UtilityFunctions.uniteArrays(newColumnFields, new String[] { dataRecordName_ }));
		if(!stopSetup) {
			if(desiredColumnSortings != null)
				for(int i=0; i<desiredColumnSortings.length; i++) 
					columnFieldsSortingMap_.put(selectedColumnFields[i], desiredColumnSortings[i] == null 
							? FieldSortingInfo.NO_SORTING : desiredColumnSortings[i]);
			columnFieldSelectionPanel_.setSourceData(remainingFields);
			columnFieldSelectionPanel_.setTargetData(newColumnFields);
			// Both panels get the same source, so a field picked in one section is no longer
			// offered in the other.
			rowFieldSelectionPanel_.setSourceData(remainingFields);			
		} else {
			columnFieldSelectionPanel_.setSourceData(remainingFields);
			rowFieldSelectionPanel_.setSourceData(remainingFields);
		}
		
		// Finally, the pseudo field is added or removed to match the current number of data
		// fields.
		refreshDataRecordRow();
	}
	
	/**
	 * Returns true when the lists differ in length or in the name at any position, or when a
	 * sorting differs from the current map. A null new sorting counts as a change only if the map
	 * holds a value for that field. For example, [A, B] versus [A, B] with equal sortings gives
	 * false.
	 */
	private boolean hasSortingChanges(Object[] fields1, HashMap currentMap, Object[] fields2, 
			FieldSortingInfo[] newSorting) {
		if(fields1.length != fields2.length) return true;
		for(int i=0; i<fields1.length; i++) {
			if(!fields1[i].equals(fields2[i]) || (newSorting[i] != null ? 
					!newSorting[i].equals(currentMap.get(fields1[i])) :
						currentMap.get(fields1[i]) != null)) return true;
		}
		return false;
	}
	
	/**
	 * The enum constants themselves are the dialog options, so their names are the button labels
	 * and Replace is the default. Closing the dialog returns -1, which maps to Cancel.
	 */
	private StructureMergeChoice askMergeChoice(String section, boolean checkAppend) {
		StructureMergeChoice[] options = checkAppend ? StructureMergeChoice.ALL_CHOICES
				: StructureMergeChoice.CHOICES_WITHOUT_APPEND;
		int result = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(this),
				"There are already items in" + section + "section.\n" 
				+ "OK to replace " + (checkAppend ? "or append " : " ")
				+ "to existing selection?",
				"Confirmation", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		return result >= 0 ? options[result] : StructureMergeChoice.Cancel;
	}

	/**
	 * Overridable factory for the selector shown next to the placement buttons.
	 */
	protected ITemplateSelector createTemplateSelector() {
		return new DefaultTemplateSelector(TEMPLATE_SELECTOR_NAME);
	}

	/**
	 * Overridable factory; getTemplateConsumer calls it once and caches the result.
	 */
	protected ITemplateConsumer createTemplateConsumer() {
		return new PivotStructureTemplateConsumer();
	}

	protected void prepare() {
		// The selector is built first, through getTemplateConsumer, so it can be placed in the top
		// row below.
		templateSelectorComponent_ = createTemplateSelector().getSelectorComponent(
				getTemplateConsumer());
		templateSelectorComponent_.setEnabled(true);

		setLayout(new BorderLayout());

		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		fieldsSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		// The sub-panels are created before the radio buttons exist. Their constructors and
		// listeners reach this panel's helpers, which check for missing panels.
		dataFieldsPanel_ = createDataFieldsPanel();
		rowFieldSelectionPanel_ = createRowFieldsPanel();
		columnFieldSelectionPanel_ = createColumnFieldsPanel();
		
		JPanel topcomponent = new JPanel(new BorderLayout(0, 5));
		topcomponent.add(dataFieldsPanel_, BorderLayout.CENTER);
		JPanel placementPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 0, 0));
		// One listener serves both buttons and moves the pseudo field to whichever side is now
		// selected.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				relocateDataField(dataInRowsButton.isSelected());
			}
		};
		dataInRowsButton = new JRadioButton(ROW_FIELDS_TITLE.trim());
		dataInColumnsButton = new JRadioButton(COLUMN_FIELDS_TITLE.trim());
		dataInRowsButton.addActionListener(listener);
		dataInColumnsButton.addActionListener(listener);
		// The group makes the two placement choices mutually exclusive.
		placementButtonGroup = new ButtonGroup();
		placementButtonGroup.add(dataInRowsButton);
		placementButtonGroup.add(dataInColumnsButton);
		placementPanel.add(new JLabel(DATA_FIELD_PLACEMENT_LABEL));
		placementPanel.add(dataInRowsButton);
	    placementPanel.add(dataInColumnsButton);
		JPanel dataFieldsPanel = new JPanel(new BorderLayout());
		dataFieldsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		dataFieldsPanel.add(placementPanel, BorderLayout.CENTER);
		dataFieldsPanel.add(templateSelectorComponent_, BorderLayout.EAST);
		topcomponent.add(dataFieldsPanel, BorderLayout.NORTH);
		// The data section sits on top; the row and column sections share the lower split pane.
		mainSplitPane.setTopComponent(topcomponent);
		mainSplitPane.setBottomComponent(fieldsSplitPane);
		fieldsSplitPane.setTopComponent(rowFieldSelectionPanel_);
		fieldsSplitPane.setBottomComponent(columnFieldSelectionPanel_);

		add(mainSplitPane, BorderLayout.CENTER);
	}

	protected DataFieldSelectionDualTablePanel createDataFieldsPanel() {
		DataFieldSelectionDualTablePanel panel = new DataFieldSelectionDualTablePanel(dataFunctionsMap_);
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(DATA_FIELDS_TITLE), BorderFactory.createEmptyBorder(
						0, 5, 5, 5)));
		panel.setSourceColumnNames("Available fields");
		panel.setTargetColumnNames("Selected fields", "Function");
		// Only inserts and deletes change the number of data fields, so only those trigger the
		// pseudo-field check; function edits arrive as updates and are ignored.
		panel.getTargetTable().getModel().addTableModelListener(
				new TableModelListener() {
					public void tableChanged(TableModelEvent e) {
						if (e == null
								|| (e.getType() != TableModelEvent.INSERT && e
										.getType() != TableModelEvent.DELETE)) {
							return;
						}
						refreshDataRecordRow();
					}
				});
		panel.setSourceData(availableFieldIds_);
		panel.setToolTipValueProvider(getToolTipValueProvider());
		return panel;
	}

	protected RowColumnFieldSelectionDualTablePanel createRowFieldsPanel() {
		RowColumnFieldSelectionDualTablePanel panel = new RowColumnFieldSelectionDualTablePanel(
				rowFieldsSortingMap_);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				ROW_FIELDS_TITLE), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		panel.setMultiRowMovement(true);
		panel.setSourceColumnNames("Available fields");
		panel.setTargetColumnNames("Selected fields", "Sorting");
		// The pseudo field is flagged with FALSE in the map given to setRemovable, keyed by the
		// name current when the panel is created.
		HashMap exclusiveFields = new HashMap(1);
		exclusiveFields.put(dataRecordName_, Boolean.FALSE);
		panel.setRemovable(exclusiveFields);
		panel.setSourceData(availableFieldIds_);
		panel.setToolTipValueProvider(getToolTipValueProvider());
		return panel;
	}

	protected RowColumnFieldSelectionDualTablePanel createColumnFieldsPanel() {
		RowColumnFieldSelectionDualTablePanel panel = new RowColumnFieldSelectionDualTablePanel(
				columnFieldsSortingMap_);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				COLUMN_FIELDS_TITLE), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		panel.setMultiRowMovement(true);
		panel.setSourceColumnNames("Available fields");
		panel.setTargetColumnNames("Selected fields", "Sorting");
		HashMap exclusiveFields = new HashMap(1);
		exclusiveFields.put(dataRecordName_, Boolean.FALSE);
		panel.setRemovable(exclusiveFields);
		panel.setSourceData(availableFieldIds_);
		panel.setToolTipValueProvider(getToolTipValueProvider());
		return panel;
	}

	/**
	 * Copies the source list of the panel that just changed into the other panel, so both offer
	 * the same remaining fields. It does nothing while either panel is still unbuilt.
	 */
	private void syncOtherPanelSource(VDualTablePanel current) {
		if (null == rowFieldSelectionPanel_ || null == columnFieldSelectionPanel_)
			return;

		if (current == rowFieldSelectionPanel_) {
			columnFieldSelectionPanel_
					.setSourceData(rowFieldSelectionPanel_.getSourceData());
		} else {
			rowFieldSelectionPanel_
					.setSourceData(columnFieldSelectionPanel_.getSourceData());
		}
	}

	private void refreshDataRecordRow() {
		// More than one data field means the pseudo field must be present; one or none means it is
		// removed.
		updateDataRecordRow(dataFieldsPanel_.getTargetTable().getModel().getRowCount() > 1);
	}

	private void updateDataRecordRow(boolean addOrRemove) {
		// Guards calls made during construction, before the row panel or its table exists.
		if (null == rowFieldSelectionPanel_ || null == rowFieldSelectionPanel_.getTargetTable())
			return;

		DefaultTableModel model = (DefaultTableModel) rowFieldSelectionPanel_.getTargetTable()
				.getModel();
		if (null == model)
			return;

		// The add branch searches both the row and column lists and adds the pseudo field only if
		// it is in neither. The else branch removes the first match from the row list and then the
		// first match from the column list.
		if (addOrRemove) {
			// check available
			boolean found = false;
			for (int i = 0, count = model.getRowCount(); i < count; i++) {
				Object value = model.getValueAt(i, 0);
				if (null != value && value.equals(dataRecordName_)) {
					found = true;
					break;
				}
			}
			if (found)
				return;

			DefaultTableModel columnModel = 
				(DefaultTableModel)columnFieldSelectionPanel_.getTargetTable().getModel();
			for (int i = 0, count = columnModel.getRowCount(); i < count; i++) {
				Object value = columnModel.getValueAt(i, 0);
				if (null != value && value.equals(dataRecordName_)) {
					found = true;
					break;
				}
			}
			if (found)
				return;
			
			// The placement button decides which list receives the new row.
			if(dataInRowsButton.isSelected())
				model.addRow(new Object[] { dataRecordName_, FieldSortingInfo.NO_SORTING });
			else
				columnModel.addRow(new Object[] { dataRecordName_, FieldSortingInfo.NO_SORTING });
		} else {
			boolean found = false;
			// remove existing at rows
			for (int i = 0, count = model.getRowCount(); i < count; i++) {
				Object value = model.getValueAt(i, 0);
				if (null != value && value.equals(dataRecordName_)) {
					model.removeRow(i);
					break;
				}
			}
			if (found)
				return;

			DefaultTableModel columnModel = 
				(DefaultTableModel)columnFieldSelectionPanel_.getTargetTable().getModel();
			// remove existing at columns
			for (int i = 0, count = columnModel.getRowCount(); i < count; i++) {
				Object value = columnModel.getValueAt(i, 0);
				if (null != value && value.equals(dataRecordName_)) {
					found = true;
					columnModel.removeRow(i);
					break;
				}
			}
			if (found)
				return;
		}
	}
	
	// relocate data field from columns to rows or back
	protected void relocateDataField(boolean left2Right) {
		// If the pseudo field is already on the destination side, nothing moves. Otherwise it is
		// removed from the other side if present and appended to the destination either way. The
		// refresh at the end removes it again when at most one data field is selected, so with one
		// data field placement only affects getStructure.
		DefaultTableModel columnModel = 
			(DefaultTableModel)columnFieldSelectionPanel_.getTargetTable().getModel();
		DefaultTableModel rowModel = 
			(DefaultTableModel)rowFieldSelectionPanel_.getTargetTable().getModel();
		
		if (left2Right) {
			boolean found = false;
			// check at rows
			for (int i = 0, count = rowModel.getRowCount(); i < count; i++) {
				Object value = rowModel.getValueAt(i, 0);
				if (null != value && value.equals(dataRecordName_)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// remove at columns
				for (int i = 0, count = columnModel.getRowCount(); i < count; i++) {
					Object value = columnModel.getValueAt(i, 0);
					if (null != value && value.equals(dataRecordName_)) {
						found = true;
						columnModel.removeRow(i);
						break;
					}
				}

				rowModel.addRow(new Object[] { dataRecordName_, FieldSortingInfo.NO_SORTING });
			}
		} else {
			boolean found = false;
			// check at columns
			for (int i = 0, count = columnModel.getRowCount(); i < count; i++) {
				Object value = columnModel.getValueAt(i, 0);
				if (null != value && value.equals(dataRecordName_)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// remove at rows
				for (int i = 0, count = rowModel.getRowCount(); i < count; i++) {
					Object value = rowModel.getValueAt(i, 0);
					if (null != value && value.equals(dataRecordName_)) {
						found = true;
						rowModel.removeRow(i);
						break;
					}
				}

				columnModel.addRow(new Object[] { dataRecordName_, FieldSortingInfo.NO_SORTING });
			}
		}
		refreshDataRecordRow();
	}
	
	private void loadSourceColumns() {
		// Both arrays are rebuilt with one entry per column, so they stay parallel by index.
		int cc = sourceTableModel_.getColumnCount();
		availableFieldIds_ = new String[cc];
		fieldClasses_ = new Class[cc];

		for (int i = 0; i < cc; i++) {
			availableFieldIds_[i] = sourceTableModel_.getColumnName(i);
			fieldClasses_[i] = sourceTableModel_.getColumnClass(i);
		}
	}

	/**
	 * Bridges the template selector to this panel. Saving snapshots getStructure; loading merges
	 * the saved structure in append mode, with prompts.
	 */
	protected class PivotStructureTemplateConsumer implements ITemplateConsumer {

		public Object getTemplateType() {
			return "Pivot Structure";
		}

		public ITemplate getTemplate(Object templateName) {
			return new PivotStructureTemplate(getStructure(), templateName);
		}

		public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
			if (!(template instanceof PivotStructureTemplate)) {
				// Templates of any other type are rejected rather than partially applied.
				throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
			}

			setStructureImpl(((PivotStructureTemplate) template).getStructure(), true);
		}
	}

	/**
	 * Data-field chooser whose second target column holds a FunctionAndAlias. Unlike the row and
	 * column panels, moving a field right does not remove it from the source, so the same field
	 * can be selected repeatedly.
	 */
	protected class DataFieldSelectionDualTablePanel extends VDualTablePanel {
		private static final long serialVersionUID = 1L;

		protected JButton displayAsButton_;

		public DataFieldSelectionDualTablePanel(HashMap initialSelection) {
			super();

			// Writes an edited function cell back into the checked map under the row's field name.
			getTargetTable().getModel().addTableModelListener(new TableModelListener() {
					public void tableChanged(TableModelEvent e) {
						if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 1) {
							Object fieldName = getTargetTable().getModel().getValueAt(
									e.getFirstRow(), 0);
							Object function = getTargetTable().getModel().getValueAt(
									e.getFirstRow(), 1);
							getChecked().put(fieldName, function);
						}
					}
				});

			// The checked map is the outer dataFunctionsMap_, so both sides see the same entries.
			setChecked(initialSelection);

			displayAsButton_ = new JButton("Display As...");
			displayAsButton_.setEnabled(false);
			displayAsButton_.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							updateFieldFunctionAlias();
						}
					});

			// lay out buttons
			northRightButtonsPanelLayout.setRows(6);
			// The empty panel is a spacer in the button grid before Display As.
			northRightButtonsPanel.add(new JPanel());
			northRightButtonsPanel.add(displayAsButton_);

			updateButtonsState();
		}

		protected void updateFieldFunctionAlias() {
			// A cancelled input dialog returns null and leaves the alias unchanged. The prompt
			// shows the function name followed by the field name.
			int row = targetTable.getSelectedRow();
			String fieldName = (String) targetTable.getValueAt(row, 0);
			FunctionAndAlias functionAndAlias = (FunctionAndAlias) getChecked().get(fieldName);

			String alias = JOptionPane.showInputDialog(VPivotModelStructureEditPanel.this,
					"Display \"" + (functionAndAlias.function_ != null ? functionAndAlias.function_ : "") + " " + fieldName + "\" as:",
					functionAndAlias.alias_);

			if (alias != null) {
				setFunctionAlias(row, alias);
			}
		}

		private void setFunctionAlias(int row, String alias) {
			// A blank alias is stored as null, so the renderer then shows only the function. The
			// FunctionAndAlias is changed in place, and the update event repaints the cell and
			// makes the listener put the same object back.
			String fieldName = (String) targetTable.getValueAt(row, 0);
			FunctionAndAlias functionAndAlias = (FunctionAndAlias) getChecked().get(fieldName);
			if (alias.trim().length() == 0) {
				alias = null;
			}

			functionAndAlias.alias_ = alias;

			targetModel_.fireTableCellUpdated(targetTable.convertScreenRowToModel(row), 1);
		}

		protected void updateButtonsState() {
			super.updateButtonsState();
			if (displayAsButton_ != null) {
				// Display As is enabled only with exactly one selected row while the panel is
				// enabled.
				boolean valid = !(targetTable.getRowCount() <= 0 || targetTable.getSelectedRow() < 0 || targetTable
						.getSelectedRows().length != 1);
				setButtonEnabled(displayAsButton_, enabled_ && valid);
			}
		}

		public void fromLeftToRightAll() {
			// Source rows are never removed here, so the indexes stay valid across the loop.
			for (int i = 0, count = sourceTable.getRowCount(); i < count; i++) {
				fromLeftToRight(i, false);
			}
		}
		
		protected void fromLeftToRight(int[] rows) {
			// Rows are handled in ascending order, and rows the panel marks as not removable are
			// skipped.
			sortAscending(rows);
			for (int i = 0; i < rows.length; i++) {
				if (isRemovable(sourceTable, rows[i]))
					fromLeftToRight(rows[i], false);
			}
		}

		public void setTargetData(Object[] data) {
			// An empty or null array clears the table and disables the target controls. Otherwise
			// each name's FunctionAndAlias is looked up by its exact, possibly padded, name; a
			// missing entry leaves the function cell empty.
			if (null == data || 0 == data.length) {
				targetModel_.setNumRows(0);
				setTargetControlsEnabled(false);
				targetTable.repaint();
			} else {
				targetModel_.setNumRows(data.length);
				for (int i = 0; i < targetModel_.getRowCount(); i++) {
					targetModel_.setValueAt(data[i], i, 0);
					if (isCheckable()) {
						Object function = getChecked().get(data[i]);
						if (null != function)
							targetModel_.setValueAt(function, i, 1);
					}
				}
				targetTable.setSize(new Dimension(getTargetPreferredWidth(), 10));
				setTargetControlsEnabled(true);
			}
			targetTable.getTableHeader().resizeAndRepaint();
			updateButtonsState();
		}

		/**
		 * Overridden with an empty body, so the base selection-to-checked behaviour does not apply
		 * here.
		 */
		public void setSelectedToChecked(boolean remove) {
		}

		/**
		 * The function column also shows the alias, so it is sized to fit and left freely
		 * resizable.
		 */
		protected void adjustCheckColumn() {
			super.adjustCheckColumn();
			TableColumn column = targetTable.getColumnModel().getColumn(1);
			column.sizeWidthToFit();
			column.setResizable(true);
			column.setMaxWidth(Integer.MAX_VALUE);
		}

		protected void fromRightToLeft(int row, boolean removeFromChecked) {
			// The view row is converted to the model row before removal. Removing the map entry
			// frees the name, so a later add of the same field can reuse it without padding.
			int rowIndex = targetTable.convertRowIndexToModel(row);
			String fieldName = "" + targetModel_.getValueAt(rowIndex, 0);
			targetModel_.removeRow(rowIndex);
			if (removeFromChecked) {
				Point vp = rightTableScrollPane.getViewport().getViewPosition();
				targetTable.scrollRectToVisible(targetTable.getCellRect(0, 0, true));
				targetTable.scrollRectToVisible(targetTable.getCellRect(
						targetTable.getRowCount() - 1, 0, true));
				rightTableScrollPane.getViewport().setViewPosition(vp);
			}
			getChecked().remove(fieldName);
			
			fireItemMoved(fieldName, 1);
		}

		protected void fromLeftToRight(int row, boolean autoResort, int targetRow) {
			// Makes the name unique with trailing spaces, then builds a default function and alias
			// from the field type. It inserts the row after targetRow, or at the end when
			// targetRow is out of range. For example, targetRow -1 with 3 rows gives index 2, then
			// 3 after the increment, which is the end.
			String fieldName = "" + sourceTable.getValueAt(row, 0);
			while (getChecked().containsKey(fieldName)) {
				fieldName = fieldName + " ";
			}

			FunctionAndAlias functionAndAlias = (FunctionAndAlias) getChecked().get(fieldName);
			String defaultFunction = null;
			if (null == functionAndAlias) {
				// getRegisteredFunctions trims the name, so padding does not affect the lookup.
				defaultFunction = getDefaultFunction(getRegisteredFunctions(fieldName));
				String prefix = getFunctionAliasPrefix(defaultFunction);
				String alias = getDefaultAlias(prefix, fieldName);

				functionAndAlias = new FunctionAndAlias(defaultFunction, alias);
			}

			Object[] rowData = new Object[] {  fieldName, functionAndAlias };

			int rowCount = targetTable.getRowCount();
			if (targetRow < 0 || targetRow >= rowCount) {
				targetRow = rowCount - 1;
			}
			int modelTargetRow = targetTable.convertRowIndexToModel(++targetRow);
			targetModel_.insertRow(modelTargetRow, rowData);
			targetTable.setRowSelectionInterval(targetRow, targetRow);

			getChecked().put(fieldName, functionAndAlias);
			
			fireItemMoved(fieldName, 0);
		}

		/**
		 * Returns the prefix followed by the field name; no prefix means no alias.
		 */
		protected String getDefaultAlias(String prefix, String fieldName) {
			return (prefix != null ? (prefix + fieldName) : null);
		}

		private String getFunctionAliasPrefix(String defaultFunction) {
			// Looks up the named function in the registry and returns its default alias prefix.
			return FunctionRegistry.getInstance().getFunction(defaultFunction).getDefaultAliasPrefix();
		}

		/**
		 * Trims the padding added for repeated fields, so copies of a field render with the same
		 * name.
		 */
		protected TableCellRenderer createNameCellRenderer() {
			return new PresentationTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value,
							boolean isSelected, boolean hasFocus, int row, int column) {
						return super.getTableCellRendererComponent(table, (value != null ? value
								.toString().trim() : null), isSelected, hasFocus, row, column);
					}
				};
		}

		/**
		 * Trimmed here too, so filtering and search match the visible name.
		 */
		protected VTable.IFilteringSearchValueConverter createNameCellConverter() {
			return new PresentationValueConverter() {
					public Object convertValue(int row, int column, Object value) {
						return super.convertValue(row, column, (value != null ? value.toString()
								.trim() : null));
					}
				};
		}

		protected TableCellEditor createCheckColumnEditor() {
			VComboBox comboBox = new VComboBox();
			comboBox.setNullSelectionAllowed(false);
			comboBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
			// The row count equals the number of registered functions, so the list of choices for
			// any field fits without scrolling.
			comboBox.setMaximumRowCount(FunctionRegistry.getInstance()
					.getRegisteredFunctionCount());
			DefaultCellEditor editor = new DefaultCellEditor(comboBox) {
				private static final long serialVersionUID = 1L;
				private String functionName;
				private String aliasName = null;
				private String fieldName;
				
				public Component getTableCellEditorComponent(JTable table, Object value,
						boolean isSelected, int row, int column) {
					// The old function and alias are saved so getCellEditorValue can decide
					// whether the alias should follow the new function.
					functionName = (value != null ? ((FunctionAndAlias) value).function_ : null);
					aliasName = (value != null ? ((FunctionAndAlias) value).alias_ : null);
					VComboBox comboBox = ((VComboBox) super.getTableCellEditorComponent(table,
							value, isSelected, row, column));
					fieldName = (String)getTargetTable().getModel()
					.getValueAt(table.convertRowIndexToModel(row), 0);
					comboBox.removeAllItems();
					// The choices depend on the field's type or column class, so they are reloaded
					// on every edit.
					String[] functions = getRegisteredFunctions(fieldName);
					if (functions != null)
						for (int i = 0; i < functions.length; i++)
							comboBox.addItem(functions[i]);
					comboBox.setSelectedItem(functionName);
					return comboBox;
				}

				public Object getCellEditorValue() {
					// The alias follows the function only if it was empty or equal to the old
					// function's default alias; a user-typed alias is kept. A new object is
					// returned, and the table listener stores it in the checked map.
					String newFunctionName = (String) super.getCellEditorValue();
					String defaultAliasForOldFunction = getDefaultAlias(getFunctionAliasPrefix(functionName), fieldName);
					if (aliasName == null	|| aliasName.trim().length() == 0 
							|| aliasName.equals(defaultAliasForOldFunction)) {
						aliasName = getDefaultAlias(getFunctionAliasPrefix(
								newFunctionName), fieldName);
					}

					return new FunctionAndAlias(newFunctionName, aliasName);
				}
			};

			editor.setClickCountToStart(2);

			return editor;
		}

		/**
		 * The text comes from FunctionAndAlias.toString, which is the function name, with " ->
		 * alias" appended when an alias is set.
		 */
		protected TableCellRenderer createCheckColumnRenderer() {
			return new DefaultTableCellRenderer() {
					private static final long serialVersionUID = 1L;

					public Component getTableCellRendererComponent(JTable table, Object value,
							boolean isSelected, boolean hasFocus, int row, int column) {

						super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
								row, column);
						String aliasName = (value != null ? ((FunctionAndAlias) value).alias_
								: null);
						if (aliasName != null && aliasName.length() > 0)
							setText(getText() + " -> " + aliasName);

						if (isSelected) {
							setForeground(table.getSelectionForeground());
							setBackground(table.getSelectionBackground());
						} else {
							setForeground(table.getForeground());
							setBackground(table.getBackground());
						}

				        if (hasFocus) {
				        	setBorder( UIManager.getBorder("Table.focusCellHighlightBorder") );
				        } else {
				        	setBorder(null);
				        }

						return this;
					}
				};
		}

		protected String[] getRegisteredFunctions(Object fieldName) {
			// With metadata, functions are chosen by the field's metadata type. Otherwise they are
			// chosen by the column class at the same index, and an unknown name yields null. The
			// name is trimmed to drop the padding.
			String[] functions = null;
			if (null != VPivotModelStructureEditPanel.this.fieldsMetaData_) {
				int type = VPivotModelStructureEditPanel.this.fieldsMetaData_.getFieldMetaDataById(
						fieldName.toString().trim()).getType();
				functions = FunctionRegistry.getInstance().getRegisteredFunctions(type);
			} else {
				int index = UtilityFunctions.indexOfInArray(fieldName.toString().trim(), availableFieldIds_);
				if (index >= 0) {
					functions = FunctionRegistry.getInstance().getRegisteredFunctions(fieldClasses_[index]);
				}
			}
			return functions;
		}

		protected String getDefaultFunction(String[] functions) {
			// Prefers "Sum of" when offered and otherwise takes the first entry. For example,
			// [Count, Sum of, Average] gives "Sum of"; null or empty gives null.
			String defaultFunction = null;
			if (functions != null && functions.length > 0) {
				defaultFunction = functions[0];

				for (int j = 0; j < functions.length; j++) {
					if ("Sum of".equals(functions[j])) {
						defaultFunction = functions[j];
					}
				}
			}
			return defaultFunction;
		}

		protected boolean isEditable(Object name) {
			return true;
		}

		protected boolean isCheckable() {
			return true;
		}

		protected void switchRow(int row) {
			// rows are moved between tables, not switched
		}
		
	}
	
	/**
	 * Row or column chooser whose second target column holds a FieldSortingInfo. Moving a field
	 * right removes it from the source, and after each move the other grouping panel's source is
	 * synchronised, so a field can be in rows or columns but not both.
	 */
	protected class RowColumnFieldSelectionDualTablePanel extends VDualTablePanel {
		private static final long serialVersionUID = 1L;

		public RowColumnFieldSelectionDualTablePanel(HashMap initialSelection) {
			super();

			getTargetTable().getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					// A sorting cell that no longer holds a FieldSortingInfo removes the field
					// from the checked map.
					if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 1) { 
						Object fieldName = getTargetTable().getModel().getValueAt(
								e.getFirstRow(), 0);
						Object sorting = getTargetTable().getModel().getValueAt(
								e.getFirstRow(), 1);
						if (sorting instanceof FieldSortingInfo) {
							getChecked().put(fieldName, sorting);
						} else {
							getChecked().remove(fieldName);
						}
					}
				}
			});

			setChecked(initialSelection);
		}

		public void setSelectedToChecked(boolean remove) {
		}
		
		protected DefaultTableModel createTargetModel() {
			return new DefaultTableModel() {

				private static final long serialVersionUID = 1L;

				// Only the sorting column is editable, and never on the pseudo field's row.
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					Object value = getValueAt(rowIndex, 0);
					return columnIndex == 1 && value != null
							&& !value.toString().equals(dataRecordName_);
				}

				public Class getColumnClass(int columnIndex) {
					return (columnIndex == 1 ? FieldSortingInfo.class : Object.class);
				}

				public void removeRow(int row) {
					super.removeRow(row);
					// After a row is removed, the viewport's view size shrinks by one row height
					// plus intercell spacing.
					rightTableScrollPane.getViewport().setViewSize(
								new Dimension(
										rightTableScrollPane.getViewport().getViewSize().width,
										rightTableScrollPane.getViewport().getViewSize().height
												- targetTable.getRowHeight()
												- targetTable.getIntercellSpacing().height));

				}

			};
		}
		
		protected void adjustCheckColumn() {
			super.adjustCheckColumn();
			TableColumn column = targetTable.getColumnModel().getColumn(1);
			column.sizeWidthToFit();
			column.setResizable(true);
			column.setMaxWidth(Integer.MAX_VALUE);
		}
		
		/**
		 * Overridden with an empty body, so rows are only moved between tables, never switched.
		 */
		protected void switchRow(int row) {
		}
		
		protected void fromLeftToRight(int row, boolean autoResort, int targetRow) {
			// The new row is inserted at the computed target position, and the source row is
			// removed by its model index. When autoResort is set, resorting is paused during the
			// removal and the scroll position is restored afterwards.
			String fieldName = "" + sourceTable.getValueAt(row, 0);
			// a newly added field starts without sorting
			Object[] rowData = new Object[] { fieldName, FieldSortingInfo.NO_SORTING };

			int rowCount = targetTable.getRowCount();
			if (targetRow < 0 || targetRow >= rowCount) {
				targetRow = rowCount - 1;
			}
			int modelTargetRow = targetTable.convertRowIndexToModel(++targetRow);
			targetModel_.insertRow(modelTargetRow, rowData);
			targetTable.setRowSelectionInterval(targetRow, targetRow);

			int rowIndex = sourceTable.convertScreenRowToModel(row);
			if (autoResort) {
				sourceTable.setAutoResortingAllowed(false);
			}

			sourceModel_.removeRow(rowIndex);

			if (autoResort) {
				sourceTable.setAutoResortingAllowed(true);
				Point vp = leftTableScrollPane.getViewport().getViewPosition();
				sourceTable.scrollRectToVisible(sourceTable.getCellRect(0, 0, true));
				sourceTable.scrollRectToVisible(sourceTable.getCellRect(
						sourceTable.getRowCount() - 1, 0, true));
				leftTableScrollPane.getViewport().setViewPosition(vp);
			}

			// Keeps the other grouping panel's source in step with this panel's reduced source.
			syncOtherPanelSource(this);
			
			fireItemMoved(fieldName, 0);
		}

		protected void fromRightToLeft(int row, boolean removeFromChecked) {
			// The base class restores the row to the source; the other panel then copies that
			// source.
			super.fromRightToLeft(row, removeFromChecked);

			syncOtherPanelSource(this);
		}
		
		protected TableCellRenderer createNameCellRenderer() {
			return new PresentationTableCellRenderer();
		}

		protected VTable.IFilteringSearchValueConverter createNameCellConverter() {
			return new PresentationValueConverter();
		}
		
		protected TableCellEditor createCheckColumnEditor() {
			// Combines a sorting combo box with an edit button that opens the custom sorting
			// dialog. The field's metadata is captured per edited row so the dialog can use it.
			VAdvancedOptionEditor editor = new VAdvancedOptionEditor() {
				private IFieldMetaData fieldMetaData;
				
				public Component getTableCellEditorComponent(JTable table, Object value,
						boolean isSelected, int row, int column) {
					fieldMetaData = fieldsMetaData_ != null
							? fieldsMetaData_.getFieldMetaDataById(table.getValueAt(row, 0)) : null;
					return super.getTableCellEditorComponent(table, value, isSelected, row, column);
				}
				
				protected Component createValueEditor() {
					VComboBox comboBox = new VComboBox(FieldSortingInfo.SORTING_CHOICES);
					comboBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
					comboBox.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							Object editorValue = ((VComboBox)e.getSource()).getSelectedItem();
							// "Custom..." opens the dialog; the other entries map to the
							// predefined sortings, and anything else means no sorting. Editing
							// stops after every choice.
							if ("Custom...".equals(editorValue)) {
								startEditing();
							} else if ("Ascending".equals(editorValue)) {
								editingValue_ = FieldSortingInfo.ASCENDING_SORTING;
							} else if ("Descending".equals(editorValue)) {
								editingValue_ = FieldSortingInfo.DESCENDING_SORTING;
							} else {
								editingValue_ = FieldSortingInfo.NO_SORTING;
							}
							stopCellEditing();
						}
					});
					comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
					return comboBox;
				}
				
				protected void setValueToRepresenter(Object value) {
					// A null sorting is shown as "None"; other values are selected by their string
					// form.
					if(value == null) value = "None";
					((VComboBox)valueEditor_).setSelectedItem(value.toString());
				}				
				
				protected Component createEditControl() {
					AbstractButton editButton = (AbstractButton) super.createEditControl();
					editButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							startEditing();
						}
					});
					return editButton;
				}
				
				public void startEditing() {
					startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
				}
				
				public void startEditing(Frame parentFrame) {
					// The dialog is modal. Only OK replaces the editing value, but editing is
					// stopped in every case, so Cancel commits the unchanged value.
					VCustomSortingEditorDialog editorDialog = new VCustomSortingEditorDialog(
							parentFrame, "Custom Pivot Sorting", true);
					if (fieldMetaData != null) {
						editorDialog.setFieldMetaData(fieldMetaData);
					}
					editorDialog.setFieldSortingInfo((FieldSortingInfo)editingValue_);
					if (editorDialog.showModal() == JOptionPane.OK_OPTION) {
						editingValue_ = editorDialog.getFieldSortingInfo();
						setValueToRepresenter(editingValue_);
					}
					editorDialog.dispose();
					fireEditingStopped();
				}
				
			};
			
			editor.setClickCountToStart(2);
			
			return editor;
		}
		
		protected TableCellRenderer createCheckColumnRenderer() {
			return new DefaultTableCellRenderer() {
				private static final long serialVersionUID = 1L;

				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(table, value, isSelected, 
							hasFocus, row, column);
					
					// Cells that cannot be edited, which means the pseudo field's sorting, are
					// shown blank.
					if(column == 1 && !table.isCellEditable(row, column)) {
						setText("");
					}

					if (isSelected) {
						setForeground(table.getSelectionForeground());
						setBackground(table.getSelectionBackground());
					} else {
						setForeground(table.getForeground());
						setBackground(table.getBackground());
					}

					if (hasFocus) {
						setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
					} else
						setBorder(null);

					return this;
				}
			};
		}
		
		/**
		 * Direction 0 (added) starts the field with NO_SORTING, direction 1 (removed) drops its
		 * entry, and any other value is ignored.
		 */
		protected void fireItemMoved(Object fieldName, int direction) {
			if (direction == 0) {
				getChecked().put(fieldName, FieldSortingInfo.NO_SORTING);
			} else if (direction == 1) {
				getChecked().remove(fieldName);
			}
		}
		
		protected boolean isEditable(Object name) {
			return true;
		}

		protected boolean isCheckable() {
			return true;
		}
	}
	
	/**
	 * Mutable pair shared between the checked map and the table cell, so changing alias_ shows at
	 * once in both. toString returns the function, which the combo box and the renderer display.
	 */
	private static class FunctionAndAlias {

		public FunctionAndAlias(String function, String alias) {
			function_ = function;
			alias_ = alias;
		}

		public String toString() {
			return function_;
		}

		String function_ = null;
		String alias_ = null;
	}
	
	/**
	 * The constant names are the button labels in askMergeChoice.
	 */
	private enum StructureMergeChoice {
		
		Replace,
		
		Append,
		
		Skip,
		
		Cancel;
		
		/**
		 * Replace comes first, so it is the dialog's default button; Append is left out when
		 * merging would add nothing new.
		 */
		static StructureMergeChoice[] ALL_CHOICES = 
			new StructureMergeChoice[] {Replace, Append, Skip, Cancel};
		
		static StructureMergeChoice[] CHOICES_WITHOUT_APPEND = 
			new StructureMergeChoice[] {Replace, Skip, Cancel};
	}
	
	protected IToolTipValueProvider getToolTipValueProvider() {
		// The provider reads fieldsMetaData_ at each call, so it sees metadata replaced later by
		// initialize.
		if(toolTipProvider == null) {
			toolTipProvider = new FieldToolTipValueProvider() {
				protected IFieldsMetaData getFieldsMetaData() {
					return fieldsMetaData_;
				}				
			};
		}
		return toolTipProvider;
	}
}
