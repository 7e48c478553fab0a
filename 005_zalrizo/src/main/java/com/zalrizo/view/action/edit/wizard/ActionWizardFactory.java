/*
 * Static helpers that open modal wizard dialogs for adding toolbar buttons, register the resulting
 * action with the global ViewSystem registries, and place its identifier into the provider's
 * toolbar MenuSpec. Each add flow builds a new MenuSpec from provider.getToolBarSpec(), shows the
 * dialog, and only on OK with a non-null edited action calls registerAction, inserts the button
 * and passes the new spec to provider.setToolBarSpec. The dialog comes from findAppropriateWizard
 * when a page filler is registered for the action's class, otherwise from
 * createNewButtonWizardDialog. The select-existing flows skip registration and only insert
 * identifiers of already registered actions. Every dialog is disposed whether or not the user
 * confirmed.
 */
package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.action.ICustomizedActionRegistry;
import com.zalrizo.view.action.edit.ActionTemplate;
import com.zalrizo.view.action.edit.UniqueActionIdentifierProvider;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This class is responsible for showing action wizard dialogs.
 */
public class ActionWizardFactory
{
  public static final String ADD_BUTTON_MENU_TITLE = "Add Button";
  public static final String SELECT_EXISTING_ACTION_TITLE = "Select...";
  public static final String ADD_NEW_ACTION_TITLE = "Advanced...";
  
  /**
   * Null is the context under which ActionWizardsRegistry stores a class's default filler, so
   * lookups with this value get the default entry directly.
   */
  public static final String DEFAULT_WIZARD_CONTEXT = null;
  public static final String QS_WIZARD_CONTEXT = "QSWizardContext";
  
  public static final String REMOVE_BUTTON_MENU_TITLE = "Remove Button";
  public static final String EDIT_BUTTON_MENU_TITLE = "Edit Button...";
  public static final String EDIT_BUTTON_DIALOG_TITLE = "Edit Button";

  /**
   * Applied as the preferred size of every wizard dialog built in this class.
   */
  public static final Dimension WIZARD_PREFERRED_SIZE = new Dimension(900, 570);
  public static final String BUTTON_WIZARD_POSTFIX = "Button Wizard";
  public static final String ADD_EXISTING_BUTTON_WIZARD_TITLE = "Existing " + BUTTON_WIZARD_POSTFIX;
  /**
   * Resolves to "New Button Wizard".
   */
  public static final String ADD_BUTTON_WIZARD_TITLE = "New " + BUTTON_WIZARD_POSTFIX;
    
  /**
   * Here the dialog picks the target folder: it is initialized with the toolbar spec and action
   * registry so it can offer folders. The result is placed by addActionToMenuSpec, which puts it
   * first in a folder or right after a selected non-folder item.
   */
  public static void showAddButtonWizard(final IViewActionDataProvider provider)
  {
    final VNewButtonTypeWizardDialog dialog = createNewButtonWizardDialog(ADD_BUTTON_WIZARD_TITLE, provider.getParentFrame(), provider.getToolBarSpec(), provider.getActionRegistry());
    
    if (dialog.showModal() == JOptionPane.OK_OPTION)
    {
      final IConfiguredAction<?> editedAction = dialog.getEditedAction();
      if (editedAction != null)
      {
        registerAction(editedAction);        
        // The spec is built only after OK and registration, so cancelling leaves the provider's
        // spec untouched.
        MenuSpec newToolBarSpec = new MenuSpec(provider.getToolBarSpec());
        addActionToMenuSpec(dialog.getSelectedFolderId(), newToolBarSpec, editedAction, provider.getActionRegistry());
        provider.setToolBarSpec(newToolBarSpec);
      }
    }
    dialog.dispose();
  }

