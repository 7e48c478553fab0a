/*
 * Hosts a set of report views, either as internal frames on a desktop pane or as a vertical split
 * list, and createContainerImpl picks one of the two inner implementations from the layout type.
 * In the frame layout each view gets its own internal frame, kept in a list whose indices match
 * the container's view indices. A frame can be dragged off the desktop or detached into its own
 * window, and attached back later; client properties on the frame carry its container bounds and
 * screen bounds between those moves. Saved layout settings come from getLayoutSettings and are
 * restored by setLayoutSettings, which waits until the desktop has a real size and then restores
 * each frame's state, stacking order, visibility and detachment. While any detached window exists,
 * a global mouse and focus listener decides whether focus may move between windows.
 */
package com.zalrizo.report.view.container;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewContainerEvent;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.VComponentList;
import com.zalrizo.view.VDesktopPane;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VInternalFrame;
import com.zalrizo.view.VInternalFramesManager;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VWindow;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.IDefaultActionConstants;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Keeps the hide-on-close settings that frames check when they close. Everything that depends on
 * the presentation is delegated to the ViewContainer that getContainerImpl() returns.
 */
public class RPTVViewContainer extends RPTBaseViewContainer {
  /**
   * When true, every view is hidden rather than closed, whatever its name;
   * isHideViewOnClose(String) ORs this flag with the name list.
   */
  private boolean hideViewOnClose = false;
  /**
   * Names of the views that are hidden instead of closed; null means no names are listed. The
   * manage-views dialog also receives this array.
   */
  private String[] hideViewsOnClose = null;
  /**
   * One creator is shared by all instances; it builds containers either from a
   * RPTViewContainerViewSpec or from a fresh default spec.
   */
  private static IRPTViewCreator defaultViewCreator = new ViewContainerViewCreator();

  public RPTVViewContainer() {
    this(new RPTViewContainerViewSpec());
  }
  
  public RPTVViewContainer(RPTViewContainerViewSpec spec) {
    this(spec, false);
  }
  
  public RPTVViewContainer(boolean hideViewOnClose) {
    this(new RPTViewContainerViewSpec(), hideViewOnClose);
  }
  
  public RPTVViewContainer(boolean hideViewOnClose, String[] hideViewsOnClose) {
    this(new RPTViewContainerViewSpec(), hideViewOnClose, hideViewsOnClose);
  }
  
  public RPTVViewContainer(RPTViewContainerViewSpec spec, boolean hideViewOnClose) {
    this(spec, hideViewOnClose, null);
  }
  
  /**
   * Every other constructor delegates here. When an argument is left out, the defaults are a new
   * default spec, false, and null.
   */
  public RPTVViewContainer(RPTViewContainerViewSpec spec, 
                           boolean hideViewOnClose, String[] hideViewsOnClose) {
    super();
    setViewSpec(spec);
    setHideViewOnClose(hideViewOnClose);
    setHideViewsOnClose(hideViewsOnClose);
  }
  
  /**
   * Returns creator for views of this type.
   * @return creator for views of this type
   */
  public static  IRPTViewCreator getDefaultViewCreator() {
    return defaultViewCreator;
  }
  
  /**
   * @see com.zalrizo.report.view.container.RPTBaseViewContainer#createContainerImpl(int)
   */
  protected RPTBaseViewContainer.ViewContainer createContainerImpl(
          int containerType) {
    
    // The cases match getLayoutType in the two inner classes: ViewMDIContainer reports
    // LAYOUT_INTERNAL_FRAMES and ViewComponentListContainer reports LAYOUT_VIEW_LIST. Any other
    // value throws IllegalArgumentException.
    switch(containerType) {
      case RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES:
        return new ViewMDIContainer();
        
      case RPTViewContainerViewSpec.LAYOUT_VIEW_LIST:
        return new ViewComponentListContainer();
        
      default:
        throw new IllegalArgumentException("Unknown container presentation.");
    }
  }
  
  /**
   * Sets whether contained views are hidden instead of closed upon close action.
   * @param hideViewOnClose true if the views should be hidden on close
   * @see #isHideViewOnClose()
   */
  public void setHideViewOnClose(boolean hideViewOnClose) {
    this.hideViewOnClose = hideViewOnClose;
  }
  
  /**
   * Gets whether the container contains views are hidden on close, or closed.
   * @return true if the views are being hidden on close, false if closed
   * @see #setHideViewOnClose(boolean)
   */
  public boolean isHideViewOnClose() {
    return this.hideViewOnClose;
  }
  
  /**
   * Sets the names of result tabs that should be hidden on close
   * @param hideViewsOnClose names of the the views to behave in considered way
   * @see #setHideViewOnClose(boolean)
   */
  public void setHideViewsOnClose(String[] hideViewsOnClose) {
    // The array is cloned, so later writes to the caller's array do not change which views are
    // hidden; null stays null.
    this.hideViewsOnClose = hideViewsOnClose != null ? hideViewsOnClose.clone() : null;
  }
  
  public boolean isHideViewOnClose(String viewName) {
    // The name matches when the global flag is on or the name is found in the array. With the flag
    // off and the array {"Summary", "Log"}, "Log" gives true and "Chart" gives false; with a null
    // array, only the flag decides.
    return hideViewOnClose || (hideViewsOnClose != null && UtilityFunctions.indexOfInArray(viewName, hideViewsOnClose) >=0); 
  }
  
  /**
   * Smart-resizing settings go straight to the current implementation. In the list layout the
   * setters do nothing and the getters return false and 0.
   */
  public void setSmartResizing(boolean isSmartResizing) {
    getContainerImpl().setSmartResizing(isSmartResizing);
  }
  
  public boolean isSmartResizing() {
    return getContainerImpl().isSmartResizing();
  }
  
  public void setSmartResizingGridStep(int gridStep) {
    getContainerImpl().setSmartResizingGridStep(gridStep);
  }
  
  public int getSmartResizingGridStep() {
    return getContainerImpl().getSmartResizingGridStep();
  }

  /**
   * @see com.zalrizo.report.view.container.RPTBaseViewContainer#setDetached(IRPTView, boolean)
   */
  public void setDetached(IRPTView view, boolean detached) {
    // Detaching applies only to the internal-frame layout; in the list layout this call does
    // nothing and isDetached returns false.
    if (getContainerImpl() instanceof ViewMDIContainer) {
      int componentIndex = getIndexOfView(view);
      if (detached) {
        ((ViewMDIContainer)getContainerImpl()).detachComponent(componentIndex);
      } else {
        ((ViewMDIContainer)getContainerImpl()).attachComponent(componentIndex);
      }
    }
  }

  /**
   * @see com.zalrizo.report.view.container.RPTBaseViewContainer#isDetached(IRPTView)
   */
  public boolean isDetached(IRPTView view) {
    boolean isDetached = false;
    if (getContainerImpl() instanceof ViewMDIContainer) {
      int componentIndex = getIndexOfView(view);
      isDetached = ((ViewMDIContainer)getContainerImpl()).isComponentDetached(componentIndex);
    }
    return isDetached;
  }

