/*
 * Converts a table sub-view's settings to and from XMLData elements: column widths, sort
 * conditions, summary and row-grouping configuration, renderer schemas, action columns, freezing,
 * synchronization, info panel and scroll offsets. Each store method builds a named child element
 * and adds it under a given parent, and the matching load method finds that child again and
 * rebuilds the settings object, filling in defaults when attributes or elements are missing. Many
 * store methods leave out attributes that equal the value the loader assumes, so the two sides
 * must agree on every default. The summary metadata table given to the constructor and the field
 * metadata and metadata id set by initialize are shared by the instance loaders, so initialize has
 * to run before any loader that reads fieldsMetaData_ or metaDataId_. Static helpers cover the
 * parts that need no such state.
 */
package com.zalrizo.report.view.util.table.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTSplitPosition;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTRowGrouperLevelInfo;
import com.zalrizo.report.view.util.table.IRPTRowGroupingInfo;
import com.zalrizo.report.view.util.table.IRPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryFieldInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTActionColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTPivotSummaryInfo;
import com.zalrizo.report.view.util.table.RPTPredefinedSummaryFieldInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRowGrouperSummaryLevelInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.RPTSummaryFieldInfoHolder;
import com.zalrizo.report.view.util.table.RPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTSummaryType;
import com.zalrizo.report.view.util.table.RPTTableFreezingInfo;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.DefaultValueConverter;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.complset.ComplementableSet;
import com.zalrizo.util.complset.SimpleComplementableSet;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.FontValue;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaData;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.table.SortingDirection;
import com.zalrizo.view.table.pivot.xml.XmlPivotStructure;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Helper class to simplify conversions between table settings and corresponding
// XML documents.
public abstract class RPTXmlTableSubViewSettingsConverter
{
//++++++++++++++++++++++++++++++++++++++ CONSTANTS +++++++++++++++++++++++++++++++++++++//

    protected static final String ELEMENT_COLUMN = "Column";
    /**
     * Child elements named by these constants are added with addData and found again with
     * getDocumentPart or getDocumentPartsByTagName, so a rename here changes the stored format on
     * both the write and the read side.
     */
    protected static final String ELEMENT_COLUMNS = "Columns";
    protected static final String ELEMENT_SUMMARY_CONFIG = "SummaryConfiguration";
    protected static final String ELEMENT_SUMMARY_RENDERER_SCHEMA = "SummaryRendererSchema";
    protected static final String ELEMENT_SUMMARY_FIELD_LIST = "SummaryFieldList";
    protected static final String ELEMENT_SUMMARY_FIELD = "SummaryField";
    protected static final String ELEMENT_ROW_GROUPING = "RowGrouping";
    protected static final String ELEMENT_GROUPING_COLUMN_LIST = "GroupingColumnList";
    protected static final String ELEMENT_PIVOT_SUMMARY_SETTINGS = "PivotSettings";
    protected static final String ELEMENT_SUB_SUMMARY_RENDERER_SCHEMA = "SubSummaryRendererSchema";
    protected static final String ELEMENT_SORTING_CONDITION = "ColumnsSortingCondition";
    protected static final String ELEMENT_TABLE_FREEZING = "Freezing";
    protected static final String ELEMENT_TABLE_GENERAL = "General";
    protected static final String ELEMENT_TABLE_SETTINGS = "TableSettings";
    protected static final String ELEMENT_SYNC_PARAMETERS = "Synchronization";
    protected static final String ELEMENT_COLUMN_ORDER_LIST = "ColumnOrderList";
    protected static final String ELEMENT_COLUMN_GROUP = "ColumnGroup";
    protected static final String ELEMENT_ACTION_COLUMN_LIST = "ActionColumnList";
    protected static final String ELEMENT_ACTION_COLUMN = "ActionColumn";

    /**
     * Column identifier attribute. It holds the column id for widths and grouping columns, and the
     * column name in documents that predate the "name" attribute used by sort conditions.
     */
    protected static final String ATTRIBUTE_ID = "id";
    protected static final String ATTRIBUTE_SUMMARY_TYPE = "type";
    protected static final String ATTRIBUTE_SUMMARY_MODE = "summaryMode";
    /**
     * Older spelling of the row-grouping summary mode. loadSummaryInfo reads it first and falls
     * back to summaryMode, while storeSummaryInfo writes only summaryMode.
     */
    protected static final String ATTRIBUTE_SUB_SUMMARY_MODE_OLD = "subSummaryMode";
    protected static final String ATTRIBUTE_SUMMARY_LOCATION = "summaryLocation";
    protected static final String ATTRIBUTE_SUMMARY_SIZE = "summarySize";
    /**
     * Second split position of a pivot summary. It is written only when the split position reports
     * a last position.
     */
    protected static final String ATTRIBUTE_LAST_SUMMARY_SIZE = "lastSummarySize";
    protected static final String ATTRIBUTE_WIDTH = "width";
    protected static final String ATTRIBUTE_SORTING = "sorting";

    /**
     * Per-level grouping flag, read back by loadGroupingLevelSettings as a Boolean that stays null
     * when the attribute is absent.
     */
    protected static final String ATTRIBUTE_HIDE_SUMMARY = "hideSummary";
    /**
     * Written as true only on grouping columns that are locked groupers; absence reads as
     * unlocked.
     */
    protected static final String ATTRIBUTE_LOCKED = "locked";

    protected static final String ATTRIBUTE_SHOW_GROUPING_LINKS = "showGroupingLinks";
    /**
     * The RowGrouping boolean attributes from here on are read with fixed defaults in
     * loadSummaryInfo, and several are written only when they differ from those defaults.
     */
    protected static final String ATTRIBUTE_MAINTAIN_EXPAND_COLLAPSE_HISTORY = "maintainExpandCollapseHistory";
    protected static final String ATTRIBUTE_USE_THICKER_SEPARATORS = "useThickerSeparators";
    protected static final String ATTRIBUTE_USE_THIN_SEPARATOR_FOR_SINGLE_ROW = "useThinSeparatorForSingleRow";
    protected static final String ATTRIBUTE_SYNCHRONIZING = "synchronizationEnabled";
    protected static final String ATTRIBUTE_CELL_MERGING_MODE = "cellMergingMode";
    protected static final String ATTRIBUTE_SELECT_WHOLE_GROUPS = "selectWholeGroups";
    /**
     * Column used for the group-selected action. An empty or blank value is read as none, which
     * also disables that action.
     */
    protected static final String ATTRIBUTE_CUSTOM_KEY_COLUMN = "customKeyColumn";
    protected static final String ATTRIBUTE_OPTIMIZE_SINGLE_ROW_GROUPS = "optimizeSingleRowGroups";
    protected static final String ATTRIBUTE_SHOW_GROUP_SIZE = "showGroupSize";
    protected static final String ATTRIBUTE_MOVE_COLUMNS_TO_FRONT = "moveColumnsToFront";
    protected static final String ATTRIBUTE_APPLY_AUTOFILTERING = "applyAutoFiltering";
    /**
     * Holds a non-last collapse level as text. It is ignored whenever collapseLastLevel is true.
     */
    protected static final String ATTRIBUTE_COLLAPSE_LEVEL = "collapseLevel";
    protected static final String ATTRIBUTE_COLLAPSE_LAST_LEVEL = "collapseLastLevel";

    /**
     * Written only when true. Missing means the summary is not selection based.
     */
    protected static final String ATTRIBUTE_SELECTION_BASED_SUMMARY = "isSelectionBasedSummary";
    protected static final String ATTRIBUTE_COLUMN_SORT_DIRECTION = "direction";
    protected static final String ATTRIBUTE_SORTING_MODE = "extraMode";
    protected static final String ATTRIBUTE_SYNC_SELECTION = "selection";
    /**
     * Both freezing attributes are always written together and read back as Integer objects.
     */
    protected static final String ATTRIBUTE_FROZEN_COLUMN_COUNT = "frozenColumnCount";
    protected static final String ATTRIBUTE_VISIBLE_FROZEN_AREA_WIDTH = "visibleFrozenAreaWidth";
    /**
     * Scroll offsets are stored as decimal strings through String.valueOf.
     */
    protected static final String ATTRIBUTE_SCROLL_VERTICAL = "verticalScroll";
    protected static final String ATTRIBUTE_SCROLL_HORIZONTAL = "horizontalScroll";
    protected static final String ATTRIBUTE_AUTO_FILTERABLE_COLUMN = "autoFilterable";
    protected static final String ATTRIBUTE_AUTO_FILTER_EXPRESSION = "autoFilterExpression";