  /**
   * Here the folder is fixed by the caller. It is resolved before the dialog is shown, and a
   * missing folder returns silently without any dialog. The dialog gets no spec or registry
   * because it does not choose a folder.
   */
  public static void showAddButtonWizard(final IViewActionDataProvider provider, Object parentFolderId)
  {
    final MenuSpec newToolBarSpec = new MenuSpec(provider.getToolBarSpec());

    MenuSpec folderSpec = MenuUtilities.findSpec(newToolBarSpec, parentFolderId);
    if (folderSpec == null)
    {
      // specified folder is not in hierarchy, cannot add button
      return;
    }
    
    final VNewButtonTypeWizardDialog dialog = createNewButtonWizardDialog(ADD_BUTTON_WIZARD_TITLE, provider.getParentFrame(), null, null);
    if (dialog.showModal() == JOptionPane.OK_OPTION)
    {
      final IConfiguredAction<?> editedAction = dialog.getEditedAction();
      if (editedAction != null)
      {
        registerAction(editedAction);        
        // folderSpec was found inside newToolBarSpec, so adding to it changes the spec handed to
        // the provider; the button goes to the end of the folder.
        folderSpec.addChild(new MenuSpec(editedAction.getIdentifier()));
        provider.setToolBarSpec(newToolBarSpec);
      }
    }
    dialog.dispose();
  }

  /**
   * Template-based add into a fixed folder. Only templates whose action is an IConfiguredAction do
   * anything. A registered wizard for the action's class is tried first, titled from the template
   * identifier, e.g. "Chart" gives "Chart Button Wizard".
   */
  public static void showAddButtonWizard(final ActionTemplate actionTemplate, final IViewActionDataProvider provider, Object folderId)
  {
    if (actionTemplate.getAction() instanceof IConfiguredAction<?>)
    {
      MenuSpec newToolBarSpec = new MenuSpec(provider.getToolBarSpec());

      MenuSpec folderSpec = MenuUtilities.findSpec(newToolBarSpec, folderId);
      if (folderSpec == null)
      {
        // specified folder is not in hierarchy, cannot add button
        return;
      }
      
      @SuppressWarnings("unchecked")
      VAbstractActionWizardDialog dialog = findAppropriateWizard((IConfiguredAction<?>)actionTemplate.getAction(), null,
                                                                 provider.getParentFrame(), null, null, DEFAULT_WIZARD_CONTEXT, actionTemplate.getIdentifier().toString());
      // Null means no filler is registered for the action class or the filler rejected the
      // action's spec, so the generic new-button wizard is used instead.
      if (dialog == null)
      {
        dialog = createNewButtonWizardDialog(ADD_BUTTON_WIZARD_TITLE, provider.getParentFrame(), null, null);
      }
      
      if (dialog.showModal() == JOptionPane.OK_OPTION)
      {
        if (dialog instanceof VAbstractActionWizardDialog)
        {
          VAbstractActionWizardDialog actionWizard = dialog;
          
          IConfiguredAction<?> editedAction = actionWizard.getEditedAction();
          if (editedAction != null)
          {
            registerAction(editedAction);        
            folderSpec.addChild(new MenuSpec(editedAction.getIdentifier()));
            
            provider.setToolBarSpec(newToolBarSpec);
          }
        }
      }
      
      dialog.dispose();
    }
  }
  
  /**
   * Template-based add where the dialog chooses the folder; its context is built from the
   * toolbar's existing folders and it also gets the spec and registry.
   */
  public static void showAddButtonWizard(final ActionTemplate actionTemplate, final IViewActionDataProvider provider)
  {
    if (actionTemplate.getAction() instanceof IConfiguredAction<?>)
    {
      @SuppressWarnings("unchecked")
      VAbstractActionWizardDialog dialog = findAppropriateWizard((IConfiguredAction<?>)actionTemplate.getAction(), VAbstractActionWizardDialog.createContextWithExistingFolders(provider.getToolBarSpec()),
                                                                 provider.getParentFrame(), provider.getToolBarSpec(), provider.getActionRegistry(), DEFAULT_WIZARD_CONTEXT, actionTemplate.getIdentifier().toString());
      if (dialog == null)
      {
        dialog = createNewButtonWizardDialog(ADD_BUTTON_WIZARD_TITLE, provider.getParentFrame(), provider.getToolBarSpec(), provider.getActionRegistry());
      }
      
      if (dialog.showModal() == JOptionPane.OK_OPTION)
      {
        if (dialog instanceof VAbstractActionWizardDialog)
        {
          VAbstractActionWizardDialog actionWizard = dialog;
          
          IConfiguredAction<?> editedAction = actionWizard.getEditedAction();
          if (editedAction != null)
          {
            registerAction(editedAction);        
            // Built after confirmation so the spec reflects the provider's state at that moment.
            MenuSpec newToolBarSpec = new MenuSpec(provider.getToolBarSpec());
            addActionToMenuSpec(actionWizard.getSelectedFolderId(), newToolBarSpec, editedAction, provider.getActionRegistry());
            provider.setToolBarSpec(newToolBarSpec);
          }
        }
        else
        {
          final IConfiguredAction<?> editedAction = dialog.getEditedAction();
          if (editedAction != null)
          {
            registerAction(editedAction);        
            MenuSpec newToolBarSpec = new MenuSpec(provider.getToolBarSpec());
            addActionToMenuSpec(dialog.getSelectedFolderId(), newToolBarSpec, editedAction, provider.getActionRegistry());
            provider.setToolBarSpec(newToolBarSpec);
          }
        }
      }
      
      dialog.dispose();
    }
  }
  
