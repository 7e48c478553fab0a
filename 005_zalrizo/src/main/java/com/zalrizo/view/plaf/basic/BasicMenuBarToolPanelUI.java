/*
 * Supplies the look-and-feel delegate for a menu-bar tool panel: a dotted grip caption, a tail
 * popup button listing clipped menus, drag-to-move, docking and floating, and placement of menu
 * popups. CaptionHandler gets mouse events from the caption, the panel and the floating window's
 * caption strip, and on each drag step docks the panel to another container, moves it inside its
 * current one, or floats it through setFloatingPosition. Floating state lives in floatingWindow_
 * (a visible window means floating) and floatingPosition (a screen point replayed when the panel
 * is next shown). Each time the tail popup opens it is filled with MenuCopy items that borrow the
 * popups of clipped menus, and they hand them back when it closes. installUI must run first,
 * because every other method reads toolPanel_.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VMenuBarToolPanel;
import com.zalrizo.view.VRisePopupButton;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VWindow;
import com.zalrizo.view.menu.DefaultButtonActionPropertyChangeListener;
import com.zalrizo.view.plaf.MenuBarToolPanelUI;
import com.sun.java.swing.plaf.windows.WindowsMenuBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.MenuListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.ComponentUI;

public class BasicMenuBarToolPanelUI extends MenuBarToolPanelUI {
  /**
   * Replays a stored floating position when the panel becomes visible, and repacks the floating
   * window when the panel's size changes.
   */
  protected class ToolPanelComponentListener extends ComponentAdapter {
    public void componentShown(ComponentEvent e) {
      // Non-null only after setFloatingPosition was called while the panel was hidden, or after a
      // showing floater was closed or hidden.
      if (floatingPosition != null)
        setFloatingPosition(floatingPosition);
    }

    public void componentResized(ComponentEvent e) {
      if (isFloating()) {
        // Packing keeps the floater sized to the panel, for example after menus are added or
        // removed.
        floatingWindow_.pack();
      }
    }
  }

  /**
   * Menu placed in the tail popup in place of a clipped menu bar menu. It takes over the
   * original's JPopupMenu by becoming its invoker and registers the original's listener instances,
   * so opening the copy shows the original items and fires the original handlers. unbind hands the
   * popup back.
   */
  private static final class MenuCopy extends VMenu {
    MenuCopy(JMenu menu, Action action) {
      super(action);
      this.menu = menu;
      // Runs after the super constructor so that the menu field is already set when the popup is
      // taken over.
      prepare();
    }

    MenuCopy(JMenu menu, String text) {
      super(text);
      this.menu = menu;
      prepare();
    }

    @Override
    public boolean isPopupMenuVisible() {
      return popupMenu.isVisible();
    }

    @Override
    public JPopupMenu getPopupMenu() {
      // Before prepare runs this gives a new empty popup instead of null.
      return (popupMenu != null) ? popupMenu : new JPopupMenu();
    }

    /**
     * Returns the borrowed popup menu to the original menu and releases the references
     */
    public void unbind() {
      // Makes the original menu the popup's invoker again, so its position and selection path
      // refer to the menu bar again.
      popupMenu.setInvoker(menu);
      popupMenu = null;
      menu = null;
    }

    @Override
    public void setPopupMenuVisible(boolean popupMenuVisible) {
      // A disabled copy leaves the popup as it is, including when asked to hide it.
      if (!isEnabled()) {
        return;
      }

      if (popupMenuVisible != popupMenu.isVisible()) {
        // show needs the copy on screen to convert the origin, so opening happens only while the
        // copy is showing, and any other request hides the popup.
        if (popupMenuVisible && isShowing()) {
          Point menuOrigin = getPopupMenuOrigin();
          popupMenu.show(this, menuOrigin.x, menuOrigin.y);
        } else {
          popupMenu.setVisible(false);
        }
      }
    }

    protected void prepare() {
      popupMenu = menu.getPopupMenu();
      // With the copy as invoker, menu selection and popup placement go through the copy while it
      // sits in the tail popup.
      popupMenu.setInvoker(this);
      copyListeners();
    }

    protected void copyListeners() {
      // For each of the five types in listenerClasses, adds every listener found on the original
      // menu to the copy's own listenerList, so events fired by the copy reach the same handlers.
      for (int i = 0; i < listenerClasses.length; i++) {
        EventListener[] listeners = menu.getListeners(listenerClasses[i]);
        if (listeners != null && listeners.length > 0) {
          for (int j = 0; j < listeners.length; j++)
            listenerList.add(listenerClasses[i], listeners[j]);
        }
      }
    }

    private JMenu menu;
    private JPopupMenu popupMenu;

    private static final long serialVersionUID = 1L;
  }

  /**
   * Owned window that holds the panel while it floats: a caption strip with a title label above
   * the panel, inside a raised bevel border. It shares drag and menu listeners with the panel and
   * keeps floatingPosition current when it is hidden.
   */
  protected class FloatingWindow extends VWindow {
    public FloatingWindow(Window parent) {
      super(parent);
      prepare();
    }

    /**
     * On each MenuSelectionManager change: if the selection path starts with this panel's menu
     * bar, the floater is raised so its popups are not hidden under the owner. When the selection
     * becomes empty while the bar still holds a selected index, the index is cleared and the owner
     * window is raised.
     */
    protected ChangeListener createMenuListener() {
      ChangeListener listener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          MenuElement[] selectedPath = MenuSelectionManager.defaultManager().getSelectedPath();
          if (selectedPath != null && selectedPath.length > 0) {
            if (selectedPath[0] instanceof JMenuBar) {
              if (selectedPath[0] == panel_.getMenuBar()) {
                toFront();
              }
            }
          } else {
            if (panel_.getMenuBar().getSelectionModel().getSelectedIndex() != -1) {
              panel_.getMenuBar().getSelectionModel().clearSelection();
              if (FloatingWindow.this.getOwner() != null) {
                FloatingWindow.this.getOwner().toFront();
              }
            }
          }
        }
      };
      return listener;
    }

    /**
     * Pressing takes the panel out so only the caption stays while dragging, and releasing puts it
     * back and repacks. Both do nothing when the view is locked.
     */
    protected java.awt.event.MouseListener createDragListener() {
      java.awt.event.MouseListener listener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if (!toolPanel_.isViewLocked()) {
            mainPanel_.remove(panel_);
            // With the panel removed, the preferred height covers only the caption and border. The
            // width is kept so the window does not narrow during the drag.
            int h = getPreferredSize().height;
            setSize(getSize().width, h);
            invalidate();
            repaint();
          }
        }

        public void mouseReleased(MouseEvent e) {
          if (!toolPanel_.isViewLocked()) {
            mainPanel_.add(panel_, BorderLayout.CENTER);
            pack();
            invalidate();
            repaint();
          }
        }
      };
      return listener;
    }

    protected void prepare() {
      // Listeners are created first because the caption and title get the drag listener just
      // below.
      dragListener_ = createDragListener();
      menuListener_ = createMenuListener();

      captionPanel_ = new JPanel();
      mainPanel_ = new JPanel();
      titleLabel_ = new JLabel();

      captionPanel_.addMouseListener(dragListener_);
      titleLabel_.addMouseListener(dragListener_);

      // A horizontal gap of 10 pixels separates the title from any later EAST or CENTER component.
      captionPanel_.setLayout(new BorderLayout(10, 0));
      captionPanel_.add(titleLabel_, BorderLayout.WEST);
      captionPanel_.setBackground(SystemColor.activeCaption);
      titleLabel_.setForeground(SystemColor.activeCaptionText);

      mainPanel_.setLayout(new BorderLayout());
      mainPanel_.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      mainPanel_.add(captionPanel_, BorderLayout.NORTH);

      getContentPane().add(mainPanel_, BorderLayout.CENTER);
    }

    /**
     * Swaps in a new panel, forces it horizontal and registers the menu listener with the shared
     * MenuSelectionManager. removePanel, which dispose also calls, unregisters the listener again.
     */
    public void setPanel(VMenuBarToolPanel panel) {
      removePanel();
      panel_ = panel;
      panel_.setOrientation(SwingConstants.HORIZONTAL);
      panel_.addMouseListener(dragListener_);
      MenuSelectionManager.defaultManager().addChangeListener(menuListener_);
      mainPanel_.add(panel_, BorderLayout.CENTER);
      setTitle(panel_.getPanelName());
    }

    public void removePanel() {
      if (panel_ != null) {
        setTitle("");
        panel_.removeMouseListener(dragListener_);
        MenuSelectionManager.defaultManager().removeChangeListener(menuListener_);
        remove(panel_);
        panel_ = null;
      }
    }

    public void setTitle(String title) {
      titleLabel_.setText(title);
    }

    @Override
    protected boolean handleWindowBeingClosedOrHidden() {
      if (isShowing()) { // To avoid saving coordinates of a hidden window
        // The saved point is replayed by ToolPanelComponentListener.componentShown, so a panel
        // that is shown again floats where it was.
        floatingPosition = getLocationOnScreen();
      }
      return super.handleWindowBeingClosedOrHidden();
    }

    @Override
    public void dispose() {
      // The panel's listeners are detached before the window's resources are released.
      removePanel();
      super.dispose();
    }

    protected ChangeListener menuListener_;
    protected java.awt.event.MouseListener dragListener_;
    protected JPanel captionPanel_;
    protected JPanel mainPanel_;
    protected JLabel titleLabel_;
    protected VMenuBarToolPanel panel_;

    private static final long serialVersionUID = 1L;
  }

  /**
   * Menu type made by createMenu for the panel's bar. It sends opening to the tail button when the
   * menu is clipped, and places its popup so that it stays on the menu's screen.
   */
  protected class AdvancedMenu extends VMenu {
    private static final long serialVersionUID = 1L;

    protected AdvancedMenu(String text) {
      super(text);
    }

    protected AdvancedMenu(Action action) {
      super(action);
    }

    @Override
    public void setPopupMenuVisible(boolean popupMenuVisible) {
      // Opens normally unless all of these hold: a tail exists, opening is asked for, this menu is
      // not completely visible, and the tail is an enabled VRisePopupButton. In that case the menu
      // is deselected and the tail popup, which lists clipped menus, opens instead.
      final Component tailComponent = getTailComponent();
      if (tailComponent == null || !popupMenuVisible || toolPanel_.isComponentCompletelyVisible(this)
              || !tailComponent.isEnabled() || !(tailComponent instanceof VRisePopupButton)) {
        super.setPopupMenuVisible(popupMenuVisible);
      } else {
        // Clearing selected and armed state keeps the clipped menu from staying highlighted while
        // the tail popup takes over.
        setSelected(false);
        setArmed(false);

        Timer timer = new Timer(150, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            ((VRisePopupButton)tailComponent).openPopupMenu();
          }
        });
        // One shot: the Swing Timer runs the opening once on the event thread after 150 ms, after
        // the current selection change is done.
        timer.setRepeats(false);
        timer.start();
      }
    }

    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
      // Uses the project's listener for Action property updates in place of JMenu's default one.
      return new DefaultButtonActionPropertyChangeListener(this, a);
    }

    @Override
    protected Point getPopupMenuOrigin() {
      // Returns a point relative to this menu. For a horizontal panel or a nested menu, JMenu's
      // own origin is used when it lies on the menu's screen. Otherwise the side is chosen here.
      // Example, vertical panel on a 1920x1080 screen, button 24 wide at x=1800, popup 200 wide:
      // 1800+24+200 > 1920, so x = -200 and the popup opens to the left.
      JPopupMenu popupMenu = getPopupMenu();
      Container container = getParent();
      Dimension buttonSize = getSize();
      Dimension menuSize = popupMenu.getSize();
      Point pt = getLocationOnScreen();
      Rectangle bounds = VUtilityFunctions.getCurrentScreenBounds(this, true);

      if (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL || (container instanceof JPopupMenu)) { // Horizontal or nested menu
        Point ptOrigin = super.getPopupMenuOrigin();
        // An origin above the menu (negative y) is moved below it when the menu is in the upper
        // half of the screen.
        if (ptOrigin.y < 0 && pt.y < (int)bounds.getCenterY()) {
          ptOrigin.y = buttonSize.height;
        }

        Rectangle menuBounds = VUtilityFunctions.getCurrentScreenBounds(ptOrigin);
        if (bounds.equals(menuBounds)) { // Same screen
          return ptOrigin;
        }
      }

      // Vertical or bad origin, try to fix
      int x, y;

      // Before its first showing the popup has size 0, so the preferred size stands in for it.
      if (menuSize.width == 0) { // Not yet computed
        menuSize = popupMenu.getPreferredSize();
      }
      if (pt.x + buttonSize.width + menuSize.width < bounds.getMaxX()) { // Fits to right
        if (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL) {
          // Gives 0 when the button starts on screen. If it starts left of the screen, for example
          // pt.x = -10 with minX = 0, x = 10 aligns the popup with the screen edge.
          x = Math.max(pt.x, (int)bounds.getMinX()) - pt.x;
        } else {
          x = buttonSize.width;
        }
      } else { // Fits to left
        if (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL) {
          x = 0;
        } else {
          x = 0 - menuSize.width;
        }
      }
      // Opens downward when it fits, and always when the menu is in the upper half of the screen,
      // even if it then overflows. Otherwise, on a vertical panel, the popup's bottom lines up
      // with the button's bottom.
      if ((pt.y + menuSize.height < bounds.getMaxY()) || (pt.y < bounds.getCenterY())) { // Fits to bottom
        if (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL) {
          y = getHeight();
        } else {
          y = 0;
        }
      } else { // Fits to top
        if (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL) {
          y = 0 - menuSize.height;
        } else {
          y = buttonSize.height - menuSize.height;
        }
      }

      return new Point(x, y);
    }
  }

  /**
   * Grip drawn as a grid of dots. Along the panel axis its size is fixed at 3 cells of 3 pixels
   * plus a 5-pixel margin, which is 14 pixels. Across the axis it uses the Component default
   * sizes.
   */
  protected class Caption extends Component {
    public Dimension getMaximumSize() {
      return (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL) ?
              new Dimension(cellSize.width * cellCount + margin.width, super.getMaximumSize().height) :
              new Dimension(super.getMaximumSize().width, cellSize.height * cellCount + margin.height);
    }

    public Dimension getMinimumSize() {
      return (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL) ?
              new Dimension(cellSize.width * cellCount + margin.width, super.getMinimumSize().height) :
              new Dimension(super.getMinimumSize().width, cellSize.height * cellCount + margin.height);
    }

    public Dimension getPreferredSize() {
      return (toolPanel_.getOrientation() == SwingConstants.HORIZONTAL) ?
              new Dimension(cellSize.width * cellCount + margin.width, super.getPreferredSize().height) :
              new Dimension(super.getPreferredSize().width, cellSize.height * cellCount + margin.height);
    }

    /**
     * Leaves out the margin along the axis, then draws a light and a black pixel in each 3x3 cell.
     * Example: a horizontal caption of 14x20 leaves 9 pixels, giving 3 columns by 6 rows, 18 dot
     * pairs.
     */
    public void paint(Graphics g) {
      int orientation = toolPanel_.getOrientation();
      Dimension size = getSize();

      // Caption area
      if (orientation == SwingConstants.HORIZONTAL) {
        size.width -= margin.width;
      }
      if (orientation == SwingConstants.VERTICAL) {
        size.height -= margin.height;
      }

      // Units
      int cw = cellSize.width;
      int ch = cellSize.height;
      int ncells = size.width / cw;
      int ncelh = size.height / ch;

      // Drawing
      for (int i = 0; i < ncells; i++) {
        for (int j = 0; j < ncelh; j++) {
          g.setColor(getBackground().brighter());
          // Equal endpoints draw a single pixel, the highlight, one pixel up and left of the black
          // dot.
          g.drawLine(i * cw + 1, j * ch + 1, i * cw + 1, j * ch + 1);

          g.setColor(Color.black);
          g.drawLine(i * cw + 2, j * ch + 2, i * cw + 2, j * ch + 2);
        }
      }
    }

    private int cellCount = 3;
    private Dimension cellSize = new Dimension(3, 3);
    private Dimension margin = new Dimension(5, 5);

    private static final long serialVersionUID = 1L;
  }

  /**
   * One instance is shared by the caption, the panel and the floater's caption strip and title. It
   * keeps the press offset between events and sets the dragging flag that isDragged reports.
   */
  protected class CaptionHandler extends MouseInputAdapter {
    public void mousePressed(MouseEvent e) {
      // pressOffset is the press point in panel coordinates: caption events are shifted by the
      // caption's location in the panel, and other sources are used as they come.
      pressedPoint = new Point(e.getPoint());
      Component captionOrMainPanel = (Component)e.getSource();

      if (captionOrMainPanel instanceof Caption) {
        pressOffset = new Point(pressedPoint.x + captionOrMainPanel.getLocation().x,
                                pressedPoint.y + captionOrMainPanel.getLocation().y);
      } else {
        pressOffset = new Point(pressedPoint.x, pressedPoint.y);
      }

      // From here on pressedPoint only matters as non-null, which mouseDragged checks.
      SwingUtilities.convertPointToScreen(pressedPoint, (Component)e.getSource());
      dragging = true;
    }

    public void mouseReleased(MouseEvent e) {
      pressedPoint = null;
      // Ends attach mode, so the next drag uses the press offset again.
      floatingWindowAttached = false;
      dragging = false;
    }

    public void mouseDragged(MouseEvent e) {
      // Only left-button drags move the panel, and a locked view never moves.
      if (pressedPoint != null && SwingUtilities.isLeftMouseButton(e) && !toolPanel_.isViewLocked()) {
        updatePanelLocation(e);
      }
    }

    /**
     * True when the point, in the parent's coordinates, lies beyond the parent by more than the
     * panel's own size plus floatingSensitivity_. Example: parent 800 wide, panel 200 wide,
     * sensitivity 10: x > 1010 or x < -210.
     */
    protected boolean isFloatingNeeded(Point ptOnScreen) {
      Container parent = toolPanel_.getParent();
      Point pt = new Point(ptOnScreen);

      SwingUtilities.convertPointFromScreen(pt, parent);
      Dimension size = parent.getSize();

      return (pt.x < -floatingSensitivity_ - toolPanel_.getWidth() || pt.x > size.width + toolPanel_.getWidth() + floatingSensitivity_
              || pt.y < -floatingSensitivity_ - toolPanel_.getHeight() || pt.y > size.height + toolPanel_.getHeight() + floatingSensitivity_);
    }

    protected void updatePanelLocation(MouseEvent e) {
      Component captionOrMainPanel = (Component)e.getSource();
      Point dragPoint = new Point(e.getPoint());

      // The point depends on whether the floating window was attached during this drag
      if (floatingWindowAttached) {
        // Drag events keep coming from the component first pressed, so once the floater is
        // attached the floater parent's screen origin is added before the conversion.
        Point wndTopLeft = floatingWindow_.getParent().getLocationOnScreen();
        dragPoint.translate(wndTopLeft.x, wndTopLeft.y);
      }
      SwingUtilities.convertPointToScreen(dragPoint, captionOrMainPanel);
      // Container under the pointer, if any, as a docking target.
      VToolPanelContainer container = toolPanel_.getContainerAt(dragPoint);
      Container parent = toolPanel_.getParent();

      // Moving over a different container docks the panel there at once and leaves attach mode.
      if (container != null && container != parent) { // Snap to a different container
        dockTo(container);
        floatingWindowAttached = false;
      } else {
        if (isFloating()) { // Moving floater
          if (floatingWindowAttached) { // Place the window at the dragged position
            BasicToolPanelUI.setWindowLocation(floatingWindow_, dragPoint);
          } else { // Otherwise keep the offset of the point where the caption was pressed
            // Keeps the point pressed on the grip under the cursor at the same offset.
            Point wndPoint = new Point(dragPoint.x - pressOffset.x, dragPoint.y - pressOffset.y);

            BasicToolPanelUI.setWindowLocation(floatingWindow_, wndPoint);
          }
        } else if (parent instanceof VToolPanelContainer) {   // Another case - we're docked, so should we float?
          Window oldOwner = (Window)SwingUtilities.getAncestorOfClass(Window.class, toolPanel_);

          // Floats only when dragged far enough out, the panel is floatable, there is an owning
          // window and that window is not a modal dialog, the same rule setFloatingPosition
          // checks.
          if (isFloatingNeeded(dragPoint) && !isFloating() && toolPanel_.isFloatable()
                  && oldOwner != null && !((oldOwner instanceof Dialog) && ((Dialog)oldOwner).isModal())) {
            setFloatingPosition(dragPoint);
            floatingWindowAttached = true;
          } else {
            // Otherwise the panel's new top-left inside its container is the cursor less the press
            // offset.
            Point containerPoint = new Point(dragPoint.x - pressOffset.x, dragPoint.y - pressOffset.y);
            ((VToolPanelContainer)parent).moveToolPanel(toolPanel_.getPanelName(), containerPoint);
          }
        }
      }

      // Reset on each step; mouseDragged reads only whether it is non-null.
      pressedPoint = new Point(toolPanel_.getLocation().x + pressOffset.x, toolPanel_.getLocation().y + pressOffset.y);
    }

    private Point pressedPoint = null;
    private Point pressOffset = null;
    private boolean floatingWindowAttached = false;
  }

  protected class PropertyChangeHandler implements PropertyChangeListener {
    /**
     * Handles orientation (refreshes the tail icon), wide (shows or hides the tail) and floatable,
     * where turning it off while floating docks nothing and just closes the floater. New values
     * are cast and unboxed, so they must be non-null Integer or Boolean.
     */
    public void propertyChange(PropertyChangeEvent e) {
      if (e.getPropertyName().equals("orientation")) {
        Integer orientation = (Integer)e.getNewValue();
        setOrientation(orientation.intValue());
      } else if (e.getPropertyName().equals("wide")) {
        Boolean wide = (Boolean)e.getNewValue();
        setWideMode(wide.booleanValue());
      } else if (e.getPropertyName().equals("floatable")) {
        if (!((Boolean)e.getNewValue()).booleanValue() && isFloating()) {
          stopFloating();
        }
      }
    }
  }

  public static ComponentUI createUI(JComponent c) {
    // Each panel gets its own delegate, since the instance keeps per-panel state.
    return new BasicMenuBarToolPanelUI();
  }

  public void installUI(JComponent c) {
    // toolPanel_ is set first because every step below uses it. Components come before listeners
    // since installListeners attaches to the caption, and setOrientation last picks the tail icon.
    toolPanel_ = (VMenuBarToolPanel)c;
    componentListener = new ToolPanelComponentListener();
    toolPanel_.addComponentListener(componentListener);
    installDefaults();
    installComponents();
    installListeners();
    installKeyboardActions();
    setOrientation(toolPanel_.getOrientation());
  }

  public void paint(Graphics g, JComponent c) {
    // The Windows menu bar delegate is made on first paint and draws toolPanel_, so the panel is
    // painted like that menu bar.
    if (delegateUI == null) {
      delegateUI = new WindowsMenuBarUI();
    }
    delegateUI.paint(g, toolPanel_);
  }

  public void uninstallUI(JComponent c) {
    // uninstallComponents also stops floating, which disposes any floater.
    uninstallDefaults();
    uninstallListeners();
    uninstallComponents();
    uninstallKeyboardActions();
    toolPanel_.removeComponentListener(componentListener);
  }

  public void setOrientation(int orientation){
    if (toolPanel_.getOrientation() != orientation) {
      toolPanel_.setOrientation(orientation);
    }
    // Runs even when the orientation is unchanged, so a call with the current value still
    // refreshes the tail.
    updateIcons();
  }

  public boolean isFloating() {
    // A floater that exists but is hidden does not count as floating.
    return floatingWindow_ != null && floatingWindow_.isVisible();
  }

  public Point getFloatingPosition() {
    // Live location while floating, otherwise the stored point, which may be null.
    return isFloating() ? floatingWindow_.getLocationOnScreen() : floatingPosition;
  }

  /**
   * This method sets the Window original position on the screen.<br>
   * Code behavior depends on <code>position</code> parameter:<br>
   * 1) If <code>position</code> is <code>null</code>, a floating window is immediately hidden from screen<br>
   * 2) If <code>position</code> is not <code>null</code>:<br>
   * - the floating position is saved internally and will be restored on the next show event,<br>
   * OR<br>
   * - the floating window is actually shown in the specified location.
   * @param position the location on screen, or <code>null</code>
   */
  public void setFloatingPosition(Point position) {
    // Do not show frame if a parent dialog window is modal.
    Window oldOwner = (Window)SwingUtilities.getAncestorOfClass(Window.class, toolPanel_);
    // Floating starts only from the docked state, under the same floatable, owner and non-modal
    // rule as a drag.
    if (!isFloating() && toolPanel_.isFloatable()
            && oldOwner != null && !((oldOwner instanceof Dialog) && ((Dialog)oldOwner).isModal())) { // Floatable
      if (position != null) { // Show floating window
        // A hidden panel cannot float yet: the point is stored and replayed by componentShown.
        if (toolPanel_.isVisible()) {
          floatingPosition = null;

          // Taken before setPanel adds the panel to the floater, which removes it from this
          // container, so the old container can be laid out again.
          Container container = toolPanel_.getParent();

          floatingWindow_ = createFloatingWindow(oldOwner);
          floatingWindow_.setPanel(toolPanel_);

          if (container != null) {
            if (container instanceof JComponent) {
              ((JComponent)container).revalidate();
            } else {
              container.invalidate();
            }
            container.repaint();
          }

          // Packing first gives the window its size before it is placed.
          floatingWindow_.pack();
          BasicToolPanelUI.setWindowLocation(floatingWindow_, position);
          floatingWindow_.setVisible(true);
        } else { // Store and wait for the next show
          floatingPosition = position;
        }
      }
    } else if (isFloating()) { // Update position of floating window
      if (position != null) {
        // Moves only on a real change, after turning the screen point into the floater parent's
        // coordinates.
        if (!position.equals(floatingWindow_.getLocationOnScreen())) {
          Point floaterPosition = new Point(position);

          SwingUtilities.convertPointFromScreen(floaterPosition, floatingWindow_.getParent());
          BasicToolPanelUI.setWindowLocation(floatingWindow_, floaterPosition);
        }
      } else { // Hide floating window
        // A null position while floating closes the floater. floatingPosition is left as it is.
        stopFloating();
      }
    }
  }

  public boolean isDragged() {
    return dragging;
  }

  public void stopFloating() {
    if (floatingWindow_ != null) {
      // These listeners were added by createFloatingWindow. Removing them before dispose leaves no
      // reference from the floater to this handler.
      floatingWindow_.captionPanel_.removeMouseListener(captionListener_);
      floatingWindow_.captionPanel_.removeMouseMotionListener(captionListener_);
      floatingWindow_.titleLabel_.removeMouseListener(captionListener_);
      floatingWindow_.titleLabel_.removeMouseMotionListener(captionListener_);

      floatingWindow_.dispose();
      floatingWindow_ = null;
    }
  }

  public void dockTo(VToolPanelContainer container) {
    Container oldParent = null;

    // When floating, the old parent is the floater itself and is disposed, so there is nothing to
    // lay out again. The saved position is cleared so showing the panel later does not float it
    // again.
    if (isFloating()) {
      stopFloating();
      floatingPosition = null;
    } else {
      oldParent = toolPanel_.getParent();
    }
    // Adding to the new container also removes the panel from its current parent.
    container.add(toolPanel_);
    container.revalidate();
    if (oldParent != null) {
      if (oldParent instanceof JComponent) {
        ((JComponent)oldParent).revalidate();
      } else {
        oldParent.invalidate();
      }
      oldParent.repaint();
    }
  }

  /**
   * Menus built for the panel's bar get the clipping and popup placement of AdvancedMenu.
   */
  public JMenu createMenu(String text) {
    return new AdvancedMenu(text);
  }

  public JMenu createMenu(Action action) {
    return new AdvancedMenu(action);
  }

  public Component getCaption() {
    return caption;
  }

  public void setWideMode(boolean wideMode) {
    // Icons are refreshed only on a real change.
    if (this.wideMode != wideMode) {
      this.wideMode = wideMode;
      updateIcons();
    }
  }

  @Override
  public Component getTailComponent() {
    return tailComponent;
  }

  protected void installDefaults() {
    // Tail icons and border come from MenuBarToolPanel keys, while colours and font come from the
    // ToolBar keys.
    hTailIcon_ = UIManager.getIcon("MenuBarToolPanel.horizontalTailIcon");
    vTailIcon_ = UIManager.getIcon("MenuBarToolPanel.verticalTailIcon");
    LookAndFeel.installBorder(toolPanel_, "MenuBarToolPanel.border");
    LookAndFeel.installColorsAndFont(toolPanel_, "ToolBar.background", "ToolBar.foreground", "ToolBar.font");
  }

  protected void uninstallDefaults() {
    hTailIcon_ = null;
    vTailIcon_ = null;
    // Colours and font installed above stay in place.
    LookAndFeel.uninstallBorder(toolPanel_);
  }

  protected void installComponents() {
    // The grip goes in first. The tail is added by updateIcons only when not in wide mode.
    caption = createCaption();
    caption.setCursor(new Cursor(Cursor.MOVE_CURSOR));
    toolPanel_.add(caption);

    tailComponent = createTailButton();
    updateIcons();
  }

  protected void uninstallComponents() {
    stopFloating();
    toolPanel_.remove(tailComponent);
    toolPanel_.remove(caption);
    caption = null;
    tailComponent = null;
  }

  protected void installListeners() {
    // Each listener is attached only if the factory returned one, so subclasses may return null to
    // turn it off.
    propertyListener_ = createPropertyChangeListener();
    if (propertyListener_ != null) {
      toolPanel_.addPropertyChangeListener(propertyListener_);
    }

    captionListener_ = createCaptionListener();
    if (captionListener_ != null) {
      // Registered on the caption and on the panel itself, so pressing either starts a drag.
      // Floater parts get it in createFloatingWindow.
      caption.addMouseListener(captionListener_);
      caption.addMouseMotionListener(captionListener_);
      toolPanel_.addMouseListener(captionListener_);
      toolPanel_.addMouseMotionListener(captionListener_);
    }
  }

  protected void uninstallListeners() {
    if (propertyListener_ != null) {
      toolPanel_.removePropertyChangeListener(propertyListener_);
      propertyListener_ = null;
    }
    if (captionListener_ != null) {
      caption.removeMouseListener(captionListener_);
      caption.removeMouseMotionListener(captionListener_);
      toolPanel_.removeMouseListener(captionListener_);
      toolPanel_.removeMouseMotionListener(captionListener_);
      captionListener_ = null;
    }
  }

  protected void installKeyboardActions() {
  }

  protected void uninstallKeyboardActions() {
  }

  protected JPopupMenu fillTailButtonMenu(JPopupMenu popupMenu) {
    // Rebuilt on each opening of the tail popup. Outside wide mode, each menu of the bar that is
    // not completely visible gets a MenuCopy, built from its Action if it has one, otherwise from
    // its text. Example: five menus with the last two clipped give two copies. In wide mode the
    // popup stays empty.
    popupMenu.removeAll();

    if (!wideMode) {
      JMenuBar menuBar = toolPanel_.getMenuBar();

      for (int i = 0, e = menuBar.getMenuCount(); i < e; i++) {
        JMenu menu = menuBar.getMenu(i);

        if (!toolPanel_.isComponentCompletelyVisible(menu)) {
          Action action = menu.getAction();
          MenuCopy menuCopy;
          if (action != null) {
            menuCopy = new MenuCopy(menu, action);
          } else {
            menuCopy = new MenuCopy(menu, menu.getText());
          }

          popupMenu.add(menuCopy);
        }
      }
    }

    return popupMenu;
  }

  protected Component createTailButton() {
    // Tail button whose popup is filled just before it shows and emptied after it hides.
    VRisePopupButton comp = new VRisePopupButton() {
      protected PopupMenuSupport createPopupMenuSupport(boolean createDefaultMenu) {
        return new VRisePopupButton.ButtonPopupMenuSupport(this, createDefaultMenu) {
          protected javax.swing.event.PopupMenuListener createPopupMenuListener() {
            return new com.zalrizo.view.ButtonPopupMenuSupport.PopupMenuListener() {
              public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
              }

              public void popupMenuCanceled(PopupMenuEvent e) {
              }

              /**
               * Unbinds the menu copies and clears the popup menu
               */
              public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // unbind runs before removeAll so every borrowed popup gets back its original
                // invoker before the copies are dropped.
                MenuElement[] elements = getPopupMenu().getSubElements();
                for (int i = 0; i < elements.length; i++) {
                  if (elements[i] instanceof MenuCopy) {
                    ((MenuCopy)elements[i]).unbind();
                  }
                }
                getPopupMenu().removeAll();
                super.popupMenuWillBecomeInvisible(e);
              }
            };
          }

          protected void preparePopupMenu() {
            fillTailButtonMenu(getPopupMenu());
          }
        };
      }

      private static final long serialVersionUID = 1L;
    };

    // Negative insets shrink the space around the tail icon.
    comp.setMargin(new Insets(-2, -2, -2, -1));

    return comp;
  }

  protected void updateIcons() {
    // Wide mode disables and removes the tail. Otherwise the tail is aligned top-right, given the
    // icon for the orientation, enabled and added again, and adding it again moves it to the end
    // of the panel.
    int orientation = toolPanel_.getOrientation();
    VRisePopupButton button = (VRisePopupButton)tailComponent;

    if (wideMode) {
      tailComponent.setEnabled(false);
      toolPanel_.remove(tailComponent);
    } else {
      button.setVerticalAlignment(SwingConstants.TOP);
      button.setHorizontalAlignment(SwingConstants.RIGHT);
      button.setIcon((orientation == SwingConstants.HORIZONTAL) ? hTailIcon_ : vTailIcon_);
      tailComponent.setEnabled(true);
      toolPanel_.add(tailComponent);
    }

    toolPanel_.revalidate();
    toolPanel_.repaint();
  }

  protected Component createCaption() {
    return new Caption();
  }

  protected FloatingWindow createFloatingWindow(Window oldOwner) {
    // The floater is owned by the panel's window. The shared caption handler lets dragging its
    // caption strip or title move it or dock it again.
    FloatingWindow floater = new FloatingWindow(oldOwner);

    floater.captionPanel_.addMouseListener(captionListener_);
    floater.captionPanel_.addMouseMotionListener(captionListener_);
    floater.titleLabel_.addMouseListener(captionListener_);
    floater.titleLabel_.addMouseMotionListener(captionListener_);

    return floater;
  }

  protected PropertyChangeListener createPropertyChangeListener() {
    return new PropertyChangeHandler();
  }

  protected MouseInputListener createCaptionListener() {
    return new CaptionHandler();
  }

  /**
   * Starts true, so the tail stays hidden until setWideMode(false) is called.
   */
  private boolean wideMode = true;
  private Component tailComponent;
  protected Icon hTailIcon_ = null;
  protected Icon vTailIcon_ = null;
  protected PropertyChangeListener propertyListener_;
  protected MouseInputListener captionListener_;
  protected VMenuBarToolPanel toolPanel_;
  private boolean dragging = false;
  private Component caption;
  private ToolPanelComponentListener componentListener;
  /**
   * Screen point replayed on the next show, or null when there is none.
   */
  private Point floatingPosition;

  /**
   * Extra distance in pixels, beyond the panel's own size, that a drag must go outside the parent
   * before the panel floats.
   */
  protected int floatingSensitivity_ = 10;
  protected FloatingWindow floatingWindow_;
  private ComponentUI delegateUI;
  /**
   * Listener types MenuCopy takes over from the original menu.
   */
  private static final Class[] listenerClasses = {ActionListener.class, ItemListener.class,
                                                  ChangeListener.class, MenuKeyListener.class,
                                                  MenuListener.class};
}
