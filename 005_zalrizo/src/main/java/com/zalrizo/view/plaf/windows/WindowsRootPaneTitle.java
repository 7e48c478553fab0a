/*
 * Draws a custom title bar for a JRootPane whose window decoration is painted by Swing. It shows
 * the window icon and title and the close, iconify and maximize/restore controls. The constructor
 * builds actions, buttons and the system menu bar according to the root pane's decoration style.
 * addNotify attaches listeners to the ancestor window, and its state and property changes flow
 * through applyWindowState, which swaps the maximize button's action, adds or removes buttons and
 * adjusts the root pane border. paintComponent fills the bar and draws a clipped title, while
 * TitlePaneLayout places the menu bar at the leading edge and the buttons from the trailing edge.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.Transient;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import sun.awt.SunToolkit;
import sun.swing.SwingUtilities2;

/**
 * Title pane painted for a decorated JRootPane: system menu, window title and
 * the close, iconify and maximize/restore buttons.
 */
class WindowsRootPaneTitle extends JComponent {
  private static final long serialVersionUID = 1L;

  // Constants used for drawing the Title Pane
  private static final int ICON_WIDTH = 16;
  /**
   * The 16x16 size is used for the system menu icon, for choosing among several window icon
   * images, and as the button size when the close button has no icon.
   */
  private static final int ICON_HEIGHT = 16;

  /**
   * Both listeners are created fresh in addListeners each time a window is attached, and
   * removeListeners detaches exactly these instances.
   */
  private PropertyChangeListener propertyListener;
  /**
   * Stays null for the dialog decoration styles, so the layout checks it before placing it.
   */
  private JMenuBar systemMenuBar;
  /**
   * Only closeAction is created for every style; the iconify, restore and maximize actions exist
   * only for JRootPane.FRAME.
   */
  private Action closeAction;
  private Action iconifyAction;
  private Action restoreAction;
  private Action maximizeAction;
  /**
   * One button serves for both maximize and restore; configureRestoreButton swaps in restoreAction
   * or maximizeAction with the matching icon.
   */
  private JButton maximizeButton;
  private JButton iconifyButton;
  private JButton closeButton;
  private Icon maximizeIcon;
  private Icon restoreIcon;
  /**
   * Set by updateIconImage and drawn by SystemMenuBar; null makes the menu bar fall back to the
   * InternalFrame.icon default.
   */
  private Image iconImage;
  private WindowListener windowListener;
  /**
   * Set in addNotify and cleared in removeNotify; every state, title and orientation lookup goes
   * through getWindow, which returns this field.
   */
  private Window ancestorWindow;

  private JRootPane rootPane;

  /**
   * The last extended state applied by applyWindowState. Starting at -1, which matches no real
   * state, means the first non-forced call is never skipped as unchanged.
   */
  private int windowState;

  private WindowsRootPaneUI ui;

  //
  //  Color instance variables
  //

  private Color inactiveBackground = UIManager.getColor(
    WindowsRootPaneUI.getColorKey(false, "background"));
  
  private Color inactiveForeground = UIManager.getColor(
    WindowsRootPaneUI.getColorKey(false, "foreground"));
  
  /**
   * The border colors are the background colors, so the bottom line drawn in paintComponent has
   * the same color as the fill.
   */
  private Color inactiveBorder = inactiveBackground;

  private Color activeBackground = UIManager.getColor(
    WindowsRootPaneUI.getColorKey(true, "background"));
  
  private Color activeForeground = UIManager.getColor(
    WindowsRootPaneUI.getColorKey(true, "foreground"));
  
  private Color activeBorder = activeBackground;

  public WindowsRootPaneTitle(JRootPane rootPane, WindowsRootPaneUI ui) {
    this.rootPane = rootPane;
    this.ui = ui;
    this.windowState = -1;

    // installComponents reads the decoration style through getRootPane, so rootPane has to be
    // assigned before this call.
    installComponents();
    installFont();
    setLayout(createLayout());
  }

