/*
 * Opens, saves and creates report workspaces stored as directory resource schemas, and leaves the
 * actual storage to subclasses through the abstract *Impl hooks. Each public entry point builds a
 * fresh schema from RPTWorkspaceResourceSchemaFactory and, where the schema accepts one, stamps it
 * with the chosen workspace name. Before a subclass loads, creates or saves, the shared
 * RPTActionManager and RPTFrameActionManager are pointed at that schema, because those managers
 * decide where action resources are read and written. Descriptors are kept beside each workspace
 * under a fixed resource name through RPTWorkspaceLoader.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.action.ActionConfigurationException;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public abstract class RPTAbstractWorkspaceManagerImpl implements RPTWorkspaceManager.WorkspaceManagerImpl
{
    private static final String defaultWorkspaceNameKey = "DFLT_WORKSPACE_NAME";
    /**
     * Label for a group (default) workspace in the load dialog;
     * getAdditionalGroupOptionsForLoading fills the placeholder with each default workspace name.
     */
    private static final String groupWorkspaceNameTemplate = "<group's $(" + defaultWorkspaceNameKey + ")>";
    private static final String descriptorResourceName = "descriptor";
    
    @Override
    public IDirectoryResourceSchema getSchemaForDefaultWorkspace(String defaultWorkspaceName)
    {
        // A null name means the most recently used default workspace.
        if (defaultWorkspaceName == null)
            defaultWorkspaceName = getMostRecentDefaultWorkspaceName();
        return getResourceSchema( getSchemaNameForDefaultWorkspace(), defaultWorkspaceName);
    }
    
    @Override
    public final IDirectoryResourceSchema getResourceSchema( @Nonnull String schemaName, String chosenResourceName )
    {
        // Every call gets a new schema from the factory, so a chosen name set here applies only to
        // the schema returned by this call.
        IDirectoryResourceSchema schema = RPTWorkspaceResourceSchemaFactory.getInstance().createSchema( schemaName);
        // Only user-action schemas can carry a chosen name, and any other schema is returned
        // unchanged. An error is logged only when the default-workspace schema could not take the
        // name.
        if (schema instanceof IUserActionResourceSchema) 
            ((IUserActionResourceSchema)schema).setChosenResourceName( chosenResourceName);
        else if (schemaName.equals( getSchemaNameForDefaultWorkspace()))
            GlobalSystem.getLogFacility().error().write("Could not apply workspace name \'" + chosenResourceName + "\' to the resource schema for loading default/group workspace");
        return schema;
    }
    
    @Override
    public String createDefaultWorkspace( String defaultWorkspaceName )
    {
        // The name is resolved here as well as in getSchemaForDefaultWorkspace so that the name
        // returned is the one actually used.
        if (defaultWorkspaceName == null)
            defaultWorkspaceName = getMostRecentDefaultWorkspaceName();
        IDirectoryResourceSchema schema = getSchemaForDefaultWorkspace(defaultWorkspaceName);
        // The action managers are initialized against the default schema before the subclass
        // creates the workspace. They are then switched to the general workspace schema carrying
        // the same chosen name.
        initializeActionManagers( schema, areActionsDifferentPerWorkspasce());
        createDefaultWorkspaceImpl( schema);
        applyGeneralWorkspaceSchema( schema);
        return defaultWorkspaceName;
    }

    @Override
    public boolean shouldChooseWorkspaceNameExplicitly()
    {
        return true;
    }

    @Override
    public String chooseWorkspaceNameForSaving( String schemaName)
    {
        // The factory must return a user-action schema for this name, or the cast throws
        // ClassCastException.
        return chooseWorkspaceNameForSaving( (IUserActionResourceSchema) getResourceSchema( schemaName, null));
    }

    @Override
    public RPTWorkspaceManager.WorkspaceUserChoice chooseWorkspaceNameForLoading( String schemaName)
    {
        return chooseWorkspaceNameForLoading( (IUserActionResourceSchema)getResourceSchema( schemaName, null));
    }
    
    @Override
    public RPTWorkspaceManager.WorkspaceInfo loadWorkspace( String chosenName, String workspaceSchema)
    {
        IDirectoryResourceSchema schema = getResourceSchema( workspaceSchema, chosenName);
        // Actions are reset before loading only when they differ per workspace; otherwise an
        // already initialized RPTActionManager is kept.
        initializeActionManagers( schema, areActionsDifferentPerWorkspasce());
        Pair<Boolean, String> result = loadWorkspaceImpl( chosenName, schema);
        // A null or false success flag gives a WorkspaceInfo with a null name. The subclass's
        // second value is passed on in either case.
        return new RPTWorkspaceManager.WorkspaceInfo( (result.getFirst() != null && result.getFirst()) ? chosenName : null, workspaceSchema, result.getSecond());
    }

    @Override
    public RPTWorkspaceManager.WorkspaceInfo saveWorkspace( String chosenName, String workspaceSchema)
    {
        IDirectoryResourceSchema schema = getResourceSchema( workspaceSchema, chosenName);
        // The action managers switch to the target schema before the subclass saves and stay on it
        // afterwards.
        applyWorkspaceSchema( schema);
        String name = saveWorkspaceImpl( chosenName, schema);
        if (name != null)
            return new RPTWorkspaceManager.WorkspaceInfo( chosenName, workspaceSchema, name);
        return null;
    }

    @Override
    public boolean saveWorkspace( String chosenName, IDirectoryResourceSchema workspaceSchema)
    {
        // The managers' current schema is captured first and restored after the save. Saving into
        // another schema therefore leaves the active workspace's action storage where it was.
        IDirectoryResourceSchema actionSchema = RPTActionManager.getInstance().getWorkspaceResourceSchema();
        applyWorkspaceSchema( workspaceSchema);
        String name = saveWorkspaceImpl( chosenName, workspaceSchema);
        applyWorkspaceSchema( actionSchema);
        return name != null;
    }

    @Override
    public RPTWorkspaceDescriptor loadDescriptor( String workspaceName, String workspaceSchema)
    {
        IDirectoryResourceSchema schema = getResourceSchema( workspaceSchema, workspaceName);
        return RPTWorkspaceLoader.getInstance().loadWorkspace( schema, RPTWorkspaceDescriptor.class, descriptorResourceName).getFirst(); 
    }

    @Override
    public boolean saveDescriptor( RPTWorkspaceDescriptor descriptor, String workspaceName, String workspaceSchema)
    {
        IDirectoryResourceSchema schema = getResourceSchema( workspaceSchema, workspaceName);
        return RPTWorkspaceLoader.getInstance().saveWorkspace( schema,  descriptorResourceName, descriptor) != null;
    }

    @Override
    public boolean saveDescriptor( RPTWorkspaceDescriptor descriptor, String workspaceName, IDirectoryResourceSchema workspaceSchema)
    {
        return RPTWorkspaceLoader.getInstance().saveWorkspace( workspaceSchema,  descriptorResourceName, descriptor) != null;
    }

    protected abstract void createDefaultWorkspaceImpl( IDirectoryResourceSchema schema);
    
    protected abstract String saveWorkspaceImpl( String chosenWorkspaceName, IDirectoryResourceSchema workspaceSchema);
    
    /**
     * Loads the workspace.
     * @return Pair where first tells if loading succeeded, second holds the accompanying string.
     */
    protected abstract Pair<Boolean, String> loadWorkspaceImpl( String chosenWorkspaceName, IDirectoryResourceSchema schema);
    
    /**
     * True makes every create and load reset the action managers so that they re-read actions from
     * the new schema.
     */
    protected abstract boolean areActionsDifferentPerWorkspasce();
    
    protected String chooseWorkspaceNameForSaving( IUserActionResourceSchema schema) 
    {
        // True selects saving mode, and no group options are offered. A null dialog result gives a
        // null name.
        Pair<String, Boolean> result = RPTWindowLoadingUtils.chooseWorkspaceName( true, schema.listAvailableNames(), null);
        return result != null ? result.getFirst() : null;
    }

    protected RPTWorkspaceManager.WorkspaceUserChoice chooseWorkspaceNameForLoading( IUserActionResourceSchema schema) 
    {
        Map<String, String> choiceMap = getAdditionalGroupOptionsForLoading();
        // Group labels are offered as extra options. When the pair's second value is true, the
        // pick is a general workspace name; otherwise the label is mapped back through choiceMap
        // to its raw default workspace name.
        Pair<String, Boolean> result = RPTWindowLoadingUtils.chooseWorkspaceName( false, schema.listAvailableNames(), choiceMap.keySet().toArray( new String[choiceMap.size()]));
        if (result != null) {
            if (result.getSecond())
                return new RPTWorkspaceManager.GeneralWorkspaceChoice( result.getFirst());
            else
                return new RPTWorkspaceManager.DefaultWorkspceChoice( choiceMap.get( result.getFirst()));
        }
        else
            return null;
    }

    protected Map<String, String> getAdditionalGroupOptionsForLoading()
    {
        // Labels map to raw names. If the schema cannot list names, the map is empty and no group
        // options appear.
        IDirectoryResourceSchema schema = getSchemaForDefaultWorkspace(null);
        if (schema instanceof IUserActionResourceSchema) {
            String[] names = ((IUserActionResourceSchema)schema).listAvailableNames();
            Map<String, String> choiceMap = new HashMap<String, String>();
            for (int i = 0; i < names.length; ++i) {
                final String name = names[i];
                // The provider answers every lookup with the current name, so each key is the
                // template filled with that name. The HashMap keeps no option order.
                choiceMap.put( TextFormatter.defaultFormat( groupWorkspaceNameTemplate, new IValueProvider<String, String>() {
                    @Override
                    public String getValue(String argument) {
                        return name;
                    }}),name);
            }
            return choiceMap;
        }
        else
            return new HashMap<String, String>();
    }

    protected IDirectoryResourceSchema getSchemaForMostRecentDefaultWorkspace()
    {
        return getResourceSchema( getSchemaNameForDefaultWorkspace(), getMostRecentDefaultWorkspaceName());
    }
    
    public static void initializeActionManagers( IDirectoryResourceSchema schema)
    {
        initializeActionManagers( schema, true);
    }
    
    public static void initializeActionManagers( IDirectoryResourceSchema schema, boolean resetActions)
    {
        // Uninitializing first forces initialize to run with this schema.
        if (resetActions)
            RPTActionManager.uninitialize();
        try {
            if (!RPTActionManager.isInitialized())
                RPTActionManager.initialize( schema);
        }
        catch (ActionConfigurationException e)
        {
            // The error is only logged, and the frame action manager below still receives the
            // schema.
            GlobalSystem.getLogFacility().error().write( "Error initializing RPTActionManager ", e);
        }
        RPTFrameActionManager.getInstance().setWorkspaceResourceSchema( schema);
    }
    
    private void applyGeneralWorkspaceSchema( IDirectoryResourceSchema schema)
    {
        // Both the given schema and the general schema are cast to user-action schemas.
        IDirectoryResourceSchema generalWorkspaceSchema = RPTWorkspaceResourceSchemaFactory.getInstance().createSchema( getGeneralResourceSchemaName());
        ((IUserActionResourceSchema)generalWorkspaceSchema).setChosenResourceName( ((IUserActionResourceSchema)schema).getChosenResourceName());
        RPTActionManager.getInstance().setWorkspaceResourceSchema( generalWorkspaceSchema);
        RPTFrameActionManager.getInstance().setWorkspaceResourceSchema( generalWorkspaceSchema);
    }
    
    private void applyWorkspaceSchema( IDirectoryResourceSchema schema)
    {
        RPTActionManager.getInstance().setWorkspaceResourceSchema( schema);
        RPTFrameActionManager.getInstance().setWorkspaceResourceSchema( schema);
    }

}
