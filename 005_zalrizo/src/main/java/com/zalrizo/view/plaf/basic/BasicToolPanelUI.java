/*
 * Hosts a tool panel's look and feel: it installs a dotted grip caption, a tail popup button and
 * an optional name label into the panel, and lets the user drag the panel by that caption into
 * other docking containers or out into a floating window. installUI adds a component listener and
 * then runs defaults, components and listeners in that order, finishing with setOrientation;
 * uninstallUI undoes them. A drag runs from CaptionHandler.mouseDragged into updatePanelLocation,
 * which docks via dockTo, moves an existing floating window, starts floating via
 * setFloatingPosition, or asks the parent container to move the panel. The floating state is
 * shared through floatingWindow_ and lastFloatingPosition, and isFloating is true only while that
 * window exists and is visible.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.VRisePopupButton;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VWindow;
import com.zalrizo.view.plaf.ToolPanelUI;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * Basic L&F for <code>VToolPanel</code>.
 */
public class BasicToolPanelUI extends ToolPanelUI {

  // Instance Data Members --------------------------------------------------

  protected static final int GAP = 8;

  /** Property listener. */
  protected PropertyChangeListener propertyListener_;

  /** Caption listener. */
  protected MouseInputListener captionListener_;

  /** The panel that is managed. */
  protected VToolPanel toolPanel_;

  /** Caption component. */
  private Component caption;

  /** Tail component. */
  private Component tailButton;

  /** Panel-name component. */
  private NamePanel namePanel;

  /**
   * This listener tracks tool-panel visibility and supports tool-panel's floating window visibility. 
   */
  private ToolPanelComponentListener componentListener;

  /** Whether the tool-panel is being dragged. */
  private boolean dragging = false;

  /** Last floating window position. */
  private Point lastFloatingPosition;

  /**
   * Chooses the wide or normal tail icon and alignment in updateIcons and is passed to
   * fillContextMenu; it changes only through setWideMode.
   */
  private boolean wideMode = false;

  /**
   * Hiding a floating panel closes its window but remembers where it was, and showing the panel
   * again floats it back at that spot.
   */
  protected class ToolPanelComponentListener extends ComponentAdapter {

    @Override
    public void componentShown(ComponentEvent e) {
      // A null position means the panel was not floating when it was hidden, so it simply stays
      // docked.
      if (lastFloatingPosition != null) {
        setFloatingPosition(lastFloatingPosition);
      }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
      if (isFloating()) {
        // The position must be read before setFloatingPosition(null) disposes the window, because
        // getLocationOnScreen throws once the window is no longer showing.
        lastFloatingPosition = floatingWindow_.getLocationOnScreen();
        setFloatingPosition(null);
      }
    }
  }

  /**
   * Floating window for tool panel.
   */
  protected class FloatingWindow extends VWindow {
    private static final long serialVersionUID = 1L;

    protected java.awt.event.MouseListener dragListener_;
    protected AbstractButton closeButton_;
    protected JPanel captionPanel_;
    protected JPanel mainPanel_;
    protected JLabel titleLabel_;
    protected VToolPanel panel_;

    /**
     * prepare runs inside the constructor, so createFloatingWindow can attach listeners to
     * captionPanel_ and titleLabel_ as soon as construction returns.
     */
    public FloatingWindow(Window owner) {
      super(owner);
      prepare();
    }

    protected java.awt.event.MouseListener createDragListener() {
      return new MouseAdapter() {

        @Override
        public void mousePressed(MouseEvent e) {

          // While the caption is pressed, the window is collapsed to its caption.
          if (!toolPanel_.isViewLocked()) {
            // Removing the panel and resizing to the preferred height leaves only the caption row
            // visible; the current width is kept so the window does not narrow while it is held.
            mainPanel_.remove(panel_);
            final int height = getPreferredSize().height;
            setSize(getSize().width, height);
            invalidate();
            repaint();
          }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
          if (!toolPanel_.isViewLocked()) {
            // Putting the panel back at CENTER and calling pack restores the full window size. As
            // with the press, nothing changes while the view is locked.
            mainPanel_.add(panel_, BorderLayout.CENTER);
            pack();
            invalidate();
            repaint();
          }

        }
      };
    }