  /**
   * Uninstall the necessary state.
   */
  void uninstall() {
    // Listeners come off first, then the UI delegate of each child menu bar or button is
    // uninstalled. The cast relies on every child being a JComponent, which holds for the menu bar
    // and buttons added here.
    removeListeners();
    for (int i = 0; i < getComponentCount(); i++) {
      JComponent component = (JComponent) getComponent(i);
      if (component instanceof JMenuBar) {
        ((JMenuBar) component).getUI().uninstallUI(component);
      } else if (component instanceof AbstractButton) {
        ((AbstractButton) component).getUI().uninstallUI(component);
      }
    }
  }

  /**
   * Does nothing while no window is attached, so state updates only start after addNotify finds an
   * ancestor.
   */
  private void addListeners() {
    if (ancestorWindow != null) {
      windowListener = new WindowHandler();
      ancestorWindow.addWindowListener(windowListener);
      propertyListener = new PropertyChangeHandler();
      ancestorWindow.addPropertyChangeListener(propertyListener);
    }
  }

  /**
   * addNotify calls this before reassigning ancestorWindow, so the listeners come off the
   * previously attached window.
   */
  private void removeListeners() {
    if (ancestorWindow != null) {
      ancestorWindow.removeWindowListener(windowListener);
      ancestorWindow.removePropertyChangeListener(propertyListener);
    }
  }

  /**
   * Returns the root pane given to the constructor instead of searching the parent chain, so the
   * decoration style can be read during construction, before this component has a parent.
   */
  @Override
  public JRootPane getRootPane() {
    return rootPane;
  }

  private int getDecorationStyle() {
    return getRootPane().getWindowDecorationStyle();
  }

  @Override
  public void addNotify() {
    super.addNotify();

    // A repeated addNotify would otherwise leave a second set of listeners on the old window.
    removeListeners();

    ancestorWindow = SwingUtilities.getWindowAncestor(this);
    if (ancestorWindow != null) {
      if (ancestorWindow instanceof Frame) {
        // Frames report their real extended state. Other windows use Frame.NORMAL, although
        // applyWindowState ignores it unless the style is FRAME.
        setWindowState(((Frame) ancestorWindow).getExtendedState());
      } else {
        setWindowState(Frame.NORMAL);
      }
      setActive(ancestorWindow.isActive());
      addListeners();
      updateIconImage();
    }
  }

  @Override
  public void removeNotify() {
    super.removeNotify();

    removeListeners();
    ancestorWindow = null;
  }

  /**
   * Adds any sub-Components contained in the title pane.
   */
  private void installComponents() {
    // FRAME gets the menu bar and all three buttons. The seven dialog styles get only a close
    // button and no menu bar. Any other style gets the menu bar and creates the close button
    // without adding any button. Placement comes from explicit bounds in TitlePaneLayout, not from
    // the add order.
    int decorationStyle = getDecorationStyle();
    if (decorationStyle == JRootPane.FRAME) {
      createActions();
      add(createMenuBar());
      createButtons();
      add(iconifyButton);
      add(maximizeButton);
      add(closeButton);
    } else if (decorationStyle == JRootPane.PLAIN_DIALOG ||
      decorationStyle == JRootPane.INFORMATION_DIALOG ||
      decorationStyle == JRootPane.ERROR_DIALOG ||
      decorationStyle == JRootPane.COLOR_CHOOSER_DIALOG ||
      decorationStyle == JRootPane.FILE_CHOOSER_DIALOG ||
      decorationStyle == JRootPane.QUESTION_DIALOG ||
      decorationStyle == JRootPane.WARNING_DIALOG) {
      createActions();
      createButtons();
      add(closeButton);
    } else {
      createActions();
      add(createMenuBar());
      createButtons();
    }
  }

  /**
   * Installs the fonts used in the Title Pane.
   */
  private void installFont() {
    // This font only sizes the bar in TitlePaneLayout. The title text is drawn with
    // Application.windowTitle.font in paintComponent.
    setFont(UIManager.getFont("InternalFrame.titleFont", getLocale()));
  }

