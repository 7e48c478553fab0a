/*
 * Replaces the Windows popup menu UI so that a popup taller than its invoker's screen is shown
 * inside a panel. The panel holds an up button, a viewport and a down button. getPopup decides
 * whether to wrap the menu, moves the menu's border onto that panel, and adds a property listener
 * that restores the border and stops the scroll timers when the menu hides. The two ScrollButtons
 * share the viewport and the current menu with the outer UI. Each scroll step moves the view by
 * one item and updates both buttons. The class also swaps the platform mnemonic listener for its
 * own static one, which hides and repaints mnemonics when menus close.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Windows popup menu UI that makes popups taller than the screen scrollable
 * with up and down buttons.
 */
public class WindowsPopupMenuUI extends
		com.sun.java.swing.plaf.windows.WindowsPopupMenuUI {
	// JComboBox的HIDE_POPUP_KEY，用作滚动按钮的doNotCancelPopup值
	private static final StringBuffer doNotCancelPopupKey;
	static {
		// Reads the combo box UI's private HIDE_POPUP_KEY by reflection. If the field is missing
		// or cannot be read, the error is logged and the key stays null, so both scroll buttons
		// then carry a null doNotCancelPopup value.
		StringBuffer sb = null;
		Class popupMenuUIClass = BasicComboBoxUI.class;
		try {
			Field field = popupMenuUIClass.getDeclaredField("HIDE_POPUP_KEY");
			field.setAccessible(true);
			sb = (StringBuffer) field.get(StringBuffer.class);
		} catch (NoSuchFieldException e) {
			GlobalSystem.getLogFacility().error().write(e);
		} catch (IllegalAccessException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		doNotCancelPopupKey = sb;
	}
	/**
	 * Both buttons are touched by either button's scrollView, which re-enables or disables each of
	 * them after moving the view.
	 */
	private ScrollButton upButton;
	private ScrollButton downButton;
	/**
	 * A menu item drawn as a centred arrow on the menu background. A click scrolls one item, and
	 * resting the mouse on it scrolls one item every AUTO_SCROLL_DELAY ms until the mouse leaves.
	 */
	private class ScrollButton extends JMenuItem {
        private static final long serialVersionUID = 130438832771800920L;
        /**
         * Exists only while the mouse is over the button; PopupMenuListener also stops it when the
         * menu hides.
         */
        private Timer timer;
		private int direction;
		private class AutoScrollAction implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                scrollView();
            }
		}
		/**
		 * Only NORTH and SOUTH are accepted, because scrollView handles just these two directions;
		 * any other value throws IllegalArgumentException.
		 */
		public ScrollButton(int direction) {
			if (direction != SwingConstants.NORTH
					&& direction != SwingConstants.SOUTH)
				throw new IllegalArgumentException();
			this.direction = direction;
			setIcon(new ArrowIcon(7, direction));
		}
		/**
		 * Uses the outer menu's background, so it depends on getPopup having set menu before the
		 * button is shown.
		 */
		protected void paintComponent(Graphics g) {
			g.setColor(menu.getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			Icon icon = getIcon();
			icon.paintIcon(this, g, (getWidth() - icon.getIconWidth()) / 2,
					(getHeight() - icon.getIconHeight()) / 2);
		}
		/**
		 * Only recolours an ArrowIcon with the label foreground or disabled colour.
		 * super.setEnabled is not called, so the component's own enabled flag is left as it was.
		 */
		public void setEnabled(boolean enabled) {
			Icon icon = getIcon();
			if (icon instanceof ArrowIcon) {
				((ArrowIcon) icon).setEnabledColor(enabled ? UIManager
						.getColor("Label.foreground") : UIManager
						.getColor("Label.disabledForeground"));
				repaint();
			}
		}
		/**
		 * Handles mouse events only and passes no event to the superclass, so ordinary menu item
		 * handling does not run. Entering replaces any running timer with a new one, and exiting
		 * stops it and drops it.
		 */
		protected void processEvent(AWTEvent event) {
			if (event instanceof MouseEvent) {
				if (event.getID() == MouseEvent.MOUSE_CLICKED) {
					scrollView();
					downButton.repaint();
				} else if (event.getID() == MouseEvent.MOUSE_ENTERED) {
					if (timer != null)
						timer.stop();
					timer = new Timer(AUTO_SCROLL_DELAY,
							new AutoScrollAction());
					timer.start();
				} else if (event.getID() == MouseEvent.MOUSE_EXITED) {
					if (timer != null) {
						timer.stop();
					}
					timer = null;
				}
			}
		}
		/**
		 * Scrolls popup menu contents
		 */
		private void scrollView() {
			// Example with 20-pixel items and the view at y 40: going down, the item at 40 is
			// found and the item starting at 60 becomes the new top. Going up, the item covering y
			// 39 is found, so the view moves to 20.
			Rectangle viewRect = viewport.getViewRect();
			Point p = viewport.getViewPosition();
			JPopupMenu menu = WindowsPopupMenuUI.this.menu;
			Component firstItem = menu.getComponentAt(0, p.y);
			Component destItem = null;
			// if we are going down ...
			if (direction == SwingConstants.SOUTH
					&& viewRect.getMaxY() < menu.getHeight())
				destItem = menu.getComponentAt(0, firstItem.getLocation().y
						+ firstItem.getHeight());
			// if we are going up ...
			else if (direction == SwingConstants.NORTH && viewRect.y > 0)
				destItem = menu.getComponentAt(0, Math.max(0, firstItem
						.getLocation().y - 1));
			// if we can get a visible component at the above calculated place...
			if (destItem != null) {
				// Keeps p.x and aligns destItem's top with the viewport's top. Each button is then
				// enabled only if more content lies in its direction.
				Point viewPos = new Point(p.x, destItem.getLocation().y);
				viewport.setViewPosition(viewPos);
				upButton.setEnabled(viewport.getViewRect().getY() > 0);
				downButton.setEnabled(viewport.getViewRect().getMaxY() < menu
						.getHeight());
			}
		}
	}
	/**
	 * Milliseconds between automatic scroll steps; javax.swing.Timer repeats by default.
	 */
	private static final int AUTO_SCROLL_DELAY = 250;
	/**
	 * Added to the menu by getPopup each time the menu is wrapped. It keeps the menu's original
	 * border so it can be put back when the menu is hidden.
	 */
	private class PopupMenuListener implements PropertyChangeListener {
		private Border border;
		public PopupMenuListener(Border border) {
			this.border = border;
		}
		public void propertyChange(PropertyChangeEvent evt) {
			// A border set on the menu while it is wrapped replaces the stored one and is restored
			// instead.
			if ("border".equals(evt.getPropertyName()))
				border = (Border) evt.getNewValue();
			else if ("visible".equals(evt.getPropertyName())) {
				// remove itself
				if (Boolean.FALSE.equals(evt.getNewValue())) {
					// On hide, the listener removes itself, so it serves one showing only. It then
					// puts the border back on the menu and stops any running scroll timer.
					menu.removePropertyChangeListener(this);
					menu.setBorder(border);
					if (upButton.timer != null)
						upButton.timer.stop();
					if (downButton.timer != null)
						downButton.timer.stop();
				} else { // set preferred-size for heavy-weight window
					// On show, if the scroll panel sits in a root pane, that root pane's parent is
					// resized to the full height of the menu's current screen, keeping its width.
					JRootPane rootPane = VUtilityFunctions
							.getParentOfType(scrollPanel, JRootPane.class);
					if (rootPane != null) {
						Rectangle rect = VUtilityFunctions
								.getCurrentScreenBounds(menu);
						Container topContainer = rootPane.getParent();
						if (topContainer != null)
							topContainer.setSize(new Dimension(topContainer
									.getWidth(), rect.height));
					}
				}
			}
		}
	}
	/**
	 * The menu being wrapped. It is set in getPopup only when wrapping happens and is read by the
	 * scroll buttons and by the listener.
	 */
	private JPopupMenu menu;
	private JPanel scrollPanel;
	private JViewport viewport;
	private Popup popup;
	/**
	 * Builds one set of buttons, panel and viewport per UI instance; getPopup empties and refills
	 * them for each wrapped popup.
	 */
	private WindowsPopupMenuUI() {
		this.upButton = new ScrollButton(SwingConstants.NORTH);
		upButton.putClientProperty("doNotCancelPopup", doNotCancelPopupKey);
		this.downButton = new ScrollButton(SwingConstants.SOUTH);
		downButton.putClientProperty("doNotCancelPopup", doNotCancelPopupKey);
		scrollPanel = new JPanel(new BorderLayout());
		viewport = new JViewport();
	}
	public static ComponentUI createUI(JComponent c) {
		return new WindowsPopupMenuUI();
	}
	/**
	 * With custom menu rendering, the popup takes the Menu colours.
	 */
	public void installDefaults() {
		super.installDefaults();
		if (WindowsMenuUI.isCustomRenderingEnabled())
			LookAndFeel.installColors(popupMenu, "Menu.background",
					"Menu.foreground");
	}
	/**
	 * Paints nothing when custom rendering is enabled.
	 */
	public void paint(Graphics g, JComponent c) {
		// Under custom rendering nothing is painted here at all.
		if (!WindowsMenuUI.isCustomRenderingEnabled())
			super.paint(g, c);
	}
	/**
	 * Once every menu is closed, hides mnemonics and repaints the window of the last open menu so
	 * the underlines disappear.
	 */
	static class MnemonicListener implements ChangeListener {
		JRootPane repaintRoot = null;
		public void stateChanged(ChangeEvent ev) {
			MenuSelectionManager msm = (MenuSelectionManager) ev.getSource();
			MenuElement path[] = msm.getSelectedPath();
			// An empty selection path means no menu is open.
			if (path.length == 0) {
				if (!WindowsLookAndFeel.isMnemonicHidden()) {
					WindowsLookAndFeel.setMnemonicHidden(true);
					// Repaint mnemonics in the window of the last
					// selected menu.
					if (repaintRoot != null) {
						repaintMnemonicsInWindow(SwingUtilities
								.getWindowAncestor(repaintRoot));
					}
				}
				// Cleared in every closed state, even when mnemonics were already hidden.
				repaintRoot = null;
			}
			// A menu is selected: remember its root pane.
			else {
				// For a popup, the invoker's root pane is used, since the popup may sit in a
				// window of its own.
				Component current = (Component) path[0];
				if (current instanceof JPopupMenu) {
					current = ((JPopupMenu) current).getInvoker();
				}
				repaintRoot = SwingUtilities.getRootPane(current);
			}
		}
	}
	/**
	 * A listener that we install on the MenuSelectionManager in order to
	 * determine whether to paint mnemonics.
	 */
	static MnemonicListener mnemonicListener_ = null;
	/**
	 * A string to compare with the classname of a MnemonicListener, so we can
	 * see if we're adding a MnemonicListener when one is already installed.
	 */
	private static final String MNEMONIC_LISTENER_CLASS_NAME = "com.sun.java.swing.plaf.windows.WindowsPopupMenuUI$MnemonicListener";
	/**
	 * Runs for every popup menu installed, so the removal loop repeats each time. The static field
	 * keeps the replacement listener from being added more than once, and no listener is added
	 * when Button.showMnemonics is true.
	 */
	public void installListeners() {
		super.installListeners();
		// Remove the Windows L&F's MnemonicListener from
		// MenuSelectionManager, where it is installed by default.
		for (ChangeListener listener : MenuSelectionManager.defaultManager()
				.getChangeListeners()) {
			// The platform listener is matched by class name rather than by type.
			String name = listener.getClass().getName();
			if (MNEMONIC_LISTENER_CLASS_NAME.equals(name))
				MenuSelectionManager.defaultManager().removeChangeListener(
						listener);
		}
		if (!UIManager.getBoolean("Button.showMnemonics")
				&& mnemonicListener_ == null) {
			// Install our own listener once
			mnemonicListener_ = new MnemonicListener();
			MenuSelectionManager.defaultManager().addChangeListener(
					mnemonicListener_);
		}
	}
	/**
	 * Wraps the popup menu in a scrollable panel when it is taller than the
	 * screen.
	 */
	public Popup getPopup(JPopupMenu popup, int x, int y) {
		// A popup not yet laid out reports 0 by 0, so its preferred size is used instead.
		Dimension desired = popup.getSize();
		if (desired.width == 0 && desired.getHeight() == 0)
			desired = popup.getPreferredSize();
		boolean searchScrollPane = false;
		// A popup that already contains a JScrollPane is never wrapped.
		for (Component c : popup.getComponents())
			if (c instanceof JScrollPane) {
				searchScrollPane = true;
				break;
			}
		Component invoker = popup.getInvoker();
		// Without an invoker there are no screen bounds, and the popup is shown unwrapped.
		Rectangle bounds = invoker != null ? VUtilityFunctions
				.getCurrentScreenBounds(invoker) : null;
		Component itemToRender;
		if (bounds != null && desired.height > bounds.height
				&& !searchScrollPane) {
			// The original border moves onto the scroll panel while the menu gets an empty one;
			// PopupMenuListener puts it back on hide.
			this.menu = popup;
			Border border = popup.getBorder();
			popup.setBorder(BorderFactory.createEmptyBorder());
			popup.addPropertyChangeListener(new PopupMenuListener(border));
			// The viewport gets the screen height minus both buttons. For example, 768 minus two
			// 12-pixel buttons gives 744, so the whole panel fits on one screen.
			int height = bounds.height - upButton.getPreferredSize().height
					- downButton.getPreferredSize().height;
			// The shared panel is emptied first because a previous wrapped menu may still be in
			// it.
			scrollPanel.removeAll();
			// The menu goes into a BorderLayout panel, and that panel becomes the viewport's view.
			JPanel vertivalOK = new JPanel();
			vertivalOK.setLayout(new BorderLayout());
			vertivalOK.add(menu, BorderLayout.CENTER);
			viewport.setView(vertivalOK);
			viewport.setPreferredSize(new Dimension(desired.width, height));
			viewport.setSize(new Dimension(desired.width, height));
			scrollPanel.add(upButton, BorderLayout.NORTH);
			scrollPanel.add(viewport, BorderLayout.CENTER);
			scrollPanel.add(downButton, BorderLayout.SOUTH);
			// A newly wrapped popup starts at the top, so only the down button is enabled.
			upButton.setEnabled(false);
			downButton.setEnabled(true);
			scrollPanel.setBorder(border);
			itemToRender = scrollPanel;
		} else {
			itemToRender = popup;
		}
		PopupFactory popupFactory = PopupFactory.getSharedInstance();
		// Either the scroll panel or the bare menu is handed to the shared PopupFactory.
		this.popup = popupFactory.getPopup(invoker, itemToRender, x, y);
		return this.popup;
	}
	/**
	 * Repaints mnemonics in all components of a showing window and,
	 * recursively, of its owned windows.
	 */
	static void repaintMnemonicsInWindow(Window w) {
		// A null or hidden window is skipped together with its owned windows.
		if ((w == null) || !w.isShowing())
			return;
		// Owned windows are repainted before the window itself.
		Window children[] = w.getOwnedWindows();
		for (int i = 0; i < children.length; i++)
			repaintMnemonicsInWindow(children[i]);
		repaintMnemonicsInContainer(w);
	}
	/**
	 * Repaints visible JLabels and AbstractButtons that have a mnemonic.
	 */
	static void repaintMnemonicsInContainer(Container cont) {
		for (int i = 0; i < cont.getComponentCount(); i++) {
			Component comp = cont.getComponent(i);
			if (comp == null || !comp.isVisible())
				continue;
			// A button or label with a non-zero mnemonic is repainted whole and its children are
			// not searched. Other visible containers are searched recursively, while invisible
			// ones are skipped with everything inside them.
			if (comp instanceof AbstractButton
					&& ((AbstractButton) comp).getMnemonic() != '\0')
				comp.repaint();
			else if (comp instanceof JLabel
					&& ((JLabel) comp).getDisplayedMnemonic() != '\0')
				comp.repaint();
			else if (comp instanceof Container)
				repaintMnemonicsInContainer((Container) comp);
		}
	}
}
