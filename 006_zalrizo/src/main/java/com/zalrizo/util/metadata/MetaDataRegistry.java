package com.zalrizo.util.metadata;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 *
 * Repository of MetaData.
 *
 * For creating IMetaData in MetaDataRegistry we should use "delayedInfos_"
 * repository where we store loading information that allows to create MetaData
 * when the first requested through any registry accessor.
 * All registered MetaData are stored in separate repository - "metadatas_".
 * So, "metadatas_" may be looked upon as lazy-load MetaData cache.
 *
 */
public class MetaDataRegistry
{
	// XML
	private static final String ROOT_ELEMENT = "MetaDataList";
	private static final String METADATA_ELEMENT = "MetaData";

	/**
	 * Initializes MetaData registry with MetaData list stored in "resourceName".
	 * Must be called before any access to MetaDataRegistry.
	 * @param resourceName Name of MetaData list resource
	 */
	public static void initialize(String resourceName)
			throws BadResourceException {
		// The list is loaded completely before the registry is published, so a failed load leaves
		// it uninitialized and the call can be repeated.
		MetaDataRegistry registry = new MetaDataRegistry();
		registry.load(resourceName);
		initialize(registry);
	}

	/**
	 * Installs a prebuilt registry. Throws if one is already installed, until uninitialize clears
	 * it.
	 */
	public static synchronized void initialize(final MetaDataRegistry instance) {
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}

