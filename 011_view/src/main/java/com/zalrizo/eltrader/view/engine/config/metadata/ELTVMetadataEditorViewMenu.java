/*
 * Adds a separator and a "Settings..." item, with mnemonic S and the SETTINGS_ACTION command, to
 * the default View menu. installActions gives the item to the action performer, so it is handled
 * the same way as the tool bar's buttons.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.framework.VDefaultViewMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenuItem;

public class ELTVMetadataEditorViewMenu extends VDefaultViewMenu implements IELTActionNames
{
  private static final long serialVersionUID = 1L;

  private JMenuItem settingsMenuItem;

  protected void createViewMenu()
  {
    super.createViewMenu();

    addSeparator();
    add(getSettingsMenuItem());
  }

  /**
   * Built once through the createSettingsMenu hook, so the menu and installActions share the same
   * item.
   */
  public final JMenuItem getSettingsMenuItem()
  {
    if (settingsMenuItem == null)
      settingsMenuItem = createSettingsMenu();

    return settingsMenuItem;
  }

  protected JMenuItem createSettingsMenu()
  {
    JMenuItem mi = MenuUtilities.createMenuItem("Settings...");
    mi.setMnemonic('S');
    mi.setActionCommand(SETTINGS_ACTION);

    return mi;
  }

  public void installActions(VAbstractActionPerformer actionPerformer)
  {
    actionPerformer.addAbstractButton(getSettingsMenuItem());
  }
}
