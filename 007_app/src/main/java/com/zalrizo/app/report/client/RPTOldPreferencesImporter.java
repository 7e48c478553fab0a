/*
 * Merges the preferences of the current process type from an old workspace export into the default
 * profile's preferences of this installation. It reads the exported file, loads the current
 * preferences through the default schema and, for each exported section that the current document
 * also has, writes every exported attribute over the current value while logging old and new
 * values. Sections the current document lacks are logged in full for manual merging, and
 * attributes not in the export keep their current values. The merged document is then saved
 * through the general schema; if loading fails or returns no content, nothing is saved.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.workspacesharing.RPTUserPreferencesApplier;
import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;
import java.util.List;

/**
 * Import old preferences into preferences of default user.
 *
 */
public class RPTOldPreferencesImporter {

    static void importPreferences() {
        GlobalSystem.getLogFacility().debug().write("======= CONVERTING PREFERENCES =======");

        // The path becomes base folder, separator, preferences subfolder and a trailing separator,
        // adding the first separator only when the base folder lacks one.
        String path = RPTOldWorkspaceExportConfig.getInstance().getBaseFolderForExport();
        String sep = UtilityFunctions.getResourceSeparator(ResourceLoader.getProtocol(path));
        if (!path.endsWith(sep))
            path += sep;

        path += RPTOldWorkspaceExportConfig.getInstance().getSubFolderForPreferences() + sep;

        //read from import
        XMLData oldPrefXml = new XMLData(path + getPreferencesFileName());

        // The same resource info is used for loading and saving, so the merged preferences are
        // saved under the name they were loaded with.
        RPTWorkspaceResourceInfo prefResInfo = new RPTWorkspaceResourceInfo("user preferences",
                RPTUserPreferencesApplier.getPreferencesName());//this is name of preference file here

        RPTWorkspaceResourceLoader manager = new RPTWorkspaceResourceLoader();
        // Loading uses the default schema so that the default profile's preferences are the
        // starting point for the merge.
        manager.setResourceSchema(RPTOldWorkspaceImporter.getDefaultSchema());
        ILoadedResource lr;
        try
        {
            lr = manager.loadResource(prefResInfo);//this is the default profile
        }
        catch (Exception e)
        {
            GlobalSystem.getLogFacility().error().write("Could not convert preferences: preferences from default profile could not " +
            "be loaded from this installation due to exception", e);
            return;//no more imporitng
        }

        if (lr.getContent() != null)
        {//only the imported attributes of existing sections are modified
            XMLData xDoc = (XMLData)lr.getContent();
            ISizedIterator/*<XMLData>*/ sectionsToImport = oldPrefXml.getChildElements();
            while (sectionsToImport.hasNext())
            {
                XMLData section = (XMLData)sectionsToImport.next();
                // Sections are matched by element name, so an exported section is merged into the
                // current part of the same name.
                String name = section.getDocumentRoot().getNodeName();
                GlobalSystem.getLogFacility().debug().write("Processing section " + name + ":");

                XMLData part = xDoc.getDocumentPart(name);
                if (part != null)
                {
                    List/*<XMLAttrNameValuePair>*/ attrs = section.getAttributeList();
                    for (Iterator/*<XMLAttrNameValuePair>*/ j = attrs.iterator(); j.hasNext(); )
                    {
                        XMLData.XMLAttrNameValuePair attr = (XMLData.XMLAttrNameValuePair)j.next();
                        String newValue = attr.getValue();
                        // The "<not defined>" fallback only affects the log line; the attribute is
                        // set either way, so a new attribute is added to an existing section.
                        String prevValue = part.getAttributeStringValue(attr.getName(), "<not defined>");
                        GlobalSystem.getLogFacility().debug().write("Processing attr " + attr.getName() + " " + 
                                (prevValue.equals(newValue) ? " value not changed" : " OLD='" + prevValue + "'; " +
                                        "NEW = '" + newValue + "'"));
                        part.setAttributeValue(attr.getName(), newValue);
                    }
                    GlobalSystem.getLogFacility().debug().write("Processed section " + name + "\n");
                }
                else
                {
                    GlobalSystem.getLogFacility().error().write("New version preferences do not contain following section." +
                    " Please merge manually");
                    GlobalSystem.getLogFacility().error().write(section.stringValue(true));
                }
            }

            //save converted preferences
            manager.setResourceSchema(RPTOldWorkspaceImporter.getGeneralSchema());
            try
            {
                manager.saveResource(prefResInfo, xDoc);
            }
            catch (Exception e)
            {
                // A failed save is only logged, so the merge is lost, but the method still ends
                // normally.
                GlobalSystem.getLogFacility().error().write("Could not save converted preferences: " + e);
            }
        }
        else
        {
            GlobalSystem.getLogFacility().error().write("Could not convert preferences: preferences from default profile could not " +
            "be loaded from this installation");
        }

        GlobalSystem.getLogFacility().debug().write("======= END CONVERTING PREFERENCES =======\n\n");
    }

    /**
     * The exported file name is built from the process type, for example "X" gives
     * "X_Preferences.xml".
     */
    private static String getPreferencesFileName(){
        return GlobalSystem.getProcessType() + "_" + "Preferences.xml";
    }
}
