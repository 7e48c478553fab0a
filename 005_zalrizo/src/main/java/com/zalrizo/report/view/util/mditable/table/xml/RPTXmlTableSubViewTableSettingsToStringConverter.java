/*
 * Converts table sub-view settings to XML text and back. Writing goes through save, which adds
 * child elements one after another: name, tabs, filter, scroll point, sync, general, freezing,
 * editing, columns, sorting, renderer schema, summary, feature policy and info panel. Reading
 * parses the text, loads each part with the matching load method, builds the settings through
 * createTableSettings, and then applies the stored feature policy. Column loading merges widths
 * from an optional ColumnList element into the ColumnOrderList entries. It keeps only names that
 * the inherited fieldsMetaData_ knows or that are action fields, together with their column groups
 * and auto-filter values. Element and attribute names written by the store methods must match the
 * ones the load methods read.
 */
package com.zalrizo.report.view.util.mditable.table.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTActionColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTTableEditingInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableEditingInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableSubViewSettingsConverter;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.w3c.dom.Element;

public class RPTXmlTableSubViewTableSettingsToStringConverter extends RPTXmlTableSubViewSettingsConverter implements
        IRPTTableSubViewSettingsToStringConverter {
    /**
     * The same element name is written by storeTableEditingInfo and read by loadTableEditingInfo.
     */
    protected static final String ELEMENT_TABLE_EDITING = "Editing";
    /**
     * Written on ColumnOrderList only when auto-resize is on; on load, absence reads as false.
     */
    protected static final String ATTRIBUTE_AUTO_RESIZE_MODE					="autoResizeMode";
    /**
     * Older name attribute; its value, or "" when absent, is handed to loadName as the fallback
     * name.
     */
    protected static final String ATTRIBUTE_VIEW_NAME_BACKWARD = "subViewName";

    public RPTXmlTableSubViewTableSettingsToStringConverter(ISummaryMetaDataTable summaryMetaDataTable, Class<?> settingsOwnerViewSpecClass) {
        super(summaryMetaDataTable, settingsOwnerViewSpecClass);
    }

    @Override
    public String convert(IRPTTableSubViewSettings settings) {
		// Only the table settings class carries the column, editing and summary data that save
		// writes.
		if (!(settings instanceof RPTTableSubViewTableSettings)) throw new IllegalArgumentException("settings should be an instance of "+RPTTableSubViewTableSettings.class);
		return this.save((RPTTableSubViewTableSettings)settings).toString();
    }

    protected IRPTTableSubViewSettings convert(XMLData data) throws RPTConfigurationException {
		// load the name info.
		String name			 			= this.loadName(data, data.getAttributeStringValue(ATTRIBUTE_VIEW_NAME_BACKWARD,""));
		
		// load the tab settings
		IRPTTabSettings tabSettings		= this.loadTabSettings(data);

        // load the scroll point
        Point scrollPoint				= this.loadScrollPoint(data);

        // load the synchronization parameters
        ISynchronizationParameters syncParams	= this.loadSynchronizationParameters(data);

        // load the table information
        IRPTGeneralTableInfo generalTableInfo		= this.loadGeneralTableInfo(data);
        IRPTTableFreezingInfo tableFreezingInfo		= this.loadTableFreezingInfo(data);
        // When the Editing element is absent, a default editing info built from the fields
        // metadata is returned, so this is never null.
        IRPTTableEditingInfo rptTableEditingInfo = loadTableEditingInfo(data);
        IRPTColumnInfo columnInfo           		= this.loadColumnInfo(data);
        IRPTCompositeFilterInfo filterInfo			= this.loadRowFilter(data);
        IRPTColumnSortingOrderInfo sortingInfo      = this.loadSortingInfo(data,fieldsMetaData_);
        RendererSchema rendererSchema   = 
            this.loadRendererSchema(
                data,
                metaDataId_.toString(),
                "RendererSchema"
            );
		// May be null; the summary feature is enabled below only when it has a fields-metadata
		// identifier.
		IRPTSummaryInfo sumInfo = loadSummaryInfo(data);
		
		RPTTableSubViewTableSettings result 		    
            = this.createTableSettings(
	            name, 
	            tabSettings,
	            syncParams,
                generalTableInfo,
                tableFreezingInfo,
                rptTableEditingInfo,
                sortingInfo,
                columnInfo,
                filterInfo,
                sumInfo,
	            scrollPoint,
				rendererSchema,
                createInfoPanelSettingsFromXml(data,metaDataId_)
            );
        // The policy stored in the XML is applied after construction, because the settings object
        // owns the policy instance being updated.
        RPTVXmlUtilityFunctions.updatePolicy(data, result.getFeaturePolicy());
		// Marked temporary, so the summary switch reflects the loaded data rather than the stored
		// policy.
		result.getFeaturePolicy().setEnabledTemporarily("summary", sumInfo != null && sumInfo.getFieldsMetaDataIdentifier() != null);
		return result;
    }
    
    protected IRPTInfoPanelSettings createInfoPanelSettingsFromXml(XMLData data, Object metaDataId) {
    	return RPTVXmlUtilityFunctions.createInfoPanelSettingsFromXml(data, metaDataId.toString());
	}
    
	/**
     * Loads the column info defining the displayed columns, using the
     * fields metadata to validate the fields to include.
	 */
	protected IRPTColumnInfo loadColumnInfo(XMLData parent) {
		// Stays null when there is no ColumnList element; widths then come only from the order
		// list entries.
		ObjectToIntHashMap columnSizeMap = null;
		XMLData documentPart 	= parent.getDocumentPart("ColumnList");
		ISizedIterator columnIterator
								= documentPart != null
								  ? documentPart.getDocumentPartsByTagName("Column")
								  : null;
	    
		ArrayList autoFilterableColumnsList = new ArrayList();
		HashMap autoFilterColumnValuesMap = new HashMap();
		
		if(columnIterator != null) {
            columnSizeMap = new ObjectToIntHashMap();
			for(int i = 0; i < columnIterator.size(); i++) {
                XMLData data            = (XMLData)columnIterator.next();
                String columnName 		= data.getAttributeStringValue("id", null);
				// Only entries that have both an id and an explicit width are recorded.
				if(columnName != null && data.isAttributeSet("width")) {
					columnSizeMap.put(columnName,data.getAttributeIntValue("width",IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE));
				}
			}
		}
		// The variable now points at ColumnOrderList, which also supplies the ColumnGroup elements
		// read further below.
		documentPart            = parent.getDocumentPart("ColumnOrderList");
		boolean autoResizeState = false;
		if(documentPart != null) {
			columnIterator 		= documentPart.getDocumentPartsByTagName("Column");
			autoResizeState=documentPart.getAttributeBooleanValue(ATTRIBUTE_AUTO_RESIZE_MODE,false);
		}
		else
			columnIterator 		= null;
		
		ArrayList vCols			= new ArrayList();
		IntArrayList widthList = new IntArrayList();
		if(columnIterator != null) {
		    for(int i = 0; i < columnIterator.size(); i++) {
                XMLData data            = (XMLData)columnIterator.next();
                String columnName 		= data.getAttributeStringValue("id", null);
                if(columnName != null ){
					// Names unknown to the fields metadata are dropped unless they are action
					// columns, so stale saved settings cannot add missing columns.
					if((fieldsMetaData_.fieldExists(columnName)) || (RPTActionColumnInfo.isActionField(columnName))){
				        vCols.add(columnName);
				        // a width from the column list wins over the one in the order list
				        if (columnSizeMap != null && columnSizeMap.get(columnName)!=Integer.MIN_VALUE)
				        	widthList.add(columnSizeMap.get(columnName));
				        else
				        	widthList.add(data.getAttributeIntValue("width",IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE));
				        // check if autofilterable
				        boolean columnAutoFilterable = data.getAttributeBooleanValue("autoFilterable", false);
				        // Values are collected only for columns flagged auto-filterable; an
				        // expression on an unflagged column is ignored.
				        if(columnAutoFilterable) {
				        	autoFilterableColumnsList.add(columnName);
				        	String autoFilterExpression = data.getAttributeStringValue("autoFilterExpression", null);
				        	if(autoFilterExpression != null) {
				        		// This is the inverse of the ", " join in storeColumnInfo. The
				        		// limit -1 keeps trailing empty entries, so "a, b, " becomes three
				        		// values: a, b and an empty string.
				        		autoFilterColumnValuesMap.put(columnName, autoFilterExpression.split(", ", -1));
				        	}
				        }
					}
                }
            }
        }
		// vCols and widthList grow in step, so index k of this array pairs with index k of the
		// width array.
		String[]columnArray		= (String[]) vCols.toArray(new String[vCols.size()]);
		//<ColumnGroup>
			ISizedIterator cgroupIterator = documentPart != null ? documentPart.getDocumentPartsByTagName("ColumnGroup") : null;
			int groupCount = cgroupIterator != null ? cgroupIterator.size() : 0;
			HashMap columnGroupingMap = new HashMap();

			for(int i=0; i<groupCount; i++) {
				// Ids come from the element position, so a dropped group leaves a gap: with the
				// second of three groups empty, the ids are group0 and group2.
				String groupId = "group"+i;
				ISizedIterator columnsInGroup = ((XMLData)cgroupIterator.next()).getDocumentPartsByTagName("Column");
				int colCount = columnsInGroup.size();
				int count = 0;
				String[] groupColumns = new String[colCount];
				for (int j = 0; j < colCount; j++) {
					XMLData data = (XMLData)columnsInGroup.next();
					String columnName 		= data.getAttributeStringValue("id", null);
	                if(columnName != null ){
						if((fieldsMetaData_.fieldExists(columnName)) || (RPTActionColumnInfo.isActionField(columnName))){
							groupColumns[count] = new String(columnName);
							count ++;
						}
	                }
	            }
				if (count > 0) {
					// The array is trimmed to the valid names. For example, three listed columns
					// with one unknown give count 2 and a two-element array; a group with no valid
					// names is not added at all.
					if (count < colCount) {
						String[] partialColumnList = new String[count];
						System.arraycopy(groupColumns, 0, partialColumnList, 0, count);
						groupColumns = partialColumnList;
					}
					columnGroupingMap.put(groupId, groupColumns);
				}
			}

		
		// The typing flag is read from the parent element, where storeColumnInfo writes it.
		AutoFilterSettings autoFilterSettings = new AutoFilterSettings((String[])autoFilterableColumnsList
				.toArray(new String[autoFilterableColumnsList.size()]), autoFilterColumnValuesMap, null, parent.getAttributeBooleanValue(
						"showAutoFilterWhenTypingInTableCell", false));
		
		ObjectHolder actionColumnInfosHolder = new ObjectHolder();
		// loadActionColumns fills the holder with the action column infos and returns whether they
		// are shown.
		boolean showActionColumns=loadActionColumns(parent, actionColumnInfosHolder);
		return new RPTColumnInfo(columnArray,new RPTColumnSizesInfo(columnArray,widthList.toArray(),autoResizeState), columnGroupingMap,autoFilterSettings,showActionColumns,
						(RPTActionColumnInfo[])actionColumnInfosHolder.getObject());
	}

    @Override
    public IRPTTableSubViewSettings convert(String xml) throws RPTConfigurationException {
        // getTableElementSettings turns the text into XMLData before the element-level convert
        // reads it.
        return this.convert(getTableElementSettings(xml));
    }

    /**
     * Creates a new table settings object
     */
    protected RPTTableSubViewTableSettings createTableSettings( 
        String name, 
        IRPTTabSettings tabSettings,
        ISynchronizationParameters syncParams,
        IRPTGeneralTableInfo generalTableInfo,
        IRPTTableFreezingInfo tableFreezingInfo,
        IRPTTableEditingInfo rptTableEditingInfo, 
        IRPTColumnSortingOrderInfo columnSortingOrder,
        IRPTColumnInfo columnInfo,
        IRPTCompositeFilterInfo filterInfo,
		IRPTSummaryInfo sumInfo,
        Point scrollPoint,
		RendererSchema rendererSchema,
        IRPTInfoPanelSettings infoPanelSettings
     )
    {
        // tabSettings is passed after rendererSchema, a different position from this method's own
        // parameter list, so keep the constructor's order when editing.
        RPTTableSubViewTableSettings result 
			= new RPTTableSubViewTableSettings(
			    name, 
				syncParams,
                generalTableInfo,
                tableFreezingInfo,
				rptTableEditingInfo,
                columnSortingOrder,
                columnInfo,
                filterInfo,
                sumInfo,
                scrollPoint,
				rendererSchema,
				tabSettings,
                infoPanelSettings
            );
        return result;
    }

    protected XMLData save(RPTTableSubViewTableSettings settings) {
        // The order of the store calls below sets the order of child elements in the output.
        XMLData result = this.createNewXMLData();

		// save the name info.
		storeName(result, settings.getName());
		
		// save the tab and filter infos
		storeTabSettings(result, settings.getTabSettings());
		storeFilterInfo(result, settings.getFilterInfo());

        // save the scroll point
        storeScrollPoint(result, settings.getScrollPoint());

        // save the synchronization parameters
        storeSynchronizationParameters(result, settings.getSynchronizationParameters());

        // save the table information
        storeGeneralTableInfo(result, settings.getGeneralTableInfo());
        storeTableFreezingInfo(result,settings.getTableFreezingInfo());
        storeTableEditingInfo(result,settings.getTableEditingInfo());
        // Takes the whole settings object because the column order and sizes come from the
        // settings, not from the column info.
        storeColumnInfo(result, settings);
        storeSortingInfo(result, settings.getColumnSortingOrder());

		storeRendererSchema(result,settings.getRendererSchema());
		storeSummaryInfo(result, settings.getSummaryInfo());
		storeFeaturePolicy(result, settings.getFeaturePolicy());
		// No extra argument is given for the info panel, matching the single metadata id used when
		// loading it.
		storeInfoPanelSettings(result, settings.getInfoPanelSettings(), null);
        return result;
    }

	/**
	 * Saves the column order, the action columns and the auto filter typing flag.
	 */
	protected void storeColumnInfo(XMLData result, RPTTableSubViewTableSettings settings) {
		IRPTColumnInfo columnInfo = settings.getColumnInfo();
		// The column order comes from the settings' current order rather than from the column
		// info's own list.
		result.addData(storeColumnInfo(settings.getColumnOrder().getColumnOrder(), settings.getColumnSizes(),
				columnInfo.getColumnGroupingMap(), columnInfo.getAutoFilterSettings()));
		storeActionColumns(result, columnInfo.getShowActionColumns(), columnInfo.getActionColumnInfos());
		IAutoFilterSettings autoFilterSettings = columnInfo.getAutoFilterSettings();
		// Auto-filter implementations other than AutoFilterSettings always write false.
		boolean showAutoFilter = autoFilterSettings instanceof AutoFilterSettings
				? ((AutoFilterSettings)autoFilterSettings).isShowAutoFilter() : false;
		// Set on the parent element, not inside ColumnOrderList, because loadColumnInfo reads it
		// from there.
		result.setAttributeValue("showAutoFilterWhenTypingInTableCell", showAutoFilter);
	}
	
	/**
	 * Saves the wrapped column descriptions  plus autofilterable columns into an element.
	 */
	protected XMLData storeColumnInfo(String[] visibleColumns, IRPTColumnSizesInfo columnSizes, Map<String, String[]> columnGroupingMap, IAutoFilterSettings autoFilterSettings) {
		// Builds a standalone ColumnOrderList document that the caller appends with addData.
		XMLData result 						= new XMLData();
        Element root = result.createNewElement("ColumnOrderList");
        result.setDocumentRoot(root);
        String[] autoFilterableColumns = autoFilterSettings == null? null : autoFilterSettings.getAutoFilterableColumns();
        // A missing auto-filter setting yields an empty set and map, so no column is marked
        // auto-filterable.
        Map autoFilterColumnValuesMap = autoFilterSettings == null? new HashMap() : autoFilterSettings.getAutoFilterColumnValues();
        HashSet autoFilterableColumnsSet = new HashSet();
        
        if(autoFilterableColumns != null) {
			UtilityFunctions.addAll(autoFilterableColumnsSet, autoFilterableColumns);
        }
	    
        if(visibleColumns != null ) {
            Element columnElement = null;
            if (columnSizes.isAutoResizeMode())
            	XMLData.setAttributeValueImpl(root,ATTRIBUTE_AUTO_RESIZE_MODE, String.valueOf(true));
            if(columnGroupingMap == null) {
				for(int i=0;i < visibleColumns.length; i++ ) {
	                columnElement 			= result.createNewElement("Column");
	                String columnName		= visibleColumns[i].toString();
		            XMLData.setAttributeValueImpl(columnElement, "id", columnName);
				    if(columnSizes != null) {
					    int columnSize = columnSizes.getColumnSize(columnName);
	                    // Default widths are left out; on load a missing width falls back to the
	                    // same default, so the round trip keeps the value.
	                    if (columnSize != IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE)
	                    	XMLData.setAttributeValueImpl(columnElement, "width", String.valueOf(columnSize));
				    }
	                
					// check if autofilterable
					if(autoFilterableColumnsSet.contains(columnName)) {
						XMLData.setAttributeValueImpl(columnElement, "autoFilterable", "true");
						String[] autoFilterColumnValue = (String[])autoFilterColumnValuesMap.get(columnName);
						if(autoFilterColumnValue != null && autoFilterColumnValue.length>0) {
							XMLData.setAttributeValueImpl(columnElement, "autoFilterExpression", UtilityFunctions.objectArrayToString(autoFilterColumnValue,", ",false,""));
						}
					}
					root.appendChild(columnElement);
				}
            }else {
            	//Handle column groups
				String[] groupArray = columnGroupingMap.keySet().toArray(new String[columnGroupingMap.keySet().size()]);
				// colCount starts at -1 so that no count reached outside a group can close one.
				int colCount=-1, currentColCount=0;
				boolean createGroup = false;
				Element groupElement = null;
				for (int i=0; i<visibleColumns.length; i++) {
					String columnName=visibleColumns[i];
					if (!createGroup){
						// A group opens only at a column equal to the first entry of some group,
						// and it holds the next colCount visible columns.
						for(int j=0; j<groupArray.length; j++){
							String[] columnsInGroup=columnGroupingMap.get(groupArray[j]);
							if(columnsInGroup[0].equals(columnName)){
								groupElement=result.createNewElement("ColumnGroup");
								colCount = columnsInGroup.length;
								currentColCount = 0;
								createGroup = true;
							}
						}
					}
					Element element= result.createNewElement("Column");
	                XMLData.setAttributeValueImpl(element, "id", visibleColumns[i].toString());
				    if(columnSizes != null) {
					    int columnSize = columnSizes.getColumnSize(visibleColumns[i]);
	                    if (columnSize != IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE)
	                    	XMLData.setAttributeValueImpl(element, "width", String.valueOf(columnSize));
				    }
	                
					// check if autofilterable
					if(autoFilterableColumnsSet.contains(columnName)) {
						XMLData.setAttributeValueImpl(element, "autoFilterable", "true");
						String[] autoFilterColumnValue = (String[])autoFilterColumnValuesMap.get(columnName);
						if(autoFilterColumnValue != null && autoFilterColumnValue.length>0) {
							XMLData.setAttributeValueImpl(element, "autoFilterExpression", UtilityFunctions.objectArrayToString(autoFilterColumnValue,", ",false,""));
						}
					}
					root.appendChild(element);
					if (createGroup){
						groupElement.appendChild(element);
						currentColCount++;
					}else{
						root.appendChild(element);
					}
					
					// Example: groups {group0:[B,C]} with visible [A,B,C,D]. A stays at root
					// level, B opens the group, and once C makes the count 2 the group is
					// appended, followed by D.
					if (createGroup& currentColCount==colCount) {
						root.appendChild(groupElement);
						createGroup=false;
					}
					
				}
            	
            }
        }
        
        return result;
    }

	/**
	 * Writes nothing for null editing info; loadTableEditingInfo then rebuilds a default from the
	 * fields metadata.
	 */
	private void storeTableEditingInfo(XMLData result, IRPTTableEditingInfo rptTableEditingInfo) {
		if(rptTableEditingInfo != null) {
			XMLData data = XMLData.newInstance(ELEMENT_TABLE_EDITING);
			RPTXmlTableEditingInfo saveLoader = new RPTXmlTableEditingInfo(rptTableEditingInfo);
			saveLoader.save(data);
			result.addData(data);
		}
	}
	private void storeFeaturePolicy(XMLData result, RPTFeaturePolicy featurePolicy) {
		// The policy is always written, even though convert later overrides the summary switch on
		// load.
		XMLData xmlData = RPTVXmlUtilityFunctions.convertPolicyToXml(featurePolicy);
		result.addData(xmlData);
	}
	private IRPTTableEditingInfo loadTableEditingInfo(XMLData data) {
		XMLData documentPart = data.getDocumentPart(ELEMENT_TABLE_EDITING);
		return documentPart!= null ? new RPTXmlTableEditingInfo(this.fieldsMetaData_, documentPart) : new RPTTableEditingInfo(this.fieldsMetaData_);
	}

}