  /**
   * Internal-frame implementation. It also registers itself as the InternalFrameListener of each
   * frame it adds, so that iconify, deiconify, close and activation events keep the container's
   * selected view, view list and detached windows in step.
   */
  protected class ViewMDIContainer extends InternalFrameAdapter implements
          RPTBaseViewContainer.ViewContainer, ILockableView {
    
    /**
     * Passed to ensureWindowBoundsAccessible when restored bounds are checked against the desktop
     * bounds.
     */
    protected static final int FRAME_VISIBILITY_LIMIT = 13;
    /**
     * The share of the desktop width and height a new frame takes when no size was saved for its
     * view class; see computeInitialFrameSize.
     */
    protected static final double DEFAULT_FRAME_WIDTH_WEIGHT = 0.7;
    protected static final double DEFAULT_FRAME_HEIGHT_WEIGHT = 0.7;
    private static final String DESKTOP_PROPERTIES_ITEM_TEXT = "Desktop Properties...";
    private static final String MANAGE_PANELS_ITEM_TEXT = "Manage Panels...";
    private static final String TILE_PANELS_TEXT = "Tile Panels";
    private static final String TILE_PANELS_HORIZONTALLY_TEXT = "Tile Panels Horizontally";
    private static final String TILE_PANELS_VERTICALLY_TEXT = "Tile Panels Vertically";
    private static final String CASCADE_PANELS_TEXT = "Cascade Panels";

    /**
     * Appended to a view's class name to form the preference key under which its frame size is
     * saved on close and read back on creation.
     */
    private static final String FRAME_SIZE_SUFFIX = "_FrameSize";
    /**
     * Client property set to Boolean.TRUE while a frame is, or should be, shown in a detached
     * window. createDetachedWindow and applyFrameInfos set it, and attachFrame clears it.
     */
    private static final String EXTERNAL_WINDOW_PROPERTY = "isExternalWindow";
    protected static final String HAS_BEEN_ICONIFIED_PROPERTY = "wasIconOnce";
    /**
     * Client property holding where the frame goes when it is attached again, either as an
     * absolute Rectangle or as a Rectangle2D.Double relative to the desktop size.
     */
    private static final String BOUNDS_IN_CONTAINER_PROPERTY = "boundsInContainer";
    /**
     * Client property holding the detached window's last screen bounds, so that the next detach
     * reopens the window in the same place.
     */
    private static final String BOUNDS_ON_SCREEN_PROPERTY = "boundsOnScreen";
    
    protected VDesktopPane desktopPane_;
    protected VInternalFramesManager frameManager_;
    
    /**
     * True only inside removeComponent. While it is set, the frame's setClosed override really
     * closes instead of hiding, and ancestorRemoved disposes the detached window.
     */
    private boolean closeInProgress = false;
    
    private ViewContainerMenuHandler menuHandler;

    /**
     * One handler for the whole desktop. It is registered when the first detached window appears
     * and unregistered when detachedWindows becomes empty again.
     */
    private WindowFocusHandler windowFocusHandler = new WindowFocusHandler();
  
    /**
     * Entry i is the frame of view i. addComponent and removeComponent insert and remove at the
     * same index as the view list.
     */
    private ArrayList<VInternalFrame> frames = new ArrayList<VInternalFrame>();
    private IntToObjectHashMap frameIndexMap = new IntToObjectHashMap();
    /**
     * Pending layout, non-null only between setLayoutSettings and applyPendingLayout. While it is
     * set, isComponentVisible answers from it and setComponentVisible records into it.
     */
    private ArrayList<FrameInfo> frameInfos;
    private Map<VInternalFrame, AttachToDesktopAction> attachActions = new HashMap<VInternalFrame, AttachToDesktopAction>();
    /**
     * The key set is exactly the set of frames currently hosted in their own window. Whether it is
     * empty decides whether the focus handler is registered.
     */
    private Map<VInternalFrame, JWindow> detachedWindows = new HashMap<VInternalFrame, JWindow>();
    /**
     * Drag behaviour for frames on the desktop; createDetachedWindow replaces it with a
     * ScreenDragPerformer, and attachFrame restores it.
     */
    private RPTVInternalFrame.IDragPerformer desktopDragPerformer = new DesktopPaneDragPerformer();
    
    
    /**
     * Resizes detached windows. Registered components are the frames, while the bounds read and
     * written are those of the frames' windows in detachedWindows.
     */
    private RPTWindowResizer windowResizer = new RPTWindowResizer() {
      public void mouseReleased(MouseEvent event) {
        super.mouseReleased(event);
        // After a resize ends, each edge value is snapped to the grid: with a step of 10, 123
        // becomes 120 and 127 becomes 130.
        Rectangle bounds = detachedWindows.get(event.getComponent()).getBounds();
        detachedWindows.get(event.getComponent()).setBounds(snapToGrid(bounds.x), snapToGrid(bounds.y), snapToGrid(bounds.width), 
                snapToGrid(bounds.height));
      }
      
      protected Rectangle getBounds(Component component) {
        return detachedWindows.get(component).getBounds(); 
      }
      
      protected void setBounds(Component component, int x, int y, int width, int height) {
        JWindow window = detachedWindows.get(component);
        Dimension minSize = window.getMinimumSize();
        // When the left or top edge is dragged inward past the minimum size, the position is
        // pinned so the opposite edge stays put. Example: window x=100, width 300, minimum 200;
        // dragging to x=250, width 150 gives x=200, width 200.
        if (x > window.getX() && width < minSize.width) {
          x = window.getX() + window.getWidth() - minSize.width;
        }
        if (y > window.getY() && height < minSize.height) {
          y = window.getY() + window.getHeight() - minSize.height;
        }
        super.setBounds(window, x, y, Math.max(width, minSize.width), Math.max(height, minSize.height));
      }
            
      protected Dimension getBoundingSize(Component component) {
        return null;
      }
    };

    /**
     * Index of the view to activate once a pending layout is applied; -1 means none is pending.
     */
    private int pendingActivationIndex = -1;
      
    /**
     * Creates and inits container.
     */
    public ViewMDIContainer() {
      // Live drag mode goes with smart resizing on, the same pairing setSmartResizing uses. The grid
      // step starts at 10.
      desktopPane_ = new VDesktopPane();
      desktopPane_.setDragMode(JDesktopPane.LIVE_DRAG_MODE);
      desktopPane_.setViewLocked(isViewLocked());
      desktopPane_.setGridStep(10);
      desktopPane_.setSmartResizing(true);
      frameManager_ = new VInternalFramesManager(desktopPane_);
      
      // A release with the meta modifier, which AWT reports for the right button, shows the
      // container menu as a popup. The handler is created on first use and reused after that.
      desktopPane_.addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent event) {
          if (event.isMetaDown()) {
            if (menuHandler == null) {
              menuHandler = new ViewContainerMenuHandler();
            }
            JMenu menu = MenuUtilities.createMenu();
            menuHandler.fillContainerMenu(menu);
            MenuUtilities.showPopupMenu(menu.getPopupMenu(), event.getComponent(), 
                    new Point(event.getX(), event.getY()));
          }
        }
      });
      
    }

    public void uninitialize() {
      desktopPane_ = null;
    }
  
    public int getLayoutType() {
      return RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES;
    }
  
    /**
     * A fresh handler fills the menu and is added as its MenuListener so that the list of frames
     * is rebuilt each time the menu opens. Handlers left on the menu from earlier calls are
     * removed first, so the menu never carries two.
     */
    public void fillMenuWithAvailableActions(JMenu menu) {
      ViewContainerMenuHandler viewContainerMenuHandler = new ViewContainerMenuHandler();
      viewContainerMenuHandler.fillContainerMenu(menu);
      removeContainerMenuListeners(menu);
      menu.addMenuListener(viewContainerMenuHandler);
    }
    
    private void removeContainerMenuListeners(JMenu menu) {
      MenuListener[] listeners = menu.getMenuListeners();
      for (MenuListener menuListener : listeners) {
        if (menuListener instanceof ViewContainerMenuHandler) {
          menu.removeMenuListener(menuListener);
        }
      }
    }

    /**
     * Inserts the new frame into frames at the view's index. A pending frameInfos list gets a null
     * slot at the same index so its later entries stay aligned; null means visible in
     * isComponentVisible and is skipped by applyFrameInfos.
     */
    public void addComponent(Component component, int componentIndex) {
      IRPTView contentView = getViewAt(componentIndex);
      
      VInternalFrame frm = createInternalFrame(contentView, 
                                                  DEFAULT_FRAME_WIDTH_WEIGHT, 
                                                  DEFAULT_FRAME_HEIGHT_WEIGHT);
      
      // When the view component becomes displayable in a new hierarchy, for example after its
      // frame is moved into a detached window, the attach action is reinstalled on the root pane
      // of the frame's current window.
      contentView.getViewComponent().addHierarchyListener(new HierarchyListener(){
        public void hierarchyChanged(HierarchyEvent e) {
          int id = e.getID();
          if (id == HierarchyEvent.HIERARCHY_CHANGED) {
            Component changed = e.getChanged();
            if (changed.isDisplayable()) {
              Object source = e.getSource();              
              if (source instanceof Component) {
                VInternalFrame containerFrame = VUtilityFunctions.getParentOfType((Component)source, VInternalFrame.class);
                updateAttachAction(containerFrame);
              }
            }
          }
        }});
      // When the view reports ACTION_VIEW_UNINITIALIZED, its attach shortcut is removed and this listener
      // unregisters itself.
      contentView.addViewListener(new IRPTViewListener() {
        public void processViewEvent(RPTViewEvent event) {
          if (event.getAction() == RPTViewStatusEvent.ACTION_VIEW_UNINITIALIZED) {
            Object source = event.getSource();
            if (source instanceof IRPTView) {
              Component component = ((IRPTView)source).getViewComponent();
              if (component != null) {
                removeAttachAction(VUtilityFunctions.getParentOfType(component, VInternalFrame.class));
                ((IRPTView)source).removeViewListener(this);
              }
            }
          }
        }
      });
      
      frameManager_.addChildFrameToDesktop(frm, true);
      // When the desktop isn't on screen, the desktop manager activates the frame directly.
      if (!desktopPane_.isShowing()) {
        desktopPane_.getDesktopManager().activateFrame(frm);
      }
      
      frames.add(componentIndex, frm);
      if (frameInfos != null) {
        frameInfos.add(componentIndex, null);
      }
      
      // Registered only after the frame is in frames, because the listener callbacks look frames
      // up with frames.indexOf.
      frm.addInternalFrameListener(this);

      setVisible(RPTVViewContainer.this.getViewAt(componentIndex), true);
    }
    
    /**
     * Rebuilds the attach action for a frame. It uses the action properties registered with the
     * main frame if there are any, otherwise a default with the command key and name but no
     * accelerator. The action and key binding are installed only when the frame has a VWindow
     * ancestor.
     */
    protected void updateAttachAction(VInternalFrame frame) {
      removeAttachAction(frame);
      VFrame mainAppFrame = VUtilityFunctions.getParentVFrame(frame);
      IActionProperties properties = null;
      if (mainAppFrame != null ) {
        properties = mainAppFrame.getActionPropertiesRegistry().getActionProperties(
                AttachToDesktopAction.COMMAND_KEY);
      }
      
      if (properties == null) {
        properties = new ActionProperties();
        properties.setProperty(Action.ACTION_COMMAND_KEY,  AttachToDesktopAction.COMMAND_KEY);
        properties.setProperty(Action.NAME, AttachToDesktopAction.ACTION_NAME);
      }

      JRootPane rootPane = getFrameRootPane(frame);
      if (rootPane != null) {
        AttachToDesktopAction action = new AttachToDesktopAction(this, frame, properties);
        attachActions.put(frame, action);
  
        Object shortcutObj = properties.getProperty(Action.ACCELERATOR_KEY); 
        String shortcutText = shortcutObj != null ? shortcutObj.toString() : null;
        // KeyStroke.getKeyStroke returns null when given a null string, so without a configured
        // accelerator no real key is bound.
        installAttachShortcut(rootPane, action, KeyStroke.getKeyStroke(shortcutText));
      }
    }

    private void removeAttachAction(VInternalFrame frame) {
      JRootPane rootPane = getFrameRootPane(frame);
      if (rootPane != null) {
        removeAttachShortcut(rootPane, AttachToDesktopAction.COMMAND_KEY);
      }
      attachActions.remove(frame);
    }

    private JRootPane getFrameRootPane(VInternalFrame frame)  {
      VWindow windowAncestor = VUtilityFunctions.getParentOfType(frame, VWindow.class);
      return windowAncestor != null ? windowAncestor.getRootPane() : null;
    }
    
    private void installAttachShortcut(JRootPane rootPane, Action action, KeyStroke shortcut) {
      // The binding is put into both input maps, so the key works whether the root pane itself or
      // any component in its window has focus.
      rootPane.getInputMap(JComponent.WHEN_FOCUSED).put(shortcut, AttachToDesktopAction.COMMAND_KEY);
      rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shortcut, AttachToDesktopAction.COMMAND_KEY);
      rootPane.getActionMap().put(AttachToDesktopAction.COMMAND_KEY, action);
    }
    
    private void removeAttachShortcut(JRootPane rootPane, String commandKey) {
      // The keystroke to unbind is read from the action that is installed now, so the correct key
      // is removed even if the registry properties have changed since.
      Action action = rootPane.getActionMap().get(commandKey);
      if (action != null) {
        Object actionShortcutObj = action.getValue(Action.ACCELERATOR_KEY);
        String actionShortcutText = actionShortcutObj != null ? actionShortcutObj.toString() : null;
        KeyStroke shortcut = KeyStroke.getKeyStroke(actionShortcutText);
        if (shortcut != null) {
          rootPane.getInputMap(JComponent.WHEN_FOCUSED).remove(shortcut);
          rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(shortcut);
        }
      }
      rootPane.getActionMap().remove(commandKey);
    }
    

    /**
     * Keeps the existing frame and only swaps the view shown in it; if the frame was selected,
     * focus goes back to its subcomponent.
     */
    public void replaceComponent(Component component, int componentIndex) {
      VInternalFrame frm = frames.get(componentIndex);
      
      ((RPTVInternalFrame)frm).setView(RPTVViewContainer.this.getViewAt(componentIndex));
      if (frm.isSelected()) {
        frm.restoreSubcomponentFocus();
      }
    }
  
    public void activateComponentAt(int componentIndex) {
      if (frameInfos != null) {
    	// The layout hasn't been applied yet, so the index is saved and applyPendingLayout
    	// activates it afterwards.
    	pendingActivationIndex = componentIndex;
      }
  
      VInternalFrame vFrame = frames.get(componentIndex);
      
      setVisible(RPTVViewContainer.this.getViewAt(componentIndex), true);
      
      // An iconified frame is only deiconified, and only when the view is not locked; a veto
      // leaves it iconified. A frame that isn't iconified is activated and becomes the selected
      // view.
      if (vFrame.isIcon()) {
        if (!isViewLocked()) {
          try{
            vFrame.setIcon(false);
          } catch(PropertyVetoException exception) { }
        }
      } else {
        frameManager_.activateChildFrame(vFrame);
        updateSelectedView(vFrame);
      }
    }
  
    /**
     * Steps run in this order: drop the attach binding, set the close flag, detach this listener,
     * close the frame, dispose any detached window, update the selection, and finally remove the
     * frame from frames and from frameInfos.
     */
    public void removeComponent(Component component, int componentIndex) {
      removeAttachAction(VUtilityFunctions.getParentOfType(component, VInternalFrame.class));
      setCloseInProgress(true);

      VInternalFrame frame = frames.get(componentIndex);
      // The listener goes before the close so that internalFrameClosed, which calls removeViewAt,
      // doesn't fire for a frame that is already being removed.
      frame.removeInternalFrameListener(this);
      frameManager_.closeChildFrame(frame);
      // Disposing the last detached window also unregisters the global focus handler.
      JWindow detachedWindow = detachedWindows.remove(frame);
      if (detachedWindow != null) {
        windowResizer.unregisterComponent(frame);
        detachedWindow.dispose();
        if (detachedWindows.isEmpty()) {
          windowFocusHandler.unregister();
        }
      }
      
      // The index is taken before the frame is removed from frames, and it is used again to drop
      // the matching pending layout entry.
      int frm_position = frames.indexOf(frame);
      if (!this.frameIndexMap.containsKey(frm_position)) {
        updateSelectedView(findTopmostVisibleFrame());
      }
      
      this.frames.remove(frame);
      
      setCloseInProgress(false);

      if ((frameInfos != null) && (frm_position < frameInfos.size())) {
        frameInfos.remove(frm_position);
      }
    }
  
    /**
     * Does nothing when the frame is already in the requested state. Otherwise it takes one of
     * three paths: toggle the existing detached window, build a window for a frame marked
     * detached, or add the frame to or remove it from the desktop.
     */
    public void setComponentVisible(int componentIndex, boolean isVisible) {
      checkIndex(componentIndex);
      VInternalFrame frame = frames.get(componentIndex);
  
      if (isVisible != isComponentVisible(componentIndex)) {
        frame.setVisible(isVisible);
        frame.getDesktopIcon().setVisible(isVisible);
        JWindow detachedWindow = detachedWindows.get(frame);
        if (detachedWindow != null) {
          detachedWindow.setVisible(isVisible);
        } else if (isVisible && isDetachedFrame(frame)) {
          frame.putClientProperty(BOUNDS_IN_CONTAINER_PROPERTY, null);
          createDetachedWindow(frame).setVisible(true);
        } else {
          // An iconified frame sits on the desktop as its desktop icon, so the icon is what gets
          // added or removed.
          JComponent component = frame.isIcon()? frame.getDesktopIcon() : frame;
          
          // Checking membership first avoids adding the same component twice or removing one that
          // isn't there.
          boolean alreadyDockedForVisibilityChange = UtilityFunctions.indexOfInArray(component, desktopPane_.getComponents()) > -1;
          
          if (isVisible) {
            if (!alreadyDockedForVisibilityChange) {
              desktopPane_.add(component);
            }
            if (!frame.isIcon()) {
              frameManager_.activateChildFrame(frame);
              updateSelectedView(frame);
            }
            
          } else {
            if (alreadyDockedForVisibilityChange) {
              desktopPane_.remove(component);
            }
            // After a frame is hidden, the topmost visible frame still on the desktop is selected.
            // If there is none, desktopPane_.selectFrame(true) is called and the selected view is
            // cleared.
            VInternalFrame topmost = findTopmostVisibleFrame();
            if (topmost != null) {
              topmost.select();
            } else {
              desktopPane_.selectFrame(true);
            }
            updateSelectedView(topmost);
          }
        }
        // Also records the change in a pending layout, so applying that layout later doesn't undo
        // it.
        if (frameInfos != null) {
          FrameInfo info = frameInfos.get(componentIndex);
          if (info != null) {
            info.setVisible(isVisible);
          }
        }
      }
    }
  
    public boolean isComponentVisible(int componentIndex) {
      // Before a pending layout is applied, the answer comes from it: an index past its end, or a
      // null entry, counts as visible.
      if (frameInfos != null) {
        return (componentIndex < frameInfos.size()) 
                ? (frameInfos.get(componentIndex) != null? frameInfos.get(componentIndex).isVisible() : true)
                : true; //true by deault
      }
      checkIndex(componentIndex);
      return (frames.get(componentIndex)).isVisible();
      
    }

    public boolean isComponentDetached(int index) {
      checkIndex(index);
      return detachedWindows.containsKey(frames.get(index));
    }

    /**
     * Does nothing if the frame is already detached. The container bounds are cleared so they are
     * recomputed, relative to the desktop, from where the frame is now.
     */
    public void detachComponent(int index) {
      checkIndex(index);
      VInternalFrame frame = frames.get(index);
      if (!detachedWindows.containsKey(frame)) {
        frame.putClientProperty(BOUNDS_IN_CONTAINER_PROPERTY, null);
        // The old bounds are read before the frame moves into its window, so the area it leaves on
        // the desktop can be repainted; a hidden frame needs no repaint.
        Rectangle frameBounds = frame.isVisible() ? frame.getBounds() : null;
        createDetachedWindow(frame).setVisible(true);
        if (frameBounds != null) {
          desktopPane_.repaint(frameBounds);
        }
      }
    }

    public void attachComponent(int index) {
      checkIndex(index);
      attachFrame(frames.get(index));
    }
    
    /**
     * Returns true only when the frame was detached; ContainerInternalFrame.iconifyInvoked uses
     * this to decide between reattaching and iconifying.
     */
    private boolean attachFrame(VInternalFrame frame) {
      JWindow window = detachedWindows.remove(frame);
      if (window != null) {
        if (frame.getParent() != null) {
          frame.getParent().remove(frame);
        }
        
        // Relative bounds are scaled to the current desktop size. For example, (0.1, 0.2, 0.5,
        // 0.5) on a 1000x600 desktop gives (100, 120, 500, 300).
        Object boundsInContainerProperty = frame.getClientProperty(BOUNDS_IN_CONTAINER_PROPERTY);
        if (boundsInContainerProperty instanceof Rectangle) {
          frame.setBounds((Rectangle)boundsInContainerProperty);
        } else if (boundsInContainerProperty instanceof Rectangle2D.Double) {
          frame.setBounds(toAbsoluteBounds((Rectangle2D.Double)boundsInContainerProperty, desktopPane_.getSize()));
        }

        frame.putClientProperty(EXTERNAL_WINDOW_PROPERTY, null);
        // The window's bounds are saved before it is disposed, so the next detach of this frame
        // reopens at the same place.
        frame.putClientProperty(BOUNDS_ON_SCREEN_PROPERTY, window.getBounds());
        desktopPane_.add(frame);
        windowResizer.unregisterComponent(frame);
        window.setVisible(false);
        window.dispose();
        frameManager_.activateChildFrame(frame);

        ((RPTVInternalFrame)frame).setDragPerformer(desktopDragPerformer);
        ((RPTVInternalFrame)frame).updateHeaderActions();
        ((RPTVInternalFrame)frame).setBorder(UIManager.getBorder("InternalFrame.border"));
        if (detachedWindows.isEmpty()) {
          windowFocusHandler.unregister();
        }
      }
      return window != null;
    }

    /**
     * Places a detached window near the bottom-right of the parent frame, writing into the given
     * rectangle and returning it. Example: parent (0,0,1200,800) and size 400x300 give
     * x=1200-300=900 and y=max(0, 800-300-30)=470, so a quarter of the width extends past the
     * parent's right edge.
     */
    private Rectangle positionDetachedBounds(Rectangle bounds) {
      Rectangle boundsToInit = bounds;
      Rectangle frameBounds = VUtilityFunctions.getParentFrame(desktopPane_).getBounds();
      int maxWidth = boundsToInit.width * 3 / 4;
      boundsToInit.x = frameBounds.x + frameBounds.width - maxWidth;
      boundsToInit.y = Math.max(frameBounds.y, frameBounds.y + frameBounds.height - boundsToInit.height - 30);
      return boundsToInit;
    }

    /**
     * True for frames that are in a window now, and also for frames a restored layout has marked
     * as detached but whose window hasn't been built yet.
     */
    private boolean isDetachedFrame(VInternalFrame frame) {
      return Boolean.TRUE.equals(frame.getClientProperty(EXTERNAL_WINDOW_PROPERTY));
    }

    /**
     * @param componentIndex
     */
    private void checkIndex(int componentIndex) {
      if ((componentIndex < 0) || (componentIndex >= frames.size())) {
        throw new IllegalArgumentException(
            "Index of component is out of range");
      }
    }
  
    /**
     * Settings of any other type throw. The desktop appearance is applied and saved; null settings
     * instead load the saved desktop preferences and leave frame placement pending without any
     * infos.
     */
    public void setLayoutSettings(IRPTLayoutSettings layoutSettings) {
      if ((layoutSettings != null)
          && !(layoutSettings instanceof RPTInternalFramesLayoutSettings)) {
        throw new IllegalArgumentException("Layout settings is not an instance of "
                + RPTInternalFramesLayoutSettings.class);
      }
  
      RPTInternalFramesLayoutSettings internalFrameSettings 
              = (RPTInternalFramesLayoutSettings)layoutSettings;
      
      if (internalFrameSettings != null) {
        IRPTDesktopSettings desktopSettings = 
                internalFrameSettings.getDesktopSettings();
        if (desktopSettings != null) {
          desktopPane_.setPictureCentered(desktopSettings.isPictureCentered());
          desktopPane_.setPictureStretched(desktopSettings.isPictureStretched());
          desktopPane_.setPicturePainted(desktopSettings.isPicturePainted());
          desktopPane_.setPicturePath(desktopSettings.getPicturePath());
          desktopPane_.setTopColor(desktopSettings.getTopColor());
          desktopPane_.setBottomColor(desktopSettings.getBottomColor());
          desktopPane_.saveDesktopPreferences();
        }
      } else {
        desktopPane_.loadDesktopPreferences();
      }
  
      // Placement is stored in frameInfos and applied only when the desktop has a real size. It is
      // applied at once when the desktop is displayable and sized, on its first resize when it is
      // displayable but 0x0, and otherwise on the first resize after it gets an ancestor.
      if (RPTVViewContainer.this.getViewCount() > 0) {
        if (internalFrameSettings != null) {
          frameInfos = new ArrayList<FrameInfo>();
          for (int i = 0; i < internalFrameSettings.getFramePlacementInfoCount(); i++) {
            frameInfos.add(new FrameInfo(internalFrameSettings.getFramePlacementInfos(i), 
                                         internalFrameSettings.isComponentVisible(i)));
          }
        }
      
        if (desktopPane_.isDisplayable()) {
          if (!desktopPane_.getSize().equals(new Dimension(0, 0)))
            applyPendingLayout();
          else
            desktopPane_.addComponentListener(new ComponentAdapter() {
              public void componentResized(ComponentEvent event) {
                applyPendingLayout();
                desktopPane_.removeComponentListener(this);
          }});
        } else {
          desktopPane_.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
              if (ev.getNewValue() != null) {
                desktopPane_.addComponentListener(new ComponentAdapter() {
                  public void componentResized(ComponentEvent event) {
                    // Applied only if a layout is still pending; with frameInfos null,
                    // applyPendingLayout would make every frame visible and cascade them.
                    if (frameInfos != null)
                      applyPendingLayout();
                    desktopPane_.removeComponentListener(this);
                }});
  
                desktopPane_.removePropertyChangeListener(this);
              }
            }
          });
        }
      }
    }

    /**
     * Builds one placement per frame: its state, its position in its layer, its container bounds
     * relative to the desktop size, its icon bounds, whether it is detached, and its screen
     * bounds.
     */
    public IRPTLayoutSettings getLayoutSettings() {
      int framesCount = frames.size();
      
      boolean[] visibilities = new boolean[framesCount];
      IRPTFramePlacementInfo[] frameInfos_ = new IRPTFramePlacementInfo[framesCount];
      RPTDesktopSettings desktopSettings = 
              new RPTDesktopSettings(desktopPane_.isPictureCentered(),
              desktopPane_.isPictureStretched(), desktopPane_.isPicturePainted(),
              desktopPane_.getTopColor(), desktopPane_.getBottomColor(), 
              desktopPane_.getPicturePath());
      
      for (int i = 0; i < framesCount; i++) {
        visibilities[i] = isComponentVisible(i);
        VInternalFrame frame = frames.get(i);
        
        int frameState;
        int position;
  
        // An iconified frame is saved as STATE_MINIMIZED, a maximized one as STATE_MAXIMIZED and
        // any other as STATE_NORMAL. An iconified frame's position is taken from its desktop icon.
        if (frame.isIcon()) {
          frameState = IRPTFramePlacementInfo.STATE_MINIMIZED;
          position = desktopPane_.getPosition(frame.getDesktopIcon());
        } else {
          frameState = frame.isMaximum()
                      ?   IRPTFramePlacementInfo.STATE_MAXIMIZED
                      :   IRPTFramePlacementInfo.STATE_NORMAL;
          position = desktopPane_.getPosition(frame);
        }
        
        Rectangle2D boundsInContainer;
        Rectangle boundsOnScreen;
        Window detachedWindow = detachedWindows.get(frame);
        if (detachedWindow != null) {
          // For a detached, maximized frame in a VWindow, the window fills a screen, so the
          // frame's normal bounds are used; setMaximum has set them to the window's bounds from
          // before maximizing.
          boundsOnScreen = detachedWindow instanceof VWindow && frame.isMaximum()
                  ? frame.getNormalBounds() : detachedWindow.getBounds();
          boundsInContainer = (Rectangle2D)frame.getClientProperty(BOUNDS_IN_CONTAINER_PROPERTY);
        } else {
          // An attached frame reports the screen bounds of its last detached window; this is null
          // if it was never detached.
          boundsOnScreen = (Rectangle) frame.getClientProperty(BOUNDS_ON_SCREEN_PROPERTY);
          boundsInContainer = frame.getNormalBounds();
        }
        
        // Icon bounds are saved only for frames whose iconified flag is Boolean.TRUE.
        Rectangle iconifiedBounds = frame.getClientProperty(HAS_BEEN_ICONIFIED_PROPERTY) == Boolean.TRUE ? frame.getDesktopIcon().getBounds() : null;
        
        // Absolute container bounds are made relative to the current desktop size; bounds already
        // stored as relative are kept as they are.
        frameInfos_[i] = new RPTFramePlacementInfo(frameState, 
                boundsInContainer instanceof Rectangle 
                ? toRelativeBounds((Rectangle)boundsInContainer, desktopPane_.getSize()) 
                : (Rectangle2D.Double)boundsInContainer, 
                iconifiedBounds != null ? toRelativeBounds(iconifiedBounds, desktopPane_.getSize()) : null, 
                position, isDetachedFrame(frame), boundsOnScreen);
      }
      
      return new RPTInternalFramesLayoutSettings(visibilities,
                                                 desktopSettings, frameInfos_);
    }
  
    public void doOptimalLayout() {
      //TODO: Implement optimal components layout in internal frames environment.
    }
  
  
    public Component getViewComponent() {
      return desktopPane_;
    }
    
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#setViewLocked(boolean)
	 */
	public void setViewLocked(boolean locked) {
	  // Locks or unlocks each frame, then the desktop.
	  int componentsCount = frames.size();
	  for (int i = 0; i < componentsCount; i++) {
	    ((RPTVInternalFrame)frames.get(i)).setViewLocked(locked);
	  }
      desktopPane_.setViewLocked(locked);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#isViewLocked()
	 */
	public boolean isViewLocked() {
		return RPTVViewContainer.this.isViewLocked();
	}

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#setSmartResizing(boolean)
     */
    public void setSmartResizing(boolean value) {
      // Drag mode is switched together with smart resizing: live when it is on, outline when it is off.
      if (value) {
        desktopPane_.setDragMode(JDesktopPane.LIVE_DRAG_MODE);
      } else {
        desktopPane_.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
      }
      desktopPane_.setSmartResizing(value);
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#isSmartResizing()
     */
    public boolean isSmartResizing() {
      return desktopPane_.isSmartResizing();
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#setSmartResizingGridStep(int)
     */
    public void setSmartResizingGridStep(int value) {
      desktopPane_.setGridStep(value);
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#getSmartResizingGridStep()
     */
    public int getSmartResizingGridStep() {
      return desktopPane_.getGridStep();
    }

    /**
     * Without a pending layout, every view is made visible and the frames are cascaded. With one,
     * the pending infos are taken and applied, and then any activation that was deferred is
     * performed.
     */
    private void applyPendingLayout() {
      if (frameInfos == null) {
        for (int i = 0; i < frames.size(); i++) {
          setVisible(RPTVViewContainer.this.getViewAt(i), true);
        }
        frameManager_.cascadeWindows();
      } else {
        // The field is cleared before the infos are applied, so the visibility calls made during
        // the apply act on the real frames instead of being recorded again.
        ArrayList pendingFrameInfos = frameInfos;
        frameInfos = null;
        applyFrameInfos(pendingFrameInfos);
        if (pendingActivationIndex > -1) {
          // The deferred index may no longer exist if views were removed in the meantime, so it is
          // checked against frames first.
          if (pendingActivationIndex < frames.size()) {
            activateComponentAt(pendingActivationIndex);
          }
          pendingActivationIndex = -1;
        }
      }
      
      // Focus is requested later on the event thread; desktopPane_ is checked because uninitialize
      // sets it to null.
      SwingUtilities.invokeLater(new Runnable() { 
          public void run() {
            if (desktopPane_ != null) 
              desktopPane_.requestDefaultFocus();
          }
      });
    }

    /**
     * Applies placements in two passes. The first pass sets state, bounds and stacking for the
     * saved infos in order of position. The second pass, in view order, sets detach marks, screen
     * bounds and visibility, and opens detached windows. Infos beyond the number of frames are
     * ignored.
     */
    private void applyFrameInfos(ArrayList fP) {
      int fPSize = fP.size();
      ArrayList<Pair<VInternalFrame, IRPTFramePlacementInfo>> framesSpecs 
              = new ArrayList<Pair<VInternalFrame, IRPTFramePlacementInfo>>();
      for (int i = 0; i < fPSize; i++) {
        if (i < frames.size()) {
          VInternalFrame frm_i = frames.get(i);
          
          if (fP.get(i) != null) {
            IRPTFramePlacementInfo pl_i = ((FrameInfo)fP.get(i)).getPlacement();
            framesSpecs.add(new Pair<VInternalFrame, IRPTFramePlacementInfo>(frm_i, pl_i));
          }
        } 
      }
      // Sorts by descending position; saved positions 2, 0, 1 are applied in the order 2, 1, 0.
      Collections.sort(framesSpecs, new Comparator<Pair<VInternalFrame, IRPTFramePlacementInfo>>() {
        public int compare(Pair<VInternalFrame, IRPTFramePlacementInfo> arg0,
                        Pair<VInternalFrame, IRPTFramePlacementInfo> arg1) {
          int position0 = arg0.getSecond().getPosition();
          int position1 = arg1.getSecond().getPosition();
          return position1 - position0;
        }
      });
      
      //Positioning of frames should start from end of list (begin with last frame)
      //to place frames relative to the first on top (with lowest index 0)
      int psSize = framesSpecs.size();
      for (int i = 0; i < psSize; i++) {
        Pair<VInternalFrame, IRPTFramePlacementInfo> frameProperties = framesSpecs.get(i);
        
        VInternalFrame frame = frameProperties.getFirst();
        IRPTFramePlacementInfo plc = frameProperties.getSecond();
        
        int frameState = plc.getState();
        // Integer.MIN_VALUE means no position was saved, and is treated as 0.
        int position = plc.getPosition() != Integer.MIN_VALUE ? plc.getPosition() : 0;

        Rectangle normalBounds = null;
        Rectangle iconifiedBounds = null;
        // Relative bounds are preferred and scaled to the current desktop size; when there are
        // none, the stored absolute bounds are used.
        Rectangle2D.Double boundsRelativeToParent = plc.getBoundsRelative(IRPTFramePlacementInfo.STATE_NORMAL);
        if (boundsRelativeToParent != null) {
          normalBounds = toAbsoluteBounds(boundsRelativeToParent, desktopPane_.getSize());
        } else {
          normalBounds = plc.getBounds(IRPTFramePlacementInfo.STATE_NORMAL, false);
        }
        if (normalBounds != null) {
          // Keeps at least FRAME_VISIBILITY_LIMIT of the bounds reachable within the desktop
          // bounds.
          VUtilityFunctions.ensureWindowBoundsAccessible(normalBounds, FRAME_VISIBILITY_LIMIT, new Rectangle[] {desktopPane_.getBounds()});
        }

        boundsRelativeToParent = plc.getBoundsRelative(IRPTFramePlacementInfo.STATE_MINIMIZED);
        if (boundsRelativeToParent != null) {
          iconifiedBounds = toAbsoluteBounds(boundsRelativeToParent, desktopPane_.getSize());
        } else {
          iconifiedBounds = plc.getBounds(IRPTFramePlacementInfo.STATE_MINIMIZED, false);
        }

        // With saved icon bounds, a one-shot listener moves the desktop icon to them the first
        // time the frame is iconified, then removes itself.
        frame.putClientProperty(HAS_BEEN_ICONIFIED_PROPERTY, iconifiedBounds != null ? Boolean.TRUE : Boolean.FALSE);
        final Rectangle finalIconifiedBounds = iconifiedBounds;
        final VInternalFrame finalFrame = frame;
        if (iconifiedBounds != null) {
          frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameIconified(InternalFrameEvent e) {
              setDesktopIconBounds(finalFrame, finalIconifiedBounds);
              finalFrame.removeInternalFrameListener(this);
            }
          });
        }

        // For detached frames only the maximized normal bounds are set here; everything else waits
        // for the window to be created in the second pass.
        if (plc.isDetached()) {
          if (frameState == IRPTFramePlacementInfo.STATE_MAXIMIZED) {
            //bounds have to be set explicitly because the frame will be attached later
            frame.setNormalBounds(normalBounds);
          }
        } else {
          if (frameState == IRPTFramePlacementInfo.STATE_MINIMIZED) {
            try {
              // A veto is printed and the frame stays as it was; its normal bounds and icon
              // position are applied anyway.
              frame.setIcon(true);
            } catch(PropertyVetoException e) {
              e.printStackTrace();
            }
            frame.setNormalBounds(normalBounds);
            if (normalBounds != null) {
              frame.setBounds(normalBounds);
            }
            desktopPane_.setPosition(frame.getDesktopIcon(), position);
          } else {
            // Normal bounds are set after maximizing, so that un-maximizing later restores the
            // saved size.
            if (frameState == IRPTFramePlacementInfo.STATE_MAXIMIZED) {
              try {
                frame.setMaximum(true);
              } catch(PropertyVetoException e) {
                e.printStackTrace();
              }
              frame.setNormalBounds(normalBounds);
            } else {
              // A normal frame drops any stale normal bounds before its saved bounds are applied.
              frame.setNormalBounds(null);
              if (normalBounds != null) {
                frame.setBounds(normalBounds);
              }
            }
            desktopPane_.setPosition(frame, position);
          }
        }
      }
      // Second pass, over views in index order.
      desktopPane_.resetSmartResizing();
      List<Pair<VInternalFrame, FrameInfo>> maximizedFrames = new ArrayList<Pair<VInternalFrame, FrameInfo>>();
        
      for (int i = 0; i < Math.min(fP.size(), frames.size()); i++) {
        if (fP.get(i) != null) {
          VInternalFrame frame_i = frames.get(i);
          FrameInfo info = (FrameInfo)fP.get(i);
          
          // Frames that are both detached and maximized are collected here and maximized again at
          // the end, once their windows exist.
          if (info.getPlacement().isDetached() && info.getPlacement().getState() == IRPTFramePlacementInfo.STATE_MAXIMIZED) {
              maximizedFrames.add(new Pair<VInternalFrame, FrameInfo>(frame_i, info));
          }
          frame_i.putClientProperty(EXTERNAL_WINDOW_PROPERTY, 
                  ((FrameInfo)fP.get(i)).getPlacement().isDetached() ? Boolean.TRUE : null);
          frame_i.putClientProperty(BOUNDS_ON_SCREEN_PROPERTY,
                  ((FrameInfo)fP.get(i)).getPlacement().getBounds(IRPTFramePlacementInfo.STATE_NORMAL, true));
          
          boolean visible = ((FrameInfo)fP.get(i)).isVisible();
          
          IRPTView viewAt = RPTVViewContainer.this.getViewAt(i); 
          // A report view hidden by default stays hidden, whatever visibility was saved.
          if (viewAt instanceof IRPTReportView) {
        	IRPTReportView reportView = (IRPTReportView)viewAt;
        	if (reportView.isHiddenByDefault()) {
        		visible = false;
        	}
          }
          RPTVViewContainer.this.setVisible(viewAt, visible);
          // Visible detached frames get their window now; the container bounds are cleared so they
          // are taken from the frame's just-restored bounds.
          if (visible && isDetachedFrame(frame_i)) {
            frame_i.putClientProperty(BOUNDS_IN_CONTAINER_PROPERTY, null);
            VWindow window = createDetachedWindow(frame_i);
            VUtilityFunctions.ensureWindowVisible(window);
            window.setVisible(true);
          }
        }
      }

      VInternalFrame topVisibleFrame = findTopmostVisibleFrame();
      if (topVisibleFrame != null) {
        frameManager_.activateChildFrame(topVisibleFrame);
      }

      // Listeners are told the layout is applied before the detached frames are re-maximized.
      fireViewContainerEvent(new RPTViewContainerEvent(RPTVViewContainer.this, 
      RPTViewContainerEvent.ACTION_LAYOUT_APPLIED, null, -1));
      
      for (Pair<VInternalFrame, FrameInfo> entry : maximizedFrames) {
        VInternalFrame frame = entry.getFirst();
        if (entry.getSecond().getPlacement().getState() == IRPTFramePlacementInfo.STATE_MAXIMIZED) {
          try {
            frame.setMaximum(true);
          } catch (PropertyVetoException e) {
            GlobalSystem.getLogFacility().error().write(e);
          }
        }
      }
    }

    /**
     * Moves the frame into a new window owned by the parent frame. The name it sets is what
     * WindowFocusHandler looks for. It then fills in missing container and screen bounds, installs
     * window dragging and resizing, and registers the focus handler when this is the first
     * detached window.
     */
    private VWindow createDetachedWindow(VInternalFrame frame) {
        VWindow vWindow = new VWindow(VUtilityFunctions.getParentFrame(getViewComponent()));
        vWindow.setName("#DetachedReportWindow#");
        vWindow.getContentPane().add(frame);
        
        Rectangle2D boundsInContainer = (Rectangle2D)frame.getClientProperty(BOUNDS_IN_CONTAINER_PROPERTY);
        if (boundsInContainer == null) {
          // Stores relative bounds so that reattaching fits a desktop that has been resized in
          // between; a maximized frame records its normal bounds.
          boundsInContainer = toRelativeBounds(frame.isMaximum() 
                  ? frame.getNormalBounds() : frame.getBounds(), desktopPane_.getSize());
          frame.putClientProperty(BOUNDS_IN_CONTAINER_PROPERTY, boundsInContainer);
        }

        Rectangle boundsOnScreen = (Rectangle)frame.getClientProperty(BOUNDS_ON_SCREEN_PROPERTY);
        // The first detach uses the normal size snapped to the grid, positioned by
        // positionDetachedBounds.
        if (boundsOnScreen == null) {
          Rectangle nb = frame.getNormalBounds();
          nb.width = snapToGrid(nb.width);
          nb.height = snapToGrid(nb.height);
          boundsOnScreen = positionDetachedBounds(nb);
        }
        vWindow.setBounds(boundsOnScreen);
        
        vWindow.setFocusable(true);
        vWindow.setFocusableWindowState(true);
        frame.putClientProperty(EXTERNAL_WINDOW_PROPERTY, Boolean.TRUE);
        windowResizer.registerComponent(frame);
        ((RPTVInternalFrame)frame).setDragPerformer(new ScreenDragPerformer(vWindow));
        //The following check has to go before putting a window in the detachedWindows field. 
        boolean windowFocusHandlerNotYetRegistered = detachedWindows.isEmpty();
        detachedWindows.put(frame, vWindow);

        // A detached, unmaximized frame gets a light gray line around the standard internal frame
        // border.
        Border borderColorBorder = BorderFactory.createLineBorder(Color.lightGray);
        frame.setBorder(BorderFactory.createCompoundBorder(borderColorBorder, 
                UIManager.getBorder("InternalFrame.border")));
        if (windowFocusHandlerNotYetRegistered) {
          windowFocusHandler.register();
        }

        return vWindow;
    }
    
    /**
     * Rounds each scaled value: (0.125, 0.0833, 0.5, 0.5) on a 1000x500 desktop gives (125, 42,
     * 500, 250).
     */
    private Rectangle toAbsoluteBounds(Rectangle2D.Double relativeBounds, Dimension containerSize) {
      return new Rectangle((int)Math.round(relativeBounds.x * containerSize.width),
              (int)Math.round(relativeBounds.y * containerSize.height),
              (int)Math.round(relativeBounds.width * containerSize.width),
              (int)Math.round(relativeBounds.height * containerSize.height));
    }
    
    /**
     * Divides by the container size: (100, 50, 400, 300) in 800x600 gives (0.125, 0.0833, 0.5,
     * 0.5). A zero width or height gives position 0.0 and size 1.0 on that axis.
     */
    private Rectangle2D.Double toRelativeBounds(Rectangle absoluteBounds, Dimension containerSize) {
      return new Rectangle2D.Double(
              containerSize.width == 0 ? 0.0 : (double)absoluteBounds.x / containerSize.width,
              containerSize.height == 0 ? 0.0 : (double)absoluteBounds.y / containerSize.height,
              containerSize.width == 0 ? 1.0 : (double)absoluteBounds.width / containerSize.width,
              containerSize.height == 0 ? 1.0 : (double)absoluteBounds.height / containerSize.height);
    }
    


    /**
     * The frame's index in frames is also its view's index; null clears the selection.
     */
    private void updateSelectedView(VInternalFrame frame) {
        if (frame != null) {
          RPTVViewContainer.this.setSelectedView(RPTVViewContainer.this.getViewAt(frames.indexOf(frame)));
        } else {
          RPTVViewContainer.this.setSelectedView(null);
        }
    }

    /**
     * Rounds to the nearest grid line when smart resizing is on; otherwise the value is returned
     * unchanged. Step 10, delta 5: 23 becomes floorToGrid(28), which is 20; 27 becomes
     * floorToGrid(32), which is 30; 40 stays 40.
     */
    private int snapToGrid(int src) {
      if (desktopPane_.isSmartResizing()) {
        int gridStep = desktopPane_.getGridStep();
        int delta = gridStep >> 1;
        if (src % gridStep != 0)
          src = floorToGrid(src + delta);
      }
      return src;
    }
    
    /**
     * Drops the remainder: 47 with step 10 becomes 40.
     */
    private int floorToGrid(int src) {
      return src - src % desktopPane_.getGridStep();
    }

    /**
     * Puts the desktop icon at the saved location at its preferred size. If that rectangle would
     * lie wholly outside the desktop, it is moved to (0, 0).
     */
    private void setDesktopIconBounds(VInternalFrame frame, Rectangle bounds) {
      Dimension desktopIconPrefSize = frame.getDesktopIcon().getPreferredSize();
      Rectangle desktopIconBounds = new Rectangle(bounds.x, bounds.y, desktopIconPrefSize.width, desktopIconPrefSize.height);
      Rectangle desktopBounds = new Rectangle(0, 0, desktopPane_.getWidth(), desktopPane_.getHeight());
      if (!desktopBounds.contains(desktopIconBounds) && !desktopBounds.intersects(desktopIconBounds)) {
        desktopIconBounds.setLocation(0, 0);
      }
      frame.getDesktopIcon().setBounds(desktopIconBounds);
      frame.getDesktopIcon().setSize(desktopIconPrefSize.width, desktopIconPrefSize.height);
    }
  
    /**
     * Scans layers from highest to lowest. Within each layer, JLayeredPane lists components front
     * to back, so the first visible VInternalFrame found is the topmost one; desktop icons are
     * skipped.
     */
    private VInternalFrame findTopmostVisibleFrame() {
      int layer_i = desktopPane_.lowestLayer();
      int topmostLayer = desktopPane_.highestLayer();
      
      for(;topmostLayer >= layer_i; topmostLayer--) {
        Component [] layerComponents_ = desktopPane_.getComponentsInLayer(topmostLayer);
        
        for (int i = 0; i < layerComponents_.length; i++) {
          if (layerComponents_[i] instanceof VInternalFrame) {
            VInternalFrame frame = (VInternalFrame)layerComponents_[i];
            if (frame.isVisible()) {
              return frame;
            }
          }
        }
      }
      return null;
    }
  
    /**
     * Creates internal frame (window) by specified view.
     */
    protected VInternalFrame createInternalFrame(final IRPTView view, final double initialWidthWeight, 
                                                final double initialHeightWeight) {
      // The cascade offset comes from the number of components already on the desktop, taken
      // before this frame is added.
      final int componentCount = desktopPane_.getComponentCount();
      // Frame subclass that routes minimize and close through the detach and hide rules of the
      // enclosing container. It also watches its own removal from the hierarchy so it can hide or
      // dispose its detached window.
      class ContainerInternalFrame extends RPTVInternalFrame implements AncestorListener {
        
        private static final long serialVersionUID = 1L;
        /**
         * Set from the view's close mode: HIDE forbids closing, and the close button is updated to
         * match.
         */
        private boolean viewClosingForbidden = false;
               
        ContainerInternalFrame(IRPTView view) {
          super(view);
          updateClosingForbidden(view);
          addAncestorListener(this);
        }
        
        /* (non-Javadoc)
         * @see javax.swing.JInternalFrame#addNotify()
         */
        public void addNotify() {
          super.addNotify();
          updateIconifyAction();
        }
        
        /*(non-Javadoc)
         * @see com.zalrizo.report.view.container.RPTVInternalFrame#updateHeaderActions()
         */
        protected void updateHeaderActions() {
          super.updateHeaderActions();
          updateIconifyAction();
        }
        
        /*(non-Javadoc)
         * @see com.zalrizo.report.view.container.RPTVInternalFrame#postprocessSystemMenu(JMenu)
         */
        protected void postprocessSystemMenu(JMenu systemMenu) {
          
          // For a detached frame, Minimize is disabled and the attach action is inserted where
          // Close was, followed by a separator and then Close.
          if (detachedWindows.containsKey(this)) {
            JMenuItem iconifyItem = MenuUtilities.findMenuItem(systemMenu, "Minimize");
            if (iconifyItem != null) {
              iconifyItem.setEnabled(false);
            }
            JMenuItem closeItem = MenuUtilities.findMenuItem(systemMenu, "Close");
            if (closeItem != null) {
              int closeItemIndex = UtilityFunctions.indexOfInArray(closeItem, systemMenu.getMenuComponents());
              if (closeItemIndex >= 0) {
                JMenuItem attachItem = MenuUtilities.createMenuItem(attachActions.get(this));
                systemMenu.insertSeparator(closeItemIndex);
                systemMenu.insert(attachItem, closeItemIndex);
              }
            }
          }
          
        }
        
        private void updateIconifyAction() {
          // While detached, the minimize button shows the dock icon and the attach action's name
          // as its tooltip.
          if (detachedWindows.containsKey(this)) {
            iconifyAction_.putValue(Action.SMALL_ICON, DockIcon_);
            iconifyAction_.putValue(Action.SHORT_DESCRIPTION, AttachToDesktopAction.ACTION_NAME);
          }
        }

        protected void iconifyInvoked() {
          // On a detached frame, the minimize button reattaches it; only an attached frame is
          // iconified.
          if (!attachFrame(this)) {
            super.iconifyInvoked();
          }
        }
        
        protected void closeInvoked(RPTReportViewCloseMode closeMode) {
          // The ICONIFY close mode first reattaches a detached frame and then continues the normal
          // close handling.
          if (closeMode == RPTReportViewCloseMode.ICONIFY)
            attachFrame(this);
          super.closeInvoked(closeMode);
        }
        
        /**
         * Override to prevent resizing of the frame if it's detached and displayed inside a window.
         * @see javax.swing.JInternalFrame#isResizable()
         */
        public boolean isResizable() {
          // A frame inside a JWindow is resized through windowResizer, which acts on the window,
          // so the frame itself reports that it can't be resized.
          JWindow baseWindow = (JWindow)SwingUtilities.getAncestorOfClass(JWindow.class, this);
          return super.isResizable() && baseWindow == null;
        }

        /*(non-Javadoc)
         * @see javax.swing.JInternalFrame#setMaximum(boolean)
         */
        public void setMaximum(boolean b) throws PropertyVetoException {
          // Does nothing if the state doesn't change. For a detached frame, the window is resized
          // rather than the desktop space, and the border is switched.
          if (isMaximum() != b) {
            JWindow baseWindow = detachedWindows.get(this);
            Rectangle screenBounds = null;
            Rectangle oldBounds = null;
            
            if (baseWindow != null) {
              GraphicsDevice[] currentScreenConfigList = GraphicsEnvironment.
                      getLocalGraphicsEnvironment().getScreenDevices();
              // Maximizing picks the screen that overlaps the window most, by intersection area,
              // and the window fills that screen; the resizer is turned off while maximized.
              if (b) {
                int maxIntersectionArea = 0;
                for (int i = 0; i < currentScreenConfigList.length; i++) {
                  Rectangle currentScreenBounds = currentScreenConfigList[i].
                          getDefaultConfiguration().getBounds();
                  Rectangle windowIntersection = baseWindow.getBounds().intersection(currentScreenBounds);
                  int intersArea = windowIntersection.width * windowIntersection.height;
                  if (intersArea > maxIntersectionArea) {
                    maxIntersectionArea = intersArea;
                    screenBounds = currentScreenBounds;
                  }
                }
                
                oldBounds = baseWindow.getBounds();
                baseWindow.setBounds(screenBounds);
                baseWindow.setAlwaysOnTop(false);
                windowResizer.unregisterComponent(this);
              } else {
                // Restoring moves the window back to the saved normal bounds and turns the resizer
                // back on.
                baseWindow.setBounds(getNormalBounds());
                setNormalBounds(null);
                windowResizer.registerComponent(this);
              }
            }
            
            Border border;
            // Only a detached frame being restored gets the line border.
            if (!b && VUtilityFunctions.getParentOfType(this, VWindow.class) != null) { 
              Border borderColorBorder = BorderFactory.createLineBorder(Color.lightGray);
              border = BorderFactory.createCompoundBorder(borderColorBorder, 
                      UIManager.getBorder("InternalFrame.border"));
            } else {
              border = UIManager.getBorder("InternalFrame.border");
            }
            setBorder(border);

            super.setMaximum(b);
            // After super.setMaximum, the window's bounds from before maximizing become the normal
            // bounds, which getLayoutSettings saves as the screen bounds.
            if (oldBounds != null) {
              setNormalBounds(oldBounds);
            }
          }
        }

        /*(non-Javadoc)
         * @see javax.swing.JInternalFrame#setClosed(boolean)
         */
        public void setClosed(boolean closed) throws PropertyVetoException {
          // Outside removeComponent, a close hides the view when the container or the view's close
          // mode asks for hiding. Otherwise the normal frame size of views that persist their size
          // is saved before the frame really closes.
          if (closed && !isCloseInProgress()) {
            int viewIndex = frames.indexOf(this);
            IRPTView view = RPTVViewContainer.this.getViewAt(viewIndex);
            if (!RPTVViewContainer.this.isHideViewOnClose(view.getName()) && 
                    RPTReportViewCloseMode.HIDE != view.getCloseMode()) {
              if (view instanceof IRPTDefaultSizePersistingView) {
                Rectangle normalFrameBounds = getNormalBounds();
                UserPreferences.getInstance().put(view.getClass().getName() + FRAME_SIZE_SUFFIX, 
                                              new Dimension(normalFrameBounds.width, normalFrameBounds.height));
              }
              super.setClosed(closed);
            } else {
              RPTVViewContainer.this.setVisible(view, false);
            }
          } else {
            super.setClosed(closed);
          }
        }
        
        public void doDefaultCloseAction() {
          // A locked container, or a view whose close mode is HIDE, ignores the default close
          // action.
          if (!isViewLocked() && !isViewClosingForbidden()) {
            close();
          }
        }
        
        protected boolean isViewClosingForbidden() {
          return viewClosingForbidden;
        }
        
        public void processViewEvent(RPTViewEvent event) {
          super.processViewEvent(event);
          // A change to the view spec may change the close mode, so closing is re-evaluated.
          if (event instanceof RPTViewStatusEvent 
                  && ((RPTViewStatusEvent) event).getAction() == RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED) {
            updateClosingForbidden(((RPTViewStatusEvent) event).getView());
          }
        }
        
        private void updateClosingForbidden(IRPTView view) {
          setViewClosingForbidden(RPTReportViewCloseMode.HIDE == view.getCloseMode());
        }
        
        private void setViewClosingForbidden(boolean viewClosingForbidden) {
          this.viewClosingForbidden = viewClosingForbidden;
          updateCloseButton();
        }

        public void ancestorAdded(AncestorEvent event) { }
        
        public void ancestorRemoved(AncestorEvent event) {
          // Removing the frame from its window's hierarchy hides the window; the window is
          // disposed only while removeComponent is running.
          JWindow baseWindow = detachedWindows.get(this);
          if (baseWindow != null) {
            baseWindow.setVisible(false);
            if (isCloseInProgress())
              baseWindow.dispose();
          }
        }

        public void ancestorMoved(AncestorEvent event) { }
      };
      
      final RPTVInternalFrame frame = new ContainerInternalFrame(view);
      frame.setDragPerformer(desktopDragPerformer);
      // Frames cascade in steps of 20 px and wrap every 10 components: with 12 components already
      // present, the frame starts at (40, 40).
      final int frameX = 20 * (componentCount % 10);
      final int frameY = 20 * (componentCount % 10);
      
      // A 0x0 desktop would give a 0x0 frame, so sizing waits for the desktop's first resize and
      // then removes the listener.
      if ((desktopPane_.getSize().width == 0) || (desktopPane_.getSize().height == 0)) {
        desktopPane_.addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent ev) {
              Dimension initialSize = computeInitialFrameSize(view, initialWidthWeight, initialHeightWeight);
              frame.setBounds(frameX, frameY, initialSize.width, initialSize.height);
              desktopPane_.removeComponentListener(this);
            }
          });
      } else {
        Dimension initialSize = computeInitialFrameSize(view, initialWidthWeight, initialHeightWeight);
        frame.setBounds(frameX, frameY, initialSize.width, initialSize.height);
      }
      
      frame.show();
      return frame;
    }
  
    private JComponent[] addFrameMenuItems(JMenu menu) {

 	// Find the proper position to insert the frame menu items
      int insertPos = menu.getItemCount();
      // Frame items go before the first Desktop Properties... item. The loop stops right after a
      // match because the bound shrinks to it; with no match, they are appended at the end.
      for (int i = 0; i < insertPos; i++) {
        JMenuItem menuitem = menu.getItem(i);
        if ((menuitem != null)
            && menuitem.getText().equals(DESKTOP_PROPERTIES_ITEM_TEXT)) {
          insertPos = i;
        }
      }

      int componentCount = frames.size();
      JComponent[] menuItems = null;
      JComponent separator = null;

      // When inserting before a matched item, the separator is pushed down as the items are
      // inserted, so it ends up between the frame items and Desktop Properties.... When appending,
      // a separator is added only if the last entry is a real item, since getItem returns null for
      // separators.
      if (componentCount > 0) {
        if (insertPos < menu.getItemCount()) {
          menu.insertSeparator(insertPos);
          separator = (JComponent) menu.getMenuComponent(insertPos);
        } else {
          if (menu.getItem(insertPos - 1) != null) {
            menu.insertSeparator(insertPos);
            separator = (JComponent) menu.getMenuComponent(insertPos);
            insertPos++;
          }
        }
      }
      
      // The returned array holds the separator, if one was added, and every frame item, so
      // removeFrameMenuItems can take them all out again.
      final int emptyMenuItemCount = (separator != null) ? 1 : 0;
      menuItems = new JComponent[componentCount + emptyMenuItemCount];
      
      if (separator != null) {
        menuItems[0] = separator;
      }
      
      for (int i = 0; i < componentCount; i++) {
    	final VInternalFrame frm = frames.get(i);
  
        // An item is checked when the view header is active and its frame is visible.
        JCheckBoxMenuItem menuItem = MenuUtilities.createCheckBoxMenuItem(
                                        RPTVViewContainer.this.getViewAt(i).getViewHeader().getTitle(),
                                        RPTVViewContainer.this.getViewAt(i).getViewHeader().isActive() && frm.isVisible());
        
        menuItems[i + emptyMenuItemCount] = menuItem;
        
        menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The frame's index is looked up at click time, because views may have been added or
            // removed since the menu was built.
            int positionInFrames = frames.indexOf(frm);
            if (positionInFrames >= 0)
              activateComponentAt(positionInFrames);
          }
        });
        
        menu.insert(menuItem, insertPos++);
      }
  
      return menuItems;
    }
  
    private void setCloseInProgress(boolean closeInProgress) {
      this.closeInProgress = closeInProgress;
    }
  
    private boolean isCloseInProgress() {
      return this.closeInProgress;
    }

    /**
     * A size saved for the view class wins when both dimensions are non-zero; otherwise the size
     * comes from the weights. With a 1000x800 desktop and 0.7 weights, that is 700x560.
     */
    private Dimension computeInitialFrameSize(IRPTView view, 
                                              double initialWidthWeight, 
                                              double initialHeightWeight) {
      Dimension initSize = null;
      if (view instanceof IRPTDefaultSizePersistingView) {
        initSize = (Dimension)UserPreferences.getInstance().get(
                view.getClass().getName() + FRAME_SIZE_SUFFIX);
      }
      
      return (initSize != null && initSize.width != 0 && initSize.height != 0)
              ? initSize
              : new Dimension((int)(desktopPane_.getSize().width *initialWidthWeight),
                              (int)(desktopPane_.getSize().height *initialHeightWeight));
    }
    
    /**
     * @see javax.swing.event.InternalFrameListener#internalFrameIconified(javax.swing.event.InternalFrameEvent)
     */
    public void internalFrameIconified(InternalFrameEvent e) {
      // Once no visible frame is left, iconifying clears the selected view.
      if (findTopmostVisibleFrame() == null)
        updateSelectedView(null);
    }
    
    /**
     * @see javax.swing.event.InternalFrameListener#internalFrameDeiconified(javax.swing.event.InternalFrameEvent)
     */
    public void internalFrameDeiconified(InternalFrameEvent event) {
      // Clears the normal bounds, so a restored frame doesn't carry bounds from before it was
      // iconified.
      event.getInternalFrame().setNormalBounds(null);
    }
    
    /**
     * @see javax.swing.event.InternalFrameListener#internalFrameClosed(javax.swing.event.InternalFrameEvent)
     */
    public void internalFrameClosed(InternalFrameEvent e) {
      // Closing a frame from its own header removes the matching view from the container.
      RPTVViewContainer.this.removeViewAt(frames.indexOf(e.getInternalFrame()));
    }
    
    /**
     * @see javax.swing.event.InternalFrameListener#internalFrameActivated(javax.swing.event.InternalFrameEvent)
     */
    public void internalFrameActivated(InternalFrameEvent event) {
      // Activating a detached frame brings its window to the front.
      Window window = detachedWindows.get(event.getInternalFrame());
      if (window != null) {
        window.toFront();
      }
    }
  
  
    /**
     * Builds the fixed desktop commands and keeps the per-frame items in step with the menu: they
     * are added when the menu opens and removed when it closes or is cancelled.
     */
    private final class ViewContainerMenuHandler implements IDefaultActionConstants,
            MenuListener {
      private JMenuItem tileHorizontallyItem;
      private JMenuItem tileVerticallyItem;
      private JMenuItem manageItem;
      private JMenuItem tileItem;
      private JMenuItem cascadeItem;
      private JMenuItem desktopPropertiesItem;
      
      private JComponent[] frameMenuItems;
  
      private ViewContainerMenuHandler() {
        createItems();
      }
  
      /**
       * Adds the fixed items, then calls updateMenuState, which enables them and, because the menu
       * is no longer empty, also adds the frame items.
       */
      public void fillContainerMenu(JMenu menu) {
        menu.add(manageItem);
        menu.addSeparator();
        menu.add(tileItem);
        menu.add(tileHorizontallyItem);
        menu.add(tileVerticallyItem);
        menu.add(cascadeItem);
        menu.addSeparator();
        menu.add(desktopPropertiesItem);
        updateMenuState(menu);
      }
  
      private void createItems() {
        manageItem = MenuUtilities.createMenuItem(MANAGE_PANELS_ITEM_TEXT);
  
        manageItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
          	// The dialog may close views only when hiding is not forced and the view isn't locked.
          	RPTVDefaultActions.manageViews(
                VUtilityFunctions.getParentFrame(getViewComponent()),
                  RPTVViewContainer.this, !isHideViewOnClose() && !isViewLocked(),
                  hideViewsOnClose);
          }
        });
        
        tileItem = createActionItem("tilePanels", TILE_PANELS_TEXT, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            frameManager_.tileWindows();
          }
        });
        
        tileHorizontallyItem = createActionItem("tilePanelsHorizontally",
                                                TILE_PANELS_HORIZONTALLY_TEXT, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            frameManager_.tileWindowsHorizontallyOrVertically(true);
          }
        });
  
        tileVerticallyItem = createActionItem("tilePanelsVertically",
                                              TILE_PANELS_VERTICALLY_TEXT, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            frameManager_.tileWindowsHorizontallyOrVertically(false);
          }
        });
  
        cascadeItem = createActionItem("cascadePanels", CASCADE_PANELS_TEXT, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            frameManager_.cascadeWindows();
          }
        });
  
        desktopPropertiesItem = MenuUtilities
                .createMenuItem(DESKTOP_PROPERTIES_ITEM_TEXT);
        desktopPropertiesItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            desktopPane_.invokePropertiesEditor();
          }
        });
      }
  
      /**
       * When the command has registered action properties, the item is backed by an action built
       * from them; otherwise it is a plain item with the given text.
       */
      private JMenuItem createActionItem(String commandKey, String actionName, final ActionListener listener) {
        IActionProperties properties = ViewSystem
                .getActionPropertiesRegistry().getActionProperties(commandKey);
        if (properties != null) {
          return MenuUtilities
              .createMenuItem(new com.zalrizo.view.action.AbstractAction(properties) {
                public void actionPerformed(ActionEvent event) {
                  listener.actionPerformed(event);
                }
              });
        } else {
          JMenuItem item = MenuUtilities.createMenuItem(actionName);
          item.addActionListener(listener);
          return item;
        }
      }
      
      private void updateMenuState(JMenu menu) {
        int componentCount = frames.size();
        boolean hasVisibleFrame = false;
        for (int i = 0; i < componentCount; i++) {
          if (isComponentVisible(i)) {
            hasVisibleFrame = true;
            break;
          }
        }
        
        // Manage needs at least one frame; the tile and cascade items need a visible frame and an
        // unlocked view.
        manageItem.setEnabled(componentCount > 0);
        tileItem.setEnabled(hasVisibleFrame && !isViewLocked());
        tileHorizontallyItem.setEnabled(hasVisibleFrame && !isViewLocked());
        tileVerticallyItem.setEnabled(hasVisibleFrame && !isViewLocked());
        cascadeItem.setEnabled(hasVisibleFrame && !isViewLocked());
        
        // Items from the last opening are removed before new ones are added, so the list never
        // shows twice.
        if (menu != null && menu.getItemCount() != 0) {
          removeFrameMenuItems(menu);
          frameMenuItems = addFrameMenuItems(menu);
        }
      }
      
      
      /**
       * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
       */
      public void menuSelected(MenuEvent e) {
        JMenu menu = getMenuSource(e);
  
        updateMenuState(menu);
      }
  
      /**
       * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
       */
      public void menuCanceled(MenuEvent e) {
        JMenu menuSource = getMenuSource(e);
        if (menuSource != null) {
          removeFrameMenuItems(menuSource);
        }
      }
  
      /**
       * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
       */
      public void menuDeselected(MenuEvent e) {
        JMenu menuSource = getMenuSource(e);
        if (menuSource != null) {
          removeFrameMenuItems(menuSource);
        }
      }
      
      private void removeFrameMenuItems(JMenu menu) {
        if (frameMenuItems != null) {
          for (int i = 0; i < frameMenuItems.length; i++) {
            menu.remove(frameMenuItems[i]);
          }
          frameMenuItems = null;
        }
      }
  
      /**
       * The source is either the JMenu itself or the popup it opened, whose invoker is the menu;
       * any other source gives null.
       */
      private JMenu getMenuSource(EventObject e) {
        if (e.getSource() instanceof JMenu) {
          return (JMenu) e.getSource();
        } else if (e.getSource() instanceof JPopupMenu) {
          Component invoker = ((JPopupMenu)e.getSource()).getInvoker();
          return invoker instanceof JMenu ? (JMenu)invoker : null;
        } else {
          return null;
        }
      }
    }
    
    /**
     * One saved placement, plus a visibility that setComponentVisible can change while the layout
     * is still pending.
     */
    class FrameInfo {
      private IRPTFramePlacementInfo placement;
      private boolean visible;
      
      public FrameInfo(IRPTFramePlacementInfo pl, boolean v) {
        this.placement = pl;
        this.visible = v;
      }
      
      public boolean isVisible() {
        return visible;
      }
      
      public IRPTFramePlacementInfo getPlacement() {
        return placement;
      }
      
      public void setVisible(boolean visible) {
        this.visible = visible;
      }
    }

    /**
     * Drags a frame inside the desktop. Once the mouse leaves the desktop area, the drag turns
     * into a detach.
     */
    class DesktopPaneDragPerformer implements RPTVInternalFrame.IDragPerformer {
      Rectangle attachBounds_;
      
      public Rectangle beginDraggingFrame(JComponent f) {
        desktopPane_.getDesktopManager().beginDraggingFrame(f);
        if (f instanceof VInternalFrame) {
          VInternalFrame frame = (VInternalFrame)f;
          // The bounds the frame would go back to: its normal bounds if maximized.
          attachBounds_ = frame.isMaximum() ? frame.getNormalBounds() : frame.getBounds();
        }
        return f.getBounds();
      }
      public Rectangle dragFrame(JComponent f, int newX, int newY, MouseEvent originalEvent) {
        Point virtualPoint = SwingUtilities.convertPoint(originalEvent.getComponent(), 
                                      originalEvent.getPoint(), 
                                      desktopPane_);
        // Desktop icons never detach. For a frame, leaving the desktop ends the desktop drag,
        // records the relative attach bounds, and opens the window at the drag position converted
        // to screen coordinates.
        if (!(f instanceof JInternalFrame.JDesktopIcon) && 
                !new Rectangle(desktopPane_.getSize()).contains(virtualPoint)) { 
          desktopPane_.getDesktopManager().endDraggingFrame(f);
          f.putClientProperty(BOUNDS_ON_SCREEN_PROPERTY, null);
          f.putClientProperty(BOUNDS_IN_CONTAINER_PROPERTY, 
                  toRelativeBounds(attachBounds_, desktopPane_.getSize()));
          VWindow window = createDetachedWindow((VInternalFrame)f);
          Point newPosition = new Point(newX, newY);
          SwingUtilities.convertPointToScreen(newPosition, desktopPane_);
          window.setLocation(newPosition);
          window.setVisible(true);
          return window.getBounds();
        }
        desktopPane_.getDesktopManager().dragFrame(f, newX, newY);
        return f.getBounds();
      }
      public void endDraggingFrame(JComponent f) {
        desktopPane_.getDesktopManager().endDraggingFrame(f);
      }
      public Dimension getParentSize() {
        return desktopPane_.getSize();
      }
    }
    
    /**
     * Drags the detached window itself across the screen.
     */
    class ScreenDragPerformer implements RPTVInternalFrame.IDragPerformer {
      JWindow window_;
      
      ScreenDragPerformer(JWindow window) {
        window_ = window;
      }
      
      public Rectangle beginDraggingFrame(JComponent f) {
        return window_.getBounds();
      }
      public Rectangle dragFrame(JComponent f, int newX, int newY, MouseEvent originalEvent) {
        Point newPosition = new Point(newX, newY);
        window_.setLocation(newPosition);
        return window_.getBounds();
      }
      public void endDraggingFrame(JComponent f) {
        // The window's position snaps to the grid when the drag ends.
        window_.setLocation(snapToGrid(window_.getX()), snapToGrid(window_.getY()));
      }
      public Dimension getParentSize() {
        return null;
      }
    }

  } 
  
  /**
   * Key-bound and menu action that puts a detached frame back on the desktop, removes its own key
   * binding, and un-maximizes the frame, logging a veto.
   */
  static class AttachToDesktopAction extends com.zalrizo.view.action.AbstractAction {
    
    public static final String COMMAND_KEY = "attachWindowToContainer";
    public static final String ACTION_NAME = "Back to Parent Window";

    private final ViewMDIContainer vc;
    private final VInternalFrame vf;
    
    public AttachToDesktopAction(ViewMDIContainer vc, VInternalFrame vf, IActionProperties properties) {
      super(properties);
      this.vc = vc;
      this.vf = vf;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
      vc.attachFrame(vf);
      vc.removeAttachAction(vf);
      try {
        vf.setMaximum(false);
      } catch (PropertyVetoException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
  }
    
  /**
   * Global listener that decides whether a focus change between windows is allowed, remembering
   * the source of the last mouse event and the owner of the last detached report window that lost
   * focus.
   */
  static class WindowFocusHandler implements AWTEventListener, VetoableChangeListener {
    
    static final String DETACHED_REPORT_WINDOW_NAME = "#DetachedReportWindow#";
    Object lastMouseEventSource_;
    long parentCode_;
    boolean isActive_;
    
    /**
     * Registering again first unregisters, so the listeners are never added twice.
     */
    private void register() {
      if (isActive_) {
        unregister();
      }
      isActive_ = true;
      Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addVetoableChangeListener("focusedWindow", this); 
    }
    
    private void unregister() {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeVetoableChangeListener("focusedWindow", this);
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      isActive_ = false;
    }
    
    /* (non-Javadoc)
     * @see java.beans.VetoableChangeListener#vetoableChange(java.beans.PropertyChangeEvent)
     */
    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
      // vetoIt true lets the change through, and false throws. With no mouse event seen yet, the
      // change is always blocked. A change to the recorded owner frame is allowed only when the
      // last mouse event came from inside a report view component.
      boolean mouseEventOccured = lastMouseEventSource_ != null; 
      boolean vetoIt = mouseEventOccured;
      if (mouseEventOccured) {
        Window newWindow = (Window) event.getNewValue();
        boolean parentFocused = (newWindow instanceof Frame) && parentCode_ > 0;
        if (parentFocused) {
          parentFocused &= (parentCode_ == System.identityHashCode(newWindow));
        }
        
        if (parentFocused) {
          //One of the windows is the main frame, the other is report window
          vetoIt = SwingUtilities.getAncestorOfClass(IRPTViewComponent.class, (Component) lastMouseEventSource_) != null;
        }
      }
      // When the change is allowed, the owner of a detached report window that loses focus is
      // remembered by identity hash, and 0 otherwise.
      if (vetoIt) {
        Window oldWindow = (Window) event.getOldValue();
        if (oldWindow != null) {
          parentCode_ = 0;
          if (DETACHED_REPORT_WINDOW_NAME.equals(oldWindow.getName()) && oldWindow.getOwner() != null) {
            parentCode_ = System.identityHashCode(oldWindow.getOwner());
          }
        }
      } else {
        throw new PropertyVetoException("Blocked switching focus to parent window", event);
      }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.AWTEventListener#eventDispatched(java.awt.AWTEvent)
     */
    public void eventDispatched(AWTEvent event) {
      // Only the source is kept; the listener is registered for mouse and mouse-motion events.
      if (event instanceof MouseEvent) {
        lastMouseEventSource_ = ((MouseEvent) event).getSource();
      }
    }
  }
   
  
  /**
   * Split-list implementation: views are stacked in a VComponentList, each with a close action,
   * and layout is saved as visibilities plus divider positions.
   */
  protected class ViewComponentListContainer implements RPTBaseViewContainer.ViewContainer,
  ILockableView {
    
    protected VComponentList componentList_;
    protected JPanel containerPanel_;
    
    /**
     * Creates and inits container.
     */
    public ViewComponentListContainer() {
      componentList_ = new VComponentList();
      containerPanel_ = new JPanel();
      containerPanel_.setLayout(new BorderLayout());
      containerPanel_.add(componentList_.getContentPane(), BorderLayout.CENTER);
      
      componentList_.getContentPane().addComponentListener(new ComponentAdapter() {
        
        // The dividers are reset only when a component is below its minimum height or the
        // components overflow the pane, and all minimum heights together still fit. Example: pane
        // 500, heights 300 and 300, minimums 100 each; 600 > 500 and 500 > 200, so the dividers
        // are reset.
        public void componentResized(ComponentEvent event) {
          int totalHeight = componentList_.getContentPane().getSize().height;
          int totalMinHeight = 0;
          int totalComponentsHeight = 0;
          boolean isBadComponentHeightPresent = false;
          for (int i = 0; i < componentList_.getComponentCount(); i++) {
            Component c_i = componentList_.getComponentAt(i);
            int c_i_Height = c_i.getSize().height;
            int c_i_MinHeight = c_i.getMinimumSize().height;
            isBadComponentHeightPresent |= c_i_Height < c_i_MinHeight;
            totalMinHeight += c_i_MinHeight;
            totalComponentsHeight += c_i_Height;
          }
          if ((isBadComponentHeightPresent || totalComponentsHeight > totalHeight) 
                  && totalHeight > totalMinHeight) 
            componentList_.setSplittersDividersToOptimalPosition();
        }
      });
    }
  
    public void uninitialize() {
  
    }
  
    public int getLayoutType() {
      return RPTViewContainerViewSpec.LAYOUT_VIEW_LIST;
    }
  
    public void fillMenuWithAvailableActions(JMenu menu) {
      JMenuItem manageComponentsItem = MenuUtilities.createMenuItem("Manage Report Panels...");
      manageComponentsItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	RPTVDefaultActions.manageViews(
                     VUtilityFunctions.getParentFrame(getViewComponent()),
                     RPTVViewContainer.this, !isHideViewOnClose() && !isViewLocked(),
                     hideViewsOnClose);
        }
      });
      menu.add(manageComponentsItem);
    }
  
    /**
     * Each added view gets a close action that removes it from the container, and starts visible.
     */
    public void addComponent(Component component, int componentIndex) {
      componentList_.insertComponentAt(component, componentIndex);
      
      IRPTView contentView = getViewAt(componentIndex);
      setActionsForView(contentView, new Action[] { createCloseAction(contentView) });
      
      setVisible(RPTVViewContainer.this.getViewAt(componentIndex), true);
    }
  
    public void replaceComponent(Component component, int componentIndex) {
      throw new UnsupportedOperationException();
    }
  
    public void activateComponentAt(int componentIndex) {
    }
  
    public void removeComponent(Component component, int componentIndex) {
      componentList_.removeComponent(component);
    }
  
    public void setComponentVisible(int componentIndex, boolean isVisible) {
      checkIndex(componentIndex);
  
      if (isVisible) {
        componentList_.showComponentAt(componentIndex);
      } else {
        componentList_.hideComponentAt(componentIndex);
      }
    }
  
    public boolean isComponentVisible(int componentIndex) {
      return componentList_.isComponentVisible(componentIndex);
    }
    
    /**
     * @param componentIndex
     */
    private void checkIndex(int componentIndex) {
      if ((componentIndex < 0)
          || (componentIndex >= componentList_.getComponentCount())) {
        throw new IllegalArgumentException(
            "Index of component is out of range");
      }
    }
  
    /**
     * Visibility is applied for each component at once. Divider positions wait for the first
     * resize if the panel isn't displayable yet; null positions fall back to the optimal layout.
     */
    public void setLayoutSettings(IRPTLayoutSettings layoutSettings) {
      if ((layoutSettings != null)
          && !(layoutSettings instanceof RPTComponentListLayoutSettings)) {
        throw new IllegalArgumentException("Layout settings is not an instance of "
                + RPTComponentListLayoutSettings.class);
      }
  
      final double[] dividerPositions = 
              (layoutSettings != null) ? ((RPTComponentListLayoutSettings) layoutSettings)
                      .getDividerPositions() : null;
      
      if (layoutSettings != null) {
        for (int i = 0; i < componentList_.getComponentCount(); i++) {
          RPTVViewContainer.this.setVisible(RPTVViewContainer.this.getViewAt(i), 
                  layoutSettings.isComponentVisible(i));
        }
      }
      
      if (containerPanel_.isDisplayable()) {
        applyDividerPositions(dividerPositions);
      } else {
        containerPanel_.addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent ev) {
              applyDividerPositions(dividerPositions);
              containerPanel_.removeComponentListener(this);
            }
          });
      }
  
    }
  
    public IRPTLayoutSettings getLayoutSettings() {
      int componentCount = componentList_.getComponentCount();
      
      boolean[] visibilities = new boolean[componentCount];
      for (int i = 0; i < componentCount; i++) {
        visibilities[i] = componentList_.isComponentVisible(i);
      }
      return new RPTComponentListLayoutSettings(visibilities, componentList_
                      .getDividersPositions());
    }
  
    public void doOptimalLayout() {
      componentList_.setSplittersDividersToOptimalPosition();
    }
  
    public Component getViewComponent() {
      return containerPanel_;
    }
    
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#setViewLocked(boolean)
	 */
	public void setViewLocked(boolean locked) {
	  
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#isViewLocked()
	 */
	public boolean isViewLocked() {
		return RPTVViewContainer.this.isViewLocked();
	}
  
    private void applyDividerPositions(double[] dividerPositions) {
      if (dividerPositions != null) {
        componentList_.setDividersPositions(dividerPositions);
      } else {
        doOptimalLayout();
      }
    }
  
  
    /**
     * Builds a 10x10 close icon button action that removes this view from the container.
     */
    protected Action createCloseAction(final IRPTView view) {
      return new AbstractAction("",VUtilityFunctions.loadImageIcon(this.getClass(),
                    "images/Close.gif", 10, 10)) {
        private static final long serialVersionUID = 1L;
        public void actionPerformed(ActionEvent ev) {
          RPTVViewContainer.this.removeView(view);
        }
      };
    }

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#setSmartResizing(boolean)
	 */
	public void setSmartResizing(boolean isSmartResizing) {
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#isSmartResizing()
	 */
	public boolean isSmartResizing() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#setSmartResizingGridStep(int)
	 */
	public void setSmartResizingGridStep(int gridStep) {

	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.container.RPTBaseViewContainer.ViewContainer#getSmartResizingGridStep()
	 */
	public int getSmartResizingGridStep() {
		return 0;
	}
	
  }

  /**
   * Creates containers for the view framework; the query and source checks always throw.
   */
  private static class ViewContainerViewCreator implements IRPTViewCreator {
    private IRPTViewSpec defaultViewSpec = new RPTViewContainerViewSpec();

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.IRPTViewCreator#getDefaultViewSpec()
     */
    public IRPTViewSpec getDefaultViewSpec() {
      return defaultViewSpec;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.IRPTViewCreator#getViewSpecClass()
     */
    public Class getViewSpecClass() {
      return RPTViewContainerViewSpec.class;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.IRPTViewCreator#createView(com.zalrizo.report.view.IRPTViewSpec)
     */
    public IRPTView createView(IRPTViewSpec viewSpec) {
      RPTVViewContainer view = null;
      // Any spec that isn't a RPTViewContainerViewSpec gives null.
      if (viewSpec instanceof RPTViewContainerViewSpec) {
        RPTViewContainerViewSpec alertViewSpec = (RPTViewContainerViewSpec) viewSpec;
        view = new RPTVViewContainer(alertViewSpec);
      }
      return view;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.IRPTViewCreator#createView()
     */
    public IRPTView createView() {
      return new RPTVViewContainer();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.IRPTViewCreator#isQueryClassAcceptable(java.lang.Class, com.zalrizo.report.IRPTElementSpec)
     */
    public boolean isQueryClassAcceptable(Class queryClass,
            IRPTElementSpec elementSpec) {
      throw new UnsupportedOperationException(
          "It is implied this method is not used");
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.IRPTViewCreator#canHaveSource(com.zalrizo.report.IRPTElementSpec, com.zalrizo.report.IRPTStateQuery)
     */
    public boolean canHaveSource(IRPTElementSpec viewSpec, IRPTStateQuery query) {
      throw new UnsupportedOperationException(
          "It is implied this method is not used");
    }
  }  
}
