/*
 * Loads and saves configured action registries from a per-user resource. load resolves the file
 * under resourceName in the user profile and returns an empty ActionRegistry when none exists.
 * save passes the registry to SecurityUtilities.savePersonalResourceIfChanged with the inner
 * ActionRegistryEntityLoader, which converts between XML and registries using the outer class's
 * protected convert and convertToXml. That loader needs the properties registry to rebuild
 * actions, so save sets it on the shared entityLoader for the length of the call.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLEntityLoader;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;

public class XmlPersonalConfiguredActionsLoader extends XmlConfiguredActionsLoader {

    private String resourceName;
    /**
     * One loader per instance, shared by every save call; its properties registry field is set
     * only while a save is running.
     */
    private ActionRegistryEntityLoader entityLoader = new ActionRegistryEntityLoader();

    public XmlPersonalConfiguredActionsLoader() {
        this("actions");
    }

    public XmlPersonalConfiguredActionsLoader(String resourceName) {
        this.resourceName = resourceName;
    }

    public IActionRegistry load(
        String resourceName,
        IActionPropertiesRegistry actionsPropertiesRegistry
    )
        throws BadResourceException, ActionConfigurationException
    {
        // The argument names the file to look for, while this.resourceName is the profile resource
        // key passed to the lookup.
        String personalResourceFile = SecurityUtilities.findResourceForProcessInUserProfile(this.resourceName, resourceName);

        return (personalResourceFile != null) ? super.load(personalResourceFile, actionsPropertiesRegistry) : new ActionRegistry();
    }

    public void save(String resourceFile, IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry) throws BadResourceException {
        // Locking the shared entityLoader keeps two concurrent saves from replacing each other's
        // properties registry between set and use. The field is cleared afterwards so the registry
        // is not held once the save ends.
        synchronized (entityLoader) {
            entityLoader.setActionPropertiesRegistry(actionPropertiesRegistry);
            SecurityUtilities.savePersonalResourceIfChanged(resourceName, resourceFile, actionRegistry, entityLoader);
            entityLoader.setActionPropertiesRegistry(null);
        }
    }

    class ActionRegistryEntityLoader extends AbstractEntityLoader<IActionRegistry> {

        private IActionPropertiesRegistry actionPropertiesRegistry;
        
        private XMLEntityLoader xmlEntityLoader = new XMLEntityLoader();

        public IActionRegistry load(String resourceFile) throws BadResourceException
        {
            // Without a properties registry no action can be built, so an empty registry is
            // returned instead of reading the file. With one, the file is read and converted, and
            // an ActionConfigurationException is rethrown as a BadResourceException naming that
            // file.
            IActionRegistry actionRegistry = (getActionPropertiesRegistry() != null)
                ? null
                : new ActionRegistry();

            if (actionRegistry == null) {
                String resourceData = UtilityFunctions.loadResource(resourceFile);
                try {
                    actionRegistry = convert(resourceData, getActionPropertiesRegistry());
                } catch (ActionConfigurationException e) {
                    throw new BadResourceException(resourceFile, e);
                }
            }

            return actionRegistry;
        }

        public void save(String resourceFile, IActionRegistry actionRegistry) throws BadResourceException
        {
            // Writes the ActionList document from convertToXml through XMLEntityLoader rather than
            // through UtilityFunctions.saveResource.
            xmlEntityLoader.save(resourceFile, convertToXml(actionRegistry));
        }

        /**
         * A registry with no action identifiers counts as empty.
         */
        protected boolean isEmptyEntity(IActionRegistry actionRegistry) {
            return actionRegistry.getActionIdentifiers().length == 0;
        }
        
        IActionPropertiesRegistry getActionPropertiesRegistry() {
            return this.actionPropertiesRegistry;
        }
        
        void setActionPropertiesRegistry(IActionPropertiesRegistry actionPropertiesRegistry) {
            this.actionPropertiesRegistry = actionPropertiesRegistry;
        }
    }
}
