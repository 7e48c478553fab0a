package com.zalrizo.view;

import javax.swing.Icon;

/**
 * This interface is meant for entities which provide big
 * and/or small icons for display in menus.
 * All methods return different icons depending on
 * integer argument. This argument specifies menu item index.
 * 
 */
public interface IMenuIconsProvider {
	public Icon getSmallIcon();
	public Icon getLargeIcon();	
	
	/**
	 * The item argument is the menu item index whose icon is returned.
	 */
	public Icon getSmallIcon(int item);
	public Icon getLargeIcon(int item);	
}
