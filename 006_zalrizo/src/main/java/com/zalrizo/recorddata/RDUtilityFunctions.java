/*
 * Static helpers for record data: diagnostics logging of a record, building the record facility
 * proxy from configuration, and mapping provider names to aliases across facility groups.
 * getRDRecordFacilityProxy reads an RDConfigProvider, builds an RDMultiRecordContext from its
 * field metadata, optionally creates a facility, then picks a proxy class and wires the facility
 * to it. The provider lookups all start from GlobalSystem's set of proxies. Each public lookup
 * first refreshes ProviderInfosByFacility_ for the group's currently active facility and then
 * answers from that cache, so a facility that was never active while connected contributes no
 * providers.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RDUtilityFunctions
{
	/**
	 * Returns without logging unless the level is MEDIUM or MAX and, when recordNames is given,
	 * the record's name appears in it.
	 */
	static void printDiagnosticsMessage(String msg, IRDRecord record, int diagnosticsLevel, String[] recordNames, String[] fieldNames)
	{
		// only diagnostics levels 1 and 2 are logged
		if ((( diagnosticsLevel != IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL) && 
			( diagnosticsLevel != IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)) ||
			(( recordNames != null) && ( 0 > UtilityFunctions.indexOfInArray( record.getName(), recordNames))))
		{
			return;
		}

		// diagnostics level 2 logs with details level 2, otherwise 0
		int detailsLevel = ( diagnosticsLevel == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL ? 2 : 0);
		
		// Only with a context and the MAX level are selected fields printed; every other case
		// prints the record at the derived details level.
		IRDRecordContext ctx = record.getContext();
		if ( ctx != null)
		{
			if ( detailsLevel == 2)
			{
				int[] fieldTags;
				// Field names are turned into tags through the context. Names the context does not
				// know come back as Integer.MIN_VALUE and are dropped, so names {"a","zz"} with
				// only "a" known print one field.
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
					// With no field filter, all tags of the context are printed.
					fieldTags = ctx.getFieldTags();
				}
				
				GlobalSystem.getLogFacility().debug().write( msg + record.toString(fieldTags));
			}
			else
			{
				// Here detailsLevel is always 0, since level 2 took the branch above.
				GlobalSystem.getLogFacility().debug().write( msg + record.toString(detailsLevel));
			}
		}
		else
		{
			// Without a context, the MAX level prints record.toString(2) and the MEDIUM level
			// prints record.toString(0).
			GlobalSystem.getLogFacility().debug().write( msg + record.toString(detailsLevel));
		}
	}
	
	public static IRDRecordFacilityProxy getRDRecordFacilityProxy( XMLData recordDataProperties) throws RDConfigurationException
	{
		RDConfigProvider configProvider = new RDConfigProvider( recordDataProperties);
		
		// One context set built here is handed to both the facility and the proxy, so both use the
		// same field layout.
		RDMultiRecordContext multiRecordContext = createMultiRecordContext( configProvider.getFieldsMetaData(),
																	  configProvider.getFieldsMetaDataMap());
		
		// create RecordFacilityImpl
		IRDRecordFacility facility = null;
		// A facility is created only when a facility class is configured or inward adapters are
		// installed. Otherwise facility stays null and is passed on as null.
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
					// A configured class is constructed reflectively with (RDConfigProvider,
					// RDMultiRecordContext) arguments.
					facility = (IRDRecordFacility)UtilityFunctions.instantiateObject( configProvider.getFacilityImplementationClass(), 
						new Class[] { RDConfigProvider.class, RDMultiRecordContext.class },
						new Object[] { configProvider, multiRecordContext });
				}
			}
			catch( BadConfigFileException e)
			{
				// A configuration error is logged and not rethrown, so the proxy is still built,
				// with a null facility.
				GlobalSystem.getLogFacility().error().write( new Object[] { "Cannot connect to RecordFacility, exception: ", e });
			}
		}
		
			IRDRecordFacilityProxy rdFacilityProxy = null;
		// There are three cases. With no proxy class and no adjacent facilities, an in-process
		// proxy wraps the local facility. With no proxy class but adjacent facilities, an
		// RDRecordFacilityProxy is built without the facility. A configured proxy class is
		// constructed with the config, the facility and the context.
		if ( configProvider.getProxyImplementationClass() == null)
		{
			if ( configProvider.getAdjacentRecordFacilityConfigProviders() == null)
			{
				rdFacilityProxy = new RDRecordFacilityInprocessProxy( configProvider, facility, multiRecordContext);
				// The in-process proxy is registered back on an RDRecordFacility as its event
				// dispatcher, so facility and proxy reference each other. Other facility types, or
				// null, are left alone.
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
			
			// The same back-registration applies to a custom proxy, but only when no adjacent
			// facilities are configured.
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
		// Builds the default context plus one context per entry of fieldsMetaDataMap, keyed by the
		// same id. The default context is also recorded under its metadata's name.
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
		// Sorting puts the field infos in ascending tag order: tags {7,3,5} give infos for 3, 5
		// and 7 at indexes 0, 1 and 2. Arrays.sort reorders the returned array in place.
		Arrays.sort( tags);
		RDRecordFieldInfo[] fieldsInfo = new RDRecordFieldInfo[ tags.length];
		for ( int i = 0; i < tags.length; ++i)
		{
			// Every field metadata must be an RDFieldMetaData whose identifier is a decimal
			// string. Otherwise a ClassCastException or NumberFormatException ends context
			// creation.
			RDFieldMetaData rdMetaData = (RDFieldMetaData)fieldsMetaData.getFieldMetaDataByTag( tags[ i]);
			int id = Integer.parseInt( (String)rdMetaData.getIdentifier());
			fieldsInfo[ i] = new RDRecordFieldInfo( id, rdMetaData.getName(), rdMetaData.getType());
		}

		return new RDRecordContext( fieldsInfo);
	}

	/*
	 * Facility groups and provider aliases. A facility group is a record facility proxy of this
	 * process (named as the proxy); its facilities are the adjacent record facilities of a remote
	 * proxy, or the proxy's own facility. The providers of one data feed are known under one
	 * alias in all facilities of a group (see RDProviderInfo). The provider infos of a facility are
	 * read through the group proxy while that facility is the active one, and kept.
	 */

	/** facility name -> infos of its providers */
	private static final Map<String, List<RDProviderInfo>> ProviderInfosByFacility_ = new HashMap<String, List<RDProviderInfo>>();

	/**
	 * @return the names of the facility groups (record facility proxies) of this process
	 */
	public static String[] getFacilityGroupNames()
	{
		Set<?> groupNames = GlobalSystem.getRecordFacilityProxySet();
		// Group names are the names of the proxies registered with GlobalSystem.
		return groupNames.toArray(new String[groupNames.size()]);
	}

	/**
	 * @return the names of the facilities of all facility groups
	 */
	public static String[] getFacilityNames()
	{
		// The LinkedHashSet drops a facility named in several groups and keeps first-seen order.
		Set<String> names = new LinkedHashSet<String>();
		for (String groupName : getFacilityGroupNames())
		{
			UtilityFunctions.addAll(names, getFacilityNames(groupName));
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * @return the names of the facilities of the group: the adjacent record facilities of a remote
	 * proxy, otherwise the group name itself; an empty array for an unknown group
	 */
	public static String[] getFacilityNames(String facilityGroupName)
	{
		IRDRecordFacilityProxy proxy = getFacilityGroupProxy(facilityGroupName);
		// Only an unwrapped RDRecordFacilityProxy with adjacent config providers counts as a
		// remote group with several facilities.
		if (proxy instanceof RDRecordFacilityProxy &&
			((RDRecordFacilityProxy)proxy).getAdjacentRecordFacilityConfigProviders() != null)
		{
			RDAdjacentRecordFacilityConfigProvider[] adjacentProviders =
				((RDRecordFacilityProxy)proxy).getAdjacentRecordFacilityConfigProviders();
			String[] names = new String[adjacentProviders.length];
			for (int i = 0; i < adjacentProviders.length; i++)
			{
				names[i] = adjacentProviders[i].getRecordFacilityName();
			}
			return names;
		}
		// A known local group is its own single facility. An unknown group, for which
		// getFacilityGroupProxy returned null, has none.
		return proxy != null ? new String[] { facilityGroupName } : new String[0];
	}

	/**
	 * @return the distinct aliases of the providers of the group's facilities
	 */
	public static String[] getProviderAliasesForFacilityGroup(String facilityGroupName)
	{
		Set<String> aliases = new LinkedHashSet<String>();
		// Each call refreshes the active facility's provider infos through
		// getProvidersForTheFacilityGroup. An alias shared by several providers appears once.
		for (Pair<String, String> provider : getProvidersForTheFacilityGroup(facilityGroupName))
		{
			aliases.add(provider.getSecond());
		}
		return aliases.toArray(new String[aliases.size()]);
	}

	/**
	 * @return the group one of whose providers has the alias, or null
	 */
	public static String getFacilityGroupByProviderAlias(String providerAlias)
	{
		// Returns the first group in GlobalSystem's set order and refreshes each group's cache as
		// it goes.
		for (String groupName : getFacilityGroupNames())
		{
			if (UtilityFunctions.indexOfInArray(providerAlias, getProviderAliasesForFacilityGroup(groupName)) >= 0)
				return groupName;
		}
		return null;
	}

	/**
	 * @return the names of the providers with the alias in all facilities known
	 */
	public static Set<String> getProviderNames(String providerAlias)
	{
		Set<String> names = new LinkedHashSet<String>();
		String groupName = getFacilityGroupByProviderAlias(providerAlias);
		if (groupName != null)
		{
			// Only providers of the first group carrying the alias are collected, matched by exact
			// alias.
			for (Pair<String, String> provider : getProvidersForTheFacilityGroup(groupName))
			{
				if (provider.getSecond().equals(providerAlias))
					names.add(provider.getFirst());
			}
		}
		return names;
	}

	/**
	 * @return the name of the provider with the alias in the facility, or null
	 */
	public static String getProviderNameForFacility(String facilityName, String providerAlias)
	{
		Set<Pair<String, String>> providers = getProvidersForTheRemoteFacility(facilityName);
		if (providers != null)
		{
			// When several providers share the alias in one facility, the first in insertion order
			// wins.
			for (Pair<String, String> provider : providers)
			{
				if (provider.getSecond().equals(providerAlias))
					return provider.getFirst();
			}
		}
		return null;
	}

	/**
	 * @return (provider name, provider alias) of every provider known in the group's facilities
	 */
	public static Set<Pair<String, String>> getProvidersForTheFacilityGroup(String facilityGroupName)
	{
		// The refresh runs before the lock is taken, so remote calls are not made while
		// ProviderInfosByFacility_ is held.
		readActiveProviderInfos(facilityGroupName);
		Set<Pair<String, String>> providers = new LinkedHashSet<Pair<String, String>>();
		synchronized (ProviderInfosByFacility_)
		{
			for (String facilityName : getFacilityNames(facilityGroupName))
			{
				// Facilities whose infos were never read add nothing, because addProviders skips a
				// null list.
				addProviders(providers, ProviderInfosByFacility_.get(facilityName));
			}
		}
		return providers;
	}

	/**
	 * @return (provider name, provider alias) of every provider of the facility, or null when its
	 * providers are not known
	 */
	public static Set<Pair<String, String>> getProvidersForTheRemoteFacility(String facilityName)
	{
		// Every group that lists the facility is refreshed, since one facility name may appear in
		// more than one group.
		for (String groupName : getFacilityGroupNames())
		{
			if (UtilityFunctions.indexOfInArray(facilityName, getFacilityNames(groupName)) >= 0)
				readActiveProviderInfos(groupName);
		}
		synchronized (ProviderInfosByFacility_)
		{
			List<RDProviderInfo> infos = ProviderInfosByFacility_.get(facilityName);
			// Null means the facility's infos were never read. A facility read with no providers
			// gives an empty set instead.
			if (infos == null)
				return null;
			Set<Pair<String, String>> providers = new LinkedHashSet<Pair<String, String>>();
			addProviders(providers, infos);
			return providers;
		}
	}

	/**
	 * @return the alias of the provider in the group's facilities; the provider name when unknown
	 */
	public static String getProviderAliasForAFacilityGroup(String facilityGroupName, String providerName)
	{
		return findAlias(getProvidersForTheFacilityGroup(facilityGroupName), providerName);
	}

	/**
	 * @return the alias of the provider in the facility; the provider name when unknown
	 */
	public static String getProviderAliasForARemoteFacility(String facilityName, String providerName)
	{
		return findAlias(getProvidersForTheRemoteFacility(facilityName), providerName);
	}

	private static String findAlias(Set<Pair<String, String>> providers, String providerName)
	{
		// Matches the provider name exactly and falls back to the name itself. With (n1, A1)
		// known, n1 gives A1 and n2 gives n2; a null set also gives the name.
		if (providers != null)
		{
			for (Pair<String, String> provider : providers)
			{
				if (provider.getFirst().equals(providerName))
					return provider.getSecond();
			}
		}
		return providerName;
	}

	private static void addProviders(Set<Pair<String, String>> providers, List<RDProviderInfo> infos)
	{
		if (infos != null)
		{
			for (RDProviderInfo info : infos)
			{
				// Pairs are (provider name, alias). The target set drops identical pairs that come
				// from several facilities.
				providers.add(new Pair<String, String>(info.getProviderName(), info.getProviderAlias()));
			}
		}
	}

	/** @return the proxy of the group, unwrapped; null for an unknown group */
	private static IRDRecordFacilityProxy getFacilityGroupProxy(String facilityGroupName)
	{
		try
		{
			IRDRecordFacilityProxy proxy = GlobalSystem.getRecordFacilityProxy(facilityGroupName);
			// Wrapped proxies are unwrapped so that the instanceof RDRecordFacilityProxy checks
			// elsewhere see the delegate.
			return proxy instanceof RDRecordFacilityProxyWrapper ? ((RDRecordFacilityProxyWrapper)proxy).getDelegate() : proxy;
		}
		catch (RDException ex)
		{
			// An RDException from the lookup is treated as an unknown group and yields null.
			return null;
		}
	}

	/**
	 * Reads the provider infos of the group's active facility through its proxy, when connected.
	 */
	private static void readActiveProviderInfos(String facilityGroupName)
	{
		IRDRecordFacilityProxy proxy = getFacilityGroupProxy(facilityGroupName);
		// Disconnected proxies are skipped, which leaves the last cached infos in place.
		if (proxy == null || !proxy.isConnected())
			return;
		// For a remote proxy, infos are filed under the adjacent facility it currently uses;
		// otherwise under the group name. A null current name skips the read.
		String facilityName = proxy instanceof RDRecordFacilityProxy &&
			((RDRecordFacilityProxy)proxy).getAdjacentRecordFacilityConfigProviders() != null ?
			((RDRecordFacilityProxy)proxy).getCurrentAdjacentRecordFacilityName() : facilityGroupName;
		if (facilityName == null)
			return;
		try
		{
			List<RDProviderInfo> infos = new ArrayList<RDProviderInfo>();
			for (String providerName : proxy.getProviderNames())
			{
				RDProviderInfo info = proxy.getProviderInfo(providerName);
				// A provider without info gets a default RDProviderInfo built from its name, so
				// every listed provider has an entry.
				infos.add(info != null ? info : new RDProviderInfo(providerName, providerName, true));
			}
			synchronized (ProviderInfosByFacility_)
			{
				// The whole list for the facility is replaced, so providers no longer listed drop
				// out at the next refresh.
				ProviderInfosByFacility_.put(facilityName, infos);
			}
		}
		catch (RDException ex)
		{
			// A failed read logs a warning and keeps the previous cached list.
			GlobalSystem.getLogFacility().warning().write(ex.getMessage());
		}
	}
}