    protected void prepare() {
      dragListener_ = createDragListener();

      captionPanel_ = new JPanel();
      mainPanel_ = new JPanel();
      closeButton_ = VUtilityFunctions.createFlatCloseButton();
      titleLabel_ = new JLabel();

      // The same drag listener goes on the caption panel and the title, and setPanel also adds it
      // to the hosted panel, so a press on any of them collapses the window.
      captionPanel_.addMouseListener(dragListener_);
      titleLabel_.addMouseListener(dragListener_);

      captionPanel_.setLayout(new BorderLayout(10, 0));
      captionPanel_.add(titleLabel_, BorderLayout.WEST);
      captionPanel_.add(closeButton_, BorderLayout.EAST);
      captionPanel_.setBackground(SystemColor.activeCaption);
      titleLabel_.setForeground(SystemColor.activeCaptionText);

      mainPanel_.setLayout(new BorderLayout());
      mainPanel_.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      mainPanel_.add(captionPanel_, BorderLayout.NORTH);
      getContentPane().add(mainPanel_, BorderLayout.CENTER);
    }

    /**
     * Any previously held panel is removed first, so the window holds at most one panel, and a
     * floating panel is always laid out horizontally.
     */
    public void setPanel(VToolPanel panel) {
      removePanel();
      this.panel_ = panel;
      this.panel_.setOrientation(SwingConstants.HORIZONTAL);
      this.panel_.addMouseListener(dragListener_);
      mainPanel_.add(panel_, BorderLayout.CENTER);
      setTitle(panel_.getPanelName());
    }

    /**
     * Does nothing when no panel is held; both setPanel and dispose rely on this to call it
     * freely.
     */
    public void removePanel() {
      if (panel_ != null) {
        setTitle("");
        panel_.removeMouseListener(dragListener_);
        mainPanel_.remove(panel_);
        panel_ = null;
      }
    }

    public void setTitle(String title) {
      titleLabel_.setText(title);
    }

    /**
     * The position is recorded only while the window is showing, because getLocationOnScreen
     * throws otherwise; this position is what componentShown later floats back to.
     */
    @Override
    protected boolean handleWindowBeingClosedOrHidden() {
      if (isShowing()) {
        lastFloatingPosition = getLocationOnScreen();
      }
      return super.handleWindowBeingClosedOrHidden();
    }

    @Override
    public void dispose() {
      removePanel();
      super.dispose();
    }
  }

  /** The caption component. */
  protected class Caption extends Component {
    private static final long serialVersionUID = 1L;

    /**
     * With three dots of 3 by 3 pixels and a 5 pixel margin, the grip measures 3*3+5 = 14 pixels
     * along the panel's orientation.
     */
    private int dotCount = 3;

    private Dimension dotSize = new Dimension(3, 3);

    private Dimension gripMargin = new Dimension(5, 5);

    /**
     * Along the panel's orientation the size is fixed at dotSize*dotCount plus the margin, for
     * example 14 pixels wide when horizontal; the other axis takes the Component default. The
     * minimum and preferred sizes below follow the same rule.
     */
    public Dimension getMaximumSize() {
      return toolPanel_.getOrientation() == SwingUtilities.HORIZONTAL ? new Dimension(dotSize.width * dotCount
          + gripMargin.width, super.getMaximumSize().height) : new Dimension(super.getMaximumSize().width, dotSize.height
          * dotCount + gripMargin.height);
    }

    public Dimension getMinimumSize() {
      return toolPanel_.getOrientation() == SwingUtilities.HORIZONTAL ? new Dimension(dotSize.width * dotCount
          + gripMargin.width, super.getMinimumSize().height) : new Dimension(super.getMinimumSize().width, dotSize.height
          * dotCount + gripMargin.height);
    }

    public Dimension getPreferredSize() {
      return toolPanel_.getOrientation() == SwingUtilities.HORIZONTAL ? new Dimension(dotSize.width * dotCount
          + gripMargin.width, super.getPreferredSize().height) : new Dimension(super.getPreferredSize().width, dotSize.height
          * dotCount + gripMargin.height);
    }

