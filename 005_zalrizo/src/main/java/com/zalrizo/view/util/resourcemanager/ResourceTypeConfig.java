/*
 * Simple holder for a resource type's name, storage config and data object loader.
 * ResourceTypeConfigBuilder fills it through the package-private setters, and callers read it
 * through the interface getters.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.resourceloader.IDataObjectLoader;

import javax.annotation.Nonnull;

public class ResourceTypeConfig<Schema, Id, Content, Data> implements IResourceTypeConfig<Schema, Id, Content, Data> {
	private String resourceType;

	private IStorageConfig<Schema, Id, Content> storageConfig;
	private IDataObjectLoader<Data, Id, Content> dataObjectLoader;

	/**
	 * The getters are marked Nonnull, yet each one returns whatever was set and is null until the
	 * builder sets it.
	 */
	@Nonnull @Override public String getResourceType () {
		return resourceType;
	}

	@Nonnull @Override public IStorageConfig<Schema, Id, Content> getStorageConfig () {
		return storageConfig;
	}

	@Nonnull @Override public IDataObjectLoader<Data, Id, Content> getDataObjectLoader () {
		return dataObjectLoader;
	}

	void setResourceType (String resourceType) {
		this.resourceType = resourceType;
	}

	void setDataObjectLoader (IDataObjectLoader<Data, Id, Content> dataObjectLoader) {
		this.dataObjectLoader = dataObjectLoader;
	}

	void setStorageConfig (IStorageConfig<Schema, Id, Content> storageConfig) {
		this.storageConfig = storageConfig;
	}
}
