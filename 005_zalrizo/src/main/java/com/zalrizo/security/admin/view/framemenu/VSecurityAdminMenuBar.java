/*
 * Builds the security administrator's menu bar with File, View, Tools and Help menus. Each menu
 * and item is made once by a final getter that calls an overridable create method, so a subclass
 * can supply its own versions. Creating the View menu hooks a listener onto its Toolbars submenu.
 * Each time that submenu opens, the listener rebuilds one check box per panel of the attached
 * toolbar group and updates the View style items to match. attachToolbarsGroup must be called
 * before the Toolbars submenu is first opened, because the listener reads the group without a null
 * check.
 */
package com.zalrizo.security.admin.view.framemenu;

import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.ToolPanelIconsStyle;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VDefaultViewMenu;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * MenuBar for frame.
 */
public class VSecurityAdminMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Menu "File".
	 */
	private JMenu fileMenu;

	/**
	 * Menu "Tools".
	 */
	private JMenu toolsMenu;

	/**
	 * Menu "View".
	 */
	private JMenu viewMenu;

	/**
	 * Menu "Help".
	 */
	private JMenu helpMenu;

	/**
	 * Menu item "Exit".
	 */
	private JMenuItem exitMenuItem = null;

	/**
	 * Menu item "Export...".
	 */
	private JMenuItem exportMenuItem = null;

	/**
	 * Menu item "About...".
	 */
	private JMenuItem aboutMenuItem = null;

	/**
	 * Toolbars group for this menu. "View->Toolbars" menu displays of this
	 * group.
	 */
	ToolPanelContainerGroup toolbarsGroup_ = null;

	/**
	 * The listener of the events of the "Toolbars" menu.
	 */
	ToolbarsListener toolbarsListener_ = new ToolbarsListener();

	/**
	 * Menu "Toolbars".
	 */
	private JMenu toolbarsMenu = null;

	/**
	 * Subclass overrides of the create methods run from here, before the subclass's own field
	 * initializers.
	 */
	public VSecurityAdminMenuBar() {
		createMenuBar();
	}

	/**
	 * The order of these calls sets the left-to-right order of the menus.
	 */
	protected void createMenuBar() {
		add(getFileMenu());
		add(getViewMenu());
		add(getToolsMenu());
		add(getHelpMenu());
	}

	/**
	 * The menu is built on first request and cached, so later calls return the same instance.
	 */
	public final JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = createFileMenu();
		}
		return fileMenu;
	}

	protected JMenu createFileMenu() {
		JMenu result = new VMenu("File");
		result.setMnemonic('F');
		result.add(getExportMenuItem());
		result.addSeparator();
		result.add(getExitMenuItem());
		return result;
	}

	public final JMenu getViewMenu() {
		if (viewMenu == null) {
			viewMenu = createViewMenu();
		}
		return viewMenu;
	}

	/**
	 * Rebuilds the toolbar items of the "Toolbars" menu when it is selected
	 * and updates the view style items to match the toolbars.
	 */
	private class ToolbarsListener implements MenuListener {
		@Override
		public void menuSelected(MenuEvent me) {
			// Each flag starts true and is ANDed with every panel's state, so it stays true only
			// if all panels match. For example, if one panel has small icons and another has large
			// icons, both icon flags end false. With no panels, every flag stays true.
			boolean allToMostIsExpand = true;
			boolean allToMostIsMove = true;

			boolean allToMostIsRightText = true;
			boolean allToMostIsBelowText = true;
			boolean allToMostIsHideText = true;

			boolean allToMostIsSmallIcon = true;
			boolean allToMostIsLargeIcon = true;
			boolean allToMostIsHideIcon = true;

			// keep the first four fixed items of the menu
			while (toolbarsMenu.getItemCount() > 4) {
				toolbarsMenu
						.remove(4);
			}
			// The check boxes are rebuilt on each opening, so the list shows panels added or
			// removed since the menu was last opened.
			VToolPanel[] toolarPanels = toolbarsGroup_.getToolPanels();
			String[] names = new String[toolarPanels.length];
			// The map links each name back to its panel after the names are sorted. If two panels
			// share a name, the map keeps the later one, so both check boxes control that panel.
			HashMap name_panel_Map = new HashMap();
			for (int ii = 0; ii < toolarPanels.length; ii++) {
				final VToolPanel panel = toolarPanels[ii];
				names[ii] = panel.getPanelName();
				name_panel_Map.put(names[ii], panel);
			}
			// Sorting lists the check boxes alphabetically rather than in the group's order.
			Arrays.sort(names);
			for (int ii = 0; ii < toolarPanels.length; ii++) {
				final VToolPanel panel = (VToolPanel) name_panel_Map
						.get(names[ii]);

				// The check box starts from the panel's current visibility. Its listener then
				// shows or hides the panel to match the box's selected state.
				final JCheckBoxMenuItem item = MenuUtilities
						.createCheckBoxMenuItem(names[ii], panel.isVisible());
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						if (item.isSelected()) {
							panel.setVisible(true);
						} else {
							panel.setVisible(false);
						}
					}
				});
				toolbarsMenu.add(item);

				// The two name flags are opposites for each panel, so both can be false only when
				// the panels differ.
				allToMostIsExpand &= panel.isPanelNameVisible();
				allToMostIsMove &= (!panel.isPanelNameVisible());

				allToMostIsRightText &= (panel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_RIGHT);
				allToMostIsBelowText &= (panel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_BELOW);
				allToMostIsHideText &= (panel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_HIDE);

				allToMostIsSmallIcon &= (panel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_SMALL);
				allToMostIsLargeIcon &= (panel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_LARGE);
				allToMostIsHideIcon &= (panel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_HIDE);
			}
			((VDefaultViewMenu) getViewMenu()).getShowNamesMenuItem()
					.setSelected(allToMostIsExpand);
			((VDefaultViewMenu) getViewMenu()).getHideNamesMenuItem()
					.setSelected(allToMostIsMove);

			((VDefaultViewMenu) getViewMenu()).getRightTextLabelsMenuItem()
					.setSelected(allToMostIsRightText);
			((VDefaultViewMenu) getViewMenu()).getBelowTextLabelsMenuItem()
					.setSelected(allToMostIsBelowText);
			((VDefaultViewMenu) getViewMenu()).getHideTextLabelsMenuItem()
					.setSelected(allToMostIsHideText);

			((VDefaultViewMenu) getViewMenu()).getShowSmallIconsMenuItem()
					.setSelected(allToMostIsSmallIcon);
			((VDefaultViewMenu) getViewMenu()).getShowLargeIconsMenuItem()
					.setSelected(allToMostIsLargeIcon);
			((VDefaultViewMenu) getViewMenu()).getHideIconsMenuItem()
					.setSelected(allToMostIsHideIcon);
		}

		@Override
		public void menuDeselected(MenuEvent me) {
		}

		@Override
		public void menuCanceled(MenuEvent me) {
		}
	}

	/**
	 * The toolbarsMenu field is set only here. An override that skips this leaves the Toolbars
	 * listener with no menu to rebuild.
	 */
	protected JMenu createViewMenu() {
		VSecurityAdminViewMenu result = new VSecurityAdminViewMenu();
		toolbarsMenu = result.getToolbarsMenu();
		toolbarsMenu.addMenuListener(toolbarsListener_);
		return result;
	}

	public final JMenu getToolsMenu() {
		if (toolsMenu == null) {
			toolsMenu = createToolsMenu();
		}
		return toolsMenu;
	}

	protected JMenu createToolsMenu() {
		return new VSecurityAdminToolsMenu();
	}

	@Override
	public final JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = createHelpMenu();
		}
		return helpMenu;
	}

	protected JMenu createHelpMenu() {
		VDefaultHelpMenu result = new VDefaultHelpMenu();
		// The About item is taken from the help menu, so getAboutMenuItem and registerInPerformer
		// use that item instead of creating a separate one.
		aboutMenuItem = result.getAboutMenuItem();
		return result;
	}

	public final JMenuItem getExitMenuItem() {
		if (exitMenuItem == null) {
			exitMenuItem = createExitMenuItem();
		}
		return exitMenuItem;
	}

	protected JMenuItem createExitMenuItem() {
		JMenuItem result = MenuUtilities.createMenuItem("Exit");
		result.setMnemonic('x');
		return result;
	}

	public final JMenuItem getExportMenuItem() {
		if (exportMenuItem == null) {
			exportMenuItem = createExportMenuItem();
		}
		return exportMenuItem;
	}

	protected JMenuItem createExportMenuItem() {
		JMenuItem result = MenuUtilities.createMenuItem("Export..."); //$NON-NLS-1$
		result.setMnemonic('E');
		return result;
	}

	/**
	 * This getter is not final, and the field is normally already set by createHelpMenu.
	 * createAboutMenuItem runs only when an overriding help menu leaves the field null.
	 */
	public JMenuItem getAboutMenuItem() {
		if (aboutMenuItem == null) {
			aboutMenuItem = createAboutMenuItem();
		}
		return aboutMenuItem;
	}

	protected JMenuItem createAboutMenuItem() {
		JMenuItem result = MenuUtilities.createMenuItem(
				"About..."); //$NON-NLS-1$
		result.setMnemonic('a');
		return result;
	}

	/**
	 * The three item fields are read directly, so the File and Help menus must already be built,
	 * as the constructor does. The casts expect the default Tools and View menu classes.
	 */
	public void registerInPerformer(VAbstractActionPerformer performer) {
		performer.addAbstractButton(exitMenuItem);
		performer.addAbstractButton(exportMenuItem);
		performer.addAbstractButton(aboutMenuItem);
		((VSecurityAdminToolsMenu) getToolsMenu())
				.registerInPerformer(performer);
		((VSecurityAdminViewMenu) getViewMenu())
				.registerInPerformer(performer);
	}

	/**
	 * The parameter shares the field's name, so "this." is needed to assign the field.
	 */
	public void attachToolbarsGroup(ToolPanelContainerGroup toolbarsGroup_) {
		this.toolbarsGroup_ = toolbarsGroup_;
	}
}