  /**
   * Returns the <code>JMenuBar</code> displaying the appropriate system menu
   * items.
   */
  protected JMenuBar createMenuBar() {
    // The bar is non-opaque so the title background shows through. Its paint override draws only
    // the icon, so the menu acts as an icon-shaped trigger.
    systemMenuBar = new SystemMenuBar();
    systemMenuBar.setFocusable(false);
    systemMenuBar.setBorderPainted(true);
    systemMenuBar.setOpaque(false);
    JMenu menu = createSystemMenu();
    // The menu takes the bar's preferred size, which SystemMenuBar keeps at least 16x16, before it
    // is added.
    menu.setPreferredSize(systemMenuBar.getPreferredSize());
    systemMenuBar.add(menu);

    return systemMenuBar;
  }

  /**
   * Sends WINDOW_CLOSING rather than disposing, so the window's default close operation and its
   * listeners decide what happens.
   */
  private void closeWindow() {
    Window window = getWindow();

    if (window != null) {
      window.dispatchEvent(new WindowEvent(
        window, WindowEvent.WINDOW_CLOSING));
    }
  }

  private void iconifyWindow() {
    Frame frame = getFrame();

    if (frame != null) {
      // ORs into the last applied state so the maximize bits survive, e.g. MAXIMIZED_BOTH (6)
      // becomes 7, and restore can return to a maximized frame.
      frame.setExtendedState(windowState | Frame.ICONIFIED);
    }
  }

  private void maximizeWindow() {
    Frame frame = getFrame();

    if (frame != null) {
      frame.setExtendedState(windowState | Frame.MAXIMIZED_BOTH);
    }
  }

  private void restoreWindow() {
    Frame frame = getFrame();

    if (frame == null) {
      return;
    }

    // An iconified frame only loses the ICONIFIED bit, e.g. 7 becomes 6, and stays maximized.
    // Otherwise both maximize bits are cleared, e.g. 6 becomes 0.
    if ((windowState & Frame.ICONIFIED) != 0) {
      frame.setExtendedState(windowState & ~Frame.ICONIFIED);
    } else {
      frame.setExtendedState(windowState & ~Frame.MAXIMIZED_BOTH);
    }
  }

  /**
   * Create the <code>Action</code>s that get associated with the buttons and
   * menu items.
   */
  private void createActions() {
    closeAction = new CloseAction();
    if (getDecorationStyle() == JRootPane.FRAME) {
      iconifyAction = new IconifyAction();
      restoreAction = new RestoreAction();
      maximizeAction = new MaximizeAction();
    }
  }

  /**
   * Creates the system menu, populated with the frame items for frames.
   */
  private JMenu createSystemMenu() {
    JMenu menu = new VMenu("");
    if (getDecorationStyle() == JRootPane.FRAME) {
      populateSystemMenu(menu);
    }
    return menu;
  }

  /**
   * Adds the necessary <code>JMenuItem</code>s to <code>menu</code> for
   * manipulating the state of the Frame.
   */
  private void populateSystemMenu(JMenu menu) {
    // Mnemonics come from the MetalTitlePane defaults, and -1 means no mnemonic is set. The
    // maximize item is added only when the toolkit supports MAXIMIZED_BOTH, and a separator sets
    // the close item apart.
    JMenuItem mi = menu.add(restoreAction);
    int mnemonic = getInt("MetalTitlePane.restoreMnemonic", -1);

    if (mnemonic != -1) {
      mi.setMnemonic(mnemonic);
    }
    mi = menu.add(iconifyAction);

    mnemonic = getInt("MetalTitlePane.iconifyMnemonic", -1);

    if (mnemonic != -1) {
      mi.setMnemonic(mnemonic);
    }

    if (Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
      mi = menu.add(maximizeAction);
      mnemonic = getInt("MetalTitlePane.maximizeMnemonic", -1);

      if (mnemonic != -1) {
        mi.setMnemonic(mnemonic);
      }
    }
    menu.add(new JSeparator());
    mi = menu.add(closeAction);
    mnemonic = getInt("MetalTitlePane.closeMnemonic", -1);
    if (mnemonic != -1) {
      mi.setMnemonic(mnemonic);
    }
  }

