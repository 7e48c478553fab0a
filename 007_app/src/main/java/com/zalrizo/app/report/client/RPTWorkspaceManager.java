/*
 * Coordinates loading, saving, exporting and renaming of application workspaces, with the actual
 * storage delegated to a WorkspaceManagerImpl kept in a static field. initialize must run before
 * getInstance, or getInstance throws. Startup goes through startApplication and then
 * loadStartupWorkspace, which tries a workspace named by a system property, then the most recent
 * one, then a user choice, and finally creates a default workspace. Every load goes through
 * loadWorkspaceCore, which notifies listeners, disposes the old state and runs the load on the
 * event dispatch thread; a failed load falls back to a backup or to the default workspace. The
 * shared state is the current WorkspaceInfo, which setCurrentWorkspaceInfo records as recent and
 * reports to name and change listeners.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingConfig;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingUtils;
import com.zalrizo.app.startupalerts.VStartupAlerter;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.framework.RecentEntityManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Main class of workspace persistence infrastructure of RPT application.
 * It hides complexity of workspace persistence platform.
 * Concrete persistence implementation is wrapped by WorkspaceManagerImpl interface.
 * Also manages generating descriptor files for workspace.
 */
public class RPTWorkspaceManager
{

    /* Package */ static final String ROOT_WORKSPACE_NAME = "Default";

    /**
     * Text shown by executeAndWaitEDT while a workspace is being created or loaded.
     */
    private static final String LOADING_WORKSPACE_MESSAGE = "Loading workspace...";
    /**
     * Schema name passed to the schema factory by getSchemaForPresetActions.
     */
    private static final String PRESET_ACTIONS_SCHEMA_NAME = "PresetActions";
    /**
     * System property read once at startup; its value is either a bare workspace name or
     * "name/schema".
     */
    private static final String INITIAL_WORKSPACE_PROPERTY = "initialWorkspace";
    private static final String PATH_SEPARATOR = "/";

    /**
     * Format of the storingDateTime descriptor entry; the constructor sets the formatter to the
     * local time zone.
     */
    private static final String DATE_FORMAT_PATTERN = "MMM d HH:mm:ss.SSS Z";

    /**
     * Used only by createWorkspaceDescriptor to stamp the storing time.
     */
    private DateFormat dateFormat;
    /**
     * Null when no workspace is current. Only setCurrentWorkspaceInfo assigns it, and that method
     * rejects a non-null info whose workspace name is null.
     */
    private WorkspaceInfo currentWorkspaceInfo;

    /**
     * Singleton assigned by initialize; getInstance throws IllegalStateException while it is null.
     */
    private static RPTWorkspaceManager instance;
    /**
     * Static and assigned in the constructor, so every manager uses the implementation passed to
     * the most recently constructed one.
     */
    private static WorkspaceManagerImpl managerImpl;
    /**
     * Held weakly so the manager does not keep the listener alive; it fires when the current
     * workspace name changes.
     */
    private WeakReference<ActionListener> workspaceNameListener;
    /**
     * Weak references; collected entries are pruned by getWorkspaceChangeListeners and
     * removeWorkspaceChangeListener.
     */
    private List<WeakReference<IWorkspaceChangeListener>> workspaceChangeListeners;

    /**
     * Set by createAndLoadDefaultWorkspace and cleared at the start of every
     * saveCurrentWorkspaceWithName; while true, canBackupWorkspace returns false.
     */
    private boolean defaultWorkspaceActive = false;
    /**
     * Turns a WorkspaceUserChoice into the workspace name and schema name to load.
     */
    private ChoiceHandler choiceHandler;
    private ActionListener loginListener;
    /**
     * Recent (name, schema) pair captured by the login notifier for the default-settings user;
     * read by backupRecentWorkspaceIfNeeded.
     */
    private Pair<String, String> loginRecentWorkspace;
    /**
     * Result of the last call to the public loadWorkspace.
     */
    private WorkspaceInfo loadedWorkspaceInfo;
    /**
     * Default workspace the current one derives from, taken from the descriptor's origin or set
     * when a default workspace is created; getDefaultWorkspaceName prefers it.
     */
    private String lastDefaultWorkspaceName;
    /**
     * Written inside the EDT runnable of loadWorkspaceCore and read after executeAndWaitEDT
     * returns; an anonymous class cannot assign a local, so the result goes through a field.
     */
    private WorkspaceInfo workspaceLoadResult;

    /**
     * Template names handed to the view system at login so those custom resource templates are not
     * removed.
     */
    private static Set<String> templatesNotToRemove = new HashSet<String>();

    static
    {
        templatesNotToRemove.add("My Workspaces");
        templatesNotToRemove.add("My Workspace Backups");
    }

    /**
     * Replaces any existing instance, then registers the workspace importing commands.
     */
    public static void initialize(WorkspaceManagerImpl managerImpl)
    {
        instance = new RPTWorkspaceManager(managerImpl);

        RPTWorkspaceImportingUtils.initializeCommands();
    }

