package com.zalrizo.recorddata;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RDUtilityFunctions
{
	static void printDiagnosticsMessage(String msg, IRDRecord record, int diagnosticsLevel, String[] recordNames, String[] fieldNames)
	{
		// only diagnostics levels 1 and 2 are logged
		if ((( diagnosticsLevel != 1) && 
			( diagnosticsLevel != 2)) ||
			(( recordNames != null) && ( 0 > UtilityFunctions.indexOfInArray( record.getName(), recordNames))))
		{
			return;
		}

		// diagnostics level 2 logs with details level 2, otherwise 0
		int detailsLevel = ( diagnosticsLevel == 2 ? 2 : 0);
		
		IRDRecordContext ctx = record.getContext();
		if ( ctx != null)
		{
			if ( detailsLevel == 2)
			{
				int[] fieldTags;
				if (( fieldNames != null))
				{
					IntArrayList tags = new IntArrayList( fieldNames.length);
					for ( int i = 0; i < fieldNames.length; i++)
					{
						int tag = ctx.getFieldTag( fieldNames[ i]);
						if ( tag != Integer.MIN_VALUE)
						{
							tags.add( tag);
						}
					}
					fieldTags = tags.toArray();
				}
				else
				{
					fieldTags = ctx.getFieldTags();
				}
				
				GlobalSystem.getLogFacility().debug().write( msg + record.toString(fieldTags));
			}
			else
			{
				GlobalSystem.getLogFacility().debug().write( msg + record.toString(detailsLevel));
			}
		}
		else
		{
			GlobalSystem.getLogFacility().debug().write( msg + record.toString(detailsLevel));
		}
	}
	
	public static IRDRecordFacilityProxy getRDRecordFacilityProxy( XMLData recordDataProperties) throws RDConfigurationException
	{
		RDConfigProvider configProvider = new RDConfigProvider( recordDataProperties);
		
		RDMultiRecordContext multiRecordContext = createMultiRecordContext( configProvider.getFieldsMetaData(),
																	  configProvider.getFieldsMetaDataMap());
		
		// create RecordFacilityImpl
		IRDRecordFacility facility = null;
		if (( configProvider.getFacilityImplementationClass() != null) ||
			( configProvider.isInstallInwardAdapters()))
		{
			try
			{
				if (( configProvider.getFacilityImplementationClass() == null))
				{
					facility = new RDRecordFacility( configProvider, multiRecordContext);
				}
				else
				{
					facility = (IRDRecordFacility)UtilityFunctions.instantiateObject( configProvider.getFacilityImplementationClass(), 
						new Class[] { RDConfigProvider.class, RDMultiRecordContext.class },
						new Object[] { configProvider, multiRecordContext });
				}
			}
			catch( BadConfigFileException e)
			{
				GlobalSystem.getLogFacility().error().write( new Object[] { "Cannot connect to RecordFacility, exception: ", e });
			}
		}
		
			IRDRecordFacilityProxy rdFacilityProxy = null;
		if ( configProvider.getProxyImplementationClass() == null)
		{
			if ( configProvider.getAdjacentRecordFacilityConfigProviders() == null)
			{
				rdFacilityProxy = new RDRecordFacilityInprocessProxy( configProvider, facility, multiRecordContext);
				if ( facility instanceof RDRecordFacility)
					((RDRecordFacility)facility).setInprocessEventDispatcher( rdFacilityProxy);
			}
			else
			{
				rdFacilityProxy = new RDRecordFacilityProxy( configProvider, multiRecordContext);
			}
		}
		else
		{
			rdFacilityProxy = (IRDRecordFacilityProxy)UtilityFunctions.instantiateObject( configProvider.getProxyImplementationClass(), 
				new Class[] { RDConfigProvider.class, IRDRecordFacility.class, RDMultiRecordContext.class },
				new Object[] { configProvider, facility, multiRecordContext });
			
			if (( configProvider.getAdjacentRecordFacilityConfigProviders() == null) && ( facility instanceof RDRecordFacility))
				((RDRecordFacility)facility).setInprocessEventDispatcher( rdFacilityProxy);
		}
		
		if (configProvider.isReplayMode()) {
			// Output a warning that this RecordFacility was initialized in a Replay mode
			GlobalSystem
					.getLogFacility()
					.warning()
					.write(
							configProvider.getName() + " RecordFacility was initialized in replay mode.");
		}
		
		return rdFacilityProxy;
	}
	
	private static RDMultiRecordContext createMultiRecordContext( IFieldsMetaData defaultFieldsMetaData, Map fieldsMetaDataMap)
	{
		IRDRecordContext defaultContext = createRecordContext( defaultFieldsMetaData);
		
		Map contextMap = new HashMap();
		Iterator i = fieldsMetaDataMap.entrySet().iterator();
		while( i.hasNext())
		{
			Map.Entry item = (Map.Entry)i.next();
			Object id = item.getKey();
			IFieldsMetaData metaData = (IFieldsMetaData)item.getValue();
			
			IRDRecordContext context = createRecordContext( metaData);
			
			contextMap.put( id, context);
		}
		
		return new RDMultiRecordContext( defaultContext, defaultFieldsMetaData.getName(), contextMap);
	}
	
	private static IRDRecordContext createRecordContext( IFieldsMetaData fieldsMetaData)
	{
		int[] tags = fieldsMetaData.getFieldTags();
		Arrays.sort( tags);
		RDRecordFieldInfo[] fieldsInfo = new RDRecordFieldInfo[ tags.length];
		for ( int i = 0; i < tags.length; ++i)
		{
			RDFieldMetaData rdMetaData = (RDFieldMetaData)fieldsMetaData.getFieldMetaDataByTag( tags[ i]);
			int id = Integer.parseInt( (String)rdMetaData.getIdentifier());
			fieldsInfo[ i] = new RDRecordFieldInfo( id, rdMetaData.getName(), rdMetaData.getType());
		}

		return new RDRecordContext( fieldsInfo);
	}
}