  /**
   * Returns the integer stored in the defaults under <code>key</code>, or
   * <code>defaultValue</code> if there is none or it cannot be parsed.
   */
  static int getInt(Object key, int defaultValue) {
    // Accepts an Integer or a numeric String. "12" yields 12, and a non-numeric string or a
    // missing key yields defaultValue.
    Object value = UIManager.get(key);

    if (value instanceof Integer) {
      return (Integer) value;
    }
    if (value instanceof String) {
      try {
        return Integer.parseInt((String) value);
      }
      catch (NumberFormatException nfe) {
      }
    }
    return defaultValue;
  }

  /**
   * Creates the necessary <code>JButton</code>s used in the title pane.
   */
  private void createButtons() {
    Icon closeIcon = UIManager.getIcon("Application.windowTitle.closeIcon");
    closeButton = new WindowControlButton();
    closeButton.setAction(closeAction);
    // setAction copies the action's name into the button text, so the text is cleared to leave
    // only the icon.
    closeButton.setText(null);
    closeButton.setIcon(closeIcon);
    // Only an ImageIcon can be brightened by 1.25 for the rollover image; other icon types get no
    // rollover icon.
    if (closeIcon instanceof ImageIcon) {
      closeButton.setRolloverIcon(
          VColorUtilities.rescaleIconBrightness((ImageIcon)closeIcon, 1.25f));
    }
    closeButton.putClientProperty("AccessibleName", "Close");

    if (getDecorationStyle() == JRootPane.FRAME) {
      maximizeIcon = UIManager.getIcon("Application.windowTitle.maximizeIcon");
      restoreIcon = UIManager.getIcon("Application.windowTitle.restoreIcon");
      Icon iconifyIcon = UIManager.getIcon("Application.windowTitle.iconifyIcon");
      
      iconifyButton = new WindowControlButton();
      iconifyButton.setAction(iconifyAction);
      iconifyButton.setText(null);
      iconifyButton.setIcon(iconifyIcon);
      if (iconifyIcon instanceof ImageIcon) {
        iconifyButton.setRolloverIcon(
            VColorUtilities.rescaleIconBrightness((ImageIcon)iconifyIcon, 1.25f));
      }
      iconifyButton.putClientProperty("paintActive", Boolean.TRUE);
      iconifyButton.putClientProperty("AccessibleName", "Iconify");

      maximizeButton = new WindowControlButton();
      // The restore action and maximize icon here are replaced by configureRestoreButton once
      // applyWindowState sees the frame's state.
      maximizeButton.setAction(restoreAction);
      maximizeButton.setIcon(maximizeIcon);
      if (maximizeIcon instanceof ImageIcon) {
        maximizeButton.setRolloverIcon(
            VColorUtilities.rescaleIconBrightness((ImageIcon)maximizeIcon, 1.25f));
      }
      maximizeButton.putClientProperty("paintActive", Boolean.TRUE);
      maximizeButton.putClientProperty("AccessibleName", "Maximize");
    }
  }

  /**
   * Returns the <code>LayoutManager</code> that should be installed on the
   * title pane.
   */
  private LayoutManager createLayout() {
    return new TitlePaneLayout();
  }

  /**
   * Updates state dependant upon the Window's active state.
   */
  private void setActive(boolean active) {
    // closeButton is updated for every style, the other two buttons only for FRAME, where they
    // exist.
    Boolean activeBoolean = active ? Boolean.TRUE : Boolean.FALSE;

    closeButton.putClientProperty("paintActive", activeBoolean);
    if (getDecorationStyle() == JRootPane.FRAME) {
      iconifyButton.putClientProperty("paintActive", activeBoolean);
      maximizeButton.putClientProperty("paintActive", activeBoolean);
    }
    // Repaint the whole thing as the Borders that are used have
    // different colors for active vs inactive
    getRootPane().repaint();
  }

