/*
 * Keeps a pivot view of a Swing TableModel up to date. Configured row, column and data field names
 * are narrowed to 'actual' lists that map to source columns, and from them two trees of
 * PivotRecordGroup and PivotRecord objects are built, one per axis. The axis carrying the 'Data'
 * record holds PivotCell lists folded by IFunction objects; the other axis only counts source rows
 * and marks changed records. Source events arrive through a copying pipe at sourceTableChanged,
 * which updates the trees row by row or replays the source. PivotTableModel exposes the result
 * under row-reverting and row-filtering wrappers, and buildRowAndColumnGroups must precede
 * buildPivotModel.
 */
package com.zalrizo.view.table.pivot;

import com.zalrizo.util.DefaultComparator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.AbstractRowFilterTableModel;
import com.zalrizo.view.CopyingTableModelPipe;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.table.IValuePresentationProvider;
import com.zalrizo.view.table.advanced.AbstractAdvancedTablePanelModel;
import com.zalrizo.view.table.advanced.cellgrouping.ICellGroupingModel;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;
import com.zalrizo.view.table.advanced.event.ICellGroupingModelChangesListener;
import com.zalrizo.view.table.advanced.event.IFilteringModelChangesListener;
import com.zalrizo.view.table.advanced.event.IGroupingModelChangesListener;
import com.zalrizo.view.table.advanced.pipes.IFilteringModel;
import com.zalrizo.view.table.advanced.pipes.IGroupingModel;
import com.zalrizo.view.table.pivot.function.FunctionRegistry;
import com.zalrizo.view.table.pivot.function.IFunction;
import com.zalrizo.view.table.pivot.function.IFunctionDataProvider;
import com.zalrizo.view.table.pivot.function.ITotalBasedFunction;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Model of the pivot table panel.
 * Builds the row and column record groups from the source table model and the configured
 * row, column and data fields, and keeps them up to date with the changes of the source data.
 */
public class PivotTablePanelModel extends AbstractAdvancedTablePanelModel {

	/**
	 * 'Data' data column display name
	 */
	public static final String DEFAULT_DATA_RECORD_NAME = "Data";

	/**
	 * Real time update type instantly reflects all changes in source data in pivot table model.
	 */
	public static final int UPDATE_TYPE_REAL_TIME = 0;

	/**
	 * Self update type updates pivot model at regular intervals. Update interval is specified by 'selfUpdateDelay'
	 * See {@link PivotTablePanelModel#getSelfUpdateDelay},
	 * {@link PivotTablePanelModel#setSelfUpdateDelay}
	 */
	public static final int UPDATE_TYPE_SELF_UPDATE = 1;

	/**
	 * Manual update type does not update pivot model at all. Thus, any data changes from source columnModel are not applied to pivot model.
	 * Update can be called manually by calling {@link PivotTablePanelModel#refresh}
	 */
	public static final int UPDATE_TYPE_MANUAL = 2;

	/**
	 * Means pivot table will contain all 'Total' records.
	 * @see PivotTablePanelModel#setColumnTotalsMode
	 * @see PivotTablePanelModel#setRowTotalsMode
	 */
	public static final int TOTALS_MODE_ALL = 3;

	/**
	 * Means pivot table will contain only the needed 'Total' records. That is the default mode.
	 * @see PivotTablePanelModel#setColumnTotalsMode
	 * @see PivotTablePanelModel#setRowTotalsMode
	 */
	public static final int TOTALS_MODE_ALL_NEEDED = 0;

	/**
	 * Means pivot table will contain 'Grand Total' record only.
	 * @see PivotTablePanelModel#setColumnTotalsMode
	 * @see PivotTablePanelModel#setRowTotalsMode
	 */
	public static final int TOTALS_MODE_GRAND_ONLY = 1;

	/**
	 * Means pivot table will not contain 'Total' records.
	 * @see PivotTablePanelModel#setColumnTotalsMode
	 * @see PivotTablePanelModel#setRowTotalsMode
	 */
	public static final int TOTALS_MODE_NONE = 2;

	/**
	 * Used both as the first position in the actual data lists and as the OrderedMap insertion
	 * position. Because of the second use, grouping path pairs are prepended and come out ordered
	 * from the outermost level to the innermost.
	 */
	private static final int INITIAL_INDEX = 0;

	/**
	 * Default delay for self update.
	 * @see PivotTablePanelModel#setSelfUpdateDelay
	 */
	private static final int DEFAULT_SELF_UPDATE_DELAY = 30 * 1000;
	/**
	 * Lower bound applied by setSelfUpdateDelay: any requested delay not above 500 ms becomes 500,
	 * so 200 gives 500 and 600 stays 600.
	 */
	private static final int MIN_SELF_UPDATE_DELAY = 500;

	/**
	 * Joins parent group name and group value in composeGroupName, so a group for value Q1 under
	 * group East is named East:Q1. The PivotRecordGroup constructor cuts names at the last colon
	 * to recover the value part.
	 */
	private static final String NAME_SEPARATOR = ":";

	/**
	 * Innermost exposed model. It reads the record trees directly and is the source of every
	 * structure and cell update event.
	 */
	protected PivotTableModel tableModel_;

	/**
	 * Outermost model handed out by getTableModel. It hides total rows according to the row totals
	 * mode and sits on top of the reverting model.
	 */
	protected PivotRowFilteringModel filteringTableModel_;

	/**
	 * Middle layer between tableModel_ and filteringTableModel_. View rows are converted through
	 * the filter first and then through this model to reach record indexes.
	 */
	protected PivotRowOrderRevertingModel rowOrderRevertingModel_;

	/**
	 * May be null. Build and lookup paths test it, and getSourceColumnIndex returns a negative
	 * marker while it is unset.
	 */
	protected TableModel sourceModel_;

	/**
	 * Pipe attached to the source whose event hook calls sourceTableChanged. The removal and
	 * update paths read from it the value a source cell had before the change and compare it with
	 * the current source value.
	 */
	protected CopyingTableModelPipe oldSourceDataModel_;

	/**
	 * Header grouping model built over the column tree and exposed through getGroupingModel.
	 */
	protected IGroupingModel columnGroupingModel_;

	protected IFilteringModel filteringModel_;

	/**
	 * Describes the leading columns that show row grouping values; backed by cellGroupingColumns_.
	 */
	protected ICellGroupingModel cellGroupingModel_;

	/**
	 * Single shared provider. Every calculation sets the current cell on it first, so function
	 * calls must stay sequential.
	 */
	protected FunctionDataProvider dataProvider_;

	/**
	 * Decides whether total presentations include the word Total. SHOW and AUTODETECT add it to
	 * the totals of groups on the axis without cells. For totals on the cell-holding axis,
	 * AUTODETECT adds it only when that axis has more than one actual grouping field, and HIDE
	 * leaves it out.
	 */
	public static enum TotalWordMode {
		SHOW, HIDE, AUTODETECT;
	}

	/** All names of fields that are row groupers. */
	private ArrayList<String> rowFieldNames_ = new ArrayList<String>(3);
	/** Sorting information of all grouping row fields. Contains pairs 'field name' - 'sorting info' */
	private HashMap<String, FieldSortingInfo> rowFieldSortings_ = new HashMap<String, FieldSortingInfo>(1);

	/** All names of fields that are column groupers. */
	private ArrayList<String> columnFieldNames_ = new ArrayList<String>(3);
	/** Sorting information of all grouping column fields. Contains pairs 'field name' - 'sorting info' */
	private HashMap<String, FieldSortingInfo> columnFieldSortings_ = new HashMap<String, FieldSortingInfo>(1);

	/** All names of fields that are data fields. */
	private ArrayList<String> dataFieldNames_ = new ArrayList<String>(3);
	/** Aggregate function names, parallel to 'dataFieldNames_'. */
	private ArrayList<String> dataFieldFunctions_ = new ArrayList<String>(3);
	/** Aggregate field aliases, parallel to 'dataFieldNames_'. */
	private ArrayList<String> dataFieldAliases_ = new ArrayList<String>(3);

	/** All names of fields that are row groupers and also mapped to the source columnModel. */
	private ArrayList<String> actualRowFieldNames_ = new ArrayList<String>(3);
	/** Contains source columnModel field indexes. These fields are also row groupers and mapped to the source columnModel. */
	private IntHashSet actualRowFieldIndexes_ = new IntHashSet(4, 1f);

	/** All names of fields that are column groupers and also mapped to the source columnModel. */
	private ArrayList<String> actualColumnFieldNames_ = new ArrayList<String>(3);
	/** Contains source columnModel field indexes. These fields are also column groupers and mapped to the source columnModel. */
	private IntHashSet actualColumnFieldIndexes_ = new IntHashSet(4, 1f);

	/** All names of fields that are data fields and also mapped to the source columnModel. */
	private ArrayList<String> actualDataFieldNames_ = new ArrayList<String>(3);
	/** Contains source columnModel field indexes. These fields are also data fields and mapped to the source columnModel. */
	private IntHashSet actualDataFieldIndexes_ = new IntHashSet(4, 1f);
	/** Contains all aggregate functions for 'actual' aggregate fields, i.e. these functions will be applied to the pivot model. */
	private ArrayList<String> actualDataFunctionNames_ = new ArrayList<String>(3);
	/** Contains all aggregate aliases for 'actual' aggregate fields, i.e. these aliases will be used in the pivot model presentation. */
	private ArrayList<String> actualDataAliasNames_ = new ArrayList<String>(3);

	/**
	 * Set by detectTotalBasedFunction when an actual data function is total based and its mode
	 * equals THIRD_MODE. isTotalRowVisible reads it to keep row totals visible for records with
	 * cross total based fields.
	 */
	private boolean rowTotalBasedPresent_ = false;
	/**
	 * Counterpart set for the mode equal to FIRST_MODE. It keeps column totals visible for records
	 * with cross total based fields.
	 */
	private boolean columnTotalBasedPresent_ = false;

	/** 'Cell grouping columns' are grouped cell of columns that placed on the left side of pivot table model. */
	private OrderedMap<Object, String> cellGroupingColumns_ = new OrderedMap<Object, String>();
	/**
	 * Maps a field name to its source column index. A miss is reported as Integer.MIN_VALUE. The
	 * cache is cleared whenever the source or its header changes, because the indexes belong to
	 * one column layout.
	 */
	private ObjectToIntHashMap sourceColumnIndexCache_ = new ObjectToIntHashMap();
	/**
	 * Header root shown above the leading row columns. It is set to the data label only when there
	 * is exactly one data field and at least one actual row field; otherwise it is null.
	 */
	private String rowGroupingDataName_;
	/**
	 * Joined presentation of the actual column fields, built by createTopLevelGroupName. It is
	 * null when no column field is mapped, and header lookups then fall back to the root group.
	 */
	private String columnGroupingTopName_;

	/**
	 * True when the 'Data' record groups rows. It decides which tree holds cells: the row tree
	 * when true, the column tree when false. The other tree only counts rows.
	 */
	private boolean dataOnRows_ = true;
	private PivotRecordGroup columnRecordGroup_;
	/**
	 * Maps a column record index to its PivotRecord, filled by assignRecordIndexes in tree order.
	 * The index is the table column minus the leading cell grouping columns.
	 */
	private IntToObjectHashMap columnRecordsByIndex_ = new IntToObjectHashMap();
	private PivotRecordGroup rowRecordGroup_;
	/**
	 * Maps a row record index to its PivotRecord, filled the same way. View rows reach it through
	 * getRowRecordAt.
	 */
	private IntToObjectHashMap rowRecordsByIndex_ = new IntToObjectHashMap();

	/**
	 * Starts at 0, which equals UPDATE_TYPE_REAL_TIME, so the constructor's setUpdateType call
	 * finds no change and does not build.
	 */
	private int updateType_;
	private int columnTotalsMode_ = TOTALS_MODE_ALL_NEEDED;
	private int rowTotalsMode_ = TOTALS_MODE_ALL_NEEDED;

	private boolean functionNameShownForTotals_ = false;
	private boolean dataColumnVisible_ = true;
	private boolean groupersVisible_ = true;
	private boolean rowOrderReverted_ = false;
	private boolean columnOrderReverted_ = false;
	private TotalWordMode totalWordMode_ = TotalWordMode.AUTODETECT;

	/**
	 * Created lazily when the self update type is first selected, then reused.
	 */
	private Timer selfUpdateTimer_;
	private int selfUpdateDelay_ = DEFAULT_SELF_UPDATE_DELAY;

	/**
	 * Set by sourceTableChanged when a change arrives that is not applied at once; refresh
	 * consumes it.
	 */
	private boolean refreshPending_ = false;

	private IFieldsMetaData fieldsMetaData_;
	/**
	 * Wraps the user comparator. findInsertionIndex writes sorting info and a field name into it
	 * before each scan, so it carries per-call state.
	 */
	private BidirectionalComparator comparator_;

	private String dataRecordName_ = DEFAULT_DATA_RECORD_NAME;
	private IValuePresentationProvider fieldValuePresentationProvider_;

	/**
	 * Structure kept aside while no source is set. setSourceTableModel applies it and clears the
	 * field, and until then getStructure returns it unchanged.
	 */
	private PivotStructure structure_ = null;

	/**
	 * Compared with ITotalBasedFunction.getMode in detectTotalBasedFunction to pick which total
	 * based flag to set.
	 */
	private static final int FIRST_MODE = 0;
	private static final int SECOND_MODE = 1;
	private static final int THIRD_MODE = 2;
	private static final String GRAND_TOTAL_WORD = "Grand";
	private static final String TOTAL_WORD = "Total";
	/**
	 * Shown for null values, for strings that are blank after trimming, and for empty
	 * presentations returned by the value presentation provider.
	 */
	private static final String UNDEFINED_WORD = "Undefined";

	/**
	 * Default constructor.
	 * Creates pivot data model without metadata support.
	 * See {@link PivotTablePanelModel#PivotTablePanelModel(IFieldsMetaData)}
	 */
	public PivotTablePanelModel() {
		// Delegates with no metadata and no structure, so the pivot stays empty until fields and a
		// source are set.
		this(null, null);
	}

	/**
	 * Creates pivot data model with metadata support.
	 * @param fieldsMetaData table structure metadata
	 */
	public PivotTablePanelModel(IFieldsMetaData fieldsMetaData) {
		this(fieldsMetaData, null);
	}

	/**
	 * Creates pivot data model with metadata and model {@link PivotStructure} support
	 * @param fieldsMetaData table structure metadata
	 */
	public PivotTablePanelModel(IFieldsMetaData fieldsMetaData, PivotStructure structure) {
		// Creation order matters. The reverting model wraps tableModel_ and the filtering model
		// wraps the reverting model, so each must exist before the next. The factories are
		// overridable, and Java runs overrides called here before a subclass's own field
		// initializers.
		fieldsMetaData_ = fieldsMetaData;

		tableModel_ = createPivotTableModel();
		rowOrderRevertingModel_ = createRowOrderRevertingModel();
		filteringTableModel_ = createRowFilteringPivotTableModel();
		// The pipe exists before any source is set, so setSourceTableModel can attach it.
		oldSourceDataModel_ = createOldSourceDataTableModel();

		columnGroupingModel_ = createColumnGroupingModel();
		filteringModel_ = createColumnFilteringModel();
		cellGroupingModel_ = createCellGroupingModel();

		dataProvider_ = createFunctionDataProvider();

		// updateType_ already equals this value, so no build happens here; the call only makes
		// sure no self update timer runs.
		setUpdateType(UPDATE_TYPE_REAL_TIME);
		comparator_ = createDefaultComparator();

		// Without a source the structure is only stored in structure_, and setSourceTableModel
		// applies it later.
		if(null != structure) {
			setStructure(structure);
		}
	}

	@Override
	public TableModel getTableModel() {
		// Listeners and views attach to the outer filtering model, not to tableModel_.
		return filteringTableModel_;
	}

	@Override
	public IGroupingModel getGroupingModel() {
		return columnGroupingModel_;
	}

	public IFilteringModel getFilteringModel() {
		return filteringModel_;
	}

	public TableModel getSourceTableModel() {
		return sourceModel_;
	}

	public void setSourceTableModel(TableModel sourceDataTableModel) {
		// Setting the same model again is ignored, so no rebuild happens.
		if (sourceModel_ != sourceDataTableModel) {
			sourceModel_ = sourceDataTableModel;
			// Rebinding the pipe makes its event hook, and therefore sourceTableChanged, follow
			// the new source.
			oldSourceDataModel_.setSourceModel(sourceModel_);

			// Cached indexes belong to the previous column layout.
			sourceColumnIndexCache_.clear();

			// A pending structure is applied now that names can be mapped. setStructure does not
			// store it again while a source is present, so the field is cleared right after.
			// Otherwise the current configuration is rebuilt against the new source.
			if(null != sourceModel_ && null != structure_) {
				setStructure(structure_);
				structure_ = null;
			} else {
				rebuildPivotModel();
			}
		}
	}

	/**
	 * Replaces the whole configuration. Column fields are added before row fields, so a name
	 * listed on both sides becomes a column field only, because addRowFieldInternal skips names
	 * already in columnFieldNames_. Each field array is cut to the length of its sorting array,
	 * and missing sortings or aliases become null.
	 */
	public void setStructure(PivotStructure model) {
		dataFieldNames_.clear();
		dataFieldFunctions_.clear();
		dataFieldAliases_.clear();

		rowFieldNames_.clear();
		rowFieldSortings_.clear();

		columnFieldNames_.clear();
		columnFieldSortings_.clear();

		actualRowFieldNames_.clear();
		actualRowFieldIndexes_.clear();
		actualColumnFieldNames_.clear();
		actualColumnFieldIndexes_.clear();
		actualDataFieldNames_.clear();
		actualDataFieldIndexes_.clear();
		actualDataFunctionNames_.clear();

		rowTotalBasedPresent_ = false;
		columnTotalBasedPresent_ = false;

		actualDataAliasNames_.clear();

		if(null != model) {
			if(null != sourceModel_) {
				// add columnModel fields
				Object[] columnGroupingFields = model.getColumnGroupingFields();
				FieldSortingInfo[] columnGroupingFieldsSorting = model.getColumnGroupingFieldsSorting();

				//handle null values for sortingModel array
				int length = columnGroupingFields == null ? 0
					: columnGroupingFieldsSorting == null ? columnGroupingFields.length
					: Math.min(columnGroupingFields.length, columnGroupingFieldsSorting.length);

				for(int i = 0; i < length; i++) {
					// toString lets non-String identifiers, such as column identifiers, be used as
					// field names.
					addColumnFieldInternal(columnGroupingFields[i].toString(),
										   columnGroupingFieldsSorting != null ? columnGroupingFieldsSorting[i] : null);
				}

				// add row groupers
				Object[] rowGroupingFields = model.getRowGroupingFields();
				FieldSortingInfo[] rowGroupingFieldsSorting = model.getRowGroupingFieldsSorting();

				//handle null values for sortingModel array
				length = rowGroupingFields == null ? 0
					: rowGroupingFieldsSorting == null ? rowGroupingFields.length
					: Math.min(rowGroupingFields.length, rowGroupingFieldsSorting.length);

				for(int i = 0; i < length; i++) {
					addRowFieldInternal(rowGroupingFields[i].toString(),
										rowGroupingFieldsSorting != null ? rowGroupingFieldsSorting[i] : null);
				}

				// add data groupers
				Object[] dataFields = model.getDataFields();
				String[] dataFunctions = model.getFunctions();
				String[] dataAliases = model.getAliases();

				// Without a function array no data field is added. Aliases are optional, and a
				// short alias array leaves the remaining aliases null.
				length = dataFields == null || dataFunctions == null ? 0
				: Math.min(dataFields.length, dataFunctions.length);

				for(int i = 0; i < length; i++) {
					addDataFieldInternal(dataFields[i].toString(),
										 dataFunctions[i],
										 dataAliases != null && dataAliases.length > i ? dataAliases[i] : null);
				}

				// correct placement of 'Data' column
				if(UtilityFunctions.indexOfInArray(getDataRecordName(), columnGroupingFields) >= 0) {
					// The 'Data' record lies on columns only when its name is listed among the
					// column grouping fields, for example Region and Data; otherwise it goes on
					// rows.
					dataOnRows_ = false;
				} else {
					dataOnRows_ = true;
				}

				// Adds or removes the 'Data' entry now that the number of data fields is known.
				syncDataRecordPlacement();
			} else {
				// With no source yet, the configuration lists stay empty and the structure waits
				// in structure_.
				structure_ = model;
			}
		}

		// Runs even for a null structure, which leaves an empty pivot.
		rebuildPivotModel();
	}

