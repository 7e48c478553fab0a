/*
 * Pushes one column from a source report view into a tab of a report view that sits in a frame of
 * the destination workspace, and checks whether that column is already there. applyPatch loads the
 * destination view through the inherited loadViewSpec. It then calls findTabSettings to load the
 * pushed view and pick out the tab named in the patch's custom info. It hands both to the table or
 * tree column applier, chosen by the destination view's type, and finally saves the view back.
 * alreadyContainsResource follows the same patch path without changing anything. In both methods
 * only the first patch and the first source entry are read.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch.PathElement;
import com.zalrizo.app.report.client.workspacesharing.giver.RPTVColumnDestEditor;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTViewSpecConversionUtils;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a pushed column to a table or tree report view inside a frame.
 */
public class RPTReportColumnApplier
        extends RPTAbstractInFrameApplier<IRPTViewSpec, String>
{

    // the columnApplier for report
    private IRPTColumnToViewApplier tableColumnApplier = new RPTColumnToTableViewSpecApplier();

    /**
     * Used only when the destination view is an RPTTreeViewSpec; it also receives the level name
     * taken from the patch's custom info.
     */
    private IRPTColumnToViewApplier treeColumnApplier = new RPTColumnToTreeViewSpecApplier();

    /**
     * The patch path (from itemList.get(0)) locates the destination view, while the content id is
     * both the resource name of the pushed view spec and the column to copy. Nothing is saved
     * unless the pushed tab is found.
     */
    @Override
    public void applyPatch(String destWorkspace,
                           boolean compact,
                           List<String> sourceList,
                           List<RPTWorkspacePatch<IRPTViewSpec, String>> itemList,
                           RPTApplyingContext context,
                           String resourceName)
    {
        // find the settings to push
        List<PathElement> elements = itemList.get(0).getPath();
        // A null first element means the destination view could not be loaded; that case is
        // reported at the bottom rather than thrown.
        Pair<? extends Object, String> viewSpecPair = loadViewSpec(destWorkspace, compact, elements, resourceName);
        if (viewSpecPair.getFirst() != null) {
            IRPTViewSpec destViewSpec = (IRPTViewSpec) viewSpecPair.getFirst();
            Pair<IRPTSubViewSettings, IRPTViewSpec> findTabSettingsPair = findTabSettings(destWorkspace,
                    compact,
                    itemList.get(0),
                    itemList.get(0).getContentId(),
                    sourceList.get(0),
                    resourceName);
            // findTabSettings returns null both when the tab is missing and when the pushed view
            // could not be loaded, so both values fall back to null here.
            IRPTSubViewSettings tabToPushSettings = findTabSettingsPair != null ? findTabSettingsPair.getFirst() : null;
            IRPTViewSpec viewToPushSpec = findTabSettingsPair != null ? findTabSettingsPair.getSecond() : null;
            if (tabToPushSettings != null) {
                // A table destination needs no level, so null is passed as the last argument; a
                // tree destination needs the level name that the column lives under.
                if (destViewSpec instanceof IRPTBaseTableViewSpec) {
                    tableColumnApplier.applyColumn(destViewSpec,
                            itemList.get(0).getContentId(),
                            elements,
                            tabToPushSettings,
                            viewToPushSpec,
                            null);

                } else if(destViewSpec instanceof RPTTreeViewSpec) {
                    // The custom info must be a ColumnSourcePathCustomPatchInfo, otherwise this
                    // cast throws ClassCastException.
                    treeColumnApplier.applyColumn(destViewSpec,
                            itemList.get(0).getContentId(),
                            elements,
                            tabToPushSettings,
                            viewToPushSpec,
                            ((RPTVColumnDestEditor.ColumnSourcePathCustomPatchInfo)itemList.get(0).getCustomInfo()).getLevelName());
                }

                // Saving happens only after the applier has changed destViewSpec in place, and it
                // uses the same path elements that loaded it.
                saveViewSpec(destViewSpec, destWorkspace, compact, elements, resourceName);
            }
            else {
                // The message is null here because findTabSettings has already reported a load
                // failure or an unknown view type. A missing tab reaches this line without an
                // earlier report.
                handleError(itemList.get(0), null);
            }
        }
        else {
            handleError(itemList.get(0), "could not load report panel to insert tab into");
        }
    }

    /**
     * Expects path element 0 to be the frame id, element 1 the view name, element 2 the tab name
     * and, for trees, element 3 the level name. Returns null when the frame cannot be found,
     * otherwise a one-element list. Example: path [F1, Orders, Details, L1] with content id
     * "price" yields TRUE once "price" is in the column order of tab Details.
     */
    @Override
    public List<Boolean> alreadyContainsResource(String destWorkspace,
                                                 boolean compact,
                                                 List<RPTWorkspacePatch<IRPTViewSpec, String>> itemList,
                                                 List<String> sourceList,
                                                 String resourceName)
    {
        List<PathElement> elements = itemList.get(0).getPath();
        RPTPersistableFrameSpec parentFrameSpec  = getParentFrameSpec(destWorkspace,
                compact,
                resourceName,
                (String) elements.get(0).getElementId());
        if (parentFrameSpec == null) {
            return null;
        }

        RPTViewContainerViewSpec destContainerViewSpec = parentFrameSpec.getContainerSpec();

        List<Boolean> result = new ArrayList<Boolean>(1);

        for (IRPTViewSpec destViewSpec :  destContainerViewSpec.getViewsSpecs()) {
            // Views are matched by the name they are saved under in the container, not by
            // getViewName.
            if (RPTViewSpecConversionUtils.getViewNameForSavingToContainer(destViewSpec).equals(elements.get(1).getElementId())) {
                // if viewSpec is an table viewspec, for each tabs
                if (destViewSpec instanceof IRPTBaseTableViewSpec) {
                    RPTTableSubViewContainerSettings rptTableSubViewContainerSettings = (RPTTableSubViewContainerSettings) ((IRPTBaseTableViewSpec) destViewSpec).getSubViewSettings();
                    for (int viewSpecItr = 0; viewSpecItr < rptTableSubViewContainerSettings.getSubViewCount(); ++viewSpecItr) {
                        if (rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr).getName().equals(elements.get(2).getElementId())) {
                            // Only table-type tabs carry column info; any other tab with the
                            // matching name is skipped.
                            if (rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr) instanceof RPTTableSubViewTableSettings) {
                                RPTTableSubViewTableSettings rptTableSubViewTableSettings = (RPTTableSubViewTableSettings) rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr);

                                for (String col : rptTableSubViewTableSettings.getColumnInfo().getColumnOrder()) {
                                    if (col.equals(itemList.get(0).getContentId())) {
                                        result.add(Boolean.TRUE);
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                }
                else if (destViewSpec instanceof RPTTreeViewSpec) {
                    // path element 3 holds the level name, element 2 the tab name
                    IRPTLevelSettings levelSettings = ((RPTTreeViewSpec) destViewSpec).getPanelSettings().getLevelSettings(elements.get(3).getElementId());
                    for (int i = 0; i < levelSettings.getSubViewCount(); ++i) {
                        IRPTTreeSelectionViewSettings selectionViewSettings = levelSettings.getSubViewSettingsAt(i);
                        if (selectionViewSettings.getName().equals(elements.get(2).getElementId())) {
                            // Assumes the matched tree tab is a table selection view, since only
                            // that type is cast for its column order.
                            for (String col : ((RPTTreeSelectionTableViewSettings) selectionViewSettings).getColumnInfo().getColumnOrder()) {
                                if (col.equals(itemList.get(0).getContentId())) {
                                    result.add(Boolean.TRUE);
                                    return result;
                                }
                            }
                        }
                    }
                }

            }
        }

        // Reached when no view, tab or column matches.
        result.add(Boolean.FALSE);
        return result;
    }

    /**
     * Loads the pushed view spec and finds the tab named in the patch's custom info.
     */
    private Pair<IRPTSubViewSettings, IRPTViewSpec> findTabSettings(String workspaceName,
                                                boolean compact,
                                                RPTWorkspacePatch<IRPTViewSpec, String> patch,
                                                String columnName,
                                                String sourceName,
                                                String schemaName)
    {
        IDirectoryResourceSchema fileToPushSchema = getSchemaToPush(workspaceName,
                compact,
                sourceName,
                schemaName);
        // The content id serves as the resource name of the pushed view spec. The second element
        // of the pair is used below as the file name in error messages.
        Pair<? extends Object, String> viewSpecPair = RPTWorkspaceLoader.getInstance().loadWorkspace(fileToPushSchema, IRPTViewSpec.class, columnName);
        // The tab name comes from the custom info, not from the path, because the path describes
        // the destination.
        String tabToSearchFor = ((RPTVColumnDestEditor.ColumnSourcePathCustomPatchInfo) patch.getCustomInfo()).getTabName();
        if (viewSpecPair.getFirst() instanceof IRPTBaseTableViewSpec) {

            RPTTableSubViewContainerSettings rptTableSubViewContainerSettings = (RPTTableSubViewContainerSettings) ((IRPTBaseTableViewSpec) viewSpecPair.getFirst()).getSubViewSettings();

            for (int viewSpecItr = 0; viewSpecItr < rptTableSubViewContainerSettings.getSubViewCount(); ++viewSpecItr) {
                if (rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr).getName().equals(tabToSearchFor)) {
                    return new Pair<IRPTSubViewSettings, IRPTViewSpec>(rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr),
                                                                        (IRPTViewSpec) viewSpecPair.getFirst());
                }
            }
        }
        else if (viewSpecPair.getFirst() instanceof RPTTreeViewSpec) {
            // Tree views keep their tabs per level, so the level named in the custom info is
            // searched instead of a flat tab list.
            IRPTLevelSettings subViewSettings = ((RPTTreeViewSpec) viewSpecPair.getFirst()).getPanelSettings().getLevelSettings(((RPTVColumnDestEditor.ColumnSourcePathCustomPatchInfo) patch.getCustomInfo()).getLevelName());
            for (int i = 0; i < subViewSettings.getSubViewCount(); ++i) {
                if (subViewSettings.getSubViewSettingsAt(i).getName().equals(tabToSearchFor)) {
                    return new Pair<IRPTSubViewSettings, IRPTViewSpec>(subViewSettings.getSubViewSettingsAt(i),
                            (IRPTViewSpec) viewSpecPair.getFirst());
                }
            }
        }
        else {
            // Distinguishes a view of an unsupported type, named by its class, from a view that
            // did not load at all; for the latter the source file is added when it is known.
            handleError(patch, viewSpecPair.getFirst() != null ?
                    "Unknown view: " + viewSpecPair.getFirst().getClass().getName() :
                    "Could not load pushed view spec" + (viewSpecPair.getSecond() != null ?
                            " from file'" + viewSpecPair.getSecond() + "'" :
                            ""));
        }

        // Also reached when a table or tree view loads but has no tab with the wanted name; no
        // error is reported here in that case.
        return null;
    }
}
