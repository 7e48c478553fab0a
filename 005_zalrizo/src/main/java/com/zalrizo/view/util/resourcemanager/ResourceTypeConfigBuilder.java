/*
 * Turns one ResourceType XML element into a ResourceTypeConfig. The storageName attribute is
 * resolved through the general config provider, which throws for a storage that is not registered.
 * The loader is the named predefined loader when dataObjectLoaderName is present; otherwise it is
 * an instance of dataObjectLoaderClass created through BuilderUtil.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.resourceloader.IDataObjectLoader;
import com.zalrizo.util.xml.XMLData;

public class ResourceTypeConfigBuilder<Schema, Id, Content, Data>
		implements IResourceTypeConfigBuilder<Schema, Id, Content, Data> {

	public static final String RESOURCE_TYPE_ELEM = "ResourceType";
	public static final String RESOURCE_TYPE_ATTR = "resourceType";
	public static final String STORAGE_NAME_ATTR = "storageName";
	public static final String DATA_OBJECT_LOADER_NAME_ATTR = "dataObjectLoaderName";
	public static final String DATA_OBJECT_LOADER_CLASS_ATTR = "dataObjectLoaderClass";


	/**
	 * This provider must already hold the storages and predefined loaders that the element refers
	 * to, which registerStorages and loadImplementations ensure in the provider's constructor.
	 */
	private final IResourceManagerGeneralConfigProvider generalConfigProvider;
	private final XMLData xmlData;


	public ResourceTypeConfigBuilder (IResourceManagerGeneralConfigProvider generalConfigProvider, XMLData xmlData) {
		this.generalConfigProvider = generalConfigProvider;
		this.xmlData = xmlData;
	}

	@Override
	public IResourceTypeConfig<Schema, Id, Content, Data> getResourceTypeConfig () {
		final String resourceType = xmlData.getAttributeStringValue(RESOURCE_TYPE_ATTR);
		final String storageName = xmlData.getAttributeStringValue(STORAGE_NAME_ATTR);
		// An unknown storage name throws IllegalStateException here, before any loader is
		// resolved.
		final IStorageConfig<Schema, Id, Content> storageConfig = generalConfigProvider.getStorageConfig(storageName);

		// The null default makes the name optional. When the name is present the class attribute
		// is never read, and an unknown name throws IllegalStateException from the provider.
		final String dataObjectLoaderName = xmlData.getAttributeStringValue(DATA_OBJECT_LOADER_NAME_ATTR, null);
		final IDataObjectLoader<Data, Id, Content> dataObjectLoader;
		if (dataObjectLoaderName != null) {
			dataObjectLoader = generalConfigProvider.getDataObjectLoader(dataObjectLoaderName);
		} else {
			// This attribute is read with the single-argument getter and is used only when no
			// loader name is given.
			final String dataObjectLoaderClass = xmlData.getAttributeStringValue(DATA_OBJECT_LOADER_CLASS_ATTR);
			dataObjectLoader = (IDataObjectLoader<Data, Id, Content>) BuilderUtil.instantiate(dataObjectLoaderClass, IDataObjectLoader.class, xmlData);
		}

		// A new config object is created on every call.
		final ResourceTypeConfig<Schema, Id, Content, Data> resourceTypeConfig = new ResourceTypeConfig<>();
		resourceTypeConfig.setDataObjectLoader(dataObjectLoader);
		resourceTypeConfig.setStorageConfig(storageConfig);
		resourceTypeConfig.setResourceType(resourceType);

		return resourceTypeConfig;
	}

}
