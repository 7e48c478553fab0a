/*
 * Builds a resource manager tab configuration from one XML element. The resourceEntityName
 * attribute selects an entity config from the general config provider, and that entity's resource
 * type selects a type config. The tab name, covered resource names, editor type and the
 * EditorConfig child part are read directly from the element. The editor is created through the
 * view app, and the entity config supplies the merger, converter and transfer handler. Each call
 * to getResourceManagerTabConfig builds a new config object and a new editor.
 */
package com.zalrizo.view.util.resourcemanager.view.tab;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.IResourceEntityConfig;
import com.zalrizo.view.util.resourcemanager.IResourceManagerGeneralConfigProvider;
import com.zalrizo.view.util.resourcemanager.IResourceTypeConfig;
import com.zalrizo.view.util.resourcemanager.view.IResourceEditorConfig;
import com.zalrizo.view.util.resourcemanager.view.IResourceManagerViewApp;
import com.zalrizo.view.util.resourcemanager.view.IVResourceEditor;
import com.zalrizo.view.util.resourcemanager.view.ResourceManagerViewApp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ResourceManagerTabConfigBuilder<Id,
											 Data,
											 C,
											 EditorCfg extends IResourceEditorConfig,
											 EditorState>
implements IResourceManagerTabConfigBuilder<Id,
											Data,
											C,
											EditorCfg,
											EditorState>
{
	private static final String TAB_NAME_KEY = "tabName";

	private static final String COVERED_RESOURCE_NAMES_KEY = "coveredResourceNames";

	private static final String RESOURCE_ENTITY_NAME_KEY = "resourceEntityName";

	private static final String EDITOR_TYPE_KEY = "editorType";

	private static final String EDITOR_CONFIG_KEY = "EditorConfig";

	private IResourceManagerGeneralConfigProvider generalConfigProvider;

	private IResourceManagerViewApp viewApp;
	
	private final XMLData xmlData;

	public ResourceManagerTabConfigBuilder(XMLData xmlData, 
										   IResourceManagerGeneralConfigProvider generalConfigProvider)
	{
		this.xmlData = xmlData;
		this.generalConfigProvider = generalConfigProvider;
		// Each builder owns its own view app instance, which is used only to create editors.
		viewApp = new ResourceManagerViewApp();
	}

	public IResourceManagerTabConfig<Id, Data, C, EditorCfg, EditorState> getResourceManagerTabConfig()
	{
		String resourceEntityName = xmlData.getAttributeStringValue(RESOURCE_ENTITY_NAME_KEY);
		IResourceEntityConfig resourceEntityConfig = 
								generalConfigProvider.getResourceEntityConfig(resourceEntityName);

		// Both values are final so that the anonymous converter below can capture them.
		final String resourceType = resourceEntityConfig.getResourceType();
		final IResourceTypeConfig resourceTypeConfig = 
									generalConfigProvider.getResourceTypeConfig(resourceType);
		String tabName = xmlData.getAttributeStringValue(TAB_NAME_KEY);

		String[] resourceNamesArray = xmlData.getAttributeArrayValue(COVERED_RESOURCE_NAMES_KEY);
		// Duplicate names in the attribute array collapse into one entry, and the array order is
		// not kept.
		Set<String> resourceNamesSet = new HashSet<String>();
		Collections.addAll(resourceNamesSet, resourceNamesArray);

		String editorTypeKey = xmlData.getAttributeStringValue(EDITOR_TYPE_KEY);

		XMLData editorConfigData = xmlData.getDocumentPart(EDITOR_CONFIG_KEY, false);

		// The editor gets the editor type, the EditorConfig child part and the tab name, so it is
		// built before the config that holds it.
		IVResourceEditor<EditorCfg, EditorState> resourceEditor = 
					viewApp.createResourceEditor(editorTypeKey, editorConfigData, tabName);

		ResourceManagerTabConfig<Id, Data, C, EditorCfg, EditorState> config =
					new ResourceManagerTabConfig<Id, Data, C, EditorCfg, EditorState>();

		config.setTabName(tabName);
		config.setCoveredResourceNames(resourceNamesSet);
		// No lookup happens now. On each call the converter asks the type config's storage config
		// to turn the string into an identifier for this resource type. The result is cast to Id
		// unchecked, so a wrong Id type only fails where the result is used.
		config.setStringToIdentfierObjectConverter(new StringUtilityFunctions.Function<String, Id>() {
			public Id apply(String value) {
				return (Id) resourceTypeConfig.getStorageConfig().stringToIdentifier(resourceType, value);
			}
		});
		config.setResourceEditor(resourceEditor);
		config.setResourceEntityName(resourceEntityName);
		config.setDataObjectMerger(resourceEntityConfig.getDataObjectMerger());
		config.setDataObjectConverter(resourceEntityConfig.getDataObjectConverter());
		config.setDataDataObjectTransferHandler(resourceEntityConfig.getDataObjectTransferHandler());

		return config;
	}
}
