/*
 * Provides shared base behaviour for report-view source and destination editors: it rejects the
 * data when no window is chosen, reports the selected frame alias as the location and forwards the
 * parent frame to the frame selector. Nested components and model providers list the views inside
 * a frame's container. Source providers read a single selected frame spec, while the destination
 * provider reads a per-user map of frame specs. Both keep only views that
 * RPTWorkspaceSharingConfig allows to push. Each selection component sets the frame on its
 * provider and then calls setModel to rebuild its list.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingConfig;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTViewSpecConversionUtils;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

abstract
class RPTVReportViewSharingEditor extends RPTVAbstractInFrameWizardEditor<IRPTViewSpec,String> {

    public RPTVReportViewSharingEditor(boolean isSource) {
        super(isSource);
    }

    @Override
    public boolean isValidData() {
        // A null user-to-frame map means no window is chosen. A source editor shows "Window should
        // be specified", and a destination editor shows "Destination window should be specified".
        if (frameSelectionComponent_.getSelectedUserToEntityMap() == null) {
            JOptionPane.showMessageDialog(
                    frameSelectionComponent_,
                    (isSource_ ? "W" : "Destination w") + "indow should be specified",
                            "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return Boolean.TRUE;
    }

    @Override
    public String getLocationText() {
        return frameSelectionComponent_.getSelectedEntityAlias();
    }

    @Override
    public void setParentFrame(String frameType) {
        frameSelectionComponent_.setParentFrame(frameType);
    }


    static class ViewSelectionComponent extends RPTVPathElementSelectionComponent<IRPTViewSpec> {

        private static final long serialVersionUID = 1L;

        ViewSelectionComponent(boolean isSource) {
            // Chooses the provider type by side. The spec overload of setSelectedFrame works only
            // on a source component and the map overload only on a destination one; the wrong
            // pairing throws ClassCastException.
            super(isSource, isSource ? new ViewSourceModelProvider() : new ViewDestModelProvider());
        }

        void setSelectedFrame(RPTPersistableFrameSpec currentSelectedFrame) {
            ((ViewSourceModelProvider) getModelProvider()).setSelectedFrameSpec(currentSelectedFrame);
            // Rebuilds the list after the provider changes so it reflects the new frame.
            setModel();
        }

        void setSelectedFrame(Map<String, RPTPersistableFrameSpec> currentSelectedFrame) {
            ((ViewDestModelProvider) getModelProvider()).setSelectedUserToFrameMap(currentSelectedFrame);
            setModel();
        }
    }

    static class ViewSourceModelProvider extends RPTSourceComponentModelProvider<IRPTViewSpec> {

        RPTPersistableFrameSpec selectedFrameSpec_;
        /**
         * A shared zero-length array returned whenever no frame is selected.
         */
        private static IRPTViewSpec[] emptyViews = new IRPTViewSpec[0];

        @Override
        protected Pair<String[], IRPTViewSpec[]> getSourceEntities(String userName, String userRole) {

            // The result depends only on selectedFrameSpec_, not on the user name or role
            // arguments.
            if (selectedFrameSpec_ != null) {
                return getEntitiesFromContainer(selectedFrameSpec_.getContainerSpec());
            }
            return new Pair<String[], IRPTViewSpec[]>(EmptyArrays.STRING_ARRAY, emptyViews);
        }

        void setSelectedFrameSpec(RPTPersistableFrameSpec selectedFrameSpec) {
            selectedFrameSpec_ = selectedFrameSpec;

        }

        /**
         * Returns parallel arrays: the name at index i belongs to the view at index i. A child
         * that is not allowed to push is dropped from both arrays. For example, three children
         * with the middle one disallowed yield two names and two specs.
         */
        static Pair<String[], IRPTViewSpec[]> getEntitiesFromContainer(RPTViewContainerViewSpec containerSpec) {
            IRPTViewSpec[] children = containerSpec.getViewsSpecs();
            List<IRPTViewSpec> filteredChildren = new ArrayList<>();
            List<String> childNames = new ArrayList<>();
            for (int i = 0; i < children.length; i++) {
                if (RPTWorkspaceSharingConfig.getInstance().isSpecAllowedToPush(children[i])) {
                    filteredChildren.add(children[i]);
                    childNames.add(RPTViewSpecConversionUtils.getViewNameForSavingToContainer(children[i]));
                }
            }
            return new Pair<String[], IRPTViewSpec[]>(childNames.toArray(new String[childNames.size()]),
                    filteredChildren.toArray(new IRPTViewSpec[filteredChildren.size()]));
        }
    }

    static class ViewDestModelProvider extends RPTDestComponentModelProvider<IRPTViewSpec> {

        Map<String, RPTPersistableFrameSpec> selectedUserToframeSpecMap_;

        @Override
        protected Pair<String[], IRPTViewSpec[]> getDestinationEntities(String userName) {
            // A null map or an unknown user yields an empty pair rather than failing.
            if (selectedUserToframeSpecMap_ != null && selectedUserToframeSpecMap_.containsKey(userName)) {
                return ViewSourceModelProvider.getEntitiesFromContainer(selectedUserToframeSpecMap_.get(userName).getContainerSpec());
            }
            return new Pair<String[], IRPTViewSpec[]>(EmptyArrays.STRING_ARRAY, new IRPTViewSpec[0]);
        }

        void setSelectedUserToFrameMap(Map<String, RPTPersistableFrameSpec> selectedUserToframeSpecMap) {
            selectedUserToframeSpecMap_ = selectedUserToframeSpecMap;
        }

    }

    static class ViewCheckBoxSelectionComponent extends RPTVSharingEntitySelectionComponent<IRPTViewSpec> {

        private static final long serialVersionUID = 1L;

        ViewCheckBoxSelectionComponent() {
            // Always backed by a source provider and labelled "Report panel". setModel here fills
            // the initial list, which stays empty until a frame is set.
            super("Report panel", new ViewSourceModelProvider());
            setModel();
        }

        void setSelectedFrame(RPTPersistableFrameSpec currentSelectedFrame) {
            ((ViewSourceModelProvider) getModelProvider()).setSelectedFrameSpec(currentSelectedFrame);
            setModel();
        }
    }
}
