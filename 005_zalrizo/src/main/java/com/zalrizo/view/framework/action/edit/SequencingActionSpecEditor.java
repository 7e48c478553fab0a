package com.zalrizo.view.framework.action.edit;

import com.zalrizo.util.LongArrayList;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.edit.ActionEditActions;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.framework.action.SequencingActionSpec;
import com.zalrizo.view.framework.action.SequencingActionSpec.ProcessingMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * {@link IActionSpecEditor} implementation to provide GUI support for editing {@link SequencingActionSpec}s.
 *
 */
public class SequencingActionSpecEditor implements IActionSpecEditor {
  
  /** Name of actions column in the Actions table. */
  protected static final String ACTION_COLUMN_NAME = "Action";

  /** Name of description column in the Actions table. */
  protected static final String DESCRIPTION_COLUMN_NAME = "Description";

  /** Name of on disabled mode column in the Actions table. */
  protected static final String ON_DISABLED_MODE_COLUMN_NAME = "On Disabled";

  /** Name of on error mode column in the Actions table. */
  protected static final String ON_ERROR_MODE_COLUMN_NAME = "On Error";

  /** Name of delay column in the Actions table. */
  protected static final String DELAY_COLUMN_NAME = "Delay (ms)";


  /** Index of actions column in the Actions table. */
  protected static final int ACTION_COLUMN_INDEX = 0;

  /** Index of description column in the Actions table. */
  protected static final int DESCRIPTION_COLUMN_INDEX = 1;

  /** Index of on disabled mode column in the Actions table. */
  protected static final int ON_DISABLED_MODE_COLUMN_INDEX = 2;

  /** Index of on error mode column in the Actions table. */
  protected static final int ON_ERROR_MODE_COLUMN_INDEX = 3;
  
  /** Index of delay column in the Actions table. */
  protected static final int DELAY_COLUMN_INDEX = 4;
  
 
  
  private static final int ICON_SIZE = 16;

  private static final int ROW_HEIGHT = 20;


  /** Panel holding GUI controls for spec editing. */
  private JPanel editorPanel;

  /** Table showing list of sequenced actions. */
  protected VSortedTable actionTable_;

  /** Table model used for holding data for the list of sequenced actions. */
  protected ActionTableModel actionTableModel_;

  private VCompoundPopupButton addPopupButton;

  private JButton editButton;

  private JButton removeButton;

  private JButton moveUpButton;

  private JButton moveDownButton;
  
  private OrderedMap<String, IAction> privateSubActions = new OrderedMap<String, IAction>();
  
  private String actionContextClassName;

  private String enabledStateProviderClassName;
  

  /** Constructs new SequencingActionSpecEditor. */
  public SequencingActionSpecEditor() {
    prepare();
  }

  /**
   * Constructs new SequencingActionSpecEditor.
   *
   * @param spec Action spec to edit.
   */
  public SequencingActionSpecEditor(IActionSpec spec) {
    this();
    setActionSpec(spec);
  }

