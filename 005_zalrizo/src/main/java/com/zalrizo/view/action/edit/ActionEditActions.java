/*
 * Drives the modal dialogs that create, copy, edit, reset and remove actions, and writes the
 * results into the action registry and the action-properties registry. Each public entry point
 * picks a dialog kind through the create*Dialog helpers, each parented to the window that holds
 * parentComp. The kinds are the full action editor, the properties-only editor used for folders,
 * and the private sub-action editors. After the user confirms, showActionEditor and registerAction
 * add new actions, while applyNewProperties records edited properties as customizations. Overloads
 * without registry parameters use the global ViewSystem registries. Dialog results are read only
 * after showModal returns.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.view.IDialogConfigurator;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.action.ICustomizedActionRegistry;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.framework.action.edit.VPrivateSubActionEditorDialog;
import com.zalrizo.view.framework.action.edit.VPrivateSubActionPropertiesEditorDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class ActionEditActions
{
   /**
    * Opens the New Action dialog with no class restriction, using the global registries; the
    * Object return holds the same result as the IAction overload.
    */
   static public Object addAction(Component parentComp, boolean checkDuplicates)
   {
      return addAction(parentComp, (Class)null, checkDuplicates);
   }

   /**
    * Restricts the new action to actionClass when one is given. A single class that
    * ActionUtilities treats as a folder class goes to the folder properties dialog instead.
    */
   static public IAction addAction(
      Component parentComp, Class actionClass, final boolean checkDuplicates)
   {
      return addAction(
         parentComp, (actionClass != null) ? new Class[] {actionClass} : (Class[])null,
         ViewSystem.getActionRegistry(), ViewSystem.getActionPropertiesRegistry(), checkDuplicates);
   }

   /**
    * Edits a private sub-action in place. On OK, the edited properties and spec are copied onto
    * action only if the edited action differs from it by equals. Returns true for OK even when
    * nothing changed.
    */
   static public boolean editPrivateAction(
      Component parentComp, IConfiguredAction action, String[] scriptFunctions)
   {
      final VPrivateSubActionEditorDialog dialog = createPrivateActionDialog(
         parentComp, "Edit Private Action", scriptFunctions);
      dialog.setAction(action);
      dialog.showModal();

      final boolean isChanged = (dialog.getModalResult() == JOptionPane.OK_OPTION);
      if (isChanged)
      {
         final IConfiguredAction editedSubAction = dialog.getEditedAction();
         if (!editedSubAction.equals(action))
         {
            action.setProperties(editedSubAction.getProperties());
            action.setSpec(editedSubAction.getSpec());
         }
      }
      return isChanged;
   }

   /**
    * Shows the private properties editor and returns true only if the user pressed OK and the
    * edited properties differ from the action's current ones. This method sets nothing on the
    * action.
    */
   static public boolean editPrivateActionProperties(Component parentComp, IAction action)
   {
      boolean isChanged = false;
      final VPrivateSubActionPropertiesEditorDialog dialog =
         createPrivateActionPropertiesDialog(parentComp, "Edit Private Action");
      dialog.setActionProperties(action.getProperties());
      dialog.showModal();

      if (dialog.getModalResult() == JOptionPane.OK_OPTION)
      {
         final IActionProperties actionProperties = dialog.getActionProperties();
         isChanged = !actionProperties.equals(action.getProperties());
      }
      dialog.dispose();
      return isChanged;
   }

   /**
    * Creates a private action without registering it; a given actionClass limits the dialog to
    * that class. Returns null when the dialog is cancelled.
    */
   static public IAction newPrivateAction(
      Component parentComp, Class actionClass, String[] scriptFunctions)
   {
      IAction action = null;
      Class[] actionClasses = (actionClass != null) ? new Class[] {actionClass} : (Class[])null;
      VPrivateSubActionEditorDialog dialog = createPrivateActionDialog(
         parentComp, "Add Private Action", scriptFunctions);
      if (actionClasses != null)
      {
         dialog.setActionClasses(actionClasses);
      }
      action = showPrivateActionEditor(parentComp, dialog);
      return action;
   }

   /**
    * Returns the dialog's edited action on OK and null otherwise, disposing the dialog in both
    * cases.
    */
   private static IAction showPrivateActionEditor(
      Component parentComp, VPrivateSubActionEditorDialog dialog)
   {
      IConfiguredAction action = null;
      if (dialog.showModal() == JOptionPane.OK_OPTION)
      {
         action = dialog.getEditedAction();
      }
      dialog.dispose();
      return action;
   }

   /**
    * Same as the Class[] overload with no class restriction, so the full action editor always
    * opens.
    */
   static public IAction addAction(
      Component parentComp, IActionRegistry registry, IActionPropertiesRegistry propRegistry, final boolean checkDuplicates)
   {
      return addAction(parentComp, (Class[])null, registry, propRegistry, checkDuplicates);
   }

   /**
    * Copies prototypeAction through a dialog filled from it, with prepareNewAction or
    * prepareNewActionProperties called before display. Configured actions use the full editor with
    * the optional duplicate check, and folder actions use only the properties editor. Any other
    * class gets an error message and a null result.
    */
   static public IAction copyAction(
      Component parentComp, IAction prototypeAction,
      IActionRegistry registry, IActionPropertiesRegistry propRegistry, final boolean checkDuplicates)
   {
      IAction action = null;
      if (prototypeAction instanceof IConfiguredAction)
      {
         final VActionEditorDialog dialog = createActionDialog(parentComp, "Copy Action");
         dialog.setAction((IConfiguredAction)prototypeAction);
         dialog.prepareNewAction();
         action = showActionEditor(parentComp, dialog, registry, propRegistry, checkDuplicates);
      }
      else if (ActionUtilities.isFolderAction(prototypeAction.getClass()))
      {
         final VActionPropertiesEditorDialog dialog = createActionPropertiesDialog(
            parentComp, "Copy Action", propRegistry);
         dialog.setActionProperties(
            prototypeAction.getProperties(), prototypeAction.getClass());
         dialog.prepareNewActionProperties();

         if (dialog.showModal() == JOptionPane.OK_OPTION)
         {
            // The folder is built from the confirmed properties and registered at once, with no
            // duplicate check.
            action = new FolderAction(dialog.getActionProperties());
            registerAction(action, registry, propRegistry);
         }
         dialog.dispose();
      }
      else
      {
         final String errorMessage =
            "Cannot copy action of class " + prototypeAction.getClass() + ".";
         JOptionPane.showMessageDialog(parentComp, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
      }
      return action;
   }

   /**
    * Null, empty or multi-class arrays, or a single non-folder class, open the full action editor.
    * Only a one-element array whose class ActionUtilities.isFolderAction accepts opens the New
    * Folder properties dialog. Returns null when the user cancels.
    */
   static public IAction addAction(
      Component parentComp, Class[] actionClasses,
      IActionRegistry registry, IActionPropertiesRegistry propRegistry,
      final boolean checkDuplicates)
   {
      IAction action = null;
      if ((actionClasses == null) || (actionClasses.length == 0) ||
          ((actionClasses != null) && (actionClasses.length > 1)) ||
          !ActionUtilities.isFolderAction(actionClasses[0]))
      {
         final VActionEditorDialog dialog = createActionDialog(parentComp, "New Action");
         if (actionClasses != null) {
            dialog.setActionClasses(actionClasses);
         }
         action = showActionEditor(parentComp, dialog, registry, propRegistry, checkDuplicates);
      }
      else
      {
         final VActionPropertiesEditorDialog dialog = createActionPropertiesDialog(
            parentComp, "New Folder", propRegistry);
         dialog.setActionProperties(null, FolderAction.class);
         dialog.prepareNewActionProperties();

         if (dialog.showModal() == JOptionPane.OK_OPTION)
         {
            action = new FolderAction(dialog.getActionProperties());
            registerAction(action, registry, propRegistry);
         }
         dialog.dispose();
      }
      return action;
   }

   /**
    * Shows the dialog and, on OK, registers the edited action. When checkDuplicates finds another
    * configured action of the same class with an equal spec and the user answers No, it returns
    * null and registers nothing. Cancel also yields null.
    */
   private static IAction showActionEditor(
      Component parentComp, VActionEditorDialog dialog,
      IActionRegistry registry, IActionPropertiesRegistry propRegistry,
      final boolean checkDuplicates)
   {
      IConfiguredAction action = null;
      if (dialog.showModal() == JOptionPane.OK_OPTION)
      {
         action = dialog.getEditedAction();
         if (checkDuplicates && (action instanceof IConfiguredAction))
         {
            final IAction alreadyExists = ActionUtilities.findConfiguredAction(
               action.getClass(), action.getSpec());
            if (alreadyExists != null)
            {
               String message = "\"" + alreadyExists.getValue(Action.NAME) + "\"";
               message += " action is already configured to perform same operation.\n";
               message += "Would you like to add a new action anyway?";
               // Only an explicit No aborts; Yes, or closing the confirmation box, goes on to
               // registration.
               if (JOptionPane.showConfirmDialog(
                  parentComp, message, "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
               {
                  dialog.dispose();
                  return null;
               }
            }
         }
         registerAction(action, registry, propRegistry);
      }
      dialog.dispose();
      return action;
   }

   /**
    * When action has no identifier, one is generated and stored as its ActionCommandKey property;
    * then properties and action are recorded. The custom registration methods are used whenever
    * the registry type offers them.
    */
   private static void registerAction(
      IAction action, IActionRegistry registry, IActionPropertiesRegistry propRegistry)
   {
      if (action.getIdentifier() == null)
      {
         final Object id =
            UniqueActionIdentifierProvider.getInstance().generateActionIdentifier(action);
         action.getProperties().setProperty("ActionCommandKey", id);
      }
      // Properties are registered before the action, both under the identifier settled above.
      if (propRegistry instanceof ICustomizedActionPropertiesRegistry)
      {
         ((ICustomizedActionPropertiesRegistry)propRegistry).registerCustomActionProperties(
            action.getProperties());
      }
      else
      {
         propRegistry.registerActionProperties(action.getProperties());
      }
      if (registry instanceof ICustomizedActionRegistry)
      {
         ((ICustomizedActionRegistry)registry).registerCustomAction(action);
      }
      else
      {
         registry.registerAction(action);
      }
   }

   /**
    * Edits action with the global registries and no extra dialog configuration.
    */
   static public boolean editAction(
      Component parentComp, IConfiguredAction action, boolean checkDuplicates)
   {
      return editAction(parentComp, action, checkDuplicates, null);
   }

   /**
    * Edits a configured action in place. The old spec is captured before the dialog runs, so the
    * duplicate search runs only when the spec changed. On OK, the edited properties are applied,
    * forced whenever the edited spec is non-null, and that spec is stored as a custom spec under
    * the original action's identifier. Returns true for OK and false for cancel or a declined
    * duplicate warning.
    */
   static public boolean editAction(
      Component parentComp, IConfiguredAction action,
      boolean checkDuplicates, IDialogConfigurator editorDialogConfigurator)
   {
      final VActionEditorDialog dialog = createActionDialog(parentComp, "Edit Action");
      IActionSpec oldActionSpec = (checkDuplicates) ? action.getSpec() : null;
      dialog.setAction(action);
      if (editorDialogConfigurator != null)
      {
         editorDialogConfigurator.configure(dialog);
      }
      dialog.showModal();

      final boolean isChanged = (dialog.getModalResult() == JOptionPane.OK_OPTION);
      if (isChanged)
      {
         final IConfiguredAction editedAction = dialog.getEditedAction();
         if (checkDuplicates)
         {
            final IActionSpec newActionSpec = editedAction.getSpec();
            // A null or unchanged spec skips the lookup, so saving an action with its old spec
            // gives no warning.
            if ((newActionSpec != null) &&
                !newActionSpec.equals(oldActionSpec))
            {
               final IAction alreadyExists = ActionUtilities.findConfiguredAction(
                  action.getClass(), newActionSpec);
               if (alreadyExists != null)
               {
                  String message = "\"" + alreadyExists.getValue(Action.NAME) + "\"";
                  message += " action is already configured to perform same operation.\n";
                  message += "Would you like to apply changes anyway?";
                  if (JOptionPane.showConfirmDialog(
                     parentComp, message, "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
                  {
                     dialog.dispose();
                     return false;
                  }
               }
            }
         }
         // forceApply registers the properties as custom even when they equal the current ones,
         // whenever a spec is being stored.
         applyNewProperties(
            ViewSystem.getActionPropertiesRegistry(), editedAction.getProperties(), action,
            editedAction.getSpec() != null);
         if (editedAction.getSpec() != null)
         {
            ViewSystem.getActionRegistry().registerCustomActionSpec(
               action.getIdentifier(), editedAction.getSpec());
         }
      }
      dialog.dispose();
      return isChanged;
   }

   /**
    * Edits the action's properties against the global properties registry.
    */
   static public boolean editActionProperties(Component parentComp, IAction action)
   {
      return editActionProperties(parentComp, action, ViewSystem.getActionPropertiesRegistry());
   }

   static public boolean editActionProperties(
      Component parentComp, IAction action, ICustomizedActionPropertiesRegistry propRegistry)
   {
      return editActionProperties(parentComp, action, propRegistry, null);
   }

   /**
    * On OK, the dialog's properties replace the action's and are registered as custom only if they
    * differ by equals. A given configurator adjusts the dialog before it is shown. Returns whether
    * OK was pressed, not whether anything changed.
    */
   static public boolean editActionProperties(
      Component parentComp, IAction action, ICustomizedActionPropertiesRegistry propRegistry,
      IDialogConfigurator<? super VActionPropertiesEditorDialog> editorDialogConfigurator)
   {
      final VActionPropertiesEditorDialog dialog =
         createActionPropertiesDialog(parentComp, "Edit Action's Properties", propRegistry);
      dialog.setActionProperties(action.getProperties());
      if (editorDialogConfigurator != null){
         editorDialogConfigurator.configure(dialog);
      }
      dialog.showModal();

      final boolean isChanged = (dialog.getModalResult() == JOptionPane.OK_OPTION);
      if (isChanged)
      {
         applyNewProperties(propRegistry, dialog.getActionProperties(), action);
      }
      dialog.dispose();
      return isChanged;
   }

   /**
    * Variant for a properties object with no action: changed properties are only registered, since
    * there is no action to update.
    */
   static public boolean editActionProperties(
      Component parentComp, IActionProperties properties, ICustomizedActionPropertiesRegistry propRegistry)
   {
      final VActionPropertiesEditorDialog dialog =
         createActionPropertiesDialog(parentComp, "Edit Action Properties", propRegistry);
      dialog.setActionProperties(properties);
      dialog.showModal();

      final boolean isChanged = (dialog.getModalResult() == JOptionPane.OK_OPTION);
      if (isChanged)
      {
         applyNewProperties(propRegistry, dialog.getActionProperties(), properties);
      }
      dialog.dispose();
      return isChanged;
   }

   /**
    * Removes action from the global registries.
    */
   static public void removeAction(IAction action)
   {
      removeAction(action, ViewSystem.getActionRegistry(), ViewSystem.getActionPropertiesRegistry());
   }

   /**
    * Both registries are keyed by the action's identifier; properties are unregistered first, then
    * the action.
    */
   static public void removeAction(
      IAction action, IActionRegistry registry, IActionPropertiesRegistry propRegistry)
   {
      final Object id = action.getIdentifier();
      propRegistry.unregisterActionProperties(id);
      registry.unregisterAction(id);
   }

   /**
    * Restores defaults only for the parts that are customized. A customized spec is re-registered
    * from the default spec when one exists, and customized properties are applied back from the
    * defaults. Both registries are cast to their customizing interfaces once the ActionUtilities
    * checks pass.
    */
   public static void resetActionToDefault(
      IAction action, IActionRegistry registry, IActionPropertiesRegistry propRegistry)
   {
      final Object id = action.getIdentifier();
      if (ActionUtilities.isActionSpecCustomized(registry, id))
      {
         final IActionSpec defaultActionSpec =
            ((ICustomizedActionRegistry)registry).getDefaultActionSpec(id);
         if (defaultActionSpec != null)
         {
            ((ICustomizedActionRegistry)registry).registerCustomActionSpec(id, defaultActionSpec);
         }
      }
      if (ActionUtilities.areActionPropertiesCustomized(propRegistry, id))
      {
         final IActionProperties defaultActionProperties =
            ((ICustomizedActionPropertiesRegistry)propRegistry).getDefaultActionProperties(id);
         applyNewProperties(
            (ICustomizedActionPropertiesRegistry)propRegistry, defaultActionProperties, action);
      }
   }

   static public void applyNewProperties(
      ICustomizedActionPropertiesRegistry propRegistry, IActionProperties newProperties, IAction action)
   {
      applyNewProperties(propRegistry, newProperties, action, false);
   }

   /**
    * Registers newProperties as custom and sets them on action when they differ from its current
    * properties by equals, or always when forceApply is true; otherwise nothing happens.
    */
   static public void applyNewProperties(
      ICustomizedActionPropertiesRegistry propRegistry, IActionProperties newProperties,
      IAction action, boolean forceApply)
   {
      if (forceApply || !newProperties.equals(action.getProperties()))
      {
         propRegistry.registerCustomActionProperties(newProperties);
         action.setProperties(newProperties);
      }
   }

   /**
    * Registers newProperties as custom only when they differ from oldProperties; no action is
    * touched.
    */
   static public void applyNewProperties(
      ICustomizedActionPropertiesRegistry propRegistry,
      IActionProperties newProperties, IActionProperties oldProperties)
   {
      if (!newProperties.equals(oldProperties))
      {
         propRegistry.registerCustomActionProperties(newProperties);
      }
   }

   /**
    * Uses the Dialog constructor when the window holding parentComp is a dialog, and the Frame
    * constructor otherwise.
    */
   static private VActionEditorDialog createActionDialog(Component parentComp, String caption)
   {
      VActionEditorDialog dialog = null;
      final Window window = VUtilityFunctions.getParentWindow(parentComp);
      if (window instanceof Dialog)
      {
         dialog = new VActionEditorDialog((Dialog)window, caption, true);
      }
      else
      {
         dialog = new VActionEditorDialog((Frame)window, caption, true);
      }
      return dialog;
   }

   /**
    * Prefers the enclosing frame as owner and falls back to the enclosing dialog when no frame is
    * found; scriptFunctions is handed to the dialog.
    */
   static private VPrivateSubActionEditorDialog createPrivateActionDialog(
      Component parentComp, String caption, String[] scriptFunctions)
   {
      VPrivateSubActionEditorDialog dialog;
      final Frame parentFrame = VUtilityFunctions.getParentFrame(parentComp);
      if (parentFrame != null)
      {
         dialog = new VPrivateSubActionEditorDialog(
            parentFrame, caption, true, scriptFunctions);
      }
      else
      {
         final Dialog parentDialog = VUtilityFunctions.getParentDialog(parentComp);
         dialog = new VPrivateSubActionEditorDialog(
            parentDialog, caption, true, scriptFunctions);
      }
      return dialog;
   }

   /**
    * Same owner lookup, frame first and then dialog, with propRegistry passed to the dialog.
    */
   static private VActionPropertiesEditorDialog createActionPropertiesDialog(
      Component parentComp, String caption, IActionPropertiesRegistry propRegistry)
   {
      VActionPropertiesEditorDialog dialog;
      final Frame parentFrame = VUtilityFunctions.getParentFrame(parentComp);
      if (parentFrame != null)
      {
         dialog = new VActionPropertiesEditorDialog(parentFrame, caption, true, propRegistry);
      }
      else
      {
         final Dialog parentDialog = VUtilityFunctions.getParentDialog(parentComp);
         dialog = new VActionPropertiesEditorDialog(parentDialog, caption, true, propRegistry);
      }
      return dialog;
   }

   /**
    * Owner lookup is frame first, then dialog, and either one goes through the Window constructor.
    */
   static private VPrivateSubActionPropertiesEditorDialog createPrivateActionPropertiesDialog(
      Component parentComp, String caption)
   {
      VPrivateSubActionPropertiesEditorDialog dialog;
      Window window = VUtilityFunctions.getParentFrame(parentComp);
      if (window == null) {
         window = VUtilityFunctions.getParentDialog(parentComp);
      }
      dialog = new VPrivateSubActionPropertiesEditorDialog(window, caption, true);
      return dialog;
   }
}