  /**
   * This method returns action wizard dialog if an appropriate wizard have been registered 
   * and corresponding action specification will be accepted by wizard dialog.
   */
  public static VAbstractActionWizardDialog findAppropriateWizard(final IConfiguredAction<?> action, VAbstractActionWizardDialog.IActionWizardContext context, final Frame parentFrame, final IMenuSpec menuSpec, 
                                                                  IActionRegistry actionRegistry, String wizardContext, String buttonTitle)
  {
    // The filler is looked up by the action's runtime class name; the registry falls back to the
    // null-context default when the given context has none.
    final IActionWizardsRegistry wizardRegistry = ViewSystem.getActionWizardRegistry();
    
    final IActionWizardPagesFiller wizardPagesFiller = wizardRegistry.getActionWizardPagesFiller(action.getClass().getName(), wizardContext);
    if (wizardPagesFiller == null)
    {
      return null;
    }
    if (!wizardPagesFiller.isAcceptableActionSpec(action.getSpec()))
    {
      return null;
    }
    
    // A null buttonTitle gives just "Button Wizard"; otherwise the title and a space are prefixed.
    VAbstractActionWizardDialog dialog = wizardPagesFiller.createDialog(parentFrame, (buttonTitle != null ? buttonTitle + " " : "") + BUTTON_WIZARD_POSTFIX, context);
    // The dialog receives the action to edit plus the spec and registry, which may be null. The
    // caller must show and dispose it.
    dialog.initialize(action, menuSpec, actionRegistry);
    dialog.setPreferredSize(WIZARD_PREFERRED_SIZE);
    return dialog;
  }
  
  /**
   * This method returns action wizard dialog if an appropriate wizard have been registered 
   * and corresponding action specification will be accepted by wizard dialog.
   */
  public static VAbstractActionWizardDialog findAppropriateWizard(final IConfiguredAction<?> action, VAbstractActionWizardDialog.IActionWizardContext context, final Frame parentFrame, String wizardContext, String buttonTitle)
  {
    // Convenience form with no menu spec and no action registry.
    return findAppropriateWizard(action, context, parentFrame, null, null, wizardContext, buttonTitle);
  }
  
  /**
   * An action without an identifier first gets a generated one, stored in its properties under
   * "ActionCommandKey". Its properties are then registered as custom properties, followed by the
   * action itself as a custom action in the ViewSystem registries.
   */
  private static void registerAction(IConfiguredAction<?> action)
  {
    final ICustomizedActionPropertiesRegistry actionPropertiesRegistry = ViewSystem.getActionPropertiesRegistry();
    final ICustomizedActionRegistry actionRegistry = ViewSystem.getActionRegistry();
    
    if (action.getIdentifier() == null)
    {
      Object generatedActionID = UniqueActionIdentifierProvider.getInstance().generateActionIdentifier(action);
      action.getProperties().setProperty("ActionCommandKey", generatedActionID);
    }

    if (actionPropertiesRegistry instanceof ICustomizedActionPropertiesRegistry)
    {
      actionPropertiesRegistry.registerCustomActionProperties(action.getProperties());
    }
    else
    {
      actionPropertiesRegistry.registerActionProperties(action.getProperties());
    }

    if (actionRegistry instanceof ICustomizedActionRegistry)
    {
      actionRegistry.registerCustomAction(action);
    }
    else
    {
      actionRegistry.registerAction(action);
    }
  }

