/*
 * Keeps a block of generated items inside one named menu of a frame's menu bar and rebuilds it
 * every time that menu is opened. The constructor fixes where the block starts and hooks the menu
 * through initialize, and menuSelected swaps the old block for the list that prepareItems returns.
 * setViewContainer follows one container and calls the layout hooks, which do nothing here.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.MenuUtilities;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

public abstract class RPTAbstractMenuBuilder extends MenuAdapter implements IRPTMenuBuilder
{
	String			 windowMenuActionName_;
	JMenu           targetMenu_;
	int             windowMenuLength_;
	int             insertionIndex_;
	JMenuItem[]     openedWindowItems_;
	IRPTViewContainer viewContainer_;
	
    public RPTAbstractMenuBuilder(VSDIMenuConfigurableFrame rptFrame, String windowMenuActionName)
    {
    	windowMenuActionName_ = windowMenuActionName;
    	// The block starts at the index given by the spec's sub-action count for this menu, read
    	// once here. With 3 sub-actions, generated items go at indexes 3, 4 and onward.
    	insertionIndex_ = rptFrame.getMenuBarSpec().getSubActionCount(new Object[] {windowMenuActionName});
    	initialize(rptFrame.getMainMenuBar());
    }
    
    public void initialize(JMenuBar rootMenuBar)
    {
    	if (targetMenu_ != null)
    	{
			targetMenu_.removeMenuListener(this);
    	}
		// If no menu has this name, targetMenu_ becomes null and no listener is added, so this
		// builder gets no selection events.
		targetMenu_ = (JMenu)MenuUtilities.findMenuItem(rootMenuBar, windowMenuActionName_);
		if (targetMenu_ != null)
		{
			windowMenuLength_ = targetMenu_.getItemCount();
			targetMenu_.addMenuListener(this);
		}
		if (viewContainer_ != null)
		{
		    addLayoutDependentMenu(viewContainer_);
		}
    }
    
    
    public void menuSelected(MenuEvent event)
    {
    	int localIndex = insertionIndex_;
		// The previous items are removed by reference before the new ones go in, so the menu holds
		// only the latest list even when its length changes.
		if (openedWindowItems_ != null)
			for (int i = 0; i < openedWindowItems_.length; i++)
				targetMenu_.remove(openedWindowItems_[i]);
    	List<JMenuItem> newElements = prepareItems();
		for(JMenuItem item : newElements)
		{
			targetMenu_.insert(item, localIndex++);
		}
		openedWindowItems_ = newElements.toArray(new JMenuItem[newElements.size()]);		
    }

	public void addLayoutDependentMenu(IRPTViewContainer viewsContainer)
	{
	}

	public void removeLayoutDependentMenu()
	{
	}
	
	public void uninitialize()
	{
		if (targetMenu_ != null)
    	{
			targetMenu_.removeMenuListener(this);
    	}
		viewContainer_= null;
	}

	public void setViewContainer(final IRPTViewContainer viewContainer)
	{
	    if (viewContainer_ != null)
	    {
	        removeLayoutDependentMenu();
	    }
	    viewContainer_ = viewContainer;
	    if (viewContainer_ != null)
	    	addLayoutDependentMenu(viewContainer_);
	}

	protected final JMenuItem getTargetMenuItem()
	{
		return targetMenu_;
	}
	
	protected abstract List<JMenuItem> prepareItems();
}
