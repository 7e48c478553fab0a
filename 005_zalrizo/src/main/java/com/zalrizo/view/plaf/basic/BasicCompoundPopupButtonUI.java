/*
 * Builds a compound popup button from two child buttons in a BorderLayout: a main button in the
 * center that shares the parent's button model and state icons, and a narrow arrow button on the
 * east that opens the parent's popup menu. installUI creates the children before it installs the
 * listeners. uninstallUI removes the listeners before the children, because uninstallComponents
 * clears the choice button that the rollover listener is detached from. A "selectedIndex" property
 * listener routes selection changes to selectedItemChanged, which in substitution mode copies the
 * chosen menu item onto the parent. MenuSupport places the shared popup under the main button, and
 * PopupHandler settles the pressed and rollover state when the popup closes.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.ButtonPopupMenuSupport;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.CompoundButtonUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

/**
 * Provides the basic look and feel for a VCompoundPopupButton.
 * 
 * @see com.zalrizo.view.VCompoundPopupButton
 */

public class BasicCompoundPopupButtonUI extends CompoundButtonUI {
  /**
   * Kept across uninstall and reinstall: installComponents creates it only when null, and
   * uninstallComponents removes it from the parent without clearing the field.
   */
  private AbstractButton mainButton;

  private AbstractButton choiceButton;

  private PropertyChangeListener selectionListener;

  private javax.swing.event.PopupMenuListener popupMenuListener;

  private MouseAdapter rolloverListener;

  /**
   * Set first thing in installUI and cleared in uninstallUI; every other method here dereferences
   * it, so they only work while the UI is installed.
   */
  protected VCompoundPopupButton parent_;

  public static ComponentUI createUI(JComponent c) {
    return new BasicCompoundPopupButtonUI();
  }

  public void installUI(JComponent c) {
    parent_ = (VCompoundPopupButton) c;
    installDefaults();
    installComponents();
    installListeners();

    // An index of -1 means nothing is selected; calling selectedItemChanged with it would, in
    // substitution mode, ask the parent for menu item -1.
    if (parent_.getSelectedIndex() != -1) {
      selectedItemChanged(parent_.getSelectedIndex());
    }
    // The main button is the part the user sees and clicks, so it mirrors the parent's icon
    // variants, alignment and text positions.
    getMainButton().setSelectedIcon(parent_.getSelectedIcon());
    getMainButton().setDisabledIcon(parent_.getDisabledIcon());
    getMainButton().setDisabledSelectedIcon(parent_.getDisabledSelectedIcon());
    getMainButton().setPressedIcon(parent_.getPressedIcon());
    getMainButton().setRolloverIcon(parent_.getRolloverIcon());
    getMainButton().setRolloverSelectedIcon(parent_.getRolloverSelectedIcon());
    getMainButton().setHorizontalAlignment(parent_.getHorizontalAlignment());
    getMainButton().setVerticalAlignment(parent_.getVerticalAlignment());
    getMainButton().setHorizontalTextPosition(parent_.getHorizontalTextPosition());
    getMainButton().setVerticalTextPosition(parent_.getVerticalTextPosition());
    // Sharing the parent's model makes pressed, selected and rollover state on the main button the
    // parent's own state; the rollover listener and PopupHandler change the parent's state through
    // it.
    getMainButton().setModel(parent_.getModel());
  }

  public void uninstallUI(JComponent c) {
    uninstallDefaults();
    uninstallListeners();
    uninstallComponents();
    parent_ = null;
  }

  /**
   * Install default properties from the UIManager table.
   * 
   */

  protected void installDefaults() {
  }

  /**
   * Create and link the main and choice buttons.
   * 
   */

  protected void installComponents() {
    if (mainButton == null) {
      mainButton = createMainButton();
    }

    mainButton.setHorizontalAlignment(SwingConstants.LEFT);

    // A new arrow button is created on every install, so initButton must run right after to give
    // this instance its margin and arrow icon.
    choiceButton = createChoiceButton();

    initButton();

    // BorderLayout gives the east button its preferred width and the center button all remaining
    // width.
    this.parent_.setLayout(new BorderLayout());
    this.parent_.add(mainButton, BorderLayout.CENTER);
    this.parent_.add(choiceButton, BorderLayout.EAST);
  }