		Instance_ = instance;
	}

	public static boolean isInitialized() {
		return (getInstance() != null);
	}


	public static MetaDataRegistry getInstance() {
		return Instance_;
	}

	public static synchronized void uninitialize() {
		Instance_ = null;
	}

	/**
	 * @return The total number of metadata currently registered. This counts the metadata
	 * which have already been loaded as well as metadata which are yet to be loaded.
	 */
	public int getRegisteredMetaDataCount() {
		// Each identifier is in only one of the two maps, because registering removes the pending
		// entry, so the sum counts each metadata once.
		return metaDatas_.size() + delayedInfos_.size();
	}


	/**
	 * Registering the same object again does nothing, while a different object with an existing
	 * identifier is rejected. Registering also drops any pending entry, so a lazy load never
	 * replaces it later.
	 */
	public void registerMetaData(IMetaData metaData) {
		IMetaData item = metaDatas_.get(metaData.getIdentifier());
		if (item == null) {
			// register metadata
			metaDatas_.put(metaData.getIdentifier(), metaData);
			delayedInfos_.remove(metaData.getIdentifier());
		} else {
			if (metaData != item) {
				throw new IllegalArgumentException("Metadata with identifier \"" + metaData.getIdentifier() + "\" is already registered");
			}
		}
	}

	public void unregisterMetaData(IMetaData metaData) {
		unregisterMetaData(metaData.getIdentifier());
	}

	public void unregisterMetaData(Object metaDataIdentifier) {
		metaDatas_.remove(metaDataIdentifier);
		delayedInfos_.remove(metaDataIdentifier);
	}

	public boolean isMetaDataRegistered(IMetaData metaData) {
		return metaDatas_.containsKey(metaData.getIdentifier()) || delayedInfos_.containsKey(metaData.getIdentifier());
	}

	public Object[] getMetaDataKeys() {
		// get in-memory metadata first
		Object[] k1 = metaDatas_.keySet().toArray();
		// get lazy-loaded metadata
		Object[] k2 = delayedInfos_.keySet().toArray();
		return UtilityFunctions.uniteArrays(k1, k2);
	}

	/**
	 * @param metaDataIdentifier
	 * @return The metadata that is identified by the given identifier. This finds
	 * both metadata in the in-memory registry and metadata in the delayed info
	 * registry (ie. metadata that has to be lazy-loaded). If no metadata identified
	 * by the given identifier is found, then the method returns null.
	 */
	public IMetaData getMetaData(Object metaDataIdentifier) {
		// A pending entry is loaded and moved to metaDatas_, so later calls find it there.
		// BadConfigInfoException from loading propagates to the caller.
		DelayedLoadingInfo loadingInfo = delayedInfos_.get(metaDataIdentifier);
		if (loadingInfo != null) {
			return load(loadingInfo);
		}

		return metaDatas_.get(metaDataIdentifier);
	}

	/**
	 * @param metaDataClass
	 * @return Default metadata of the given class. The default metadata is just the first
	 * metadata of the given class found in the metadata registry. This method will
	 * return null if no metadata of the given class exists.
	 */
	public IMetaData getDefaultMetaData(Class metaDataClass) {

		IMetaData md = null;
		Iterator it = metaDatas_.values().iterator();
		// Loaded metadata are searched before pending ones. The default can therefore change once
		// another matching metadata is loaded.
		while (it.hasNext() && md == null) {
			Object item = it.next();
			if (metaDataClass.isAssignableFrom(item.getClass()))
				md = (IMetaData) item;
		}

		if (md == null) {
			it = delayedInfos_.values().iterator();
			while (it.hasNext()) {
				DelayedLoadingInfo loadingInfo = (DelayedLoadingInfo)it.next();
				// The loader's declared class is tested, so only the first pending match is
				// loaded.
				if (metaDataClass.isAssignableFrom(loadingInfo.cl_)) {
					md = load(loadingInfo);
					break;
				}
			}
		}

		return md;
	}

	/**
	 * @param metaDataClass
	 * @return All metadata of the given class. This will return an empty array if
	 * no metadata of the given class exists.
	 */
	public IMetaData[] getAllMetaDatasByClass(Class metaDataClass) {

		List metadatas = new ArrayList();
		Iterator it = metaDatas_.values().iterator();
		while (it.hasNext()) {
			Object item = it.next();
			if (metaDataClass.isAssignableFrom(item.getClass()))
				metadatas.add(item);
		}

		if (delayedInfos_.size() > 0)
		{
			// load() removes each entry from delayedInfos_, so the values are copied before
			// iterating instead of being read from the live map.
			DelayedLoadingInfo[] infos = delayedInfos_.values().toArray(new DelayedLoadingInfo[delayedInfos_.size()]);
			for (int i = 0; i < infos.length; i++)
			{
				if (metaDataClass.isAssignableFrom(infos[i].cl_))
					metadatas.add(load(infos[i]));
			}
		}

		// The array's component type is metaDataClass, so callers can cast the result to that
		// array type.
		IMetaData[] result = (IMetaData[])java.lang.reflect.Array.newInstance(metaDataClass, metadatas.size());
		return (IMetaData[])metadatas.toArray(result);
	}

	/**
	 * @param metaDataClass
	 * @return The identifiers of the metadata of the given metadata class.
	 * This will return an empty array if no metadata of the given class exists. This
	 * method is similar to getAllMetaDatasByClass, but it returns only the
	 * metadata identifiers instead of the metadata objects.
	 */
	public Object[] getAllMetaDataIdentifiersByClass(Class metaDataClass) {
		List metadataIds = new ArrayList();
		Iterator it = metaDatas_.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			if (metaDataClass.isAssignableFrom(entry.getValue().getClass()))
				metadataIds.add(entry.getKey());
		}
		if (delayedInfos_.size() > 0) {
			DelayedLoadingInfo[] infos = delayedInfos_.values().toArray(new DelayedLoadingInfo[delayedInfos_.size()]);
			for (int i = 0; i < infos.length; i++) {
				if (metaDataClass.isAssignableFrom(infos[i].cl_))
					metadataIds.add(infos[i].name_);
			}
		}
		return metadataIds.toArray();
	}

	/**
	 * @param metaDataIdentifier
	 * @param metaDataClass
	 * @return If metaDataIdentifier isn't null, it returns the metadata of the given
	 * identifier. Otherwise, it returns the default metadata for the given metadata
	 * class.
	 */
	public IMetaData getMetaData(Object metaDataIdentifier, Class<? extends IMetaData> metaDataClass) {
		return (metaDataIdentifier != null) ?
									getMetaData(metaDataIdentifier) :
									getDefaultMetaData(metaDataClass);
	}

	/**
	 * Loads MetaData registry.
	 * @param resourceName Name of MetaData list resource
	 */
	private void load(String resourceName)
	throws BadResourceException
	{
		String xmlResource;

		try {
			xmlResource = new String(ResourceLoader.load(resourceName));
		}
		catch(ResourceLoaderException ex) {
			throw new BadResourceException(ex);
		}

		XMLData metaDataList = XMLData.valueOf(xmlResource).getDocumentPart(ROOT_ELEMENT);

		// load metadata
		for (ISizedIterator it = metaDataList.getDocumentPartsByTagName(METADATA_ELEMENT); it.hasNext(); ) {
			XMLData xmlMetaData = (XMLData)it.next();

			String metaDataName = xmlMetaData.getAttributeStringValue("name", null);
			if (metaDataName == null)
				throw new BadResourceException(XMLException.createAttributeNotFoundInElement("name", METADATA_ELEMENT));
			String metaDataType = xmlMetaData.getAttributeStringValue("type", null);
			if (metaDataType == null)
				throw new BadResourceException(XMLException.createAttributeNotFoundInElement("type", METADATA_ELEMENT));

			// MetaDataLoaderRegistry must already be initialized. Types are checked here, so an
			// unknown type fails at startup rather than on first access.
			IMetaDataLoader loader = MetaDataLoaderRegistry.getInstance().getLoader(metaDataType);
			if (loader == null)
			{
				throw new BadResourceException(new BadConfigInfoException("MetaData loader for type '" + metaDataType + "' is not found."));
			}
			// A repeated name replaces the earlier pending entry.
			delayedInfos_.put(metaDataName, new DelayedLoadingInfo(xmlMetaData, metaDataType, metaDataName, loader.getMetaDataClass()));
		}
	}

	private IMetaData load(DelayedLoadingInfo loadingInfo)
	throws BadConfigInfoException
	{
		IMetaData result = null;
		try {
			// The loader is looked up again, so one re-registered for this type since startup is
			// used.
			IMetaDataLoader loader = MetaDataLoaderRegistry.getInstance().getLoader(loadingInfo.type_);
			if (loader == null) {
				throw new BadConfigInfoException("MetaData loader for type '" + loadingInfo.type_ + "' is not found.");
			}
			result = loader.load(loadingInfo.config_, loadingInfo.name_);
			registerMetaData(result);
		} catch ( XMLException ex ) {
			// Only the message is kept in the new exception, so the stack trace is printed here.
			ex.printStackTrace();
			throw new BadConfigInfoException(ex.getMessage());
		}
		return result;
	}

	private MetaDataRegistry()
	{
		metaDatas_ = new OrderedMap(11);
		delayedInfos_ = new OrderedMap(11);
	}

	private static MetaDataRegistry Instance_;

	/**
	 * Stores loaded MetaData.
	 */
	private Map<Object,IMetaData>	metaDatas_;
	/**
	 * Stores information for delayed instantiation of MetaData items.
	 */
	private Map<Object,DelayedLoadingInfo>	delayedInfos_;

	/**
	 * Keeps the XML and the loader's metadata class, so class-based queries can match without
	 * loading.
	 */
	private static class DelayedLoadingInfo
	{
		public DelayedLoadingInfo(XMLData config, String type, String name, Class cl)
		{
			config_ =config;
			type_ = type;
			name_ = name;
			cl_ = cl;
		}

		XMLData config_;
		String type_;
		String name_;
		Class cl_;
	};
}
