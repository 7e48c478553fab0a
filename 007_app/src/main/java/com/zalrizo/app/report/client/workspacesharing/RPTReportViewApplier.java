/*
 * Pushes a complete report view into the view container of a top level frame in the destination
 * workspace, and checks whether an equivalent view is already there. Both methods load the pushed
 * view spec from the source schema and compare it with each view in the frame's container through
 * isSameView. A match is either replaced in place or the new view is appended. applyPatch then
 * registers the menu actions of the inserted views, recursing into compositions, and saves the
 * frame. While it works, the frame action manager is pointed at the destination workspace schema
 * and switched back afterwards.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTFrameActionManager;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch.PathElement;
import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.view.IRPTViewCompositionSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.report.view.util.RPTMenuConfigProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies a pushed report view to the container of a top level frame.
 */
class RPTReportViewApplier
        extends RPTAbstractInFrameApplier<IRPTViewSpec, String>
{

    /**
     * Looked up by applyPatch before it loads the pushed view from the source schema.
     */
    private Map<String, IRPTViewSpec> cachedViewSpecs = new HashMap<String, IRPTViewSpec>();  // keyed by patch content id

    /**
     * Clears the cached views along with the base state, so views from an earlier run are not
     * reused.
     */
    @Override
    public void reset()
    {
        super.reset();
        cachedViewSpecs.clear();
    }

    /**
     * Unlike the other appliers, this one loads the pushed view spec itself, because the
     * comparison is done with isSameView and not by name only. Returns null if either the frame or
     * the pushed view cannot be loaded.
     */
    @Override
    public List<Boolean> alreadyContainsResource(String destWorkspace,
                                                 boolean forceLoad,
                                                 List<RPTWorkspacePatch<IRPTViewSpec, String>> itemList,
                                                 List<String> sourceList,
                                                 String resourceName)
    {

        RPTPersistableFrameSpec parentFrameSpec = getParentFrameSpec(destWorkspace,
                forceLoad,
                resourceName,
                (String) itemList.get(0).getPath().get(0).getElementId());
        if (parentFrameSpec == null) {
            return null;
        }

        IDirectoryResourceSchema viewSchemaToPush = getSchemaToPush(destWorkspace, forceLoad, sourceList.get(0), resourceName);
        IRPTViewSpec pushViewSpec = RPTWorkspaceLoader.getInstance()
                .loadWorkspace(viewSchemaToPush, IRPTViewSpec.class, itemList.get(0).getContentId()).getFirst();
        if (pushViewSpec == null) {
            return null;
        }

        IRPTViewSpec destViewSpec;
        RPTViewContainerViewSpec destContainerSpec = parentFrameSpec.getContainerSpec();
        List<Boolean> result = new ArrayList<Boolean>(1);
        IRPTViewSpec[] views = destContainerSpec.getViewsSpecs();
        for (int i = 0; i < views.length; ++i) {
            destViewSpec = views[i];
            // Returns at the first equivalent view; the order of the container does not matter for
            // the answer.
            if (isSameView(destViewSpec, pushViewSpec)) {
                result.add(Boolean.TRUE);
                return result;
            }
        }

        result.add(Boolean.FALSE);
        return result;

    }

    /**
     * Only a path of exactly one element that names an RPTPersistableFrameSpec is accepted; any
     * other path throws. The destination schema is fetched before the frame action manager is
     * switched over.
     */
    @Override
    public void applyPatch(String destWorkspace,
                           boolean forceLoad,
                           List<String> sourceList,
                           List<RPTWorkspacePatch<IRPTViewSpec, String>> itemList,
                           RPTApplyingContext context, String resourceName)
    {
        // find the settings to push
        IDirectoryResourceSchema destWorkspaceSchema = getSchemaToList(destWorkspace, forceLoad, resourceName);
        List<PathElement> elements = itemList.get(0).getPath();
        if (elements.size() == 1
                && elements.get(0).getElementClass().equals(RPTPersistableFrameSpec.class)) {

            // remember the current workspace schema so it can be restored afterwards
            IDirectoryResourceSchema savedLoadingWorkspace = RPTFrameActionManager.getInstance().getWorkspaceResourceSchema();
            // The destination schema stays active for the frame load, the menu action registration
            // and the save below, until it is restored at the end.
            RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(destWorkspaceSchema);

            RPTPersistableFrameSpec parentFrameSpec = getParentFrameSpec(destWorkspace,
                    forceLoad,
                    resourceName,
                    (String) elements.get(0).getElementId());
            if (parentFrameSpec != null) {
                RPTViewContainerViewSpec destContainerSpec = parentFrameSpec.getContainerSpec();
                IRPTViewSpec[] views = destContainerSpec.getViewsSpecs();

                IRPTViewSpec viewToInsert = null;
                // The cache is keyed by content id; on a miss the view is loaded from the source
                // schema.
                viewToInsert = cachedViewSpecs.get(itemList.get(0).getContentId());
                if (viewToInsert == null) {
                    IDirectoryResourceSchema viewSchemaToPush = getSchemaToPush(destWorkspace, forceLoad, sourceList.get(0), resourceName);
                    viewToInsert = RPTWorkspaceLoader.getInstance()
                            .loadWorkspace(viewSchemaToPush, IRPTViewSpec.class, itemList.get(0).getContentId()).getFirst();
                }
                if (viewToInsert != null) {
                    // replace a matching view in the container, otherwise append the new one
                    int viewInd = -1;
                    // Example: container [A, B] with a pushed B' whose view name equals B's gives
                    // [A, B']; a pushed C with no equivalent gives [A, B, C].
                    for (int i = 0; i < views.length; ++i) {
                        IRPTViewSpec destViewSpec = views[i];
                        if (isSameView(destViewSpec, viewToInsert)) {
                            viewInd = i;
                            break;
                        }
                    }
                    if (viewInd != -1) {
                        // Replacement writes into the array obtained from getViewsSpecs; the frame
                        // is then given a container derived from that array.
                        views[viewInd] = viewToInsert;
                    }
                    else {
                        views = UtilityFunctions.uniteArrays(views, new IRPTViewSpec[] {viewToInsert});
                    }

                    // set and save the composite to the workspace
                    parentFrameSpec.setContainerSpec(destContainerSpec.deriveContainerSpec(views));

                    // Runs after the view is placed in the container and before the save, so the
                    // saved view carries the plain menu providers set there.
                    registerMenuActions(destWorkspace,
                            forceLoad,
                            resourceName, viewToInsert);

                    // The frame is saved under its path element id into the schema chosen for
                    // saving.
                    RPTWorkspaceLoader.getInstance().saveWorkspace(getSchemaToListForSaving(destWorkspace, forceLoad, resourceName),
                            elements.get(0).getElementId(),
                            parentFrameSpec);
                }
                else {
                    // No message is passed here; the pushed view simply could not be found or
                    // loaded.
                    handleError(itemList.get(0), null);
                }
            }

            // Also reached when the frame was not found, in which case nothing was changed or
            // saved.
            RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(savedLoadingWorkspace);
        }
        else {
            // Views nested below a frame, with a longer path, are handled by other appliers, not
            // here.
            throw new UnsupportedOperationException("Only report views that are inside top level windows are supported");
        }
    }

    /**
     * Registers the actions used by the menus of the given views (recursing into compositions)
     * and replaces their action containing menu providers with plain ones.
     */
    private void registerMenuActions(String destWorkspace,
            boolean forceLoad,
            String destResourceURI,
            IRPTViewSpec... viewsToRegister)
    {

        for (IRPTViewSpec viewSpec : viewsToRegister) {
            if (viewSpec instanceof IRPTViewCompositionSpec) {
                registerMenuActions(destWorkspace,
                        forceLoad,
                        destResourceURI,
                        ((IRPTViewCompositionSpec) viewSpec).getViewsSpecs());
                continue;
            }

            // Only providers that carry actions are handled; views with any other provider are
            // left untouched.
            if (viewSpec.getMenuConfigProvider() instanceof RPTActionContainingMenuConfigProvider) {
                RPTActionContainingMenuConfigProvider actionMenuConfigProvider = (RPTActionContainingMenuConfigProvider) viewSpec.getMenuConfigProvider();
                // The map's values are the action infos handed to the inherited
                // registerMenuProviderActions for the destination resource.
                Map actionsMap = actionMenuConfigProvider.getUsedActionsInfoMap();
                if (actionsMap != null) {
                    registerMenuProviderActions(destWorkspace, forceLoad, destResourceURI, actionsMap.values());
                }
                // replace with a plain menu config provider
                viewSpec.setMenuConfigProvider(new RPTMenuConfigProvider(viewSpec.getMenuConfigProvider()));
            }
        }
    }

    /**
     * Two multiform proxies count as equal when their delegates have the same set of view names,
     * regardless of keys, order or duplicates. Example: {k1: A, k2: B} and {x: B, y: A} are equal.
     * Any other pair, including a proxy against a plain view, is compared by getViewName.
     */
    private boolean isSameView(IRPTViewSpec view1, IRPTViewSpec view2) {
        if (view1 instanceof IRPTMultiformProxy && view2 instanceof IRPTMultiformProxy) {
            // multiform proxies are compared by the view names of their delegates
            Set<String> delegateNames1 = new HashSet<String>();
            Set<String> delegateNames2 = new HashSet<String>();

            Set<String> keyset = ((IRPTMultiformProxy) view1).getKeyToDelegateObjectMap().keySet();
            for (String key : keyset) {
                delegateNames1.add(((IRPTViewSpec) ((IRPTMultiformProxy) view1).getKeyToDelegateObjectMap().get(key)).getViewName());
            }
            keyset = ((IRPTMultiformProxy) view2).getKeyToDelegateObjectMap().keySet();
            for (String key : keyset) {
                delegateNames2.add(((IRPTViewSpec) ((IRPTMultiformProxy) view2).getKeyToDelegateObjectMap().get(key)).getViewName());
            }

            return delegateNames1.equals(delegateNames2);
        }
        else {
            // Plain views, or one proxy against one non-proxy, fall back to comparing their own
            // view names.
            return view1.getViewName().equals(view2.getViewName());
        }
    }
}
