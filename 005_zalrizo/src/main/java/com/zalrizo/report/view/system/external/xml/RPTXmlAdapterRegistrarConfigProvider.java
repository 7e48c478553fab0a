/*
 * Implements the registrar's config provider by reading one XML resource and sharing it among four
 * nested readers: element systems, element view systems, adapter type creators and adapter type
 * editors. The two view-side readers are built only if the view system is already initialized when
 * this object is constructed. That matches the registrar's own check, so this should be
 * constructed after view system setup. Each getter forwards to its reader; only the element view
 * system count guards against its reader being absent.
 */
package com.zalrizo.report.view.system.external.xml;

import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.report.external.IRPTExternalAdapterTypeCreator;
import com.zalrizo.report.external.edit.view.IRPTExternalAdapterTypeEditor;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.system.external.IRPTAdapterRegistrarConfigProvider;
import com.zalrizo.report.view.system.xml.RPTXmlViewSystemDefaultInitializerConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlAdapterRegistrarConfigProvider implements IRPTAdapterRegistrarConfigProvider
{
	public RPTXmlAdapterRegistrarConfigProvider(String configurationResourceName) 
		throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
		XMLData configurationData = RPTXmlUtilityFunctions.createXmlDataFromResource(configurationResourceName);
		// Registration and access failures while reading element systems are printed and
		// swallowed, leaving systemConfigProvider null so the element system getters throw
		// NullPointerException; configuration, class and resource failures propagate to the
		// caller.
		try {
			systemConfigProvider = 
				new SystemConfigProvider(configurationData); 
		} catch (RPTAssistantRegistrationException e) {
			e.printStackTrace();
		} catch (RPTAccessException e) {
			e.printStackTrace();
		}
		adapterTypeSetProvider = new AdapterTypeSetProvider(configurationData);
		
		if (RPTViewSystem.isInitialized())
		{
			viewSystemConfigProvider = new ViewSystemConfigProvider(configurationData);
			adapterEditorTypeSetProvider = new AdapterEditorTypeSetProvider(configurationData);
		}
	}
    
	public int getElementSystemCount() 
	{
		return systemConfigProvider.getElementSystemCount();
	}

	public Class getElementSystemClassAt(int index) 
	{
		return systemConfigProvider.getElementSystemClassAt(index);
	}

	public IRPTElementSystemConfigProvider getElementSystemProviderAt(int index) 
	{
		return systemConfigProvider.getElementSystemProviderAt(index);
	}

	public int getElementViewSystemCount() 
	{
		// Returning 0 without view data keeps the registrar's view system loop empty, so the
		// indexed view getters below are never reached with a null reader.
		return viewSystemConfigProvider != null ? 
				viewSystemConfigProvider.getElementViewSystemCount() : 0;
			
	}

	public Class getElementViewSystemClassAt(int index) 
	{
		return viewSystemConfigProvider.getElementViewSystemClassAt(index);
	}

	public IRPTElementViewSystemConfigProvider getElementViewSystemProviderAt(int index) 
	{
		return viewSystemConfigProvider.getElementViewSystemProviderAt(index);
	}

	public IRPTExternalAdapterTypeEditor getAdapterTypeEditorAt(int index) 
	{
		// The reader is null when the view system was not initialized at construction; the
		// registrar calls this only under that same condition.
		return adapterEditorTypeSetProvider.getAdapterTypeEditorAt(index);
	}

	/**
	 * The registrar also uses this creator count to index editors, so the editor reader must hold
	 * at least this many entries.
	 */
	public int getAdapterTypeCount() 
	{
		return adapterTypeSetProvider.getAdapterTypeCount();
	}

	public IRPTExternalAdapterTypeCreator getAdapterTypeCreatorAt(int index) 
	{
		return adapterTypeSetProvider.getAdapterTypeCreatorAt(index);
	}
	
	private SystemConfigProvider systemConfigProvider;
	private ViewSystemConfigProvider viewSystemConfigProvider;
	private AdapterTypeSetProvider adapterTypeSetProvider;
	private AdapterEditorTypeSetProvider adapterEditorTypeSetProvider;
	
	private static class SystemConfigProvider extends RPTXmlSystemDefaultInitializerConfigProvider
	{
		public SystemConfigProvider(XMLData configurationData) 
			throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException, 
				RPTAccessException, RPTAssistantRegistrationException 
		{
			super(configurationData, null);
		}

		/**
		 * Reads only the element provider section; the metadata and dependency sections passed in
		 * are ignored.
		 */
		protected void intitialize(XMLData elementData, XMLData metaDataData, XMLData dependencyData)
				throws RPTConfigurationException, RPTBadClassException, RPTAccessException,
					RPTAssistantRegistrationException 
		{
			initializeElementsConfiguration(elementData);
		}
		
		protected void initializeElementsConfiguration(XMLData configurationData) 
			throws RPTConfigurationException, RPTBadClassException
		{
			initializeElementProviders(configurationData);
		}

		/**
		 * Left empty so no element types are extracted from this configuration.
		 */
		protected void extractElementTypes(XMLData elementData)
				throws RPTConfigurationException, RPTBadClassException 
		{
		}
	}
	
	
	private static class ViewSystemConfigProvider extends RPTXmlViewSystemDefaultInitializerConfigProvider
	{
		public ViewSystemConfigProvider(XMLData configurationData) 
			throws RPTConfigurationException, RPTBadClassException 
		{
			super(configurationData);		}

		/**
		 * Narrowed to the element view system list only.
		 */
		@Override
		public void load(XMLData configurationData) throws RPTConfigurationException, RPTBadClassException 
		{
			initializeElementsConfiguration(configurationData);
		}
		
		@Override
		protected void initializeElementsConfiguration(XMLData configurationData) 
			throws RPTConfigurationException, RPTBadClassException 
		{
			initializeElementViewSystemList(configurationData); 
		}
	}

	/**
	 * Fully qualified because the simple name in this package is the editor reader; this base
	 * class builds adapter type creators instead.
	 */
	private static class AdapterTypeSetProvider
		extends com.zalrizo.report.system.external.xml.RPTXmlAdapterTypeSetProvider
	{
		public AdapterTypeSetProvider(XMLData configurationData) 
			throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException 
		{
			super();
			initialize(configurationData);
		}
	}

	private static class AdapterEditorTypeSetProvider extends RPTXmlAdapterTypeSetProvider
	{
		public AdapterEditorTypeSetProvider(XMLData configurationData) 
			throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException 
		{
			super();
			// Passes the whole document to initialize, bypassing the ExternalAdapterTypes lookup
			// and null checks of the public constructor, so Adapter tags are searched from the
			// document root.
			initialize(configurationData);
		}
	}
}
