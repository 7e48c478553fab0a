/*
 * Holds a storage's resource loader and its operation-to-schema map, as filled by
 * registerStorages, and passes identifier parsing on to the loader.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.resourceloader.IDataObjectResourceLoader;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class StorageConfig<Schema, Id, Content>  implements IStorageConfig<Schema, Id, Content> {
	private IDataObjectResourceLoader<Content, Schema> resourceLoader;
	private Map<String, Schema> operationToResourceSchema;

	@Nonnull @Override
	public IDataObjectResourceLoader<Content, Schema> getResourceLoader () {
		return resourceLoader;
	}

	@Nonnull
	@Override
	public Schema getResourceSchemaForOperation (String operation) {
		// Returns null when the operation had no Operation element or its schema could not be
		// created.
		return operationToResourceSchema.get (operation);
	}


	@Nonnull
	@Override
	public Id stringToIdentifier (String idType, String str) {
		// The arguments are swapped: the loader takes the string first and the id type second. The
		// result is cast to Id without a check.
		return (Id) resourceLoader.stringToIdentifier (str, idType);
	}

	void setResourceLoader (IDataObjectResourceLoader<Content, Schema> resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

	void setOperationToResourceSchema (Map<String, Schema> map) {
		// Copies the map so later changes to the caller's map do not reach this config; a null map
		// throws NullPointerException here.
		this.operationToResourceSchema = new HashMap<> (map);
	}
}
