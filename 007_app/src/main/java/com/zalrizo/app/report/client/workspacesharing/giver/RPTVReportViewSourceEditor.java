/*
 * Implements the source side of report-view sharing. It tracks the source user and role, a frame
 * selector limited to frames that contain pushable views, and a checkbox list of those views.
 * prepareContent copies the checked views into contentViewSpecs, which the content accessors then
 * read, and wraps each leaf view's menu config with action info built from the source user, role
 * and frame type. applyUserSourceSelection supplies the user and role that prepareContent uses
 * later, and contentViewSpecs stays null until prepareContent runs.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.report.view.IRPTViewCompositionSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

class RPTVReportViewSourceEditor extends RPTVReportViewSharingEditor implements IRPTVSourceWizardEditor<IRPTViewSpec, String> {

    private String sourceUserName;
    private String sourceUserRole;
    ViewCheckBoxSelectionComponent viewSelectionComponent_ = new ViewCheckBoxSelectionComponent();
    private JLabel viewLabel;
    /**
     * Null until prepareContent runs, so the content accessors must not be called before it.
     */
    private IRPTViewSpec[] contentViewSpecs;

    /**
     * Default constructor
     */
    public RPTVReportViewSourceEditor() {
        super(true);

        // Fills the view list from the frame initially selected; with no frame selected the
        // provider returns an empty list.
        viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_.getSelectedEntity());
        // Hides frames whose container has no view allowed to push, since no view could be offered
        // from them.
        frameSelectionComponent_.setFilter(new IItemFilter() {
            @Override
            public boolean accept(Object item) {
                RPTPersistableFrameSpec frameFactorySpec = (RPTPersistableFrameSpec) item;
                String[] framesSpecs = ViewSourceModelProvider.getEntitiesFromContainer(frameFactorySpec.getContainerSpec()).getFirst();
                return (framesSpecs.length > 0);
            }
        });

        viewLabel = new JLabel("Report panel:");
        viewLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Resyncs the view list with the selected frame once the filter is in place.
        updateViewSelection();
    }

    @Override
    public JComponent getResourceSelectionComponent() {
        return viewSelectionComponent_;
    }

    @Override
    public void prepareContent() {
        List<IRPTViewSpec> selectedValues = viewSelectionComponent_.getSelectedEntities();
        // Takes a snapshot, so later checkbox changes affect content only after the next
        // prepareContent call.
        contentViewSpecs = viewSelectionComponent_.getSelectedEntities().toArray(new IRPTViewSpec[selectedValues.size()]);
        RPTPersistableFrameSpec reportSpec = frameSelectionComponent_.getSelectedEntity();

        // Changes the selected view specs in place, and these are the same objects held in
        // contentViewSpecs.
        populateActionsInViewSpecs(sourceUserName, sourceUserRole, reportSpec.getResourceManagingFrameType(), selectedValues.toArray(new IRPTViewSpec[selectedValues.size()]));
    }

    @Override
    public Pair<IRPTViewSpec, String> getContentItemAt(int i) {
        // Pairs each view spec with its view name, which also serves as the user-facing name.
        return new Pair<IRPTViewSpec, String>(contentViewSpecs[i], contentViewSpecs[i].getViewName());
    }

    @Override
    public String getContentIconAt(int pos) {
        return null;
    }

    @Override
    public String getContentUserFriendlyNameAt(int pos) {
        return contentViewSpecs[pos].getViewName();
    }

    @Override
    public String getContentHTMLDescription() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getMainContentCount();i++) {
            // Each name is indented by four non-breaking spaces and ends with a line break.
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;" + getContentUserFriendlyNameAt(i) +  "<br>");
        }
        return sb.toString();
    }


    @Override
    public int getMainContentCount() {
        return contentViewSpecs.length;
    }

    @Override
    public int getTotalContentCount() {
        // No nested items are counted, so the total equals the main count.
        return getMainContentCount();
    }

    @Override
    public boolean isValidData() {

        // The parent check runs first, so a missing window is reported before an empty view
        // selection and only one dialog appears.
        if (!super.isValidData()) {
            return Boolean.FALSE;
        } else if (viewSelectionComponent_.getSelectedValueCount() == 0) {
            JOptionPane.showMessageDialog(frameSelectionComponent_, "At least one report panel should be selected", "Error", JOptionPane.ERROR_MESSAGE);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public void applyUserSourceSelection(String srcUserName, String srcUserRole) {
        sourceUserName = srcUserName;
        sourceUserRole = srcUserRole;
        ((RPTSourceComponentModelProvider<?>) frameSelectionComponent_.getModelProvider()).applySourceUserSelection(srcUserName, srcUserRole);
        frameSelectionComponent_.setModel();
    }

    @Override
    protected void onLastPathSlotUpdated() {
        // A change to the frame selection refreshes the checkbox list of views.
        updateViewSelection();
    }

    private void updateViewSelection() {
        viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_.getSelectedEntity());
    }

    /**
     * Descends recursively into composition specs; only leaf specs get their menu config wrapped,
     * along with action info built from the action ids they use.
     */
    static void populateActionsInViewSpecs(String sourceUserName, String sourceRole, String prebuiltFrameType, IRPTViewSpec... specs) {

        for (IRPTViewSpec spec : specs) {
            if (spec instanceof IRPTViewCompositionSpec) {
                populateActionsInViewSpecs(sourceUserName, sourceRole, prebuiltFrameType, ((IRPTViewCompositionSpec)spec).getViewsSpecs());
            } else {
                IRPTMenuConfigProvider menuConfig = spec.getMenuConfigProvider();
                spec.setMenuConfigProvider(new RPTActionContainingMenuConfigProvider(menuConfig,
                        RPTActionInfoUtils.buildActionInfo(spec.getAllUsedActionIds(), sourceUserName, sourceRole, prebuiltFrameType)));
            }
        }
    }
}