    /**
     * The margin is subtracted only along the orientation, and the remaining area is tiled with
     * dotSize cells. Each cell gets a light pixel at (1,1) and a black pixel at (2,2), which gives
     * the raised-dot look.
     */
    public void paint(Graphics g) {
      int orientation = toolPanel_.getOrientation();
      Dimension size = getSize();
      if (orientation == SwingUtilities.HORIZONTAL) {
        size.width -= gripMargin.width;
      }
      if (orientation == SwingUtilities.VERTICAL) {
        size.height -= gripMargin.height;
      }
      int dw = dotSize.width;
      int dh = dotSize.height;
      // Integer division drops any partial cell: a horizontal grip of 14 by 30 leaves 9 by 30,
      // which gives 3 columns and 10 rows, so 30 dots.
      int cols = size.width / dw;
      int rows = size.height / dh;
      for (int col = 0; col < cols; col++) {
        for (int row = 0; row < rows; row++) {
          g.setColor(getBackground().brighter());
          g.drawLine(col * dw + 1, row * dh + 1, col * dw + 1, row * dh + 1);
          g.setColor(Color.black);
          g.drawLine(col * dw + 2, row * dh + 2, col * dw + 2, row * dh + 2);
        }
      }
    }
  }

  /** The mouse input listener. */
  protected class CaptionHandler extends MouseInputAdapter {

    /**
     * Holds the press location in screen coordinates. It is null when no press is active, and
     * mouseDragged ignores drags while it is null.
     */
    private Point pressPoint = null;

    /**
     * Holds the press location relative to the tool panel. The caption's offset inside the panel
     * is added for caption presses, and the window moves by subtracting it so the grabbed spot
     * stays under the pointer.
     */
    private Point pressOffset = null;

    /**
     * Set once the current drag has pulled the panel out into a new floating window. Later drag
     * points then place the window corner at the pointer instead of applying pressOffset.
     */
    private boolean detachedDrag = false;

    /**
     * The move cursor is not shown when the panel is the only one in its container and may not
     * change containers; a null cursor makes the parent inherit its own parent's cursor.
     */
    private void updateCursor() {
      Container parent = toolPanel_.getParent();
      if (parent instanceof VToolPanelContainer && parent.getComponentCount() == 1
          && toolPanel_.isContainerChangeAllowed() == false) {
        parent.setCursor(null);
      }
      else if (parent != null) {
        parent.setCursor(new Cursor(Cursor.MOVE_CURSOR));

      }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      // The handler is also installed on the panel itself, so only entering the caption changes
      // the cursor.
      if (e.getComponent() == caption) {
        updateCursor();
      }
    }

    public void mouseExited(MouseEvent e) {
      // While a drag is in progress the move cursor stays even after the pointer leaves the
      // caption.
      if (e.getComponent() == caption && !isDragged()) {
        toolPanel_.getParent().setCursor(null);
      }
    }

    @Override
    public void mousePressed(MouseEvent e) {
      // The local press point is copied before it is converted to screen coordinates, because
      // pressOffset is computed from the unconverted value. Example: a caption at (2,0) pressed at
      // (5,7) gives an offset of (7,7).
      pressPoint = new Point(e.getPoint());
      Component component = (Component) e.getSource();
      if (component instanceof Caption) {
        pressOffset = new Point(pressPoint.x + component.getLocation().x, pressPoint.y + component.getLocation().y);
      }
      else {
        pressOffset = new Point(pressPoint.x, pressPoint.y);
      }
      SwingUtilities.convertPointToScreen(pressPoint, (Component) e.getSource());
      // This flag is what isDragged reports.
      dragging = true;
      updateCursor();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // Clearing pressPoint makes any later drag events inert until the next press.
      pressPoint = null;
      detachedDrag = false;
      dragging = false;
      // The cursor is kept only when the release happens inside the caption, matching what
      // mouseEntered would have set.
      if (e.getComponent() != caption || !caption.contains(e.getPoint())) {
        toolPanel_.getParent().setCursor(null);
      }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      if (pressPoint != null) {
        // Only left-button drags on an unlocked view move the panel.
        if (SwingUtilities.isLeftMouseButton(e) && !toolPanel_.isViewLocked()) {
          updatePanelLocation(e);
        }
      }
    }

