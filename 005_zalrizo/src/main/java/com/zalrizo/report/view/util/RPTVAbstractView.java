/*
 * Provides the Swing base for report views: it subscribes to report event sources, handles their
 * events on the AWT event thread and leaves the actual rendering to subclass hooks. The
 * constructor runs prepare(), which builds the component, header, menu builder, event processor
 * and state processor in a fixed order. setViewSpec copies spec properties into fields and lets
 * applyViewSpec accept or reject them. Sources are attached by ViewConnector threads, and
 * ViewReconnector threads retry on a timer after a report is unregistered from its manager. While
 * state chunks arrive, statusShower_, guarded by statusLock, shows progress, errors and
 * disconnection in the header, and the live-updates switch swaps references between plain and lazy
 * state queries.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTErrorEvent;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTLazyStateQuery;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.RPTReportStatusEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.config.IRPTResourceIOListener;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.report.config.RPTResourceIOAdapter;
import com.zalrizo.report.config.RPTResourceIOEvent;
import com.zalrizo.report.config.RPTResourceIONotifier;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewHeaderListener;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewHeaderEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.config.RPTViewSpecIOEvent;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.RunningProfile;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.CycleRootFocusManagement;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.ExternalButtonStateSettings;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * ViewSpec is the concrete spec type a subclass works with. Subclasses supply getViewSpecImpl to
 * build a spec from their current content and applyViewSpec to accept or reject an incoming spec;
 * everything else has a default that can be overridden.
 */
public abstract class RPTVAbstractView<ViewSpec extends IRPTViewSpec> implements IRPTReportView<ViewSpec> {

   protected static final String TOOL_PANEL_ACTION_PREFIX = "toolPanel";

   public static final String TOOLBARS_MENU_NAME = "Toolbars";
   public static final String TOOLBARS_MENU_ID = "toolbarsSubmenu";

   /**
    * Used as the SmallIcon of the refresh action only when the component's action properties
    * registry yields no "refreshAction" properties.
    */
   private static final String REFRESH_ICON_PATH = "classpath://com/zalrizo/view/images/Refresh16.png";

   /**
    * The name of this report view.
    */
   private String viewName;

   /**
    * Whether this view name is editable or not.
    */
   private boolean nameEditable = true;

   /**
    * Whether context menu of this view is allowed
    * to be invoked or not.
    */
   private boolean contextMenuAllowed = true;

   /**
    * The component that represents this view.
    */
   private Component viewComponent;

   /**
    * The view header that shows information about
    * this view.
    */
   private IRPTViewHeader viewHeader;

   /**
    * The container that contains this view.
    */
   private IRPTViewComposition viewComposition;

   /**
    * Holds the header's original content, captured in prepare. isStatusShowerVisible compares the
    * header's current content against it, and setStatusShowerVisible(false) puts it back after the
    * status shower has replaced it.
    */
   private Component headerContentComponent = null;

   /**
    * Both areas exist only when the view component is a Container; they sit at BorderLayout NORTH
    * and SOUTH of it, and the header component is later added into topArea when the view becomes
    * displayable.
    */
   private Container topArea;
   private Container bottomArea;

   /**
    * When set, it adjusts a spec both before setViewSpec applies it and before getViewSpec returns
    * it.
    */
   private IRPTViewSpecTranslator viewSpecTranslator;

   /**
    * When true, processReportStatusEvent passes the lost report's resource path to the
    * reconnector, so it may recreate the report instead of only waiting for it to reappear.
    */
   private boolean recreateLostSources;
   /**
    * Volatile because connector and reconnector threads read it to stop work. It turns true only
    * at the end of the constructor and false first thing in uninitialize, and
    * isStatusShowerAllowed refuses status changes while it is false.
    */
   private volatile boolean active = false;

   // report view listener list
   protected EventListenerList listenerList_ = new EventListenerList();

   // list of report references
   protected ArrayList<IRPTReportReference> allReportReferences_ = new ArrayList<IRPTReportReference>(3);

   // contains report references corresponding to report event source
   protected RPTViewEventSourceManager viewSourceManager_;

   // event processor that will handle events in awt event
   // dispatching thread
   protected RPTEventDispatchThreadAdapter eventProcessor_;

   // status shower that shows internal view information such as error messages
   // in the view header
   protected IRPTViewStatusShower statusShower_;
   /**
    * Serialises status shower updates and header content swaps that come from the event thread as
    * well as from connector and reconnector threads. Java monitors are reentrant, so
    * isStatusShowerVisible may take it again while a caller already holds it.
    */
   private final Object statusLock = new Object();

   // used to reconnect report after it was disconnected
   private final List<ViewReconnector> viewReconnectors = new ArrayList<ViewReconnector>();

   /**
    * Null when createBufferingElementForState returns null, which is the default because the AWT
    * buffering element defaults to null; processStateEvent then expands state events through
    * processGroupEvent directly.
    */
   private StateProcessor stateProcessor;

   /**
    * Zero means no state download is being timed; processStateEvent sets it on the first middle
    * chunk and resets it to zero after logging the duration on the last chunk.
    */
   private long stateStartTime;

   // action context used by this view
   protected IRPTViewActionContext actionContext_;

   // action properties registry taken from the frame the view is inserted into
   protected IActionPropertiesRegistry actionPropertiesRegistry_;

   // action registry of this view
   protected IActionRegistry actionRegistry_ = new ActionRegistry();

   // builder of the menus and toolbars of this view
   private ToolbarsMenuBuilder menuBuilder;

   // default editor activation parameters
   private IRPTEditorActivationParameters defaultEditorActivationParameters;

   // whether this view is stale or not
   private boolean viewStale;

   // whether we are transitioning from live updates mode to stale
   // mode or not
   private boolean liveUpdatesTransitioning;

   // live updates action
   private RPTVAbstractView<ViewSpec>.LiveUpdatesAction liveUpdatesAction;

   // request state action
   private Action requestStateAction;

   /**
    * Controls whether the header context menu offers live updates. setViewSpec can only mark the
    * view stale while this flag is true.
    */
   private boolean staleModeSupported;

   /**
    * closeMode, hiddenByDefault and persistReportReferences are read from an RPTAbstractViewSpec
    * in setViewSpec and written back into the spec by getViewSpec.
    */
   private RPTReportViewCloseMode closeMode;

   private boolean hiddenByDefault;

   private boolean persistReportReferences;

   /**
    * The path to the resource (view file) for that view.
    */
   private String resourceFilePath;

   /**
    * Whether the current selection is stored.
    */
   private boolean selectionStored;

   /**
    * The view include name of this report view.
    */
   private String viewIncludeName;

   /**
    * Whether this view will include context file or not.
    */
   private boolean includeContext;

   /**
    * Registered with the global resource IO notifier at the end of prepare and unregistered in
    * uninitialize.
    */
   private IRPTResourceIOListener resourceIOListener;

   /**
    * Created lazily by updateFocusTraversalPolicy and reused, so at most one ancestor listener of
    * this kind sits on the component.
    */
   private FocusPolicyInstaller focusPolicyInstaller;

   /**
    * Remembered by setViewSpec so getViewSpecClass can answer without building a full spec.
    */
   private Class<? extends IRPTViewSpec> viewSpecClass;
   private ExternalButtonStateSettings externalButtonStateSettings;

   /**
    * prepare runs inside the superclass constructor, before any subclass field initializers, so
    * the factory hooks it calls (createViewComponent, createViewHeader and the rest) must not rely
    * on subclass fields. active is set last, so status shower calls made during prepare are
    * ignored.
    */
   public RPTVAbstractView() {
      prepare();
      if(GlobalSystem.getDiagnosticsCenter() != null)
         GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().trackObject(this);
      active = true;
   }

   @Override
   public void setStaleModeSupported(boolean staleModeSupported) {
      // Acts only on a real change, so repeated calls with the same value neither reinstall nor
      // remove the header context menu again.
      if(this.staleModeSupported != staleModeSupported) {
         this.staleModeSupported = staleModeSupported;

         if(this.staleModeSupported)
            installLiveUpdatesContextMenu();
         else
            uninstallLiveUpdatesContextMenu();
      }
   }

   @Override
   public boolean isStaleModeSupported() {
      return staleModeSupported;
   }

   /**
    * Sets the flag that represents whether we should reconnect a
    * lost source report with the same resource or create new one.
    */
   @Override
   public void setRecreateLostSources(boolean value) {
      recreateLostSources = value;
   }

   /**
    * Gets the flag that represents whether we should reconnect a
    * lost source report with the same resource or create new one.
    */
   public boolean getRecreateLostSources() {
      return recreateLostSources;
   }

   /**
    * Registers the view listener to this report view.
    */
   @Override
   public void addViewListener(IRPTViewListener listener) {
      // EventListenerList does not reject duplicates, so a listener added twice is notified twice
      // until it is removed twice.
      listenerList_.add(IRPTViewListener.class, listener);
   }

   /**
    * Unregisters the view listener to this report view.
    */
   @Override
   public void removeViewListener(IRPTViewListener listener) {
      listenerList_.remove(IRPTViewListener.class, listener);
   }

   /**
    * Gets all view listeners registered with this report view.
    */
   @Override
   public IRPTViewListener[] getViewListeners() {
      return listenerList_.getListeners(IRPTViewListener.class);
   }

   /**
    * Views keep no statistics of their own by default.
    */
   @Override
   public IRPTElementStats getLocalStatistics() {
      return null;
   }

   /**
    * Undoes what prepare and installCustomFocusTraversalPolicy set up: the cycle root preparation
    * is reverted and the policy captured before wrapping is put back. If the component was never a
    * JComponent, defaultFocusPolicy is still null and null is passed on.
    */
   public void denyCustomFocusTraversal() {
      Component component = getViewComponent();
      if(component instanceof Container) {
         CycleRootFocusManagement.unprepareRoot((Container) component);
         updateFocusTraversalPolicy(component, defaultFocusPolicy);
      }
   }

