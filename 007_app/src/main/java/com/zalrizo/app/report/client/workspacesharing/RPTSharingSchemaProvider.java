/*
 * Builds the resource schemas used by workspace sharing. Each getter takes a schema name from
 * RPTWorkspaceSharingConfig (some names vary by process type) and has the factory create the
 * schema. It then fills the USER_ID variable with a user, group or current user id, and fills
 * ChosenResource when one is given. Push schemas also get PATCH_NAME. The provider is a lazily
 * created singleton.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTWorkspaceResourceSchemaFactory;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.resourceloader.directory.ConfigurableResourceSchema;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.util.resourceloader.directory.IXmlConfigurableSchema;

public class RPTSharingSchemaProvider {
    private static RPTSharingSchemaProvider s_instance;
    /**
     * Must keep the same value as the "USER_ID" literal written in applySchemaVariables.
     */
    static final String DEST_USER_RESOURCE_SCHEMA_VARIABLE = "USER_ID";
    static final String PATCH_NAME_VARIABLE = "PATCH_NAME";

    /**
     * Factory name of the schema used for a group's preset actions.
     */
    private static final String PRESET_ACTIONS_NO_PARENT_SCHEMA_NAME = "PresetActionsNoParent";

    private RPTSharingSchemaProvider() {
    }

    public static RPTSharingSchemaProvider getInstance() {
        if (s_instance == null) {
            s_instance = new RPTSharingSchemaProvider();
        }
        return s_instance;
    }

    public void applyPatchNameToPushSchema(IDirectoryResourceSchema pushSchema, String patchName) {
        // Requires a ConfigurableResourceSchema; other schema types throw ClassCastException.
        ConfigurableResourceSchema schema = (ConfigurableResourceSchema) pushSchema;
        schema.putVariable(PATCH_NAME_VARIABLE, patchName);
    }

    public IUserActionResourceSchema getSchemaNameToPushPatch(String destination, String patchName, String chosenResourceId) {
        RPTWorkspaceSharingConfig config = RPTWorkspaceSharingConfig.getInstance();
        // Here the destination becomes the USER_ID variable.
        IDirectoryResourceSchema schema = createNamedSchema(config.getSchemaNameToPush(), destination, chosenResourceId);
        ConfigurableResourceSchema configurableSchema = (ConfigurableResourceSchema) schema;
        configurableSchema.putVariable(PATCH_NAME_VARIABLE, patchName);
        return (IUserActionResourceSchema) schema;
    }

    public IDirectoryResourceSchema getBackupSchemaNameToPushPatch(String patchName, String chosenResourceId) {
        RPTWorkspaceSharingConfig config = RPTWorkspaceSharingConfig.getInstance();
        // Backups always go under the current user's id from the user ticket, whatever the
        // destination.
        IDirectoryResourceSchema schema = createNamedSchema(config.getBackupSchemaNameToPush(), GlobalSystem.getUserTicket().getUserId(), chosenResourceId);
        IXmlConfigurableSchema xmlSchema = (IXmlConfigurableSchema) schema;
        xmlSchema.putVariable(PATCH_NAME_VARIABLE, patchName);
        return schema;
    }

    public IUserActionResourceSchema getSchemaNameToPushPatchToGroup(String groupName, String patchName, String chosenResourceId) {
        RPTWorkspaceSharingConfig config = RPTWorkspaceSharingConfig.getInstance();
        // The group name is stored in the USER_ID variable, the same slot used for users.
        IDirectoryResourceSchema schema = createNamedSchema(config.getSchemaNameToPushToGroup(GlobalSystem.getProcessType()), groupName, chosenResourceId);
        IXmlConfigurableSchema xmlSchema = (IXmlConfigurableSchema) schema;
        xmlSchema.putVariable(PATCH_NAME_VARIABLE, patchName);
        return (IUserActionResourceSchema) schema;
    }

    public IUserActionResourceSchema getSchemaNameToList(String destination, String chosenResourceId) {
        // Any destination that is not a user is treated as a group.
        if (RPTDestinationWorkspaceLister.isUser(destination)) {
            RPTWorkspaceSharingConfig config = RPTWorkspaceSharingConfig.getInstance();
            return (IUserActionResourceSchema) createNamedSchema(config.getSchemaNameToList(), destination, chosenResourceId);
        }
        return getSchemaToListGroup(destination, chosenResourceId);
    }

    public IUserActionResourceSchema getSchemaToListGroup(String group, String chosenResourceId) {
        RPTWorkspaceSharingConfig config = RPTWorkspaceSharingConfig.getInstance();
        return (IUserActionResourceSchema) createNamedSchema(config.getSchemaNameToListGroup(GlobalSystem.getProcessType()), group, chosenResourceId);
    }

    public IDirectoryResourceSchema getSchemaToListGroupForSaving(String group, String chosenResourceId) {
        RPTWorkspaceSharingConfig config = RPTWorkspaceSharingConfig.getInstance();
        // Same name lookup as listing but with the saving name, and the result is not cast to
        // IUserActionResourceSchema.
        return createNamedSchema(config.getSchemaNameToListGroupForSaving(GlobalSystem.getProcessType()), group, chosenResourceId);
    }

    IDirectoryResourceSchema getSchemaToListGroupPresetActions(String group) {
        IDirectoryResourceSchema schema = RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(PRESET_ACTIONS_NO_PARENT_SCHEMA_NAME);
        // Null chosen id, so the ChosenResource variable stays unset.
        return applySchemaVariables(schema, group, null);
    }

    private IDirectoryResourceSchema createNamedSchema(String systemName, String destination, String chosenResourceId) {
        IDirectoryResourceSchema schema = RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(systemName);
        return applySchemaVariables(schema, destination, chosenResourceId);
    }

    /**
     * A null argument leaves its variable unset; both casts require an IXmlConfigurableSchema.
     */
    private IDirectoryResourceSchema applySchemaVariables(IDirectoryResourceSchema schema, String destination, String chosenResourceId) {
        if (destination != null) {
            IXmlConfigurableSchema xmlSchema = (IXmlConfigurableSchema) schema;
            xmlSchema.putVariable("USER_ID", destination);
        }
        if (chosenResourceId != null) {
            IXmlConfigurableSchema xmlSchema = (IXmlConfigurableSchema) schema;
            xmlSchema.putVariable("ChosenResource", chosenResourceId);
        }
        return schema;
    }
}
