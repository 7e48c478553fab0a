/*
 * A Swing button built from a main button and a choice button, both taken from the installed
 * CompoundButtonUI, with a list of menu items shown in a popup. Most text, icon, alignment, model
 * and listener calls are forwarded to the main button. The listener registrations are also kept in
 * lists so that updateUI can move them from the old main button to the new one when the look and
 * feel changes. Picking a menu item sets selectedIndex, which fires a "selectedIndex" property
 * change, and Action-based items also become this button's action. The UI must be installed before
 * any forwarding call, because every forwarding call reaches the main button through getUI().
 */
package com.zalrizo.view;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.menu.DefaultButtonActionPropertyChangeListener;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.plaf.CompoundButtonUI;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

public class VCompoundPopupButton extends AbstractButton {

	private static final long serialVersionUID = 1L;

	public static final String SELECTED_INDEX_CHANGED_PROPERTY = "selectedIndex";
	private static final String UI_CLASS_ID = "CompoundButtonUI";
	private JPopupMenu popupMenu;
	/**
	 * Position of the selected item in the insertion order of menuItems, not a map key; -1 means
	 * nothing is selected.
	 */
	private int selectedIndex = -1;
	/**
	 * When true, preparePopupMenu leaves the popup's contents as they are instead of rebuilding
	 * them from menuItems.
	 */
	private boolean manualMode = false;
	private boolean substitutionMode = true;
	/**
	 * Keyed by each item's own hashCode(), so lookups for a given item use menuItem.hashCode(),
	 * and the map's order gives the item indexes.
	 */
	private OrderedMap<Integer, JMenuItem> menuItems = new OrderedMap<Integer, JMenuItem>();
	/**
	 * Attached to the main button only while the button sits inside a VToolPanel; setAction
	 * detaches it before installing a new action.
	 */
	protected PropertyChangeListener actionPropertiesListener_;
	/**
	 * Each list below records what was registered on the current main button, so transferListeners
	 * can re-register it on a replacement.
	 */
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	private List<AncestorListener> ancestorListeners = new ArrayList<AncestorListener>();
	private List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	private List<ItemListener> itemListeners = new ArrayList<ItemListener>();
	private List<KeyListener> keyListeners = new ArrayList<KeyListener>();
	private List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
	private List<MouseMotionListener> mouseMotionListeners = new ArrayList<MouseMotionListener>();
	private List<VetoableChangeListener> vetoableChangeListeners = new ArrayList<VetoableChangeListener>();
	
	/**
	 * Only stored and returned here.
	 */
	private boolean showPopupOnClick;
	
	/**
	 * The delegated constructor installs the UI and model first, so setAction can already reach
	 * the main button.
	 */
	public VCompoundPopupButton(IAction action) {
		this(null, null);
		setAction(action);
	}

	public VCompoundPopupButton() {
		this(null, null);
	}

	public VCompoundPopupButton(String text) {
		this(text, null);
	}

	public VCompoundPopupButton(ImageIcon icon) {
		this("", icon);
	}

	/**
	 * updateUI must run before setModel, because setModel calls getMainButton, which reads from
	 * the UI. The inherited init then routes text and icon through the overridden setText and
	 * setIcon, so the main button gets them too.
	 */
	public VCompoundPopupButton(String text, Icon icon) {
		updateUI();
		setModel(new DefaultButtonModel());
		this.init(text, icon);
	}

	/**
	 * Registered on the main button, so clicks on the main button reach the listener; the list
	 * copy is used when the UI is replaced.
	 */
	public void addActionListener(ActionListener listener) {
		getMainButton().addActionListener(listener);
		this.actionListeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		getMainButton().removeActionListener(listener);
		this.actionListeners.remove(listener);
	}

	public void addChangeListener(ChangeListener listener) {
		getMainButton().addChangeListener(listener);
		this.changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		getMainButton().removeChangeListener(listener);
		this.changeListeners.remove(listener);
	}

	public void addItemListener(ItemListener listener) {
		getMainButton().addItemListener(listener);
		this.itemListeners.add(listener);
	}

	public void removeItemListener(ItemListener listener) {
		getMainButton().removeItemListener(listener);
		this.itemListeners.remove(listener);
	}

	/**
	 * Only the main button is clicked; the choice button is clicked through doChoiceClick.
	 */
	public void doClick(int pressTime) {
		getMainButton().doClick(pressTime);
	}