  /**
   * Constructs and prepare GUI components.
   */
  protected void prepare() {
    editorPanel = new JPanel();
    editorPanel.setLayout(new BorderLayout(5, 5));

    // The model is created before the table because the table is bound to it on the next lines.
    actionTableModel_ = createActionTableModel();

    actionTable_ = createActionTable();
    actionTable_.setModel(actionTableModel_);

    VComboBox onDisabledComboBox = new VComboBox();
    ProcessingMode[] processingModeValues = ProcessingMode.values();
    for (int i = 0; i < processingModeValues.length; i++) {
      onDisabledComboBox.addItem(processingModeValues[i]);
    }
    DefaultCellEditor onDisabledCellEditor = new DefaultCellEditor(onDisabledComboBox);
    // A double click is required to start editing, so a single click only selects the row.
    onDisabledCellEditor.setClickCountToStart(2);
    // One editor instance serves both mode columns. Only one cell is edited at a time.
    actionTable_.getColumn(ON_DISABLED_MODE_COLUMN_NAME).setCellEditor(onDisabledCellEditor);
    actionTable_.getColumn(ON_ERROR_MODE_COLUMN_NAME).setCellEditor(onDisabledCellEditor);


    // The delay value is parsed with Long.valueOf in setValueAt, so text that is not a long throws
    // NumberFormatException there.
    actionTable_.getColumn(DELAY_COLUMN_NAME).setCellEditor(new DefaultCellEditor(new VNumEditField()));
    
    // The buttons are created inside createButtonsPanel. That must happen before
    // updateButtonsState, which enables and disables them.
    JPanel buttonsPanel = createButtonsPanel();
    editorPanel.add(buttonsPanel, BorderLayout.EAST);

    JScrollPane scrollPane = new JScrollPane(actionTable_);
    Dimension dim = scrollPane.getPreferredSize();
    // Only the height is fixed, at 200; the preferred width is kept.
    dim.height = 200;
    scrollPane.setPreferredSize(dim);
    editorPanel.add(scrollPane, BorderLayout.CENTER);

    // With no selection, this disables every button except the add button.
    updateButtonsState();
    prepareListeners();
  }

