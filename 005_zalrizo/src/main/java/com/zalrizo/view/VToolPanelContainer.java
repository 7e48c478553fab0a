/*
 * A Swing container whose children must all be tool panels, laid out and ordered by a
 * ToolPanelManager that it also installs as its layout manager. Arrangement, orientation,
 * expand/collapse and XML or tag persistence calls are passed to that manager, and most of them
 * revalidate afterwards. A popup trigger rebuilds a context menu each time, combining a root menu
 * builder, two registry actions and per-panel visibility and style items. Button and toolbar
 * editing goes through an action data provider supplied by setMenuBuilders, which opens
 * confirmation or editor dialogs and then writes results back to the provider's toolbar spec and
 * the action registries.
 */
package com.zalrizo.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.RPTVTablePanel;
import com.zalrizo.security.SecurityService;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionStateSettingsDialogConfigurator;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IButtonStateConfigurable;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.action.ICustomizedActionRegistry;
import com.zalrizo.view.action.edit.VActionEditorDialog;
import com.zalrizo.view.action.edit.VActionPropertiesEditorDialog;
import com.zalrizo.view.action.edit.wizard.ActionWizardFactory;
import com.zalrizo.view.action.edit.wizard.VAbstractActionWizardDialog;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.IMenuBuilder;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.toolpanel.ToolPanelManager;
import com.zalrizo.view.toolpanel.Word2000StyleToolPanelManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Container for VToolPanel children only; addImpl rejects any other component, which lets the rest
 * of the class cast every child to VToolPanel without checks.
 */