	public PivotStructure getStructure() {
		// A pending structure is returned as given, since nothing has been mapped from it yet.
		if(structure_ != null) {
			return structure_;
		}

		String[] dataFields = getDataFields();
		String[] dataFunctions = getDataFieldFunctions();
		String[] dataAliases = getDataFieldAliases();

		String[] columnFields = getColumnFields();
		FieldSortingInfo[] columnSortings = new FieldSortingInfo[columnFields.length];

		for(int i = 0; i < columnFields.length; i++) {
			columnSortings[i] = getColumnFieldSorting(columnFields[i]);
		}

		String[] rowFields = getRowFields();
		FieldSortingInfo[] rowSortings = new FieldSortingInfo[rowFields.length];

		for(int i = 0; i < rowFields.length; i++) {
			rowSortings[i] = getRowFieldSorting(rowFields[i]);
		}

		// The 'Data' name can be in neither list, for example with a single data field after
		// syncDataRecordPlacement removed it. It is then appended, with a null sorting, on the
		// side dataOnRows_ names, so passing the result back to setStructure restores the
		// placement.
		boolean dataInRows = UtilityFunctions.indexOfInArray(dataRecordName_, rowFields) >= 0;
		boolean dataInCols = UtilityFunctions.indexOfInArray(dataRecordName_, columnFields) >= 0;

		if(!dataInRows && !dataInCols) {
			if(isDataOnRows()) {
				rowFields = UtilityFunctions.uniteArrays(rowFields, new String[]{dataRecordName_});
				rowSortings = UtilityFunctions.uniteArrays(rowSortings, new FieldSortingInfo[]{null});
			} else {
				columnFields = UtilityFunctions.uniteArrays(columnFields, new String[] {dataRecordName_});
				columnSortings = UtilityFunctions.uniteArrays(columnSortings, new FieldSortingInfo[] {null});
			}
		}

		return new PivotStructure(dataFields, dataFunctions, dataAliases, columnFields, columnSortings, rowFields, rowSortings);
	}

	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		fieldsMetaData_ = fieldsMetaData;
		// Replays the data without rebuilding the groups. Records recreated during the replay pick
		// up presentations that use the new metadata.
		buildPivotModel();
	}

	public IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData_;
	}

	public Comparator getComparator() {
		return comparator_.getSourceComparator();
	}

	public void setComparator(Comparator comparator) {
		// Existing records are dropped and re-created during the replay, so children are inserted
		// again in the new comparator's order.
		comparator_ = new BidirectionalComparator(comparator);
		buildPivotModel();
	}

	/**
	 * @see #addRowField(String, FieldSortingInfo)
	 * @param fieldName
	 * @return true if field has been added, false otherwise
	 */
	public boolean addRowField(String fieldName) {
		return addRowField(fieldName, null);
	}

	/**
	 * Adds a new grouping row field with a specified order.
	 */
	public boolean addRowField(String fieldName, FieldSortingInfo sortingInfo) {
		// Only a new, mapped name or the 'Data' name triggers a rebuild. An unmapped name is
		// remembered in rowFieldNames_ but returns false.
		if(addRowFieldInternal(fieldName, sortingInfo)) {
			syncDataRecordPlacement();
			rebuildPivotModel();

			return true;
		}

		return false;
	}

	/**
	 * @see #addRowFields(String[], FieldSortingInfo[])
	 * @param fieldNames
	 * @return true if field has been added, false otherwise
	 */
	public boolean addRowFields(String[] fieldNames) {
		return addRowFields(fieldNames, null);
	}

	/**
	 * Adds a set of grouping row fields.
	 */
	public boolean addRowFields(String[] fieldNames, FieldSortingInfo[] sortingInfo) {
		boolean anyAdded = false;

		int length = fieldNames == null ? 0
				   : sortingInfo == null ? fieldNames.length
				   : Math.min(fieldNames.length, sortingInfo.length);

		for(int i = 0; i < length; i++) {
			// The |= form calls addRowFieldInternal for every name, so one rejected name does not
			// stop the rest, and the pivot is rebuilt once at the end.
			anyAdded |= sortingInfo != null ? addRowFieldInternal(fieldNames[i], sortingInfo[i])
					  : addRowFieldInternal(fieldNames[i], null);
		}

		if(anyAdded) {
			syncDataRecordPlacement();
			rebuildPivotModel();
		}

		return anyAdded;
	}

	/**
	 * @see #setRowFields(String[], FieldSortingInfo[])
	 */
	public void setRowFields(String[] fieldNames) {
		setRowFields(fieldNames, null);
	}

	/**
	 * Replaces all existing row grouping fields with a new one.
	 */
	public void setRowFields(String[] fieldNames, FieldSortingInfo[] sortings) {
		boolean hasRowFields = hasRowFields();

		rowFieldNames_.clear();
		rowFieldSortings_.clear();
		actualRowFieldNames_.clear();
		actualRowFieldIndexes_.clear();

		// addRowFields already rebuilt if something was added. The explicit rebuild covers fields
		// that existed before when none of the new ones map, for example when Region is replaced
		// by an unknown name.
		if(!addRowFields(fieldNames, sortings) && hasRowFields) {
			syncDataRecordPlacement();
			rebuildPivotModel();
		}
	}

	/**
	 * @return all current row grouping fields including not mapped to the source columnModel one.
	 */
	public String[] getRowFields() {
		return rowFieldNames_.toArray(new String[rowFieldNames_.size()]);
	}

	/**
	 * @return all current row grouping fields of this pivot table mapped to the source columnModel.
	 */
	public String[] getActualRowFields() {
		return actualRowFieldNames_.toArray(new String[actualRowFieldNames_.size()]);
	}

	/**
	 * @param fieldName row grouping field name
	 * @return row grouping field sorting
	 */
	public FieldSortingInfo getRowFieldSorting(String fieldName) {
		return rowFieldSortings_.get(fieldName);
	}

	/**
	 * Remove all row grouping fields with 'fieldName' name from this pivot table.
	 */
	public void removeRowField(String fieldName) {
		// The lists never hold duplicates because the add methods check contains first, so
		// removing the first occurrence removes the name.
		rowFieldNames_.remove(fieldName);
		rowFieldSortings_.remove(fieldName);

		// Only a mapped field affects the pivot, so an unmapped name is dropped from the
		// configuration without a rebuild.
		if(actualRowFieldNames_.remove(fieldName)) {
			actualRowFieldIndexes_.remove(getSourceColumnIndex(fieldName));

			syncDataRecordPlacement();
			rebuildPivotModel();
		}
	}

	/**
	 * Remove all grouping row fields from this pivot table.
	 */
	public void removeAllRowFields() {
		boolean hasRowFields = hasRowFields();

		rowFieldNames_.clear();
		rowFieldSortings_.clear();
		actualRowFieldNames_.clear();
		actualRowFieldIndexes_.clear();

		// No rebuild happens when no mapped field was present before.
		if(hasRowFields) {
			syncDataRecordPlacement();
			rebuildPivotModel();
		}
	}

	/**
	 * @see #addColumnField(String, FieldSortingInfo)
	 */
	public boolean addColumnField(String fieldName) {
		return addColumnField(fieldName, null);
	}

	/**
	 * Adds a new grouping column field with a specified order.
	 * @param fieldName
	 * @param sortingInfo
	 * @return true if field has been added, false otherwise
	 */
	public boolean addColumnField(String fieldName, FieldSortingInfo sortingInfo) {
		// Rebuilds only when the name is new and either mapped to a source column or equal to the
		// 'Data' name.
		if(addColumnFieldInternal(fieldName, sortingInfo)) {
			rebuildPivotModel();
			return true;
		}

		return false;
	}

	/**
	 * @see #addColumnFields(String[], FieldSortingInfo[])
	 * @param fieldNames
	 * @return true if field has been added, false otherwise
	 */
	public boolean addColumnFields(String[] fieldNames) {
		return addColumnFields(fieldNames, null);
	}

	/**
	 * Adds a set of grouping column fields with a specified order.
	 * @param fieldNames
	 * @param sortingInfo
	 * @return true if field has been added, false otherwise
	 */
	public boolean addColumnFields(String[] fieldNames, FieldSortingInfo[] sortingInfo) {
		boolean anyAdded = false;

		int length = fieldNames == null ? 0
				   : sortingInfo == null ? fieldNames.length
				   : Math.min(fieldNames.length, sortingInfo.length);

		for(int i = 0; i < length; i++) {
			anyAdded |= sortingInfo != null ? addColumnFieldInternal(fieldNames[i], sortingInfo[i])
					  : addColumnFieldInternal(fieldNames[i], null);
		}

		if(anyAdded) {
			rebuildPivotModel();
		}

		return anyAdded;
	}

	/**
	 * @see #setColumnFields(String[], FieldSortingInfo[])
	 * @param fieldNames
	 */
	public void setColumnFields(String[] fieldNames) {
		setColumnFields(fieldNames, null);
	}

	/**
	 * Replaces all existing column grouping fields with a new one.
	 * @param fieldNames
	 * @param sortingInfo
	 */
	public void setColumnFields(String[] fieldNames, FieldSortingInfo[] sortingInfo) {
		boolean hasColumnFields = hasColumnFields();

		columnFieldNames_.clear();
		columnFieldSortings_.clear();
		actualColumnFieldNames_.clear();
		actualColumnFieldIndexes_.clear();

		// Same rule as setRowFields: a rebuild is still needed when previous fields are cleared
		// and none of the new ones map.
		if(!addColumnFields(fieldNames, sortingInfo) && hasColumnFields) {
			rebuildPivotModel();
		}
	}

	/**
	 * @return all current column grouping fields including not mapped to the source columnModel one.
	 */
	public String[] getColumnFields() {
		return columnFieldNames_.toArray(new String[columnFieldNames_.size()]);
	}

	/**
	 * @return all current column grouping fields of this pivot table mapped to the source columnModel.
	 */
	public String[] getActualColumnFields() {
		return actualColumnFieldNames_.toArray(new String[actualColumnFieldNames_.size()]);
	}

	/**
	 * @return column grouping field sorting
	 */
	public FieldSortingInfo getColumnFieldSorting(String fieldName) {
		return columnFieldSortings_.get(fieldName);
	}

	/**
	 * Remove all column grouping fields with 'fieldName' name from this pivot table.
	 * @param fieldName 
	 */
	public void removeColumnField(String fieldName) {
		columnFieldNames_.remove(fieldName);
		columnFieldSortings_.remove(fieldName);

		if(actualColumnFieldNames_.remove(fieldName)) {
			// The source index is looked up again by name, so it comes from the cache.
			actualColumnFieldIndexes_.remove(getSourceColumnIndex(fieldName));
			rebuildPivotModel();
		}
	}

	/**
	 * Remove all grouping column fields from this pivot table.
	 */
	public void removeAllColumnFields() {
		boolean hasColumnFields = hasColumnFields();

		columnFieldNames_.clear();
		columnFieldSortings_.clear();
		actualColumnFieldNames_.clear();
		actualColumnFieldIndexes_.clear();

		if(hasColumnFields) {
			rebuildPivotModel();
		}
	}

	/**
	 * Adds data field to this pivot table with a specified aggregate function 'functionName' and it's alias 'functionAlias'
	 * @param fieldName
	 * @param functionName
	 * @param functionAlias
	 * @return true if field has been added, false otherwise
	 */
	public boolean addDataField(String fieldName, String functionName, String functionAlias) {
		// A data field is new unless the same field name is already paired with the same function,
		// so Amount with Sum and Amount with Count are two fields. The placement sync runs because
		// the number of data fields decides whether a 'Data' record is needed.
		if(addDataFieldInternal(fieldName, functionName, functionAlias)) {
			syncDataRecordPlacement();
			rebuildPivotModel();

			return true;
		}

		return false;
	}

	/**
	 * @see #addDataField(String, String, String)
	 */
	public boolean addDataFields(String[] fieldNames, String[] functionNames, String[] functionAliases) {
		boolean anyAdded = false;

		int length = fieldNames == null || functionNames == null ? 0
				   : Math.min(fieldNames.length, functionNames.length);

		for(int i = 0; i < length; i++) {
			// Aliases may be null or shorter than the names; missing entries become null.
			anyAdded |= addDataFieldInternal(fieldNames[i],
										  	 functionNames[i],
											 functionAliases != null && functionAliases.length > i ? functionAliases[i] : null);
		}

		if(anyAdded) {
			syncDataRecordPlacement();
			rebuildPivotModel();
		}

		return anyAdded;
	}

	/**
	 * Replaces all existing data fields with a new one.
	 * @param fieldNames
	 * @param functionNames
	 * @param functionAliases
	 */
	public void setDataFields(String[] fieldNames, String[] functionNames, String[] functionAliases) {
		boolean hasDataFields = hasDataFields();

		dataFieldNames_.clear();
		dataFieldFunctions_.clear();
		dataFieldAliases_.clear();

		actualDataFieldNames_.clear();
		actualDataFieldIndexes_.clear();
		actualDataFunctionNames_.clear();

		rowTotalBasedPresent_ = false;
		columnTotalBasedPresent_ = false;

		actualDataAliasNames_.clear();

		// As in setRowFields, a rebuild is still needed when previous data fields were cleared and
		// none of the new ones map.
		if(!addDataFields(fieldNames, functionNames, functionAliases) && hasDataFields) {
			syncDataRecordPlacement();
			rebuildPivotModel();
		}
	}

	/**
	 * @return all current data field names of this pivot table.
	 */
	public String[] getDataFields() {
		return dataFieldNames_.toArray(new String[dataFieldNames_.size()]);
	}

	/**
	 * @return all current function names for every data field in this pivot table.
	 */
	public String[] getDataFieldFunctions() {
		return dataFieldFunctions_.toArray(new String[dataFieldFunctions_.size()]);
	}

	/**
	 * @return all current function aliases for every data field in this pivot table.
	 */
	public String[] getDataFieldAliases() {
		return dataFieldAliases_.toArray(new String[dataFieldAliases_.size()]);
	}

	/**
	 * @return all current data field names of this pivot table mapped to the source columnModel.
	 */
	public String[] getActualDataFields() {
		return actualDataFieldNames_.toArray(new String[actualDataFieldNames_.size()]);
	}

	/**
	 * Remove all aggregate fields with 'fieldName' name from this pivot table together with their aggregate functions.
	 * @param fieldName 
	 */
	public void removeDataField(String fieldName) {
		//remove from self internal representation
		int index = dataFieldNames_.indexOf(fieldName);

		// Every entry with that field name is removed, one per function, and the three
		// configuration lists are trimmed at the same index so they stay parallel.
		while(index >= 0) {
			dataFieldNames_.remove(index);
			dataFieldFunctions_.remove(index);
			dataFieldAliases_.remove(index);

			index = dataFieldNames_.indexOf(fieldName);
		}

		//remove from aggregate model
		boolean changed = false;
		index = actualDataFieldNames_.indexOf(fieldName);

		// The actual lists are trimmed the same way. actualDataFieldIndexes_ is a set of column
		// indexes, so it is updated once after the loop.
		while(index >= 0) {
			changed = true;
			actualDataFieldNames_.remove(index);
			actualDataFunctionNames_.remove(index);
			refreshTotalBasedFlags();
			actualDataAliasNames_.remove(index);
			index = actualDataFieldNames_.indexOf(fieldName);
		}

		if(changed) {
			actualDataFieldIndexes_.remove(getSourceColumnIndex(fieldName));

			// Going from two data fields to one removes the 'Data' record, so placement is synced
			// before the rebuild.
			syncDataRecordPlacement();
			rebuildPivotModel();
		}
	}

	/**
	 * Remove all grouping aggregate fields from this pivot table.
	 */
	public void removeAllDataFields() {
		boolean hasDataFields = hasDataFields();

		dataFieldNames_.clear();
		dataFieldFunctions_.clear();
		dataFieldAliases_.clear();

		actualDataFieldNames_.clear();
		actualDataFieldIndexes_.clear();
		actualDataFunctionNames_.clear();

		rowTotalBasedPresent_ = false;
		columnTotalBasedPresent_ = false;

		actualDataAliasNames_.clear();

		if(hasDataFields) {
			syncDataRecordPlacement();
			rebuildPivotModel();
		}
	}

	public String getColumnPresentation(Object id) {
		// Leading row columns are keyed by field name and map to the field presentation.
		if(cellGroupingColumns_.containsKey(id)) {
			return cellGroupingColumns_.get(id);
		}

		// Other identifiers are column record names, searched recursively from the column root. A
		// missing record or presentation falls back to the identifier itself.
		PivotRecord record = columnRecordGroup_.getRecordByName(id.toString());

		return record != null && record.presentationName_ != null ? record.presentationName_ : id.toString();
	}

	public String getGroupPresentation(Object id) {
		// Group names are the colon-joined names built by composeGroupName.
		PivotRecordGroup group = columnRecordGroup_.getRecordGroupByName(id.toString());

		return group != null && group.presentationName_ != null ? group.presentationName_ : id.toString();
	}

	/**
	 * @return the 'Cell Grouping Columns' count (the first columns on the left-hand side that contains row fields)
	 */
	public int getCellGroupingColumnCount() {
		return cellGroupingColumns_.size();
	}

	/**
	 * @return visible row header column count of this pivot table
	 */
	int getRowHeaderViewColumnCount() {
		int colCount = getCellGroupingColumnCount();

		// A hidden 'Data' column still occupies a cell grouping slot in the model, so the visible
		// header count is one less.
		if(!isDataColumnVisible() && cellGroupingColumns_.containsKey(getDataRecordName())) {
			colCount--;
		}

		return colCount;
	}

	public ICellGroupingModel getCellGroupingModel() {
		return cellGroupingModel_;
	}

	/**
	 * Clears the configuration and the leading columns between a will-change and a
	 * structure-changed notification. The record trees are not rebuilt by this call.
	 */
	public void clear() {
		//fire data update event
		fireTableStructureWillBeChanged();

		//clear cell grouping columns
		cellGroupingColumns_.clear();

		//clear cache
		sourceColumnIndexCache_.clear();

		//unselect all selected fields
		dataFieldNames_.clear();
		dataFieldFunctions_.clear();
		dataFieldAliases_.clear();

		rowFieldNames_.clear();
		rowFieldSortings_.clear();

		columnFieldNames_.clear();
		columnFieldSortings_.clear();

		actualRowFieldNames_.clear();
		actualRowFieldIndexes_.clear();
		actualColumnFieldNames_.clear();
		actualColumnFieldIndexes_.clear();
		actualDataFieldNames_.clear();
		actualDataFieldIndexes_.clear();
		actualDataFunctionNames_.clear();

		rowTotalBasedPresent_ = false;
		columnTotalBasedPresent_ = false;

		actualDataAliasNames_.clear();

		//fire table structure changed event
		tableModel_.fireTableStructureChanged();
	}

	/**
	 * @return current totals mode for pivot table columns.
	 */
	public int getColumnTotalsMode() {
		return columnTotalsMode_;
	}

	/**
	 * Sets up column totals mode.
	 * @param columnTotalsMode can be one of {@link PivotTablePanelModel#TOTALS_MODE_ALL_NEEDED}, {@link PivotTablePanelModel#TOTALS_MODE_NONE}, {@link PivotTablePanelModel#TOTALS_MODE_ALL}, {@link PivotTablePanelModel#TOTALS_MODE_GRAND_ONLY}
	 * @throws IllegalArgumentException if columnTotalsMode is not valid
	 */
	public void setColumnTotalsMode(int columnTotalsMode) {
		// Only these four values are accepted; anything else throws before any state changes.
		if(columnTotalsMode != TOTALS_MODE_ALL_NEEDED && columnTotalsMode != TOTALS_MODE_GRAND_ONLY
		&& columnTotalsMode != TOTALS_MODE_NONE && columnTotalsMode != TOTALS_MODE_ALL) {
			throw new IllegalArgumentException("'" + columnTotalsMode + "' is not valid totals mode.");
		}

		if(columnTotalsMode != columnTotalsMode_) {
			this.columnTotalsMode_ = columnTotalsMode;
			// No rebuild is needed because total visibility is computed on demand by the filtering
			// models; the structure event makes them re-evaluate.
			tableModel_.fireTableStructureChanged();
		}
	}

	/**
	 * @return current totals mode for pivot table rows.
	 */
	public int getRowTotalsMode() {
		return rowTotalsMode_;
	}

	/**
	 * Sets up row totals mode.
	 * @param rowTotalsMode can be one of {@link PivotTablePanelModel#TOTALS_MODE_ALL_NEEDED}, {@link PivotTablePanelModel#TOTALS_MODE_NONE}, {@link PivotTablePanelModel#TOTALS_MODE_ALL}, {@link PivotTablePanelModel#TOTALS_MODE_GRAND_ONLY}
	 * @throws IllegalArgumentException if rowTotalsMode is not valid
	 */
	public void setRowTotalsMode(int rowTotalsMode) {
		if(rowTotalsMode != TOTALS_MODE_ALL_NEEDED && rowTotalsMode != TOTALS_MODE_GRAND_ONLY
		&& rowTotalsMode != TOTALS_MODE_NONE && rowTotalsMode != TOTALS_MODE_ALL) {
			throw new IllegalArgumentException("'" + rowTotalsMode + "' is not valid totals mode.");
		}

		if(rowTotalsMode != rowTotalsMode_) {
			this.rowTotalsMode_ = rowTotalsMode;
			tableModel_.fireTableStructureChanged();
		}
	}

	/**
	 * @return current pivot table update type.
	 */
	public int getUpdateType() {
		return updateType_;
	}

	/**
	 * Sets up pivotModel update type mode.
	 * @param updateType can be one of {@link PivotTablePanelModel#UPDATE_TYPE_MANUAL}, {@link PivotTablePanelModel#UPDATE_TYPE_REAL_TIME}, {@link PivotTablePanelModel#UPDATE_TYPE_SELF_UPDATE}
	 * @throws IllegalArgumentException if updateType is not valid
	 */
	public void setUpdateType(int updateType) {
		if(updateType != UPDATE_TYPE_MANUAL && updateType != UPDATE_TYPE_REAL_TIME
		&& updateType != UPDATE_TYPE_SELF_UPDATE) {
			throw new IllegalArgumentException("'" + updateType + "' is not valid type.");
		}

		// A change of type replays the whole source, so changes collected while not in real time
		// are reflected.
		if(updateType_ != updateType) {
			this.updateType_ = updateType;

			//build or rebuild model data
			buildPivotModel();
		}

		// The timer is started on every call in self update mode and stopped when another mode is
		// selected, so manual and real-time modes never tick.
		if(updateType_ == UPDATE_TYPE_SELF_UPDATE) {
			if(selfUpdateTimer_ == null) {
				selfUpdateTimer_ = createSelfUpdateTimer();
				selfUpdateTimer_.start();
			} else {
				selfUpdateTimer_.start();
			}
		} else {
			//stop update timer if exists and running
			if(selfUpdateTimer_ != null && selfUpdateTimer_.isRunning()) {
				selfUpdateTimer_.stop();
			}
		}
	}

	public int getSelfUpdateDelay() {
		return selfUpdateDelay_;
	}

	public void setSelfUpdateDelay(int selfUpdateDelay) {
		if(selfUpdateDelay != selfUpdateDelay_) {
			// Values not above MIN_SELF_UPDATE_DELAY are raised to it, so 100 and 500 both become
			// 500.
			if(selfUpdateDelay > MIN_SELF_UPDATE_DELAY) {
				this.selfUpdateDelay_ = selfUpdateDelay;
			} else {
				this.selfUpdateDelay_ = MIN_SELF_UPDATE_DELAY;
			}

			//stop update timer and restart again
			if(selfUpdateTimer_ != null && selfUpdateTimer_.isRunning()) {
				selfUpdateTimer_.stop();
				selfUpdateTimer_.setInitialDelay(selfUpdateDelay_);
				selfUpdateTimer_.setDelay(selfUpdateDelay_);
				selfUpdateTimer_.start();
			}
		}
	}

	/**
	 * @return true if total presentations also contain the aggregate function name
	 */
	public boolean isFunctionNameShownForTotals() {
		return functionNameShownForTotals_;
	}

	public void setFunctionNameShownForTotals(boolean functionNameShownForTotals) {
		if(this.functionNameShownForTotals_ != functionNameShownForTotals) {
			this.functionNameShownForTotals_ = functionNameShownForTotals;
			// Total presentations are fixed when records are created, so the whole pivot is
			// rebuilt.
			rebuildPivotModel();
		}
	}

	/**
	 * @return true if 'Data' column is visible in pivot table, false otherwise. Default value is 'true'.
	 */
	public boolean isDataColumnVisible() {
		return dataColumnVisible_;
	}

	/**
	 * Sets up visibility of 'Data' column.
	 * @param dataColumnVisible if true, showed, false - hidden.
	 */
	public void setDataColumnVisible(boolean dataColumnVisible) {
		if(dataColumnVisible_ != dataColumnVisible) {
			this.dataColumnVisible_ = dataColumnVisible;
			// The rebuild re-creates records and header structure with the new visibility.
			rebuildPivotModel();
		}
	}

	/**
	 * @return true if groupers are visible
	 */
	public boolean areGroupersVisible() {
		return groupersVisible_;
	}

	public void setGroupersVisible(boolean groupersVisible) {
		if(this.groupersVisible_ != groupersVisible) {
			this.groupersVisible_ = groupersVisible;
			// Grouper visibility is read on demand by PivotColumnGroupingModel, so a structure
			// event is enough.
			tableModel_.fireTableStructureChanged();
		}
	}

	/**
	 * @param rowOrderReverted true if reverted, false if not
	 */
	public void setRowOrderReverted(boolean rowOrderReverted) {
		if(rowOrderReverted_ != rowOrderReverted) {
			rowOrderReverted_ = rowOrderReverted;
			// The reverting model rebuilds its index maps on the structure event when reversal is
			// applied.
			tableModel_.fireTableStructureChanged();
		}
	}

	/**
	 * @return true order is reverted, false otherwise
	 */
	public boolean isRowOrderReverted() {
		return rowOrderReverted_;
	}

	/**
	 * @param columnOrderReverted true if reverted, false if not
	 */
	public void setColumnOrderReverted(boolean columnOrderReverted) {
		if(columnOrderReverted_ != columnOrderReverted) {
			columnOrderReverted_ = columnOrderReverted;
			tableModel_.fireTableStructureChanged();
		}
	}

	/**
	 * @return true order is reverted, false otherwise
	 */
	public boolean isColumnOrderReverted() {
		return columnOrderReverted_;
	}

	/**
	 * Does nothing.
	 * @param value ignored
	 */
	public void setShowTotalWord(boolean value) {
	}

	/**
	 * @return always true
	 */
	public boolean isTotalWordShown() {
		return true;
	}

	/**
	 * @param value one of{@link TotalWordMode#SHOW}, {@link TotalWordMode#HIDE}, {@link TotalWordMode#AUTODETECT}
	 */
	public void setShowTotalWordMode(TotalWordMode value) {
		// Assigned and rebuilt unconditionally, even when the mode is unchanged, because
		// presentations containing the total word are fixed at creation.
		totalWordMode_ = value;
		rebuildPivotModel();
	}

	/**
	 * @return current total word mode, one of {@link TotalWordMode#SHOW}, {@link TotalWordMode#HIDE}, {@link TotalWordMode#AUTODETECT}
	 */
	public TotalWordMode getShowTotalWordMode() {
		return totalWordMode_;
	}

	/**
	 * Returns currently reverted and expanded identifier array.
	 */
	public String[] getRevertedColumnIdArray() {
		// Leading columns keep their positions. Every other column moves to its index with totals
		// placed in front of the regular columns.
		int leadingColumnCount = cellGroupingColumns_.size();
		int totalCount = tableModel_.getColumnCount();

		String[] identifiers = new String[totalCount];

		for(int i = 0; i < leadingColumnCount; i++) {
			identifiers[i] = tableModel_.getColumnName(i);
		}

		for(int i = 0; i < totalCount - leadingColumnCount; i++) {
			// Example: a root with regular columns at 0 and 1 and its total at 2 gets offset +1
			// for the regular columns and -2 for the total. The total lands at 0 and the regular
			// columns at 1 and 2, each shifted by the leading column count.
			identifiers[getColumnIndexWithTotals(i) + leadingColumnCount] = tableModel_.getColumnName(i + leadingColumnCount);
		}

		return identifiers;
	}

	public IValuePresentationProvider getFieldValuePresentationProvider() {
		return fieldValuePresentationProvider_;
	}

	/**
	 * Sets up value presentation provider.
	 * @param fieldValuePresentationProvider
	 */
	public void setFieldValuePresentationProvider(IValuePresentationProvider fieldValuePresentationProvider) {
		if(fieldValuePresentationProvider_ != fieldValuePresentationProvider) {
			// Value presentations are computed when records are created, so a new provider
			// requires replaying the source.
			fieldValuePresentationProvider_ = fieldValuePresentationProvider;
			buildPivotModel();
		}
	}

	/**
	 * Returns current data record name, f.e. 'Data' or 'Value'
	 */
	public String getDataRecordName() {
		return dataRecordName_;
	}

	/**
	 * Sets up name of data field. Used for sources which do not contain column field named 'Data'.
	 */
	public void setDataColumnName(String dataColumnName) {
		// A null name or the current name is ignored.
		if(dataColumnName != null && !dataColumnName.equals(dataRecordName_)) {
			// The 'Data' entry is renamed in place only on the side where it currently lies, so
			// its position among the grouping fields is kept.
			if(isDataOnRows()) {
				//self grouping model representation
				int index = rowFieldNames_.indexOf(dataRecordName_);

				if(index != -1) {
					rowFieldNames_.set(index, dataColumnName);
				}

				//actual data model representation
				index = actualRowFieldNames_.indexOf(dataRecordName_);

				if(index != -1) {
					actualRowFieldNames_.set(index, dataColumnName);
				}

				dataRecordName_ = dataColumnName;
			} else {
				//self grouping model representation
				int index = columnFieldNames_.indexOf(dataRecordName_);

				if(index != -1) {
					columnFieldNames_.set(index, dataColumnName);
				}

				//actual data model representation
				index = actualColumnFieldNames_.indexOf(dataRecordName_);

				if(index != -1) {
					actualColumnFieldNames_.set(index, dataColumnName);
				}

				dataRecordName_ = dataColumnName;
			}

			// Rebuilt because record names and presentations contain the old name.
			rebuildPivotModel();
		}
	}

	/**
	 * Rebuilds the pivot model if the source data has changed since the last build.
	 * @return true if the model has been rebuilt, false otherwise
	 * @see PivotTablePanelModel#setUpdateType
	 * @see PivotTablePanelModel#setSelfUpdateDelay
	 * @see PivotTablePanelModel#UPDATE_TYPE_MANUAL
	 * @see PivotTablePanelModel#UPDATE_TYPE_SELF_UPDATE
	 */
	public boolean refresh() {
		// Returns whether a change was pending; when nothing is pending it does nothing.
		boolean refreshed = refreshPending_;

		if(refreshPending_) {
			// Only the data is replayed; the groups built from the configuration are reused.
			buildPivotModel();
			refreshPending_ = false;

			if(updateType_ == UPDATE_TYPE_SELF_UPDATE) {//restart timer
				// Restarting resets the countdown, so the next automatic tick comes a full delay
				// after this refresh.
				selfUpdateTimer_.restart();
			}
		}

		return refreshed;
	}

	/**
	 * Completely rebuilds pivot model data and structure.
	 */
	public void rebuildPivotModel() {
		//rebuild all row and column structure
		fireTableStructureWillBeChanged();
		// Groups must be rebuilt first because buildPivotModel fills the current roots. Passing
		// false avoids a second will-change notification.
		buildRowAndColumnGroups();
		buildPivotModel(false);
	}

	/**
	 * Returns the border insets of the pivot cell, taking the row order reverting into account.
	 * @see PivotTablePanelModel#setRowOrderReverted
	 * @see PivotTablePanelModel#isRowOrderReverted
	 */
	public Insets getPivotCellInsets(int rowIndex, int columnIndex) {
		// Dispatches on row reversal because borders follow where group ends are drawn.
		if(isRowOrderReverted()) {
			return computeRevertedCellInsets(rowIndex, columnIndex);
		}

		return computeCellInsets(rowIndex, columnIndex);
	}

	/**
	 * Borders for normal row order. Leading columns get a right line, and the innermost leading
	 * column gets a bottom line below each group's last or total row. That column also gets a
	 * double right line separating header from data unless columns are reversed. Data cells take
	 * their side line from the column record and their bottom line from the row record.
	 */
	private Insets computeCellInsets(int rowIndex, int columnIndex) {
		Insets insets = new Insets(0, 0, 0, 0);

		int cellGroupingColumnCount = getCellGroupingColumnCount();

		if(columnIndex < cellGroupingColumnCount) {
			insets.right = 1;

			PivotRecord rowRecord = getRowRecordAt(rowIndex);

			if(columnIndex == cellGroupingColumnCount - 1) {
				insets.bottom = getBottomInset(rowRecord);

				// The first total record of the row root gets a top line to set it apart from the
				// rows above.
				if(rowRecord == rowRecordGroup_.totalRows_.get(0)) {
					insets.top = 1;
				}

				if(!isColumnOrderReverted()) {
					insets.right = 2;
				}
			} else {
				insets.bottom = 1;
			}
		} else {
			// Column records are indexed from zero after the leading columns.
			PivotRecord columnRecord = (PivotRecord)columnRecordsByIndex_
									   .get(columnIndex - cellGroupingColumnCount);

			if(isColumnOrderReverted()) {
				insets.left = getBottomInset(columnRecord);

				// With reversed columns the group line moves to the left edge, and the root's last
				// total closes the right side.
				if(columnRecord == columnRecordGroup_.totalRows_
								   .get(columnRecordGroup_.totalRows_.size() - 1)) {
					insets.right = 1;
				}
			} else {
				insets.right = getBottomInset(columnRecord);

				if(columnRecord == columnRecordGroup_.totalRows_.get(0)) {
					insets.left = 1;
				}
			}

			PivotRecord rowRecord = getRowRecordAt(rowIndex);

			insets.bottom = getBottomInset(rowRecord);

			if(rowRecord == rowRecordGroup_.totalRows_.get(0)) {
				insets.top = 1;
			}
		}

		return insets;
	}

	/**
	 * Returns 1 when the record is a total or the last child of its group, which is where a group
	 * ends. With reversed column order the group ends at its first child instead. Example: in a
	 * group with children a, b and c, only c gets 1.
	 */
	private int getBottomInset(PivotRecord record) {
		int direction = 1;

		if(record.isColumn()) {
			if(isColumnOrderReverted()) {
				direction = 0;
			}
		}

		// children_ is positional here; get(int) picks the first or last child.
		if(record.isTotal_
		|| record == record.parent_.children_
					 .get(direction == 0 ? 0 : record.parent_.children_.size() - 1)) {
			return 1;
		}

		return 0;
	}

	/**
	 * Borders for reversed row order, where groups end at their first member. The root's edge
	 * total gets a double line from getRevertedBottomInset.
	 */
	private Insets computeRevertedCellInsets(int rowIndex, int columnIndex) {
		Insets insets = new Insets(0, 0, 0, 0);

		int leadingColumnCount = getCellGroupingColumnCount();

		if(columnIndex < leadingColumnCount) {
			insets.right = 1;

			PivotRecord rowRecord = getRowRecordAt(rowIndex);

			if(columnIndex == leadingColumnCount - 1) {
				insets.bottom = getRevertedBottomInset(rowRecord);

				if(isColumnOrderReverted()) {
					insets.right = 2;
				}
			} else {
				// Outer leading columns draw a group line only for the root's last total; other
				// rows get a plain line.
				if(rowRecord == rowRecordGroup_.totalRows_
											   .get(rowRecordGroup_.totalRows_.size() - 1)) {
					insets.bottom = getRevertedBottomInset(rowRecord);
				} else {
					insets.bottom = 1;
				}
			}
		} else {
			PivotRecord columnRecord = (PivotRecord)columnRecordsByIndex_
			 						   .get(columnIndex - leadingColumnCount);

			if(isColumnOrderReverted()) {
				insets.right = getRevertedBottomInset(columnRecord);
			} else {
				insets.left = getRevertedBottomInset(columnRecord);
			}

			PivotRecord rowRecord = getRowRecordAt(rowIndex);

			insets.bottom = getRevertedBottomInset(rowRecord);
		}

		return insets;
	}

	/**
	 * Mirror of getBottomInset for reversed rows. Rows always use direction 0; columns use 1
	 * unless column order is also reversed. The root's edge total returns 2: the last root total
	 * for rows, and for columns the first when direction is 1. Otherwise a total, or the group's
	 * last child (direction 0) or first child (direction 1), returns 1.
	 */
	private int getRevertedBottomInset(PivotRecord record) {
		int direction = 0;

		if(record.isColumn()) {
			if(isColumnOrderReverted()) {
				direction = 0;
			} else {
				direction = 1;
			}
		}

		if(record.isColumn() && record == columnRecordGroup_.totalRows_
												  		  .get(direction != 0 ?
												  		  	   0 :
												  		  	   columnRecordGroup_.totalRows_.size() - 1))
			return 2;

		if(!record.isColumn() && record == rowRecordGroup_.totalRows_
		 		 									   .get(direction != 0 ?
		 		 										    0 :
		 		 										    rowRecordGroup_.totalRows_.size() - 1))
			return 2;

		if(record.isTotal_
		|| record == record.parent_.children_
					 .get(direction != 0 ? 0 : record.parent_.children_.size() - 1)) {
			return 1;
		}

		return 0;
	}

	/**
	 * Returns row indexes of source table at selected cell
	 * @param rowIndex
	 * @param columnIndex
	 */
	public int[] getPivotCellSourceRows(int rowIndex, int columnIndex) {
		return getPivotCellsSourceRows(new int[]{rowIndex}, new int[]{columnIndex});
	}

	/**
	 * Returns row indexes of source table at selected cells
	 * @param rowIndexes
	 * @param columnIndexes
	 */
	public int[] getPivotCellsSourceRows(int[] rowIndexes, int[] columnIndexes) {
		// An empty row or column selection yields no source rows.
		if(rowIndexes.length == 0 || columnIndexes.length == 0) {
			return EmptyArrays.INT_ARRAY;
		}

		IntArrayList results = new IntArrayList();

		// Every source row is tested, so the cost grows with the source size; a source model must
		// be set.
		int srcRowCount = sourceModel_.getRowCount();

		// A selection starting in the data area is matched by two condition trees, one over column
		// records and one over row records. A source row must satisfy both.
		if(columnIndexes[0] >= getCellGroupingColumnCount()) {
			PivotFwdChainer columnChainer = new PivotFwdChainer();
			columnChainer.initialize(columnIndexes, columnRecordGroup_);

			PivotFwdChainer rowChainer = new PivotFwdChainer();
			rowChainer.initialize(rowIndexes, rowRecordGroup_);

			// SrcRowModel is an inner class of the chainer but only reads sourceModel_, so one
			// instance serves both trees.
			PivotFwdChainer.SrcRowModel model = columnChainer.new SrcRowModel();

			for(int i = 0; i < srcRowCount; i++) {
				model.setSrcRow(i);

				if(columnChainer.isProven(model) && rowChainer.isProven(model)) {
					results.add(i);
				}
			}
		} else {
			PivotFwdChainer rowChainer = new PivotFwdChainer();
			// A selection starting in a leading column applies only row conditions. The first
			// selected column decides to which grouping level each selected row is widened.
			rowChainer.initialize(rowIndexes, columnIndexes[0], rowRecordGroup_);

			PivotFwdChainer.SrcRowModel model = rowChainer.new SrcRowModel();

			for(int i = 0; i < srcRowCount; i++) {
				model.setSrcRow(i);

				if(rowChainer.isProven(model)) {
					results.add(i);
				}
			}
		}

		return results.toArray();
	}

	/**
	 * Collects column grouping path for selected column 'columnIndex'.
	 * Returned path consists of pairs <grouping name>->(<grouping value>)
	 * @param columnIndex
	 * @return grouping path object
	 */
	public OrderedMap getColumnGroupingValuesAt(int columnIndex) {
		OrderedMap groupingPathPairs = new OrderedMap();
		// Leading columns have no column record, so they yield an empty map.
		PivotEntity group = columnIndex >= getCellGroupingColumnCount() ? getColumnAt(columnIndex)
										: null;

		if(group != null) {
			while(group.parent_ != null) {
				// Each step adds the parent's grouping field with this entity's value at position
				// 0. A column under Region=East and Quarter=Q1 therefore yields Region->East, then
				// Quarter->Q1.
				groupingPathPairs.add(INITIAL_INDEX, group.parent_.recordField_, group.groupValue_);
				group = group.parent_;
			}
		}

		return groupingPathPairs;
	}

	/**
	 * Collects row grouping path for selected row 'rowIndex'.
	 * Returned path consists of pairs <grouping name>->(<grouping value>)
	 * @param rowIndex
	 * @return grouping path object
	 */
	public OrderedMap getRowGroupingValuesAt(int rowIndex, int maxLevel) {
		OrderedMap groupingPathPairs = new OrderedMap();

		// A negative row index or level gives an empty map.
		PivotEntity group = rowIndex >= 0 && maxLevel >= 0 ? getRowAt(rowIndex) : null;

		if(group != null) {
			while(group.parent_ != null) {
				// Levels deeper than maxLevel and the 'Data' level are skipped, so the path holds
				// only real field values up to that level.
				if(group.parent_.recordFieldIndex_ <= maxLevel && !group.parent_.recordFieldIsData_) {
					groupingPathPairs.add(INITIAL_INDEX, group.parent_.recordField_, group.groupValue_);
				}

				group = group.parent_;
			}
		}

		return groupingPathPairs;
	}
	
	/**
	 * Returns the grouping value of the selected row 'rowIndex' at the first level not greater than 'maxLevel'.
	 * @param rowIndex
	 * @return grouping value or null
	 */
	public Object getRowGroupingValueAt(int rowIndex, int maxLevel) {
		// Walks up from the row record and returns the value of the first entity, counted from the
		// leaf, whose parent level is at most maxLevel. With levels Region (0) and Quarter (1) and
		// maxLevel 0, that is the row's Region value. Returns null for a negative argument, a
		// missing row or the root.
		PivotEntity group = rowIndex >= 0 && maxLevel >= 0 ? getRowAt(rowIndex) : null;

		if(group != null) {
			while(group.parent_ != null) {
				if(group.parent_.recordFieldIndex_ <= maxLevel) {
					return group.groupValue_;
				}

				group = group.parent_;
			}
		}

		return null;
	}

	/**
	 * @return source columnModel field name for this cell, or empty string if source columnModel is not set up or if cell does not contain this info
	 */
	public String getSourceFieldName(int rowIndex, int columnIndex) {
		String fieldName = "";

		// With one data field every cell shows that field, so the cell position is ignored.
		if(hasSingleDataField()) {
			fieldName = actualDataFieldNames_.get(INITIAL_INDEX);
		} else {
			if(isDataOnRows()) {
				// Otherwise the field comes from the record on the 'Data' side: the row record
				// when data lies on rows, the column record otherwise.
				if(rowRecordGroup_ != null) {
					PivotRecord record = getRowRecordAt(rowIndex);
					fieldName = record != null ? record.dataField_ : "";
				}
			} else {
				if(columnRecordGroup_ != null) {
					PivotRecord record = (PivotRecord)columnRecordsByIndex_
												 .get(columnIndex - getCellGroupingColumnCount());
					fieldName = record != null ? record.dataField_ : "";
				}
			}
		}

		return fieldName;
	}

	/**
	 * @return source columnModel field alias for this cell, or null if source columnModel is not set up
	 */
	public String getSourceFieldAlias(int rowIndex, int columnIndex) {
		// Alias lookup follows the same path as getSourceFieldName. A missing record gives an
		// empty string, while the single-field case may return a null alias.
		String fieldAlias = null;

		if(hasSingleDataField()) {
			fieldAlias = actualDataAliasNames_.get(INITIAL_INDEX);
		} else {
			if(isDataOnRows()) {
				if(rowRecordGroup_ != null) {
					PivotRecord record = getRowRecordAt(rowIndex);
					fieldAlias = record != null ? record.alias_ : "";
				}
			} else {
				if(columnRecordGroup_ != null) {
					PivotRecord record = (PivotRecord)columnRecordsByIndex_
												  .get(columnIndex - getCellGroupingColumnCount());
					fieldAlias = record != null ? record.alias_ : "";
				}
			}
		}

		return fieldAlias;
	}

	protected void sourceTableChanged(TableModelEvent event) {
		// A null event or a header event means the column layout may have changed. The index cache
		// is cleared and the current configuration, read back through getStructure, is applied
		// again so names are re-mapped.
		if(event == null || event.getFirstRow() == TableModelEvent.HEADER_ROW) {
			sourceColumnIndexCache_.clear();
			setStructure(getStructure());
		} else if(updateType_ == UPDATE_TYPE_REAL_TIME && hasDataFields()) {
			// In real time with data fields, an event covering all rows or an emptied source
			// causes a full replay. Inserts, deletes and updates of a row range are processed
			// incrementally.
			if(event.getLastRow() == Integer.MAX_VALUE
			|| sourceModel_.getRowCount() == 0)
				buildPivotModel();
			else if(event.getType() == TableModelEvent.INSERT)
				processSourceRowsAdded(event.getFirstRow(), event.getLastRow());
			else if(event.getType() == TableModelEvent.DELETE)
				processSourceRowsRemoved(event.getFirstRow(), event.getLastRow());
			else {
				int column = event.getColumn();

				// An AdvancedTableModelEvent carries an explicit, possibly non-contiguous row
				// list; plain events give a contiguous range.
				if(event instanceof AdvancedTableModelEvent) {
					AdvancedTableModelEvent advancedEvent = (AdvancedTableModelEvent)event;
					processSourceRowsUpdated(advancedEvent.getRows(), column);
				} else {
					processSourceRowsUpdated(event.getFirstRow(), event.getLastRow(), column);
				}
			}
		} else {
			// Other update types, or real time without mapped data fields, only mark the pivot as
			// stale for refresh.
			refreshPending_ = true;
		}
	}

	/**
	 * Adds source rows one at a time. The tree without cells goes first: its processRowAdded marks
	 * the records that receive the row, and the cell-holding tree then updates only cells whose
	 * partner is marked. A column tree result means new columns and leads to a structure event; a
	 * row tree result leads to a full data event.
	 */
	protected void processSourceRowsAdded(int startIndex, int endIndex) {
		boolean eventReceived = false;
		boolean dataChanged = false;

		for(int i = startIndex; i <= endIndex; i++) {
			if(isDataOnRows()) {
				// The arguments allow cell events only while nothing has changed yet and structure
				// warnings only until the first one is sent, so a batch produces a single
				// notification.
				eventReceived |=
					columnRecordGroup_.processRowAdded(i,
												!eventReceived && !dataChanged,
												!eventReceived);

				dataChanged |=
					rowRecordGroup_.processRowAdded(i,
							 				 !eventReceived && !dataChanged,
							 				 !eventReceived);

				// Clears the marks this row left on the cell-less column tree before the next row.
				columnRecordGroup_.resetChangeFlag();
			} else {
				dataChanged |=
					rowRecordGroup_.processRowAdded(i,
							 				 !eventReceived && !dataChanged,
							 				 !eventReceived);

				eventReceived |=
					columnRecordGroup_.processRowAdded(i,
						 					    	!eventReceived && !dataChanged,
						 					    	!eventReceived);

				rowRecordGroup_.resetChangeFlag();
			}
		}

		if(eventReceived) {
			// New columns need a structure event, which covers the data event for new or changed
			// rows.
			tableModel_.fireTableStructureChanged();
		} else if(dataChanged) {
			tableModel_.fireTableChanged();
		}
	}

	/**
	 * Mirror of processSourceRowsAdded. Removal reads the previous values from the pipe to find
	 * the records the row belonged to.
	 */
	protected void processSourceRowsRemoved(int startIndex, int endIndex) {
		boolean eventReceived = false;
		boolean dataChanged = false;

		for(int i = startIndex; i <= endIndex; i++) {
			if(isDataOnRows()) {
				eventReceived |=
					columnRecordGroup_.processRowRemoved(i,
												  !eventReceived && !dataChanged,
												  !eventReceived);

				dataChanged |=
					rowRecordGroup_.processRowRemoved(i,
							 				   !eventReceived && !dataChanged,
							 				   !eventReceived);

				columnRecordGroup_.resetChangeFlag();
			} else {
				dataChanged |=
					rowRecordGroup_.processRowRemoved(i,
							 				   !eventReceived && !dataChanged,
							 				   !eventReceived);

				eventReceived |=
					columnRecordGroup_.processRowRemoved(i,
						 						  !eventReceived && !dataChanged,
						 						  !eventReceived);

				rowRecordGroup_.resetChangeFlag();
			}
		}

		if(eventReceived) {
			tableModel_.fireTableStructureChanged();
		} else if(dataChanged) {
			tableModel_.fireTableChanged();
		}
	}

	/**
	 * Level 2 dominates level 1, so a batch with one structure change and many value changes fires
	 * only the structure event.
	 */
	protected void processSourceRowsUpdated(int[] rows, int columnIndex) {
		// 0 - nothing changed, 1 - data changed, 2 - structure changed
		int resultLevel = 0;

		for(int i = 0; i < rows.length; i++) {
			resultLevel = processSourceRowUpdated(rows[i], columnIndex, resultLevel);
		}

		if(resultLevel == 2) {
			tableModel_.fireTableStructureChanged();
		} else if(resultLevel == 1) {
			tableModel_.fireTableChanged();
		}
	}

	protected void processSourceRowsUpdated(int startIndex, int endIndex, int columnIndex) {
		// 0 - nothing changed, 1 - data changed, 2 - structure changed
		int resultLevel = 0;

		for(int i = startIndex; i <= endIndex; i++) {
			resultLevel = processSourceRowUpdated(i, columnIndex, resultLevel);
		}

		if(resultLevel == 2) {
			tableModel_.fireTableStructureChanged();
		} else if(resultLevel == 1) {
			tableModel_.fireTableChanged();
		}
	}

	/**
	 * @param eventType current change level: 0 - nothing changed, 1 - data changed, 2 - structure changed
	 * @return the resulting change level
	 */
	protected int processSourceRowUpdated(int rowIndex, int columnIndex, int eventType) {
		//structure changes
		boolean columnChanged = false, rowChanged = false, dataChanged = false;

		// ALL_COLUMNS updates are compared field by field against the pipe's old values to learn
		// which kinds of field actually changed.
		if(columnIndex == TableModelEvent.ALL_COLUMNS) {
			//should check all fields
			columnChanged = hasChangedValue(rowIndex, actualColumnFieldIndexes_);
			rowChanged = hasChangedValue(rowIndex, actualRowFieldIndexes_);
			dataChanged = hasChangedValue(rowIndex, actualDataFieldIndexes_);
		} else {
			// A single-column event is relevant only if that column is mapped as a data, column or
			// row field, and only if its value really differs from the old one.
			dataChanged = actualDataFieldIndexes_.contains(columnIndex);
			columnChanged = actualColumnFieldIndexes_.contains(columnIndex);
			rowChanged = actualRowFieldIndexes_.contains(columnIndex);

			//handle this changes only for changed cell in source table
			if(dataChanged || columnChanged || rowChanged) {
				boolean fieldChanged = !valuesEqual(sourceModel_.getValueAt(rowIndex, columnIndex),
													oldSourceDataModel_.getValueAt(rowIndex, columnIndex));

				dataChanged = dataChanged && fieldChanged;
				columnChanged = columnChanged && fieldChanged;
				rowChanged = rowChanged && fieldChanged;
			}
		}

		//handle changes only among aggregate, columnModel or row fields
		if(dataChanged || columnChanged || rowChanged) {
			// The flags start from the level accumulated over previous rows, so event suppression
			// continues across the batch.
			boolean structureChanged = eventType == 2;
			boolean dataUpdated = eventType == 1;

			if(isDataOnRows()) {
				// The row's grouping value changed on the cell-less column axis, so the row is
				// removed from both trees and added again, moving from its old column to its new
				// one. The column tree goes first in each step so the row records update only the
				// cells of marked columns.
				if(columnChanged) {
					structureChanged |=
						columnRecordGroup_
						.processRowRemoved(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);

					dataUpdated |=
						rowRecordGroup_
						.processRowRemoved(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);

					//this is only for rows changed flag to be reset for correct event or update processing
					columnRecordGroup_
					.resetChangeFlag();

 					// Marks from the removal were cleared just above, so this add touches only the
 					// cells of the new column.
 					structureChanged |=
 						columnRecordGroup_
 						.processRowAdded(rowIndex,
 							!dataUpdated && !structureChanged,
 							!structureChanged);

 					dataUpdated |=
 						rowRecordGroup_
 						.processRowAdded(rowIndex,
 							!dataUpdated && !structureChanged,
 							!structureChanged);
				} else if(rowChanged) {
					//first we update columnModel totals and then ...
					columnRecordGroup_
			   		.processRowUpdated(rowIndex,
			   						 0,
			   						 false);

					// Row grouping changed: the column tree was only marked by processRowUpdated,
					// whose column argument parallel records ignore. The row is then removed from
					// its old row records and added to the new ones.
					dataUpdated |=
						rowRecordGroup_
						.processRowRemoved(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);

					dataUpdated |=
						rowRecordGroup_
						.processRowAdded(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);
				} else {
					//first we update columnModel totals and then ...
					columnRecordGroup_
			   		.processRowUpdated(rowIndex,
			   						 0,
			   						 false);

					// Only a data value changed. The marked columns let the row records recompute
					// the cells of that source column from the old and new values.
					rowRecordGroup_
					.processRowUpdated(rowIndex,
									   columnIndex,
									   !dataUpdated && !structureChanged);
				}
			} else {
				// Data on columns: the same three cases with the roles of the trees swapped; the
				// row tree is marked and the column tree holds the cells.
				if(rowChanged) {
					dataUpdated |=
						rowRecordGroup_
						.processRowRemoved(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);

					// Column tree results count as structure changes here because columns hold the
					// cells and may appear or disappear.
					structureChanged |=
						columnRecordGroup_
						.processRowRemoved(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);

					//clean rows changed flag for correct 'update' process
					rowRecordGroup_.resetChangeFlag();

					dataUpdated |=
						rowRecordGroup_
						.processRowAdded(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);

					structureChanged |=
					   	columnRecordGroup_
					   	.processRowAdded(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);
				} else if(columnChanged) {
					//first we update row totals and then ...
					rowRecordGroup_
			   		.processRowUpdated(rowIndex,
			   						 0,
			   						 false);

					structureChanged |=
						columnRecordGroup_
						.processRowRemoved(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);

					structureChanged |=
						columnRecordGroup_
						.processRowAdded(rowIndex,
							!dataUpdated && !structureChanged,
							!structureChanged);
				} else {
					//first update row totals and then ...
					rowRecordGroup_
			   		.processRowUpdated(rowIndex,
			   						 0,
			   						 false);

					columnRecordGroup_
					.processRowUpdated(rowIndex,
									   columnIndex,
									   !dataUpdated && !structureChanged);
				}
			}

			// this is only for rows changed flag to be reset for correct event or update processing
			if(isDataOnRows()) {
				// Clears the marks of the tree without cells so the next row starts clean.
				columnRecordGroup_.resetChangeFlag();
			} else {
				rowRecordGroup_.resetChangeFlag();
			}

			// The result only grows: 2 stays 2, and 1 becomes 2 on a structure change.
			if(structureChanged) {
				eventType = 2;
			} else if(dataUpdated) {
				eventType = 1;
			}
		}

		return eventType;
	}

	/**
	 * Recreates the roots and the leading columns from the actual field lists. The leading columns
	 * are the actual row fields, including 'Data' when it lies on rows, keyed by name and shown by
	 * presentation. The row root receives the single data field and function when there is one.
	 */
	protected void buildRowAndColumnGroups() {
		//create cell grouping columns
		cellGroupingColumns_.clear();

		int groupingRootCount = actualRowFieldNames_.size();
		Object rootName = null;

		for(int i = 0; i < groupingRootCount; i++) {
			String name = actualRowFieldNames_.get(i).toString();

			cellGroupingColumns_.put(name, getPresentation(name));
		}

		// With exactly one data field, its label is the alias or, without one, the function plus
		// field presentation, for example Sum Amount.
		if(hasDataFields() && hasSingleDataField()) {
			String name = actualDataFieldNames_.get(INITIAL_INDEX),
				   alias = actualDataAliasNames_.get(INITIAL_INDEX);

			if(alias == null || alias.length() == 0) {
				String function = actualDataFunctionNames_.get(INITIAL_INDEX);
				alias = function + " " + getPresentation(name);
			}

			// With row fields the label becomes the header root above the leading columns. Without
			// row fields and with data on rows, a single leading column named by the label shows
			// it.
			if(hasRowFields()) {
				rowGroupingDataName_ = alias;
			} else {
				//Data columnModel lies on rows
				if(isDataOnRows()) {
					cellGroupingColumns_.put(alias, alias);
					rowGroupingDataName_ = null;
				}
			}
		} else {
			rowGroupingDataName_ = null;
		}

		//create column grouping group
		if(hasColumnFields()) {
			// Level 0 makes the column root group by the first actual column field. Level -1 means
			// no column grouping, so every row falls into the root.
			columnGroupingTopName_ = createTopLevelGroupName();

			columnRecordGroup_ =
				new PivotColumnGroup(null, null, 0, null);
		} else {
			//no columnModel column was selected so we have only one table group - table itself
			columnGroupingTopName_ = null;

			columnRecordGroup_ =
				new PivotColumnGroup(null, null, -1, null);
		}

		//create root row group
		rowRecordGroup_ =
			new PivotRowGroup(null,
						      hasSingleDataField() ? actualDataFieldNames_.get(INITIAL_INDEX)
											       : null,
							  hasSingleDataField() ? actualDataFunctionNames_.get(INITIAL_INDEX)
							   				       : null,
			    			  null,
			    			  hasRowFields() ? 0 : -1,
			    			  null);

		// Counts are recomputed lazily; indexing waits for buildPivotModel, which runs once these
		// fields point to the new roots.
		columnRecordGroup_.invalidateRecordCount(false);
		rowRecordGroup_.invalidateRecordCount(false);
	}

	protected void buildPivotModel() {
		this.buildPivotModel(true);
	}

	/**
	 * Empties both trees and replays every source row. First it gives the cell-less root one total
	 * record, named Grand Total when grouping fields exist and Total otherwise. It also drops a
	 * parallel total the other root kept from an earlier placement, and links each root total of
	 * the cell tree to that grand total through a single cell.
	 */
	protected void buildPivotModel(boolean fireTableStructureChanged) {
		if(fireTableStructureChanged) {
			fireTableStructureWillBeChanged();
		}

		boolean columnRecordsRebuilt = false, rowRecordsRebuilt = false;

		if(columnRecordGroup_ != null) {
			columnRecordGroup_.clear();
			columnRecordsRebuilt = true;

			//create total column for rows if they exist
			if(isDataOnRows()) {
				// Created only once per root. addTotalRecord also inserts a matching cell into
				// every record of the cell tree.
				if(columnRecordGroup_.totalParallelToData_ == null) {
					String totalName = hasColumnFields() ? "Grand Total" : "Total";
					PivotColumn totalColumn = new PivotColumn(totalName, columnRecordGroup_, null);

					totalColumn.isTotal_ = true;
					totalColumn.parent_ =  columnRecordGroup_;
					columnRecordGroup_.addTotalRecord(totalColumn, null);
					columnRecordGroup_.totalParallelToData_ = totalColumn;
				}

				//remove totals from row tree structures
				if(rowRecordGroup_ != null && rowRecordGroup_.totalParallelToData_ != null) {
					// A row root used while data lay on columns keeps its parallel total, which
					// has no place once rows hold cells.
					rowRecordGroup_.totalRows_.clear();
					rowRecordGroup_.totalParallelToData_ = null;
					rowRecordsRebuilt = true;
				}
			}
		}

		if(rowRecordGroup_ != null) {
			rowRecordGroup_.clear();
			rowRecordsRebuilt = true;

			if(!isDataOnRows()) {
				if(rowRecordGroup_.totalParallelToData_ == null) {
					String totalName = hasRowFields() ? "Grand Total" : "Total";
					PivotRow totalRow = new PivotRow(totalName, null, null);

					totalRow.isTotal_ = true;
					totalRow.parent_ =  rowRecordGroup_;
					rowRecordGroup_.addTotalRecord(totalRow, null);
					rowRecordGroup_.totalParallelToData_ = totalRow;
				}

				//remove totals from columnModel structures
				if(columnRecordGroup_ != null && columnRecordGroup_.totalParallelToData_ != null) {
					columnRecordGroup_.totalRows_.clear();
					columnRecordGroup_.totalParallelToData_ = null;
					columnRecordsRebuilt = true;
				}
			}
		}

		if(rowRecordGroup_ != null && columnRecordGroup_ != null) {
			//link all edge total column and row pivot cells
			if(isDataOnRows()) {
				int totalSize = rowRecordGroup_.totalRows_.size();

				for(int i = 0; i < totalSize; i++) {
					PivotRecord totalRow = rowRecordGroup_.totalRows_.get(i);

					// Each root total of the cell tree gets exactly one cell, paired with the
					// other root's total, so it holds the grand value of its data field.
					totalRow.pivotCells_.clear();
					totalRow.pivotCells_
							.add(new PivotCell(totalRow.function_,
											   totalRow,
											   columnRecordGroup_.totalParallelToData_));
				}
			} else {
				int totalSize = columnRecordGroup_.totalRows_.size();

				for(int i = 0; i < totalSize; i++) {
					PivotRecord totalColumn = columnRecordGroup_.totalRows_.get(i);

					totalColumn.pivotCells_.clear();
					// With data on columns the same linking pairs each column root total with the
					// row root's total.
					totalColumn.pivotCells_
							   .add(new PivotCell(totalColumn.function_,
									   			  rowRecordGroup_.totalParallelToData_,
									   			  totalColumn));
				}
			}
		}

		//refresh records index map
		if(rowRecordsRebuilt) {
			rowRecordsByIndex_.clear();
			// Reindexing assigns indexes to the surviving total records.
			rowRecordGroup_.invalidateRecordCount(true);
		}

		if(columnRecordsRebuilt) {
			columnRecordsByIndex_.clear();
			columnRecordGroup_.invalidateRecordCount(true);
		}

		//add all existing rows to pivot model, i.e. link model with source stream
		if(hasDataFields() && sourceModel_ != null) {
			// The replay runs with all notifications off, and the single structure event at the
			// end covers it. As in the incremental paths, the cell-less tree processes each row
			// first and its marks are cleared afterwards.
			int rowCount = sourceModel_.getRowCount();

			if(isDataOnRows()) {
				for(int i = 0; i < rowCount; i++) {
					columnRecordGroup_
					.processRowAdded(i, false, false);

					rowRecordGroup_
					.processRowAdded(i, false, false);

					//this is only for rows changed flag to be reset for correct event or update processing
					columnRecordGroup_.resetChangeFlag();
				}
			} else {
				for(int i = 0; i < rowCount; i++) {
					rowRecordGroup_
					.processRowAdded(i, false, false);

					columnRecordGroup_
					.processRowAdded(i, false, false);

					//this is only for rows changed flag to be reset for correct event or update processing
					rowRecordGroup_.resetChangeFlag();
				}
			}
		}

		//inform all listeners that structure has been changed
		tableModel_.fireTableStructureChanged();
	}

	/**
	 * Factory hooks called from the constructor. A subclass may return its own implementations,
	 * but the reverting model must wrap tableModel_ and the filtering model must wrap the
	 * reverting model.
	 */
	protected PivotTableModel createPivotTableModel() {
		return new PivotTableModel();
	}

	protected PivotRowOrderRevertingModel createRowOrderRevertingModel() {
		return new PivotRowOrderRevertingModel(tableModel_);
	}

	protected PivotRowFilteringModel createRowFilteringPivotTableModel() {
		return new PivotRowFilteringModel(rowOrderRevertingModel_);
	}

	protected IGroupingModel createColumnGroupingModel() {
		return new PivotColumnGroupingModel();
	}

	protected ICellGroupingModel createCellGroupingModel() {
		return new PivotCellGroupingModel();
	}

	protected IFilteringModel createColumnFilteringModel() {
		return new PivotColumnFilteringModel();
	}

	protected FunctionDataProvider createFunctionDataProvider() {
		return new FunctionDataProvider();
	}

	protected CopyingTableModelPipe createOldSourceDataTableModel() {
		// The override calls sourceTableChanged before the pipe's own handling of the event. The
		// removal and update paths read the pipe as the previous values, which is why the pivot
		// runs first.
		return new CopyingTableModelPipe() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void processTableModelEvent(TableModelEvent e) {
				//inform listeners about event
				PivotTablePanelModel.this.sourceTableChanged(e);
				super.processTableModelEvent(e);
			}
		};
	}

	protected BidirectionalComparator createDefaultComparator() {
		// Without a user comparator, sorting compares value presentations with DefaultComparator.
		return new BidirectionalComparator(new DefaultComparator());
	}

	protected Timer createSelfUpdateTimer() {
		// Each tick calls refresh. If a rebuild ran while the type is no longer self update, the
		// timer stops itself.
		return new Timer(selfUpdateDelay_, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(PivotTablePanelModel.this.refresh()
				&& PivotTablePanelModel.this
				.getUpdateType() != UPDATE_TYPE_SELF_UPDATE) {
					PivotTablePanelModel.this
					.selfUpdateTimer_.stop();
				}
			}
		});
	}

	/**
	 * Joins the presentations of the actual column fields with '; '. When data lies on columns
	 * with one data field, the last position shows the data label, made of the first function and
	 * the data field presentation, instead of that field's presentation.
	 */
	protected String createTopLevelGroupName() {
		StringBuffer nameBuff = new StringBuffer();

		int columnCount = actualColumnFieldNames_.size();

		for(int i = 0; i < columnCount; i++) {
			String fieldName = actualColumnFieldNames_.get(i);

			if(i == columnCount - 1
			&& !isDataOnRows()
			&& hasSingleDataField()) {
				nameBuff.append((dataFieldFunctions_.get(0) + " "
							  + getPresentation(actualDataFieldNames_.get(0))));
			} else {
				nameBuff.append(getPresentation(fieldName));
			}

			if(i < columnCount - 1) {
				nameBuff.append("; ");
			}
		}

		return nameBuff.toString();
	}

	/**
	 * Notifies panel listeners before any tree changes. Every entry in listenerList_ is cast to
	 * IPivotTablePanelEventListener, so only such listeners may be registered there.
	 */
	protected void fireTableStructureWillBeChanged() {
		//inform all listeners that structure will be changed
		int length = listenerList_.size();

		for(int i = 0; i < length; i++) {
			((IPivotTablePanelEventListener)listenerList_
			 .get(i)).tableStructureWillBeChanged();
		}
	}

	/**
	 * @param index table column index
	 * @return column record at 'index' or null if it is a cell grouping column
	 */
	protected PivotRecord getColumnAt(int index) {
		int cellGroupingColumnCount = getCellGroupingColumnCount();

		// Returns null for leading columns and before any build.
		return index < cellGroupingColumnCount || columnRecordGroup_ == null ? null
			   : (PivotRecord)columnRecordsByIndex_.get(index - cellGroupingColumnCount);
	}

	/**
	 * @param index table row index
	 * @return row record at 'index'
	 */
	protected PivotRecord getRowAt(int index) {
		return rowRecordGroup_ != null ? getRowRecordAt(index) : null;
	}

	/**
	 * Adds a new aggregate field with a specified aggregate function.
	 * @param fieldName aggregate field name
	 * @param functionName aggregate function name
	 * @return true if the field is new and mapped to the source columnModel, false otherwise
	 */
	private boolean addDataFieldInternal(String fieldName, String functionName, String functionAlias) {
		// A duplicate is the same field name with the same function, compared with equals.
		int i = 0, length = dataFieldNames_.size();
		boolean addField = true;

		for(; i < length; i++) {
			if(fieldName.equals(dataFieldNames_.get(i))
			&& functionName.equals(dataFieldFunctions_.get(i))) {
				addField = false;
				break;
			}
		}

		if(addField) {
			// Stored in the configuration even when unmapped, so it can map later when the
			// structure is re-applied after a header change.
			dataFieldNames_.add(fieldName);
			dataFieldFunctions_.add(functionName);
			dataFieldAliases_.add(functionAlias);

			//add to aggregate fields and indexes only source mapped fields
			int fieldIndex = getSourceColumnIndex(fieldName);

			// Only mapped fields enter the actual lists, and their function is checked for total
			// based behaviour right away.
			if(fieldIndex >= 0) {
				actualDataFieldNames_.add(fieldName);
				actualDataFieldIndexes_.add(fieldIndex);
				actualDataFunctionNames_.add(functionName);
				detectTotalBasedFunction(functionName);
				actualDataAliasNames_.add(functionAlias);

				return true;
			}
		}

		return false;
	}

	/**
	 * Adds a new column grouping field with a specified order.
	 */
	private boolean addColumnFieldInternal(String fieldName, FieldSortingInfo sortingInfo) {
		// A field already present is rejected without updating its sorting.
		if(!columnFieldNames_.contains(fieldName)) {
			columnFieldNames_.add(fieldName);

			if(sortingInfo != null) {
				columnFieldSortings_.put(fieldName, sortingInfo);
			}

			// A name already used as a row field stays in the configuration but never becomes an
			// actual column field, so one source column groups only one axis.
			if(!rowFieldNames_.contains(fieldName)) {
				//handle 'Data' columnModel differently
				if(fieldName.equals(getDataRecordName())) {
					// The 'Data' name needs no source column, so it enters only the name list, not
					// the index set.
					actualColumnFieldNames_.add(fieldName);

					return true;
				} else {
					//check for mapping with the source columnModel
					int fieldIndex = getSourceColumnIndex(fieldName);

					if(fieldIndex >= 0) {
						actualColumnFieldNames_.add(fieldName);
						actualColumnFieldIndexes_.add(fieldIndex);

						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Adds a new row grouping field with a specified order.
	 */
	private boolean addRowFieldInternal(String fieldName, FieldSortingInfo sortingInfo) {
		if(!rowFieldNames_.contains(fieldName)) {
			rowFieldNames_.add(fieldName);

			if(sortingInfo != null) {
				rowFieldSortings_.put(fieldName, sortingInfo);
			}

			if(!columnFieldNames_.contains(fieldName)) {
				//handle 'Data' columnModel differently
				if(fieldName.equals(getDataRecordName())) {
					actualRowFieldNames_.add(fieldName);
					return true;
				} else {
					//check for mapping with the source columnModel
					int fieldIndex = getSourceColumnIndex(fieldName);

					if(fieldIndex >= 0) {
						actualRowFieldNames_.add(fieldName);
						actualRowFieldIndexes_.add(fieldIndex);

						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Rescans 'actualDataFunctionNames_' for total based functions unless both flags are already set.
	 */
	private void refreshTotalBasedFlags() {
		// Stops scanning once both flags are set; flags that are already set stay set.
		if(!columnTotalBasedPresent_ || !rowTotalBasedPresent_) {
			for(String functionName : actualDataFunctionNames_) {
				detectTotalBasedFunction(functionName);

				if(columnTotalBasedPresent_ && rowTotalBasedPresent_) {
					return;
				}
			}
		}
	}

	/**
	 * Sets the total based flags if the function is a total based one.
	 * @see ITotalBasedFunction
	 * @param functionName
	 */
	private void detectTotalBasedFunction(String functionName) {
		// Only ITotalBasedFunction instances set a flag; modes other than FIRST_MODE and
		// THIRD_MODE set neither.
		IFunction model = FunctionRegistry.getInstance().getFunction(functionName);

		if(model instanceof ITotalBasedFunction) {
			ITotalBasedFunction totalBasedModel = (ITotalBasedFunction)model;
			int totalBasedMode = totalBasedModel.getMode();

			if(totalBasedMode == FIRST_MODE) {
				columnTotalBasedPresent_ = true;
			} else if(totalBasedMode == THIRD_MODE) {
				rowTotalBasedPresent_ = true;
			}
		}
	}

	/**
	 * Builds unique name for group columnModel.<br>
	 * Unique group name consists from parent group name and the group value.
	 */
	private String composeGroupName(String parentName, Object groupValue) {
		// Root groups have null names, so their children are named by the value alone; a null or
		// blank value becomes Undefined.
		if(parentName == null) {
			return toDisplayString(groupValue);
		}

		parentName += NAME_SEPARATOR;

		return parentName += toDisplayString(groupValue);
	}

	private boolean hasRowFields() {
		return actualRowFieldNames_.size() > 0;
	}

	private boolean hasColumnFields() {
		return actualColumnFieldNames_.size() > 0;
	}

	private boolean hasDataFields() {
		return actualDataFieldNames_.size() > 0;
	}

	private boolean hasSingleDataField() {
		return actualDataFieldNames_.size() == 1;
	}

	/**
	 * @param rowIndex
	 * @param fieldIndexes source field indexes to check against
	 * @return true if current row value differs from the old one for any of the fields, false otherwise
	 */
	private boolean hasChangedValue(int rowIndex, IntHashSet fieldIndexes) {
		boolean fieldChanged = false;

		// Iterates the set with getFirst and getNext until the Integer.MIN_VALUE end marker; an
		// empty set reports no change.
		int index = fieldIndexes.getFirst();

		while(index != Integer.MIN_VALUE) {
			fieldChanged = !valuesEqual(sourceModel_.getValueAt(rowIndex, index),
										oldSourceDataModel_.getValueAt(rowIndex, index));

			if(fieldChanged) {
				break;
			}

			index = fieldIndexes.getNext();
		}

		return fieldChanged;
	}

	private int getSourceColumnIndex(Object fieldName) {
		// Integer.MIN_VALUE marks a cache miss. With no source the miss is returned as is, and
		// callers treat it as unmapped because it is negative.
		int fieldIndex = sourceColumnIndexCache_.get(fieldName);

		if(fieldIndex == Integer.MIN_VALUE
		&& sourceModel_ != null) {
			// Unknown names return -1 and are not cached, so each lookup of them rescans the
			// columns. Example: with columns Region and Amount, the name Amount gives 1, which is
			// cached.
			fieldIndex = -1;

			int columnCount = sourceModel_.getColumnCount();

			for(int i = 0; i < columnCount; i++) {
				// Matching uses the column name, so a field name must equal the source column name
				// exactly.
				if(sourceModel_.getColumnName(i).equals(fieldName)) {
					fieldIndex = i;
					sourceColumnIndexCache_.put(fieldName, fieldIndex);
					break;
				}
			}
		}

		return fieldIndex;
	}

	/**
	 * Adds or removes the 'Data' record in the grouping fields depending on whether there is a single data field.
	 */
	private void syncDataRecordPlacement() {
		// The 'Data' record is needed unless there is exactly one actual data field. With one it
		// is removed from the lists on its side; with zero, or two or more, it is appended at the
		// end. Example: rows Region plus two data fields give rows Region, Data.
		if(isDataOnRows()) {
			// refresh row fields
			int index;

			// handle self list
			index = rowFieldNames_.indexOf(getDataRecordName());

			if(index != -1 && hasSingleDataField()) {
				rowFieldNames_.remove(index);
			}
			else if(index == -1 && !hasSingleDataField()) {
				rowFieldNames_.add(getDataRecordName());
			}

			// handle actual list
			index = actualRowFieldNames_.indexOf(getDataRecordName());

			if(index != -1 && hasSingleDataField()) {
				actualRowFieldNames_.remove(index);
			}
			else if(index == -1 && !hasSingleDataField()) {
				actualRowFieldNames_.add(getDataRecordName());
			}
		} else {
			// refresh column fields
			int index;

			// handle self list
			index = columnFieldNames_.indexOf(getDataRecordName());

			if(index != -1 && hasSingleDataField()) {
				columnFieldNames_.remove(index);
			}
			else if(index == -1 && !hasSingleDataField()) {
				columnFieldNames_.add(getDataRecordName());
			}

			// handle actual list
			index = actualColumnFieldNames_.indexOf(getDataRecordName());

			if(index != -1 && hasSingleDataField()) {
				actualColumnFieldNames_.remove(index);
			}
			else if(index == -1 && !hasSingleDataField()) {
				actualColumnFieldNames_.add(getDataRecordName());
			}
		}
	}

	private String getPresentation(String fieldName) {
		return PresentationUtil.getPresentation(fieldName).toString();
	}

	private String toDisplayString(Object obj) {
		// Trims before checking, so a string of spaces also becomes Undefined.
		String displayString = obj != null ? obj.toString().trim() : null;

		return displayString != null && displayString.length() > 0 ? displayString : UNDEFINED_WORD;
	}

	private String getValuePresentation(String fieldName, Object value) {
		// The provider is only asked for non-null values, metadata is optional, and an empty
		// presentation becomes Undefined. Without a provider the trimmed toString is used.
		if(fieldValuePresentationProvider_ != null && value != null) {
			IFieldMetaData fieldMetaData = fieldsMetaData_ != null ? fieldsMetaData_.getFieldMetaDataById(fieldName) : null;
			String presentation = fieldValuePresentationProvider_.getFieldValuePresentation(fieldName, value, fieldMetaData);

			return presentation != null && presentation.length() > 0 ? presentation : UNDEFINED_WORD;
		}

		return toDisplayString(value);
	}

	/**
	 * Finds out the topmost ancestor of the record whose parent 'recordFieldIndex_' is not greater than 'columnIndex'
	 * @param descendant the descendant
	 * @param columnIndex the grouping level
	 * @return the found ancestor or the descendant itself
	 */
	private PivotEntity getAncestorAtLevel(PivotRecord descendant, int rowIndex, int columnIndex) {
		PivotEntity rowEntity = descendant;
		// A negative level returns the record itself. Otherwise the walk climbs while the parent's
		// field index is deeper than the level. For a record under Quarter (1) under Region (0)
		// and level 0, the result is the group for the row's Region value.
		if(columnIndex >= 0) {
			PivotRecordGroup ancestor = rowEntity.parent_;
			while(ancestor != null && ancestor.recordFieldIndex_ > columnIndex) {
				rowEntity = ancestor;
				ancestor = ancestor.parent_;
			}
		}

		return rowEntity;
	}

	private boolean isTotalRowVisible(PivotRecord rowRecord, boolean isColumn) {
		// Regular records are always visible; only totals are filtered.
		if(rowRecord.isTotal_) {
			int totalMode = isColumn ? getColumnTotalsMode() : getRowTotalsMode();

			//this mode indicates that there is no need to show total columns
			if(totalMode == TOTALS_MODE_NONE) {
				return false;
			}

			//get total rows parent and actual fields count
			PivotRecordGroup parent = rowRecord.parent_;
			// The closing rule shows a total when its group is the root, or sits under a
			// non-'Data' group and either has nested groups or is not a 'Data' level itself. The
			// group must also have no regular records, or more of them than totals. A 'Data'
			// group's total also shows when 'Data' is the only grouping field.
			List actualGroupingFields = isColumn ? actualColumnFieldNames_ : actualRowFieldNames_;

			// True when the total's group is not at the last actual grouping level, that is, when
			// it has nested groups.
			boolean processNestedGroups =
				parent.recordFieldIndex_ < actualGroupingFields.size() - 1;

			//show only the grand total
			if(totalMode == TOTALS_MODE_GRAND_ONLY && parent.parent_ != null) {
				// In grand-only mode every total below the root is hidden.
				return false;
			}

			// For totals on the axis carrying 'Data', showTotalRow becomes true when the
			// grandparent, or the last-level parent, groups by 'Data'. Only while it stays false
			// may a total with cross total based fields return visible early, and only if the
			// matching total based flag is set.
			if(parent.parent_ != null && parent.parent_.children_.size() > 1) {
				boolean showTotalRow = false;

				if(isDataOnRows() != isColumn) {
					showTotalRow = getDataRecordName().equals(parent.parent_.recordField_);

					if(!showTotalRow
					&& getDataRecordName().equals(parent.recordField_)
				    && (isColumn && parent.recordFieldIndex_ == getActualColumnFields().length - 1
				     || !isColumn && parent.recordFieldIndex_ == getActualRowFields().length - 1)) {
						showTotalRow = true;
					}
				}

				if(rowRecord.isColumn()
			    && columnTotalBasedPresent_
				&& rowRecord.hasCrossTotalBasedFields_ && !showTotalRow
				|| !rowRecord.isColumn()
				&& rowTotalBasedPresent_
				&& rowRecord.hasCrossTotalBasedFields_ && !showTotalRow) {
					return true;
				}
			}

			//show totals of groups that are not under 'Data' and have more children than totals
			return (parent.parent_ == null
					|| !parent.parent_.recordFieldIsData_
					&& (processNestedGroups || !parent.recordFieldIsData_))
				&& (parent.getChildCountWithoutTotalRows() == 0
					|| parent.getChildCountWithoutTotalRows() > parent.totalRows_.size())
				|| parent.recordFieldIsData_ && actualGroupingFields.size() == 1;
		}

		return true;
	}

	/**
	 * Returns corrected pivot rows index that contains all totals.
	 */
	private int getRowIndexWithTotals(int initialIndex) {
		PivotRecord record = (PivotRecord)rowRecordsByIndex_.get(initialIndex);

		// Shifts a model row index so that totals of every group come before their group's rows,
		// as the reverting model needs.
		return initialIndex + getTotalRowOffset(record.parent_, record.isTotal_);
	}

	/**
	 * Returns corrected pivot columnModel index that contains all totals.
	 */
	private int getColumnIndexWithTotals(int initialIndex) {
		PivotRecord record = (PivotRecord)columnRecordsByIndex_.get(initialIndex);

		return initialIndex + getTotalRowOffset(record.parent_, record.isTotal_);
	}

	/**
	 * Recursively returns the offset of a record caused by moving the total records in front of the regular ones.<br>
	 * For a total record the offset is the negative count of regular records of the group,
	 * for a regular record it is the count of total records of the group; offsets of the parents are added.
	 */
	private int getTotalRowOffset(PivotRecordGroup group, boolean recordIsTotal) {
		// A total shifts back by its group's regular count and a regular record forward by the
		// total count; each enclosing group adds its own forward shift. Example: group G (three
		// rows, one total) under a root with one total. G's total moves from 3 to 1, the root
		// total from 4 to 0, and the rows from 0-2 to 2-4.
		int totalRowCount = group.totalRows_.size();
		int regularRowCount = group.getRecordCount() - totalRowCount;
		int offset = recordIsTotal ? -regularRowCount : totalRowCount;

		if(group.parent_ != null) {
			offset += getTotalRowOffset(group.parent_, false);
		}

		return offset;
	}

	private PivotRecord getRowRecordAt(int rowIndex) {
		// View rows pass through the filter first and the reversal second, the reverse of how the
		// models are stacked.
		int filteredRow = filteringTableModel_.convertFilteredRowToSource(rowIndex);
		int revertedRow = rowOrderRevertingModel_.convertReversedRowToSource(filteredRow);

		return (PivotRecord)rowRecordsByIndex_.get(revertedRow);
	}

	private static final Object copyValue(Object source) {
		// Value instances are replaced by their clone() result before being kept as group keys or
		// passed to functions; other objects pass through unchanged.
		return source instanceof Value ? ((Value)source).clone() : source;
	}

	private static boolean isNullValue(Object value) {
		// A Value reporting isNull counts as empty, so total based recalculation skips such cells.
		return value == null
			|| value instanceof Value && ((Value)value).isNull();
	}

	private static final boolean valuesEqual(Object value1, Object value2) {
		// Compares identity first, so two nulls are equal; otherwise uses equals of the first
		// value.
		return value1 == value2 || value1 != null && value1.equals(value2);
	}

	/**
	 * @return true if 'Data' column lies on rows
	 */
	private boolean isDataOnRows() {
		return dataOnRows_;
	}

	/**
	 * A cell of the pivot table lying on the intersection of a row and a column record.
	 */
	private static class PivotCell {
		/**
		 * Accumulated result. It starts null and is passed back into the function on every add,
		 * remove or update.
		 */
		Object value_ = null;
		/**
		 * Looked up per cell from FunctionRegistry by name. For total based recalculation it must
		 * be an ITotalBasedFunction.
		 */
		IFunction function_;
		/**
		 * Together with parentColumn_, these are the two records meeting in this cell; the data
		 * provider navigates totals from them.
		 */
		PivotRecord parentRow_;
		PivotRecord parentColumn_;

		public PivotCell(String functionName, PivotRecord parentRow, PivotRecord parentColumn) {
			function_ = FunctionRegistry.getInstance().getFunction(functionName);
			parentRow_ = parentRow;
			parentColumn_ = parentColumn;
		}

		@Override
		public String toString() {
			return value_ != null ? value_.toString() : null;
		}
	}

	/**
	 * Base of all row and column records and record groups.
	 */
	private abstract class PivotEntity {
		/**
		 * Key used by the name lookup maps. For groups and records it is the colon-joined path of
		 * values.
		 */
		String name_;
		/**
		 * Text shown to users. It starts equal to the name and is replaced at creation by value or
		 * total presentations.
		 */
		String presentationName_;
		String alias_;
		PivotRecordGroup parent_;
		Object groupValue_;
		/**
		 * Number of source rows currently aggregated under this entity; it decides when records
		 * and groups appear and disappear.
		 */
		int sourceRowCounter_ = 0;

		public PivotEntity(String name, PivotRecordGroup parent, Object groupValue) {
			name_ = name;
			presentationName_ = name;
			parent_ = parent;
			groupValue_ = groupValue;
		}

		/**
		 * Checks whether a source row matches every grouping value from this entity up to the
		 * root; 'Data' levels match every row.
		 */
		public boolean doSourceRowBelongTo(int row) {
			if(parent_ == null) {
				return true;
			}

			// A total record carries its group's value, which is tested against the grandparent's
			// field one level higher; totals of the root group accept every row.
			if(this instanceof PivotRecord && ((PivotRecord)this).isTotal_) {
				if(parent_.parent_ == null) {
					return true;
				}

				return (parent_.parent_.recordFieldIsData_
						|| valuesEqual(groupValue_, sourceModel_.getValueAt(row, parent_.parent_.sourceColumnFieldIndex_)))
					&& parent_.parent_.doSourceRowBelongTo(row);
			}

			return (parent_.recordFieldIsData_
					|| valuesEqual(groupValue_, sourceModel_.getValueAt(row, parent_.sourceColumnFieldIndex_)))
				&& parent_.doSourceRowBelongTo(row);
		}

		public abstract void resetChangeFlag();

		protected boolean isParallelToData() {
			// Parallel entities lie on the axis without the 'Data' record. They hold no cells,
			// only row counts and change marks; with data on rows that is the column tree.
			return isDataOnRows() == isColumn();
		}

		protected abstract boolean isColumn();

		protected List<String> getActualParallelFields() {
			if(!isParallelToData()) {
				// Asking for the wrong axis is reported as an error rather than returning the
				// wrong field list.
				throw new IllegalStateException("getActualParallelFields() cannot be called when entity is perpendicular to 'Data'");
			}

			if(isDataOnRows()) {
				return actualColumnFieldNames_;
			}

			return actualRowFieldNames_;
		}

		protected List<String> getActualPerpendicularFields() {
			if(isParallelToData()) {
				throw new IllegalStateException("getActualPerpendicularFields() cannot be called when entity is parallel to 'Data'");
			}

			if(isDataOnRows()) {
				return actualRowFieldNames_;
			}

			return actualColumnFieldNames_;
		}

		/**
		 * Reads the root from the model fields at call time, so it follows rebuilds.
		 */
		protected PivotRecordGroup getMainRecordGroup() {
			if(isColumn()) {
				return columnRecordGroup_;
			}

			return rowRecordGroup_;
		}

		/**
		 * The cross group is the other tree's root, whose records pair with this entity's cells.
		 */
		protected PivotRecordGroup getCrossMainRecordGroup() {
			if(isColumn()) {
				return rowRecordGroup_;
			}

			return columnRecordGroup_;
		}

		protected PivotRecord createRecord(String name, String dataField, String function, PivotRecordGroup parent, Object groupValue) {
			if(isColumn()) {
				return new PivotColumn(name, dataField, function, parent, groupValue);
			}

			return new PivotRow(name, dataField, function, parent, groupValue);
		}

		protected PivotRecord createRecord(String name, PivotRecordGroup parent, Object groupValue) {
			if(isColumn()) {
				return new PivotColumn(name, parent, groupValue);
			}

			return new PivotRow(name, parent, groupValue);
		}

		protected PivotRecordGroup createRecordGroup(String name, String dataField, String function, PivotRecordGroup parent,
				int recordFieldIndex, Object groupValue) {
			if(isColumn()) {
				return new PivotColumnGroup(name, dataField, function, parent, recordFieldIndex, groupValue);
			}

			return new PivotRowGroup(name, dataField, function, parent, recordFieldIndex, groupValue);
		}

		protected PivotRecordGroup createRecordGroup(String name, PivotRecordGroup parent, int recordFieldIndex, Object groupValue) {
			if(isColumn()) {
				return new PivotColumnGroup(name, parent, recordFieldIndex, groupValue);
			}

			return new PivotRowGroup(name, parent, recordFieldIndex, groupValue);
		}
	}

	/**
	 * A single row or column of the pivot table.
	 */
	private abstract class PivotRecord extends PivotEntity {
		/**
		 * Position in tree order, set by assignRecordIndexes. It is -1 until indexed, and cell
		 * events are only fired for indexed records.
		 */
		int recordIndex_ = -1;
		/**
		 * Used only on parallel records: set when the current source row is added, removed or
		 * updated there, and cleared by resetChangeFlag.
		 */
		boolean changed_ = false;
		/**
		 * Only perpendicular records have cells, one per record of the cross tree, at the same
		 * index as that record.
		 */
		ArrayList<PivotCell> pivotCells_ = new ArrayList<PivotCell>();
		boolean isTotal_ = false;
		/** 0 - no total based recalculation, 1 - recalculate cells of the cross group, 2 - recalculate all cells */
		int rowCalcMode_ = 0;
		/**
		 * Source column of dataField_. It stays 0 when no data field or no source is given.
		 */
		int dataFieldIndex_;
		String dataField_;
		String function_;
		boolean hasCrossTotalBasedFields_ = false;

		/**
		 * For a total based function, a percentage whose base lies along this record's own axis
		 * sets rowCalcMode_: 1 for sub totals, 2 for grand totals. A base on the cross axis sets
		 * hasCrossTotalBasedFields_, and PCT_OF_GRAND_TOTAL sets both. Which modes count as own
		 * axis depends on where 'Data' lies.
		 */
		public PivotRecord(String name, String dataField, String function, PivotRecordGroup parent, Object groupValue) {
			super(name, parent, groupValue);
			dataField_ = dataField;
			function_ = function;

			if(sourceModel_ != null && dataField != null) {
				dataFieldIndex_ = getSourceColumnIndex(dataField_);
			}

			IFunction totalFunction = FunctionRegistry.getInstance().getFunction(function);

			if(totalFunction instanceof ITotalBasedFunction) {
				int mode = ((ITotalBasedFunction)totalFunction).getMode();

				if(isDataOnRows()) {
					switch(mode) {
						case ITotalBasedFunction.PCT_OF_ROW_SUB_TOTAL:
							rowCalcMode_ = 1;
							break;
						case ITotalBasedFunction.PCT_OF_ROW_GRAND_TOTAL:
							rowCalcMode_ = 2;
							break;
						case ITotalBasedFunction.PCT_OF_COLUMN_SUB_TOTAL:
						case ITotalBasedFunction.PCT_OF_COLUMN_GRAND_TOTAL:
							hasCrossTotalBasedFields_ = true;
							break;
						case ITotalBasedFunction.PCT_OF_GRAND_TOTAL:
							rowCalcMode_ = 2;
							hasCrossTotalBasedFields_ = true;
							break;
						default:
							break;
					}
				} else {
					switch(mode) {
						case ITotalBasedFunction.PCT_OF_ROW_SUB_TOTAL:
						case ITotalBasedFunction.PCT_OF_ROW_GRAND_TOTAL:
							hasCrossTotalBasedFields_ = true;
							break;
						case ITotalBasedFunction.PCT_OF_COLUMN_SUB_TOTAL:
							rowCalcMode_ = 1;
							break;
						case ITotalBasedFunction.PCT_OF_COLUMN_GRAND_TOTAL:
							rowCalcMode_ = 2;
							break;
						case ITotalBasedFunction.PCT_OF_GRAND_TOTAL:
							rowCalcMode_ = 2;
							hasCrossTotalBasedFields_ = true;
							break;
						default:
							break;
					}
				}
			}

			//records perpendicular to 'Data' hold a cell for every record of the cross group
			if(!isParallelToData()) {
				// Perpendicular records start with one cell per existing record of the cross tree,
				// read in index order from the index map.
				if(isColumn()) {
					int recordCount = rowRecordGroup_.getRecordCount();

					for(int i = 0; i < recordCount; i++) {
						pivotCells_.add(new PivotCell(function, (PivotRecord)rowRecordsByIndex_.get(i), this));
					}
				} else {
					int recordCount = columnRecordGroup_.getRecordCount();

					for(int i = 0; i < recordCount; i++) {
						pivotCells_.add(new PivotCell(function, this, (PivotRecord)columnRecordsByIndex_.get(i)));
					}
				}
			}
		}

		public PivotRecord(String name, PivotRecordGroup parent, Object groupValue) {
			this(name, null, null, parent, groupValue);
		}

		public boolean processRowAdded(int row, boolean fireCellUpdates) {
			// Parallel records only count and mark; a count reaching 1 tells the caller the record
			// has just become non-empty.
			sourceRowCounter_++;

			if(isParallelToData()) {
				changed_ = true;
				return sourceRowCounter_ == 1;
			}

			for(int i = pivotCells_.size() - 1; i >= 0; i--) {
				PivotCell cell = pivotCells_.get(i);

				// && binds tighter than ||. A cell is updated only when its partner on the
				// cell-less axis is marked, because marks are set only on that axis; cells whose
				// partner did not get the row are left alone.
				if(cell.parentColumn_ != null && cell.parentRow_ != null
				&& (isDataOnRows() && cell.parentColumn_.changed_ || cell.parentRow_.changed_)) {
					// Consistency check that the marked column really contains the row.
					if(!cell.parentColumn_.doSourceRowBelongTo(row)) {
						throw new IllegalStateException("Source row does not belong to parent record of cell");
					}

					dataProvider_.setCurrentCell(cell);
					// The new value comes from this record's data column in the current source
					// row.
					Object value = copyValue(sourceModel_.getValueAt(row, dataFieldIndex_));
					// The function receives the previous value, the new value and the reason.
					// Added rows pass no previous value, removed rows no new value, and updates
					// both.
					cell.value_ = cell.function_.calculateValue(cell.value_, null, value, IFunction.REASON_VALUE_ADDED, dataProvider_);

					// Cell events carry table coordinates, so the column index is shifted past the
					// leading columns.
					if(fireCellUpdates && recordIndex_ >= 0) {
						if(isColumn()) {
							tableModel_.fireTableCellUpdated(cell.parentRow_.recordIndex_,
									recordIndex_ + getCellGroupingColumnCount());
						} else {
							tableModel_.fireTableCellUpdated(recordIndex_,
									cell.parentColumn_.recordIndex_ + getCellGroupingColumnCount());
						}
					}
				}
			}

			// Total based functions on this axis may need other cells recomputed once the totals
			// have changed.
			if(rowCalcMode_ != 0) {
				updateRecordTotalBasedValues(getCrossMainRecordGroup(), fireCellUpdates);
			}

			// Perpendicular records never report a structure change.
			return false;
		}

		public boolean processRowRemoved(int row, boolean fireCellUpdates) {
			// Mirror of processRowAdded. A count reaching 0 means the record became empty, and the
			// function receives the old value from the pipe and no new value.
			sourceRowCounter_--;

			if(isParallelToData()) {
				changed_ = true;
				return sourceRowCounter_ == 0;
			}

			for(int i = pivotCells_.size() - 1; i >= 0; i--) {
				PivotCell cell = pivotCells_.get(i);

				if(isDataOnRows() && cell.parentColumn_.changed_ || cell.parentRow_.changed_) {
					dataProvider_.setCurrentCell(cell);
					cell.value_ = cell.function_.calculateValue(cell.value_,
							oldSourceDataModel_.getValueAt(row, dataFieldIndex_), null, IFunction.REASON_VALUE_REMOVED, dataProvider_);

					if(fireCellUpdates && recordIndex_ >= 0) {
						if(isColumn()) {
							tableModel_.fireTableCellUpdated(cell.parentRow_.recordIndex_,
									recordIndex_ + getCellGroupingColumnCount());
						} else {
							tableModel_.fireTableCellUpdated(recordIndex_,
									cell.parentColumn_.recordIndex_ + getCellGroupingColumnCount());
						}
					}
				}
			}

			if(rowCalcMode_ != 0) {
				updateRecordTotalBasedValues(getCrossMainRecordGroup(), fireCellUpdates);
			}

			return false;
		}

		public void processRowUpdated(int row, int column, boolean fireCellUpdates) {
			if(isParallelToData()) {
				changed_ = true;
			} else {
				// column is negative for ALL_COLUMNS; otherwise only a record whose data column is
				// the changed one recomputes.
				if(column < 0 || column == dataFieldIndex_) {
					for(int i = pivotCells_.size() - 1; i >= 0; i--) {
						PivotCell cell = pivotCells_.get(i);

						if(isDataOnRows() && cell.parentColumn_.changed_ || cell.parentRow_.changed_) {
							if(!cell.parentColumn_.doSourceRowBelongTo(row)) {
								throw new IllegalStateException("Source row does not belong to parent record of cell");
							}

							dataProvider_.setCurrentCell(cell);
							Object value = copyValue(sourceModel_.getValueAt(row, dataFieldIndex_));
							cell.value_ = cell.function_.calculateValue(cell.value_,
									oldSourceDataModel_.getValueAt(row, dataFieldIndex_), value, IFunction.REASON_VALUE_UPDATED, dataProvider_);

							if(fireCellUpdates && recordIndex_ >= 0) {
								if(isColumn()) {
									tableModel_.fireTableCellUpdated(cell.parentRow_.recordIndex_,
											recordIndex_ + getCellGroupingColumnCount());
								} else {
									tableModel_.fireTableCellUpdated(recordIndex_,
											cell.parentColumn_.recordIndex_ + getCellGroupingColumnCount());
								}
							}
						}
					}
				}

				if(rowCalcMode_ != 0) {
					updateRecordTotalBasedValues(getCrossMainRecordGroup(), fireCellUpdates);
				}
			}
		}

		public void addCellAt(int index, PivotRecord record) {
			if(isColumn()) {
				// Keeps the cell list aligned with cross record indexes: a new cross record at
				// index i gets its cell at i in every perpendicular record.
				pivotCells_.add(index, new PivotCell(function_, record, this));
			} else {
				pivotCells_.add(index, new PivotCell(function_, this, record));
			}
		}

		public void removeCellAt(int index, PivotRecord record) {
			// A list of one cell is never shrunk, because that last cell pairs with the cross root
			// total.
			if(pivotCells_.size() == 1) {
				throw new IllegalStateException("Size of pivotCells_ can't become less that 1 because of GT record.");
			}

			// The removed cell must pair with the expected cross record; a mismatch means indexes
			// drifted and is reported.
			PivotCell cell = pivotCells_.remove(index);

			if(isColumn()) {
				if(cell.parentRow_ != record) {
					throw new IllegalStateException(name_ + ": cells are corrupted by removing wrong cell. Needed: "
							+ record.name_ + ", but removed " + cell.parentRow_.name_);
				}
			} else if(cell.parentColumn_ != record) {
				throw new IllegalStateException(name_ + ": cells are corrupted by removing wrong cell. Needed: "
						+ record.name_ + ", but removed " + cell.parentColumn_.name_);
			}
		}

		@Override
		public void resetChangeFlag() {
			if(isParallelToData()) {
				changed_ = false;
				return;
			}

			throw new IllegalStateException("changed_ flag makes sence for records that are parralel to 'Data'.");
		}

		public boolean isChanged() {
			if(isParallelToData()) {
				return changed_;
			}

			throw new IllegalStateException("changed_ flag makes sence for records that are parralel to 'Data'.");
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			PivotRecordGroup parent = parent_;

			while(parent != null) {
				parent = parent.parent_;
				buffer.append("    ");
			}

			if(isParallelToData()) {
				buffer.append(name_).append('(').append(sourceRowCounter_).append(')').append(", presentation = ")
					.append(presentationName_).append(", value = ").append(groupValue_);
				return buffer.toString();
			}

			buffer.append(name_).append('(').append(sourceRowCounter_).append(')').append(", data field = ")
				.append(dataField_).append(", function = ").append(function_).append(", value = ")
				.append(groupValue_);
			buffer.append(", values = ").append(pivotCells_.toString());
			return buffer.toString();
		}

		public void recalculateCrossTotalBasedValues(boolean fireCellUpdates) {
			for(int i = pivotCells_.size() - 1; i >= 0; i--) {
				PivotCell cell = pivotCells_.get(i);

				// Recomputes cells whose cross partner changed, or every cell in mode 2, skipping
				// empty values.
				if(((isDataOnRows() ? cell.parentColumn_.changed_ : cell.parentRow_.changed_)
					|| rowCalcMode_ == 2) && !isNullValue(cell.value_)) {
					recalculateCellValue(cell, fireCellUpdates);
				}
			}
		}

		protected void updateRecordTotalBasedValues(PivotRecordGroup group, boolean fireCellUpdates) {
			// Mode 1 recomputes cells against every unmarked record of the cross group, starting
			// with the group's total and descending into child groups. Marked records already
			// received fresh values through calculateValue.
			if(rowCalcMode_ == 1) {
				if(!group.totalParallelToData_.changed_) {
					PivotCell cell = pivotCells_.get(group.totalParallelToData_.recordIndex_);

					if(!isNullValue(cell.value_)) {
						recalculateCellValue(cell, fireCellUpdates);
					}
				}

				int size = group.children_.size();

				for(int i = 0; i < size; i++) {
					PivotEntity entity = group.children_.get(i);

					if(entity instanceof PivotRecord) {
						if(!((PivotRecord)entity).changed_) {
							PivotCell cell = pivotCells_.get(((PivotRecord)entity).recordIndex_);

							if(!isNullValue(cell.value_)) {
								recalculateCellValue(cell, fireCellUpdates);
							}
						}
					} else {
						updateRecordTotalBasedValues((PivotRecordGroup)entity, fireCellUpdates);
					}
				}
			} else if(rowCalcMode_ == 2) {
				// Mode 2 recomputes every cell whose column is unmarked.
				for(int i = pivotCells_.size() - 1; i >= 0; i--) {
					PivotCell cell = pivotCells_.get(i);

					if(!cell.parentColumn_.changed_ && !isNullValue(cell.value_)) {
						recalculateCellValue(cell, fireCellUpdates);
					}
				}
			}
		}

		protected void recalculateCellValue(PivotCell cell, boolean fireCellUpdates) {
			dataProvider_.setCurrentCell(cell);
			// recalculateValue reads totals through the provider, so the current cell is set
			// first.
			cell.value_ = ((ITotalBasedFunction)cell.function_).recalculateValue(cell.value_, dataProvider_);

			if(fireCellUpdates && recordIndex_ >= 0) {
				if(isColumn()) {
					tableModel_.fireTableCellUpdated(cell.parentRow_.recordIndex_,
							recordIndex_ + getCellGroupingColumnCount());
				} else {
					tableModel_.fireTableCellUpdated(recordIndex_,
							cell.parentColumn_.recordIndex_ + getCellGroupingColumnCount());
				}
			}
		}
	}

	private class PivotRow extends PivotRecord {
		public PivotRow(String name, String dataField, String function, PivotRecordGroup parent, Object groupValue) {
			super(name, dataField, function, parent, groupValue);
		}

		public PivotRow(String name, PivotRecordGroup parent, Object groupValue) {
			super(name, parent, groupValue);
		}

		@Override
		protected boolean isColumn() {
			return false;
		}
	}

	private class PivotColumn extends PivotRecord {
		public PivotColumn(String name, String dataField, String function, PivotRecordGroup parent, Object groupValue) {
			super(name, dataField, function, parent, groupValue);
		}

		public PivotColumn(String name, PivotRecordGroup parent, Object groupValue) {
			super(name, parent, groupValue);
		}

		@Override
		protected boolean isColumn() {
			return true;
		}

		/**
		 * Header models hand out column records as objects, and this override makes them show as
		 * their name.
		 */
		@Override
		public String toString() {
			return name_;
		}
	}

	/**
	 * A group of row or column records sharing the same grouping field value.
	 */
	private abstract class PivotRecordGroup extends PivotEntity {
		/** true if the grouping field of this group is the 'Data' record */
		private boolean recordFieldIsData_;
		/**
		 * Source column of recordField_; -1 marks a 'Data' level, which the chainer relies on to
		 * recognise it.
		 */
		int sourceColumnFieldIndex_;
		/**
		 * Index of this group's grouping field in the actual field list of its axis; -1 for a root
		 * that does not group.
		 */
		int recordFieldIndex_;
		/**
		 * Field whose values key children_; holds the 'Data' name at a 'Data' level.
		 */
		String recordField_;
		/**
		 * Children in display order, keyed by group value. A level's children are all groups,
		 * except at the last level, where they are all records.
		 */
		OrderedMap<Object, PivotEntity> children_ = new OrderedMap();
		/**
		 * Total records of this group, which come after the children in record order.
		 */
		ArrayList<PivotRecord> totalRows_ = new ArrayList<PivotRecord>();
		/**
		 * The single total on the cell-less axis; its row count must equal the group's count.
		 */
		PivotRecord totalParallelToData_;
		/**
		 * Cached record count including totals and nested groups; -1 means it must be recomputed.
		 */
		int recordCount_;
		/**
		 * Name lookup maps for direct children, searched recursively by the getBy methods.
		 */
		HashMap<String, PivotEntity> childGroupsByName_ = new HashMap<String, PivotEntity>();
		HashMap<String, PivotEntity> childRecordsByName_ = new HashMap<String, PivotEntity>();
		/**
		 * Set once any descendant record has cross total based fields, so recalculation can skip
		 * branches without them.
		 */
		boolean hasCrossTotalBasedFields_ = false;
		String dataField_;
		String function_;

		public PivotRecordGroup(String name, String dataField, String function, PivotRecordGroup parent,
				int recordFieldIndex, Object groupValue) {
			super(name, parent, groupValue);
			dataField_ = dataField;
			function_ = function;
			recordFieldIndex_ = recordFieldIndex;

			// Parallel groups only resolve their field here; their totals come later from
			// buildPivotModel and processRowAdded.
			if(isParallelToData()) {
				if(recordFieldIndex_ >= 0) {
					recordField_ = getActualParallelFields().get(recordFieldIndex_);
					sourceColumnFieldIndex_ = getSourceColumnIndex(recordField_);
				}

				invalidateRecordCount(true);
			} else {
				if(recordFieldIndex_ >= 0) {
					recordField_ = getActualPerpendicularFields().get(recordFieldIndex_);
					// A 'Data' level has no source column.
					recordFieldIsData_ = getDataRecordName().equals(recordField_);
					sourceColumnFieldIndex_ = !recordFieldIsData_ ? getSourceColumnIndex(recordField_) : -1;
				}

				//last part of the composed group name
				String shortName = name_;

				if(name_ != null) {
					int lastIndexOf = name_.lastIndexOf(":");

					if(lastIndexOf >= 0) {
						shortName = name_.substring(lastIndexOf + 1, name_.length());
					}
				}

				// The part after the last colon is formatted with the parent's field; root groups
				// keep their name.
				String valuePresentation = name_ != null && parent_ != null && parent_.recordField_ != null
						? getValuePresentation(parent_.recordField_, shortName) : name_;

				boolean showTotalWord = getShowTotalWordMode() == TotalWordMode.SHOW
						|| getShowTotalWordMode() == TotalWordMode.AUTODETECT
						&& getActualPerpendicularFields().size() > 1;

				// A group created with a single data field gets one total; otherwise it gets one
				// total per actual data field.
				if(dataField_ != null) {
					String totalName = composeGroupName(name_, "Total");
					PivotRecord record = createRecord(totalName, dataField_, function, this, groupValue_);
					String alias = null;

					// An alias is looked up only when the parent is a 'Data' level.
					if(parent != null && parent.sourceColumnFieldIndex_ == -1) {
						int size = actualDataFieldNames_.size();

						for(int i = 0; i < size; i++) {
							if(dataField_.equals(actualDataFieldNames_.get(i))
							&& function_.equals(actualDataFunctionNames_.get(i))) {
								alias = actualDataAliasNames_.get(i);
								break;
							}
						}
					}

					// Without an alias and with the total word shown, value East gives East Total.
					record.presentationName_ = (alias != null ? alias : valuePresentation != null ? valuePresentation + " " : " ")
							+ (!showTotalWord && valuePresentation != null ? " " : "Total");
					childRecordsByName_.put(totalName, record);
					record.alias_ = alias_;
					record.isTotal_ = true;
					totalRows_.add(record);
				} else {
					int size = actualDataFieldNames_.size();

					for(int i = 0; i < size; i++) {
						String dataFieldName = actualDataFieldNames_.get(i);
						String functionName = actualDataFunctionNames_.get(i);
						String alias = actualDataAliasNames_.get(i);
						String groupName = composeGroupName(name_, "Total");
						String totalPrefix = (groupName != null ? groupName : "Total") + " ";
						String fieldPresentation = getPresentation(dataFieldName);
						// Names such as 'East:Total Sum Amount' keep totals of different data
						// fields apart in the name maps.
						String recordName = totalPrefix + functionName + " " + fieldPresentation;
						PivotRecord record = createRecord(recordName, dataFieldName, functionName, this, groupValue_);
						childRecordsByName_.put(recordName, record);
						boolean hasGroupers = isColumn() ? hasColumnFields() : hasRowFields();

						record.presentationName_ = hasSingleDataField()
								? (hasGroupers ? valuePresentation != null ? valuePresentation : "" : "")
									+ (!showTotalWord && valuePresentation != null ? "" : "Total") + " "
								: valuePresentation != null ? valuePresentation + " " : showTotalWord ? "Total " : "";

						// With several data fields the label adds the function when enabled, then
						// the alias or field presentation, so group East gives East Sum Amount.
						if(!hasSingleDataField()) {
							if(isFunctionNameShownForTotals()) {
								record.presentationName_ = record.presentationName_ + functionName + " ";
							}

							if(alias != null && alias.length() > 0) {
								record.presentationName_ = record.presentationName_ + alias;
							} else {
								record.presentationName_ = record.presentationName_ + fieldPresentation;
							}
						}

						record.alias_ = alias;
						record.isTotal_ = true;
						totalRows_.add(record);
					}
				}

				invalidateRecordCount(true);
			}
		}

		public PivotRecordGroup(String name, PivotRecordGroup parent, int recordFieldIndex, Object groupValue) {
			this(name, null, null, parent, recordFieldIndex, groupValue);
		}

		public int getRecordCount() {
			// Recomputed after invalidation from the totals plus the records of all children.
			if(recordCount_ < 0) {
				recordCount_ = totalRows_ != null ? totalRows_.size() : 0;
				recordCount_ += getChildRecordCount();
			}

			return recordCount_;
		}

		@Override
		public void resetChangeFlag() {
			// Clears marks recursively. It is called only on the cell-less tree, since
			// perpendicular records reject it.
			int size = children_.size();

			for(int i = 0; i < size; i++) {
				children_.get(i).resetChangeFlag();
			}

			int totalSize = totalRows_.size();

			for(int i = 0; i < totalSize; i++) {
				totalRows_.get(i).resetChangeFlag();
			}
		}

		public void clear() {
			// Keeps the total records but zeroes their counters; children are dropped and rebuilt
			// by the replay.
			sourceRowCounter_ = 0;
			int size = totalRows_.size();

			for(int i = 0; i < size; i++) {
				totalRows_.get(i).sourceRowCounter_ = 0;
			}

			children_.clear();
		}

		public int getDataRecordCount() {
			return countDataRecords();
		}

		/**
		 * Counts the leaf records below this group, totals excluded.
		 */
		private int countDataRecords() {
			int count = 0;
			int size = children_.size();

			for(int i = 0; i < size; i++) {
				PivotEntity entity = children_.get(i);

				if(entity instanceof PivotRecordGroup) {
					count += ((PivotRecordGroup)entity).getDataRecordCount();
				} else {
					count++;
				}
			}

			return count;
		}

		public int getGroupingChildCount() {
			return children_.size();
		}

		public Object getGroupingChildAt(int index) {
			return (children_.get(index)).name_;
		}

		public PivotRecordGroup getRecordGroupByName(String name) {
			// Searches direct children first, then depth first through child groups; returns null
			// if no group has that name.
			PivotRecordGroup group = (PivotRecordGroup)childGroupsByName_.get(name);

			if(group == null) {
				int size = children_.size();

				for(int i = 0; i < size; i++) {
					PivotEntity entity = children_.get(i);

					if(entity instanceof PivotRecordGroup) {
						group = ((PivotRecordGroup)entity).getRecordGroupByName(name);
					}

					if(group != null) {
						return group;
					}
				}

				return group;
			}

			return group;
		}

		public PivotRecord getRecordByName(String name) {
			// Same search for records. Totals are found too because they are registered in
			// childRecordsByName_.
			PivotRecord record = (PivotRecord)childRecordsByName_.get(name);

			if(record == null) {
				int size = children_.size();

				for(int i = 0; i < size; i++) {
					PivotEntity entity = children_.get(i);

					if(entity instanceof PivotRecordGroup) {
						record = ((PivotRecordGroup)entity).getRecordByName(name);
					}

					if(record != null) {
						return record;
					}
				}

				return record;
			}

			return record;
		}

		/**
		 * Child groups contribute their full count, including their own totals.
		 */
		protected int getChildRecordCount() {
			int count = 0;
			int size = children_.size();

			for(int i = 0; i < size; i++) {
				PivotEntity entity = children_.get(i);

				if(entity instanceof PivotRecordGroup) {
					count += ((PivotRecordGroup)entity).getRecordCount();
				} else {
					count++;
				}
			}

			return count;
		}

		protected int getChildCountWithoutTotalRows() {
			int count = 0;
			int size = children_.size();

			for(int i = 0; i < size; i++) {
				PivotEntity entity = children_.get(i);

				if(entity instanceof PivotRecordGroup) {
					count += ((PivotRecordGroup)entity).getChildCountWithoutTotalRows();
				} else {
					count++;
				}
			}

			return count;
		}

		private void addTotalRecord(PivotRecord record, Object groupValue) {
			// Registers the total, then inserts a cell for it, at its record index, into every
			// record of the cross tree. The index-map entry at 0 is provisional; reindexing
			// overwrites it.
			childRecordsByName_.put(record.name_, record);
			totalRows_.add(record);
			int recordIndexOfChild = getRecordIndexOfChild(-1, this);
			getCrossMainRecordGroup().addCellAt(recordIndexOfChild, record);

			if(isColumn()) {
				columnRecordsByIndex_.put(0, record);
			} else {
				rowRecordsByIndex_.put(0, record);
			}
		}

		public boolean processRowAdded(int row, boolean fireCellUpdates, boolean fireStructureEvent) {
			// Parallel branch: totals count the row, then the child for the row's field value is
			// found or created and the row is passed down.
			sourceRowCounter_++;

			if(isParallelToData()) {
				int size = totalRows_.size();

				for(int i = 0; i < size; i++) {
					totalRows_.get(i).processRowAdded(row, fireCellUpdates);
				}

				// A root without grouping has only its total.
				if(recordFieldIndex_ < 0) {
					return false;
				}

				boolean created = false;
				Object value = copyValue(sourceModel_.getValueAt(row, sourceColumnFieldIndex_));
				PivotEntity entity = (PivotEntity)((OrderedMap)children_).get(value);

				if(entity == null) {
					created = true;

					// A new column changes the table structure, so listeners are warned once and
					// cell events are suppressed for the rest of the row.
					if(isColumn() && fireStructureEvent) {
						fireTableStructureWillBeChanged();
						fireStructureEvent = false;
						fireCellUpdates = false;
					}

					// While levels remain below, a group with its own total is created; at the
					// last level a record is created.
					if(recordFieldIndex_ < getActualParallelFields().size() - 1) {
						String groupName = composeGroupName(name_, value);
						entity = createRecordGroup(groupName, this, recordFieldIndex_ + 1, value);
						entity.presentationName_ = getValuePresentation(recordField_, value);
						childGroupsByName_.put(((PivotRecordGroup)entity).name_, entity);
						// Sorted position from the field's sorting info; the new entity is
						// inserted into children_ there.
						int index = findInsertionIndex(value);
						((OrderedMap)children_).add(index, value, entity);
						// The group's total, named for example 'East Total', is added through
						// addTotalRecord, which inserts its cells into the cross tree.
						PivotRecord record = createRecord(groupName + " " + "Total", (PivotRecordGroup)entity, value);
						record.isTotal_ = true;
						record.presentationName_ = entity.presentationName_
								+ (getShowTotalWordMode() != TotalWordMode.HIDE ? " Total " : " ");
						((PivotRecordGroup)entity).totalParallelToData_ = record;
						((PivotRecordGroup)entity).addTotalRecord(record, value);
					} else {
						entity = createRecord(name_ != null ? name_ + ":" + toDisplayString(value)
								: toDisplayString(value), this, value);
						entity.presentationName_ = getValuePresentation(recordField_, value);
						childRecordsByName_.put(entity.name_, entity);
						int index = findInsertionIndex(value);
						((OrderedMap)children_).add(index, value, entity);
						// The record's absolute index, derived from its position among the
						// children, is where every cross record gets its new cell.
						int recordIndexOfChild = getRecordIndexOfChild(index, null);
						getCrossMainRecordGroup().addCellAt(recordIndexOfChild, (PivotRecord)entity);
					}
				}

				boolean changed;

				if(entity instanceof PivotRecordGroup) {
					// The non-short-circuit | makes sure the child receives the row even when it
					// was just created.
					changed = created | ((PivotRecordGroup)entity).processRowAdded(row, fireCellUpdates, fireStructureEvent);
				} else {
					changed = created | ((PivotRecord)entity).processRowAdded(row, fireCellUpdates);
				}

				// Counts changed, so the root reindexes all records.
				if(changed) {
					invalidateRecordCount(true);
				}

				return changed;
			}

			// Cell-holding branch: totals first, then the child for the row.
			boolean changed = false;
			int size = totalRows_.size();

			for(int i = 0; i < size; i++) {
				// Cell events are sent only until the first change.
				changed |= totalRows_.get(i).processRowAdded(row, fireCellUpdates && !changed);
			}

			if(recordFieldIndex_ >= 0) {
				if(recordFieldIsData_) {
					// A 'Data' level passes the row to every child, one per data field, since each
					// data field aggregates every row.
					int childCount = children_.size();

					if(childCount > 0) {
						for(int i = 0; i < childCount; i++) {
							changed |= processRowAdded(children_.get(i), null, row, dataField_, function_,
									alias_, false, fireCellUpdates && !changed, fireStructureEvent && !changed);
						}
					} else if(getActualPerpendicularFields().size() > 1) {
						int dataFieldCount = actualDataFieldNames_.size();

						for(int i = 0; i < dataFieldCount; i++) {
							String dataFieldName = actualDataFieldNames_.get(i);
							String functionName = actualDataFunctionNames_.get(i);
							String alias = actualDataAliasNames_.get(i);
							changed |= processRowAdded(null, functionName + " " + getPresentation(dataFieldName), row,
									dataFieldName, functionName, alias, false,
									fireCellUpdates && !changed, fireStructureEvent && !changed);
						}
					}
				} else {
					Object value = copyValue(sourceModel_.getValueAt(row, sourceColumnFieldIndex_));
					// Other levels look the child up by the row's value and insert new children in
					// sorted position.
					changed |= processRowAdded((PivotEntity)((OrderedMap)children_).get(value), value, row, dataField_,
							function_, alias_, true, fireCellUpdates && !changed, fireStructureEvent && !changed);

					if(hasCrossTotalBasedFields_) {
						// Siblings with other values may depend on the changed totals and are
						// recalculated.
						recalculateColumnTotalBasedValues(value, fireCellUpdates);
					}
				}
			}

			if(changed) {
				invalidateRecordCount(true);
			}

			return changed;
		}

		/**
		 * Passes a row to one child, creating the child first when entity is null. sorted chooses
		 * comparator order over appending, which keeps 'Data' children in data field order.
		 */
		public boolean processRowAdded(PivotEntity entity, Object value, int row, String dataField, String function,
				String alias, boolean sorted, boolean fireCellUpdates, boolean fireStructureEvent) {
			boolean created = false;

			if(entity == null) {
				String groupName = composeGroupName(name_, value);

				if(recordFieldIndex_ < getActualPerpendicularFields().size() - 1) {
					entity = createRecordGroup(groupName, dataField, function, this, recordFieldIndex_ + 1, value);
					childGroupsByName_.put(groupName, entity);
				} else {
					entity = createRecord(groupName, dataField, function, this, value);
					childRecordsByName_.put(groupName, entity);
				}

				// Under a 'Data' level the label is the alias or field presentation, optionally
				// prefixed with the function. A single data field record reuses the group's
				// presentation.
				if(recordFieldIsData_) {
					if(hasSingleDataField() && entity instanceof PivotRecord) {
						entity.presentationName_ = presentationName_;
					} else {
						String fieldPresentation = alias != null && alias.length() > 0 ? alias : getPresentation(dataField);
						entity.presentationName_ = isFunctionNameShownForTotals()
								? function + " " + fieldPresentation : fieldPresentation;
					}
				} else {
					entity.presentationName_ = getValuePresentation(recordField_, value);
				}

				entity.alias_ = alias;
				created = true;

				if(isColumn() && fireStructureEvent) {
					fireTableStructureWillBeChanged();
					fireStructureEvent = false;
					fireCellUpdates = false;
				}

				((OrderedMap)children_).add(sorted ? findInsertionIndex(value) : children_.size(), value, entity);
			}

			boolean changed;

			if(entity instanceof PivotRecord) {
				// A just-created record sends no cell events because a structure notification
				// follows.
				changed = created | ((PivotRecord)entity).processRowAdded(row, fireCellUpdates && !created);
				hasCrossTotalBasedFields_ |= ((PivotRecord)entity).hasCrossTotalBasedFields_;
			} else {
				changed = created | ((PivotRecordGroup)entity).processRowAdded(row, fireCellUpdates && !created,
						fireStructureEvent && !created);
				hasCrossTotalBasedFields_ |= ((PivotRecordGroup)entity).hasCrossTotalBasedFields_;
			}

			if(changed) {
				// Only the count is invalidated; reindexing is left to the caller, which
				// invalidates with reindex.
				invalidateRecordCount(false);
			}

			return changed;
		}

		public boolean processRowRemoved(int row, boolean fireCellUpdates, boolean fireStructureEvent) {
			// Parallel branch: the count goes down, and a group whose count reaches 0 reports a
			// structure change. The child is found by the row's old value from the pipe.
			sourceRowCounter_--;

			if(isParallelToData()) {
				if(recordFieldIndex_ < 0) {
					totalParallelToData_.processRowRemoved(row, fireCellUpdates);
					return false;
				}

				boolean changed = sourceRowCounter_ == 0;

				if(isColumn() && changed && fireStructureEvent) {
					fireTableStructureWillBeChanged();
					fireStructureEvent = false;
					fireCellUpdates = false;
				}

				Object oldValue = oldSourceDataModel_.getValueAt(row, sourceColumnFieldIndex_);
				PivotEntity entity = (PivotEntity)((OrderedMap)children_).get(oldValue);

				if(entity != null) {
					if(entity instanceof PivotRecord) {
						changed |= ((PivotRecord)entity).processRowRemoved(row, fireCellUpdates);

						// An emptied record loses its cell in every cross record and leaves the
						// tree.
						if(entity.sourceRowCounter_ == 0) {
							if(isColumn() && fireStructureEvent) {
								fireTableStructureWillBeChanged();
								fireCellUpdates = false;
							}

							if(isColumn()) {
								rowRecordGroup_.removeCellAt(getRecordIndexOfChild(-1, entity), (PivotRecord)entity);
							} else {
								columnRecordGroup_.removeCellAt(getRecordIndexOfChild(-1, entity), (PivotRecord)entity);
							}

							((OrderedMap)children_).remove(oldValue);
							childRecordsByName_.remove(entity.name_);
						}
					} else {
						((PivotRecordGroup)entity).totalParallelToData_.processRowRemoved(row, fireCellUpdates);

						// The group's total was updated first; when it empties, its cells are
						// removed from the cross tree as well.
						if(((PivotRecordGroup)entity).totalParallelToData_.sourceRowCounter_ == 0) {
							if(isColumn()) {
								rowRecordGroup_.removeCellAt(((PivotRecordGroup)entity)
										.getRecordIndexOfChild(-1, ((PivotRecordGroup)entity).totalParallelToData_),
										((PivotRecordGroup)entity).totalParallelToData_);
							} else {
								columnRecordGroup_.removeCellAt(((PivotRecordGroup)entity)
										.getRecordIndexOfChild(-1, ((PivotRecordGroup)entity).totalParallelToData_),
										((PivotRecordGroup)entity).totalParallelToData_);
							}
						}

						changed |= ((PivotRecordGroup)entity).processRowRemoved(row, fireCellUpdates, fireStructureEvent && !changed);

						// The group and its total must count the same rows; a mismatch is
						// reported.
						if(((PivotRecordGroup)entity).totalParallelToData_.sourceRowCounter_
						!= ((PivotRecordGroup)entity).sourceRowCounter_) {
							throw new IllegalStateException("Column hierarchy is corrupted: totalParallelToData_.sourceRowCounter_ != sourceRowCounter_ ("
									+ ((PivotRecordGroup)entity).totalParallelToData_.sourceRowCounter_ + " != "
									+ ((PivotRecordGroup)entity).sourceRowCounter_ + "); record: "
									+ ((PivotRecordGroup)entity).name_);
						}

						if(entity.sourceRowCounter_ == 0) {
							((OrderedMap)children_).remove(oldValue);
							childGroupsByName_.remove(((PivotRecordGroup)entity).name_);
						}
					}
				}

				// The root's own total is updated. When it empties, the single cells of the cross
				// root's totals are cleared.
				if(this == columnRecordGroup_) {
					if(totalParallelToData_.processRowRemoved(row, fireCellUpdates)) {
						int size = rowRecordGroup_.totalRows_.size();

						for(int i = 0; i < size; i++) {
							rowRecordGroup_.totalRows_.get(i).pivotCells_.get(0).value_ = null;
						}
					}
				} else if(this == rowRecordGroup_ && totalParallelToData_.processRowRemoved(row, fireCellUpdates)) {
					int size = columnRecordGroup_.totalRows_.size();

					for(int i = 0; i < size; i++) {
						columnRecordGroup_.totalRows_.get(i).pivotCells_.get(0).value_ = null;
					}
				}

				if(changed) {
					invalidateRecordCount(true);
				}

				return changed;
			}

			boolean changed = false;
			int size = totalRows_.size();

			for(int i = 0; i < size; i++) {
				totalRows_.get(i).processRowRemoved(row, fireCellUpdates);
			}

			if(recordFieldIndex_ >= 0) {
				if(recordFieldIsData_) {
					// Iterates backwards so removing emptied children by index does not skip any.
					for(int i = children_.size() - 1; i >= 0; i--) {
						PivotEntity entity = children_.get(i);

						if(entity instanceof PivotRecord) {
							((PivotRecord)entity).processRowRemoved(row, fireCellUpdates);
						} else {
							changed |= ((PivotRecordGroup)entity).processRowRemoved(row, fireCellUpdates && !changed,
									fireStructureEvent && !changed);
							// Once a child reports a change, structure warnings stop for the
							// following children.
							fireStructureEvent = !changed;
						}

						if(entity.sourceRowCounter_ == 0) {
							changed = true;

							if(isColumn() && fireStructureEvent) {
								fireTableStructureWillBeChanged();
								fireStructureEvent = false;
								fireCellUpdates = false;
							}

							children_.remove(i);

							if(entity instanceof PivotRecord) {
								childRecordsByName_.remove(entity.name_);
							} else {
								childGroupsByName_.remove(entity.name_);
							}
						}
					}
				} else {
					// The old value locates the child the row was grouped under before the change.
					Object oldValue = oldSourceDataModel_.getValueAt(row, sourceColumnFieldIndex_);
					PivotEntity entity = (PivotEntity)((OrderedMap)children_).get(oldValue);

					if(entity != null) {
						if(entity instanceof PivotRecord) {
							((PivotRecord)entity).processRowRemoved(row, fireCellUpdates && !changed);
						} else {
							changed |= ((PivotRecordGroup)entity).processRowRemoved(row, fireCellUpdates && !changed,
									fireStructureEvent && !changed);
							fireStructureEvent = !changed;
						}

						if(entity.sourceRowCounter_ == 0) {
							changed = true;

							if(isColumn() && fireStructureEvent) {
								fireTableStructureWillBeChanged();
								fireCellUpdates = false;
							}

							((OrderedMap)children_).remove(oldValue);

							if(entity instanceof PivotRecord) {
								childRecordsByName_.remove(entity.name_);
							} else {
								childGroupsByName_.remove(entity.name_);
							}
						}
					}

					if(hasCrossTotalBasedFields_) {
						// Siblings other than the row's old group are recalculated.
						recalculateColumnTotalBasedValues(oldValue, fireCellUpdates);
					}
				}
			}

			if(changed) {
				invalidateRecordCount(true);
			}

			return changed;
		}

		public void processRowUpdated(int row, int column, boolean fireCellUpdates) {
			// Updates use the current grouping value, since this path runs only when grouping
			// fields did not change.
			if(isParallelToData()) {
				int size = totalRows_.size();

				for(int i = 0; i < size; i++) {
					totalRows_.get(i).processRowUpdated(row, column, fireCellUpdates);
				}

				if(recordFieldIndex_ >= 0) {
					Object value = copyValue(sourceModel_.getValueAt(row, sourceColumnFieldIndex_));
					PivotEntity entity = (PivotEntity)((OrderedMap)children_).get(value);

					if(entity instanceof PivotRecord) {
						((PivotRecord)entity).processRowUpdated(row, column, fireCellUpdates);
					} else {
						((PivotRecordGroup)entity).processRowUpdated(row, column, fireCellUpdates);
					}
				}
			} else {
				int size = totalRows_.size();

				for(int i = 0; i < size; i++) {
					totalRows_.get(i).processRowUpdated(row, column, fireCellUpdates);
				}

				if(recordFieldIndex_ >= 0) {
					if(recordFieldIsData_) {
						int childCount = children_.size();

						for(int i = 0; i < childCount; i++) {
							PivotEntity entity = children_.get(i);

							if(entity instanceof PivotRecord) {
								((PivotRecord)entity).processRowUpdated(row, column, fireCellUpdates);
							} else {
								((PivotRecordGroup)entity).processRowUpdated(row, column, fireCellUpdates);
							}
						}
					} else {
						Object value = copyValue(sourceModel_.getValueAt(row, sourceColumnFieldIndex_));
						PivotEntity entity = (PivotEntity)((OrderedMap)children_).get(value);

						if(entity instanceof PivotRecord) {
							((PivotRecord)entity).processRowUpdated(row, column, fireCellUpdates);
						} else {
							((PivotRecordGroup)entity).processRowUpdated(row, column, fireCellUpdates);
						}

						if(hasCrossTotalBasedFields_) {
							recalculateColumnTotalBasedValues(value, fireCellUpdates);
						}
					}
				}
			}
		}

		public void recalculateCrossTotalBasedValues(boolean fireCellUpdates) {
			int size = totalRows_.size();

			for(int i = 0; i < size; i++) {
				PivotRecord record = totalRows_.get(i);

				if(record.hasCrossTotalBasedFields_) {
					record.recalculateCrossTotalBasedValues(fireCellUpdates);
				}
			}

			for(int i = children_.size() - 1; i >= 0; i--) {
				PivotEntity entity = children_.get(i);

				if(entity instanceof PivotRecordGroup) {
					if(((PivotRecordGroup)entity).hasCrossTotalBasedFields_) {
						((PivotRecordGroup)entity).recalculateCrossTotalBasedValues(fireCellUpdates);
					}
				} else if(((PivotRecord)entity).hasCrossTotalBasedFields_) {
					((PivotRecord)entity).recalculateCrossTotalBasedValues(fireCellUpdates);
				}
			}
		}

		protected void recalculateColumnTotalBasedValues(Object changedValue, boolean fireCellUpdates) {
			// Walks the children with their keys. The child keyed by changedValue is skipped, by
			// identity or equals, because its cells were recomputed directly.
			for(Map.Entry entry : (Set<Map.Entry>)(Set)children_.entrySet()) {
				Object key = entry.getKey();
				PivotEntity value = (PivotEntity)entry.getValue();

				if(value instanceof PivotRecordGroup) {
					if(((PivotRecordGroup)value).hasCrossTotalBasedFields_ && key != changedValue
					&& (changedValue == null || !changedValue.equals(key))) {
						((PivotRecordGroup)value).recalculateCrossTotalBasedValues(fireCellUpdates);
					}

					continue;
				}

				if(((PivotRecord)value).hasCrossTotalBasedFields_ && key != changedValue
				&& (changedValue == null || !changedValue.equals(key))) {
					((PivotRecord)value).recalculateCrossTotalBasedValues(fireCellUpdates);
				}
			}
		}

		private void invalidateRecordCount(boolean reindex) {
			recordCount_ = -1;

			// Indexes are global within a tree, so only the current root reassigns them, starting
			// at 0.
			if(reindex && this == getMainRecordGroup()) {
				assignRecordIndexes(0);
			}
		}

		/**
		 * Assigns consecutive record indexes starting with 'recordIndex' and fills the records index map.
		 * @return the next free record index
		 */
		private int assignRecordIndexes(int recordIndex) {
			int size = children_.size();

			// Depth first: children get consecutive indexes and the group's totals follow them.
			// Example: a root with groups A (a1, a2, total At) and B (b1, total Bt) and root total
			// T gives a1=0, a2=1, At=2, b1=3, Bt=4, T=5.
			for(int i = 0; i < size; i++) {
				PivotEntity entity = children_.get(i);

				if(entity instanceof PivotRecordGroup) {
					recordIndex = ((PivotRecordGroup)entity).assignRecordIndexes(recordIndex);
				} else {
					((PivotRecord)entity).recordIndex_ = recordIndex;

					if(isColumn()) {
						columnRecordsByIndex_.put(recordIndex, entity);
					} else {
						rowRecordsByIndex_.put(recordIndex, entity);
					}

					recordIndex++;
				}
			}

			int totalSize = totalRows_.size();

			for(int i = 0; i < totalSize; i++) {
				PivotRecord record = totalRows_.get(i);
				record.recordIndex_ = recordIndex;

				if(isColumn()) {
					columnRecordsByIndex_.put(recordIndex, record);
				} else {
					rowRecordsByIndex_.put(recordIndex, record);
				}

				recordIndex++;
			}

			return recordIndex;
		}

		/**
		 * @return index among children where the child with 'value' has to be inserted according to the field sorting
		 */
		private int findInsertionIndex(Object value) {
			int size = children_.size();

			// Linear scan that places the value before the first key comparing greater, so equal
			// keys keep arrival order. With no sorting info or no children the value is appended.
			if(size > 0) {
				// Sorting info is looked up by axis and field name, then written into the shared
				// comparator before comparing.
				FieldSortingInfo info = isColumn() ? columnFieldSortings_.get(recordField_)
						: rowFieldSortings_.get(recordField_);

				if(info != null) {
					comparator_.setSortingInfo(info);
					comparator_.setSourceField(recordField_);

					for(int i = 0; i < size; i++) {
						Object key = children_.getKey(i);

						if(comparator_.compare(key, value) > 0) {
							return i;
						}
					}

					return size;
				}
			}

			return size;
		}

		protected int getInternalRecordIndexOfChild(PivotEntity entity) {
			// Returns the position among children or, for a total, its position after all
			// children; -1 if absent.
			int index = -1;
			int size = children_.size();

			for(int i = 0; i < size; i++) {
				if(children_.get(i) == entity) {
					index = i;
					break;
				}
			}

			if(index == -1) {
				int totalSize = totalRows_.size();

				for(int i = 0; i < totalSize; i++) {
					if(totalRows_.get(i) == entity) {
						return i + children_.size();
					}
				}

				return index;
			}

			return index;
		}

		protected int getRecordIndexOfChild(int index, PivotEntity entity) {
			if(index == -1) {
				// Index -1 means the entity must be located first.
				index = getInternalRecordIndexOfChild(entity);
			}

			// The absolute index is the parent's start offset for this group, plus the record
			// counts of preceding children, plus any offset into the totals. Example: children
			// with counts 3 and 1 before position 2, under a group starting at 4, give 8.
			int recordIndex = parent_ != null ? parent_.getRecordIndexOfChild(-1, this) : 0;
			int min = Math.min(children_.size(), index);

			for(int i = 0; i < min; i++) {
				PivotEntity child = children_.get(i);

				if(child instanceof PivotRecordGroup) {
					recordIndex += ((PivotRecordGroup)child).getRecordCount();
				} else {
					recordIndex++;
				}
			}

			if(index >= children_.size()) {
				recordIndex += index - children_.size();
			}

			return recordIndex;
		}

		public void addCellAt(int index, PivotRecord record) {
			// Adds the cell to every record of the subtree, totals first, then children.
			int size = totalRows_.size();

			for(int i = 0; i < size; i++) {
				totalRows_.get(i).addCellAt(index, record);
			}

			int childCount = children_.size();

			for(int i = 0; i < childCount; i++) {
				PivotEntity entity = children_.get(i);

				if(entity instanceof PivotRecord) {
					((PivotRecord)entity).addCellAt(index, record);
				} else {
					((PivotRecordGroup)entity).addCellAt(index, record);
				}
			}
		}

		public void removeCellAt(int index, PivotRecord record) {
			// Cells of the cross root's total are never removed.
			if(isColumn() && record == rowRecordGroup_.totalParallelToData_) {
				throw new IllegalStateException("Should never go into removing cells of Grand Total row");
			}

			if(!isColumn() && record == columnRecordGroup_.totalParallelToData_) {
				throw new IllegalStateException("Should never go into removing cells of Grand Total column");
			}

			int size = totalRows_.size();

			for(int i = 0; i < size; i++) {
				totalRows_.get(i).removeCellAt(index, record);
			}

			int childCount = children_.size();

			for(int i = 0; i < childCount; i++) {
				PivotEntity entity = children_.get(i);

				if(entity instanceof PivotRecord) {
					((PivotRecord)entity).removeCellAt(index, record);
				} else {
					((PivotRecordGroup)entity).removeCellAt(index, record);
				}
			}
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			PivotRecordGroup parent = parent_;

			while(parent != null) {
				parent = parent.parent_;
				buffer.append("    ");
			}

			if(isParallelToData()) {
				buffer.append(name_).append('(').append(sourceRowCounter_).append(')').append(", presentation = ")
					.append(presentationName_).append(", value = ").append(groupValue_);
				buffer.append(", group name = ").append(name_).append(", group presentation = ")
					.append(presentationName_).append(", column field = ").append(recordField_);
			} else {
				buffer.append(name_).append('(').append(sourceRowCounter_).append(')').append(", data field = ")
					.append(dataField_).append(", function = ").append(function_).append(", value = ")
					.append(groupValue_);
				buffer.append(", row field = ").append(recordField_);
			}

			int size = children_.size();

			for(int i = 0; i < size; i++) {
				buffer.append('\n').append(children_.get(i).toString());
			}

			int totalSize = totalRows_.size();

			for(int i = 0; i < totalSize; i++) {
				buffer.append('\n').append(totalRows_.get(i).toString());
			}

			return buffer.toString();
		}
	}

	private class PivotRowGroup extends PivotRecordGroup {
		public PivotRowGroup(String name, String dataField, String function, PivotRecordGroup parent, int recordFieldIndex, Object groupValue) {
			super(name, dataField, function, parent, recordFieldIndex, groupValue);
		}

		public PivotRowGroup(String name, PivotRecordGroup parent, int recordFieldIndex, Object groupValue) {
			super(name, parent, recordFieldIndex, groupValue);
		}

		@Override
		protected boolean isColumn() {
			return false;
		}
	}

	private class PivotColumnGroup extends PivotRecordGroup {
		public PivotColumnGroup(String name, String dataField, String function, PivotRecordGroup parent, int recordFieldIndex, Object groupValue) {
			super(name, dataField, function, parent, recordFieldIndex, groupValue);
		}

		public PivotColumnGroup(String name, PivotRecordGroup parent, int recordFieldIndex, Object groupValue) {
			super(name, parent, recordFieldIndex, groupValue);
		}

		@Override
		protected boolean isColumn() {
			return true;
		}
	}

	/**
	 * Compares grouping values using the field sorting info: explicitly ordered values first or last,
	 * the rest by their presentation in the sorting direction.
	 */
	private class BidirectionalComparator implements Comparator {
		private FieldSortingInfo sortingInfo_;
		private String sourceField_ = null;
		private Comparator sourceComparator_;

		public BidirectionalComparator(Comparator sourceComparator) {
			sourceComparator_ = sourceComparator;
		}

		public void setSortingInfo(FieldSortingInfo sortingInfo) {
			sortingInfo_ = sortingInfo;
		}

		public void setSourceField(String sourceField) {
			sourceField_ = sourceField;
		}

		public Comparator getSourceComparator() {
			return sourceComparator_;
		}

		@Override
		public int compare(Object value1, Object value2) {
			// Values listed in the sorting info keep the listed order, so indexes 0 and 2 compare
			// as -2.
			int valueIndex1 = sortingInfo_.getValueIndex(value1);
			int valueIndex2 = sortingInfo_.getValueIndex(value2);

			if(valueIndex1 >= 0 && valueIndex2 >= 0) {
				return valueIndex1 - valueIndex2;
			}

			// For a listed value against an unlisted one, listed values lead when areValuesLeading
			// is true and trail otherwise.
			if(valueIndex1 < 0 && valueIndex2 >= 0) {
				return sortingInfo_.areValuesLeading() ? 1 : -1;
			}

			if(valueIndex1 >= 0 && valueIndex2 < 0) {
				return sortingInfo_.areValuesLeading() ? -1 : 1;
			}

			// Unlisted values compare by presentation with the source comparator, reversed when
			// the direction is false. A null direction leaves them in arrival order, because
			// nothing compares greater.
			Boolean sortingDirection = sortingInfo_.getSortingDirection();

			if(sortingDirection != null) {
				String presentation1 = getValuePresentation(sourceField_, value1);
				String presentation2 = getValuePresentation(sourceField_, value2);

				return sortingDirection.booleanValue() ? sourceComparator_.compare(presentation1, presentation2)
						: -sourceComparator_.compare(presentation1, presentation2);
			}

			return 0;
		}

		@Override
		public boolean equals(Object o) {
			// Equality delegates to the wrapped comparator.
			return sourceComparator_.equals(o);
		}
	}

	/**
	 * Builds a condition tree over source fields that matches the source rows of the selected pivot records.
	 */
	private class PivotFwdChainer extends ForwardChainer {
		/**
		 * Construct, then call initialize, which builds the condition tree from the selected
		 * records.
		 */
		private PivotFwdChainer() { }
		
		/** The array of selected records */
		int[] selectedRecords_;
		PivotRecordGroup mainRecordGroup_;
		/** The first selected column, used to pick the row grouping level of a cell selection */
		int firstSelectedColumn_;

		public void initialize(int[] selectedRecords, PivotRecordGroup mainRecordGroup) {
			initialize(selectedRecords, -1, mainRecordGroup);
		}

		/**
		 * initialize() builds the tree and reads these fields, so they are set before it.
		 */
		public void initialize(int[] selectedRecords, int firstSelectedColumn, PivotRecordGroup mainRecordGroup) {
			selectedRecords_ = selectedRecords;
			mainRecordGroup_ = mainRecordGroup;
			firstSelectedColumn_ = firstSelectedColumn;
			initialize();
		}

		private void appendSelectedGroup(List<Pair<PivotRecordGroup, INode>> parents, boolean totalsAdded, 
				List<PivotEntity> selectedChildren, PivotRecordGroup group) {
			// A group selected as a whole (through a total, by being a 'Data' level, or by
			// selecting all its children) adds no condition of its own. It is recorded without a
			// node, lifted above a 'Data' parent.
			if(totalsAdded || group.sourceColumnFieldIndex_ == -1 || selectedChildren.size() == group.children_.size()) {
				if(group.parent_ != null && group.parent_.sourceColumnFieldIndex_ == -1) {
					group = group.parent_;
				}
				
				parents.add(new Pair<PivotRecordGroup, INode>(group, null));
			} else {
				// Otherwise a node requires the group's own value at its parent's field, unless
				// the group is a root, and carries a child condition on the selected values: a
				// Leaf for several values, an Intermediate for one.
				PivotRecordGroup grandParent = group;
				Node root;
				INode selectedChild;
				
				if(group.parent_ != null) {
					if(grandParent.parent_.sourceColumnFieldIndex_ == -1) { // 'Data' record
						grandParent = grandParent.parent_;
					}
					
					if(grandParent.parent_ != null) {
						root = new Intermediate(grandParent.parent_.sourceColumnFieldIndex_, grandParent.groupValue_);
					} else {
						root = new Node();
					}
				} else {
					root = new Node();
				}
				
				if(selectedChildren.size() > 1) {
					Set<Object> values = new HashSet();
					for(PivotEntity ch : selectedChildren) {
						values.add(ch.groupValue_);
					}
					selectedChild = new Leaf(group.sourceColumnFieldIndex_, values);
				} else {
					selectedChild = new Intermediate(group.sourceColumnFieldIndex_, selectedChildren.get(0).groupValue_);
				}
				
				root.addChild(selectedChild);
				parents.add(new Pair<PivotRecordGroup, INode>(grandParent, root));					
			}
		}

		private Node createGroupNode(PivotRecordGroup group) {
			// Same node construction as in appendSelectedGroup, without the child condition.
			PivotRecordGroup grandParent = group;
			Node root;
			
			if(group.parent_ != null) {
				if(grandParent.parent_.sourceColumnFieldIndex_ == -1) { // 'Data' record
					grandParent = grandParent.parent_;
				}
				
				if(grandParent.parent_ != null) {
					root = new Intermediate(grandParent.parent_.sourceColumnFieldIndex_, grandParent.groupValue_);
				} else {
					root = new Node();
				}
			} else {
				root = new Node();
			}
			
			return root;
		}

		private void appendGroupEntries(List<Pair<PivotRecordGroup, INode>> parents, Node root, Set<Object> values, 
				PivotRecordGroup group) {
			// Collected child values of a merged level are added under the group's node, then the
			// pair is lifted above a 'Data' parent.
			if(values.size() > 0) {
				if(root == null) {
					root = createGroupNode(group);
				}
				
				if(values.size() > 1) {
					root.addChild(new Leaf(group.sourceColumnFieldIndex_, values));
				} else {
					root.addChild(new Intermediate(group.sourceColumnFieldIndex_, values.iterator().next()));
				}
			}
			
			if(group.parent_ != null && group.parent_.sourceColumnFieldIndex_ == -1) {
				group = group.parent_;
			}
			
			parents.add(new Pair<PivotRecordGroup, INode>(group, root));
		}

		/**
		 * Groups consecutive selected records by parent, turning each run into a pair of group and
		 * condition. Then, level by level from the deepest parent level, pairs are merged into
		 * their parents: pairs with conditions become children, pairs without one contribute their
		 * value. The loop ends with one pair under the main root or at the root.
		 */
		@Override
		protected INode buildTreeModel() {
			List<Pair<PivotRecordGroup, INode>> parents;
			int parentRecordFieldIndex;
			
			parents = new ArrayList(selectedRecords_.length);
			PivotRecordGroup parent = null;
			List<PivotEntity> selectedChildren = new ArrayList(selectedRecords_.length);
			Set<Object> selectedChildNames = new HashSet();
			boolean totalsAdded = false;
			parentRecordFieldIndex = -1;
			for(int i = 0; i < selectedRecords_.length; i++) {
				PivotEntity record = getSelectedEntity(selectedRecords_[i]);
				if(parent == null) {
					parent = record.parent_;
					// parentRecordFieldIndex tracks the deepest parent level seen, where merging
					// starts.
					if(parent.recordFieldIndex_ > parentRecordFieldIndex) {
						parentRecordFieldIndex = parent.recordFieldIndex_;
					}
				}
				if(record.parent_ != parent) {
					appendSelectedGroup(parents, totalsAdded, selectedChildren, parent);
					
					parent = record.parent_;
					if(parent.recordFieldIndex_ > parentRecordFieldIndex) {
						parentRecordFieldIndex = parent.recordFieldIndex_;
					}
					totalsAdded = false;
					selectedChildren.clear();
					selectedChildNames.clear();
				}
				
				// After a total of the group is selected, further records of that group add
				// nothing, since the whole group is selected.
				if(!totalsAdded) {
					if(record instanceof PivotRecord && ((PivotRecord)record).isTotal_) {
						totalsAdded = true;
					} else {
						if(!selectedChildNames.contains(record.name_)) {
							selectedChildren.add(record);
							selectedChildNames.add(record.name_);
						}
					}
				}
			}
			appendSelectedGroup(parents, totalsAdded, selectedChildren, parent);
			
			while(parents.size() > 1 ||
					(parents.get(0).getFirst().parent_ != mainRecordGroup_) && parents.get(0).getFirst().parent_ != null) {
				List<Pair<PivotRecordGroup, INode>> tmp = new ArrayList(parents.size());
				PivotRecordGroup currentParent = null;
				Node root = null;
				Set<Object> selectedChildNamesTmp = new HashSet(tmp.size());
				for(int i = 0, n = parents.size(); i < n; i++) {
					Pair<PivotRecordGroup, INode> pair = parents.get(i);
					if(pair.getFirst().recordFieldIndex_ == parentRecordFieldIndex) {
						if(currentParent == null) {
							currentParent = pair.getFirst().parent_;
							// On reaching the root, each pair's condition becomes an alternative.
							// A pair without a condition covers everything, so the empty Node,
							// which matches every row, is returned.
							if(currentParent == null) {
								root = new Node();
								for(Pair<PivotRecordGroup, INode> p : parents) {
									if(p.getSecond() == null) {
										return new Node();
									}
									root.addChild(p.getSecond());
								}
								
								return root;
							}
						}
						if(currentParent != pair.getFirst().parent_) {
							appendGroupEntries(tmp, root, selectedChildNamesTmp, currentParent);
							
							currentParent = pair.getFirst().parent_;
							selectedChildNamesTmp = new HashSet(tmp.size());
							root = null;
						}

						if(pair.getSecond() != null) { // it is record group
							if(root == null) {
								root = createGroupNode(currentParent);
							}

							root.addChild(pair.getSecond());
						} else {
							selectedChildNamesTmp.add(pair.getFirst().groupValue_);
						}
					} else {
						tmp.add(new Pair<PivotRecordGroup, INode>(pair.getFirst(), pair.getSecond()));
					}
				}
				// The last collected parent is closed only when it sits one level above the merged
				// level.
				if(currentParent != null && currentParent.recordFieldIndex_ == parentRecordFieldIndex - 1) {
					appendGroupEntries(tmp, root, selectedChildNamesTmp, currentParent);
				}
				parents = tmp;
				parentRecordFieldIndex--;
			}
			
			// A bare main root matches everything; a group without a condition matches its value
			// at the root's field.
			if(parents.get(0).getSecond() == null) {
				if(parents.get(0).getFirst() == mainRecordGroup_) {
					return new Node();
				} else {
					return new Intermediate(mainRecordGroup_.sourceColumnFieldIndex_, parents.get(0).getFirst().groupValue_);
				}
			} else {
				return parents.get(0).getSecond();
			}
		}

		private PivotEntity getSelectedEntity(int index) {
			if(mainRecordGroup_.isColumn()) {
				// Column selections are in table coordinates, so the leading columns are
				// subtracted.
				return (PivotEntity)columnRecordsByIndex_.get(index - getCellGroupingColumnCount());
			}
			else {
				PivotRecord record = getRowRecordAt(index);
				// A selection starting in the data area uses the record itself. One starting in
				// leading column k widens each row to its ancestor at level k.
				if(firstSelectedColumn_ >= getCellGroupingColumnCount()) {
					return record;
				} else {
					// This is cell selection, so we must take only the first level of rows.
					return getAncestorAtLevel(record, index, firstSelectedColumn_);
				}
				 
			}
		}

		/**
		 * Provides the field values of the current source row to the condition tree.
		 */
		public class SrcRowModel implements IModel {
			int currentSrcRow_;

			public void setSrcRow(int rowIndex) {
				// Set before each isProven call; the model reads the source row directly.
				currentSrcRow_ = rowIndex;
			}

			@Override
			public Object getFieldValue(int columnIndex) {
				return sourceModel_.getValueAt(currentSrcRow_, columnIndex);
			}
		}
	}

	/**
	 * FunctionDataProvider instance is used by functions to retrieve data for calculations
	 */
	protected class FunctionDataProvider implements IFunctionDataProvider {
		private PivotCell currentCell_;

		public void setCurrentCell(PivotCell cell) {
			currentCell_ = cell;
		}

		@Override
		public Object getRowSubTotalValue() {
			// Data on rows: a row holds one cell per column, so the sub total is the row's cell at
			// the index of the enclosing column group's total. For a column that is itself a group
			// total, the next group up is used.
			if(isDataOnRows()) {
				//we have only one row for every columnModel
				PivotRecordGroup groupRecord = currentCell_.parentColumn_.parent_;

				if(groupRecord != null) {
					if(currentCell_.parentColumn_ ==
					   groupRecord.totalParallelToData_) {
						groupRecord = groupRecord.parent_;
					}

					return groupRecord != null ?
						   currentCell_.parentRow_.pivotCells_.get(groupRecord.totalParallelToData_.recordIndex_).value_
						   : null;
				}
			} else {
				//skip the group of the current column
				PivotRecordGroup groupRecord = currentCell_.parentColumn_.parent_;
				
				// Data on columns: the enclosing group of the current column is skipped. The total
				// of the next group up with the same data column and function gives the cell at
				// the current row index.
				while(groupRecord != null
				   && groupRecord == currentCell_.parentColumn_.parent_) {
					groupRecord = groupRecord.parent_;
				}

				if(groupRecord != null) {
					for(int i = 0; i < groupRecord.totalRows_.size(); i++) {
						PivotRecord totalRecord = groupRecord.totalRows_.get(i);

						if(totalRecord.dataFieldIndex_ == currentCell_.parentColumn_.dataFieldIndex_
						&& totalRecord.function_.equals(currentCell_.parentColumn_.function_)) {
							return totalRecord.pivotCells_.get(currentCell_.parentRow_.recordIndex_).value_;
						}
					}

					return null;
				}
			}

			return null;
		}

		@Override
		public Object getRowGrandTotalValue() {
			// The root total is indexed last, so the last cell of the row is its grand total.
			if(isDataOnRows()) {
				//grand total cell is the last one in current row
				return currentCell_.parentColumn_.parent_ != null ?
				   //root column is not selected
				   currentCell_.parentRow_.pivotCells_.get(currentCell_.parentRow_.pivotCells_.size() - 1).value_
				   : null;
			} else {
				if(currentCell_.parentColumn_.parent_ != null) {
					//root column is not selected
					for(int i = 0; i < columnRecordGroup_.totalRows_.size(); i++) {
						PivotRecord totalRecord = columnRecordGroup_.totalRows_.get(i);

						if(totalRecord.dataFieldIndex_ == currentCell_.parentColumn_.dataFieldIndex_
						&& totalRecord.function_.equals(currentCell_.parentColumn_.function_)) {
							return totalRecord.pivotCells_.get(currentCell_.parentRow_.recordIndex_).value_;
						}
					}

					return null;
				}
			}

			return null;
		}

		@Override
		public Object getColumnSubTotalValue() {
			// Mirror of getRowSubTotalValue with rows and columns swapped.
			if(isDataOnRows()) {
				//skip the group of the current row
				PivotRecordGroup groupRecord = currentCell_.parentRow_.parent_;

				while(groupRecord != null
				   && groupRecord == currentCell_.parentRow_.parent_) {
					groupRecord = groupRecord.parent_;
				}

				if(groupRecord != null) {
					for(int i = 0; i < groupRecord.totalRows_.size(); i++) {
						PivotRecord totalRecord = groupRecord.totalRows_.get(i);

						if(totalRecord.dataFieldIndex_ == currentCell_.parentRow_.dataFieldIndex_
						&& totalRecord.function_.equals(currentCell_.parentRow_.function_)) {
							return totalRecord.pivotCells_.get(currentCell_.parentColumn_.recordIndex_).value_;
						}
					}

					return null;
				}
			}
			else {
				//we have only one columnModel for every row
				PivotRecordGroup groupRecord = currentCell_.parentRow_.parent_;

				if(groupRecord != null) {
					if(currentCell_.parentRow_ ==
					   groupRecord.totalParallelToData_) {
						groupRecord = groupRecord.parent_;
					}

					return groupRecord != null ?
						   currentCell_.parentColumn_.pivotCells_.get(groupRecord.totalParallelToData_.recordIndex_).value_
						   : null;
				}
			}

			return null;
		}

		@Override
		public Object getColumnGrandTotalValue() {
			// Mirror of getRowGrandTotalValue with rows and columns swapped.
			if(isDataOnRows()) {
				if(currentCell_.parentRow_.parent_ != null) {
					//root row is not selected
					for(int i = 0; i < rowRecordGroup_.totalRows_.size(); i++) {
						PivotRecord totalRecord = rowRecordGroup_.totalRows_.get(i);

						if(totalRecord.dataFieldIndex_ == currentCell_.parentRow_.dataFieldIndex_
						&& totalRecord.function_.equals(currentCell_.parentRow_.function_)) {
							return totalRecord.pivotCells_.get(currentCell_.parentColumn_.recordIndex_).value_;
						}
					}

					return null;
				}
			}
			else {
				//grand total cell is the last one in current column
				return currentCell_.parentRow_.parent_ != null ?
				   //root row is not selected
				   currentCell_
				   .parentColumn_
				   .pivotCells_
				   .get(currentCell_.parentColumn_.pivotCells_.size() - 1).value_
				   : null;
			}

			return null;
		}

		@Override
		public Object getGrandTotalValue() {
			// Takes the last cell of the cell tree's root total matching the current data field
			// and function; that cell pairs with the cross root total.
			if(isDataOnRows()) {
				if(currentCell_.parentRow_.parent_ != null
				|| currentCell_.parentColumn_.parent_ != null) {
					//root row and columnModel is not selected
					for(int i = 0; i < rowRecordGroup_.totalRows_.size(); i++) {
						PivotRecord totalRecord = rowRecordGroup_.totalRows_.get(i);

						if(totalRecord.dataFieldIndex_ == currentCell_.parentRow_.dataFieldIndex_
						&& totalRecord.function_.equals(currentCell_.parentRow_.function_)) {
							return totalRecord.pivotCells_.get(totalRecord.pivotCells_.size() - 1).value_;
						}
					}

					return null;
				}
			}
			else {
				if(currentCell_.parentRow_.parent_ != null
				|| currentCell_.parentColumn_.parent_ != null) {
					//root row and columnModel is not selected
					for(int i = 0; i < columnRecordGroup_.totalRows_.size(); i++) {
						PivotRecord totalRecord = columnRecordGroup_.totalRows_.get(i);

						if(totalRecord.dataFieldIndex_ == currentCell_.parentColumn_.dataFieldIndex_
						&& totalRecord.function_.equals(currentCell_.parentColumn_.function_)) {
							return totalRecord.pivotCells_.get(totalRecord.pivotCells_.size() - 1).value_;
						}
					}

					return null;
				}
			}

			return null;
		}

		@Override
		public double getPercentageCalculationBase() {
			return 1.0d;
		}
	}

	/**
	 * Grouping model of the column headers of the pivot table.
	 */
	protected class PivotColumnGroupingModel implements IGroupingModel {
		@Override
		public void addGroupingModelConfigChangesListener(IGroupingModelChangesListener listener) {
		}

		@Override
		public void removeGroupingModelConfigChangesListener(IGroupingModelChangesListener listener) {
		}

		/**
		 * With groupers shown there are at most two roots: the data label above the leading
		 * columns and the column top name. With groupers hidden, the root's children and totals
		 * become the roots.
		 */
		@Override
		public int getGroupingRootCount() {
			int groupingRootCount = 0;

			if(areGroupersVisible()) {
				//check if row name has been added
				if(hasSingleDataField() && hasRowFields()) {
					groupingRootCount++;
				}

				//check if column name has been added
				if(hasColumnFields()) {
					groupingRootCount++;
				}
			} else {
				groupingRootCount = columnRecordGroup_.getGroupingChildCount()
								  + columnRecordGroup_.totalRows_.size();
			}

			return groupingRootCount;
		}

		@Override
		public Object getGroupingRootAt(int index) {
			Object rootObject = null;

			if(areGroupersVisible()) {
				// Root 0 is the data label when it exists; any other index gives the column top
				// name.
				if(hasSingleDataField() && hasRowFields() && index == INITIAL_INDEX) {
					rootObject = rowGroupingDataName_;
				} else {
					if(hasColumnFields()) {
						rootObject = columnGroupingTopName_;
					}
				}
			} else {
				// With groupers hidden, roots are child names, prefixed with 'root ' for a single
				// column field. With one data field on columns and two column fields, the first
				// grandchild's name is used instead. Indexes past the children return total
				// records.
				if(index < columnRecordGroup_.getGroupingChildCount()) {
					if(!hasSingleDataField()
					|| isDataOnRows()
					|| actualColumnFieldNames_.size() != 2) {
						rootObject = columnRecordGroup_.getGroupingChildAt(index);

						if(!areGroupersVisible() && actualColumnFieldNames_.size() == 1) {
							rootObject = "root " + rootObject;
						}
					} else {
						PivotRecordGroup columnRootRecord =
										 (PivotRecordGroup)columnRecordGroup_.children_.get(index);
						rootObject = "root " + columnRootRecord.children_.get(INITIAL_INDEX).name_;
					}
				} else {
					rootObject = columnRecordGroup_.totalRows_
							  .get(index - columnRecordGroup_.getGroupingChildCount());
				}
			}

			return rootObject;
		}

		@Override
		public int getGroupingChildCount(Object parentId) {
			int groupingChildCount = 0;

			// The data label's children are the leading columns.
			if(parentId.equals(rowGroupingDataName_)) {
				groupingChildCount = cellGroupingColumns_.size();
			} else {
				// Otherwise the parent is the top name or a column group name. The count is its
				// children plus the totals of its child groups, and the root adds its own totals.
				PivotRecordGroup entityGroup =
					parentId.equals(columnGroupingTopName_) ? columnRecordGroup_ :
					columnRecordGroup_.getRecordGroupByName(parentId.toString());

				if(entityGroup != null) {
					groupingChildCount =
						entityGroup.getGroupingChildCount()
						+ countTotalRowsOfChildren(entityGroup);
				}

				//add top element total rows count
				if(entityGroup == columnRecordGroup_) {
					groupingChildCount += columnRecordGroup_.totalRows_.size();
				}
			}

			return groupingChildCount;
		}

		private int countTotalRowsOfChildren(PivotRecordGroup parentGroup) {
			//count all total rows on this level
			int totalRowCount = 0;

			// Stops at the first record child, because at a given level children are either all
			// groups or all records.
			for(int i = 0; i < parentGroup.children_.size(); i++) {
				PivotEntity childEntity = parentGroup.children_.get(i);

				//there are no more child groups
				if(!(childEntity instanceof PivotRecordGroup)) {
					break;
				}

				totalRowCount += ((PivotRecordGroup)childEntity).totalRows_.size();
			}

			return totalRowCount;
		}

		@Override
		public Object getGroupingChildAt(Object parentId, int index) {
			Object groupingChild = null;

			if(parentId.equals(rowGroupingDataName_)) {
				groupingChild = cellGroupingColumns_.getKey(index);
			} else {
				if(parentId.equals(columnGroupingTopName_)) {
					groupingChild = getChildAtIndex(columnRecordGroup_, index);
				} else {
					//try to search among all column grouping groups
					PivotRecordGroup recordGroup =
					columnRecordGroup_.getRecordGroupByName(parentId.toString());

					if(recordGroup != null) {
						groupingChild = getChildAtIndex(recordGroup, index);
					}
				}
			}

			return groupingChild;
		}

		private Object getChildAtIndex(PivotRecordGroup recordGroup, int index) {
			// At the last grouping level children are records: the root lists them and then its
			// totals, other groups list child names.
			if(recordGroup.recordFieldIndex_ >= getActualColumnFields().length -1) {
				if(recordGroup == columnRecordGroup_) {
					int childGroupSize = recordGroup.children_.size();

					if(index < childGroupSize) {
						return (recordGroup.children_.get(index)).name_;
					}

					if(index < childGroupSize + recordGroup.totalRows_.size()) {
						return recordGroup.totalRows_.get(index - childGroupSize).name_;
					}

					throw new IndexOutOfBoundsException("index = " + index +
							", size = " + (columnRecordGroup_.children_.size() + columnRecordGroup_.totalRows_.size()));
				} else {
					return recordGroup.getGroupingChildAt(index);
				}
			} else {
				//child groups are followed by their total records
				int currentSize = 0;
				// Above the last level each child group is followed by its totals. With groups A
				// and B, each with one total, indexes 0 to 3 give A, A's total, B, B's total, then
				// the root's totals.
				int children = recordGroup.children_.size();

				for(int i = 0; currentSize <= index && i < children; i++) {
					PivotRecordGroup childRow = (PivotRecordGroup)recordGroup.children_.get(i);

					if(currentSize == index) {
						// With one data field on columns, the 'Data' group is skipped and its only
						// child stands in.
						if(!isDataOnRows()
						&& hasSingleDataField()
						&& childRow.recordFieldIsData_) {
							return (childRow.children_.get(INITIAL_INDEX)).name_;
						} else {
							return childRow.name_;
						}
					}

					currentSize++;
					int totalSize = childRow.totalRows_.size();
					currentSize += totalSize;

					if(currentSize > index) {
						return childRow.totalRows_.get(totalSize - (currentSize - index)).name_;
					}
				}

				if(currentSize <= index && recordGroup == columnRecordGroup_) {
					int totalSize = columnRecordGroup_.totalRows_.size();
					currentSize += totalSize;

					if(currentSize > index) {
						return columnRecordGroup_.totalRows_.get(totalSize - (currentSize - index)).name_;
					}
				}

				throw new IndexOutOfBoundsException("index = " + index + ", size = " + currentSize);
			}
		}

		@Override
		public Object getGroupingParent(Object child) {
			//locate child among all column groups
			Object parentObject = null;
			String childId = child.toString();

			// Leading columns hang under the data label.
			if(cellGroupingColumns_.containsKey(childId)) {
				parentObject = rowGroupingDataName_;
			} else {
				//try to search among all column grouping groups
				PivotEntity entity =
					(PivotEntity)columnRecordGroup_.getRecordGroupByName(childId);

				if(entity == null) {
					entity =
						(PivotEntity)columnRecordGroup_.getRecordByName(childId);
				}

				if(entity != null && entity.parent_ != null) {
					// Totals sit beside their group in the header, so they hang under the
					// grandparent; so does every entity when one data field lies on columns. Null
					// names fall back to the top name.
					if(entity instanceof PivotRecord && ((PivotRecord)entity).isTotal_
					|| !isDataOnRows() && hasSingleDataField()) {
						parentObject =	entity.parent_.parent_ != null
									 && entity.parent_.parent_.name_ != null ?
										entity.parent_.parent_.name_
							  		  : columnGroupingTopName_;
					} else {
						parentObject =	entity.parent_.name_ != null ?
										entity.parent_.name_ : columnGroupingTopName_;
					}
				}
			}

			return parentObject;
		}
	}

	/**
	 * Filtering model used to determine if a column has to be hidden in the pivot table.
	 */
	protected class PivotColumnFilteringModel implements IFilteringModel {
		@Override
		public void addFilteringModelConfigChangesListener(IFilteringModelChangesListener listener) {
		}

		@Override
		public void removeFilteringModelConfigChangesListener(IFilteringModelChangesListener listener) {
		}

		@Override
		public boolean isColumnVisible(TableColumn column) {
			// Columns are matched by identifier; only the 'Data' column is controlled by the
			// visibility flag.
			String columnName = column.getIdentifier().toString();

			if(getDataRecordName().equals(columnName)) {
				//only this column can be hidden
				return isDataColumnVisible();
			}

			//let's try to search among column record groups
			PivotRecord columnRecord = columnRecordGroup_
									   .getRecordByName(columnName);

			//show column if filtered columns are not considered
			if(columnRecord != null
			&& getColumnTotalsMode() != TOTALS_MODE_ALL) {
				// Totals are filtered unless all totals are requested; regular columns are always
				// visible.
				boolean isVisible = isTotalRowVisible(columnRecord, true);

				return isVisible;
			}

			return true;
		}
	}

	/**
	 * Reverts the order of the pivot rows by moving the total rows in front of the regular ones.
	 */
	protected class PivotRowOrderRevertingModel implements TableModelListener, TableModel {
		private ArrayList<TableModelListener> listeners_ = new ArrayList<TableModelListener>(1);
		private TableModel source_;
		/** Source row index for every reverted row index */
		private IntArrayList reversedToSource_;
		/** Reverted row index for every source row index */
		private IntArrayList sourceToReversed_;

		/**
		 * Binds to the source at construction; a null source is rejected.
		 */
		public PivotRowOrderRevertingModel(TableModel sourceTableModel) {
			setSourceModel(sourceTableModel);
		}

		public void setSourceModel(TableModel sourceTableModel) {
			if(sourceTableModel == null) {
				throw new IllegalArgumentException("Source table model cannot be null");
			}

			unbindSourceModel();
			source_ = sourceTableModel;
			bindSourceModel();
		}

		@Override
		public int getRowCount() {
			return source_.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return source_.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return source_.getColumnName(column);
		}

		@Override
		public Class getColumnClass(int column) {
			return source_.getColumnClass(column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return source_.isCellEditable(convertReversedRowToSource(row), column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			try {
				return source_.getValueAt(convertReversedRowToSource(row), column);
			} catch(IndexOutOfBoundsException e) {
				return e.getMessage();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			source_.setValueAt(value, convertReversedRowToSource(row), column);
		}

		@Override
		public void tableChanged(TableModelEvent event) {
			// While reversal is applied, row-specific events are translated, and only single-row
			// updates are supported. Header and all-rows events rebuild the maps first and are
			// forwarded unchanged.
			if(event.getFirstRow() != TableModelEvent.HEADER_ROW && event.getLastRow() != Integer.MAX_VALUE) {
				if(isApplied()) {
					switch(event.getType()) {
						case TableModelEvent.DELETE:
							throw new UnsupportedOperationException("For pivot, DELETE event processing is not implemented");
						case TableModelEvent.UPDATE:
							processUpdateEvent(event);
							break;
						case TableModelEvent.INSERT:
							throw new UnsupportedOperationException("For pivot, INSERT event processing is not implemented");
						default:
							break;
					}
				} else {
					fireTableModelEvent(event);
				}
			} else {
				if(isApplied()) {
					buildIndexMaps();
				}

				fireTableModelEvent(event);
			}
		}

		public int convertReversedRowToSource(int row) {
			// Identity when reversal is off; the maps are only valid after a structure event with
			// reversal on.
			return isApplied() ? reversedToSource_.get(row) : row;
		}

		@Override
		public void addTableModelListener(TableModelListener listener) {
			if(!listeners_.contains(listener)) {
				listeners_.add(listener);
			}
		}

		@Override
		public void removeTableModelListener(TableModelListener listener) {
			listeners_.remove(listener);
		}

		protected void fireTableModelEvent(TableModelEvent event) {
			for(int i = listeners_.size() - 1; i >= 0; i--) {
				// Listeners are notified from the last added to the first.
				listeners_.get(i).tableChanged(event);
			}
		}

		protected void unbindSourceModel() {
			if(source_ != null) {
				source_.removeTableModelListener(this);
			}
		}

		protected void bindSourceModel() {
			source_.addTableModelListener(this);
		}

		protected boolean isApplied() {
			return isRowOrderReverted();
		}

		private int getReversedRowIndex(int row) {
			return getRowIndexWithTotals(row);
		}

		private void buildIndexMaps() {
			// reversedToSource_ is pre-filled so it can be written by target index, and each
			// source row i goes to getRowIndexWithTotals(i). Example: rows 0-2 regular and 3 the
			// root's total give total to 0 and rows to 1-3.
			int rowCount = source_.getRowCount();
			reversedToSource_ = new IntArrayList(rowCount);
			sourceToReversed_ = new IntArrayList(rowCount);

			for(int i = 0; i < rowCount; i++) {
				reversedToSource_.add(0);
			}

			for(int i = 0; i < rowCount; i++) {
				int reversedIndex = getReversedRowIndex(i);
				reversedToSource_.set(reversedIndex, i);
				sourceToReversed_.add(reversedIndex);
			}
		}

		private void processUpdateEvent(TableModelEvent event) {
			int firstRow = event.getFirstRow();

			if(firstRow != event.getLastRow()) {
				throw new UnsupportedOperationException("For pivot, UPDATE event processing is implemented only for getFirstRow() == getLastRow()");
			}

			// The update is re-sent at the reversed row, for the same column.
			int reversedRow = sourceToReversed_.get(firstRow);
			fireTableModelEvent(new TableModelEvent(this, reversedRow, reversedRow, event.getColumn(), TableModelEvent.UPDATE));
		}
	}

	/**
	 * This model handles total row filtering.
	 */
	protected class PivotRowFilteringModel extends AbstractRowFilterTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Creates new filtering table columnModel.
		 * @param sourceTableModel source columnModel for this one
		 */
		public PivotRowFilteringModel(TableModel sourceTableModel) {
			super(sourceTableModel);
		}

		/**
		 * Forwards the event to all registered table model listeners.
		 */
		@Override
		public void fireTableChanged(TableModelEvent event) {
			// EventListenerList stores pairs of class and listener, hence the step of two.
			Object[] listeners = listenerList.getListenerList();

			for(int i = 0; i < listeners.length; i += 2) {
				if(listeners[i] == TableModelListener.class) {
					((TableModelListener)listeners[i + 1])
					.tableChanged(event);
				}
			}
		}

		/**
		 * Filtering is needed unless every total is shown.
		 */
		@Override
		protected boolean isFilterApplied() {
			//may need to hide total rows
			return getRowTotalsMode() != TOTALS_MODE_ALL;
		}

		@Override
		protected boolean isRowSatisfiedToFilter(int sourceIndex) {
			// sourceIndex is a row of the reverting model and is converted to a record index
			// before total visibility is checked.
			int reversedIndex = rowOrderRevertingModel_
								.convertReversedRowToSource(sourceIndex);
			//check only rows
			PivotRecord rowRecord =
				(PivotRecord)rowRecordsByIndex_.get(reversedIndex);

			return isTotalRowVisible(rowRecord, false);
		}
	}

	/**
	 * Cell grouping model of the leading row field columns.
	 */
	protected class PivotCellGroupingModel
		implements ICellGroupingModel {
		@Override
		public void addCellGroupingModelEventListener(ICellGroupingModelChangesListener listener) {
		}

		@Override
		public void removeCellGroupingModelEventListener(ICellGroupingModelChangesListener listener) {
		}

		@Override
		public boolean hasCellGroupingColumns() {
			return cellGroupingColumns_.size() > 0;
		}

		@Override
		public boolean isCellGroupingColumn(Object id) {
			return cellGroupingColumns_.containsKey(id);
		}

		@Override
		public Object getParentGroupingColumn(Object id) {
			// Each leading column's parent is the one before it; the first has none.
			int indexOfColumn = cellGroupingColumns_.indexOfKey(id);
			return indexOfColumn > 0 ? cellGroupingColumns_.getKey(indexOfColumn - 1) : null;
		}

		@Override
		public int getCellGrouingColumnCount() {
			return cellGroupingColumns_.size();
		}

		@Override
		public Object getCellGroupingColumnAt(int index) {
			return cellGroupingColumns_.getKey(index);
		}

		@Override
		public boolean isPrimaryGroupingDirectionVertical() {
			return true;
		}
	}

	/**
	 * Table model of the pivot table: the leading cell grouping columns followed by the column records.
	 */
	protected class PivotTableModel implements TableModel {
		private ArrayList<TableModelListener> listeners_ = new ArrayList<TableModelListener>(1);

		@Override
		public int getColumnCount() {
			// Leading columns come first, then one column per column record, totals included.
			return columnRecordGroup_ != null ?
				    cellGroupingColumns_.size() + columnRecordGroup_.getRecordCount()
				  : cellGroupingColumns_.size();
		}

		@Override
		public String getColumnName(int column) {
			int groupingCount = getCellGroupingColumnCount();

			return column < groupingCount ?
				   cellGroupingColumns_.getKey(column).toString() :
			       ((PivotRecord)columnRecordsByIndex_
			        .get(column - groupingCount)).name_;
		}

		@Override
		public Class getColumnClass(int column) {
			return Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public int getRowCount() {
			return rowRecordGroup_ != null ? rowRecordGroup_.getRecordCount() : 0;
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
		}

		@Override
		public Object getValueAt(int row, int column) {
			int leadingColumnCount = getCellGroupingColumnCount();

			// Rows here are record indexes; the reverting and filtering models map view rows to
			// them.
			PivotRecord rowRecord = (PivotRecord)rowRecordsByIndex_.get(row);

			if(column >= leadingColumnCount) {
				column -= leadingColumnCount;
				// With data on rows, a row record's cells are indexed by column record; otherwise
				// the column record's cells are indexed by row.
				return isDataOnRows() ?
					//rows grouping columns
					rowRecord.pivotCells_.get(column).value_
					//column grouping rows
					: ((PivotRecord)columnRecordsByIndex_
						.get(column)).pivotCells_.get(row).value_;
			} else {
				// Leading columns show the presentation of the row's ancestor at that column's
				// level, where the walk stops at the first group not deeper than the column. A row
				// for East/Q1 shows East in column 0 and Q1 in column 1. Totals look one level
				// higher.
				String order = rowRecord.presentationName_;
				PivotRecordGroup parent = rowRecord.parent_;

				if(rowRecord.isTotal_) {
					for(; parent != null && parent.recordFieldIndex_ > column + 1;
						parent = parent.parent_) {

						order = parent.parent_ != null ? parent.parent_.presentationName_
								: parent.presentationName_;
					}
				} else {
					for(; parent != null && parent.recordFieldIndex_ > column;
						parent = parent.parent_) {

						order = parent.presentationName_;
					}
				}

				return order;
			}
		}

		@Override
		public void addTableModelListener(TableModelListener aTableModelListener) {
			if(!listeners_.contains(aTableModelListener)) {
				listeners_.add(aTableModelListener);
			}
		}

		@Override
		public void removeTableModelListener(TableModelListener aTableModelListener) {
			listeners_.remove(aTableModelListener);
		}

		protected void fireTableStructureChanged() {
			// A HEADER_ROW event makes views re-read columns; the reverting model also rebuilds
			// its maps on it.
			fireTableModelEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		}

		protected void fireTableCellUpdated(int row, int column) {
			fireTableModelEvent(new TableModelEvent(this, row, row, column, TableModelEvent.UPDATE));
		}

		protected void fireTableDataUpdated() {
			fireTableModelEvent(new TableModelEvent(this, 0, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
		}

		protected void fireTableChanged() {
			// TableModelEvent(source) signals that all rows changed.
			fireTableModelEvent(new TableModelEvent(this));
		}

		protected void fireTableModelEvent(TableModelEvent event) {
			for(int i = 0, s = listeners_.size(); i < s; i++) {
				listeners_.get(i).tableChanged(event);
			}
		}
	}

	/**
	 * Base class of a condition tree. initialize() method must be called before using the class.
	 * The tree is built of the inner static classes Node, Intermediate and Leaf.
	 */
	private static abstract class ForwardChainer {
		/** The root of the tree model */
		protected INode root_;

		/**
		 * Builds the tree model; subclasses call this method after their fields are initialized.
		 */
		protected void initialize() {
			// Runs the subclass's tree builder, which reads subclass fields.
			root_ = buildTreeModel();
		}

		public boolean isProven(IModel model) {
			return root_.isProven(model);
		}

		protected abstract INode buildTreeModel();

		/**
		 * Proven if it has no children or any of its children is proven.
		 */
		protected static class Node implements INode {
			List<INode> children_;

			public Node() {
				children_ = new ArrayList();
			}

			@Override
			public boolean isProven(IModel model) {
				// Node acts as an OR: with no children there is no condition, so it matches every
				// row.
				if(children_.size() == 0) {
					return true;
				}

				for(INode child : children_) {
					if(child.isProven(model)) {
						return true;
					}
				}

				return false;
			}

			public void addChild(INode childNode) {
				// Null children are rejected, so isProven never meets one.
				if(childNode == null) {
					throw new NullPointerException("Child cannot be null");
				}

				children_.add(childNode);
			}

			@Override
			public String toString() {
				return toString("");
			}

			protected String toString(String prefix) {
				StringBuilder sb = new StringBuilder();

				for(INode node : children_) {
					sb.append(node instanceof Node ? ((Node)node).toString(prefix + "  ") :
						((Leaf)node).toString(prefix + "  "));
				}

				return sb.toString();
			}
		}

		/**
		 * Proven if the field value equals the expected value and the node itself is proven.
		 */
		protected static class Intermediate extends Node {
			private int fieldIndex_;
			private Object expectedValue_;

			public Intermediate(int fieldIndex, Object expectedValue) {
				fieldIndex_ = fieldIndex;
				expectedValue_ = expectedValue;
			}

			@Override
			public boolean isProven(IModel model) {
				// Intermediate acts as an AND of its field equality and the OR of its children.
				if(valuesEqual(expectedValue_, model.getFieldValue(fieldIndex_))) {
					return super.isProven(model);
				}

				return false;
			}

			@Override
			protected String toString(String prefix) {
				StringBuilder sb = new StringBuilder();
				sb.append(prefix).append(fieldIndex_).append(" = ").append(expectedValue_).append("\n");
				sb.append(super.toString(prefix));
				return sb.toString();
			}
		}

		/**
		 * Proven if the field value is one of the allowed values.
		 */
		protected static class Leaf implements INode {
			private int fieldIndex_;
			private Set<Object> allowedValues_;

			public Leaf(int fieldIndex, Set<Object> allowedValues) {
				fieldIndex_ = fieldIndex;
				allowedValues_ = allowedValues;
			}

			@Override
			public boolean isProven(IModel model) {
				// Membership uses equals and hashCode of the source values.
				return allowedValues_.contains(model.getFieldValue(fieldIndex_));
			}

			protected String toString(String prefix) {
				StringBuilder sb = new StringBuilder();
				sb.append(prefix).append(fieldIndex_).append(" = one of ")
					.append(allowedValues_).append("\n");
				return sb.toString();
			}
		}

		protected interface IModel {
			/**
			 * Supplies a source field value by column index.
			 */
			public Object getFieldValue(int fieldIndex);
		}

		protected interface INode {
			public boolean isProven(IModel model);
		}
	}
}
