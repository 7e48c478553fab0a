/*
 * Shows the alerts held by the "Alert Report" in a table view made of tabbed sub-views, and adds
 * react, remove and clear actions to a tool panel in the view header. prepare looks up the report
 * and its alert model, creates the actions, the tool panel group and the active record listener.
 * registerActions then registers the actions and fills the panel. applyViewSpec restores column
 * sizes, the Default tab's sort order and the panel layout, and installs listeners on the tabbed
 * container once. Those listeners keep the actions bound to whichever table tab is active, and
 * track wired tables in subViewTables. getViewSpec reads the same state back for saving.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.client.alert.view.RPTAlertSubViewContainerSettings;
import com.zalrizo.app.report.client.alert.view.RPTAlertSubViewCreatorRegistry;
import com.zalrizo.app.report.client.alert.view.RPTAlertSubViewTabbedContainer;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.IRPTViewSpecTranslator;
import com.zalrizo.report.view.util.RPTEventDispatchThreadAdapter;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.ToolbarsMenuBuilder;
import com.zalrizo.report.view.util.alert.RPTAlertManagerEvent;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTVAlertButton;
import com.zalrizo.report.view.util.edit.RPTPageReference;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableView;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTColumnSizesController;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ILayoutSettings;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.alert.AlertDataModel;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.alert.VTableAlertViewer;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

/**
 * The container, translator and source-reference setters do nothing, and getContainer returns
 * null, so the view keeps no container and no source reports.
 */
public class AlertView extends RPTBaseTableView {
    public static final String VIEW_TYPE                 = "Alert View";
    public static final String ALERT_METADATA_NAME       = "Alerts table report fields";

    /**
     * Name of the one tool panel that holds the action buttons; it is also used to look the panel
     * up again in the container group.
     */
    private static final String generalPanelName   = "General";              //$NON-NLS-1$
    
    /**
     * Field names of alert records; TIME_FIELD_NAME is read by the react action to date each alert
     * it lists in its dialog.
     */
    public static final String  TIME_FIELD_NAME         = "Time";
    public static final String  NAME_FIELD_NAME         = "Name";
    public static final String  DESCRIPTION_FIELD_NAME  = "Description";
    public static final String  DISMISSED_FIELD_NAME    = "IsDismissed";
    
    /**
     * Built against the Default tab's table once such a tab exists; while it is null, column sizes
     * are neither saved nor restored.
     */
    private RPTColumnSizesController columnSizesController;
    
    /**
     * The three actions are created in createActions with the alert model, which is null when the
     * alert report could not be found.
     */
    private ReactAlertsAction reactAlertsAction;

    private RemoveAction removeAction;

    private VTableAlertViewer.ClearAlertAction clearAlertAction;
    
    private ToolPanelContainerGroup toolPanelContainerGroup;
    private VToolPanel toolPanel;

    /**
     * Set in prepare only when the report manager registry is initialized; applyViewSpec later
     * passes it to startListening.
     */
    private IRPTReport report;

    /**
     * Created at the end of prepare and attached to each activated table sub-view, so that a
     * change of active records refreshes the action bindings.
     */
    private IRPTActiveRecordListener activeRecordListener;
    /**
     * Table sub-views that currently carry activeRecordListener and the react mouse listener.
     * Entries are added on activation and dropped on deactivation, or when settingsChanged finds
     * the view gone from the container.
     */
    private Set<RPTTableSubViewTable> subViewTables = new HashSet<RPTTableSubViewTable>();
    /**
     * Both listeners are created on the first successful applyViewSpec; the null checks there keep
     * later calls from registering a second copy with the tabbed container.
     */
    private IRPTViewListener subViewActivationListener;
    private RPTTableSubViewTabbedContainer.ISettingsChangeListener settingsChangeListener;

    /**
     * Constructor for AlertView.
     */
    public AlertView() {
        super();
        
        setContextAlertsAllowed(false);
    }

