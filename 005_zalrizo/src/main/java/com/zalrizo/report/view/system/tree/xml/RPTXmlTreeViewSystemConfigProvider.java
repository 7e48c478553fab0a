/*
 * Reads a tree view system's configuration from an XML tree during construction and exposes it
 * through read-only getters. load first collects context providers, then builds the summary
 * metadata array and the default metadata. It then maps each element view type named in an
 * ElementViewTypeList part to a pair of format-defaults and summary format-defaults providers. The
 * collections are filled only by load; afterwards the getters just index into them or look them up
 * by key.
 */
package com.zalrizo.report.view.system.tree.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.tree.IRPTTreeViewSystemConfigProvider;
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

public class RPTXmlTreeViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider implements IRPTTreeViewSystemConfigProvider
{

	/**
	 * load runs inside the constructor, so a subclass override of it executes before that
	 * subclass's own fields are initialized.
	 */
	public RPTXmlTreeViewSystemConfigProvider( XMLData systemData ) throws RPTConfigurationException
	{
		load( systemData );
	}

	/**
	 * Context providers load first and summary configuration second. A failure in either aborts
	 * construction before the view types are read.
	 */
	protected void load( XMLData systemData ) throws RPTConfigurationException
	{
		loadContextProviderList( systemData );
		loadSummaryConfiguration( systemData );
		XMLData elementViewTypeList = systemData.getDocumentPart( ELEMENT_ELEMENT_VIEW_TYPE_LIST );
		// A missing list part leaves no view types: getElementViewTypes returns an empty array and
		// the provider lookups return null.
		if( elementViewTypeList!= null )
		{
			ISizedIterator elementViewTypes = elementViewTypeList.getDocumentPartsByTagName( 
				ELEMENT_ELEMENT_VIEW_TYPE );
			while( elementViewTypes.hasNext() )
			{
				XMLData elementViewTypeData = ( (XMLData) elementViewTypes.next() );
				String elementViewType = elementViewTypeData.getAttributeStringValue( ELEMENT_VIEW_TYPE_TAG );
				// Children without the attribute contribute nothing. A duplicate name overwrites
				// the earlier pair in both maps, so the last occurrence wins.
				if( elementViewType != null )
				{
					// The same key goes into both maps, which keeps their key sets identical. That
					// is why getElementViewTypes reads only this map.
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
		// Appended in the loader's order, which fixes the indexes used by getContextProviderAt.
		contextProviders_.addAll( Arrays.asList( contextProviders ) );
	}
	
	protected void loadSummaryConfiguration( XMLData systemData ) throws RPTConfigurationException
	{
		try
		{
			XMLSummaryMetaDataTable metaDataTable = XMLSummaryMetaDataTable.load( systemData );
			Object[] summaryMetaDataIds = metaDataTable.getSummaryMetaDataIdentifiers();
			// Sized to the identifier count. For example, two identifiers make
			// getSummaryMetaDataCount return 2, with entries at indexes 0 and 1.
			summaryMetaDatas = new ISummaryMetaData[ summaryMetaDataIds.length ];
			// The no-argument call gives the default metadata, kept apart from the per-identifier
			// array.
			defaultSummaryMetaData = metaDataTable.getSummaryMetaData();
			for( int i=0; i < summaryMetaDatas.length; i++ )
			{
				summaryMetaDatas[ i ] = metaDataTable.getSummaryMetaData( summaryMetaDataIds[ i ] );
			}
		}
		catch( XMLBadDataException e )
		{
			// Converts the XML parse error into the configuration exception declared by load and
			// the constructor.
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
		// Unchecked index: a value outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
		return summaryMetaDatas[ index ];
	}	
	
	@Override
	public String[] getElementViewTypes()
	{
		// Because the array is presized to the map size, toArray fills and returns it. The order
		// is HashMap iteration order.
		String[] viewTypes = new String[ formatDefaultsProvidersMap_.size() ];
		return (String[]) formatDefaultsProvidersMap_.keySet().toArray( viewTypes );
	}
	
	@Override
	public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider( 
		String elementViewType )
	{
		// null when the view type was not configured.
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
	 * Raw maps from view type string to provider; an initial capacity of 2 affects only sizing.
	 */
	protected HashMap formatDefaultsProvidersMap_ = new HashMap( 2 );
	protected HashMap summaryFormatDefaultsProvidersMap_ = new HashMap( 2 );
	protected ArrayList contextProviders_ = new ArrayList(); 
	
	protected static final String ELEMENT_ELEMENT_VIEW_TYPE_LIST = 
    	"ElementViewTypeList"; //NON-NLS-1
	protected static final String ELEMENT_ELEMENT_VIEW_TYPE = "ElementViewType"; //NON-NLS-1
	protected static final String ELEMENT_VIEW_TYPE_TAG = "elementViewType"; //NON-NLS-1
	
	/**
	 * Assigned only by loadSummaryConfiguration during construction.
	 */
	private ISummaryMetaData[] summaryMetaDatas;
	
	private ISummaryMetaData defaultSummaryMetaData;
	
}
