/*
 * Action classes that open a modal menu-structure editor for one of the frame's menus: the
 * shortcut bar, the favorites toolbar, the shortcut tree and the external tools menu. Each reads
 * the current spec, loads it into a VMenuSpecEditorDialog set to the matching mode, and writes the
 * edited spec back only when the dialog returns OK. The three frame-based actions do nothing when
 * no parent frame is found. The external tools action is gated by a permission check instead.
 * ensureNonEmptyMenuSpec gives the toolbar and tools editors a starting group when their spec is
 * empty.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.RPTVFrame;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.edit.VMenuSpecEditorDialog;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Actions for editing the frame's shortcut, favorites and external tools menu structures.
 *
 */
public class RPTEditActions
{
  /**
   * Shown when the permission check for editing external tools fails.
   */
  public static final String NO_RIGHTS_MESSAGE = "There is no permission to execute this operation.";

  /**
   * The edited bar spec replaces the frame's spec only when the dialog returns OK. Any other result
   * leaves the frame unchanged. Nothing happens without a parent frame.
   */
  public static class EditFavoritesBarStructureAction extends AbstractAction
  {
    public EditFavoritesBarStructureAction(IActionProperties actionProp)
    {
      super(actionProp);
    }

    public void actionPerformed(ActionEvent e)
    {
      RPTVFrame frame = RPTActionDataProvider.getInstance().getParentRPTVFrame();
      if( frame != null )
      {
        VMenuSpecEditorDialog dlg = new VMenuSpecEditorDialog(frame, "Edit Shortcut Bar Structure"
          , true, frame.getActionRegistry(), frame.getActionPropertiesRegistry());
        dlg.setMode(VMenuSpecEditorDialog.BUTTONBAR_MODE);
        dlg.setMenuSpec(frame.getFavoritesBarMenuSpec());
        if( dlg.showModal() == JOptionPane.OK_OPTION )
        {
          frame.setFavoritesBarMenuSpec(dlg.getMenuSpec());
        }
      }
    }
  }

  public static class EditFavoritesToolbarStructureAction extends AbstractAction
  {
    public EditFavoritesToolbarStructureAction(IActionProperties actionProp)
    {
      super(actionProp);
    }

    public void actionPerformed(ActionEvent e)
    {
      RPTVFrame frame = RPTActionDataProvider.getInstance().getParentRPTVFrame();
      if( frame != null )
      {
        VMenuSpecEditorDialog dlg = new VMenuSpecEditorDialog(frame, "Edit Favorites Toolbar"
          , true, frame.getActionRegistry(), frame.getActionPropertiesRegistry());
        dlg.setMode(VMenuSpecEditorDialog.SINGLE_TOOLBAR_MODE);
        // A missing or empty favorites spec is replaced by one holding a single favoritesToolbar
        // group, so the dialog has a node to edit.
        IMenuSpec favoritesSpec = frame.getFavoritesToolbarSpec();
        favoritesSpec = ensureNonEmptyMenuSpec(favoritesSpec, "favoritesToolbar");
        dlg.setMenuSpec(favoritesSpec);
        if( dlg.showModal() == JOptionPane.OK_OPTION )
        {
          frame.setFavoritesToolbarSpec(dlg.getMenuSpec());
        }
      }
    }
  }

  public static class EditActionTreeStructureAction extends AbstractAction
  {
    public EditActionTreeStructureAction(IActionProperties actionProp)
    {
      super(actionProp);
    }

    public void actionPerformed(ActionEvent e)
    {
      RPTVFrame frame = RPTActionDataProvider.getInstance().getParentRPTVFrame();
      if( frame != null )
      {
        VMenuSpecEditorDialog dlg = new VMenuSpecEditorDialog(frame, "Edit Shortcut Tree Structure"
          , true, frame.getActionRegistry(), frame.getActionPropertiesRegistry());
        dlg.setMode(VMenuSpecEditorDialog.TREE_SELECTOR_MODE);
        // New folders created in the tree editor use FolderAction.
        dlg.setDefaultFolderActionClass(FolderAction.class);
        dlg.setMenuSpec(frame.getActionTreeMenuSpec());
        if( dlg.showModal() == JOptionPane.OK_OPTION )
        {
          frame.setActionTreeMenuSpec(dlg.getMenuSpec());
        }
      }
    }
  }

  public static class EditExternalToolsAction extends AbstractAction
  {
    public EditExternalToolsAction(IActionProperties actionProp)
    {
      super(actionProp);
    }

    public void actionPerformed(ActionEvent e)
    {
      // The frame is looked up before the permission check so the no-rights dialog can be parented
      // to it.
      VFrame frame = getFrame();
      if( RPTActionDataProvider.checkPermission("ExternalTools") )
      {
        VMenuSpecEditorDialog dlg = new VMenuSpecEditorDialog(frame, "Edit External Tools"
          , true, frame.getActionRegistry(), frame.getActionPropertiesRegistry());
        dlg.setMode(VMenuSpecEditorDialog.SINGLE_MENU_MODE);
        // Only RPTRunExternalToolAction is passed to the dialog as an action class.
        dlg.setActionClasses(new Class<?>[]{RPTRunExternalToolAction.class});
        IMenuSpec externalToolsSpec = getExternalToolsMenuSpec();
        externalToolsSpec = ensureNonEmptyMenuSpec(externalToolsSpec, "toolsMenu");
        dlg.setMenuSpec(externalToolsSpec);
        if( dlg.showModal() == JOptionPane.OK_OPTION )
        {
          setExternalToolsMenuSpec(dlg.getMenuSpec());
        }
      }
      else
      {
        JOptionPane.showMessageDialog(frame, NO_RIGHTS_MESSAGE, "Error", JOptionPane.ERROR_MESSAGE);
      }
    }

    /**
     * getFrame and the external tools getter and setter are protected, so a subclass can change
     * where the spec is read from and stored. By default all three go to the parent base frame.
     */
    protected VFrame getFrame()
    {
      return RPTActionDataProvider.getInstance().getParentRPTVBaseFrame();
    }

    protected IMenuSpec getExternalToolsMenuSpec()
    {
      return RPTActionDataProvider.getInstance().getParentRPTVBaseFrame().getExternalToolsMenuSpec();
    }

    protected void setExternalToolsMenuSpec(IMenuSpec menuSpec)
    {
      RPTActionDataProvider.getInstance().getParentRPTVBaseFrame().setExternalToolsMenuSpec(menuSpec);
    }
  }

  /**
   * Returns the given spec when it has at least one root identifier. Otherwise it builds a new
   * root spec with one child for the given group identifier; for example, a null toolbar spec
   * becomes a root with a single favoritesToolbar child. The spec passed in is only read, never
   * changed.
   */
  private static IMenuSpec ensureNonEmptyMenuSpec(IMenuSpec internalSpec, Object groupActionIdentifier)
  {
    if( internalSpec == null || internalSpec.getRootActionIdentifiers().length <= 0 )
    {
      MenuSpec menuSpec = new MenuSpec();
      menuSpec.addChild(new MenuSpec(groupActionIdentifier));
      internalSpec = menuSpec;
    }
    return internalSpec;
  }
}
