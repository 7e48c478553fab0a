/*
 * Builds the metadata editor's Edit menu with clipboard, delete, find and properties items. Each
 * item is created once by a protected create method and cached by a private getter. Every item
 * carries an action command that the action performer maps to a handler, and installActions
 * attaches all eight items to a performer.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ELTVMetadataEditorEditMenu
    extends VMenu
    implements IELTActionNames
{
  private static final long serialVersionUID = 1L;

  /**
   * Each item stays null until its getter first runs.
   */
  JMenuItem propertiesMenuItem_ = null;
  JMenuItem copyMenuItem_       = null;
  JMenuItem cutMenuItem_        = null;
  JMenuItem pasteMenuItem_      = null;
  JMenuItem deleteMenuItem_     = null;
  JMenuItem findMenuItem_       = null;
  JMenuItem nextMenuItem_       = null;
  JMenuItem prevMenuItem_       = null;

  public ELTVMetadataEditorEditMenu()
  {
    super("Edit");

    setMnemonic('E');

    // The getters create and cache each item here, so installActions later attaches the very
    // instances shown in the menu.
    add(getCopyMenuItem());
    add(getCutMenuItem());
    add(getPasteMenuItem());
    add(getDeleteMenuItem());

    addSeparator();

    add(getFindMenuItem());
    add(getNextMenuItem());
    add(getPrevMenuItem());

    addSeparator();

    add(getPropertiesMenuItem());
  }

  public void installActions(VAbstractActionPerformer lPerformer)
  {
    // All eight items are attached; the order here does not follow the menu layout.
    lPerformer.addAbstractButton(getPropertiesMenuItem());
    lPerformer.addAbstractButton(getCopyMenuItem());
    lPerformer.addAbstractButton(getCutMenuItem());
    lPerformer.addAbstractButton(getPasteMenuItem());
    lPerformer.addAbstractButton(getDeleteMenuItem());
    lPerformer.addAbstractButton(getFindMenuItem());
    lPerformer.addAbstractButton(getNextMenuItem());
    lPerformer.addAbstractButton(getPrevMenuItem());
  }

  private JMenuItem getCopyMenuItem()
  {
    // Builds the item on the first call and returns the cached one afterwards; every getter in
    // this menu works the same way.
    if (copyMenuItem_ == null) {
      copyMenuItem_ = createCopyMenuItem();
    }

    return copyMenuItem_;
  }

  /**
   * Protected so a subclass can change how the item is built; the command "copy" is what the
   * performer maps to copyAction.
   */
  protected JMenuItem createCopyMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
        "Copy",
        VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Copy16.gif"));

    lItem.setActionCommand("copy");
    lItem.setMnemonic('C');
    // Ctrl+C, fired on key press because onKeyRelease is false; cut and paste use Ctrl+X and
    // Ctrl+V the same way.
    lItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));

    return lItem;
  }

  private JMenuItem getCutMenuItem()
  {
    if (cutMenuItem_ == null) {
      cutMenuItem_ = createCutMenuItem();
    }

    return cutMenuItem_;
  }

  protected JMenuItem createCutMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
        "Cut",
        VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Cut16.gif"));

    lItem.setActionCommand("cut");
    lItem.setMnemonic('U');
    lItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false));

    return lItem;
  }

  private JMenuItem getPasteMenuItem()
  {
    if (pasteMenuItem_ == null) {
      pasteMenuItem_ = createPasteMenuItem();
    }

    return pasteMenuItem_;
  }

  protected JMenuItem createPasteMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
        "Paste",
        VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Paste16.gif"));

    lItem.setActionCommand("paste");
    lItem.setMnemonic('P');
    lItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false));

    return lItem;
  }

  private JMenuItem getDeleteMenuItem()
  {
    if (deleteMenuItem_ == null) {
      deleteMenuItem_ = createDeleteMenuItem();
    }

    return deleteMenuItem_;
  }

  protected JMenuItem createDeleteMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
      "Delete",
      VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/Delete16.gif"));

    // Delete has no accelerator, so it is reached only through the menu or its mnemonic.
    lItem.setActionCommand("delete");
    lItem.setMnemonic('D');

    return lItem;
  }

  private JMenuItem getFindMenuItem()
  {
    if (findMenuItem_ == null) {
      findMenuItem_ = createFindMenuItem();
    }

    return findMenuItem_;
  }

  protected JMenuItem createFindMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
        "Find...",
        VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Find16.png"));

    lItem.setActionCommand("find");
    lItem.setMnemonic('F');
    lItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false));

    return lItem;
  }

  private JMenuItem getNextMenuItem()
  {
    if (nextMenuItem_ == null) {
      nextMenuItem_ = createNextMenuItem();
    }

    return nextMenuItem_;
  }

  protected JMenuItem createNextMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
        "Find Next",
        VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/FindNext16.gif"));

    lItem.setActionCommand("next");
    lItem.setMnemonic('N');
    // F3 with no modifier moves to the next match; the previous-match item uses Shift+F3.
    lItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false));

    return lItem;
  }

  private JMenuItem getPrevMenuItem()
  {
    if (prevMenuItem_ == null) {
      prevMenuItem_ = createPrevMenuItem();
    }

    return prevMenuItem_;
  }

  protected JMenuItem createPrevMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
        "Find Previous",
        VUtilityFunctions.loadSmallIcon(IELTActionNames.class, "images/FindPrevious16.gif"));

    lItem.setActionCommand("prev");
    lItem.setMnemonic('P');
    lItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_MASK, false));

    return lItem;
  }

  private JMenuItem getPropertiesMenuItem()
  {
    if (propertiesMenuItem_ == null) {
      propertiesMenuItem_ = createPropertiesMenuItem();
    }

    return propertiesMenuItem_;
  }

  protected JMenuItem createPropertiesMenuItem()
  {
    JMenuItem lItem = MenuUtilities.createMenuItem(
      "Properties...",
      VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Properties16.png"));

    lItem.setActionCommand("properties");
    // The command "properties" reaches propertiesAction, which opens the editor's edit action; no
    // accelerator is set.
    lItem.setMnemonic('R');

    return lItem;
  }
}
