/*
 * Builds one resource entity configuration from a single ResourceEntity XML element. The merger,
 * converter and transfer handler are each resolved the same way. If the element has a name
 * attribute, the shared general config provider supplies the predefined instance with that name.
 * Otherwise the class-name attribute is instantiated through BuilderUtil, and the element is
 * passed along. The merger and converter always fall back to their class attribute, but the
 * transfer handler stays null when neither of its attributes is present.
 * ResourceManagerGeneralConfigProvider runs this builder only after its predefined component maps
 * are loaded.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;

public class ResourceEntityConfigBuilder<Data, C> implements IResourceEntityConfigBuilder<Data, C>  {

	/**
	 * Tag name that ResourceManagerGeneralConfigProvider iterates over, creating one builder and
	 * one entity config per element.
	 */
	public static final String RESOURCE_ENTITY_ELEM = "ResourceEntity";
	public static final String RESOURCE_ENTITY_ATTR = "resourceEntityName";
	public static final String RESOURCE_TYPE_ATTR = "resourceType";
	/**
	 * Each component has a name attribute, which selects a predefined instance from the provider,
	 * and a class attribute, which creates a new object. When both are present, the name attribute
	 * wins.
	 */
	public static final String DATA_OBJECT_MERGER_NAME_ATTR = "dataObjectMergerName";
	public static final String DATA_OBJECT_MERGER_CLASS_ATTR = "dataObjectMergerClass";
	public static final String DATA_OBJECT_CONVERTER_NAME_ATTR = "dataObjectConverterName";
	public static final String DATA_OBJECT_CONVERTER_CLASS_ATTR = "dataObjectConverterClass";
	public static final String DATA_OBJECT_TRANSFER_HANDLER_NAME_ATTR = "dataObjectTransferHandlerName";
	public static final String DATA_OBJECT_TRANSFER_HANDLER_CLASS_ATTR = "dataObjectTransferHandlerClass";

	/**
	 * Provider that supplies the named predefined components; it is the same provider that calls
	 * this builder.
	 */
	private final IResourceManagerGeneralConfigProvider generalConfigProvider;
	private final XMLData xmlData;

	public ResourceEntityConfigBuilder(IResourceManagerGeneralConfigProvider generalConfigProvider, XMLData xmlData) {
		this.generalConfigProvider = generalConfigProvider;
		this.xmlData = xmlData;
	}

	@Override
	public IResourceEntityConfig<Data, C> getResourceEntityConfig() {
		// The provider later checks the resource type against its registered resource types and
		// rejects the entity if the type is unknown.
		final String resourceEntityName = xmlData.getAttributeStringValue(RESOURCE_ENTITY_ATTR);
		final String resourceType = xmlData.getAttributeStringValue(RESOURCE_TYPE_ATTR);

		final IDataObjectMerger<Data, C> dataObjectMerger;
		// The null default makes the name attribute optional. The provider's merger lookup returns
		// null for an unregistered name instead of throwing, so such a name leaves the merger
		// null.
		final String dataObjectMergerName = xmlData.getAttributeStringValue(DATA_OBJECT_MERGER_NAME_ATTR, null);
		if (dataObjectMergerName != null) {
			dataObjectMerger = generalConfigProvider.getDataObjectMerger(dataObjectMergerName);
		} else {
			dataObjectMerger = (IDataObjectMerger<Data, C>) BuilderUtil.instantiate(xmlData.getAttributeStringValue(DATA_OBJECT_MERGER_CLASS_ATTR), IDataObjectMerger.class, xmlData);
		}

		final IDataObjectConverter<Data> dataObjectConverter;
		final String dataObjectConverterName = xmlData.getAttributeStringValue(DATA_OBJECT_CONVERTER_NAME_ATTR, null);
		if (dataObjectConverterName != null) {
			// Unlike the merger lookup, an unknown converter name makes the provider throw
			// IllegalStateException.
			dataObjectConverter = generalConfigProvider.getDataObjectConverter(dataObjectConverterName);
		} else {
			dataObjectConverter = (IDataObjectConverter<Data>) BuilderUtil.instantiate(xmlData.getAttributeStringValue(DATA_OBJECT_CONVERTER_CLASS_ATTR), IDataObjectConverter.class, xmlData);
		}

		final IDataObjectTransferHandler<Data> dataObjectTransferHandler;
		final String dataObjectTransferHandlerName = xmlData.getAttributeStringValue(DATA_OBJECT_TRANSFER_HANDLER_NAME_ATTR, null);
		if (dataObjectTransferHandlerName != null) {
			dataObjectTransferHandler = generalConfigProvider.getDataObjectTransferHandler(dataObjectTransferHandlerName);
		} else {
			// Only the transfer handler may end up with neither attribute; in that case it stays
			// null and BuilderUtil is not called.
			final String converterClass = xmlData.getAttributeStringValue(DATA_OBJECT_TRANSFER_HANDLER_CLASS_ATTR, null);
			dataObjectTransferHandler = converterClass == null ? null : (IDataObjectTransferHandler<Data>) BuilderUtil.instantiate(converterClass, IDataObjectTransferHandler.class, xmlData);
		}

		// A new config object is assembled on every call and filled with the values resolved
		// above.
		final ResourceEntityConfig<Data, C> resourceEntityConfig = new ResourceEntityConfig<>();
		resourceEntityConfig.setDataObjectMerger(dataObjectMerger);
		resourceEntityConfig.setResourceDataConverter(dataObjectConverter);
		resourceEntityConfig.setDataDataObjectTransferHandler(dataObjectTransferHandler);
		resourceEntityConfig.setResourceEntityName(resourceEntityName);
		resourceEntityConfig.setResourceType(resourceType);

		return resourceEntityConfig;

	}


}