  private void setWindowState(int windowState) {
    // Non-forced, so calls with an unchanged state return early; PropertyChangeHandler uses the
    // forced form.
    applyWindowState(windowState, false);
  }

  private void applyWindowState(int windowState, boolean force) {
    // Does nothing without a window or for non-FRAME styles, so dialogs keep just their close
    // button.
    if (getWindow() == null || getDecorationStyle() != JRootPane.FRAME) {
      return;
    }

    if (this.windowState == windowState && !force) {
      return;
    }

    Frame frame = getFrame();

    if (frame != null) {
      JRootPane rootPane = getRootPane();
      // When maximized and showing, a null or UI-installed border is dropped so the frame fills
      // the screen edge to edge. A border set by the application stays. When not maximized, the UI
      // border is reinstalled and recolored for the window's active state.
      if (((windowState & Frame.MAXIMIZED_BOTH) != 0) &&
        (rootPane.getBorder() == null ||
          (rootPane.getBorder() instanceof UIResource)) &&
        frame.isShowing()) {
        rootPane.setBorder(null);
      } else if ((windowState & Frame.MAXIMIZED_BOTH) == 0) {
        ui.installBorder(rootPane);
        WindowsRootPaneUI.updateRootPaneBorder(rootPane, ancestorWindow.isActive());
      }
      // A resizable frame shows restore while maximized and maximize otherwise, with only the
      // matching action enabled. A non-resizable frame disables both and removes the maximize
      // button but keeps iconify.
      if (frame.isResizable()) {
        if ((windowState & Frame.MAXIMIZED_BOTH) != 0) {
          configureRestoreButton(restoreAction, restoreIcon);
          maximizeAction.setEnabled(false);
          restoreAction.setEnabled(true);
        } else {
          configureRestoreButton(maximizeAction, maximizeIcon);
          maximizeAction.setEnabled(true);
          restoreAction.setEnabled(false);
        }
        // Re-adds both buttons if either was removed, for example after the frame becomes
        // resizable again.
        if (maximizeButton.getParent() == null || iconifyButton.getParent() == null) {
          add(maximizeButton);
          add(iconifyButton);
          revalidate();
          repaint();
        }
        maximizeButton.setText(null);
      } else {
        maximizeAction.setEnabled(false);
        restoreAction.setEnabled(false);
        if (maximizeButton.getParent() != null) {
          remove(maximizeButton);
          revalidate();
          repaint();
        }
      }
    } else {
      // Not contained in a Frame
      maximizeAction.setEnabled(false);
      restoreAction.setEnabled(false);
      iconifyAction.setEnabled(false);
      remove(maximizeButton);
      remove(iconifyButton);
      revalidate();
      repaint();
    }
    closeAction.setEnabled(true);
    // Recorded only after all updates so the equality check reflects what is actually shown.
    this.windowState = windowState;
  }

  private void configureRestoreButton(Action action, Icon icon) {
    maximizeButton.setAction(action);
    maximizeButton.setIcon(icon);
    if (icon instanceof ImageIcon) {
      maximizeButton.setRolloverIcon(VColorUtilities.rescaleIconBrightness(
        (ImageIcon)icon, 1.25f));
    }
    maximizeButton.setText(null);
  }

  private Frame getFrame() {
    Window window = getWindow();

    if (window instanceof Frame) {
      return (Frame) window;
    }
    return null;
  }

  private Window getWindow() {
    return ancestorWindow;
  }

  /**
   * Returns null for windows that are neither Frame nor Dialog, and paintComponent then draws no
   * title.
   */
  private String getWindowTitle() {
    Window w = getWindow();

    if (w instanceof Frame) {
      return ((Frame) w).getTitle();
    } else if (w instanceof Dialog) {
      return ((Dialog) w).getTitle();
    }
    return null;
  }

