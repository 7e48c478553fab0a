/*
 * Workspace manager for the engine view, installed by ELTEngineView through
 * RPTWorkspaceManager.initialize. A workspace is one window spec stored under the "windowspec"
 * type. Loading shows a new engine frame built from that spec, saving writes the topmost frame's
 * spec, and a default workspace is just an empty new window. Backups, old-workspace disposal and
 * per-workspace actions are turned off.
 */
package com.zalrizo.eltrader.view.engine;

import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTAbstractWorkspaceManagerImpl;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.RPTWorkspaceRecentEntityManager;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.VFrame;

import java.util.List;

public class ELTEngineViewWorkspaceManager extends RPTAbstractWorkspaceManagerImpl {
    
    /**
     * Schema name that marks default-workspace entries; getMostRecentDefaultWorkspaceName matches
     * recent entries against it.
     */
    static final String SCHEMA_FOR_DEFAULT_WORKSPACE = "LoadDefault";
    private static final String GENERAL_SCHEMA_NAME = "General";
    private static final String WINDOW_SPEC_TYPE = "windowspec";
    private static final String DEFAULT_WORKSPACE_NAME = "Default";

    @Override
    public String getGeneralResourceSchemaName() {
        return GENERAL_SCHEMA_NAME;
    }

    @Override
    public void disposeOldWorkspace() {
    }

    @Override
    public String getSchemaNameForDefaultWorkspace() {
        return SCHEMA_FOR_DEFAULT_WORKSPACE;
    }

    @Override
    public boolean isWorkspaceBackupingSupported() {
        return false;
    }

    @Override
    public boolean shouldLoadBackupOnError() {
        return false;
    }

    /**
     * Scans the recent workspaces registered for RPTWorkspaceManager and returns the name of the
     * first one whose schema is "LoadDefault", e.g. [("A","General"),("B","LoadDefault")] gives
     * "B". A null or empty list, or no match, gives "Default".
     */
    public String getMostRecentDefaultWorkspaceName() {
        List<Pair<String, String>> list = RPTWorkspaceRecentEntityManager.getInstance().getRegisteredEntitiesAndSchemas(
                RPTWorkspaceManager.class);
        if (list == null || list.size() <= 0) {
            return DEFAULT_WORKSPACE_NAME;
        }
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).getSecond().equals(getSchemaNameForDefaultWorkspace())) {
                return list.get(i).getFirst();
            }
        }
        return DEFAULT_WORKSPACE_NAME;
    }

    @Override
    public boolean initializeOnStart(Pair<String, String> resurceSchemaAndNameToLoad) {
        return true;
    }

    @Override
    protected void createDefaultWorkspaceImpl(IDirectoryResourceSchema schemaToSaveTo) {
        // Opens one new, visible engine window; nothing is written to schemaToSaveTo.
        ELTVEngineViewFrame.createNewWindow().setVisible(true);
    }

    @Override
    protected Pair<Boolean, String> loadWorkspaceImpl(String workspaceName, IDirectoryResourceSchema resourceSchema) {
        Pair<RPTPersistableFrameSpec, String> frameSpecPair = RPTWorkspaceLoader.getInstance().loadWorkspace(
                resourceSchema, RPTPersistableFrameSpec.class, WINDOW_SPEC_TYPE);
        // A window is created only when a spec was loaded; the result pairs that success flag with
        // the loader's accompanying string.
        if (frameSpecPair.getFirst() != null) {
            ELTVEngineViewFrame newWindow = (ELTVEngineViewFrame) ELTVEngineViewFrame.getFrameManager().createNewWindow();
            newWindow.setFrameSpec(frameSpecPair.getFirst());
            newWindow.setEngineWindowName(workspaceName);
            newWindow.setVisible(true);
        }

        return new Pair<Boolean, String>(frameSpecPair.getFirst() != null, frameSpecPair.getSecond());
    }  
    
    @Override
    protected String saveWorkspaceImpl(String workspaceName, IDirectoryResourceSchema resourceSchema) {
        // Saves the topmost frame's spec; that frame must be a persistable engine view frame, or
        // the casts fail with ClassCastException. On a non-null result the frame is renamed to the
        // workspace name.
        String saveWorkspaceResult = RPTWorkspaceLoader.getInstance().saveWorkspace(
                resourceSchema, WINDOW_SPEC_TYPE, ((IRPTPersistableFrame) VFrame.getTopmostFrame()).getFrameSpec());

        if (saveWorkspaceResult != null) {
            ((ELTVEngineViewFrame) VFrame.getTopmostFrame()).setEngineWindowName(workspaceName);
        }
        return saveWorkspaceResult;
    }

    @Override
    protected boolean areActionsDifferentPerWorkspasce() {
        return false;
    }
}
