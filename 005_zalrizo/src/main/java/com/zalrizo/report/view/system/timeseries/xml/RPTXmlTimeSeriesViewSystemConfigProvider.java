/*
 * Reads a time-series view system's configuration from an XML tree once, at construction, and then
 * serves it through read-only getters. The constructor calls load, which gathers context
 * providers, then builds the summary metadata array and its default, then walks each
 * ElementViewType child of an ElementViewTypeList part. For each such child it registers a
 * format-defaults provider and a summary format-defaults provider under the same view type key.
 * The list and the arrays are filled only during load, and each count getter bounds the valid
 * indexes for its matching At getter.
 */
package com.zalrizo.report.view.system.timeseries.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.timeseries.IRPTTimeSeriesViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.context.xml.RPTXmlContextProviderRegistryLoader;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlSummaryFormatDefaultsConfigProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.xml.XMLSummaryMetaDataTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RPTXmlTimeSeriesViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider implements IRPTTimeSeriesViewSystemConfigProvider
{

	/**
	 * Because load is called from the constructor, a subclass override of load runs before that
	 * subclass's own field initializers.
	 */
	public RPTXmlTimeSeriesViewSystemConfigProvider( XMLData systemData ) throws RPTConfigurationException
	{
		load( systemData );
	}

	/**
	 * The steps run in a fixed order, and any exception from an earlier step ends construction
	 * before the later ones run.
	 */
	protected void load( XMLData systemData ) throws RPTConfigurationException
	{
		loadContextProviderList( systemData );
		loadSummaryConfiguration( systemData );
		XMLData elementViewTypeList = systemData.getDocumentPart( ELEMENT_ELEMENT_VIEW_TYPE_LIST );
		// Without an ElementViewTypeList part both maps stay empty, so getElementViewTypes returns
		// an empty array and both provider lookups return null.
		if( elementViewTypeList!= null )
		{
			ISizedIterator elementViewTypes = elementViewTypeList.getDocumentPartsByTagName( 
				ELEMENT_ELEMENT_VIEW_TYPE );
			while( elementViewTypes.hasNext() )
			{
				XMLData elementViewTypeData = ( (XMLData) elementViewTypes.next() );
				String elementViewType = elementViewTypeData.getAttributeStringValue( ELEMENT_VIEW_TYPE_TAG );
				// Entries lacking the attribute are skipped. A repeated value replaces the earlier
				// providers, because HashMap.put overwrites: two entries named A leave only the
				// second one's providers.
				if( elementViewType != null )
				{
					// Both maps receive the same key on each pass, so their key sets stay equal,
					// and getElementViewTypes, which reads only this map, also covers the summary
					// map.
					formatDefaultsProvidersMap_.put( elementViewType, 
						new RPTXmlFormatDefaultsConfigProvider( elementViewTypeData ) );
					summaryFormatDefaultsProvidersMap_.put( elementViewType, 
						new RPTXmlSummaryFormatDefaultsConfigProvider( elementViewTypeData ) );
				}
			}
		}
	}
	
	protected void loadContextProviderList( XMLData systemData ) throws RPTConfigurationException
	{
		IRPTContextProvider[] contextProviders = RPTXmlContextProviderRegistryLoader.loadContextProviderList( 
			systemData );
		// Appends in the loader's array order, which becomes the index order for
		// getContextProviderAt.
		contextProviders_.addAll( Arrays.asList( contextProviders ) );
	}
	
	protected void loadSummaryConfiguration( XMLData systemData ) throws RPTConfigurationException
	{
		try
		{
			XMLSummaryMetaDataTable metaDataTable = XMLSummaryMetaDataTable.load( systemData );
			Object[] summaryMetaDataIds = metaDataTable.getSummaryMetaDataIdentifiers();
			// The array is sized to the identifier count. For example, three identifiers give
			// getSummaryMetaDataCount 3 and valid indexes 0 to 2.
			summaryMetaDatas = new ISummaryMetaData[ summaryMetaDataIds.length ];
			// The no-argument lookup supplies the default separately from the per-identifier
			// entries filled below.
			defaultSummaryMetaData = metaDataTable.getSummaryMetaData();
			for( int i=0; i < summaryMetaDatas.length; i++ )
			{
				summaryMetaDatas[ i ] = metaDataTable.getSummaryMetaData( summaryMetaDataIds[ i ] );
			}
		}
		catch( XMLBadDataException e )
		{
			// Wraps the parse failure so that callers deal only with RPTConfigurationException.
			throw new RPTConfigurationException( e );
		}
	}

	@Override
	public ISummaryMetaData getDefaultSummaryMetaData()
	{
		return defaultSummaryMetaData;
	}	
	
	@Override
	public int getSummaryMetaDataCount()
	{
		return summaryMetaDatas.length;
	}

	@Override
	public ISummaryMetaData getSummaryMetaDataAt( int index )
	{
		// There is no bounds check, so an index outside 0 to count-1 throws
		// ArrayIndexOutOfBoundsException.
		return summaryMetaDatas[ index ];
	}	
	
	@Override
	public String[] getElementViewTypes()
	{
		// The array is presized to the map size, so toArray fills and returns this same array. Its
		// order follows HashMap iteration, not XML order.
		String[] viewTypes = new String[ formatDefaultsProvidersMap_.size() ];
		return (String[]) formatDefaultsProvidersMap_.keySet().toArray( viewTypes );
	}
	
	@Override
	public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider( 
		String elementViewType )
	{
		// Returns null for a view type that was not listed in the XML.
		return (IRPTFormatDefaultsConfigProvider) formatDefaultsProvidersMap_.get( elementViewType );
	}
	
	@Override
	public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider( String elementViewType )
	{
		return (IRPTFormatDefaultsConfigProvider) summaryFormatDefaultsProvidersMap_.get( elementViewType );
	}
	
	@Override
	public int getContextProviderCount()
	{
		return contextProviders_.size();
	}
	
	@Override
	public IRPTContextProvider getContextProviderAt( int index )
	{
		return (IRPTContextProvider) contextProviders_.get( index );
	}	
	/**
	 * Raw maps keyed by view type string; the small initial capacity only affects sizing.
	 */
	protected HashMap formatDefaultsProvidersMap_ = new HashMap( 2 );
	protected HashMap summaryFormatDefaultsProvidersMap_ = new HashMap( 2 );
	protected ArrayList contextProviders_ = new ArrayList(); 
	
	protected static final String ELEMENT_ELEMENT_VIEW_TYPE_LIST = 
    	"ElementViewTypeList"; //NON-NLS-1
	protected static final String ELEMENT_ELEMENT_VIEW_TYPE = "ElementViewType"; //NON-NLS-1
	protected static final String ELEMENT_VIEW_TYPE_TAG = "elementViewType"; //NON-NLS-1
	
	/**
	 * Assigned only in loadSummaryConfiguration, which runs during construction.
	 */
	private ISummaryMetaData[] summaryMetaDatas;
	
	private ISummaryMetaData defaultSummaryMetaData;
	
}
