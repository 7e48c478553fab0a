/*
 * Initializes the table element system in two phases. A plain initialization installs a global
 * RPTTableFieldFactoryRegistry, either supplied by the provider or newly created. Later calls with
 * an additional-initialization provider keep that registry and only add factories. Every
 * successful call adds the provider's field factories and registers metadata for the permissioned
 * and plain table state queries. install separately registers a metadata serializer and five
 * element factory and spec converter pairs with RPTSystem. uninitialize tears down the field
 * factory registry and clears the flag.
 */
package com.zalrizo.report.system.table;

import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.table.RPTCopyingTableElement;
import com.zalrizo.report.table.RPTPassThroughStatelessTableElement;
import com.zalrizo.report.table.RPTPassThroughTableElement;
import com.zalrizo.report.table.RPTStatelessTableElement;
import com.zalrizo.report.table.RPTTableElement;
import com.zalrizo.report.table.RPTTableFieldFactoryRegistry;
import com.zalrizo.report.table.query.RPTPermissionedTableStateQuery;
import com.zalrizo.report.table.query.RPTTableStateQuery;
import com.zalrizo.report.table.xml.RPTCopyingTableElementSpecToStringConverter;
import com.zalrizo.report.table.xml.RPTPassThroughStatelessTableElementSpecToStringConverter;
import com.zalrizo.report.table.xml.RPTPassThroughTableElementSpecToStringConverter;
import com.zalrizo.report.table.xml.RPTStatelessTableElementSpecToStringConverter;
import com.zalrizo.report.table.xml.RPTTableElementSpecToStringConverter;
import com.zalrizo.report.table.xml.RPTXmlTableMetaDataSerializer;
import com.zalrizo.util.SerializerRegistry;

public class RPTTableSystem
{
	private RPTTableSystem ()
	{
	}
	
	public static void intitialize ()
	{
		initialize ((IRPTTableSystemConfigProvider)null);
	}
	
	public static void initialize (IRPTElementSystemConfigProvider provider)
	{
		// Providers that are not table-specific are treated as null, which means a plain
		// initialization.
		initialize (provider instanceof IRPTTableSystemConfigProvider ?
			(IRPTTableSystemConfigProvider)provider : (IRPTTableSystemConfigProvider)null);
	}
	
	public static void initialize (IRPTTableSystemConfigProvider systemConfigProvider)
	{
		// Once initialized, only a non-null provider marked as additional passes. Before
		// initialization, such a provider is rejected by the next check. For example, null then
		// null throws on the second call, while null then an additional provider succeeds.
		if (isInitialized () && (systemConfigProvider == null || !systemConfigProvider.isAdditionalInitialization ()))
		{
			throw new IllegalStateException ("Already initialized");
		}
		if (!isInitialized () && systemConfigProvider != null && systemConfigProvider.isAdditionalInitialization ())
		{
			throw new IllegalStateException ("Should be initialized before additional initialization");
		}

		// Only a plain initialization replaces the global registry, so factories added earlier
		// survive an additional initialization.
		if (systemConfigProvider == null || !systemConfigProvider.isAdditionalInitialization ())
		{
			// A provider returning null, or no provider at all, results in a new empty registry.
			RPTTableFieldFactoryRegistry fieldFactoryRegistry =
				systemConfigProvider != null ? systemConfigProvider.getFieldFactoryRegistry () : null;
			if (fieldFactoryRegistry == null)
				fieldFactoryRegistry = new RPTTableFieldFactoryRegistry ();

			RPTTableFieldFactoryRegistry.initialize (fieldFactoryRegistry);
		}

		if (systemConfigProvider != null)
		{
			// Factories are added in index order to whichever registry getInstance returns, which
			// after an additional call is the one set by the first call. The count is re-read on
			// each iteration.
			for (int i = 0; i < systemConfigProvider.getTableFieldFactoryCount (); i++)
			{
				RPTTableFieldFactoryRegistry.getInstance ().
					registerTableFieldFactory (systemConfigProvider.getTableFieldFactoryAt (i));
			}
		}
		
		// This also runs on additional initializations, so the same two query metadata entries are
		// registered again on each such call.
		RPTQueryMetaDataRegistry.getInstance ().registerQueryMetaData (RPTPermissionedTableStateQuery.getMetaData ());
		RPTQueryMetaDataRegistry.getInstance ().registerQueryMetaData (RPTTableStateQuery.getMetaData ());

		IsInitialized_ = true;
	}
	
	public static void uninitialize ()
	{
		// Query metadata and the RPTSystem registrations made by install are left in place; only
		// the registry and the flag are reset.
		RPTTableFieldFactoryRegistry.uninitialize ();
		IsInitialized_ = false;
	}
	
	public static void install ()
	{
		// Does not check the initialization flag.
		SerializerRegistry.getInstance ().registerSerializer (new RPTXmlTableMetaDataSerializer ());
		
		// Each table element type is registered as a pair: its default creator followed by its
		// default spec converter.
		RPTSystem.registerElementFactory (RPTTableElement.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (RPTTableElementSpecToStringConverter.getDefaultConverter ());
	
		RPTSystem.registerElementFactory (RPTStatelessTableElement.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (RPTStatelessTableElementSpecToStringConverter.getDefaultConverter ());

		RPTSystem.registerElementFactory (RPTPassThroughTableElement.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (RPTPassThroughTableElementSpecToStringConverter.getDefaultConverter ());
	
		RPTSystem.registerElementFactory (RPTPassThroughStatelessTableElement.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (RPTPassThroughStatelessTableElementSpecToStringConverter.getDefaultConverter ());
	
		RPTSystem.registerElementFactory (RPTCopyingTableElement.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (RPTCopyingTableElementSpecToStringConverter.getDefaultConverter ());
	}
	
	public static boolean isInitialized ()
	{
		return IsInitialized_;
	}

	private static boolean IsInitialized_ = false;
}
