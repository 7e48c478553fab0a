/*
 * Routes workspace patch operations to a per-type applier, chosen by the content type name of the
 * first patch in a list. A lazily created singleton holds one applier per type name. reset()
 * forwards to every applier, and alreadyContainsResource() delegates the containment check.
 * applyPatch() may delete or back up the local workspace before it hands the patches to the
 * applier. An unknown type is logged, and applyPatch also reports it in an error dialog.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTWorkspaceMover;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * See descriptions in {@link IRPTPatchApplier}
  */
class RPTPatchApplier {

    /**
     * Created on the first getInstance() call. The applier map is filled once, in the constructor.
     */
    private static RPTPatchApplier instance;

    /**
     * The keys are the same nine type names that RPTPatchDetailsProvider uses. An unknown name
     * makes getPatchApplier return null.
     */
    private Map<String,IRPTPatchApplier<?,?>> appliers = new HashMap<String,IRPTPatchApplier<?,?>>();

    private RPTPatchApplier() {
        appliers.put( "frame", new RPTWindowApplier() );
        appliers.put( "report view", new RPTReportViewApplier() );
        appliers.put( "report subview", new RPTReportSubViewApplier() );
        appliers.put( "report column", new RPTReportColumnApplier() );
        appliers.put( "server alert", new RPTServerAlertApplier() );
        appliers.put( "toolbar", new RPTToolbarApplier() );
        appliers.put( "action", new RPTActionApplier() );
        appliers.put( "user preferences", new RPTUserPreferencesApplier() );
        appliers.put( "workspace", new RPTEntireWorkspaceApplier() );
    }

    static RPTPatchApplier getInstance() {
        if ( instance == null ) {
            instance = new RPTPatchApplier();
        }
        return instance;
    }

    IRPTPatchApplier<?,?> getPatchApplier( String patchTypeName ) {
        return appliers.get(patchTypeName);
    }

    void reset() {
        for ( IRPTPatchApplier<?,?> applier : appliers.values() ) {
            applier.reset();
        }
    }

    List<Boolean> alreadyContainsResource( String fromWorkspace, boolean readOnly, List<RPTWorkspacePatch<?,?>> patches, List<String> genericPatchBackups, String myWorkspacePrefix ) {
        // Only the first patch selects the applier, and the whole list goes to that one applier,
        // so the list must not be empty. The raw type lets the wildcard-typed lists pass through.
        IRPTPatchApplier applier = getPatchApplier( patches.get( 0 ).getContentTypeName() );
        if ( applier != null ) {
            return applier.alreadyContainsResource( fromWorkspace, readOnly, patches, genericPatchBackups, myWorkspacePrefix );
        } else {
            GlobalSystem.getLogFacility().error().write("No patch applier for reasource class "+patches.get( 0 ).getContentClass().getName()+" (type"+patches.get( 0 ).getContentTypeName()+").");
            // Callers get null, not an empty list, when no applier matches the type.
            return null;
        }
    }

    void applyPatch( String fromWorkspace, boolean removeOriginalWorkspace, List<String> genericPatchBackups, List<RPTWorkspacePatch<?,?>> patches, RPTApplyingContext context, String myWorkspacePrefix, boolean move ) {
        IRPTPatchApplier applier = getPatchApplier( patches.get( 0 ).getContentTypeName() );
        if ( applier != null ) {
            // Removal needs both the caller's flag and the applier's consent. It happens before
            // applier.applyPatch runs, so the applier sees the workspace after it was backed up or
            // deleted.
            if ( removeOriginalWorkspace && applier.shouldDeleteWorkspaceAfterBackuping( fromWorkspace, removeOriginalWorkspace, genericPatchBackups, patches, context, myWorkspacePrefix ) ) {
                // With move the workspace goes through backupWorkspace instead of deleteWorkspace.
                if ( move ) {
                    RPTWorkspaceMover.getInstance().backupWorkspace( myWorkspacePrefix, false, true );
                } else {
                    RPTWorkspaceMover.getInstance().deleteWorkspace( myWorkspacePrefix );
                }
            }
            applier.applyPatch( fromWorkspace, removeOriginalWorkspace, genericPatchBackups, patches, context, myWorkspacePrefix );
        } else {
            GlobalSystem.getLogFacility().error().write("No patch applier for reasource class "+patches.get( 0 ).getContentClass().getName()+" (type"+patches.get( 0 ).getContentTypeName()+").");
            // The dialog has no parent component and is modal, so the call blocks until the user
            // dismisses it.
            JOptionPane.showMessageDialog( null, "Cannot apply workspace update '"+patches.get( 0 ).getUserFriendlyName()+"' because it contains resource of unknown type", "Error", JOptionPane.ERROR_MESSAGE );
        }
    }

}
