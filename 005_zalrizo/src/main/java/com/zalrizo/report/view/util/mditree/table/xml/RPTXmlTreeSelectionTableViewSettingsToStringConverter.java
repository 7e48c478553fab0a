/*
 * Converts tree-selection table view settings to an XML string and back. Writing goes through
 * convert(settings), where the inherited store helpers and the column and grouping-level writers
 * here all add elements and attributes to one XMLData root. Reading goes through convert(String),
 * which finds the table element and rebuilds each part with matching load methods before
 * constructing a new settings object. Column information is the richest part: extra columns,
 * ordered columns, column groups and auto-filter marks are written under one ColumnOrderList
 * element and read back, dropping ids the field metadata does not know.
 */
package com.zalrizo.report.view.util.mditree.table.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTActionColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableSubViewSettingsConverter;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends the table sub-view converter; the inherited fieldsMetaData_ and metaDataId_ fields are
 * used here to validate column ids and to build renderer keys.
 */
public class RPTXmlTreeSelectionTableViewSettingsToStringConverter extends RPTXmlTableSubViewSettingsConverter
		implements IRPTTreeSelectionViewSettingsToStringConverter {

	/**
	 * Tag for columns that have a width but no place in the column order; storeColumnInfo writes
	 * the same text as a literal.
	 */
	protected static final String ELEMENT_EXTRA_COLUMN = "ExtraColumn";

	/**
	 * Written on the table element; loadGroupingLevel first looks for it on a
	 * ColumnsSortingCondition child.
	 */
	protected static final String ATTRIBUTE_GROUPING_LEVEL = "groupingLevel";

	/**
	 * Boolean attribute of ColumnOrderList, read back with default true when absent.
	 */
	protected static final String ATTRIBUTE_SHOW_LEVEL_COLUMN = "showLevelColumn";

	/**
	 * Alternative element name, read only when ColumnOrderList is missing.
	 */
	private static final String ELEMENT_COLUMN_ORDER = "ColumnOrder";

	/**
	 * Fallback attribute for a column id when "id" is absent.
	 */
	private static final String ATTRIBUTE_NAME = "name";

	private static final String ATTRIBUTE_VERTICAL_SCROLL_VALUE = "verticalScrollValue";

	/**
	 * The field metadata passed here later decides which column ids survive loading.
	 */
	public RPTXmlTreeSelectionTableViewSettingsToStringConverter(ISummaryMetaDataTable fieldsMetaData, Class<?> cls) {
		super(fieldsMetaData, cls);
	}

	@Override
	public String convert(IRPTTreeSelectionViewSettings settings) {
		// Only the table form of tree-selection settings is supported; any other implementation,
		// and null, fails with IllegalArgumentException.
		if (!(settings instanceof RPTTreeSelectionTableViewSettings))
			throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionTableViewSettings.class.getName());
		RPTTreeSelectionTableViewSettings tvSettings = (RPTTreeSelectionTableViewSettings) settings;
		// Every store call below adds to this one root, so the output order follows the call
		// order; the string is produced only at the end.
		XMLData result = createNewXMLData();
		storeName(result, tvSettings.getName());
		storeTabSettings(result, tvSettings.getTabSettings());
		storeSynchronizationParameters(result, tvSettings.getSynchronizationParameters());
		storeGeneralTableInfo(result, tvSettings.getGeneralTableInfo());
		storeTableFreezingInfo(result, tvSettings.getTableFreezingInfo());
		storeScrollPoint(result, tvSettings.getScrollPoint());
		storeColumnInfo(result, tvSettings.getColumnInfo());
		storeSortingInfo(result, tvSettings.getColumnSortingInfo());
		storeGroupingLevel(result, tvSettings.getGroupingLevel());
		storeFilterInfo(result, tvSettings.getRowFilter());
		storeRendererSchema(result, tvSettings.getRendererSchema());
		storeSummaryInfo(result, tvSettings.getSummaryInfo());
		storeInfoPanelSettings(result, tvSettings.getInfoPanelSettings(), tvSettings.getMetaDataIdentifier());
		return result.stringValue();
	}

	/**
	 * Omitted when null; a non-string level is written as its toString text and comes back from
	 * loadGroupingLevel as a String.
	 */
	protected void storeGroupingLevel(XMLData parent, Object groupingLevel) {
		if (groupingLevel != null)
			parent.setAttributeValue(ATTRIBUTE_GROUPING_LEVEL, groupingLevel.toString());
	}

	protected void storeColumnInfo(XMLData parent, IRPTColumnInfo columnInfo) {
		XMLData node = XMLData.newInstance("ColumnOrderList");
		node.setAttributeValue(ATTRIBUTE_SHOW_LEVEL_COLUMN, columnInfo.areExtraColumnsShown());
		Object[] columns = columnInfo.getColumns();
		String[] columnOrder = columnInfo.getColumnOrder();
		// Extra columns are the ids of the full column set that excludeFromArray leaves after
		// removing the ordered ids; they are written with a width but get no position.
		Object[] extraColumns = UtilityFunctions.excludeFromArray(columns, columnOrder);

		Map<String, String[]> columnGroupingMap = columnInfo.getColumnGroupingMap();
		IAutoFilterSettings afSettings = columnInfo.getAutoFilterSettings();
		// Without auto-filter settings no column is marked filterable and the expression map is
		// empty, so the lookups below need no null checks.
		String[] autoFilterableColumns = afSettings == null ? null : afSettings.getAutoFilterableColumns();
		Map<String, String[]> autoFilterExpressions = afSettings == null ? new HashMap<String, String[]>()
				: afSettings.getAutoFilterColumnValues();
		Set<String> afset = new HashSet<String>();
		if (autoFilterableColumns != null)
			UtilityFunctions.addAll(afset, autoFilterableColumns);

		/*
		 * Columns that are not part of the column order are saved as extra columns
		 */
		Arrays.sort(extraColumns);
		// The sort above gives a fixed element order for extra columns; Arrays.sort needs the
		// elements to be mutually Comparable, otherwise it throws ClassCastException.
		for (int i = 0; i < extraColumns.length; ++i) {
			XMLData colData = new XMLData();
			colData.setDocumentRoot(parent.createNewElement("ExtraColumn"));
			colData.setAttributeValue("id", extraColumns[i].toString());
			colData.setAttributeValue("width", columnInfo.getColumnSize(extraColumns[i]));
			node.addData(colData);
		}

		// Without grouping, every ordered column becomes a flat Column child of ColumnOrderList.
		if (columnGroupingMap == null) {
			for (int i = 0; i < columnOrder.length; i++) {
				XMLData colData = new XMLData();
				colData.setDocumentRoot(parent.createNewElement("Column"));
				colData.setAttributeValue("id", columnOrder[i].toString());
				colData.setAttributeValue("width", columnInfo.getColumnSize(columnOrder[i]));
				if (afset.contains(columnOrder[i]))
					colData.setAttributeValue("autoFilterable", "true");
				node.addData(colData);
			}
		} else {
			// Group names are not written; only the grouped ids are, and the loader names groups
			// group0, group1 and so on.
			String[] groupKeys = columnGroupingMap.keySet().toArray(new String[columnGroupingMap.keySet().size()]);
			boolean inGroup = false;
			String[] groupColumns = null;
			XMLData groupData = null;
			int currentGroupSize = 0;
			int currentGroupCount = 0;

			// Example: order [a, b, c, d] with one group [b, c]: a goes straight under
			// ColumnOrderList; b matches the group's first id, opens a ColumnGroup of size 2 and
			// joins it; c brings the count to 2, so the group is appended after a and closed; d
			// again goes under ColumnOrderList.
			for (int i = 0; i < columnOrder.length; i++) {
				String id = columnOrder[i];

				// lets see if the column is the first of column group.
				if (!inGroup)
					for (int j = 0; j < groupKeys.length; j++) {
						groupColumns = columnGroupingMap.get(groupKeys[j]);
						// A group opens only at its first id; the scan continues past a match, but
						// size and count are taken from the matching group.
						if (groupColumns[0].equals(id)) {
							// yes, we set the flag true and create (column)
							// group element.
							groupData = new XMLData();
							groupData.setDocumentRoot(parent.createNewElement("ColumnGroup"));
							// The open group takes the next currentGroupSize columns of the order,
							// whatever their ids, so grouped columns need to be contiguous in the
							// order.
							currentGroupSize = groupColumns.length;
							currentGroupCount = 0;
							inGroup = true;
						}
					}

				// now we create the actual column element..
				XMLData colData = new XMLData();
				colData.setDocumentRoot(parent.createNewElement("Column"));
				colData.setAttributeValue("id", columnOrder[i].toString());
				colData.setAttributeValue("width", columnInfo.getColumnSize(columnOrder[i]));
				if (afset.contains(columnOrder[i])) {
					colData.setAttributeValue("autoFilterable", "true");
					// Expressions are written only for filterable columns and only when non-empty,
					// as one array attribute.
					String[] afExpressions = autoFilterExpressions.get(columnOrder[i]);
					if (afExpressions != null && afExpressions.length > 0)
						colData.setAttributeValue("autoFilterExpression", afExpressions);
				}
				// if it's a column of a group 'groupData', if not it's plain
				// 'node'
				if (inGroup) {
					groupData.addData(colData);
					currentGroupCount++;
				} else
					node.addData(colData);

				// if this is the last column of the group we are adding
				// new element (a group) to the 'node', and deactivating
				// the 'inGroup' flag
				if (inGroup && (currentGroupCount == currentGroupSize)) {
					// The group element is appended only when it closes, so it follows any
					// ungrouped columns written before it.
					node.addData(groupData);
					inGroup = false;
				}
			}
		}

		// ColumnOrderList is attached once filled; action columns and the auto-filter typing flag
		// go on the parent itself.
		parent.addData(node);
		storeActionColumns(parent, columnInfo.getShowActionColumns(), columnInfo.getActionColumnInfos());

		// Only the concrete AutoFilterSettings carries this flag; any other implementation, or
		// null, writes false.
		parent.setAttributeValue("showAutoFilterWhenTypingInTableCell",
				afSettings instanceof AutoFilterSettings ? ((AutoFilterSettings) afSettings).isShowAutoFilter() : false);
	}

	@Override
	public IRPTTreeSelectionViewSettings convert(String settings) throws RPTConfigurationException {
		XMLData tableElement = getTableElementSettings(settings);

		String name = loadName(tableElement, "Table");

		IRPTTabSettings tabSettings = loadTabSettings(tableElement);

		ISynchronizationParameters synchronizationParameters = loadSynchronizationParameters(tableElement);

		IRPTGeneralTableInfo generalTableInfo = loadGeneralTableInfo(tableElement);
		IRPTTableFreezingInfo tableFreezingInfo = loadTableFreezingInfo(tableElement);
		IRPTColumnInfo columnInfo = loadColumnInfo(tableElement);
		IRPTColumnSortingOrderInfo columnSortingInfo = loadSortingInfo(tableElement, fieldsMetaData_);
		Object groupingLevel = loadGroupingLevel(tableElement);
		IRPTSummaryInfo summaryInfo = loadSummaryInfo(tableElement);
		Point scrollPoint = loadScrollPoint(tableElement);
		IRPTCompositeFilterInfo rowFilter = loadRowFilter(tableElement);

		// Renderer schema and info panel settings are both keyed by the metadata id text; a null
		// metaDataId_ makes getRendererSettingsKey throw IllegalStateException before any settings
		// object is built.
		RendererSchema rendererSchema = loadRendererSchema(tableElement, getRendererSettingsKey(metaDataId_));
		IRPTInfoPanelSettings infoPanelSettings = RPTVXmlUtilityFunctions
				.createInfoPanelSettingsFromXml(tableElement, getRendererSettingsKey(metaDataId_));

		// The metadata id comes from this converter, not from the XML.
		IRPTTreeSelectionViewSettings tvSettings = new RPTTreeSelectionTableViewSettings(name, synchronizationParameters,
				generalTableInfo, tableFreezingInfo, columnInfo, columnSortingInfo, groupingLevel, summaryInfo,
				scrollPoint, rowFilter, rendererSchema, metaDataId_, tabSettings, infoPanelSettings);

		return tvSettings;
	}

	@Override
	protected IRPTTableFreezingInfo loadTableFreezingInfo(XMLData data) {
		IRPTTableFreezingInfo info = super.loadTableFreezingInfo(data);
		// When the superclass finds no freezing info, a fixed RPTTableFreezingInfo(0, -1) is
		// returned, so callers never receive null.
		return info != null ? info : new RPTTableFreezingInfo(0, -1);
	}

	protected IRPTColumnInfo loadColumnInfo(XMLData data) throws RPTConfigurationException {
		// ColumnOrderList is what storeColumnInfo writes; ColumnOrder is tried only when it is
		// absent.
		XMLData node = data.getDocumentPart("ColumnOrderList");
		if (node == null)
			node = data.getDocumentPart(ELEMENT_COLUMN_ORDER); // fall back to the ColumnOrder element
		if (node != null) {
			boolean showLevelColumn = node.getAttributeBooleanValue(ATTRIBUTE_SHOW_LEVEL_COLUMN, true);
			ISizedIterator extraColumnNames = node.getDocumentPartsByTagName(ELEMENT_EXTRA_COLUMN);
			ISizedIterator columnNames = node.getDocumentPartsByTagName("Column");
			ISizedIterator columnGroups = node.getDocumentPartsByTagName("ColumnGroup");
			int extraColumnCount = extraColumnNames.size();
			int columnCount = columnNames.size();
			int totalColCount = columnCount;
			int groupsCount = columnGroups.size();

			// columnList and columnWidthList stay parallel: each accepted id, extra or ordered,
			// adds one entry to both, while columnOrderList holds ordered ids only.
			List<String> columnOrderList = new ArrayList<String>(totalColCount);
			List<Object> columnList = new ArrayList<Object>(totalColCount + extraColumnCount);
			IntArrayList columnWidthList = new IntArrayList(totalColCount + extraColumnCount);

			HashMap<String, String[]> columnGroupMap = new HashMap<String, String[]>();
			List<String> afList = new ArrayList<String>();
			HashMap<String, String[]> expressionMap = new HashMap<String, String[]>();
			/*
			 * Load extra columns
			 */
			for (int i = 0; i < extraColumnCount; ++i) {
				XMLData columnData = (XMLData) extraColumnNames.next();
				String id = columnData.getAttributeStringValue("id",
						columnData.getAttributeStringValue(ATTRIBUTE_NAME, null));
				// Extra columns must be known fields; action column ids are accepted only among
				// regular and grouped columns.
				if (id != null && fieldsMetaData_.fieldExists(id)) {
					columnList.add(id);
					int width = columnData.getAttributeIntegerValue("width", IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE);
					columnWidthList.add(width);
				}
			}

			/*
			 * Load regular columns
			 */
			for (int i = 0; i < columnCount; i++) {
				XMLData columnData = (XMLData) columnNames.next();
				String id = columnData.getAttributeStringValue("id",
						columnData.getAttributeStringValue(ATTRIBUTE_NAME, null));
				// An id survives only if it names a metadata field or an action column; a dropped
				// column gets no width and no order slot.
				if (id != null && (fieldsMetaData_.fieldExists(id) || RPTActionColumnInfo.isActionField(id))) {
					columnList.add(id);
					int width = columnData.getAttributeIntegerValue("width", IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE);
					columnWidthList.add(width);
					columnOrderList.add(id);
				}
				// loading the filtering settings
				if (columnData.getAttributeBooleanValue("autoFilterable", false)) {
					afList.add(id);
					// Expressions are split on XMLData.DEFAULT_SEPARATOR; a missing attribute
					// gives null and no map entry.
					String[] afExpressions = columnData.getAttributeArrayValue("autoFilterExpression", XMLData.DEFAULT_SEPARATOR, false, null);
					if (afExpressions != null)
						expressionMap.put(id, afExpressions);
				}
			}

			/*
			 * Load pairs column - columnGroup
			 */
			for (int i = 0; i < groupsCount; i++) {
				// Group names come from position, so the first ColumnGroup becomes group0
				// regardless of what was saved.
				String groupName = "group" + i;
				XMLData groupData = (XMLData) columnGroups.next();
				ISizedIterator nodes = groupData.getDocumentPartsByTagName("Column");
				int groupSize = nodes.size();
				String[] groupColumnNames = new String[groupSize];
				int currentGroupCount = 0;

				for (int j = 0; j < groupSize; j++) {
					XMLData columnData = (XMLData) nodes.next();
					String id = columnData.getAttributeStringValue("id",
							columnData.getAttributeStringValue(ATTRIBUTE_NAME, null));
					// Same acceptance rule as regular columns; accepted ids are packed to the
					// front of the array.
					if (id != null && (fieldsMetaData_.fieldExists(id) || RPTActionColumnInfo.isActionField(id))) {
						groupColumnNames[currentGroupCount] = new String(id);
						currentGroupCount++;
					}
				}

				// Example: a group of three Column elements with one unknown id yields a
				// two-element array copied into resArr; a group with no valid id is left out of
				// the map.
				if (currentGroupCount > 0) {
					if (currentGroupCount < groupSize) {
						String[] resArr = new String[currentGroupCount];
						System.arraycopy(groupColumnNames, 0, resArr, 0, currentGroupCount);
						groupColumnNames = resArr;
					}
					columnGroupMap.put(groupName, groupColumnNames);
				}
			}
			// loadActionColumns returns the show flag and passes the action column infos back
			// through the holder, whose content is cast to RPTActionColumnInfo[] below.
			ObjectHolder holder = new ObjectHolder();
			boolean showActionColumns = loadActionColumns(data, holder);
			// The typing flag is read from the table element, where storeColumnInfo writes it,
			// with default false.
			return new RPTColumnInfo(
					columnOrderList.toArray(new String[columnOrderList.size()]),
					new RPTColumnSizesInfo(columnList.toArray(), columnWidthList.toArray()), showLevelColumn,
					columnGroupMap, new AutoFilterSettings(afList.toArray(new String[afList.size()]), expressionMap,
							null, data.getAttributeBooleanValue("showAutoFilterWhenTypingInTableCell", false)),
					showActionColumns, (RPTActionColumnInfo[]) holder.getObject());
		}
		// Without either element, an empty column order is returned.
		return new RPTColumnInfo(EmptyArrays.STRING_ARRAY, true);
	}

	protected Object loadGroupingLevel(XMLData tableElement) {
		String result = null;
		// The attribute on a ColumnsSortingCondition child wins; the table element attribute,
		// which storeGroupingLevel writes, is the fallback, and null results when neither exists.
		XMLData sortingContainer = tableElement.getDocumentPart("ColumnsSortingCondition");
		if (sortingContainer != null)
			result = sortingContainer.getAttributeStringValue(ATTRIBUTE_GROUPING_LEVEL, null);
		if (result == null)
			result = tableElement.getAttributeStringValue(ATTRIBUTE_GROUPING_LEVEL, null);
		return result;
	}

	protected String getRendererSettingsKey(Object metaDataId) {
		// A null id is rejected here because both renderer and info panel lookups in
		// convert(String) depend on this key.
		if (metaDataId == null)
			throw new IllegalStateException("Metadata id cannot be null");
		return metaDataId.toString();
	}

	/**
	 * Same rule as getRendererSettingsKey, applied to summary metadata ids.
	 */
	protected String getSummaryRendererSettingsKey(Object summaryMetaDataId) {
		if (summaryMetaDataId == null)
			throw new IllegalStateException("Summary metadata id cannot be null");
		return summaryMetaDataId.toString();
	}

	// reads "verticalScroll", falling back to "verticalScrollValue"
	@Override
	protected Point loadScrollPoint(XMLData tableElement) {
		// Only the vertical offset is kept: x is always 0, and y is 0 when neither attribute
		// exists.
		int scrollValue = tableElement.getAttributeIntegerValue("verticalScroll",
				tableElement.getAttributeIntegerValue(ATTRIBUTE_VERTICAL_SCROLL_VALUE, 0));
		return new Point(0, scrollValue);
	}
}
