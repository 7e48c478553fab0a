/*
 * Rewrites old field names in workspace resource text according to a rename table read from a
 * fixed directory resource. processRenamedFields loads the table once, applies each rename in
 * turn, and repeats whole passes until one pass changes nothing; replaceField does the single
 * regex substitution. Fields with no new name are replaced by an obsolete marker numbered from a
 * static counter, which is reset at the start of each processRenamedFields call.
 * initializeCommands registers an rf console command. Its handler runs this over every report view
 * resource of a workspace and saves only those whose text changed.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.workspacesharing.RPTSharingSchemaProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.util.xml.XMLData;

import java.io.Writer;
import java.util.Arrays;
import java.util.List;

class RPTWorkspaceImportingUtils
{
    private static final String RENAMED_FIELDS_RESOURCE = "directory://ElTrader/TMS/Common/Upgrade/RenamedFields.xml";
    private static final String FIELD_TAG = "Field";
    private static final String OLD_ATTRIBUTE = "old";
    private static final String NEW_ATTRIBUTE = "new";
    private static final String OBSOLETE_MARKER = "REMOVE_ME_I_AM_OBSOLETE";
    
    /**
     * Incremented on every replaceField call for a field with no new names, even when that field
     * does not occur, so marker numbers can skip values.
     */
    private static int obsoleteCounter = 0;
    private static OrderedMap<String, String[]> renamedFields;
    
    static void initializeCommands()
    {
        GlobalSystem.getCmdInterpreter().registerCmdHandler("renameFields",
            new RenameFieldsCmdHandler(),
            "Rename fields in workspace", new String[] {"rf"});
    }
    
    static String processRenamedFields(String originalResourceContent)
    {
        loadRenamedFields();
        obsoleteCounter = 0;
        String modifiedResourceContent = originalResourceContent;
        boolean wasModified;
        // Another pass is needed because adjacent matches share a separator: in " a a " the first
        // match consumes the space before the second a, which is only replaced on the next pass.
        do {
            wasModified = false;
            for (Object oldField : renamedFields.keyArray()) {
                String[] newFields = renamedFields.get(oldField);
                modifiedResourceContent = 
                    replaceField(originalResourceContent, (String) oldField, newFields);
                boolean wasFieldModified = 
                    !modifiedResourceContent.equals(originalResourceContent);
                if (wasFieldModified) {
                    GlobalSystem.getLogFacility().debug().write(
                        "Replaced field " + oldField + " with " + Arrays.toString(newFields));
                }
                if (!wasModified && wasFieldModified) {
                    wasModified = true;
                }
                // Carrying the text forward lets later renames see earlier ones and keeps the
                // comparison above limited to this rename alone.
                originalResourceContent = modifiedResourceContent;
            }
        } while (wasModified);     
        return modifiedResourceContent;
    }
    
    static String replaceField(String originalText, String oldField, String[] newFields)
    {
        String replacement = newFields.length > 0 ? newFields[0] : 
            OBSOLETE_MARKER + obsoleteCounter++;
        // The old name matches only with a non-word character on each side, so a name at the very
        // start or end of the text is not replaced. Both names are used as regex and replacement
        // syntax as given, so characters such as . or $ keep their special meaning.
        return originalText.replaceAll("(\\W)" + oldField + "(\\W)", "$1" + replacement + "$2");
    }
    
    private static void loadRenamedFields()
    {
        // Loaded once per process and kept in a static field; each Field child supplies an old
        // name and an array of new names, of which only the first is used.
        if (renamedFields == null) {
            XMLData renamings = new XMLData(RENAMED_FIELDS_RESOURCE);
            renamedFields = new OrderedMap<String, String[]>();
            for (XMLData renamedField : renamings.getChildrenByTagName(FIELD_TAG)) {
                renamedFields.put(renamedField.getAttributeStringValue(OLD_ATTRIBUTE), 
                        renamedField.getAttributeArrayValue(NEW_ATTRIBUTE));
            }
        }
    }
    
    private static class RenameFieldsCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer commandLineWriter, String command, 
                String[] parameters) throws IllegalArgumentException
        {
            // One argument names a workspace in the general schema for the current user; two name
            // a group and a workspace in the sharing schema.
            if (parameters.length == 1 || parameters.length == 2) {
                IDirectoryResourceSchema resourceSchema;
                if (parameters.length == 1) {
                    resourceSchema = RPTWorkspaceResourceSchemaFactory.getInstance()
                        .createSchema(RPTWorkspaceManager.getInstance().getGeneralSchemaName());
                    ((IUserActionResourceSchema) resourceSchema).setChosenResourceName(parameters[0]);
                } else {
                    resourceSchema = RPTSharingSchemaProvider.getInstance()
                            .getSchemaToListGroupForSaving(parameters[0], parameters[1]);
                }
                processResources(commandLineWriter, 
                        resourceSchema, "report view");
                UtilityFunctions.writeln(commandLineWriter, "Done.");
            } else {
                UtilityFunctions.writeln(commandLineWriter, "Usage:");
                UtilityFunctions.writeln(commandLineWriter, "   rf <group name> <workspace name> for certain group");
                UtilityFunctions.writeln(commandLineWriter, "Or");
                UtilityFunctions.writeln(commandLineWriter, "   rf <workspace name> for current user");
                return 0;
            }
            return 0;
        }
        
        @SuppressWarnings("unchecked")
        private void processResources(Writer writer, IDirectoryResourceSchema schema, String resourceType) 
        {
            RPTByteWorkspaceResourceLoader loader = new RPTByteWorkspaceResourceLoader();
            loader.setResourceSchema(schema);
            try {
                for (IResourceInfo listedResourceInfo : (List<IResourceInfo>) (List) loader.listResources(resourceType)) {
                    ILoadedResource loadedResource = loader.loadResource(listedResourceInfo);
                    String resourceContent = UtilityFunctions.bytesToString((byte[]) loadedResource.getContent());
                    UtilityFunctions.writeln(writer, "Processing " + listedResourceInfo.getResourceName());
                    String originalResourceContent = resourceContent;
                    resourceContent = RPTWorkspaceImportingUtils.processRenamedFields(resourceContent);
                    UtilityFunctions.writeln(writer, "");
                    // Unchanged resources are not saved back.
                    if (!originalResourceContent.equals(resourceContent)) {
                        loader.saveResource(
                            listedResourceInfo, UtilityFunctions.stringToBytes(resourceContent));
                    }
                }
            } catch (DataResourceLoaderException e) {
                // The first loader exception ends processing of the remaining resources; its
                // message goes to the console and the stack trace to standard error.
                UtilityFunctions.writeln(writer, "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
