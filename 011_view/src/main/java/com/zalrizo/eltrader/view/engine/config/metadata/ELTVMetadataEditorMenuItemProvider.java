package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu item provider holds all items used in the editor.
 * This supports a framework of synchronously enabled/disabled items.
 * 
 */
public class ELTVMetadataEditorMenuItemProvider implements IELTActionNames
{
    private JMenuItem copyMenuItem;

    private JMenuItem cutMenuItem;
	
	private JMenuItem pasteMenuItem;

	private JMenuItem deleteMenuItem;

    private JMenuItem propertiesMenuItem;

	private JMenuItem findMenuItem;

	private JMenuItem findNextMenuItem;

	private JMenuItem findPreviousMenuItem;
	
	
	/**
	 * Each getter creates its item on the first call and returns the same instance afterwards, so
	 * enabling or disabling a command affects every place that item is used.
	 */
	public ELTVMetadataEditorMenuItemProvider()
	{
	}

	
	/**
	 * Returns copy menu item.
	 * 
	 * @return copy menu item
	 */
	public JMenuItem getCopyMenuItem()
	{
		if (copyMenuItem == null)
		{
			copyMenuItem = MenuUtilities.createMenuItem("Copy", VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Copy16.gif"));
			// The false argument binds the accelerator to key press, not release; the modifier
			// here is Ctrl.
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false));
			// The action commands must match the names passed to setEnabled in
			// ELTVMetadataEditorFrame.updateActionStates: copy, cut, paste, delete, properties,
			// find, next and prev.
			copyMenuItem.setActionCommand("copy");
		}
		return copyMenuItem;
	}

	/**
	 * Returns cut menu item.
	 * 
	 * @return cut menu item
	 */
	public JMenuItem getCutMenuItem()
	{
		if (cutMenuItem == null)
		{
			cutMenuItem = MenuUtilities.createMenuItem("Cut", VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Cut16.gif"));
			cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK, false));
			cutMenuItem.setActionCommand("cut");
		}
		return cutMenuItem;
	}

	/**
	 * Returns paste menu item.
	 * 
	 * @return paste menu item
	 */
	public JMenuItem getPasteMenuItem()
	{
		if (pasteMenuItem == null)
		{
			pasteMenuItem = MenuUtilities.createMenuItem("Paste", VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Paste16.gif"));
			pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, false));
			pasteMenuItem.setActionCommand("paste");
		}
		return pasteMenuItem;
	}

	/**
	 * Returns delete menu item.
	 * 
	 * @return delete menu item
	 */
	public JMenuItem getDeleteMenuItem()
	{
		if (deleteMenuItem == null)
		{
			deleteMenuItem = MenuUtilities.createMenuItem("Delete", VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Delete16.gif"));
			// Delete has no accelerator.
			deleteMenuItem.setActionCommand("delete");
		}
		return deleteMenuItem;
	}

	public JMenuItem getPropertiesMenuItem()
	{
		if (propertiesMenuItem == null)
		{
			// The Properties and Find icons load from classpath URLs; the others load relative to
			// IELTActionNames.
			propertiesMenuItem = MenuUtilities.createMenuItem("Properties...", 
					VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Properties16.png"));
			propertiesMenuItem.setActionCommand("properties");
		}
		return propertiesMenuItem;		
	}	
	
	/**
	 * Returns find menu item.
	 * 
	 * @return find menu item
	 */
	public JMenuItem getFindMenuItem()
	{
		if (findMenuItem == null)
		{
			findMenuItem = MenuUtilities.createMenuItem("Find...", VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Find16.png"));
			findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false));
			findMenuItem.setActionCommand("find");
		}
		return findMenuItem;
	}
	
	/**
	 * Returns find next menu item.
	 * 
	 * @return find next menu item
	 */
	public JMenuItem getFindNextMenuItem()
	{
		if (findNextMenuItem == null)
		{
			findNextMenuItem = MenuUtilities.createMenuItem("Find Next", VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/FindNext16.gif"));
			// Find Next is bare F3, and Find Previous is Shift+F3.
			findNextMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false));
			findNextMenuItem.setActionCommand("next");
		}
		return findNextMenuItem;
	}

	/**
	 * Returns find previous menu item.
	 * 
	 * @return find previous menu item
	 */
	public JMenuItem getFindPreviousMenuItem()
	{
		if (findPreviousMenuItem == null)
		{
			findPreviousMenuItem = MenuUtilities.createMenuItem("Find Previous", VUtilityFunctions.loadSmallIcon(IELTActionNames.class,  "images/FindPrevious16.gif"));
			findPreviousMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK, false));
			findPreviousMenuItem.setActionCommand("prev");
		}
		return findPreviousMenuItem;
	}
}