    /**
     * Uses mode 2 and no class restriction, with the target folder chosen in the dialog.
     */
    public static void showSelectActionDialog(IViewActionDataProvider provider)
    {
      showSelectActionDialog(provider, 2, null);
    }

    /**
     * The identifiers set handed to the context stays empty here. Selected actions are placed by
     * addActionsToMenuSpec, which keeps their selection order.
     */
    public static void showSelectActionDialog(IViewActionDataProvider provider, int mode, Class<?> [] allowedClasses)
    {
      MenuSpec newToolBarSpec = new MenuSpec(provider.getToolBarSpec());
      
      Set<Object> identifiers = new HashSet<Object>();

      VExistingActionsWizardDialog.ExistingActionsWizardContext context = new VExistingActionsWizardDialog.ExistingActionsWizardContext(provider.getActionRegistry(), provider.getActionPropertiesRegistry(), mode, allowedClasses, identifiers);
      final VExistingActionsWizardDialog dialog = new VExistingActionsWizardDialog(provider.getParentFrame(), "Existing Button Wizard", context); 
      Object oneProviderID = null;
      Object actionRegistry = null;
      dialog.initialize(null, provider.getToolBarSpec(), provider.getActionRegistry());
      dialog.setPreferredSize(WIZARD_PREFERRED_SIZE);

      if (dialog.showModal() == JOptionPane.OK_OPTION)
      {
        IAction[] actions = dialog.getSelectedActions();

        addActionsToMenuSpec(dialog.getSelectedFolderId(), newToolBarSpec, actions, provider);

        provider.setToolBarSpec(newToolBarSpec);
        provider.setToolBarSpec(newToolBarSpec);
      }
      dialog.dispose();
    }

    /**
     * Fixed-folder variant with mode 2 and no class restriction.
     */
    public static void showSelectActionDialog(IViewActionDataProvider provider, Object parentFolderID)
    {
      showSelectActionDialog(provider, parentFolderID, 2, null);
    }

    /**
     * A null folder ID is rejected with IllegalArgumentException before any dialog is built.
     */
    public static void showSelectActionDialog(IViewActionDataProvider provider, Object parentFolderID, int mode, Class<?> [] allowedClasses)
    {
      if (parentFolderID == null)
      {
        throw new IllegalArgumentException("Not applicable for empty identifier");
      }

      MenuSpec newToolBarSpec = new MenuSpec(provider.getToolBarSpec());
      
      Set<Object> identifiers = new HashSet<Object>();
      
      //check provider ID in toolbar
      MenuSpec parentFolderSpec = MenuUtilities.findSpec(newToolBarSpec, parentFolderID);
      // The folder's root action identifiers are collected into the set passed to the dialog
      // context.
      if (parentFolderSpec != null)
      {
        Object [] allProviderActions = parentFolderSpec.getRootActionIdentifiers();
        for (Object actionID : allProviderActions)
          identifiers.add(actionID);
      }
      
      VExistingActionsWizardDialog.ExistingActionsWizardContext context = new VExistingActionsWizardDialog.ExistingActionsWizardContext(provider.getActionRegistry(), provider.getActionPropertiesRegistry(), mode, allowedClasses, identifiers);
      VExistingActionsWizardDialog.VExistingActionsDialog dialog = new VExistingActionsWizardDialog.VExistingActionsDialog(provider.getParentFrame(), "Add Existing Button", context);
      dialog.setPreferredSize(WIZARD_PREFERRED_SIZE);

      if (dialog.showModal() == JOptionPane.OK_OPTION)
      {
        IAction[] actions = dialog.getSelectedActions();

        // If the folder was not found, the dialog still runs but the selected actions are not
        // added; the unchanged spec is still passed to the provider.
        if (parentFolderSpec != null)
        {
          for (final IAction activeAction: actions)
          {
            parentFolderSpec.addChild(new MenuSpec(activeAction.getIdentifier()));
          }
        }
        
        provider.setToolBarSpec(newToolBarSpec);
      }
      dialog.dispose();
    }

