package com.zalrizo.appadmin.view;

import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.notification.VEventConsole;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * JMenuBar which displays menus for the IAppAdmin dialog under
 * the AppAction base framework.
 */
class VAppAdminViewMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;

	// CONSTRUCTOR

     public VAppAdminViewMenuBar() {
         // Field initializers run before this body, so the "= null" field declarations below never
         // wipe the items that buildMenus assigns.
         buildMenus();
     }

     // INSTALL ACTIONS

     public void installExitActions(VAbstractActionPerformer actionPerformer)
     {
         // Each install method wires a performer to items created in buildMenus, so it must be
         // called after construction.
         actionPerformer.addAbstractButton(exitItem);
     }

     public void installAboutActions(VAbstractActionPerformer actionPerformer)
    {
        actionPerformer.addAbstractButton(aboutItem);
    }

    public void installViewActions(VAbstractActionPerformer actionPerformer)
    {
        actionPerformer.addAbstractButton(eventConsoleItem);
        actionPerformer.addAbstractButton(clearOutputItem);
        actionPerformer.addAbstractButton(clearHistoryItem);
        actionPerformer.addAbstractButton(selectAllItem);
    }

    public void installToolsActions(VAbstractActionPerformer actionPerformer)
     {
        actionPerformer.addAbstractButton(notificationsItem);
        actionPerformer.addAbstractButton(componentDependenciesItem);
		actionPerformer.addAbstractButton(preferencesItem);
     }

     /**
      * The group is read by ToolbarsListener, so it must be attached before that listener runs.
      */
     public void attachToolbarsGroup(ToolPanelContainerGroup toobarsGroup_) {
		this.toobarsGroup_ = toobarsGroup_;
     }
     // PRIVATE METHODS

     /**
      * Builds the menu and its submenus. This method actually constructs the menu for each submenu.
      */
     private void buildMenus() {
        JMenu fileMenu = createFileMenu();
        JMenu viewMenu = createViewMenu();
        JMenu toolsMenu = createToolsMenu();
        JMenu helpMenu = createHelpMenu();

        // A null menu is skipped. Menus are added left to right as File, View, Tools, Help.
        if (fileMenu != null) {
            add(fileMenu);
        }

        if (viewMenu != null) {
            add(viewMenu);
        }

        if (toolsMenu != null) {
            add(toolsMenu);
        }

        if (helpMenu != null) {
            add(helpMenu);
        }
     }

     /**
      * This method instantiates, sets the fields and returns an instance of the file menu.
      */
     private JMenu createFileMenu() {
        JMenu fileMenu = new VMenu();
        exitItem = MenuUtilities.createMenuItem();

        fileMenu.setText("File");
        fileMenu.setMnemonic('f');

        exitItem.setText("Exit");
        exitItem.setMnemonic('x');

        fileMenu.add(exitItem);

        return fileMenu;
     }

     /**
      * This method instantiates, sets the fields and returns an instance of the view menu.
      */
     private JMenu createViewMenu() {
        JMenu viewMenu = new VMenu("View");

        viewMenu.setMnemonic('v');

        clearOutputItem = MenuUtilities.createMenuItem();
        clearOutputItem.setText("Clear Output");
        clearOutputItem.setMnemonic('c');
        viewMenu.add(clearOutputItem);

        clearHistoryItem = MenuUtilities.createMenuItem();
        clearHistoryItem.setText("Clear Command History");
        clearHistoryItem.setMnemonic('m');
        viewMenu.add(clearHistoryItem);

        selectAllItem = MenuUtilities.createMenuItem();
        selectAllItem.setText("Select All");
        selectAllItem.setMnemonic('a');
        viewMenu.add(selectAllItem);

        viewMenu.addSeparator();

        // Created as a checkbox item although the field is typed JMenuItem; menuSelected casts it
        // back.
        eventConsoleItem = MenuUtilities.createCheckBoxMenuItem();
        eventConsoleItem.setText("Event Console");
        eventConsoleItem.setMnemonic('e');
        viewMenu.add(eventConsoleItem);


        // State is refreshed each time the menu opens. The check mirrors event console visibility,
        // and the clear items are enabled only when there is something to clear. This needs a main
        // frame with a current report panel.
        viewMenu.addMenuListener(
            new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    ((JCheckBoxMenuItem)eventConsoleItem).setSelected(VEventConsole.getInstance().isVisible());

					clearOutputItem.setEnabled(!VAppAdminView.getInstance().getMainFrame().getCurrentReportPanel().isOutputLogEmpty());
					clearHistoryItem.setEnabled(!VAppAdminView.getInstance().getMainFrame().getCurrentReportPanel().isCommandHistoryEmpty());
                }
                public void menuDeselected(MenuEvent e) {}
                public void menuCanceled(MenuEvent e) {}
            }
       );

        return viewMenu;
     }

     /**
      * This method instantiates, sets the fields and returns an instance of the tools menu.
      */
     private JMenu createToolsMenu() {
         JMenu toolsMenu = new VMenu();

         toolsMenu.setText("Tools");
         toolsMenu.setMnemonic('T');

         notificationsItem = MenuUtilities.createMenuItem();
         notificationsItem.setText("Notifications...");
         notificationsItem.setMnemonic('n');
         toolsMenu.add(notificationsItem);

         componentDependenciesItem = MenuUtilities.createMenuItem();
         componentDependenciesItem.setText("Component Dependencies...");
         componentDependenciesItem.setMnemonic('d');
         toolsMenu.add(componentDependenciesItem);

		 toolsMenu.addSeparator();

		 preferencesItem = MenuUtilities.createMenuItem();
		 preferencesItem.setText("Preferences...");
		 preferencesItem.setMnemonic('p');
		 toolsMenu.add(preferencesItem);

		 return toolsMenu;
     }

     /**
      * This method instantiates, sets the fields and returns an instance of the help menu.
      */
     private JMenu createHelpMenu() {
        VDefaultHelpMenu helpMenu = new VDefaultHelpMenu();

        // The about item comes from VDefaultHelpMenu rather than being created here;
        // installAboutActions wires that item.
        aboutItem = helpMenu.getAboutMenuItem();
        return helpMenu;
     }
     // PRIVATE FIELDS

     /**
      * Exit menu item from the file menu
      */
     private JMenuItem exitItem = null;

     /**
      * Notification menu item from the tools menu
      */
     private JMenuItem notificationsItem = null;

	 /**
	  * Checkbox menu item for showing the event console
	  */
	 private JMenuItem eventConsoleItem = null;

     /**
      * An unused menuitem instance. "Spare parts" :)
      */
     private JMenuItem spareItem = null;

	 /**
	  * Menu item for clearing the console.
	  */
	 private JMenuItem clearOutputItem = null;

	 /**
	  * Menu item for clearing the command history.
	  */
	 private JMenuItem clearHistoryItem = null;

	 /**
	  * Menu item for doing a 'select all' on the console.
	  */
	 private JMenuItem selectAllItem = null;

	 /**
      * Menu item for showing the preferences.
      */
     private JMenuItem preferencesItem = null;

     /**
      * Menu item for viewing the current dependencies of the loaded
      * autonomous components.
      */
     private JMenuItem componentDependenciesItem = null;

     /**
      * Menu item from the help menu for displaying the about dialog
      */
     private JMenuItem aboutItem = null;


     /* Dynamic 'toolbars' menu */
	 private JMenu toolbarsMenu = null;

	 /**
	  * Set through attachToolbarsGroup.
	  */
	 ToolPanelContainerGroup toobarsGroup_ = null;

	 ToolbarsListener toolbarsListener_ = new ToolbarsListener();

	 /**
	  * This class is responsible for creating 'toolbars' menu items and
	  * performin 'show/hide' toobar actions
	  */
	 private class ToolbarsListener implements MenuListener {
		 /**
		  * The menu is rebuilt from scratch on each open so it reflects the current panels;
		  * removeAll prevents duplicate entries.
		  */
		 public void menuSelected(MenuEvent e) {
			 toolbarsMenu.removeAll();
			 VToolPanelContainer[] containters = toobarsGroup_.getContainers();
			 for (int loopm = 0; loopm < containters.length; loopm++) {
				 VToolPanelContainer container = containters[loopm];
				 int count = container.getComponentCount(); 
				 for (int loopn = 0; loopn < count; loopn++) {
					 // Every component of a container is assumed to be a VToolPanel; anything else
					 // throws ClassCastException.
					 final VToolPanel panel = (VToolPanel)container.getComponent(loopn);
					 // The initial check state is the panel's visibility at the moment the menu
					 // opens.
					 final JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem(panel.getPanelName(), panel.isVisible());
					 item.addActionListener(
						 new ActionListener() {
							 public void actionPerformed(ActionEvent e) {
								 // Toggling the item sets the panel's visibility to the new check
								 // state.
								 panel.setVisible(item.isSelected());
							 }
						 }
					);
					 toolbarsMenu.add(item);
				 }
			}
		 }
		 public void menuDeselected(MenuEvent e) {}
		 public void menuCanceled(MenuEvent e) {}
	 }
}
