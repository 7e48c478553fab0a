/*
 * Sets up and tears down the static state of the report tree subsystem. initialize installs the
 * grouper registry, the field registry and the group filter factory, then adds whatever factories
 * and filters a tree config provider supplies. A provider that asks for additional initialization
 * skips the installation step and only adds to the registries of an earlier full run. uninitialize
 * removes the three and clears the flag so that a new full run is allowed. install is separate: it
 * registers query metadata, a serializer, element creators and spec converters with shared
 * registries, and it does not touch the flag.
 */
package com.zalrizo.report.system.tree;

import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.buffered.tree.xml.RPTBufferedTreeElementSpecToStringConverter;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.RPTClientTreeElement;
import com.zalrizo.report.tree.RPTGroupFilterFactory;
import com.zalrizo.report.tree.RPTGrouperFactoryRegistry;
import com.zalrizo.report.tree.RPTGroupingTreeElement;
import com.zalrizo.report.tree.RPTTreeFieldFactoryRegistry;
import com.zalrizo.report.tree.RPTTreeFilterElement;
import com.zalrizo.report.tree.RPTTreeFilteredRecordEventConverterElement;
import com.zalrizo.report.tree.breakdown.RPTBreakdownElement;
import com.zalrizo.report.tree.breakdown.xml.RPTBreakdownElementSpecToStringConverter;
import com.zalrizo.report.tree.persistence.RPTTreePersistingElement;
import com.zalrizo.report.tree.persistence.records.RPTTreeWithRecordsPersistingElement;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.report.tree.query.RPTLevelNodesStateQuery;
import com.zalrizo.report.tree.query.RPTPermissionedLevelNodeRecordsStateQuery;
import com.zalrizo.report.tree.query.RPTPermissionedTreeStateQuery;
import com.zalrizo.report.tree.query.RPTRootNodeRecordsStateQuery;
import com.zalrizo.report.tree.query.RPTTreeFilterStateQuery;
import com.zalrizo.report.tree.query.RPTTreeStateQuery;
import com.zalrizo.report.tree.xml.RPTClientTreeElementSpecToStringConverter;
import com.zalrizo.report.tree.xml.RPTGroupingTreeElementSpecToStringConverter;
import com.zalrizo.report.tree.xml.RPTTreeFilterElementSpecToStringConverter;
import com.zalrizo.report.tree.xml.RPTTreeFilteredRecordEventConverterElementSpecToStringConverter;
import com.zalrizo.report.tree.xml.RPTXmlTreeMetaData;
import com.zalrizo.util.SerializerRegistry;

/**
 * Holds static members only; the private constructor prevents instances.
 */
public class  RPTTreeSystem
{
	/**
	 * Set at the end of each initialize call that passes its checks, and cleared only by
	 * uninitialize; install neither reads nor sets it.
	 */
	private static boolean initializedFlag_ = false;
	
	/**
	 * Full initialization with defaults: a null provider gives every registry and the filter
	 * factory a new default instance and registers no extra factories or filters.
	 */
	public static void initialize()
    {
        initialize((IRPTTreeSystemConfigProvider)null);
    }
	
	/**
	 * Any provider that does not implement the tree interface is treated as null, so a plain
	 * element provider always causes a default full run, and that run throws if the system is
	 * already initialized.
	 */
	public static void initialize(IRPTElementSystemConfigProvider configProvider)
	{
	    initialize((configProvider instanceof IRPTTreeSystemConfigProvider ? 
	            (IRPTTreeSystemConfigProvider) configProvider : (IRPTTreeSystemConfigProvider) null));
	}
	