public class VToolPanelContainer extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Hook for vetoing a dock of a panel at given coordinates; this class supplies none, since
     * getDockingHelper returns null unless a subclass overrides it.
     */
    public interface IDockingHelper {
        boolean isDockingAllowed(VToolPanel panel, int x, int y);
    }

    /**
     * Inner class so it can read the container's popupMenuEnabled flag at the moment of the
     * trigger; when the flag is false the request is dropped and no menu is built.
     */
    protected class PopupMenuActivator extends com.zalrizo.view.menu.PopupMenuActivator {
        public void showPopup(Component component, Point position) {
            if (popupMenuEnabled) {
                activateMenu(position);        
            }
        }
    }

    private static final boolean defaultEnabled = true;
    private static final String uiClassId = "ToolPanelContainerUI";

    /**
     * Doubles as the layout manager set in prepare; orientation and panel order live here rather
     * than in the container, so every arrangement method delegates to it.
     */
    protected ToolPanelManager arrangementManager_;
    
    /**
     * One menu object reused for every popup; activateMenu clears it with uninitializeMenu before
     * refilling so items from an earlier popup never accumulate.
     */
    private JMenu contextMenu = new VMenu();
    private boolean popupMenuEnabled = defaultEnabled;
    private boolean seamlessPresentation = true;
    /**
     * Stays null until setMenuBuilders is called, in which case getMenuBuilder returns null for
     * every identifier.
     */
    private Map<Object, IMenuBuilder> menuBuilders;
    private IMenuBuilder rootMenuBuilder;
    /**
     * When null, isActionsEditable is false and the remove and edit methods return without doing
     * anything, except that editButtonProperties logs a warning first.
     */
    private IViewActionDataProvider actionDataProvider;

    /**
     * prepare runs from the constructor, so an override of prepare or
     * createDefaultArrangementManager executes before a subclass's own field initializers have
     * run.
     */
    public VToolPanelContainer() {
        prepare();
    }

    /**
     * The default manager is created horizontal in prepare, so the requested orientation is
     * applied to it afterwards.
     */
    public VToolPanelContainer(int orientation) {
        this();
        setOrientation(orientation);
    }

    protected void prepare() {
        arrangementManager_ = createDefaultArrangementManager();
        setLayout(arrangementManager_);

        preparePopupMenu();
    }
    
    /**
     * Only stores the flag and repaints; no relayout is requested, so the setting affects painting
     * only.
     */
    public void setSeamlessPresentation(boolean b) {
        seamlessPresentation = b;
        repaint();
    }

    public boolean getSeamlessPresentation() {
        return seamlessPresentation;
    }

    /**
     * The delegate is looked up in the UIManager defaults under the key returned by getUIClassID,
     * and invalidate marks the layout for recomputation with the new delegate.
     */
    public void updateUI() {
        setUI(UIManager.getUI(this));
        this.invalidate();
    }

    public String getUIClassID() {
        return uiClassId;
    }

    protected void preparePopupMenu() {
        new PopupMenuActivator().addTo(this);
    }

    /**
     * Rebuilds the menu from scratch on every popup, so builder, registry and panel state are read
     * fresh each time; nothing is shown when the rebuilt menu ends up empty.
     */
    protected void activateMenu(Point point) {
    	
    	MenuUtilities.uninitializeMenu(contextMenu);
    	fillContextMenu(contextMenu);
    	
    	if (contextMenu.getMenuComponentCount() > 0) {
    		MenuUtilities.showPopupMenu(contextMenu.getPopupMenu(), this, point);
    	}

    }

    /**
     * Fill previously empty menu with menu items.
     *
     * @param menu empty menu.
     */
    protected void fillContextMenu(JMenu menu) {

        // The root builder's menu goes in as one submenu; its leaves are then enabled or disabled
        // by the report-toolbar permission, while the two registry actions added below are not
        // subject to that check.
        IMenuBuilder menuBuilder = getRootMenuBuilder();

        if (menuBuilder != null) {
            JMenu builtMenu = menuBuilder.buildMenu();

            if (builtMenu != null) {
                // The menu coming from activateMenu has just been cleared, so this separator only
                // appears when a caller or subclass passes a menu that already has items.
                if (menu.getMenuComponentCount() > 0) {
                    menu.addSeparator();
                }
                menu.add(builtMenu);
                
                applyToolbarModificationRestrictions(builtMenu);
            }
        }
        
        // Actions are looked up by fixed identifiers and added only when the registry has them, so
        // a missing action silently leaves its entry out.
        if (actionDataProvider != null && actionDataProvider.getActionRegistry() != null) {
            IAction action = actionDataProvider.getActionRegistry().getAction("addToolbar");
            if (action != null) {
                menu.add(action);
            }
        }

        if (actionDataProvider != null && actionDataProvider.getActionRegistry() != null) {
            IAction action = actionDataProvider.getActionRegistry().getAction("editToolbarStructure");
            if (action != null) {
                menu.add(action);
            }
        }

        // Snapshot of the children in component order, handed to the static builder so its
        // listeners act on exactly these panels even if the container changes later.
        final VToolPanel[] panels = new VToolPanel[getComponentCount()];
        for (int i = 0; i < panels.length; i++) {
            panels[i] = getToolPanelAt(i);
        }

        fillToolPanelContainerMenu(menu, panels);
    }
    
    /**
     * Enables or disables all leaf items of the given menu tree, depending on
     * whether the current user is allowed to modify report toolbars.
     * 
     * @param menuSpec topmost menu element.
     */
    public static void applyToolbarModificationRestrictions(MenuElement menuSpec) {
        // The permission is checked once, and the same enabled value is pushed to every leaf of
        // the tree.
        setEnabledRecursively(menuSpec, SecurityService.checkActionPermission("AllowModifyReportToolbars"));
    }

    /**
     * Elements that have sub-elements are never changed themselves, only traversed; leaves that
     * are JComponents are set, and leaves of any other type are skipped.
     */
    private static void setEnabledRecursively(MenuElement menuSpec, boolean enabled) {
        if (menuSpec.getSubElements().length > 0) {
            MenuElement[] subElements = menuSpec.getSubElements();
            for (MenuElement subElement : subElements) {
                setEnabledRecursively(subElement, enabled);
            }
        } else if (menuSpec instanceof JComponent) {
            ((JComponent)menuSpec).setEnabled(enabled);
        }
    }
    
    /**
     * The Names, Text Labels and Icons submenus are added only when the menu already has items, so
     * with no builder and neither registry action they are left out; one toggle item is added per
     * panel except menu-bar panels.
     */
    public static void fillToolPanelContainerMenu(final JMenu menu, final VToolPanel[] panels) {

        if (menu.getMenuComponentCount() > 0) {
            menu.addSeparator();
            menu.add(createPanelNamesMenu(panels));
            menu.add(createTextMenu(panels));
            menu.add(createIconsMenu(panels));
        }

        int menuItemsCount = menu.getMenuComponentCount();

        for (int i = 0; i < panels.length; i++) {
            final VToolPanel panel = panels[i];

            if (!(panel instanceof VMenuBarToolPanel)) {
                // create "toggle" item for this panel
                final JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem(panel.getPanelName(), panel.isVisible());
                // The checkbox still shows the panel's current visibility but cannot be clicked
                // when the panel reports its visibility as not controllable.
                item.setEnabled(panel.isVisibilityControllable());

                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Uses the item's new selected state rather than flipping the panel, so
                        // the panel always ends up matching the checkbox.
                        panel.setVisible(item.isSelected());
                        panel.storeParentSettings();
                    }
                });

                // Setting the count to -1 makes the separator appear once, before the first toggle
                // item, instead of before each one.
                if (menuItemsCount > 0) {
                    menu.addSeparator();
                    menuItemsCount = -1;
                }

                menu.add(item);
            }
        }
    }

    /**
     * A style is preselected only when every panel reports the same one. For example, panels with
     * styles RIGHT, RIGHT, BELOW leave textStyle null and nothing checked, while RIGHT, RIGHT
     * checks Right. An empty array also leaves nothing checked.
     */
    protected static JMenu createTextMenu(VToolPanel[] toolPanels) {

        final int panelCount = toolPanels.length;

        int visiblePanelCount = 0;
        ToolPanelTextStyle textStyle = null;

        for (int i = 0; i < panelCount; i++) {
            if (i == 0) {
                textStyle = toolPanels[i].getTextStyle();
            } else if (textStyle != toolPanels[i].getTextStyle()) {
                textStyle = null;
            }

            if (toolPanels[i].isIconsVisible()) {
                visiblePanelCount++;
            }
        }
        
        final VToolPanel[] toolPanelsLocal = toolPanels;

        JMenu menu = new VMenu("Text Labels");

        final JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem("Right");
        // The action command carries the enum's numeric id as a decimal string; the listener
        // parses it back with getById, so the id and getById must stay in agreement.
        item.setActionCommand(String.valueOf(ToolPanelTextStyle.TEXT_STYLE_RIGHT.id));
        
        final JCheckBoxMenuItem itemBelow = MenuUtilities.createCheckBoxMenuItem("Below");
        itemBelow.setActionCommand(String.valueOf(ToolPanelTextStyle.TEXT_STYLE_BELOW.id));

        final JCheckBoxMenuItem itemHide = MenuUtilities.createCheckBoxMenuItem("Hide");
        itemHide.setActionCommand(String.valueOf(ToolPanelTextStyle.TEXT_STYLE_HIDE.id));

        // The group makes the three items mutually exclusive, matching one style applied to all
        // panels.
        final ButtonGroup menuGroupText = new ButtonGroup();
        menuGroupText.add(item);
        menuGroupText.add(itemBelow);
        menuGroupText.add(itemHide);

        if (textStyle != null) {
            switch (textStyle) {
            case TEXT_STYLE_RIGHT:
                item.setSelected(true);
                break;
            case TEXT_STYLE_BELOW:
                itemBelow.setSelected(true);
                break;
            case TEXT_STYLE_HIDE:
                itemHide.setSelected(true);
                break;
            default:
                break;
            }
        }

        // One listener serves all three items: it marks the clicked item selected in the group,
        // then applies the chosen style to every panel captured when the menu was built.
        ActionListener textL = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AbstractButton b = (AbstractButton) event.getSource(); 
                menuGroupText.setSelected(b.getModel(), true);
                
                ToolPanelTextStyle textStyle = ToolPanelTextStyle.getById(Integer.parseInt(event.getActionCommand()));
                for (int i = 0; i < panelCount; i++) {
                    toolPanelsLocal[i].setTextStyle(textStyle);
                }
            }
        };

        item.addActionListener(textL);
        itemBelow.addActionListener(textL);
        itemHide.addActionListener(textL);

        menu.add(item);
        menu.add(itemBelow);
        menu.add(itemHide);
        
        return menu;
    }

    /**
     * allShown and allHidden are computed once when the menu is built. With 2 of 3 names visible
     * neither item is checked and both act; with an empty array both flags are true, both items
     * are checked and neither does anything.
     */
    protected static JMenu createPanelNamesMenu(VToolPanel[] toolPanels) {

        final int panelCount = toolPanels.length;

        final VToolPanel[] toolPanelsLocal = toolPanels;

        JMenu menu = new VMenu("Names");

        int visiblePanelCount = 0;
        for (int i = 0; i < panelCount; i++) {
            if (toolPanels[i].isPanelNameVisible()) {
                visiblePanelCount++;
            }
        }

        final boolean allShown = visiblePanelCount == panelCount;
        final boolean allHidden = visiblePanelCount == 0;

        // Not placed in a button group, so Show and Hide behave independently. Their checked state
        // reflects only the panels at build time and is not updated after a click.
        final JMenuItem showItem = MenuUtilities.createCheckBoxMenuItem("Show");

        showItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // When every name is already shown the click is a no-op, so no panel is touched.
                if (!allShown) {
                    for (int i = 0; i < panelCount; i++) {
                        toolPanelsLocal[i].setPanelNameVisible(true);
                    }
                }
            }
        });

        showItem.setSelected(allShown);
        menu.add(showItem);

        final JMenuItem hideItem = MenuUtilities.createCheckBoxMenuItem("Hide");
        hideItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!allHidden) {
                    for (int i = 0; i < panelCount; i++) {
                        toolPanelsLocal[i].setPanelNameVisible(false);
                    }
                }
            }
        });

        hideItem.setSelected(allHidden);
        menu.add(hideItem);

        return menu;
    }

    /**
     * Mirrors createTextMenu for icon sizes: an item is preselected only when all panels share one
     * icon style, and a click applies the clicked style to every captured panel.
     */
    protected static JMenu createIconsMenu(VToolPanel[] toolPanels) {

        final int panelCount = toolPanels.length;

        int visiblePanelCount = 0;
        ToolPanelIconsStyle iconsStyle = null;

        for (int i = 0; i < panelCount; i++) {
            if (i == 0) {
                iconsStyle = toolPanels[i].getIconsStyle();
            } else if (iconsStyle != toolPanels[i].getIconsStyle()) {
                iconsStyle = null;
            }

            if (toolPanels[i].isIconsVisible()) {
                visiblePanelCount++;
            }
        }

        final VToolPanel[] toolPanelsLocal = toolPanels;

        final JMenu menu = new VMenu("Icons");

        final JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem("Large");
        // As in the text menu, the enum id travels as the action command and is parsed back by the
        // listener.
        item.setActionCommand(String.valueOf(ToolPanelIconsStyle.ICONS_STYLE_LARGE.id));
        
        final JCheckBoxMenuItem itemSmall = MenuUtilities.createCheckBoxMenuItem("Small");
        itemSmall.setActionCommand(String.valueOf(ToolPanelIconsStyle.ICONS_STYLE_SMALL.id));

        final JCheckBoxMenuItem itemHide = MenuUtilities.createCheckBoxMenuItem("Hide");
        itemHide.setActionCommand(String.valueOf(ToolPanelIconsStyle.ICONS_STYLE_HIDE.id));

        final ButtonGroup menuGroupIcons = new ButtonGroup();
        menuGroupIcons.add(item);
        menuGroupIcons.add(itemSmall);
        menuGroupIcons.add(itemHide);

        if (iconsStyle != null) {
            switch (iconsStyle) {
            case ICONS_STYLE_LARGE:
                item.setSelected(true);
                break;
            case ICONS_STYLE_SMALL:
                itemSmall.setSelected(true);
                break;
            case ICONS_STYLE_HIDE:
                itemHide.setSelected(true);
                break;
            default:
                break;
            }
        }

        ActionListener iconsL = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AbstractButton b = (AbstractButton) event.getSource(); 
                menuGroupIcons.setSelected(b.getModel(), true);
                
                ToolPanelIconsStyle iconsStyle = ToolPanelIconsStyle.getById(Integer.parseInt(event.getActionCommand()));
                for (int i = 0; i < panelCount; i++) {
                    toolPanelsLocal[i].setIconsStyle(iconsStyle);
                }
            }
        };

        item.addActionListener(iconsL);
        itemSmall.addActionListener(iconsL);
        itemHide.addActionListener(iconsL);

        menu.add(item); 
        menu.add(itemSmall);
        menu.add(itemHide);
        
        return menu;
    }

    /**
     * Overridable factory called from prepare; the orientation set here is replaced when the int
     * constructor passes its own.
     */
    protected ToolPanelManager createDefaultArrangementManager() {
        return new Word2000StyleToolPanelManager(SwingConstants.HORIZONTAL);
    }

    /**
     * targetLocation is in screen coordinates and is copied before conversion, so the caller's
     * Point is not modified. With the container at screen (100,50), a target of (130,60) reaches
     * the manager as (30,10).
     */
    public void moveToolPanel(String panelName, Point targetLocation) {

        final Point loc = new Point(targetLocation);
        SwingUtilities.convertPointFromScreen(loc, this);

        arrangementManager_.moveToolPanel(panelName, loc);

        revalidate();
        repaint();
    }

    /**
     * Storing does not change the layout, so unlike the restore methods it does not revalidate.
     */
    public void storeToolPanelArrangement(String tag) {

        arrangementManager_.storeArrangement(tag);        
    }

    /**
     * Revalidates because restoring a saved arrangement changes panel order and sizes.
     */
    public void restoreToolPanelArrangement(String tag) {

        arrangementManager_.restoreArrangement(tag);

        revalidate();
    }

    public void storeToolPanelArrangementToXml(XMLData data) {
        
        arrangementManager_.storeArrangement(data);
    }

    public void restoreToolPanelArrangementFromXml(XMLData data) {

        arrangementManager_.restoreArrangement(data);

        revalidate();
    }

    /**
     * Revalidates so the new properties take effect in the next layout pass.
     */
    public void setProperties(ToolPanelManager.Properties[] properties) {
        
        arrangementManager_.setProperties(properties);

        revalidate();
    }

    /**
     * Package-private counterpart of setProperties, returning whatever the manager holds.
     */
    ToolPanelManager.Properties[] getProperties() {
        
        return arrangementManager_.getProperties();
    }
    
    /**
     * panelNames gives the new order to the manager; the container revalidates to lay panels out
     * in that order.
     */
    public void setToolPanelArrangement(String[] panelNames) {
        
        arrangementManager_.setArrangement(panelNames);
        
        revalidate();
    }

    public String[] getToolPanelNames() {

        return arrangementManager_.getToolPanelNames();
    }

    public void expandPanels() {
        
        arrangementManager_.expandAll();
        
        revalidate();
    }

    public void collapsePanels() {
        
        arrangementManager_.collapseAll();
        
        revalidate();
    }

    /**
     * Orientation is stored only in the manager, so this reflects whatever the manager currently
     * holds.
     */
    public int getOrientation() {
        return arrangementManager_.getOrientation();
    }

    /**
     * Sets the orientation for the toolbar panel manager.
     * @param orientation the new desired orientation. 
     */
    public void setOrientation(int orientation) {
        arrangementManager_.setOrientation(orientation);
    }
    
    /**
     * Applies the style to every child; the cast holds because addImpl admits only tool panels.
     */
    public void setTextStyle(ToolPanelTextStyle textStyle) {

        for (int i = 0, cnt = getComponentCount(); i < cnt; i++) {
            ((VToolPanel)getComponent(i)).setTextStyle(textStyle);
        }
    }
    
    public void setPanelNameVisible(boolean visible) {

        for (int i = 0, cnt = getComponentCount(); i < cnt; i++) {
            ((VToolPanel)getComponent(i)).setPanelNameVisible(visible);
        }
    }
    
    public void setIconsStyle(ToolPanelIconsStyle iconsStyle) {
        for (int i = 0, cnt = getComponentCount(); i < cnt; i++) {
            ((VToolPanel)getComponent(i)).setIconsStyle(iconsStyle);
        }
    }

    /**
     * Read by PopupMenuActivator when a popup is triggered, so a change takes effect on the next
     * trigger.
     */
    public void setPopupMenuEnabled(boolean popupMenuEnabled) {
        this.popupMenuEnabled = popupMenuEnabled;
    }

    public boolean isPopupMenuEnabled() {
        return popupMenuEnabled;
    }
    

    /**
     * Returning null means no docking restriction is provided; subclasses override this to supply
     * one.
     */
    public IDockingHelper getDockingHelper() {
        return null;
    }

    /**
     * dropPoint must be in this container's coordinates. The component under the drop point on the
     * main axis, at the cross-axis midpoint, picks the index in the manager's name order. With
     * names A,B,C,D, dragging D onto B gives 1+1=2, since D came after B; dragging A onto C gives
     * 2 with no increment. Over a gap, the result is 0 if the drop lies before the dragged panel
     * and the last index otherwise.
     */
    public int findInsertionIndex(VToolPanel toolPanel, Point dropPoint) {
        final String[] panelNames = arrangementManager_.getToolPanelNames();
        final int panelIndex = UtilityFunctions.indexOfInArray(toolPanel.getPanelName(), panelNames);

        int newIndex = -1;

        // JToolBar.HORIZONTAL is the SwingConstants value, so it compares directly with the
        // manager's orientation.
        boolean horizontal = getOrientation() == JToolBar.HORIZONTAL;
        int pos = horizontal ? dropPoint.x : dropPoint.y;
        int thisPos = horizontal ? toolPanel.getX() : toolPanel.getY();

        Component component;
        if (horizontal) {
            component = getComponentAt(pos, getHeight()/2);
        } else {
            component = getComponentAt(getWidth()/2, pos);
        }

        if (component instanceof VToolPanel) {
            newIndex = UtilityFunctions.indexOfInArray(((VToolPanel)component).getPanelName(), panelNames);
            // A panelIndex of -1, for a panel the manager does not list, skips the increment;
            // hitting the dragged panel itself gives a difference of 0 and returns its own index.
            if (panelIndex >= 0 && panelIndex - newIndex >= 1) {
                newIndex++;
            }
        } else {
            // With no names, panelNames.length - 1 yields -1.
            newIndex = pos < thisPos ? 0 : panelNames.length - 1;
        }
        return newIndex;
    }

    /**
     * The check runs before the superclass adds the component, so a rejected component never joins
     * the container; after a successful add the panel is told about this container.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (!(comp instanceof VToolPanel)) {
            throw new IllegalArgumentException("Component " + comp + " is not an instance of com.zalrizo.view.VToolPanel");
        }
        super.addImpl(comp, constraints, index);
        ((VToolPanel) comp).addContainer(this);
    }

    protected VToolPanel getToolPanelAt(int index) {
        return (VToolPanel) getComponent(index);
    }

    /**
     * Returns the menu builder registered for the given identifier.
     *   
     * @return the menu builder for the identifier, or null if no menu
     * builders have been set yet.
     * 
     * @see #getRootMenuBuilder()
     * @see #setMenuBuilders(Map, IMenuBuilder, IViewActionDataProvider)
     */
    public IMenuBuilder getMenuBuilder(Object uid) {

        // A null map means builders were never set; otherwise the map's own lookup decides,
        // returning null for unknown identifiers.
        if (menuBuilders != null) {
            return menuBuilders.get(uid);
        }
        
        return null;
    }

    /**
     * Sets the menu builders and the action data provider used by this panel.
     * 
     * @param map menu builders by identifier.
     * @param rootMenuBuilder menu builder for toolbar panel context menu. 
     * @param dataProvider action data provider, injected to current menu panel.
     */
    public void setMenuBuilders(Map<Object, IMenuBuilder> map, IMenuBuilder rootMenuBuilder, 
            IViewActionDataProvider dataProvider) {

        // The references are stored as given and nothing is rebuilt now; they are used the next
        // time the context menu is filled.
        this.menuBuilders = map;
        
        this.rootMenuBuilder = rootMenuBuilder;

        this.actionDataProvider = dataProvider;
    }

    /**
     * Return topmost menu builder for panel context popup menu.
     * 
     * @return topmost menu builder for panel context popup menu.
     * 
     * @see #getMenuBuilder(Object)
     * @see #setMenuBuilders(Map, IMenuBuilder, IViewActionDataProvider)
     */
    public IMenuBuilder getRootMenuBuilder() {
        
        return rootMenuBuilder;
    }

    public boolean isActionsEditable() {
        return getActionDataProvider() != null;
    }
    

    /**
     * Nothing happens unless a provider exists and the spec with menuSpecId is found. The user is
     * asked before removal, and only a Yes answer removes the button and writes the modified spec
     * back through setToolBarSpec.
     */
    public void removeButton(Object menuSpecId, Object buttonId) {

        final IViewActionDataProvider dataProvider = getActionDataProvider();

        if (dataProvider != null) {

            final MenuSpec toolbarMenu = new MenuSpec(dataProvider.getToolBarSpec());

            final MenuSpec menuSpec = MenuUtilities.findSpec(toolbarMenu, menuSpecId);

            if (menuSpec != null) {
                
                final String message = "OK to remove button?";
                // Any answer other than Yes, including closing the dialog, leaves the provider's
                // spec untouched.
                final int answer = JOptionPane.showConfirmDialog(dataProvider.getParentFrame(), message , "Confirmation", JOptionPane.YES_NO_OPTION);
                if (answer != JOptionPane.YES_OPTION) {
                    return;
                }

                menuSpec.remove(buttonId);

                dataProvider.setToolBarSpec(toolbarMenu);
            }
        }
    }

    private IViewActionDataProvider getActionDataProvider() {
        return actionDataProvider;
    }
    
    /**
     * Unlike removeButton, confirmation is asked as soon as a provider exists, before checking
     * whether the toolbar spec was found.
     */
    public void removeToolbar(Object toolbarId) {

        final IViewActionDataProvider dataProvider = getActionDataProvider();

        if (dataProvider != null) {

            final MenuSpec toolbarMenu = new MenuSpec(dataProvider.getToolBarSpec());

            MenuSpec menuSpec = MenuUtilities.findSpec(toolbarMenu, toolbarId);

            final String message = "OK to remove toolbar?";
            final int answer = JOptionPane.showConfirmDialog(dataProvider.getParentFrame(), message , "Confirmation", JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }

            toolbarMenu.remove(menuSpec);

            dataProvider.setToolBarSpec(toolbarMenu);
        }
    }
        
    /**
     * The button is looked up in the global ViewSystem registry, not the provider's, and only
     * configured actions are edited. A matching wizard is preferred; without one, the generic
     * editor with state-settings controls is used. Either dialog is disposed whatever the result.
     */
    public void editButton(Object buttonId) {
        final IViewActionDataProvider dataProvider = getActionDataProvider();
        if (dataProvider != null) {
            IAction button = ViewSystem.getActionRegistry().getAction(buttonId);
            if (button instanceof IConfiguredAction) {
                Object name = button.getValue("Name");
                String nameStr = name != null ? name.toString() : null;
                VAbstractActionWizardDialog wizard = ActionWizardFactory.findAppropriateWizard(
                        (IConfiguredAction)button, null, dataProvider.getParentFrame(),
                        ActionWizardFactory.DEFAULT_WIZARD_CONTEXT, nameStr);
                
                if (wizard != null) {
                    int modalResult = wizard.showModal();
                    // A modal result of OK is treated as acceptance, here and in the other dialogs
                    // below.
                    if (modalResult == JOptionPane.OK_OPTION) {
                        IConfiguredAction editedAction = wizard.getEditedAction();
                        if (editedAction != null) {
                            // The edited action takes over the original's ActionCommandKey before
                            // being applied, so that key carries over unchanged from the button
                            // being edited.
                            Object ackey = button.getProperties().getProperty("ActionCommandKey");
                            editedAction.getProperties().setProperty("ActionCommandKey", ackey);
                            applyEditedAction(button, editedAction);
                        }
                    }
                    wizard.dispose();
                } else {
                    ButtonStateSettings stateSettings = getButtonStateSettings(dataProvider.getConfigurableButtonStates(), buttonId);
                    VActionEditorDialog dlg = new VActionEditorDialog(dataProvider.getParentFrame(), "Edit Button", true);
                    dlg.setAction((IConfiguredAction)button);
                    ActionStateSettingsDialogConfigurator actionStateSettingsDialogConfigurator = new ActionStateSettingsDialogConfigurator(findFieldsMetaData(), stateSettings);
                    actionStateSettingsDialogConfigurator.configure(dlg);
                    dlg.showModal();
                    if (dlg.getModalResult() == JOptionPane.OK_OPTION) {
                        applyEditedAction(button, dlg.getEditedAction());
                        updateStateSettingsIfNecessary(buttonId, dataProvider, stateSettings, actionStateSettingsDialogConfigurator.getEditedStateSettings());
                    }
                    dlg.dispose();
                }
            }
        }        
    }

    /**
     * Nothing is stored when old and edited settings compare equal or the provider has no
     * configurable button states. Otherwise the settings are stored and the provider's current
     * spec is passed back to setToolBarSpec.
     */
    protected void updateStateSettingsIfNecessary(Object buttonId, IViewActionDataProvider dataProvider, ButtonStateSettings stateSettings, ButtonStateSettings scs) {
        if (!UtilityFunctions.eq(stateSettings, scs)) {
            IButtonStateConfigurable csc = dataProvider.getConfigurableButtonStates();
            if (csc != null) {
                csc.setStateSettings(buttonId, scs);
                dataProvider.setToolBarSpec(dataProvider.getToolBarSpec());
            }
        }
    }

    /**
     * Properties are registered and set when the edit produced a spec or changed the properties; a
     * spec is also registered under the button's identifier. With unchanged properties and no spec
     * nothing is registered.
     */
    private void applyEditedAction(IAction button, IConfiguredAction editedAction) {
        ICustomizedActionPropertiesRegistry registry = ViewSystem.getActionPropertiesRegistry();
        IActionProperties properties = editedAction.getProperties();
        if (editedAction.getSpec() != null || ! properties.equals(button.getProperties())) {
            registry.registerCustomActionProperties(properties);
            button.setProperties(properties);
        }
        if (editedAction.getSpec() != null) {
            ViewSystem.getActionRegistry().registerCustomActionSpec( 
                    button.getIdentifier(), editedAction.getSpec());
        }
    }
    
    /**
     * The provider's registries are used only when both have the customized types; if the action
     * is not found there, both the action and the properties registry fall back to the ViewSystem
     * globals. Missing actions are logged and abandon the edit.
     */
    public void editButtonProperties(Object buttonId) {

        final IViewActionDataProvider dataProvider = getActionDataProvider();
        
        if (dataProvider == null) {
            GlobalSystem.getLogFacility().warning().write("Action data provider is empty . Can't edit action.");
            return;
        }
        
        IAction button = null;
        ICustomizedActionPropertiesRegistry registry = null;

        if (dataProvider.getActionPropertiesRegistry() instanceof ICustomizedActionPropertiesRegistry
                && dataProvider.getActionRegistry() instanceof ICustomizedActionRegistry) {
            
            ICustomizedActionRegistry actionRegistry = (ICustomizedActionRegistry) dataProvider.getActionRegistry();

            registry = (ICustomizedActionPropertiesRegistry) dataProvider.getActionPropertiesRegistry();

            button = actionRegistry.getAction(buttonId);
        }

        if (button == null) {
            ICustomizedActionRegistry actionRegistry = ViewSystem.getActionRegistry();
            registry = ViewSystem.getActionPropertiesRegistry();
            if (actionRegistry != null) {
                button = actionRegistry.getAction(buttonId);
            }
        }

        if (button == null) {
            GlobalSystem.getLogFacility().error().write("Action with id " + buttonId + " not found");
            return;
        }
        
        if (registry == null) {
            GlobalSystem.getLogFacility().warning().write(
                    "Action properties registry is empty. Can't edit action." );
                // Shown only when the action exists but no properties registry could be obtained,
                // so the user learns why no editor opened.
                JOptionPane.showMessageDialog(dataProvider.getParentFrame(),
                        "Button properties cannot be modified.", 
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
        } else {
            ButtonStateSettings stateSettings = getButtonStateSettings(dataProvider.getConfigurableButtonStates(), buttonId);
            VActionPropertiesEditorDialog dlg = new VActionPropertiesEditorDialog(dataProvider.getParentFrame(), "Edit Button", true, registry );
            dlg.setActionProperties(button.getProperties());
            ActionStateSettingsDialogConfigurator actionStateSettingsDialogConfigurator = new ActionStateSettingsDialogConfigurator(findFieldsMetaData(), stateSettings);
            actionStateSettingsDialogConfigurator.configure(dlg);
            // On first showing, a dialog taller than its preferred height is shrunk to it with
            // width kept, for example 600 down to 400. The listener then removes itself so later
            // user resizes are left alone.
            dlg.addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    Component c = (Component)e.getSource();
                    Dimension dim = c.getPreferredSize();
                    Dimension cd = c.getSize();
                    if (cd.getHeight() > dim.getHeight()) {
                        c.setSize(new Dimension(cd.width, dim.height));
                    }
                    c.removeComponentListener(this);
                }
            });
            dlg.showModal();
            if (dlg.getModalResult() == JOptionPane.OK_OPTION) {
                IActionProperties properties = dlg.getActionProperties();
                if (!properties.equals(button.getProperties())) {
                    registry.registerCustomActionProperties(properties);
                    button.setProperties(properties);
                }
                updateStateSettingsIfNecessary(buttonId, dataProvider, stateSettings, actionStateSettingsDialogConfigurator.getEditedStateSettings());
            }
            dlg.dispose();
        }
        
    }

    /**
     * Returns null only when there is no provider; a provider with nothing stored for the button
     * yields a NoneButtonStateSettings, so the dialogs then get a non-null starting value.
     */
    private ButtonStateSettings getButtonStateSettings(IButtonStateConfigurable provider, Object buttonId) {
        ButtonStateSettings result = null;
        if (provider != null) {
            result = provider.getStateSettings(buttonId);
            if (result == null) {
                result = new ButtonStateSettings.NoneButtonStateSettings();
            }
        }
        return result;
    }

    /**
     * Climbs the component ancestry to the enclosing report table panel; metadata is found only
     * when its owner view is a base table view, otherwise null goes to the state-settings
     * configurator.
     */
    private IFieldsMetaData findFieldsMetaData() {
        IFieldsMetaData fieldsMetaData = null;
        RPTVTablePanel vTablePanel = VUtilityFunctions.getParentOfType(this, RPTVTablePanel.class);
        if (vTablePanel != null) {
            IRPTView ownerView = vTablePanel.getOwnerView();
            if (ownerView instanceof IRPTBaseTableView) {
                IRPTBaseTableView tableView = (IRPTBaseTableView) ownerView;
                fieldsMetaData = tableView.getFieldsMetaData();
            }
        }
        return fieldsMetaData;
    }

}
