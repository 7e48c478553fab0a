/*
 * Builds the workspace patches that place shared toolbar entries into a destination window, and
 * optionally into one of its report panels. applySourceSelection installs two filters: frames must
 * be compatible with any frame actions chosen on the source side, and views must have a view spec
 * editor. prepareContent seeds a patch counter, and each getPatchAt call then reads the source
 * editor's parallel lists at the same index and passes that data to preparePatch. Top-level
 * entries take a new counter value whenever the link id changes, while sub-actions reuse the
 * current value. Patch ids therefore depend on prepareContent running first and on the order of
 * the getPatchAt calls.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTMenuSpecResourceId;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.IRPTCustomPatchInfo;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.view.action.IActionResource;
import com.zalrizo.view.menu.IMenuSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Destination-side toolbar editor; pairs with RPTVToolbarSourceEditor, whose prepared per-item
 * lists it reads by index.
 */
class RPTVToolbarDestEditor extends RPTVToolbarSharingEditor
    implements
        IRPTVDestWizardEditor<IActionResource,RPTActionResourceId>
{
    /**
     * Next patch id. prepareContent seeds it from the clock, each new top-level link id increments
     * it, and sub-action patches reuse the current value, so they share the id of the top-level
     * entry before them.
     */
    private long patchCounter_;
    /**
     * Link id of the last top-level entry that took a new patch id; starts null.
     */
    private String previousLinkId_;


    RPTVToolbarDestEditor()
    {
        // false marks this editor as the destination side, which changes dialog texts and how the
        // view selector is built.
        super(false);

        // Aligns the view selector with whatever frame selection exists at construction time.
        updateViewComponentWithFrameSelection();
    }

    /**
     * editorOfSelectedValue must be a RPTVToolbarSourceEditor whose prepareContent has run;
     * otherwise the casts or list lookups fail. valueIndex indexes that editor's parallel lists,
     * which line up with its content items.
     */
    public RPTWorkspacePatch<IActionResource,RPTActionResourceId>
        getPatchAt(
            int valueIndex,
            Pair<?,?> selectedValue,
            IRPTVWorkspaceResourceWizardEditor<?,?> editorOfSelectedValue,
            String destUserId
        )
    {
        // A null entry marks a top-level toolbar entry; otherwise the value is the name of the
        // toolbar entry that owns this sub-action.
        String ownerFolderAction =
            ((RPTVToolbarSourceEditor)editorOfSelectedValue).
                ownerFolderAction_.get(valueIndex);

        return
            preparePatch(
                valueIndex,
                (IActionResource)selectedValue.getFirst(),
                ((RPTVToolbarSourceEditor)editorOfSelectedValue).
                    preparedPatchLinkIds_.get(valueIndex),
                ownerFolderAction,
                destUserId,
                ((RPTVToolbarSourceEditor)editorOfSelectedValue).
                    getPatchInfo(valueIndex)
            );
    }


    /**
     * Seeds the counter with the current time in milliseconds, so the first top-level patch gets
     * that value plus one.
     */
    public void prepareContent()
    {
        patchCounter_ = System.currentTimeMillis();
    }


    public void applySourceSelection(
        String[] sourceUsers,
        final IRPTVWorkspaceResourceWizardEditor<?,?> editor
    )
    {
        // The superclass handles the source selection first; the filters below are then layered on
        // top of it.
        super.applySourceSelection(sourceUsers,editor);

        // limit selection of frame to frames
        // which can have all the required actions
        frameSelectionComponent_.setFilter(
            new IItemFilter()
            {
                // Rejects a candidate frame if any selected source value is a frame action and the
                // candidate's managing frame type differs from the source frame's type. Example:
                // source type A, candidate type B, one frame action selected, so the result is
                // false. Non-frame actions add no constraint, and an empty selection accepts every
                // frame.
                public boolean accept(Object item)
                {
                    String candidateResourceManagingFrameType =
                        (
                            (RPTPersistableFrameSpec)
                                item
                        )
                            .getResourceManagingFrameType();
                    // Read on every accept call, so the filter follows the source editor's current
                    // selection.
                    List sourceSelectedValues =
                        ((RPTVToolbarSourceEditor)editor).
                            toolbarSelectionComponent_.
                                getSelectedValues();
                    String sourceUserId =
                        ((RPTVToolbarSourceEditor)editor).getSourceUserId();
                    String sourceWorkspaceName =
                        ((RPTVToolbarSourceEditor)editor).
                            getSourceWorkspaceName();

                    for (
                        String sourceSelectedValue:
                        (List<String>)sourceSelectedValues
                    )
                    {
                        // check if it's a frame action
                        boolean isFrameAction =
                            
                                RPTVButtonSharingEditor.findActionProperties(
                                    sourceSelectedValue,
                                    RPTVButtonSharingEditor.getFrameActionPropertiesRegistry(
                                        (
                                            (RPTVToolbarSourceEditor)editor
                                        ).
                                            frameSelectionComponent_.
                                                getSelectedEntity(),
                                        (
                                            (RPTVToolbarSourceEditor)editor
                                        ).
                                            frameSelectionComponent_.
                                                getSelectedEntityName(),
                                        sourceUserId,
                                        sourceWorkspaceName
                                    )
                                ).
                                    getSecond();

                        // The flag comes from the second element of the pair returned by
                        // findActionProperties, looked up in the registry for the source frame,
                        // user and workspace.
                        if (isFrameAction)
                        {
                            String sourceResourceManagingFrameType =
                                (
                                    (RPTVToolbarSourceEditor)editor
                                ).
                                    frameSelectionComponent_.
                                        getSelectedEntity().
                                            getResourceManagingFrameType();

                            // frame action
                            // the target frame must have the same frame type
                            // as the one which provided the action
                            if (
                                !DefaultEqualComparator.getInstance().
                                    isEqual(
                                        sourceResourceManagingFrameType,
                                        candidateResourceManagingFrameType
                                    )
                            )
                            {
                                // A single mismatching frame action is enough to exclude the
                                // frame.
                                return false;
                            }
                        }
                    }

                    return true;
                }
            }
        );

        // only views which have a view spec editor are applicable
        viewSelectionComponent_.setFilter(
            new IItemFilter()
            {
                // Views for which RPTVButtonDestEditor finds no view spec editor are hidden.
                public boolean accept(Object item)
                {
                    return
                        RPTVButtonDestEditor.getViewSpecEditor(
                            (IRPTViewSpec)item
                        ) != null;
                }
            }
        );
    }




    /**
     * Unlike the source side, the view selector here gets the frame selection's user-to-entity map
     * rather than one selected entity.
     */
    protected void updateViewComponentWithFrameSelection()
    {
        // make the corresponding selection of views
        viewSelectionComponent_.
            setSelectedFrame(
                frameSelectionComponent_.getSelectedUserToEntityMap()
            );
    }


    /**
     * Chooses between two patch builders. Top-level entries (no owner) get a folder-action patch.
     * Sub-actions are delegated to RPTVButtonDestEditor with kind "toolbar" and the workspace
     * selected for the target user.
     */
    protected RPTWorkspacePatch<IActionResource,RPTActionResourceId>
        preparePatch(
            int valueIndex,
            IActionResource value,
            String linkId,
            String ownerFolderAction,
            String userToAssignResource,
            IRPTCustomPatchInfo patchInfo
        )
    {
        // A null owner marks a top-level entry, as filled in by the source editor's
        // prepareContent.
        if (ownerFolderAction == null)
        {
            // a top-level (folder) action - consecutive actions with the
            // same linkId share one patch id, otherwise a new one is taken
            if (linkId == null || !linkId.equals(previousLinkId_))
            {
                // A null link id always takes a new id. It is also stored, so the entry after it
                // takes a new id as well.
                patchCounter_++;
                previousLinkId_ = linkId;
            }

            // Top-level patches get the counter value as their explicit patch id and do not use
            // the custom patch info.
            return
                prepareFolderActionPatch(
                    valueIndex,
                    value.getClass(),
                    linkId,
                    String.valueOf(patchCounter_),
                    frameSelectionComponent_,
                    viewSelectionComponent_,
                    ownerFolderAction,
                    viewCheckBox_.isSelected(),
                    userToAssignResource

                );
        }
        else
        {
            // Sub-actions use the current counter value unchanged, so they share the patch id of
            // the top-level entry that preceded them.
            return
                RPTVButtonDestEditor.preparePatch(
                    valueIndex,
                    value.getClass(),
                    linkId,
                    false,
                    String.valueOf(patchCounter_),
                    frameSelectionComponent_,
                    viewSelectionComponent_,
                    ownerFolderAction,
                    viewCheckBox_.isSelected(),
                    userToAssignResource,
                    "toolbar",
                    patchInfo,
                    workspaceSelectionComponent_.getSelectedWorkspaceName(
                        userToAssignResource
                    )
                );
        }
    }


    /**
     * Builds a two-element path that always starts with the selected frame. The second element is
     * the selected view when the report-panel box is checked; otherwise it is the frame type's
     * "toolbars" menu spec. The result is wrapped in a "toolbar" patch with the given link id and
     * explicit patch id.
     */
    static RPTWorkspacePatch<IActionResource,RPTActionResourceId>
        prepareFolderActionPatch(
            int valueIndex,
            Class<? extends IActionResource> valueType,
            String linkId,
            String explicitPatchId,
            RPTVFrameSharingEditor.FrameSelectionComponent frameSelection,
            RPTVReportViewSharingEditor.ViewSelectionComponent viewSelection,
            String ownerFolderAction,
            boolean isViewSelected,
            String userToAssignResource
        )
    {
        List path = new ArrayList(3);

        if (isViewSelected)
        {
            path.add(
                new RPTWorkspacePatch.PathElement(
                    RPTPersistableFrameSpec.class,
                    frameSelection.getSelectedEntityName(),
                    frameSelection.getSelectedEntityAlias(),
                    null
                )
            );
            // The view is addressed by its name, which fills both the name and the alias slots.
            path.add(
                new RPTWorkspacePatch.PathElement(
                    IRPTViewSpec.class,
                    viewSelection.getSelectedEntityName(),
                    viewSelection.getSelectedEntityName(),
                    null
                )
            );
        }
        else
        {
            path.add(
                new RPTWorkspacePatch.PathElement(
                    RPTPersistableFrameSpec.class,
                    frameSelection.getSelectedEntityName(),
                    frameSelection.getSelectedEntityAlias(),
                    null
                )
            );
            // The menu spec id combines the selected frame's managing frame type with "toolbars",
            // so a frame must be selected here.
            path.add(
                new RPTWorkspacePatch.PathElement(
                    IMenuSpec.class,
                    new RPTMenuSpecResourceId(
                        frameSelection.getSelectedEntity().
                            getResourceManagingFrameType(),
                        "toolbars"
                    ),
                    null,
                    null
                )
            );
        }

        // The patch carries the value's runtime class as its resource type and the caller's
        // explicit patch id.
        return
            new RPTWorkspacePatch(
                path,
                "toolbar",
                valueType,
                linkId,
                explicitPatchId,
                true,
                null
            );
    }
}
