/*
 * A Swing tool bar that can dock into registered containers, lays out its buttons in an inner
 * panel and lets the user switch text and icon styles from a right-click menu. The outer component
 * uses a BorderLayout that holds a caption and a tail component, both supplied by the ToolPanelUI
 * delegate, with the button panel in the centre. Every other component added goes through addImpl
 * into that button panel and takes on the current text and icon flags. Text style, icon style and
 * name visibility are read from UserPreferences when the panel is built and are written back on
 * each change. PanelProperties carries these settings, plus visibility and floating position, to
 * and from XML. Context menus are built from the parent VToolPanelContainer's menu builder and its
 * edit and remove operations.
 */
package com.zalrizo.view;

import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.ContextSensitiveConfiguredActionDelegate;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.IMultiAction;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.IMenuBuilder;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.plaf.ToolPanelUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Implements SwingConstants so the orientation and alignment constants (HORIZONTAL = 0, VERTICAL =
 * 1, CENTER, BOTTOM and so on) can be used unqualified. A new panel starts HORIZONTAL, because the
 * int field defaults to 0.
 */
public class VToolPanel extends JComponent implements ILockableView, IToolPanelSupport, Accessible, SwingConstants {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getUIClassID, so UIManager.getUI(this) in updateUI looks up the delegate
	 * registered under this key.
	 */
	private static final String uiClassID_ = "ToolPanelUI";
	
	private static final String DEFAULT_NAME_PREFIX = "Unnamed";
	public static final String PANEL_NAME_VISIBLE_PROPERTY = "panelNameVisible";

	public static final String ICON_STYLE_PROPERTY = "IconStyle";
	public static final String TEXT_STYLE_PROPERTY = "TextStyle";
	
	/**
	 * Shared by all panels and bumped before use, so the first no-argument panel is named Unnamed1
	 * and the second Unnamed2.
	 */
	private static int nameCounter = 0;
	
	// preference key suffixes
	protected static final String TEXT_VISIBLE_KEY = "_text_style_visible";
	protected static final String ICONS_VISIBLE_KEY = "_icons_style_visible";
	protected static final String NAME_VISIBLE_KEY = "_name_text_visible";
	
	// these icon sizes constants can be used by programmers
	// when initialinzing panel buttons
	public static final int DEFAULT_SMALL_ICON_SIZE = 16;
	public static final int DEFAULT_LARGE_ICON_SIZE = 20;
	
	protected static final String BINDINGS_KEY = "_panel_bindings";
	protected static final String FLOATING_BINDINGS_KEY = "_panel_floating_bindings";
	protected static final String PANEL_VISIBILITY_KEY = "_visibility_for_";
	
	// configuration elements
	protected static final String ELEMENT_TOOL_PANEL_GROUP = "ToolBarSettings";
	protected static final String ELEMENT_TOOL_PANEL_LIST = "ToolPanelList";
	protected static final String ELEMENT_TOOL_PANEL = "ToolPanel";
	protected static final String ELEMENT_CONTAINER_LIST = "ArrangementList";
	protected static final String ELEMENT_ARRANGEMENT = "Arrangement";
	
	// and attributes
	protected static final String ATTRIBUTE_NAME = "name";
	protected static final String ATTRIBUTE_ICON_STYLE = "iconStyle";
	protected static final String ATTRIBUTE_TEXT_STYLE = "textStyle";
	protected static final String ATTRIBUTE_NAME_VISIBILITY = "nameVisible";
	protected static final String ATTRIBUTE_VISIBLE = "visible";
	protected static final String ATTRIBUTE_FLOATABLE_X = "floatableX";
	protected static final String ATTRIBUTE_FLOATABLE_Y = "floatableY";
	protected static final String ATTRIBUTE_CONTAINER = "container";
	protected static final String ATTRIBUTE_VISIBILITY_CONTROLLABLE = "visibilityControllable";
	
	/**
	 * Default for the visibilityControllable attribute when it is absent from the XML. It matches
	 * save, which writes that attribute only when it is false.
	 */
	private static final boolean ENABLED_FLAG = true;
	
	// space reserved next to the tail component
	protected static final int GAP = 8;
	
	/**
	 * this text style will be used by default
	 */
	protected static ToolPanelTextStyle DefaultTextStyle_ = ToolPanelTextStyle.TEXT_STYLE_RIGHT;

	/**
	 * Enables or disables only the "Text Labels" submenu in fillContextMenu; the text style itself
	 * can still be set in code.
	 */
	private boolean textMenuEnabled = true;
	private boolean borderPainted = true;
	/**
	 * Applied as an empty border on the button panel, not on this component, so the caption and
	 * tail component are not inset.
	 */
	private Insets margin = new Insets(0, 0, 0, 0);
	/**
	 * Smallest width and height a container is treated as having when hit-testing a drop point, so
	 * a collapsed container (for example 300x0) can still accept a panel.
	 */
	private int minimumDockingSize = 10;
	private boolean floatable = true;
	private boolean viewLocked = false;
	private ToolPanelTextStyle textStyle = ToolPanelTextStyle.TEXT_STYLE_RIGHT;
	private ToolPanelIconsStyle iconsStyle = ToolPanelIconsStyle.ICONS_STYLE_SMALL;
	/**
	 * Only HORIZONTAL or VERTICAL, enforced by validateOrientation. It picks both the button-panel
	 * box axis and the BorderLayout regions of the caption and tail.
	 */
	private int orientation;
	/**
	 * Must be non-null before the first paint, because paint calls equals on it; prepare seeds it
	 * from the button panel's size.
	 */
	private Dimension lastButtonPanelSize;
	
	protected JComponent buttonPanel_ = new JPanel(); // holds the panel buttons
	/**
	 * Candidate docking targets, searched in insertion order by getContainerAt; addContainer keeps
	 * out duplicates.
	 */
	private ArrayList<VToolPanelContainer> containers = new ArrayList<>(5);
	/**
	 * Part of every preference key, so it must be non-null once restoreState or any store method
	 * runs.
	 */
	private Object ownerId;

	private String panelName;
	private boolean panelNameVisible;
	
	/**
	 * Maps a button or component to the provider that supplies its small and large icons.
	 * setIconsStyle uses it to swap icons, and both remove overloads drop the entry.
	 */
	private HashMap<Component, IMenuIconsProvider> iconsProviders = new HashMap<>();
	private boolean visibilityControllable = true;
	private boolean containerChangeAllowed = true;
	
	/**
	 * Key the parent container uses to identify this tool bar in remove-toolbar and remove-button
	 * requests.
	 */
	private Object identifier;
	/**
	 * When non-null, getProperties and the context menu take name visibility, styles and
	 * visibility control from it instead of the live fields.
	 */
	private PanelProperties panelPropertiesWrapper;
	
	public VToolPanel() {
		// The static counter is incremented before concatenation, so names start at Unnamed1.
		this(DEFAULT_NAME_PREFIX + ++nameCounter);
	}
	
	public VToolPanel(String panelName) {
		// An empty owner id yields keys such as "Option_history__Main_text_style_visible" for a
		// panel named Main.
		this(panelName, "");
	}
	
	/**
	 * Creates VToolPanel
	 * @param panelName visible panel name
	 * @param ownerId user id for the context of the panel
	 * @throws IllegalArgumentException if panelName is null
	 */
	public VToolPanel(String panelName, Object ownerId) {
		// The name and owner id must be set before prepare, because prepare ends in restoreState,
		// which builds preference keys from both.
		setPanelName(panelName);
		setOwnerId(ownerId);
		prepare();
	}
	
	/**
	 * it will be used as default text style by all toolbars
	 * @param textStyle
	 */
	public static void setDefaultTextStyle(ToolPanelTextStyle textStyle) {
		DefaultTextStyle_ = textStyle;
	}
	
	public static ToolPanelTextStyle getDefaultTextStyle() {
		return DefaultTextStyle_;
	}
	
