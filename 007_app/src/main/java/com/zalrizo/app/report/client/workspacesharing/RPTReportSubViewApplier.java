/*
 * Pushes a whole sub view (tab) from a source report view into a table or tree report view that
 * sits in a frame of the destination workspace, and checks whether a tab of that name is already
 * there. applyPatch loads the destination view, uses findTabSettings to load the pushed view and
 * find the tab whose name equals the patch's content id, passes both to the table or tree sub view
 * applier, then saves. For tree views, path element 2 names the level holding the tabs, both when
 * searching the pushed view and when inserting. Only the first patch and the first source entry
 * are read.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch.PathElement;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTViewSpecConversionUtils;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a pushed sub view (tab) to a table or tree report view inside a frame.
 */
public class RPTReportSubViewApplier
        extends RPTAbstractInFrameApplier<IRPTViewSpec, String>
{

    // the subview appliers for table and tree views
    private IRPTSubviewToViewSpecApplier tableSubviewApplier = new RPTTableSubviewToViewSpecApplier();

    /**
     * Used only for RPTTreeViewSpec destinations; it receives the level name from the patch path.
     */
    private IRPTSubviewToViewSpecApplier treeSubviewApplier = new RPTTreeSubviewToViewSpecApplier();

    /**
     * Package-private constructor, so instances can only be created from within this package.
     */
    RPTReportSubViewApplier() {}

    /**
     * Nothing is saved unless the pushed tab is found; a missing destination view or tab goes to
     * handleError instead.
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
        Pair<? extends Object, String> viewSpecPair = loadViewSpec(destWorkspace, compact, elements, resourceName);
        if (viewSpecPair.getFirst() != null) {
            IRPTViewSpec destViewSpec = (IRPTViewSpec) viewSpecPair.getFirst();
            Pair<IRPTSubViewSettings, IRPTViewSpec> findTabSettingsPair = findTabSettings(destWorkspace,
                    compact,
                    itemList.get(0),
                    itemList.get(0).getContentId(),
                    sourceList.get(0),
                    resourceName);
            // A null pair covers both a failed load of the pushed view and a missing tab.
            IRPTSubViewSettings tabToPushSettings = findTabSettingsPair != null ? findTabSettingsPair.getFirst() : null;
            if (tabToPushSettings != null) {
                // Read only after the null check, because findTabSettingsPair is non-null whenever
                // tabToPushSettings is.
                IRPTViewSpec viewToPushSpec = findTabSettingsPair.getSecond();

                if (destViewSpec instanceof IRPTBaseTableViewSpec) {
                    // Table views hold one flat list of tabs, so no level is passed.
                    tableSubviewApplier.applySubview(destViewSpec, tabToPushSettings, viewToPushSpec, null);
                } else if (destViewSpec instanceof RPTTreeViewSpec){
                    treeSubviewApplier.applySubview(destViewSpec, tabToPushSettings, viewToPushSpec, itemList.get(0).getPath().get(2).getElementId());  // path element 2 holds the level name
                }

                // Saves the changed destViewSpec back to where it was loaded from, using the same
                // path elements.
                saveViewSpec(destViewSpec, destWorkspace, compact, elements, resourceName);
            }
            else {
                // A null message, as findTabSettings has already reported load failures and
                // unknown view types.
                handleError(itemList.get(0), null);
            }
        }
        else {
            handleError(itemList.get(0), "could not load report panel to insert tab into");
        }

    }

    /**
     * Expects path element 0 to be the frame id, element 1 the view name and, for trees, element 2
     * the level name; the content id is the tab name. Returns null if the frame is missing,
     * otherwise a one-element list. Example: content id "Summary" gives TRUE once the table view,
     * or the named tree level, has a tab called "Summary".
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
            // The view is matched by its container save name, as in the column applier.
            if (RPTViewSpecConversionUtils.getViewNameForSavingToContainer(destViewSpec).equals(elements.get(1).getElementId())) {
                // if viewSpec is an table viewspec, for each tabs
                if (destViewSpec instanceof IRPTBaseTableViewSpec) {
                    RPTTableSubViewContainerSettings rptTableSubViewContainerSettings = (RPTTableSubViewContainerSettings) ((IRPTBaseTableViewSpec) destViewSpec).getSubViewSettings();
                    for (int viewSpecItr = 0; viewSpecItr < rptTableSubViewContainerSettings.getSubViewCount(); ++viewSpecItr) {
                        if (rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr).getName().equals(itemList.get(0).getContentId())) {
                            result.add(Boolean.TRUE);
                            return result;
                        }
                    }
                } else if (destViewSpec instanceof RPTTreeViewSpec) {
                    // For trees only the tabs of the level named by path element 2 are searched;
                    // tabs of the same name on other levels are ignored.
                    IRPTLevelSettings levelSettings = ((RPTTreeViewSpec) destViewSpec).getPanelSettings().getLevelSettings(elements.get(2).getElementId());
                    for (int i = 0; i < levelSettings.getSubViewCount(); ++i) {
                        if (levelSettings.getSubViewSettingsAt(i).getName().equals(itemList.get(0).getContentId())) {
                            result.add(Boolean.TRUE);
                            return result;
                        }
                    }
                }
            }
        }

        // Reached when no view with the path's name has a tab called like the content id.
        result.add(Boolean.FALSE);
        return result;
    }

    /**
     * Loads the pushed view spec and finds the sub view with the given name.
     */
    private Pair<IRPTSubViewSettings, IRPTViewSpec> findTabSettings(String workspaceName,
                                                boolean compact,
                                                RPTWorkspacePatch<IRPTViewSpec, String> patch,
                                                String columnName,
                                                String sourceName,
                                                String schemaName)
    {
        // The schema of the source being pushed, from which the pushed view spec is loaded.
        IDirectoryResourceSchema fileToPushSchema = getSchemaToPush(workspaceName,
                compact,
                sourceName,
                schemaName);
        // columnName is the patch content id. It names both the resource to load and the tab to
        // look for inside it.
        Pair<? extends Object, String> viewSpecPair = RPTWorkspaceLoader.getInstance().loadWorkspace(fileToPushSchema, IRPTViewSpec.class, columnName);
        if (viewSpecPair.getFirst() instanceof IRPTBaseTableViewSpec) {

            RPTTableSubViewContainerSettings rptTableSubViewContainerSettings = (RPTTableSubViewContainerSettings) ((IRPTBaseTableViewSpec) viewSpecPair.getFirst()).getSubViewSettings();

            for (int viewSpecItr = 0; viewSpecItr < rptTableSubViewContainerSettings.getSubViewCount(); ++viewSpecItr) {
                if (rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr).getName().equals(columnName)) {
                    return new Pair<IRPTSubViewSettings, IRPTViewSpec>(rptTableSubViewContainerSettings.getSubViewSettingsAt(viewSpecItr), (IRPTViewSpec) viewSpecPair.getFirst());
                }
            }
        } else if (viewSpecPair.getFirst() instanceof RPTTreeViewSpec) {
            // Reads the level from the patch path, matching the level that applyPatch later passes
            // to the tree applier.
            IRPTLevelSettings subViewSettings = ((RPTTreeViewSpec) viewSpecPair.getFirst()).getPanelSettings().getLevelSettings(patch.getPath().get(2).getElementId()); // path element 2 holds the level name
            for (int i = 0; i < subViewSettings.getSubViewCount(); ++i) {
                if (subViewSettings.getSubViewSettingsAt(i).getName().equals(columnName)) {
                    return new Pair<IRPTSubViewSettings, IRPTViewSpec>(subViewSettings.getSubViewSettingsAt(i), (IRPTViewSpec) viewSpecPair.getFirst());
                }
            }
        } else {
            // Reports either the unsupported view class or a failed load, adding the file name
            // when the loader returned one.
            handleError(patch, viewSpecPair.getFirst() != null ?
                    "Unknown view: " + viewSpecPair.getFirst().getClass().getName() :
                    "Could not load pushed view spec" + (viewSpecPair.getSecond() != null ?
                            " from file'" + viewSpecPair.getSecond() + "'" :
                            ""));
        }

        // Also returned when the view loads but contains no tab with the wanted name, without any
        // error being reported here.
        return null;
    }
}
