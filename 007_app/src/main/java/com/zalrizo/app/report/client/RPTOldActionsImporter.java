/*
 * Builds the current process type's actions and action properties for this installation from an
 * old workspace export, using the preset actions of the new version to fill gaps. It first indexes
 * the new preset actions by identifier and their properties by ActionCommandKey, giving up
 * entirely if that load fails. It then reads the exported actions and properties files and adds,
 * from those indexes, each definition that has properties but no action, or an action but no
 * properties. It saves both documents under the general schema and copies every other exported
 * file in the same folder. Along the way it only logs keys that the new presets lack, changing
 * nothing for them.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.XmlConfigurableSchema;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Import old actions into user profile of this installation.
 *
 */
class RPTOldActionsImporter {

    /**
     * Each step after the preset load logs and carries on when it fails, so a failed save of one
     * file still lets the others be saved and checked.
     */
    static void importActions() {
        GlobalSystem.getLogFacility().debug().write("======= CONVERTING ACTIONS =======");

        //old actions
        String basePath = RPTOldWorkspaceExportConfig.getInstance().getBaseFolderForExport();
        // The separator depends on the protocol of the base path, and it is also used later to cut
        // file names out of listed resource paths.
        String sep = UtilityFunctions.getResourceSeparator(ResourceLoader.getProtocol(basePath));
        if (!basePath.endsWith(sep))
            basePath += sep;
        String path = basePath + RPTOldWorkspaceExportConfig.getInstance().getSubFolderForActions() + sep;

        // Folder of the old export's preset actions, used only by the final check that reports
        // presets the new version does not define.
        String presetPath = basePath + RPTOldWorkspaceExportConfig.getInstance().getSpecialFolderForPresetAcitons() + sep;
        //load preset actions from new version 

        Map/*<String, XMLData>*/ newPresetActionDataById = new HashMap/*<String, XMLData>*/();
        // Keyed by ActionCommandKey, whereas the actions map is keyed by identifier; the
        // gap-filling below looks up each map with the other side's key, so the two keys are taken
        // to match for the same action.
        Map/*<String, XMLData>*/ newPresetActionPropertiesDataByKey = new HashMap/*<String, XMLData>*/();//action properties

        RPTWorkspaceResourceLoader manager = new RPTWorkspaceResourceLoader();
        IDirectoryResourceSchema pas = RPTWorkspaceManager.getInstance().getSchemaForPresetActions();
        ((XmlConfigurableSchema)pas).putVariable("USER_ID", "default");
        manager.setResourceSchema(pas);
        try
        {
            List/*<IResourceInfo>*/ presetActions = manager.listResources("actions");

            for (Iterator/*<IResourceInfo>*/ i = presetActions.iterator(); i.hasNext(); )
            {
                IResourceInfo ai = (IResourceInfo)i.next();
                String fileName = ((RPTActionResourceId)ai.getResourceName()).getFullName();
                if (fileName == null)
                    throw new IllegalStateException("Action file name not resolved.");
                // Only preset files for the running process type are indexed; for example, a file
                // whose name lacks "preset" is skipped even if it holds actions.
                if (!fileName.contains("preset") || !fileName.contains(GlobalSystem.getProcessType()))
                    continue;//skip files that are not preset actions of this process type

                // Each file's type comes from its name: a name containing "Actions" is read as
                // action definitions with identifier keys, otherwise a name containing
                // "ActionProperties" is read as properties with ActionCommandKey keys.
                if (fileName.toString().contains("Actions"))
                {//the type of the actions is determined from the file name
                    ILoadedResource lractions = manager.loadResource(ai);
                    XMLData root = (XMLData)lractions.getContent();
                    for (ISizedIterator/*<XMLData>*/ j = root.getDocumentPartsByTagName("Action", false); j.hasNext(); )
                    {
                        XMLData action = (XMLData)j.next();
                        // When two preset actions share an identifier, the later one replaces the
                        // earlier in the map.
                        newPresetActionDataById.put(action.getAttributeStringValue("identifier"), action);
                    }
                }
                else 
                    if (fileName.toString().contains("ActionProperties"))
                    {
                        ILoadedResource lractionprop = manager.loadResource(ai);
                        XMLData root = (XMLData)lractionprop.getContent();
                        for (ISizedIterator/*<XMLData>*/ j = root.getDocumentPartsByTagName("Action", true); j.hasNext(); )
                        {
                            XMLData ap = (XMLData)j.next();
                            newPresetActionPropertiesDataByKey.put(ap.getAttributeStringValue("ActionCommandKey"), ap);
                        }
                    }
            }
        }
        catch (Exception e)
        {
            GlobalSystem.getLogFacility().error().write("Could not load new version preset actions due to exception: " + e);
            // Without the preset indexes there is nothing to fill gaps from, so nothing is saved
            // or copied.
            return;//no more processing
        }

        // The exported files are named after the process type; for process type "X" these are
        // "X_actions.xml" and "X_actionProperties.xml" in the actions subfolder.
        XMLData actions = new XMLData(path + GlobalSystem.getProcessType() + "_" + "actions.xml");
        XMLData actionProperties = new XMLData(path + GlobalSystem.getProcessType() + "_" + "actionProperties.xml");

        Set/*<String>*/actionPropertyKeys = new HashSet/*<String>*/();

        for (ISizedIterator/*<XMLData>*/ i = actionProperties.getDocumentPartsByTagName("Action", true); i.hasNext(); )
        {
            XMLData ap = (XMLData)i.next();
            actionPropertyKeys.add(ap.getAttributeStringValue("ActionCommandKey"));
        }

        Set/*<String>*/ actionNames = new HashSet/*<String>*/();
        for (ISizedIterator/*<XMLData>*/ i = actions.getDocumentPartsByTagName("Action", false); i.hasNext(); )
        {
            XMLData action = (XMLData)i.next();
            actionNames.add(action.getAttributeStringValue("identifier"));
        }

        // Copy taken before removeAll changes actionPropertyKeys, because the second difference
        // needs the original property keys; for example, properties {A,B} and actions {B,C} give A
        // as lacking an action and C as lacking properties.
        Set originalActionProps = new HashSet(actionPropertyKeys);

        //check actions that have properties, but do not have actions defined
        actionPropertyKeys.removeAll(actionNames);
        if (actionPropertyKeys.size() > 0)
        {//old version loads actions with properties, but does not have their definition => we add the missing one from preset
            for (Iterator/*<String>*/ i = actionPropertyKeys.iterator(); i.hasNext(); )
            {
                String key = (String)i.next();
                XMLData ac = (XMLData)newPresetActionDataById.get(key);
                if (ac != null)
                {
                    // The preset action is added at the root of the exported actions document,
                    // unlike properties, which go under the ActionProperties part.
                    actions.addData(ac);
                    GlobalSystem.getLogFacility().debug().write("Customized action properites '" + key +
                            "' has been supplemented with preset action of new version.");
                }
                else
                {
                    GlobalSystem.getLogFacility().error().write("Could not find action for action properties '" + 
                            key + "' (see ELTView_actions.xml in wokrspace). Please find manually");
                }
            }
        }

        //test if there are actions with missing properties
        actionNames.removeAll(originalActionProps);
        if (actionNames.size() > 0)
        {//old version defines actions, but does not have their properties => we add the missing ones from preset
            for (Iterator/*<String>*/ i = actionNames.iterator(); i.hasNext(); )
            {
                String key = (String)i.next();
                XMLData ac = (XMLData)newPresetActionPropertiesDataByKey.get(key);
                if (ac != null)
                {
                    // Properties are added under the document's ActionProperties element rather
                    // than the root.
                    actionProperties.getDocumentPart("ActionProperties").addData(ac);
                    GlobalSystem.getLogFacility().debug().write("Customized action '" + key +
                            "' has been supplemented with preset action properites of new version.");
                }
                else
                {
                    GlobalSystem.getLogFacility().error().write("Could not find action properites for action '" + 
                            key + "' (see ELTView_actions.xml in wokrspace). Please find manually");
                }
            }
        }

        // Resources were listed and loaded through the preset schema; both saves below go through
        // the general schema instead.
        manager.setResourceSchema(RPTOldWorkspaceImporter.getGeneralSchema());

        //save resources
        try
        {
            // The two saves use separate try blocks so that failing to save the actions does not
            // prevent saving the properties.
            RPTActionResourceId id = new RPTActionResourceId(RPTActionResourceId.ResourceId.Actions, false, false, null);
            manager.saveResource(new RPTWorkspaceResourceInfo("actions", id), actions);
            GlobalSystem.getLogFacility().debug().write("Imported customized actions.");
        }
        catch (Exception e)
        {
            GlobalSystem.getLogFacility().error().write("Could not save customized actions due to exception ", e);
        }

        try
        {
            RPTActionResourceId id = new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, false, false, null);
            manager.saveResource(new RPTWorkspaceResourceInfo("actions", id), actionProperties);
            GlobalSystem.getLogFacility().debug().write("Imported customized action properties.");
        }
        catch (Exception e)
        {
            GlobalSystem.getLogFacility().error().write("Could not save customized action properties due to exception ", e);
        }

