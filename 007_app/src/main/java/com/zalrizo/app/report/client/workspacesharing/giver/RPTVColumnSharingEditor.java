/*
 * Lets the user pick where shared columns come from or go to as a path of window, report panel and
 * tab, with the source or destination role fixed at construction. setupComponents registers the
 * panel and tab selectors as slots whose updaters call two abstract hooks, so a subclass decides
 * how a chosen window fills the panel list and how a chosen panel fills the tab list. The tab
 * selector keeps the chosen view inside its model provider and rebuilds its model after each
 * change. The location text and the validation read the current selections of all three selectors.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTDummyTreeViewSpec;
import com.zalrizo.util.Pair;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

abstract class RPTVColumnSharingEditor extends RPTVAbstractInFrameWizardEditor<IRPTViewSpec, String> {

    protected final static String VIEW_SELECTOR = "view";
    protected final static String TAB_SELECTOR = "tab";

    protected RPTVReportViewSharingEditor.ViewSelectionComponent viewSelectionComponent_;
    protected TabSelectionComponent tabSelectionComponent_;
    protected JLabel tabLabel_;

    RPTVColumnSharingEditor(boolean isSource) {
        super(isSource);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        viewSelectionComponent_ = new RPTVReportViewSharingEditor.ViewSelectionComponent(isSource_);
        // Registered before the tab slot; its updater hands the window choice to the subclass hook
        // that refreshes the panel list.
        setLocationSelectorSlot(VIEW_SELECTOR, new JLabel("Report panel:"), viewSelectionComponent_,
                new RPTVAbstractResourceWizardEditor.ISlotUpdater() {
                    @Override
                    public void updateSlot() {
                        updateViewComponentWithFrameSelection();
                    }
                });

        // The label is kept in a field so a subclass can rename it, as the column source editor
        // does for tree views.
        tabLabel_ = new JLabel("Tab:");
        tabSelectionComponent_ = new TabSelectionComponent(isSource_);
        setLocationSelectorSlot(TAB_SELECTOR, tabLabel_, tabSelectionComponent_,
                new RPTVAbstractResourceWizardEditor.ISlotUpdater() {
                    @Override
                    public void updateSlot() {
                        updateSubViewComponentWithViewSelection();
                    }
                });
    }

    @Override
    public String getLocationText() {
        // Builds a path such as "Main / Positions / Book / Trades / " from window alias, panel
        // name, the tree level when the tab belongs to a tree view, and tab name; every part, the
        // last included, ends with " / ".
        StringBuilder locationString = new StringBuilder();

        locationString.append(frameSelectionComponent_.getSelectedEntityAlias()).append(" / ");
        locationString.append(viewSelectionComponent_.getSelectedEntityName()).append(" / ");

        if (tabSelectionComponent_.getSelectedSpecTreeLevelId() != null) {
            locationString.append(tabSelectionComponent_.getSelectedSpecTreeLevelId()).append(" / ");
        }

        // Assumes a tab is selected, since getSelectedEntity is dereferenced without a null check.
        locationString.append(tabSelectionComponent_.getSelectedEntity().getName()).append(" / ");
        return locationString.toString();
    }

    @Override
    public void setParentFrame(String parentFrame) {
        frameSelectionComponent_.setParentFrame(parentFrame);
    }

    @Override
    public boolean isValidData() {
        // Checks run in path order and stop at the first gap with one error dialog; a destination
        // editor gets a prefixed text, e.g. "Destination window should be specified". The tab is
        // not checked here.
        if (frameSelectionComponent_.getSelectedEntity() == null) {
            JOptionPane.showMessageDialog(frameSelectionComponent_,
                    (isSource_ ? "W" : "Destination w") + "indow should be specified",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (viewSelectionComponent_.getSelectedEntity() == null) {
            JOptionPane.showMessageDialog(frameSelectionComponent_,
                    (isSource_ ? "R" : "Destination r") + "eport panel should be specified",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    protected abstract void updateViewComponentWithFrameSelection();

    protected abstract void updateSubViewComponentWithViewSelection();

    static class TabSelectionComponent extends
            RPTVPathElementSelectionComponent<IRPTSubViewSettings> {
        private static final long serialVersionUID = -8893157980354924172L;
        private boolean source;

        TabSelectionComponent(boolean source) {
            // The flag is also stored because setSelectedView must cast the provider back to the
            // type chosen here.
            super(source, source ? new RPTVReportSubViewSourceEditor.SubViewSourceModelProvider() : new SubViewDestModelProvider());
            this.source = source;
        }

        void setSelectedView(IRPTViewSpec view) {
            if (source) {
                ((RPTVReportSubViewSourceEditor.SubViewSourceModelProvider) getModelProvider()).setSelectedView(view);
            } else {
                ((SubViewDestModelProvider) getModelProvider()).setSelectedView(view);
            }
            setModel();
        }

        void setSelectedView(Map<String,IRPTViewSpec> map, Object sourceLevelId) {
            ((SubViewDestModelProvider) getModelProvider()).setSelectedUserToFrameMap(map, sourceLevelId);
            setModel();
        }

        // tree views list their tabs as "level \ tab"; returns the level part
        String getSelectedSpecTreeLevelId() {
            // True for source tree views and for destination views that are real or dummy tree
            // views; any other view, or none, gives null.
            if (getModelProvider() instanceof RPTVReportSubViewSourceEditor.SubViewSourceModelProvider &&
                    ((RPTVReportSubViewSourceEditor.SubViewSourceModelProvider) getModelProvider()).getSelectedView() instanceof RPTTreeViewSpec ||
                    getModelProvider() instanceof SubViewDestModelProvider &&
                            (((SubViewDestModelProvider) getModelProvider()).getSelectedView() instanceof RPTTreeViewSpec
                                    || ((SubViewDestModelProvider) getModelProvider()).getSelectedView() instanceof RPTDummyTreeViewSpec)) {
                final String selectedEntityName = getSelectedEntityName();
                // For an entry named "Book \ Trades" this returns "Book"; the name must contain
                // the " \ " separator, or indexOf gives -1 and substring throws.
                return selectedEntityName.substring(0, selectedEntityName.indexOf(" \\ "));
            }
            return null;
        }
    }

    /**
     * Destination-side tab provider that lists the tabs of whichever view was last set, using the
     * source-side lookup plus a level id to check.
     */
    static class SubViewDestModelProvider extends
            RPTDestComponentModelProvider<IRPTSubViewSettings> {

        IRPTViewSpec selectedViewSpec_;
        Object sourceLevelIdToCheck_;

        protected void setSelectedView(IRPTViewSpec viewSpec) {
            selectedViewSpec_ = viewSpec;
        }

        IRPTViewSpec getSelectedView() {
            return selectedViewSpec_;
        }

        @Override
        protected Pair<String[], IRPTSubViewSettings[]> getDestinationEntities(
                String userId) {
            // userId is unused; the result depends only on selectedViewSpec_ and
            // sourceLevelIdToCheck_, so both must be set before the model is rebuilt.
            return RPTVReportSubViewSourceEditor.SubViewSourceModelProvider
                    .getSourceEntitiesImpl(selectedViewSpec_, sourceLevelIdToCheck_);
        }

        void setSelectedUserToFrameMap(Map<String,IRPTViewSpec> frameMap, Object sourceLevelId) {
            sourceLevelIdToCheck_ = sourceLevelId;
            if (frameMap != null) {
                // Takes the view of whichever entry the map's iterator yields first; a non-null
                // map must hold an entry, because next() on an empty one throws
                // NoSuchElementException.
                selectedViewSpec_ = frameMap.entrySet().iterator().next().getValue();
            } else {
                selectedViewSpec_ = null;
            }
        }

    }

}
