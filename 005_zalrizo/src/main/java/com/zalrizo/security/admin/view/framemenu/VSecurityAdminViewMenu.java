package com.zalrizo.security.admin.view.framemenu;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.framework.VDefaultViewMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenuItem;

/**
 * The View menu of the security administration view.
 */
public class VSecurityAdminViewMenu extends VDefaultViewMenu {
	private static final long serialVersionUID = 1L;

	/**
	 * No initializer. If createViewMenu runs while the superclass constructor is still executing,
	 * an "= null" here would clear the item again once that constructor returns.
	 */
	JMenuItem refreshMenuItem_;

	/**
	 * Creates the menu labeled View.
	 */
	public VSecurityAdminViewMenu() {
		// The 'V' mnemonic is set in createViewMenu, not here.
		this("View");
	}

	/**
	 * Creates the menu with the given label in the menu bar or parent menu.
	 * 
	 * @param menuBarLabel
	 *            Menu label to display in the parent menu.
	 */
	public VSecurityAdminViewMenu(String menuBarLabel) {
		super(menuBarLabel);
	}

	/**
	 * This method creates this menu's contents. If you wish to change this menu,
	 * override this method.
	 */
	@Override
	protected void createViewMenu() {
		// Superclass items come first. The commands below are set on items it created, and Refresh
		// goes last, after a separator.
		super.createViewMenu();

		setMnemonic('V');
		getShowNamesMenuItem().setActionCommand("Show Names");
		getHideNamesMenuItem().setActionCommand("Hide Names");
		getRightTextLabelsMenuItem().setActionCommand("Text Labels (Right)");
		getBelowTextLabelsMenuItem().setActionCommand("Text Labels (Below)");
		getHideTextLabelsMenuItem().setActionCommand("Text Labels (Hide)");
		getShowSmallIconsMenuItem().setActionCommand("Small Icons");
		getShowLargeIconsMenuItem().setActionCommand("Large Icons");
		getHideIconsMenuItem().setActionCommand("Hide Icons");
		addSeparator();
		add(getRefreshMenuItem());
	}

	/**
	 * This method gets the Refresh menu item.
	 * 
	 * @return the Refresh menu item.
	 */
	public final JMenuItem getRefreshMenuItem() {
		if (refreshMenuItem_ == null) {
			refreshMenuItem_ = createRefreshMenuItem();
		}
		return refreshMenuItem_;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Refresh menu item.
	 */
	protected JMenuItem createRefreshMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem("Refresh");
		menuItem.setMnemonic('R');
		return menuItem;
	}
	
	/**
	 * Uses the getters, so the Refresh item exists even if registration comes first.
	 */
	public void registerInPerformer(VAbstractActionPerformer performer) {
		performer.addAbstractButton(getShowNamesMenuItem());
		performer.addAbstractButton(getHideNamesMenuItem());
		performer.addAbstractButton(getRightTextLabelsMenuItem());
		performer.addAbstractButton(getBelowTextLabelsMenuItem());
		performer.addAbstractButton(getHideTextLabelsMenuItem());
		performer.addAbstractButton(getShowSmallIconsMenuItem());
		performer.addAbstractButton(getShowLargeIconsMenuItem());
		performer.addAbstractButton(getHideIconsMenuItem());
		performer.addAbstractButton(getRefreshMenuItem());
	}
}
