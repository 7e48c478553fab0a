package com.zalrizo.app.report.client;

import com.zalrizo.view.VMenu;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This class is for updating the menus / lists strictly on the client.  These
 * menus are meant for workflow and favorites lists.
 * 
 * @see RPTFavoritesManager
 */
public class RPTCustomMenuUpdater {
  private JMenu menu;
  private MenuSpec menuSpec;
  
  private int insertIndex = -1;
  private Object menuId;
  private Object[] contextArgs;
  private String favoritesKey;
  private int favoritesSlot;
  private String permissionId;
  
  private VSDIMenuConfigurableFrame frame;

  public RPTCustomMenuUpdater(
      VSDIMenuConfigurableFrame frame, 
      Object[] contextArgs, 
      int favoriteSlot) {
    this(frame, contextArgs, favoriteSlot, null);
  }
  
  /**
   * Separating out to a separate constructor because
   * in many cases the context args will be used for the favorites
   * key.
   */
  public RPTCustomMenuUpdater(
      VSDIMenuConfigurableFrame frame, 
      Object[] contextArgs, 
      int favoriteSlot, 
      String favoriteKey) {
    
  	this.frame = frame;
    this.contextArgs = contextArgs;
    // The last context argument is the menu id. An empty contextArgs array throws here.
    this.menuId = contextArgs[contextArgs.length-1];
    this.favoritesKey = favoriteKey;
    this.favoritesSlot = favoriteSlot;
    // setMenuSpec also stores the spec with the favorites manager and runs updateMenu, so the menu
    // is built during construction.
    this.setMenuSpec(RPTFavoritesManager.getInstance().getMenuSpec(favoritesKey, favoriteSlot));
  }
  
  /**
   * Intelligent function to update the workflow menu.  Removes old
   * action btns from the client menu and readjusts with the
   * new one.
   */
  public void updateMenu() {
    //Before adding stuff, remove the old ones.
    if(this.menu != null && this.insertIndex >= 0) {
      // have to clean up the old menu items
      // releasing the references so that it doesn't
      // leak the frame objects
      int count = this.menu.getItemCount();
      // Items from insertIndex onward are the ones this updater added. Their actions and hint
      // listeners are released before removal so they no longer hold the frame.
      for(int i = this.insertIndex; i < count; i++) {
        this.releaseMenuItem(this.menu.getItem(i));
      }
      MenuUtilities.removeBelowMenuItem(this.menu, this.insertIndex-1);
    }
    
    //Get the menu to update.
    if(this.menuSpec != null) {
     this.menu = (JMenu)MenuUtilities.findMenuItem(this.frame.getMainMenuBar(), this.menuId);
      if(this.menu != null) {
        // insertIndex is fixed at the menu's item count on the first lookup, so later updates
        // replace only the items appended after it.
        if (this.insertIndex < 0) {
            this.insertIndex = this.menu.getItemCount();
        }
        
        // A null permission means the items are added without a check.
        if (this.permissionId == null || 
            RPTActionDataProvider.checkPermission(this.permissionId)) {
        
	        //Create a temp menu from the menu spec and temp action registry
	        //Then add the items from the temp menu	              
	        JMenu tempMenu = MenuUtilities.createMenu(
	          this.frame, 
	          this.menuSpec, 
	          this.menuId, 
	          ViewSystem.getActionRegistry(), 
	          this.frame.getActionRegistry());
	 
	        int actionCount = this.menuSpec.getSubActionCount(this.contextArgs);
	        
	        // The separator is added only when the spec has actions for these context arguments.
	        // It lands at insertIndex, and removeItems relies on that position.
	        if (actionCount > 0) {
	            this.menu.addSeparator();
	        }
	        
	        MenuUtilities.copyMenu(tempMenu, this.menu);
	        
	        MenuUtilities.applyMenuAlias(this.menu, "MainMenuAlias");
	        
	        this.attachStatusHintListeners(this.menu);
        }
      }
    }
  }
  
  /**
   * Sets the permission that must be granted for the menu items to be added.
   */
  public void setPermissionId(String permission) {
    this.permissionId = permission;
  }
  
  /**
   * @return Returns the menuSpec.
   */
  public IMenuSpec getMenuSpec() {
    return this.menuSpec;
  }
  
  /**
   * @param menuSpec The menuSpec to set.
   */
  public void setMenuSpec(IMenuSpec menuSpec) {
    // The spec is wrapped in a new MenuSpec, stored with the favorites manager, and the menu is
    // rebuilt immediately.
    this.menuSpec = new MenuSpec(menuSpec);
    RPTFavoritesManager.getInstance().setMenuSpec(this.favoritesKey, this.favoritesSlot, this.menuSpec);
    this.updateMenu();
  }
  
  /**
   * Update the menuspec entry in the FavoritesManager.
   */
  public void storeMenuSpec() {
    if(this.menuSpec != null) {
      RPTFavoritesManager.getInstance().setMenuSpec(this.favoritesKey, this.favoritesSlot, this.menuSpec);
    }
  }
  
  /**
   * Remove all objects from the client menu and from the
   * menu spec for a specific action.
   * 
   * @param action the action whose items are removed
   */
  public void removeItems(IAction action) {
    // Does nothing until updateMenu has found the menu.
    if (this.menu != null) {
        // Also delete the item from the menuSpec so that that dataslot
        // doesn't save it as a favorite
        this.menuSpec.removeRecursively(action.getIdentifier());
        
	    MenuUtilities.removeMenuButton(this.menu, action.getIdentifier());
	    // Once no actions remain, the item at insertIndex (the separator) is removed too.
	    if (this.menuSpec.getSubActionCount(this.contextArgs) == 0) {
	        if(this.menu.getItemCount() > this.insertIndex) {
	            this.menu.remove(this.insertIndex);
	        }
	    }
    }
  }
  
  private void releaseMenuItem(JMenuItem item) {
      if(item != null){
          item.setAction(null);
          item.removeChangeListener(this.frame.getStatusBarHintsUpdater());
          
          // Submenus are released recursively, at every depth.
          if(item instanceof JMenu){
              JMenu subMenu = (JMenu) item; 
              int subCount = subMenu.getItemCount();
              for(int j = 0; j < subCount; j++) {
                releaseMenuItem(subMenu.getItem(j));
              }
          }
      }
  }
  
  // Releases the actions and status hint listeners of all items of the menu
  public void releaseItems() {
      if(this.menu != null) {
          int count = this.menu.getItemCount();
          for(int i = 0; i < count; i++) {
              this.releaseMenuItem(this.menu.getItem(i));
          }
      }
  }
  
  /**
   * Adds the frame's status-bar hint listener to each plain item. releaseMenuItem removes it
   * again.
   */
  private void attachStatusHintListeners(JMenu menu){
      int count = menu.getItemCount();
      for(int i = 0; i < count; i++){
          JMenuItem item = menu.getItem(i);
          if(item != null) {
              if(item instanceof JMenu) {
            	// Must create a new VMenu because it is (probably) a JMenu and not a VMenu
            	  VMenu vmenu = new VMenu(item.getAction());
                  attachStatusHintListeners((vmenu));
              }
              else {
                  item.addChangeListener(this.frame.getStatusBarHintsUpdater());
              }
          }
      }
  }
}