   /**
    * Prepares the report view for use.
    */
   protected void prepare() {
      // The status shower and the source manager are created before the component because later
      // steps of prepare, and the event paths they hook up, use both.
      statusShower_ = createStatusShower();
      viewSourceManager_ = createViewSourceManager();

      viewComponent = createViewComponent();

      // The NORTH and SOUTH constraints assume a BorderLayout, which the default
      // createViewComponent provides; overrides returning a Container with another layout must
      // accept these constraints.
      if(viewComponent instanceof Container) {
         topArea = createTopArea();
         ((Container) viewComponent).add(topArea, BorderLayout.NORTH);

         bottomArea = createBottomArea();
         ((Container) viewComponent).add(bottomArea, BorderLayout.SOUTH);

         // Done after the top and bottom areas are added so the focus root covers the whole view.
         CycleRootFocusManagement.prepareFocusableRoot((Container) viewComponent);
      }

      liveUpdatesAction = createLiveUpdatesAction();
      requestStateAction = createRequestStateAction();

      viewHeader = createViewHeader();
      if(viewHeader != null) {
         if(viewComponent instanceof JComponent) {
            // The minimum size is 0 wide and as tall as the header's preferred height, so the view
            // can shrink sideways but never hides its header. For example, a header preferring 24
            // px gives a minimum of 0×24.
            int height = (int) viewHeader.getViewHeaderComponent().getPreferredSize().getHeight();
            viewComponent.setMinimumSize(new Dimension(0, height));
         }

         // Only RPTVViewHeader exposes its content component; for other headers
         // headerContentComponent stays null.
         if(viewHeader instanceof RPTVViewHeader)
            headerContentComponent = ((RPTVViewHeader) viewHeader).getContentComponent();
      }

      // One-shot listener: on the first hierarchy change that leaves the component displayable, it
      // looks up the enclosing frame, hands it to viewInsertedIntoFrame so the menus get the
      // frame's registries, then removes itself.
      viewComponent.addHierarchyListener(new HierarchyListener() {
         @Override
         public void hierarchyChanged(HierarchyEvent e) {
            if(e.getID() == HierarchyEvent.HIERARCHY_CHANGED && e.getChanged().isDisplayable()) {
               VFrame viewFrame = (VFrame) VUtilityFunctions.getParentFrame(e.getChanged());
               viewInsertedIntoFrame(viewFrame);
               viewComponent.removeHierarchyListener(this);
            }
         }
      });

      // Stays registered for the view's lifetime. Losing displayability closes any open popups,
      // and regaining it moves the header component back into topArea. Swing removes a component
      // from its old parent on add, so re-adding just repositions it.
      viewComponent.addHierarchyListener(new HierarchyListener() {
         @Override
         public void hierarchyChanged(HierarchyEvent e) {
            if((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
               if(!e.getChanged().isDisplayable()) {
                  getMenuBuilder().hidePopups();
               }
               else if(viewHeader != null && getViewComponent() instanceof Container) {
                  JComponent viewHeaderComponent = (JComponent) viewHeader.getViewHeaderComponent();

                  Object isExternallyManaged = viewHeaderComponent.getClientProperty("managedExternally");
                  // The header is placed here unless its "managedExternally" client property marks
                  // it as handled elsewhere.
                  if(isExternallyManaged == null || isExternallyManaged == Boolean.FALSE) {
                     topArea.add(viewHeaderComponent, BorderLayout.NORTH);
                  }
               }
            }
         }
      });

      // createViewHeader must return non-null, as the header is used here without a check. The
      // listener handles only the first header event and then removes itself. On activation it
      // chains the provider's action and input maps in front of the component's own.
      viewHeader.addListener(new IRPTViewHeaderListener() {
         @Override
         public void activeStatusChanged(RPTViewHeaderEvent e) {
            if(e.getAction() == RPTViewHeaderEvent.ACTION_HEADER_ACTIVATED) {
               // The provider is found through getAccessorOfClass; without one, the component
               // keeps its own action and input maps.
               IRPTActionsProvider view = getAccessorOfClass(IRPTActionsProvider.class);
               if(view != null) {
                  if(viewComponent instanceof JComponent) {
                     JComponent component = (JComponent) viewComponent;
                     component.setActionMap(new RPTActionMapDelegator(view.getActionMap(), component.getActionMap()));
                     // The input map is installed for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the
                     // provider's key bindings fire while focus is anywhere inside the view, not
                     // only on the view panel itself.
                     component.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                           new RPTInputMapDelegator(view.getInputMap(), component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)));
                     // The header gets the same delegating maps so its keystrokes reach the
                     // provider's actions as well.
                     if(viewHeader.getViewHeaderComponent() instanceof JComponent) {
                        JComponent headerComponent = (JComponent) viewHeader.getViewHeaderComponent();
                        headerComponent.setActionMap(new RPTActionMapDelegator(view.getActionMap(), headerComponent.getActionMap()));
                        headerComponent.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                              new RPTInputMapDelegator(view.getInputMap(), headerComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)));
                     }
                  }
               }
            }
            e.getSourceViewHeader().removeListener(this);
         }
      });

      // Runs after the view component exists; if it is not displayable yet, the policy is
      // installed later, when an ancestor is added.
      installCustomFocusTraversalPolicy();

      // getMenuBuilder creates the builder on first use through the overridable createMenuManager.
      getMenuBuilder().attachToViewHeader();

      // Sources deliver events to eventProcessor_, which hands them to processEvent on the AWT
      // event thread. Calling through RPTVAbstractView.this keeps subclass overrides of
      // processEvent in effect.
      eventProcessor_ = createEventProcessor(new IRPTEventListener() {
         @Override
         public void processEvent(RPTEvent event) {
            RPTVAbstractView.this.processEvent(event);
         }
      });

      // Created after the event processor; with the default hooks no buffering element exists, so
      // this stays null.
      stateProcessor = createStateProcessor();

      resourceIOListener = new ViewResourceIOListener();
      // Lets the view follow its own resource file when it is saved under a new name.
      RPTResourceIONotifier.getInstance().addResourceIOListener(resourceIOListener);
   }

   /**
    * The policy the component had before RPTViewFocusTraversalPolicy wrapped it;
    * denyCustomFocusTraversal restores it.
    */
   private FocusTraversalPolicy defaultFocusPolicy;

   protected void installCustomFocusTraversalPolicy() {
      Component component = getViewComponent();
      if(component instanceof JComponent) {
         // The current policy is captured so the wrapper can delegate every lookup it does not
         // customise.
         defaultFocusPolicy = ((JComponent) component).getFocusTraversalPolicy();
         updateFocusTraversalPolicy(component, new RPTViewFocusTraversalPolicy(defaultFocusPolicy));
      }
   }

   /**
    * Called once from the one-shot hierarchy listener. From then on action properties come from
    * the frame, and the menu builder resolves actions against the frame's action registry.
    */
   protected void viewInsertedIntoFrame(VFrame frame) {
      actionPropertiesRegistry_ = frame.getActionPropertiesRegistry();
      getMenuBuilder().initialize(frame.getActionRegistry());
   }

   /**
    * Sets a menu spec to this panel.
    */
   @Override
   public void setMenuBarSpec(IMenuSpec spec) {
      getMenuBuilder().setMenuBarSpec(spec);
   }

   public void setToolBarSpec(IMenuSpec spec) {
      getMenuBuilder().setToolBarSpec(spec);
   }

   public IMenuSpec getMenuBarSpec() {
      return getMenuBuilder().getMenuBarSpec();
   }

   public IMenuSpec getToolBarSpec() {
      return getMenuBuilder().getToolBarSpec();
   }

   public IViewActionDataProvider getViewActionDataProvider() {
      return getMenuBuilder();
   }

   /**
    * Installs a menu configuration into this view configurator
    */
   protected void installMenu(IRPTMenuConfigProvider config) {
      getMenuBuilder().configureAll(config);
   }

   protected IRPTMenuConfigProvider getMenuConfig() {
      return getMenuBuilder().getMenuConfig();
   }

   /**
    * Lazy so any code path, including calls from prepare, gets a builder without caring about
    * creation order.
    */
   private ToolbarsMenuBuilder getMenuBuilder() {
      if(menuBuilder == null)
         menuBuilder = createMenuManager();
      return menuBuilder;
   }

   protected ToolbarsMenuBuilder createMenuManager() {
      return new ToolbarsMenuBuilder(this);
   }

   /**
    * Unlike the other menu accessors, this one does not create the builder and returns null until
    * something else has.
    */
   @Override
   public ToolPanelContainerGroup getToolPanelGroup() {
      return menuBuilder != null ? menuBuilder.getToolPanelContainerGroup() : null;
   }

   /**
    * Empty hook for subclasses.
    */
   protected void registerActions() {
   }

   protected IActionRegistry getApplicationActionRegistry() {
      return ViewSystem.getActionRegistry();
   }

   protected IActionPropertiesRegistry getGlobalActionPropertiesRegistry() {
      return ViewSystem.getActionPropertiesRegistry();
   }

   /**
    * Returns action properties registry that contains action properties for
    * actions associated with this.
    */
   protected IActionPropertiesRegistry getActionPropertiesRegistry() {
      return actionPropertiesRegistry_;
   }

   /**
    * Returns the action registry of this view.
    */
   @Override
   public IActionRegistry getActionRegistry() {
      return actionRegistry_;
   }

   /**
    * Passes the given tool panel group to the view header.
    */
   protected void addExtraToolPanels(ToolPanelContainerGroup toolPanelGroup) {
      // Only an RPTVViewHeader can show extra tool panels; other headers ignore the group.
      if(getViewHeader() instanceof RPTVViewHeader) {
         ((RPTVViewHeader) getViewHeader()).setToolPanelContainerGroup(toolPanelGroup);
      }
   }

   protected RPTVAbstractView<ViewSpec>.ViewConnector createViewConnector() {
      return new ViewConnector();
   }

   protected ViewReconnector createViewReconnector() {
      return new ViewReconnector();
   }

   /**
    * Create view component for this report view.
    */
   protected Component createViewComponent() {
      return new JPanel(new BorderLayout());
   }

   protected Container createTopArea() {
      return new JPanel(new BorderLayout());
   }

   protected Container createBottomArea() {
      return new JPanel(new BorderLayout());
   }

   /**
    * Create view view header that shows information about this report view.
    */
   protected IRPTViewHeader createViewHeader() {
      return new RPTVViewHeader(RPTVUtilityFunctions.getIconForView(this), this);
   }

   /**
    * Gets the ViewSpec that describes configuration of 
    * this report view.
    */
   protected abstract ViewSpec getViewSpecImpl();

   @Override
   public ViewSpec getViewSpec() {
      // The spec comes fresh from the subclass, and the view-held properties are stamped onto it
      // on every call, so the returned spec reflects the current close mode, resource path and
      // other fields even after setCloseMode or a resource rename.
      IRPTViewSpec viewSpec = getViewSpecImpl();
      if(viewSpec instanceof RPTAbstractViewSpec) {
         // these properties are stored in the abstract view
         ((RPTAbstractViewSpec) viewSpec).setViewCloseMode(closeMode);
         ((RPTAbstractViewSpec) viewSpec).setHiddenByDefault(hiddenByDefault);
         ((RPTAbstractViewSpec) viewSpec).setPersistReportReferences(persistReportReferences);
         ((RPTAbstractViewSpec) viewSpec).setResourceFilePath(resourceFilePath);
         ((RPTAbstractViewSpec) viewSpec).setViewIncludeName(viewIncludeName);
         ((RPTAbstractViewSpec) viewSpec).setIncludeContext(includeContext);
         ((RPTAbstractViewSpec) viewSpec).setExternalButtonStateSettings(externalButtonStateSettings);
      }

      // The translator runs after the view-held properties are written, so its adjustments win
      // over them.
      if(viewSpecTranslator != null) {
         viewSpecTranslator.adjustBeforeReturningFromView(viewSpec);
      }

      // Unchecked cast; getViewSpecImpl must return an instance of ViewSpec.
      return (ViewSpec) viewSpec;
   }

   @Override
   public void setViewSpecTranslator(IRPTViewSpecTranslator translator) {
      this.viewSpecTranslator = translator;
   }

   /**
    * Creates the shower that displays the internal states of the view
    * in the view header.
    */
   protected IRPTViewStatusShower createStatusShower() {
      return new RPTVViewStatusShower();
   }

   /**
    * Manages view's event source and corresponding report reference.
    */
   protected RPTViewEventSourceManager createViewSourceManager() {
      return new RPTViewEventSourceManager();
   }

   /**
    * Creates an event processor with the given event listener assigned to let it
    * handle events in the AWT Event Dispatching thread.
    */
   protected RPTEventDispatchThreadAdapter createEventProcessor(IRPTEventListener listener) {
      return new RPTEventDispatchThreadAdapter(listener, createBufferingElementForAWT());
   }

   protected RPTVAbstractView<ViewSpec>.StateProcessor createStateProcessor() {
      IRPTBufferedElement bufferedElement = createBufferingElementForState();
      // A null buffering element means no state processor, and processStateEvent falls back to
      // unbuffered group processing.
      return bufferedElement != null ? new StateProcessor(bufferedElement) : null;
   }

   protected IRPTBufferedElement createBufferingElementForState() {
      // delegate to EDT processing element
      return createBufferingElementForAWT();
   }

   /**
    * Default null: events are not buffered, and because the state element defaults to this one, no
    * state processor is created either.
    */
   protected IRPTBufferedElement createBufferingElementForAWT() {
      return null;
   }

   protected void installLiveUpdatesContextMenu() {
      // Only RPTVViewHeader can carry a context menu; updateContent refreshes the header after the
      // menu is replaced.
      if(viewHeader instanceof RPTVViewHeader) {
         ((RPTVViewHeader) viewHeader).installContextMenu(createViewHeaderContextMenu());
         viewHeader.updateContent();
      }
   }

   protected void uninstallLiveUpdatesContextMenu() {
      if(viewHeader instanceof RPTVViewHeader) {
         ((RPTVViewHeader) viewHeader).installContextMenu(null);
      }
   }

   protected JMenu createViewHeaderContextMenu() {
      // Starts from the context menu registered for the header context, or an empty VMenu when
      // there is none. A separator is added only if items exist and the last one is not already a
      // separator; then the live-updates checkbox and the refresh action follow.
      JMenu contextMenu = RPTVUtilityFunctions.getContextMenu(new RPTViewHeaderContext(this), null);
      if(contextMenu == null) {
         contextMenu = new VMenu();
      }

      if(contextMenu.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(contextMenu)) {
         contextMenu.addSeparator();
      }

      contextMenu.add(MenuUtilities.createCheckBoxMenuItem(liveUpdatesAction));
      contextMenu.add(requestStateAction);

      return contextMenu;
   }

   @Override
   public void addCustomActionsToHeaderContextMenu(boolean separator, IAction... actions) {
      // Only works when the header is an RPTVViewHeader whose status label menu exists; otherwise
      // the actions are dropped. Each action becomes one item, a checkbox item when the action is
      // checkable.
      if(viewHeader instanceof RPTVViewHeader && ((RPTVViewHeader) viewHeader).statusLabelMenu_ != null) {
         if(separator && !MenuUtilities.menuEndsWithSeparator(((RPTVViewHeader) viewHeader).statusLabelMenu_)) {
            ((RPTVViewHeader) viewHeader).statusLabelMenu_.addSeparator();
         }

         for(IAction action : actions) {
            JMenuItem menuItem = MenuUtilities.createMenuItem(action, ActionUtilities.isCheckableAction(action));
            ((RPTVViewHeader) viewHeader).statusLabelMenu_.add(menuItem);
         }
      }
   }

   protected LiveUpdatesAction createLiveUpdatesAction() {
      // Properties come from the registry visible from the view component when one is found;
      // otherwise a default named "Live Updates" is used. The checkbox starts selected when the
      // view is live.
      IActionPropertiesRegistry fwkprops = VUtilityFunctions.getActionPropertiesRegistry(getViewComponent());
      IActionProperties props = null;
      if(fwkprops != null)
         props = fwkprops.getActionProperties("liveUpdatesAction");
      if(props == null) {
         props = new ActionProperties();
         props.setProperty("Name", "Live Updates");
      }
      LiveUpdatesAction action = new LiveUpdatesAction(props);
      action.setSelected(!viewStale);
      return action;
   }

   /**
    * Refresh is enabled only while the view is stale, since a live view receives updates
    * continuously. Triggering it calls requestStateFromSources.
    */
   protected Action createRequestStateAction() {
      IActionPropertiesRegistry fwkprops = VUtilityFunctions.getActionPropertiesRegistry(getViewComponent());
      IActionProperties props = null;
      if(fwkprops != null)
         props = fwkprops.getActionProperties("refreshAction");
      if(props == null) {
         props = new ActionProperties();
         props.setProperty("Name", "Refresh");
         props.setProperty("SmallIcon", RPTVAbstractView.REFRESH_ICON_PATH);
      }
      Action action = new com.zalrizo.view.action.AbstractAction(props) {
         @Override
         public void actionPerformed(ActionEvent e) {
            requestStateFromSources();
         }
      };
      action.setEnabled(viewStale);
      return action;
   }

   /**
    * Keeps both actions consistent with viewStale. With viewStale true the live-updates checkbox
    * is cleared and Refresh is enabled; with false the reverse.
    */
   protected void updateActionState() {
      liveUpdatesAction.setSelected(!viewStale);
      requestStateAction.setEnabled(viewStale);
   }

   protected boolean isStatusShowerAllowed() {
      // Status changes require an RPTVViewHeader and an active view, so nothing touches the header
      // during construction or after uninitialize.
      return getViewHeader() instanceof RPTVViewHeader && active;
   }

   protected boolean isStatusShowerVisible() {
      synchronized(statusLock) {
         // Visible means the header shows something other than its original content: either the
         // bare status shower or the composite panel built by showStatusPanel.
         return isStatusShowerAllowed() && ((RPTVViewHeader) viewHeader).getContentComponent() != headerContentComponent;
      }
   }

   /**
    * Marks the view as cut off from all sources: state 0, "Disconnected" text, the shower put into
    * the header if not there yet, and the animation stopped because no progress is pending.
    */
   protected void showDisconnectedStatus() {
      if(getViewHeader() != null) {
         synchronized(statusLock) {
            if(isStatusShowerAllowed()) {
               statusShower_.setState(0);
               setStatusText("Disconnected");
               if(!isStatusShowerVisible()) {
                  ((RPTVViewHeader) getViewHeader()).setContentComponent(statusShower_.getShowingComponent());
               }
               statusShower_.setAnimationVisible(false);
            }
         }
      }
   }

   /**
    * Shows the status shower and the header's original content side by side instead of replacing
    * the content; used for error messages. Swing moves headerContentComponent into the new panel,
    * and setStatusShowerVisible(false) later hands it back to the header.
    */
   private void showStatusPanel() {
      if(isStatusShowerAllowed()) {
         statusShower_.setState(1);
         final SpringLayout layout = new SpringLayout();
         JPanel panel = new JPanel(layout);
         final Component statusPanel = statusShower_.getShowingComponent();
         panel.add(statusPanel);
         panel.add(headerContentComponent);
         layout.putConstraint(SpringLayout.WEST, statusPanel, 0, SpringLayout.WEST, panel);
         // A spring that ignores setValue and reports the preferred width as its minimum, maximum
         // and value, so the layout can neither stretch nor squeeze the status panel.
         layout.getConstraints(statusPanel).setWidth(new Spring() {
            @Override
            public void setValue(int value) {
            }

            @Override
            public int getValue() {
               return getPreferredValue();
            }

            @Override
            public int getMinimumValue() {
               return getPreferredValue();
            }

            @Override
            public int getMaximumValue() {
               return getPreferredValue();
            }

            @Override
            public int getPreferredValue() {
               return statusPanel.getPreferredSize().width;
            }
         });
         layout.putConstraint(SpringLayout.VERTICAL_CENTER, statusPanel, 0, SpringLayout.VERTICAL_CENTER, panel);
         layout.putConstraint(SpringLayout.VERTICAL_CENTER, headerContentComponent, 0, SpringLayout.VERTICAL_CENTER, panel);
         // The content starts 5 px right of the status panel, and the panel's east edge lies 5 px
         // beyond the content. For example, a 120 px shower and a 200 px content give content at
         // x=125 and a panel width of 330.
         layout.putConstraint(SpringLayout.WEST, headerContentComponent, 5, SpringLayout.EAST, statusPanel);
         layout.putConstraint(SpringLayout.EAST, panel, 5, SpringLayout.EAST, headerContentComponent);
         // The panel is as tall as the taller of its two children, and both children are centred
         // vertically.
         layout.getConstraints(panel).setHeight(Spring.max(Spring.height(statusPanel), Spring.height(headerContentComponent)));
         ((RPTVViewHeader) getViewHeader()).setContentComponent(panel);
         statusShower_.setAnimationVisible(true);
      }
   }

   public void setStatusShowerVisible(boolean visible) {
      setStatusShowerVisible(visible, 0);
   }

   /**
    * Showing replaces the header content only when it is not already replaced, so a composite
    * panel from showStatusPanel stays in place. Hiding restores the original content and clears
    * all status texts. When status changes are not allowed, a hide request still stops the
    * animation.
    */
   protected void setStatusShowerVisible(boolean visible, int state) {
      if(getViewHeader() != null) {
         synchronized(statusLock) {
            if(isStatusShowerAllowed()) {
               statusShower_.setState(state);
               if(visible) {
                  if(!isStatusShowerVisible()) {
                     ((RPTVViewHeader) getViewHeader()).setContentComponent(statusShower_.getShowingComponent());
                  }
                  statusShower_.setAnimationVisible(true);
               }
               else {
                  if(isStatusShowerVisible()) {
                     statusShower_.setAnimationVisible(false);
                     ((RPTVViewHeader) getViewHeader()).setContentComponent(headerContentComponent);
                     setStatusText(null);
                  }
               }
            }
            else if(!visible) {
               statusShower_.setAnimationVisible(false);
            }
         }
      }
   }

   /**
    * Also clears the description and stack trace left by an earlier error.
    */
   protected void setStatusText(String text) {
      setStatusText(text, null, null);
   }

   protected void setStatusText(String text, double percents) {
      synchronized(statusLock) {
         // The text and the percentage are set together under the lock, so another thread cannot
         // interleave a different text between them.
         statusShower_.setProgressStatusText(text);
         statusShower_.setPercentsComplete(percents);
      }
   }

   protected void setStatusText(String text, String description, String stackTrace) {
      synchronized(statusLock) {
         statusShower_.setProgressStatusText(text);
         statusShower_.setDescription(description);
         statusShower_.setExceptionStackTrace(stackTrace);
      }
   }

   protected boolean isEventProcessingAcceptable(RPTEvent event) {
      // Decides whether events other than status, flush, state and error events are handled; the
      // source manager tracks which sources have been accepted.
      return viewSourceManager_.isEventSourceProcessable((IRPTEventSource) event.getSource());
   }

   /**
    * Called by the event processor to process the events provided by the sources
    * registered with this report view.
    */
   protected void processEvent(RPTEvent event) {
      // Assumes a diagnostics center exists, although the constructor checks for one before using
      // it.
      if(GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
         GlobalSystem.getLogFacility().debug().write(
               RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, event),
               GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput()
         );
      }

      // Status, flush, state and error events are handled whatever their source's acceptance.
      // State events are tested before the generic path because RPTStateEvent is a group event and
      // would otherwise be expanded as a plain group.
      if((Object) event instanceof RPTReportStatusEvent)
         processReportStatusEvent((RPTReportStatusEvent) (Object) event);
      else if(event instanceof RPTFlushEvent)
         processFlushEvent((RPTFlushEvent) event);
      else if(event instanceof RPTStateEvent)
         processStateEvent((RPTStateEvent) event);
      else if((Object) event instanceof RPTErrorEvent)
         processErrorEvent((RPTErrorEvent) (Object) event);
      else if(isEventProcessingAcceptable(event)) {
         // A live event from an accepted source first flushes any state still being buffered, so
         // buffered state lands before the newer event.
         if(stateProcessor != null && stateProcessor.isBuffering())
            stateProcessor.flushBuffer();

         if(event instanceof RPTGroupEvent)
            processGroupEvent((RPTGroupEvent) event);
         else
            processCustomEvent(event);
      }

      // The header sees every event, including those the view ignored.
      IRPTViewHeader header = getViewHeader();
      if(header != null)
         header.processEvent(event);
   }

   /**
    * Processes report flush event, that invalidates part (or whole) view
    * state.
    */
   protected void processFlushEvent(RPTFlushEvent event) {
      // Either the whole view is invalidated or only the data of the event's own source.
      if(event.clearDataFromAllSources()) {
         clearState();
      }
      else {
         clearDataFromSource((IRPTEventSource) event.getSource());
      }
   }

   /**
    * Processes a report status event.
    */
   protected void processReportStatusEvent(RPTReportStatusEvent event) {
      // Only unregistration from a manager matters here; other status actions are ignored.
      final IRPTReport report = (IRPTReport) event.getSource();
      // When the report was unregistered on its manager, a registered report that is not already
      // being reconnected is detached and a reconnect is scheduled.
      if(event.getAction() == RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER) {
         // Ignore a report that is already being reconnected by this view
         if(!hasReconnectFor(event.getManagerName(), report.getName()) && viewSourceManager_.isEventSourceRegistered(report)) {
            // The resource path is fetched only when lost sources are to be recreated; null makes
            // the reconnector simply wait for the report.
            final String reportResourceName = recreateLostSources ? viewSourceManager_.getReportResource(report) : null;
            // The query is read before stopListeningImpl drops the source from the manager, so the
            // reconnector can resubscribe with the same query.
            final IRPTStateQuery query = viewSourceManager_.getQueryForSource(report);
            try {
               // removeReference is false, so the reference stays in allReportReferences_ and
               // getUnavailableSourceReportReferences reports it while the reconnect runs.
               stopListeningImpl(report, false);
            }
            catch(RPTAccessException ex) {
               VMessagingFacility.showErrorMessageEDT(getViewComponent(), ex.getMessage());
               GlobalSystem.getLogFacility().error().write(ex);
            }
            // Whether to clear on a lost source is a system-wide setting; the selection is stored
            // first so it can be restored when state arrives again.
            if(RPTSystem.getClearStateWhenSourceIsDown()) {
               storeSelectionOnce();
               clearDataFromSource(report);
            }
            scheduleReconnect(event.getManagerName(), report.getName(), query, reportResourceName);
         }
      }
   }

   /**
    * reconnect starts the thread at once; it is recorded under the same lock that hasReconnectFor
    * and cancelReconnects use, and the thread removes itself on exit.
    */
   private void scheduleReconnect(String reportManagerName, String reportName, IRPTStateQuery query, String reportResourceName) {
      synchronized(viewReconnectors) {
         final ViewReconnector reconnector = createViewReconnector();
         reconnector.reconnect(reportManagerName, reportName, query, reportResourceName);
         viewReconnectors.add(reconnector);
      }
   }

   private boolean hasReconnectFor(String reportManagerName, String reportName) {
      synchronized(viewReconnectors) {
         boolean retVal = false;
         // Stops at the first reconnector whose manager and report names both match.
         for(int i = 0, count = viewReconnectors.size(); i < count && !retVal; i++) {
            ViewReconnector reconnector = viewReconnectors.get(i);
            retVal = (reconnector.managerName_.equals(reportManagerName) && reconnector.reportName_.equals(reportName));
         }
         return retVal;
      }
   }

   /**
    * Removes exactly the entries present when it starts and only sets their cancel flags. Each
    * thread notices after its current sleep or attempt and then removes itself, which finds
    * nothing left to remove.
    */
   private void cancelReconnects() {
      synchronized(viewReconnectors) {
         for(int i = 0, count = viewReconnectors.size(); i < count; i++) {
            viewReconnectors.remove(0).cancel();
         }
      }
   }

   private boolean hasPendingReconnects() {
      synchronized(viewReconnectors) {
         return viewReconnectors.size() > 0;
      }
   }

   /**
    * A snapshot array, so callers can stop sources, which removes them from the manager, while
    * iterating.
    */
   private IRPTEventSource[] getRegisteredSources() {
      IRPTEventSource[] sources = new IRPTEventSource[viewSourceManager_.getEventSourceCount()];
      for(int i = 0; i < sources.length; i++)
         sources[i] = viewSourceManager_.getEventSource(i);
      return sources;
   }

   /**
    * Prepares the view for an update that will invalidate its possible content.
    * <p>
    * Stores the current view selection.
    */
   protected synchronized void clearState() {
      storeSelectionOnce();
   }

   // clears data from source if possible, default calls clearState
   protected void clearDataFromSource(IRPTEventSource source) {
      // Views that cannot clear one source's data selectively drop everything.
      clearState();
   }

   /**
    * Processes state event with the aid of state processor.
    */
   protected synchronized void processStateEvent(RPTStateEvent event) {
      // accept event source processing
      viewSourceManager_.acceptEventSourceProcessing((IRPTEventSource) event.getSource());

      // Set for every chunk, so the text stays while a multi-chunk state is being received.
      setStatusText("Downloading initial state...");

      // On the first chunk the selection is stored, and in live mode the status shower is shown
      // and, for flushing states, the source's old data is cleared. A stale view keeps what it
      // shows.
      if(event.isFirst()) {
         stateProcessingStarted();

         // clear data only in live updates mode
         if(!isViewStale()) {
            setStatusShowerVisible(true);
            if(event.isFlushing()) {
               clearDataFromSource((IRPTEventSource) event.getSource());
            }
         }

         // Listeners are told that state is coming even when the view is stale.
         fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_STATE_WILL_BE_RECEIVED);
      }

      // Timing starts on the first chunk that is neither first nor last, so one- and two-chunk
      // states are not timed. For chunks first, middle, middle, last, the period runs from the
      // first middle chunk to the last.
      if(!event.isFirst() && !event.isLast() && stateStartTime == 0)
         stateStartTime = System.currentTimeMillis();

      // With a state processor, chunks are buffered and replayed through processCustomEvent;
      // without one, each chunk is expanded by processGroupEvent.
      if(stateProcessor != null)
         stateProcessor.processStateEvent(event);
      else
         processGroupEvent(event);

      // After the last chunk, an error recorded by the source manager stays visible beside the
      // header content; otherwise the shower is hidden unless reconnects are still running, which
      // need it for their progress text.
      if(event.isLast()) {
         String errorMessage = viewSourceManager_.getErrorMessage();
         if(errorMessage != null) {
            showStatusPanel();
            setStatusText(errorMessage);
         }
         else if(!hasPendingReconnects()) {
            setStatusShowerVisible(false);
         }

         // Restores the selection stored when the state began.
         stateProcessingCompleted();

         if(stateStartTime > 0) {
            long statePeriod = System.currentTimeMillis() - stateStartTime;
            GlobalSystem.getLogFacility().debug().write("State downloading for " + getName() + " took " + statePeriod + " msec");
            stateStartTime = 0;
         }

         fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_STATE_RECEIVED);
      }
   }

   /**
    * Processes an incoming group of events, by default it iterates through all the
    * events in the state event and fires them in processEvent(RPTEvent event) method.
    */
   protected void processGroupEvent(RPTGroupEvent groupEvent) {
      // Each contained event goes back through processEvent, so nested groups, state and error
      // events inside a group get their normal handling.
      int eventCount = groupEvent.getEventCount();
      for(int i = 0; i < eventCount; i++)
         processEvent(groupEvent.getEventAt(i));
   }

   /**
    * Here one can process the custom event. The default implementation does nothing.
    */
   protected void processCustomEvent(RPTEvent event) {
   }

   /**
    * Processes an error event. Logs the event and displays the error status.
    */
   protected void processErrorEvent(RPTErrorEvent event) {
      String message = event.getMessage();
      // A missing message is logged as "N/A"; description and stack trace are logged only when
      // present.
      GlobalSystem.getLogFacility().error().write("View \"" + getName() + "\" received error message from report: " + (message == null ? "N/A" : message));
      String description = event.getDescription();
      if(description != null)
         GlobalSystem.getLogFacility().error().write(description);
      String stackTrace = event.getStackTrace();
      if(stackTrace != null)
         GlobalSystem.getLogFacility().error().write(stackTrace);

      // When the source manager records the error, its aggregated message replaces the event's
      // own. A null message hides the status shower using state 1.
      if(viewSourceManager_.setError(event))
         message = viewSourceManager_.getErrorMessage();

      if(message != null) {
         showStatusPanel();
         setStatusText(message, description, stackTrace);
      }
      else {
         setStatusShowerVisible(false, 1);
      }
   }

   /**
    * Prepares the view to process the initial state provided by its sources.
    */
   protected void stateProcessingStarted() {
      // Pairs with stateProcessingCompleted: the selection is stored once here and restored once
      // when the last chunk has been processed.
      storeSelectionOnce();
   }

   protected void stateProcessingCompleted() {
      restoreSelectionOnce();
   }

   @Override
   public IRPTReportReference[] getSourceReportReferences() {
      // Always returns the non-lazy form, whatever the live-updates mode.
      return convertFromLazy(viewSourceManager_.getReportReferences());
   }

   public IRPTReportReference[] getUnavailableSourceReportReferences() {
      // All remembered references minus the connected ones, both converted out of lazy form so
      // they are compared in the same shape.
      return UtilityFunctions.excludeFromArray(
            convertFromLazy(allReportReferences_.toArray(new IRPTReportReference[allReportReferences_.size()])),
            getSourceReportReferences()
      );
   }

   @Override
   public int getReportReferencesCount() {
      return allReportReferences_.size();
   }

   /**
    * Sets a set of source report references by first terminating current ones.
    */
   @Override
   public synchronized void setSourceReportReferences(IRPTReportReference[] srcReportReferences) {
      setSourceReportReferences(srcReportReferences, null);
   }

   /**
    * Sets a set of source report references by first terminating current ones.
    */
   public boolean setSourceReportReferencesBoolMethod(IRPTReportReference[] srcReportReferences) {
      return setSourceReportReferences(srcReportReferences, null);
   }

   protected final Object[] checkReportIntegrityImpl(IRPTElementSpec spec, IRPTReportReference[] refs) {
      // Checks with preferMyFields set to true; the base getMissingFields returns an empty array.
      return getMissingFields(spec, refs, true);
   }

   protected Object[] getMissingFields(IRPTElementSpec sourceSpec, IRPTReportReference[] refs, boolean preferMyFields) {
      return EmptyArrays.OBJECT_ARRAY;
   }

   public Object[] getMissingFields() {
      List<Object> missingFields = new ArrayList<Object>();
      // Works on a copy of the references. For each report that can be found, the hook is asked
      // with preferMyFields false. Results from several reports are concatenated without removing
      // duplicates, and reports whose spec cannot be read are skipped.
      ArrayList references = new ArrayList(allReportReferences_);
      if(!references.isEmpty()) {
         for(Object reference1 : references) {
            IRPTReport report = RPTUtilityFunctions.findReport((IRPTReportReference) reference1);
            if(report != null) {
               try {
                  Object[] fields = getMissingFields(report.getSpec(), allReportReferences_.toArray(new IRPTReportReference[allReportReferences_.size()]), false);
                  if(!UtilityFunctions.isEmpty(fields)) {
                     missingFields.addAll(Arrays.asList(fields));
                  }
               }
               catch(RPTAccessException ex) {
                  ex.printStackTrace();
               }
            }
         }
      }
      return missingFields.toArray();
   }

   /**
    * Checks for integrity of a report reference with respect to this report view.
    * Currently, this method only check chain report reference, and should be overriden for more.
    */
   protected void checkReportIntegrity(IRPTReport report, IRPTReportReference[] refs) {
      // Only chain report specs are checked; missing fields are logged as a warning listing them,
      // and any exception is logged instead of propagating.
      if(report != null) {
         try {
            IRPTElementSpec sourceSpec = report.getSpec();
            if(sourceSpec instanceof RPTChainReportSpec) {
               Object[] missingFields = checkReportIntegrityImpl(sourceSpec, refs);
               if(missingFields.length > 0) {
                  GlobalSystem.getLogFacility().warning().write("Following fields in \"" + this.getName() + "\" report will be empty,\n"
                        + "because they are missing in the source report \"" + report.getName() + "\": "
                        + UtilityFunctions.objectArrayToString(missingFields, ", ", null));
               }
            }
         }
         catch(Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex);
         }
      }
   }

   /**
    * Sets a set of source report references with leadingRefs as the head of the new report reference array
    * by first terminating current ones.
    */
   protected boolean setSourceReportReferences(IRPTReportReference[] srcReportReferences, IRPTReportReference[] leadingRefs) {
      // The new list puts leadingRefs first. If it equals the current list, element by element and
      // in order, nothing is touched and false is returned; for example, [A,B] against [A,B] gives
      // false, while [B,A] reconnects everything.
      ArrayList newReferences = new ArrayList();
      if(leadingRefs != null)
         UtilityFunctions.addAll(newReferences, leadingRefs);
      if(srcReportReferences != null)
         UtilityFunctions.addAll(newReferences, srcReportReferences);
      if(newReferences.equals(allReportReferences_))
         return false;

      // Pending reconnectors for the old set are cancelled first so they stop retrying old
      // reports, then the status shower is hidden.
      cancelReconnects();
      setStatusShowerVisible(false);
      // Every old source is stopped; an access error is logged and the loop goes on.
      for(IRPTEventSource oldSource : getRegisteredSources()) {
         try {
            stopListening(oldSource);
         }
         catch(RPTAccessException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
         }
      }
      allReportReferences_.clear();
      allReportReferences_.addAll(newReferences);

      // Iterates a copy, because startListening adds a reference to allReportReferences_ when it
      // finds none equal.
      ArrayList remaining = new ArrayList(allReportReferences_);
      if(!remaining.isEmpty()) {
         for(Object o : remaining) {
            IRPTReportReference reference = (IRPTReportReference) o;
            IRPTReport report = RPTUtilityFunctions.findReport(reference);
            if(report != null) {
               checkReportIntegrity(report, allReportReferences_.toArray(new IRPTReportReference[allReportReferences_.size()]));
               try {
                  // A report that is still registered is stopped first, because
                  // ViewConnector.connect does nothing for an already registered source and would
                  // not resubscribe with the new query.
                  stopListening(report);
               }
               catch(RPTAccessException ex) {
                  GlobalSystem.getLogFacility().error().write(ex);
               }
               // Subscription itself happens on a ViewConnector thread, so this returns before the
               // source is attached.
               startListening(report, reference.getStateQuery());
            }
            else {
               // reports not available yet are reconnected later
               String managerNames[] = reference.getManagersReportIsRegisteredWith();
               // A report not found yet is retried through its first manager; a reference with no
               // managers is kept in the list but never connected.
               if(managerNames != null && managerNames.length > 0)
                  scheduleReconnect(managerNames[0], reference.getReportName(), reference.getStateQuery(), null);
            }
         }
         // Fired only for a non-empty list; an empty list still clears all sources and returns
         // true.
         fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_REPORT_SOURCES_SET);
      }
      return true;
   }

   @Override
   public void setContainer(IRPTViewComposition cont) {
      viewComposition = cont;
   }

   @Override
   public IRPTViewComposition getContainer() {
      return viewComposition;
   }

   @Override
   public RPTReportViewCloseMode getCloseMode() {
      return closeMode;
   }

   public void setCloseMode(RPTReportViewCloseMode closeMode) {
      // Fires a spec change because the close mode becomes part of the spec getViewSpec returns.
      this.closeMode = closeMode;
      fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED);
   }

   @Override
   public boolean isHiddenByDefault() {
      return hiddenByDefault;
   }

   protected void refreshViewHeader() {
      if(getViewHeader() != null)
         getViewHeader().updateContent();
   }

   public void setContextMenuAllowed(boolean allowed) {
      contextMenuAllowed = allowed;
   }

   @Override
   public boolean getContextMenuAllowed() {
      return contextMenuAllowed;
   }

   /**
    * Gets the parameters to be applied to the editor to
    * be invoked for editing this view.
    */
   @Override
   public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent event) {
      // Starts from a copy of the default parameters when set and adds a false flag for a name or
      // menu that is not editable. With no defaults and both editable, it returns null.
      RPTEditorActivationParameters params = null;
      if(defaultEditorActivationParameters != null)
         params = new RPTEditorActivationParameters(defaultEditorActivationParameters);
      else if(!isNameEditable() || !getMenuBuilder().isMenuEditable()) {
         params = new RPTEditorActivationParameters();
      }
      if(!nameEditable)
         params.addParameterValue("viewNameEditable", new Boolean(false));
      if(!getMenuBuilder().isMenuEditable())
         params.addParameterValue("menuConfigEditable", new Boolean(false));
      return params;
   }

   @Override
   public void setDefaultEditorActivationParameters(IRPTEditorActivationParameters parameters) {
      defaultEditorActivationParameters = parameters;
   }

   @Override
   public IRPTEditorActivationParameters getDefaultEditorActivationParameters() {
      return defaultEditorActivationParameters;
   }

   @Override
   public void setActionContext(IRPTViewActionContext actionContext) {
      actionContext_ = actionContext;
   }

   @Override
   public IRPTViewActionContext getActionContext() {
      return actionContext_;
   }

   public String getActionsKey() {
      // Actions are keyed by the view name, so renaming the view changes the key.
      return viewName;
   }

   @Override
   public void setNameEditable(boolean flag) {
      nameEditable = flag;
   }

   public boolean isNameEditable() {
      return nameEditable;
   }

   public ExternalButtonStateSettings getExternalButtonStateSettings() {
      return externalButtonStateSettings;
   }

   public void setExternalButtonStateSettings(ExternalButtonStateSettings settings) {
      externalButtonStateSettings = settings;
   }

   /**
    * Gets the view component that represents this report view.
    */
   @Override
   public Component getViewComponent() {
      return viewComponent;
   }

   /**
    * Gets the view header associated with this report view.
    */
   @Override
   public IRPTViewHeader getViewHeader() {
      return viewHeader;
   }

   @Override
   public final synchronized void setViewSpec(ViewSpec viewSpec) {
      // The translator runs before the null check and may receive null.
      if(viewSpecTranslator != null) {
         viewSpecTranslator.adjustBeforeApplyingToView(viewSpec);
      }

      if(viewSpec != null) {
         // ACTION_VIEW_SPEC_WILL_BE_SET is fired before any property changes; ACTION_VIEW_SPEC_CHANGED
         // only when the spec was accepted.
         this.fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_SPEC_WILL_BE_SET);

         this.viewSpecClass = viewSpec.getClass();

         String oldViewName = this.viewName;
         boolean oldViewStale = this.viewStale;
         this.viewName = viewSpec.getViewName();
         // Stale only when stale mode is supported and the spec says the view is not live. For
         // example, isViewLive false with staleModeSupported false still leaves the view live.
         // viewStale is assigned directly, so already connected sources keep their queries; only
         // later connections get lazy queries.
         this.viewStale = (viewSpec instanceof RPTAbstractViewSpec) && staleModeSupported ? !((RPTAbstractViewSpec) viewSpec).isViewLive() : false;
         this.closeMode = (viewSpec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) viewSpec).getViewCloseMode() : RPTReportViewCloseMode.REGULAR;
         this.hiddenByDefault = (viewSpec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) viewSpec).isHiddenByDefault() : false;
         // Specs other than RPTAbstractViewSpec keep report references by default.
         this.persistReportReferences = (viewSpec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) viewSpec).isPersistReportReferences() : true;
         this.resourceFilePath = (viewSpec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) viewSpec).getResourceFilePath() : null;
         this.viewIncludeName = (viewSpec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) viewSpec).getViewIncludeName() : null;
         this.includeContext = (viewSpec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) viewSpec).isIncludeContext() : false;
         this.externalButtonStateSettings = (viewSpec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) viewSpec).getExternalButtonStateSettings() : null;

         boolean accepted = applyViewSpec(viewSpec);

         if(accepted) {
            // The menu and header settings are installed only for an accepted spec.
            installMenu(viewSpec.getMenuConfigProvider());

            if(viewSpec instanceof RPTAbstractViewSpec && (viewHeader instanceof RPTVViewHeader)) {
               ((RPTVViewHeader) viewHeader).setViewHeaderSettings(((RPTAbstractViewSpec) viewSpec).getViewHeaderSettings());
            }

            this.fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED);
         }
         else {
            this.viewName = oldViewName;
            this.viewStale = oldViewStale;
         }

         // Runs in both branches, so the actions match whichever stale flag ended up in effect.
         updateActionState();
      }
   }

   /**
    * Initiates listening to an event source.
    */
   @Override
   public synchronized void startListening(IRPTEventSource reportEventSource, IRPTStateQuery stateQuery) {
      // A null query becomes the complete state query.
      if(stateQuery == null)
         stateQuery = RPTCompleteStateQuery.getDefaultInstance();

      // Only IRPTReport sources are tracked as references; other event sources are connected
      // without one.
      if(reportEventSource instanceof IRPTReport) {
         RPTReportReference newRef = new RPTReportReference((IRPTReport) reportEventSource, stateQuery);
         if(!allReportReferences_.contains(newRef)) {
            allReportReferences_.add(newRef);
         }
      }

      // A new connector thread per call; connect returns without starting it when the source is
      // already registered.
      createViewConnector().connect(reportEventSource, stateQuery);
   }

   /**
    * Terminates listening to the given event source.
    */
   @Override
   public synchronized void stopListening(IRPTEventSource source) throws RPTAccessException {
      stopListeningImpl(source, true);
   }

   protected synchronized void stopListeningImpl(IRPTEventSource source, boolean removeReference) throws RPTAccessException {
      if(this.viewSourceManager_.isEventSourceRegistered(source)) {
         // With removeReference true the matching reference is dropped as well;
         // processReportStatusEvent passes false to keep it for reconnecting.
         if(removeReference && (source instanceof IRPTReport)) {
            this.allReportReferences_.remove(this.viewSourceManager_.getReportReference((IRPTReport) source));
         }

         // The listener is detached before the manager forgets the source.
         source.removeListener(this.eventProcessor_);
         this.viewSourceManager_.removeEventSource(source);
      }

      // Shown whenever no source is left, even if the given source was not registered.
      if(this.viewSourceManager_.getEventSourceCount() == 0)
         showDisconnectedStatus();
   }

   /**
    * Terminate listening to all sources.
    */
   @Override
   public synchronized void stopListeningAllSources() {
      // Buffered events are dropped first so nothing from the old sources is delivered afterwards.
      // clearState is skipped when called from uninitialize, which has already cleared active.
      this.eventProcessor_.clearBuffer();
      setStatusShowerVisible(false);
      cancelReconnects();
      if (active)
         clearState();
      StringBuffer errorsMessage = new StringBuffer();
      // Every registered source is stopped once, walking a copy of the list. Access errors are
      // collected into one message shown at the end.
      for(IRPTEventSource source : getRegisteredSources()) {
         try {
            stopListening(source);
         }
         catch(RPTAccessException e) {
            // Messages are separated by a blank line, and the trailing one is trimmed before they
            // are shown together once.
            errorsMessage.append(e.getMessage() + "\n\n");
            GlobalSystem.getLogFacility().error().write(e);
         }
      }
      showDisconnectedStatus();
      // Also drops references whose reports never connected.
      this.allReportReferences_.clear();
      if(errorsMessage.length() > 0) {
         VMessagingFacility.showErrorMessageEDT(getViewComponent(), errorsMessage.toString().trim());
      }
   }

   @Override
   public boolean isViewStale() {
      return viewStale;
   }

   @Override
   public Class<? extends IRPTViewSpec> getViewSpecClass() {
      // Cached after the first setViewSpec; before that a full spec is built just to read its
      // class.
      if(viewSpecClass != null)
         return viewSpecClass;
      return (Class<? extends IRPTViewSpec>) getViewSpec().getClass();
   }

   protected void turnLiveUpdatesOn() {
      storeSelectionOnce();
      // Lazy references are turned back into their plain queries, and setSourceReportReferences
      // resubscribes with them.
      IRPTReportReference[] refs = allReportReferences_.toArray(new IRPTReportReference[allReportReferences_.size()]);

      for(int i = 0; i < refs.length; i++) {
         if(refs[i].getStateQuery() instanceof RPTLazyStateQuery)
            refs[i] = convertFromLazy(refs[i]);
      }

      setSourceReportReferences(refs);
   }

   protected void turnLiveUpdatesOff() {
      // While the flag is set, ViewConnector.connect sees requestState_ false, so resubscribing
      // does not show "Requesting initial state". connect reads the flag before starting its
      // thread, so resetting it once setSourceReportReferences returns is enough.
      liveUpdatesTransitioning = true;
      storeSelectionOnce();
      IRPTReportReference[] refs = allReportReferences_.toArray(new IRPTReportReference[allReportReferences_.size()]);
      for(int i = 0; i < refs.length; i++) {
         // Every reference becomes lazy; one that already is stays unchanged.
         refs[i] = convertToLazy(refs[i]);
      }
      setSourceReportReferences(refs);
      liveUpdatesTransitioning = false;
   }

   protected void setViewStale(boolean stale) {
      // For example, clearing the Live Updates checkbox calls setViewStale(true): actions and
      // header are refreshed, then all references are switched to lazy queries.
      if(viewStale != stale) {
         viewStale = stale;
         updateActionState();
         if(viewHeader != null) {
            viewHeader.updateContent();
         }

         if(stale)
            turnLiveUpdatesOff();
         else
            turnLiveUpdatesOn();
      }
   }

   public void requestStateFromSources() {
      // Clears first, then asks each connected source for its state through eventProcessor_, so
      // the answers arrive as ordinary state events. Each source is cast to IRPTReport.
      clearState();

      int sourceCount = viewSourceManager_.getEventSourceCount();
      for(int i = 0; i < sourceCount; i++) {
         final IRPTReport source = (IRPTReport) viewSourceManager_.getEventSource(i);
         IRPTStateQuery query = viewSourceManager_.getQueryForSource(source);
         // A lazy query is unwrapped so the source sends its full state.
         if(query instanceof RPTLazyStateQuery)
            query = ((RPTLazyStateQuery) query).getSourceQuery();
         try {
            source.requestState(eventProcessor_, query);
         }
         catch(RPTException ex) {
            // A failing report is reported and the loop moves on to the next source.
            VMessagingFacility.showErrorMessageEDT(viewComponent, "Cannot request data from report \"" + source.getName() + "\"\n" + ex.getMessage());
         }
      }
   }

   protected IRPTReportReference convertToLazy(IRPTReportReference reference) {
      if(!(reference.getStateQuery() instanceof RPTLazyStateQuery))
         reference = ((RPTReportReference) reference).deriveReference(new RPTLazyStateQuery(reference.getStateQuery(), false));
      return reference;
   }

   protected IRPTReportReference[] convertToLazy(IRPTReportReference[] references) {
      // Returns a new array; the input array is left as it is.
      IRPTReportReference[] referenceses = new IRPTReportReference[references.length];
      for(int i = 0; i < references.length; i++) {
         referenceses[i] = convertToLazy(references[i]);
      }
      return referenceses;
   }

   protected IRPTReportReference convertFromLazy(IRPTReportReference reference) {
      // Derives a reference with the query the lazy one wraps; plain references are returned
      // unchanged.
      if(reference.getStateQuery() instanceof RPTLazyStateQuery)
         reference = ((RPTReportReference) reference).deriveReference(((RPTLazyStateQuery) reference.getStateQuery()).getSourceQuery());
      return reference;
   }

   protected IRPTReportReference[] convertFromLazy(IRPTReportReference[] references) {
      IRPTReportReference[] referenceses = new IRPTReportReference[references.length];
      for(int i = 0; i < references.length; i++) {
         referenceses[i] = convertFromLazy(references[i]);
      }
      return referenceses;
   }

   private void storeSelectionOnce() {
      // Only the first call stores until restoreSelectionOnce runs. For example, clearState and
      // then stateProcessingStarted in one refresh store once, keeping the original selection. If
      // storeSelection returns false, the next call tries again.
      if(!selectionStored)
         selectionStored = storeSelection();
   }

   private void restoreSelectionOnce() {
      // restoreSelection runs even if nothing was stored; afterwards the next store is allowed.
      restoreSelection();
      selectionStored = false;
   }

   /**
    * Stores current view selection for later restore.
    *
    * @return whether the selection is considered stored
    */
   protected boolean storeSelection() {
      // Default true, so storeSelectionOnce stops trying after the first call.
      return true;
   }

   protected void restoreSelection() {
   }

   /**
    * Prepares the context to query for the active event source.
    *
    * @param query query to the event source.
    * @return context instance prepared for the query, or {@code null} if either it is not needed in query
    *         optimization or if the element is in an incorrect state for it.
    */
   protected IRPTEventContext getQueryEventContext(IRPTEventSource source, IRPTStateQuery query) {
      // Consulted by ViewConnector only when the source allows subscription optimization; null
      // keeps the query unchanged.
      return null;
   }

   /**
    * Fires a view status event of the given type.
    */
   protected void fireViewEvent(int eventType) {
      fireViewEvent(new RPTViewStatusEvent(this, eventType));
   }

   /**
    * Fires the specified view event.
    */
   protected void fireViewEvent(RPTViewStatusEvent e) {
      // Listeners run synchronously on the calling thread, which may be the event thread or a
      // connector thread.
      EventListener[] listeners = listenerList_.getListeners(IRPTViewListener.class);
      for(EventListener listener : listeners) {
         ((IRPTViewListener) listener).processViewEvent(e);
      }
   }

   @Override
   public String getName() {
      return viewName;
   }

   @Override
   public void setName(String newName) {
      // The header is refreshed because it shows the name.
      viewName = newName;

      // update report name in the view header
      refreshViewHeader();
   }

   protected String getResourceFilePath() {
      return resourceFilePath;
   }

   @Override
   public synchronized void uninitialize() {
      // active is cleared first, so connector and reconnector threads stop and status calls are
      // refused. Sources are then dropped, and the event processor, header and menu builder are
      // shut down before listeners hear the view is uninitialized.
      active = false;
      setStatusShowerVisible(false);

      stopListeningAllSources();

      eventProcessor_.uninitialize();

      if(getViewHeader() != null)
         getViewHeader().uninitialize();

      if(getMenuBuilder() != null)
         getMenuBuilder().uninitialize();

      if(resourceIOListener != null) {
         RPTResourceIONotifier.getInstance().removeResourceIOListener(resourceIOListener);
      }

      fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_UNINITIALIZED);
   }

   @Override
   public String toString() {
      return super.toString() + "[name=" + getName() + "]";
   }

   protected boolean isActionEventForViewHeader(ActionEvent event) {
      // The component is the popup menu invoker when there is one, otherwise the event source; the
      // event comes from the header if that component lies inside the header component. With no
      // invoker and no event, the answer is false.
      Component menuInvoker = VUtilityFunctions.getPopupMenuInvoker(event);
      if(menuInvoker == null && event != null)
         menuInvoker = (Component) event.getSource();
      return menuInvoker != null ? SwingUtilities.isDescendingFrom(menuInvoker, getViewHeader().getViewHeaderComponent()) : false;
   }

   /**
    * Returns false to reject the spec, in which case setViewSpec restores the previous name and
    * stale flag.
    */
   protected abstract boolean applyViewSpec(ViewSpec viewSpec);

   /**
    * Standalone demo of the layout used in showStatusPanel: a label held at its preferred width on
    * the left, a text field 5 px to its right, and the panel ending 5 px past the field.
    */
   public static void main(String[] args) {
      JFrame frame = new JFrame("SpringDemo");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      JPanel panel = new JPanel();
      SpringLayout layout = new SpringLayout();
      panel.setLayout(layout);

      JLabel l1 = new JLabel("XXXXXXXXXXXXXXXXX");
      JLabel l2 = new JLabel("!!!");

      final JLabel label = new JLabel("<html>some strange text</html>");

      label.setBackground(Color.red);
      label.setOpaque(true);

      JTextField field = new JTextField("Text field", 0);
      Container contentPane = frame.getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(l1, BorderLayout.WEST);
      contentPane.add(panel, BorderLayout.CENTER);
      contentPane.add(l2, BorderLayout.EAST);

      panel.add(label);
      panel.add(field);

      layout.putConstraint(SpringLayout.WEST, label, 0, SpringLayout.WEST, panel);
      layout.getConstraints(label).setWidth(new Spring() {
         @Override
         public void setValue(int value) {
         }

         @Override
         public int getValue() {
            return getPreferredValue();
         }

         @Override
         public int getMinimumValue() {
            return getPreferredValue();
         }

         @Override
         public int getMaximumValue() {
            return getPreferredValue();
         }

         @Override
         public int getPreferredValue() {
            return label.getPreferredSize().width;
         }

      });
      layout.putConstraint(SpringLayout.VERTICAL_CENTER, label, 0, SpringLayout.VERTICAL_CENTER, panel);
      layout.putConstraint(SpringLayout.VERTICAL_CENTER, field, 0, SpringLayout.VERTICAL_CENTER, panel);
      layout.putConstraint(SpringLayout.WEST, field, 5, SpringLayout.EAST, label);
      layout.putConstraint(SpringLayout.EAST, panel, 5, SpringLayout.EAST, field);

      frame.setSize(200, 100);
      frame.setVisible(true);
   }


   /**
    * Selected means live; the checkbox drives setViewStale.
    */
   protected class LiveUpdatesAction extends CheckableAction {

      /**
       * Constructor.
       *
       * @param properties properties of the action
       */
      public LiveUpdatesAction(IActionProperties properties) {
         super(properties);
      }

      @Override
      public void stateChanged(ChangeEvent e) {
         // Ignored while the view is inactive, which covers construction, where the initial
         // selection is set before active becomes true, and the time after uninitialize.
         if(active)
            setViewStale(!isSelected());
      }
   }

   protected class ViewResourceIOListener extends RPTResourceIOAdapter {

      /**
       * Only saves matter; other resource events are ignored.
       */
      public void resourceWasSaved(RPTResourceIOEvent evt) {
         updateViewResourceName(evt);
      }

      private void updateViewResourceName(RPTResourceIOEvent evt) {
         if(evt instanceof RPTViewSpecIOEvent) {
            // The path follows a rename only when the saved spec has this view's name and was
            // saved from this view's current path; for example, saving from "a.view" under
            // "b.view" moves resourceFilePath to "b.view".
            if(getName() != null && getName().equals(((RPTViewSpecIOEvent) evt).getViewName()) && UtilityFunctions.eq(resourceFilePath, ((RPTViewSpecIOEvent) evt).getOldResourceName())) {
               resourceFilePath = evt.getResourceName();
            }
         }
      }
   }

   /**
    * Keeps a checkbox in step with a tool panel's visibility in both directions: checking shows
    * the panel, and showing or hiding the panel by other means updates the checkbox.
    */
   protected static class ToolbarAction extends CheckableAction implements ComponentListener {
      private VToolPanel toolPanel;
      private boolean updatingSelection;

      public ToolbarAction(IActionProperties properties, VToolPanel toolPanel) {
         super(properties);

         this.toolPanel = toolPanel;
         this.toolPanel.addComponentListener(this);
      }

      @Override
      public void stateChanged(ChangeEvent e) {
         // The flag breaks the loop: a panel hidden elsewhere triggers componentHidden, which
         // clears the selection without hiding the panel again.
         if(!updatingSelection) {
            toolPanel.setVisible(isSelected());
         }
      }

      @Override
      public void componentResized(ComponentEvent e) {

      }

      @Override
      public void componentMoved(ComponentEvent e) {

      }

      @Override
      public void componentShown(ComponentEvent e) {
         setSelectedSilently(true);
      }

      @Override
      public void componentHidden(ComponentEvent e) {
         setSelectedSilently(false);
      }

      private void setSelectedSilently(boolean flag) {
         updatingSelection = true;
         // The finally block resets the flag even if setSelected throws.
         try {
            setSelected(flag);
         }
         finally {
            updatingSelection = false;
         }
      }
   }

   /**
    * Thread that repeatedly tries to reconnect this view to a lost report.
    */
   protected class ViewReconnector extends Thread {
      /**
       * Set in reconnect to 2000 ms and 1000 attempts, so a reconnector retries for roughly 2000
       * seconds, about 33 minutes.
       */
      protected int timeoutMilliseconds_;
      protected int attemptsCount_;
      protected String managerName_;
      protected String reportName_;
      protected IRPTStateQuery query_;
      protected String reportResourcePath_;
      private volatile boolean cancelled = false;

      public ViewReconnector() {
         // The thread name takes the view name at creation; later renames do not change it.
         super("View reconnector for \"" + viewName + "\" view");
      }

      /**
       * A Thread can be started only once, so each instance serves exactly one reconnect call. The
       * resource path is kept only for an existing "directory" resource; a loader error just
       * leaves it null, so the report is waited for instead of recreated.
       */
      public void reconnect(String managerName, String reportName, IRPTStateQuery query, String reportResourcePath) {
         managerName_ = managerName;
         reportName_ = reportName;
         query_ = query;
         timeoutMilliseconds_ = 2000;
         attemptsCount_ = 1000;
         if(reportResourcePath != null) {
            try {
               // only an existing directory resource can be used to recreate the report
               if("directory".equals(ResourceLoader.getProtocol(reportResourcePath)) && ResourceLoader.doesResourceExist(reportResourcePath))
                  reportResourcePath_ = reportResourcePath;
            }
            catch(ResourceLoaderException ignored) {
            }
         }
         start();
      }

      public void cancel() {
         cancelled = true;
      }

      @Override
      public void run() {
         setStatusShowerVisible(true);
         String[] managerNames = {managerName_};
         // Each attempt sleeps, then rechecks active, the system shutdown flag and cancellation
         // before contacting the manager.
         for(int i = 0; active && !cancelled && i < attemptsCount_; i++) {
            String waitText = "Connection attempt " + (i + 1) + " of " + attemptsCount_ + " to report \"" + reportName_ + "\" (timeout)...";
            setStatusText(waitText);
            try {
               // An interrupt is logged and the attempt goes ahead.
               Thread.sleep(timeoutMilliseconds_);
            }
            catch(InterruptedException e) {
               GlobalSystem.getLogFacility().error().write(e);
            }
            if(!active || GlobalSystem.isUninitializing() || cancelled)
               break;

            String attemptText = "Connection attempt " + (i + 1) + " of " + attemptsCount_ + " to report \"" + reportName_ + "\"...";
            setStatusText(attemptText);
            IRPTReportManager reportManager = RPTReportManagerRegistry.getInstance().getReportManager(managerName_);
            if(reportManager != null) {
               // Recreation is tried only when a resource path is known and the manager can create
               // reports, and only once every source the report needs can be found. After a
               // successful creation the path is cleared so later attempts do not create it again.
               if(reportResourcePath_ != null && reportManager.canCreateReports()) {
                  try {
                     IRPTReportInfo info = RPTReportInfoLoader.getInstance().loadReportInfo(reportResourcePath_);
                     if(info != null) {
                        // the report is recreated only when all of its sources are available
                        boolean sourcesAvailable = true;
                        IRPTReportReference[] sourceRefs = info.getSourceReportReferences();
                        for(int j = 0; j < sourceRefs.length; j++) {
                           if(RPTUtilityFunctions.findReport(sourceRefs[j]) == null) {
                              sourcesAvailable = false;
                              break;
                           }
                        }
                        if(sourcesAvailable && RPTUtilityFunctions.createReport(new String[] {managerName_}, info) != null)
                           reportResourcePath_ = null;
                     }
                  }
                  catch(RPTException ex) {
                     GlobalSystem.getLogFacility().error().write("Cannot restore report by path: " + reportResourcePath_ + ". " + ex.getMessage());
                  }
               }
               // The reference lets findReport confirm the report can be resolved before the view
               // subscribes; success ends the loop.
               RPTReportReference reference = new RPTReportReference(reportName_, managerNames, query_);
               try {
                  IRPTReport report = reportManager.getReport(reportName_);
                  if(report != null) {
                     // Any exception while checking or subscribing counts as a failed attempt.
                     try {
                        if(RPTUtilityFunctions.findReport(reference) != null) {
                           startListening(report, query_);
                           break;
                        }
                     }
                     catch(Exception ignored) {
                     }
                  }
                  String failedText = "Connection attempt " + (i + 1) + " of " + attemptsCount_ + " to report \"" + reportName_ + "\" failed";
                  setStatusText(failedText);
                  GlobalSystem.getLogFacility().debug().write(failedText);
                  // After the last attempt an error is shown, and the status shower is hidden only
                  // when no other reconnector is pending.
                  if(i == attemptsCount_ - 1) {
                     VMessagingFacility.showErrorMessageEDT(viewComponent, "Couldn't restore connection. Report with name \"" + reportName_ + "\" doesn't exist");
                     synchronized(viewReconnectors) {
                        if(viewReconnectors.size() == 0 || (viewReconnectors.size() == 1 && viewReconnectors.get(0) == this))
                           setStatusShowerVisible(false);
                     }
                  }
                  else if(!GlobalSystem.isProcessHealthy()) {
                     setStatusShowerVisible(false);
                     break;
                  }
               }
               catch(Exception ex) {
                  // Errors from the manager are logged at debug level; only the last one is shown
                  // to the user.
                  if(i == attemptsCount_ - 1)
                     VMessagingFacility.showErrorMessageEDT(viewComponent, ex.getMessage());
                  GlobalSystem.getLogFacility().debug().write("Connection attempt " + (i + 1) + " of " + attemptsCount_ + " to report " + reportName_ + " failed");
                  GlobalSystem.getLogFacility().debug().write(ex);
               }
            }
         }
         // Runs whether the thread connected, was cancelled or gave up, so hasPendingReconnects
         // only counts live attempts.
         synchronized(viewReconnectors) {
            viewReconnectors.remove(this);
         }
      }
   }

   /**
    * Thread that connects this view to an event source.
    */
   protected class ViewConnector extends Thread {
      protected IRPTEventSource source_;
      protected IRPTStateQuery query_;
      /**
       * False while live updates are being turned off, which suppresses the status shower and
       * tells a newly wrapped lazy query not to request state.
       */
      protected boolean requestState_;

      public ViewConnector() {
         super("View connector for \"" + viewName + "\" view");
      }

      public void connect(IRPTEventSource reportEventSource, IRPTStateQuery stateQuery) {
         // A null source is rejected; an already registered source makes this a no-op without
         // starting the thread.
         if(reportEventSource == null)
            throw new IllegalArgumentException("Source cannot be null");
         if(!viewSourceManager_.isEventSourceRegistered(reportEventSource)) {
            source_ = reportEventSource;
            requestState_ = !liveUpdatesTransitioning;
            // A stale view gets a lazy wrapper around a plain query, carrying the request flag; an
            // already lazy query is used as given.
            query_ = (viewStale && !(stateQuery instanceof RPTLazyStateQuery)) ? new RPTLazyStateQuery(stateQuery, requestState_) : stateQuery;
            start();
         }
      }

      @Override
      public void run() {
         try {
            // The status shower is shown only when a state request is expected.
            if(requestState_) {
               setStatusShowerVisible(true);
               setStatusText("Requesting initial state...");
            }

            if(active) {
               IRPTStateQuery srcQuery = query_;
               // The source may get a query narrowed by the view's event context, while the
               // manager keeps the original query_; getQueryForSource later returns that
               // unnarrowed query.
               if(RPTUtilityFunctions.canOptimizeSubscription(source_)) {
                  IRPTEventContext context = getQueryEventContext(source_, query_);
                  if(context != null)
                     srcQuery = RPTUtilityFunctions.updateQueryForContext(query_, context);
               }

               // The manager learns about the source before the listener is attached, so events
               // that arrive right after addListener find it registered.
               viewSourceManager_.addEventSource(source_, query_);
               source_.addListener(eventProcessor_, srcQuery);
            }
         }
         catch(RPTIllegalListenerException | RPTAccessException e) {
            // On failure the registration is undone, the error is shown and the view marked
            // disconnected. Once the view is inactive, failures are ignored.
            if(active) {
               viewSourceManager_.removeEventSource(source_);
               VMessagingFacility.showErrorMessageEDT(viewComponent, e.getMessage());
               showDisconnectedStatus();
               GlobalSystem.getLogFacility().error().write(e);
            }
         }
      }
   }

   /**
    * Buffers state events in a buffered element while any state is in progress and releases them
    * when the last one ends. A depth counter lets states from several sources overlap.
    */
   protected class StateProcessor {
      private IRPTBufferedElement bufferedElement;
      private IRPTEventListener eventListener;
      private int bufferingDepth = 0;

      public StateProcessor(IRPTBufferedElement bufferedElement) {
         this.bufferedElement = bufferedElement;

         eventListener = createEventListener();
         try {
            // If subscribing fails it is only logged; the processor still exists but receives
            // nothing back from the element.
            this.bufferedElement.addListener(eventListener, RPTCompleteStateQuery.getDefaultInstance());
         }
         catch(RPTAccessException | RPTIllegalListenerException e) {
            GlobalSystem.getLogFacility().error().write(e);
         }
      }

      protected IRPTEventListener createEventListener() {
         // Buffered events come back through processCustomEvent, not processEvent.
         return RPTVAbstractView.this::processCustomEvent;
      }

      public void processStateEvent(RPTStateEvent stateEvent) {
         if(stateEvent.isFirst()) {
            if(bufferingDepth < 0) {
               if(RunningProfile.isCodeChecked())
                  GlobalSystem.getLogFacility().debug().write(new Exception("Count is " + bufferingDepth));
               bufferingDepth = 0;
            }
            // Buffering starts only when depth goes from 0 to 1. For example, A first (0 to 1,
            // start), B first (1 to 2), A last (2 to 1), B last (1 to 0, flush and stop).
            if(bufferingDepth++ == 0)
               bufferedElement.startBuffering();
         }

         bufferedElement.processEvent(stateEvent);

         if(stateEvent.isLast()) {
            if(--bufferingDepth == 0) {
               bufferedElement.flushAndStopBuffering();
            }
            // A surplus last chunk drives depth below zero; it is reset to 0, the buffer is
            // flushed, and a stack trace is logged when code checking is on.
            if(bufferingDepth < 0) {
               if(RunningProfile.isCodeChecked())
                  GlobalSystem.getLogFacility().debug().write(new Exception("Count is " + bufferingDepth));
               bufferingDepth = 0;
               bufferedElement.flushAndStopBuffering();
            }
         }
      }

      public boolean isBuffering() {
         return bufferingDepth > 0;
      }

      public void flushBuffer() {
         // Flushes without ending buffering; processEvent uses it so live events follow the
         // buffered state.
         bufferedElement.flushBuffer();
      }
   }

   @Override
   public IRPTMenuConfigProvider getMenuConfigProvider() {
      return getMenuConfig();
   }

   /**
    * Delegates to the original policy except for the first and default components, where
    * getFirstFocusCycleComponent wins when it returns one.
    */
   class RPTViewFocusTraversalPolicy extends FocusTraversalPolicy {

      FocusTraversalPolicy originalPolicy_;

      RPTViewFocusTraversalPolicy(FocusTraversalPolicy originalPolicy) {
         originalPolicy_ = originalPolicy;
      }

      @Override
      public Component getComponentAfter(Container aContainer,
                                         Component aComponent) {
         return originalPolicy_.getComponentAfter(aContainer, aComponent);
      }

      @Override
      public Component getComponentBefore(Container aContainer,
                                          Component aComponent) {
         return originalPolicy_.getComponentBefore(aContainer, aComponent);
      }

      @Override
      public Component getFirstComponent(Container aContainer) {
         Component component = getFirstFocusCycleComponent();
         if(component == null)
            component = originalPolicy_.getFirstComponent(aContainer);
         return component;
      }

      @Override
      public Component getLastComponent(Container aContainer) {
         return originalPolicy_.getLastComponent(aContainer);
      }

      @Override
      public Component getDefaultComponent(Container aContainer) {
         Component component = getFirstFocusCycleComponent();
         if(component == null)
            component = originalPolicy_.getDefaultComponent(aContainer);
         return component;
      }
   }

   /**
    * Default null, which leaves the original policy's choice in place.
    */
   protected Component getFirstFocusCycleComponent() {
      return null;
   }

   /**
    * Installs the focus policy now if the component is displayable,
    * otherwise once it is added to an ancestor.
    *
    * @param component component
    * @param policy    new focus policy
    */
   protected void updateFocusTraversalPolicy(final Component component, final FocusTraversalPolicy policy) {
      // A displayable component gets the policy now; otherwise the shared installer applies it on
      // the next ancestorAdded. Removing before adding keeps one registration, and the last policy
      // set is the one installed. The non-displayable branch casts to JComponent.
      if(component.isDisplayable()) {
         FocusPolicyInstaller.installPolicy(component, policy);
      }
      else {
         if(focusPolicyInstaller == null)
            focusPolicyInstaller = new FocusPolicyInstaller();
         focusPolicyInstaller.setPolicy(policy);
         ((JComponent) component).removeAncestorListener(focusPolicyInstaller);
         ((JComponent) component).addAncestorListener(focusPolicyInstaller);
      }
   }

   /**
    * Stays registered, so the policy is installed again each time the component gets a new
    * ancestor.
    */
   private static class FocusPolicyInstaller implements AncestorListener {

      private FocusTraversalPolicy policy;

      public void setPolicy(FocusTraversalPolicy policy) {
         this.policy = policy;
      }

      @Override
      public void ancestorRemoved(AncestorEvent event) {

      }

      @Override
      public void ancestorMoved(AncestorEvent event) {

      }

      @Override
      public void ancestorAdded(AncestorEvent event) {
         installPolicy(event.getComponent(), policy);
      }

      static void installPolicy(Component component, FocusTraversalPolicy policy) {
         // The policy goes on the component's focus cycle root, not on the component itself.
         // Nothing happens when there is no root or when the root is a VSDIMenuConfigurableFrame.
         Container container = component.getFocusCycleRootAncestor();
         if(container != null && !(container instanceof VSDIMenuConfigurableFrame)) {
            container.setFocusTraversalPolicy(policy);
         }
      }
   }
}
