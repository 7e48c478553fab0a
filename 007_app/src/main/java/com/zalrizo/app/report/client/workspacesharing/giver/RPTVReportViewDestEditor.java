/*
 * Supports the destination side of report-view sharing. It narrows which destination users and
 * frames are offered, based on the views and frame chosen in the source editor, and builds the
 * patch that places the views under the selected destination frame. applySourceSelection stores
 * the destination user ids and installs a workspace filter before delegating to the superclass,
 * then installs a frame filter after it. The workspace filter and hasAppropriateParent share one
 * check: for each user name, a fresh frame model provider is prepared, and the check passes if any
 * of that user's frames is accepted by ViewApplicabilityForFrameFilter. destUserIds is read when
 * filtering runs, so it reflects the most recent applySourceSelection call.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTPersistentViewInfoProvider;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.util.StringUtilityFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

class RPTVReportViewDestEditor extends RPTVReportViewSharingEditor implements IRPTInFrameResourceEditor, IRPTVDestWizardEditor<IRPTViewSpec, String> {

    /**
     * Ids passed to the last applySourceSelection call, or null before any call. They are read
     * later by the workspace filter through the enclosing instance and by hasAppropriateParent.
     */
    private String[] destUserIds = null;
    /**
     * Default constructor
     */
    public RPTVReportViewDestEditor() {
        // false marks this as a destination editor, so the inherited isValidData message reads
        // "Destination window should be specified".
        super(false);
    }

    /**
     * The patch path has exactly one element, the frame currently selected in this editor, given
     * by entity name and alias. The patch is typed as the "report view" resource.
     */
    @Override
    public RPTWorkspacePatch<IRPTViewSpec, String> getPatchAt(int index, Pair<?, ?> sourceItem, IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor, String dstUserName) {
        List<RPTWorkspacePatch.PathElement> destinationPath = new ArrayList<>();

        destinationPath.add(new RPTWorkspacePatch.PathElement(RPTPersistableFrameSpec.class, frameSelectionComponent_.getSelectedEntityName(),
                frameSelectionComponent_.getSelectedEntityAlias(), null));
        return new RPTWorkspacePatch<IRPTViewSpec, String>(destinationPath, "report view", IRPTViewSpec.class);
    }

    @Override
    public void applySourceSelection(String[] destUserIds, IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {

        this.destUserIds = destUserIds;

        // Both casts require the source editor to be an RPTVReportViewSourceEditor; any other
        // editor type throws ClassCastException.
        final List<IRPTViewSpec> viewsToPut = ((RPTVReportViewSourceEditor)sourceEditor).viewSelectionComponent_.getSelectedEntities();
        final RPTPersistableFrameSpec frameFactorySpec = ((RPTVReportViewSourceEditor)sourceEditor).frameSelectionComponent_.getSelectedEntity();
        // True only if at least one selected view is dedicated to the source frame's
        // resource-managing frame type. When none is, both filters are cleared and every workspace
        // and frame is offered.
        final boolean viewUseAllowed = isAnyViewDedicatedToFrame(viewsToPut, frameFactorySpec);

        if (viewUseAllowed) {
            // Keeps a destination user name only if checkOneParent finds, in that user's
            // workspace, a frame that accepts the selected views.
            workspaceSelectionComponent_.setFilter(new IItemFilter() {
                @Override
                public boolean accept(Object item) {
                    final String userName = (String) item;
                    return checkOneParent(RPTVReportViewDestEditor.this.destUserIds, userName,
                            new FrameDestModelSupplier(),
                            new FrameDestModelPredicate(viewsToPut, frameFactorySpec));
                }
            });
        } else {
            workspaceSelectionComponent_.setFilter(null);
        }

        // The workspace filter is already in place when the superclass handles the selection; the
        // frame filter is set only after it.
        super.applySourceSelection(destUserIds, sourceEditor);

        if (viewUseAllowed) {
            // Each candidate destination frame is compared with the source frame's
            // resource-managing frame type by ViewApplicabilityForFrameFilter.
            frameSelectionComponent_.setFilter(new ViewApplicabilityForFrameFilter(((RPTVReportViewSourceEditor)sourceEditor).frameSelectionComponent_.getSelectedEntity()));
        } else {
            frameSelectionComponent_.setFilter(null);
        }
    }

    @Override
    public boolean hasAppropriateParent(IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {
        // Runs the per-user frame check over every item in the workspace selection component; it
        // is true as soon as one user has a suitable frame.
        boolean appropriateFrameExists = checkAppropriateParentWorkspace(
                ((RPTVReportViewSourceEditor)sourceEditor).viewSelectionComponent_.getSelectedEntities(),
                ((RPTVReportViewSourceEditor)sourceEditor).frameSelectionComponent_.getSelectedEntity(),
                destUserIds, workspaceSelectionComponent_);

        if (!appropriateFrameExists) {
            // The error dialog is anchored to the frame selection component and is shown only when
            // the check fails.
            JOptionPane.showMessageDialog(frameSelectionComponent_, "No appropriate destination window for destination report.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        return appropriateFrameExists;
    }

    /**
     * Returns true if any of the given views is dedicated to the resource managing frame type of the given frame.
     */
    static boolean isAnyViewDedicatedToFrame(List<IRPTViewSpec> viewSpecList, RPTPersistableFrameSpec parentFrame) {

        // An empty list leaves this false; parentFrame must be non-null because its frame type is
        // read for every view.
        boolean nonResourceSafeAppliable = false;

        for (IRPTViewSpec spec: viewSpecList) {
            if (RPTPersistentViewInfoProvider.getInstance().isViewDedicatedToFrame(parentFrame.getResourceManagingFrameType(), spec)) {
                nonResourceSafeAppliable = true;
                // Stops at the first dedicated view, since one match is enough.
                break;
            }
        }
        return nonResourceSafeAppliable;
    }

    /**
     * Builds a new model provider for the given user name, hands it the destination ids, prepares
     * its entities and then applies the predicate to it. The ids are set before preparation runs.
     */
    static <E> boolean checkOneParent(final String[] destUserIds,
                              String userName,
                              StringUtilityFunctions.Function<String, ? extends RPTDestComponentModelProvider<E>> componentModelSupplier,
                              StringUtilityFunctions.Predicate<RPTDestComponentModelProvider<E>> viewDedicatedToAllowedParent) {

        // Check that it is possible to append given view to any of currently opened frames.
        RPTDestComponentModelProvider<E> destFrameModelProvider = componentModelSupplier.apply(userName);

        destFrameModelProvider.setDestUserIds(destUserIds);
        destFrameModelProvider.prepareAllEntitiesImpl();

        return viewDedicatedToAllowedParent.test(destFrameModelProvider);
    }

    static <E> boolean checkAppropriateParent(final String[] destUserIds,
            IRPTVPathElementSelectionComponent sourceSelectionComponent,
                StringUtilityFunctions.Function<String, ? extends RPTDestComponentModelProvider<E>> modelProviderSupplier,
                StringUtilityFunctions.Predicate<RPTDestComponentModelProvider<E>> viewDedicatedToAllowedParent) {


        // Unchecked cast: each item is iterated as a String and passed to checkOneParent as the
        // user name, so a non-String item fails with ClassCastException.
        @SuppressWarnings("unchecked")
        List<String> currentlyOpenedFrameTypes = sourceSelectionComponent.getAllItems();

        // An empty item list returns false; otherwise the loop stops at the first item whose check
        // passes.
        boolean applicableComponentExists = false;
        for (String type : currentlyOpenedFrameTypes) {
            applicableComponentExists = checkOneParent(destUserIds, type, modelProviderSupplier, viewDedicatedToAllowedParent);
            if (applicableComponentExists) {
                break;
            }
        }

        return applicableComponentExists;
    }

    /**
     * Binds the frame-specific supplier and predicate so callers only supply the views, the source
     * frame, the ids and the workspace selector.
     */
    static boolean checkAppropriateParentWorkspace(final List<IRPTViewSpec> viewSpecList,
            final RPTPersistableFrameSpec frameSpec,
            final String[] destUserIds,
            RPTVDestWorkspaceSelector sourceSelectionComponent) {
        return checkAppropriateParent(destUserIds, sourceSelectionComponent, new FrameDestModelSupplier(), new FrameDestModelPredicate(viewSpecList, frameSpec));
    }


    /**
     * Accepts a destination frame spec against the fixed source frame spec. Equal
     * resource-managing frame types, or both null, always pass. Otherwise every view of the source
     * frame's container that is dedicated to the source type must also be dedicated to the
     * destination type, and the two types must not be incompatible. For example, source type A and
     * destination type B with view V dedicated only to A is rejected. If V is dedicated to both
     * and A and B are compatible, the check continues, and views not dedicated to A are ignored.
     */
    private static class ViewApplicabilityForFrameFilter implements IItemFilter {

        private RPTPersistableFrameSpec frameSpec;
        ViewApplicabilityForFrameFilter(RPTPersistableFrameSpec frameSpec) {
            this.frameSpec = frameSpec;
        }

        @Override
        public boolean accept(Object object) {

            RPTPersistableFrameSpec frameFactorySpec = frameSpec;
            // Items handed to this filter must be RPTPersistableFrameSpec instances.
            RPTPersistableFrameSpec dstFrameFactorySpec = (RPTPersistableFrameSpec)object;

            boolean viewUseAllowed = true;

            // A null destination type with a non-null source type, or a non-null destination type
            // with a null source type, falls through to the per-view check.
            if ((dstFrameFactorySpec.getResourceManagingFrameType() == null && frameFactorySpec.getResourceManagingFrameType() == null) ||
                    (dstFrameFactorySpec.getResourceManagingFrameType() != null &&
                        dstFrameFactorySpec.getResourceManagingFrameType().equals(frameFactorySpec.getResourceManagingFrameType()))) {
                // Frame factories are equal for source and destination
                viewUseAllowed = true;
            } else {
                // Scans the source frame's whole container, not only the views selected in the
                // source editor.
                for (IRPTViewSpec spec : frameFactorySpec.getContainerSpec().getViewsSpecs()) {
                    if (RPTPersistentViewInfoProvider.getInstance().isViewDedicatedToFrame(frameFactorySpec.getResourceManagingFrameType(), spec)) {
                        // View is dedicated to source frame.
                        if (RPTPersistentViewInfoProvider.getInstance().isViewDedicatedToFrame(dstFrameFactorySpec.getResourceManagingFrameType(), spec)) {
                            // View is dedicated to destination frame as well.
                            if (RPTPersistentViewInfoProvider.getInstance().areFrameTypesIncompatible(frameFactorySpec.getResourceManagingFrameType(),
                                    dstFrameFactorySpec.getResourceManagingFrameType())) {
                                // Frame types are incompatible.
                                viewUseAllowed = false;
                                break;
                            } else {
                                // Frame types are compatible. Continue checking
                                continue;
                            }
                        } else {
                            // The view is bound to the source frame type but not usable in the
                            // destination one, so the frame is rejected.
                            viewUseAllowed = false;
                            break;
                        }
                    }
                }
            }
            return viewUseAllowed;
        }
    }

    /**
     * Creates a separate frame model provider for every user name, so each check starts from
     * freshly prepared data.
     */
    static class FrameDestModelSupplier implements StringUtilityFunctions.Function<String,RPTDestComponentModelProvider<RPTPersistableFrameSpec>> {

        @Override
        public RPTDestComponentModelProvider<RPTPersistableFrameSpec> apply(String userName) {
            return new RPTVFrameSharingEditor.RPTFrameDestComponentModelProvider(userName);
        }

    }

    /**
     * Passes when no selected view is dedicated to the source frame, even if the user has no
     * frames. Otherwise it scans every entity and every user's frame in that entity's map, and
     * returns true at the first frame accepted by ViewApplicabilityForFrameFilter.
     */
    private static class FrameDestModelPredicate implements StringUtilityFunctions.Predicate<RPTDestComponentModelProvider<RPTPersistableFrameSpec>> {
        private final List<IRPTViewSpec> viewsSpecList;
        private final RPTPersistableFrameSpec frameSpec;

        FrameDestModelPredicate(final List<IRPTViewSpec> viewsSpecList,
                final RPTPersistableFrameSpec frameSpec) {
            this.viewsSpecList = viewsSpecList;
            this.frameSpec = frameSpec;
        }

        @Override
        public boolean test(RPTDestComponentModelProvider<RPTPersistableFrameSpec> destModelProvider) {

            if (isAnyViewDedicatedToFrame(viewsSpecList, frameSpec)) {
                final IItemFilter filter = new ViewApplicabilityForFrameFilter(frameSpec);

                for (String entity : destModelProvider.getAllEntities()) {
                    // Maps each user name to that user's frame spec for the given entity.
                    Map<String, RPTPersistableFrameSpec> userToFrameMap = destModelProvider.getUserToEntityMap(entity);
                    for (String userName : userToFrameMap.keySet()) {
                        if (filter.accept(userToFrameMap.get(userName))) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The destination editor has no content of its own to prepare.
     */
    @Override
    public void prepareContent() {}
}
