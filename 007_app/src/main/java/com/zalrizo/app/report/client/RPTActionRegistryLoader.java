/*
 * Loads and saves action registries kept as "actions" XML workspace resources, each paired with
 * the properties registry loaded for the related Properties id. Personal resources go through
 * personalActionsLoader, which merges actions from included ActionList parts into one registry.
 * Preset resources go through presetActionLoader, which keeps included actions in separate
 * registries, one per include, so save can write each changed action back to the resource it came
 * from. load must run before a personal load that uses includes, because it stores the resource
 * loader that the include resolver reads.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.xml.XmlConfiguredActionsLoader;
import com.zalrizo.view.action.xml.XmlPersonalConfiguredActionsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RPTActionRegistryLoader extends RPTAbstractWorkspaceComponentLoader<IActionRegistry, RPTActionResourceId> {

	/**
	 * Shared by personalActionsLoader; its resource loader and type are set again before each
	 * include pass.
	 */
	private ActionXMLIncludeResolver includeResolver = new ActionXMLIncludeResolver();
	
	/**
	 * Holds the loader from the most recent load call, so it is null until load has run.
	 */
	private IDataResourceLoader<XMLData> resourceLoader;

	private XmlPersonalConfiguredActionsLoader personalActionsLoader = new XmlPersonalConfiguredActionsLoader() {
		@Override
		protected void parseIncludes(XMLData data, ActionRegistry actionRegisty, IActionPropertiesRegistry actionPropertiesRegistry)
				throws ActionConfigurationException, BadResourceException {
			// Every ActionList reachable from the IncludeList, following includes, is converted
			// into the same registry as the resource's own actions, so included and local actions
			// end up merged.
			XMLData includesList = data.getDocumentPart("IncludeList");
			if (includesList != null) {
				includeResolver.setResourceLoader(resourceLoader);
				includeResolver.setResourceType(RPTActionRegistryLoader.this.getResourceType());
				for (ISizedIterator it = includesList.getDocumentPartsByTagNameWithIncludes("ActionList",
						true, includeResolver); it.hasNext(); ) {
					convertImpl((XMLData)it.next(), actionRegisty, actionPropertiesRegistry);
				}
			}
		}
	};
	
	/**
	 * Keeps state from a preset reload for the save that follows it, so one instance serves every
	 * preset save of this loader.
	 */
	private PresetActionLoader presetActionLoader = new PresetActionLoader(getResourceType());
	
	@Override
	public Class<IActionRegistry> getComponentClass() {
		return IActionRegistry.class;
	}

	@Override
	public String getResourceType() {
		return "actions";
	}

	@Override
	public IFileNameGenerator<RPTActionResourceId> getFileNameGenerator() {
		return new RPTActionFileNameGenerator();
	}
	
	@Override
	public Pair<IActionRegistry,String> load(IDataResourceLoader<XMLData> resourceLoader, RPTActionResourceId resId) throws DataResourceLoaderException {
		// Stored before loading because the include parsing done inside loadRegistry reads this
		// field.
		this.resourceLoader = resourceLoader;
		return loadRegistry(resourceLoader, resId, false);
	}

	@Override
	public String save(IDataResourceLoader<XMLData> resourceLoader, RPTActionResourceId resourceId, IActionRegistry registry) throws DataResourceLoaderException {
		IResourceInfo resInfo = createResourceInfo(resourceId);
		
		// Personal registries are written whole to their own resource, and included resources are
		// never rewritten on this path.
		if (!resourceId.isPreset()) {
			return resourceLoader.saveResource(resInfo, personalActionsLoader.convertToXml(registry));
		}
		else {
			// A fresh workspace loader with the preset actions schema is used, and the preset
			// loader's include state is cleared first, so the two include lists start empty for
			// this reload.
			RPTWorkspaceResourceLoader wresourceLoader = new RPTWorkspaceResourceLoader();
			wresourceLoader.setResourceSchema(RPTWorkspaceManager.getInstance().getSchemaForPresetActions());
			presetActionLoader.clearStateAndsetWorkspaceResourceLoader(wresourceLoader);

			// Reloading the stored preset fills presetActionLoader with one registry per included
			// resource; the returned registry holds only the preset's own actions.
			Pair<IActionRegistry, String> presetRegistryPair = loadRegistry(wresourceLoader, resourceId, true);
			boolean presetRegistryChanged = false;
			
			Map changedRegistries = new HashMap();
			
			// Each action goes to the first included registry that already defines its id,
			// otherwise to the preset's own registry; an id defined only in an included file is
			// written back to that file and not to the preset.
			for (Object actionId : registry.getActionIdentifiers()) {
				Pair<RPTWorkspaceResourceInfo<RPTActionResourceId>, IActionRegistry> includedRecourceInfoPair = presetActionLoader.modifyIncludedRegistryIfAny(actionId, registry.getAction(actionId));
				if (includedRecourceInfoPair != null) {
					changedRegistries.put(includedRecourceInfoPair.getFirst(), includedRecourceInfoPair.getSecond());
				}
				else {
					presetRegistryPair.getFirst().registerAction(registry.getAction(actionId));
					presetRegistryChanged = true;
				}
			}
			
			// Included resources are saved before the preset, so a changed preset's file name is
			// the one returned; otherwise the last included resource saved wins, and null is
			// returned when registry has no actions.
			String finalName = null;
			for (RPTWorkspaceResourceInfo i : (Set<RPTWorkspaceResourceInfo>) changedRegistries.keySet()) {
				finalName = wresourceLoader.saveResource(i, personalActionsLoader.convertToXml((IActionRegistry)changedRegistries.get(i)));
			}
			
			if (presetRegistryChanged) {
				finalName = wresourceLoader.saveResource(resInfo, presetActionLoader.convertToXml(presetRegistryPair.getFirst()));
			}
		
			return finalName;
		}
		
	}

	private Pair<IActionRegistry, String> loadRegistry(IDataResourceLoader<XMLData> resourceLoader, RPTActionResourceId resId, boolean preset)
			throws DataResourceLoaderException {
		// The preset loader is chosen only from save; load always passes false.
		XmlConfiguredActionsLoader loader = preset ? presetActionLoader : personalActionsLoader;
		IActionRegistry registry = null;

		IResourceInfo resourceInfo = createResourceInfo(resId);
		ILoadedResource<XMLData> loadedResource = resourceLoader.loadResource(resourceInfo);

		// With no content, or no properties registry, the result is a null registry paired with
		// the file name rather than an exception.
		if (loadedResource.getContent() != null) {
			XMLData data = loadedResource.getContent();
			Pair<IActionPropertiesRegistry,String> actionPropertiesPair = getActionPropertiesLoader().
				load(resourceLoader, resId.deriveRelatedId(RPTActionResourceId.ResourceId.Properties));
			if (actionPropertiesPair.getFirst() != null) {
				IActionPropertiesRegistry actionPropertiesRegistry = actionPropertiesPair.getFirst();
				try {
					registry = loader.convert(data, actionPropertiesRegistry);
				}
				catch (Exception e) {
					throw new DataResourceLoaderException(e);
				}
			}
		}
		return new Pair<IActionRegistry, String>(registry, loadedResource.getFullFileName());
	}

	protected IRPTWorkspaceComponentLoader<IActionPropertiesRegistry, RPTActionResourceId> getActionPropertiesLoader() {
		return RPTWorkspaceLoaderRegistry.getInstance().getComponentLoader(IActionPropertiesRegistry.class);
	}

	// Resolves included action resources to workspace resource infos
	static class ActionXMLIncludeResolver extends RPTWorkspaceXMLIncludeResolver<RPTActionResourceId> {
	
		@Override
		protected RPTWorkspaceResourceInfo<RPTActionResourceId> getWorkspaceResourceInfo(
				RPTActionResourceId resId, String fullResourceName) {
			return new RPTWorkspaceResourceInfo<RPTActionResourceId>(fullResourceName, resId);
		}
		
	}
	
	
	/**
	 * For each included resource, records its workspace resource info and a registry of the
	 * actions parsed from it, in two lists kept at the same index; save relies on this pairing to
	 * write modified included actions back.
	 */
	private static class PresetActionLoader extends XmlPersonalConfiguredActionsLoader {

		private XMLData firstIncludeList;
		
		private ActionXMLIncludeResolver includeResolver;

		private RPTWorkspaceResourceLoader resourceLoader;

		private String resourceType;

		private List<RPTWorkspaceResourceInfo<RPTActionResourceId>> includedResourceInfos = new ArrayList<RPTWorkspaceResourceInfo<RPTActionResourceId>>();
		
		private List<IActionRegistry> includedRegistries = new ArrayList<IActionRegistry>();

		PresetActionLoader(String resourceType) {
			this.includeResolver = new ActionXMLIncludeResolver() {
				
				@Override
				public XMLData[] resolveResources(String includeAttributeValue)
						throws BadResourceException {
					XMLData[] includesData = super.resolveResources(includeAttributeValue);
					// An include that resolves to several resources is rejected, since each
					// include must map to exactly one recorded info and registry.
					if (includesData.length > 1) {
						throw new IllegalStateException("Support for multiple resources not implemented here.");
					}
					RPTWorkspaceResourceInfo resourceInfo = getWorkspaceResourceInfo(
							stringToIdentifier(includeAttributeValue, getResourceType()), getResourceType());
					// Adding the info and an empty registry together keeps index i of both lists
					// pointing at the same include.
					includedResourceInfos.add(resourceInfo);
					includedRegistries.add(new ActionRegistry());
					return includesData;
				}
			}; 
			this.resourceType = resourceType;
			includeResolver.setResourceLoader(resourceLoader);
			includeResolver.setResourceType(this.resourceType);
		}
		
		/**
		 * Must be called before each preset reload; leftover entries would shift the index pairing
		 * and keep a stale include section for writing.
		 */
		void clearStateAndsetWorkspaceResourceLoader(RPTWorkspaceResourceLoader resourceLoader) {
			this.firstIncludeList = null;
			this.includedResourceInfos.clear();
			this.includedRegistries.clear();
			this.resourceLoader = resourceLoader;
		}

		Pair<RPTWorkspaceResourceInfo<RPTActionResourceId>, IActionRegistry>
				modifyIncludedRegistryIfAny(Object actionId, IAction action) {
			// Includes are searched in resolution order and the first match wins, so an id defined
			// in two includes is updated only in the first.
			for (int i = 0; i < includedResourceInfos.size(); i++) {
				if (includedRegistries.get(i).getAction(actionId) != null) {
					includedRegistries.get(i).registerAction(action);
					return new Pair<RPTWorkspaceResourceInfo<RPTActionResourceId>, IActionRegistry>(
							includedResourceInfos.get(i), includedRegistries.get(i));
				}
			}
			return null;
		}

		@Override
		protected void parseIncludes(XMLData data, ActionRegistry actionRegisty, IActionPropertiesRegistry actionPropertiesRegistry)
				throws ActionConfigurationException, BadResourceException {
			XMLData includesList = data.getDocumentPart("IncludeList");
			// For now, only one IncludeList section is supported for preset workspaces
			if (firstIncludeList == null) {
				firstIncludeList = includesList;
			}
			else if (includesList != null && !includesList.equalsDocument(firstIncludeList)) {
				GlobalSystem.getLogFacility().error().write("Nested includes support is not implemented. Could not process following include data:\n" +
						includesList + "\n after " + firstIncludeList);
				throw new UnsupportedOperationException("Nested includes support is not implemented.");
			}

			includesList = data.getDocumentPart("IncludeList");
			if (includesList != null) {
				includeResolver.setResourceLoader(resourceLoader);
				includeResolver.setResourceType(resourceType);
				// The i-th ActionList yielded is converted into the i-th recorded registry,
				// keeping included actions out of actionRegisty; this holds only while each
				// yielded ActionList matches the include recorded at that index.
				int i = 0;
				for (ISizedIterator it = includesList.getDocumentPartsByTagNameWithIncludes("ActionList",
						true, includeResolver); it.hasNext(); i++) {
					convertImpl((XMLData)it.next(), (ActionRegistry)this.includedRegistries.get(i), actionPropertiesRegistry);
				}
			}
		}

		@Override
		protected void convertToXmlImpl(XMLData data, IActionRegistry registry) {
			// Writing the kept IncludeList first preserves the preset's include section, while
			// included actions, held in separate registries, are not copied into the preset.
			if (firstIncludeList != null) {
				data.addData(firstIncludeList);
			}
			super.convertToXmlImpl(data, registry);
		}
	}
	
}
