/*
 * Reads and writes action properties registries as XML through an IDataResourceLoader, following
 * include references to other resources. Personal files use personalPropertiesLoader, whose
 * include parsing folds every ActionPropertiesList part into the one registry being built. Preset
 * files use PresetPropertiesLoader, which keeps a separate registry per included resource plus the
 * include list, so save can write each changed property back to the file it came from. load
 * records the resource loader it receives, and the personal include parsing reads it later. save
 * rebuilds the preset loader's state before each preset load.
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
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.xml.XmlActionPropertiesRegistryLoader;
import com.zalrizo.view.action.xml.XmlPersonalActionPropertiesRegistryLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and saves Action properties workspace component.
 */
class RPTActionPropertiesRegistryLoader extends
		RPTAbstractWorkspaceComponentLoader<IActionPropertiesRegistry, RPTActionResourceId> {
	/**
	 * Resource type for actions definition.
	 */
	final static String ACTIONS_WORKSPACE_RES_TYPE = "actions";
	
	private RPTActionRegistryLoader.ActionXMLIncludeResolver includeResolver = new RPTActionRegistryLoader.ActionXMLIncludeResolver();
	
	private IDataResourceLoader<XMLData> resourceLoader;
	
	/**
	 * Include parsing reads the resourceLoader field, so it only resolves includes after load has
	 * set that field. The shared includeResolver is reconfigured on every call.
	 */
	private XmlPersonalActionPropertiesRegistryLoader personalPropertiesLoader = new XmlPersonalActionPropertiesRegistryLoader() {
		@Override
		protected void parseIncludes(XMLData macroRoot,
				IActionPropertiesRegistry registry) throws BadResourceException {
			if (macroRoot != null) {
				includeResolver.setResourceLoader(resourceLoader);
				includeResolver.setResourceType(RPTActionPropertiesRegistryLoader.this.getResourceType());
				ISizedIterator presentationElements = macroRoot.getDocumentPartsByTagNameWithIncludes("ActionPropertiesList", true, includeResolver);
		        while (presentationElements.hasNext()) {
		        	XMLData element = (XMLData) presentationElements.next();
		        	parseActions(element.getDocumentPart("ActionProperties"), registry);
		        }
			}
		}
	};
	
	/**
	 * Built during field initialization, when resourceLoader is still null. save sets a real
	 * loader through clearStateAndSetWorkspaceResourceLoader before any preset load.
	 */
	private PresetPropertiesLoader presetPropertiesLoader = new PresetPropertiesLoader((RPTWorkspaceResourceLoader) resourceLoader, getResourceType());

	/**
	 * Returns Action properties registry class.
	 * 
	 * @return Action properties registry class.
	 */
	@Override
	public Class<IActionPropertiesRegistry> getComponentClass() {
		return IActionPropertiesRegistry.class;
	}

	/**
	 * Returns action file type.
	 * 
	 * @return action file type.
	 */
	@Override
	public String getResourceType() {
		return ACTIONS_WORKSPACE_RES_TYPE;
	}

	/**
	 * Returns some resource filename generator - for saving.
	 * 
	 * @return some filename generator - for saving.
	 */
	@Override
	public IFileNameGenerator<RPTActionResourceId> getFileNameGenerator() {
		return new RPTActionFileNameGenerator();
	}

	/**
	 * Loads Action properties registry.
	 * 
	 * @param resourceLoader
	 *            - resource loader.
	 * @param fileNameInfoId
	 *            - action properties file name information.
	 * @return loaded Action properties registry.
	 * @throws DataResourceLoaderException
	 */
	@Override
	public Pair<IActionPropertiesRegistry, String> load(
			IDataResourceLoader<XMLData> resourceLoader, RPTActionResourceId fileNameInfoId)
			throws DataResourceLoaderException {
		// Kept for personalPropertiesLoader's include parsing, which runs inside loadRegistry with
		// this same loader.
		this.resourceLoader = resourceLoader;
		return loadRegistry(resourceLoader, fileNameInfoId, false);
	}

	/**
	 * Saves Action properties registry.
	 * 
	 * @param resourceLoader
	 *            - resource loader.
	 * @param resourceInfo
	 *            - Action properties file name information.
	 * @param target
	 *            - Action properties registry.
	 * @return - saved Action registry file full name.
	 * @throws DataResourceLoaderException
	 */
	@Override
	public String save(IDataResourceLoader<XMLData> resourceLoader, RPTActionResourceId resourceInfo, IActionPropertiesRegistry target)
			throws DataResourceLoaderException {
		// Non-preset registries are written whole to the target resource in the personal format.
		IResourceInfo info = createResourceInfo(resourceInfo);
		if (!resourceInfo.isPreset())
			return resourceLoader.saveResource(info, personalPropertiesLoader.convertToXml(target));

		// In case of macro-actions preset we have to use type-specific loader - where to save includes
		IDataResourceLoader presetResourceLoader = new RPTWorkspaceResourceLoader();
		((RPTWorkspaceResourceLoader)presetResourceLoader).setResourceSchema(RPTWorkspaceManager.getInstance().getSchemaForPresetActions());
		
		presetPropertiesLoader.clearStateAndSetWorkspaceResourceLoader((RPTWorkspaceResourceLoader) presetResourceLoader);
		
		Pair<IActionPropertiesRegistry, String> macroPresetPropertiesRegistry = loadRegistry(presetResourceLoader, resourceInfo, true);
		// find in our preset registry all changed properties and modify corresponding properties in 
		// corresponding sub registries
		boolean actionAssociatedElementsWereChanged = false;		
		// The same info object comes back for every change inside one included file, so that file
		// appears once here and is written once.
		Map<RPTWorkspaceResourceInfo, IActionPropertiesRegistry> modifiedSubFiles = new HashMap<RPTWorkspaceResourceInfo, IActionPropertiesRegistry>();
		for (Object id : target.getActionPropertiesIdentifiers()) {
			// An id whose properties differ from a copy in an included file updates that file's
			// registry. Otherwise it is compared with the main preset file and written into it if
			// absent or different there. Example: with id A changed inside included file F and id
			// B new, F is collected for saving and the main file is flagged.
			Pair<RPTWorkspaceResourceInfo<RPTActionResourceId>, IActionPropertiesRegistry> modifiedFile = presetPropertiesLoader.modifyIncludedRegistryIfAny(id, target.getActionProperties(id));
			if (modifiedFile != null) {
				modifiedSubFiles.put(modifiedFile.getFirst(), modifiedFile.getSecond());
			} else if (macroPresetPropertiesRegistry.getFirst().getActionProperties(id) == null
					|| !macroPresetPropertiesRegistry.getFirst().getActionProperties(id).equals(target.getActionProperties(id))) {
				actionAssociatedElementsWereChanged = true;
				macroPresetPropertiesRegistry.getFirst().registerActionProperties(target.getActionProperties(id));
			}
		}
		// Ends up as the name of the last resource written, which is the main preset file if it
		// changed. It stays null when nothing differs.
		String result = null; // full file name
		for (RPTWorkspaceResourceInfo modifiedFile : modifiedSubFiles.keySet()) {
			IActionPropertiesRegistry modifiedRegistry = modifiedSubFiles.get(modifiedFile);
			// Included files are written in the personal format, without an include list of their
			// own.
			result = presetResourceLoader.saveResource(modifiedFile, personalPropertiesLoader.convertToXml(modifiedRegistry));
		}
		if (actionAssociatedElementsWereChanged) {
			result = presetResourceLoader.saveResource(info, presetPropertiesLoader.convertToXml(macroPresetPropertiesRegistry.getFirst()));
		}
		return result;
	}

	/**
	 * formAlsoTree picks the preset loader, which also fills its per-include registries. When the
	 * resource has no content, the pair holds a null registry but still carries the full file
	 * name. Parse errors are rethrown as DataResourceLoaderException.
	 */
	private Pair<IActionPropertiesRegistry, String> loadRegistry(IDataResourceLoader<XMLData> resourceLoader, RPTActionResourceId resourceId, boolean formAlsoTree)
			throws DataResourceLoaderException {
		XmlActionPropertiesRegistryLoader loader = formAlsoTree ? presetPropertiesLoader : personalPropertiesLoader;
		
		ILoadedResource<XMLData> content = resourceLoader.loadResource(createResourceInfo(resourceId));
		IActionPropertiesRegistry registry = null;
		if (content.getContent() != null) {
			XMLData root = content.getContent();
			try {
				registry = loader.load(root);
			} catch (BadResourceException e) {
				throw new DataResourceLoaderException(e);
			}
		}
		return new Pair<IActionPropertiesRegistry, String>(registry, content.getFullFileName());
	}
	
	
	/**
	 * Holds state filled by one load. resourceInfos and registries grow in step, one entry per
	 * resolved include, so equal indices describe the same included file.
	 */
	private static class PresetPropertiesLoader extends XmlPersonalActionPropertiesRegistryLoader {

		private XMLData includeList;
		private RPTActionRegistryLoader.ActionXMLIncludeResolver includeResolver;
		private RPTWorkspaceResourceLoader resourceLoader;
		private String resourceType;

		private List<RPTWorkspaceResourceInfo<RPTActionResourceId>> resourceInfos = new ArrayList<RPTWorkspaceResourceInfo<RPTActionResourceId>>();
		private List<IActionPropertiesRegistry> registries = new ArrayList<IActionPropertiesRegistry>();
		
		PresetPropertiesLoader(RPTWorkspaceResourceLoader resourceLoader, String resourceType) {
			includeResolver = new RPTActionRegistryLoader.ActionXMLIncludeResolver() {
				@Override
				public XMLData[] resolveResources(String resId)
						throws BadResourceException {
					// Each include must resolve to one resource, since one registry is paired with
					// one resource info. The info is derived from the include id and the resource
					// type.
					XMLData[] result = super.resolveResources(resId);
					if (result.length > 1) {
						throw new IllegalStateException("Support for multiple resources not implemented here.");
					}
					RPTWorkspaceResourceInfo info = getWorkspaceResourceInfo(stringToIdentifier(resId, getResourceType()), getResourceType());
					resourceInfos.add(info);
					registries.add(new ActionPropertiesRegistry());
					return result;
				}
			};
			this.resourceLoader = resourceLoader;
			this.resourceType = resourceType;
			includeResolver.setResourceLoader(this.resourceLoader);
			includeResolver.setResourceType(this.resourceType);
		}

		void clearStateAndSetWorkspaceResourceLoader(RPTWorkspaceResourceLoader resourceLoader) {
			includeList = null;
			resourceInfos.clear();
			registries.clear();
			this.resourceLoader = resourceLoader;
		}

		Pair<RPTWorkspaceResourceInfo<RPTActionResourceId>, IActionPropertiesRegistry> modifyIncludedRegistryIfAny(Object actionPropertiesId, IActionProperties properties) {
			for (int i = 0; i < resourceInfos.size(); ++i) {
				if (registries.get(i).getActionProperties(actionPropertiesId) != null
						&& !registries.get(i).getActionProperties(actionPropertiesId).equals(properties)) {
					registries.get(i).registerActionProperties(properties);
					return new Pair<RPTWorkspaceResourceInfo<RPTActionResourceId>, IActionPropertiesRegistry>(resourceInfos.get(i), registries.get(i));
				}
			}
			return null;
		}

		protected void parseIncludes(XMLData macroRoot,
				IActionPropertiesRegistry registry) throws BadResourceException {
			// Only one include list is allowed per load. The first one seen is kept for
			// convertToXmlImpl, and a different one later is logged and rejected with
			// UnsupportedOperationException.
			XMLData inclList = macroRoot.getDocumentPart("IncludeList");
			if (this.includeList == null) {
				this.includeList = inclList;
			} else if (inclList != null && !inclList.equalsDocument(this.includeList)) {
				// nested includes not supported yet
				GlobalSystem.getLogFacility().error().write("Nested includes support is not implemented. Could not process following include data:\n" + inclList
						+ "\n after " + this.includeList);
				throw new UnsupportedOperationException("Nested includes support is not implemented.");
			}
			includeResolver.setResourceLoader(this.resourceLoader);
			includeResolver.setResourceType(this.resourceType);
			// Parts are assigned by position: the n-th ActionPropertiesList part goes to the n-th
			// registry the resolver created, not to the registry argument.
			int regNum = 0;
	        ISizedIterator presentationElements = macroRoot.getDocumentPartsByTagNameWithIncludes("ActionPropertiesList", true, includeResolver);
	        while (presentationElements.hasNext()) {
	        	XMLData element = (XMLData) presentationElements.next();
	        	parseActions(element.getDocumentPart("ActionProperties"), registries.get(regNum));
	        	++regNum;
	        }
		}

		@Override
		protected void convertToXmlImpl(XMLData xml,
				IActionPropertiesRegistry undo) {
			// Writing the stored include list back keeps the main preset file referring to its
			// included files.
			if (this.includeList != null) {
	        	xml.addData(includeList);
			}
			super.convertToXmlImpl(xml, undo);
			// Flags the saved properties when the registry has a parent registry.
			if (undo.getParent() != null) {
		        xml.getDocumentPart("ActionProperties").setAttributeValue("hasGlobalPropertiesAsParent", true);
			}
		}
	}

}