        GlobalSystem.getLogFacility().debug().write("Copying default action properties...");

        try
        {
            for (String s : ResourceLoader.getInstance().listResourceNames(path))
            {
                // The two main files were already merged and saved above, so they are not copied
                // again.
                if (s.endsWith("actions.xml") || s.endsWith("actionProperties.xml"))
                    continue;
                // Derives the resource name from the listed path, for example
                // "base/actions/foo.xml" with separator "/" gives "foo", which then identifies the
                // saved copy.
                String name = s.substring(s.lastIndexOf(sep) + sep.length());
                name = name.substring(0, name.lastIndexOf("."));
                XMLData data = new XMLData(s);
                //test if action properties are defined to action in preset
                for (ISizedIterator/*<XMLData>*/ j = data.getDocumentPartsByTagName("Action", true); j.hasNext(); )
                {
                    XMLData ap = (XMLData)j.next();
                    String key = ap.getAttributeStringValue("ActionCommandKey");
                    // A key missing from the new presets is only reported; the file is still
                    // copied unchanged.
                    if (!newPresetActionPropertiesDataByKey.containsKey(key))
                    {
                        GlobalSystem.getLogFacility().error().write("New version does not contain preset default action properties for action '" 
                                + key + "'. Please check for added in old version or changed functionality, or renamed action.");
                    }
                }

                RPTActionResourceId id = new RPTActionResourceId(name);
                try
                {
                    // Each file has its own try block, so one failed copy does not stop the
                    // remaining files.
                    manager.saveResource(new RPTWorkspaceResourceInfo("actions", id), data);
                    GlobalSystem.getLogFacility().debug().write("Copied: " + name);
                }
                catch (Exception e)
                {
                    GlobalSystem.getLogFacility().error().write("Could not import customized default action properties '" + 
                            name + " due to exception ", e);
                }
            }
        }
        catch (ResourceLoaderException e)
        {
            GlobalSystem.getLogFacility().error().write("Could not import customized default action properties due to exception ", e);
        }