	protected void prepare() {
		// Calls the superclass directly because this class's own setLayout always throws, which
		// keeps outside code from replacing the BorderLayout.
		super.setLayout(new BorderLayout());
		buttonPanel_.setOpaque(false);
		
		// The delegate must be installed before add(buttonPanel_), because addImpl compares each
		// component with getCaption() and getTailComponent(), and both read from the UI.
		updateUI();
		
		add(buttonPanel_);		
		// If anything installs a GridLayout on the button panel, the next add or remove switches
		// it back to the axis-dependent SmartBoxLayout.
		buttonPanel_.addContainerListener(new ContainerListener() {
			public void componentAdded(ContainerEvent e) {
				if (VToolPanel.this.buttonPanel_.getLayout() instanceof GridLayout) {
					updateContentComponentLayout();
				}
			}

			public void componentRemoved(ContainerEvent e) {
				if (VToolPanel.this.buttonPanel_.getLayout() instanceof GridLayout) {
					updateContentComponentLayout();
				}

			}
			
		});
		// Sets the initial box layout; the default HORIZONTAL orientation gives an X_AXIS layout.
		updateContentComponentLayout();
		// Seeds the size paint compares against; the panel is normally still unsized here.
		lastButtonPanelSize = buttonPanel_.getSize();

		// show context menu on right click
		buttonPanel_.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Right clicks on empty button-panel space build a fresh menu each time. Passing
				// true to fillContextMenu leaves out the overflow items for hidden buttons.
				if (SwingUtilities.isRightMouseButton(e)) {
					JPopupMenu contextMenu = new JPopupMenu();
					fillContextMenu(contextMenu, true);
					VToolPanelContainer.applyToolbarModificationRestrictions(contextMenu);
					contextMenu.show(VToolPanel.this, e.getX(), e.getY());
				}
			}
		});
		
		// Runs last, when the UI and button panel exist. Each setter it calls also writes the
		// value back to the preferences.
		restoreState();
	}

	protected String getStorageKey(String key) {
		// Keys combine the owner id, the panel name and a suffix, so two panels with the same name
		// but different owners keep separate settings. ownerId.toString() fails on a null owner.
		return "Option_history_" + ownerId.toString() + "_" + getPanelName() + key;
	}

	public void setOwnerId(Object ownerId) {
		this.ownerId = ownerId;
	}
	
	public void restoreState() {
		// Each restore goes through the public setter, so the restored value is applied to
		// existing buttons, a property change may fire, and the value is stored again.
		restoreIconsVisibleOption();
		restoreTextVisibleOption();
		restorePanelNameVisibleOption();
	}
	
	public void storeState() {
		storeIconsVisibleOption();
		storeTextVisibleOption();
		storePanelNameVisibleOption();
	}
	
	protected void restoreTextVisibleOption() {
		// A missing preference falls back to the id of the class-wide default text style, read at
		// the moment the panel is built.
		setTextStyle(ToolPanelTextStyle.getById(
				UserPreferences.getInstance().getInt(getStorageKey(TEXT_VISIBLE_KEY),
						getDefaultTextStyle().id)));
	}

	protected void storeTextVisibleOption() {
		UserPreferences.getInstance().putInt(getStorageKey(TEXT_VISIBLE_KEY), getTextStyle().id);
	}

	protected void restoreIconsVisibleOption() {
		// A missing preference falls back to the small-icon style id.
		setIconsStyle(ToolPanelIconsStyle.getById(
				UserPreferences.getInstance().getInt(getStorageKey(ICONS_VISIBLE_KEY),
						ToolPanelIconsStyle.ICONS_STYLE_SMALL.id)));
	}

	/**
	 * Does nothing by default.
	 */
	public void storeParentSettings() {
		
	}
	
	protected void storeIconsVisibleOption() {
		UserPreferences.getInstance().putInt(getStorageKey(ICONS_VISIBLE_KEY), getIconsStyle().id);
	}

	protected void storePanelNameVisibleOption() {
		// Also called from setPanelNameVisible, so every name-visibility change is persisted at
		// once.
		UserPreferences.getInstance().putBoolean(getStorageKey(NAME_VISIBLE_KEY),
				isPanelNameVisible());
	}
	
	protected void restorePanelNameVisibleOption() {
		// Name visibility defaults to hidden when no preference exists.
		setPanelNameVisible(UserPreferences.getInstance().getBoolean(getStorageKey(NAME_VISIBLE_KEY),
				false));
	}

	public void setLayout(LayoutManager mgr) {
		// Always throws, so the BorderLayout installed in prepare cannot be replaced; the button
		// panel's layout is managed separately.
		throw new IllegalArgumentException("illegal operation for this component");
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// Routes by identity. The UI's caption goes WEST or NORTH, the button panel goes CENTER,
		// and the tail goes EAST or SOUTH, depending on orientation. Anything else becomes a tool
		// item inside the button panel.
		if (comp == getCaption()) {
			if (orientation == HORIZONTAL) {
				super.addImpl(comp, BorderLayout.WEST, index);
			} else {
				super.addImpl(comp, BorderLayout.NORTH, index);
			}
		} else if (comp == buttonPanel_) {
			super.addImpl(comp, BorderLayout.CENTER, index);
		} else if (comp == getTailComponent()) {
			if (orientation == HORIZONTAL) {
				super.addImpl(comp, BorderLayout.EAST, index);
			} else {
				super.addImpl(comp, BorderLayout.SOUTH, index);
			}
		} else {
			// Tool items are made non-opaque so the panel background shows through them.
			if (comp instanceof JComponent) {
				((JComponent)comp).setOpaque(false);
			}

			// The constraints and index are passed on, so the index counts positions in the button
			// panel, not in this component.
			buttonPanel_.add(comp, constraints, index);
			// if vriseButton then config
			if (comp instanceof VRiseButton) {
				((VRiseButton)comp).setTextShowed(textStyle != ToolPanelTextStyle.TEXT_STYLE_HIDE);
				((VRiseButton)comp).setIconShowed(iconsStyle != ToolPanelIconsStyle.ICONS_STYLE_HIDE);
			} else if (comp instanceof VRiseCompoundPopupButton) {
				((VRiseCompoundPopupButton) comp).setTextShowed(textStyle != ToolPanelTextStyle.TEXT_STYLE_HIDE);
				((VRiseCompoundPopupButton) comp).setIconShowed(iconsStyle != ToolPanelIconsStyle.ICONS_STYLE_HIDE);
			} else if (comp instanceof VMultiActionPanel) {
				((VMultiActionPanel) comp).setTextShowed(textStyle != ToolPanelTextStyle.TEXT_STYLE_HIDE);
				((VMultiActionPanel) comp).setIconShowed(iconsStyle != ToolPanelIconsStyle.ICONS_STYLE_HIDE);
				((VMultiActionPanel) comp).setIconsStyle(iconsStyle);
			} else if (comp instanceof JButton) {
				((JButton) comp).setDefaultCapable(false);
			}
		}

	}

	@Override
	public void remove(Component comp) {
		// Drops the icons provider too, so setIconsStyle no longer updates a removed component.
		// Removing from both containers covers caption or tail children as well as buttons.
		iconsProviders.remove(comp);
		super.remove(comp);
		buttonPanel_.remove(comp);
	}

	/**
	 * Sets the user defined panel name
	 * @param panelName
	 * @throws IllegalArgumentException if panelName is null
	 */
	protected void setPanelName(String panelName) {
		// The name is part of every preference key and of PanelProperties, so null is rejected
		// here.
		if (panelName == null) {
			throw new IllegalArgumentException("Panel name cannot be null");
		}
		this.panelName = panelName;
	}
	
	/**
	 * Returns panel user defined name
	 * @return
	 */
	public String getPanelName() {
		return panelName;
	}
	
	/**
	 * Adds container which can accept this toollbar for docking.
	 * Registered containers will be queried in method
	 * <code>getContainerAt(Point point)</code>
	 * @param container
	 */
	public void addContainer(VToolPanelContainer container) {
		// Equality-based duplicate check, so a container is registered at most once.
		if (!containers.contains(container)) {
			containers.add(container);
		}
	}
	
	/**
	 * Removes container
	 * @param container
	 */
	public void removeContainer(VToolPanelContainer container) {
		containers.remove(container);
	}
	
	/**
	 * Removes all containers
	 *
	 */
	public void removeAllContainers() {
		containers.clear();
	}
	
	/**
	 * Returns the container which has this point in it.
	 * If the point is out of all registered containers
	 * then method returns null
	 * @param point
	 * @return
	 */
	public VToolPanelContainer getContainerAt(Point point) {
		// The point is in screen coordinates and is converted separately for each container. The
		// first container that accepts it, in registration order, wins; null means no drop target.
		int cc = containers.size();
		for (int i = 0; i < cc; i++) {
			VToolPanelContainer container = containers.get(i);
			Point p = new Point(point);
			// A fresh copy is converted each pass, because convertPointFromScreen changes its
			// argument in place.
			SwingUtilities.convertPointFromScreen(p, container);
			
			// A docking helper, when present, fully decides acceptance; the plain bounds test is
			// used only for containers without one.
			VToolPanelContainer.IDockingHelper dockingHelper = container.getDockingHelper();
			if (dockingHelper != null) {
				if (dockingHelper.isDockingAllowed(this, p.x, p.y)) {
					return container;
				}
			} else if (isContainerForPoint(container, p)) {
				return container;
			}
		}
		return null;
	}
	
	/**
	 * Checks whether the point belongs to the container or not
	 * @param container
	 * @param point
	 * @return
	 */
	protected boolean isContainerForPoint(VToolPanelContainer container, Point point) {
		// Component.getSize returns a new Dimension, so growing it to the minimum does not resize
		// the container. Example: a 300x0 container is tested as 300x10, so the point (5, 7)
		// matches.
		Dimension d = container.getSize();
		if (d.width < minimumDockingSize) {
			d.width = minimumDockingSize;
		}
		if (d.height < minimumDockingSize) {
			d.height = minimumDockingSize;
		}
		return (point.x >= 0) && (point.x < d.width) &&
			(point.y >= 0) && (point.y < d.height);
	}
	
	/**
	 * Gets the ui delegate
	 * @return
	 */
	public ToolPanelUI getUI() {
		// The cast assumes the delegate installed from UIManager is a ToolPanelUI; before updateUI
		// runs this returns null.
		return (ToolPanelUI) ui;
	}
	
	/**
	 * Sets new UI delegate
	 * @param ui
	 */
	public void setUI(ToolPanelUI ui) {
		super.setUI(ui);
	}
	
	/**
	 * Updates UI delegate
	 */
	public void updateUI() {
		// The delegate is looked up under the "ToolPanelUI" class id. invalidate makes the next
		// layout pick up the new delegate's caption and tail.
		setUI((ToolPanelUI) UIManager.getUI(this));
		invalidate();
	}
	
	/**
	 * Returns UI class id
	 */
	public String getUIClassID() {
		return uiClassID_;
	}

	/**
	 * Returns index of component 
	 * @param component
	 * @return -1 if not found
	 */
	public int getComponentIndex(Component component) {
		// Searches this component's own children (caption, button panel, tail), not the buttons
		// inside the button panel.
		return UtilityFunctions.indexOfInArray(component, getComponents());
	}
	
	public void setMargin(Insets m) {
		Insets old = margin;
		margin = m;
		// A null margin removes the border entirely; otherwise the insets become an empty border
		// on the button panel.
		buttonPanel_.setBorder(margin != null ? BorderFactory.createEmptyBorder(m.top, m.left, m.bottom, m.right) : null);
		firePropertyChange("margin", old, margin);
		revalidate();
		repaint();
	}

	/**
	 * Returns the margin spaceable between the border
	 * and the button icons
	 * @return
	 */
	public Insets getMargin() {
		return margin;
	}

	public boolean isBorderPainted() {
		return borderPainted;
	}
	
	public void setBorderPainted(boolean b) {
		if (borderPainted != b) {
			boolean oldValue = borderPainted;
			borderPainted = b;
			// Layout and repaint follow only on a real change, guarded by the check above.
			firePropertyChange("borderPainted", oldValue, borderPainted);
			revalidate();
			repaint();
		}
	}
	
	@Override
	protected void paintBorder(Graphics g) {
		// Lets the border be turned off without removing it, so setBorderPainted(true) brings it
		// back.
		if (isBorderPainted()) {
			super.paintBorder(g);
		}
	}
	
	public boolean isFloatable() {
		return floatable;
	}
	
	public boolean isFloating() {
		// Floating state and position are kept by the UI delegate, not by this component.
		return getUI().isFloating();
	}
	
	public Point getFloatingPosition() {
		return getUI().getFloatingPosition();
	}
	
	public void setFloatingPosition(Point p) {
		getUI().setFloatingPosition(p);
	}

	/**
	 * Sets the floatable property
	 * @param b
	 */
	public void setFloatable(boolean b) {
		if (floatable != b) {
			boolean oldValue = floatable;
			floatable = b;
			firePropertyChange("floatable", oldValue, b);
			revalidate();
			repaint();
		}
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isPanelNameVisible() {
		return panelNameVisible;
	}
	
	public void setPanelNameVisible(boolean panelNameVisible) {
		// Persists before notifying, so listeners see the stored value. No event fires when the
		// value does not change.
		boolean old = this.panelNameVisible;
		this.panelNameVisible = panelNameVisible;
		storePanelNameVisibleOption();
		firePropertyChange(PANEL_NAME_VISIBLE_PROPERTY, old, panelNameVisible);
	}
	
	public void setOrientation(int orientation) {
		// Throws for values other than HORIZONTAL or VERTICAL before any state changes.
		validateOrientation(orientation);
		if (this.orientation != orientation) {
			int old = this.orientation;
			this.orientation = orientation;
			updateContentComponentLayout();
			// Re-adding the caption and tail runs them through addImpl again, which moves them to
			// the BorderLayout regions of the new orientation; Container.add first detaches a
			// component that is already a child.
			add(getCaption());
			if (getTailComponent() != null) {
				add(getTailComponent());
			}
			firePropertyChange("orientation", old, orientation);
			revalidate();
			repaint();
		}
	}
	
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
	}

	private void validateOrientation(int orientation) {
		// VERTICAL falls through to HORIZONTAL's return; every other value is rejected.
		switch (orientation) {
			case VERTICAL:
			case HORIZONTAL: return;
			default: throw new IllegalArgumentException("orientation must be one of: VERTICAL, HORIZONTAL");
		}
	}
	
	/**
	 * Adds separator with default size (ui defined)
	 *
	 */
	public void addSeparator() {
		// Goes through add, so addImpl puts the separator into the button panel and clears its
		// opaque flag.
		add(new JToolBar.Separator());
	}
	
	/**
	 * Adds separator with a given size
	 * @param size
	 */
	public void addSeparator(Dimension size) {
		add(new JToolBar.Separator(size));
	}
	
	/**
	 * Creates tool button and adds it to the panel
	 */
	private JButton createToolButton(Action action) {
		// Builds a VToolButton with the shared icon sizes (16 small, 20 large), adds it through
		// addImpl, and returns it; the add(IAction) overloads call this.
		JButton b = new VToolButton();

		((VToolButton) b).setSmallIconSize(DEFAULT_SMALL_ICON_SIZE);
		((VToolButton) b).setLargeIconSize(DEFAULT_LARGE_ICON_SIZE);

		b.setAction(action);
		// A non-empty ToolbarAlias value on the action replaces the button text that setAction
		// copied from the action.
		String text = (String) action.getValue("ToolbarAlias");
		if (text != null && !text.isEmpty()) {
			b.setText(text);
		}
		b.setHorizontalTextPosition(CENTER);
		b.setVerticalTextPosition(BOTTOM);
		b.setEnabled(action.isEnabled());
		
		// config text
		((VToolButton)b).setTextShowed(textStyle != ToolPanelTextStyle.TEXT_STYLE_HIDE);
		// Right-style text is left-aligned beside the icon; the BELOW and HIDE styles centre the
		// text under the icon.
		if (textStyle == ToolPanelTextStyle.TEXT_STYLE_RIGHT) {
			b.setHorizontalAlignment(SwingConstants.LEFT);
			b.setHorizontalTextPosition(RIGHT);
			b.setVerticalTextPosition(CENTER);
		} else {
			b.setHorizontalAlignment(SwingConstants.CENTER);
			b.setHorizontalTextPosition(CENTER);
			b.setVerticalTextPosition(BOTTOM);
		}
		// config icons
		((VToolButton)b).setIconShowed(iconsStyle != ToolPanelIconsStyle.ICONS_STYLE_HIDE);
		// Starts from small icons. Large is used only for the large style; with hidden icons the
		// new button copies the style of the first button, when that button is a VToolButton, so
		// later unhiding matches.
		ToolPanelIconsStyle style = ToolPanelIconsStyle.ICONS_STYLE_SMALL;
		
		if (iconsStyle == ToolPanelIconsStyle.ICONS_STYLE_HIDE) {
			if (buttonPanel_.getComponentCount() > 0 &&
				buttonPanel_.getComponent(0) instanceof VToolButton) {
				style = ((VToolButton)buttonPanel_.getComponent(0)).getIconsStyle();
			}
		} else if (iconsStyle == ToolPanelIconsStyle.ICONS_STYLE_LARGE) {
			style = ToolPanelIconsStyle.ICONS_STYLE_LARGE;
		}
		((VToolButton)b).setIconsStyle(style);

		((VToolButton) b).setStyle(VStyledButton.ButtonStyle.DEFAULT);
		// Right-click menu for this button, offering container items plus edit and remove when the
		// action is an IAction.
		b.addMouseListener(new ActionContextMenuListener(action));
		// Goes through addImpl, which marks the button non-opaque and not default-capable.
		add(b);
		return b;
	}

	public JButton add(IAction action) {
		return createToolButton(action);
	}

	public JButton add(IAction action, IMenuIconsProvider iconsProvider) {
		// The provider is registered after creation so setIconsStyle can later swap this button's
		// icon.
		JButton b = createToolButton(action);
		iconsProviders.put(b, iconsProvider);
		
		// With hidden icons the action's own icon is left unchanged; only the two visible styles
		// take the provider's icon.
		if (iconsStyle == ToolPanelIconsStyle.ICONS_STYLE_SMALL) {
			b.setIcon(iconsProvider.getSmallIcon());
		} else if (iconsStyle == ToolPanelIconsStyle.ICONS_STYLE_LARGE) {
			b.setIcon(iconsProvider.getLargeIcon());
		}
		
		return b;
	}
	
	public Component add(Component component, IMenuIconsProvider iconsProvider) {
		// Registered before the type checks, so icon updates reach any component type.
		iconsProviders.put(component, iconsProvider);
		// A multi-action panel gets the action context menu only for configured actions. A rise
		// compound button gets a listener on itself; any other compound button gets one on its
		// main button, built from its action.
		if (component instanceof VMultiActionPanel) {
			VMultiActionPanel multiActionPanel = (VMultiActionPanel) component;
			IMultiAction action = multiActionPanel.getAction();
			if (action instanceof AbstractConfiguredAction) {
				multiActionPanel.addComponentMouseListener(
						new ActionContextMenuListener(action));
			}
		} else if (component instanceof VCompoundPopupButton) {
			if (component instanceof VRiseCompoundPopupButton) {
				component.addMouseListener(new RiseCompoundButtonContextMenuListener());
			} else {
				((VCompoundPopupButton)component).getMainButton().addMouseListener(
						new ActionContextMenuListener(((VCompoundPopupButton)component).getAction()));
			}
		}
		// Final placement goes through addImpl into the button panel.
		return add(component);
	}
	
	@Override
	public void remove(int index) {
		// The index refers to this component's own children, so this removes the caption, button
		// panel or tail, not a tool button.
		iconsProviders.remove(getComponent(index));
		super.remove(index);
	}
	
	/**
	 * Returns caption component or null
	 * @return
	 */
	public Component getCaption() {
		// Read from the UI delegate on every call, so it is only valid after updateUI.
		return getUI().getCaption();
	}
	
	/**
	 * Returns a tail component or null if no tail component
	 * @return
	 */
	public Component getTailComponent() {
		// May be null. Callers such as setOrientation and getMinimumSize check for null, while
		// isComponentCompletelyVisible relies on a tail being present.
		return getUI().getTailComponent();
	}
	
	public Action[] getTailMenuActions() {
		// Returns null here, so fillContextMenu adds no extra actions unless a subclass overrides
		// this.
		return null;
	}
	
	/**
	 * Returns all buttons of the panel. If no buttons
	 * then an empty array will be returned.
	 * Contained buttons that are located in other containers
	 * (not the direct subcomponents of this panel) will not
	 * be added to the array.
	 * <p>Equivalent of getButtons(false) call.
	 * @return
	 */
	public AbstractButton[] getButtons() {
		return getButtons(false);
	}

	/**
	 * Returns all buttons of the panel. If no buttons
	 * then an empty array will be returned.
	 * @param allContainerMembers if true then buttons
	 * directly located to other containers will be added to the array
	 * @return
	 */
	public AbstractButton[] getButtons(boolean allContainerMembers) {
		return getButtons(buttonPanel_, allContainerMembers);
	}
	
	/**
	 * Returns all buttons of the container. If no buttons
	 * then an empty array will be returned.
	 * @param container
	 * @param allContainerMembers if true then buttons
	 * directly located to other containers will be added to the array
	 * @return
	 */
	protected AbstractButton[] getButtons(Container container, boolean allContainerMembers) {
		// Walks children in order. Buttons are collected as they are, and other containers are
		// searched only when allContainerMembers is true. Example: children [button A, panel P
		// holding button B] give [A] for false and [A, B] for true. Buttons are matched first, so
		// their own children are never searched.
		int cc = container.getComponentCount();
		ArrayList<AbstractButton> buttonList = new ArrayList<>(cc);
		for (int i = 0; i < cc; i++) {
			Component comp = container.getComponent(i);
			if (comp instanceof AbstractButton) {
				buttonList.add((AbstractButton)comp);
			} else if (allContainerMembers && (comp instanceof Container)) {
				UtilityFunctions
						.addAll(buttonList, getButtons((Container) comp, allContainerMembers));
			}
		}
		AbstractButton[] buttons = new AbstractButton[buttonList.size()];
		buttonList.toArray(buttons);
		return buttons;
	}

	public boolean isTextVisible() {
		return getTextStyle() != ToolPanelTextStyle.TEXT_STYLE_HIDE;
	}

	public ToolPanelTextStyle getTextStyle() {
		return textStyle;
	}
	
	private void setButtonTextShowed(AbstractButton button, boolean shown) {
		if (button instanceof VRiseButton) {
			((VRiseButton) button).setTextShowed(shown);
		} else if (button instanceof VRiseCompoundPopupButton) {
			((VRiseCompoundPopupButton) button).setTextShowed(shown);
		}
	}

	/**
	 * Sets new style (layout) of the text labels.
	 * <p>All labels that do not support listed styles will be ommited.
	 * <p>If new style is different from the current, the method will fire
	 * appropriate property change (property name is {@link #TEXT_STYLE_PROPERTY})
	 * @param style selected text style, not null.
	 */
	public void setTextStyle(ToolPanelTextStyle style) {
		// Only the direct buttons of the button panel are restyled; nested non-button
		// IToolPanelSupport components are reached through propagateTextStyle.
		AbstractButton[] buttons = getButtons();
		for (AbstractButton button : buttons) {
			// Alignment changes apply to every button, but the text-shown flag changes only for
			// rise buttons and rise compound buttons. The style must be non-null, since its id is
			// stored afterwards.
			switch (style) {
				case TEXT_STYLE_BELOW :
					setButtonTextShowed(button, true);
					button.setHorizontalAlignment(SwingConstants.CENTER);
					button.setHorizontalTextPosition(CENTER);
					button.setVerticalTextPosition(BOTTOM);
					break;
				case TEXT_STYLE_RIGHT :
					setButtonTextShowed(button, true);
					button.setHorizontalAlignment(SwingConstants.LEFT);
					button.setHorizontalTextPosition(RIGHT);
					button.setVerticalTextPosition(CENTER);
					break;
				case TEXT_STYLE_HIDE :
					setButtonTextShowed(button, false);
					break;
			}
		}
		// The event fires before the field is updated, so the old value is the current style and
		// nothing fires when the two are equal.
		propagateTextStyle(style);
		firePropertyChange(TEXT_STYLE_PROPERTY, textStyle, style);
		textStyle = style;
		storeTextVisibleOption();
		buttonPanel_.invalidate();		
	}	

	public void setViewLocked(boolean shouldLock) {
		viewLocked = shouldLock;
		// Locking shows a default cursor on the caption instead of the move cursor; a caption must
		// exist.
		getCaption().setCursor(shouldLock ?
			new Cursor(Cursor.DEFAULT_CURSOR) :
			new Cursor(Cursor.MOVE_CURSOR));
	}
	
	public boolean isViewLocked() {
		return viewLocked;
	}
	
	public boolean isTextMenuEnabled() {
		return textMenuEnabled;
	}
	
	public void setTextMenuEnabled(boolean textMenuEnabled) {
		this.textMenuEnabled = textMenuEnabled;
	}
	
	public boolean isIconsVisible() {
		return getIconsStyle() != ToolPanelIconsStyle.ICONS_STYLE_HIDE;
	}	
	
	public ToolPanelIconsStyle getIconsStyle() {
		return iconsStyle;
	}
	
	private void setButtonIconShowed(AbstractButton button, boolean shown) {
		if (button instanceof VRiseButton) {
			((VRiseButton) button).setIconShowed(shown);
		} else if (button instanceof VRiseCompoundPopupButton) {
			((VRiseCompoundPopupButton) button).setIconShowed(shown);
		}
	}

	private Icon getMenuIcon(IMenuIconsProvider menuIconsProvider, ToolPanelIconsStyle style,
			int index) {
		// An index of -1 asks for the whole-button icon, any other index for a menu item's icon.
		// The hidden style still returns small icons, so menu items keep an icon while the button
		// shows none.
		switch (style) {
			case ICONS_STYLE_LARGE:
				return index == -1 ? menuIconsProvider.getLargeIcon() :
						menuIconsProvider.getLargeIcon(index);
			case ICONS_STYLE_HIDE:
				return index == -1 ? menuIconsProvider.getSmallIcon() :
						menuIconsProvider.getSmallIcon(index);
			case ICONS_STYLE_SMALL:
				return index == -1 ? menuIconsProvider.getSmallIcon() :
						menuIconsProvider.getSmallIcon(index);
			default:
				return null;
		}
	}

	private void updateButtonIcon(AbstractButton button, IMenuIconsProvider menuIconsProvider,
			ToolPanelIconsStyle style) {
		// Without a provider, the current icons stay and only the shown flag and style change
		// below.
		if (menuIconsProvider != null) {
			if (button instanceof VRiseCompoundPopupButton) {
				VRiseCompoundPopupButton compoundButton = (VRiseCompoundPopupButton) button;
				// Each menu item gets its style-specific icon. The selected item, when there is
				// one, is selected again and its icon becomes the button's icon.
				for (int i = 0; i < compoundButton.getMenuItemsCount(); i++) {
					compoundButton.getMenuItem(i).setIcon(getMenuIcon(menuIconsProvider, style, i));
					int index = compoundButton.getSelectedIndex();
					if (index >= 0) {
						compoundButton.setSelectedIndex(index);
						compoundButton.setIcon(getMenuIcon(menuIconsProvider, style, index));
					}
				}
			} else {
				button.setIcon(getMenuIcon(menuIconsProvider, style, -1));
			}
		}

		// Large and small are passed on to buttons that track an icons style; the hidden style
		// only switches the icon off.
		if (style == ToolPanelIconsStyle.ICONS_STYLE_HIDE) {
			setButtonIconShowed(button, false);
		} else {
			setButtonIconShowed(button, true);
			switch (style) {
				case ICONS_STYLE_LARGE:
				case ICONS_STYLE_SMALL:
					if (button instanceof VToolButton) {
						((VToolButton) button).setIconsStyle(style);
					} else if (button instanceof IToolPanelSupport) {
						((IToolPanelSupport) button).setIconsStyle(style);
					}
					break;
			}
		}

		// Disabled buttons with provider icons get a grey copy built from the current icon, which
		// must be an ImageIcon for the cast to succeed.
		if (menuIconsProvider != null && button.getIcon() != null && !button.isEnabled()) {
			button.setDisabledIcon(new ImageIcon(
					GrayFilter.createDisabledImage(((ImageIcon) button.getIcon()).getImage())));
		}
	}

	/**
	 * Sets new andvanced icons style.
	 * <p>If some buttons are not advanced
	 * then they will be skipped.
	 * If new style is different from the current, the method will fire
	 * appropriate property change (property name is {@link #ICON_STYLE_PROPERTY})
	 * @param style
	 */
	public void setIconsStyle(ToolPanelIconsStyle style) {
		// Unlike setTextStyle, nested buttons are included, so buttons inside sub-panels get their
		// icons swapped too.
		AbstractButton[] buttons = getButtons(true);
		for (AbstractButton button : buttons) {
			updateButtonIcon(button, iconsProviders.get(button), style);
		}
		// The event fires before the field changes, so no event is sent when the style is
		// unchanged.
		propagateIconsStyle(style);
		firePropertyChange(ICON_STYLE_PROPERTY, iconsStyle, style);
		iconsStyle = style;
		storeIconsVisibleOption();
	}
	
	/**
	 * Propagate icons style to all subcomponents of
	 * IToolPanelSupport
	 * @param style
	 */
	private void propagateIconsStyle(ToolPanelIconsStyle style) {
		int cc = buttonPanel_.getComponentCount();
		for (int i = 0; i < cc; i++) {
			Component comp = buttonPanel_.getComponent(i);
			// Buttons are left out because the style setters already handled them; only direct
			// children of the button panel are reached.
			if ((comp instanceof IToolPanelSupport) && !(comp instanceof AbstractButton)) {
				((IToolPanelSupport)comp).setIconsStyle(style);
			}
		}
	}
	
	/**
	 * Propagate text style to all subcomponents of
	 * IToolPanelSupport
	 * @param style
	 */
	private void propagateTextStyle(ToolPanelTextStyle style) {
		int cc = buttonPanel_.getComponentCount();
		for (int i = 0; i < cc; i++) {
			Component comp = buttonPanel_.getComponent(i);
			if ((comp instanceof IToolPanelSupport) && !(comp instanceof AbstractButton)) {
				((IToolPanelSupport)comp).setTextStyle(style);
			}
		}
	}
	
	public void setProperties(PanelProperties properties) {
		// Visibility and the icon style are applied before name visibility and the text style, and
		// each setter stores its value in the preferences.
		setVisible(properties.isVisible());
		setIconsStyle(properties.getIconStyle());
		setPanelNameVisible(properties.isPanelNameVisible());
		setVisibilityControllable(properties.isVisibilityControllable());

		setTextStyle(properties.getTextStyle());
		// A null floating position is passed when the properties are not floating.
		if (properties.isFloating()) {
			setFloatingPosition(properties.getFloatingPosition());
		} else {
			setFloatingPosition(null);
		}
	}
	
	/**
	 * Returns current state of the toolbar
	 * @param arrangement
	 * @return
	 */
	public PanelProperties getProperties(int arrangement) {
		boolean panelNameVisible;
		ToolPanelIconsStyle iconsStyle;
		ToolPanelTextStyle textStyle;
		boolean visibilityControllable;
		// The wrapper replaces only name visibility, the two styles and visibility control.
		// Visibility, floating state and position always come from the live panel.
		PanelProperties properties = getPanelPropertiesWrapper();
		if (properties != null) {
			panelNameVisible = properties.isPanelNameVisible();
			iconsStyle = properties.getIconStyle();
			textStyle = properties.getTextStyle();
			visibilityControllable = properties.isVisibilityControllable();
		} else {
			panelNameVisible = isPanelNameVisible();
			iconsStyle = getIconsStyle();
			textStyle = getTextStyle();
			visibilityControllable = isVisibilityControllable();
		}
		// The arrangement comes from the caller and is stored as the container index.
		return new PanelProperties(getPanelName(),
								   isVisible(),
								   panelNameVisible,
								   visibilityControllable,
								   iconsStyle,
								   textStyle,
								   arrangement,
								   isFloating(),
								   getFloatingPosition());
	}
	
	/**
	 * Returns the panel properties wrapper; when set, its values
	 * are used instead of the panel's own settings.
	 * @return wrapper of panel properties
	 */
	public PanelProperties getPanelPropertiesWrapper() {
		return panelPropertiesWrapper;
	}

	public void setPanelPropertiesWrapper(PanelProperties panelPropertiesWrapper) {
		this.panelPropertiesWrapper = panelPropertiesWrapper;
	}

	/**
	 * Sets whether the visibility of the panel can be controlled by user.
	 * @param visibilityControllable
	 */
	public void setVisibilityControllable(boolean visibilityControllable) {
		this.visibilityControllable = visibilityControllable;
	}

	public boolean isVisibilityControllable() {
		return visibilityControllable;
	}

	public void setContainerChangeAllowed(boolean containerChangeAllowed) {
		this.containerChangeAllowed = containerChangeAllowed;
	}

	public boolean isContainerChangeAllowed() {
		return containerChangeAllowed;
	}
	
	public void setBounds(int x, int y, int width, int height) {
		Dimension d = new Dimension(width, height);
		// Only a parented panel whose size really changes fires "wide". updateSize gets the new
		// size because getSize still returns the old one until super.setBounds runs.
		boolean changed = getParent() != null && !d.equals(getSize());
		if (changed) {
			updateSize(d);
			// Revalidation is put on the event queue so it runs after this bounds change has been
			// applied.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					revalidate();
				}
			});
		}
		super.setBounds(x, y, width, height);
	}
	
	public void paint(Graphics g) {
		if (!lastButtonPanelSize.equals(getSize())) {
			lastButtonPanelSize = buttonPanel_.getSize();
		}
		super.paint(g);
	}
	
	public boolean isComponentCompletelyVisible(Component component) {
		// Bounds are moved to the origin, so the test is in this panel's own coordinates. Example:
		// width 500 with a 20-wide tail leaves 500 - 28 = 472, and a button at x = 460 with width
		// 24 (right edge 484) is not completely visible.
		Rectangle bounds = getBounds();
		bounds.y = 0;
		bounds.x = 0;
		if (getOrientation() == VERTICAL) {
			// Needs a tail component; the space it takes plus GAP is cut from the usable length
			// along the axis.
			bounds.height -= getTailComponent().getHeight() + GAP;
		} else {
			bounds.width -= getTailComponent().getWidth() + GAP;
		}
		return bounds.contains(component.getBounds());
	}
	
	/**
	 * Fires the "wide" property change depending on whether
	 * the new size fits the preferred size, then revalidates the button panel
	 * @param size
	 */
	protected void updateSize(Dimension size) {
		// Fires "wide" = false when the new length along the axis is positive but below the
		// preferred length, otherwise true. Example: horizontal with a preferred width of 400, a
		// width of 300 gives false, while 0 or 450 give true.
		Dimension d = getPreferredSize();
		// The old value is null, so the event fires on every call, even when the flag is
		// unchanged.
		if ((orientation == HORIZONTAL) && (size.width > 0 && size.width < d.width) ||
			(orientation == VERTICAL) && (size.height > 0 && size.height < d.height)) {
			firePropertyChange("wide", null, new Boolean(false));
		} else {
			firePropertyChange("wide", null, new Boolean(true));
		}

		buttonPanel_.revalidate();
	}
	
	protected void updateContentComponentLayout() {
		// A vertical panel stacks buttons on the Y axis and a horizontal one lines them up on the
		// X axis; both use SmartBoxLayout, whose minimum size is zero.
		if (getOrientation() == VERTICAL) {
			buttonPanel_.setLayout(new SmartBoxLayout(buttonPanel_, BoxLayout.Y_AXIS));
		} else {
			buttonPanel_.setLayout(new SmartBoxLayout(buttonPanel_, BoxLayout.X_AXIS));
		}

	}
	
	/**
	 * Returns preferred size of the button panel
	 * according to the current settings (orientation, etc)
	 * @return
	 */
	protected Dimension getButtonPanelCurrentPreferredSize() {
		// Subtracts each hidden component's preferred length along the axis. Example: horizontal,
		// preferred width 200 with a hidden 30-wide button gives 170.
		Dimension d = buttonPanel_.getPreferredSize();
		int cc = buttonPanel_.getComponentCount();
		for (int i = 0; i < cc; i++) {
			Component comp = buttonPanel_.getComponent(i);
			if (!comp.isVisible()) {
				// exclude the size of the component from preferred size
				if (orientation == HORIZONTAL) {
					d.width -= comp.getPreferredSize().width;
				} else {
					d.height -= comp.getPreferredSize().height;
				}
			}
		}
		return d;
	}

	public Dimension getMinimumSize() {
		// Counts only the caption and tail, since the button panel's layout reports a zero
		// minimum. Example: horizontal, caption 10x24 and tail 16x20 give 26x24. A caption must
		// exist.
		Dimension d = getCaption().getMinimumSize();
		Dimension d1 = getTailComponent() != null 
				? getTailComponent().getMinimumSize() : new Dimension(0, 0);
		
		if (orientation == HORIZONTAL) {
			d.height = Math.max(d.height, d1.height);
			d.width += d1.width;
		} else {
			d.width = Math.max(d.width, d1.width);
			d.height += d1.height;
		}
		
		return d;
    }
	
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Adds 10 pixels along the axis when the first tool item is hidden.
		if (buttonPanel_.getComponentCount() > 0 && !buttonPanel_.getComponent(0).isVisible()) {
			if (orientation == HORIZONTAL) {
				d.width += 10;
			} else {
				d.height += 10;
			}
		}
		return d;
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		
		if (ui != null) {
			if (getUIClassID().equals(uiClassID_)) {
				ui.installUI(this);
			}
		}
	}

	protected String paramString() {
		String paintBorderString = (borderPainted ? "true" : "false");
		String marginString = (margin != null ? margin.toString() : "");
		String floatableString = (floatable ? "true" : "false");    
		String orientationString = (orientation == HORIZONTAL ? "HORIZONTAL" : "VERTICAL");
	
		return super.paramString() + ",floatable=" + floatableString + ",margin=" + marginString + ",orientation=" + orientationString + ",paintBorder=" + paintBorderString;
	}
    
    /**
     * Gets the AccessibleContext associated with this panel.
     * A new AccessibleVToolPanel instance is created if necessary.
     *
     * @return an AccessibleVToolPanel that serves as the
     *         AccessibleContext of this panel
     */
    public AccessibleContext getAccessibleContext() {
        // Created lazily on first request and reused after that.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleVToolPanel();
        }
        return accessibleContext;
    }

    protected class AccessibleVToolPanel extends AccessibleJComponent {
    	private static final long serialVersionUID = 1L;
    	
        public AccessibleRole getAccessibleRole() {
            // Reports the panel to assistive technology as a tool bar.
            return AccessibleRole.TOOL_BAR;
        }
    }
    
    public String toString() {
    	// Panel name followed by the bounds.
    	return getPanelName() + " " + getBounds().toString(); 
    }
    
    /**
     * Layout manager that does not provide minimum size 
     *
     */
    protected static class SmartBoxLayout extends BoxLayout {
    	private static final long serialVersionUID = 1L;
    	
		private int layoutAxis;
    	
		public SmartBoxLayout(Container target, int axis) {
			// The axis is kept in a field so the overrides below can pick the vertical behaviour.
			super(target, axis);
			layoutAxis = axis;
		}
		
		public Dimension minimumLayoutSize(Container target) {
			// A zero minimum lets the tool bar shrink below its buttons' size; hidden buttons can
			// then be reached through the context menu.
			return new Dimension(0, 0);
		}
		
		/**
		 * Suqueeze elements to full toolbox width
		 */
		public void layoutContainer(Container target) {
			// After normal box layout, vertical panels stretch every child to the full inner
			// width, keeping each child's y and height.
			super.layoutContainer(target);
			if (layoutAxis == BoxLayout.Y_AXIS) {
				Dimension size = target.getSize();
				Insets insets = target.getInsets();
				size.width -= insets.left + insets.right;
				int ccnt = target.getComponentCount();
				for (int i = 0; i < ccnt; i++) {
					Component comp = target.getComponent(i);
					Rectangle bounds = comp.getBounds();
					comp.setBounds(insets.left, bounds.y, size.width, bounds.height);
				}
			}
		}

		// vertical width only counts components that fit into the current height
		public Dimension preferredLayoutSize(Container target) {
			// On a vertical axis the width is the widest component among those whose running
			// height still fits the current height; the first component always counts. Example:
			// height 100, no insets, children 40 high and 30, 50 and 80 wide give running heights
			// 40, 80 and 120, so the width is 50.
			Dimension size = super.preferredLayoutSize(target);
			int targetHeight = target.getHeight();

			if (layoutAxis == BoxLayout.Y_AXIS) {
				int width = 0;
				int height = 0;
				Insets insets = target.getInsets();
				int ccnt = target.getComponentCount();

				for (int i = 0; i < ccnt; i++) {
					Component comp = target.getComponent(i);
					Dimension prefSize = comp.getPreferredSize();
					height += insets.top + prefSize.height + insets.bottom;
					// The height adds top and bottom insets for every child. When the target has
					// not been sized yet (height 0), only the first component sets the width,
					// unless its width is zero.
					if ((width == 0) || (height <= targetHeight)) {
						width = Math.max(width, prefSize.width + insets.left + insets.right);
					}
				}

				if (width != 0) {
					size.width = width;
				}
			}

			return size;
		}
    	
    }
    
    
    /**
     * Panel properties. For storing into preferences 
     *
     */
    public static class PanelProperties {
    	
    	/**
    	 * Mirrors the saved panel state. The container index is stored under the "container"
    	 * attribute.
    	 */
    	protected String name_;
    	protected boolean visible_;
    	protected boolean nameVisible_;
    	protected boolean visibilityControllable_;
    	protected ToolPanelIconsStyle iconStyle_;
    	protected ToolPanelTextStyle textStyle_;
    	protected int attrContainer_;
    	protected boolean floating_;
    	protected Point floatingPosition_;
    	
    	protected XMLData xmlData_;
		/**
		 * Set when the name was found only under the capitalized "Name" attribute.
		 */
		private boolean oldPersistenceFormat;
    	
    	public PanelProperties(String name, boolean visible, boolean nameVisible, 
    			boolean visibilityControllable, ToolPanelIconsStyle iconStyle,
    			ToolPanelTextStyle textStyle, int container, boolean floating,
    			Point floatingPosition) {
    		name_ = name;
    		visible_ = visible;
    		nameVisible_ = nameVisible;
    		iconStyle_ = iconStyle;
    		textStyle_ = textStyle;
    		attrContainer_ = container;
    		floating_ = floating;
    		floatingPosition_ = floatingPosition;
    		visibilityControllable_ = visibilityControllable;
    	}
    	
    	public PanelProperties(XMLData data) {
    		xmlData_ = data;
    		
    		// The lower-camel name marks the current format; a missing value falls back to the
    		// capitalized attribute below.
    		name_ = data.getAttributeStringValue(ATTRIBUTE_NAME, null);
			// is it old format ?
			if (name_ == null) {
				oldPersistenceFormat = true;
				name_ = data.getAttributeStringValue(capitalizeName(ATTRIBUTE_NAME), null);
			}

    		// Each read tries the lower-camel attribute first and then the capitalized one;
    		// defaults are false, style ids 0, container 0 and visibility control true.
    		visible_ = readBooleanAttribute(data, ATTRIBUTE_VISIBLE, false);
    		iconStyle_ = ToolPanelIconsStyle.getById(readIntAttribute(
    				data, ATTRIBUTE_ICON_STYLE, 0));
    		nameVisible_ = readBooleanAttribute(data, ATTRIBUTE_NAME_VISIBILITY,
    				false);

    		textStyle_ = ToolPanelTextStyle.getById(readIntAttribute(data,
    				ATTRIBUTE_TEXT_STYLE, 0));
    		
    		attrContainer_ = readIntAttribute(data, ATTRIBUTE_CONTAINER, 0);

    		visibilityControllable_ = readBooleanAttribute(data, ATTRIBUTE_VISIBILITY_CONTROLLABLE,
    				ENABLED_FLAG);
    		
    		// Floating is inferred from the presence of an x attribute in either spelling; the y
    		// value falls back to 0 if absent.
    		if (data.isAttributeSet(ATTRIBUTE_FLOATABLE_X) ||
				data.isAttributeSet(capitalizeName(ATTRIBUTE_FLOATABLE_X))) {
    			floating_ = true;
    			floatingPosition_ = new Point(
        				readIntAttribute(data, ATTRIBUTE_FLOATABLE_X, 0),
        				readIntAttribute(data, ATTRIBUTE_FLOATABLE_Y, 0));
    		}
    	}
    	
    	public String getName() {
    		return name_;
    	}
    	
    	public boolean isVisible() {
    		return visible_;
    	}
    	
    	public boolean isPanelNameVisible() {
    		return nameVisible_;
    	}
    	
    	public boolean isVisibilityControllable() {
    		return visibilityControllable_;
    	}
    	
    	public boolean isFloating() {
    		return floating_;
    	}
    	
    	public Point getFloatingPosition() {
    		return floatingPosition_;
    	}
    	
    	public ToolPanelIconsStyle getIconStyle() {
    		return iconStyle_;
    	}
    	
    	public ToolPanelTextStyle getTextStyle() {
    		return textStyle_;
    	}
    	
    	public int getContainer() {
    		return attrContainer_;
    	}

		public boolean isOldPersistenceFormat() {
			return oldPersistenceFormat;
		}

		public void save(XMLData container) {
    		// Always writes the lower-camel attribute names, so a properties object read from the
    		// old format is saved in the current one.
    		container.setAttributeValue(ATTRIBUTE_NAME, name_);
    		container.setAttributeValue(ATTRIBUTE_VISIBLE, visible_);
    		container.setAttributeValue(ATTRIBUTE_ICON_STYLE, iconStyle_.id);
    		container.setAttributeValue(ATTRIBUTE_TEXT_STYLE, textStyle_.id);
    		container.setAttributeValue(ATTRIBUTE_NAME_VISIBILITY, nameVisible_);
    		container.setAttributeValue(ATTRIBUTE_CONTAINER, attrContainer_);

    		// Written only when false, since a missing attribute is read back as true.
    		if (!visibilityControllable_) {
    			container.setAttributeValue(ATTRIBUTE_VISIBILITY_CONTROLLABLE,
    					visibilityControllable_);
    		}
    		
    		// A floating state with a null position is not written, so it reads back as docked.
    		if (floating_ && floatingPosition_ != null) {
	    		container.setAttributeValue(ATTRIBUTE_FLOATABLE_X,
	    				floatingPosition_.x);
	    		container.setAttributeValue(ATTRIBUTE_FLOATABLE_Y,
	    				floatingPosition_.y);
    		}
    	}

    	/**
    	 * Checks the logical equality - values of the corresponding
    	 * fields instead of "==" check. Does not check XMLData values. 
    	 */
		public boolean equals(Object obj) {
    		// Compares field by field, and floating_ itself is not compared. Positions are
    		// compared only when this instance is floating, so two docked states with different
    		// positions are equal.
    		if (this == obj) {
    			return true;
    		}
    		
    		if (!(obj instanceof PanelProperties)) {
    			return false;
    		}
    		
			PanelProperties bean = (PanelProperties) obj; 
			if (!UtilityFunctions.propertiesEqual(name_, bean.name_)) {
				return false;
			}

			if (visible_ != bean.visible_) {
				return false;
			}

			if (nameVisible_ != bean.nameVisible_) {
				return false;
			}

			if (visibilityControllable_ != bean.visibilityControllable_) {
							return false;
			}
			
			if (iconStyle_ != bean.iconStyle_) {
				return false;
			}

			if (textStyle_ != bean.textStyle_) {
				return false;
			}
			
			if (attrContainer_ != bean.attrContainer_) {
				return false;
			}
			
			if (floating_ && !UtilityFunctions.propertiesEqual(floatingPosition_,
					bean.floatingPosition_)) {
				return false;				
			}
			
			return true;
		}

		public XMLData getXmlData() {
			return xmlData_;
		}

		public void setXmlData_(XMLData xmlData_) {
			this.xmlData_ = xmlData_;
		}
		
		private static int readIntAttribute(XMLData data, String attributeKey, int defValue) {
			// Uses the lower-camel attribute when set, otherwise the capitalized form with the
			// default; for example "iconStyle" falls back to "IconStyle".
			return data.isAttributeSet(attributeKey) ? data.getAttributeIntegerValue(attributeKey,
					defValue) : data.getAttributeIntegerValue(capitalizeName(attributeKey), defValue);
		}

		private static boolean readBooleanAttribute(XMLData data, String attributeKey, boolean defValue) {
			return data.isAttributeSet(attributeKey) ? data.getAttributeBooleanValue(attributeKey,
					defValue) : data.getAttributeBooleanValue(capitalizeName(attributeKey), defValue);
		}

		private static String capitalizeName(String name) {
			// Upper-cases only the first character, so the name must be non-empty; for example
			// "floatableX" becomes "FloatableX".
			return Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}
    }

	private void removeButtonFromContainer(Object actionId) {
		Container container = getParent();
		// Removal is delegated to the parent container, which needs this tool bar's identifier and
		// the action id; outside such a container nothing happens.
		if (container instanceof VToolPanelContainer) {
			((VToolPanelContainer) container).removeButton(identifier, actionId);
		}
	}
	
	protected boolean areActionsEditable() {
		// True only inside a VToolPanelContainer that allows action editing; it gates the Edit and
		// Remove Button items.
		return getParent() instanceof VToolPanelContainer
				&& ((VToolPanelContainer) getParent()).isActionsEditable();
	}

	private void editButtonInContainer(Object actionId) {
		Container parent = getParent();
		if (parent instanceof VToolPanelContainer) {
			((VToolPanelContainer) parent).editButton(actionId);
		}
	}
	
	private void editButtonPropertiesInContainer(Object actionId) {
		Container container = getParent();
		if (container instanceof VToolPanelContainer) {
			((VToolPanelContainer) container).editButtonProperties(actionId);
		}
	}

	public JMenuItem[] getContextMenuItems(Object actionId, boolean allowEditingOnly) {
		final Container cont = getParent();
		// Items exist only when the parent container supplies a menu builder for the id; otherwise
		// null is returned.
		if (cont instanceof VToolPanelContainer) {
			IMenuBuilder menuBuilder = ((VToolPanelContainer) cont).getMenuBuilder(actionId);
			if (menuBuilder != null) {
				JMenu menu = menuBuilder.buildMenu();
				List<JMenuItem> menuItems = new ArrayList<>();
				menuItems.add(menu);

				// Per-button menus pass true and skip "Remove Toolbar"; the panel menu passes
				// false.
				if (!allowEditingOnly) {
					// add remove action
					JMenuItem removeToolbarItem = MenuUtilities.createMenuItem("Remove Toolbar");
					removeToolbarItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							((VToolPanelContainer) cont).removeToolbar(identifier);
						}
					});
					menuItems.add(removeToolbarItem);
				}

				for (JMenuItem menuItem : menuItems) {
					// Each item goes through the container's modification restrictions before it
					// is returned.
					VToolPanelContainer.applyToolbarModificationRestrictions(menuItem);
				}

				return menuItems.toArray(new JMenuItem[menuItems.size()]);
			}
		}

		return null;
	}

	public void setIdentifier(Object identifier) {
		this.identifier = identifier;
	}
	
	public Object getIdentifier() {
		return identifier;
	}

	private JMenu createTextLabelsMenu() {
		// Each item's action command holds its text style id, which the shared listener parses
		// back into a style.
		VMenu textMenu = new VMenu("Text Labels");
		JCheckBoxMenuItem textRight = MenuUtilities.createCheckBoxMenuItem("Right");
		textRight.setActionCommand(String.valueOf(ToolPanelTextStyle.TEXT_STYLE_RIGHT.id));
		JCheckBoxMenuItem textBelow = MenuUtilities.createCheckBoxMenuItem("Below");
		textBelow.setActionCommand(String.valueOf(ToolPanelTextStyle.TEXT_STYLE_BELOW.id));
		JCheckBoxMenuItem textHide = MenuUtilities.createCheckBoxMenuItem("Hide");
		textHide.setActionCommand(String.valueOf(ToolPanelTextStyle.TEXT_STYLE_HIDE.id));

		final ButtonGroup menuGroupText = new ButtonGroup();
		menuGroupText.add(textRight);
		menuGroupText.add(textBelow);
		menuGroupText.add(textHide);

		// Pre-selects the item for the current style so the group shows one checked entry.
		switch (getTextStyle()) {
			case TEXT_STYLE_RIGHT:
				textRight.setSelected(true);
				break;
			case TEXT_STYLE_BELOW:
				textBelow.setSelected(true);
				break;
			case TEXT_STYLE_HIDE:
				textHide.setSelected(true);
				break;
		}

		ActionListener textListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton referenceButton = (AbstractButton) e.getSource();
				// Selects the clicked item in the group, then applies the style parsed from the
				// action command, which also stores it.
				menuGroupText.setSelected(referenceButton.getModel(), true);
				ToolPanelTextStyle textStyle = ToolPanelTextStyle
						.getById(Integer.parseInt(e.getActionCommand()));
				setTextStyle(textStyle);
			}
		};
		textRight.addActionListener(textListener);
		textBelow.addActionListener(textListener);
		textHide.addActionListener(textListener);

		textMenu.add(textRight);
		textMenu.add(textBelow);
		textMenu.add(textHide);
		return textMenu;
	}

	private JMenu createIconsMenu() {
		// Built like the text menu. The action commands carry icon style ids that the listener
		// passes to setIconsStyle.
		JMenu iconsMenu = new VMenu("Icons");
		JCheckBoxMenuItem iconsLarge = MenuUtilities.createCheckBoxMenuItem("Large");
		iconsLarge.setActionCommand(String.valueOf(ToolPanelIconsStyle.ICONS_STYLE_LARGE.id));
		JCheckBoxMenuItem iconsSmall = MenuUtilities.createCheckBoxMenuItem("Small");
		iconsSmall.setActionCommand(String.valueOf(ToolPanelIconsStyle.ICONS_STYLE_SMALL.id));
		JCheckBoxMenuItem iconsHide = MenuUtilities.createCheckBoxMenuItem("Hide");
		iconsHide.setActionCommand(String.valueOf(ToolPanelIconsStyle.ICONS_STYLE_HIDE.id));

		final ButtonGroup menuGroupIcons = new ButtonGroup();
		menuGroupIcons.add(iconsLarge);
		menuGroupIcons.add(iconsSmall);
		menuGroupIcons.add(iconsHide);

		switch (getIconsStyle()) {
			case ICONS_STYLE_LARGE:
				iconsLarge.setSelected(true);
				break;
			case ICONS_STYLE_SMALL:
				iconsSmall.setSelected(true);
				break;
			case ICONS_STYLE_HIDE:
				iconsHide.setSelected(true);
				break;
		}

		ActionListener iconsListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton referenceButton = (AbstractButton) e.getSource();
				menuGroupIcons.setSelected(referenceButton.getModel(), true);
				ToolPanelIconsStyle iconStyle = ToolPanelIconsStyle
						.getById(Integer.parseInt(e.getActionCommand()));
				setIconsStyle(iconStyle);
			}
		};
		iconsLarge.addActionListener(iconsListener);
		iconsSmall.addActionListener(iconsListener);
		iconsHide.addActionListener(iconsListener);

		iconsMenu.add(iconsLarge);
		iconsMenu.add(iconsSmall);
		iconsMenu.add(iconsHide);
		return iconsMenu;
	}

	public JPopupMenu fillContextMenu(JPopupMenu contextMenu, boolean excludeRemove) {
		// Cleared first, so the same popup can be refilled.
		contextMenu.removeAll();
		AbstractButton[] buttons = getButtons();
		int riseButtonsCount = 0;
		for (final AbstractButton button : buttons) {
			// Rise buttons are counted before the visibility filter, because their count alone
			// decides whether the style submenus are added at the end.
			if (button instanceof VRiseButton || button instanceof VRiseCompoundPopupButton) {
				riseButtonsCount++;
			}
			// Only visible buttons that are cut off by the panel edge get an overflow item; with
			// excludeRemove true no overflow items are added.
			if (excludeRemove || isComponentCompletelyVisible(button) || !button.isVisible()) {
				continue;
			}
			JMenuItem menuItem = null;
			// Rise buttons provide their label and image through their own getters; other buttons
			// use their text and icon.
			if (button instanceof VRiseButton) {
				menuItem = MenuUtilities.createMenuItem(((VRiseButton)button).getButtonText(),
						((VRiseButton)button).getImage());
			} else {
				menuItem = MenuUtilities.createMenuItem(button.getText(), button.getIcon());
			}
			menuItem.setEnabled(button.isEnabled());
			// Picking the item clicks the real button, so the button's own action runs.
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					button.doClick();
				}
			});
			contextMenu.add(menuItem);
		}

		// add additional actions provided by containers..
		Action[] tailActions = getTailMenuActions();
		// Tail actions are set off by a separator only when overflow items came before them.
		if (tailActions != null && tailActions.length > 0) {
			if (contextMenu.getComponentCount() > 0) {
				contextMenu.addSeparator();
			}

			for (int i = 0; i < tailActions.length; i++) {
				contextMenu.add(tailActions[i]);
			}
		}

		boolean separatorNeeded = false;
		// Separates earlier entries from the container items; with no earlier entries no separator
		// is added.
		if (contextMenu.getComponentCount() > 0) {
			contextMenu.addSeparator();
		}

		// false asks for the full container menu, including "Remove Toolbar".
		JMenuItem[] contextMenuItems = getContextMenuItems(getIdentifier(), false);
		if (contextMenuItems != null && contextMenuItems.length != 0) {
			for (int i = 0; i < contextMenuItems.length; i++) {
				contextMenu.add(contextMenuItems[i]);
				separatorNeeded = true;
			}
		}

		// A trailing separator follows only when container items were added.
		if (contextMenu.getComponentCount() > 0 && separatorNeeded) {
			contextMenu.addSeparator();
		}

		// The Show Name item is left out while the panel floats. Its initial check state comes
		// from the wrapper when one is set.
		if (!isFloating()) {
			final JCheckBoxMenuItem showNameMenuItem = MenuUtilities.createCheckBoxMenuItem(
					"Show Name",
					getPanelPropertiesWrapper() == null ? isPanelNameVisible()
							: getPanelPropertiesWrapper().isPanelNameVisible());
			showNameMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean oldValue = isPanelNameVisible();
					boolean newValue = showNameMenuItem.isSelected();
					setPanelNameVisible(newValue);
					// Since the check state may come from the wrapper, a click can leave the
					// panel's own value unchanged; the event is then fired by hand so listeners
					// still react.
					if (oldValue == newValue) {
						firePropertyChange("panelNameVisible", !newValue, newValue);
					}
				}
			});
			// Disabled while the view is locked or when the "hideToolPanelName" client property is
			// TRUE.
			showNameMenuItem.setEnabled(!isViewLocked()
					&& !Boolean.TRUE.equals(getClientProperty("hideToolPanelName")));
			contextMenu.add(showNameMenuItem);
		}
		// The text and icon submenus appear only when at least one rise button is present.
		if (riseButtonsCount > 0) {
			// text menu
			JMenu textStyleMenu = createTextLabelsMenu();
			JMenu iconsMenu = createIconsMenu();
			textStyleMenu.setEnabled(isTextMenuEnabled());
			// icons style cannot be changed while a properties wrapper is set
			iconsMenu.setEnabled(getPanelPropertiesWrapper() == null);
			contextMenu.add(textStyleMenu);
			contextMenu.add(iconsMenu);
		}
		return contextMenu;
	}

	/**
	 * Right-click menu for a single tool item, holding its action so edit and remove requests can
	 * pass the action id to the parent container.
	 */
	private class ActionContextMenuListener extends MouseAdapter {
    	/**
    	 * Acts only when the release is the platform's popup trigger; presses are ignored.
    	 */
    	@Override
    	public void mouseReleased(MouseEvent e) {
    		if (!e.isPopupTrigger()) {
    			return;
    		}

			JPopupMenu menu = new JPopupMenu();
			// Container items are requested for the tool bar's identifier with editing only, so
			// "Remove Toolbar" is not offered here.
			JMenuItem[] menuItems = getContextMenuItems(identifier, true);
			if (menuItems != null && menuItems.length != 0) {
				for (JMenuItem menuItem : menuItems) {
					menu.add(menuItem);
				}
			}

			// Edit and remove entries need both a matching action type and a container that allows
			// action editing.
			if (isAppropriateActionType() && areActionsEditable()) {
				addEditMenuItem(menu, e);
				addRemoveMenuItem(menu, e);
			}
			// Restrictions run on the finished menu, after the edit and remove entries are added.
			VToolPanelContainer.applyToolbarModificationRestrictions(menu);
			MenuUtilities.showPopupMenu(menu, e.getComponent(), e.getPoint());
		}

		protected void addRemoveMenuItem(JPopupMenu menu, MouseEvent e) {
			// The cast relies on isAppropriateActionType having confirmed an IAction; no item is
			// added when the action has no identifier.
			Object actionId = ((IAction) action).getIdentifier();
			if (actionId != null) {
				JMenuItem removeMenuItem = MenuUtilities.createMenuItem("Remove Button");
				removeMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						removeButtonFromContainer(actionId);
					}
				});
				menu.add(removeMenuItem);
			}
		}

		protected void addEditMenuItem(JPopupMenu menu, MouseEvent e) {
			Object actionId = ((IAction) action).getIdentifier();
			if (actionId != null) {
				// Actions that are not configured, not registered, or used while there is no
				// action types registry get the property editor. Registered configured actions get
				// the full editor, but only when editing is permitted.
				if (!(action instanceof IConfiguredAction
						|| action instanceof ContextSensitiveConfiguredActionDelegate)
						|| ViewSystem.getActionRegistry().getAction(actionId) == null
						|| ViewSystem.getActionTypesRegistry() == null) {
					JMenuItem editMenuItem = MenuUtilities.createMenuItem("Edit Button...");
					editMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							editButtonPropertiesInContainer(actionId);
						}
					});
					menu.add(editMenuItem);
				} else if (ActionUtilities.isActionEditingPermitted((IAction) action)) {
					JMenuItem editMenuItem = MenuUtilities.createMenuItem("Edit Button...");
					editMenuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							editButtonInContainer(actionId);
						}
					});
					menu.add(editMenuItem);
				}
			}
		}

		/**
		 * Supplied by the creating caller; the subclass passes null and overrides every method
		 * that reads it.
		 */
		private final Action action;

		private ActionContextMenuListener(Action action) {
			this.action = action;
		}

		/**
		 * Only IAction instances carry the identifier needed for edit and remove.
		 */
		protected boolean isAppropriateActionType() {
			return action instanceof IAction;
		}
    }

	/**
	 * Context menu for rise compound buttons, which have no single action; edit and remove are
	 * resolved from the clicked component instead.
	 */
	private class RiseCompoundButtonContextMenuListener extends ActionContextMenuListener {

		public RiseCompoundButtonContextMenuListener() {
			// No action is held, so the inherited edit and remove builders are overridden below.
			super(null);
		}

		@Override
		protected boolean isAppropriateActionType() {
			// Always true, so edit and remove entries depend only on the container allowing action
			// editing.
			return true;
		}

		@Override
		protected void addEditMenuItem(JPopupMenu menu, MouseEvent e) {
			// The edit entry is offered only when the click came from a rise button.
			if (e.getSource() instanceof VRiseButton) {
				IRPTViewComponent riseButtonView = VUtilityFunctions.
						getParentOfType((Component)e.getSource(), IRPTViewComponent.class);
				IViewActionDataProvider viewActionDataProvider = null;
				// An enclosing report view supplies the data provider when there is one; otherwise
				// the nearest provider ancestor is used.
				if (riseButtonView != null) {
					viewActionDataProvider = riseButtonView.getActionDataProvider();
				} else {
					viewActionDataProvider = VUtilityFunctions.
							getParentOfType((Component)e.getSource(), IViewActionDataProvider.class);
				}

				// Editing runs the registry's "editToolbarStructure" action instead of a container
				// edit call.
				final IAction action = viewActionDataProvider.
						getActionRegistry().getAction("editToolbarStructure");
				JMenuItem editMenuItem = MenuUtilities.createMenuItem("Edit Button...");
				editMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The menu event is passed on as a fresh ActionEvent with the same source,
						// id and command.
						action.actionPerformed(new ActionEvent(e.getSource(), e.getID(),
								e.getActionCommand()));
					}
				});
				menu.add(editMenuItem);
			}
		}

		@Override
		protected void addRemoveMenuItem(JPopupMenu menu, MouseEvent e) {
			Object source = e.getSource();
			if (source instanceof Component) {
				// The enclosing rise compound button supplies the id to remove through its folder
				// action command key.
				VRiseCompoundPopupButton button = VUtilityFunctions
						.getParentOfType((Component) source, VRiseCompoundPopupButton.class);
				if (button != null) {
					Object actionId = button.getFolderActionCommandKey();
					if (actionId != null) {
						JMenuItem removeMenuItem = MenuUtilities.createMenuItem("Remove Button");
						removeMenuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								removeButtonFromContainer(actionId);
							}
						});
						menu.add(removeMenuItem);
					}
				}
			}
		}
	}
}