    /**
     * Converts the screen point into the parent's coordinates and reports whether it lies outside
     * the parent by more than the panel's own size plus floatingSensitivity_. Example: with a
     * parent 400 wide, a panel 100 wide and sensitivity 10, this is true for x below -110 or above
     * 510.
     */
    protected boolean isFloatingNeeded(Point p) {
      Container viewArea = toolPanel_.getParent();
      Point viewPoint = new Point(p);
      SwingUtilities.convertPointFromScreen(viewPoint, viewArea);
      Dimension viewSize = viewArea.getSize();

      return viewPoint.x < -floatingSensitivity_ - toolPanel_.getWidth() || viewPoint.x > viewSize.width
          + toolPanel_.getWidth() + floatingSensitivity_ || viewPoint.y < -floatingSensitivity_
          - toolPanel_.getHeight() || viewPoint.y > viewSize.height + toolPanel_.getHeight() + floatingSensitivity_;
    }

    protected void updatePanelLocation(MouseEvent e) {
      Component comp = (Component) e.getSource();
      Point p;
      Point offset;

      p = new Point(e.getPoint());
      // During a detached drag the event point is shifted by the screen location of the floating
      // window's owner before the conversion to screen coordinates.
      if (detachedDrag) {
        Point fwp = floatingWindow_.getParent().getLocationOnScreen();
        p.translate(fwp.x, fwp.y);
      }
      SwingUtilities.convertPointToScreen(p, comp);

      // A container under the pointer other than the current parent triggers docking, and only if
      // container changes are allowed. The same container, or no container at all, falls through
      // to moving the panel.
      VToolPanelContainer container = toolPanel_.getContainerAt(p);

      Container parent = toolPanel_.getParent();

      if (container != null && container != parent) {
        if (toolPanel_.isContainerChangeAllowed()) {
          dockTo(container, e.getPoint());
          detachedDrag = false;
        }
      }
      else {
        // When the drag is detached, the window's corner follows the pointer; otherwise
        // pressOffset is subtracted so the grabbed point keeps its place under the pointer.
        if (isFloating()) {
          if (detachedDrag) {
            setWindowLocation(floatingWindow_, p);
          }
          else {
            offset = new Point(p.x - pressOffset.x, p.y - pressOffset.y);
            setWindowLocation(floatingWindow_, offset);
          }
        }
        else {
          if (parent instanceof VToolPanelContainer) {
            // Floating starts only when the pointer is far enough out, the panel is floatable, and
            // its window is not a modal dialog; setFloatingPosition repeats these checks.
            Window mainWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, toolPanel_);
            // We shouldn't let the toolpanel to float outside of the dialog.
            if (isFloatingNeeded(p) && !isFloating() && toolPanel_.isFloatable() && mainWindow != null
                && (!(mainWindow instanceof Dialog) || !((Dialog) mainWindow).isModal())) {

              // The new window appears with its corner at the pointer, and detachedDrag makes
              // later events in this drag keep that anchoring.
              setFloatingPosition(p);
              detachedDrag = true;
            }
            else {
              // Inside a docking container the panel is moved by name, using its intended top-left
              // corner in screen coordinates.
              offset = new Point(p.x - pressOffset.x, p.y - pressOffset.y);
              ((VToolPanelContainer) parent).moveToolPanel(toolPanel_.getPanelName(), offset);
            }
          }
        }
      }
      pressPoint = new Point(toolPanel_.getLocation().x + pressOffset.x, toolPanel_.getLocation().y + pressOffset.y);
    }
  }

  /**
   * Handler for property changed events changes on the toolpanel.
   */
  protected class PropertyChangeHandler implements PropertyChangeListener {

    /**
     * Reacts to the tool-panel property changes.
     */
    public void propertyChange(PropertyChangeEvent e) {
      // Dispatches on the property name. Each branch casts the new value to the type it expects:
      // Integer for orientation and Boolean for the flags.
      if (e.getPropertyName().equals("orientation")) {
        Integer orientation = (Integer) e.getNewValue();
        setOrientation(orientation.intValue());
      }
      else
        if (e.getPropertyName().equals("wide")) {
          Boolean wide = (Boolean) e.getNewValue();
          setWideMode(wide.booleanValue());
        }
        else
          if (e.getPropertyName().equals("floatable")) {
            Boolean floatable = (Boolean) e.getNewValue();
            // Turning off floatable while the panel floats closes the floating window at once.
            if (!floatable.booleanValue() && isFloating()) {
              stopFloating();
            }
          }
          else
            if (e.getPropertyName().equals("IconStyle") || e.getPropertyName().equals("TextStyle")) {
              // Icon or text style changes alter the button sizes, so the floating window is
              // packed again to fit them.
              if (isFloating()) {
                floatingWindow_.pack();
                floatingWindow_.repaint();
              }
            }
            else
              if (e.getPropertyName().equals("panelNameVisible")) {
                // Only an actual change of visibility adds or removes the label; equal old and new
                // values just trigger revalidation.
                boolean oldValue = ((Boolean) e.getOldValue()).booleanValue();
                boolean newValue = ((Boolean) e.getNewValue()).booleanValue();
                if (oldValue && !newValue) {
                  toolPanel_.remove(namePanel);
                }
                else
                  if (!oldValue && newValue) {
                    // Index 0 puts the name before the caption. The border pads 8 pixels on the
                    // trailing side along the orientation: on the right when horizontal, at the
                    // bottom when vertical.
                    toolPanel_.add(namePanel, 0);
                    int orientation = toolPanel_.getOrientation();
                    boolean hBox = orientation == SwingUtilities.HORIZONTAL;
                    namePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, hBox ? 0 : 8, hBox ? 8 : 5));
                  }
                toolPanel_.revalidate();
                toolPanel_.repaint();
              }
    }

  }

  /**
   * The label that shows the panel name. It is kept at index 0 of the panel while the name is
   * visible and the panel is docked, and it carries a move cursor like the grip.
   */
  protected static class NamePanel extends JLabel {
    private static final long serialVersionUID = 1L;

    public NamePanel(String labelText) {
      setText(labelText);
      setCursor(new Cursor(Cursor.MOVE_CURSOR));
    }
  }

  /**
   * Tail icons are loaded in installDefaults, picked by orientation and wide mode in updateIcons,
   * and cleared to null on uninstall.
   */
  protected Icon hWideTailIcon_ = null;

  protected Icon vWideTailIcon_ = null;

  protected Icon hTailIcon_ = null;

  protected Icon vTailIcon_ = null;

  /** Floating sensitivity offset. */
  protected int floatingSensitivity_ = 10;

  /** The window that contains the tool panel when it is floating. */
  protected FloatingWindow floatingWindow_;

  /**
   * Creates an instance of <code>BasicToolPanelUI</code>.
   * @param component <code>JComponent</code> object.
   * @return <code>ComponentUI</code> object.
   */
  public static ComponentUI createUI(JComponent component) {
    // A new delegate is made for each component because it keeps per-panel state such as the
    // floating window and drag flags.
    return new BasicToolPanelUI();
  }

  /**
   * Installs the UI for a component.
   *
   * @see ComponentUI#installUI
   * @param component The component where this UI delegate is being installed.
   */
  public void installUI(JComponent component) {
    // Works only with a VToolPanel; any other component fails with ClassCastException.
    toolPanel_ = (VToolPanel) component;

    componentListener = new ToolPanelComponentListener();
    toolPanel_.addComponentListener(componentListener);

    // installComponents must run before installListeners, which attaches to caption, and
    // setOrientation runs last because it needs namePanel and tailButton.
    installDefaults();
    installComponents();
    installListeners();
    installKeyboardActions();

    setOrientation(toolPanel_.getOrientation());
  }

  /**
   * Uninstalls the UI for a component.
   *
   * @param component {@link JComponent} object.
   * @see ComponentUI#uninstallUI(JComponent)
   */
  public void uninstallUI(JComponent component) {

    // Listeners are removed before components because uninstallListeners still needs caption,
    // which uninstallComponents sets to null.
    uninstallDefaults();
    uninstallListeners();
    uninstallComponents();
    uninstallKeyboardActions();

    toolPanel_.removeComponentListener(componentListener);
  }

  /**
   * Installs default settings for the Tool Panel.
   */
  protected void installDefaults() {
    // Any key the look and feel does not define leaves its icon null.
    hWideTailIcon_ = UIManager.getIcon("ToolPanel.horizontalWideTailIcon");
    vWideTailIcon_ = UIManager.getIcon("ToolPanel.verticalWideTailIcon");
    hTailIcon_ = UIManager.getIcon("ToolPanel.horizontalTailIcon");
    vTailIcon_ = UIManager.getIcon("ToolPanel.verticalTailIcon");

    // Border, colors and font come from the ToolPanel.border key and the ToolBar keys;
    // installColorsAndFont replaces only values that are unset or are UIResources.
    LookAndFeel.installBorder(toolPanel_, "ToolPanel.border");
    LookAndFeel.installColorsAndFont(toolPanel_, "ToolBar.background", "ToolBar.foreground", "ToolBar.font");
  }

  /**
   * Uninstalls default settings for the Tool Panel.
   */
  protected void uninstallDefaults() {

    hWideTailIcon_ = null;
    vWideTailIcon_ = null;
    hTailIcon_ = null;
    vTailIcon_ = null;

    LookAndFeel.uninstallBorder(toolPanel_);
  }

  /**
   * Installs necessary components for the Tool Panel.
   */
  protected void installComponents() {
    // The caption and tail button are added now. The name label is only created here;
    // setOrientation adds it when the name is visible.
    caption = createCaption();
    toolPanel_.add(caption);
    tailButton = createTailButton();
    toolPanel_.add(tailButton);
    namePanel = createNamePanel();
  }

  /**
   * Uninstalls currently installed components for the Tool Panel.
   */
  protected void uninstallComponents() {
    // Floating is stopped first so the panel leaves its window before its children are removed.
    stopFloating();

    toolPanel_.remove(namePanel);
    toolPanel_.remove(caption);
    toolPanel_.remove(tailButton);

    caption = null;
    tailButton = null;
    if (toolPanel_.isPanelNameVisible()) {
      toolPanel_.remove(toolPanel_);
    }
    namePanel = null;
  }

  /**
   * Installs listeners for the Tool Panel.
   */
  protected void installListeners() {
    // The null checks let subclasses return null from the factory methods and skip that listener
    // entirely.
    propertyListener_ = createPropertyChangeListener();
    if (propertyListener_ != null) {
      toolPanel_.addPropertyChangeListener(propertyListener_);
    }

    captionListener_ = createCaptionListener();
    if (captionListener_ != null) {
      caption.addMouseListener(captionListener_);
      caption.addMouseMotionListener(captionListener_);
      // The handler is added to the panel itself as well, so presses on the panel's own surface
      // also start drags.
      toolPanel_.addMouseListener(captionListener_);
      toolPanel_.addMouseMotionListener(captionListener_);
    }
  }

  /**
   * Uninstalls currently installed listeners for the Tool Panel.
   */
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

  /**
   * Installs keyboard actions for the Tool Panel.
   */
  protected void installKeyboardActions() {
  }

  /**
   * Uninstalls currently installed keyboard actions for the Tool Panel.
   */
  protected void uninstallKeyboardActions() {
  }

  /**
   * Sets orientation for the Tool Panel.
   *
   * @param orientation int value indicating which orientation the panel should have.
   */
  public void setOrientation(int orientation) {
    // PropertyChangeHandler calls this method on an "orientation" change, so re-setting the same
    // value on the panel is skipped.
    if (toolPanel_.getOrientation() != orientation) {
      toolPanel_.setOrientation(orientation);
    }

    if (toolPanel_.isPanelNameVisible()) {
      if (orientation == SwingUtilities.VERTICAL) {
        namePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 8, 5));
      }
      else {
        namePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
      }
      // Adding a component that is already a child moves it rather than duplicating it, so
      // repeated calls keep a single name label at index 0.
      toolPanel_.add(namePanel, 0);
    }

    updateIcons();
  }

  /**
   * Sets mode of the tool panel.
   *
   * @param wide <code>true</code> for wide mode, <code>false</code> otherwise.
   */
  public void setWideMode(boolean wide) {
    if (wideMode != wide) {
      wideMode = wide;
      updateIcons();
    }
  }

  protected void updateIcons() {
    int orientation = toolPanel_.getOrientation();
    // The cast relies on createTailButton returning a VRisePopupButton; an override must keep that
    // true.
    VRisePopupButton button = (VRisePopupButton) tailButton;
    // Wide mode aligns the icon bottom-left, and normal mode aligns it top-right.
    if (wideMode) {
      button.setVerticalAlignment(SwingConstants.BOTTOM);
      button.setHorizontalAlignment(SwingConstants.LEFT);
      button.setIcon(orientation == SwingUtilities.HORIZONTAL ? hWideTailIcon_ : vWideTailIcon_);
    }
    else {
      button.setVerticalAlignment(SwingConstants.TOP);
      button.setHorizontalAlignment(SwingConstants.RIGHT);
      button.setIcon(orientation == SwingUtilities.HORIZONTAL ? hTailIcon_ : vTailIcon_);
    }
  }

  /**
   * @return <code>true</code> if the tool panel view is floating now, <code>false</code> otherwise.
   */
  public boolean isFloating() {
    // A window that exists but is hidden does not count as floating.
    return floatingWindow_ != null && floatingWindow_.isVisible();
  }

  /**
   * @return the location of the floating window, or the last floating position if the tool panel view is not
   *         floating now.
   */
  public Point getFloatingPosition() {
    return isFloating() ? floatingWindow_.getLocationOnScreen() : lastFloatingPosition;
  }

  /**
   * Sets tool panel floating to specified position.
   *
   * @param p  a <code>Point</code> to float at.
   */
  public void setFloatingPosition(Point p) {
    // Handles three cases: start floating at p, remember p for a panel that is hidden, or move or
    // close a window that already floats. A null p while not floating does nothing.
    Window mainWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, toolPanel_);
    if (!isFloating() && toolPanel_.isFloatable() && mainWindow != null
        && (!(mainWindow instanceof Dialog) || !((Dialog) mainWindow).isModal())) {
      if (p != null) {
        if (toolPanel_.isVisible()) {
          lastFloatingPosition = null;
          // The owner must be captured before setPanel, because adding the panel to the window
          // takes it out of its current parent.
          Container owner = toolPanel_.getParent();

          floatingWindow_ = createFloatingWindow(mainWindow);
          floatingWindow_.setPanel(toolPanel_);
          if (toolPanel_.isPanelNameVisible()) {
            // The name label is removed while floating because the window title shows the name;
            // stopFloating puts it back.
            toolPanel_.remove(namePanel);
          }

          // Make an invalidation of the old container.
          if (owner != null) {
            if (owner instanceof JComponent) {
              ((JComponent) owner).revalidate();
            }
            else {
              owner.invalidate();
            }

            owner.repaint();
          }

          floatingWindow_.pack();
          // The location is set after pack so the window's real size is known when the bounds are
          // kept on screen.
          setWindowLocation(floatingWindow_, p);
          floatingWindow_.setVisible(true);
        }
        else {
          // A hidden panel only records the position, and componentShown floats it there later.
          lastFloatingPosition = p;
        }
      }
    }
    else if (isFloating()) {
      if (p != null) {
        // The window is moved only when p differs from its current screen location.
        if (!p.equals(floatingWindow_.getLocationOnScreen())) {
          Point pp = new Point(p);
          setWindowLocation(floatingWindow_, pp);
        }
      }
      else {
        stopFloating();
      }
    }
  }

  /**
   * True from a caption-handler press until its release.
   */
  public boolean isDragged() {
    return dragging;
  }

  /**
   * Stops floating the toolpanel window.
   */
  public void stopFloating() {
    // The caption handler is detached from the window's caption and title before disposal; dispose
    // also removes the panel from the window.
    if (floatingWindow_ != null) {
      floatingWindow_.captionPanel_.removeMouseListener(captionListener_);
      floatingWindow_.captionPanel_.removeMouseMotionListener(captionListener_);
      floatingWindow_.titleLabel_.removeMouseListener(captionListener_);
      floatingWindow_.titleLabel_.removeMouseMotionListener(captionListener_);
      floatingWindow_.dispose();
      floatingWindow_ = null;
    }
    if (toolPanel_.isPanelNameVisible()) {
      toolPanel_.add(namePanel, 0);
    }
  }

  /**
   * A floating panel stops floating and forgets its last position. A docked panel keeps its old
   * parent so that parent can be laid out again after the move.
   */
  public void dockTo(VToolPanelContainer container, Point p) {
    Container oldRealContainer = null;
    if (isFloating()) {
      stopFloating();
      lastFloatingPosition = null;
    }
    else {
      oldRealContainer = toolPanel_.getParent();
    }

    // A negative index means the container found no spot, so the panel is appended.
    int insertionIndex = container.findInsertionIndex(toolPanel_, p);

    if (insertionIndex >= 0) {
      // Boxing the index calls add(Component, Object), so the container receives it as a
      // constraints object rather than as a position.
      container.add(toolPanel_, Integer.valueOf(insertionIndex));
    }
    else {
      container.add(toolPanel_);
    }

    container.revalidate();

    // Make an invalidation of old realParent.
    if (oldRealContainer != null) {
      if (oldRealContainer instanceof JComponent) {
        ((JComponent) oldRealContainer).revalidate();
      }
      else {
        oldRealContainer.invalidate();
      }

      oldRealContainer.repaint();
    }
  }

  @Override
  public Component getTailComponent() {
    return tailButton;
  }

  /**
   * The popup menu is filled through populateContextMenu when the popup support prepares it, so it
   * reflects the current wideMode at that time.
   */
  protected Component createTailButton() {
    VRisePopupButton button = new VRisePopupButton() {
      private static final long serialVersionUID = 1L;

      protected PopupMenuSupport createPopupMenuSupport(boolean rc) {
        return new VRisePopupButton.ButtonPopupMenuSupport(this, rc) {
          protected void preparePopupMenu() {
            populateContextMenu(getPopupMenu());
          }
        };
      }
    };

    // A margin of -1 on every side makes the button hug its icon.
    button.setMargin(new Insets(-1, -1, -1, -1));
    button.setStyle(VStyledButton.ButtonStyle.DEFAULT);
    return button;
  }

  /**
   * Delegates to the panel, which fills the menu according to wide mode.
   */
  private javax.swing.JPopupMenu populateContextMenu(javax.swing.JPopupMenu menu) {
    return toolPanel_.fillContextMenu(menu, wideMode);
  }

  @Override
  public Component getCaption() {
    return caption;
  }

  protected Component createCaption() {
    return new Caption();
  }

  protected NamePanel createNamePanel() {
    return new NamePanel(toolPanel_.getPanelName());
  }

  protected NamePanel getNamePanel() {
    return namePanel;
  }

  /**
   * The caption handler is put on the window's caption and title, so dragging the window moves or
   * re-docks the panel just as dragging the grip does. The close button hides the panel, and
   * through componentHidden that records the position and closes the window.
   */
  protected FloatingWindow createFloatingWindow(Window mainWindow) {
    FloatingWindow floatingWindow = new FloatingWindow(mainWindow);
    floatingWindow.captionPanel_.addMouseListener(captionListener_);
    floatingWindow.captionPanel_.addMouseMotionListener(captionListener_);
    floatingWindow.titleLabel_.addMouseListener(captionListener_);
    floatingWindow.titleLabel_.addMouseMotionListener(captionListener_);
    floatingWindow.closeButton_.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent event) {
        if (!toolPanel_.isViewLocked()) {
          toolPanel_.setVisible(false);
        }
      }
    });
    return floatingWindow;
  }

  protected PropertyChangeListener createPropertyChangeListener() {
    return new PropertyChangeHandler();
  }

  protected MouseInputListener createCaptionListener() {
    return new CaptionHandler();
  }

  /**
   * Builds a rectangle of the window's size at p and lets ensureWindowBoundsAccessible adjust it
   * against all screen bounds. The window then moves to the rectangle's possibly adjusted
   * location.
   */
  static void setWindowLocation(Window w, Point p) {
    Rectangle r = new Rectangle(p, w.getBounds().getSize());
    VUtilityFunctions.ensureWindowBoundsAccessible(r, 0, VUtilityFunctions.getScreensBounds());

    w.setLocation(r.getLocation());
  }
}
