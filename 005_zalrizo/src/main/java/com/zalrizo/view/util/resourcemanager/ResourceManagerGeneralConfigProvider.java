/*
 * Keeps the resource manager's registry: storages, resource types, resource entities, and named
 * predefined loaders, mergers, converters and transfer handlers, all keyed by name. The
 * constructor reads everything from one XML root in a fixed order. Storages come first, then the
 * four predefined component maps, then resource types, whose builder looks up storages and loaders
 * through this provider. Resource entities come last; they look up mergers, converters and
 * handlers here and must name an already registered type. Lookups for loaders, converters,
 * storages, types and entities throw IllegalStateException on an unknown name, while merger and
 * transfer handler lookups return null.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.IDataObjectLoader;
import com.zalrizo.util.resourceloader.IDataObjectResourceLoader;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ResourceManagerGeneralConfigProvider implements IResourceManagerGeneralConfigProvider {
	private static final String STORAGE_ELEM = "Storage";
	private static final String NAME_ATTR = "name";
	private static final String IMPL_CLASS_ATTR = "implClass";
	private static final String RESOURCE_LOADER_IMPL_CLASS_ATTR = "resourceLoaderImplClass";
	private static final String OPERATION_ELEM = "Operation";
	private static final String OPERATION_TYPE_ATTR = "operationType";
	private static final String RESOURCE_SCHEMA_IMPL_CLASS_ATTR = "resourceSchemaImplClass";
	private static final String PREDEFINED_DATA_OBJECT_LOADER_ELEM = "PredefinedDataObjectLoader";
	private static final String PREDEFINED_DATA_OBJECT_MERGER_ELEM = "PredefinedDataObjectMerger";
	private static final String PREDEFINED_DATA_OBJECT_CONVERTER_ELEM = "PredefinedDataObjectConverter";
	private static final String PREDEFINED_DATA_OBJECT_TRANSFER_HANDLER_ELEM = "PredefinedDataObjectTransferHandler";

	/**
	 * The storage and entity maps are created at declaration, and resourceTypeConfigs is created
	 * in the constructor. The four predefined component maps are assigned only in
	 * loadConfiguration, so they stay null when the constructor receives null data.
	 */
	private Map<String, IStorageConfig<?, ?, ?>> storageConfigs = new HashMap<> ();
	private Map<String, IDataObjectLoader<?, ?, ?>> dataObjectLoaders;
	private Map<String, IDataObjectMerger<?, ?>> dataObjectMergers;
	private Map<String, IDataObjectConverter<?>> dataObjectConverters;
	private Map<String, IDataObjectTransferHandler<?>> dataObjectTransferHandlers;
	private Map<String, IResourceTypeConfig<?, ?, ?, ?>> resourceTypeConfigs;
	private Map<String, IResourceEntityConfig<?, ?>> resourceEntityConfigs = new HashMap<> ();

	/**
	 * Null data gives a provider whose storages, types and entities can be filled only through the
	 * register methods.
	 */
	public ResourceManagerGeneralConfigProvider (XMLData data) {
		resourceTypeConfigs =  new HashMap<>();
		if (data != null) {
			loadConfiguration (data);
		}
	}

	@Nonnull
	@Override
	public <Data, Id, Content> IDataObjectLoader<Data, Id, Content> getDataObjectLoader (
			@Nonnull String name) {

		final IDataObjectLoader<?, ?, ?> loader = dataObjectLoaders.get (name);
		if (loader == null) {
			throw new IllegalStateException (IDataObjectLoader.class.getName ()
				+ " with name '" + name + "' is not registered.");
		}

		// Raw cast: the caller chooses the generic parameters and nothing checks them at runtime,
		// so a mismatch shows up only when the loader is used.
		return (IDataObjectLoader) loader;
	}

	@Nullable
	@Override
	public <Data, C> IDataObjectMerger<Data, C> getDataObjectMerger (@Nonnull String name) {
		// Returns null for an unknown name instead of throwing, unlike the loader, converter,
		// storage, type and entity lookups.
		return (IDataObjectMerger) dataObjectMergers.get (name);
	}

	@Nonnull
	@Override
	public <Data> IDataObjectConverter<Data> getDataObjectConverter (@Nonnull String name) {
		final IDataObjectConverter<?> converter = dataObjectConverters.get (name);
		if (converter == null) {
			throw new IllegalStateException (IDataObjectConverter.class.getName ()
				+ " with name '" + name + "' is not registered.");
		}

		return (IDataObjectConverter) converter;
	}

	@Nullable
	@Override
	public <Data> IDataObjectTransferHandler<Data> getDataObjectTransferHandler(@Nonnull String name) {
		return (IDataObjectTransferHandler) dataObjectTransferHandlers.get (name);
	}

	@Nonnull
	@Override
	public Collection<String> getResourceEntityNames() {
		// Returns the live key view of the entity map, so entities registered later appear in it.
		return resourceEntityConfigs.keySet();
	}

	@Nonnull
	@Override
	public <Schema, Id, Content> IStorageConfig<Schema, Id, Content> getStorageConfig (
			@Nonnull String name) {
		final IStorageConfig<?, ?, ?> storageConfig = storageConfigs.get (name);
		if (storageConfig == null) {
			throw new IllegalStateException (IStorageConfig.class.getName ()
				+ " with name '" + name + "' is not registered.");
		}

		return (IStorageConfig) storageConfig;
	}

	@Nonnull
	@Override
	public <Schema, Id, Content, Data> IResourceTypeConfig<Schema, Id, Content,
		Data> getResourceTypeConfig (@Nonnull String name) {
		final IResourceTypeConfig<?, ?, ?, ?> config = resourceTypeConfigs.get (name);
		if (config == null) {
			throw new IllegalStateException (IResourceTypeConfig.class.getName ()
				+ " with name '" + name + "' is not registered.");
		}

		return (IResourceTypeConfig) config;
	}

	@Nonnull
	@Override
	public <Data, C> IResourceEntityConfig<Data, C> getResourceEntityConfig (
			@Nonnull String name) {
		final IResourceEntityConfig<?, ?> config = resourceEntityConfigs.get (name);
		if (config == null) {
			throw new IllegalStateException (IResourceEntityConfig.class.getName ()
				+ " with name '" + name + "' is not registered.");
		}

		return (IResourceEntityConfig) config;
	}

	/**
	 * Put replaces any earlier config with the same name, so with duplicate Storage names in the
	 * XML the last one is kept.
	 */
	public void registerStorage (String name, IStorageConfig<?, ?, ?> config) {

		storageConfigs.put (name, config);
	}

	public void registerResourceType (String name,
			IResourceTypeConfig<?, ?, ?, ?> config) {

		resourceTypeConfigs.put (name, config);
	}

	public void registerResourceEntity (String name, IResourceEntityConfig<?, ?> config) {
		resourceEntityConfigs.put (name, config);
	}


	/**
	 * The order matters. Resource types resolve storages and loaders through this provider.
	 * Entities resolve mergers, converters and handlers here and are checked against the
	 * registered types. Each step therefore needs the ones before it.
	 */
	private void loadConfiguration (XMLData data) {
		registerStorages (data);

		dataObjectLoaders = loadImplementations (data, PREDEFINED_DATA_OBJECT_LOADER_ELEM, IDataObjectLoader.class);
		dataObjectMergers = loadImplementations (data, PREDEFINED_DATA_OBJECT_MERGER_ELEM, IDataObjectMerger.class);
		dataObjectConverters = loadImplementations (data, PREDEFINED_DATA_OBJECT_CONVERTER_ELEM, IDataObjectConverter.class);
		dataObjectTransferHandlers = loadImplementations(data, PREDEFINED_DATA_OBJECT_TRANSFER_HANDLER_ELEM, IDataObjectTransferHandler.class);

		registerResourceTypes (data);

		registerResourceEntities (data);
	}

	@SuppressWarnings ("unchecked")
	private <Schema, Id, Content> void registerStorages (XMLData data) {

		// Each Storage element supplies a name, a resource loader class, and any number of
		// Operation children that map an operation type to a schema instance.
		for (XMLData storageData : data.getChildrenByTagName (STORAGE_ELEM)) {
			final String storageName = storageData.getAttributeStringValue (NAME_ATTR);

			final IDataObjectResourceLoader<Content, Schema> loader = (IDataObjectResourceLoader<Content, Schema>)
					UtilityFunctions.instantiateObject (storageData.getAttributeStringValue (RESOURCE_LOADER_IMPL_CLASS_ATTR));

			// A null from instantiateObject counts as failure and aborts construction of the whole
			// provider; the message includes the Storage element's text.
			if (loader == null) {
				throw new IllegalArgumentException ("Could not create resource laoder. Configuration:\n"
					+ storageData.stringValue (true));
			}

			// A loader that implements IInitializable receives its own Storage element so it can
			// read further settings.
			if (loader instanceof IInitializable) {
				((IInitializable) loader).initialize(storageData);
			}

			final Map<String, Schema> operationToSchema = new HashMap<> ();
			for (XMLData operationData : storageData.getChildrenByTagName (OPERATION_ELEM)) {
				final String operationType = operationData.getAttributeStringValue (OPERATION_TYPE_ATTR);

				final Schema schema = (Schema) UtilityFunctions.instantiateObject (
						operationData.getAttributeStringValue (RESOURCE_SCHEMA_IMPL_CLASS_ATTR));

				// Unlike the loader, a schema that cannot be created is skipped without an error,
				// and that operation type is left without a schema.
				if (schema != null) {
					if (schema instanceof IInitializable) {
						((IInitializable) schema).initialize(operationData);
					}
					operationToSchema.put (operationType, schema);
				}
			}

			// setOperationToResourceSchema copies the map, so the local map is not shared with the
			// config.
			final StorageConfig<Schema, Id, Content> storageConfig = new StorageConfig<> ();

			storageConfig.setResourceLoader (loader);
			storageConfig.setOperationToResourceSchema (operationToSchema);

			registerStorage (storageName, storageConfig);
		}
	}

	private <Schema, Id, Content, Data> void registerResourceTypes (XMLData data) {

		// Each builder receives this provider, so its storage and loader lookups see the entries
		// loaded just before.
		for (XMLData resourceTypeData: data.getChildrenByTagName (ResourceTypeConfigBuilder.RESOURCE_TYPE_ELEM)) {
			final IResourceTypeConfigBuilder<Schema, Id, Content, Data> builder =
					new ResourceTypeConfigBuilder<>(this, resourceTypeData);
			final IResourceTypeConfig<Schema, Id, Content, Data> referenceTypeConfig =
					builder.getResourceTypeConfig ();

			// The config is registered under the resourceType attribute that the builder read; a
			// duplicate type replaces the earlier one.
			registerResourceType(referenceTypeConfig.getResourceType(), referenceTypeConfig);
		}
	}

	private <Data> void registerResourceEntities (XMLData data) {

		for (XMLData resourceEntityData: data.getChildrenByTagName
				(ResourceEntityConfigBuilder.RESOURCE_ENTITY_ELEM)) {
			// The second type parameter is fixed to Object here, so every entity config is
			// registered with that parameter.
			final IResourceEntityConfigBuilder<Data, Object> builder =
					new ResourceEntityConfigBuilder<>(this, resourceEntityData);
			final IResourceEntityConfig<Data, Object> resourceEntityConfig = builder.getResourceEntityConfig();

			// This check relies on registerResourceTypes having run first. For example, an entity
			// with resourceType "img" throws IllegalArgumentException when only "text" is
			// registered, and loading stops.
			if (!resourceTypeConfigs.containsKey(resourceEntityConfig.getResourceType())) {
				throw new IllegalArgumentException("Resource entity '" + resourceEntityConfig.getResourceEntityName()
						+ "' refers to unknown resource type: '" + resourceEntityConfig.getResourceType() + "'");
			}

			registerResourceEntity(resourceEntityConfig.getResourceEntityName(), resourceEntityConfig);
		}
	}

	/**
	 * Builds one name-to-instance map for a predefined element tag. Each element's implClass is
	 * loaded by name, checked against interfaceClass, and created through its no-argument
	 * constructor. It is then initialised with its element if it implements IInitializable. A
	 * missing class, a class that does not implement the interface, or an instantiation or access
	 * error is logged and the entry skipped, so the returned map can lack names that later lookups
	 * ask for.
	 */
	private static <I> Map<String, I> loadImplementations (XMLData data, String elemName, Class<?> interfaceClass) {
		final Map<String, I> result =new HashMap<> ();
		for (XMLData implData : data.getChildrenByTagName (elemName)) {
			final String implName = implData.getAttributeStringValue (NAME_ATTR);
			final String implClassName = implData.getAttributeStringValue (IMPL_CLASS_ATTR);
			try {
				Class<?> implClass = Class.forName (implClassName);
				// Rejects classes that do not implement the interface before any instance is
				// created.
				if (interfaceClass.isAssignableFrom (implClass)) {
					@SuppressWarnings ("unchecked")
					final I impl = (I) implClass.newInstance ();

					if (impl instanceof IInitializable) {
						((IInitializable) impl).initialize(implData);
					}
					// A later element with the same name replaces the earlier instance.
					result.put (implName, impl);
				} else {
					GlobalSystem.getLogFacility ().error ().write ("Could not create '" + interfaceClass.getName () + "' impl from configuration:\n" + implData
						+ "\n: configured class does not implement this interface.");
				}
			} catch (InstantiationException | IllegalAccessException
					| ClassNotFoundException e) {
				GlobalSystem.getLogFacility ().error ().write ("Could not create '" + interfaceClass.getName () + "' impl from configuration:\n" + implData + "\n", e);
			}
		}

		return result;
	}

}
