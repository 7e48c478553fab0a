/*
 * UI delegate for VDirectoryChooser: it applies the Panel colours, font and border, reads six
 * icons from "DirectoryChooser.*" UIManager keys and sets each one on the chooser. createUI
 * returns one lazily created instance for every chooser, so the icon fields hold whatever the
 * latest installUI read. uninstallUI clears those fields and sets each of the chooser's icons to
 * null.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.directory.browser.VDirectoryChooser;
import com.zalrizo.view.plaf.DirectoryChooserUI;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class BasicDirectoryChooserUI extends DirectoryChooserUI {
  /**
   * Created on the first createUI call and returned to every chooser afterwards.
   */
  private static BasicDirectoryChooserUI sharedInstance = null;

  private Icon upLevelIcon;

  private Icon homeIcon;

  private Icon newFolderIcon;

  private Icon folderIcon;

  private Icon fileIcon;

  private Icon deleteFolderIcon;

  public BasicDirectoryChooserUI() {
    super();
  }

  public static ComponentUI createUI(JComponent c) {
    if (sharedInstance == null)
      sharedInstance = new BasicDirectoryChooserUI();

    return sharedInstance;
  }

  public void installUI(JComponent c) {
    VDirectoryChooser dirChooser = (VDirectoryChooser) c;
    // The superclass installs first; defaults and icons are applied after it.
    super.installUI(dirChooser);
    installDefaults(dirChooser);
    installIcons(dirChooser);
  }

  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    VDirectoryChooser dirChooser = (VDirectoryChooser) c;
    uninstallIcons(dirChooser);

  }

  protected void installDefaults(VDirectoryChooser dirChooser) {
    // LookAndFeel.installColorsAndFont only replaces values that are null or UIResources, so
    // colours and fonts set by the application are kept.
    LookAndFeel.installColorsAndFont(dirChooser, "Panel.background", "Panel.foreground",
      "Panel.font");
    LookAndFeel.installBorder(dirChooser, "Panel.border");
  }

  protected void uninstallDefaults(VDirectoryChooser dirChooser) {
    LookAndFeel.uninstallBorder(dirChooser);
  }

  protected void installIcons(VDirectoryChooser dirChooser) {
    upLevelIcon = UIManager.getIcon("DirectoryChooser.upLevelIcon");
    homeIcon = UIManager.getIcon("DirectoryChooser.homeIcon");
    newFolderIcon = UIManager.getIcon("DirectoryChooser.newFolderIcon");
    deleteFolderIcon = UIManager.getIcon("DirectoryChooser.deleteFolderIcon");
    folderIcon = UIManager.getIcon("DirectoryChooser.folderIcon");
    fileIcon = UIManager.getIcon("DirectoryChooser.fileIcon");
    
    // The chooser receives the icons now; a key missing from the UIManager table yields null here.
    dirChooser.setUpLevelIcon(upLevelIcon);
    dirChooser.setHomeIcon(homeIcon);
    dirChooser.setNewFolderIcon(newFolderIcon);
    dirChooser.setDeleteFolderIcon(deleteFolderIcon);
    dirChooser.setFolderIcon(folderIcon);
    dirChooser.setFileIcon(fileIcon);
  }

  protected void uninstallIcons(VDirectoryChooser dirChooser) {
    upLevelIcon = null;
    homeIcon = null;
    newFolderIcon = null;
    deleteFolderIcon = null;
    folderIcon = null;
    fileIcon = null;
    
    // All fields are null at this point, so each setter removes the chooser's icon.
    dirChooser.setUpLevelIcon(upLevelIcon);
    dirChooser.setHomeIcon(homeIcon);
    dirChooser.setNewFolderIcon(newFolderIcon);
    dirChooser.setDeleteFolderIcon(deleteFolderIcon);
    dirChooser.setFolderIcon(folderIcon);
    dirChooser.setFileIcon(fileIcon);
  }
}
