/*
 * Serializes tree panel view settings to an XML subtree and rebuilds them from one. Loading starts
 * in load, which reads the panel attributes, resolves the tree metadata and the optional summary
 * metadata, then fills the inherited per-level table settings, tree settings, recent selection and
 * the two renderer schemas, each from its own child element. Saving runs the mirror path: toXML
 * creates a fresh TreePanelSettings root and the store methods append children in the order table,
 * tree, selection, renderer, summary renderer. Each load helper must read the same element and
 * attribute names its store counterpart writes, or saved settings will not come back on the next
 * load.
 */
package com.zalrizo.report.view.util.tree.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.view.util.basetree.IRPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.basetree.RPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartInfo;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlGeneralTableInfo;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.report.view.util.template.xml.RPTXmlTreeSelectionTemplateConverter;
import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.RPTTreePanelSettings;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.ISortedTreeModel;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleCreator;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.model.FieldSortingCondition;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.chart.xml.XmlChartConverter;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;

import java.awt.Color;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Works directly on the protected state of RPTTreePanelSettings (divider location, tree
 * visibility, level map, tree settings, renderer schemas, summary identifier); levelIdentifiers_
 * is set only by the copying constructor and feeds the per-level sort entries written by
 * storeTreeSettings.
 */
public class RPTXmlTreePanelSettings extends RPTTreePanelSettings
{
    /**
     * Element names shared by the load and store methods; renaming one on only one side stops the
     * settings it covers from round-tripping.
     */
    private static final String ELEMENT_PANEL_SETTINGS = "TreePanelSettings";
    private static final String ELEMENT_TABLE_SETTINGS = "TableSettings";
    private static final String ELEMENT_LEVEL = "Level";
    private static final String ELEMENT_TABLE_GENERAL = "General";
    private static final String ELEMENT_TABLE_FREEZING = "Freezing";
    private static final String ELEMENT_SORTING_CONDITION = "ColumnsSortingCondition";
    private static final String ELEMENT_COLUMN_ORDER = "ColumnOrder";
    private static final String ELEMENT_COLUMN = "Column";
    private static final String ELEMENT_TREE_SETTINGS = "TreeSettings";
    private static final String ELEMENT_SUMMARY_SETTINGS = "SummaryConfiguration";
    private static final String ELEMENT_SUMMARY_FIELD_LIST = "SummaryFieldList";
    private static final String ELEMENT_SUMMARY_FIELD = "SummaryField";
    private static final String ELEMENT_CHART_DATA_INFO = "ChartDataInfo";
    private static final String ELEMENT_CHART_FORMAT = "ChartFormat";
    private static final String ELEMENT_CHART_FORMAT_RULE = "FormatRule";
    private static final String ELEMENT_SUMMARY_RENDERER_SCHEMA = "SummaryRendererSchema";
    private static final String ELEMENT_FIELD_SORTING_CONDITION = "FieldSortingCondition";
    private static final String ELEMENT_SORTED_FIELD = "SortedField";
    private static final String ELEMENT_TREE_SELECTION = "TreeSelection";

    /**
     * Attribute constants.
     */
    private static final String DIVIDER_LOCATION_TAG = "dividerLocation";
    /**
     * Attribute that holds isTreeVisible_; its XML name differs from the field, and both load and
     * toXML go through this constant.
     */
    private static final String IS_TREE_VISIBLE_TAG = "isNavigationEnabled";
    private static final String VERTICAL_SCROLL_VALUE_TAG = "verticalScrollValue";
    private static final String HORIZONTAL_SCROLL_VALUE_TAG = "horizontalScrollValue";
    private static final String LEVEL_ID_TAG = "id";
    private static final String FOREGROUND_TAG = "foreground";
    private static final String BACKGROUND_TAG = "background";
    private static final String FILTER_EXPRESSION_TAG = "filterExpression";
    private static final String QUICK_FILTER_EXPRESSION_TAG = "quickFilterExpression";
    private static final String SHOW_LEVEL_COLUMN_TAG = "showLevelColumn";
    private static final String SUMMARY_LOCATION_TAG = "summaryLocation";
    private static final String SUMMARY_MODE_TAG = "summaryMode";
    private static final String FONT_TAG = "font";
    private static final String SCALE_TAG = "scale";
    private static final String LEVEL_SORT_DIRECTION_TAG = "direction";
    /**
     * Several tags share the values "name" and "direction"; they are told apart only by the
     * element they sit on.
     */
    private static final String COLUMN_NAME_TAG = "name";
    private static final String COLUMN_WIDTH_TAG = "width";
    private static final String COLUMN_SORT_DIRECTION_TAG = "direction";
    private static final String SUMMARY_METADATA_NAME_TAG = "metaDataName";
    private static final String LABEL_TEMPLATE_TAG = "labelTemplate";
    private static final String COORDINATE_COLUMN_NAMES_TAG = "coordinateColumnNames";
    private static final String FORMAT_RULE_ID_TAG = "formatRuleId";
    private static final String FIELD_NAME_TAG = "name";
    private static final String DIRECTION_TAG = "direction";
    private static final String FROZEN_COLUMN_COUNT_TAG = "frozenColumnCount";
    private static final String VISIBLE_FROZEN_AREA_WIDTH_TAG = "visibleFrozenAreaWidth";

    /**
     * Predefined sorting direction presentations
     */
    private static final String SORTING_DESCENDING_ORDER = "DESCENDING";
    /**
     * Column sorting writes only ASCENDING or DESCENDING; NO SORTING is produced only for tree
     * levels, by getTreeSortDirectionPresentation.
     */
    private static final String SORTING_ASCENDING_ORDER = "ASCENDING";
    private static final String SORTING_NO_SORTING = "NO SORTING";

    /**
     * MessageFormat pattern whose {0} is the level id passed to createBoolExpr.
     */
    private static final String MSG_WRONG_FILTER_EXPRESSION =
            "Wrong filter expression on level \"{0}\".";