  private void updateIconImage() {
    Window window = getWindow();

    if (window == null) {
      iconImage = null;
    } else {
      List<Image> iconImages = window.getIconImages();
      assert iconImages != null;
      // No images yields null and the InternalFrame.icon fallback. A single image is used as is
      // and scaled to 16x16 when drawn. With several images, SunToolkit picks or scales one for
      // 16x16.
      if (iconImages.size() == 0) {
        iconImage = null;
      } else if (iconImages.size() == 1) {
        iconImage = iconImages.get(0);
      } else {
        iconImage = SunToolkit.getScaledIconImage(iconImages, ICON_WIDTH,
          ICON_HEIGHT);
      }
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    // Each paint resyncs with the frame's extended state; this can add or remove buttons and
    // revalidate during painting.
    if (getFrame() != null) {
      setWindowState(getFrame().getExtendedState());
    }

    JRootPane rootPane = getRootPane();
    Window window = getWindow();
    boolean leftToRight = (window == null) ?
      rootPane.getComponentOrientation().isLeftToRight() :
      window.getComponentOrientation().isLeftToRight();
    // Without a window the bar is painted in the active colors.
    boolean isSelected = (window == null) ? true : window.isActive();
    int width = getWidth();
    int height = getHeight();
    Color background;
    Color foreground;
    Color border;

    if (isSelected) {
      background = activeBackground;
      foreground = activeForeground;
      border = activeBorder;
    } else {
      background = inactiveBackground;
      foreground = inactiveForeground;
      border = inactiveBorder;
    }

    g.setColor(background);
    g.fillRect(0, 0, width, height);
    g.setColor(border);
    g.drawLine(0, height - 1, width, height - 1);

    // The title starts 5 pixels from the leading edge, plus 21 more for frames to clear the menu
    // icon. In left-to-right this gives 5 + 16 + 5 = 26.
    int xOffset = leftToRight ? 5 : width - 5;

    if (getDecorationStyle() == JRootPane.FRAME) {
      xOffset += leftToRight ? ICON_WIDTH + 5 : -ICON_WIDTH - 5;
    }
    String windowTitle = getWindowTitle();

    if (windowTitle != null) {
      g.setColor(foreground);
      g.setFont(UIManager.getFont("Application.windowTitle.font"));

      FontMetrics fm = SwingUtilities2.getFontMetrics(rootPane, g);
      // Centers the text vertically, e.g. height 24, font height 16 and ascent 12 give (24 - 16) /
      // 2 + 12 = 16.
      int yOffset = ((height - fm.getHeight()) / 2) + fm.getAscent();
      Rectangle rect = new Rectangle(0, 0, 0, 0);

      if (iconifyButton != null && iconifyButton.getParent() != null) {
        rect = iconifyButton.getBounds();
      }
      int titleW;

      // Total width of the window control buttons
      int allButtonsWidth = 0 +
      (iconifyButton == null ? 0 : iconifyButton.getWidth()) +
      (maximizeButton == null ? 0 : maximizeButton.getWidth()) +
      (closeButton == null ? 0 : closeButton.getWidth());

      // Without an attached iconify button rect.x stays 0, and the right inner edge of the window
      // is used instead. E.g. width 800 and right inset 4 give 794. With three 20-pixel buttons,
      // titleW = 794 - 26 - 4 - 60 = 704.
      if (leftToRight) {
        if (rect.x == 0) {
          rect.x = window.getWidth() - window.getInsets().right - 2;
        }
        titleW = rect.x - xOffset - 4 - allButtonsWidth;
      } else {
        titleW = xOffset - rect.x - rect.width - 4 - allButtonsWidth;
      }
      String title = SwingUtilities2.clipStringIfNecessary(rootPane, fm,
        windowTitle, titleW);

      // In right-to-left order xOffset marks where the text ends, so the clipped title's width is
      // subtracted to find its start.
      if (!leftToRight) {
        xOffset -= SwingUtilities2.stringWidth(rootPane, fm, title);
      }
      SwingUtilities2.drawString(rootPane, g, title, xOffset, yOffset);
    }
  }

  /**
   * Each action's name becomes the text of its system menu item; the buttons clear it and show
   * only their icon.
   */
  private class CloseAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    public CloseAction() {
      super("Close");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      closeWindow();
    }
  }

