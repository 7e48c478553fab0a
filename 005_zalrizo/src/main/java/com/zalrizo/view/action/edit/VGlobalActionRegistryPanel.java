package com.zalrizo.view.action.edit;

import com.zalrizo.util.IItemFilter;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.framework.action.PermissionedActionProxy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Global action registry panel that allows for adding, editing, copying and
 * removing actions.
 */
public class VGlobalActionRegistryPanel extends VAbstractActionRegistryPanel
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Internal auxiliary variables
   */
  private JButton addButton;
  private JButton copyButton;
  private JButton editButton;
  private JButton removeOrResetButton;
  
  /**
   * Constructs panel with specified action action registry {@link IActionRegistry),
   * action properties registry {@link IActionPropertiesRegistry}, settings key
   * {@link String}.
   * 
   * @param actionRegistry - action registry {@link IActionRegistry} specifies
   * actions to deal with, cannot be null.
   * @param propertiesRegistry - action properties registry
   * {@link IActionPropertiesRegistry} specifies actions properties to deal with,
   * cannot be null.
   * @param settingsKey - {@link String} key for settings storing the panel
   * information. Null key means that no settings will be stored.
   * 
   */
  public VGlobalActionRegistryPanel(IActionRegistry actionRegistry,
                                    IActionPropertiesRegistry propertiesRegistry,
                                    String settingsKey)
  {
    // The cast selects the array-based constructor, so there is no class restriction and no
    // default settings.
    this(actionRegistry, propertiesRegistry, (Class[])null, settingsKey, false);
  }
  
  /**
   * Constructs panel with specified action action registry {@link IActionRegistry),
   * action properties registry {@link IActionPropertiesRegistry}, action class
   * {@link Class} and settings key {@link String}.
   * 
   * @param actionRegistry - action registry {@link IActionRegistry} specifies
   * actions to deal with, cannot be null.
   * @param propertiesRegistry - action properties registry
   * {@link IActionPropertiesRegistry} specifies actions properties to deal with,
   * cannot be null.
   * @param actionClass - action class {@link Class}, determines the set of
   * displayed actions. If null, all actions will be displayed.
   * @param settingsKey - {@link String} key for settings storing the panel
   * information. Null key means that no settings will be stored.
   * 
   */
  public VGlobalActionRegistryPanel(IActionRegistry actionRegistry,
                                    IActionPropertiesRegistry propertiesRegistry,
                                    Class actionClass,
                                    String settingsKey)
  {
    // A single class becomes a one-element array; a null class stays null, meaning every action is
    // shown, rather than becoming an array holding null.
    this(actionRegistry, propertiesRegistry,
         actionClass != null ? new Class[]{actionClass} : (Class[])null,
         settingsKey, false);
  }
  
  /**
   * Constructs panel with specified action action registry {@link IActionRegistry),
   * action properties registry {@link IActionPropertiesRegistry}, array of
   * action classes {@link Class}, settings key {@link String} and "use defaults"
   * flag {@link Boolean}.
   * 
   * @param actionRegistry - action registry {@link IActionRegistry} specifies
   * actions to deal with, cannot be null.
   * @param propertiesRegistry - action properties registry
   * {@link IActionPropertiesRegistry} specifies actions properties to deal with,
   * cannot be null.
   * @param actionClasses - array of action classes {@link Class[]}, determines the
   * set of displayed actions. If null, all actions will be displayed.
   * @param settingsKey - {@link String} key for settings storing the panel
   * information. Null key means that no settings will be stored.
   * @param useDefaults - boolean flag determining whether default settings
   * specific to the set of actions to display should be used.
   * 
   */
  public VGlobalActionRegistryPanel(IActionRegistry actionRegistry,
                                    IActionPropertiesRegistry propertiesRegistry,
                                    Class[] actionClasses,
                                    String settingsKey,
                                    boolean useDefaults)
  {
    this(actionRegistry, propertiesRegistry, actionClasses, settingsKey,
         useDefaults, null);
  }
  
  /**
   * Constructs panel with specified action action registry {@link IActionRegistry),
   * action properties registry {@link IActionPropertiesRegistry}, array of
   * action classes {@link Class}, settings key {@link String} and "use defaults"
   * flag {@link Boolean} and action filter {@link IItemFilter}.
   * 
   * @param actionRegistry - action registry {@link IActionRegistry} specifies
   * actions to deal with, cannot be null.
   * @param propertiesRegistry - action properties registry
   * {@link IActionPropertiesRegistry} specifies actions properties to deal with,
   * cannot be null.
   * @param actionClasses - array of action classes {@link Class[]}, determines the
   * set of displayed actions. If null, all actions will be displayed.
   * @param settingsKey - {@link String} key for settings storing the panel
   * information. Null key means that no settings will be stored.
   * @param useDefaults - boolean flag determining whether default settings
   * specific to the set of actions to display should be used.
   * @param actionFilter - {@link IItemFilter} object, specifies a filter
   * narrowing down the set of available actions to display, may be null.
   * 
   */
  public VGlobalActionRegistryPanel(IActionRegistry actionRegistry,
                                    IActionPropertiesRegistry propertiesRegistry,
                                    Class[] actionClasses,
                                    String settingsKey,
                                    boolean useDefaults,
                                    IItemFilter<?> actionFilter)
  {
    // Every public constructor ends here, and the third base argument is always null for this
    // panel.
    super(actionRegistry, propertiesRegistry, null,
          actionClasses, settingsKey, useDefaults,
          actionFilter);
  }

  /**
   * Creates panel containing buttons.
   * 
   * @return resultant panel {@link JPanel} containing buttons.
   */
  protected JPanel createButtonsPanel()
  {
    // The buttons sit in one column (gridx 0), in rows 0 to 3, in the order New, Edit, Copy,
    // Remove/Reset.
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new GridBagLayout());
    // The button fields are set only here, so updateButtonsState and setEnabled need this method
    // to have run first.
    addButton = createAddButton();
    copyButton = createCopyButton();
    editButton = createEditButton();
    removeOrResetButton = createRemoveOrResetButton();
    // place buttons
    buttonsPanel.add(addButton,
                     new GridBagConstraints(0,0,1,1,1.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                            new Insets(0,0,0,0),0,0));
    // A 5-pixel top inset separates each button from the one above it; the first button has none.
    buttonsPanel.add(editButton,
                     new GridBagConstraints(0,1,1,1,1.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                            new Insets(5,0,0,0),0,0));
    buttonsPanel.add(copyButton,
                     new GridBagConstraints(0,2,1,1,1.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                            new Insets(5,0,0,0),0,0));
    buttonsPanel.add(removeOrResetButton,
                     new GridBagConstraints(0,3,1,1,1.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                            new Insets(5,0,0,0),0,0));
    // This filler has weighty 1.0 and takes all spare height, which keeps the buttons packed at
    // the top at their natural heights.
    buttonsPanel.add(new JPanel(),
                     new GridBagConstraints(0,4,1,1,1.0,1.0,
                            GridBagConstraints.CENTER,GridBagConstraints.BOTH,
                            new Insets(5,0,0,0),0,0));
    return buttonsPanel;
  }
  
  /**
   * Updates buttons state.
   * 
   */
  protected void updateButtonsState()
  {
    // Adding does not depend on the selection.
    addButton.setEnabled(true);
    // Copy needs exactly one selected row, and the selected action must not be a
    // PermissionedActionProxy.
    copyButton.setEnabled((actionTable_.getSelectedRowCount() == 1) &&
                          (!(getSelectedAction() instanceof PermissionedActionProxy)));
    IAction action = getSelectedAction();
    editButton.setEnabled((actionTable_.getSelectedRowCount() == 1) &&
                          (ActionUtilities.isActionEditingPermitted(action)));
    removeOrResetButton.setEnabled(actionTable_.getSelectedRowCount() == 1);
    // The enabled state here means exactly one row is selected, so action is the action of that
    // row.
    if (removeOrResetButton.isEnabled())
    {
      Object actionIdentifier = action.getIdentifier();
      boolean isDefaultPresetAction =
        ActionUtilities.isDefaultPresetAction(actionRegistry_, actionIdentifier);
      // A default preset action can only be reset, so the label changes; any other action is
      // removed.
      removeOrResetButton.setText(isDefaultPresetAction ? "Reset" : "Remove");
      if (isDefaultPresetAction)
      {
        boolean isCustomized =
          ActionUtilities.isActionCustomized(
            actionRegistry_, propertiesRegistry_, actionIdentifier);
        // A default preset that has not been customized has nothing to reset, so the button stays
        // disabled.
        if (!isCustomized) removeOrResetButton.setEnabled(false);
      }              
    }
  }
    
  /**
   * Creates button allowing adding new action.
   * 
   * @return resultant button {@link JButton}
   */
  protected JButton createAddButton()
  {
    JButton addButton = new JButton("New...");
    addButton.setMnemonic('N');
    addButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addAction();
        }
      });
    return addButton;
  }
  
  /**
   * Creates button allowing editing the current action.
   * 
   * @return resultant button {@link JButton}
   */
  protected JButton createEditButton()
  {
    JButton editButton = new JButton("Edit...");
    editButton.setMnemonic('E');
    editButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          editCurrentAction();
        }
      });
    return editButton;
  }
  
  /**
   * Creates button allowing duplicating the current action.
   * 
   * @return resultant button {@link JButton}
   */
  protected JButton createCopyButton()
  {
    JButton copyButton = new JButton("Copy...");
    copyButton.setMnemonic('C');
    copyButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          copyCurrentAction();
        }
      });
    return copyButton;
  }
  
  /**
   * Creates button allowing removing or resetting the current action.
   * Title depends on whether the action is custom or default.
   * 
   * @return resultant button {@link JButton}
   */
  protected JButton createRemoveOrResetButton()
  {
    JButton removeOrResetButton = new JButton("Remove");
    removeOrResetButton.setMnemonic('R');
    // This pins the preferred size computed for the "Remove" label, so the button does not resize
    // when updateButtonsState swaps in "Reset".
    removeOrResetButton.setPreferredSize(removeOrResetButton.getPreferredSize());
    removeOrResetButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          removeOrResetAction();
        }
      });
    return removeOrResetButton;
  }
    
  /** Action adding. */
  private void addAction()
  {
    // Settings are stored before the dialog opens and the table contents change.
    storeSettings();
    IAction newAction = ActionEditActions.addAction(
      this, actionClasses_, actionRegistry_, propertiesRegistry_, true);
    if (newAction != null)
    {
      // The new identifier goes at the end of the model, so its model row is rowCount-1. It must
      // be converted to a screen row because the view order can differ. For example, with 10 rows
      // the new one is model row 9.
      actionTableModel_.add(newAction.getIdentifier());
      int selectedScreenRow = actionTable_.convertModelRowToScreen(actionTableModel_.getRowCount()-1);
      actionTable_.getSelectionModel().setSelectionInterval(selectedScreenRow, selectedScreenRow);
      actionTable_.scrollRowToVisible(selectedScreenRow);
      actionTable_.requestFocus();
    }
  }  

  /** Action editing. */
  protected void editCurrentAction()
  {
    storeSettings();
    // The screen row is taken before editing and reselected below, whether or not anything was
    // edited, because fireTableDataChanged can drop the selection.
    int selectedScreenRow = actionTable_.getSelectedRow();
    IAction selectedAction = getSelectedAction();
    boolean actionEdited = false;
    // A configured action gets the full editor; any other action only has its properties edited.
    if (selectedAction instanceof IConfiguredAction)
    {
      actionEdited = ActionEditActions.editAction(this, (IConfiguredAction<?>)selectedAction, true);
    }
    else
    {
      actionEdited = ActionEditActions.editActionProperties(this, selectedAction);
    }
    if (actionEdited)
    {
      actionTableModel_.fireTableDataChanged();
    }
    actionTable_.getSelectionModel().setSelectionInterval(selectedScreenRow, selectedScreenRow);
    actionTable_.scrollRowToVisible(selectedScreenRow);
    actionTable_.requestFocus();
  }  

  /** Copies the current action. */
  protected void copyCurrentAction()
  {
    storeSettings();
    // A copy is handled like an addition: the new action is appended at the model end, then
    // selected and scrolled into view.
    IAction newAction =
      ActionEditActions.copyAction(
        this, getSelectedAction(), actionRegistry_, propertiesRegistry_, true);
    if (newAction != null)
    {
      actionTableModel_.add(newAction.getIdentifier());
      int selectedScreenRow = actionTable_.convertModelRowToScreen(actionTableModel_.getRowCount()-1);
      actionTable_.getSelectionModel().setSelectionInterval(selectedScreenRow, selectedScreenRow);
      actionTable_.scrollRowToVisible(selectedScreenRow);
      actionTable_.requestFocus();
    }
  }
  
  /** Removes or resets the current action. */
  private void removeOrResetAction()
  {
    storeSettings();
    // removeRows takes model indices, so the selected screen row is converted before any dialog is
    // shown.
    int selectedModelRow =
      actionTable_.convertScreenRowToModel(actionTable_.getSelectedRow());
    IAction selectedAction = getSelectedAction();
    Object actionIdentifier = selectedAction.getIdentifier();
    // A default preset action is never removed. It can only be reset, and only when customized;
    // otherwise an error is shown.
    if (ActionUtilities.isDefaultPresetAction(
          actionRegistry_, actionIdentifier))
    {
      boolean isCustomized =
        ActionUtilities.isActionCustomized(
          actionRegistry_, propertiesRegistry_, actionIdentifier);
      if (isCustomized)
      {
        int selection = JOptionPane.showConfirmDialog(
          VUtilityFunctions.getParentDialog(this),
          "OK to reset selected action to default?",
          "Confirmation",
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (selection == JOptionPane.YES_OPTION)
        {
          ActionEditActions.resetActionToDefault(
            selectedAction, actionRegistry_, propertiesRegistry_);
          // A reset keeps the row, so only the button state (Reset now turns disabled) and the
          // rendering are refreshed.
          updateButtonsState();
          actionTable_.repaint();
        }
      }
      else
      {
        JOptionPane.showMessageDialog(
          VUtilityFunctions.getParentDialog(this),
          "Cannot remove selected shared action.",
          "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else
    {
      int selection = JOptionPane.showConfirmDialog(
        VUtilityFunctions.getParentDialog(this),
        "OK to remove selected action?",
        "Confirmation",
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (selection == JOptionPane.YES_OPTION)
      {
        ActionEditActions.removeAction(
          selectedAction, actionRegistry_, propertiesRegistry_);
        // The action is taken out of both registries first, then its row is removed from the
        // model.
        actionTableModel_.removeRows(new int[]{selectedModelRow});
        actionTable_.requestFocus();
      }
    }
  }
  
  /**
   * Sets enabled state.
   * 
   * @param enabled - boolean flag specifying enabled state.
   */
  public void setEnabled(boolean enabled)
  {
    // When disabling, every button is switched off. When enabling, button states are recomputed
    // from the selection instead of being turned on across the board.
    super.setEnabled(enabled);
    actionTable_.setEnabled(enabled);
    if (enabled)
    {
      updateButtonsState();
    }
    else
    {
      addButton.setEnabled(enabled);      
      copyButton.setEnabled(enabled);      
      editButton.setEnabled(enabled);      
      removeOrResetButton.setEnabled(enabled);      
    }
  }
}