    /**
     * Tree level ids in the order their sort directions are written; null unless set by the
     * copying constructor, and while null storeTreeSettings writes no Level children.
     */
    Object[] levelIdentifiers_;
    /**
     * Captured once per instance when it is constructed; when true, both renderer loaders ignore
     * the XML and install DefaultSchema objects.
     */
    private boolean isAlwaysUseFormatDefaults_ = DefaultFormatsUsagePermission.isAlwaysUseFormatDefaults();

    /**
     * Leaves all state at the superclass defaults; load can fill it afterwards.
     */
    public RPTXmlTreePanelSettings(){
    }

    /**
     * Loads at once, so any RPTConfigurationException raised by load escapes the constructor.
     */
    public RPTXmlTreePanelSettings(XMLData xmlData,
                                   Class ownerViewSpecClass,
                                   String metaDataIdentifier,
                                   ISummaryMetaDataTable summaryMetaDataTable)
            throws RPTConfigurationException
    {
        load(xmlData, ownerViewSpecClass, metaDataIdentifier, summaryMetaDataTable);
    }

    /**
     * Starts from another settings instance through the superclass constructor and keeps levelIds
     * so the tree sort order per level can be written on save.
     */
    public RPTXmlTreePanelSettings(IRPTTreePanelSettings instance,
                                   Object[] levelIds)
    {
        super(instance);
        this.levelIdentifiers_ = levelIds;
    }

