/*
 * Builds an action wizards registry from an XML resource. Each ActionWizard entry names an action
 * class, a wizard class and an optional context. The wizard class is instantiated by reflection
 * and registered as the pages filler for that action class. Entries that fail to load are logged
 * and skipped, so one bad entry does not stop the rest.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionWizardsRegistryLoader;
import com.zalrizo.view.action.edit.wizard.ActionWizardsRegistry;
import com.zalrizo.view.action.edit.wizard.IActionWizardPagesFiller;
import com.zalrizo.view.action.edit.wizard.IActionWizardsRegistry;

public class XmlActionWizardsRegistryLoader implements 
        IActionWizardsRegistryLoader 
{
    private static final String actionWizardsListElement = 
        "ActionWizardsList";

    private static final String actionWizardElement = 
        "ActionWizard";
    
    private static final String actionClassAttribute = 
        "actionClass";
    
    private static final String wizardClassAttribute = 
        "wizardClass";

    private static final String wizardContextAttribute = 
        "wizardContext";

    private static XmlActionWizardsRegistryLoader instance = null;
    
    /**
     * The instance is created on first call and reused afterwards.
     */
    public static XmlActionWizardsRegistryLoader getDefaultInstance() {
        if (instance == null) {
            instance = new XmlActionWizardsRegistryLoader();
        }
        return instance;
    }

    /**
     * @see com.zalrizo.view.action.IActionWizardsRegistryLoader#load(java.lang.String)
     */
    public IActionWizardsRegistry load(String resourcePath) 
            throws BadResourceException 
    {
        ActionWizardsRegistry result = new ActionWizardsRegistry();
        String xmlString = UtilityFunctions.loadResource(resourcePath);
        
        // If no resource text is returned, the caller gets an empty registry instead of an error.
        if (xmlString != null) {
            parseWizards(XMLData.valueOf(xmlString), result);
        }
        
        return result;
    }

    private void parseWizards(XMLData xmlData,
            IActionWizardsRegistry actionWizardsRegistry) 
    {
        if (xmlData.getDocumentPart(actionWizardsListElement) != null) {
            XMLData[] wizards = xmlData.getChildrenByTagName(actionWizardElement);
            for (int i = 0; i < wizards.length; ++i) {
                String actionClass = wizards[i].getAttributeStringValue(
                    actionClassAttribute);
                String wizardClass = wizards[i].getAttributeStringValue(
                        wizardClassAttribute);
                // The context is optional and is passed to the registry as null when absent.
                String context = wizards[i].getAttributeStringValue(
                    wizardContextAttribute, null);
                try {
                    IActionWizardPagesFiller wizard = 
                        (IActionWizardPagesFiller) Class.forName(wizardClass).newInstance();
                    actionWizardsRegistry.registerActionWizardPagesFiller(actionClass, wizard, context);
                } catch (Exception e) {
                    // Every exception for this entry, including an unknown class, ends up here, so
                    // the loop continues with the next wizard.
                    GlobalSystem.getLogFacility().error()
                        .write("Cann't register wizard " + wizardClass
                                    + " for action " + actionClass, e);
                }
            }
        }
    }

}