    /**
     * Show flag on the ActionColumnList element. It defaults to false on load.
     */
    protected static final String ATTRIBUTE_SHOW_ACTION_COLUMNS = "showActionColumns";
    protected static final String ATTRIBUTE_ACTION = "action";
    protected static final String ATTRIBUTE_FIELD_PRESENTATION = "fieldPresentation";
    protected static final String ATTRIBUTE_CONTROL_STYLE = "controlStyle";
    protected static final String ATTRIBUTE_ACTION_COLUMN_BACKGROUND = "background";
    protected static final String ATTRIBUTE_ACTION_COLUMN_FOREGROUND = "foreground";

    /**
     * Summary field visibility. It is written only when false, and on load a missing value means
     * exposed.
     */
    protected static final String ATTRIBUTE_EXPOSED = "exposed";
    protected static final String ATTRIBUTE_METADATA = "metaData";

    protected static final String ATTRIBUTE_PERFORM_ON_MOUSE_PRESSED = "performOnMousePressed";
    protected static final String ATTRIBUTE_SHOW_AUTO_FILTER_WHEN_TYPING_IN_TABLE_CELL = "showAutoFilterWhenTypingInTableCell";

    protected static final String ATTRIBUTE_ACTION_COLUMN_FONT_VALUE = "fontValue";

    /**
     * Fallback font text for action columns with no fontValue attribute. Only the loader reads it;
     * storeActionColumns never writes it.
     */
    private static final String ATTRIBUTE_FONT = "font";

    /**
     * Direction words stored on sort conditions. On load, any text other than ASCENDING counts as
     * descending.
     */
    protected final static String SORTING_DESCENDING_ORDER = "DESCENDING";
    protected final static String SORTING_ASCENDING_ORDER = "ASCENDING";

//++++++++++++++++++++++++++++++++++++++ ATTRIBUTES ++++++++++++++++++++++++++++++++++++//

    /**Flag specifying if default schemas are always used instead of the stored renderer schemas.
     * */
    private boolean alwaysUseFormatDefaults = DefaultFormatsUsagePermission.isAlwaysUseFormatDefaults();
    /**
     * Source of summary metadata ids and summary metadata. When it is null, summaries get no
     * metadata id, summary fields are not validated, and renderer schemas are not loaded for
     * regular summaries.
     */
    private ISummaryMetaDataTable summaryMetaDataTable;
    protected Class<?> settingsOwnerViewSpecClass_;
    /**
     * Field metadata of the table, set by initialize. loadSummaryColumns uses it to look up field
     * candidates and loadRowFilter passes it on to the filter parser.
     */
    protected IFieldsMetaData fieldsMetaData_;
    /**
     * Metadata id of the table, set by initialize. It is mapped through summaryMetaDataTable to
     * the summary metadata id, and its string form names the renderer schemas of pivot summaries.
     */
    protected Object metaDataId_;

//++++++++++++++++++++++++++++++++++++++ CONSTRUCTORS +++++++++++++++++++++++++++++++++++//

    protected RPTXmlTableSubViewSettingsConverter(ISummaryMetaDataTable summaryMetaDataTable, Class<?> settingsOwnerViewSpecClass)
    {
        settingsOwnerViewSpecClass_ = settingsOwnerViewSpecClass;
        this.summaryMetaDataTable = summaryMetaDataTable;
    }

    /**
     * Supplies the per-table state the instance loaders read. Call it before loading summary info,
     * summary columns or row filters; until then both fields are null.
     */
    public void initialize(IFieldsMetaData fieldsMetaData, Object metaDataId)
    {
        fieldsMetaData_ = fieldsMetaData;
        metaDataId_ = metaDataId;
    }

//++++++++++++++++++++++++++++++++++++++++ METHODS ++++++++++++++++++++++++++++++++++++++//

    public static void storeColumnSizes(XMLData docData,IRPTColumnSizesInfo columnSizes)
    {
        // A null info writes nothing, so loadColumnSizes later returns an empty info.
        if(columnSizes != null)
        {
            // A Columns element is added even when every width is the default; it then has no
            // Column children.
            XMLData columns = XMLData.newInstance(ELEMENT_COLUMNS);
            Object[] colIDs = columnSizes.getColumns();
            for(int nCol = 0;nCol < colIDs.length;nCol ++)
            {
                int wdt = columnSizes.getColumnSize(colIDs[nCol]);
                // Widths equal to DEFAULT_COLUMN_SIZE are not written. For example, ids A and B
                // with widths 120 and the default store a single Column id="A" width="120", and
                // loadColumnSizes then knows only column A.
                if(wdt != IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE)
                {
                    XMLData column = XMLData.newInstance(ELEMENT_COLUMN);
                    // Ids are written with toString, so loadColumnSizes always returns them as
                    // strings whatever type they had here.
                    column.setAttributeValue(ATTRIBUTE_ID,colIDs[nCol].toString());
                    column.setAttributeValue(ATTRIBUTE_WIDTH,wdt);
                    columns.addData(column);
                }
            }
            docData.addData(columns);
        }
    }

    /**
     * sortingInfo must not be null. The element is always added, and an empty condition array
     * yields an empty ColumnsSortingCondition that loads back as no sorting.
     */
    public static void storeSortingInfo(XMLData docData,IRPTColumnSortingOrderInfo sortingInfo)
    {
        XMLData nColumns = XMLData.newInstance(ELEMENT_SORTING_CONDITION);
        SortingMode[] colConditions = sortingInfo.getSortingCondition();
        for(int nCol = 0;nCol < colConditions.length;nCol ++)
        {
            XMLData column = XMLData.newInstance(ELEMENT_COLUMN);
            // The current format keys each condition by "name". loadSortingInfo still accepts the
            // older id attribute when name is absent.
            column.setAttributeValue("name",colConditions[nCol].getColumnName());
            // getDirection true means ascending, so a false direction is written as DESCENDING.
            column.setAttributeValue(ATTRIBUTE_COLUMN_SORT_DIRECTION,colConditions[nCol].getDirection() ? SORTING_ASCENDING_ORDER : SORTING_DESCENDING_ORDER);
            column.setAttributeValue(ATTRIBUTE_SORTING_MODE,colConditions[nCol].isExtraMode());
            nColumns.addData(column);
        }
        docData.addData(nColumns);
    }

