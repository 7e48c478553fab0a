/*
 * Holds one process-wide table of metadata loaders keyed by their type string, filled once from an
 * XML resource. load first loads each Include resource recursively, then instantiates and
 * registers every loader class named by implementationClass. Because a later registration with the
 * same type replaces an earlier one, loaders declared in an including file override those from its
 * includes.
 */
package com.zalrizo.util.metadata;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.HashMap;

/**
 * Registry of MetaData loaders.
 */
public class MetaDataLoaderRegistry
{
	// XML
	private static final String ROOT_ELEMENT = "MetaDataLoaderList";
	private static final String LOADER_ELEMENT = "MetaDataLoader";

	private static MetaDataLoaderRegistry Instance_;

	/**
	 * Initializes MetaData loader registry with MetaData loader list stored in "resourceName".
	 * Must be called before any access to MetaDataRegistry.
	 * @param resourceName Name of MetaData loader list resource
	 */
	public static void initialize(String resourceName)
	throws BadResourceException
	{
		if (Instance_ != null)
			throw new IllegalStateException("Already initialized");
		// Instance_ is assigned before loading. After a failed load, isInitialized therefore still
		// returns true and another initialize call throws.
		Instance_ = new MetaDataLoaderRegistry();
		Instance_.load(resourceName);
	}

	public static boolean isInitialized()
	{
		return (Instance_ != null);
	}

	public static MetaDataLoaderRegistry getInstance()
	{
		// Returns null until initialize has been called.
		return Instance_;
	}


	public void registerLoader(IMetaDataLoader loader)
	{
		// Registering a loader whose type is already present replaces the old loader.
		loaders_.put(loader.getType(), loader);
	}

	public IMetaDataLoader getLoader(String type)
	{
		return (IMetaDataLoader)loaders_.get(type);
	}

	public IMetaDataLoader[] getAllRegisteredLoaders()
	{
		return (IMetaDataLoader[])loaders_.values().toArray(new IMetaDataLoader[loaders_.size()]);
	}

	private MetaDataLoaderRegistry()
	{
		loaders_ = new HashMap();
	}

	private void load(String resourceName)
	throws BadResourceException
	{
		String xmlResource;

		try {
			// The bytes are decoded with the platform default charset.
			xmlResource = new String(ResourceLoader.load(resourceName));
		}
		catch(ResourceLoaderException ex) {
			throw new BadResourceException(ex);
		}

		XMLData loaderList = XMLData.valueOf(xmlResource).getDocumentPart(ROOT_ELEMENT);
		if (loaderList == null)
			throw new BadResourceException(XMLException.createElementNotFound(ROOT_ELEMENT));

		// load included metadata loader lists
		XMLData[] includes = loaderList.getChildrenByTagName("Include");
		// Includes are processed before this resource's own loaders, depth first.
		for (int i = 0;  i < includes.length; i++) {
			String includeResource = includes[i].getAttributeStringValue("resource", null);
			if (includeResource == null)
				throw new BadResourceException(XMLException.createAttributeNotFoundInElement("resource", "Include"));
			load(includeResource);
		}

		// load loaders
		XMLData[] xmlLoaders = loaderList.getChildrenByTagName(LOADER_ELEMENT);
		for (int i = 0; i < xmlLoaders.length; i++) {
			String loaderClassName = xmlLoaders[ i ].getAttributeStringValue("implementationClass", null);
			// A missing attribute aborts the load, but loaders registered before that point remain
			// in the table.
			if (loaderClassName == null)
				throw new BadResourceException(XMLException.createAttributeNotFoundInElement("implementationClass", LOADER_ELEMENT));
			IMetaDataLoader loader = (IMetaDataLoader)UtilityFunctions.instantiateObject(loaderClassName);
			// A null instance is skipped rather than registered.
			if (loader != null)
				registerLoader(loader);
		}
	}

	private HashMap loaders_;
}