  /**
   * Prepares action table listeners.
   */
  protected void prepareListeners() {
    actionTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        updateButtonsState();
      }
    });
  }

  /**
   * Updates state of the buttons for action manipulation depending on selected row and it's position.
   */
  protected void updateButtonsState() {
    int sel = actionTable_.getSelectedModelRow();

    removeButton.setEnabled(sel >= 0 && sel < actionTableModel_.getRowCount());
    moveUpButton.setEnabled(sel > 0);
    // The sel >= 0 test must come first so that getAction is never called with -1 when no row is
    // selected.
    boolean editingPermitted = sel >= 0 && ActionUtilities.isActionEditingPermitted(actionTableModel_.getAction(sel));
    editButton.setEnabled(editingPermitted && sel < actionTableModel_.getRowCount());
    // The last row cannot move down. With 3 rows, selections 0 and 1 enable Move Down, but 2 does
    // not.
    moveDownButton.setEnabled(sel >= 0 && sel < actionTableModel_.getRowCount() -1 );
  }

  protected VSortedTable createActionTable() {
    final VSortedTable newActionTable = new VSortedTable();
    newActionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    newActionTable.setRowHeight(ViewSystem.adjustTableRowHeightWithFontScale(ROW_HEIGHT));
    newActionTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    newActionTable.setSortingEnabled(false);

    DefaultTableCellRenderer render = new DefaultTableCellRenderer() {
      private static final long serialVersionUID = 1L;

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel result = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (column == ACTION_COLUMN_INDEX) {
          // The renderer's row index is used directly as a model index. This relies on sorting
          // being disabled above, so that view rows and model rows coincide.
          IAction action = actionTableModel_.getAction(row);

          if (action.getValue("Name") != null) {
            result.setText((String) action.getValue("Name"));
          } else {
            result.setText(action.getIdentifier().toString());
          }
          // Icons are normalised to 16x16. A missing icon is replaced by an empty icon of the same
          // size, so names stay aligned across rows.
          ImageIcon icon = (ImageIcon) action.getValue("SmallIcon");
          if (icon == null) {
            icon = VUtilityFunctions.createEmptyImageIcon(ICON_SIZE, ICON_SIZE);
          } else if (icon.getIconWidth() != ICON_SIZE || icon.getIconHeight() != ICON_SIZE) {
            icon = new ImageIcon(icon.getImage().getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_AREA_AVERAGING));
          }
          result.setIcon(icon);
        } else {
          // The renderer label is one shared instance for every cell, so the icon set for the
          // Action column must be cleared for the others.
          result.setIcon(null);
        }

        return result;
      }
    };
    newActionTable.setDefaultRenderer(Object.class, render);

    return newActionTable;
  }

  /**
   * @return Table model used for holding data for the list of sequenced actions.
   */
  protected ActionTableModel createActionTableModel() {
    return new ActionTableModel();
  }

  /**
   * @return Panel holding buttons for manipulation with actions list.
   */
  protected JPanel createButtonsPanel() {
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new GridBagLayout());

    addPopupButton = createAddPopupButton();
    editButton = createEditButton();
    removeButton = createRemoveButton();
    moveUpButton = createMoveUpButton();
    moveDownButton = createMoveDownButton();

    buttonsPanel.add(addPopupButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonsPanel.add(editButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    buttonsPanel.add(removeButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    buttonsPanel.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    buttonsPanel.add(moveUpButton, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonsPanel.add(moveDownButton, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

    return buttonsPanel;
  }

  private VCompoundPopupButton createAddPopupButton() {
    final String ADD_EXTERNAL_COMMAND = "Add External...";
    final String ADD_INTERNAL_COMMAND = "Add Internal...";

    final VCompoundPopupButton result = new VCompoundPopupButton();
    result.setMnemonic('A');
    result.addMenuItem(ADD_EXTERNAL_COMMAND);
    result.addMenuItem(ADD_INTERNAL_COMMAND);
    result.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Dispatch goes by menu item text. Any item other than the external one adds an internal
        // action.
        if (result.getSelectedMenuItem().getText().equals(ADD_EXTERNAL_COMMAND)) {
          addExternalAction();
        } else {
          addInternalAction();
        }
      }
    });
    // The internal command is the initially selected menu item.
    result.setSelectedItem(ADD_INTERNAL_COMMAND);

    return result;
  }

  private JButton createEditButton() {
    JButton editButton = new JButton("Edit...");
    editButton.setMnemonic('E');
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        editSelectedAction();
      }
    });

    return editButton;
  }

  /**
   * Edits the selected action in place. For a private sub-action, the map entry is taken out
   * before editing and put back afterwards under the action's possibly new identifier. This keeps
   * the entry's position in privateSubActions even when the identifier changes.
   */
  private void editSelectedAction() {
    int selectedActionIdx = actionTable_.getSelectedRow();

    IAction action = actionTableModel_.getAction(selectedActionIdx);

    int positionInPrivateAction = 0;
    boolean actionChanged = false;
    if (privateSubActions.containsValue(action)) {
      // hack to save right place position in map 
      String subActionKey = action.getIdentifier().toString();
      // The index has to be read before the entry is removed on the next line. Otherwise the
      // original position would be lost.
      positionInPrivateAction = privateSubActions.indexOfKey(action.getIdentifier().toString());
      privateSubActions.remove(action.getIdentifier().toString());
      if (action instanceof IConfiguredAction) {
        // The table model still holds the action, so the id list passed to the dialog includes the
        // action's own current identifier.
        actionChanged = ActionEditActions.editPrivateAction(editorPanel, (IConfiguredAction) action, actionTableModel_.getActionIds());
      } else {
        actionChanged = ActionEditActions.editPrivateActionProperties(editorPanel, action);
      }
      String newSubActionKey = action.getIdentifier().toString();
      // hack to save right place position in map 
      privateSubActions.add(positionInPrivateAction, newSubActionKey, action);
    } else {
      if (action instanceof IConfiguredAction) {
        actionChanged = ActionEditActions.editAction(editorPanel, (IConfiguredAction) action, true);
      } else {
        actionChanged = ActionEditActions.editActionProperties(editorPanel, action);
      }
    }
    
    if (actionChanged) {
      actionTableModel_.fireTableDataChanged();
    }
    
    // fireTableDataChanged clears the table selection, so the edited row is selected again here.
    // Without this the Edit, Remove and Move buttons would all become disabled.
    actionTable_.getSelectionModel().setSelectionInterval(selectedActionIdx, selectedActionIdx);
    actionTable_.scrollRowToVisible(selectedActionIdx);
    actionTable_.requestFocus();
  }

  /**
   * @return Button for removal of actions from list.
   */
  protected JButton createRemoveButton() {
    JButton removeButton = new JButton("Remove");
    removeButton.setMnemonic('R');
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeSelectedAction();
      }
    });

    return removeButton;
  }

  /**
   * @return Move up button for manipulation with actions list.
   */
  protected JButton createMoveUpButton() {
    JButton moveUpButton = new JButton("Move Up");
    moveUpButton.setMnemonic('U');
    moveUpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        moveSelectedUp();
      }
    });

    return moveUpButton;
  }

  /**
   * @return Move down button for manipulation with actions list.
   */
  protected JButton createMoveDownButton() {
    JButton moveDownButton = new JButton("Move Down");
    moveDownButton.setMnemonic('D');
    moveDownButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        moveSelectedDown();
      }
    });

    return moveDownButton;
  }

  private void addExternalAction() {
    VFrame win = (VFrame)FrameManagerRegistry.getInstance().getActiveWindow();
    VActionListDialog actionListDlg = new VActionListDialog(VUtilityFunctions.getParentDialog(getEditorComponent()), "Select Action", VActionListDialog.BOTH_ACTIONS_MODE, true, (Class) null, win.getActionRegistry(), win.getActionPropertiesRegistry(), false) {
      private static final long serialVersionUID = 1L;

      protected boolean isValidData() {
        // Rejects an action whose identifier is already a key of privateSubActions, and keeps the
        // dialog open by showing an error.
        boolean result = !privateSubActions.containsKey(getSelectedAction().getIdentifier());
        if (!result) {
          JOptionPane.showMessageDialog(SequencingActionSpecEditor.this.getEditorComponent(), "Sub Action with identifier \"" + getSelectedAction().getIdentifier() + "\" already exists", "Error", JOptionPane.ERROR_MESSAGE);
        }
          
        return result;
      }
    };
    actionListDlg.pack();

    // A result of 0 is taken as acceptance of the dialog.
    if (actionListDlg.showModal() == JOptionPane.OK_OPTION) {
      IAction action = actionListDlg.getSelectedAction();
      if (action != null) {
        actionTableModel_.addAction(action);
        // New actions are always appended at the end of the model; that index is converted to a
        // screen row before selecting it.
        int newRow = actionTable_.convertModelRowToScreen(actionTableModel_.getRowCount()-1);
        actionTable_.getSelectionModel().addSelectionInterval(newRow, newRow);
        actionTable_.requestFocus();
      }
    }
  }

  private void addInternalAction() {
    int curRowIdx  = actionTable_.getSelectionModel().getLeadSelectionIndex();
    IAction action = null;
    Class templateAction = null;

    // A null template asks for a new private action without a template. The current ids are passed
    // so the dialog can see which identifiers are already in use.
    action = ActionEditActions.newPrivateAction(editorPanel, templateAction, actionTableModel_.getActionIds());
    if (action != null) {
      actionTableModel_.addAction(action);
      int newRow = actionTable_.convertModelRowToScreen(actionTableModel_.getRowCount()-1);
      actionTable_.getSelectionModel().addSelectionInterval(newRow, newRow);
      actionTable_.requestFocus();
      // The identifier string is the key used later by edit and remove, so it must match
      // getIdentifier().toString() at those points.
      privateSubActions.put(action.getIdentifier().toString(), action);
    }
  }

  /**
   * Removes selected action from the sequence.
   */
  private void removeSelectedAction() {
    int idx = getSelectedActionIndex();
    IAction action = actionTableModel_.getAction(idx);
    
    // The confirmation text uses Name if set, else ShortDescription, else the identifier.
    String actionName = "";
    Object nameProperty = action.getValue("Name");
    if (nameProperty == null) {
      Object descriptionProperty = action.getValue("ShortDescription");
      if (descriptionProperty == null) {
        actionName = action.getIdentifier().toString();
      } else {
        actionName = descriptionProperty.toString();
      }
    } else {
      actionName = nameProperty.toString();
    }

    int result = JOptionPane.showConfirmDialog(getEditorComponent(), "OK to remove action \"" + actionName + "\" from sequence?", "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (result == JOptionPane.YES_OPTION) {
      actionTableModel_.removeAction(idx);
      // For actions that are not private sub-actions there is no matching key, and this removal
      // does nothing.
      privateSubActions.remove(action.getIdentifier().toString());
      actionTable_.requestFocus();
    }
  }

  /**
   * Moves selected action up in list.
   */
  private void moveSelectedUp() {
    // Relies on Move Up being enabled only when idx > 0. After the swap, the moved row is selected
    // again because fireTableDataChanged cleared the selection.
    int idx = actionTable_.getSelectedModelRow();
    actionTableModel_.moveAction(idx, idx - 1);
    actionTable_.getSelectionModel().addSelectionInterval(idx - 1, idx - 1);
    actionTable_.requestFocus();
  }

  /**
   * Moves selected action down in list.
   */
  private void moveSelectedDown() {
    // Relies on Move Down being enabled only when idx is below the last row.
    int idx = actionTable_.getSelectedModelRow();
    actionTableModel_.moveAction(idx, idx + 1);
    actionTable_.getSelectionModel().addSelectionInterval(idx + 1, idx + 1);
    actionTable_.requestFocus();
  }

  /**
   * @return Index of action selected in list.
   */
  protected int getSelectedActionIndex() {
    return actionTable_.getSelectedModelRow();
  }

  // -- { IActionSpecEditor implementation

  /**
   * {@inheritDoc}
   */
  public Class getActionSpecClass() {
    return SequencingActionSpec.class;
  }

  /**
   * {@inheritDoc}
   */
  public Component getEditorComponent() {
    return editorPanel;
  }

  /**
   * {@inheritDoc}
   */
  public void setActionSpec(IActionSpec spec) {
    if (spec instanceof SequencingActionSpec) {
      SequencingActionSpec sequencingSpec = (SequencingActionSpec) spec;
      this.actionContextClassName = sequencingSpec.getActionContextClassName();
      this.enabledStateProviderClassName = sequencingSpec.getEnabledStateProviderClassName();
      
      if (sequencingSpec.getPrivateSubActions() != null) {
        // Entries are merged into the existing map; nothing here clears it. This must run before
        // setActionIds, because that method resolves ids against privateSubActions first.
        privateSubActions.putAll(sequencingSpec.getPrivateSubActions());
      }
      setActionIds(sequencingSpec.getSequencingActionIds(), sequencingSpec.getOnDisabledProcessingModes(), sequencingSpec.getOnErrorProcessingModes(), sequencingSpec.getDelays());
    } else {
      // Only SequencingActionSpec instances are accepted; any other spec, including null, is
      // rejected.
      throw new IllegalArgumentException("Given specification must be instance of " + getActionSpecClass());
    }
  }

  /**
   * {@inheritDoc}
   */
  public IActionSpec getActionSpec() {
    // The spec is built from the table order, so row moves define the execution order of the
    // sequence.
    SequencingActionSpec result = new SequencingActionSpec(actionTableModel_.getActionIds(), actionTableModel_.getOnDisabledProcessingModes(), actionTableModel_.getOnErrorProcessingModes(), actionTableModel_.getDelays(), privateSubActions);
    result.setEnabledStateProviderClassName(enabledStateProviderClassName);
    result.setActionContextClassName(actionContextClassName);
    
    return result;
  }

  /**
   * {@inheritDoc}
   */
  public void checkEditorData() throws ActionConfigurationException {
    // no check at this moment
  }

  // -- } IActionSpecEditor implementation

  // -- { own API

  /**
   * Sets IDs of the sequenced actions.
   *
   * @param seqActionIds Sequenced actions ids.
   * @param onDisabledModes Processing modes to be applied for sequenced actions when they are disabled.
   * @param onErrorModes Processing modes to be applied for sequenced action in case if error occured when they were executed.
   * @param delays Delays to be applied before sequenced actions execution.
   */
  public void setActionIds(String[] seqActionIds, ProcessingMode[] onDisabledModes, ProcessingMode[] onErrorModes, long[] delays) {
    ArrayList<IAction> actions = new ArrayList<IAction>();
    ArrayList<IAction> actionsFound = new ArrayList<IAction>();
    ArrayList<ProcessingMode> onDisabledModesList = new ArrayList<ProcessingMode>();
    LongArrayList delaysList = new LongArrayList();
    ArrayList<ProcessingMode> onErrorModesList = new ArrayList<ProcessingMode>();
    StringBuffer missingIdentifiers = new StringBuffer();
    int missingCnt = 0;

    // The active window must be a VFrame, or this cast throws ClassCastException.
    VFrame framework = (VFrame)FrameManagerRegistry.getInstance().getActiveWindow();
    IActionRegistry registry = framework.getActionRegistry();
    IActionRegistry globalRegistry = ViewSystem.getActionRegistry();
    if (seqActionIds != null) {
      // The mode and delay arrays are indexed in step with seqActionIds. Each must be at least as
      // long as seqActionIds, or this loop throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < seqActionIds.length; i++) {
        // Lookup order is private sub-actions, then the global registry, then the active window's
        // registry. A private sub-action therefore shadows a registered action with the same id.
        IAction action = privateSubActions.get(seqActionIds[i]);
        if (action == null) {
          action = globalRegistry.getAction(seqActionIds[i]);
        }
        if (action == null) {
          action = registry.getAction(seqActionIds[i]);
        }
        
        if (action != null) {
          actions.add(action);
          actionsFound.add(action);
          onDisabledModesList.add(onDisabledModes[i]);
          onErrorModesList.add(onErrorModes[i]);
          delaysList.add(delays[i]);
        } else {
          ActionProperties props = new ActionProperties();
          props.setProperty("Name", seqActionIds[i]);
          props.setProperty("ActionCommandKey", seqActionIds[i]);
          // Placeholder action standing for the missing identifier
          actions.add(new AbstractAction(props) {
            public void actionPerformed(ActionEvent evt) {
              // stub, nothing to do here
            }
          });
          // Separator goes only between entries. Missing ids b and d give "b,\nd".
          if (missingCnt > 0) {
            missingIdentifiers.append(",\n");
          }
          missingIdentifiers.append(seqActionIds[i]);
          missingCnt++;
        }
      }
    }
    // Clearing fires no table event. The addActions call below fires the change for both the clear
    // and the refill.
    actionTableModel_.removeAllActions();
    // If no identifier was missing, the first test is false and no dialog is shown. If the user
    // answers anything but YES, every row is kept, including the placeholders, with the arrays as
    // passed in. Example: ids [a, b, c] with b missing give 3 actions and 2 found; declining keeps
    // 3 rows, accepting keeps a and c.
    if ((actions.size() != actionsFound.size()) && JOptionPane.showConfirmDialog(framework, (missingCnt > 1 ? "Actions with these ids are not found:\n" + missingIdentifiers + ".\nOK to remove them from Macro action spec?" :
                                                  "Action with id " + missingIdentifiers + " is not found.\nOK to remove it from Macro action spec?"), "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
      IAction[] newActionsArray = new IAction[actions.size()];
      actions.toArray(newActionsArray);

      actionTableModel_.addActions(newActionsArray, onDisabledModes, onErrorModes, delays);
    } else {
      IAction[] newActionsArray = new IAction[actionsFound.size()];
      actionsFound.toArray(newActionsArray);

      ProcessingMode[] newOnDisabledModesArray = new ProcessingMode[actionsFound.size()];
      onDisabledModesList.toArray(newOnDisabledModesArray);

      ProcessingMode[] newOnErrorModesArray = new ProcessingMode[actionsFound.size()];
      onErrorModesList.toArray(newOnErrorModesArray);

      actionTableModel_.addActions(newActionsArray, newOnDisabledModesArray, newOnErrorModesArray, delaysList.toArray());
    }
  }

  // -- } own API

  /**
   * Table model used for holding data for the list of sequenced actions.
   */
  protected class ActionTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private ArrayList<ActionRow> rows;
   

    /**
     * Constructs table model for sequenced actions.
     */
    public ActionTableModel() {
      rows = new ArrayList<ActionRow>();
    }

    /** {@inheritDoc} */
    public int getColumnCount() {
      // Must match the five column indexes 0 to 4 and the names in getColumnName.
      return 5;
    }

    /** {@inheritDoc} */
    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
        case ACTION_COLUMN_INDEX:
          return ACTION_COLUMN_NAME;
        case DESCRIPTION_COLUMN_INDEX:
          return DESCRIPTION_COLUMN_NAME;
        case ON_DISABLED_MODE_COLUMN_INDEX:
          return ON_DISABLED_MODE_COLUMN_NAME;
        case ON_ERROR_MODE_COLUMN_INDEX:
          return ON_ERROR_MODE_COLUMN_NAME;
        case DELAY_COLUMN_INDEX:
          return DELAY_COLUMN_NAME;
        default:
          return null;
      }
    }

    /** {@inheritDoc} */
    public int getRowCount() {
      return rows.size();
    }

    /** {@inheritDoc} */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return (columnIndex == ON_DISABLED_MODE_COLUMN_INDEX || columnIndex == ON_ERROR_MODE_COLUMN_INDEX || columnIndex == DELAY_COLUMN_INDEX);
    }

    /** {@inheritDoc} */
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Only rows inside 0 to getRowCount()-1 are valid; other indexes throw from ArrayList.get.
      ActionRow row = rows.get(rowIndex);
      if (row != null) {
        switch (columnIndex) {
          case ACTION_COLUMN_INDEX:
            // The raw identifier is returned. The renderer replaces it with the Name property when
            // one is set.
            return row.action_.getIdentifier();
          case DESCRIPTION_COLUMN_INDEX:
            return row.action_.getValue("ShortDescription");
          case ON_DISABLED_MODE_COLUMN_INDEX:
            return row.onDisabledMode_;
          case ON_ERROR_MODE_COLUMN_INDEX:
            return row.onErrorMode_;
          case DELAY_COLUMN_INDEX:
            return row.delay_;
          default:
        }
      }

      return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
      if (columnIndex == ON_DISABLED_MODE_COLUMN_INDEX ) {
        rows.get(rowIndex).onDisabledMode_ = (ProcessingMode) newValue;
      }
      if (columnIndex == DELAY_COLUMN_INDEX ) {
        // The edited value is parsed from its string form, so any text that parses as a long is
        // accepted, including negative values.
        rows.get(rowIndex).delay_ =  Long.valueOf(newValue.toString());
      }
      if (columnIndex == ON_ERROR_MODE_COLUMN_INDEX ) {
        rows.get(rowIndex).onErrorMode_ = (ProcessingMode) newValue;
      }
    }

    /**
     * @param rowIndex Row index.
     * @return Action from the row with specified index.
     */
    public IAction getAction(int rowIndex) {
      return rows.get(rowIndex).action_;
    }

    /**
     * Appends new action to the list.
     *
     * @param action Action to be appended to list.
     */
    public void addAction(IAction action) {
      rows.add(new ActionRow(action));
      fireTableRowsInserted(rows.size()-1, rows.size()-1);
    }

    /**
     * Appends new actions to the list.
     *
     * @param actions Actions to be appended to list.
     * @param onDisabledModes Processing modes to be applied for sequenced actions when they are disabled.
     * @param onErrorModes Processing mode to be applied for sequenced actions when error occured during their execution.
     */
    public void addActions(IAction[] actions, ProcessingMode[] onDisabledModes, ProcessingMode[] onErrorModes, long[] delays) {
      for (int i = 0; i < actions.length; i++) {
        rows.add(new ActionRow(actions[i], onDisabledModes[i], onErrorModes[i], delays[i]));
      }
      actionTableModel_.fireTableDataChanged();
    }

    /**
     * Removes action with specified index.
     *
     * @param index Index of action to be removed.
     */
    public void removeAction(int index) {
      rows.remove(index);
      actionTableModel_.fireTableDataChanged();
    }

    /**
     * Removes all action with from the action list.
     */
    public void removeAllActions() {
      // Fires no event; the caller must fire a table change afterwards.
      actionTableModel_.rows.clear();
    }

    /**
     * Moves action to the new position.
     *
     * @param fromIndex Index of action to be moved.
     * @param toIndex Index of the position where action should be moved.
     */
    public void moveAction(int fromIndex, int toIndex) {
      // This swaps two rows rather than shifting the rows in between, so only adjacent indexes act
      // as a one-step move. Both indexes must be in range.
      ActionRow temp = rows.get(toIndex);
      rows.set(toIndex, rows.get(fromIndex));
      rows.set(fromIndex, temp);
      fireTableDataChanged();
    }

    /**
     *
     * @return Array of actions IDs according to the order from table model.
     */
    public String[] getActionIds() {
      // An empty table gives an empty array, never null.
      String[] result = new String[rows.size()];
      for (int i = 0; i < result.length; i++) {
        result[i] = getAction(i).getIdentifier().toString();
      }

      return result;
    }

    /**
    *
    * @return Array of actions On Disabled processing modes according to the order from table model.
    */
   public ProcessingMode[] getOnDisabledProcessingModes() {
     ProcessingMode[] result = new ProcessingMode[rows.size()];
     for (int i = 0; i < result.length; i++) {
       result[i] = rows.get(i).onDisabledMode_;
     }

     return result;
   }
   
   /**
    * @return Array of delays according to the order from the table model.
    */
   public long[] getDelays() {
     long[] result = new long[rows.size()];
     for (int i = 0; i < result.length; i++) {
       result[i] = rows.get(i).delay_;
     }

     return result;
   }

   /**
    * @return Array of actions On Error processing modes according to the order from table model.
    */
   public ProcessingMode[] getOnErrorProcessingModes() {
     ProcessingMode[] result = new ProcessingMode[rows.size()];
     for (int i = 0; i < result.length; i++) {
       result[i] = rows.get(i).onErrorMode_;
     }

     return result;
   }
   

    /**
     * Row of the sequence action table.
     */
    private class ActionRow {
      /** Action holded by the row. */
      public IAction action_;

      /** Processing mode to be applied for the action when it is disabled. */
      public ProcessingMode onDisabledMode_;
     
      /** Processing mode to be applied when error occured while executing current action. */
      public ProcessingMode onErrorMode_;

      /** Delay before executing current action */
      public long delay_;

      /**
       * Constructs row for sequence action table.
       *
       * @param action Action held by the row.
       */
      ActionRow(IAction action) {
        this.action_ = action;
        // New rows take the spec's default modes and no delay.
        this.onDisabledMode_ = SequencingActionSpec.ON_DISABLED_DEFAULT_PROCESSING_MODE;
        this.onErrorMode_ = SequencingActionSpec.ON_ERROR_DEFAULT_PROCESSING_MODE;
        this.delay_ = 0L;
      }

      /**
       * Constructs row for sequence action table.
       *
       * @param action Action held by the row.
       * @param onDisabledMode Processing mode to be applied for sequence action when it is disabled.
       * @param onErrorMode Processing mode to be applied for sequence action when error occured while executing it.
       */
      ActionRow(IAction action, ProcessingMode onDisabledMode, ProcessingMode onErrorMode, long delay) {
        this.action_ = action;
        this.onDisabledMode_ = onDisabledMode;
        this.onErrorMode_ = onErrorMode;
        this.delay_ = delay;
      }
    }
  }
}