  /**
   * Install listeners for selection changes, popup visibility and rollover.
   * 
   */

  protected void installListeners() {
    selectionListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        // Only numeric new values are passed on as an index; a null or other value is ignored.
        if (e.getNewValue() instanceof java.lang.Number) {
          selectedItemChanged(((java.lang.Number) e.getNewValue()).intValue());
        }
      }
    };

    parent_.addPropertyChangeListener("selectedIndex", selectionListener);

    // Popup redirect
    popupMenuListener = createPopupListener();
    // The listener goes on the parent's popup menu, which is the same menu
    // MenuSupport.createPopupMenu hands to the arrow button.
    parent_.getPopupMenu().addPopupMenuListener(popupMenuListener);
    // MouseListener for mouse over rollover
    rolloverListener = new MouseAdapter() {
      public void mouseEntered(MouseEvent evt) {
        // While the popup is showing, hovering over the arrow leaves the main button's rollover
        // alone, so PopupHandler decides the state when the popup closes.
        if (!parent_.getPopupMenu().isShowing()) {
          mainButton.getModel().setRollover(true);
        }
      }

      public void mouseExited(MouseEvent evt) {
        if (!parent_.getPopupMenu().isShowing()) {
          mainButton.getModel().setRollover(false);
        }
      }
    };

    // Only the arrow button gets this listener; hovering over it also highlights the main button,
    // so the pair reacts as one control.
    choiceButton.addMouseListener(rolloverListener);
  }

  /**
   * Uninstall common properties from the UIManager table.
   * 
   */

  protected void uninstallDefaults() {
  }

  /**
   * Remove the buttons and dereference the choice button.
   * 
   */

  protected void uninstallComponents() {
    parent_.remove(mainButton);
    parent_.remove(choiceButton);
    // Only the arrow button is dropped, because installComponents always recreates it.
    choiceButton = null;
  }

  /**
   * Remove listeners from per instance objects.
   * 
   */

  protected void uninstallListeners() {
    // Each removal uses the instance that installListeners stored, and the fields are then cleared
    // so a later install starts fresh.
    parent_.removePropertyChangeListener("selectedIndex", selectionListener);
    selectionListener = null;
    parent_.getPopupMenu().removePopupMenuListener(popupMenuListener);
    popupMenuListener = null;
    choiceButton.removeMouseListener(rolloverListener);
    rolloverListener = null;
  }

  protected VCompoundPopupButton getButtonComponent() {
    return parent_;
  }

  /**
   * Returns the choice button that is associated with this UI instance.
   * 
   * @return an AbstractButton
   */
  public AbstractButton getChoiceButton() {
    return choiceButton;
  }

  /**
   * Returns the main button that is associated with this UI instance.
   * 
   * @return an AbstractButton
   */
  public AbstractButton getMainButton() {
    return mainButton;
  }

  /**
   * The children sit side by side, so their widths add and the taller height wins; for example, a
   * main button of 80×22 and an arrow of 12×24 give 92×24. The preferred and maximum sizes use the
   * same rule.
   */
  public Dimension getMinimumSize(JComponent c) {
    Dimension mainButtonSize = mainButton.getMinimumSize();
    Dimension choiceButtonSize = choiceButton.getMinimumSize();
    return new Dimension(mainButtonSize.width + choiceButtonSize.width, Math.max(
      mainButtonSize.height, choiceButtonSize.height));
  }

  public Dimension getPreferredSize(JComponent c) {
    Dimension mainButtonSize = mainButton.getPreferredSize();
    Dimension choiceButtonSize = choiceButton.getPreferredSize();
    return new Dimension(mainButtonSize.width + choiceButtonSize.width, Math.max(
      mainButtonSize.height, choiceButtonSize.height));
  }

  public Dimension getMaximumSize(JComponent c) {
    Dimension mainButtonSize = mainButton.getMaximumSize();
    Dimension choiceButtonSize = choiceButton.getMaximumSize();
    return new Dimension(mainButtonSize.width + choiceButtonSize.width, Math.max(
      mainButtonSize.height, choiceButtonSize.height));
  }

  /**
   * Does nothing unless the parent is in substitution mode. If the chosen item has an action, the
   * parent adopts it. Otherwise the parent takes the item's string and action command. In both
   * cases the item's icon then replaces the parent's icon.
   */
  protected void selectedItemChanged(int selectedIndex) {
    if (parent_.isSubstitutionMode()) {
      AbstractButton b = parent_.getMenuItem(selectedIndex);
      Action action = b.getAction();
      if (action != null) {
        parent_.setAction(action);
      }
      else {
        parent_.setText(parent_.getItemString(selectedIndex));
        parent_.setActionCommand(b.getActionCommand());
      }
      parent_.setIcon(parent_.getMenuItem(selectedIndex).getIcon());
    }
  }

  protected AbstractButton createMainButton() {
    return new javax.swing.JButton() {
      private static final long serialVersionUID = 1L;

      /**
       * Returns the preferred size for this button.
       * 
       * @return a Dimension object
       */
      public java.awt.Dimension getPreferredSize() {
        // The preferred width is that of the widest menu item, laid out with the main button's
        // font, alignments and text positions plus its horizontal insets, so the width does not
        // change when the selection does. With no items the width is 0.
        int width = 0;

        int count = parent_.getMenuItemsCount();
        for (int i = 0; i < count; i++) {
          javax.swing.AbstractButton menuItem = parent_.getMenuItem(i);
          javax.swing.Icon icon = menuItem.getIcon();
          String text = menuItem.getText();

          javax.swing.Icon tempIcon = icon;
          java.awt.Font tempfont = mainButton.getFont();

          java.awt.FontMetrics fm = mainButton.getFontMetrics(tempfont);

          java.awt.Rectangle iconr = new java.awt.Rectangle();
          java.awt.Rectangle textr = new java.awt.Rectangle();
          // A huge view rectangle keeps layoutCompoundLabel from clipping, so iconr and textr get
          // their natural sizes.
          java.awt.Rectangle viewr = new java.awt.Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);

          SwingUtilities.layoutCompoundLabel(menuItem, fm, // font metrics
            text, // text string
            tempIcon, // icon
            mainButton.getVerticalAlignment(),
            mainButton.getHorizontalAlignment(),
            mainButton.getVerticalTextPosition(),
            mainButton.getHorizontalTextPosition(), viewr, iconr, textr,
            text == null ? 0 : mainButton.getIconTextGap());

          // The union covers icon and text wherever they sit relative to each other; for example,
          // a 16-wide icon, a 4 gap and a 60-wide text give 80, and insets of 5 and 5 make it 90.
          java.awt.Rectangle r = iconr.union(textr);
          java.awt.Insets insets = mainButton.getInsets();
          r.width += insets.left + insets.right;

          if (r.width > width) {
            width = r.width;
          }
        }

        // Only the width is derived from the items; the height is the usual JButton preferred
        // height.
        return new java.awt.Dimension(width, super.getPreferredSize().height);
      }
    };
  }

  protected AbstractButton createChoiceButton() {
    return new com.zalrizo.view.VPopupButton() {
      private static final long serialVersionUID = 1L;

      // The arrow button's popup support is MenuSupport, so the arrow shows the parent's menu
      // rather than a menu of its own.
      protected com.zalrizo.view.PopupMenuSupport createPopupMenuSupport(boolean isEventPopup) {
        return new MenuSupport(this, isEventPopup);
      }
    };
  }

  protected javax.swing.event.PopupMenuListener createPopupListener() {
    return new PopupHandler();
  }

  protected Icon createDefaultArrowIcon() {
    return new ArrowIcon(5, 5) {
      // The arrow is painted in the foreground colour of the component it is drawn on, so it
      // follows that component's colour.
      protected Color getPaintColor(Component c) {
        return c.getForeground();
      }
    };
  }

  /**
   * Initialize the contained button for this UI, to support an arrow graphic.
   * 
   */

  protected void initButton() {
    // instance specific defauls
    choiceButton.setMargin(new Insets(0, 1, 0, 1));
    choiceButton.setIcon(createDefaultArrowIcon());
  }

  class MenuSupport extends ButtonPopupMenuSupport {
    protected MenuSupport(javax.swing.JButton button, boolean isEventPopup) {
      super(button, isEventPopup);
    }

    protected JPopupMenu createPopupMenu() {
      // Returns the parent's own popup menu, so the menu and its items stay owned by the compound
      // button.
      return BasicCompoundPopupButtonUI.this.getButtonComponent().getPopupMenu();
    }

    protected javax.swing.event.PopupMenuListener createPopupMenuListener() {
      // No listener is supplied here; closing is handled by the PopupHandler that installListeners
      // adds to the same menu.
      return null;
    }

    /**
     * The menu is left-aligned with the main button and sits just below it. If that would run past
     * the right edge of the screen, it is shifted left: with a screen right edge of 1920, the
     * button at x=1800 and a 200-wide menu, the left edge becomes 1720. The left-edge clamp runs
     * second, so a menu wider than the screen starts at the screen's left edge.
     */
    protected java.awt.Point getPopupMenuLocation() {
      JPopupMenu popupMenu = getPopupMenu();
      Rectangle currentScreenBounds = VUtilityFunctions.getCurrentScreenBounds(getMainButton());
      if (currentScreenBounds == null) {
        // If the main button's screen bounds are unavailable, the bounds of getButton() are used
        // instead.
        currentScreenBounds = VUtilityFunctions.getCurrentScreenBounds(getButton(), true);
      }
      int popupMenuLeft = getMainButton().getLocationOnScreen().x;
      if (popupMenuLeft + popupMenu.getPreferredSize().width > currentScreenBounds.getMaxX()) {
        popupMenuLeft = (int) currentScreenBounds.getMaxX() - popupMenu.getPreferredSize().width;
      }
      if (popupMenuLeft < currentScreenBounds.getMinX()) {
        popupMenuLeft = (int) currentScreenBounds.getMinX();
      }
      int popupMenuTop = getMainButton().getLocationOnScreen().y + getMainButton().getHeight();
      if (popupMenuTop + popupMenu.getPreferredSize().height > currentScreenBounds.getMaxY()) {
        // If the menu would overflow the bottom of the screen, it is placed above the main button
        // instead; there is no further clamp at the top.
        popupMenuTop = getMainButton().getLocationOnScreen().y - popupMenu.getPreferredSize().height;
      }
      Point p = new java.awt.Point(popupMenuLeft, popupMenuTop);
      // The computed point is in screen coordinates and is converted into getButton()'s coordinate
      // space before it is returned.
      SwingUtilities.convertPointFromScreen(p, getButton());
      return p;
    }

    protected void preparePopupMenu() {
      // Lets the parent fill or update its menu just before it is shown.
      getButtonComponent().preparePopupMenu(getButtonComponent().getPopupMenu());
    }
  }

  class PopupHandler implements javax.swing.event.PopupMenuListener {
    public PopupHandler() {
    }

    public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
    }

    public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
      // If the popup closed while the arrow was pressed and the main button was not, or the parent
      // shows its popup on click, the arrow's pressed state and both rollovers are cleared.
      // Otherwise both buttons are left highlighted as rolled over.
      if ((getChoiceButton().getModel().isPressed() && !getMainButton().getModel().isPressed())
          || parent_.getShowPopupOnClick()) {
        getChoiceButton().getModel().setPressed(false);
        getChoiceButton().getModel().setRollover(false);
        getMainButton().getModel().setRollover(false);
      }
      else {
        getChoiceButton().getModel().setRollover(true);
        getMainButton().getModel().setRollover(true);
      }
    }
  }
}
