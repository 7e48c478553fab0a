/*
 * Loads and saves the user's option objects as a Preferences XML workspace resource. Loading first
 * merges a Preferences.xml found in the user profile into the loaded XML. It then asks each
 * registered option class for its instance and wraps the instances with the XML in
 * RPTUserPreferences. Saving has every option write itself into a fresh Preferences document. For
 * general options it also writes a separate personal Preferences.xml that holds only the
 * reload-workspace flag.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.options.RPTGeneralOptions;
import com.zalrizo.app.report.client.options.RPTUserPreferences;
import com.zalrizo.directory.impl.plugin.xml.XMLPatcher;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IErrorHandler;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ReflectionUtils;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

/**
 * User preferences loader.
 */
public class RPTUserPreferencesLoader extends RPTAbstractWorkspaceComponentLoader<RPTUserPreferences, String> {

    public static final String WORKSPACE_RESOURCE_TYPE = "user preferences";

    public static final String PREFERENCES_ELEMENT = "Preferences";

    @Override
    public Class<? extends RPTUserPreferences> getComponentClass() {
        return RPTUserPreferences.class;
    }

    @Override
    public IFileNameGenerator<String> getFileNameGenerator() {
        // No file name generator is supplied, so the caller supplies the file name.
        return null;
    }

    @Override
    public String getResourceType() {
        return WORKSPACE_RESOURCE_TYPE;
    }

    @Override
    public Pair<RPTUserPreferences, String> load(IDataResourceLoader<XMLData> resourceLoader, String componentFileName)
            throws DataResourceLoaderException {
        RPTUserPreferences preferences = null;
		ILoadedResource<XMLData> resource = resourceLoader.loadResource(createResourceInfo(componentFileName));
		if (resource.getContent() != null) {
			XMLData xmlData = resource.getContent();
			// The merge happens before the options are created, so the RPTUserPreferences built
			// below receives the already extended XML.
			mergeSavedPreferences(xmlData);
			// getInstance is invoked with no parameters, which is why both the type list and the
			// argument list are empty.
			Class<?>[] parameterTypes = new Class[0];
			Class<?>[] options = RPTViewAppInitializer.getRegisteredAppOptionClasses();
			IRPTOptions[] result = new IRPTOptions[options.length];
			for (int i = 0; i < options.length; i++) {
				try {
					// A failure is logged and leaves a null entry in result at that index, so the
					// array always has one slot per registered option class.
					result[i] = (IRPTOptions) ReflectionUtils.invoke(options[i], "getInstance", parameterTypes, EmptyArrays.OBJECT_ARRAY);
				} catch (Exception e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
            preferences = new RPTUserPreferences(result, xmlData);
        }
        // Missing content gives null preferences along with the resource's full file name.
        return new Pair(preferences, resource.getFullFileName());
    }

    @Override
    public String save(IDataResourceLoader<XMLData> resourceLoader, String componentFileName, RPTUserPreferences userPreferences)
            throws DataResourceLoaderException {
        IRPTOptions[] options = userPreferences.getOptions();
        XMLData xmlData = new XMLData();
        // Every option writes into this one document under a Preferences root element.
        xmlData.setDocumentRoot(xmlData.createNewElement(PREFERENCES_ELEMENT));
        for (int i = 0; i < options.length; i++) {
            options[i].save(xmlData);
            if (options[i] instanceof RPTGeneralOptions) {
                // Only RPTGeneralOptions instances also trigger the separate personal save, once
                // per such option.
                savePersonalGeneralOptions((RPTGeneralOptions) options[i]);
            }
        }
        return resourceLoader.saveResource(createResourceInfo(componentFileName), xmlData);
    }
        
    private void mergeSavedPreferences(XMLData xmlData) {
        // When no Preferences.xml is found in the user profile, the loaded XML is left unchanged.
        String filePath = SecurityUtilities.findResourceForProcessInUserProfile2(GlobalSystem.getUserTicket(), "", "Preferences.xml", false);
        if (filePath != null) {
            XMLData savedData = new XMLData(filePath);
            XMLPatcher xmlPatcher = new XMLPatcher();
            // The saved document extends the loaded root in place, and patch errors are logged
            // instead of aborting the load.
            xmlPatcher.extendElement(xmlData.getDocumentRoot(), savedData.getDocumentRoot(), new IErrorHandler<Exception>() {
                @Override
                public void onError(Exception e) {
                    GlobalSystem.getLogFacility().error().write(e);
                }
			});
        }
    }

    private void savePersonalGeneralOptions(RPTGeneralOptions generalOptions) {
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(PREFERENCES_ELEMENT));

        Element generalOptionsElem = xmlData.createNewElement("GeneralOptions");
        // The GeneralOptions element is marked with plugin:insert set to false, and it carries
        // only the reloadRecentWorkspace flag taken from the workspace options.
        XMLData.setAttributeValueImpl(generalOptionsElem, "plugin:insert", Boolean.toString(false));
        XMLData.setAttributeValueImpl(generalOptionsElem, "reloadRecentWorkspace",
                Boolean.toString(generalOptions.getWorkspaceOptions().isReloadWorkspaceNeeded()));
        xmlData.getDocumentRoot().appendChild(generalOptionsElem);

        try {
            // A failed personal save is only logged, so the main save below still goes ahead.
            SecurityUtilities.savePersonalResource("", "Preferences.xml", xmlData.stringValue(
                    true, true));
        } catch (BadResourceException e) {
            GlobalSystem.getLogFacility().error().write("Could not save common part of options: ", e);
        }
    }
}
