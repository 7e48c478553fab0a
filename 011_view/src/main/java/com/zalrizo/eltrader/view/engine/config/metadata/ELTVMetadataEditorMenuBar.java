/*
 * Menu bar for metadata editor windows: it builds the File, Edit, View, Windows and Help menus and
 * wires their items to one action performer.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VDefaultMenuBar;
import com.zalrizo.view.framework.VDefaultWindowsMenu;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ELTVMetadataEditorMenuBar extends VDefaultMenuBar implements IELTActionNames
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created lazily by getEditMenu, which is final, so every caller gets this one instance.
	 */
	private JMenu editMenu;
	
	protected JMenu createEditMenu() 
	{
		return new ELTVMetadataEditorEditMenu();
	}

	protected JMenu createFileMenu() 
	{
		return new ELTVMetadataEditorFileMenu();
	}

	protected JMenu createViewMenu() 
	{
		return new ELTVMetadataEditorViewMenu();
	}

	/**
	 * The casts hold only while the edit, file and view menus are the types built by the create
	 * methods.
	 */
	protected void installActions(VAbstractActionPerformer actionPerformer) 
	{
		((ELTVMetadataEditorEditMenu) getEditMenu()).installActions(actionPerformer);
		((ELTVMetadataEditorFileMenu) getFileMenu()).installActions(actionPerformer);
		((ELTVMetadataEditorViewMenu) getViewMenu()).installActions(actionPerformer);
		
		JMenuItem about = ((VDefaultHelpMenu)getHelpMenu()).getAboutMenuItem();
        // The About item gets the About command and is registered with the performer like the
        // other items.
        about.setActionCommand("About");
		actionPerformer.addAbstractButton(about);
	}

	public final JMenu getEditMenu() 
	{
		if (editMenu == null)
		{
			editMenu = createEditMenu();	
		}
		return editMenu;
	}
	
	protected void createMenuBar()
	{
		// Menus are added in this order, left to right; the window and help items then get icons
		// loaded relative to IELTDefaultConstants.
		add(getFileMenu());
		add(getEditMenu());
        add(getViewMenu());
        add(getWindowsMenu());
        add(getHelpMenu());
        
		((VDefaultWindowsMenu)getWindowsMenu()).getCascadeMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/Cascade16.gif")));
		((VDefaultWindowsMenu)getWindowsMenu()).getTileHorizontalMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/TileHorizontally16.gif")));
		((VDefaultWindowsMenu)getWindowsMenu()).getTileVerticalMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/TileVertically16.gif")));
        ((VDefaultHelpMenu)getHelpMenu()).getAboutMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/About16.gif")));
	}	
}
