package com.zalrizo.view.action.edit;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IConfiguredAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * This class is a generic editor panel for actions lists. It works with lists
 * of IAction, and with action identifiers. A configurable list of available
 * actions can be specified; when the "Add" button is pressed, a
 * selection dialog will present the user these actions.
 */
public class VActionsListEditorPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  private static final int ICON_SIZE = 16;
  private static final int ROW_HEIGHT = 20;
  private static final String MOVE_UP_LABEL = "Move Up";
  private static final String MOVE_DOWN_LABEL = "Move Down";
  private static final String REMOVE_LABEL = "Remove";
  private static final String COPY_LABEL = "Copy...";
  private static final String EDIT_LABEL = "Edit...";
  @SuppressWarnings("unused")
  private static final int MIN_ROWS = 1;

  // configuration:
  private Class[] actionClasses;
    
  private IActionRegistry actionRegistry;
  private IActionPropertiesRegistry actionPropertiesRegistry;

  // internal components:
  DefaultTableModel actionsTableModel_;
  VTable actionsTable_;
  JButton addButton_;
  JButton removeRowButton_;
  JButton copyButton_;
  JButton editButton_;
  JButton moveUpButton_;
  JButton moveDownButton_;
  
    
  public VActionsListEditorPanel(Class[] actionClasses)
  {
    this.actionClasses = actionClasses;

    // The table starts empty. The three-argument constructor sets the registries only after this
    // runs, so the initial model is built without them.
    createComponents(new String[] {});
    placeComponents();
  }
  
  public VActionsListEditorPanel(Class[] actionClasses, IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry)
  {
    this(actionClasses);
    this.actionRegistry = actionRegistry;
    this.actionPropertiesRegistry = actionPropertiesRegistry;
  }
  
  /**
   * Sets the list of available action classes.
   * @param actionClasses Array of action classes.
   */
  public void setActionClasses(Class[] actionClasses)
  {
    this.actionClasses = actionClasses;
  }

  /**
   * Returns the list of available action classes.
   * @return Array of action classes.
   */
  public Class[] getActionClasses()
  {
    return actionClasses;
  }
    
  /**
   * Returns the list of action identifiers in the list.
   * @return Array of action identifiers.
   */
  public String[] getActionIdentifiers()
  {
    String[] identifiers = new String[actionsTableModel_.getRowCount()];
    for (int i = 0; i != identifiers.length; ++i)
    {
      Object obj = actionsTableModel_.getValueAt(i, 0);
      // An identifier row is cast directly to String, so rows that are not IActions must hold
      // Strings.
      if (obj instanceof IAction)
        identifiers[i] = (String) (((IAction) obj).getIdentifier());
      else identifiers[i] = (String) obj;
    }
    return identifiers;
  }

  /**
   * Sets the list of action identifiers.
   * @param objects Array of actions or action identifiers to display in the list.
   */
  public void setActionIdentifiers(Object[] objects)
  {
    // The previous rows are discarded, not merged.
    actionsTableModel_ = createTableModel(objects);
    actionsTable_.setModel(actionsTableModel_);
  }

  /**
   * Constructs all the components needed by the panel.
   */
  protected void createComponents(Object[] objects)
  {
    // the table:
    actionsTable_ = createTable(objects);

    // the "add" button:
    addButton_ = new JButton("Add..");
    addButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The third argument depends on both panel registries being set.
        VActionListDialog dialog = VActionListDialog.createDialog(VActionsListEditorPanel.this, "Add Action", ((actionRegistry != null) && (actionPropertiesRegistry != null) ? 2 : 0), 0, true, actionClasses, actionRegistry, actionPropertiesRegistry);
        dialog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Only a return value of 0 adds the selected actions.
        if (dialog.showModal() == JOptionPane.OK_OPTION)
        {
          IAction[] actions = dialog.getSelectedActions();
          addActions(actions);
        }
        //Check if any actions have been deleted.
        String[] actionIdentifiers = getActionIdentifiers();
        IAction[] selectedActions = dialog.getPresentActions();
        IntArrayList deletedActionsIndexes = new IntArrayList(actionIdentifiers.length);
        for (int i = 0; i < actionIdentifiers.length; i++)
        {
          boolean actionExists = !(actionsTableModel_.getValueAt(i, 0) instanceof IAction);
          for (int j = 0; j < selectedActions.length; j++)
          {
            // Rows holding a plain identifier rather than an IAction are always kept; only IAction
            // rows whose identifier the dialog no longer presents are marked for removal.
            if (selectedActions[j].getIdentifier().equals(actionIdentifiers[i]) || !(actionsTableModel_.getValueAt(i, 0) instanceof IAction))
            {
              actionExists = true;
              break;
            }
          }          
          if (!actionExists)
          {
            deletedActionsIndexes.add(i);
          }
        }

        // Rows are removed in ascending index order, and each removal shifts later rows up by one,
        // so j counts the rows already removed. Example: recorded indexes 2 and 5 remove row 2,
        // then row 5 - 1 = 4.
        for (int i = 0, j = 0; i < deletedActionsIndexes.size(); i++, j++)
        {
          actionsTableModel_.removeRow(deletedActionsIndexes.get(i) - j);
        }
        
        dialog.dispose();
      }
    });

    // the "remove row" button:
    removeRowButton_ = new JButton(REMOVE_LABEL);
    removeRowButton_.setEnabled(false);
    removeRowButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ListSelectionModel selectionModel = actionsTable_.getSelectionModel();
        int selectedIndex = selectionModel.getMinSelectionIndex();
        // The row that moves into the removed index becomes selected. If the last row was removed,
        // the new last row is selected instead. Example: with 3 rows, removing row 2 leaves a
        // count of 2, so row 1 is selected. An emptied table keeps no selection.
        actionsTableModel_.removeRow(selectedIndex);
        if (actionsTableModel_.getRowCount() == selectedIndex)
          --selectedIndex;
        if (0 != actionsTableModel_.getRowCount())
        {
          selectionModel.setSelectionInterval(selectedIndex, selectedIndex);
          // Focus goes back to this button so rows can be removed one after another.
          removeRowButton_.requestFocus();
        }
      }
    });

    // the "Copy" button
    copyButton_ = new JButton(COPY_LABEL);
    copyButton_.setEnabled(false);
    copyButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copySelectedAction();
      }
    });

    // the "edit row" button:
    editButton_ = new JButton(EDIT_LABEL);
    editButton_.setEnabled(false);
    editButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        editSelectedAction();
      }
    });

    // the "move up" button:
    moveUpButton_ = new JButton(MOVE_UP_LABEL);
    moveUpButton_.setEnabled(false);
    moveUpButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        moveSelectedRow(-1);
      }
    });

    // the "move down" button:
    moveDownButton_ = new JButton(MOVE_DOWN_LABEL);
    moveDownButton_.setEnabled(false);
    moveDownButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        moveSelectedRow(+1);
      }
    });
  }

  /**
   * Adds the Actions to the actions list.
   * @param actions Array of IAction objects to be added.
   */
  private void addActions(IAction[] actions)
  {
    if (actions != null)
    {
      String[] presentIds = getActionIdentifiers();
      for (int i = 0; i < actions.length; i++)
      {
        Object actionId = actions[i].getIdentifier();
        // Duplicates are matched by identifier against the rows present before this call. Each
        // duplicate produces its own warning and is not added.
        if (UtilityFunctions.indexOfInArray(actionId, presentIds) < 0)
        {
          // An action the panel's registry can resolve is stored as its identifier, and any other
          // action as the IAction itself. getActionIdentifiers and getSelectedAction handle both
          // forms.
          if ((actionRegistry != null) && (actionRegistry.getAction(actionId) != null))
          {
            actionsTableModel_.addRow(new Object[]
            { actionId, actionId });
          }
          else
          {
            actionsTableModel_.addRow(new IAction[]
            { actions[i], actions[i] });
          }
        }
        else
        {
          JOptionPane.showMessageDialog(this, "Action \"" + actions[i].getValue("Name") + "\" " + "is already in the list.", "Warning", JOptionPane.WARNING_MESSAGE);
        }
      }
      // The last row is selected and scrolled into view. When anything was added, that is the last
      // action added.
      actionsTable_.setRowSelectionInterval(actionsTable_.getRowCount()-1, actionsTable_.getRowCount()-1);
      actionsTable_.scrollRowToVisible(actionsTable_.getRowCount()-1);
    }
  }


  /**
   * Simple method for populating the actions table with a simple string.
   */
  protected void populateTableWithString(String simpleString)
  {
    int selectedIndex = actionsTable_.getSelectionModel().getMinSelectionIndex();
    // The row is inserted below the selection. With no selection the minimum index is -1, so it
    // goes in at row 0.
    actionsTableModel_.insertRow(selectedIndex + 1, new String[]
    { simpleString, simpleString });
  }

  /**
   * Method for moving the currently selected row.
   */
  private void moveSelectedRow(int whereTo)
  {
    ListSelectionModel selectionModel = actionsTable_.getSelectionModel();
    int selectedRow = selectionModel.getMinSelectionIndex();
    // The up and down buttons are enabled only when the target row exists, so moveToRow stays
    // within the table.
    int moveToRow = selectedRow + whereTo;
    ((DefaultTableModel) (actionsTable_.getModel())).moveRow(selectedRow, selectedRow, moveToRow);
    selectionModel.setSelectionInterval(moveToRow, moveToRow);
  }

  /**
   * Place the components in the panel.
   */
  protected void placeComponents()
  {
    this.setLayout(new GridBagLayout());
    // Only the table has a weight, so it takes all extra space in both directions.
    this.add(new JScrollPane(actionsTable_), new GridBagConstraints(0, 0, 1, 1, 10.0, 10.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(createButtonPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Creates and returns the button panel.
   * 
   * @return the button panel.
   */
  protected JPanel createButtonPanel()
  {
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.add(addButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(copyButton_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    buttonPanel.add(editButton_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    buttonPanel.add(removeRowButton_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    // Grid row 4 is left unused. This filler takes the spare vertical space and pushes the move
    // buttons to the bottom of the column.
    buttonPanel.add(new JPanel(), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    buttonPanel.add(moveUpButton_, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    buttonPanel.add(moveDownButton_, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    return buttonPanel;
  }

  /**
   * Creates the table model which represents the list of actions or action identifiers to be displayed by the table.
   * 
   * @param objects
   *          the list of actions or action identifiers.
   * @return the table model.
   */
  private DefaultTableModel createTableModel(Object[] objects)
  {
    DefaultTableModel actionsTableModel = new DefaultTableModel(new String[]
    { "Custom Actions", "Description" }, 0)
    {
      private static final long serialVersionUID = 1L;

      // No cell is edited in place; changes go through the buttons and dialogs.
      public boolean isCellEditable(int row, int col)
      {
        return false;
      }
    };
    if (objects != null && objects.length > 0)
    {
      IActionRegistry registry = ViewSystem.getActionRegistry();
      for (int i = 0; i < objects.length; i++)
      {
        // The view system registry is tried first, then the panel's own registry. Unresolved
        // objects are shown as they are.
        IAction action = registry.getAction(objects[i]);
        if (action != null)
        {
          // Both columns hold the same object; the renderer picks name and icon for column 0 and
          // the short description for column 1.
          actionsTableModel.addRow(new Object[]
          { action, action });
        }
        else
        {
          if (actionRegistry != null)
          {
            action = actionRegistry.getAction(objects[i]);
          }
          if (action != null)
          {
            actionsTableModel.addRow(new Object[]
            { action, action });
          }
          else
          {
            actionsTableModel.addRow(new Object[]
            { objects[i], objects[i] });
          }
        }
      }
    }
    return actionsTableModel;
  }

  /**
   * Returns the table model for the internal JTable.
   * 
   * @return the table model.
   */
  public DefaultTableModel getTableModel()
  {
    return actionsTableModel_;
  }

  /**
   * Creates and returns the internal JTable.
   * 
   * @param objects
   *          a list of actions or action identifiers which will define the initial list of actions to display by the table. Each identifier is resolved to the actual action by using the view system action registry, then the panel's own registry.
   * @return the new VTable.
   */
  private VTable createTable(Object[] objects)
  {
    actionsTableModel_ = createTableModel(objects);
    VTable table = new VTable(actionsTableModel_);
    // The base row height is adjusted for the font scale, so larger fonts still fit.
    table.setRowHeight(ViewSystem.adjustTableRowHeightWithFontScale(ROW_HEIGHT));
    // Single selection is required by getSelectedAction, which throws otherwise.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Set the column renderer
    table.setDefaultRenderer(Object.class, createCellRenderer());
    
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // createTable runs before the buttons are created in createComponents, so selection events
        // fired during construction must not touch them.
        if (!(e.getValueIsAdjusting()) && (null != moveUpButton_) && (null != moveDownButton_) && (null != removeRowButton_))
        {
          ListSelectionModel lsm = (ListSelectionModel) e.getSource();
          boolean listSelectionEmpty = lsm.isSelectionEmpty();
          int firstSelectedRow = -1;
          boolean isAction = false;
          // Allow for actions only edit button to be enabled
          Object value = null;
          if (!listSelectionEmpty)
          {
            firstSelectedRow = lsm.getMinSelectionIndex();
            // This reads the actionsTableModel_ field, not the model the listener was created
            // with. The listener sits on the selection model, which setModel keeps, so after
            // setActionIdentifiers it reads the new model.
            value = actionsTableModel_.getValueAt(firstSelectedRow,0);
            if (value != null)
            {
              isAction = (value instanceof IAction);
              if (!isAction && (actionRegistry != null))
              {
                isAction = actionRegistry.getAction(value.toString()) != null;
              }
            }
          }
          moveUpButton_.setEnabled(!listSelectionEmpty && (0 != firstSelectedRow));
          moveDownButton_.setEnabled(!listSelectionEmpty && (firstSelectedRow != actionsTable_.getRowCount() - 1));
          removeRowButton_.setEnabled(!listSelectionEmpty);
          // The registry lookup is reached only when isAction is true. Then value is non-null, and
          // if it is not an IAction then actionRegistry was non-null and resolved it.
          editButton_.setEnabled(!listSelectionEmpty && isAction && ActionUtilities.isActionEditingPermitted(value instanceof IAction ? (IAction)value : actionRegistry.getAction(value.toString())));
          copyButton_.setEnabled(!listSelectionEmpty && isAction);
        }
      }
    });

    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // A click count of 2 or more counts as a double-click.
        if (e.getClickCount() >= 2)
          processDoubleClick();
      }
    });

    return table;
  }
  
  
  /**
   * Creates and returns the row renderer for the internal JTable.
   * Derived classes can override to use their own version of the renderer. 
   * 
   * @return the new renderer.
   */
  protected TableCellRenderer createCellRenderer()
  {
    return new ActionsTableCellRenderer();
  }
  
  
  /**
   * Implements the logic for what's done when the user double-clicks in the table.
   * Derived classes can override. 
   */
  protected void processDoubleClick()
  {
    IAction action = getSelectedAction();
    if ((action != null) && ActionUtilities.isActionEditingPermitted(action))
      editSelectedAction();
  }
  

  /**
   * Edits the currently selected action.
   */
  private void editSelectedAction() 
  {
    ListSelectionModel selectionModel = actionsTable_.getSelectionModel();
    int firstSelectedRow = selectionModel.getMinSelectionIndex();
    IAction action = getSelectedAction();
    if (action instanceof IConfiguredAction)
      ActionEditActions.editAction(this, (IConfiguredAction) action, true);
    else
      ActionEditActions.editActionProperties(this, action);
    // Clearing first makes setting the same row a real change, so the selection listener fires
    // again and the button states are recomputed after the edit.
    selectionModel.clearSelection();
    selectionModel.setSelectionInterval(firstSelectedRow, firstSelectedRow);
  }

  private IAction getSelectedAction()
  {
    ListSelectionModel selectionModel = actionsTable_.getSelectionModel();
    // These preconditions require exactly one settled, non-empty selection, and each breach throws
    // IllegalStateException.
    if (selectionModel.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
      throw new IllegalStateException("Selection mode must be SINGLE_SELECTION!");
    if (selectionModel.isSelectionEmpty())
      throw new IllegalStateException("Selection is empty !");
    if (selectionModel.getValueIsAdjusting()) 
      throw new IllegalStateException("Value is adjusting!");
    Object value = actionsTable_.getValueAt(selectionModel.getMinSelectionIndex(), 0);
    // An identifier row is resolved through the panel's registry, which is where addActions found
    // it; without a registry it resolves to null.
    return (value instanceof IAction ? (IAction)value : (actionRegistry != null ? actionRegistry.getAction((String)value) : null));
  }

  private void copySelectedAction()
  {
    // The copy is made against the view system registries, not the ones given to this panel.
    IAction newAction = ActionEditActions.copyAction(this, getSelectedAction(), ViewSystem.getActionRegistry(), ViewSystem.getActionPropertiesRegistry(), true);
    if (newAction != null)
    {
      addActions(new IAction[] { newAction });
    }
  }

  protected JTable getActionTable()
  {
    return actionsTable_;
  }



  /*********************************************************************************************************************************************************************************************************
   * Inner class that implements the custom rendering of the table cells.
   ********************************************************************************************************************************************************************************************************/
  public class ActionsTableCellRenderer extends DefaultTableCellRenderer
  {
    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      IAction action = null;
      if (value instanceof IAction)
        action = (IAction)value;
      else if (actionRegistry != null)
        action = actionRegistry.getAction(value.toString());
      if (action != null)
      {
        if (column == 1)
        {
          renderer.setText((String)action.getValue("ShortDescription"));
          renderer.setIcon(null);
        }
        else
        {
          renderer.setText((String)action.getValue("Name"));
          ImageIcon icon = (ImageIcon)action.getValue("SmallIcon");
          // An action without an icon gets a blank 16x16 one so its name lines up with the others.
          // Icons of any other size are scaled to 16x16.
          if (icon == null)
            icon = VUtilityFunctions.createEmptyImageIcon(ICON_SIZE, ICON_SIZE);
          else if ((icon.getIconWidth() != ICON_SIZE) || (icon.getIconHeight() != ICON_SIZE))
            icon = new ImageIcon(icon.getImage().getScaledInstance(ICON_SIZE, ICON_SIZE, java.awt.Image.SCALE_REPLICATE));
          renderer.setIcon(icon);
        }
      } 
      else
      {
        // Unresolved values are shown as their text, without an icon.
        renderer.setIcon(null);
        renderer.setText(value.toString());
      }
      return renderer;
    }
  }
    

}