	/**
	 * An index of -1 means the item is appended at the end.
	 */
	public JMenuItem addMenuItem(String text) {
		return this.addMenuItem(-1, text);
	}

	public JMenuItem addMenuItem(int index, String text) {
		return this.addMenuItem(index, text, null);
	}

	public JMenuItem addMenuItem(String text, Icon icon) {
		return this.addMenuItem(-1, text, icon);
	}

	public JMenuItem addMenuItem(int index, String text, Icon icon) {
		return this.addMenuItem(index, text, icon, null);
	}

	public JMenuItem addMenuItem(String text, Icon icon, ActionListener listener) {
		return this.addMenuItem(-1, text, icon, listener);
	}

	/**
	 * The built-in listener is registered before the caller's listener. It selects the clicked
	 * item by its text unless isFrozen(), then calls doClick(), which this class routes to the
	 * main button, so the main button's action listeners fire on every menu pick.
	 */
	public JMenuItem addMenuItem(int index, String text, Icon icon,
			ActionListener listener) {
		JMenuItem menuItem = MenuUtilities.createMenuItem(text, icon);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Matching is by text, so when two items share a text the first one in order is
				// selected.
				if (!isFrozen())
					setSelectedItem(((JMenuItem) e.getSource()).getText());
				doClick();
			}
		});
		if (listener != null)
			menuItem.addActionListener(listener);
		// A given index inserts the item at that position, so later items move up one place and
		// selectedIndex can then refer to a different item.
		if (index != -1)
			this.menuItems.add(index, menuItem.hashCode(), menuItem);
		else
			this.menuItems.add(menuItem.hashCode(), menuItem);

		return menuItem;
	}

	/**
	 * Unlike the text variants, picking this item does not call doClick. It makes the item's
	 * Action the button's action, unless needSetSelectedAction() returns false.
	 */
	public JMenuItem addMenuItem(Action action) {
		JMenuItem menuItem = MenuUtilities.createMenuItem(action);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!isFrozen()) {
					setSelectedItem(((JMenuItem) e.getSource()).getText());
					if (needSetSelectedAction()) {
						setAction(((JMenuItem) e.getSource()).getAction());
					}
				}
			}
		});
		// Checked before the item is added at the end of this method, so an empty map means this
		// is the first item. That item becomes selected at index 0, and its action becomes the
		// default action.
		if (this.needSetDefaultAction()) {
			this.selectedIndex = 0;
			this.setAction(action);
		}
		this.menuItems.add(menuItem.hashCode(), menuItem);

		return menuItem;
	}
	
	/**
	 * A hook for subclasses; by default only the first Action item becomes the default action.
	 */
	protected boolean needSetDefaultAction() {
		return menuItems.isEmpty();
	}

	protected boolean needSetSelectedAction() {
		return true;
	}

	protected JPopupMenu createPopupMenu() {
		return new JPopupMenu();
	}

	/**
	 * Unless manualMode is set, the popup is emptied and refilled from menuItems in their order on
	 * each call. Inside a VToolPanel, "ToolbarAlias" labels are also applied to the popup.
	 */
	public void preparePopupMenu(JPopupMenu popupMenu) {
		if (!manualMode) {
			popupMenu.removeAll();
			for (int i = 0; i < menuItems.size(); i++) {
				JMenuItem menuItem = menuItems.getByIndex(i);
				popupMenu.add(menuItem);
			}
		}
		if (SwingUtilities.getAncestorOfClass(VToolPanel.class, this) != null) {
			MenuUtilities.applyMenuAlias(popupMenu, "ToolbarAlias");
		}
	}

	/**
	 * Created on first use through the overridable createPopupMenu, then reused.
	 */
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = createPopupMenu();
		}
		return popupMenu;
	}

	/**
	 * A name that matches no item is ignored, and selectedIndex keeps its value.
	 */
	public void setSelectedItem(String itemName) {
		JMenuItem menuItem = findMenuItem(itemName);
		if (menuItem != null) {
			// The key is turned back into a position. For example, with items A, B and C appended
			// in that order, selecting "B" gives index 1.
			this.setSelectedIndex(menuItems.indexOfKey(menuItem.hashCode()));
		}
	}

	/**
	 * The position is turned into a key, and the key then looks up the item.
	 */
	public String getItemString(int index) {
		return menuItems.get(menuItems.getKey(index)).getText();
	}

	/**
	 * The value is not checked against the item count. Component.firePropertyChange sends no event
	 * when the old and new values are equal.
	 */
	public void setSelectedIndex(int value) {
		int oldValue = this.selectedIndex;
		this.selectedIndex = value;
		this.firePropertyChange(SELECTED_INDEX_CHANGED_PROPERTY, oldValue,
				value);
	}

	/**
	 * The action is stored on this component and also installed on the main button, so clicks on
	 * the main button dispatch to it.
	 */
	public void setAction(Action action) {
		super.setAction(action);
		AbstractButton mainButton = getMainButton();

		// Detaches the listener bound to the previous action, so it stops updating the main
		// button.
		if (null != actionPropertiesListener_) {
			mainButton.removePropertyChangeListener(actionPropertiesListener_);
			actionPropertiesListener_ = null;
    	}
		mainButton.setAction(action);
		
        // Only inside a VToolPanel: a non-empty "ToolbarAlias" value overrides the text set by the
        // action. A listener is then attached so that later action property changes reach the main
        // button.
        if (SwingUtilities.getAncestorOfClass(VToolPanel.class, mainButton) != null
        		&& action != null) {
        	Object toolbarAlias = action.getValue("ToolbarAlias");
            if(toolbarAlias != null) {
            	String toolbarAliasString = toolbarAlias.toString();
            	if(toolbarAliasString.length() > 0)
            		this.setText(toolbarAliasString);
            }

			actionPropertiesListener_ = new DefaultButtonActionPropertyChangeListener(mainButton, action);            	
			mainButton.addPropertyChangeListener(actionPropertiesListener_);
        }

	}

	public void setIcon(Icon icon) {
		super.setIcon(icon);
		getMainButton().setIcon(icon);
	}

	public void setText(String text) {
		super.setText(text);
		getMainButton().setText(text);
	}

	public synchronized Object[] getSelectedObjects() {
		return this.getMainButton().getSelectedObjects();
	}

	public boolean isSelected() {
		return this.getMainButton().isSelected();
	}

	/**
	 * The choice button is set explicitly; the main button was given this component's model in
	 * setModel.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		this.getChoiceButton().setEnabled(b);
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		this.getMainButton().setVisible(b);
		this.getChoiceButton().setVisible(b);
	}

	public void setDisabledIcon(Icon icon) {
		super.setDisabledIcon(icon);
		getMainButton().setDisabledIcon(icon);
	}

	public void setDisabledSelectedIcon(Icon icon) {
		super.setDisabledSelectedIcon(icon);
		getMainButton().setDisabledSelectedIcon(icon);
	}

	/**
	 * The same model object is set on both, so pressed, armed, selected and enabled state is
	 * shared with the main button.
	 */
	public void setModel(ButtonModel model) {
		super.setModel(model);
		getMainButton().setModel(model);
	}

	public void setPressedIcon(Icon icon) {
		super.setPressedIcon(icon);
		getMainButton().setPressedIcon(icon);
	}

	public void setRolloverIcon(Icon icon) {
		super.setRolloverIcon(icon);
		getMainButton().setRolloverIcon(icon);
	}

	public void setRolloverSelectedIcon(Icon icon) {
		super.setRolloverSelectedIcon(icon);
		getMainButton().setRolloverSelectedIcon(icon);
	}

	public void setSelectedIcon(Icon icon) {
		super.setSelectedIcon(icon);
		getMainButton().setSelectedIcon(icon);
	}

	/**
	 * Only the items are cleared; selectedIndex and the popup's current contents are left
	 * unchanged.
	 */
	public void removeAllItems() {
		this.menuItems.clear();
	}

	public void removeMenuItem(String itemName) {
		JMenuItem menuItem = findMenuItem(itemName);
		if (menuItem != null) {
			this.menuItems.remove(menuItem.hashCode());
		}
	}

	public void removeMenuItem(int index) {
		this.menuItems.remove(index);
	}

	public void setManualMode(boolean mode) {
		this.manualMode = mode;
	}

	public boolean isManualMode() {
		return this.manualMode;
	}

	public void setSubstitutionMode(boolean mode) {
		this.substitutionMode = mode;
	}

	public boolean isSubstitutionMode() {
		return this.substitutionMode;
	}

	public Icon getArrowImage() {
		return this.getChoiceButton().getIcon();
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public AbstractButton getSelectedMenuItem() {
		return this.getMenuItem(this.selectedIndex);
	}

	public AbstractButton getMenuItem(int index) {
		return menuItems.getByIndex(index);
	}

	public AbstractButton getMenuItem(String itemName) {
		return this.findMenuItem(itemName);
	}

	public int getMenuItemsCount() {
		return this.menuItems.size();
	}

	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	/**
	 * The old main button is read before the new UI is installed. During construction getUI() is
	 * still null, so nothing is carried over and transferListeners returns at once.
	 */
	public void updateUI() {
		AbstractButton oldMainButton = null;
		if (getUI() != null) {
			oldMainButton = this.getMainButton();
		}
		// UIManager must return a CompoundButtonUI for "CompoundButtonUI"; any other UI class
		// makes this cast throw ClassCastException.
		setUI((CompoundButtonUI) UIManager.getUI(this));
		this.getChoiceButton().setEnabled(this.isEnabled());
		// The new main button shows this button's text and icon, as the old one did.
		if (oldMainButton != null) {
			this.getMainButton().setText(getText());
			this.getMainButton().setIcon(getIcon());
		}
		transferListeners(oldMainButton, this.getMainButton());
 
		// Menu items are updated here as well, since they are not in this component's hierarchy
		// unless the popup holds them.
		for (JMenuItem menuItem : menuItems.values()) {
			menuItem.updateUI();
		}

	}

	public void addAncestorListener(AncestorListener listener) {
		getMainButton().addAncestorListener(listener);
		this.ancestorListeners.add(listener);
	}

	public void removeAncestorListener(AncestorListener listener) {
		getMainButton().removeAncestorListener(listener);
		this.ancestorListeners.remove(listener);
	}

	public synchronized void addVetoableChangeListener(
			VetoableChangeListener listener) {
		getMainButton().addVetoableChangeListener(listener);
		this.vetoableChangeListeners.add(listener);
	}

	public synchronized void removeVetoableChangeListener(
			VetoableChangeListener listener) {
		getMainButton().removeVetoableChangeListener(listener);
		this.vetoableChangeListeners.remove(listener);
	}

	public synchronized void addMouseListener(MouseListener listener) {
		getMainButton().addMouseListener(listener);
		this.mouseListeners.add(listener);
	}

	public synchronized void removeMouseListener(MouseListener listener) {
		getMainButton().removeMouseListener(listener);
		this.mouseListeners.remove(listener);
	}

	public synchronized void addMouseMotionListener(MouseMotionListener listener) {
		getMainButton().addMouseMotionListener(listener);
		this.mouseMotionListeners.add(listener);
	}

	public synchronized void removeMouseMotionListener(
			MouseMotionListener listener) {
		getMainButton().removeMouseMotionListener(listener);
		this.mouseMotionListeners.remove(listener);
	}

	public synchronized void addKeyListener(KeyListener listener) {
		getMainButton().addKeyListener(listener);
		this.keyListeners.add(listener);
	}

	public synchronized void removeKeyListener(KeyListener listener) {
		getMainButton().removeKeyListener(listener);
		this.keyListeners.remove(listener);
	}

	/**
	 * Valid only once a CompoundButtonUI is installed.
	 */
	protected AbstractButton getMainButton() {
		return ((CompoundButtonUI) this.getUI()).getMainButton();
	}

	protected AbstractButton getChoiceButton() {
		return ((CompoundButtonUI) this.getUI()).getChoiceButton();
	}

	public void setHorizontalAlignment(int alignment) {
		super.setHorizontalAlignment(alignment);
		getMainButton().setHorizontalAlignment(alignment);
	}

	public void setVerticalAlignment(int alignment) {
		super.setVerticalAlignment(alignment);
		getMainButton().setVerticalAlignment(alignment);
	}

	public void setHorizontalTextPosition(int textPosition) {
		super.setHorizontalTextPosition(textPosition);
		getMainButton().setHorizontalTextPosition(textPosition);
	}

	public void setVerticalTextPosition(int textPosition) {
		super.setVerticalTextPosition(textPosition);
		getMainButton().setVerticalTextPosition(textPosition);
	}

	/**
	 * A linear scan over a snapshot array of the items, in map order; the first exact text match
	 * is returned.
	 */
	private JMenuItem findMenuItem(String itemName) {
		for (JMenuItem menuItem : menuItems.valueArray(new JMenuItem[] {})) {
			if (menuItem.getText().equals(itemName))
				return menuItem;
		}
		return null;
	}

	public void doChoiceClick() {
		getChoiceButton().doClick();
	}

	public void doChoiceClick(int pressTime) {
		getChoiceButton().doClick(pressTime);
	}

	/**
	 * A hook: when it returns true, menu picks still run but leave the selection and action
	 * unchanged.
	 */
	protected boolean isFrozen() {
		return false;
	}
	
	public boolean getShowPopupOnClick(){
		return showPopupOnClick;
	}

	public void setShowPopupOnClick(boolean showPopupOnClick){
		this.showPopupOnClick = showPopupOnClick;
	}
	
	/**
	 * A hook: when it returns false, transferListeners copies the old action's properties onto the
	 * new main button, which must then be a VRiseButton.
	 */
	protected boolean isActionSetToMainButton(){
		return true;
	}
	
	/**
	 * The old main button gets a fresh model so it no longer shares state with this component.
	 */
	private void transferListeners(AbstractButton oldMainButton, AbstractButton newMainButton) {
		
		if (oldMainButton == null) {
			return;
		}

		oldMainButton.setModel(new DefaultButtonModel());

		Action oldAction = oldMainButton.getAction();

		for (int i = 0; i < actionListeners.size(); i++) {
			oldMainButton.removeActionListener(actionListeners.get(i));
			// AbstractButton.setAction registers the action itself as an action listener, so that
			// action is skipped here and does not fire twice on the new button.
			if (actionListeners.get(i) != newMainButton.getAction())
				newMainButton.addActionListener(actionListeners.get(i));
		}

		if (oldAction != null && !isActionSetToMainButton()) {
			((VRiseButton)newMainButton).configurePropertiesFromAction(oldAction);
		}
		
		for (int i = 0; i < ancestorListeners.size(); i++) {
			oldMainButton.removeAncestorListener(ancestorListeners.get(i));
			newMainButton.addAncestorListener(ancestorListeners.get(i));
		}
		for (int i = 0; i < this.changeListeners.size(); i++) {
			oldMainButton.removeChangeListener(this.changeListeners.get(i));
			newMainButton.addChangeListener(this.changeListeners.get(i));
		}
		for (int i = 0; i < itemListeners.size(); i++) {
			oldMainButton.removeItemListener(itemListeners.get(i));
			newMainButton.addItemListener(itemListeners.get(i));
		}
		for (int i = 0; i < keyListeners.size(); i++) {
			oldMainButton.removeKeyListener(keyListeners.get(i));
			newMainButton.addKeyListener(keyListeners.get(i));
		}
		for (int i = 0; i < mouseListeners.size(); i++) {
			oldMainButton.removeMouseListener(mouseListeners.get(i));
			newMainButton.addMouseListener(mouseListeners.get(i));
		}
		for (int i = 0; i < mouseMotionListeners.size(); i++) {
			oldMainButton.removeMouseMotionListener(mouseMotionListeners.get(i));
			newMainButton.addMouseMotionListener(mouseMotionListeners.get(i));
		}
		for (int i = 0; i < vetoableChangeListeners.size(); i++) {
			oldMainButton.removeVetoableChangeListener(vetoableChangeListeners.get(i));
			newMainButton.addVetoableChangeListener(vetoableChangeListeners.get(i));
		}
	}
	
	/**
	 * A demo frame that shows a VRiseCompoundPopupButton with three text items next to a
	 * VPopupButton with the same three entries.
	 */
	public static void main(String[] args) {
		try { 
			// If the look and feel cannot be set, the error is ignored and the current look and
			// feel stays.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Throwable ex) {}
		
		final VRiseCompoundPopupButton testButton = new VRiseCompoundPopupButton();
		testButton.setText("VCompoundButton");
		testButton.setTextShowed(true);
		testButton.addMenuItem("Action 1");
		testButton.addMenuItem("Action 2");
		testButton.addMenuItem("Action 3");
		
		VPopupButton popupButton = new VPopupButton("VPopupButton") {
			private static final long serialVersionUID = 1L;

			protected PopupMenuSupport createPopupMenuSupport(boolean needsComponent) {
				PopupMenuSupport menuSupport = super.createPopupMenuSupport(needsComponent);
				menuSupport.getPopupMenu().add("Action 1");
				menuSupport.getPopupMenu().add("Action 2");
				menuSupport.getPopupMenu().add("Action 3");
				return menuSupport;
			}
		};
		JFrame frame = new JFrame("Button test frame");
		frame.setSize(400, 70);
		frame.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 5,
				5));
		frame.getContentPane().add(testButton);
		frame.getContentPane().add(popupButton);
		frame.setVisible(true);
	}
}