  private class IconifyAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    public IconifyAction() {
      super("Iconify");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      iconifyWindow();
    }
  }

  /**
   * Which state restore yields depends on whether windowState has the ICONIFIED bit, as traced in
   * restoreWindow.
   */
  private class RestoreAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    public RestoreAction() {
      super("Restore");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      restoreWindow();
    }
  }

  private class MaximizeAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    public MaximizeAction() {
      super("Maximize");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      maximizeWindow();
    }
  }

  /**
   * WindowHandler will update the active state of the TitlePane when
   * Window becomes/loses focus.
   */
  private class WindowHandler extends WindowAdapter {

    @Override
    public void windowActivated(WindowEvent ev) {
      setActive(true);
    }

    @Override
    public void windowDeactivated(WindowEvent ev) {
      setActive(false);
    }
  }

  private class PropertyChangeHandler implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
      String name = pce.getPropertyName();

      // Forced, because a change of resizable leaves the extended state as is, and a non-forced
      // call would then skip the button changes.
      if ("resizable".equals(name) || "state".equals(name)) {
        Frame frame = getFrame();

        if (frame != null) {
          applyWindowState(frame.getExtendedState(), true);
        }
        if ("resizable".equals(name)) {
          getRootPane().repaint();
        }
      } else if ("title".equals(name)) {
        repaint();
      } else if ("componentOrientation".equals(name)) {
        // Orientation changes mirror the layout, so the bar is laid out again and not only
        // repainted.
        revalidate();
        repaint();
      } else if ("iconImage".equals(name)) {
        updateIconImage();
        revalidate();
        repaint();
      }
    }
  }

  private static class WindowControlButton extends JButton {
    private static final long serialVersionUID = 1L;

    public WindowControlButton() {
      // The 2-pixel empty border on each side matches the icon-plus-4 button size computed in
      // layoutContainer.
      setContentAreaFilled(false);
      setMargin(new Insets(0, 0, 0, 0));
      setFocusable(false);
      setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
  }

  private class SystemMenuBar extends JMenuBar {
    private static final long serialVersionUID = 1L;

    @Override
    public void paint(Graphics g) {
      // The menu's own painting is replaced: only the window icon is drawn at the origin. The fill
      // is skipped because createMenuBar makes the bar non-opaque.
      if (isOpaque()) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
      }

      if (iconImage != null) {
        g.drawImage(iconImage, 0, 0, ICON_WIDTH, ICON_HEIGHT, null);
      } else {
        Icon icon = UIManager.getIcon("InternalFrame.icon");

        if (icon != null) {
          icon.paintIcon(this, g, 0, 0);
        }
      }
    }

    @Override
    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();

      // Keeps the bar at least 16x16 even when the empty menu gives a smaller preferred size;
      // getMinimumSize returns the same.
      return new Dimension(Math.max(ICON_WIDTH, size.width), Math.max(size.height, ICON_HEIGHT));
    }
  }

  private class TitlePaneLayout implements LayoutManager {

    @Override
    public void addLayoutComponent(String name, Component c) {}

    @Override
    public void removeLayoutComponent(Component c) {}

    @Override
    public Dimension preferredLayoutSize(Container c) {
      int height = getPreferredTitleHeight();

      // Only the height matters here; the bar's width comes from the root pane layout.
      // adjustTitleHeight may then replace the height.
      return new Dimension(height, height);
    }

    @Override
    public Dimension minimumLayoutSize(Container c) {
      return preferredLayoutSize(c);
    }

    private int getPreferredTitleHeight() {
      int fint = rootPane.getFontMetrics(getFont()).getHeight();

      // Font height plus 7 pixels of padding, e.g. 15 gives 22; frames also get at least
      // ICON_HEIGHT.
      fint += 7;

      int delta = 0;

      if (getDecorationStyle() == JRootPane.FRAME) {
        delta = ICON_HEIGHT;
      }
      return Math.max(fint, delta);
    }

    @Override
    public void layoutContainer(Container c) {
      boolean leftToRight = (ancestorWindow == null) ?
        getRootPane().getComponentOrientation().isLeftToRight() :
        ancestorWindow.getComponentOrientation().isLeftToRight();

      int w = getWidth();
      int b = 3;
      int buttonHeight, buttonWidth;

      // A 16x16 close icon gives 20x20 buttons. Without a close icon the size falls back to 16x16.
      if (closeButton != null && closeButton.getIcon() != null) {
        buttonHeight = closeButton.getIcon().getIconHeight() + 4;
        buttonWidth = closeButton.getIcon().getIconWidth() + 4;
      } else {
        buttonHeight = ICON_HEIGHT;
        buttonWidth = ICON_WIDTH;
      }
      int x = leftToRight ? w : 0;
      int spacing = 5;
      int lastX = leftToRight ? spacing : w - buttonWidth - spacing;

      if (systemMenuBar != null) {
        int buttonHeightNew = buttonHeight;
        int y1 = (c.getHeight() - buttonHeightNew) / 2;

        systemMenuBar.setBounds(lastX, y1, buttonWidth, buttonHeightNew);
      }
      lastX = leftToRight ? w : 0;
      // The close button sits 4 pixels in from the trailing edge and the others follow inward with
      // 2-pixel gaps. Left-to-right with w = 800 and 20-pixel buttons gives close at 776, maximize
      // at 754 and iconify at 732. Right-to-left gives 4, 26 and 48.
      lastX += leftToRight ? -4 - buttonWidth : 4;
      if (closeButton != null) {
        int y2 = (c.getHeight() - buttonHeight) / 2;

        closeButton.setBounds(lastX, y2, buttonWidth, buttonHeight);
      }
      if (!leftToRight) {
        lastX += buttonWidth;
      }
      if (getDecorationStyle() == JRootPane.FRAME) {
        // Buttons removed by applyWindowState have no parent and are skipped, so the remaining
        // ones close up toward the trailing edge.
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(
          Frame.MAXIMIZED_BOTH) &&
          maximizeButton.getParent() != null) {
          lastX += leftToRight ? -2 - buttonWidth : 2;
          int y = (c.getHeight() - buttonHeight) / 2;

          maximizeButton.setBounds(lastX, y, buttonWidth, buttonHeight);
          if (!leftToRight) {
            lastX += buttonWidth;
          }
        }
        if (iconifyButton != null && iconifyButton.getParent() != null) {
          lastX += leftToRight ? -2 - buttonWidth : 2;
          int y = (c.getHeight() - buttonHeight) / 2;

          iconifyButton.setBounds(lastX, y, buttonWidth, buttonHeight);
        }
      }
    }
  }

  @Override
  @Transient
  public Dimension getPreferredSize() {
    // The Swing preferred, maximum and minimum sizes all pass through adjustTitleHeight, so a
    // configured title height applies to all three.
    return adjustTitleHeight(super.getPreferredSize());
  }

  @Override
  @Transient
  public Dimension getMaximumSize() {
    return adjustTitleHeight(super.getMaximumSize());
  }

  @Override
  @Transient
  public Dimension getMinimumSize() {
    return adjustTitleHeight(super.getMinimumSize());
  }

  private Dimension adjustTitleHeight(Dimension originalPrefSize) {
    // UIManager.getInt yields 0 when the key is missing or not an Integer, so only a positive
    // value replaces the height; the width is left as computed.
    int titleHeightValue = UIManager.getInt("Application.windowTitle.height");
    
    if(titleHeightValue > 0)
      originalPrefSize.height = titleHeightValue;
    
    return originalPrefSize;
  }
}