    /**
     * Writes a SummaryConfiguration element whose location, type and mode are enum names read back
     * with valueOfExtended or valueOf. Regular summaries add their field list, and pivot summaries
     * add split sizes, pivot structure, pivot settings and column widths. A null info writes
     * nothing.
     */
    protected void storeSummaryInfo(XMLData docData,IRPTSummaryInfo summaryInfo)
    {
        if (summaryInfo == null)
            return;

        XMLData summary = XMLData.newInstance(ELEMENT_SUMMARY_CONFIG);
        summary.setAttributeValue(ATTRIBUTE_SUMMARY_LOCATION, summaryInfo.getLocation().name());
        summary.setAttributeValue(ATTRIBUTE_SUMMARY_TYPE, summaryInfo.getType().name());
        summary.setAttributeValue(ATTRIBUTE_SUMMARY_MODE, summaryInfo.getMode().name());

        // The type attribute written above tells loadSummaryInfo which of these two branches to
        // rebuild; summaries of any other class get only the common parts.
        if (summaryInfo instanceof RPTRegularSummaryInfo)
            storeSummaryColumns(summary, ((RPTRegularSummaryInfo)summaryInfo).getFieldConfig());
        else if (summaryInfo instanceof RPTPivotSummaryInfo)
        {
            RPTPivotSummaryInfo pivotInfo = (RPTPivotSummaryInfo)summaryInfo;

            RPTSplitPosition summaryPosition = pivotInfo.getSplitPosition();
            // The split position is stored in its persistable form, and loadSummaryInfo later
            // truncates it to int when rebuilding the RPTSplitPosition.
            summary.setAttributeValue(ATTRIBUTE_SUMMARY_SIZE, summaryPosition.getPositionPersistable());
            if (summaryPosition.isLastPositionDefined())
                summary.setAttributeValue(ATTRIBUTE_LAST_SUMMARY_SIZE, summaryPosition.getLastPositionPersistable());

            // The pivot structure saves itself directly onto the summary element, matching
            // loadSummaryInfo, which builds XmlPivotStructure from that same element.
            new XmlPivotStructure(pivotInfo.getPivotStructure()).save(summary);
            RPTXmlPivotTableInfo pivotTableInfo =
                new RPTXmlPivotTableInfo(pivotInfo.getPivotTableInfo());
            XMLData pivotSettings = XMLData.newInstance(ELEMENT_PIVOT_SUMMARY_SETTINGS);
            pivotTableInfo.save(pivotSettings);
            summary.addData(pivotSettings);
            // Pivot column widths are nested in the summary element, not the table element, and
            // loadSummaryInfo reads them with loadColumnSizes(summaryConfig).
            storeColumnSizes(summary, pivotInfo.getColumnSizes());
        }
        // The main summary schema goes under the SummaryRendererSchema name. Row-grouping
        // sub-summaries use SubSummaryRendererSchema so the two never collide.
        storeNamedRendererSchema(summary, summaryInfo.getRendererSchema(), ELEMENT_SUMMARY_RENDERER_SCHEMA);
        IRPTRowGroupingSummaryInfo rowGroupingInfo = summaryInfo.getRowGroupingInfo();

        if (rowGroupingInfo != null)
        {
            XMLData rowGrouping = XMLData.newInstance(ELEMENT_ROW_GROUPING);

            // Always written in the current summaryMode form, never under the older subSummaryMode
            // name.
            rowGrouping.setAttributeValue(ATTRIBUTE_SUMMARY_MODE,
                rowGroupingInfo.getSummaryMode().name());

            rowGrouping.setAttributeValue(ATTRIBUTE_SUMMARY_LOCATION,
                rowGroupingInfo.getSummaryLocation().name());

            rowGrouping.setAttributeValue(ATTRIBUTE_SHOW_GROUPING_LINKS,
                rowGroupingInfo.getShowGroupingLinks());

            rowGrouping.setAttributeValue(ATTRIBUTE_MAINTAIN_EXPAND_COLLAPSE_HISTORY,
                rowGroupingInfo.getMaintainExpandCollapseHistory());

            rowGrouping.setAttributeValue(ATTRIBUTE_USE_THICKER_SEPARATORS,
                rowGroupingInfo.getUseThickerSeparators());

            rowGrouping.setAttributeValue(ATTRIBUTE_USE_THIN_SEPARATOR_FOR_SINGLE_ROW,
                rowGroupingInfo.getUseThinSeparatorForSingleRow());

            rowGrouping.setAttributeValue(ATTRIBUTE_SYNCHRONIZING,
                rowGroupingInfo.isSynchronizing());

            rowGrouping.setAttributeValue(ATTRIBUTE_CELL_MERGING_MODE,
                rowGroupingInfo.getCellMergingMode().name());

            // The flags from here on are written only when they differ from the loader's default:
            // selectWholeGroups and showGroupSize default to false, while moveColumnsToFront,
            // applyAutoFiltering and optimizeSingleRowGroups default to true. Changing a default
            // on either side changes how existing documents load.
            if (rowGroupingInfo.getSelectWholeGroups())
                rowGrouping.setAttributeValue(ATTRIBUTE_SELECT_WHOLE_GROUPS,
                    rowGroupingInfo.getSelectWholeGroups());

            if (!rowGroupingInfo.getMoveColumnsToFront())
                rowGrouping.setAttributeValue(ATTRIBUTE_MOVE_COLUMNS_TO_FRONT,
                    rowGroupingInfo.getMoveColumnsToFront());

            if (!rowGroupingInfo.getApplyAutoFiltering())
                rowGrouping.setAttributeValue(ATTRIBUTE_APPLY_AUTOFILTERING,
                    rowGroupingInfo.getApplyAutoFiltering());

            // The custom key column is stored only when the action is enabled and a column is set.
            // On load, enabled is derived from whether the column is present.
            if (rowGroupingInfo.isCustomKeyForGroupSelectedActionEnabled()
                    && rowGroupingInfo.getCustomKeyColumn() != null)
                rowGrouping.setAttributeValue(ATTRIBUTE_CUSTOM_KEY_COLUMN,
                    rowGroupingInfo.getCustomKeyColumn());

            if (!rowGroupingInfo.getOptimizeSingleRowGroups())
                rowGrouping.setAttributeValue(ATTRIBUTE_OPTIMIZE_SINGLE_ROW_GROUPS,
                    rowGroupingInfo.getOptimizeSingleRowGroups());

            if (rowGroupingInfo.getShowGroupSize())
                rowGrouping.setAttributeValue(ATTRIBUTE_SHOW_GROUP_SIZE,
                    rowGroupingInfo.getShowGroupSize());

            Object collapseLevelByDefault = rowGroupingInfo.getCollapseLevelByDefault();
            // LAST_LEVEL is compared by identity and stored as the collapseLastLevel flag. Any
            // other non-null level is stored as its toString text and comes back from
            // loadSummaryInfo as a String.
            if (collapseLevelByDefault == IRPTRowGroupingSummaryInfo.LAST_LEVEL)
                rowGrouping.setAttributeValue(ATTRIBUTE_COLLAPSE_LAST_LEVEL, true);
            else if (collapseLevelByDefault != null)
                rowGrouping.setAttributeValue(ATTRIBUTE_COLLAPSE_LEVEL,
                    collapseLevelByDefault.toString());

            // The locked groupers are checked against each grouping column, so a locked name that
            // is not a grouping column is not written.
            String[] cols = rowGroupingInfo.getGroupingColumns();
            String[] lockedGroupers = rowGroupingInfo.getLockedGroupers();

            if (cols != null && cols.length > 0)
            {
                XMLData columnList = XMLData.newInstance(ELEMENT_GROUPING_COLUMN_LIST);

                // levelSettings is indexed in parallel with cols and must have at least as many
                // entries, since each column takes its level settings by the same index.
                IRPTRowGrouperLevelInfo[] levelSettings =
                    rowGroupingInfo.getLevelSettings();

                for (int i = 0; i < cols.length; i ++)
                {
                    XMLData column = XMLData.newInstance(ELEMENT_COLUMN);
                    column.setAttributeValue(ATTRIBUTE_ID, cols[i]);
                    // Sorting and hide-summary attributes go on the same Column element as the id,
                    // which is where loadGroupingLevelSettings looks for them.
                    storeGroupingLevelSettings(levelSettings[i], column);

                    if (UtilityFunctions.indexOfInArray(cols[i], lockedGroupers) >= 0)
                        column.setAttributeValue(ATTRIBUTE_LOCKED, true);

                    columnList.addData(column);
                }
                rowGrouping.addData(columnList);
            }
            storeSummaryColumns(rowGrouping, rowGroupingInfo.getFieldConfig());

            storeNamedRendererSchema(rowGrouping, rowGroupingInfo.getRendererSchema(),
                ELEMENT_SUB_SUMMARY_RENDERER_SCHEMA);

            // The row-grouping element is nested inside SummaryConfiguration, where
            // loadSummaryInfo looks for it.
            summary.addData(rowGrouping);
        }

        // Only the true case is written, and absence loads as false.
        if (summaryInfo.isSelectionBasedSummary())
        {
            summary.setAttributeValue(ATTRIBUTE_SELECTION_BASED_SUMMARY, true);
        }

        docData.addData(summary);
    }

