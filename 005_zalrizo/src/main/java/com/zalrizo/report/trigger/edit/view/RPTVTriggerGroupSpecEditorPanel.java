/*
 * Provides a Swing panel for editing a group of trigger specs. A table on the left lists each
 * trigger's id, with Add, Copy and Remove buttons below it, and the centre shows the editor that
 * the registry gives for the selected trigger. Changing the selection runs setCurrentTriggerSpec,
 * which writes the open editor's result back into the group, checks that ids stay unique, and then
 * shows the newly chosen trigger through updateFromSpec. Programmatic table rebuilds and row
 * removals set suppressSelectionEvents so the listener does not commit halfway through, and
 * current_ names the spec row whose editor is showing.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTTriggerGroupElementSpec;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class RPTVTriggerGroupSpecEditorPanel extends JPanel{
  
  private static final long serialVersionUID = 1L;
  private static final String TRIGGERS_TITLE = "Triggers";
  private static final String ADD_PREFIX = "Add ";
  private static final int PANEL_WIDTH = 220;
  
  /**
   * The group being edited; setElementSpec replaces it, and prepareEditorComponent nulls it only
   * just before calling setElementSpec.
   */
  private RPTTriggerGroupElementSpec spec;
  
  protected IRPTElementSpecEditor editor_ = null;  
  protected Component dummyEditorComponent_ = null;
  protected Component editorComponent_ = null;
  protected VSortedTable triggersTable_;
  protected DefaultTableModel triggersTableModel_;
  protected JButton copyButton_;
  protected JButton removeButton_;
  protected VCompoundPopupButton addButton_;
  /**
   * Model row whose editor is in the centre, or -1 when none is shown; setCurrentTriggerSpec
   * writes the editor's result back to this row.
   */
  protected int current_ = -1;
  
  private boolean suppressSelectionEvents = false;
  
  private boolean editable;
  
  public RPTVTriggerGroupSpecEditorPanel() {
    this(new RPTTriggerGroupElementSpec());
  }
  
  public RPTVTriggerGroupSpecEditorPanel(RPTTriggerGroupElementSpec element) {
    // prepare must run first because setElementSpec uses the table and the buttons it creates.
    prepare();  
    setElementSpec(element);    
  }
  
  /**
   * All three buttons follow the editable flag here, then setElementSpec narrows Copy and Remove
   * again through setButtonsEnabled, so only Add keeps the plain flag.
   */
  protected void prepareEditorComponent(IRPTElementSpec element, boolean editable) {
    this.editable= editable;
    addButton_.setEnabled(editable);
    copyButton_.setEnabled(editable);
    removeButton_.setEnabled(editable);
    // Cleared so setElementSpec rebuilds the trigger editor in the new mode even for the same group.
    spec = null;
    setElementSpec(element);
  }
  
  /**
   * The identity check skips reloading when the same group instance is passed. Null becomes a new
   * empty group, and a spec that is not a trigger group fails the cast with ClassCastException.
   */
  public void setElementSpec(IRPTElementSpec element) {
    if (spec != element) {
      spec = element == null ? new RPTTriggerGroupElementSpec() : (RPTTriggerGroupElementSpec)element;
      setButtonsEnabled();
      suppressSelectionEvents = true;
      updateFromSpec(0, true);
      suppressSelectionEvents = false;
      if (spec.getTriggerElementSpecCount() > 0) {
        // Selection events are live again at this point, so selecting the first row runs the
        // listener and setCurrentTriggerSpec.
        triggersTable_.setSelectedModelRows(new int[] {0});
      }
    }
  }

  public IRPTElementSpec getElementSpec() {
    // Commits unsaved changes in the open trigger editor before the group is handed out.
    setCurrentTriggerSpec();
    return spec;
  }
  
  protected void prepare() {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout(5, 5));
    add(createGroupPane(), BorderLayout.WEST);
    setButtonsEnabled();
  }
  
  protected JPanel createGroupPane() {
    dummyEditorComponent_ = createDummyEditorComponent();    
    JPanel pane = new JPanel();
    triggersTable_ = createTriggersTable();
    pane.setLayout(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane(triggersTable_);
    scrollPane.setPreferredSize(new Dimension(PANEL_WIDTH, 320));
    pane.add(scrollPane, BorderLayout.CENTER);
    pane.add(createButtonPane(), BorderLayout.SOUTH);
    pane.setPreferredSize(new Dimension(PANEL_WIDTH, 400));
    return pane;
  }
  
  protected Component createDummyEditorComponent() {
    JPanel dummy = new JPanel(new BorderLayout());
    dummy.add(new JLabel("Editor not found"), BorderLayout.NORTH);
    return dummy;
  }
  
  protected VSortedTable createTriggersTable() {
    // Cells are read-only; a trigger id changes only through its editor.
    triggersTableModel_ = new DefaultTableModel(new Object[] {TRIGGERS_TITLE}, 0) {      
      private static final long serialVersionUID = 1;
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    VSortedTable table = new VSortedTable();
    table.setModel(triggersTableModel_);
    // Because the table sorts its rows, view order can differ from spec order, so the code reads
    // and sets selection only through model-row methods.
    table.setSortingCondition(TRIGGERS_TITLE, true);
    table.getTableHeader().setResizingAllowed(false);
    table.getTableHeader().setReorderingAllowed(false);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!suppressSelectionEvents) {
          setCurrentTriggerSpec();
        }
      }
    });
    return table;
  }
  
  protected JPanel createButtonPane() {
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new FlowLayout());
    copyButton_ = createCopyButton();
    removeButton_ = createRemoveButton();
    addButton_ = createAddButton();
    buttonPane.add(addButton_);
    buttonPane.add(copyButton_);
    buttonPane.add(removeButton_);
    buttonPane.setPreferredSize(new Dimension(PANEL_WIDTH, 80));
    return buttonPane;
  }
  
  protected VCompoundPopupButton createAddButton() {
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Menu items are labelled ADD_PREFIX plus the element type, so removing the prefix's
        // length gives the type back, e.g. "Add Foo" becomes "Foo".
        String type = ((AbstractButton)e.getSource()).getText().substring(RPTVTriggerGroupSpecEditorPanel.ADD_PREFIX.length());
        addTriggerElementSpec(type);
      }
    };
    VCompoundPopupButton popup = new VCompoundPopupButton();
    Class<?>[] elementSpecClasses = RPTElementCreatorRegistry.getInstance().getRegisteredElementSpecClasses();
    for (int i = 0; i != elementSpecClasses.length; i++) {
      // Only registered spec classes that implement IRPTTriggerElementSpec get a menu item.
      if (IRPTTriggerElementSpec.class.isAssignableFrom(elementSpecClasses[i])) {
        popup.addMenuItem(ADD_PREFIX + RPTElementTypeRegistry.getInstance().getElementType(elementSpecClasses[i]));
      }
    }
    if (popup.getMenuItemsCount() != 0) {
      popup.setSelectedIndex(0);
      // The listener is attached only when there is at least one item.
      popup.addActionListener(listener);      
    }
    return popup;
  }
  
  protected JButton createCopyButton() {
    JButton button = new JButton(" Copy ");
    button.setMnemonic('p');
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createCopyOfSelectedSpec();
      }
    });
    return button;
  }
  
  protected JButton createRemoveButton() {
    JButton button = new JButton("Remove");
    button.setMnemonic('e');
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeSelectedSpec();
      }
    });
    return button;
  }
  
  protected void createCopyOfSelectedSpec() {
    // Commits first so the clone includes unsaved edits in the editor.
    setCurrentTriggerSpec();
    int index = triggersTable_.getSelectedModelRow();
    if (index != -1) {
      IRPTTriggerElementSpec oldSpec = spec.getTriggerElementSpecAt(index);
      if (oldSpec != null) {
        IRPTTriggerElementSpec newSpec = (IRPTTriggerElementSpec)oldSpec.clone();
        String triggerId = newSpec.getTriggerId().toString();
        // Appends "1" until the id is unused: "Foo0" becomes "Foo01", or "Foo011" if that is taken
        // too.
        do {
          triggerId += "1";
        } while(containsTriggerWithId(triggerId));
        newSpec.setTriggerId(triggerId);
        spec.addTriggerElementSpec(newSpec);
        triggersTableModel_.addRow(new Object[] {newSpec.getTriggerId()});
      }
    }
  }
  
  protected void removeSelectedSpec() {
    // Removing the same index from the spec and from the model relies on model rows keeping spec
    // order. That order holds because rebuilds copy the spec in order and additions append to
    // both.
    int index = triggersTable_.getSelectedModelRow();
    if (index != -1) {
      spec.removeTriggerElementSpec(index);        
      suppressSelectionEvents = true;
      triggersTableModel_.removeRow(index);
      suppressSelectionEvents = false;
      // The selection may be -1 after removal, and updateFromSpec clamps it into range, or shows
      // nothing if the group is now empty.
      updateFromSpec(triggersTable_.getSelectedModelRow(), false);
    }
    setButtonsEnabled();
  }
  
  protected void addTriggerElementSpec(String type) {
    Class specClass = RPTElementTypeRegistry.getInstance().getElementSpecClass(type);
    IRPTTriggerElementSpec newSpec = (IRPTTriggerElementSpec)RPTElementSpecToStringConverterRegistry.getInstance().createDefaultSpec(specClass);
    String triggerId;
    int postfix = 0;
    // The id is the type name plus a counter starting at 0: "Foo0", then "Foo1" if "Foo0" exists.
    do {
      triggerId = type + postfix++;
    } while(containsTriggerWithId(triggerId));
    newSpec.setTriggerId(triggerId);
    spec.addTriggerElementSpec(newSpec);
    triggersTableModel_.addRow(new Object[]{triggerId});
    // Selecting the new row fires the listener, which commits the previous editor and opens the
    // new trigger's editor.
    triggersTable_.setSelectedModelRows(new int[] {triggersTableModel_.getRowCount() - 1});
    setButtonsEnabled();
  }
  
  protected void setCurrentTriggerSpec() {
    int index = triggersTable_.getSelectedModelRow();
    // Commits only when an editor is showing a row that still exists.
    if (current_ != -1 && editor_ != null && current_ < spec.getTriggerElementSpecCount()) {
      IRPTTriggerElementSpec specEdited = (IRPTTriggerElementSpec)editor_.getElementSpec();
      String triggerId = (String)specEdited.getTriggerId();
      // A changed id that matches another trigger is rejected: the old id is read back from the
      // table row, and the selection stays on current_.
      if (!spec.getTriggerElementSpecAt(current_).getTriggerId().equals(triggerId) && containsTriggerWithId(triggerId)) {
        JOptionPane.showMessageDialog(this, "Trigger identifier should be unique", "Error", JOptionPane.ERROR_MESSAGE);
        index = current_;
        specEdited.setTriggerId(triggersTableModel_.getValueAt(current_, 0));
        spec.setTriggerElementSpec(current_, specEdited);
      } else {
        spec.setTriggerElementSpec(current_, specEdited);
        // Ids may have changed, so the table is rebuilt from the spec.
        updateFromSpec(index, true);
      }
      // Because current_ is -1 while the selection is set, the nested listener call takes the else
      // branch and does not commit a second time.
      current_ = -1; // Prevent double calls in triggersTable_.setSelectedModelRows method   
      triggersTable_.setSelectedModelRows(new int[] {index});
      current_ = index;
    } else {
      updateFromSpec(index, false);
    }
  }
  
  protected void updateFromSpec(int index, boolean updateTable) {
    // Index is clamped into range. For example, with 3 triggers, -1 becomes 0 and 5 becomes 2. An
    // empty group shows no editor and leaves current_ at -1.
    int spcnt = spec.getTriggerElementSpecCount();
    if (updateTable) {
      triggersTableModel_ = new DefaultTableModel(new Object[] {TRIGGERS_TITLE}, 0) {      
        private static final long serialVersionUID = 1L;
        @Override
        public boolean isCellEditable(int row, int column) {
          return false;
        }
      };      
      for (int i = 0; i != spcnt; i++) {
        triggersTableModel_.addRow(new Object[] {spec.getTriggerElementSpecAt(i).getTriggerId()});
      }
      // Installing a new model drops the old selection, which is why callers reselect afterwards.
      triggersTable_.setModel(triggersTableModel_);
    }
    if (editorComponent_ != null) {
      remove(editorComponent_);
    }
    if (spcnt != 0) {
      if (index < 0) {
        index = 0;
      }
      if (index >= spcnt) {
        index = spcnt - 1;
      }
      IRPTTriggerElementSpec elementSpec = spec.getTriggerElementSpecAt(index);
      editor_ = RPTElementSpecEditorRegistry.getInstance().getElementEditor(elementSpec.getClass());            
      // If no editor is registered for the spec's class, the shared "Editor not found" placeholder
      // is shown instead.
      editorComponent_ = editor_ != null ? editor_.getEditorComponent(elementSpec, editable) : dummyEditorComponent_;
      add(editorComponent_, BorderLayout.CENTER);
      current_ = index;
    } else {
      current_ = -1;
    }
    repaint();
  }
  
  /**
   * A linear scan using equals; every stored trigger needs a non-null id, or getTriggerId().equals
   * throws.
   */
  protected boolean containsTriggerWithId(String id) {
    int spcnt = spec.getTriggerElementSpecCount();
    for (int i = 0; i != spcnt; i++) {
      if (spec.getTriggerElementSpecAt(i).getTriggerId().equals(id)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * editable defaults to false, so Copy and Remove stay disabled until prepareEditorComponent
   * passes true.
   */
  protected void setButtonsEnabled() {
    // Copy and Remove need an editable panel and at least one trigger; Add is not touched here.
    boolean enabled = editable && spec != null && spec.getTriggerElementSpecCount() != 0;
    copyButton_.setEnabled(enabled);
    removeButton_.setEnabled(enabled);
  }
  
}
