/*
 * Shared base for the source and destination toolbar editors. It adds a "Report panel" checkbox
 * and a view selector beside the inherited frame selector, checks that the required selections
 * exist, and formats the location shown to the user. Subclasses supply
 * updateViewComponentWithFrameSelection, which runs whenever the view slot is updated.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.view.action.IActionResource;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public abstract class RPTVToolbarSharingEditor
    extends RPTVAbstractInFrameWizardEditor<IActionResource,RPTActionResourceId>
{
    /**
     * Slot key under which the view checkbox and selector are registered.
     */
    protected static final String VIEW_SELECTOR = "view";

    /**
     * Icon the source editor assigns to top-level toolbar entries.
     */
    protected static final String FOLDER_ICON =
        "classpath://com/zalrizo/view/framework/action/images/Folder.gif";

    protected JCheckBox viewCheckBox_;
    protected RPTVReportViewSharingEditor.ViewSelectionComponent
        viewSelectionComponent_;


    RPTVToolbarSharingEditor(boolean isSource)
    {
        super(isSource);
    }


    protected void setupComponents()
    {
        super.setupComponents();

        // make a checkbox for views
        viewCheckBox_ =
            new JCheckBox("Report panel:");
        // Checked by default, so the default location includes a report panel.
        viewCheckBox_.setSelected(true);

        // make a view selection panel
        viewSelectionComponent_ =
            new RPTVReportViewSharingEditor.ViewSelectionComponent(isSource_);

        // organize view and it's checkbox into a panel and make them to react
        // on changes of selections of specific frame
        setLocationSelectorSlot(
            VIEW_SELECTOR,
            viewCheckBox_,
            viewSelectionComponent_,
            new ISlotUpdater()
            {
                // Keeps the view list in step with frame changes through the subclass hook.
                public void updateSlot()
                {
                    updateViewComponentWithFrameSelection();
                }
            }
        );
    }


    /**
     * Stops at the first failure, after showing an error dialog. A frame is always required; a
     * view is required only while the checkbox is checked.
     */
    public boolean isValidData()
    {
        if (frameSelectionComponent_.getSelectedEntity() == null)
        {
            // The prefix picks the text, for example "Window should be specified" on the source
            // side and "Destination window should be specified" on the destination side.
            JOptionPane.showMessageDialog(
                frameSelectionComponent_,
                (isSource_ ? "W" : "Destination w") +
                    "indow should be specified",
                "Error",
                JOptionPane.ERROR_MESSAGE
            );

            return false;
        }

        if (
            viewCheckBox_.isSelected() &&
            viewSelectionComponent_.getSelectedEntity() == null
        )
        {
            JOptionPane.showMessageDialog(
                frameSelectionComponent_,
                (isSource_ ? "R" : "Destination r") +
                    "eport panel should be specified",
                "Error",
                JOptionPane.ERROR_MESSAGE
            );

            return false;
        }

        return true;
    }


    public String getLocationText()
    {
        // For example, frame alias "Main" and view "Totals" give "Main / Totals" when checked, and
        // just "Main" when unchecked.
        return
            (
                viewCheckBox_.isSelected()
            )
            ?
                frameSelectionComponent_.getSelectedEntityAlias() +
                    " / " +
                    viewSelectionComponent_.getSelectedEntityName()
            :
                frameSelectionComponent_.getSelectedEntityAlias();
    }


    public void setParentFrame(String parentFrame)
    {
        frameSelectionComponent_.setParentFrame(parentFrame);
    }


    protected abstract void updateViewComponentWithFrameSelection();
}
