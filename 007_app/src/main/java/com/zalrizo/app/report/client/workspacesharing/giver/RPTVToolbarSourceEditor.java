/*
 * Source side of toolbar sharing. The user picks a source user and workspace, a frame, optionally
 * a report panel, and then one or more toolbar entries. prepareContent flattens each selected
 * entry into parallel lists (items, names, icons, link ids, owner entry and custom patch info):
 * the entry's own items come first, followed by those of its sub-actions. The destination editor
 * reads these lists by index when it builds patches. The frame and view filters only offer
 * locations that expose at least one toolbar, and the source user and workspace stored by
 * applyUserSourceSelection feed content preparation.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.IRPTCustomPatchInfo;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.view.action.IActionResource;
import com.zalrizo.view.menu.IMenuSpec;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

class RPTVToolbarSourceEditor
    extends RPTVToolbarSharingEditor
    implements
        IRPTVSourceWizardEditor<IActionResource,RPTActionResourceId>
{
    /**
     * Package-visible because the destination editor's frame filter reads its selected values; it
     * is given the frame selection for rendering.
     */
    ToolbarSelector toolbarSelectionComponent_ =
        new ToolbarSelector(frameSelectionComponent_);

    private String sourceUserId;
    private String sourceWorkspaceName;

    /**
     * Filled by prepareContent; index i of every prepared list describes the same content item.
     */
    private List<Pair<IActionResource,RPTActionResourceId>> contentItems;
    private List<String> contentNames;
    /**
     * Top-level entries get FOLDER_ICON here. Sub-action icons are added by the shared helper.
     */
    private List<String> contentIcons;


    /**
     * Read by the destination editor and by getContentHTMLDescription, which shows an entry only
     * when its link id differs from the previous one.
     */
    List<String> preparedPatchLinkIds_;
    /**
     * Increased by one per selected toolbar entry in prepareContent.
     */
    private int mainContentCount;

    // one entry per content item - null for a top-level element, otherwise
    // the name of the corresponding top-level element
    List<String> ownerFolderAction_;
    // one entry per content item
    List<IRPTCustomPatchInfo> preparedPatchCustomInfo_;


    RPTVToolbarSourceEditor()
    {
        super(true);

        // views are limited to those which have at least one toolbar
        viewSelectionComponent_.setFilter(
            new IItemFilter()
            {
                // While the report-panel box is checked, a view passes only if its toolbar spec
                // yields at least one entry; otherwise every view passes.
                public boolean accept(Object resource)
                {
                    if (viewCheckBox_.isSelected())
                    {
                        return
                            (
                                RPTVButtonSharingEditor.ToolbarSourceModelProvider.
                                    getSourceEntitiesImpl(
                                        RPTVButtonSharingEditor.ToolbarSourceModelProvider.
                                            getSelectedToolbarSpec(
                                                null,
                                                (IRPTViewSpec)resource
                                            )
                                    ).
                                        getFirst()).length > 0;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
        );

        // frames are limited to those which have at least one toolbar,
        // either in one of their views or in the frame itself
        frameSelectionComponent_.setFilter(
            new IItemFilter()
            {
                // With the box checked, a frame passes if any view in its container has a toolbar
                // entry. Otherwise the frame's own toolbar spec must yield at least one entry.
                public boolean accept(Object resource)
                {
                    if (viewCheckBox_.isSelected())
                    {
                        Pair entitiesOfContainer =
                            RPTVReportViewSharingEditor.ViewSourceModelProvider.
                                getEntitiesFromContainer(
                                    (
                                        (RPTPersistableFrameSpec)resource
                                    ).
                                        getContainerSpec()
                                );

                        boolean hasViewToolbar = false;

                        for (
                            IRPTViewSpec viewSpec:
                            (IRPTViewSpec[])entitiesOfContainer.getSecond()
                        )
                        {
                            if (
                                (
                                    RPTVButtonSharingEditor.ToolbarSourceModelProvider.
                                        getSourceEntitiesImpl(
                                            RPTVButtonSharingEditor.ToolbarSourceModelProvider.
                                                getSelectedToolbarSpec(
                                                    null,
                                                    viewSpec
                                                )
                                        ).
                                            getFirst()).length > 0
                            )
                            {
                                hasViewToolbar = true;
                                // The first view with a toolbar settles the result.
                                break;
                            }
                        }

                        return hasViewToolbar;
                    }
                    else
                    {
                        // should be at least one toolbar --- fit
                        return
                            (
                                RPTVButtonSharingEditor.ToolbarSourceModelProvider.
                                    getSourceEntitiesImpl(
                                        RPTVButtonSharingEditor.ToolbarSourceModelProvider.
                                            getSelectedToolbarSpec(
                                                (RPTPersistableFrameSpec)resource,
                                                null
                                            )
                                    ).
                                        getFirst()).length > 0;
                    }
                }
            }
        );

        // Order matters: the view list is derived from the frame first, then the toolbar list from
        // the resulting view.
        updateViewComponentWithFrameSelection();
        updateToolBarComponentWithViewSelection();
    }


    public JComponent getResourceSelectionComponent()
    {
        return toolbarSelectionComponent_;
    }


    /**
     * Rebuilds all prepared lists. Example: entry "T" with two sub-actions, each adding one item,
     * gives three items with owners [null, "T", "T"], and mainContentCount goes up by one.
     */
    public void prepareContent()
    {
        contentItems = new ArrayList<Pair<IActionResource,RPTActionResourceId>>();
        contentNames = new ArrayList<String>();
        contentIcons = new ArrayList<String>();
        preparedPatchLinkIds_ = new ArrayList<String>();
        ownerFolderAction_ = new ArrayList<String>();
        preparedPatchCustomInfo_ = new ArrayList<IRPTCustomPatchInfo>();

        for (
            String selectedValue:
            toolbarSelectionComponent_.getSelectedValues()
        )
        {
            // Time-based uid for this batch. Calls within the same millisecond produce the same
            // string.
            String uid =
                String.valueOf(
                    System.currentTimeMillis() + "_"
                );

            int addedCount =
                RPTVButtonSourceEditor.addActionToPreparedContent(
                    selectedValue,
                    frameSelectionComponent_,
                    null, // toolbar spec
                    null, // owner folder action
                    contentItems,
                    contentNames,
                    null,
                    preparedPatchLinkIds_,
                    uid,
                    preparedPatchCustomInfo_,
                    sourceUserId,
                    sourceWorkspaceName
                );

            // The helper receives no icon list for top-level entries, so both lists are padded
            // here to stay aligned with the items it added.
            for (int x = 0; x < addedCount; x++)
            {
                ownerFolderAction_.add(null);
                contentIcons.add(FOLDER_ICON);
            }

            mainContentCount++;

            // The same toolbar spec, taken from the selector's model provider, is used for every
            // selected entry.
            IMenuSpec toolbar = toolbarSelectionComponent_.getSelectedToolbarSpec();

            // A one-element path addresses the selected entry inside the toolbar spec.
            Object[] toolbarPath = {selectedValue};

            int subActionCount = 
                toolbar.
                    getSubActionCount(toolbarPath);

            for (int x = 0; x < subActionCount; x++)
            {
                String toolbarAction =
                    toolbar.
                        getSubActionIdentifierAt(
                            toolbarPath,
                            x
                        ).
                            toString();

                // Each sub-action gets its own uid.
                uid =
                    String.valueOf(
                        System.currentTimeMillis() + "_"
                    );

                addedCount =
                    RPTVButtonSourceEditor.addActionToPreparedContent(
                        toolbarAction,
                        frameSelectionComponent_,
                        toolbar,
                        selectedValue,
                        contentItems,
                        contentNames,
                        contentIcons,
                        preparedPatchLinkIds_,
                        uid,
                        preparedPatchCustomInfo_,
                        sourceUserId,
                        sourceWorkspaceName
                    );

                // A non-null owner makes the destination editor build a button-style patch for
                // these items.
                for (int y = 0; y < addedCount; y++)
                {
                    ownerFolderAction_.add(selectedValue);
                }
            }
        }
    }


    public Pair<IActionResource,RPTActionResourceId>
        getContentItemAt(
            int index
        )
    {
        return contentItems.get(index);
    }


    public String getContentIconAt(int index)
    {
        return contentIcons.get(index);
    }


    public String getContentUserFriendlyNameAt(int index)
    {
        return contentNames.get(index);
    }


    /**
     * Builds the HTML summary. Consecutive items with an equal link id are listed once, and
     * sub-actions are indented. A top-level entry gets a preceding break only if 0 < x <
     * mainContentCount - 1; for example, with a main count of 3, only an entry at index 1
     * qualifies.
     */
    public String getContentHTMLDescription()
    {
        String previousLinkId = null;
        StringBuilder buffer = new StringBuilder();

        for (int x = 0; x < getTotalContentCount(); x++)
        {
            if (
                previousLinkId == null ||
                !previousLinkId.equals(preparedPatchLinkIds_.get(x))
            )
            {
                // Items with an owner are sub-actions and get extra leading spacing.
                boolean isContent = ownerFolderAction_.get(x) != null;

                if (
                    !isContent &&
                    x > 0 &&
                    x < getMainContentCount() - 1
                )
                {
                    buffer.append("<br>");
                }

                // Items with an icon are laid out as a table row; items without one become
                // indented text lines.
                if (contentIcons.get(x) != null)
                {
                    buffer.
                        append(
                            "<table cellpadding=\"0\" cellspacing=\"2\" " +
                                "frame=\"void\"><tr>" +
                                (isContent ? "<td>&nbsp;&nbsp;</td>" : "") +
                                "<td><img src=\"" +
                                    contentIcons.get(x) +
                                    "\"/></td>" +
                                "<td valign=\"middle\">" +
                                    getContentUserFriendlyNameAt(x) +
                                "</td></tr></table>"
                            );
                }
                else
                {
                    if (isContent)
                    {
                        buffer.append("&nbsp;&nbsp;&nbsp;");
                    }

                    buffer.append(getContentUserFriendlyNameAt(x) + "<br>");
                }
            }

            previousLinkId = preparedPatchLinkIds_.get(x);
        }

        return buffer.toString();
    }


    public int getMainContentCount()
    {
        return mainContentCount;
    }


    public int getTotalContentCount()
    {
        return contentItems.size();
    }


    /**
     * Adds the toolbar requirement after the frame and view checks of the base class.
     */
    public boolean isValidData()
    {
        if (!super.isValidData())
        {
            return false;
        }

        // ensure that there's at least one selected toolbar
        if (toolbarSelectionComponent_.getSelectedValues().size() == 0)
        {
            JOptionPane.showMessageDialog(
                frameSelectionComponent_,
                "At least one toolbar should be selected",
                "Error",
                JOptionPane.ERROR_MESSAGE
            );

            return false;
        }

        return true;
    }


    /**
     * Stores the user and workspace used by prepareContent and the destination editor's frame
     * filter. It then passes them to the renderer and the frame model provider, and rebuilds the
     * frame model so the frame filter runs against the new source. The cast requires the frame
     * selector's provider to be a RPTSourceComponentModelProvider.
     */
    public void applyUserSourceSelection(
        String sourceUserId,
        String sourceWorkspaceName
    )
    {
        this.sourceUserId = sourceUserId;
        this.sourceWorkspaceName = sourceWorkspaceName;

        toolbarSelectionComponent_.
            setSourceUserSelection(sourceUserId, sourceWorkspaceName);

        (
            (RPTSourceComponentModelProvider)frameSelectionComponent_.getModelProvider()
        ).
            applySourceUserSelection(sourceUserId,sourceWorkspaceName);

        // reset frame model
        frameSelectionComponent_.setModel();
    }


    String getSourceUserId()
    {
        return sourceUserId;
    }


    String getSourceWorkspaceName()
    {
        return sourceWorkspaceName;
    }


    /**
     * Refreshes the toolbar list from the view or from the frame, depending on the checkbox.
     */
    protected void onLastPathSlotUpdated()
    {
        if (viewCheckBox_.isSelected())
        {
            updateToolBarComponentWithViewSelection();
        }
        else
        {
            updateToolBarComponentWithFrameSelection();
        }
    }


    /**
     * Valid only after prepareContent, for indexes below getTotalContentCount.
     */
    IRPTCustomPatchInfo getPatchInfo(int valueIndex)
    {
        return preparedPatchCustomInfo_.get(valueIndex);
    }


    protected void updateToolBarComponentWithFrameSelection()
    {
        toolbarSelectionComponent_.
            setSelectedFrame(
                frameSelectionComponent_.getSelectedEntity()
            );
    }


    protected void updateToolBarComponentWithViewSelection()
    {
        toolbarSelectionComponent_.
            setSelectedView(
                viewSelectionComponent_.getSelectedEntity()
            );
    }


    /**
     * The source side passes the single selected frame entity.
     */
    protected void updateViewComponentWithFrameSelection()
    {
        viewSelectionComponent_.setSelectedFrame(
            frameSelectionComponent_.getSelectedEntity()
        );
    }




    /**
     * Table of toolbar entry names backed by a ToolbarSourceModelProvider. Setting a frame or view
     * updates the provider and then rebuilds the table model.
     */
    static class ToolbarSelector
        extends RPTVSharingEntitySelectionComponent<String>
    {
        private static final long serialVersionUID = 1L;

        private RPTVButtonSharingEditor.ActionRenderer renderer;


        ToolbarSelector(
            RPTVFrameSharingEditor.FrameSelectionComponent frameSelection
        )
        {
            super(
                "Toolbar",
                new RPTVButtonSharingEditor.ToolbarSourceModelProvider()
            );

            renderer =
                new RPTVButtonSharingEditor.ActionRenderer(
                    null,
                    frameSelection,
                    false,
                    true
                );

            // Entries are Strings, so this renderer draws every entry cell.
            getTable().setDefaultRenderer(String.class,renderer);

            setModel();
        }


        void setSourceUserSelection(
            String sourceUserId,
            String sourceWorkspaceName
        )
        {
            renderer.setSourceUserSelection(
                sourceUserId,
                sourceWorkspaceName
            );
        }


        void setSelectedFrame(RPTPersistableFrameSpec frame)
        {
            (
                (
                    RPTVButtonSharingEditor.ToolbarSourceModelProvider
                )
                    getModelProvider()
            ).
                setSelectedFrame(frame);

            setModel();
        }


        void setSelectedView(IRPTViewSpec view)
        {
            (
                (
                    RPTVButtonSharingEditor.ToolbarSourceModelProvider
                )
                    getModelProvider()
            ).
                setSelectedView(view);

            setModel();
        }


        /**
         * Comes from the provider, so it reflects the last frame or view set.
         */
        IMenuSpec getSelectedToolbarSpec()
        {
            return
                (
                    (
                        RPTVButtonSharingEditor.ToolbarSourceModelProvider
                    )
                        getModelProvider()
                ).
                    getSelectedToolbarSpec();
        }
    }
}