    public static RPTWorkspaceManager getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        throw new IllegalStateException("Workspace manager is not inititalized");
    }

    public static boolean isInitialized()
    {
        return instance != null;
    }

    /**
     * managerImpl must be assigned before ChoiceHandler is built, because the ChoiceHandler
     * constructor reads the general and default schema names through managerImpl.
     */
    protected RPTWorkspaceManager(WorkspaceManagerImpl managerImpl)
    {
        RPTWorkspaceManager.managerImpl = managerImpl;
        this.dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        this.dateFormat.setTimeZone(GlobalSystem.getLocalTimeZone());

        choiceHandler = new ChoiceHandler();
        workspaceChangeListeners = new ArrayList<WeakReference<IWorkspaceChangeListener>>();

        // Runs synchronously on the EDT at login: it sets the templates to keep, captures the
        // recent workspace of the default-settings user before startup loading changes it, then
        // removes the login notifier.
        this.loginListener = new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {

                        public void run()
                        {
                            ViewSystem.setCustomResourceTemplatesNotToRemove(templatesNotToRemove);
                            loginRecentWorkspace = RPTWorkspaceManager.this
                                    .getRecentWorkspace(ViewSystem.getDefaultSettingsUserName());
                            ViewSystem.removeLoginNotifier();
                        }
                    });
                }
                catch (Exception iex)
                {
                    // Failures of invokeAndWait are only logged, so loginRecentWorkspace can stay
                    // null and the later backup step is then skipped.
                    GlobalSystem.getLogFacility().error().write(iex);
                }
            }
        };

        ViewSystem.setLoginNotifier(loginListener);
    }

    /**
     * Runs loadStartupWorkspace on the EDT, immediately when already on it and otherwise queued,
     * in which case this call returns before loading starts.
     */
    public void startApplication()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            loadStartupWorkspace();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    loadStartupWorkspace();
                }
            });
        }
    }

    /**
     * Both branches create the default workspace under the loading message; off the EDT the work
     * is queued and this method returns at once.
     */
    public void createDefaultWorkspace()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            VUtilityFunctions.executeAndWaitEDT(null, new Runnable()
            {
                public void run()
                {
                    createAndLoadDefaultWorkspace((String) null);
                }
            }, LOADING_WORKSPACE_MESSAGE);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    VUtilityFunctions.executeAndWaitEDT(null, new Runnable()
                    {
                        public void run()
                        {
                            createAndLoadDefaultWorkspace((String) null);
                        }
                    }, LOADING_WORKSPACE_MESSAGE);
                }
            });
        }
    }

    /**
     * Cleared first so that a load which throws leaves null rather than the previous result.
     * Returns null when the user cancels the choice, or an info with a null name when the load
     * failed.
     */
    public WorkspaceInfo loadWorkspace(String workspaceName, String generalResourceSchemaName)
    {
        loadedWorkspaceInfo = null;
        loadedWorkspaceInfo = loadWorkspaceWithFallback(workspaceName, generalResourceSchemaName);

        return loadedWorkspaceInfo;
    }

    /**
     * With no current workspace both arguments are null, so loadWorkspaceCore falls back to the
     * general schema and may ask the user for a name.
     */
    public WorkspaceInfo reloadCurrentWorkspace()
    {
        return loadWorkspace(getCurrentWorkspaceName(), getCurrentWorkspaceSchemaName());
    }

    /**
     * Throws if there is no current workspace name. The stored workspace is moved only when it has
     * a schema; default workspaces carry a null schema.
     */
    public void renameCurrentWorkspace(String newName)
    {
        WorkspaceInfo oldWsInfo = getCurrentWorkspaceInfo();
        if (oldWsInfo == null || oldWsInfo.getWorkspaceName() == null)
        {
            throw new IllegalStateException(
                "Attempt to use renameCurrentWorkspace when there is no workspace name. WorkspaceInfo is: "
                        + oldWsInfo + ".");
        }

        String oldName = oldWsInfo.getWorkspaceName();
        if (oldWsInfo.getResourceSchemaName() != null)
        {
            RPTWorkspaceMover.getInstance().renameWorkspace(oldName, newName);
        }

        // Replaces the last occurrence of the old name in the path, e.g. path "ws/Alpha/data", old
        // "Alpha", new "Beta" gives "ws/Beta/data"; a path without the old name is kept unchanged.
        String wsPath;
        if (oldWsInfo.getWorkspacePath().contains(oldName))
        {
            wsPath = oldWsInfo.getWorkspacePath().substring(0,
                oldWsInfo.getWorkspacePath().lastIndexOf(oldName))
                    + newName
                    + oldWsInfo.getWorkspacePath().substring(
                        oldWsInfo.getWorkspacePath().lastIndexOf(oldName) + oldName.length());
        }
        else
        {
            wsPath = oldWsInfo.getWorkspacePath();
        }

        WorkspaceInfo newWsInfo = new WorkspaceInfo(newName, oldWsInfo.getResourceSchemaName(),
            wsPath);
        // No change event is fired; because the name differs, only the name listener fires, and
        // the new name is registered as recent when it has a schema.
        setCurrentWorkspaceInfo(newWsInfo, false);

        if (oldWsInfo.getResourceSchemaName() != null)
        {
            // The old name is unregistered after the new one was registered, and the recent-entity
            // state is saved again.
            RPTWorkspaceRecentEntityManager.getInstance().unregisterEntity(
                RPTWorkspaceManager.class, oldName, oldWsInfo.getResourceSchemaName());
            RecentEntityManager.getInstance().saveState();
        }

    }

    public boolean saveCurrentWorkspace()
    {
        return this.saveCurrentWorkspace(false);
    }

    /**
     * Needs backup support from the implementation, a current workspace, and a workspace that is
     * not the default one.
     */
    public boolean canBackupWorkspace()
    {
        return managerImpl.isWorkspaceBackupingSupported() && (getCurrentWorkspaceInfo() != null)
                && !this.defaultWorkspaceActive;
    }

    public boolean saveCurrentWorkspace(boolean keepCurrentName)
    {
        return saveCurrentWorkspace(keepCurrentName, true);
    }

    /**
     * With backupCond false no backup is attempted. A failed backup only shows a warning; the save
     * still goes ahead.
     */
    boolean saveCurrentWorkspace(boolean keepCurrentName, boolean backupCond)
    {
        boolean backupRes = true;

        if (backupCond)
        {

            if (canBackupWorkspace())
            {
                backupRes = RPTWorkspaceMover.getInstance().backupWorkspace(
                    getCurrentWorkspaceInfo().getWorkspaceName(), false, true);

                if (!backupRes)
                {
                    JOptionPane
                        .showMessageDialog(
                            null,
                            "Could not backup workspace due to configuration or file system error.",
                            "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        }

        // A null name, when no workspace is current, lets saveCurrentWorkspaceWithName fall back
        // to the default name or to a user prompt.
        String name = getCurrentWorkspaceInfo() != null ? getCurrentWorkspaceInfo()
                .getWorkspaceName() : null;

        return saveCurrentWorkspaceWithName(name, keepCurrentName);

    }

    /**
     * A null name with keepCurrentName false leaves the name to the implementation's prompt, when
     * it asks for one.
     */
    public boolean saveCurrentWorkspaceAs()
    {
        return saveCurrentWorkspaceWithName(null, false);
    }

    /**
     * Falls back to the default workspace name when no workspace is current.
     */
    public String getExportWorkspaceName()
    {
        return getCurrentWorkspaceInfo() != null ? getCurrentWorkspaceInfo().getWorkspaceName()
                : getDefaultWorkspaceName();
    }

    public boolean exportCurrentWorkspace(IDirectoryResourceSchema targetSchema)
    {
        return exportCurrentWorkspaceAndMakeRecent(targetSchema, null, null);
    }

    /**
     * The recent entry for workspaceName is registered under the general schema whenever
     * workspaceName is non-null, whatever the export result.
     */
    public boolean exportCurrentWorkspaceAndMakeRecent(IDirectoryResourceSchema targetSchema,
            String userName, String workspaceName)
    {
        boolean result = exportWorkspaceToSchema(targetSchema);

        if (workspaceName != null)
        {
            RPTWorkspaceRecentEntityManager.getInstance().registerEntity(userName,
                RPTWorkspaceManager.class, workspaceName, managerImpl.getGeneralResourceSchemaName());
        }

        return result;
    }

    public boolean exportCurrentWorkspaceToGroup(String groupName, IDirectoryResourceSchema schema)
    {
        // Preset mode is switched on only when the destination group has preset actions, and it is
        // switched off for both managers after the export.
        if (RPTWorkspaceSharingUtils.doesDestinationHavePresetActions(groupName))
        {
            RPTActionManager.getInstance().setSavingToPresetMode(true);
            RPTFrameActionManager.getInstance().setSavingToPresetMode(true);
        }

        boolean result = exportWorkspaceToSchema(schema);

        RPTActionManager.getInstance().setSavingToPresetMode(false);
        RPTFrameActionManager.getInstance().setSavingToPresetMode(false);

        return result;
    }

    /**
     * Saves through the implementation, then writes the descriptor and the local actions; the
     * descriptor is written even when the implementation returns null. Pluggable components and
     * the cursor are not handled here, unlike saveCurrentWorkspaceWithName.
     */
    public void saveWorkspace(String name, String resourceSchemaName)
    {
        WorkspaceInfo info = managerImpl.saveWorkspace(name, resourceSchemaName);

        saveWorkspaceDescriptor(name, resourceSchemaName);
        
        // Failing to save local actions is only logged; the workspace itself stays saved.
        try
        {
            RPTActionManager.getInstance().saveLocalActions();
        }
        catch (BadResourceException ex)
        {
            GlobalSystem.getLogFacility().error().write("Could not save custom actions with workspace: ", ex);
        }

        // The current info changes only when the implementation returns one, and no change event
        // is fired.
        if (info != null)
        {
            setCurrentWorkspaceInfo(info, false);
        }
    }

    public void exitApplication()
    {
        RPTFrameRegistry.getInstance().exitApplication();
    }

    /**
     * A null userName queries without a user filter. Returns the first registered (name, schema)
     * pair, or null when none are registered.
     */
    public Pair<String, String> getRecentWorkspace(String userName)
    {
        List pairs = null;

        if (userName != null)
        {
            pairs = RPTWorkspaceRecentEntityManager.getInstance().getRegisteredEntitiesAndSchemas(
                userName, RPTWorkspaceManager.class);
        }
        else
        {
            pairs = RPTWorkspaceRecentEntityManager.getInstance().getRegisteredEntitiesAndSchemas(
                RPTWorkspaceManager.class);
        }

        return pairs.size() > 0 ? (Pair) pairs.get(0) : null;
    }

    /**
     * Same as getRecentWorkspace but uses the registry's no-default query, and always filters by
     * userName.
     */
    public Pair<String, String> getRecentWorskspaceNoDefault(String userName)
    {
        List pairs = null;

        pairs = RPTWorkspaceRecentEntityManager.getInstance().getRegisteredEntitiesAndSchemasNoDefault(
            userName, RPTWorkspaceManager.class);

        return pairs.size() > 0 ? (Pair) pairs.get(0) : null;
    }

    public final String getCurrentWorkspaceName()
    {
        WorkspaceInfo info = getCurrentWorkspaceInfo();
        return info != null ? info.getWorkspaceName() : null;
    }

    public final String getCurrentWorkspaceSchemaName()
    {
        WorkspaceInfo info = getCurrentWorkspaceInfo();
        return info != null ? info.getResourceSchemaName() : null;
    }

    public final WorkspaceInfo getCurrentWorkspaceInfo()
    {
        return currentWorkspaceInfo;
    }

    public final String getRootWorkspaceName()
    {
        return ROOT_WORKSPACE_NAME;
    }

    final String getSchemaNameForDefaultWorkspace()
    {
        return managerImpl.getSchemaNameForDefaultWorkspace();
    }

    public final IDirectoryResourceSchema getSchemaForDefaultWorkspace()
    {
        return managerImpl.getSchemaForDefaultWorkspace(getDefaultWorkspaceName());
    }

    public final IDirectoryResourceSchema getSchemaForDefaultWorkspace(String workspaceName)
    {
        return managerImpl.getSchemaForDefaultWorkspace(workspaceName);
    }

    /**
     * A workspace with a schema resolves through that schema and its name; otherwise the default
     * workspace's schema for getDefaultWorkspaceName is returned.
     */
    public final IDirectoryResourceSchema getCurrentWorkspaceSchema()
    {
        String wsSchemaName = getCurrentWorkspaceSchemaName();
        if (wsSchemaName != null)
        {
            String wsName = getCurrentWorkspaceName();
            return managerImpl.getResourceSchema(wsSchemaName, wsName);
        }
        else
        {
            return getSchemaForDefaultWorkspace();
        }
    }

    public final String getGeneralSchemaName()
    {
        return managerImpl.getGeneralResourceSchemaName();
    }

    public final IDirectoryResourceSchema getSchemaForPresetActions()
    {
        return RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(
            PRESET_ACTIONS_SCHEMA_NAME);
    }

    /**
     * Stored weakly, so the caller must keep its own reference or the listener may be collected
     * and silently dropped. Adding the same listener twice gives two notifications.
     */
    public void addWorkspaceChangeListener(IWorkspaceChangeListener listener)
    {
        workspaceChangeListeners.add(new WeakReference<IWorkspaceChangeListener>(listener));
    }

    /**
     * Removes every entry for this listener, by identity, together with any entries already
     * collected.
     */
    public void removeWorkspaceChangeListener(IWorkspaceChangeListener listener)
    {
        for (Iterator<WeakReference<IWorkspaceChangeListener>> iter = workspaceChangeListeners
                .iterator(); iter.hasNext();)
        {
            WeakReference<IWorkspaceChangeListener> next = iter.next();
            if (next.get() == null || next.get() == listener)
            {
                iter.remove();
            }
        }
    }

    public final WorkspaceManagerImpl getManagerImpl()
    {
        return managerImpl;
    }

    /**
     * The name is resolved in this order: the given name; if null and keepCurrentName, the default
     * workspace name; if still null and the implementation requires it, a user prompt. If the name
     * is still null, nothing is saved and false is returned.
     */
    private boolean saveCurrentWorkspaceWithName(String name, boolean keepCurrentName)
    {
        GlobalSystem.getLogFacility().info().write(
            "Saving current workspace started "
                    + (name != null ? "(name: '" + name + "')..." : "..."));

        RPTPluggableWorkspaceComponentRegistry.getInstance().preparePluggableComponentsForSaving();

        VFrame topFrame = VFrame.getTopmostFrame();
        boolean result = false;

        if (topFrame != null)
        {
            topFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        // Cleared before anything is saved, so the workspace counts as non-default from here on
        // even if no name is found.
        defaultWorkspaceActive = false;
        String wsSchemaName = getCurrentWorkspaceInfo() != null ? getCurrentWorkspaceInfo()
                .getResourceSchemaName() : null;

        // Without a current schema, as with the default workspace, the save goes into the general
        // schema.
        if (wsSchemaName == null)
        {
            wsSchemaName = managerImpl.getGeneralResourceSchemaName();
        }

        GlobalSystem.getLogFacility().info().write(
            "Saving current workspace - schema name is: " + wsSchemaName);

        if (name == null && keepCurrentName)
        {
            name = getDefaultWorkspaceName();
        }

        if (name == null && managerImpl.shouldChooseWorkspaceNameExplicitly())
        {
            name = managerImpl.chooseWorkspaceNameForSaving(wsSchemaName);

            GlobalSystem.getLogFacility().info().write(
                "Saving current workspace - chosen name: " + name);

            // Choosing the name of the workspace that is already loaded overwrites it, so a backup
            // is taken first when backups are allowed.
            if (name != null && name.equals(getCurrentWorkspaceName()) && canBackupWorkspace())
            {
                RPTWorkspaceMover.getInstance().backupWorkspace(
                    getCurrentWorkspaceInfo().getWorkspaceName(), false, true);
            }
        }

        if (name != null)
        {
            WorkspaceInfo info = managerImpl.saveWorkspace(name, wsSchemaName);
            // Pluggable components go into the schema resolved for the chosen name and schema; the
            // descriptor and local actions follow.
            RPTPluggableWorkspaceComponentRegistry.getInstance().savePluggableComponents(
                managerImpl.getResourceSchema(wsSchemaName, name));
            saveWorkspaceDescriptor(name, wsSchemaName);
            
            try
            {
                RPTActionManager.getInstance().saveLocalActions();
            }
            catch (BadResourceException ex)
            {
                GlobalSystem.getLogFacility().error().write("Could not save custom actions with workspace: ", ex);
            }

            // Returns true only when the implementation returned an info; the current info is then
            // updated without a change event.
            if (info != null)
            {
                setCurrentWorkspaceInfo(info, false);
                result = true;
            }
        }

        if (topFrame != null)
        {
            topFrame.setCursor(Cursor.getDefaultCursor());
        }

        GlobalSystem.getLogFacility().info().write(
            "Saving current workspace finished, result: " + result + ".");

        return result;
    }

    /**
     * Uses the current name or the default name. The && short-circuit skips the descriptor when
     * the workspace save fails, so true means both were written.
     */
    private boolean exportWorkspaceToSchema(IDirectoryResourceSchema targetSchema)
    {
        String exportWorkspaceName = getExportWorkspaceName();

        boolean wsResult = managerImpl.saveWorkspace(exportWorkspaceName, targetSchema);

        return wsResult && saveWorkspaceDescriptorWithSchema(exportWorkspaceName, targetSchema);
    }

    /**
     * Steps: validate, swap the current info, record it as recent, notify the name listener if the
     * name changed, then notify change listeners if requested. A null info is allowed and clears
     * the current workspace.
     */
    private void setCurrentWorkspaceInfo(WorkspaceInfo info, boolean fireChangeEvent)
    {
        if (info != null && info.getWorkspaceName() == null)
        {
            throw new IllegalArgumentException("info.getWorkspaceName() should not be null");
        }

        String oldWorkspaceName = (currentWorkspaceInfo != null) ? currentWorkspaceInfo
                .getWorkspaceName() : null;
        String newWorkspaceName = (info != null) ? info.getWorkspaceName() : null;

        currentWorkspaceInfo = info;

        // Only workspaces with a schema are recorded as recent; default workspaces (schema null)
        // are not.
        if (currentWorkspaceInfo != null && currentWorkspaceInfo.getResourceSchemaName() != null)
        {
            RPTWorkspaceRecentEntityManager.getInstance().registerEntity(
                RPTWorkspaceManager.class, info.getWorkspaceName(), info.getResourceSchemaName());
            RecentEntityManager.getInstance().saveState();
        }

        // Names are compared through DefaultEqualComparator, so e.g. "A" to "A" fires nothing,
        // while "A" to "B" notifies the name listener.
        if (!DefaultEqualComparator.getInstance()
                .isEqual(oldWorkspaceName, newWorkspaceName) && workspaceNameListener != null)
        {
            ActionListener listener = workspaceNameListener.get();
            if (listener != null)
            {
                // The event argument is always null here, so the listener must not depend on it.
                listener.actionPerformed(null);
            }
        }

        if (fireChangeEvent)
        {
            // Iterates over a strong snapshot, so listeners that add or remove listeners during
            // the callback do not disturb this loop.
            List<IWorkspaceChangeListener> listeners = getWorkspaceChangeListeners();

            for (Iterator<IWorkspaceChangeListener> iter = listeners.iterator(); iter.hasNext();)
            {
                IWorkspaceChangeListener next = iter.next();
                next.workspaceChanged();
            }
        }
    }

    /**
     * Builds a strong snapshot in registration order and, as a side effect, removes collected
     * references from the stored list.
     */
    private List<IWorkspaceChangeListener> getWorkspaceChangeListeners()
    {
        List<IWorkspaceChangeListener> result = new ArrayList<IWorkspaceChangeListener>(
            workspaceChangeListeners.size());
        for (Iterator<WeakReference<IWorkspaceChangeListener>> iter = workspaceChangeListeners
                .iterator(); iter.hasNext();)
        {
            WeakReference<IWorkspaceChangeListener> next = iter.next();
            IWorkspaceChangeListener listener = next.get();

            if (listener != null)
            {
                result.add(listener);
            }
            else
            {
                iter.remove();
            }
        }

        return result;
    }

    /**
     * Keeps a single listener; a new call replaces the previous one.
     */
    void setWeakWorkspaceNameChangeListner(ActionListener listener)
    {
        workspaceNameListener = new WeakReference<ActionListener>(listener);
    }

    /**
     * Called before the old workspace is disposed, so listeners still see the old state.
     */
    private void notifyWorkspaceWillChange()
    {
        List<IWorkspaceChangeListener> listeners = getWorkspaceChangeListeners();
        for (Iterator<IWorkspaceChangeListener> iter = listeners.iterator(); iter.hasNext();)
        {
            iter.next().workspaceWillChange();
        }
    }

    /**
     * Order of attempts: the initialWorkspace property, then the most recent workspace if the
     * implementation agrees, then an on-start user choice if supported, and finally a new default
     * workspace.
     */
    private void loadStartupWorkspace()
    {
        // The returned registry is not used; only the call is needed here.
        RPTWorkspaceLoaderRegistry.getInstance();

        // When default settings are in use, the workspace recorded at login may be backed up
        // before anything is loaded.
        if (ViewSystem.areDefaultSettingsUsed())
        {
            backupRecentWorkspaceIfNeeded();
        }

        /**
         * Load workspace specified in system property
         * "initialWorkspace"
         */
        boolean specialWorkspaceLoaded = false;
        String workspaceNameProperty = System.getProperty(INITIAL_WORKSPACE_PROPERTY);

        if (workspaceNameProperty != null)
        {
            String resourceSchemaName = null;
            String recentWorkspaceName;

            // Splits at the first separator, e.g. "Sales/Team" gives name "Sales" and schema
            // "Team", and "a/b/c" gives name "a" and schema "b/c". A value without a separator
            // uses the general schema.
            if (workspaceNameProperty.contains(PATH_SEPARATOR))
            {
                recentWorkspaceName = workspaceNameProperty.substring(0, workspaceNameProperty
                        .indexOf(PATH_SEPARATOR));
                resourceSchemaName = workspaceNameProperty.substring(workspaceNameProperty
                        .indexOf(PATH_SEPARATOR)
                        + PATH_SEPARATOR.length());

                if (!RPTWorkspaceResourceSchemaFactory.getInstance().isSchemaAvailable(
                    resourceSchemaName))
                {
                    /**
                     * Put error dialog, ignore workspace
                     */
                    JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                        "Resource schema '" + resourceSchemaName
                                + "' specified in -D parameter for initial workspace does not exist.",
                        "Error", JOptionPane.ERROR_MESSAGE);

                    // An unknown schema is reported and the property is ignored, so loading
                    // continues with the recent workspace.
                    resourceSchemaName = null;
                }
            }
            else
            {
                recentWorkspaceName = workspaceNameProperty;
                resourceSchemaName = getGeneralSchemaName();
            }

            if (resourceSchemaName != null)
            {
                WorkspaceInfo wsInfo = loadWorkspaceFromPair(new Pair<String, String>(
                        recentWorkspaceName, resourceSchemaName));

                // Counts as loaded only when the result carries a workspace name.
                if (wsInfo != null && wsInfo.getWorkspaceName() != null)
                {
                    specialWorkspaceLoaded = true;
                }
            }
        }

        boolean defaultLoaded = false;

        if (!specialWorkspaceLoaded)
        {
            // The recent pair is looked up without a user filter; initializeOnStart decides
            // whether it may be loaded directly.
            Pair<String, String> recentWorkspacePair = getRecentWorkspace(null);
            boolean loadDefault;
            /**
             * Load recent workspace
             */
            if (recentWorkspacePair != null
                    && managerImpl.initializeOnStart(recentWorkspacePair))
            {
                WorkspaceInfo recentInfo = loadWorkspaceFromPair(recentWorkspacePair);
                loadDefault = recentInfo == null || recentInfo.getWorkspaceName() == null;
            }
            else if (managerImpl instanceof IChooseOnStartWorkspaceManagerImpl)
            {
                // Stays true when the user cancels (null result) or when the chosen workspace
                // fails to load.
                loadDefault = true;

                WorkspaceUserChoice result = ((IChooseOnStartWorkspaceManagerImpl) managerImpl)
                        .chooseWorkspaceOnStart(recentWorkspacePair);

                if (result != null)
                {
                    String wsName = choiceHandler.getWorkspaceName(result);
                    String resultSchemaName = choiceHandler.getLoadingSchemaName(result);
                    WorkspaceInfo info = loadWorkspaceFromPair(new Pair<String, String>(wsName,
                        resultSchemaName));
                    loadDefault = info == null || info.getWorkspaceName() == null;
                }
            }
            else
            {
                loadDefault = true;
            }

            /**
             * Creating default if needed.
             */
            if (loadDefault)
            {
                // defaultLoaded is set only on this path, and startup alerts then run below; named
                // loads run alerts inside loadWorkspaceCore instead.
                createAndLoadDefaultWorkspace((String) null);
                defaultLoaded = true;
            }
        }

        RPTViewAppInitializer.logStartupTime();

        // Publishing happens on its own thread so the EDT is not held; it is skipped when
        // EventService is not initialized.
        new Thread(new Runnable()
        {
            public void run()
            {
                if (EventService.isInitialized())
                {
                    GlobalSystem.publishProcessIsReady();
                }
            }
        }, "Publish Process Is Ready Invoker").start();

        if (defaultLoaded)
        {
            runStartupAlerts();
        }
    }

    /**
     * Startup alerts are processed on a separate thread, off the EDT.
     */
    private void runStartupAlerts()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                VStartupAlerter.processStartupAlerts();
            }
        }, "Startup Alerter").start();
    }

    /**
     * Returns null when no name is available and the implementation requires one (e.g. the user
     * cancelled). Otherwise it returns the implementation's result, where a null name marks a
     * failed load, or the result of creating a default workspace.
     */
    private WorkspaceInfo loadWorkspaceCore(String workspaceName, String resourceSchemaName)

    {
        // Loading is refused while the view-spec converter registry is in dummy mode.
        if (RPTViewSpecToStringConverterRegistry.getInstance().isDummyMode())
        {
            throw new IllegalStateException(RPTViewSpecToStringConverterRegistry.class.getName()
                    + " has been switched to dummy mode and "
                    + "and has not beed returned from that mode");
        }

        String actualResourceSchemaName = resourceSchemaName;
        String actualWorkspaceName = workspaceName;
        boolean defaultWorkspace = false;

        // A null schema means the general schema; a schema equal to the default-workspace schema
        // switches the load to default workspace creation.
        if (actualResourceSchemaName == null)
        {
            actualResourceSchemaName = managerImpl.getGeneralResourceSchemaName();
        }
        else if (actualResourceSchemaName.equals(managerImpl.getSchemaNameForDefaultWorkspace()))
        {
            defaultWorkspace = true;
        }

        if (actualWorkspaceName == null && managerImpl.shouldChooseWorkspaceNameExplicitly())
        {
            WorkspaceUserChoice result = managerImpl
                    .chooseWorkspaceNameForLoading(actualResourceSchemaName);

            // The choice is applied only if the user also agrees to dispose the open windows;
            // otherwise the name stays null and the method returns below.
            if (result != null && RPTFrameRegistry.getInstance().confirmWindowsDisposal())
            {
                actualWorkspaceName = choiceHandler.getWorkspaceName(result);
                actualResourceSchemaName = choiceHandler.getLoadingSchemaName(result);
                defaultWorkspace = result instanceof DefaultWorkspceChoice;
            }
        }

        // When the implementation does not require an explicit choice, a null name still goes on
        // to the implementation.
        if (actualWorkspaceName == null && managerImpl.shouldChooseWorkspaceNameExplicitly())
        {
            GlobalSystem.getLogFacility().info().write("Workspace has not been loaded.");
            return null;
        }

        notifyWorkspaceWillChange();
        // Disposal follows the will-change notification and precedes any loading, so old state is
        // gone before the new workspace arrives.
        disposeOldWorkspaceState();

        final boolean loadingDefaultWorkspace = defaultWorkspace;
        final String finalWorkspaceName = actualWorkspaceName;
        final String finalResourceSchemaName = actualResourceSchemaName;

        VUtilityFunctions.executeAndWaitEDT(null, new Runnable()
        {
            public void run()
            {
                // A non-default load reads the origin, applies sharing patches, loads through the
                // implementation, then loads pluggable components. A default load delegates to
                // createAndLoadDefaultWorkspace, which notifies and disposes once more.
                if (!loadingDefaultWorkspace)
                {
                    readDefaultWorkspaceOrigin(finalWorkspaceName, finalResourceSchemaName);
                    // Patches are applied before the load so that their updates are included; a
                    // failure is logged and shown, and loading continues.
                    if (RPTWorkspaceSharingConfig.getInstance().isWorkspaceSharingSupported())
                    {
                        try
                        {
                            RPTSharingWorker.getInstance().applyPatches(
                                GlobalSystem.getUserTicket().getUserId(), true, finalWorkspaceName,
                                managerImpl.isWorkspaceBackupingSupported());
                        }
                        catch (Exception iex)
                        {
                            GlobalSystem.getLogFacility().error().write(iex);
                            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                                "Error applying workspace updates. \n"
                                        + "Workspace loading will be continued.", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    workspaceLoadResult = managerImpl.loadWorkspace(finalWorkspaceName,
                        finalResourceSchemaName);
                    RPTPluggableWorkspaceComponentRegistry.getInstance().loadPluggableComponents(
                        managerImpl
                                .getResourceSchema(finalResourceSchemaName, finalWorkspaceName));
                    if (workspaceLoadResult == null)
                    {
                        workspaceLoadResult = null;
                    }

                    if (workspaceLoadResult.getWorkspaceName() != null)
                    {
                        runStartupAlerts();
                    }
                }
                else
                {
                    workspaceLoadResult = createAndLoadDefaultWorkspace(finalWorkspaceName);
                }
            }
        }, LOADING_WORKSPACE_MESSAGE);

        // Brings to the front the first registered frame that has a non-null frame, then stops.
        for (Iterator<RPTFrameRegistry.IRPTFrameInfo> iter = Arrays.asList(RPTFrameRegistry.getInstance()
                .getFrames()).iterator(); iter.hasNext();)
        {
            RPTFrameRegistry.IRPTFrameInfo frameInfo = iter.next();
            if (frameInfo.getFrame() != null)
            {
                ((Frame) frameInfo.getFrame()).toFront();
                break;
            }
        }

        GlobalSystem.getLogFacility().info().write(
            "Workspace loading has finished. Workspace name: "
                    + workspaceLoadResult.getWorkspaceName() + " ("
                    + workspaceLoadResult.getResourceSchemaName() + ").");

        return workspaceLoadResult;
    }

    /**
     * Reads the origin property written by createWorkspaceDescriptor; with no descriptor,
     * lastDefaultWorkspaceName is left unchanged.
     */
    private void readDefaultWorkspaceOrigin(String workspaceName, String schemaName)
    {
        RPTWorkspaceDescriptor descriptor = managerImpl.loadDescriptor(workspaceName, schemaName);
        if (descriptor != null)
        {
            lastDefaultWorkspaceName = (String) descriptor.getProperty("origin");
        }
    }

    /**
     * A failed descriptor save is only logged; callers are not told.
     */
    private void saveWorkspaceDescriptor(String workspaceName, String schemaName)
    {
        boolean result = managerImpl.saveDescriptor(createWorkspaceDescriptor(), workspaceName,
            schemaName);

        if (!result)
        {
            GlobalSystem.getLogFacility().error().write("Error saving workspace descriptor.");
        }
    }

    private boolean saveWorkspaceDescriptorWithSchema(String workspaceName,
            IDirectoryResourceSchema targetSchema)
    {
        boolean result = managerImpl.saveDescriptor(createWorkspaceDescriptor(), workspaceName,
            targetSchema);

        if (!result)
        {
            GlobalSystem.getLogFacility().error().write("Error saving workspace descriptor.");
        }

        return result;
    }

    /**
     * The origin entry is the default workspace name that readDefaultWorkspaceOrigin later
     * restores; frameViewDescription records the view names of each frame.
     */
    private RPTWorkspaceDescriptor createWorkspaceDescriptor()
    {
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("origin", getDefaultWorkspaceName());
        content.put("originUser", GlobalSystem.getUserTicket().getUserId());
        content.put("storingDateTime", dateFormat.format(new Date(System.currentTimeMillis())));
        content.put("frameViewDescription", RPTFrameRegistry.getInstance()
                .getViewNamesPerFrame());

        return new RPTWorkspaceDescriptor(content);
    }

    /**
     * A null pair yields null, which clears the current workspace with a change event. A nameless
     * result goes to failure handling with keepDefaultOnFailure false, so the startup caller then
     * creates the default workspace itself.
     */
    private WorkspaceInfo loadWorkspaceFromPair(Pair<String, String> workspaceNamePair)
    {
        WorkspaceInfo loadInfo = null;

        if (workspaceNamePair != null)
        {
            loadInfo = loadWorkspaceCore(workspaceNamePair.getFirst(), workspaceNamePair.getSecond());
        }

        if (loadInfo != null && loadInfo.getWorkspaceName() == null)
        {
            // The failed result's path is passed as the missing resource to mention in the error
            // dialog.
            loadInfo = handleWorkspaceLoadFailure(workspaceNamePair.getFirst(), loadInfo.getWorkspacePath(),
                false);
        }
        else
        {
            setCurrentWorkspaceInfo(loadInfo, true);
        }

        return loadInfo;
    }

    /**
     * Notifies, disposes, then asks the implementation to create the workspace; a null name leaves
     * the choice to the implementation. The info has a null schema and a path such as "Default
     * (default workspace)" when the created name is "Default".
     */
    private WorkspaceInfo createAndLoadDefaultWorkspace(String workspaceName)
    {
        notifyWorkspaceWillChange();
        disposeOldWorkspaceState();

        WorkspaceInfo resultInfo = null;
        String createdName = managerImpl.createDefaultWorkspace(workspaceName);
        RPTPluggableWorkspaceComponentRegistry.getInstance().loadPluggableComponents(
            managerImpl.getSchemaForDefaultWorkspace(workspaceName));

        if (createdName != null)
        {
            resultInfo = new WorkspaceInfo(createdName, null, createdName + " (default workspace)");
            setCurrentWorkspaceInfo(resultInfo, true);
            lastDefaultWorkspaceName = createdName;
        }
        else
        {
            setCurrentWorkspaceInfo((WorkspaceInfo) null, true);
        }

        // Set even when creation returned no name, which also blocks backups until the next save.
        defaultWorkspaceActive = true;

        GlobalSystem.getLogFacility().info().write("Default workspace has been created.");

        return resultInfo;
    }

    /**
     * A backup is tried only if the implementation supports backups, asks for them on error, and
     * has at least one version. Example: workspace "Q", backups enabled but none available, null
     * resource gives "Workspace 'Q' not found. Default workspace will be loaded (no backup
     * versions available)."
     */
    private WorkspaceInfo handleWorkspaceLoadFailure(final String failedWorkspaceName,
            String requiredResourceSchemaName, boolean keepDefaultOnFailure)
    {
        boolean shouldBringLatestBackupOnError = managerImpl.isWorkspaceBackupingSupported()
                && managerImpl.shouldLoadBackupOnError();

        boolean areBackupVersionsAvail = false;

        if (shouldBringLatestBackupOnError)
        {
            List versionsList = RPTWorkspaceMover.getInstance().getBackupVersionOrder(
                failedWorkspaceName);

            if (versionsList != null && versionsList.size() > 0)
            {
                areBackupVersionsAvail = true;
            }
        }

        String criticalMessageSuffix;

        if (areBackupVersionsAvail)
        {
            criticalMessageSuffix = " Backup version will be loaded.";
        }
        else
        {
            criticalMessageSuffix = " Default workspace will be loaded";
            if (shouldBringLatestBackupOnError)
            {
                criticalMessageSuffix += " (no backup versions available)";
            }
            criticalMessageSuffix += ".";
        }

        // When a required resource is named, the dialog mentions it instead of the backup or
        // default suffix.
        JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Workspace "
                + (failedWorkspaceName != null ? ("'" + failedWorkspaceName + "' ") : "")
                + "not found"
                + (requiredResourceSchemaName != null ? ("\n(required resource "
                        + requiredResourceSchemaName + " not found)") : ("."
                        + criticalMessageSuffix)), "Error", JOptionPane.ERROR_MESSAGE);

        WorkspaceInfo loadInfo = null;

        // The backup path disposes the old state and restores the latest backup. If the restore
        // fails, the default workspace is created whatever keepDefaultOnFailure says; if it
        // succeeds, the workspace is reloaded from the general schema.
        if (areBackupVersionsAvail)
        {
            disposeOldWorkspaceState();
            boolean backupBroughtSuccess = RPTWorkspaceMover.getInstance()
                    .bringLatestBackupVersion(failedWorkspaceName);

            if (!backupBroughtSuccess)
            {
                GlobalSystem.getLogFacility().error().write(
                    "Could not bring backup version of '" + failedWorkspaceName
                            + "' workspace after it could not be"
                            + " loaded in regular way. Loading default workspace.");
                createAndLoadDefaultWorkspace((String) null);
            }
            else
            {
                try
                {
                    ResourceLoader.getInstance().stopPreloaderTaskExecutor();
                    // Reloading through loadWorkspaceWithFallback may come back here with
                    // keepDefaultOnFailure true if the backup also fails to load.
                    loadInfo = loadWorkspaceWithFallback(failedWorkspaceName, getInstance()
                            .getGeneralSchemaName());
                }
                catch (ResourceLoaderException ex)
                {
                    GlobalSystem.getLogFacility().error().write(ex);
                    JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                        "Could not load backup version of workspace '" + failedWorkspaceName
                                + "' due to system error. Default"
                                + " workspace will be created.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                    // After a loader error, a default workspace is created only when the caller
                    // asked for it.
                    if (keepDefaultOnFailure)
                    {
                        createAndLoadDefaultWorkspace((String) null);
                    }
                }
            }
        }
        else
        {
            // Without backups the default is created only if requested; otherwise null is returned
            // and the caller decides.
            if (keepDefaultOnFailure)
            {
                createAndLoadDefaultWorkspace((String) null);
            }
        }

        return loadInfo;
    }

    /**
     * A named result becomes current with a change event; a nameless one goes to failure handling
     * that keeps a default workspace; a null (cancelled) result changes nothing. The original
     * result is returned even when a backup or default was loaded instead.
     */
    private WorkspaceInfo loadWorkspaceWithFallback(String failedWorkspaceName,
            String requiredResourceSchemaName)
    {
        WorkspaceInfo loadInfo;
        loadInfo = loadWorkspaceCore(failedWorkspaceName, requiredResourceSchemaName);
        if (loadInfo != null)
        {
            if (loadInfo.getWorkspaceName() != null)
            {
                setCurrentWorkspaceInfo(loadInfo, true);
            }
            else
            {
                handleWorkspaceLoadFailure(failedWorkspaceName, loadInfo.getWorkspacePath(), true);
            }
        }
        return loadInfo;
    }

    /**
     * Backs up the login-time recent workspace, and clears its preferences, only when it is the
     * most recent default workspace in the general schema and backups are supported.
     */
    private void backupRecentWorkspaceIfNeeded()
    {
        Pair<String, String> recentPair = loginRecentWorkspace;

        if (loginRecentWorkspace != null
                && managerImpl.getMostRecentDefaultWorkspaceName().equals(recentPair.getFirst())
                && getGeneralSchemaName().equals(recentPair.getSecond())
                && managerImpl.isWorkspaceBackupingSupported())
        {
            RPTWorkspaceMover.getInstance().backupWorkspaceAndKillPreferences(
                recentPair.getFirst(), true, true);
        }
    }

    /**
     * RuntimeExceptions from the implementation's disposal are logged, so the frame manager state
     * is still cleared afterwards.
     */
    private void disposeOldWorkspaceState()
    {
        try
        {
            managerImpl.disposeOldWorkspace();
        }
        catch (RuntimeException iex)
        {
            GlobalSystem.getLogFacility().error().write(
                "Error happened during old workspace disposal:", iex);
        }
        FrameManagerRegistry.getInstance().clearState();
    }

    /**
     * A recorded origin or last created default name is preferred over the implementation's most
     * recent default name.
     */
    private String getDefaultWorkspaceName()
    {
        return lastDefaultWorkspaceName != null ? lastDefaultWorkspaceName : managerImpl
                .getMostRecentDefaultWorkspaceName();
    }

    /**
     * Storage backend contract; managerImpl delegates all persistence, naming prompts and backup
     * policy to it.
     */
    public static interface WorkspaceManagerImpl
    {

        public WorkspaceInfo saveWorkspace(String name, String resourceSchemaName);

        public boolean saveWorkspace(String name, IDirectoryResourceSchema targetSchema);

        public WorkspaceInfo loadWorkspace(String name, String resourceSchemaName);

        public String getGeneralResourceSchemaName();

        public IDirectoryResourceSchema getResourceSchema(@Nonnull String resourceSchemaName,
                String workspaceName);

        public String getSchemaNameForDefaultWorkspace();

        public IDirectoryResourceSchema getSchemaForDefaultWorkspace(String workspaceName);

        public boolean initializeOnStart(Pair<String, String> recentWorkspacePair);

        public String createDefaultWorkspace(String lastDefaultWorkspaceName);

        public String getMostRecentDefaultWorkspaceName();

        public RPTWorkspaceDescriptor loadDescriptor(String descriptorName,
                String resourceSchemaName);

        public boolean saveDescriptor(RPTWorkspaceDescriptor descriptor, String descriptorName,
                String resourceSchemaName);

        public boolean saveDescriptor(RPTWorkspaceDescriptor descriptor, String descriptorName,
                IDirectoryResourceSchema targetSchema);

        public boolean shouldChooseWorkspaceNameExplicitly();

        public String chooseWorkspaceNameForSaving(String resourceSchemaName);

        public WorkspaceUserChoice chooseWorkspaceNameForLoading(String resourceSchemaName);

        public void disposeOldWorkspace();

        public boolean isWorkspaceBackupingSupported();

        public boolean shouldLoadBackupOnError();
    }

    /**
     * Optional capability checked with instanceof at startup; it does not extend
     * WorkspaceManagerImpl, so the same object must implement both.
     */
    public static interface IChooseOnStartWorkspaceManagerImpl
    {
        public WorkspaceUserChoice chooseWorkspaceOnStart(Pair<String, String> recentEntry);
    }

    /**
     * Base of user choices; ChoiceHandler accepts only the exact classes it maps, so further
     * subclasses are rejected.
     */
    public static abstract class WorkspaceUserChoice
    {
    }

    public static class GeneralWorkspaceChoice extends WorkspaceUserChoice
    {
        private String workspaceName;

        public GeneralWorkspaceChoice(String workspaceName)
        {
            this.workspaceName = workspaceName;
        }

        public String getWorkspaceName()
        {
            return workspaceName;
        }
    }

    /**
     * A null name selects the implementation's most recent default workspace.
     */
    public static class DefaultWorkspceChoice extends WorkspaceUserChoice
    {
        private String defaultWorkspaceName;

        public DefaultWorkspceChoice(String defaultWorkspaceName)
        {
            this.defaultWorkspaceName = defaultWorkspaceName;
        }

        public String getDefaultWorkspaceName()
        {
            return defaultWorkspaceName;
        }

        public boolean isMostRecentDefaultWorkspace()
        {
            return getDefaultWorkspaceName() == null;
        }
    }

    /**
     * A null workspace name marks a failed load, and its path is then shown as the missing
     * resource. Default workspaces have a null schema name.
     */
    public static class WorkspaceInfo
    {
        private String workspaceName;
        private String resourceSchemaName;
        private String workspacePath;

        public WorkspaceInfo(String workspaceName, String resourceSchemaName, String workspacePath)
        {
            this.workspaceName = workspaceName;
            this.resourceSchemaName = resourceSchemaName;
            this.workspacePath = workspacePath;
        }

        public String getWorkspaceName()
        {
            return workspaceName;
        }

        public String getResourceSchemaName()
        {
            return resourceSchemaName;
        }

        public String getWorkspacePath()
        {
            return workspacePath;
        }

        @Override
        public String toString()
        {
            return "'" + workspaceName + "' (schema=" + resourceSchemaName + "; path="
                    + workspacePath + ")";
        }
    }

    /**
     * Maps each accepted choice class to the schema its workspace is loaded from.
     */
    private class ChoiceHandler
    {

        private Map<Class< ? extends WorkspaceUserChoice>, String> choiceSchemaNames;

        ChoiceHandler()
        {
            // Schema names are read once at construction; later changes in the implementation are
            // not reflected here.
            choiceSchemaNames = new HashMap<Class< ? extends WorkspaceUserChoice>, String>();
            choiceSchemaNames.put(GeneralWorkspaceChoice.class, getGeneralSchemaName());
            choiceSchemaNames.put(DefaultWorkspceChoice.class, getSchemaNameForDefaultWorkspace());
        }

        /**
         * For a default choice with a null name, the implementation's most recent default
         * workspace name is used instead.
         */
        String getWorkspaceName(WorkspaceUserChoice choice)
        {
            validateChoice(choice);

            if (choice instanceof DefaultWorkspceChoice)
            {
                return ((DefaultWorkspceChoice) choice).isMostRecentDefaultWorkspace() ? managerImpl
                        .getMostRecentDefaultWorkspaceName()
                        : ((DefaultWorkspceChoice) choice).getDefaultWorkspaceName();
            }
            else if (choice instanceof GeneralWorkspaceChoice)
            {
                return ((GeneralWorkspaceChoice) choice).getWorkspaceName();
            }

            return null;
        }

        String getLoadingSchemaName(WorkspaceUserChoice choice)
        {
            validateChoice(choice);
            // The lookup uses the exact runtime class, the same key validateChoice checks.
            return choiceSchemaNames.get(choice.getClass());
        }

        /**
         * A null choice throws NullPointerException; a class that is not a map key throws
         * IllegalStateException.
         */
        private void validateChoice(WorkspaceUserChoice choice)
        {
            if (choice == null)
            {
                throw new NullPointerException();
            }
            else if (!choiceSchemaNames.containsKey(choice.getClass()))
            {
                throw new IllegalStateException("Unknown WorkspaceUserChoice class: "
                        + choice.getClass().getName());
            }
        }
    }
}
