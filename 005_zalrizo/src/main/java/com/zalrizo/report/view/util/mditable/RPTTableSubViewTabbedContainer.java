/*
 * Shows a set of table sub-views as tabs in one Swing panel and keeps the full record set for
 * them, keyed by record identifier. Record additions, changes and removals update that map, go
 * only to the sub-view that is currently active, and are re-fired as added, changed or removed
 * events to this container's own listeners. Switching tabs goes through a custom selection model.
 * It activates the new view with every stored record, restores that view's persistent data,
 * rebinds the action and input maps, deactivates the old view and fires activation and
 * active-record events. Settings rebuild all sub-views through a creator registry. Several
 * containers can be chained so that each shows placeholder tabs for its neighbours' views;
 * selecting a placeholder is handed to a shared handler, and tab icons and backgrounds are
 * mirrored onto it.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.container.RPTVInternalFrame;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.IRPTStableView;
import com.zalrizo.report.view.util.IRPTStableViewData;
import com.zalrizo.report.view.util.IRPTSubView;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTSubViewHeaderDescription;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.alert.RPTTabDecorationSupport;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.report.view.util.table.RPTTableListenerList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.MaskedIcon;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VTabToolPanelContainer;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.util.designer.palette.VEditorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;

/**
 * Implements HierarchyListener so that, when an alert manager exists, tab decoration can be
 * switched on or off after any pane of the linked chain is reparented.
 */