        GlobalSystem.getLogFacility().debug().write("Finished copying default action properties");

        GlobalSystem.getLogFacility().debug().write("Checking preset actions...");

        try
        {
            //test in old preset actions, if there are actions that new version does not have defined - possibly new or renamed.
            for (String s : ResourceLoader.getInstance().listResourceNames(presetPath))
            {
                XMLData data = new XMLData(s);
                for (ISizedIterator/*<XMLData>*/ j = data.getDocumentPartsByTagName("Action", true); j.hasNext(); )
                {
                    XMLData ap = (XMLData)j.next();
                    // Definition entries may carry no ActionCommandKey, so their identifier is
                    // used instead; either key is then looked up among the new preset properties.
                    String key = ap.getAttributeStringValue("ActionCommandKey", null);
                    if (key == null)
                        key = ap.getAttributeStringValue("identifier");
                    if (!newPresetActionPropertiesDataByKey.containsKey(key))
                    {
                        GlobalSystem.getLogFacility().error().write("New version does not contain preset action/properties for action '" 
                                + key + "'. Please check for added in old version or changed functionality, or renamed action.");
                    }
                }
            }
        }
        catch (ResourceLoaderException e)
        {
            // Failure to list the old presets only skips this report; everything imported above
            // stays saved.
            GlobalSystem.getLogFacility().error().write("Could check old vs. new preset actions/properties due to exception ", e);
        }

        GlobalSystem.getLogFacility().debug().write("Finished checking preset actions");

        GlobalSystem.getLogFacility().debug().write("======= END CONVERTING ACTIONS =======");
    }

}
