package com.zalrizo.appadmin.view;

import com.zalrizo.appadmin.AppAdminProxy;
import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.report.RegisteredOperatorReport;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.mditree.view.RPTVTreePanel;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VStatusPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IButtonStateProvider;
import com.zalrizo.view.framework.VAboutDialog;
import com.zalrizo.view.menu.ConfigurableMenuProvider;
import com.zalrizo.view.notification.AlertDialogAction;
import com.zalrizo.view.notification.EventConsoleAction;
import com.zalrizo.view.notification.FramePopupAction;
import com.zalrizo.view.notification.INotificationAction;
import com.zalrizo.view.notification.SoundAction;
import com.zalrizo.view.notification.StatusBarAction;
import com.zalrizo.view.notification.VEventConsole;
import com.zalrizo.view.notification.jms.JMSActionManager;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;
import com.zalrizo.view.notification.jms.JMSVEventConsole;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * Main administrator window. Construction loads the registered operators report view from the
 * bootstrap configuration, then builds the action performers, menu, status bar and report panel.
 * Closing the window saves sizes and preferences and terminates the JVM.
 */
public class VAppAdminFrame extends VFrame implements IPersistingSizes
{
  //
  // Define statically readonly AppAdmin title.
  //
  public static final String  APPLICATION_NAME = "Application Administrator";

  //
  // Define default status message.
  //
  private static final String  STATUS_READY = "Ready";

  //
  // Define static properties
  //
  private static final  String  FRAME_KEY_PREFIX = "VAppAdminViewFrame";
  /**
   * Preference key for Event Console visibility; prepare reads it and exit writes it, so both must
   * use this constant.
   */
  private static final  String  IS_EC_VISIBLE = "isEventConsoleVisible";
  /**
   * Notification alias that gets a default action at startup when none is configured for it.
   */
  private static final  String  SEVERE_ERROR_ALIAS = "Severe Errors";
  /**
   * Bootstrap document part for the report; it must carry both the name and viewResource
   * attributes or loading fails.
   */
  private static final  String  REGISTER_OPERATORS_DOCUMENT_PART = "RegisteredOperatorsReport";
  private static final  String  NAME_ATTRIBUE_NAME = "name";
  private static final  String  VIEW_RESOURCE_ATTRIBUE_NAME = "viewResource";

  //
  // Attributes
  //
  private IAppAdmin                     appAdmin_ = null;
  /**
   * Assigned only in prepare, so it stays null if construction stops before that point.
   */
  private VAppAdminReportPanel          registeredOperatorsPanel_;
  private VStatusPanel                  statusBar_ = null;
  private VAppAdminViewMenuBar          menuBar_ = null;
  private VAppAdminViewToolBar          toolBar_ = null;
  /**
   * Created in prepare before the action performers, which all receive it as their data provider.
   */
  private FrameProvider                 provider_ = null;
  private VAbstractActionPerformer      exitActionPerformer_ = null;
  private VAbstractActionPerformer      viewActionPerformer_ = null;
  private VAbstractActionPerformer      toolsActionPerformer_ = null;
  private VAbstractActionPerformer      aboutActionPerformer_ = null;
  /**
   * Set only by loadRegistreredOperatorsView, which must run before prepare builds the report
   * panel from the view.
   */
  private RegisteredOperatorReport      registeredOperatorReport_ = null;
  private RPTVTreePanel                 registeredOperatorView_ = null;