public class RPTTableSubViewTabbedContainer
extends RPTAbstractActiveRecordProvider
implements IRPTPrintingDelegator, IRPTTableSubView, IRPTTableSubViewContainer,
HierarchyListener {
    /**
     * Overlay icon drawn over a tab's own icon by markTabsForFilter. The image is loaded once per
     * class at 16 by 16 pixels.
     */
    private static final String SEARCH_MARK_ICON_PATH = "classpath://com/zalrizo/report/view/util/images/TabSearchMark16.png";
    private static final ImageIcon searchMarkIcon =
        VUtilityFunctions.loadImageIcon(SEARCH_MARK_ICON_PATH, 16, 16);

    private IRPTView ownerView;
    private JPanel viewPanel = new JPanel(new BorderLayout());
    private VTabbedPane tabbedPane;
    private VToolPanelContainer toolPanelContainer;
    private JPanel messagePanel = null;
    /**
     * Master copy of all records, keyed by identifier. put returning a previous value is how the
     * record methods tell an added record from a changed one. Insertion order is kept, so
     * activateView hands records to a newly shown view in arrival order.
     */
    private LinkedHashMap<Object, IRPTRecord> recordsById = new LinkedHashMap<Object, IRPTRecord>();
    /**
     * Every created sub-view in settings order, paired with its visibility flag and tab settings.
     * A "view index" means a position here and a "tab index" means a position in tabbedPane. The
     * two differ whenever views are hidden or placeholder tabs from preceding containers sit in
     * front.
     */
    private OrderedMap<IRPTTableSubView, Pair<Boolean, IRPTTabSettings>> subViews;
    private String name;
    /**
     * Applied to the pane only inside setActiveViewIndexImpl, when a view is being selected.
     */
    private int tabPlacement = SwingConstants.BOTTOM;
    private boolean tabWrapping = false;

    /**
     * Indicates whether there is {@link #tabbedPane} or {@link #messagePanel}
     * is shown in {@link #viewPanel}
     */
    protected boolean isTabbedPaneNow_ = false;

    /**
     * True while modifications are going on in {@link #tabbedPane}; selection
     * changes are then passed to the selection model without activating
     * corresponding views and translating events.
     */
    protected boolean areInternalChangesGoing_ = false;
    /**
     * Last view which is shown on this level.
     */
    protected IRPTTableSubView lastView_;
    /**
     * Table-view listeners of this container. They are also attached to whichever sub-view is
     * active, and are moved from view to view by activateView and deactivateView.
     */
    private RPTTableListenerList listenerList;
    private ArrayList<ISettingsChangeListener> settingsChangeListeners;
    private RPTDataConnectionState dataConnectionState
        = RPTDataConnectionState.DATA_IS_UNTIED;
    /**
     * Built lazily by the context menu activator and rebuilt on each popup.
     */
    private JMenu contextMenu;
    private Action removeAction;
    private Action renameAction;
    /**
     * The same two map objects are handed out for the whole lifetime; only their parents are
     * rebound to the active sub-view's maps, so key bindings follow the selected tab.
     */
    private ActionMap actionMap = new ActionMap();
    private InputMap inputMap = new InputMap();
    private IRPTTableSubViewCreatorRegistry creatorRegistry;
    private IRPTActiveRecordListener activeRecordRedirector;
    /**
     * Scratch lists reused by the bulk record methods. Each call clears the lists it uses before
     * filling them.
     */
    private List<IRPTRecord> addedRecords = new ArrayList<IRPTRecord>();
    private List<IRPTRecord> removedRecords = new ArrayList<IRPTRecord>();
    private List<IRPTRecord> changedRecords = new ArrayList<IRPTRecord>();

    /**
     * This map stores persistent data, belonging to the particular sub-view.
     * It is filled when the data connection state is DATA_IS_TIED or
     * STATE_RECEIVING_COMPLETED.
     */
    private Map<String, IRPTStableViewData> persistentDataByView =
        new HashMap<String, IRPTStableViewData>(); //view name -> data
    /**
     * Created only when the owner view supplies an alert manager, and null otherwise. Every use
     * checks for null.
     */
    private RPTTabDecorationSupport tabDecoration;
    /**
     * Last search filter passed to markTabsForFilter. setSettings reapplies it after the tabs are
     * rebuilt.
     */
    private IItemFilter<IRPTRecord> recordFilter;
    protected EventListenerList subViewActivationListenerList_;
    /**
     * Neighbours in a chain of containers, set only by initializeTabSharing. A non-null
     * sharedTabSelectionHandler marks this container as a member of such a group.
     */
    private RPTTableSubViewTabbedContainer previousContainer;
    private RPTTableSubViewTabbedContainer nextContainer;
    private ISharedTabSelectionHandler sharedTabSelectionHandler;

    /**
     * Creates instance of RPTTableSubViewTabbedContainer.
     * @param creatorRegistry registry of creators for sub-view components
     */
    public RPTTableSubViewTabbedContainer(
        IRPTTableSubViewCreatorRegistry creatorRegistry,
        IRPTView ownerView) {

        // ownerView must be set before prepare, which names the pane after it and asks it for an
        // alert manager.
        this.ownerView = ownerView;
        subViews = new OrderedMap<>();
        prepare();
        this.creatorRegistry = creatorRegistry;
        // Created after prepare; the selection model built there reads this list only when a
        // selection event occurs later.
        listenerList = new RPTTableListenerList(this);
    }

    /**
     * Creates instance of RPTTableSubViewTabbedContainer with given settings.
     * @param settings settings of RPTTableSubViewTabbedContainer
     * @param creatorRegistry registry of creators of sub-views
     */
    public RPTTableSubViewTabbedContainer(
        RPTTableSubViewContainerSettings settings,
        IRPTTableSubViewCreatorRegistry creatorRegistry,
        IRPTView ownerView) {

        this(creatorRegistry, ownerView);

        // The delegated constructor leaves the pane empty; setSettings creates the sub-views and
        // tabs.
        setSettings(settings);
    }

    /**
     * Builds the tabbed pane, the tool panel container and the selection model, which is the
     * single place where tab switches activate and deactivate views.
     */
    protected void prepare() {
        tabbedPane = createTabbedPane();
        tabbedPane.setName(ownerView.getName());
        // initializeTabSharing turns this off again for containers that share tabs.
        tabbedPane.setMaximizeSingleTab(true);
        this.toolPanelContainer = createToolPanelContainer();

        viewPanel.add(tabbedPane, BorderLayout.CENTER);

        // Every selection change, whether from a mouse click or from code, passes through this
        // model. That is how view activation stays tied to the visible tab.
        tabbedPane.setModel(new DefaultSingleSelectionModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setSelectedIndex(final int i) {
                // During rebuilds the index is only recorded; no view is activated or deactivated
                // and no event is fired.
                if (areInternalChangesGoing_) {
                    super.setSelectedIndex(i);
                } else {
                    if(i >= 0) {
                        Component compAt = tabbedPane.getComponentAt(i);
                        // A placeholder tab stands for a view of another container. The request
                        // goes to the shared handler with that container and view index, and this
                        // pane's selection is left unchanged.
                        if(compAt instanceof SharedTabDummy) {
                            sharedTabSelectionHandler.setSelected(
                                ((SharedTabDummy)compAt).getSourceContainer(),
                                ((SharedTabDummy)compAt).getSourceViewIndex());
                            return;
                        }
                    }

                    IRPTTableSubView view = null;
                    if(i >= 0) {
                        view = getSubViewAt(i);
                        // Reselecting the tab of the view already shown skips activation.
                        // removeViewAt relies on this when it re-sends the current index.
                        if(lastView_ != view) {
                            activateView(view);
                            // Restored after activation, so the view already holds the records
                            // when its saved state is applied.
                            restorePersistentData(view);
                            // Outside a frame the maps cannot be rebound yet. A one-shot ancestor
                            // listener does it later, looking up the view at tab i at that time,
                            // and then removes itself.
                            if (VUtilityFunctions.
                                getParentFrame(tabbedPane) != null) {
                                actionMap.setParent(view.getActionMap());
                                inputMap.setParent(view.getInputMap());
                            } else {
                                //not ready yet to set up the parent maps
                                tabbedPane.addAncestorListener(
                                    new AncestorListener() {
                                        public void ancestorAdded(
                                            AncestorEvent event) {
                                            //it's possible because i is final
                                            IRPTTableSubView subView =
                                                getSubViewAt(i);
                                            if (subView != null) {
                                                actionMap.setParent(
                                                    subView.getActionMap());
                                                inputMap.setParent(
                                                    subView.getInputMap());
                                            }
                                            tabbedPane.removeAncestorListener(this);
                                        }
                                        public void ancestorRemoved(AncestorEvent event) {}
                                        public void ancestorMoved(AncestorEvent event) {}
                                    }
                                );
                            }
                        }
                    } else {
                        //i == -1, there's no tab selected
                        System.out.println("\n\n !!!VH_TEMP; set parent as " +
                            "null ");
                        // With no tab selected the maps lose their parent, so no sub-view bindings
                        // stay reachable.
                        actionMap.setParent(null);
                        inputMap.setParent(null);
                    }
                    // The index is committed before the old view is deactivated, so
                    // getActiveViewIndex already reports the new view during the events below.
                    super.setSelectedIndex(i);

                    if (lastView_ != null) {
                        if (lastView_ != view) {
                            // Order matters: synchronous data is copied from old to new view, and
                            // the old view's state is stored while its connection state is still
                            // set. deactivateView then unties it, and only then is the
                            // deactivation event fired.
                            applySynchronousData(lastView_, view);
                            storePersistentData(lastView_);
                            deactivateView(lastView_);
                            fireSubViewActivation(
                                new RPTSubViewActivationEvent(
                                    this,
                                    lastView_,
                                    RPTSubViewActivationEvent.ACTION_SUBVIEW_DEACTIVATED));
                        }
                    } else if(i >= 0){
                        //no previous view to deactivate, just notify about refiltering
                        RPTTableSubViewTabbedContainer.this.listenerList.fireRecordsRefiltered();
                    }
                    // Updated before the events so listeners see the new view as the last one.
                    lastView_ = view;

                    // Fired on every pass through this branch, including reselection of the same
                    // view and i == -1, where the view is null.
                    fireSubViewActivation(
                        new RPTSubViewActivationEvent(
                            RPTTableSubViewTabbedContainer.this,
                            view,
                            RPTSubViewActivationEvent.ACTION_SUBVIEW_ACTIVATED));

                    fireActiveRecordEvent(
                        new RPTActiveRecordEvent(
                            RPTTableSubViewTabbedContainer.this,
                            getActiveRecords()));
                }
            }
        });

        //request focus for the tabbed pane on mouse press
        tabbedPane.addMouseListener(new  MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Focus is requested only if the pane allows it, so keyboard bindings reach this
                // container's input map after a click.
                if(tabbedPane.isRequestFocusEnabled()) {
                    tabbedPane.requestFocus();
                }
            };
        });

        // Shows the container's own menu when the tab strip, not a tab's contents, is
        // right-clicked.
        new ContextMenuActivator().addTo(tabbedPane);

        RPTViewAlertManager alertManager = ownerView instanceof IRPTBaseTableView
            ? ((IRPTBaseTableView)ownerView).getAlertManager()
            : null;
        // Tab decoration exists only for owners that are base table views with an alert manager.
        if (alertManager != null) {
            tabDecoration = new RPTTabDecorationSupport(tabbedPane, alertManager) {
                @Override
                protected void setIcon(JTabbedPane tabbedPane, int index, Icon icon) {
                    super.setIcon(tabbedPane, index, icon);
                    // Besides decorating the real tab, the same icon is copied to placeholder tabs
                    // for this view in linked containers.
                    updateTabDecorationAt(index, new ObjectHolder<Icon>(icon), null);
                }

                @Override
                protected void setBackground(
                    JTabbedPane tabbedPane,
                    int index,
                    Color background) {

                    super.setBackground(tabbedPane, index, background);
                    // Background changes are mirrored the same way, with a null icon holder so the
                    // placeholder's icon is left alone.
                    updateTabDecorationAt(
                        index,
                        null,
                        new ObjectHolder<Color>(background));
                }

                @Override
                protected IRPTSubView getViewByTab(int index) {
                    // Returns null for placeholder tabs, so only this container's own views are
                    // decorated here.
                    return getSubViewAt(index);
                }
            };
            // Registered only when decoration exists; hierarchyChanged depends on that.
            tabbedPane.addHierarchyListener(this);
        }
    }

    /**
     * Creates a new tool panel container to provide tool panels for this
     * instance.
     */
    protected VToolPanelContainer createToolPanelContainer() {
        // Tool panels live in this container's tabs; their group is looked up from the owner each
        // time it is needed.
        return new TabToolPanelContainer(getTabbedPane(), null);
    }

    protected class TabToolPanelContainer extends VTabToolPanelContainer {
        private static final long serialVersionUID = 1L;

        protected TabToolPanelContainer(
            VTabbedPane tabbedPane_,
            ToolPanelContainerGroup group) {

            super(tabbedPane_, group);
        }

        /**
         * Redeclared here so the enclosing class, which is in a different package from the base
         * class, may call this protected method.
         */
        @Override
        protected void setToolPanelContainerGroup(
            ToolPanelContainerGroup group_) {

            super.setToolPanelContainerGroup(group_);
        }

        @Override
        protected ToolPanelContainerGroup getGroup() {
            // Only report views provide a tool panel group; any other owner gets null.
            if (ownerView instanceof IRPTReportView) {
                return ((IRPTReportView)ownerView).getToolPanelGroup();
            } else {
                return null;
            }
        }
    }

    /**
     * Creates a new tabbed pane where views of this instance are going to show up
     */
    protected VTabbedPane createTabbedPane() {
        // Subclasses may supply another pane; the default one handles shared borders.
        return new TabbedPane();
    }

    public String getName() {
        return name;
    }

    /**
     * Snapshots the current state as container settings: each sub-view's own settings, its
     * visibility flag, the active view index (a view index, not a tab index), and tab placement
     * and wrapping.
     */
    public IRPTTableSubViewSettings getSettings() {

        //store persistent data of the last active view (for tied data)
        int activeViewIndex = getActiveViewIndex();
        if (activeViewIndex != -1) {
            storePersistentData(getViewAt(activeViewIndex));
        }

        IRPTTableSubViewSettings[] subViewSettingsArray =
            new IRPTTableSubViewSettings[subViews.size()];
        Boolean[] visibilityArray = new Boolean[subViews.size()];
        for (int i = 0; i != subViewSettingsArray.length; ++i) {
            subViewSettingsArray[i] = subViews.getKey(i).getSettings();
            visibilityArray[i] = subViews.getByIndex(i).getFirst();
        }

        RPTTableSubViewContainerSettings settings = createSubViewSettings(
            name,
            subViewSettingsArray,
            visibilityArray,
            getActiveViewIndex(),
            tabPlacement,
            tabWrapping);
        
        // A container in a shared group is marked as not allowed to be empty, in line with
        // checkCanRemoveView, which refuses to hide its last visible tab.
        settings.setCanBeEmpty(sharedTabSelectionHandler == null);
        return settings;
    }

    /**
     * Factory hook so subclasses can return a settings subclass with the same contents.
     */
    protected RPTTableSubViewContainerSettings createSubViewSettings(
        String name,
        IRPTTableSubViewSettings[] subViewSettingsArray,
        Boolean[] visibilityArray,
        int activeViewIndex,
        int tabPlacement,
        boolean tabWrapping) {
        
        return new RPTTableSubViewContainerSettings(
                name,
                subViewSettingsArray,
                visibilityArray,
                activeViewIndex,
                tabPlacement,
                tabWrapping);
    }

    /**
     * Discards every existing sub-view and builds new ones from the given container settings. Any
     * other settings type throws IllegalArgumentException.
     */
    public void setSettings(IRPTTableSubViewSettings settings) {
        if (settings instanceof RPTTableSubViewContainerSettings) {
            // Set for the whole rebuild so that removeAll and add do not trigger activation
            // through the selection model.
            areInternalChangesGoing_ = true;

            RPTTableSubViewContainerSettings containerSettings =
                (RPTTableSubViewContainerSettings)settings;

            int activeViewIndex_;

            // Clearing lastView_ makes the selection at the end treat the chosen view as new and
            // activate it fully.
            lastView_ = null;
            persistentDataByView.clear();
            this.tabbedPane.removeAll();
            this.persistentDataByView.clear();
            // Old views are uninitialized while they are still in subViews, because the loop walks
            // that map.
            uninitializeViews();
            this.subViews.clear();

            this.name = containerSettings.getName();
            this.tabPlacement = containerSettings.getTabPlacement();
            this.tabWrapping = containerSettings.useTabWrapping();

            activeViewIndex_ = containerSettings.getActiveViewIndex();
            // Null when the owner is not a base table view; it is passed to each sub-view's
            // checkStructure.
            IFieldsMetaData fieldsMetaData = ownerView instanceof IRPTBaseTableView
                ? ((IRPTBaseTableView)ownerView).getFieldsMetaData()
                : null;

            for (int i = 0; i != containerSettings.getSubViewCount(); ++i) {
                IRPTTableSubViewSettings subViewSettings =
                    containerSettings.getSubViewSettingsAt(i);
                // Each sub-view is created inside its own try. One that fails is logged and left
                // out entirely, so the views after it take lower indexes in subViews.
                try {
                    subViewSettings.checkStructure(fieldsMetaData);
                    GlobalSystem.getLogFacility().debug().write("Inserting subview '" +
                        subViewSettings.getName() + "' to view '" + ownerView.getName() + "'...");

                    IRPTTableSubViewCreator subViewCreator;

                    subViewCreator = creatorRegistry.getCreator(
                        subViewSettings.getIdentifier());

                    IRPTTableSubView subView = subViewCreator.createSubView(
                        subViewSettings, ownerView);

                    boolean initialSubViewVisibility =
                        containerSettings.isSubViewVisibleAt(i);
                    subViews.add(subView,
                        new Pair<Boolean, IRPTTabSettings>(initialSubViewVisibility, subViewSettings.getTabSettings()));

                    // listen for events from the sub-view and re-fire them
                    // as our own
                    if (subView instanceof IRPTActiveRecordProvider) {
                        ((IRPTActiveRecordProvider)subView).addListener(
                            getActiveRecordEventsRedirector());
                    }

                    // Only visible views get a tab. The tab just added is the last one, so its
                    // settings go to index getTabCount() - 1.
                    if (initialSubViewVisibility) {
                        tabbedPane.add(subView.getName(), createTabComponent(subView));
                        setTabSettingsAt(tabbedPane.getTabCount() - 1, subViewSettings.getTabSettings());
                    }
                    GlobalSystem.getLogFacility().debug().write("Inserting subview '" +
                        subViewSettings.getName() + "' to view '" + ownerView.getName() + "' - done");
                } catch (Exception ex) {
                    GlobalSystem.getLogFacility().error().write("Could not insert subview '" +
                        subViewSettings.getName() + "' to view '" + ownerView.getName() + "':");
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            } // for
            // Cleared before the selection below, so that selection runs the full activation path.
            areInternalChangesGoing_ = false;

            // With no stored active view, the view behind the first tab is used. Example: view 0
            // hidden and views 1 and 2 visible gives getSubViewIndexForTab(0) = 1.
            if (activeViewIndex_ < 0 && tabbedPane.getTabCount() > 0) {
                activeViewIndex_ = getSubViewIndexForTab(0);
            }
            setActiveViewIndexImpl(activeViewIndex_);
            notifySettingsChanged();

            updateTabDecoration(true);
            // Search marks are recomputed because the new tabs have fresh icons.
            markTabsForFilter(recordFilter);
            //the tabs were rebuilt, so the tool panels may need resettling
            updateToolPanels();
        } else {
            throw new IllegalArgumentException("settings should be an instance of " +
                RPTTableSubViewContainerSettings.class);
        }
    }

    /**
     * A null tab setting leaves the tab's defaults. A setting without a font falls back to the
     * look-and-feel font for tabbed panes.
     */
    protected void setTabSettingsAt(int index, IRPTTabSettings tabSetting) {
        if (tabSetting != null) {
            tabbedPane.setBackgroundAt(index, tabSetting.getBackgroundColor());
            tabbedPane.setForegroundAt(index, tabSetting.getForegroundColor());
            tabbedPane.setFontAt(
                index,
                tabSetting.getFont() != null
                    ? tabSetting.getFont()
                    : UIManager.getDefaults().getFont("TabbedPane.font"));
            tabbedPane.setIconAt(index, tabSetting.getIcon());
            tabbedPane.setAlignment(index, tabSetting.getAlignment());
        }
    }

    protected IRPTView getOwnerView() {
        return ownerView;
    }

    public Component getViewComponent() {
        return viewPanel;
    }

    public ActionMap getActionMap() {
        return actionMap;
    }

    public InputMap getInputMap() {
        return inputMap;
    }

    /**
     * The edit-parameters action always comes first. When a view is active, a submenu titled with
     * its identifier holds that view's actions and is disabled if it stays empty.
     */
    public void fillMenuWithAvailableActions(JMenu menu) {
        RPTEditParametersAction.addActionToMenu(menu, ownerView);

        int activeViewIndex = getActiveViewIndex();
        if (getViewCount() > 0 && activeViewIndex >= 0) {
            IRPTTableSubView activeView = getViewAt(activeViewIndex);
            Object name = activeView.getSettings().getIdentifier();
            JMenu submenu = new VMenu(name.toString());
            activeView.fillMenuWithAvailableActions(submenu);
            submenu.setEnabled(submenu.getItemCount() > 0);
            menu.add(submenu);
        }
    }

    /**
     * Returns null for a null event. With no active view, the parameters name only this container,
     * as the "view" parameter.
     */
    public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent event) {
        if (event == null) {
            return null;
        } else {
            int activeViewIndex = getActiveViewIndex();
            return activeViewIndex != -1
                ? (IRPTEditorActivationParameters)new RPTEditorActivationParameters(
                    getViewAt(activeViewIndex).getEditorActivationParameters(event))
                : (IRPTEditorActivationParameters)new RPTEditorActivationParameters(
                    new Object[] { "view" }, new Object[] { getName() });
        }
    }

    /**
     * Null, not an empty array, when no view is active.
     */
    public IRPTRecord[] getShownRecords() {
        return getActiveViewIndex() >= 0
            ? getViewAt(getActiveViewIndex()).getShownRecords()
            : null;
    }

    /**
     * Copies synchronous data only when both views support it. A refilter notice is fired when
     * either view is null or their filter infos are not property-equal.
     */
    protected void applySynchronousData(
        IRPTTableSubView oldView, IRPTTableSubView newView) {

        if (oldView instanceof ISynchronousView && newView instanceof ISynchronousView) {
            ((ISynchronousView)newView).setSynchronousData(((ISynchronousView)oldView).getSynchronousData());
        }

        if (oldView == null || newView == null || !UtilityFunctions.propertiesEqual(
            oldView.getSettings().getFilterInfo(), newView.getSettings().getFilterInfo())) {

            listenerList.fireRecordsRefiltered();
        }
    }

    private void updateTabDecoration(boolean force) {
        if (tabDecoration != null) {
            tabDecoration.update(force);
        }
    }

    /**
     * Tab indexes cached on tab components go stale when tabs are inserted or removed. Setting
     * them back to -1 makes getActiveViewIndex recompute.
     */
    private void resetCachedTabIndexes() {
        for (int i=0; i< tabbedPane.getTabCount(); i++){
            if (tabbedPane.getComponentAt(i) instanceof TabComponent){
                ((TabComponent)tabbedPane.getComponentAt(i)).cachedViewIndex = -1;
            }
        }
    }
    
    private Component createTabComponent(IRPTTableSubView subview) {
        return new TabComponent(subview);
    }
    
    /**
     * Returns null for an index out of range and for placeholder tabs, so callers get a null view
     * for those.
     */
    private TabComponent getTabComponent(int index) {
        if (index >= 0 && index < tabbedPane.getTabCount() && tabbedPane.getComponentAt(index) instanceof TabComponent) {
            return (TabComponent) tabbedPane.getComponentAt(index);
        }
        else {
            return null;
        }
    }

    private IRPTTableSubView getSubViewAt(int tabIndex) {
        TabComponent tabComponent = getTabComponent(tabIndex);
        return tabComponent != null ? tabComponent.getSubView() : null;
    }

    /**
     * Linear scan over the tabs; returns -1 when the view has no tab, for example when it is
     * hidden.
     */
    public int getTabIndexByView(int viewIndex) {
        int tabIndex = -1;
        IRPTTableSubView subView = subViews.getKey(viewIndex);
        for(int i=0; i<tabbedPane.getTabCount(); i++) {
            if(subView == getSubViewAt(i)) {
                tabIndex = i;
                break;
            }
        }
        return tabIndex;
    }

    private int getSubViewIndexForTab(int tabIndex) {
        int index = subViews.indexOfKey(getSubViewAt(tabIndex));
        // Passes on the result of indexOfKey for the view behind the tab.
        return index < -1 ? -1 : index;
    }

    private IRPTTabSettings getTabSettings(IRPTTableSubView subView) {
        return subViews.get(subView).getSecond();
    }

    /**
     * Index -1 swaps in a message panel with a link to the view properties; the panel is created
     * once and reused. Any other index puts the tabbed pane back if needed and selects that view's
     * tab.
     */
    protected synchronized void setActiveViewIndexImpl(int activeViewIndex) {
        if (activeViewIndex == -1) {
            if (messagePanel == null) {
                messagePanel = RPTVUtilityFunctions.createMessagePanel(
                    "No visible views have been setup. Please edit properties to add preferred views.",
                    new RPTViewPropertiesAction(ownerView));
            }
            viewPanel.removeAll();
            viewPanel.add(messagePanel, BorderLayout.CENTER);
            isTabbedPaneNow_ = false;
        } else {
            if (!isTabbedPaneNow_) {
                viewPanel.removeAll();
                viewPanel.add(tabbedPane, BorderLayout.CENTER);
                viewPanel.revalidate();
                isTabbedPaneNow_ = true;
            }

            // An index past the view count selects the last tab; for example 3 views and index 5
            // gives getTabCount() - 1. A hidden view maps to tab -1, which clears the selection.
            tabbedPane.setSelectedIndex(activeViewIndex < getViewCount() ? getTabIndexByView(activeViewIndex) : tabbedPane.getTabCount() - 1);
            tabbedPane.setTabPlacement(tabPlacement);
            tabbedPane.setTabLayoutPolicy(
                tabWrapping
                    ? JTabbedPane.WRAP_TAB_LAYOUT
                    : JTabbedPane.SCROLL_TAB_LAYOUT);
        }
    }

    protected Action getRenameAction() {
        if(renameAction == null) {
            renameAction = createRenameAction();
        }
        // The enabled state is refreshed on every call, so the context menu matches the current
        // tab count.
        renameAction.setEnabled(tabbedPane.getTabCount() > 0);
        return renameAction;
    }

    /**
     * Creates action to rename the selected tab.
     */
    protected Action createRenameAction() {
        return new RenameAction();
    }

    protected Action getRemoveAction() {
        if (removeAction == null) {
            removeAction = createRemoveAction();
        }
        // Same lazy creation and enablement rule as the rename action.
        removeAction.setEnabled(tabbedPane.getTabCount() > 0);
        return removeAction;
    }

    /**
     * Creates action to remove the selected tab.
     */
    protected Action createRemoveAction() {
        return new RemoveAction();
    }

    /**
     * Clearing lastView_ first means no later selection tries to deactivate a view that has been
     * torn down.
     */
    public void uninitialize() {
        lastView_ = null;
        uninitializeViews();

        MenuUtilities.uninitializeMenu(contextMenu);
    }

    protected void uninitializeViews() {
        // Guards calls made before the map is built.
        if (subViews == null) {
            return;
        }

        for (int i = 0; i != getViewCount(); ++i) {
            getViewAt(i).uninitialize();
        }
    }
    
    /**
     * Stores the record, forwards it only to the active view, and fires added or changed depending
     * on whether the identifier was already stored. Inactive views get the full set later, through
     * activateView.
     */
    public void addRecord(IRPTRecord record) {
        IRPTRecord alreadyExistingRecord =
            recordsById.put(record.getIdentifier(), record);

        recordAdded(record);

        if(alreadyExistingRecord == null) {
            listenerList.fireRecordsAdded(new IRPTRecord[] {record});
        } else {
            listenerList.fireRecordsChanged(new IRPTRecord[] {record});
        }

        updateTabDecoration(false);
    }

    /**
     * Redirects record to the currently visible sub-view.
     */
    protected void recordAdded(IRPTRecord record) {
        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex != -1) {
            (getViewAt(activeViewIndex)).addRecord(record);
        }
    }

    /**
     * Classifies each record by whether its identifier was already stored. Duplicates inside one
     * array count once as added and then as changed; for example ids A, B, A with none stored give
     * added A, B and changed A.
     */
    public void addRecords(IRPTRecord[] records) {
        addedRecords.clear();
        changedRecords.clear();

        for(int i = 0; i < records.length; ++i) {
            if(recordsById.put(records[i].getIdentifier(), records[i]) == null) {
                addedRecords.add(records[i]);
            } else {
                changedRecords.add(records[i]);
            }
        }

        int activeViewIndex = getActiveViewIndex();
        // The active view receives the whole array unchanged, whatever the classification was.
        if(activeViewIndex >= 0) {
            (getViewAt(activeViewIndex)).addRecords(records);
        }

        int addedSize = addedRecords.size();
        if(addedSize > 0) {
            listenerList.fireRecordsAdded(
                addedRecords.toArray(new IRPTRecord[addedSize]));
        }

        int changedSize = changedRecords.size();
        if(changedSize > 0) {
            listenerList.fireRecordsChanged(
                changedRecords.toArray(new IRPTRecord[changedSize]));
        }

        updateTabDecoration(false);
    }

    /**
     * The active view is told even when the identifier was not stored; a removal event fires only
     * if a record was actually dropped.
     */
    public void removeRecord(Object recordId) {
        IRPTRecord removedRecord = recordsById.remove(recordId);
        recordRemoved(recordId);
        if(removedRecord != null) {
            listenerList.fireRecordsRemoved(new IRPTRecord[]{removedRecord});
        }
        updateTabDecoration(false);
    }

    /**
     * Redirects record to the currently visible sub-view.
     */
    protected void recordRemoved(Object recordId) {
        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex != -1) {
            (getViewAt(activeViewIndex)).removeRecord(recordId);
        }
    }

    /**
     * Unknown identifiers are skipped in the event, but the full identifier array still goes to
     * the active view.
     */
    public void removeRecords(Object[] recordIds) {
        removedRecords.clear();

        for(int i = 0; i < recordIds.length; ++i) {
            IRPTRecord removedRecord = recordsById.remove(recordIds[i]);
            if(removedRecord != null) {
                removedRecords.add(removedRecord);
            }
        }

        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex >= 0) {
            (getViewAt(activeViewIndex)).removeRecords(recordIds);
        }

        int removedSize = removedRecords.size();
        if(removedSize > 0) {
            listenerList.fireRecordsRemoved(
                removedRecords.toArray(new IRPTRecord[removedSize]));
        }

        updateTabDecoration(false);
    }

    /**
     * Same bookkeeping as addRecord, but forwarded through changeRecord. A record that was not
     * stored yet is reported as added.
     */
    public void changeRecord(IRPTRecord record) {
        IRPTRecord alreadyExistingRecord =
            recordsById.put(record.getIdentifier(), record);
        recordChanged(record);
        if(alreadyExistingRecord == null) {
            listenerList.fireRecordsAdded(new IRPTRecord[]{record});
        } else {
            listenerList.fireRecordsChanged(new IRPTRecord[]{record});
        }
        updateTabDecoration(false);
    }

    /**
     * Redirects record to the currently visible sub-view.
     */
    protected void recordChanged(IRPTRecord record) {
        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex != -1) {
            (getViewAt(activeViewIndex)).changeRecord(record);
        }
    }

    public void changeRecords(IRPTRecord[] records) {
        addedRecords.clear();
        changedRecords.clear();

        // When no listener is registered the lists stay empty, so no events are built or fired.
        boolean isListening = listenerList.getListeners().length > 0;

        for(int i = 0; i < records.length; ++i) {
            boolean recordIsNew =
                recordsById.put(records[i].getIdentifier(), records[i]) == null;
            if (isListening) {
                if (recordIsNew) {
                    addedRecords.add(records[i]);
                } else {
                    changedRecords.add(records[i]);
                }
            }
        }

        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex >= 0) {
            (getViewAt(activeViewIndex)).changeRecords(records);
        }

        int addedSize = addedRecords.size();
        if(addedSize > 0) {
            listenerList.fireRecordsAdded(
                addedRecords.toArray(new IRPTRecord[addedSize]));
        }

        int changedSize = changedRecords.size();
        if(changedSize > 0) {
            listenerList.fireRecordsChanged(
                changedRecords.toArray(new IRPTRecord[changedSize]));
        }

        updateTabDecoration(false);
    }

    /**
     * Clears the master map, tells the active view, and fires a single all-removed event.
     */
    public void removeAllRecords() {
        recordsById.clear();
        // tell tab views about the removal of all the records as well
        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex != -1) {
            (getViewAt(activeViewIndex)).removeAllRecords();
        }
        listenerList.fireAllRecordsRemoved();
        updateTabDecoration(false);
    }

    /**
     * The container keeps records itself; views are activated with them in activateView.
     */
    public void activate(IRPTRecord[] data) {
        //already activated
    }

    /**
     * Stores the active view's data under the old state, switches, then restores under the new
     * state. For example, going from tied to untied still stores the data, but restoring is
     * skipped because the new state is untied.
     */
    public void setDataConnectionState(RPTDataConnectionState newState) {
        int activeViewIndex = getActiveViewIndex();
        if (activeViewIndex != -1) {
            storePersistentData(getViewAt(activeViewIndex));
        }

        dataConnectionState = newState;
        if (activeViewIndex != -1) {
            getViewAt(activeViewIndex).setDataConnectionState(newState);
            restorePersistentData(getViewAt(activeViewIndex));
        }
    }

    /**
     * Returns the active view's first selected row index, or -1 when no view is active.
     */
    public int setSelectedRecords(
        Object[] recordIds,
        boolean addToCurrentSelection) {

        int firstSelectedRowIndex = -1;

        int activeViewIndex = getActiveViewIndex();
        if (activeViewIndex != -1) {
            firstSelectedRowIndex =
                getViewAt(activeViewIndex).setSelectedRecords(recordIds, addToCurrentSelection);
        }

        return firstSelectedRowIndex;
    }

    /**
     * Marks every real tab whose primary filter accepts all records matched by newFilter. A null
     * filter when none was set before returns at once; a null filter after an earlier one unmarks
     * every tab.
     */
    public void markTabsForFilter(IItemFilter<IRPTRecord> newFilter) {
        List<IRPTRecord> matchedRecords = new LinkedList<IRPTRecord>();

        if (newFilter != null) {
            for (IRPTRecord record: recordsById.values()) {
                if (newFilter.accept(record)) {
                    matchedRecords.add(record);
                }
            }
        } else if (recordFilter == null) {
            return;
        }

        recordFilter = newFilter;

        IRPTRecordFieldValueFiller fieldValueFiller = new RPTRecordFieldValueFiller();
        // The loop index is a tab index; each real tab is mapped to its own view, and placeholder
        // tabs are skipped.
        for(int i = 0; i < getTabbedPane().getTabCount(); i++) {
            // A tab is marked only if at least one record matched; each matched record must then
            // pass that tab's filter. Example: two matches, the tab accepts the first and rejects
            // the second, so the tab stays unmarked.
            boolean anyMatches = matchedRecords.size() > 0;
            IRPTTableSubView subView = getSubViewAt(i);
            if (subView == null) {
                continue;
            }

            for (IRPTRecord record: matchedRecords) {
                try {
                    // Filterable views give their live filter info; other views give the one
                    // stored in their settings.
                    IRowFilter filter =
                        subView instanceof IRPTFilterableView
                            ? ((IRPTFilterableView)subView).getFilterInfo().getPrimaryFilter()
                            : subView.getSettings().getFilterInfo().getPrimaryFilter();

                    // filterable views provide their own fields metadata
                    if (subView instanceof IRPTFilterableView) {
                        filter.setFieldsMetaData(((IRPTFilterableView)subView).getFieldsMetaData());
                    }

                    boolean matchesFilter = filter.check(fieldValueFiller.getInstance(record));

                    if (!matchesFilter) {
                        anyMatches = false;
                        break;
                    }
                } catch ( ExprException e) {
                    anyMatches = false;
                    break;
                }
            }

            // The overlay is added to or removed from the tab's current icon, so decoration icons
            // set elsewhere are kept.
            Icon icon = getTabbedPane().getIconAt(i);
            if (anyMatches) {
                getTabbedPane().setIconAt(
                    i,
                    MaskedIcon.addOverlayIcon(
                        icon,
                        searchMarkIcon,
                        SwingConstants.NORTH_WEST));
            } else {
                getTabbedPane().setIconAt(
                    i,
                    MaskedIcon.removeOverlayIcon(icon, searchMarkIcon));
            }

        }

        this.getTabbedPane().repaint();
    }

    /**
     * With exactly one view, the answer depends only on its visibility, not on the tab selection.
     * Otherwise the selected tab's view index is computed once and cached on its component;
     * placeholders and no selection give -1.
     */
    public int getActiveViewIndex() {
        if (getViewCount() == 1) {
            return isViewVisibleAt(0) ? 0 : -1;
        }
        
        final int selectedIndex = tabbedPane.getSelectedIndex();
        final TabComponent selectedTab = getTabComponent(selectedIndex);
        if (selectedTab != null) {
            if (selectedTab.cachedViewIndex < 0) {
                selectedTab.cachedViewIndex = getSubViewIndexForTab(selectedIndex);
            }
            return selectedTab.cachedViewIndex;
        } else {
            return -1;
        }
    }

    /**
     * Ignored while the message panel is shown or when the view has no tab. Selection then goes
     * through the model and activates the view.
     */
    public void setActiveViewIndex(int activeViewIndex) {
        if(isTabbedPaneNow_) {
            int tabIndex = getTabIndexByView(activeViewIndex);
            if(tabIndex >= 0) {
                tabbedPane.setSelectedIndex(tabIndex);
            }
        }
    }

    public IRPTTableSubView getViewAt(int i) {
        return subViews.getKey(i);
    }

    public boolean isViewVisibleAt(int i) {
        // Identity comparison works because the flags are autoboxed booleans, which Java maps to
        // the cached Boolean.TRUE.
        return subViews.getByIndex(i).getFirst() == Boolean.TRUE;
    }

    public int getViewCount() {
        return subViews.size();
    }

    public int getVisibleViewCount() {
        int result = 0;
        for (int i=0; i < subViews.size(); i++) {
            if (isViewVisibleAt(i)) {
                result++;
            }
        }
        return result;
    }

    /**
     * keepSeparate true only hides the view, leaving its entry and flag in subViews; false deletes
     * the entry. In both cases the tab goes and the view is uninitialized.
     */
    protected void removeViewAt(int i, boolean keepSeparate) {
        // save active view index, as after the removal of the tab it will get reassigned
        int oldActiveViewIndex = this.getActiveViewIndex();
        // Removing the tab can move the selection, which passes through the model and may already
        // switch views; the earlier active index is saved to detect that.
        tabbedPane.remove(getTabIndexByView(i));

        IRPTTableSubView viewToRemove = subViews.getKey(i);
        // keep the view in the internal data structures when it is only hidden
        if (!keepSeparate) {
            subViews.remove(i);
        }

        if (viewToRemove instanceof IRPTActiveRecordProvider) {
            ((IRPTActiveRecordProvider)viewToRemove).removeListener(
                getActiveRecordEventsRedirector());
        }

        // With nothing visible the message panel replaces the pane; otherwise the current index is
        // sent through the model again so a new view there gets activated.
        if (this.getVisibleViewCount() == 0) {
            setActiveViewIndexImpl(-1);
        } else {
            tabbedPane.setSelectedIndex(tabbedPane.getSelectedIndex());
        }


        //when the active index stays the same and the selection model did not
        //switch away from the removed view, activate and deactivate them here
        if (oldActiveViewIndex == this.getActiveViewIndex() && lastView_ == viewToRemove) {
            if(this.getActiveViewIndex() >= 0) {
                IRPTTableSubView newView = getViewAt(getActiveViewIndex());
                activateView(newView);
                applySynchronousData(viewToRemove, newView);
                restorePersistentData(newView);

                fireSubViewActivation(
                    new RPTSubViewActivationEvent(
                        this,
                        newView,
                        RPTSubViewActivationEvent.ACTION_SUBVIEW_ACTIVATED));

                fireActiveRecordEvent(
                    new RPTActiveRecordEvent(this, getActiveRecords()));
            }

            deactivateView(viewToRemove);

            // clear persistent data of the removed view
            clearPersistentData(viewToRemove);
            fireSubViewActivation(
                new RPTSubViewActivationEvent(
                    this,
                    viewToRemove,
                    RPTSubViewActivationEvent.ACTION_SUBVIEW_DEACTIVATED));
        }

        viewToRemove.uninitialize();
        // Tabs were removed, so tool panels may need resettling.
        updateToolPanels();
    }

    public AbstractButton[] getHeaderButtons() {
        return null;
    }

    /**
     * The description is built even when no view is active, with a null view.
     */
    public IRPTHeaderDescription getHeaderDescriptions() {
        IRPTTableSubView selectedView = null;
        int activeViewIndex = getActiveViewIndex();
        if (activeViewIndex >= 0) {
            selectedView = getViewAt(activeViewIndex);
        }
        return new RPTSubViewHeaderDescription(selectedView);
    }

    /**
     * The listener goes on the container and on the active view only; views activated later
     * receive it from activateView.
     */
    public void addListener(IRPTTableViewListener newListener) {
        listenerList.addListener(newListener);
        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex >= 0) {
            getViewAt(activeViewIndex).addListener(newListener);
        }
    }

    public void removeListener(IRPTTableViewListener oldListener) {
        listenerList.removeListener(oldListener);
        int activeViewIndex = getActiveViewIndex();
        if(activeViewIndex >= 0) {
            getViewAt(activeViewIndex).removeListener(oldListener);
        }
    }

    /**
     * The list is created on first use, so notifySettingsChanged must check it for null.
     */
    public void addSettingsChangeListener(ISettingsChangeListener toAdd) {
        if (settingsChangeListeners == null) {
            settingsChangeListeners = new ArrayList<ISettingsChangeListener>();
        }
        settingsChangeListeners.add(toAdd);
    }

    public void addSubViewActivationListener(IRPTViewListener toAdd) {
        if (subViewActivationListenerList_ == null) {
            subViewActivationListenerList_ = new EventListenerList();
        }
        // Listener storage is created lazily; removal before any addition is a no-op.
        subViewActivationListenerList_.add(IRPTViewListener.class, toAdd);
    }

    public void removeSubViewActivationListener(IRPTViewListener toRemove) {
        if (subViewActivationListenerList_ != null) {
            subViewActivationListenerList_.remove(IRPTViewListener.class, toRemove);
        }
    }

    private void notifySettingsChanged() {
        if(settingsChangeListeners != null) {
            for(int i = 0; i < settingsChangeListeners.size(); i++) {
                (settingsChangeListeners.get(i)).settingsChanged();
            }
        }
    }

    /**
     * Hands the view a snapshot of every stored record, attaches the decoration filter listener
     * and all container listeners, and passes on the current connection state.
     */
    protected void activateView(IRPTTableSubView newView) {
        newView.activate(recordsById.values().
            toArray(new IRPTRecord[recordsById.size()]));
        if (tabDecoration != null) {
            newView.addPropertyChangeListener(
                tabDecoration.getFilterListener());
        }

        IRPTTableViewListener[] listeners = listenerList.getListeners();
        for(int i = 0; i < listeners.length; ++i) {
            newView.addListener(listeners[i]);
        }

        //propagate the current data connection state to the view
        newView.setDataConnectionState(dataConnectionState);
    }

    /**
     * Reverses activateView and leaves the view untied from the data connection.
     */
    protected void deactivateView(IRPTTableSubView oldView) {
        IRPTTableViewListener[] listeners = listenerList.getListeners();
        for(int i = 0; i < listeners.length; ++i) {
            oldView.removeListener(listeners[i]);
        }

        if (tabDecoration != null) {
            oldView.removePropertyChangeListener(
                tabDecoration.getFilterListener());
        }
        oldView.setDataConnectionState(RPTDataConnectionState.DATA_IS_UNTIED);
    }

    /**
     * Data is keyed by view name, so two views with the same name share one entry. A null result
     * removes the entry.
     */
    private void storePersistentData(IRPTTableSubView view) {
        //we don't need to store persistent data when there's nothing to save
        //(when view is not IRPTStableView) or it's not necessary, because
        //we can poll
        if ( (view instanceof IRPTStableView)
            && (dataConnectionState == RPTDataConnectionState.STATE_RECEIVING_COMPLETED
            || dataConnectionState == RPTDataConnectionState.DATA_IS_TIED)) {
            IRPTStableViewData data = ((IRPTStableView)view).getPersistentData();
            if(data != null) {
                persistentDataByView.put(view.getName(), data);
            } else {
                persistentDataByView.remove(view.getName());
            }
        }

    }

    /**
     * Passes null to the view when nothing was stored for its name.
     */
    private void restorePersistentData(IRPTTableSubView view) {
        //we don't need to restore persistent data when there's nothing to restore
        //(when view is not IRPTStableView) or it's not necessary, because
        //we can poll
        if ( (view instanceof IRPTStableView)
            && (dataConnectionState == RPTDataConnectionState.STATE_RECEIVING_COMPLETED
            || dataConnectionState == RPTDataConnectionState.DATA_IS_TIED)) {
            ((IRPTStableView)view).setPersistentData(persistentDataByView.get(view.getName()));
        }
    }

    protected void clearPersistentData(IRPTTableSubView view) {
        persistentDataByView.remove(view.getName());
    }

    /**
     * A single redirector instance is created lazily, so the same object can be removed from a
     * view later.
     */
    protected IRPTActiveRecordListener getActiveRecordEventsRedirector() {
        if(activeRecordRedirector == null) {
            activeRecordRedirector =
                new IRPTActiveRecordListener() {
                    public void processEvent(RPTActiveRecordEvent event) {
                        fireActiveRecordEvent(event);
                    }
                };
        }
        return activeRecordRedirector;
    }

    public VTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public VToolPanelContainer getToolPanelContainer() {
        return toolPanelContainer;
    }

    /**
     * Only the default tool panel container type accepts a group; any other type ignores it.
     */
    public void setToolPanelContainerGroup(ToolPanelContainerGroup toolPanelGroup) {
        VToolPanelContainer toolPanelContainer = getToolPanelContainer();
        if (toolPanelContainer instanceof TabToolPanelContainer) {
            ((TabToolPanelContainer)toolPanelContainer).setToolPanelContainerGroup(toolPanelGroup);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        //do nothing
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * Falls back to the message panel, which is null until the panel has been shown once.
     */
    public Component getFirstFocusCycleComponent() {
        int activeViewIndex = getActiveViewIndex();
        return activeViewIndex != -1
            ? getViewAt(activeViewIndex).getFirstFocusCycleComponent()
            : messagePanel;
    }

    /**
     * Prefers a printing delegate from the active view, then from its component, then the
     * component itself; with no active view the whole tabbed pane is printed.
     */
    public Component getComponentForPrinting() {
        Component component = tabbedPane;
        int activeViewIndex = getActiveViewIndex();
        if (activeViewIndex != -1) {
            if (getViewAt(activeViewIndex) instanceof IRPTPrintingDelegator) {
                component = ((IRPTPrintingDelegator)getViewAt(activeViewIndex)).getComponentForPrinting();
            } else {
                component = getViewAt(activeViewIndex).getViewComponent();
                if (component instanceof IRPTPrintingDelegator) {
                    component = ((IRPTPrintingDelegator)component).getComponentForPrinting();
                }
            }
        }
        return component;
    }

    /**
     * Returns the shared empty array when no view is active or the active view does not provide
     * active records.
     */
    public IRPTRecord[] getActiveRecords() {
        IRPTRecord[] activeRecords = IRPTRecord.EMPTY_ARRAY;
        if (getActiveViewIndex() >= 0
            && getViewAt(getActiveViewIndex()) instanceof IRPTActiveRecordProvider) {
            activeRecords = ((IRPTActiveRecordProvider)getViewAt(getActiveViewIndex())).getActiveRecords();
        }
        return activeRecords;
    }

    /**
     * Listeners are notified in the order returned by the listener list.
     */
    private void fireSubViewActivation(RPTSubViewActivationEvent event) {
        if (subViewActivationListenerList_ != null) {
            IRPTViewListener[] listeners =
                subViewActivationListenerList_.getListeners(IRPTViewListener.class);
            for (IRPTViewListener listener : listeners) {
                listener.processViewEvent(event);
            }
        }
    }

    /**
     * Carries the affected sub-view; the action code is one of the two constants below.
     */
    public static class RPTSubViewActivationEvent extends RPTViewEvent {
        private static final long serialVersionUID = 1L;

        public static final int ACTION_SUBVIEW_ACTIVATED = 0;
        public static final int ACTION_SUBVIEW_DEACTIVATED = 1;

        protected IRPTTableSubView subView_;

        protected RPTSubViewActivationEvent(
            Object source, IRPTTableSubView subView, int activated) {

            super(source, activated);

            subView_ = subView;
        }

        public IRPTTableSubView getSubView() {
            return subView_;
        }

        protected String getParams() {
            return super.getParams() + " sub-view: " + getSubView();
        }
    }

    /**
     * Wraps one sub-view's component as the content of a real tab. cachedViewIndex is -1 while
     * unknown and is read and written directly by the enclosing class.
     */
    static class TabComponent extends JPanel {
        private static final long serialVersionUID = 1L;
        private IRPTTableSubView subView;
        private int cachedViewIndex = -1;
        
        public TabComponent(IRPTTableSubView subView) {
            super(new BorderLayout());
            add(subView.getViewComponent(), BorderLayout.CENTER);
            this.subView = subView;
        }
        
        public IRPTTableSubView getSubView() {
            return subView;
        }
        
    }

    /**
     * Renames the active view: the dialog is prefilled with the current name, and cancel or an
     * unchanged name does nothing.
     */
    protected class RenameAction extends AbstractAction {
        private static final long serialVersionUID = -8526362510820989722L;

        public RenameAction() {
            super("Rename Tab...");
        }

        public void actionPerformed(ActionEvent event) {
            int activeViewIndex = getActiveViewIndex();
            if(activeViewIndex == -1) {
                return;
            }

            IRPTTableSubView activeView = getViewAt(activeViewIndex);
            IRPTTableSubViewSettings settings = activeView.getSettings();

            Object newName = JOptionPane.showInputDialog(
                getViewComponent(),
                "New name:",
                "Rename Tab",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                settings.getName());

            if(newName == null || newName.equals(settings.getName())) {
                return;
            } else {
                int viewIndexWithNewName = -1;

                // Stops at the first view with the wanted name; a clash with the active view
                // itself is allowed.
                for(int i = 0, size = getViewCount();
                    i < size; ++i) {

                    if(getViewAt(i).getName().equals(newName)) {
                        viewIndexWithNewName = i;
                        break;
                    }
                }

                if(viewIndexWithNewName != -1
                    && viewIndexWithNewName != activeViewIndex) {

                    JOptionPane.showMessageDialog(
                        getViewComponent(),
                        "View with name \"" + newName + "\" already exists on this level",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            // The name goes into the settings first, then the tab title, then the view through
            // setSettings; tab settings are reapplied since the settings object may carry new
            // ones.
            settings.setName(newName.toString());
            int tabIndex = getTabIndexByView(activeViewIndex);
            tabbedPane.setTitleAt(tabIndex, newName.toString());
            setTabSettingsAt(tabIndex, settings.getTabSettings());
            activeView.setSettings(settings);
            updateTabDecoration(true);
        }
    }
    
    protected class RemoveAction extends AbstractAction {
        private static final long serialVersionUID = -3645116629850678673L;

        public RemoveAction() {
            super("Remove");
        }

        /**
         * In a shared group the last visible tab cannot be removed; otherwise the user must
         * confirm first.
         */
        public void actionPerformed(ActionEvent event) {
            if (!checkCanRemoveView()) {
                return;
            }

            int activeViewIndex = getActiveViewIndex();
            if (activeViewIndex != -1 &&
                JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
                    getTabbedPane(),
                    "OK to remove selected tab?",
                    "Remove tab",
                    JOptionPane.OK_CANCEL_OPTION)) {

                removeViewAt(activeViewIndex, false);
            }
            // Runs whether or not anything was removed.
            resetCachedTabIndexes();
        }
    }

    /**
     * Shows the container menu only when the click lands on the pane itself or on its scrollable
     * tab viewport, not on a tab's contents.
     */
    protected class ContextMenuActivator extends PopupMenuActivator {
        @Override
        public void showPopup(Component component, Point point) {
            Component clickedComponent = tabbedPane.getComponentAt(point);
            if(clickedComponent == tabbedPane || clickedComponent != null &&
                "TabbedPane.scrollableViewport".equals(clickedComponent.getName())) {
                if(contextMenu == null) {
                    contextMenu = new VMenu();
                } else {
                    contextMenu.removeAll();
                }
                final Component component_ = component;
                final Point point_ = point;
                // The properties action adds either a "tabPanel" or a "notTabPanel" parameter,
                // depending on whether the click point is over a tab.
                contextMenu.add(new RPTViewPropertiesAction(ownerView) {
                    @Override
                    protected IRPTEditorActivationParameters getActivationParameters(ActionEvent event) {
                        IRPTEditorActivationParameters activationParameters = super.getActivationParameters(event);
                        if (activationParameters instanceof RPTEditorActivationParameters) {
                            if (!(component_ instanceof VTabbedPane) || ((VTabbedPane)component_).indexOfTab(point_) != -1) {
                                ((RPTEditorActivationParameters)activationParameters).addParameterValue("tabPanel", "");
                            } else {
                                ((RPTEditorActivationParameters)activationParameters).addParameterValue("notTabPanel", "");
                            }
                        }
                        return activationParameters;
                    }
                });
                contextMenu.addSeparator();
                contextMenu.add(getRenameAction());
                contextMenu.add(getRemoveAction());
                contextMenu.addSeparator();
                contextMenu.add(buildTabsMenu());
                MenuUtilities.showPopupMenu(
                    contextMenu.getPopupMenu(),
                    tabbedPane,
                    point);
            }
        }

        /**
         * Lists the tabs of every container in the chain, in chain order, with separators between
         * groups.
         */
        private JMenu buildTabsMenu() {
            JMenu menu = new VMenu("Tabs");

            RPTTableSubViewTabbedContainer container =
                RPTTableSubViewTabbedContainer.this;

            //add tabs for preceding tab groups
            while ((container = container.previousContainer) != null) {
                int oldCount = menu.getItemCount();
                addContainerTabsToMenu(menu, container, 0);
                menu.insertSeparator(menu.getItemCount() - oldCount);
            }

            //add tabs for own tab group
            container = RPTTableSubViewTabbedContainer.this;
            addContainerTabsToMenu(menu, container, -1);

            //add tabs for following tab groups
            while ((container = container.nextContainer) != null) {
                menu.addSeparator();
                addContainerTabsToMenu(menu, container, -1);
            }

            return menu;
        }
    }

    /**
     * A negative basePos means append after the current items. Each view becomes a check box that
     * shows or hides its tab in the given container.
     */
    private void addContainerTabsToMenu(JMenu menu, RPTTableSubViewTabbedContainer container, int basePos) {
        if(basePos < 0) {
            basePos = menu.getItemCount();
        }

        for(int i = 0; i < container.subViews.size(); ++i) {
            final int viewIndex = i;
            final IRPTTableSubView subView = container.subViews.getKey(i);
            final Pair<Boolean, IRPTTabSettings> entry = container.subViews.getByIndex(i);

            JMenuItem item = MenuUtilities.createCheckBoxMenuItem(
                subView.getName(),
                entry.getFirst() == Boolean.TRUE);

            menu.insert(item, basePos + i).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AbstractButton button = (AbstractButton)e.getSource();
                    // Showing is always allowed; hiding needs the owning container's permission.
                    if (button.isSelected() || container.checkCanRemoveView()) {
                        //calculate position of tab
                        int pos = 0;
                        RPTTableSubViewTabbedContainer preceding = container;
                        while ((preceding = preceding.previousContainer) != null) {
                            pos += preceding.getVisibleViewCount();
                        }
                        // The loop stops at this entry by comparing pair objects by identity.
                        for (int i = 0; container.subViews.getByIndex(i) != entry; ++i) {
                            if(container.subViews.getByIndex(i).getFirst() == Boolean.TRUE) {
                                ++pos;
                            }
                        }

                        // The flag changes before the tab does, so visibility checks during
                        // insertion already see the new state.
                        entry.setFirst(button.isSelected());
                        if (button.isSelected()) {
                            container.tabbedPane.insertTab(
                                    subView.getName(),
                                    null,
                                container.createTabComponent(subView),
                                    null,
                                    pos);
                            container.setTabSettingsAt(pos, entry.getSecond());
                        } else {
                            container.removeViewAt(viewIndex, true);
                        }

                        // A change in another container changes which placeholders this container
                        // needs.
                        if (container != RPTTableSubViewTabbedContainer.this) {
                            rebuildSharedTabs();
                        }
                        resetCachedTabIndexes();
                    }
                }
            });
        }
    }

    /**
     * Forbids hiding or removing the last visible tab when tabs are shared
     * between several containers.
     * @return true if we can remove the tab, otherwise shows corresponding
     * dialog and return false.
     */
    private boolean checkCanRemoveView() {
        // Only containers in a shared group are restricted, and only by their own count of visible
        // views.
        boolean canRemove = true;
        if (sharedTabSelectionHandler != null) {
            if ( getVisibleViewCount() == 1) {
                JOptionPane.showMessageDialog(
                    getViewComponent(),
                    "Cannot hide or remove last tab of embedded view.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
                canRemove = false;
            }
        }
        return canRemove;
    }

    /**
     * Resettles only when the pane cannot manage tool panels by itself.
     */
    private void updateToolPanels() {
        if (!tabbedPane.canManageToolPanels() && toolPanelContainer instanceof VTabToolPanelContainer) {
            ((VTabToolPanelContainer)toolPanelContainer).resettlePanels();
        }
    }

    /**
     * Interface to be implemented by clients which needs to listen about
     * changes in the settings of the container.
     * You can add it via
     * {@link RPTTableSubViewTabbedContainer#addSettingsChangeListener(ISettingsChangeListener)}.
     */
    public interface ISettingsChangeListener {
        void settingsChanged();
    }

    /**
     * Tabbed pane whose tab components share its border. It switches to a gray
     * line border when a single maximized tab is shown outside of an internal
     * frame or inside an editor panel.
     */
    private static class TabbedPane extends VTabbedPane {
        private static final long serialVersionUID = 1L;
        private final Border grayBorder = LineBorder.createGrayLineBorder();
        private Border savedBorder;

        public TabbedPane() {
            super(SwingConstants.BOTTOM);
            PropertyChangeListener shareBorderListener =
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        if ("AccessibleVisibleData".equals(evt.getPropertyName())
                            || "maxSingleTab".equals(evt.getPropertyName())) {
                            refreshBorder();
                        }
                    }
                };
            addPropertyChangeListener(shareBorderListener);
            getAccessibleContext().addPropertyChangeListener(shareBorderListener);
            addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e) {
                    refreshBorder();
                }
            });
        }

        @Override
        public void insertTab(String title, Icon icon, Component component,
                                String tip, int index) {
            if (component instanceof JComponent) {
                ((JComponent) component).putClientProperty(
                    "TabbedPane.shareBorder",
                    Boolean.TRUE);
            }
            super.insertTab(title, icon, component, tip, index);
        }

        @Override
        public void removeTabAt(int index) {
            Component tabToRemove = getComponentAt(index);
            if (tabToRemove instanceof JComponent) {
                ((JComponent) tabToRemove).putClientProperty(
                    "TabbedPane.shareBorder",
                    null);
            }
            super.removeTabAt(index);
        }

        @Override
        public void setBorder(Border border) {
            // Remembers the border set by callers so refreshBorder can restore it.
            savedBorder = border;
            super.setBorder(border);
        }

        private void refreshBorder() {
            // The original border stays when the pane is inside an internal frame but not an
            // editor panel, when it does not hold exactly one tab, or when single-tab maximising
            // is off.
            if (VUtilityFunctions.getParentOfType(this, RPTVInternalFrame.class) != null
                && VUtilityFunctions.getParentOfType(this, VEditorPanel.class) == null
                || getTabCount() != 1
                || !getMaximizeSingleTab()) {

                //restore or keep original border
                super.setBorder(savedBorder);
            } else {
                //use the gray line border
                Border currentBorder = getBorder();
                // The current border is saved unless it is already the gray one, so restoring
                // returns the border that was replaced.
                if (currentBorder != grayBorder) {
                    savedBorder = currentBorder;
                }
                super.setBorder(grayBorder);
            }
        }
    }

    /**
     * Reacts only to HIERARCHY_CHANGED, and defers the work so it runs after reparenting.
     * Decoration stays active while any pane of the chain is showing.
     */
    public void hierarchyChanged(HierarchyEvent e) {
        //The fact that this method is registered as a listener indicates that
        //we have alert manager. Just to be sure we check for it again
        if (tabDecoration != null &&
            e.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
            //Queue another update, which is sure to run after component
            // reparenting
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    tabDecoration.setActive(isShowingAnyTab());
                }
            });
        }
    }

    /**
     * Links the containers in array order as previous and next neighbours, turns off single-tab
     * maximising and installs the shared handler.
     */
    static void initializeTabSharing(
        RPTTableSubViewTabbedContainer[] containers,
        ISharedTabSelectionHandler handler) {

        //set previous/next containers
        for(int i = 0; i < containers.length - 1; ++i) {
            containers[i].nextContainer = containers[i + 1];
            containers[i + 1].previousContainer = containers[i];
        }

        //initialize the group
        for (int i = 0; i < containers.length; i++) {
            containers[i].tabbedPane.setMaximizeSingleTab(false);
            containers[i].sharedTabSelectionHandler = handler;

            // Each container with decoration listens on every pane of the group, its own included.
            // Removing before adding stops a listener from being registered twice.
            for (int j = 0; j < containers.length; ++j) {
                if (containers[i].tabDecoration != null) {
                    //remove the listener first so that it is not added twice
                    containers[j].tabbedPane.removeHierarchyListener(
                        containers[i]);
                    containers[j].tabbedPane.addHierarchyListener(
                        containers[i]);
                }
            }
        }

    }

    /**
     * Rebuilds the placeholder tabs with the flag set, so inserting and removing them does not
     * activate views.
     */
    void rebuildSharedTabs() {
        areInternalChangesGoing_ = true;
        //remove old prefixing and postfixing tabs
        for(int i = tabbedPane.getTabCount() - 1; i >= 0; --i) {
            if(tabbedPane.getComponentAt(i) instanceof SharedTabDummy) {
                tabbedPane.removeTabAt(i);
            }
        }

        //add new prefixing and postfixing tabs
        RPTTableSubViewTabbedContainer subViewContainer = this;
        // Each preceding container inserts at 0, so farther containers end in front. Following
        // containers are appended after this container's own tabs.
        while((subViewContainer = subViewContainer.previousContainer) != null) {
            addSharedTabs(subViewContainer, 0);
        }

        int viewIndex = tabbedPane.getTabCount();
        subViewContainer = this;
        while((subViewContainer = subViewContainer.nextContainer) != null) {
            viewIndex = addSharedTabs(subViewContainer, viewIndex);
        }
        areInternalChangesGoing_ = false;
    }

    /**
     * Inserts one placeholder for each visible view of the container, starting at viewIndex, and
     * returns the next free index. Title, tab settings, icon and background are copied from the
     * source's real tab.
     */
    private int addSharedTabs(
        RPTTableSubViewTabbedContainer container, int viewIndex) {

        for(int i = 0; i < container.getViewCount(); ++i) {
            if(container.isViewVisibleAt(i)) {
                IRPTTableSubView subView = container.getViewAt(i);

                tabbedPane.insertTab(
                    subView.getName(),
                    null,
                    new SharedTabDummy(container, i),
                    null,
                    viewIndex);

                setTabSettingsAt(viewIndex, container.getTabSettings(subView));

                int tabIndex = container.getTabIndexByView(i);
                tabbedPane.setIconAt(
                    viewIndex,
                    container.tabbedPane.getIconAt(tabIndex));
                tabbedPane.setBackgroundAt(
                    viewIndex,
                    container.tabbedPane.getBackgroundAt(tabIndex));
                ++viewIndex;
            }
        }

        return viewIndex;
    }

    /**
     * Receives selections of placeholder tabs, with the source container and its view index.
     */
    interface ISharedTabSelectionHandler {
        void setSelected(
            RPTTableSubViewTabbedContainer container,
            int sourceViewIndex);
    }

    /**
     * An empty component that marks a tab as standing for a view of another container.
     */
    private static class SharedTabDummy extends Component {
        private static final long serialVersionUID = 1L;

        private RPTTableSubViewTabbedContainer sourceContainer;
        private int sourceViewIndex;

        private SharedTabDummy(
            RPTTableSubViewTabbedContainer sourceContainer, int sourceViewIndex) {

            this.sourceContainer = sourceContainer;
            this.sourceViewIndex = sourceViewIndex;
        }

        public RPTTableSubViewTabbedContainer getSourceContainer() {
            return sourceContainer;
        }

        public int getSourceViewIndex() {
            return sourceViewIndex;
        }
    }

    /**
     * Copies a real tab's new icon or background to the placeholders for the same view in every
     * linked pane. A null holder leaves that property unchanged, and placeholder tabs here yield
     * no view, so nothing is passed on.
     */
    private void updateTabDecorationAt(
        int tabIndex,
        ObjectHolder<Icon> iconHolder,
        ObjectHolder<Color> backgroundHolder) {

        IRPTTableSubView subView = getSubViewAt(tabIndex);
        if(subView != null) {
            RPTTableSubViewTabbedContainer subViewContainer =
                RPTTableSubViewTabbedContainer.this;
            while((subViewContainer = subViewContainer.previousContainer) != null) {
                updateTabDecorationInPane(
                    subViewContainer.tabbedPane,
                    subView,
                    iconHolder,
                    backgroundHolder);
            }
            subViewContainer = RPTTableSubViewTabbedContainer.this;
            while((subViewContainer = subViewContainer.nextContainer) != null) {
                updateTabDecorationInPane(
                    subViewContainer.tabbedPane,
                    subView,
                    iconHolder,
                    backgroundHolder);
            }
        }
    }

    private void updateTabDecorationInPane(
        JTabbedPane tabbedPane,
        IRPTTableSubView subView,
        ObjectHolder<Icon> iconHolder,
        ObjectHolder<Color> backgroundHolder) {

        // Only the first placeholder matching the view is updated in each pane.
        for(int i = 0; i < tabbedPane.getTabCount(); ++i) {
            Component tabComponent = tabbedPane.getComponentAt(i);
            if(tabComponent instanceof SharedTabDummy &&
                (subView == ((SharedTabDummy)tabComponent)
                    .sourceContainer
                    .getViewAt(((SharedTabDummy)tabComponent).getSourceViewIndex()))) {

                if(iconHolder != null) {
                    tabbedPane.setIconAt(i, iconHolder.getObject());
                }

                if(backgroundHolder != null) {
                    tabbedPane.setBackgroundAt(i, backgroundHolder.getObject());
                }
                break;
            }
        }
    }

    /**
     * True if this pane or any pane before or after it in the chain is currently showing.
     */
    private boolean isShowingAnyTab() {
        boolean result = tabbedPane.isShowing();
        RPTTableSubViewTabbedContainer subViewContainer =
            RPTTableSubViewTabbedContainer.this;
        while((subViewContainer = subViewContainer.previousContainer) != null) {
            result |= subViewContainer.tabbedPane.isShowing();
        }
        subViewContainer = RPTTableSubViewTabbedContainer.this;
        while((subViewContainer = subViewContainer.nextContainer) != null) {
            result |= subViewContainer.tabbedPane.isShowing();
        }
        return result;
    }
}
