/*
 * Lets a sharing wizard pick where a toolbar button lives: a window, optionally a report panel,
 * and a toolbar, on either the source or the destination side. A frame or view choice is handed to
 * a model provider, which takes the toolbar spec from the frame spec or from the view's own menu
 * config and lists that toolbar's root action ids. The ActionRenderer turns each id into a display
 * name by resolving an action-properties registry. It uses the open frame in the current
 * workspace, or default properties for the frame type, or properties fetched through the sharing
 * worker for another user or workspace. The static registry helpers are shared with the renderer,
 * and subclasses decide how frame and view choices are pushed into the toolbar and view
 * components.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTFrameActionManager;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionResource;
import com.zalrizo.view.menu.DynamicMenuId;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

abstract class RPTVButtonSharingEditor extends RPTVAbstractInFrameWizardEditor<IActionResource, RPTActionResourceId> {

    /**
     * Slot names, also used as keys in the updater map built in setupComponents, so the toolbar
     * slot can react when the view slot changes.
     */
    protected static final String VIEW_SELECTOR = "view";
    protected static final String TOOLBAR_SELECTOR = "toolbar";

    /**
     * Its selection decides whether getLocationText includes the report panel segment; it starts
     * selected.
     */
    protected JCheckBox viewCheckBox_;
    protected RPTVReportViewSharingEditor.ViewSelectionComponent viewSelectionComponent_;
    protected ToolbarSelectionComponent toolbarSelectionComponent_;

    RPTVButtonSharingEditor(boolean isSource) {
        super(isSource);
    }

    /**
     * The super call has to come first: the toolbar component built below takes
     * workspaceSelectionComponent_ and frameSelectionComponent_, which this method does not
     * create.
     */
    protected void setupComponents() {
        super.setupComponents();

        this.viewCheckBox_ = new JCheckBox("Report panel:");
        this.viewCheckBox_.setSelected(true);
        this.viewSelectionComponent_ = new RPTVReportViewSharingEditor.ViewSelectionComponent(this.isSource_);
        this.toolbarSelectionComponent_ = new ToolbarSelectionComponent(this.workspaceSelectionComponent_, this.frameSelectionComponent_, this.isSource_);

        // The view slot is gated by the check box and refreshed from the current frame selection
        // through the subclass hook.
        this.setLocationSelectorSlot(VIEW_SELECTOR, this.viewCheckBox_, this.viewSelectionComponent_, new ISlotUpdater() {
            public void updateSlot() {
                updateViewComponentWithFrameSelection();
            }
        });

        // Maps an upstream selector name to the updater run for the toolbar slot, so the toolbar
        // list is rebuilt after either the frame or the report panel selection changes.
        Map setupListeners = new HashMap();

        setupListeners.put("frame", new ISlotUpdater() {
            public void updateSlot() {
                updateToolBarComponentWithFrameSelection();
            }
        });

        setupListeners.put(VIEW_SELECTOR, new ISlotUpdater() {
            public void updateSlot() {
                updateToolBarComponentWithViewSelection();
            }
        });

        this.setLocationSelectorSlot(TOOLBAR_SELECTOR, new JLabel("Toolbar:"), this.toolbarSelectionComponent_, setupListeners);
    }

    /**
     * Subclass hooks that push the current frame or view choice into the toolbar or view
     * components, through the source or destination setters of ToolbarSelectionComponent.
     */
    protected abstract void updateToolBarComponentWithFrameSelection();

    protected abstract void updateToolBarComponentWithViewSelection();

    protected abstract void updateViewComponentWithFrameSelection();

    /**
     * Checks the window before the toolbar and reports only the first gap, in a dialog placed over
     * the frame selector. With no window on the destination side, the message reads "Destination
     * window should be specified". On the source side it reads "Window should be specified".
     */
    public boolean isValidData() {
        if (this.frameSelectionComponent_.getSelectedEntity() != null) {
            if (this.toolbarSelectionComponent_.getSelectedEntity() != null) {
                return true;
            } else {
                JOptionPane.showMessageDialog(this.frameSelectionComponent_, (this.isSource_ ? "T" : "Destination t") + "oolbar should be specified", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this.frameSelectionComponent_, (this.isSource_ ? "W" : "Destination w") + "indow should be specified", "Error", JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    /**
     * Joins the parts with " / ", for example "Sales / Summary / Main" when the report panel box
     * is ticked and "Sales / Main" when it is not. The toolbar part is the action's display name,
     * not its id.
     */
    public String getLocationText() {
        return this.viewCheckBox_.isSelected() ?
                this.frameSelectionComponent_.getSelectedEntityAlias() + " / " + this.viewSelectionComponent_.getSelectedEntityName() + " / " + this.toolbarSelectionComponent_.getSelectedToolbarName() :
                this.frameSelectionComponent_.getSelectedEntityAlias() + " / " + this.toolbarSelectionComponent_.getSelectedToolbarName();
    }

    public void setParentFrame(String parentFrame) {
        this.frameSelectionComponent_.setParentFrame(parentFrame);
    }

    /**
     * Tries the ViewSystem action registry first and falls back to the given registry only when no
     * action was found there. The Boolean is FALSE for a hit in the ViewSystem registry and TRUE
     * for one taken from the passed registry. It is null when neither registry was queried. It
     * stays FALSE when the ViewSystem registry was asked but the passed registry is null.
     */
    static Pair<IAction, Boolean> findAction(Object actionId, IActionRegistry registry) {
        IAction action = null;
        Boolean fromGlobalRegistry = null;
        if (ViewSystem.getActionRegistry() != null) {
            action = ViewSystem.getActionRegistry().getAction(actionId);
            fromGlobalRegistry = Boolean.FALSE;
        }

        if (action == null && registry != null) {
            action = registry.getAction(actionId);
            fromGlobalRegistry = Boolean.TRUE;
        }

        return new Pair(action, fromGlobalRegistry);
    }

    /**
     * Properties always come from the passed registry. The Boolean is TRUE exactly when the
     * ViewSystem action registry has no action for the id.
     */
    static Pair<IActionProperties, Boolean> findActionProperties(Object actionId, IActionPropertiesRegistry registry) {
        IActionProperties properties = null;

        properties = registry.getActionProperties(actionId);
        Boolean fromGlobalRegistry = ViewSystem.getActionRegistry().getAction(actionId) == null;

        return new Pair(properties, fromGlobalRegistry);
    }

    /**
     * Because && binds tighter than ||, a null userId alone selects the local lookup. A non-null
     * userId needs both the current user id and the current workspace name to match. Any other
     * combination fetches the frame-type properties for that user and workspace through the
     * sharing worker.
     */
    static IActionPropertiesRegistry getFrameActionPropertiesRegistry(RPTPersistableFrameSpec frameSpec, String frameName, String userId, String workspaceName) {

        IActionPropertiesRegistry registry;

        if (userId == null || userId.equals(GlobalSystem.getUserId()) &&
                UtilityFunctions.eq(workspaceName, RPTWorkspaceManager.getInstance().getCurrentWorkspaceName())) {

            registry = getFrameActionPropertiesRegistry(frameSpec, frameName);
        } else {
            registry = RPTSharingWorker.getInstance().getDestinationWorkspaceLister()
                    .getFrameActionProperties(frameSpec.getResourceManagingFrameType(), userId, workspaceName);
        }
        return registry;
    }

    /**
     * Takes the first registered frame whose spec is the same object as frameSpec, or whose name
     * equals frameName. The result depends on that frame's state. An open frame gives its own
     * registry. A closed one gives the default properties for its resource-managing frame type, or
     * for "general" when the type is null, and null if loading fails. No match, including an empty
     * frame list, throws IllegalStateException.
     */
    static IActionPropertiesRegistry getFrameActionPropertiesRegistry(RPTPersistableFrameSpec frameSpec, String frameName) {

        // To obtain registry for the given report
        // we should find opened report frame
        // which uses given frame spec either
        // find corresponding frame via frame name
        RPTFrameRegistry frameRegistry = RPTFrameRegistry.getInstance();
        RPTFrameRegistry.IRPTFrameInfo[] frameInfos = frameRegistry.getFrames();
        boolean frameFound = false;
        RPTFrameRegistry.IRPTFrameInfo frameInfo = null;
        for (int i = 0, len = frameInfos.length; i < len; i++) {
            frameInfo = frameInfos[i];
            // Spec identity is tested with ==, so an equal but distinct spec object only matches
            // through the frame name.
            if (frameInfo.getFrameSpec() == frameSpec || frameInfo.getFrameName().equals(frameName)) {
                frameFound = true;
                break;
            }
        }

        if (frameFound) {
            IRPTPersistableFrame frame = frameInfo.getFrame();
            if (frame != null) {
                return ((VFrame) frame).getActionPropertiesRegistry();
            }
            else {
                // we should load default action properties
                try {
                    String frameType = frameInfo.getResourceManagingFrameType();
                    if (frameType == null) {
                        frameType = "general";
                    }
                    return RPTFrameActionManager.getInstance().loadDefaultActionProperties(frameType);
                } catch (BadResourceException ex) {
                    // The failure is logged and the method falls through to return null, so
                    // callers must handle a missing registry.
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        } else {
            throw new IllegalStateException("Trying to get frame action registry for unknown frame");
        }
        return null;
    }

    /**
     * Holds at most one non-null selection, a frame spec or a view spec, because each setter
     * clears the other when given a non-null value.
     */
    static class ToolbarSourceModelProvider extends RPTSourceComponentModelProvider<String> implements IVValidateable {

        private RPTPersistableFrameSpec selectedFrame;
        private IRPTViewSpec selectedView;

        public boolean isValidData() {
            return this.getSelectedToolbarSpec() != null;
        }

        /**
         * The user and workspace arguments are not used; the list depends only on the currently
         * selected frame or view.
         */
        protected Pair<String[], String[]> getSourceEntities(String userName, String workspaceName) {
            IMenuSpec menu = this.getSelectedToolbarSpec();
            return getSourceEntitiesImpl(menu);
        }

        /**
         * Keeps only root ids that have at least one sub-action. For example, roots "edit" with
         * three sub-actions and "tmp" with none give ["edit"]. Roots are cast to String, and the
         * same array serves as both ids and labels. A null menu gives two empty arrays.
         */
        static Pair<String[], String[]> getSourceEntitiesImpl(IMenuSpec menu) {
            if (menu != null) {
                final Object[] uids0 = menu.getRootActionIdentifiers();
                final List uids = new ArrayList(uids0.length);
                Object root = null;

                for (int i = 0; i < uids0.length; i++) {
                    if (isToolbarApplicable(menu, root = uids0[i], true)) {
                        uids.add((String) root);
                    }
                }
                String[] result = new String[uids.size()];
                uids.toArray(result);
                return new Pair(result, result);
            } else {
                return new Pair(EmptyArrays.STRING_ARRAY, EmptyArrays.STRING_ARRAY);
            }
        }

        /**
         * A root counts as a toolbar when the sub-action count at the one-element path {uid} is
         * positive.
         */
        static boolean isToolbarApplicable(IMenuSpec menuSpec, Object uid, boolean isSource) {
            return menuSpec.getSubActionCount(new Object[]{uid}) > 0;
        }

        IMenuSpec getSelectedToolbarSpec() {
            return getSelectedToolbarSpec(this.selectedFrame, this.selectedView);
        }

        /**
         * A frame spec takes priority and returns its own toolbar spec. Without one, a view spec
         * supplies the toolbar of its menu config provider, and it yields null when the view has
         * no provider.
         */
        static IMenuSpec getSelectedToolbarSpec(RPTPersistableFrameSpec frameSpec, IRPTViewSpec viewSpec) {
            if (frameSpec != null) {
                return frameSpec.getToolbarSpec(); // toolbar spec bound to given frame spec
            } else if (viewSpec != null) {
                IRPTMenuConfigProvider menuConfigProvider = viewSpec.getMenuConfigProvider();

                // view spec may have its own menu config
                return menuConfigProvider != null ? menuConfigProvider.getToolBarSpec() : null;
            }
            return null;
        }

        /**
         * Selecting frame F sets selectedFrame to F and calls setSelectedView(null). That null
         * keeps the frame intact, so the recursion stops after one step. Passing null clears only
         * the frame.
         */
        void setSelectedFrame(RPTPersistableFrameSpec selectedFrame) {
            this.selectedFrame = selectedFrame;
            if (selectedFrame != null) {
                this.setSelectedView(null);
            }
        }

        void setSelectedView(IRPTViewSpec selectedView) {
            this.selectedView = selectedView;
            if (selectedView != null) {
                this.setSelectedFrame(null);
            }
        }
    }

    /**
     * Destination counterpart keyed by user id, so each destination user can resolve a different
     * frame or view.
     */
    static class ToolbarDestModelProvider extends RPTDestComponentModelProvider<String> {

        private Map<String, RPTPersistableFrameSpec> selectedFrames;
        private Map<String, IRPTViewSpec> selectedViews;

        /**
         * Root ids that are DynamicMenuId instances are dropped, and the rest become strings
         * through toString. Unlike the source side, roots without sub-actions are kept.
         */
        protected Pair<String[], String[]> getDestinationEntities(String userId) {
            IMenuSpec menu = this.getSelectedToolbarSpec(userId);
            if (menu != null) {
                final Object[] uids0 = menu.getRootActionIdentifiers();
                List uids = new ArrayList();
                for (Object uid0 : uids0) {
                    if (!(uid0 instanceof DynamicMenuId)) {
                        uids.add(uid0.toString());
                    }
                }
                String[] result = (String[]) uids.toArray(new String[uids.size()]);
                return new Pair(result, result);
            } else {
                return new Pair(EmptyArrays.STRING_ARRAY, EmptyArrays.STRING_ARRAY);
            }
        }

        /**
         * A missing map or a user with no entry counts as null, and it falls through to the same
         * frame-then-view rule as the source side.
         */
        IMenuSpec getSelectedToolbarSpec(String userId) {
            return ToolbarSourceModelProvider.getSelectedToolbarSpec((selectedFrames != null ? selectedFrames.get(userId) : null),
                    (selectedViews != null ? selectedViews.get(userId) : null));
        }

        /**
         * The same mutual exclusion as the source provider, applied to whole per-user maps.
         */
        void setSelectedFrame(Map<String, RPTPersistableFrameSpec> selectedFrame) {
            this.selectedFrames = selectedFrame;
            if (selectedFrame != null) {
                this.setSelectedView(null);
            }
        }

        void setSelectedView(Map<String, IRPTViewSpec> selectedView) {
            this.selectedViews = selectedView;
            if (selectedView != null) {
                this.setSelectedFrame(null);
            }
        }
    }

    /**
     * A combo box of toolbar ids. Its provider type is fixed by isSource at construction, so the
     * frame and view setters below only fit the matching side.
     */
    static class ToolbarSelectionComponent extends RPTVPathElementSelectionComponent<String> implements IVValidateable {

        private static final long serialVersionUID = 1L;

        private ActionRenderer actionRenderer;

        ToolbarSelectionComponent(RPTVDestWorkspaceSelector workspaceSelector, RPTVFrameSharingEditor.FrameSelectionComponent frameSelector, boolean isSource) {
            super(isSource, isSource ? new ToolbarSourceModelProvider() : new ToolbarDestModelProvider());
            // Icons are off for toolbar entries, so the renderer shows names only.
            this.actionRenderer = new ActionRenderer(workspaceSelector, frameSelector, false, isSource);
            this.getComboBox().setRenderer(this.actionRenderer);
        }

        public boolean isValidData() {
            return ((IVValidateable) this.getModelProvider()).isValidData();
        }

        /**
         * Only the first user id is handed to the renderer, so destination names are resolved for
         * that user.
         */
        public void setUserIds(String[] userIds) {
            super.setUserIds(userIds);
            this.actionRenderer.setDestUserId(userIds[0]);
        }

        void setSourceUserSelection(String sourceUserId, String sourceWorkspaceName) {
            this.actionRenderer.setSourceUserSelection(sourceUserId, sourceWorkspaceName);
        }

        /**
         * Source-only: the cast fails on a destination component. setModel rebuilds the list after
         * the selection change.
         */
        void setSelectedFrame(RPTPersistableFrameSpec frameSpec) {
            ((ToolbarSourceModelProvider) this.getModelProvider()).setSelectedFrame(frameSpec);
            this.setModel();
        }

        void setSelectedView(IRPTViewSpec viewSpec) {
            ((ToolbarSourceModelProvider) this.getModelProvider()).setSelectedView(viewSpec);
            this.setModel();
        }

        IMenuSpec getSelectedToolbarSpec() {
            return ((ToolbarSourceModelProvider) this.getModelProvider()).getSelectedToolbarSpec();
        }

        /**
         * Destination-only counterpart taking per-user maps; the cast fails on a source component.
         */
        void setSelectedFrame(Map<String, RPTPersistableFrameSpec> selectedFrame) {
            ((ToolbarDestModelProvider) this.getModelProvider()).setSelectedFrame(selectedFrame);
            this.setModel();
        }

        void setSelectedView(Map<String, IRPTViewSpec> selectedView) {
            ((ToolbarDestModelProvider) this.getModelProvider()).setSelectedView(selectedView);
            this.setModel();
        }

        /**
         * Resolves the selected id through the renderer's registry lookup, so the name follows the
         * same source or destination rules as the list display.
         */
        String getSelectedToolbarName() {
            return ActionRenderer.getActionName(this.actionRenderer.getActionProperties(this.getSelectedEntity()));
        }
    }

    /**
     * Lists the buttons of the toolbar spec set through setSelectedToolbarSpec; until a spec is
     * set it yields empty arrays.
     */
    static class ButtonSourceModelProvider extends RPTSourceComponentModelProvider<String> {

        private IMenuSpec spec;

        protected Pair<String[], String[]> getSourceEntities(String filter, String parentEntity) {
            if (spec != null) {
                return getSourceEntitiesImpl(this.spec);
            } else {
                return new Pair(EmptyArrays.STRING_ARRAY, EmptyArrays.STRING_ARRAY);
            }
        }

        /**
         * Counts and reads sub-actions at the one-element path made of the spec object itself,
         * converting each identifier with toString. Ids double as labels.
         */
        static Pair<String[], String[]> getSourceEntitiesImpl(IMenuSpec spec) {
            Object[] args = {spec};
            int subActionCount = spec.getSubActionCount(args);
            String[] result = new String[subActionCount];
            int i;
            for (i = 0; i < subActionCount; i++) {
                result[i] = spec.getSubActionIdentifierAt(args, i).toString();
            }
            return new Pair(result, result);
        }

        /**
         * Only the spec is kept; it replaces any earlier one, and null empties the list again.
         */
        void setSelectedToolbarSpec(IMenuSpec spec, Object rootId) {
            this.spec = spec;
        }
    }

    /**
     * A single renderer for both lists and tables. It delegates to the Swing default renderers,
     * whose components are JLabels, and then swaps the id text for the action's name.
     */
    static class ActionRenderer implements ListCellRenderer, TableCellRenderer {

        private DefaultTableCellRenderer tableRenderer;
        private DefaultListCellRenderer listRenderer;

        private RPTVFrameSharingEditor.FrameSelectionComponent frameSelector;
        private RPTVDestWorkspaceSelector workspaceSelector;
        private boolean showIcons;
        private boolean isSource;
        private String destUserId;
        private String sourceUserId;
        private String sourceWorkspaceName;

        ActionRenderer(RPTVDestWorkspaceSelector workspaceSelector, RPTVFrameSharingEditor.FrameSelectionComponent frameSelectionComponent, boolean showIcons, boolean isSource) {
            this.tableRenderer = new DefaultTableCellRenderer();
            this.listRenderer = new DefaultListCellRenderer();
            this.workspaceSelector = workspaceSelector;
            this.frameSelector = frameSelectionComponent;
            this.showIcons = showIcons;
            this.isSource = isSource;
        }

        /**
         * The default renderer sets colours and the raw value first, and updateComponent then
         * overwrites text and icon.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component component = this.listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            updateComponent(component, value);

            return component;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = this.tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            updateComponent(component, value);

            return component;
        }

        /**
         * Both branches read the properties from the resolved registry. The source branch goes
         * through findActionProperties and keeps only its first element. Null is returned when no
         * registry can be resolved, for example before a window is chosen.
         */
        IActionProperties getActionProperties(String rid) {
            IActionProperties properties;
            IActionPropertiesRegistry registry = resolveRegistry();

            if (this.isSource && registry != null) {
                properties = findActionProperties(rid, registry).getFirst();
            } else {
                properties = registry != null ? registry.getActionProperties(rid) : null;
            }
            return properties;
        }

        /**
         * Null properties give a null name; otherwise the "Name" property is converted with
         * toString.
         */
        static String getActionName(IActionProperties properties) {
            if (properties != null) {
                return properties.getProperty("Name").toString();
            }
            return null;
        }

        /**
         * When the id is null or has no properties, the label keeps the raw text set by the
         * default renderer.
         */
        private void updateComponent(Component component, Object value) {
            if (value != null) {
                IActionProperties actionProperties = getActionProperties(value.toString());

                if (actionProperties != null) {
                    ((JLabel) component).setText(getActionName(actionProperties));

                    if (this.showIcons) {
                        // SmallIcon is preferred and LargeIcon is the fallback. The icon is
                        // cleared explicitly when neither exists or loading returns null, because
                        // the default renderers reuse one label for every cell.
                        String iconLocation = actionProperties.getProperty("SmallIcon") != null ?
                                actionProperties.getProperty("SmallIcon").toString() : null;

                        if (iconLocation == null) {
                            iconLocation = actionProperties.getProperty("LargeIcon") != null ?
                                    actionProperties.getProperty("LargeIcon").toString() : null;
                        }

                        if (iconLocation != null) {
                            ImageIcon icon = VUtilityFunctions.loadImageIcon(iconLocation);

                            if (icon != null) {
                                ((JLabel) component).setIcon(icon);
                            } else {
                                ((JLabel) component).setIcon(null);
                            }
                        } else {
                            ((JLabel) component).setIcon(null);
                        }
                    }
                }
            }
        }

        /**
         * Decides in resolveRegistry whether the source registry is local or fetched for another
         * user or workspace.
         */
        void setSourceUserSelection(String sourceUserId, String sourceWorkspaceName) {
            this.sourceUserId = sourceUserId;
            this.sourceWorkspaceName = sourceWorkspaceName;
        }

        /**
         * Destination registry lookups are made for this user and for the workspace chosen for
         * them.
         */
        void setDestUserId(String destUserId) {
            this.destUserId = destUserId;
        }

        /**
         * With no window selected the result is null. On the source side the choice between local
         * and remote registry follows the same precedence as getFrameActionPropertiesRegistry. The
         * destination side always fetches through the sharing worker by frame type, destUserId and
         * that user's selected workspace.
         */
        private IActionPropertiesRegistry resolveRegistry() {
            IActionPropertiesRegistry result = null;
            if (this.frameSelector.getSelectedEntity() != null) {
                if (this.isSource) {

                    if (sourceUserId == null || sourceUserId.equals(GlobalSystem.getUserId()) &&
                            UtilityFunctions.eq(sourceWorkspaceName, RPTWorkspaceManager.getInstance().getCurrentWorkspaceName())) {
                        result = RPTVButtonSharingEditor.getFrameActionPropertiesRegistry(this.frameSelector.getSelectedEntity(),
                                this.frameSelector.getSelectedEntityName());
                    } else {

                        if (this.frameSelector.getSelectedEntity() != null) {
                            result = RPTSharingWorker.getInstance().getDestinationWorkspaceLister()
                                    .getFrameActionProperties(this.frameSelector.getSelectedEntity().getResourceManagingFrameType(), this.sourceUserId, this.sourceWorkspaceName);
                        }
                    }
                } else {
                    if (this.frameSelector.getSelectedEntity() != null) {
                        result = RPTSharingWorker.getInstance().getDestinationWorkspaceLister()
                                .getFrameActionProperties(this.frameSelector.getSelectedEntity().getResourceManagingFrameType(), this.destUserId,
                                        this.workspaceSelector.getSelectedWorkspaceName(this.destUserId));
                    }
                }
            }

            return result;
        }
    }
}