    // Loading:
    public void load(XMLData xmlData, Class ownerViewSpecClass, String metaDataIdentifier, ISummaryMetaDataTable summaryMetaDataTable)
            throws RPTConfigurationException
    {
        // The TreePanelSettings element is required; without it loading throws before any field is
        // changed.
        XMLData settingsData = xmlData.getDocumentPart(ELEMENT_PANEL_SETTINGS);
        if(settingsData == null) {
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_PANEL_SETTINGS));
        }
        // Defaults when the attributes are absent: divider location 150 and tree shown.
        dividerLocation_ = settingsData.getAttributeIntValue(DIVIDER_LOCATION_TAG, 150);
        isTreeVisible_ = settingsData.getAttributeBooleanValue(IS_TREE_VISIBLE_TAG, true);
        // The summary identifier must be set before loadTableSettings, which uses it as the
        // fallback when the XML carries no metaDataName. With no summary table it stays null and
        // the summary check and summary renderer steps below are skipped.
        setSummaryFieldsMetaDataTable(summaryMetaDataTable);
        setSummaryFieldsMetaDataIdentifier(
                summaryMetaDataTable != null
                ? summaryMetaDataTable.getSummaryMetaDataId(metaDataIdentifier)
                : null
        );


        // The tree metadata supplies the field list used to drop unknown columns from sorting and
        // column order; an unregistered identifier aborts loading.
        IRPTTreeMetaData metaData = (IRPTTreeMetaData)MetaDataRegistry.getInstance().getMetaData(
            metaDataIdentifier, IRPTTreeMetaData.class);
        if(metaData == null) {
            throw RPTConfigurationException.createUnknownMetaDataName(metaDataIdentifier);
        }
        IFieldsMetaData fieldsMetaData = metaData.getFieldsMetaData();
        loadTableSettings(settingsData, fieldsMetaData);
        // Checked only after loadTableSettings, because the SummaryConfiguration element may have
        // replaced the identifier set above with one the table does not know.
        if(summaryMetaDataTable != null){
            if(summaryMetaDataTable.getSummaryMetaData(summaryFieldsMetaDataIdentifier_) == null){
                throw RPTConfigurationException.createUnknownMetaDataName(
                    summaryFieldsMetaDataIdentifier_.toString());
            }
        }
        loadTreeSettings(settingsData);
        loadTreeSelection(settingsData);
        // The renderer key is derived from the owning view spec class together with the metadata
        // identifier.
        String rendererSettingsKey = RPTRendererSettingsKeyAssociator.getInstance()
                .getRendererSettingsKey(ownerViewSpecClass, metaDataIdentifier);

        loadRendererSchema(settingsData, rendererSettingsKey);
        if(summaryMetaDataTable != null){
            // Uses the summary identifier as finally resolved, which may be the one read from the
            // XML rather than the one from the summary table.
            String summaryRendererSettingsKey = RPTRendererSettingsKeyAssociator.getInstance()
                .getSummaryRendererSettingsKey(ownerViewSpecClass, getSummaryFieldsMetaDataIdentifier().toString());
            loadSummaryRendererSchema(settingsData, summaryRendererSettingsKey);
        }
    }

    /**
     * Appends the subtree built by toXML to the caller's data.
     */
    public void save(XMLData data) {
        data.addData(toXML());
    }

    protected XMLData toXML() {
        // The child subtrees are appended in the order of the calls below; load looks each one up
        // by element name.
        XMLData settingsData = new XMLData();
        settingsData.setDocumentRoot(settingsData.createNewElement(ELEMENT_PANEL_SETTINGS));
        settingsData.setAttributeValue(DIVIDER_LOCATION_TAG, dividerLocation_);
        settingsData.setAttributeValue(IS_TREE_VISIBLE_TAG, isTreeVisible_);

        storeTableSettings(settingsData);
        storeTreeSettings(settingsData);
        storeTreeSelection(settingsData);
        storeRendererSchema(settingsData);
        storeSummaryRendererSchema(settingsData);
        return settingsData;
    }

    protected void loadTableSettings(XMLData data,
            IFieldsMetaData fieldsMetaData)
        throws RPTConfigurationException
    {
        // TableSettings is optional; without it the level settings and the summary identifier are
        // left as they were.
        XMLData levelsData = data.getDocumentPart(ELEMENT_TABLE_SETTINGS);
        XMLData summaryData = levelsData != null ? levelsData.getDocumentPart(ELEMENT_SUMMARY_SETTINGS) : null;
        // The identifier set by load is kept when SummaryConfiguration or its metaDataName
        // attribute is absent.
        String defaultId = (String)summaryFieldsMetaDataIdentifier_;
        if (summaryData != null) {
            summaryFieldsMetaDataIdentifier_ =
                    summaryData.getAttributeStringValue(SUMMARY_METADATA_NAME_TAG, defaultId);
        }
        if(levelsData != null){
            ISizedIterator iterator = levelsData.getDocumentPartsByTagName(ELEMENT_LEVEL);
            // The old level map is cleared only when at least one Level element exists, so a
            // TableSettings without levels keeps the levels already held.
            if(iterator.size() > 0){
                levelsSettings_.clear();
                while(iterator.hasNext()){
                      XMLData levelData = (XMLData)iterator.next();
                      // Levels without an id attribute are skipped; the rest are stored under
                      // their id string, the same key storeTableSettings writes back as the id
                      // attribute.
                      String key = levelData.getAttributeStringValue(LEVEL_ID_TAG, null);
                      if(key != null){
                            IRPTLevelTableSettings info =
                                    loadOneLevelSettings(levelData, key, fieldsMetaData);
                            levelsSettings_.put(key, info);
                        }
                    }

                }
            }
        }

        protected void loadTreeSelection(XMLData data) throws RPTConfigurationException{
               // An absent TreeSelection element leaves the recent selection template unchanged.
               XMLData xmlTreeSelection = data.getDocumentPart(ELEMENT_TREE_SELECTION);
               if(xmlTreeSelection != null){
                   try{
                       // The converter receives the whole TreeSelection element as text, which is
                       // the wrapper storeTreeSelection puts around the converted template.
                       RPTTreeSelectionTemplate  template = (RPTTreeSelectionTemplate)
                            new RPTXmlTreeSelectionTemplateConverter().convert(xmlTreeSelection.toString());
                       setRecentSelectionTemplate(template);
                    }catch(CannotConvertTemplateException ex){
                        // A template that cannot be converted is logged and skipped so the rest of
                        // the settings still load.
                        GlobalSystem.getLogFacility().error().write(ex.getMessage());
                    }
                }
            }

    /**
     * Builds one level's settings from its Level element. Every child part is optional and falls
     * back to a default: no general info, no frozen columns, no sorting, empty column order, empty
     * filter text, TOTAL_ONLY summary mode and empty chart parts. Sort and order columns are kept
     * only when fieldsMetaData knows them.
     */
    protected IRPTLevelTableSettings loadOneLevelSettings(XMLData xmlData, Object levelId, IFieldsMetaData fieldsMetaData)
        throws RPTConfigurationException
    {
        XMLData xmlGeneralInfo = xmlData.getDocumentPart(ELEMENT_TABLE_GENERAL);
        // General info is built only when a General child is present; its constructor is handed
        // the Level element itself.
        IRPTGeneralTableInfo generalInfo = (xmlGeneralInfo != null) ?
                new RPTXmlGeneralTableInfo(xmlData):
                null;

        IRPTTableFreezingInfo freezingInfo = null;
        XMLData xmlFreezing = xmlData.getDocumentPart(ELEMENT_TABLE_FREEZING);
        if (xmlFreezing != null) {
            freezingInfo = new RPTTableFreezingInfo(xmlFreezing.getAttributeIntegerValue(FROZEN_COLUMN_COUNT_TAG),
                    xmlFreezing.getAttributeIntegerValue(VISIBLE_FROZEN_AREA_WIDTH_TAG));
        } else {
            // Without a Freezing element the level gets zero frozen columns and a visible frozen
            // area width of -1.
            freezingInfo = new RPTTableFreezingInfo(0, -1);
        }

        // sortColumns and sortDirections are filled in step, so index i of one always matches
        // index i of the other.
        Vector sortColumns = new Vector();
        Vector sortDirections = new Vector();
        loadColumnsSortingCondition(xmlData, sortColumns, sortDirections, ELEMENT_SORTING_CONDITION, ELEMENT_COLUMN,
                fieldsMetaData);

        Vector columnOrderVector = new Vector();
        Vector columnSizesVector = new Vector();
        loadColumnSizesAndOrder(xmlData, columnOrderVector, columnSizesVector, fieldsMetaData);
        // Names and widths come back as parallel vectors; for example a ColumnOrder holding a with
        // width 80 and b with no width yields {"a","b"} and {80, DEFAULT_COLUMN_SIZE}.
        String[] columnOrder = (String[])columnOrderVector.toArray(new String[columnOrderVector.size()]);
        int[] arrayColumnSizes = new int[columnSizesVector.size()];
        for(int i=0; i<arrayColumnSizes.length; i++){
             arrayColumnSizes[i] = ((Integer)columnSizesVector.get(i)).intValue();
        }

        IRPTColumnSizesInfo columnSizesInfo = new RPTColumnSizesInfo(columnOrder, arrayColumnSizes);


        // Missing filter attributes become empty text; the text is turned into expressions later
        // by createBoolExpr, which catches parse errors.
        String filterExpression = xmlData.getAttributeStringValue(FILTER_EXPRESSION_TAG, "");
        String quickFilterExpression = xmlData.getAttributeStringValue(QUICK_FILTER_EXPRESSION_TAG, "");
        // Only the vertical scroll position is read from the element; every loaded level starts
        // with horizontal position 0.
        final int nHorizontalScrollingValue = 0;
        int nVerticalScrollingValue  = xmlData.getAttributeIntegerValue(VERTICAL_SCROLL_VALUE_TAG, 0);
        boolean showLevelColumn = xmlData.getAttributeBooleanValue(SHOW_LEVEL_COLUMN_TAG, true);

        SummaryLocation summaryLocation = SummaryLocation.valueOfExtended(
                xmlData.getAttributeStringValue(SUMMARY_LOCATION_TAG, null));
        // When present, the mode text must match a SummaryMode constant name, the form
        // storeTableSettings writes with name(); when absent the mode is TOTAL_ONLY.
        String summaryModeString = xmlData.getAttributeStringValue(SUMMARY_MODE_TAG, null);
        SummaryMode summaryMode = (summaryModeString != null) ?
                SummaryMode.valueOf(summaryModeString) :
                SummaryMode.TOTAL_ONLY;

        boolean[] arraySortDirections = new boolean[sortColumns.size()];
        for(int i= 0; i< arraySortDirections.length; i++){
             arraySortDirections[i] =  ((Boolean)sortDirections.get(i)).booleanValue();
        }

        // One entry per SummaryField element found under the level, each taken from its name
        // attribute in iteration order.
        ISizedIterator summaryIterator = xmlData.getDocumentPartsByTagName(ELEMENT_SUMMARY_FIELD);
        String[] summaryFields = new String[summaryIterator.size()];

        for (int i = 0; i < summaryFields.length; i++) {
            XMLData xmlSummaryField = (XMLData)summaryIterator.next();
            summaryFields[i] = xmlSummaryField.getAttributeStringValue(FIELD_NAME_TAG);
        }

        // The four chart parts are read independently and always combined into one RPTChartInfo at
        // the end, whatever each of them returns.
        IRPTChartDataInfo chartDataInfo = loadChartDataInfo(xmlData);
        ChartFormatSpec chartFormatSpec = loadChartFormatSpec(xmlData);
        IChartProperties chartProperties = loadChartProperties(xmlData);
        IFieldSortingCondition condition = loadFieldSortingCondition(xmlData);

        String[] arraySortColumns = new String[sortColumns.size()];
        sortColumns.toArray(arraySortColumns);
        // Sort columns and their directions reach the constructor as equally long arrays; each
        // filter string is parsed here, and a failing one becomes an empty expression plus a
        // warning naming levelId.
        return new RPTLevelTableSettings(generalInfo, freezingInfo, columnOrder, columnSizesInfo,
            arraySortColumns, arraySortDirections, nHorizontalScrollingValue, nVerticalScrollingValue,
            null, createBoolExpr(filterExpression, levelId), createBoolExpr(quickFilterExpression, levelId),
            showLevelColumn, summaryLocation, summaryMode, summaryFields,
            new RPTChartInfo(chartDataInfo, chartFormatSpec, chartProperties, condition));
    }

    protected void loadColumnsSortingCondition(XMLData xmlData, Vector sortColumns, Vector sortDirections,
                                               String xmlElementListName, String xmlElementName,
            IFieldsMetaData fieldsMetaData)
        throws RPTConfigurationException
    {
        // Without the list element nothing is added. Each entry needs a name known to
        // fieldsMetaData and a direction of exactly ASCENDING or DESCENDING, compared
        // case-sensitively; anything else, including NO SORTING or a missing direction, drops the
        // column. ASCENDING maps to true and DESCENDING to false.
        XMLData columnsData = xmlData.getDocumentPart(xmlElementListName);
        if(columnsData == null){
            return;
        }
        ISizedIterator columnsIterator = columnsData.getDocumentPartsByTagName(xmlElementName);
        // The loop runs size() times and advances with next(), so the count is fixed before
        // iteration starts.
        for(int i=0; i<columnsIterator.size(); i++){
             XMLData columnData = (XMLData)columnsIterator.next();
             String columnName = columnData.getAttributeStringValue(COLUMN_NAME_TAG, null);
             if(columnName == null){
                 continue;
            }
             if(fieldsMetaData.fieldExists(columnName)){
                String sorting = columnData.getAttributeStringValue(COLUMN_SORT_DIRECTION_TAG, null);
                if (SORTING_DESCENDING_ORDER.equals(sorting)) {
                    sortColumns.add(columnName);
                    sortDirections.add(new Boolean(false));
                } else if (SORTING_ASCENDING_ORDER.equals(sorting)) {
                    sortColumns.add(columnName);
                    sortDirections.add(new Boolean(true));
                }
            }
        }
    }

    protected void loadColumnSizesAndOrder(XMLData xmlData, Vector columnNames, Vector columnSizes,
                                           IFieldsMetaData fieldsMetaData)
        throws RPTConfigurationException
    {
        XMLData xmlColumnsData = xmlData.getDocumentPart(ELEMENT_COLUMN_ORDER);
        if (xmlColumnsData != null) {
            // All child elements are visited, but only those named Column or ColumnOrder are used;
            // their document order becomes the column order.
            ISizedIterator columnsIterator = xmlColumnsData.getChildElements();
            while (columnsIterator.hasNext()) {
                XMLData columnData = (XMLData)columnsIterator.next();
                String columnElementName = columnData.getDocumentRoot().getNodeName();
                if (!ELEMENT_COLUMN.equals(columnElementName) && !ELEMENT_COLUMN_ORDER.equals(columnElementName)) {
                    continue;
                }
                String columnName = columnData.getAttributeStringValue(COLUMN_NAME_TAG, null);
                if (columnName == null) {
                    continue;
                }

                // Columns unknown to the metadata are dropped together with their width, keeping
                // the two vectors aligned; a missing width falls back to
                // IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE.
                if (fieldsMetaData.fieldExists(columnName)) {
                    int width = columnData.getAttributeIntegerValue(COLUMN_WIDTH_TAG, IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE);
                    columnNames.add(columnName);
                    columnSizes.add(new Integer(width));
                }
            }

        }
    }

    protected IRPTChartDataInfo loadChartDataInfo(XMLData xmlData) {
        // Returns null without a ChartDataInfo element. The label template may be null, and the
        // coordinate names are read from the comma-separated coordinateColumnNames attribute.
        XMLData xmlChartDataInfo = xmlData.getDocumentPart(ELEMENT_CHART_DATA_INFO);
        if (xmlChartDataInfo != null) {
            String labelTemplate = xmlChartDataInfo.getAttributeStringValue(LABEL_TEMPLATE_TAG, null);
            Object[] coordinateColumnNames = xmlChartDataInfo.getAttributeArrayValue(
                COORDINATE_COLUMN_NAMES_TAG, ",", true, null);
            return new RPTChartDataInfo(coordinateColumnNames, labelTemplate);
        }
        return null;
    }

    protected ChartFormatSpec loadChartFormatSpec(XMLData xmlData)
        throws RPTConfigurationException
    {
        // ChartFormat is optional, but once present it must hold a FormatRule with a formatRuleId
        // registered in ChartFormatRuleCreatorRegistry; each missing piece throws its own
        // RPTConfigurationException.
        XMLData xmlChartFormat = xmlData.getDocumentPart(ELEMENT_CHART_FORMAT);
        if (xmlChartFormat != null) {
            XMLData xmlFormatRule = xmlChartFormat.getDocumentPart(ELEMENT_CHART_FORMAT_RULE);
            if (xmlFormatRule == null) {
                throw new RPTConfigurationException(XMLException.createElementNotFoundInElement(
                    ELEMENT_CHART_FORMAT_RULE, ELEMENT_CHART_FORMAT));
            }
            String formatRuleId = xmlFormatRule.getAttributeStringValue(FORMAT_RULE_ID_TAG, null);
            if (formatRuleId == null) {
                throw new RPTConfigurationException(new XMLException(
                    FORMAT_RULE_ID_TAG, ELEMENT_CHART_FORMAT_RULE));
            }
            IChartFormatRuleCreator ruleCreator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
                formatRuleId);
            if (ruleCreator == null) {
                throw new RPTConfigurationException(new XMLException(
                    FORMAT_RULE_ID_TAG, ELEMENT_CHART_FORMAT_RULE, formatRuleId));
            }
            // The registered creator's string converter parses the whole FormatRule element as
            // text, matching storeChartFormatSpec, which nests the converted spec inside
            // FormatRule.
            IChartFormatRuleSpec ruleSpec = ruleCreator.getStringConverter().convert(
                xmlFormatRule.toString());
            return new ChartFormatSpec(ruleSpec);
        }
        return null;
    }

    protected IChartProperties loadChartProperties(XMLData xmlData) {
        // The properties are read by XmlChartConverter from the Level element as a whole.
        return XmlChartConverter.convertProperties(xmlData);
    }

    protected IFieldSortingCondition loadFieldSortingCondition(XMLData data) {
        // Returns null both when the element is missing and when it holds no SortedField entries,
        // so an empty condition is never built.
        XMLData xmlSortingCondition = data.getDocumentPart(ELEMENT_FIELD_SORTING_CONDITION);
        if (xmlSortingCondition == null) {
            return null;
        }

        ISizedIterator szIt = xmlSortingCondition.getDocumentPartsByTagName(ELEMENT_SORTED_FIELD);
        if (szIt.size() == 0) {
            return null;
        }

        Object[] fields = new Object[szIt.size()];
        int[] directions = new int[szIt.size()];
        for (int i = 0; i != fields.length; ++i) {
            XMLData sortedFieldData = (XMLData) szIt.next();
            // Names and integer directions are read without defaults; fields[i] pairs with
            // directions[i].
            fields[i] = sortedFieldData.getAttributeStringValue(FIELD_NAME_TAG);
            directions[i] = sortedFieldData.getAttributeIntegerValue(DIRECTION_TAG);
        }
        return new FieldSortingCondition(fields, directions);
    }

    protected void loadTreeSettings(XMLData data) throws RPTConfigurationException {
        // Without a TreeSettings element, treeSettings_ keeps its previous value.
        XMLData xmlTreeSettings = data.getDocumentPart(ELEMENT_TREE_SETTINGS);
        if (xmlTreeSettings != null) {
            // An absent font or colour stays null; scale defaults to 1.0.
            String fontString = xmlTreeSettings.getAttributeStringValue(FONT_TAG, null);
            Font font = (fontString != null) ?
                    VUtilityFunctions.stringToFont(fontString) :
                    null;
            double scale = xmlTreeSettings.getAttributeDoubleValue(SCALE_TAG, 1.0);
            String foregroundColorString = xmlTreeSettings.getAttributeStringValue(FOREGROUND_TAG, null);
            Color foregroundColor = (foregroundColorString != null) ?
                    VColorUtilities.stringToColor(foregroundColorString) :
                    null;
            String backgroundColorString = xmlTreeSettings.getAttributeStringValue(BACKGROUND_TAG, null);
            Color backgroundColor = (backgroundColorString != null) ?
                    VColorUtilities.stringToColor(backgroundColorString):
                    null;

            RPTTreeSortingOrderInfo sortingOrder = null;

            // Each Level gives a grouper id, empty text if missing, and a direction parsed
            // case-insensitively: "descending" gives SORTING_ORDER_DESCENDING, while an unknown or
            // empty value gives no sorting. With no Level children sortingOrder stays null.
            ISizedIterator iterator = xmlTreeSettings.getDocumentPartsByTagName(ELEMENT_LEVEL);
            int size = iterator.size();
            if(size != 0){
                Object[] grouperIds = new Object[size];
                int[] directions = new int[size];
                for(int i=0; i!=size; ++i){
                    XMLData xmlLevel = (XMLData) iterator.next();
                    grouperIds[i] = xmlLevel.getAttributeStringValue(LEVEL_ID_TAG, "");
                    directions[i] = getSortDirectionIntegerPresentation(
                            xmlLevel.getAttributeStringValue(LEVEL_SORT_DIRECTION_TAG, ""));
                }
                sortingOrder = new RPTTreeSortingOrderInfo(grouperIds, directions);
            }

            // A whole new RPTTreeSettings replaces the old one, so any part absent from the XML is
            // reset to null or its default rather than kept.
            treeSettings_ = new RPTTreeSettings(sortingOrder, font, scale, foregroundColor, backgroundColor);
        }
    }


    protected void loadRendererSchema(XMLData data, String rendererSettingsKey) {

        // A default schema is installed without reading the XML when defaults are forced for this
        // instance or the data marks the schema as default; otherwise the new schema loads itself
        // from data.
        if (isAlwaysUseFormatDefaults_ || RendererSchema.isDefaultSchema(data)) {
            rendererSchema_ = new DefaultSchema(rendererSettingsKey);
        } else {
            rendererSchema_ = new RendererSchema(rendererSettingsKey);
            rendererSchema_.load(data);
        }
    }

    protected void loadSummaryRendererSchema(XMLData data, String rendererSettingsKey) {
        // Same choice as loadRendererSchema, but the check and the load both use the
        // SummaryRendererSchema element.
        if (isAlwaysUseFormatDefaults_ || RendererSchema.isDefaultSchema(data, ELEMENT_SUMMARY_RENDERER_SCHEMA)) {
            summaryRendererSchema_ = new DefaultSchema(rendererSettingsKey);
        } else {
            summaryRendererSchema_ = new RendererSchema(rendererSettingsKey);
            summaryRendererSchema_.load(data, ELEMENT_SUMMARY_RENDERER_SCHEMA);
        }
    }

    // Saving:
    protected void storeTableSettings(XMLData xmlData){
        // Writes one Level element per id from getRegisteredLevelIds; each id needs an entry in
        // levelsSettings_, since info is used without a null check.
        XMLData levelsData = new XMLData();
        levelsData.setDocumentRoot(levelsData.createNewElement(ELEMENT_TABLE_SETTINGS));

        Object[] levelIds = getRegisteredLevelIds();
        for(int i=0; i<levelIds.length; ++i){
            Object key = levelIds[i];
            IRPTLevelTableSettings info = (IRPTLevelTableSettings)levelsSettings_.get(key);
            XMLData levelData = new XMLData();
            // The literals "Level" and "id" equal ELEMENT_LEVEL and LEVEL_ID_TAG, the names
            // loadTableSettings searches for and keys by.
            levelData.setDocumentRoot(levelData.createNewElement("Level"));
            levelData.setAttributeValue("id", key.toString());
            levelData.setAttributeValue(VERTICAL_SCROLL_VALUE_TAG, String.valueOf(info.getVerticalScrollValue()));
            levelData.setAttributeValue(HORIZONTAL_SCROLL_VALUE_TAG, String.valueOf(info.getHorizontalScrollValue()));
            // Filter expressions are saved as SQL text and reparsed by createBoolExpr on load; a
            // null expression is saved as empty text.
            levelData.setAttributeValue(FILTER_EXPRESSION_TAG,
                info.getRowFilterExpression() != null ? info.getRowFilterExpression().toSQLString() : "");
            levelData.setAttributeValue(QUICK_FILTER_EXPRESSION_TAG,
                    info.getQuickFilterExpression() != null ? info.getQuickFilterExpression().toSQLString() : "");
            levelData.setAttributeValue(SHOW_LEVEL_COLUMN_TAG, info.isLevelColumnShown());
            // Summary location and mode are written only when a summary identifier is set; on load
            // a missing mode falls back to TOTAL_ONLY.
            if (getSummaryFieldsMetaDataIdentifier() != null) {
                levelData.setAttributeValue(SUMMARY_LOCATION_TAG, info.getSummaryLocation().name());
                levelData.setAttributeValue(SUMMARY_MODE_TAG, info.getSummaryMode().name());
            }
            if(info.getGeneralTableInfo() != null){
                new RPTXmlGeneralTableInfo(info.getGeneralTableInfo()).save(levelData);
            }
            if (info.getTableFreezingInfo() != null) {
                XMLData xmlFreezing = new XMLData();
                xmlFreezing.setDocumentRoot(xmlFreezing.createNewElement(ELEMENT_TABLE_FREEZING));
                xmlFreezing.setAttributeValue(FROZEN_COLUMN_COUNT_TAG, info.getTableFreezingInfo().getFrozenColumnCount());
                xmlFreezing.setAttributeValue(VISIBLE_FROZEN_AREA_WIDTH_TAG, info.getTableFreezingInfo().getVisibleFrozenAreaWidth());
                levelData.addData(xmlFreezing);
            }

            // The sort columns and their boolean directions are written as a
            // ColumnsSortingCondition list of Column entries, the shape
            // loadColumnsSortingCondition reads.
            storeColumnsSortingCondition(levelData, info.getSortColumns(), info.getSortDirections(),
                ELEMENT_SORTING_CONDITION, ELEMENT_COLUMN);
            storeColumnSizesAndOrder(levelData, info.getColumnOrder(), info.getColumnSizes());

            // The SummaryFieldList wrapper is built for every level but attached only when it
            // holds at least one field.
            XMLData summaryData = new XMLData();
            summaryData.setDocumentRoot(summaryData.createNewElement(ELEMENT_SUMMARY_FIELD_LIST));
            Object[] summaryFields = info.getSummaryColumns();
            for (int j = 0; j < summaryFields.length; ++j) {
                XMLData summaryFieldData = new XMLData();
                summaryFieldData.setDocumentRoot(summaryData.createNewElement(ELEMENT_SUMMARY_FIELD));
                summaryFieldData.setAttributeValue(FIELD_NAME_TAG, (String)summaryFields[j]);
                summaryData.addData(summaryFieldData);
            }
            if (summaryFields.length > 0) {
                levelData.addData(summaryData);
            }

            // Chart parts are written only when chart info exists, and each store helper returns
            // silently for its own null part.
            if (info.getChartInfo() != null) {
                storeChartDataInfo(levelData, info.getChartInfo().getChartDataInfo());
                storeChartFormatSpec(levelData, info.getChartInfo().getChartFormatSpec());
                // The properties writer also gets the data info so the converter can be given a
                // coordinate count.
                storeChartProperties(levelData, info.getChartInfo().getChartDataInfo(),
                    info.getChartInfo().getChartProperties());
                storeFieldSortingCondition(levelData, info.getChartInfo().getChartSortingCondition());
            }

            levelsData.addData(levelData);
        }

        // SummaryConfiguration follows the levels and carries the identifier that
        // loadTableSettings reads back from metaDataName.
        if (getSummaryFieldsMetaDataIdentifier() != null) {
            XMLData summaryData = new XMLData();
            summaryData.setDocumentRoot(summaryData.createNewElement(ELEMENT_SUMMARY_SETTINGS));
            summaryData.setAttributeValue(SUMMARY_METADATA_NAME_TAG, (String)getSummaryFieldsMetaDataIdentifier());
            levelsData.addData(summaryData);
        }
        xmlData.addData(levelsData);
    }


    protected void storeColumnsSortingCondition(XMLData xmlData, String[] columns, boolean[] directions,
                                                String xmlElementListName, String xmlElementName){
        // A null or empty column list writes nothing, which load reads back as no sorting.
        if(columns == null || columns.length <= 0){
            return;
        }
        XMLData conditionData = new XMLData();
        conditionData.setDocumentRoot(conditionData.createNewElement(xmlElementListName));
        for(int i=0; i<columns.length; ++i){
            // directions must be at least as long as columns; true is written as ASCENDING and
            // false as DESCENDING, the only two values loadColumnsSortingCondition accepts.
            String name = columns[i].toString();
            XMLData columnData = new XMLData();
            columnData.setDocumentRoot(columnData.createNewElement(xmlElementName));
            columnData.setAttributeValue("name", name);
            String presentation = getColumnSortDirectionPresentation(directions[i]);
            columnData.setAttributeValue(COLUMN_SORT_DIRECTION_TAG, presentation);
            conditionData.addData(columnData);
        }
        xmlData.addData(conditionData);
    }

    /**
     * columns must not be null. The ColumnOrder element is written even when there are no columns.
     */
    protected void storeColumnSizesAndOrder(XMLData xmlData, Object[] columns, IRPTColumnSizesInfo sizesInfo){
        XMLData xmlColumnsData = new XMLData();
        xmlColumnsData.setDocumentRoot(xmlData.createNewElement(ELEMENT_COLUMN_ORDER));
        for(int i=0; i<columns.length; ++i){
            String name = columns[i].toString();
            XMLData columnData = new XMLData();
            columnData.setDocumentRoot(columnData.createNewElement(ELEMENT_COLUMN));
            columnData.setAttributeValue("name", name);
            // Widths are written only when sizes info exists; otherwise load falls back to the
            // default column width.
            if(sizesInfo != null){
               columnData.setAttributeValue(COLUMN_WIDTH_TAG, sizesInfo.getColumnSize(name));
            }
            xmlColumnsData.addData(columnData);
        }
        xmlData.addData(xmlColumnsData);
    }

    protected void storeTreeSelection(XMLData data){
        // Nothing is written when there is no recent selection template.
        if(getRecentSelectionTemplate() != null){
            try{
                XMLData treeSelectionXML = new XMLData();
                treeSelectionXML.setDocumentRoot(treeSelectionXML.createNewElement(ELEMENT_TREE_SELECTION));
                // The template is converted to text, parsed back into XML and wrapped in
                // TreeSelection; loadTreeSelection later converts that whole wrapper.
                String templateString = new RPTXmlTreeSelectionTemplateConverter().convert(getRecentSelectionTemplate());
                XMLData xmlTreeSelection = XMLData.valueOf(templateString);
                treeSelectionXML.addData(xmlTreeSelection);
                data.addData(treeSelectionXML);
            }catch(CannotConvertTemplateException ex){
                // A failed conversion is logged and the TreeSelection element is left out, while
                // the rest of the settings still save.
                GlobalSystem.getLogFacility().error().write("Cannot save selection template:");
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

    protected void storeChartDataInfo(XMLData xmlData, IRPTChartDataInfo chartDataInfo) {
        if (chartDataInfo == null) {
            return;
        }
        XMLData xmlChartDataInfo = new XMLData();
        xmlChartDataInfo.setDocumentRoot(xmlChartDataInfo.createNewElement(ELEMENT_CHART_DATA_INFO));
        // The label template is optional; coordinate names are always written, one per coordinate
        // in index order.
        if (chartDataInfo.getLabelTemplate() != null) {
            xmlChartDataInfo.setAttributeValue(LABEL_TEMPLATE_TAG, chartDataInfo.getLabelTemplate().toString());
        }
        String[] coordinateColumnNames = new String[chartDataInfo.getCoordinateCount()];
        for (int i = 0; i < coordinateColumnNames.length; ++i) {
            coordinateColumnNames[i] = chartDataInfo.getCoordinateFieldNameAt(i).toString();
        }
        xmlChartDataInfo.setAttributeValue(COORDINATE_COLUMN_NAMES_TAG, coordinateColumnNames);
        xmlData.addData(xmlChartDataInfo);
    }

    protected void storeChartFormatSpec(XMLData xmlData, ChartFormatSpec chartFormatSpec) {
        // Nothing is written without a rule spec. The creator is looked up by the spec's
        // identifier, whose text form is also stored as formatRuleId so loadChartFormatSpec can
        // find the same creator.
        if (chartFormatSpec == null || chartFormatSpec.getFormatRuleSpec() == null) {
            return;
        }
        XMLData xmlChartFormat = new XMLData();
        xmlChartFormat.setDocumentRoot(xmlChartFormat.createNewElement(ELEMENT_CHART_FORMAT));
        XMLData xmlFormatRule = new XMLData();
        xmlFormatRule.setDocumentRoot(xmlFormatRule.createNewElement(ELEMENT_CHART_FORMAT_RULE));

        IChartFormatRuleSpec chartFormatRuleSpec = chartFormatSpec.getFormatRuleSpec();
        IChartFormatRuleCreator ruleCreator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
            chartFormatRuleSpec.getIdentifier());
        String ruleSpecString = ruleCreator.getStringConverter().convert(chartFormatRuleSpec);
        xmlFormatRule.setAttributeValue(FORMAT_RULE_ID_TAG, chartFormatRuleSpec.getIdentifier().toString());
        xmlFormatRule.addData(XMLData.valueOf(ruleSpecString));

        xmlChartFormat.addData(xmlFormatRule);

        xmlData.addData(xmlChartFormat);
    }

    protected void storeChartProperties(XMLData xmlData, IRPTChartDataInfo chartDataInfo,
        IChartProperties chartProperties)
    {
        if (chartProperties != null) {
            // Without data info the converter is given -1 as the coordinate count.
            int coordinateCount = (chartDataInfo == null) ? -1 : chartDataInfo.getCoordinateCount();
            xmlData.addData(XmlChartConverter.convertProperties(chartProperties, coordinateCount));
        }
    }

    protected void storeFieldSortingCondition(XMLData xmlData, IFieldSortingCondition condition) {
        // A null or empty condition writes nothing, which loadFieldSortingCondition reads back as
        // null.
        if (condition == null || condition.getFieldCount() == 0) {
            return;
        }
        int fieldCount = condition.getFieldCount();
        XMLData xmlSortingCondition = new XMLData();
        xmlSortingCondition.setDocumentRoot(xmlSortingCondition.createNewElement(ELEMENT_FIELD_SORTING_CONDITION));
        XMLData parent = null;
        // Entries are nested rather than listed side by side: building from the last field
        // backwards, each new SortedField wraps the previous one. For fields A, B, C the result is
        // A containing B containing C, and only A is attached to the FieldSortingCondition
        // element.
        for (int i = fieldCount - 1; i >= 0; i--) {
            XMLData child = new XMLData();
            child.setDocumentRoot(child.createNewElement(ELEMENT_SORTED_FIELD));
            Object fieldId = condition.getFieldIdentifierAt(i);
            child.setAttributeValue(FIELD_NAME_TAG, fieldId.toString());
            // The direction is stored as the integer that loadFieldSortingCondition reads back
            // with getAttributeIntegerValue.
            child.setAttributeValue(DIRECTION_TAG,
                condition.getSortingDirection(fieldId));
            if (parent != null) {
                child.addData(parent);
            }
            parent = child;
        }
        xmlSortingCondition.addData(parent);
        xmlData.addData(xmlSortingCondition);
    }

    protected void storeTreeSettings(XMLData data){
        // Attributes are set on the DOM Element directly; font and colours go through the
        // converters whose string-to-value counterparts loadTreeSettings uses, and the scale is
        // written as decimal text.
        XMLData treeSettings = new XMLData();
        Element xmlSettings = treeSettings.createNewElement(ELEMENT_TREE_SETTINGS);
        treeSettings.setDocumentRoot(xmlSettings);
        xmlSettings.setAttribute(
            FONT_TAG, VUtilityFunctions.fontToString(
                getTreeSettings().getFont()));
        xmlSettings.setAttribute(SCALE_TAG, String.valueOf(getTreeSettings().getScale()));
        xmlSettings.setAttribute(
            FOREGROUND_TAG, VColorUtilities.colorToString(
                    getTreeSettings().getForegroundColor()));
        xmlSettings.setAttribute(
            BACKGROUND_TAG, VColorUtilities.colorToString(
                    getTreeSettings().getBackgroundColor()));
        // Level entries are written only when levelIdentifiers_ is set, in its order; each
        // direction comes from the sorting order provider and becomes ASCENDING, DESCENDING or NO
        // SORTING.
        if(levelIdentifiers_ != null){
            IRPTTreeSortingOrderInfo info = getTreeSettings().getSortingOrderProvider();
            for(int i=0; i != levelIdentifiers_.length; ++i){
                Element xmlLevel = treeSettings.createNewElement(ELEMENT_LEVEL);
                xmlLevel.setAttribute(LEVEL_ID_TAG, levelIdentifiers_[i].toString());
                xmlLevel.setAttribute(LEVEL_SORT_DIRECTION_TAG,
                        getTreeSortDirectionPresentation(info.getSortingOrder(levelIdentifiers_[i])));

                xmlSettings.appendChild(xmlLevel);
            }
        }
        data.addData(treeSettings);
    }

    protected void storeRendererSchema(XMLData xmlData) {
        // A null schema writes nothing.
        if (rendererSchema_ != null) {
            rendererSchema_.save(xmlData);
        }
    }

    protected void storeSummaryRendererSchema(XMLData xmlData) {
        if (summaryRendererSchema_ != null) {
            // Saved under SummaryRendererSchema, the element loadSummaryRendererSchema checks and
            // reads.
            summaryRendererSchema_.save(xmlData, RPTXmlTreePanelSettings.ELEMENT_SUMMARY_RENDERER_SCHEMA);
        }
    }

    protected String getColumnSortDirectionPresentation(boolean direction){
           // true means ascending, the same mapping loadColumnsSortingCondition applies when
           // reading.
           if(direction){
                return SORTING_ASCENDING_ORDER;
           }
           return SORTING_DESCENDING_ORDER;
    }

    // Tree sort directions: anything other than ascending or descending means no sorting
    protected String getTreeSortDirectionPresentation(int direction){
        switch(direction){
            case ISortedTreeModel.SORTING_ORDER_ASCENDING:
               return SORTING_ASCENDING_ORDER;
            case ISortedTreeModel.SORTING_ORDER_DESCENDING:
               return SORTING_DESCENDING_ORDER;
            default:
               return SORTING_NO_SORTING;
        }
    }

    protected int getSortDirectionIntegerPresentation(String direction){
          // Starts at no sorting and changes only on a case-insensitive match; direction must not
          // be null, which loadTreeSettings ensures by passing an empty default.
          int result = ISortedTreeModel.SORTING_ORDER_NO_SORTING;
          if(direction.equalsIgnoreCase(SORTING_ASCENDING_ORDER)){
               result = ISortedTreeModel.SORTING_ORDER_ASCENDING;
          } else if(direction.equalsIgnoreCase(SORTING_DESCENDING_ORDER)){
               result = ISortedTreeModel.SORTING_ORDER_DESCENDING;
          }
          return result;
    }

    protected BoolExpr createBoolExpr(String stringExpression, Object levelId) {
        try {
            // Parses the text with a null first argument; an ExprException logs a warning naming
            // the level and falls through to an empty expression, so a filter that fails to parse
            // does not stop loading.
            return new ValueBoolExpr(null, stringExpression);
        } catch (ExprException e) {
            GlobalSystem.getLogFacility().warning().write(
                MessageFormat.format(MSG_WRONG_FILTER_EXPRESSION, new Object[]{levelId}));
        }
        return new ValueBoolExpr();
    }
}