  /**
   * Create new {@link VAppAdminFrame} instance for passed
   * {@link IAppAdmin} implementation instance.
   */
  public VAppAdminFrame(IAppAdmin appAdmin)
  {
    // Create AppAdmin proxy
    //TODO: Need to implement timed proxy.
    appAdmin_ = new AppAdminProxy(appAdmin, "appAdminProxySubscriber");
    // Load registered operators view
    try
    {
      // The view must load before initialize and prepare, because prepare builds the report panel
      // from registeredOperatorView_. Any exception skips the remaining setup.
      XMLData bootstarp = GlobalSystem.getBootstrapConfigData();
      loadRegistreredOperatorsView(bootstarp.getDocumentPart(
        REGISTER_OPERATORS_DOCUMENT_PART));
      // Do dependent initialization.
      initialize();
      // Do dependent preparation.
      prepare();
    } catch(Exception ex)
    {
      // Errors are logged rather than rethrown, so the frame object is still constructed.
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  public JPanel getStatusBar()
  {
    return statusBar_;
  }

  //
  // Private methods
  //

  /**
   * Create a menu bar for this frame.
   * @return A menu bar.
   */
  private VAppAdminViewMenuBar createMenuBar()
  {
    VAppAdminViewMenuBar menuBar = new VAppAdminViewMenuBar();

    // The performers must already exist; prepare calls buildActionPerformers before createMenuBar.
    menuBar.installExitActions(exitActionPerformer_);
    menuBar.installViewActions(viewActionPerformer_);
    menuBar.installToolsActions(toolsActionPerformer_);
    menuBar.installAboutActions(aboutActionPerformer_);
    return menuBar;
  }

  /**
   * Create status bar.
   * @return new status bar object.
   */
  private VStatusPanel createStatusBar()
  {
    VStatusPanel statusPanel = new VStatusPanel();

    statusPanel.setDefaultEmptyImage();
    statusPanel.setCenterText(STATUS_READY);
    return statusPanel;
  }

  /**
   * Must run after provider_ is set, since each create method passes provider_ to its performer.
   */
  private void buildActionPerformers()
  {
    exitActionPerformer_ = createExitActionPerformer();
    viewActionPerformer_ = createViewActionPerformer();
    toolsActionPerformer_ = createToolsActionPerformer();
    aboutActionPerformer_ = createAboutActionPerformer();
  }

  /**
   * This code is extracted from buildActionPerformers to allow 
   * overriding this operation in subclasses.
   */
  protected VAbstractActionPerformer createAboutActionPerformer()
  {
    // No toolbar buttons are bound to any of these performers.
    return new VAppAdminFrameAboutActionPerformer(provider_, new AbstractButton[]{  });
  }

  /**
   * This code is extracted from buildActionPerformers to allow 
   * overriding this operation in subclasses.
   */
  protected VAbstractActionPerformer createExitActionPerformer()
  {
    return new VAppAdminFrameExitActionPerformer(provider_,
               new AbstractButton[]{  });
  }

  /**
   * This code is extracted from buildActionPerformers to allow 
   * overriding this operation in subclasses.
   */
  protected VAbstractActionPerformer createViewActionPerformer()
  {
    return new VAppAdminFrameViewActionPerformer(provider_,
               new AbstractButton[]{  });
  }

  /**
   * This code is extracted from buildActionPerformers to allow 
   * overriding this operation in subclasses.
   */
  protected VAbstractActionPerformer createToolsActionPerformer()
  {
    return new VAppAdminFrameToolsActionPerformer(provider_,
      new AbstractButton[]{  });
  }

  /**
   * Rejects a missing element, name attribute or viewResource attribute with XMLException. Only
   * tree views are accepted; any other view type, or a null view, raises IllegalStateException.
   */
  private void loadRegistreredOperatorsView(XMLData registeredOperators)
    throws RPTException, XMLException
  {
    if(registeredOperators == null) {
      throw XMLException.createElementNotFound(REGISTER_OPERATORS_DOCUMENT_PART);
    }
    String registeredOperatorsReportName =
      registeredOperators.getAttributeStringValue(NAME_ATTRIBUE_NAME, null);
    if(registeredOperatorsReportName == null) {
      throw new XMLException(NAME_ATTRIBUE_NAME, REGISTER_OPERATORS_DOCUMENT_PART);
    }
    String registeredOperatorsReportViewResource =
      registeredOperators.getAttributeStringValue(VIEW_RESOURCE_ATTRIBUE_NAME, null);
    if(registeredOperatorsReportViewResource == null) {
      throw new XMLException(VIEW_RESOURCE_ATTRIBUE_NAME, REGISTER_OPERATORS_DOCUMENT_PART);
    }
    IRPTView registeredOperatorView = RPTViewSystem.loadView(
      registeredOperatorsReportViewResource);
    if(registeredOperatorView instanceof RPTTreeView)
    {
      // The tree gets an action context with no registry. A menu provider registered for that
      // context class supplies no menu and disallows the default one.
      RPTTreeView treeView = (RPTTreeView)registeredOperatorView;
      // Set dummy action context
      treeView.setActionContext(new SimplestActionContext(treeView, null));
      // Set dummy menu provider
      ViewSystem.getMenuProviderRegistry().registerMenuProvider(
        new ConfigurableMenuProvider(SimplestActionContext.class) {
          public boolean canUseDefaultMenuForContext(IActionContext context)
          {
            return false;
          }

          public JMenu getMenu(IActionContext context)
          {
            return null;
          }
      });
      registeredOperatorView_ = treeView.getTreePanel();
      // The report is looked up by the name attribute, not by the view resource.
      registeredOperatorReport_ = new RegisteredOperatorReport(appAdmin_,
        RPTSystem.getReportManager().getReport(registeredOperatorsReportName));
    } else
    {
      throw new IllegalStateException("Report view type error: " +
        (registeredOperatorView == null ? null : registeredOperatorView.getClass()));
    }
  }

  /**
   * Do preparation actions. They are setting application title,
   * creating dependent objects, registering properties etc.
   */
  private void prepare()
  {
    //
    // Set Title
    //
    setTitle(APPLICATION_NAME);

    //
    // Create internal provider
    //
    provider_ = new FrameProvider();
    //
    // Create action performers
    //
    buildActionPerformers();
    //
    // Create status bar
    //
    getContentPane().setLayout(new BorderLayout());
    // Must exist before setUserIdentifier and any status call through provider_.
    statusBar_ = createStatusBar();
    //
    // Create menu bar
    //
    menuBar_ = createMenuBar();
    setJMenuBar(menuBar_);
    //
    // Create reports panel
    //
    registeredOperatorsPanel_ = new VAppAdminRptReportPanel(appAdmin_,
      registeredOperatorView_);
    getContentPane().add(registeredOperatorsPanel_, BorderLayout.CENTER);
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.add(statusBar_, BorderLayout.SOUTH);
    getContentPane().add(southPanel, BorderLayout.SOUTH);
    //
    // Load size
    //
    loadSizes("Size_history_");
    // Initialize Event Console and Notification System, if JMS enabled
    if(JMSSystem.isInitialized())
    {
      //
      // EventConsole, Notification System initialize
      //
      JMSVEventConsole.initialize("Event Console - " + APPLICATION_NAME);
      // Register notification actions
      JMSNotificationSystem.registerAction(new AlertDialogAction(provider_));
      // The alert dialog, status bar and frame popup actions get provider_ to reach this frame;
      // the sound and event console actions take no provider.
      JMSNotificationSystem.registerAction(new StatusBarAction(provider_));
      JMSNotificationSystem.registerAction(new FramePopupAction(provider_));
      JMSNotificationSystem.registerAction(new SoundAction());
      JMSNotificationSystem.registerAction(new EventConsoleAction());
      //
      // Initialize default NotificationAction
      //
      final JMSActionManager actionManager =
        JMSNotificationSystem.getActionManagerInstance();
      // Looks for any known action already configured for the Severe Errors alias. If one is
      // found, that setting is kept and no default is installed.
      Collection actions = actionManager.getAllActions();
      boolean setDefault = true;
      Iterator iter = actions.iterator();
      while(iter.hasNext())
      {
        INotificationAction action = actionManager.getAction(
          SEVERE_ERROR_ALIAS,
          ((INotificationAction)iter.next()).getName());
        if(action != null)
        {
          setDefault = false;
          break;
        }
      }
      // A failure to install the default only logs a warning; startup continues.
      try
      {
        if(setDefault)
        {
          actionManager.setAction(SEVERE_ERROR_ALIAS, "Message Dialog", new Object[]{
            null, Boolean.TRUE }
          );
        }
      } catch(Exception ex)
      {
        GlobalSystem.getLogFacility().warning().write(ex.getMessage());
      }
      // Load Event Console visibility (hidden if not set)
      VEventConsole.getInstance().setVisible(UserPreferences.getInstance()
        .getBoolean(IS_EC_VISIBLE, false));
    }
    // Needs statusBar_ and provider_, both set earlier here; it runs whether or not JMS is
    // initialized.
    setUserIdentifier();
  }

  /**
   * Unitialize all resources used by GuiApplicationAdmin.
   */
  public void exit()
  {
    // Save all editor states and user preferences somehow
    saveSizes("Size_history_");
    //
    // Save Event Console state (Visible)
    //
    if(VEventConsole.getInstance() != null)
    {
      // Visibility is stored only when a console instance exists. All preferences are written
      // before GlobalSystem.uninitialize, and System.exit means this method never returns.
      UserPreferences.getInstance().putBoolean(
        IS_EC_VISIBLE, VEventConsole.getInstance().isVisible());
    }
    // Perform global uninitialization
    GlobalSystem.uninitialize();
    // Exit app
    System.exit(0);
  }

  /**
   * Load all requested persisting preferences
   */
  public void loadSizes(String  key)
  {
    // Load frame size
    restoreFrameBounds();
    // The panel key is the given key plus the frame prefix; from prepare this is "Size_history_" +
    // "VAppAdminViewFrame" = "Size_history_VAppAdminViewFrame". Requires registeredOperatorsPanel_
    // to be set.
    registeredOperatorsPanel_.loadSizes(key + FRAME_KEY_PREFIX);
  }

  /**
   * Save all requested persisting preferences
   */
  public void saveSizes(String  key)
  {
    // Save frame size
    storeFrameBounds();
    // Must build the same key as loadSizes so saved sizes are found again; exit passes the same
    // "Size_history_" key as prepare.
    if(registeredOperatorsPanel_ != null)
    {
      registeredOperatorsPanel_.saveSizes(key + FRAME_KEY_PREFIX);
    }
  }

  //
  // Protected methods
  //
  /**
   * Overrided window event process. It has dispatching for
   * registered listeners and firing a window event to them.
   * @param evt - {@link WindowEvent} to process.
   */
  protected void processWindowEvent(WindowEvent evt)
  {
    // The base class dispatches to registered listeners first, so they see the closing event
    // before exit terminates the JVM.
    super.processWindowEvent(evt);
    if(evt.getID() == WindowEvent.WINDOW_CLOSING)
    {
      exit();
    }
  }

  /**
   * Return {@link FrameProvider} object which provides
   * client code with assosciated frame object.
   * @return associated {@link FrameProvider} object.
   */
  protected FrameProvider getFrameProvider()
  {
    return provider_;
  }

  /**
   * This method is used to set status to wait mode.
   */
  public void setWaitStatus(String message)
  {
    // Always starts a wait operation, so the wait cursor is shown together with the message.
    provider_.setWaitStatus(message, true);
  }

  /**
   * This method is used to set status to ready mode.
   */
  public void setReadyStatus()
  {
    provider_.setReadyStatus();
  }

  /**
   * Get current report view panel.
   */
  public VAppAdminReportPanel getCurrentReportPanel()
  {
    // Returns the same panel as FrameProvider.getCurrentReportPanel; the frame holds a single
    // report panel.
    return registeredOperatorsPanel_;
  }

  //
  // Public methods
  //
  /**
   * Show current user identifier in the status bar.
   */
  public void setUserIdentifier()
  {
    provider_.setUserIdentifier();
  }

  /**
   * Data provider to allow object supporting that interface to retrieve
   * central components information easily.
   */
  protected class FrameProvider implements IActionDataProvider,
    IFrameProvider, IStatusSettingProvider, IVAppAdminReportPanelProvider
  {
    /**
     * Always the enclosing frame, never null.
     */
    public Frame getParentFrame()
    {
      return VAppAdminFrame.this;
    }

    public void setWaitStatus(String text, boolean startWaitOperation)
    {
      Frame frame = getParentFrame();
      // When startWaitOperation is false, the text becomes the ready message instead of the
      // default "Ready".
      if(startWaitOperation)
      {
        statusBar_.setCenterText(text);
        if(frame != null)
        {
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
      } else
      {
        setReadyStatus(text);
      }
    }

    public void setReadyStatus()
    {
      setReadyStatus(null);
    }

    /**
     * Restores the default cursor; a null text shows "Ready".
     */
    public void setReadyStatus(String text)
    {
      Frame frame = getParentFrame();

      if(frame != null)
      {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      if (text == null)
        statusBar_.setCenterText(STATUS_READY);
      else
        statusBar_.setCenterText(text);
    }

    public VAppAdminReportPanel getCurrentReportPanel()
    {
      return registeredOperatorsPanel_;
    }

    public ToolPanelContainerGroup getToolPanelContainerGroup()
    {
      return toolBar_;
    }

    public void setUserIdentifier()
    {
      statusBar_.setRightText(GlobalSystem.getUserTicket().getUserId());
    }
  }

  //
  // Class implements exit actions.
  //
  public static class VAppAdminFrameExitActionPerformer extends VAppAdminActionPerformer
  {
    public VAppAdminFrameExitActionPerformer(IActionDataProvider dp,
      AbstractButton[] toolbarButtons)
    {
      super(dp, toolbarButtons);
    }

    /**
     * The string must match the public handler method name below, so renaming exitAction breaks
     * the binding. Handlers are registered before super.init.
     */
    protected void init(IActionDataProvider dp, AbstractButton[] toolbarButtons)
    {
      registerActionHandler(IAppAdminViewActionNames.EXIT_ACTION,
        getClass(), "exitAction");
      super.init(dp, toolbarButtons);
    }

      /**
       * Exit the application.
       * @param e - action event caused this invocation.
       */
    public void exitAction(ActionEvent e)
    {
      // Does nothing when the data provider has no parent frame.
      Frame frame = getProvidedParentFrame();
      if(frame != null)
      {
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        frame.dispose();
      }
    }

  }

  //
  // Class implements about actions.
  //
  public static class VAppAdminFrameAboutActionPerformer extends VAppAdminActionPerformer
  {
    public VAppAdminFrameAboutActionPerformer(IActionDataProvider dp,
      AbstractButton[] toolbarButtons)
    {
      super(dp, toolbarButtons);
    }

    protected void init(IActionDataProvider dp, AbstractButton[] toolbarButtons)
    {
      registerActionHandler(IAppAdminViewActionNames.ABOUT_ACTION,
        getClass(), "aboutAction");
      super.init(dp, toolbarButtons);
    }

      /**
       * Show the about dialog.
       * @param e - action event caused this invocation.
       */
    public void aboutAction(ActionEvent e)
    {
      // Frame is null when the provider is not a frame provider, and the dialog then has no owner.
      Frame frame = getProvidedParentFrame();
      VAboutDialog aboutDialog = new VAboutDialog(frame, "About " + APPLICATION_NAME, true);
      aboutDialog.setProgramName(APPLICATION_NAME);
      aboutDialog.setVersion(GlobalSystem.getVersion().toString());
      aboutDialog.setCopyright("Copyright \u00a9 1999-2002 Example Corp. All rights reserved.");
      ImageIcon aboutImage = VUtilityFunctions.loadImageIcon(
        "classpath://com/zalrizo/view/images/ELTViewLogin.gif");
      aboutDialog.setAboutImage(aboutImage);
      // Validated and packed before showing so the dialog takes the size of its content.
      aboutDialog.validate();
      aboutDialog.pack();
      aboutDialog.showModal();
    }

  }

  /**
   * Minimal context for the tree view: it returns the view and registry it was given, and the
   * frame passes a null registry.
   */
  private static class SimplestActionContext implements IRPTViewActionContext
  {
    private final IRPTView view_;
    private final IActionRegistry registry_;
    public SimplestActionContext(IRPTView view, IActionRegistry registry)
    {
      view_ = view;
      registry_ = registry;
    }

    public IRPTView getView()
    {
      return view_;
    }

    public IActionRegistry getActionRegistry()
    {
      return registry_;
    }

    public IButtonStateProvider getStateProvider(IAction action)
    {
      return null;
    }
  }
}
