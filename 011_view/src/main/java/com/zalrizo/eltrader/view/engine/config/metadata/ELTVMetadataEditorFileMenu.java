/*
 * Builds the metadata editor's File menu on top of the default file menu, with a New submenu,
 * protocol version import, open and save items, close commands, recent windows and exit. Items are
 * created lazily by getters and cached, so the menu layout and installActions share the same
 * instances. installActions attaches most items to the action performer directly, and the open and
 * save items through registerButton, which also sets their commands. A menu listener enables the
 * Recent submenu from the frame manager's window history each time the menu opens.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.FrameManager;
import com.zalrizo.view.framework.VDefaultFileMenu;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

public class ELTVMetadataEditorFileMenu
    extends VDefaultFileMenu
    implements IELTActionNames
{
  private static final long serialVersionUID = 1L;
  /**
   * Each of these stays null until its getter first runs.
   */
  private JMenu     newMenu;
  private JMenuItem metadataMenuItem;
  private JMenuItem versionMenuItem;
  private JMenuItem messageMenuItem;
  private JMenuItem fieldMenuItem;

  private JMenuItem closeMetadataMenuItem;
  private JMenuItem closeAllMetadataMenuItem;
  private JMenuItem importVersionMenuItem;

  public ELTVMetadataEditorFileMenu()
  {
    // The check runs on every opening, so Recent follows history changes made since the last
    // opening.
    addMenuListener(
        new MenuAdapter() {
          @Override
          public void menuSelected(MenuEvent ev)
          {
            FrameManager manager = VSDIFrame.getFrameManager();
            // With zero history entries the Recent submenu is disabled; one or more entries enable
            // it.
            getRecentWindowsMenu().setEnabled(manager.getWindowsHistory().length > 0);
          }
        }
    );
    getRecentWindowsMenu().setText("Recent");
  }

  protected void createFileMenu()
  {
    // Sets the layout: New and import, then open and save, close, recent windows and exit, split
    // by separators.
    add(getNewMenu());
    add(getImportVersionMenuItem());
    addSeparator();
    add(getOpenMenuItem());
    add(getSaveMenuItem());
    add(getSaveAsMenuItem());
    addSeparator();
    add(getCloseMetadataMenuItem());
    add(getCloseAllMetadataMenuItem());
    addSeparator();
    add(getRecentWindowsMenu());
    addSeparator();
    add(getExitMenuItem());
  }

  protected JMenuItem createExitMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem("Exit");
    // The command "Exit" is the one the performer maps to exitAction.
    lItem.setMnemonic('x');
    lItem.setActionCommand("Exit");

    return lItem;
  }

  /**
   * Routes the button to the performer under the given command instead of the default file menu handling.
   */
  private static void registerButton(
      VAbstractActionPerformer lPerformer, AbstractButton lButton, String lName)
  {
    // These commands must match the performer's "Save", "Open" and "SaveAs" handler names.
    lButton.setActionCommand(lName);
    lPerformer.addAbstractButton(lButton);
    // The performer is taken off the button's action listeners after the button is registered.
    lButton.removeActionListener(lPerformer);
  }

  public void installActions(VAbstractActionPerformer lPerformer)
  {
    // These items keep the action commands set in their getters, which match the performer's
    // registered names.
    lPerformer.addAbstractButton(getMetadataMenuItem());
    lPerformer.addAbstractButton(getVersionMenuItem());
    lPerformer.addAbstractButton(getMessageMenuItem());
    lPerformer.addAbstractButton(getFieldMenuItem());
    lPerformer.addAbstractButton(getImportVersionMenuItem());
    lPerformer.addAbstractButton(getExitMenuItem());

    lPerformer.addAbstractButton(getCloseMetadataMenuItem());
    lPerformer.addAbstractButton(getCloseAllMetadataMenuItem());

    // Open, Save and SaveAs are the only items whose commands are set here rather than when they
    // are built.
    registerButton(lPerformer, getSaveMenuItem(), "Save");
    registerButton(lPerformer, getOpenMenuItem(), "Open");
    registerButton(lPerformer, getSaveAsMenuItem(), "SaveAs");
  }

  public JMenu getNewMenu()
  {
    if (newMenu == null) {
      // Built once; the submenu holds the Metadata item, a separator, then the version, message
      // and field items.
      newMenu = new VMenu("New");
      newMenu.setMnemonic('N');

      newMenu.add(getMetadataMenuItem());
      newMenu.addSeparator();
      newMenu.add(getVersionMenuItem());
      newMenu.add(getMessageMenuItem());
      newMenu.add(getFieldMenuItem());
      newMenu.setIcon(
          VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorFileMenu.class, "images/Metadata16.gif"));
    }
    return newMenu;
  }

  public JMenuItem getMetadataMenuItem()
  {
    if (metadataMenuItem == null) {
      metadataMenuItem = MenuUtilities.createMenuItem(
          "Metadata...",
          VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorFileMenu.class, "images/Metadata16.gif"));
      // The command is "Metadata" without the dots shown in the label, matching the name the
      // performer registers.
      metadataMenuItem.setActionCommand("Metadata");
      metadataMenuItem.setMnemonic('M');
    }
    return metadataMenuItem;
  }

  public JMenuItem getVersionMenuItem()
  {
    if (versionMenuItem == null) {
      versionMenuItem = MenuUtilities.createMenuItem(
          "Protocol Version...",
          VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorFileMenu.class, "images/Protocol16.gif"));
      versionMenuItem.setActionCommand("Protocol Version...");
      versionMenuItem.setMnemonic('P');
    }
    return versionMenuItem;
  }

  public JMenuItem getMessageMenuItem()
  {
    if (messageMenuItem == null) {
      messageMenuItem = MenuUtilities.createMenuItem(
          "Message...",
          VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorFileMenu.class, "images/Message16.gif"));
      messageMenuItem.setActionCommand("Message...");
      messageMenuItem.setMnemonic('M');
    }
    return messageMenuItem;
  }

  public JMenuItem getFieldMenuItem()
  {
    if (fieldMenuItem == null) {
      fieldMenuItem = MenuUtilities.createMenuItem("Field...",
      		VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorFileMenu.class, "images/Field16.gif"));
      fieldMenuItem.setActionCommand("Field...");
      fieldMenuItem.setMnemonic('F');
    }
    return fieldMenuItem;
  }

  public JMenuItem getCloseMetadataMenuItem()
  {
    if (closeMetadataMenuItem == null) {
      closeMetadataMenuItem = MenuUtilities.createMenuItem("Close");
      closeMetadataMenuItem.setActionCommand("Close");
      closeMetadataMenuItem.setMnemonic('C');
    }
    return closeMetadataMenuItem;
  }

  public JMenuItem getCloseAllMetadataMenuItem()
  {
    if (closeAllMetadataMenuItem == null) {
      closeAllMetadataMenuItem = MenuUtilities.createMenuItem("Close All");
      closeAllMetadataMenuItem.setActionCommand("Close All");
      closeAllMetadataMenuItem.setMnemonic('L');
    }
    return closeAllMetadataMenuItem;
  }

  public JMenuItem getImportVersionMenuItem()
  {
    if (importVersionMenuItem == null) {
      importVersionMenuItem =
          MenuUtilities.createMenuItem("Import Protocol Version...");
      // "importVersion" is the command the performer maps to importVersionAction.
      importVersionMenuItem.setActionCommand(
          "importVersion");
      importVersionMenuItem.setMnemonic('I');
    }
    return importVersionMenuItem;
  }
}
