/*
 * Converts table view specs to an XML string and back. convertViewSpecToString casts the spec to
 * RPTTableViewSpec, builds a ViewSpecification element with specToXml and serializes it.
 * convertStringToViewSpec parses the string, and xmlToSpec rebuilds the spec from root attributes
 * and the Freezing, Editing, ColumnList, ColumnOrderList, ColumnSortList and SummaryFieldList
 * children, handing filters, sorting, summary columns and renderer schemas to protected loaders.
 * On read, column ids the table meta data does not know are dropped. The instance's one piece of
 * state, the format-defaults flag, decides whether stored renderer schemas are loaded or replaced
 * by default schemas.
 */
package com.zalrizo.report.table.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.view.RPTTableSummaryMetaDataTable;
import com.zalrizo.report.table.view.RPTTableViewSpec;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTTableEditingInfo;
import com.zalrizo.report.view.util.table.RPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlGeneralTableInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableEditingInfo;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class RPTXmlTableViewSpecToStringConverter extends RPTXmlAbstractViewSpecConverter
{
    /**
     * Element and attribute names are shared by specToXml and xmlToSpec, so renaming one breaks
     * reading strings that were stored earlier.
     */
    protected static final String ELEMENT_TABLE_VIEW_SPEC           = "ViewSpecification";
    protected static final String ELEMENT_TABLE_GENERAL             = "General";
    protected static final String ELEMENT_TABLE_FREEZING            = "Freezing";
    protected static final String ELEMENT_TABLE_EDITING             = "Editing";
    protected static final String ELEMENT_COLUMN_LIST               = "ColumnList";
    protected static final String ELEMENT_COLUMN_ORDER_LIST         = "ColumnOrderList";
    protected static final String ELEMENT_COLUMN_SORT_LIST          = "ColumnSortList";
    protected static final String ELEMENT_COLUMN_SUMMARY_LIST       = "SummaryFieldList";
    protected static final String ELEMENT_COLUMN_SUMMARY            = "SummaryField";
    protected static final String ELEMENT_COLUMN                    = "Column";
    protected static final String ELEMENT_SUMMARY_RENDERER_SCHEMA   = "SummaryRendererSchema";        
    
    protected static final String ATTRIBUTE_ID                       = "id";
    protected static final String ATTRIBUTE_EDITABLE_FIELDS          = "editableFields";
    protected static final String ATTRIBUTE_LIVE_EDITABLE_FIELDS     = "liveEditableFields";
    protected static final String ATTRIBUTE_TABLE_METADATA_NAME      = "tableMetaDataName";
    /**
     * Holds the value of getSortDirections as "true" or "false"; on read a missing attribute
     * counts as true.
     */
    protected static final String ATTRIBUTE_SORT_DIRECTION           = "descending";
    protected static final String ATTRIBUTE_WIDTH                    = "width";
    protected static final String ATTRIBUTE_SUMMARY_LOCATION         = "summaryLocation";
    protected static final String ATTRIBUTE_SUMMARY_MODE             = "summaryMode";
    protected static final String ATTRIBUTE_IS_SELECTION_BASED_SUMMARY  = "isSelectionBasedSummary";
    protected static final String ATTRIBUTE_SUMMARY_COLUMN_NAME      = "name";  
    protected static final String ATTRIBUTE_FROZEN_COLUMN_COUNT      = "frozenColumnCount";
    protected static final String ATTRIBUTE_VISIBLE_FROZEN_AREA_WIDTH = "visibleFrozenAreaWidth";  
    
    /**
     * Used both to join editable field ids on write and to split them on read, so the two
     * directions must keep one value.
     */
    private static final String EDITABLE_FIELD_LIST_DELIMITER = ",";

    /**
     * Read once when the instance is created; when true, both renderer schema loaders ignore any
     * stored schema and return a DefaultSchema with the right settings key.
     */
    private boolean isAlwaysUseFormatDefaults_ = DefaultFormatsUsagePermission.isAlwaysUseFormatDefaults();
    
 
    public RPTXmlTableViewSpecToStringConverter()
    {
    }

    /**
     * Reports RPTTableViewSpec, the only class the unguarded cast in convertViewSpecToString
     * accepts.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class getViewSpecClass()
    {
        return RPTTableViewSpec.class;
    }

    @Override
    public String convertViewSpecToString(IRPTViewSpec spec, IRPTViewSpecConversionParameters parameters)
        throws RPTCannotConvertViewSpecException
    {
        try
        {
            // Only RPTException is wrapped into RPTCannotConvertViewSpecException; a spec of
            // another class fails at the cast with a ClassCastException instead.
            return specToXml((RPTTableViewSpec)spec, parameters).stringValue(true, true);
        }
        catch (RPTException ex)
        {
            throw new RPTCannotConvertViewSpecException(ex);
        }
    }

    @Override
    public IRPTViewSpec convertStringToViewSpec(String stringSpec, IRPTViewSpecConversionParameters parameters)
        throws RPTCannotConvertViewSpecException
    {
        try
        {
            return xmlToSpec(XMLData.valueOf(stringSpec), parameters);
        }
        catch (RPTException ex)
        {
            throw new RPTCannotConvertViewSpecException(ex);
        }
    }

    /**
     * Requires a ViewSpecification element and a registered table meta data name, and throws
     * RPTConfigurationException if either is missing; everything else falls back to empty or
     * default values.
     */
    private RPTTableViewSpec xmlToSpec(XMLData xmlSettings, IRPTViewSpecConversionParameters parameters)
        throws RPTException
    {
        XMLData xmlTableViewSpec = xmlSettings.getDocumentPart(ELEMENT_TABLE_VIEW_SPEC);
        if (xmlTableViewSpec == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_TABLE_VIEW_SPEC));
        String viewName = extractViewName(xmlTableViewSpec);
        String metaDataName = xmlTableViewSpec.getAttributeStringValue(ATTRIBUTE_TABLE_METADATA_NAME, null);
        IRPTTableMetaData metaData = (IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(metaDataName,
            IRPTTableMetaData.class);
        if (metaData == null)
            throw RPTConfigurationException.createUnknownMetaDataName(metaDataName);
        IFieldsMetaData fieldsMetaData = metaData.getFieldsMetaData();
        Object[] editableFields = null;
        boolean liveEditableFields = false;
        String editableFieldsList = xmlTableViewSpec.getAttributeStringValue(ATTRIBUTE_EDITABLE_FIELDS, null);
        // A blank attribute and a list that yields no tokens both leave editableFields null, and
        // the live-editing flag is read only when tokens exist, so it stays false otherwise.
        if (editableFieldsList != null && editableFieldsList.trim().length() > 0)
        {
            editableFields = UtilityFunctions.getTokens(editableFieldsList, EDITABLE_FIELD_LIST_DELIMITER, true);
            if (editableFields != null && editableFields.length > 0)
                liveEditableFields = xmlTableViewSpec.getAttributeBooleanValue(ATTRIBUTE_LIVE_EDITABLE_FIELDS, false);
            else
                editableFields = null;
        }
        XMLData xmlGeneralInfo = xmlTableViewSpec.getDocumentPart(ELEMENT_TABLE_GENERAL);
        // The General child only decides whether general info exists; the info itself is read from
        // the whole spec element, matching specToXml, which writes into the spec element rather
        // than into a child.
        IRPTGeneralTableInfo generalInfo = xmlGeneralInfo != null ? new RPTXmlGeneralTableInfo(xmlTableViewSpec) : null;
        IRPTTableFreezingInfo freezingInfo = null;
        XMLData xmlFreezing = xmlTableViewSpec.getDocumentPart(ELEMENT_TABLE_FREEZING);
        if (xmlFreezing != null)
        {
            freezingInfo = new RPTTableFreezingInfo(xmlFreezing.getAttributeIntegerValue(ATTRIBUTE_FROZEN_COLUMN_COUNT), xmlFreezing.getAttributeIntegerValue(ATTRIBUTE_VISIBLE_FROZEN_AREA_WIDTH));
        }
        
        IRPTTableEditingInfo editingInfo = null;
        // Editing info is built only when there are editable fields and field meta data; then an
        // Editing child is loaded if present, otherwise a fresh RPTTableEditingInfo is used. An
        // Editing child stored without editable fields is ignored.
        if (editableFields != null && editableFields.length > 0 && fieldsMetaData != null)
        {        
            XMLData xmlEditingInfo = xmlTableViewSpec.getDocumentPart(ELEMENT_TABLE_EDITING);
            editingInfo = xmlEditingInfo != null ? new RPTXmlTableEditingInfo(fieldsMetaData, xmlEditingInfo) :
                    new RPTTableEditingInfo(fieldsMetaData);
        }

        Object[] fieldIds = null;
        ObjectToIntHashMap columnSizesMap = null;
        // ColumnList supplies the field identifiers and any widths stored there; ColumnOrderList
        // below supplies display order and the widths actually used.
        XMLData xmlColumnList = xmlTableViewSpec.getDocumentPart(ELEMENT_COLUMN_LIST);
        ISizedIterator xmlColumnsIterator = xmlColumnList != null ? xmlColumnList
            .getDocumentPartsByTagName(ELEMENT_COLUMN) : null;
        if (xmlColumnsIterator != null)
        {
            ArrayList fields = new ArrayList();
            columnSizesMap = new ObjectToIntHashMap();
            // The iterator is advanced with next() exactly size() times, once per Column child.
            for (int i = 0; i < xmlColumnsIterator.size(); i++)
            {
                XMLData xmlColumn = (XMLData)xmlColumnsIterator.next();
                String column = xmlColumn.getAttributeStringValue(ATTRIBUTE_ID, null);
                // Ids that the field meta data does not know are skipped, so a column removed from
                // the meta data drops out of the loaded spec.
                if (column != null && fieldsMetaData.fieldExists(column))
                {
                    fields.add(column);
                    // A width goes into the map only when the attribute is present, so the
                    // order-list loop can tell a column with no stored width from one with a
                    // stored value.
                    if(xmlColumn.isAttributeSet(ATTRIBUTE_WIDTH))
                    columnSizesMap.put(column,
                            xmlColumn.getAttributeIntValue(ATTRIBUTE_WIDTH, IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE));
                }
            }
            // fieldIds stays null when there is no ColumnList and becomes an empty array when the
            // list has no known columns.
            fieldIds = (String[])fields.toArray(new String[fields.size()]);
        }
        XMLData xmlColumnOrderList = xmlTableViewSpec.getDocumentPart(ELEMENT_COLUMN_ORDER_LIST);
        ISizedIterator xmlColumns = xmlColumnOrderList != null ? xmlColumnOrderList
            .getDocumentPartsByTagName(ELEMENT_COLUMN) : null;
        // columnList and the width list grow together, one width per accepted column, so the
        // parallel arrays passed to RPTColumnSizesInfo have equal length.
        ArrayList columnList = new ArrayList();
        IntArrayList  witdthsList = new IntArrayList();
        if (xmlColumns != null)
        {
            for (int i = 0; i < xmlColumns.size(); i++)
            {
                XMLData xmlColumn = (XMLData)xmlColumns.next();
                String column = xmlColumn.getAttributeStringValue(ATTRIBUTE_ID, null);
                if (column != null && fieldsMetaData.fieldExists(column))
                {
                    columnList.add(column);
                    // Integer.MIN_VALUE marks a column without a stored width
                    if(columnSizesMap != null && columnSizesMap.get(column) != Integer.MIN_VALUE)
                    witdthsList.add(columnSizesMap.get(column));
                    else
                    witdthsList.add(xmlColumn.getAttributeIntValue(ATTRIBUTE_WIDTH, IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE));
                    
                }
            }
        }

        // Without a ColumnOrderList the column info is still built, from empty arrays.
        String [] columns = (String[]) columnList.toArray(new String [columnList.size()]);
        IRPTColumnSizesInfo columnSizes = new RPTColumnSizesInfo(columns,witdthsList.toArray());
        IRPTColumnInfo columnInfo = new RPTColumnInfo(columns,columnSizes,true);
        IRPTCompositeFilterInfo tableRowFilter = loadRowFilter(xmlTableViewSpec, metaDataName);
        IRPTColumnSortingOrderInfo columnSorting = loadColumnSorting(xmlTableViewSpec, fieldsMetaData);
        // Sorting and summary columns are filtered against the same field meta data as the column
        // lists.
        String[] summaryColumns = loadSummaryColumns(xmlTableViewSpec, fieldsMetaData);

        // The summary meta data id is looked up by the table meta data name; when none is
        // registered no summary renderer schema is loaded and the summary info gets a null schema.
        Object summaryMetaDataName = RPTTableSummaryMetaDataTable.getInstance().getSummaryMetaDataId(metaDataName);
        RendererSchema rendererSchema = loadRendererSchema(xmlTableViewSpec, metaDataName);
        RendererSchema summaryRendererSchema = summaryMetaDataName != null ?
                                               loadSummaryRendererSchema(xmlTableViewSpec, summaryMetaDataName.toString()) :
                                               null;
        String summaryModeName = xmlTableViewSpec.getAttributeStringValue(ATTRIBUTE_SUMMARY_MODE, null);
        // A spec saved without summary info has no mode attribute; its summary mode is NONE.
        IRPTSummaryInfo summaryInfo = new RPTRegularSummaryInfo(SummaryLocation
            .valueOfExtended(xmlTableViewSpec.getAttributeStringValue(ATTRIBUTE_SUMMARY_LOCATION, null)),
            summaryModeName != null ? SummaryMode.valueOf(summaryModeName) : SummaryMode.NONE, summaryColumns,
            summaryRendererSchema, summaryMetaDataName, RPTTableSummaryMetaDataTable.getInstance());
        // The "resourceName" parameter gives the base path for report references; with null
        // parameters the base path is null.
        String basePath = parameters != null ? (String)parameters.getParameterValue("resourceName") : null;
        IRPTReportReference[] reportReferences = RPTXmlUtilityFunctions.loadReportReferenceList(xmlTableViewSpec,
            false, basePath);
        return new RPTTableViewSpec(viewName, fieldIds, generalInfo, freezingInfo, editingInfo,
                                    columnSorting, columnInfo, tableRowFilter, summaryInfo, rendererSchema,
                                    metaDataName, reportReferences, editableFields, liveEditableFields);
    }

    /**
     * Falls back to the default table meta data when the name is not registered, so the filter is
     * then read against the default fields.
     */
    protected IRPTCompositeFilterInfo loadRowFilter(XMLData xml, String metaDataName)
    {
        IRPTTableMetaData metaData = (IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(metaDataName);
        if (metaData == null)
            metaData = (IRPTTableMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class);
        return RPTVXmlUtilityFunctions.createFilterInfoFromXml(xml, metaData.getFieldsMetaData());
    }

    /**
     * Returns an empty sorting order when there is no ColumnSortList; unknown ids are skipped
     * together with their direction, so both arrays stay parallel.
     */
    protected IRPTColumnSortingOrderInfo loadColumnSorting(XMLData xml, IFieldsMetaData fieldsMetaData)
        throws RPTConfigurationException
    {
        XMLData xmlColumnSortList = xml.getDocumentPart(ELEMENT_COLUMN_SORT_LIST);
        ISizedIterator xmlColumns = xmlColumnSortList != null ? xmlColumnSortList
            .getDocumentPartsByTagName(ELEMENT_COLUMN) : null;
        if (xmlColumns == null)
            return new RPTColumnSortingOrderInfo();
        ArrayList columnsList = new ArrayList(xmlColumns.size());
        ArrayList directionsList = new ArrayList(xmlColumns.size());

        for (int i = 0; i < xmlColumns.size(); i++)
        {
            XMLData xmlColumn = (XMLData)xmlColumns.next();
            String column = xmlColumn.getAttributeStringValue(ATTRIBUTE_ID, null);
            if (column != null && fieldsMetaData.fieldExists(column))
            {
                columnsList.add(column);
                directionsList.add(new Boolean(xmlColumn.getAttributeBooleanValue(ATTRIBUTE_SORT_DIRECTION, true)));
            }
        }
        // Unboxes the collected directions into the primitive array RPTColumnSortingOrderInfo
        // takes.
        boolean[] directions = new boolean[directionsList.size()];
        for (int i = 0; i < directions.length; i++)
            directions[i] = ((Boolean)directionsList.get(i)).booleanValue();
        return new RPTColumnSortingOrderInfo(columnsList.toArray(), directions);
    }

    /**
     * A null identifier is replaced by the default table meta data identifier, because the
     * settings key pairs the view spec class with a meta data identifier.
     */
    protected RendererSchema loadRendererSchema(XMLData xmlData, String metaDataIdentifier)
    {
        if(metaDataIdentifier == null)
            metaDataIdentifier = MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class).getIdentifier().toString();
        String rendererSettingsKey = RPTRendererSettingsKeyAssociator
            .getInstance().getRendererSettingsKey(RPTTableViewSpec.class, metaDataIdentifier);
        RendererSchema rendererSchema;
        // A stored schema is loaded only when the format-defaults flag is off and the XML holds a
        // non-default schema; otherwise a DefaultSchema with the same key is returned, so callers
        // never get null.
        if (!isAlwaysUseFormatDefaults_ && !RendererSchema.isDefaultSchema(xmlData))
        {
            rendererSchema = new RendererSchema(rendererSettingsKey);
            rendererSchema.load(xmlData);
        }
        else
        {
            rendererSchema = new DefaultSchema(rendererSettingsKey);
        }
        return rendererSchema;
    }


    /**
     * Uses the summary variant of the settings key, keyed by the summary meta data identifier
     * rather than the table one.
     */
    protected RendererSchema loadSummaryRendererSchema(XMLData xmlData,String summaryMetaDataIdentifier)
    {
        final String rendererSettingsKey = RPTRendererSettingsKeyAssociator
                                                                           .getInstance()
                                                                           .getSummaryRendererSettingsKey(
                                                                               RPTTableViewSpec.class, summaryMetaDataIdentifier);

        RendererSchema rendererSchema;
        // Same rule as loadRendererSchema, but reading from the SummaryRendererSchema child
        // written by specToXml.
        if(!isAlwaysUseFormatDefaults_ && !RendererSchema.isDefaultSchema(xmlData, ELEMENT_SUMMARY_RENDERER_SCHEMA))
        {
            rendererSchema =new  RendererSchema(rendererSettingsKey);
            rendererSchema.load(xmlData, ELEMENT_SUMMARY_RENDERER_SCHEMA);
        }
        else
        {
            rendererSchema = new DefaultSchema(rendererSettingsKey);
        }
        return rendererSchema;
    }

    /**
     * Returns the shared empty array when there is no SummaryFieldList, never null; names unknown
     * to the field meta data are dropped.
     */
    protected String [] loadSummaryColumns(XMLData xml, IFieldsMetaData fieldsMetaData)
            throws RPTConfigurationException
    {
        XMLData xmlColumnSummaryList = xml.getDocumentPart(ELEMENT_COLUMN_SUMMARY_LIST);
        ISizedIterator xmlColumns = xmlColumnSummaryList != null ? xmlColumnSummaryList
            .getDocumentPartsByTagName(ELEMENT_COLUMN_SUMMARY) : null;
        if (xmlColumns == null)
        {
            return EmptyArrays.STRING_ARRAY;
        }
        ArrayList summaryColumnsList = new ArrayList(xmlColumns.size());

        for (int i = 0; i < xmlColumns.size(); i++)
        {
            XMLData xmlColumn = (XMLData)xmlColumns.next();
            String column = xmlColumn.getAttributeStringValue(ATTRIBUTE_SUMMARY_COLUMN_NAME, null);
            if (column != null && fieldsMetaData.fieldExists(column))
            {
                summaryColumnsList.add(column);
            }
        }
        String[] result = new String[summaryColumnsList.size()];
        summaryColumnsList.toArray(result);
        return result;
    }

    /**
     * Builds the root element, writes the root attributes first and then appends the child lists,
     * renderer schemas and finally the report references.
     */
    private XMLData specToXml(RPTTableViewSpec spec, IRPTViewSpecConversionParameters parameters)
    throws RPTException
    {
        XMLData xmlTableViewSpec = XMLData.newInstance(ELEMENT_TABLE_VIEW_SPEC);
        installViewName(xmlTableViewSpec, spec);
        RPTVXmlUtilityFunctions.storeFilterInfoToXml(xmlTableViewSpec, spec.getFilterInfo());
        // The meta data name attribute is omitted when the identifier is null, and xmlToSpec fails
        // when it finds no meta data for the name it reads.
        Object metadataId = spec.getMetaDataIdentifier();
        if(metadataId != null)
        {
            xmlTableViewSpec.setAttributeValue(ATTRIBUTE_TABLE_METADATA_NAME, metadataId.toString());
        }
        
        Object[] editableFields = spec.getEditableFields();
        // Editable fields are written only when non-empty, which matches the reader turning a
        // blank list into null; the live flag is written only with them, since the reader ignores
        // it otherwise.
        if(editableFields != null && editableFields.length > 0)
        {
            StringBuffer buff = new StringBuffer();
            for(int i = 0; i < editableFields.length; i++)
            {
                buff.append(editableFields[i]);
                // Ids are joined with the same delimiter xmlToSpec tokenizes on, so an id
                // containing that delimiter would come back as separate fields.
                if(i != editableFields.length - 1)
                    buff.append(EDITABLE_FIELD_LIST_DELIMITER);
            }
            xmlTableViewSpec.setAttributeValue(ATTRIBUTE_EDITABLE_FIELDS, buff.toString());
            xmlTableViewSpec.setAttributeValue(ATTRIBUTE_LIVE_EDITABLE_FIELDS, spec.isLiveUpdateEditableFields());
        }
        
        if(spec.getGeneralTableInfo() != null)
        {
            new RPTXmlGeneralTableInfo(spec.getGeneralTableInfo()).save(xmlTableViewSpec);
        }
        if(spec.getTableFreezingInfo() != null)
        {
            XMLData xmlFreezing = XMLData.newInstance(ELEMENT_TABLE_FREEZING);
            // Frozen column count and visible frozen area width are stored as attributes of a
            // Freezing child, read back under the same names.
            xmlFreezing.setAttributeValue(ATTRIBUTE_FROZEN_COLUMN_COUNT, spec.getTableFreezingInfo().getFrozenColumnCount());
            xmlFreezing.setAttributeValue(ATTRIBUTE_VISIBLE_FROZEN_AREA_WIDTH, spec.getTableFreezingInfo().getVisibleFrozenAreaWidth());
            xmlTableViewSpec.addData(xmlFreezing);
        }   
        // The Editing child is written whenever editing info exists, but xmlToSpec reads it back
        // only if editable fields were stored as well.
        if(spec.getTableEditingInfo() != null)
        {
            XMLData xmlEditing = XMLData.newInstance(ELEMENT_TABLE_EDITING);
            new RPTXmlTableEditingInfo(spec.getTableEditingInfo()).save(xmlEditing);
            xmlTableViewSpec.addData(xmlEditing);
        }
        if(spec.getSummaryInfo() != null )
        {
            // Location and mode are stored by enum name; when no summary info is written, the
            // reader uses mode NONE.
            xmlTableViewSpec.setAttributeValue(ATTRIBUTE_SUMMARY_LOCATION, spec.getSummaryInfo().getLocation().name());
            xmlTableViewSpec.setAttributeValue(ATTRIBUTE_SUMMARY_MODE, spec.getSummaryInfo().getMode().name());
        }
        Object[] fieldIds = spec.getFieldIdentifiers();
        // ColumnList carries ids only, with no width attributes.
        if(fieldIds != null && fieldIds.length > 0)
        {
            Element xmlColumnList = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN_LIST);
            xmlTableViewSpec.getDocumentRoot().appendChild(xmlColumnList);
            for(int i = 0; i < fieldIds.length; i++)
            {
                Element xmlColumn = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN);
                xmlColumn.setAttribute(ATTRIBUTE_ID, fieldIds[i].toString());
                xmlColumnList.appendChild(xmlColumn);
            }
        }
       
        // ColumnOrderList is always appended, even when the order is null and the list stays
        // empty; getColumnOrder() must return non-null info here.
        Element xmlColumnOrderList = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN_ORDER_LIST);
        xmlTableViewSpec.getDocumentRoot().appendChild(xmlColumnOrderList);
        Object[] columnOrder = spec.getColumnOrder().getColumnOrder();
        if(columnOrder != null)
        {
        	IRPTColumnSizesInfo columnSizes = spec.getColumnSizes();
        	int width;
        	for(int i = 0; i < columnOrder.length; i++)
        	{
        		Element xmlColumn = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN);
        		xmlColumn.setAttribute(ATTRIBUTE_ID, columnOrder[i].toString());
        		// Without column sizes no width is written, so every column reads back with the
        		// default width.
        		if(columnSizes != null)
        		{	
        			width = columnSizes.getColumnSize(columnOrder[i]);
        			// Width 75 is left out on write because the reader substitutes 75 when the
        			// attribute is absent (in xmlToSpec), so both defaults must stay equal or every
        			// default-width column changes size after a round trip.
        			if(width != IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE)
        				xmlColumn.setAttribute(ATTRIBUTE_WIDTH,String.valueOf(width)  );
        		}	
                xmlColumnOrderList.appendChild(xmlColumn);
            }
        }
        
        
        // column sorting order
        Element xmlColumnSortList = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN_SORT_LIST);
        xmlTableViewSpec.getDocumentRoot().appendChild(xmlColumnSortList);
        // The directions array is indexed in step with the sort columns, so it must be at least as
        // long as the column array.
        String[] columnSorting = spec.getColumnSortingOrder().getSortColumns();
        boolean[] columnSortDirections = spec.getColumnSortingOrder().getSortDirections();
        if(columnSorting != null)
        {
            for(int i = 0; i < columnSorting.length; i++)
            {
                Element xmlColumn = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN);
                xmlColumn.setAttribute(ATTRIBUTE_ID, columnSorting[i]);
                xmlColumn.setAttribute(ATTRIBUTE_SORT_DIRECTION, String
                    .valueOf(columnSortDirections[i]));
                xmlColumnSortList.appendChild(xmlColumn);
            }
        }

        // Summary columns are written only when the summary info has a fields meta data
        // identifier; getRegularSummaryInfo and its columns must then be non-null.
        if(spec.getSummaryInfo() != null && spec.getSummaryInfo().getFieldsMetaDataIdentifier() != null)
        {        
           String[] summaryColumns = spec.getRegularSummaryInfo().getColumns();
           Element xmlColumnSummaryList = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN_SUMMARY_LIST);
           xmlTableViewSpec.getDocumentRoot().appendChild(xmlColumnSummaryList);
           for(int i = 0; i < summaryColumns.length; i++)
           {
              Element xmlColumn = xmlTableViewSpec.createNewElement(ELEMENT_COLUMN_SUMMARY);
              xmlColumn.setAttribute(ATTRIBUTE_SUMMARY_COLUMN_NAME, summaryColumns[i]);
              xmlColumnSummaryList.appendChild(xmlColumn);
           }
        }
        // The table schema is saved into the root element, where loadRendererSchema reads it; the
        // summary schema goes under the SummaryRendererSchema name that loadSummaryRendererSchema
        // reads.
        if(spec.getRendererSchema() != null)
        {
            spec.getRendererSchema().save(xmlTableViewSpec);
        }
        if(spec.getSummaryInfo() != null && spec.getSummaryInfo().getRendererSchema() != null)
        {
           spec.getSummaryInfo().getRendererSchema().save(xmlTableViewSpec,ELEMENT_SUMMARY_RENDERER_SCHEMA);
        }
        // Report references are appended last; on read they are loaded with the resourceName base
        // path.
        xmlTableViewSpec.addData(
            convertReportReferencesToXml(spec, parameters));
        return xmlTableViewSpec;
    }

}