  /**
   * The dialog is created with a null wizard context and initialized with no action, so it starts
   * from a blank button.
   */
  private static VNewButtonTypeWizardDialog createNewButtonWizardDialog(String dialogTitle, final Frame parentFrame, final IMenuSpec menuSpec, IActionRegistry actionRegistry)
  {
    VNewButtonTypeWizardDialog wizardDialog = new VNewButtonTypeWizardDialog(parentFrame, dialogTitle, null);
    wizardDialog.setPreferredSize(WIZARD_PREFERRED_SIZE);
    wizardDialog.initialize(null, menuSpec, actionRegistry);
    return wizardDialog;
  }
  
  /**
   * Resolves where to put several actions. A folder ID absent from the spec becomes a new
   * top-level MenuSpec and the actions are appended to it. When the found spec is not a folder
   * action, the actions go into its parent right after it, in array order. E.g. a selected item at
   * index 2 puts the first action at 3 and the second at 4. A found folder has the actions
   * appended at its end.
   */
  private static void addActionsToMenuSpec(Object parentFolderID, MenuSpec toolBarSpec, IAction [] actions, IViewActionDataProvider provider)
  {
    MenuSpec parentFolder = MenuUtilities.findSpec(toolBarSpec, parentFolderID);
    
    int targetInsertPos = -1; //default (add to end)
    
    if (parentFolder == null)
    {
      parentFolder = new MenuSpec(parentFolderID);
      toolBarSpec.addChild(parentFolder);
    }
    else 
    {
      // The spec's identifier is resolved to its action through the provider's registry to decide
      // whether it is a folder.
      if (!ActionUtilities.isFolderAction(ActionUtilities.getActualAction(parentFolder.getActionIdentifier(), provider.getActionRegistry())))
      {
        //non-folder item is selected, insert after it in its parent
        MenuSpec tmp = parentFolder;
        parentFolder = parentFolder.getParent();
        targetInsertPos = parentFolder.getIndex(tmp);
      }
    }
    
    if (targetInsertPos == -1)
    {
      //add to end
      for (final IAction activeAction: actions)
      {
        parentFolder.addChild(new MenuSpec(activeAction.getIdentifier()));
      }
    }
    else
    {
      //insert at position
      for (final IAction activeAction: actions)
      {
        // Incremented before each insert, so every action lands after the one inserted before it.
        targetInsertPos++;
        parentFolder.insertChildAt(new MenuSpec(activeAction.getIdentifier()), targetInsertPos);
      }
    }
  }
  
  /**
   * Same target resolution as addActionsToMenuSpec for a single action. Into a folder, found or
   * newly created, the action is inserted at index 0. After a selected non-folder item at index i,
   * it goes to i+1 in that item's parent.
   */
  private static void addActionToMenuSpec(Object parentFolderID, MenuSpec toolBarSpec, IConfiguredAction<?> action, IActionRegistry actionRegistry)
  {
    MenuSpec parentFolder = MenuUtilities.findSpec(toolBarSpec, parentFolderID);
    
    int targetInsertPos = -1; //default (add to start)
    
    if (parentFolder == null)
    {
      parentFolder = new MenuSpec(parentFolderID);
      toolBarSpec.addChild(parentFolder);
    }
    else 
    {
      if (!ActionUtilities.isFolderAction(ActionUtilities.getActualAction(parentFolder.getActionIdentifier(), actionRegistry)))
      {
        //non-folder item is selected, insert after it in its parent
        MenuSpec tmp = parentFolder;
        parentFolder = parentFolder.getParent();
        targetInsertPos = parentFolder.getIndex(tmp);
      }
    }
    
    if (targetInsertPos == -1)
    {
      //add to start (not end!)
      parentFolder.insertChildAt(new MenuSpec(action.getIdentifier()), 0);
    }
    else
    {
      //insert at position
      parentFolder.insertChildAt(new MenuSpec(action.getIdentifier()), ++targetInsertPos);
    }
  }
}