	public static void initialize(IRPTTreeSystemConfigProvider configProvider)
	{
        // A full run (null or non-additional provider) is allowed only while uninitialized, and an
        // additional run only after a full one; for example, calling initialize() twice throws on
        // the second call.
        if (isInitialized() && (configProvider == null || !configProvider.isAdditionalInitialization()))
            throw new IllegalStateException("Already initialized");

        if (!isInitialized() && configProvider != null && configProvider.isAdditionalInitialization())
        {
            throw new IllegalStateException("Should be initialized before additional initialization");
        }

        // The grouper and field registries and the filter factory are set up only on a full,
        // non-additional run.
        if (configProvider == null || !configProvider.isAdditionalInitialization())
        {
            // Each of the three falls back to a new default instance when the provider supplies
            // none, so the static initialize calls never receive null.
            RPTGrouperFactoryRegistry grouperFactoryRegistry =
                    configProvider != null ? configProvider.getGrouperFactoryRegistry() : null;
            if (grouperFactoryRegistry == null) 
                grouperFactoryRegistry = new RPTGrouperFactoryRegistry();
            RPTGrouperFactoryRegistry.initialize(grouperFactoryRegistry);

            RPTTreeFieldFactoryRegistry fieldFactoryRegistry =
                    configProvider != null ? configProvider.getFieldFactoryRegistry() : null;
            
            if (fieldFactoryRegistry == null) 
                fieldFactoryRegistry = new RPTTreeFieldFactoryRegistry();
            RPTTreeFieldFactoryRegistry.initialize(fieldFactoryRegistry);
            
            RPTGroupFilterFactory factory =
                    configProvider != null ? configProvider.getGroupFilterFactory() : null;
            if (factory == null) 
                factory = new RPTGroupFilterFactory();
            RPTGroupFilterFactory.initialize(factory);
        }

        // Runs on full and additional passes alike, so an additional provider only appends field
        // factories, grouper factories and group filters to the registries installed by the
        // earlier full run.
        if (configProvider != null)
        {
            for (int i = 0; i < configProvider.getTreeFieldFactoryCount(); i++)
                RPTTreeFieldFactoryRegistry.getInstance().registerTreeFieldFactory(
                        configProvider.getTreeFieldFactoryAt(i));

            for (int i = 0; i < configProvider.getGrouperFactoryCount(); i++)
                RPTGrouperFactoryRegistry.getInstance().registerGrouperFactory(
                        configProvider.getGrouperFactoryAt(i));

            initializeGroupFilterSet(configProvider);
        }

		// Reached only if nothing above threw; after a failure partway through, the flag keeps its
		// old value and the initialize calls already made are not undone here.
		initializedFlag_ = true;
	}
	
	/**
	 * Protected hook that registers the provider's group filters by index with the static filter
	 * factory; a provider that reports zero filters registers none.
	 */
	protected static void initializeGroupFilterSet(IRPTTreeSystemConfigProvider configProvider)
	{
	    for (int i = 0; i < configProvider.getGroupFilterCount(); i++)
            RPTGroupFilterFactory.registerFilter(configProvider.getGroupFilterAt(i));
	}
	
	public static boolean isInitialized()
	{
		return initializedFlag_;
	}
	
	/**
	 * Tears down the field, grouper and filter registries in that order and clears the flag so
	 * that a new full initialize is accepted; the registrations made by install are not removed
	 * here.
	 */
	public static void uninitialize()
	{
		RPTTreeFieldFactoryRegistry.uninitialize();
		RPTGrouperFactoryRegistry.uninitialize();
		RPTGroupFilterFactory.uninitialize();
		
		initializedFlag_ = false;
	}
	
	/**
	 * Registers the metadata of seven tree queries, the XML tree metadata serializer, the creators
	 * of eight tree element types and six spec-to-string converters.
	 */
	public static void install()
	{
		RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTLevelNodesStateQuery.getMetaData());
		RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTTreeStateQuery.getMetaData());
		RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTLevelNodeRecordsStateQuery.getMetaData());
		RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTPermissionedLevelNodeRecordsStateQuery.getMetaData());
		RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTPermissionedTreeStateQuery.getMetaData());
		RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTRootNodeRecordsStateQuery.getMetaData());
		RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTTreeFilterStateQuery.getMetaData());					
        SerializerRegistry.getInstance().registerSerializer(new RPTXmlTreeMetaData());							
		RPTSystem.registerElementFactory(RPTGroupingTreeElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTClientTreeElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTTreeFilterElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTBufferedTreeElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTTreeFilteredRecordEventConverterElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTTreePersistingElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTTreeWithRecordsPersistingElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTBreakdownElement.getDefaultElementCreator());
		RPTSystem.registerElementSpecConverter(new RPTClientTreeElementSpecToStringConverter());							
		RPTSystem.registerElementSpecConverter(new RPTGroupingTreeElementSpecToStringConverter());
		RPTSystem.registerElementSpecConverter(new RPTTreeFilterElementSpecToStringConverter());
		RPTSystem.registerElementSpecConverter(
				RPTBufferedTreeElementSpecToStringConverter.getDefaultConverter());							
		RPTSystem.registerElementSpecConverter( new RPTTreeFilteredRecordEventConverterElementSpecToStringConverter());							
		RPTSystem.registerElementSpecConverter( new RPTBreakdownElementSpecToStringConverter());							
	}
    private RPTTreeSystem() {}
}
