/*
 * Loads and saves action properties registries from a per-user resource. A top-level load first
 * resolves the file through SecurityUtilities.findResourceForProcessInUserProfile under
 * resourceName and loads nothing when no such file is found. While includes are being parsed,
 * includeDepth is above zero and paths are used as given. Saving passes the registry, along with
 * the inner PropertiesLoader, to SecurityUtilities.savePersonalResourceIfChanged, and that loader
 * reads and writes through the parent class's load and save, skipping the profile lookup.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.IActionPropertiesRegistry;

public class XmlPersonalActionPropertiesRegistryLoader extends XmlActionPropertiesRegistryLoader {

    private String resourceName;
    private PropertiesLoader propertiesLoader = new PropertiesLoader();
    /**
     * Counts nested parseIncludes calls; zero means the current load is the top-level one.
     */
    private int includeDepth = 0;

    public XmlPersonalActionPropertiesRegistryLoader() {
        this("actions");
    }

    public XmlPersonalActionPropertiesRegistryLoader(String resourceName) {
        this.resourceName = resourceName;
    }

    public void save(String resourceFile, IActionPropertiesRegistry actionPropertiesRegistry) throws BadResourceException {
        SecurityUtilities.savePersonalResourceIfChanged(resourceName, resourceFile, actionPropertiesRegistry, propertiesLoader);
    }

    protected void parseIncludes(XMLData doc, IActionPropertiesRegistry registry) throws BadResourceException {
        // The depth is raised around the parent's include parsing so that any load reached from
        // there skips the profile lookup, and it is lowered afterwards so nested levels unwind
        // back to zero.
        includeDepth++;
        super.parseIncludes(doc, registry);
        includeDepth--;
    }

    protected void load(String resourceFile, IActionPropertiesRegistry registry) throws BadResourceException {
        String personalResourceFile = (includeDepth > 0)
            ? resourceFile
            : SecurityUtilities.findResourceForProcessInUserProfile(resourceName, resourceFile);
        // When no personal file is found, the registry is left unchanged rather than an error
        // being raised.
        if (personalResourceFile != null) {
            super.load(personalResourceFile, registry);
        }
    }

    /**
     * Entity adapter for the personal save: load builds a fresh registry from a file, save writes
     * one, and a registry with no properties identifiers counts as empty.
     */
    private class PropertiesLoader extends AbstractEntityLoader {
        public Object load(String resourceFile) throws BadResourceException {
            ActionPropertiesRegistry actionPropertiesRegistry = new ActionPropertiesRegistry();
            // The qualified super call reaches the parent's load directly, bypassing this class's
            // profile-resolving override.
            XmlPersonalActionPropertiesRegistryLoader.super.load(resourceFile, actionPropertiesRegistry);
            return actionPropertiesRegistry;
        }

        public void save(String resourceFile, Object entity) throws BadResourceException {
            IActionPropertiesRegistry actionPropertiesRegistry = (IActionPropertiesRegistry) entity;
            XmlPersonalActionPropertiesRegistryLoader.super.save(resourceFile, actionPropertiesRegistry);
        }
        
        protected boolean isEmptyEntity(Object entity) {
            IActionPropertiesRegistry actionPropertiesRegistry = (IActionPropertiesRegistry) entity;
            return actionPropertiesRegistry.getActionPropertiesIdentifiers().length == 0;
        }
    }

}