    /**
     * Looks up the alert report and builds the actions, the header double-click handler, a tool
     * panel group of four containers with one panel, and the active record listener. applyViewSpec
     * relies on that listener, so prepare must run first.
     */
    @Override
    protected void prepare() {
        super.prepare();

        // Stays null unless the found report is an RPTAlertRecordReport; in that case the actions
        // are created with a null model.
        AlertDataModel alertModel = null;
        
        try {
            // If the registry is not initialized, the error is only logged and report stays null.
            if (RPTReportManagerRegistry.isInitialized()) {
                report = RPTUtilityFunctions.findAndRegisterReport("Alert Report", new String[] { "Internal Report Manager" });
                if (report instanceof RPTAlertRecordReport) {
                    alertModel = ((RPTAlertRecordReport) report).getAlertDataModel();
                }
            } else {
                GlobalSystem.getLogFacility().error().write("RPTReportManagerRegistry is uninitialized, unable to get Alert Report reference"); //$NON-NLS-1$
            }
        } catch (RPTAccessException exception) {
            GlobalSystem.getLogFacility().error().write(exception);
        } catch (RPTReportRegistrationException exception) {
            GlobalSystem.getLogFacility().error().write(exception);
        }
        // Runs even when the lookup failed or threw, so the three action fields are set whenever
        // prepare returns.
        createActions(alertModel);
        
        IRPTViewHeader header = getViewHeader();
        if (header instanceof Component) {
            Component headerComponent = (Component) header;
            MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double-click on the header opens and activates the global alert console.
                    // It works only when the view is not inside a JInternalFrame and the click did
                    // not come from a header button. A single click, or a double-click on a
                    // button, does nothing.
                    if (SwingUtilities.getAncestorOfClass(JInternalFrame.class, getViewComponent()) == null && !(e.getSource() instanceof AbstractButton) && e.getClickCount() >= 2) {
                        VAlertConsole.getInstance().setVisible(true);
                        VAlertConsole.getInstance().activate();
                    }
                }
            };
            VUtilityFunctions.addFocusAndMouseAdaptersRecursively(headerComponent, null, mouseAdapter);
        }
        
        // This returns null until the table panel has a Default tab. In that case the sizes
        // controller is created later, in applyViewSpec.
        VTableAlertViewer alertViewer = getDefaultViewer();
        if (alertViewer != null) {
            this.columnSizesController = new RPTColumnSizesController(alertViewer.getTable());
        }
        

        // Containers 0 and 3 lay out horizontally and 1 and 2 vertically, so the default group
        // must have at least four containers.
        this.toolPanelContainerGroup = MenuUtilities.createDefaultToolPanelContainerGroup(null);
        this.toolPanelContainerGroup.getContainerAt(0).setOrientation(SwingConstants.HORIZONTAL);
        this.toolPanelContainerGroup.getContainerAt(1).setOrientation(SwingConstants.VERTICAL);
        this.toolPanelContainerGroup.getContainerAt(2).setOrientation(SwingConstants.VERTICAL);
        this.toolPanelContainerGroup.getContainerAt(3).setOrientation(SwingConstants.HORIZONTAL);
        this.toolPanel = new VToolPanel(generalPanelName);
        this.toolPanel.setFloatable(false);

        ((AlertViewHeader) getViewHeader()).setToolPanelContainerGroup(this.toolPanelContainerGroup);
        attachToolPanel(true);

        // This is the only place the listener is created; the tab listeners installed in
        // applyViewSpec attach it to and detach it from tables.
        activeRecordListener = new IRPTActiveRecordListener() {
            public void processEvent(RPTActiveRecordEvent event) {
                updateHeaderButtons();
            }
        };
    }

    /**
     * Adds the panel both to the container group and to the header's tool panel container, then
     * shows or hides it by name through the group. With false the panel is still added, but
     * hidden.
     */
    private void attachToolPanel(boolean attach) {
        this.toolPanelContainerGroup.addToolPanel(this.toolPanel);
        getAlertViewHeader().getToolPanelContainer().add(this.toolPanel);

        this.toolPanelContainerGroup.getToolPanel(generalPanelName).setVisible(attach);
    }
    
    /**
     * Header used by the cast in prepare; it takes the alert console's window icon and passes true
     * for the close flag.
     */
    protected IRPTViewHeader createViewHeader() {
        return new AlertViewHeader(VAlertConsole.getWindowIcon(), true, this);
    }

    private AlertViewHeader getAlertViewHeader() {
        return (AlertViewHeader) getViewHeader();
    }

    /**
     * Menu builder that shares this view's tool panel group and returns null for both the action
     * properties registry and the parent frame.
     */
    protected ToolbarsMenuBuilder createMenuManager() {
        return new ToolbarsMenuBuilder(this) {
            public ToolPanelContainerGroup getToolPanelContainerGroup() {
                return AlertView.this.toolPanelContainerGroup;
            }

            public IActionPropertiesRegistry getActionPropertiesRegistry() {
                return null;
            }

            public Frame getParentFrame() {
                return null;
            }
        };
    }
    
    /**
     * Creates actions.
     */
    protected void createActions(AlertDataModel alertDataModel) {
        IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions.getActionPropertiesRegistry(getViewComponent());
        IActionProperties reactProperties = actionPropertiesRegistry.getActionProperties("reactTableAlertAction"); //$NON-NLS-1$
        IActionProperties removeProperties = actionPropertiesRegistry.getActionProperties("removeTableAlertAction"); //$NON-NLS-1$
        IActionProperties clearProperties = actionPropertiesRegistry.getActionProperties("clearTableAlertAction"); //$NON-NLS-1$

        this.reactAlertsAction = new ReactAlertsAction(reactProperties, null, alertDataModel);
        this.removeAction = new RemoveAction(removeProperties, null, alertDataModel);
        this.clearAlertAction = new VTableAlertViewer.ClearAlertAction(clearProperties, null, alertDataModel);
    }
    
    /**
     * Registers the three actions, rebuilds the tool panel buttons, then binds the actions to the
     * table active at this point.
     */
    @Override
    protected void registerActions() {
        super.registerActions();
        
        getActionRegistry().registerAction(this.reactAlertsAction);
        getActionRegistry().registerAction(this.removeAction);
        getActionRegistry().registerAction(this.clearAlertAction);
        
        resetToolPanelButtons();
        updateHeaderButtons();
    }

    /**
     * Each action drops its record listener before the base class tears down the view. The null
     * checks cover an uninitialize that runs without prepare having created the actions.
     */
    @Override
    public void uninitialize() {
        if (this.reactAlertsAction != null) {
            this.reactAlertsAction.uninitialize();
        }
        if (this.removeAction != null) {
            this.removeAction.uninitialize();
        }
        if (this.clearAlertAction != null) {
            this.clearAlertAction.uninitialize();
        }
        super.uninitialize();
    }

    /**
     * Removes the current buttons first, so repeated calls from registerActions and applyViewSpec
     * do not add duplicate buttons.
     */
    private void resetToolPanelButtons() {
        for (AbstractButton button : this.toolPanel.getButtons()) {
            this.toolPanel.remove(button);
        }
        if (this.reactAlertsAction != null) {
            this.toolPanel.add(this.reactAlertsAction);
        }
        if (this.removeAction != null) {
            this.toolPanel.add(this.removeAction);
        }
        if (this.clearAlertAction != null) {
            this.toolPanel.add(this.clearAlertAction);
        }
    }
    
    /**
     * Binds every action to the active tab's table. The Default tab's component is a
     * VTableAlertViewer that holds the table; other tabs give the table directly. If no table tab
     * is active, nothing changes and the actions keep their previous table.
     */
    protected void updateHeaderButtons() {
        RPTTableSubViewTable tableSubView = getActiveTable();
        VSortedTable table = tableSubView != null ? "Default".equals(tableSubView.getName()) ? ((VTableAlertViewer) tableSubView.getViewComponent()).getTable() : tableSubView.getTable() : null;
        if (table != null) {
            if (this.reactAlertsAction != null) {
                this.reactAlertsAction.setTable(table);
                this.reactAlertsAction.setRecordProvider(tableSubView);
            }
            if (this.removeAction != null) {
                this.removeAction.setTable(table);
                this.removeAction.setRecordProvider(tableSubView);
            }
            // The clear action has no record provider; its enabled state is recomputed from its
            // own check once its table changes.
            if (this.clearAlertAction != null) {
                this.clearAlertAction.setTable(table);
                this.clearAlertAction.setEnabled(this.clearAlertAction.isActionEnabled());
            }
        }
    }

    /**
     * Returns null when there is no sub view, when no tab is active (index -1), or when the active
     * tab is not a table sub-view.
     */
    private RPTTableSubViewTable getActiveTable() {
        RPTTableSubViewTable tableSubView = null;
        RPTAlertSubViewTabbedContainer container = (RPTAlertSubViewTabbedContainer) getTablePanel().getSubView();
        if (container != null) {
            int activeViewIndex = container.getActiveViewIndex();
            if (activeViewIndex != -1) {
                IRPTTableSubView activeView = container.getViewAt(activeViewIndex);
                if (activeView instanceof RPTTableSubViewTable) {
                    tableSubView = (RPTTableSubViewTable) activeView;
                }
            }
        }
        return tableSubView;
    }

    protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
        return RPTAlertSubViewCreatorRegistry.getInstance();
    }
    
    /**
     * Wraps the base class's pieces in an AlertViewSpec and adds true as the final argument.
     */
    protected IRPTViewSpec createViewSpec(String reportName, IRPTClientTableInfo reportTableData, IRPTTableSubViewSettings subViewSettings, IRPTTableViewEditingSettings editingSettings, RPTAlertSpec[] filters, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfig, IRPTReportReference[] alertSourceReportReferences, IRPTReportReference[] eventSourceReportReferences) {
        return new AlertViewSpec(reportName, reportTableData, subViewSettings, editingSettings, filters, logSettings, menuConfig, alertSourceReportReferences, eventSourceReportReferences, true);
    }

    /**
     * Narrows the editor opened by the base class. It sets disableAddReferences to true and makes
     * the view name and metadata name not editable. It also disables the Grand Summary
     * presentation page. Parameters of any other type are returned unchanged.
     */
    @Override
    public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent event) {
        IRPTEditorActivationParameters parameters = super.getEditorActivationParameters(event);
        if (parameters instanceof RPTEditorActivationParameters) {
            RPTEditorActivationParameters editorActivationParameters = (RPTEditorActivationParameters) parameters;
            editorActivationParameters.addParameterValue("disableAddReferences", Boolean.TRUE);
            editorActivationParameters.addParameterValue("viewNameEditable", Boolean.FALSE);
            editorActivationParameters.addParameterValue("Metadata name editable", Boolean.FALSE);
            editorActivationParameters.addDisabledPage(RPTPageReference.createPresentationPageReference("Grand Summary", true));
        }
        return parameters;
    }
    
    /**
     * Always empty; setSourceReportReferences ignores its argument, so this never changes.
     */
    public IRPTReportReference[] getSourceReportReferences() {
        return IRPTReportReference.EMPTY_ARRAY;
    }

    /**
     * Gathers state for saving: the column sizes, the Default tab's sort columns and directions,
     * and the live tool panel layout. The layout replaces the one in the menu config provider,
     * while the menu bar and tool bar specs are kept.
     */
    @Override
    public AlertViewSpec getViewSpec() {
        AlertViewSpec spec = (AlertViewSpec) super.getViewSpec();
        if (this.columnSizesController != null) {
            spec.setColumnSizes(this.columnSizesController.getSizes());
        }
        // The sub-view settings must be RPTAlertSubViewContainerSettings for this cast to hold.
        RPTAlertSubViewContainerSettings tabbedSettings = (RPTAlertSubViewContainerSettings) spec.getSubViewSettings();
        RPTTableSubViewTableSettings defaultTabSettings = RPTAlertSubViewContainerSettings.getDefaultTabSettings(tabbedSettings);
        if (defaultTabSettings != null) {
            VTableAlertViewer alertViewer = getDefaultViewer();
            if (alertViewer != null) {
                String[] sortColumnNames = alertViewer.getTable().getSortingConditionColumnNames();
                boolean[] sortOrder = alertViewer.getTable().getSortingConditionDirections();
                // Sort state is read only from the Default tab; other tabs keep whatever their
                // settings already hold.
                defaultTabSettings.setColumnSortingOrder(new RPTColumnSortingOrderInfo(sortColumnNames, sortOrder));
            }
        }
        IRPTMenuConfigProvider provider = spec.getMenuConfigProvider();
        IMenuSpec menuBarSpec = provider.getMenuBarSpec();
        IMenuSpec toolBarSpec = provider.getToolBarSpec();
        ToolPanelContainerGroup.ContainerGroupProperties layoutSettings = this.toolPanelContainerGroup.getProperties();
        spec.setMenuConfigProvider(new RPTMenuConfigProvider(menuBarSpec, toolBarSpec, layoutSettings));
        
        return spec;
    }

    /**
     * Works only when the base class accepts the spec and the spec is an AlertViewSpec. In every
     * other case, including the base returning false, it throws IllegalArgumentException.
     */
    @Override
    public boolean applyViewSpec(IRPTViewSpec spec) {
        if (super.applyViewSpec(spec) && (spec instanceof AlertViewSpec)) {
            // Starts listening to the report found in prepare.
            startListening(report, null);

            AlertViewSpec alertViewSpec = (AlertViewSpec) spec;
            
            // Rebuilt on each call against the current Default table, then given the spec's sizes.
            // If there is no Default tab, a controller left from an earlier call, if any, receives
            // the sizes instead.
            VTableAlertViewer defaultViewer = getDefaultViewer();
            if (defaultViewer != null) {
                this.columnSizesController = new RPTColumnSizesController(defaultViewer.getTable());
            }

            if (this.columnSizesController != null) {
                this.columnSizesController.setSizes(alertViewSpec.getColumnSizes());
            }

            RPTTableSubViewTableSettings defaultTabSettings = RPTAlertSubViewContainerSettings.getDefaultTabSettings((RPTTableSubViewContainerSettings) alertViewSpec.getSubViewSettings());
            if (defaultTabSettings != null) {
                VTableAlertViewer viewer = getDefaultViewer();
                if (viewer != null) {
                    VSortedTable table = viewer.getTable();
                    // SortingMode splits the single stored sorting condition into parallel arrays
                    // of columns and directions for the table.
                    RPTColumnSortingOrderInfo columnSortingOrderInfo = (RPTColumnSortingOrderInfo) defaultTabSettings.getColumnSortingOrder();
                    table.setSortingCondition(SortingMode.getColumns(columnSortingOrderInfo.getSortingCondition()), SortingMode.getDirections(columnSortingOrderInfo.getSortingCondition()));
                }
            }
            IRPTMenuConfigProvider provider = spec.getMenuConfigProvider();
            if (provider != null) {
                // The layout settings must be ContainerGroupProperties. If the first saved panel
                // uses the old persistence format, the panel is attached again after the
                // properties are applied. An empty panel array never triggers this.
                ILayoutSettings generaPanelProperties = provider.getLayoutSettings();
                if (generaPanelProperties != null) {
                    VToolPanel.PanelProperties[] panelProperties = ((ToolPanelContainerGroup.ContainerGroupProperties) generaPanelProperties).getPanelProperties();
                    boolean isNeedToAttach = panelProperties.length > 0 && panelProperties[0].isOldPersistenceFormat();
                    this.toolPanelContainerGroup.setProperties((ToolPanelContainerGroup.ContainerGroupProperties) generaPanelProperties);
                    if (isNeedToAttach) {
                        attachToolPanel(true);
                    }
                    
                }
            }
            
            // Buttons are rebuilt after the layout is restored, and the header content is
            // refreshed after them.
            resetToolPanelButtons();
            getViewHeader().updateContent();
            
            
            // Final so that both anonymous listeners below can refer to it.
            final RPTAlertSubViewTabbedContainer tabbedContainer = (RPTAlertSubViewTabbedContainer) getTablePanel().getSubView();
            if (this.subViewActivationListener == null) {
                // An activation event attaches the record listener and the react mouse listener to
                // that table and adds it to subViewTables. Any other action on a table sub-view
                // detaches both listeners and drops the table from the set.
                this.subViewActivationListener = new IRPTViewListener() {
                    public void processViewEvent(RPTViewEvent event) {
                        if ((Object) event instanceof RPTTableSubViewTabbedContainer.RPTSubViewActivationEvent) {
                            IRPTTableSubView subView = ((RPTTableSubViewTabbedContainer.RPTSubViewActivationEvent) (Object) event).getSubView();
                            if (subView instanceof RPTTableSubViewTable) {
                                RPTTableSubViewTable table = (RPTTableSubViewTable) subView;
                                // action 0 means the sub view was activated
                                if (event.getAction() == RPTTableSubViewTabbedContainer.RPTSubViewActivationEvent.ACTION_SUBVIEW_ACTIVATED) {
                                    updateHeaderButtons();
                                    table.addListener(activeRecordListener);
                                    if (reactAlertsAction != null) {
                                        table.getTable().addMouseListener(reactAlertsAction.getMouseListener());
                                    }
                                    AlertView.this.subViewTables.add(table);
                                } else {
                                    table.removeListener(activeRecordListener);
                                    if (reactAlertsAction != null) {
                                        table.getTable().removeMouseListener(reactAlertsAction.getMouseListener());
                                    }
                                    AlertView.this.subViewTables.remove(table);
                                }
                            }
                        
                            
                        }
                    }
                };
                // The tab that is already active is wired here by hand, because the listener is
                // only added to the container afterwards. The cast requires that active tab to be
                // a table sub-view.
                int activeViewIndex = tabbedContainer.getActiveViewIndex();
                if (activeViewIndex != -1) {
                    RPTTableSubViewTable activeView = (RPTTableSubViewTable) tabbedContainer.getViewAt(activeViewIndex);
                    activeView.addListener(this.activeRecordListener);
                    if (reactAlertsAction != null) {
                        activeView.getTable().addMouseListener(reactAlertsAction.getMouseListener());
                    }
                    this.subViewTables.add(activeView);
                }
                // Binds the actions to the active table before listening for later tab changes.
                updateHeaderButtons();
                tabbedContainer.addSubViewActivationListener(this.subViewActivationListener);
            }
            if (this.settingsChangeListener == null) {
                // When the container's settings change, each tracked table that is no longer among
                // the container's views loses both listeners. It is removed through the iterator,
                // which avoids a ConcurrentModificationException on the set.
                this.settingsChangeListener = new RPTTableSubViewTabbedContainer.ISettingsChangeListener() {
                    public void settingsChanged() {
                        // Example: tracked tables {A, B} with the container now holding {A, C}
                        // leave only A tracked; C is wired only when it is activated.
                        Set<IRPTTableSubView> currentViews = new HashSet<IRPTTableSubView>();
                        for (int i = 0; i < tabbedContainer.getViewCount(); i++) {
                            currentViews.add(tabbedContainer.getViewAt(i));
                        }
                        for (Iterator<RPTTableSubViewTable> iter = AlertView.this.subViewTables.iterator(); iter.hasNext();) {
                            RPTTableSubViewTable table = iter.next();
                            if (!currentViews.contains(table)) {
                                table.removeListener(activeRecordListener);
                                if (reactAlertsAction != null) {
                                    table.getTable().removeMouseListener(reactAlertsAction.getMouseListener());
                                }
                                iter.remove();
                            }
                        }
                    }
                };
                tabbedContainer.addSettingsChangeListener(this.settingsChangeListener);
            }
            return true;
        }
        
        throw new IllegalArgumentException("Spec should be an instance of " + AlertViewSpec.class); //$NON-NLS-1$
    }
    

    /**
     * Ignored, because the view keeps no source reports; see getSourceReportReferences.
     */
    @Override
    public void setSourceReportReferences(IRPTReportReference[] referencesList) {
    }

    public void setViewSpecTranslator(IRPTViewSpecTranslator viewSpecTranslator) {
    }

    public void setContainer(IRPTViewComposition container) {
    }

    /**
     * No container is kept; setContainer ignores its argument.
     */
    @Override
    public IRPTViewContainer getContainer() {
        return null;
    }

    
    /**
     * Returns the component of the first sub view named Default as a VTableAlertViewer. Returns
     * null when there is no sub view or no such tab. The cast requires the Default tab's component
     * to be that viewer.
     */
    private VTableAlertViewer getDefaultViewer() {
        VTableAlertViewer result = null;
        RPTAlertSubViewTabbedContainer container = (RPTAlertSubViewTabbedContainer) getTablePanel().getSubView();
        if (container != null) {
            for (int i = 0; i < container.getViewCount(); i++) {
                IRPTTableSubView tableSubView = container.getViewAt(i);
                if ("Default".equals(tableSubView.getName())) {
                    result = (VTableAlertViewer) tableSubView.getViewComponent();
                    break;
                }
            }
        }
        return result;
    }

    protected IRPTBufferedElement createBufferingElementForState() {
        return null;
    }
    
    /**
     * Wraps the event processor in an adapter for the event dispatch thread, passing false for the
     * adapter's flag.
     */
    protected RPTEventDispatchThreadAdapter createEventProcessor(IRPTEventListener eventProcessor) {
        return new RPTEventDispatchThreadAdapter(eventProcessor, false);
    }

    /**
     * Collects the alerts behind the provider's active records and skips any record that is not an
     * RPTAlertRecord. The HashSet removes duplicates, so two records of one alert count once. Null
     * active records give an empty set, but the provider itself must be non-null.
     */
    static Set<IAlert> getSelectedAlerts(IRPTActiveRecordProvider recordProvider) {
        IRPTRecord[] activeRecords = recordProvider.getActiveRecords();
        Set<IAlert> alerts = new HashSet<IAlert>();
        if (activeRecords != null) {
            for (IRPTRecord record : activeRecords) {
                if (record instanceof RPTAlertRecord) {
                    IAlert alert = ((RPTAlertRecord) record).getAlert();
                    alerts.add(alert);
                }
            }
        }
        return alerts;
    }

    /**
     * React action that takes its selection from the active record provider. One selected alert
     * uses the base reaction; any other count opens a shared dialog instead.
     */
    private static class ReactAlertsAction extends VTableAlertViewer.ReactAlertAction {
        /**
         * Static, so every instance shares one dialog as long as the parent frame stays the same;
         * getDialog replaces it when the frame differs.
         */
        private static MultipleAlertsReactionDialog sharedDialog;
        private IRPTActiveRecordProvider recordProvider;
        /**
         * Recomputes enablement whenever the provider's active records change.
         */
        private IRPTActiveRecordListener recordListener = new IRPTActiveRecordListener() {
            public void processEvent(RPTActiveRecordEvent event) {
                setEnabled(isActionEnabled());
            }
        };
        
        public ReactAlertsAction(IActionProperties properties, VSortedTable table, AlertDataModel model) {
            super(properties, table, model);
        }

        /**
         * Moves the listener from the old provider to the new one, so only one provider drives
         * enablement; passing null just detaches it.
         */
        public void setRecordProvider(IRPTActiveRecordProvider provider) {
            if (this.recordProvider != null) {
                this.recordProvider.removeListener(this.recordListener);
            }
            this.recordProvider = provider;
            if (this.recordProvider != null) {
                this.recordProvider.addListener(this.recordListener);
            }
            setEnabled(isActionEnabled());
        }

        public boolean isActionEnabled() {
            return hasAcceptableAlerts();
        }

        /**
         * Counts distinct alerts, so two records of the same alert still count as a single
         * selection.
         */
        protected boolean isSingleAlertSelected() {
            return getSelectedAlerts().size() == 1;
        }
        
        /**
         * When several alerts are selected, the returned one is whichever the set yields first,
         * since a HashSet has no order; returns null for none.
         */
        protected IAlert getSelectedAlert() {
            Set<IAlert> selectedAlerts = getSelectedAlerts();
            return selectedAlerts.isEmpty() ? null : selectedAlerts.toArray(new IAlert[] {})[0];
        }
        
        /**
         * Every request is gated: true becomes false when there is no provider or no acceptable
         * alert is selected. The provider check comes first, so the selection is never read
         * through a null provider.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled && this.recordProvider != null && isActionEnabled());
        }

        /**
         * Exactly one distinct alert goes to the base reaction; zero or several open the
         * multi-alert dialog. Example: three records covering two alerts open the dialog.
         */
        @Override
        protected void reactSelectedAlerts() {
            if (isSingleAlertSelected()) {
                super.reactSelectedAlerts();
            } else {
                showMultipleAlertsDialog();
            }
        }

        /**
         * Detaches the record listener before the base cleanup; the shared dialog is cleared only
         * when a provider was set.
         */
        @Override
        public void uninitialize() {
            if (this.recordProvider != null && this.recordListener != null) {
                this.recordProvider.removeListener(this.recordListener);
                sharedDialog = null; // release the shared dialog
            }
            super.uninitialize();
        }
        
        protected Set<IAlert> getSelectedAlerts() {
            return AlertView.getSelectedAlerts(this.recordProvider);
        }

        /**
         * Reuses the shared dialog while its parent matches the table's frame; otherwise it builds
         * a new one for the current frame.
         */
        protected MultipleAlertsReactionDialog getDialog() {
            Frame parent = VUtilityFunctions.getParentFrame(getTable());
            if (sharedDialog == null || sharedDialog.getParent() != parent) {
                sharedDialog = new MultipleAlertsReactionDialog(parent);
            }
            return sharedDialog;
        }
        
        /**
         * Refills the dialog with the acceptable alerts among the active records. Each alert is
         * dated from its Time field, read as milliseconds since the epoch. Records whose Time is
         * missing or null are left out. After showModal returns, the dialog is disposed but stays
         * the shared instance.
         */
        protected void showMultipleAlertsDialog() {
            MultipleAlertsReactionDialog dialog = getDialog();
            dialog.clear();
            IRPTRecord[] activeRecords = this.recordProvider.getActiveRecords();
            if (activeRecords != null) {
                for (IRPTRecord record : activeRecords) {
                    if (record instanceof RPTAlertRecord) {
                        IAlert alert = ((RPTAlertRecord) record).getAlert();
                        if (isAcceptableAlert(alert)) {
                            Value timeValue = RPTUtilityFunctions.getFieldValue(record, TIME_FIELD_NAME);
                            if (timeValue != null && !timeValue.isNull()) {
                                dialog.addAlertInfo(alert, new Date(timeValue.longValue()));
                            }
                        }
                    }
                }
            }
            
            // Show dialog
            dialog.showModal();
            dialog.dispose();
        }

        /**
         * True as soon as one selected alert passes isAcceptableAlert; false for an empty
         * selection.
         */
        protected boolean hasAcceptableAlerts() {
            Set<IAlert> selectedAlerts = getSelectedAlerts();
            boolean result = false;
            for (IAlert alert : selectedAlerts) {
                if (isAcceptableAlert(alert)) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Alerts dialog that only lists alerts to react to. Its select, dismiss and dismiss-all
     * buttons are removed after the base prepare builds them, and it overrides alert and focus
     * callbacks with empty bodies.
     */
    protected static class MultipleAlertsReactionDialog extends RPTVAlertButton.AlertsDialog {

        private static final long serialVersionUID = 4270524604081543950L;

        /**
         * Constructor
         *
         * @param owner
         */
        public MultipleAlertsReactionDialog(Window owner) {
            super(owner);
        }

        @Override
        protected void prepare() {
            super.prepare();

            this.buttonsPanel_.removeButton(this.selectAlertedButton_);
            this.buttonsPanel_.removeButton(this.dismissButton_);
            this.buttonsPanel_.removeButton(this.dismissAllButton_);
        }
        
        /**
         * Empties the dialog's model before each refill in showMultipleAlertsDialog.
         */
        public void clear() {
            this.dataModel_.clear();
        }

        public void addAlertInfo(IAlert alert, Date time) {
            this.dataModel_.addAlertInfo(alert, time);
        }

        public String getTitle() {
            return "React On Alerts"; //$NON-NLS-1$
        }

        /**
         * Viewer whose selectLastRow is overridden with an empty body, so table model events no
         * longer run the base behaviour.
         */
        protected VTableAlertViewer createViewer(AlertDataModel model) {
            return new VTableAlertViewer(model, VAlertConsole.TIME_FORMATTER, false) {
                    private static final long serialVersionUID = -1736168746096202255L;

                protected void selectLastRow(TableModelEvent tme) {}

            };
        }

        /**
         * Left empty, so the base class's handling of new alerts does not run in this dialog.
         */
        public void alertAdded(RPTAlertManagerEvent event) {
            // DO NOTHING
        }

        public void windowGainedFocus(WindowEvent e) { // DO NOTHING
        }

        public void windowLostFocus(WindowEvent e) { // DO NOTHING
        }
    }

    
    /**
     * Remove action that deletes from the model the alerts behind the provider's active records.
     */
    protected static class RemoveAction extends VTableAlertViewer.RemoveAlertAction {
        private IRPTActiveRecordProvider recordProvider;
        private IRPTActiveRecordListener recordListener = new IRPTActiveRecordListener() {
            public void processEvent(RPTActiveRecordEvent event) {
                setEnabled(isActionEnabled());
            }
        };
        
        public RemoveAction(IActionProperties properties, VSortedTable table, AlertDataModel model) {
            super(properties, table, model);
        }

        public void setRecordProvider(IRPTActiveRecordProvider provider) {
            if (this.recordProvider != null) {
                this.recordProvider.removeListener(this.recordListener);
            }
            this.recordProvider = provider;
            if (this.recordProvider != null) {
                this.recordProvider.addListener(this.recordListener);
            }
            setEnabled(isActionEnabled());
        }

        /**
         * Counts records, not alerts: any active record enables the action, even if none of the
         * records is an alert record.
         */
        public boolean isActionEnabled() {
            IRPTRecord[] activeRecords = this.recordProvider.getActiveRecords();
            return activeRecords != null && activeRecords.length > 0;
        }

        /**
         * Ignores the event and removes all selected alerts from the model as one set.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            Set<IAlert> alerts = getSelectedAlerts();
            AlertDataModel model = getModel();
            model.removeAlerts(alerts);
        }

        @Override
        public void uninitialize() {
            if (this.recordProvider != null && this.recordListener != null) {
                this.recordProvider.removeListener(this.recordListener);
            }
            super.uninitialize();
        }
        
        protected Set<IAlert> getSelectedAlerts() {
            return AlertView.getSelectedAlerts(this.recordProvider);
        }
    }
    
    /**
     * Header with no status label, whose layout gives the title priority for width.
     */
    protected static class AlertViewHeader extends RPTVViewHeader {

        private static final long serialVersionUID = 8421006047033622219L;

        /**
         * Constructor
         * 
         * @param icon
         * @param close
         * @param view
         */
        public AlertViewHeader(Icon icon, boolean close, IRPTView view) {
            super(icon, close, view);
        }

        protected JLabel createStatusLabel() {
            return null;
        }

        protected LayoutManager createLayoutManager() {
            return new RPTVViewHeader.HeaderLayout() {
                @Override
                protected boolean stretchSizes(Dimension[] sizes, int containerSize, int width) {
                    // when the base layout cannot stretch, the title takes the remaining width
                    if (!super.stretchSizes(sizes, containerSize, width)) {
                        // If the base cannot stretch, the title absorbs the rest of the width.
                        // Example: containerSize 500 and width 420 grow the title by 80. A missing
                        // Title size is skipped.
                        if (sizes[getIndex("Title")] != null) {
                            sizes[getIndex("Title")].width += containerSize - width;
                        }
                        return false;
                    }
                    return true;
                }
                @Override
                protected int layoutShrunk(Container container, int containerHeight, Dimension[] sizes, boolean isVisible, String... headerComponentsOrder) {
                    // Swaps Title with the first entry so the title is passed first to the base
                    // layout; the array is changed in place. Example: [Icon, Buttons, Title]
                    // becomes [Title, Buttons, Icon]. If Title is already first or not found, the
                    // order is unchanged.
                    int index = UtilityFunctions.indexOfInArray("Title", headerComponentsOrder);
                    if (index > 0) {
                        String firstComponent = headerComponentsOrder[0];
                        headerComponentsOrder[0] = "Title";
                        headerComponentsOrder[index] = firstComponent;
                    }
                    return super.layoutShrunk(container, containerHeight, sizes, isVisible, headerComponentsOrder);
                }
            };
        }
    }
}
