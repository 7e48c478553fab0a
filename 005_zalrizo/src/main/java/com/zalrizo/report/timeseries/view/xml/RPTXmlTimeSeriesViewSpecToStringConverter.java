/*
 * Converts time-series view specs to and from XML, reusing the base table converter and adding the
 * field-selection data. saveTimeSeriesViewData writes one child element holding the excluding-mode
 * flag, plus one child per field identifier in its string form. loadTimeSeriesViewData reads that
 * element back and rebuilds the identifiers with RPTTimeSeriesUtilities.convert. A round trip
 * therefore depends on convert accepting what each identifier's toString produces.
 */
package com.zalrizo.report.timeseries.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.timeseries.IRPTTimeSeriesFieldIdentifier;
import com.zalrizo.report.timeseries.RPTTimeSeriesUtilities;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewCreatorRegistry;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewData;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.xml.RPTXmlBaseTableViewSpecToStringConverter;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * We want to convert IRPTTimeSeriesSubViewData to some string
 * representation. All other information is the same as in super-class
 */
public class RPTXmlTimeSeriesViewSpecToStringConverter extends RPTXmlBaseTableViewSpecToStringConverter
{
    /**
     * The tag and attribute names below form the saved format; renaming the element tag makes
     * loadTimeSeriesViewData fail on data saved under the old name.
     */
    protected static final String TIMESERIES_DATA = "TimeSeriesDataFileds";
    protected static final String IS_EXCLUDING_MODE = "isExcludingMode";
    protected static final String TIMESERIES_DATA_FIELD = "DataField";
    /**
     * Alternative field tag, read only when no element with the main field tag is found.
     */
    protected static final String TIMESERIES_DATA_FIELD_BACKWARD = "DataFiled";
    protected static final String DATA_FIELD_ID = "id";

	public Class getViewSpecClass()
	{
		return RPTTimeSeriesViewSpec.class;
	}

	protected RPTBaseTableViewSpec createViewSpec(String viewName_,
		IRPTClientTableInfo clientTable_, IRPTTableSubViewSettings subView_,
		IRPTTableViewEditingSettings editingParameters_,
		RPTAlertSpec[] alertSpecs_, RPTLogSettings logSettings_,
		IRPTMenuConfigProvider menuConfig_,
		IRPTReportReference[] unavailableSourceReports_, boolean deleteFormattedMessages_)
	{
		return new RPTTimeSeriesViewSpec(viewName_,clientTable_,subView_,alertSpecs_,logSettings_,
			menuConfig_,unavailableSourceReports_);
	}
	
	/**
	 * Gives the time-series creator registry, so sub-view settings are handled by time-series
	 * creators.
	 */
	protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry()
	{
		return RPTTimeSeriesSubViewCreatorRegistry.getInstance();
	}
	
	/**
	 * Saves data as sub-document
	 */
	public static void saveTimeSeriesViewData(XMLData data_, IRPTTimeSeriesSubViewData viewData_)
	{
		// The child element is created from data_ but only attached at the end, after its
		// attribute and all field children are set.
		XMLData subDoc = new XMLData(data_.createNewElement(TIMESERIES_DATA));
		
		subDoc.setAttributeValue(IS_EXCLUDING_MODE, viewData_.isExcludingMode());
		int count = viewData_.getFieldCount();
		// With zero fields the element carries only the flag attribute, which loads back as an
		// empty identifier array.
		for(int i=0;i<count;i++)
		{
			XMLData field = new XMLData(subDoc.createNewElement(TIMESERIES_DATA_FIELD));
			field.setAttributeValue(DATA_FIELD_ID,viewData_.getFieldIdentifierAt(i).toString());
			subDoc.addData(field);
		}
		data_.addData(subDoc);
	}
	
	/**
	 * Loads timeseries data from subdocument
	 */
	public static IRPTTimeSeriesSubViewData loadTimeSeriesViewData(XMLData data_) throws RPTConfigurationException
	{
		// A missing time-series element is a configuration error rather than an empty selection.
		XMLData subDoc = data_.getDocumentPart(TIMESERIES_DATA);
		if(subDoc == null)
			throw new RPTConfigurationException(XMLException.createElementNotFound(TIMESERIES_DATA));
		boolean isExcludingMode = subDoc.getAttributeBooleanValue(IS_EXCLUDING_MODE);
		ISizedIterator fields = subDoc.getDocumentPartsByTagName(TIMESERIES_DATA_FIELD);
		// If no field uses the main tag, the alternative tag is tried; with neither present the
		// result is an empty array, not an error.
		if(fields.size() == 0)
			fields = subDoc.getDocumentPartsByTagName(TIMESERIES_DATA_FIELD_BACKWARD);
		// The array is sized from the iterator, and next is called exactly that many times, so
		// each found element fills one slot.
		IRPTTimeSeriesFieldIdentifier[] ids = new IRPTTimeSeriesFieldIdentifier[fields.size()];
		for(int i=0;i<ids.length;i++)
		{
			XMLData field = (XMLData)fields.next();
			ids[i] = RPTTimeSeriesUtilities.convert(field.getAttributeStringValue(DATA_FIELD_ID));
		}
		return new RPTTimeSeriesSubViewData(ids,isExcludingMode);
	}

}
