/*
 * Abstract base for the report application's main windows: it hosts one view container in the
 * content pane and registers the report, view, tool and menu-folder actions. It also keeps the
 * enabled state of view-related actions in step with the views. Each constructor runs prepare()
 * after the superclass constructor, which creates and binds the container, sets the title, adds a
 * window activation listener and sets up the custom tools menu updater. Enabled state is
 * recomputed when the window is activated, when a container is bound or unbound, and on every
 * event the container reports. initialize() loads the action properties registry for
 * getFrameTypeToLoadActions(), and dispose() can save it back when needsSavingActions() says so.
 * Menu and tool bar specs set on the frame are also pushed to the shared RPTAppViewModel
 * singleton.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.actions.RPTEditActions;
import com.zalrizo.app.report.client.actions.RPTEditServerAlertsAction;
import com.zalrizo.app.report.client.actions.RPTFileActions;
import com.zalrizo.app.report.client.actions.RPTHelpActions;
import com.zalrizo.app.report.client.actions.RPTReportActions;
import com.zalrizo.app.report.client.actions.RPTToolActions;
import com.zalrizo.app.report.client.actions.RPTViewActions;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTViewContainerEvent;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.container.RPTVViewContainer;
import com.zalrizo.report.view.util.IRPTRecentSelectionProvider;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IAppViewModel;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

public abstract class RPTVBaseFrame extends RPTVStorableFrame implements IRPTViewsProvider {

    private static final long serialVersionUID = 1L;

    public static final String FRAME_TYPE = "general";

    public static final int LIMIT_FOR_WINDOW_MENU = 9;

    protected RPTVViewContainer viewContainer_;

    /**
     * Shared by all frames; setAppName() may store null, and getAppName() turns that into an empty
     * string.
     */
    private static String appName = "";

    private IRPTViewListener viewContainerListener;

    protected static final String WINDOW_TYPE = "RPTVFrame";

    private WindowListener activationListener;

    protected RPTEditMenuBuilder editMenuBuilder_;

    private RPTCustomMenuUpdater customMenuUpdater;

    protected RPTVBaseFrame(){
        // Takes the menu bar spec, tool bar spec and action registry from the RPTAppViewModel
        // singleton.
        this(RPTAppViewModel.getInstance().getMenubarSpec(), //
        RPTAppViewModel.getInstance().getToolbarSpec(), //
        RPTAppViewModel.getInstance());

    }

    protected RPTVBaseFrame(final IMenuSpec menubarspec, //
            final IMenuSpec toolbarspec,  //
            final IAppViewModel viewmodel){

        // Null is passed as the properties registry because the five-argument initialize() below
        // always substitutes propertiesRegistry_ for whatever registry it is given.
        super(menubarspec, toolbarspec, //
        viewmodel.getActionRegistry(), null);

        // Runs only after the superclass constructor has finished, so viewContainer_ and
        // customMenuUpdater are still null during any superclass construction;
        // updateActionsEnabledState() and setMenuBarSpec() both handle that case.
        prepare();
    }

    protected RPTVBaseFrame(final IMenuSpec menubarspec, //
            final IMenuSpec toolbarspec,  //
            final IActionRegistry reg,  //
            final IActionPropertiesRegistry propReg){

        super(menubarspec, toolbarspec, //
        reg, propReg);

        prepare();

    }

    @Override
    protected void initialize(){
        // Loaded before super.initialize() so that base setup already sees the loaded registry; if
        // loading fails the field becomes null and registerActions() skips every registration
        // after the base ones.
        propertiesRegistry_ = loadActionProperties();
        super.initialize();
    }

    /***************************************************************************
     * Passes the frame's own properties registry to the base initialization
     * instead of the given one.
     **************************************************************************/
    @Override
    protected void initialize(final IMenuSpec menubarspec, //
            final IMenuSpec toolbarspec,  //
            final boolean uninitialize,  //
            final IActionRegistry actionreg,  //
            final IActionPropertiesRegistry propreg){
        // The propreg argument is ignored, so callers cannot swap in another registry this way;
        // the frame's own propertiesRegistry_ is always used.
        super.initialize(menubarspec, toolbarspec, //
        uninitialize, actionreg, propertiesRegistry_);
    }

    protected void prepare(){
        // setViewContainer() unbinds any earlier container first, and createViewContainer() is the
        // factory hook subclasses override to supply their own container type.
        setViewContainer(createViewContainer());
        setTitle(getFrameTitle());

        // Recomputes action states each time this window gains activation, so the actions reflect
        // this frame's views again after the user switches back to it.
        activationListener = new WindowAdapter(){
            @Override
            public void windowActivated(final WindowEvent evt){
                updateActionsEnabledState();
            }
        };
        addWindowListener(activationListener);
        // prepare() is protected and may be called again, so the updater for the "toolsMenu"
        // folder is created only once; later calls just refresh its menu.
        if(customMenuUpdater == null){
            customMenuUpdater = new RPTCustomMenuUpdater(this, new Object[]{    //
                "toolsMenu"}, 3);
        }else{
            customMenuUpdater.updateMenu();
        }
    }

    @Override
    protected void prepareMenuListeners(){
        prepareEditMenuListener();
    }

    @Override
    public void dispose(){
        // When the process is not healthy, nothing is unbound or saved and super.dispose() is
        // skipped; the JVM exits with status 1 instead.
        if(GlobalSystem.isProcessHealthy()){
            removeWindowListener(activationListener);
            // Unbinding has to come before the field is cleared, because unbindViewContainer()
            // reads viewContainer_ to remove its component and listener.
            unbindViewContainer();
            viewContainer_ = null;

            // Actions are saved after the view is released but before the base dispose; with the
            // default needsSavingActions() nothing is saved.
            if(needsSavingActions()){
                saveActions();
            }

            super.dispose();
        }else{
            System.exit(1);
        }
    }

    @Override
    public boolean isExitDialogNeeded(){
        return true;
    }

    @Override
    public String getFrameType(){
        return FRAME_TYPE;
    }

    protected ICustomizedActionPropertiesRegistry loadActionProperties(){
        ICustomizedActionPropertiesRegistry returnProp = null;

        try{
            // Any exception is logged, and the method then returns null instead of throwing.
            returnProp = RPTFrameActionManager.getInstance()
                    .loadDefaultActionProperties(getFrameTypeToLoadActions());
        }catch(Exception ex){
            GlobalSystem.getLogFacility().error().write(ex);
        }

        return returnProp;
    }

    /***************************************************************************
     * Returns frame type which is used to load frame actions and to save
     * custom action properties.
     *
     * By default this method returns value which is returned by getFrameType()
     * method.
     *
     * @return frame type used to load actions and custom action properties
     *
     **************************************************************************/
    public String getFrameTypeToLoadActions(){
        return getFrameType();
    }

    /**
     * Alias for the storable frame's file name; setStoredFileName() writes the same value.
     */
    public String getStoredFileName(){
        return getFileName();
    }

    public void setStoredFileName(final String name){
        setFileName(name);
    }

    /***************************************************************************
     * Gets the file name of a separate view spec resource containing view spec
     * for the frame. By default this method returns null.
     *
     * @return file name of separate view spec resource containing view spec
     **************************************************************************/
    public String getSeparateViewSpecResourceFileName(){
        return null;
    }

    /***************************************************************************
     * Sets the menu bar spec of the frame, passes it to the RPTAppViewModel
     * instance and updates the custom menus.
     *
     * @param spec -
     *            the new menu bar spec.
     **************************************************************************/
    @Override
    public void setMenuBarSpec(final IMenuSpec spec){
        // The base spec is set first, then the shared model is updated, and finally the custom
        // tools menu is rebuilt; the updater is null until prepare() has run, so early calls skip
        // that last step.
        super.setMenuBarSpec(spec);
        applyMenuBarSpec(spec);
        if(customMenuUpdater != null){
            customMenuUpdater.updateMenu();
        }
    }

    /***************************************************************************
     * Sets the tool bar spec of the frame and passes it to the RPTAppViewModel
     * instance.
     *
     * @param spec -
     *            the new tool bar spec.
     **************************************************************************/
    @Override
    public void setToolBarSpec(final IMenuSpec spec){
        super.setToolBarSpec(spec);
        applyToolBarSpec(spec);
    }

    public void setExternalToolsMenuSpec(final IMenuSpec spec){
        // Unlike setMenuBarSpec(), there is no null check here, so this needs prepare() to have
        // created the updater first; getExternalToolsMenuSpec() needs the same.
        customMenuUpdater.setMenuSpec(spec);
    }

    @Deprecated
    public String getType_(){
        // Returns the fixed WINDOW_TYPE constant rather than getFrameType().
        return WINDOW_TYPE;
    }

    public IMenuSpec getExternalToolsMenuSpec(){
        return customMenuUpdater.getMenuSpec();
    }

    /***************************************************************************
     * Stores the menu bar spec in the RPTAppViewModel instance.
     *
     * @param spec
     **************************************************************************/
    protected void applyMenuBarSpec(final IMenuSpec spec){
        RPTAppViewModel.getInstance().setMenubarSpec(spec);
    }

    protected void applyToolBarSpec(final IMenuSpec spec){
        RPTAppViewModel.getInstance().setToolbarSpec(spec);
    }

    /*****************************************************************************
     * Checks if this frame needs to save Actions
     *
     * @return false by default
     ****************************************************************************/
    protected boolean needsSavingActions(){
        return false;
    }

    /*****************************************************************************
     * Saves custom action properties and local actions. A failure to save the
     * local actions is shown as a warning.
     ****************************************************************************/
    protected void saveActions(){
        // Properties are saved first and their failures are only logged; a failure to save local
        // actions shows a warning dialog on the event thread, parented to the frame reported by
        // RPTActionDataProvider.
        saveCustomActionProperties();

        try{
            RPTActionManager.getInstance().saveLocalActions();
        }catch(BadResourceException exc){
            VMessagingFacility.showWarningMessageEDT(RPTActionDataProvider
                    .getInstance().getParentFrame(), VUtilityFunctions
                    .getConfigurationSavingErrorHeader(exc.getResourceName()),
                    exc.getMessage(), "Warning");

        }
    }

    /*****************************************************************************
     * Saves custom action properties from the properties registry for this
     * frame type. Failures are logged.
     ****************************************************************************/
    protected void saveCustomActionProperties(){
        try{
            // The cast assumes propertiesRegistry_ holds the customized registry that
            // loadActionProperties() returns; a registry of another type would raise
            // ClassCastException here.
            RPTFrameActionManager.getInstance().saveCustomActionProperties( //
            getFrameTypeToLoadActions(),  //
            (ICustomizedActionPropertiesRegistry)propertiesRegistry_);
        }catch(BadResourceException exc){
            GlobalSystem.getLogFacility().error().write(exc);
        }
    }

    /***************************************************************************
     * Removes the action from the custom menus as well.
     * @param action
     **************************************************************************/

    @Override
    protected void removeCustomActionReferences(IAction action){
        // The action is taken out of the custom tools menu before the base class removes its other
        // references.
        customMenuUpdater.removeItems(action);
        super.removeCustomActionReferences(action);
    }

    protected void prepareEditMenuListener(){
        final JMenuBar mainMenuBar = getMainMenuBar();
        // The builder, with its anonymous override, is created only once; later calls re-point the
        // same builder at the current main menu bar through initialize().
        if(editMenuBuilder_ == null){
            editMenuBuilder_ = new RPTEditMenuBuilder( //
                    mainMenuBar, "editMenu"){

                @Override
                protected void appendViewMenu(final IRPTView selectedView){
                    super.appendViewMenu(selectedView);
                    // applyRecentSelection is enabled only when the selected view implements
                    // IRPTRecentSelectionProvider, and a null selection disables it;
                    // updateMultiViewActionsEnabled() also sets this action by view count, so
                    // whichever runs last decides its state.
                    RPTVBaseFrame.this.actionRegistry_.getAction(
                            "applyRecentSelection")
                            .setEnabled(
                                    selectedView instanceof IRPTRecentSelectionProvider);
                }

            };
        }else{
            editMenuBuilder_.initialize(mainMenuBar);
        }
    }

    protected RPTVViewContainer createViewContainer(){
        return new RPTVViewContainer();
    }

    public void setViewContainer(final RPTVViewContainer container){
        // The old container is unbound before the field is replaced; passing null leaves the frame
        // with no bound view container.
        if(viewContainer_ != null){
            unbindViewContainer();
        }
        viewContainer_ = container;
        if(viewContainer_ != null){
            bindViewContainer();
        }
    }

    public void ensureActionStateUpdated(){
        updateActionsEnabledState();
    }

    protected void storeCustomMenus(final boolean forceUpdate){
        customMenuUpdater.storeMenuSpec();
    }

    @Override
    public void storeAllOptions(){
        super.storeAllOptions();
        storeCustomMenus(true);
    }

    protected void unbindViewContainer(){
        // The component is removed and the listener detached before the container is
        // uninitialized; the state recomputed at the end still reads viewContainer_, which at this
        // point is the container being unbound.
        final Component viewComp = viewContainer_
                .getViewComponent();
        getContentPane().remove(viewComp);
        viewContainer_.removeViewListener(getViewContainerListener());
        viewContainer_.uninitialize();
        getContentPane().invalidate();
        getContentPane().repaint();
        updateActionsEnabledState();

    }

    protected void insertViewContainerComponent( //
            final Component component){
        // Hook that lets subclasses choose where the container component goes; by default it is
        // simply added to the content pane.
        getContentPane().add(component);
    }

    protected void bindViewContainer(){
        insertViewContainerComponent(viewContainer_.getViewComponent());
        // Revalidation lets the layout pick up the newly added component when it is a Swing
        // component.
        if(viewContainer_.getViewComponent() instanceof JComponent){
            ((JComponent)viewContainer_.getViewComponent())
                    .revalidate();
        }

        // getViewContainerListener() returns the same cached instance each time, so the
        // removeViewListener() call in unbindViewContainer() removes exactly the listener added
        // here.
        viewContainer_.addViewListener(getViewContainerListener());
        updateActionsEnabledState();
    }

    /**
     * Returns the view container associated with this frame
     *
     * @return RPTVViewContainer
     *
     */
    @Override
    public RPTVViewContainer getViewContainer(){
        return viewContainer_;
    }

    /***************************************************************************
     * Creates the view container listener. It calls
     * processViewContainerEvent() method.
     *
     * @return IRPTViewListener
     **************************************************************************/
    protected IRPTViewListener createViewContainerListener(){
        // The listener only delegates, so subclasses change how events are handled by overriding
        // processViewContainerEvent() rather than the listener.
        return new IRPTViewListener(){
            public void processViewEvent(final RPTViewEvent evt){
                processViewContainerEvent(evt);
            }
        };
    }

    /**
     * This method notify frame to process events which are occurred at view
     * container. Uninitializes a closed view and updates actions enabled
     * state. Override this method to support various events
     *
     */
    protected void processViewContainerEvent(final RPTViewEvent evt){

        // action 2: the view was closed
        if(evt != null
                && evt.getAction() == 2){
            // Casts through Object on the assumption that every event with action 2 is an
            // RPTViewContainerEvent; any other event type would raise ClassCastException.
            final RPTViewContainerEvent event = (RPTViewContainerEvent)(Object)evt;
            event.getView().uninitialize();
        }
        updateActionsEnabledState();
    }

    protected IRPTViewListener getViewContainerListener(){
        // Created lazily, once per frame.
        if(viewContainerListener == null){
            viewContainerListener = createViewContainerListener();
        }
        return viewContainerListener;
    }

    private void updateViewActionsEnabled(final boolean fullEnabled){

        final IActionRegistry registry_ = getActionRegistry();
        final IRPTView selectedView = viewContainer_
                .getSelectedView();

        // closeView needs a selected view whose close mode is not HIDE; with no selection
        // fullEnabled is already false, so the null view is never checked.
        boolean enabled = fullEnabled;
        if(enabled) enabled = !isViewClosingForbidden(selectedView);

        registry_.setActionEnabled("closeView", enabled);

        enabled = fullEnabled;
        // These save, print and preview actions depend only on whether a view is selected.
        registry_.setActionEnabled("saveViewToFile",
                enabled);
        registry_.setActionEnabled("saveAsViewToFile",
                enabled);

        boolean enableViewModifyActions = enabled;
        // editViewProperties also needs a registered spec editor for the selected view; the else
        // branch always gives false, so with no selection the action is disabled.
        if(selectedView != null) enableViewModifyActions &= RPTViewSpecEditorRegistry
                .getInstance().isViewEditorRegisteredFor(selectedView);
        else enableViewModifyActions &= false;

        registry_.setActionEnabled(
                "editViewProperties",
                enableViewModifyActions);

        registry_.setActionEnabled("print", enabled);

        registry_.setActionEnabled("printPreview",
                enabled);

        registry_.setActionEnabled("saveOnlyView",
                enabled);

        registry_.setActionEnabled("saveAsOnlyView",
                enabled);

    }

    private void updateMultiViewActionsEnabled(final boolean fullEnabled){
        final IActionRegistry registry_ = getActionRegistry();
        registry_.setActionEnabled("saveAllViewsToFile", fullEnabled);

        registry_.setActionEnabled("applyRecentSelection",
                fullEnabled);

        // closeAllViews is enabled as soon as one view can be closed; for example, with three
        // views whose close modes are HIDE, HIDE and another mode, the loop stops at index 2 and
        // enables it, while three HIDE views leave it disabled.
        if(fullEnabled){
            boolean enabled = false;
            final int viewCount = viewContainer_.getViewCount();

            for(int i = 0; i < viewCount; i++){
                final IRPTView view = viewContainer_.getViewAt(i);
                final boolean viewClosingEnbled = !isViewClosingForbidden(view);

                if(viewClosingEnbled){
                    enabled = viewClosingEnbled;
                    break;
                }
            }

            registry_.setActionEnabled("closeAllViews", enabled);
        }else registry_.setActionEnabled("closeAllViews",
                fullEnabled);
    }

    protected void updateActionsEnabledState(){
        // Single-view actions follow whether a view is selected and multi-view actions follow
        // whether the view count is above 0; with no container, every one of them is disabled.
        updateViewActionsEnabled(viewContainer_ != null ? viewContainer_
                .getSelectedView() != null : false);
        updateMultiViewActionsEnabled(viewContainer_ != null ? viewContainer_
                .getViewCount() > 0 : false);
    }

    /***************************************************************************
     * Exits on the event dispatch thread; if a dialog is active, exiting is
     * deferred until that dialog is closed.
     **************************************************************************/
    @Override
    protected void exit(){
        // The dialog check happens later on the event thread; only the dialog active at that
        // moment is watched, and exitImpl() runs when its windowClosed event fires.
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run(){
                if(VMessagingFacility.getActiveDialog() != null){
                    VMessagingFacility.getActiveDialog().addWindowListener(
                            new WindowAdapter(){
                                @Override
                                public void windowClosed( //
                                        final WindowEvent evt){
                                    exitImpl();
                                }
                            });
                }else{
                    exitImpl();
                }
            }
        });
    }

    /**
     * Hook that performs the actual base-class exit after any deferral in exit().
     */
    protected void exitImpl(){
        super.exit();
    }

    public static String setAppName(final String s){
        // Returns its argument unchanged so the call can be used inside an expression.
        appName = s;
        return s;
    }

    public static String getAppName(){
        return appName != null ? appName : "";
    }

    @Override
    protected void registerRPTWindowActions(){
        super.registerRPTWindowActions();

        // closeWindow dispatches a WINDOW_CLOSING event to this frame, so the frame's window
        // listeners handle it just as they would a close from the title bar.
        actionRegistry_.registerAction(new AbstractAction(
            propertiesRegistry_
                .getActionProperties("closeWindow")){

            @Override
            public void actionPerformed(
                    final ActionEvent event){
                RPTVBaseFrame.this.dispatchEvent(new WindowEvent(
                    RPTVBaseFrame.this,
                    WindowEvent.WINDOW_CLOSING));
            }
        });

        registerAction( //
                RPTRemoveFrameFromWorkspaceAction.class,  //
                "removeFromWorkspace");

    }

    /**
     * Registers view actions in the action registry.
     */
    protected void registerRPTViewActions(){
        registerAction(RPTFileActions.OpenViewFromServerAction.class,        //
            "openViewFromServer");

        registerAction(RPTFileActions.NewViewAction.class, //
                "newViewWithReport");

        registerAction(RPTFileActions.OpenViewFromFileAction.class,          //
            "openViewFromFile");
        registerAction(RPTFileActions.SaveAsViewAction.class,                //
            "saveAsViewToFile");
        registerAction(RPTFileActions.CloseViewAction.class,                 //
            "closeView");
        registerAction(RPTFileActions.CloseAllViewsAction.class,           //
            "closeAllViews");
        registerAction(RPTFileActions.SaveAsOnlyViewAction.class, //
                "saveAsOnlyView");

    }

    protected void registerAboutAction(){
        registerAction(RPTHelpActions.AboutAction.class,  //
            "about");
    }

    @Override
    protected void registerActions(){
        super.registerActions();
        // Runs only after the base registrations; with no properties registry, none of the actions
        // below are registered and the notification action is not disabled.
        if(propertiesRegistry_ == null) return; // skip actions registration if
        // there is no properties registry

        registerRPTViewActions();
        registerRPTWorkspaceActions();
        registerAboutAction();
        registerAction(RPTFileActions.ExitAction.class,          //
            "exit");

        // MODIFYING
        registerAction(RPTReportActions.ApplyRecentSelectionAction.class,          //
            "applyRecentSelection");

        registerAction(RPTReportActions.EditSelectedViewPropertiesAction.class,   //
            "editViewProperties");

        // PRINT & PREVIEW
        registerAction(RPTReportActions.PrintAction.class, //
                "print");
        registerAction(RPTReportActions.PrintPreviewAction.class,         //
            "printPreview");

        // REFRESH
        registerAction(RPTReportActions.RefreshReportAction.class, //
                "refreshAction");

        // ALERTS
        registerAction(RPTViewActions.AlertConsoleAction.class,
                "alertConsole");

        // TOOLS
        registerAction(RPTToolActions.PreferencesAction.class, //
                "preferences");
        registerAction(RPTToolActions.DefaultTableFormatsAction.class, //
                "defaultTableFormats");
        registerAction(RPTToolActions.DefaultChartFormatsAction.class, //
                "defaultChartFormats");
        registerAction(RPTToolActions.ManageTemplatesAction.class, //
                "manageTemplates");

        // EDITORS
        registerAction(RPTEditActions.EditExternalToolsAction.class, //
                "configureTools");
        registerAction(RPTToolActions.EditReportToolsAction.class,                  //
            "reportEditor");
        registerAction(RPTToolActions.EditViewToolsAction.class,                    //
            "viewEditor");
        registerAction(RPTToolActions.EditWindowToolsAction.class,              //
            "windowEditor");
        registerAction(RPTToolActions.EditTreeMetaDataAction.class, //
                "metaDataEditor");

        registerAction(RPTReportActions.ManageReportsAction.class,           //
            "manageReports");
        registerAction(RPTEditServerAlertsAction.class,
                "editServerAlerts");
        registerAction(RPTToolActions.EditPresentationsAction.class, //
                "editPresentations");

        registerAction(RPTToolActions.CommandConsole.class, "commandConsole" );
        
        // WINDOWS TOOLBAR FOLDER
        registerAction(FolderAction.class, "windowToolbar");

        // REPORT TOOLBAR FOLDER
        registerAction(FolderAction.class, "reportToolbar");

        // MENUS
        registerAction(FolderAction.class, "fileMenu");
        // Each menu and tool bar folder id gets its own FolderAction registration, so the specs
        // can refer to these folders by id.
        registerAction(FolderAction.class, "windowSubmenu");
        registerAction(FolderAction.class, "reportSubmenu");
        registerAction(FolderAction.class, "recentWindowsSubmenu");
        registerAction(FolderAction.class, "recentReportsSubmenu");
        registerAction(FolderAction.class, "recentWorkspacesSubmenu");
        registerAction(FolderAction.class, "editMenu");
        registerAction(FolderAction.class, "toolsMenu");
        registerAction(FolderAction.class, "helpMenu");
        registerAction(FolderAction.class, "editorsSubmenu");
        registerAction(FolderAction.class, "convertersSubmenu");

        // SYSTEM PROPERTIES
        registerAction(RPTHelpActions.SystemPropertiesAction.class, 
                "systemProperties");

        // Done after all registrations, so notification stays disabled whatever the registrations
        // above have set.
        disableNotificationAction();
    }

    // disables the notification action
    private void disableNotificationAction(){
        getActionRegistry().setActionEnabled("notification",
                false);
    }

    /**
     * Only report views whose close mode is HIDE count as forbidden; null and non-report views
     * always return false.
     */
    protected static boolean isViewClosingForbidden(final IRPTView view){
        boolean forbidden = false;
        if(view instanceof IRPTReportView){

            forbidden = RPTReportViewCloseMode.HIDE == ((IRPTReportView)view)
                    .getCloseMode();
        }

        return forbidden;
    }
}