    /**
     * Rebuilds summary settings from a table element. It picks a regular or pivot summary from the
     * type attribute of SummaryConfiguration, then attaches the renderer schema, row-grouping
     * info, location, mode and selection flag. Any type other than REGULAR or PIVOT, including a
     * missing one, raises RPTConfigurationException listing the accepted types.
     */
    protected IRPTSummaryInfo loadSummaryInfo(XMLData elementData) throws RPTConfigurationException
    {
        // Summary metadata id resolved through the table. Without a table, both it and its string
        // form stay null, and no renderer schema is then loaded for a regular summary.
        Object metaDataId = summaryMetaDataTable != null ? summaryMetaDataTable.getSummaryMetaDataId(this.metaDataId_) : null;
        String metaDataIdString = metaDataId != null ? metaDataId.toString() : null;
        // When the outer element carries summaryLocation itself, that element also holds the
        // regular summary's field list and decides the location and mode below. Otherwise
        // SummaryConfiguration supplies them.
        boolean summaryLocationDefined = elementData.isAttributeDefined(ATTRIBUTE_SUMMARY_LOCATION);
        RendererSchema rendererSchema = null;
        RPTSummaryInfo summaryInfo;
        XMLData summaryConfig = elementData.getDocumentPart(ELEMENT_SUMMARY_CONFIG);
        String summaryType = summaryConfig != null ? summaryConfig.getAttributeStringValue(ATTRIBUTE_SUMMARY_TYPE, null) : null;
        if(RPTSummaryType.valueOfExtended(summaryType) == RPTSummaryType.REGULAR)
            summaryInfo = new RPTRegularSummaryInfo(loadSummaryColumns(summaryLocationDefined ? elementData : summaryConfig),
                metaDataId, summaryMetaDataTable);
        else if(RPTSummaryType.valueOfExtended(summaryType) == RPTSummaryType.PIVOT)
        {
            // Pivot summaries name their renderer schemas after the table's own metadata id
            // instead of the summary metadata id. This needs initialize to have set metaDataId_.
            metaDataIdString = this.metaDataId_.toString();

            XmlPivotStructure pivotStructure;
            RPTXmlPivotTableInfo pivotTableInfo = null;
            try
            {
                pivotStructure = new XmlPivotStructure(summaryConfig);
                XMLData pivotSettings = summaryConfig.getDocumentPart(ELEMENT_PIVOT_SUMMARY_SETTINGS);
                if(pivotSettings != null)
                    pivotTableInfo = new RPTXmlPivotTableInfo(pivotSettings);
            }
            catch(XMLException x)
            {
                throw new RPTConfigurationException(x);
            }

            IRPTColumnSizesInfo columnSizes = loadColumnSizes(summaryConfig);
            double summarySize = summaryConfig.getAttributeDoubleValue(ATTRIBUTE_SUMMARY_SIZE, RPTPivotSummaryInfo.DEFAULT_SUMMARY_SIZE);
            double lastSummarySize = summaryConfig.getAttributeDoubleValue(ATTRIBUTE_LAST_SUMMARY_SIZE, Double.NaN);
            // (int) truncates the stored sizes, and (int)Double.NaN is 0 in Java. A missing
            // lastSummarySize therefore becomes 0, and a stored summarySize of 250.7 becomes 250.
            RPTSplitPosition splitPosition = new RPTSplitPosition((int)summarySize, (int)lastSummarySize);
            summaryInfo = new RPTPivotSummaryInfo(pivotStructure, pivotTableInfo, columnSizes, splitPosition, metaDataId, summaryMetaDataTable);
        }
        else
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_SUMMARY_TYPE,
                ELEMENT_SUMMARY_CONFIG, summaryType, RPTSummaryType.values()));
            if (summaryConfig != null)
            {
                // Either element name is accepted. A generic RendererSchema child is preferred,
                // and otherwise the SummaryRendererSchema written by storeSummaryInfo is read. The
                // schema stays null when there is no config or no metadata id string.
                if (summaryConfig.getDocumentPart("RendererSchema") != null)
                    rendererSchema = loadRendererSchema(summaryConfig, metaDataIdString);
                else
                    rendererSchema = loadRendererSchema(summaryConfig, metaDataIdString, ELEMENT_SUMMARY_RENDERER_SCHEMA);
            }
        summaryInfo.setRendererSchema(rendererSchema);
        RPTRowGroupingSummaryInfo rowGroupingInfo = null;

        // Row-grouping data is looked for only inside SummaryConfiguration.
        XMLData rowGroupingPart = summaryConfig != null ? summaryConfig.getDocumentPart(ELEMENT_ROW_GROUPING) : null;
        if(rowGroupingPart != null)
        {
            // Grouping columns start empty, so a missing or empty column list loads as no
            // grouping, and levelSettings then stays null.
            String[] grCols = EmptyArrays.STRING_ARRAY;
            Set<String> lockedGroupers = new HashSet<String>();
            IRPTRowGrouperLevelInfo[] levelSettings = null;
            XMLData grColList = rowGroupingPart.getDocumentPart(ELEMENT_GROUPING_COLUMN_LIST);
            if (grColList != null)
            {
                // One iterator over the Column children fills the ids, level settings and locked
                // set by the same index c.
                ISizedIterator iter = grColList.getDocumentPartsByTagName(ELEMENT_COLUMN);
                if (iter.size() > 0)
                {
                    grCols = new String[iter.size()];
                    levelSettings = new IRPTRowGrouperLevelInfo[iter.size()];

                    for (int c = 0; c < grCols.length; c ++)
                    {
                        XMLData column = (XMLData)iter.next();
                        String id = column.getAttributeStringValue(ATTRIBUTE_ID);
                        grCols[c] = id;
                        levelSettings[c] = loadGroupingLevelSettings(column);
                        // Only columns flagged locked="true" enter the locked set. The set also
                        // drops duplicate ids.
                        if (Boolean.valueOf(column.getAttributeBooleanValue(ATTRIBUTE_LOCKED,
                            Boolean.FALSE.booleanValue())))

                            lockedGroupers.add(id);
                    }
                }
            }

            // The older attribute name wins when both are present.
            String subSummaryMode = rowGroupingPart.getAttributeStringValue(ATTRIBUTE_SUB_SUMMARY_MODE_OLD, null);
            if (subSummaryMode == null)
            {
                subSummaryMode = rowGroupingPart.getAttributeStringValue(ATTRIBUTE_SUMMARY_MODE, null);
            }
            String summaryLocation = rowGroupingPart.getAttributeStringValue(ATTRIBUTE_SUMMARY_LOCATION, null);
            boolean showGroupingLinks = rowGroupingPart.getAttributeBooleanValue(
                ATTRIBUTE_SHOW_GROUPING_LINKS, true);
            boolean maintainExpandCollapseHistory =
                rowGroupingPart.getAttributeBooleanValue(ATTRIBUTE_MAINTAIN_EXPAND_COLLAPSE_HISTORY, true);
            boolean useThickerSeparators = rowGroupingPart.getAttributeBooleanValue(ATTRIBUTE_USE_THICKER_SEPARATORS, false);
            boolean useThinSeparatorForSingleRow =
                rowGroupingPart.getAttributeBooleanValue(ATTRIBUTE_USE_THIN_SEPARATOR_FOR_SINGLE_ROW, true);
            String synchronizing = rowGroupingPart.getAttributeStringValue(ATTRIBUTE_SYNCHRONIZING,null);

            // Without the attribute, synchronization is on only when there are no grouping columns.
            boolean sync = synchronizing != null ? Boolean.parseBoolean(synchronizing) : grCols.length == 0;

            boolean moveColumnsToFront = rowGroupingPart.getAttributeBooleanValue(ATTRIBUTE_MOVE_COLUMNS_TO_FRONT, true);
            boolean applyAutoFiltering = rowGroupingPart.getAttributeBooleanValue(ATTRIBUTE_APPLY_AUTOFILTERING, true);
            // MERGE_ALL is the default merging mode. An unknown stored name makes
            // CellMergingMode.valueOf throw IllegalArgumentException further down.
            String cellMergingMode =
                rowGroupingPart.getAttributeStringValue(ATTRIBUTE_CELL_MERGING_MODE,
                IRPTRowGroupingInfo.CellMergingMode.MERGE_ALL.name());
            boolean selectWholeGroups = rowGroupingPart.getAttributeBooleanValue(ATTRIBUTE_SELECT_WHOLE_GROUPS, false);
            String customKeyColumn = rowGroupingPart.getAttributeStringValue(ATTRIBUTE_CUSTOM_KEY_COLUMN, null);
            // A blank custom key column is treated as absent, which also turns the custom key
            // action off in the constructor call below.
            if (customKeyColumn != null && customKeyColumn.trim().isEmpty())
                customKeyColumn = null;


            // A sub-summary schema is loaded only when the main summary schema was. The main
            // schema's source name is passed as the substitution source.
            RendererSchema subSummaryRendererSchema = rendererSchema != null ? loadRendererSchema(rowGroupingPart,
                metaDataIdString,
                ELEMENT_SUB_SUMMARY_RENDERER_SCHEMA,
                rendererSchema.getSourceSchemaName()) : null;

                // Without a sub-summary schema the mode is forced to NONE, whatever is stored.
                // With one, the stored name is used, TOTAL_ONLY if missing; an unknown name makes
                // valueOf throw.
                SummaryMode summaryMode = subSummaryRendererSchema != null ?
                    (subSummaryMode != null ?
                        SummaryMode.valueOf(subSummaryMode) :
                        SummaryMode.TOTAL_ONLY) :
                    SummaryMode.NONE;

                // Missing or unrecognized locations fall back to SOUTH.
                SummaryLocation checkedLocation = SummaryLocation.valueOfExtended(summaryLocation,
                        SummaryLocation.SOUTH);

                Object collapseLevelByDefault;
                // collapseLastLevel takes precedence over collapseLevel. When neither is present
                // the default collapse level is null.
                if (rowGroupingPart.getAttributeBooleanValue(
                    ATTRIBUTE_COLLAPSE_LAST_LEVEL, false))
                {
                    collapseLevelByDefault = IRPTRowGroupingSummaryInfo.LAST_LEVEL;
                }
                else
                {
                    String collapseLevel = rowGroupingPart.getAttributeStringValue(
                        ATTRIBUTE_COLLAPSE_LEVEL, null);

                    collapseLevelByDefault = collapseLevel;
                }

                boolean optimizeSingleRowGroups = rowGroupingPart.getAttributeBooleanValue(
                    ATTRIBUTE_OPTIMIZE_SINGLE_ROW_GROUPS, true);

                boolean showGroupSize = rowGroupingPart.getAttributeBooleanValue(
                    ATTRIBUTE_SHOW_GROUP_SIZE, false);

                // Assembles the grouping info with the locked set copied into an array. The custom
                // key action is enabled exactly when a non-blank column was found.
                rowGroupingInfo = new RPTRowGroupingSummaryInfo(
                    new RPTRowGroupingInfo(grCols, levelSettings, showGroupingLinks,
                        useThickerSeparators, useThinSeparatorForSingleRow, sync,
                        IRPTRowGroupingInfo.CellMergingMode.valueOf(cellMergingMode),
                        selectWholeGroups, moveColumnsToFront, applyAutoFiltering,
                        lockedGroupers.toArray(new String[lockedGroupers.size()]),
                        customKeyColumn != null,
                        customKeyColumn,
                        showGroupSize),
                    loadSummaryColumns(rowGroupingPart), summaryMode, checkedLocation,
                    subSummaryRendererSchema, collapseLevelByDefault, optimizeSingleRowGroups,
                    maintainExpandCollapseHistory);
        }
        else if(metaDataIdString != null)
            rowGroupingInfo = new RPTRowGroupingSummaryInfo(new DefaultSchema(metaDataIdString));
        else
            rowGroupingInfo = new RPTRowGroupingSummaryInfo();

        // When there is no RowGrouping element a default info is used, built on a DefaultSchema if
        // a metadata id string exists. So the summary never receives a null row-grouping info.
        summaryInfo.setRowGroupingInfo(rowGroupingInfo);

        // Location and mode are resolved only when a metadata id string exists; otherwise the mode
        // stays NONE and the location text stays null.
        String summaryLocString = null;
        SummaryMode summaryMode = SummaryMode.NONE;

        if (metaDataIdString != null)
        {
            // With the outer attribute, "None" keeps the mode NONE and any other value such as
            // "SOUTH" gives TOTAL_ONLY. The configuration's own mode attribute is then not read.
            if(summaryLocationDefined)
            {
                summaryLocString = elementData.getAttributeStringValue(ATTRIBUTE_SUMMARY_LOCATION);
                if(!"None".equals(summaryLocString))
                    summaryMode = SummaryMode.TOTAL_ONLY;
            }
            else if(summaryConfig != null)
            {
                // Otherwise location and mode come from SummaryConfiguration. A missing mode stays
                // NONE, and an unknown one makes valueOf throw.
                summaryLocString = summaryConfig.getAttributeStringValue(ATTRIBUTE_SUMMARY_LOCATION);
                String modeString = summaryConfig.getAttributeStringValue(ATTRIBUTE_SUMMARY_MODE, null);
                if (modeString != null)
                    summaryMode = SummaryMode.valueOf(modeString);
            }
        }

        summaryInfo.setSummaryLocation(SummaryLocation.valueOfExtended(summaryLocString));
        summaryInfo.setMode(summaryMode);

        // Without SummaryConfiguration, the summary is not selection based.
        boolean isSelectionBasedSummary =
            summaryConfig != null ? summaryConfig.getAttributeBooleanValue(
            ATTRIBUTE_SELECTION_BASED_SUMMARY, false) : false;

        summaryInfo.setSelectionBasedSummary(isSelectionBasedSummary);

        return summaryInfo;
    }

    /**
     * Never returns null: with no Columns element the result has empty id and width arrays. Ids
     * are kept as strings, and the two lists stay parallel because a width is added only alongside
     * an id.
     */
    public static IRPTColumnSizesInfo loadColumnSizes(XMLData elementData)
    {
        List<Object> colIDs = new ArrayList<Object>();
        IntArrayList widths = new IntArrayList();
        XMLData columnSizes = elementData.getDocumentPart(ELEMENT_COLUMNS);
        if(columnSizes != null)
        {
            ISizedIterator columnsIter = columnSizes.getDocumentPartsByTagName(ELEMENT_COLUMN);
            while(columnsIter.hasNext())
            {
                XMLData column = (XMLData)columnsIter.next();
                String colID = column.getAttributeStringValue(ATTRIBUTE_ID,null);
                // Column entries without an id are skipped entirely, including their width.
                if(colID != null)
                {
                    colIDs.add(colID);
                    // A missing or unreadable width falls back to DEFAULT_COLUMN_SIZE.
                    widths.add(column.getAttributeIntValue(ATTRIBUTE_WIDTH,IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE));
                }
            }
        }
        return new RPTColumnSizesInfo(colIDs.toArray(),widths.toArray());
    }

    /**
     * Reads sort conditions in document order from ColumnsSortingCondition or the older
     * ColumnSortList. When fieldsMetaData is given, conditions on columns it does not know are
     * dropped. With neither element, an empty sorting info is returned.
     */
    public static IRPTColumnSortingOrderInfo loadSortingInfo(XMLData elementData,IFieldsMetaData fieldsMetaData)
        throws RPTConfigurationException
    {
        XMLData columnSortList = elementData.getDocumentPart(ELEMENT_SORTING_CONDITION);
        if (columnSortList == null) // Kept for compatibility with older documents.
            columnSortList = elementData.getDocumentPart("ColumnSortList");
        if(columnSortList == null)
            return new RPTColumnSortingOrderInfo();
        ISizedIterator columnsIter = columnSortList.getDocumentPartsByTagName(ELEMENT_COLUMN);
        ArrayList<SortingMode> columnsList = new ArrayList<SortingMode>(columnsIter.size());
        // The loop runs size() times and takes each element with next, so it relies on the
        // iterator's size matching the number of elements it yields.
        for(int nCol = 0;nCol < columnsIter.size();nCol ++)
        {
            XMLData column = (XMLData)columnsIter.next();

            String colName = column.getAttributeStringValue("name",null);
            Boolean ascOrder = null;
            // Extra mode defaults to false in both the current and the older form.
            boolean isExtraMode = column.getAttributeBooleanValue(ATTRIBUTE_SORTING_MODE, false);
            if (colName != null)
            {
                // A missing direction counts as ascending, and any text other than ASCENDING as
                // descending.
                ascOrder = SORTING_ASCENDING_ORDER.equals(
                    column.getAttributeStringValue(ATTRIBUTE_COLUMN_SORT_DIRECTION,SORTING_ASCENDING_ORDER));
            }
            else if (colName == null) // Kept for compatibility with older documents.
            {
                colName = column.getAttributeStringValue(ATTRIBUTE_ID,null);
                ascOrder = new Boolean(column.getAttributeBooleanValue(
                    "descending",true));
            }
            // Conditions without any usable name are skipped. A null fieldsMetaData accepts every
            // name.
            if(colName != null && (fieldsMetaData == null || fieldsMetaData.fieldExists(colName)))
                columnsList.add(new SortingMode(colName,ascOrder.booleanValue(),isExtraMode));
        }
        return new RPTColumnSortingOrderInfo(columnsList.toArray(new SortingMode[columnsList.size()]));
    }

    /**
     * Tells whether the given data holds any TableSettings element, using the tag-name lookup with
     * its second argument true.
     */
    public static boolean containsTableSettingsElement(XMLData tableXMLData)
    {
        return tableXMLData.getDocumentPartsByTagName(ELEMENT_TABLE_SETTINGS, true).size() > 0;
    }

    /**
     * Reads the schema from the generic RendererSchema element.
     */
    protected RendererSchema loadRendererSchema(XMLData elementData, String metaDataIdString)
    {
        return loadRendererSchema(elementData, metaDataIdString, "RendererSchema");
    }

    protected RendererSchema loadRendererSchema(XMLData elementData, String metaDataIdString, String elementName)
    {
        return loadRendererSchema(elementData, metaDataIdString, elementName, null);
    }

    /**
     * Returns null when there is no metadata id string. Otherwise it returns a DefaultSchema when
     * stored defaults are always forced or the stored element marks the default schema, and in
     * every other case a RendererSchema loaded from the named element.
     */
    protected RendererSchema loadRendererSchema(XMLData elementData, String metaDataIdString, String elementName,
        String substitutionSourceRendererSchemaName)
    {
        RendererSchema rendererSchema = null;
        if (metaDataIdString != null)
        {
            if (alwaysUseFormatDefaults || RendererSchema.isDefaultSchema(elementData, elementName))
            {
                rendererSchema = new DefaultSchema(metaDataIdString);
            }
            else
            {
                rendererSchema = new RendererSchema(metaDataIdString);
                rendererSchema.load(elementData, elementName);
            }
        }

        return rendererSchema;
    }

    /**
     * Reads summary fields from the SummaryFieldList child. It returns null when that list is
     * absent and an array otherwise, which may be empty if every entry was rejected. Accepted
     * fields keep their document order, and rejected names are logged as warnings.
     */
    protected IRPTSummaryFieldInfo[] loadSummaryColumns(XMLData summaryConfig)
    {
        // Summary metadata for this table's summary metadata id. It is null without a metadata
        // table, and then every named field is accepted.
        ISummaryMetaData summaryMetaData = summaryMetaDataTable != null ? summaryMetaDataTable.getSummaryMetaData(summaryMetaDataTable.getSummaryMetaDataId(metaDataId_)) : null;
        IRPTSummaryFieldInfo[] summaryColumnsConfig = null;
        XMLData columnList = summaryConfig != null ? summaryConfig.getDocumentPart(ELEMENT_SUMMARY_FIELD_LIST, false) : null;
        if(columnList != null)
        {
            List<IRPTSummaryFieldInfo> colSummaryFields = new ArrayList<IRPTSummaryFieldInfo>();
            ISizedIterator iter = columnList.getDocumentPartsByTagName(ELEMENT_SUMMARY_FIELD);
            // When the list has no SummaryField children, Column children are read the same way.
            if (iter.size() == 0)
                iter = columnList.getDocumentPartsByTagName(ELEMENT_COLUMN);

            while (iter.hasNext())
            {
                XMLData column = (XMLData)iter.next();
                String columnName = column.getAttributeStringValue("name", null);
                if(columnName != null)
                {
                    // fieldsMetaData_ must have been set by initialize here, because it is
                    // dereferenced for every named entry.
                    IFieldMetaData fieldMetaData = fieldsMetaData_.getFieldMetaDataById(columnName);
                    // A field passes if there is no summary metadata, if the summary metadata has
                    // it, or if the table field exists and can be summed.
                    boolean existsOK = (summaryMetaData == null) ||
                        summaryMetaData.getFieldsMetaData().fieldExists(columnName) ||
                        (fieldMetaData != null && SummaryMetaData.canBeSummationField(fieldMetaData));
                    if (!existsOK)
                    {
                        // This runs only when summaryMetaData is non-null, since a null one would
                        // already have passed. Any alternate field metadata that knows the name
                        // accepts it.
                        IFieldsMetaData[] alternateFieldsMetaData = summaryMetaData.getAlternateFieldMetaDatas();
                        for (int i = 0; i < alternateFieldsMetaData.length; i ++)
                        {
                            if (alternateFieldsMetaData[i].fieldExists(columnName))
                            {
                                existsOK = true;
                                break;
                            }
                        }
                    }
                    if (existsOK)
                    {
                        // Fields are rebuilt as predefined ones. exposed defaults to true, and the
                        // metadata name stays null when absent.
                        colSummaryFields.add(
                            new RPTPredefinedSummaryFieldInfo(columnName,
                            column.getAttributeBooleanValue(ATTRIBUTE_EXPOSED, true),
                            column.getAttributeStringValue(ATTRIBUTE_METADATA, null)));
                    }
                    else
                        GlobalSystem.getLogFacility().warning().write("Ignoring unknown summary column " + columnName);
                }
            }
            summaryColumnsConfig = new IRPTSummaryFieldInfo[colSummaryFields.size()];
            colSummaryFields.toArray(summaryColumnsConfig);
        }
        return summaryColumnsConfig;
    }

    /**
     * Writes a SummaryFieldList with one SummaryField per field in order. A null holder or an
     * empty field array writes no element, which loadSummaryColumns reads back as null.
     */
    protected void storeSummaryColumns(XMLData viewSummary, RPTSummaryFieldInfoHolder fieldInfo)
    {
        IRPTSummaryFieldInfo[] fields = (fieldInfo != null) ? fieldInfo.getFieldInfos() : null;
        if(fields != null && fields.length > 0)
        {
            XMLData columnFields = XMLData.newInstance(ELEMENT_SUMMARY_FIELD_LIST);

            for(int nField = 0;nField < fields.length;nField ++)
            {
                XMLData column = XMLData.newInstance(ELEMENT_SUMMARY_FIELD);
                column.setAttributeValue("name",fields[nField].getIdentifier());
                if(!fields[nField].isExposed())
                    column.setAttributeValue(ATTRIBUTE_EXPOSED, Boolean.FALSE.booleanValue());
                if (fields[nField] instanceof RPTPredefinedSummaryFieldInfo)
                {
                    // Only predefined fields carry a metadata name, and it is written only when
                    // non-null.
                    String metaData = ((RPTPredefinedSummaryFieldInfo)fields[nField]).getMetaDataName();
                    if (metaData != null)
                        column.setAttributeValue(ATTRIBUTE_METADATA, metaData);
                }
                columnFields.addData(column);
            }
            viewSummary.addData(columnFields);
        }
    }

    /**
     * Returns the show flag and delivers the action columns through holder. Both are filled only
     * when an ActionColumnList element exists; otherwise the flag is false and holder is left
     * untouched. Entries without an action name are skipped.
     */
    protected boolean loadActionColumns(XMLData tableSettings, ObjectHolder<RPTActionColumnInfo[]> holder)
    {
        boolean showActionColumns = false;
        RPTActionColumnInfo[] actionColumnList = null;
        XMLData actionList = tableSettings.getDocumentPart(ELEMENT_ACTION_COLUMN_LIST);
        if (actionList != null)
        {
            showActionColumns = actionList.getAttributeBooleanValue(ATTRIBUTE_SHOW_ACTION_COLUMNS, false);
            ArrayList<RPTActionColumnInfo> columns = new ArrayList<RPTActionColumnInfo>();
            ISizedIterator iter = actionList.getDocumentPartsByTagName(ELEMENT_ACTION_COLUMN);

            while (iter.hasNext())
            {
                XMLData column = (XMLData)iter.next();
                String actionName = column.getAttributeStringValue(ATTRIBUTE_ACTION, null);
                if(actionName != null)
                {
                    String fieldPresstation = column.getAttributeStringValue(ATTRIBUTE_FIELD_PRESENTATION, null);
                    // Unknown or missing control styles fall back to Button, because valueOf fails
                    // and the exception is swallowed.
                    String chs = column.getAttributeStringValue(ATTRIBUTE_CONTROL_STYLE, "");
                    RPTActionColumnInfo.ControlStyle cs = RPTActionColumnInfo.ControlStyle.Button;
                    try
                    {
                        cs = RPTActionColumnInfo.ControlStyle.valueOf(chs);
                    }
                    catch(Exception e)
                    {
                    }
                    String backgroundText = column.getAttributeStringValue(ATTRIBUTE_ACTION_COLUMN_BACKGROUND, null);
                    // Colors are optional, so a missing attribute leaves them null.
                    Color background = (backgroundText == null) ? null : VColorUtilities.stringToColor(backgroundText);
                    String foregroundText = column.getAttributeStringValue(ATTRIBUTE_ACTION_COLUMN_FOREGROUND, null);
                    Color foreground = (foregroundText == null) ? null : VColorUtilities.stringToColor(foregroundText);

                    String fontValueActionString = column.getAttributeStringValue(ATTRIBUTE_ACTION_COLUMN_FONT_VALUE, null);

                    // Font resolution order: the fontValue text if present, then the older font
                    // attribute, and finally a FontValue with all parts null.
                    FontValue fontValueAction = null;
                    if(fontValueActionString != null)
                        fontValueAction = new FontValue(fontValueActionString);
                    else
                    {
                        Font font = VUtilityFunctions.stringToFont(column.getAttributeStringValue(ATTRIBUTE_FONT, null));
                        if(font != null)
                            fontValueAction = new FontValue(font.getFamily(), font.getSize2D(), font.getStyle());
                        else
                            fontValueAction = new FontValue(null, null, null);
                    }

                    RPTActionColumnInfo act = new RPTActionColumnInfo(actionName, fieldPresstation, cs, background, foreground, fontValueAction);

                    // A null rule is set when the column has no SubstitutionRule child.
                    act.setSubstitutionRule(loadSubstitutionRule(column));

                    act.setPerformOnMousePressed(column.getAttributeBooleanValue(ATTRIBUTE_PERFORM_ON_MOUSE_PRESSED, false));

                    columns.add(act);
                }
            }
            actionColumnList = new RPTActionColumnInfo[columns.size()];
            columns.toArray(actionColumnList);
            holder.setObject(actionColumnList);
        }
        return showActionColumns;
    }

    /**
     * Writes an ActionColumnList only when the show flag is set or there is at least one column,
     * so an empty, hidden list writes nothing and loads back with holder untouched.
     */
    protected void storeActionColumns(XMLData tableElement, boolean showActionColumns, RPTActionColumnInfo[] actionColumnList)
    {
        if (showActionColumns || (actionColumnList != null && actionColumnList.length > 0))
        {
            XMLData actionListElement = XMLData.newInstance(ELEMENT_ACTION_COLUMN_LIST);

            actionListElement.setAttributeValue(ATTRIBUTE_SHOW_ACTION_COLUMNS, showActionColumns);

            if (actionColumnList != null)
            {
                for(int actionID = 0; actionID < actionColumnList.length; actionID ++)
                {
                    XMLData actionElement = XMLData.newInstance(ELEMENT_ACTION_COLUMN);
                    // Each optional attribute below is written only when set, matching the null
                    // defaults in loadActionColumns.
                    actionElement.setAttributeValue(ATTRIBUTE_ACTION, actionColumnList[actionID].getActionIdentifier());
                    if (actionColumnList[actionID].getFieldPresentation() != null)
                        actionElement.setAttributeValue(ATTRIBUTE_FIELD_PRESENTATION, actionColumnList[actionID].getFieldPresentation());
                    if(actionColumnList[actionID].getControlStyle() != null)
                        actionElement.setAttributeValue(ATTRIBUTE_CONTROL_STYLE, actionColumnList[actionID].getControlStyle().name());
                    if (actionColumnList[actionID].getBackground() != null)
                        actionElement.setAttributeValue(ATTRIBUTE_ACTION_COLUMN_BACKGROUND, VColorUtilities.colorToString(actionColumnList[actionID].getBackground()));
                    if (actionColumnList[actionID].getForeground() != null)
                        actionElement.setAttributeValue(ATTRIBUTE_ACTION_COLUMN_FOREGROUND, VColorUtilities.colorToString(actionColumnList[actionID].getForeground()));
                    // Default fonts are not written, so they load back through the all-null
                    // FontValue path.
                    if (actionColumnList[actionID].getFontValue() != null && !actionColumnList[actionID].getFontValue().isDefault())
                        actionElement.setAttributeValue(ATTRIBUTE_ACTION_COLUMN_FONT_VALUE, actionColumnList[actionID].getFontValue().toString());
                    storeSubstitutionRule(actionElement, actionColumnList[actionID].getSubstitutionRule());
                    // Only the true case is written; loadActionColumns reads absence as false.
                    if(actionColumnList[actionID].getPerformOnMousePressed())
                        actionElement.setAttributeValue(ATTRIBUTE_PERFORM_ON_MOUSE_PRESSED, true);
                    actionListElement.addData(actionElement);
                }
            }
            tableElement.addData(actionListElement);
        }
    }

    /**
     * Rebuilds a substitution rule from its source column and When values. Each value text goes
     * through DefaultValueConverter, and exclude="true" makes the set a complement. Without a
     * SubstitutionRule child the result is null.
     */
    private RPTActionColumnInfo.SubstitutionRule loadSubstitutionRule(XMLData actionColumnElement)
    {
        RPTActionColumnInfo.SubstitutionRule rule = null;
        XMLData ruleElement = actionColumnElement.getDocumentPart(
            "SubstitutionRule");
        if(ruleElement != null)
        {
            String sourceValueColumnName = ruleElement.getAttributeStringValue(
                "sourceValueColumnName", null);
            // The HashSet removes When values that convert to equal objects.
            HashSet values = new HashSet();
            DefaultValueConverter converter = new DefaultValueConverter();
            for (ISizedIterator i = ruleElement.getDocumentPartsByTagName(
                "When");
                i.hasNext();)
            {
                String stringValue = ((XMLData)i.next()).getAttributeStringValue(
                    "value");
                Object value = converter.stringToValue(stringValue);
                values.add(value);
            }
            ComplementableSet valueSet = SimpleComplementableSet
                .newInstance(values, ruleElement.getAttributeBooleanValue(
                    "exclude", false));
            rule = new RPTActionColumnInfo.SubstitutionRule(sourceValueColumnName, valueSet);
        }
        return rule;
    }

    /**
     * Writes the rule's source column, the exclude flag when the value set is negative, and one
     * When element per backing value, each converted to text with DefaultValueConverter so that
     * loadSubstitutionRule can convert it back. A null rule writes nothing.
     */
    private void storeSubstitutionRule(XMLData actionColumnElement, RPTActionColumnInfo.SubstitutionRule rule)
    {
        if(rule != null)
        {
            XMLData ruleElement = XMLData.newInstance(
                "SubstitutionRule");
            ruleElement.setAttributeValue(
                "sourceValueColumnName",
                rule.getSourceValueColumnName());
            ComplementableSet valueSet = rule.getValueSet();
            if (valueSet.isNegative())
                ruleElement.setAttributeValue("exclude", true);
            DefaultValueConverter converter = new DefaultValueConverter();
            for (Iterator i = valueSet.getBackingSet().iterator(); i.hasNext();)
            {
                Object value = i.next();
                XMLData whenElement = XMLData.newInstance("When");
                String stringValue = converter.valueToString(value);
                whenElement.setAttributeValue(
                    "value", stringValue);
                ruleElement.addData(whenElement);
            }
            actionColumnElement.addData(ruleElement);
        }
    }

    protected void storeName(XMLData rootElement, String name)
    {
        rootElement.setAttributeValue("name", name);
    }

    /**
     * Root element for a fresh settings document, under the same name that getTableElementSettings
     * looks up.
     */
    protected XMLData createNewXMLData()
    {
        return XMLData.newInstance(ELEMENT_TABLE_SETTINGS);
    }

    protected void storeTabSettings(XMLData tableElement, IRPTTabSettings tabSettings)
    {
        RPTVXmlUtilityFunctions.storeTabSettingsToXml(tableElement, tabSettings);
    }

    protected void storeFilterInfo(XMLData tableElement, IRPTCompositeFilterInfo filterInfo)
    {
        RPTVXmlUtilityFunctions.storeFilterInfoToXml(tableElement, filterInfo);
    }

    protected void storeSynchronizationParameters(XMLData tableElement,
        ISynchronizationParameters syncParameters)
    {
        // Only RPTBaseSynchronizationParameters are stored, because only their
        // selection-coordination flag is persisted.
        if (syncParameters == null || !(syncParameters instanceof RPTBaseSynchronizationParameters))
            return;
        RPTBaseSynchronizationParameters parameters = (RPTBaseSynchronizationParameters)syncParameters;
        XMLData element = new XMLData();
        element.setDocumentRoot(tableElement.createNewElement(ELEMENT_SYNC_PARAMETERS));
        element.setAttributeValue(ATTRIBUTE_SYNC_SELECTION, parameters.isSelectionCoordinated());
        tableElement.addData(element);
    }

    /**
     * Never returns null. Without a Synchronization element it returns parameters from the
     * no-argument constructor, and with one the selection flag defaults to true.
     */
    protected ISynchronizationParameters loadSynchronizationParameters(XMLData tableElement)
    {
        RPTBaseSynchronizationParameters synchronizationParameters =
            new RPTBaseSynchronizationParameters();
        XMLData element = tableElement.getDocumentPart(ELEMENT_SYNC_PARAMETERS);
        if (element != null)
        {
            boolean selectionCoordinated =
                element.getAttributeBooleanValue(ATTRIBUTE_SYNC_SELECTION, true);
            synchronizationParameters = new RPTBaseSynchronizationParameters(
                selectionCoordinated);
        }
        return synchronizationParameters;
    }

    protected void storeGeneralTableInfo(XMLData tableElement,
        IRPTGeneralTableInfo generalTableInfo)
    {
        if (generalTableInfo != null)
            new RPTXmlGeneralTableInfo(generalTableInfo).save(tableElement);
    }

    /**
     * Writes the frozen column count and visible frozen area width into a Freezing element. A null
     * info writes nothing, and loadTableFreezingInfo then returns null.
     */
    protected void storeTableFreezingInfo(XMLData tableElement,
        IRPTTableFreezingInfo freezingInfo)
    {
        if (freezingInfo == null)
            return;
        XMLData element = new XMLData();
        element.setDocumentRoot(element.createNewElement(ELEMENT_TABLE_FREEZING));
        element.setAttributeValue(ATTRIBUTE_FROZEN_COLUMN_COUNT, freezingInfo
            .getFrozenColumnCount());
        element.setAttributeValue(ATTRIBUTE_VISIBLE_FROZEN_AREA_WIDTH, freezingInfo
            .getVisibleFrozenAreaWidth());
        tableElement.addData(element);
    }

    /**
     * Returns null when there is no Freezing element. Otherwise both values are read as Integer
     * objects.
     */
    protected IRPTTableFreezingInfo loadTableFreezingInfo(XMLData tableElement)
    {
        RPTTableFreezingInfo freezingInfo = null;
        {
            XMLData element = tableElement.getDocumentPart(ELEMENT_TABLE_FREEZING);
            if (element != null)
                freezingInfo = new RPTTableFreezingInfo(element
                    .getAttributeIntegerValue(ATTRIBUTE_FROZEN_COLUMN_COUNT),
                    element.getAttributeIntegerValue(ATTRIBUTE_VISIBLE_FROZEN_AREA_WIDTH));
        }
        return freezingInfo;
    }

    /**
     * Saves under the schema's own default element name, unlike storeNamedRendererSchema, which
     * passes an explicit name.
     */
    protected void storeRendererSchema(XMLData elementData, IRendererSchema rendererSchema)
    {
        if (rendererSchema != null)
            rendererSchema.save(elementData);
    }

    /**
     * The info panel's metadata id is written only when it differs from currentMetaDataId
     * according to UtilityFunctions.eq. When they are equal the id is left out of the document.
     */
    protected void storeInfoPanelSettings(XMLData elementData, IRPTInfoPanelSettings infoPanelSettings,
        Object currentMetaDataId)
    {
        if (infoPanelSettings != null)
        {
            boolean shouldStoreMetaDataId =
                !UtilityFunctions.eq(currentMetaDataId, infoPanelSettings.getMetaDataId());
            RPTVXmlUtilityFunctions.storeInfoPanelSettingsToXml(elementData, infoPanelSettings,
                shouldStoreMetaDataId);
        }
    }

    /**
     * Parses the settings text and returns its TableSettings child. A document without that child
     * raises RPTConfigurationException.
     */
    protected XMLData getTableElementSettings(String tableSettings) throws RPTConfigurationException
    {
        XMLData xmlData = XMLData.valueOf(tableSettings);
        XMLData tableElementSettings = xmlData.getDocumentPart(ELEMENT_TABLE_SETTINGS);
        if (tableElementSettings == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_TABLE_SETTINGS));
        return tableElementSettings;
    }

    protected String loadName(XMLData elementData, String defaultName)
    {
        return elementData.getAttributeStringValue("name", defaultName);
    }

    protected IRPTTabSettings loadTabSettings(XMLData elementData)
    {
        return RPTVXmlUtilityFunctions.createTabSettingsFromXml(elementData);
    }

    /**
     * General table info is built only when a General element exists. Otherwise the result is
     * null.
     */
    protected IRPTGeneralTableInfo loadGeneralTableInfo(XMLData tableSettings)
    {
        return tableSettings.getDocumentPart(ELEMENT_TABLE_GENERAL) != null ?
            (IRPTGeneralTableInfo)new RPTXmlGeneralTableInfo(tableSettings) : null;
    }

    /**
     * Needs fieldsMetaData_ from initialize, which is passed on to the filter parser.
     */
    protected IRPTCompositeFilterInfo loadRowFilter(XMLData elementData)
    {
        return RPTVXmlUtilityFunctions.createFilterInfoFromXml(elementData, fieldsMetaData_);
    }

    /**
     * A null position writes neither attribute.
     */
    protected void storeScrollPoint(XMLData tableElement, Point scrollPosition)
    {
        if(scrollPosition != null)
        {
            tableElement.setAttributeValue(ATTRIBUTE_SCROLL_HORIZONTAL, String.valueOf(scrollPosition.x));
            tableElement.setAttributeValue(ATTRIBUTE_SCROLL_VERTICAL, String.valueOf(scrollPosition.y));
        }
    }

    protected Point loadScrollPoint(XMLData tableSettings)
    {
        return new Point(0, tableSettings.getAttributeIntegerValue(ATTRIBUTE_SCROLL_VERTICAL, 0));
    }

    private void storeNamedRendererSchema(XMLData elementData, IRendererSchema rendererSchema,
        String elementName)
    {
        if (rendererSchema != null)
            rendererSchema.save(elementData, elementName);
    }

    /**
     * Adds a grouping level's sorting and hide-summary attributes to columnElement and returns
     * that same element. A null element is returned unchanged and levelSettings is then not read;
     * otherwise levelSettings must not be null.
     */
    public static XMLData storeGroupingLevelSettings(IRPTRowGrouperLevelInfo levelSettings,
        XMLData columnElement)
    {
        if (columnElement != null)
        {
            // Sorting is stored as text and read back with SortingDirection.valueOfExtended.
            if (levelSettings.getSorting() != null)
                columnElement.setAttributeValue(ATTRIBUTE_SORTING,
                    levelSettings.getSorting().toString());

            if (levelSettings.getHideSummary() != null && RowGroupingSpec.DEFAULT_GROUP_ROW_VISIBILITY.equals(levelSettings.getHideSummary()))
                columnElement.setAttributeValue(ATTRIBUTE_HIDE_SUMMARY,
                    levelSettings.getHideSummary().booleanValue());
        }
        return columnElement;
    }

    /**
     * A missing sorting attribute gives SortingDirection.NONE. hideSummary stays null when absent;
     * otherwise Boolean.valueOf is true only for "true", ignoring case, so "yes" reads as false.
     */
    public static IRPTRowGrouperLevelInfo loadGroupingLevelSettings(XMLData columnElement)
    {
        String sorting = columnElement.getAttributeStringValue(ATTRIBUTE_SORTING, null);
        String hideSummary = columnElement.getAttributeStringValue(ATTRIBUTE_HIDE_SUMMARY, null);

        return new RPTRowGrouperSummaryLevelInfo(sorting != null ?
            SortingDirection.valueOfExtended(sorting) : SortingDirection.NONE,
            hideSummary != null ? Boolean.valueOf(hideSummary) : null);
    }
}
