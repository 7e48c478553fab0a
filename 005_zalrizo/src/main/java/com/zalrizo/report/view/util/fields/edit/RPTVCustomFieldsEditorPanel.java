/*
 * A Swing panel for maintaining a list of custom fields on top of a base set of fields. initialize
 * wraps the base metadata in a consolidated metadata object, and setFieldMetaDatas must be called
 * only after it. Every add, edit, remove or template action then updates both the table model and
 * that consolidated metadata. It then calls validateFields, which fills errorMessages by model row
 * for the tooltips and the cell renderer to read. An optional editor handler can veto removals and
 * updates. Column layout is stored and restored under keys that depend on the tree-oriented flag.
 */
package com.zalrizo.report.view.util.fields.edit;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldDefinition;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldEditor;
import com.zalrizo.report.view.util.fields.IRPTFieldsValidator;
import com.zalrizo.report.view.util.fields.RPTConsolidatedFieldsMetaData;
import com.zalrizo.report.view.util.fields.RPTFieldDefinitionList;
import com.zalrizo.report.view.util.template.RPTCustomFieldsTemplate;
import com.zalrizo.report.view.util.template.RPTItemListTemplateConsumer;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VWrappingTable;
import com.zalrizo.view.ViewDefs;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Form panel used for editing custom fields meta data.
 */
public class RPTVCustomFieldsEditorPanel extends JPanel 
{

   private static final long serialVersionUID = 1L;

   final static String FIELDS_TEMPLATE_SELECTOR_ID = "CustomFieldsTemplateSelector";
   /**
    * Combined by getHistoryKey, e.g. a tree-oriented panel stores column sizes under
    * "TreeOriented_CustomFieldsEditorHistory_ColumnSizeDistribution".
    */
   final static String THIS_HISTORY_ID = "CustomFieldsEditorHistory";
   final static String COLUMN_SIZE_DISTRIBUTION = "ColumnSizeDistribution";
   
   /**
    * Attribute keys that createFieldMetaData sets on every newly created field.
    */
   private final static String IDENTIFIER_KEY = "identifier";
   private final static String FRONTEND_FIELD_KEY = "frontendField";

   /**
    * Model column indices, shared by the table model, the tooltip providers and the wrapped-column
    * setting.
    */
   final static int COLUMN_INDEX_ID = 0;
   final static int COLUMN_INDEX_DESCRIPTION = COLUMN_INDEX_ID + 1;

   final static String COLUMN_NAMES[] = new String[] { "Custom field name", "Description" };

   /**
    * Width fractions used when no stored layout exists: 20% for the name column and 80% for the
    * description column.
    */
   final static double DEFAULT_COLUMN_SIZES_DISTRIBUTION[] = new double[] { 0.2, 0.8 };

   /**
    * Chooses the prefix of every history key and the template type offered by the template
    * consumer.
    */
   private boolean treeOriented;
   /**
    * Consolidated view of base plus custom fields. It stays null until initialize, and while it is
    * null validateFields does nothing.
    */
   private IEditableFieldsMetaData fieldsMetaData;
   /**
    * May be null, in which case removals and updates go ahead without being confirmed.
    */
   private IRPTCustomFieldsEditorHandler editorHandler;
   private IRPTFieldsValidator fieldsValidator;
   private VSortedTable fieldsTable;
   private FieldsTableModel fieldsTableModel;
   private VCompoundPopupButton addButton;
   private AbstractButton editButton;
   private AbstractButton removeButton;
   private ITemplateSelector templateSelector;
   private ITemplateConsumer templateConsumer;
   private Component selectorComponent;
   private RPTFieldDefinitionList definitionList;

   /**
    * One entry per model row, where null means the row has no error. The tooltip provider and
    * BadFieldHighlighter index it by model row, so its order must follow the table model.
    */
   private ArrayList<String> errorMessages = new ArrayList<String>();

   public RPTVCustomFieldsEditorPanel(boolean treeOriented, RPTFieldDefinitionList definitionList) {
      this(treeOriented, definitionList, null);
   }

   /**
    * prepare must run first because setFieldsValidator swaps the renderer on fieldsTable. Its
    * validateFields call has no effect here, since fieldsMetaData is still null.
    */
   public RPTVCustomFieldsEditorPanel(boolean treeOriented, RPTFieldDefinitionList definitionList, IRPTFieldsValidator fieldsValidator) {
      this.treeOriented = treeOriented;
      this.definitionList = definitionList;
      prepare();
      setFieldsValidator(fieldsValidator);
   }
   
   /**
    * Drops any rows already shown and starts a fresh consolidated metadata over the base. A null
    * handler is accepted.
    */
   public void initialize(IFieldsMetaData baseFieldsMetaData, IRPTCustomFieldsEditorHandler editorHandler) {
      if (baseFieldsMetaData == null) {
         throw new IllegalArgumentException("Fields metadata cannot be null");
      }
      this.fieldsTableModel.clear();
      this.fieldsMetaData = new RPTConsolidatedFieldsMetaData(baseFieldsMetaData);
      this.editorHandler = editorHandler;
   }
   
   /**
    * Replaces the current custom fields as a whole. Each removed row's identifier is also removed
    * from the consolidated metadata, so only the custom entries are dropped and the base fields
    * stay.
    */
   public void setFieldMetaDatas(IFieldMetaData[] fields) {
      if (fieldsMetaData == null) {
         throw new IllegalStateException("Editor must be initialized first");
      }
      // Remove all fields
      for (int i = fieldsTableModel.getFieldMetaDataCount() - 1; i >= 0; --i) {
         IFieldMetaData removedField = fieldsTableModel.removeFieldMetaDataAt(i);
         fieldsMetaData.removeFieldMetaDataById(removedField.getIdentifier());
      }
      // Add all incoming custom fields
      if (fields != null) {
         for (int i = 0; i < fields.length; ++i) {
            fieldsMetaData.addFieldMetaData(fields[i]);
            fieldsTableModel.addFieldMetaData(fields[i]);
         }
      }
      // Rebuilds errorMessages for the new row set; this is a no-op when no validator is set.
      validateFields();
   }
   
   /**
    * Returns fields in model (insertion) order, not in the table's sorted display order.
    */
   public IFieldMetaData[] getFieldMetaDatas() {
      int count = fieldsTableModel.getFieldMetaDataCount();
      IFieldMetaData[] fields = new IFieldMetaData[count];
      for (int i = 0; i < count; i ++) {
         fields[i] = fieldsTableModel.getFieldMetaDataAt(i);
      }
      return fields;
   }

   public void setFieldsValidator(IRPTFieldsValidator fieldsValidator) {
      this.fieldsValidator = fieldsValidator;
      // Error highlighting is only installed when a validator exists; otherwise plain default
      // rendering is used.
      fieldsTable.setDefaultRenderer(Object.class, fieldsValidator != null ? new BadFieldHighlighter() : new DefaultTableCellRenderer());
      validateFields();
   }
   
   public IRPTFieldsValidator getFieldsValidator() {
      return fieldsValidator;
   }
   
   /**
    * Only changes the flag. History keys and the template type read it later, so stored column
    * sizes are not reloaded here.
    */
   public void setTreeOriented(boolean treeOriented) {
      this.treeOriented = treeOriented;
   }
   
   /**
    * Buttons follow the enabled state through updateButtonStatus, and the template selector is
    * enabled or disabled recursively. Double-click editing checks isEnabled separately.
    */
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      updateButtonStatus();
      VUtilityFunctions.setEnabledRecursively(selectorComponent, enabled);
   }

   /**
    * The definition builds the base field, and the panel then stores the identifier and a TRUE
    * frontend marker as attributes. addNewField calls it with an empty identifier.
    */
   private IFieldMetaData createFieldMetaData(Object fieldId, IRPTCustomFieldDefinition fieldDefinition) {
      IEditableFieldMetaData emetaData = fieldDefinition.createBaseFieldMetaData(fieldId);
      emetaData.setAttribute(IDENTIFIER_KEY, fieldId);
      emetaData.setAttribute(FRONTEND_FIELD_KEY, Boolean.TRUE);
      return emetaData;
   }

   protected void prepare() {
      setLayout(new BorderLayout(0, 0));
      fieldsTableModel = createFieldsTableModel();
      fieldsTable = createFieldsTable(fieldsTableModel);
      // Installed before any validator is known; the constructor then keeps or replaces it through
      // setFieldsValidator.
      fieldsTable.setDefaultRenderer(Object.class, new BadFieldHighlighter());
      // One provider is shared by both columns. It maps the view row to the model row, looks up
      // that row's error and returns it as HTML, or null when the row has no error.
      final IToolTipValueProvider mainToolTipProvider = new IToolTipValueProvider() {
         public boolean shouldShowAlways() {
            return true;
         }
         public String getToolTipText(JComponent component, Object value, int row, int column) {
            row = fieldsTable.convertScreenRowToModel(row);
            String tip = row >= 0 ? errorMessages.get(row) : null;
            // The client property is true only while an error tip is present.
            component.putClientProperty("CopyableToolTip", tip != null);

            return tip != null ? HTMLUtils.getHtmlString(tip) : null ;
         }
      };
      fieldsTable.setToolTipValueProvider(COLUMN_INDEX_ID, mainToolTipProvider);
      fieldsTable.setToolTipValueProvider(COLUMN_INDEX_DESCRIPTION, mainToolTipProvider);
      add(BorderLayout.CENTER, new JScrollPane(fieldsTable));
      
      JPanel buttonsPanel = new JPanel(new BorderLayout(0, 0));
      buttonsPanel.add(BorderLayout.WEST, createButtonsPanel());
      
      templateSelector = createTemplateSelector();
      templateConsumer = createTemplateConsumer();
      
      // The selector component is built from the consumer, so template actions call back into
      // TemplateConsumer.
      selectorComponent = templateSelector.getSelectorComponent(templateConsumer);
      
      JPanel selectorHolderPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
      selectorHolderPanel.add(selectorComponent);

      buttonsPanel.add(BorderLayout.EAST, selectorHolderPanel);
      
      add(BorderLayout.SOUTH, buttonsPanel);

      // Nothing is selected yet, so edit and remove start disabled.
      updateButtonStatus();

      // Modify error messages after model change
      fieldsTableModel.addTableModelListener(new TableModelListener() {
         public void tableChanged(TableModelEvent e) {
            if (e.getType() == TableModelEvent.INSERT) {
               // insert empty error messages for the new rows
               for (int line = e.getLastRow(); line >= e.getFirstRow(); --line) {
                  errorMessages.add(line, null);
               }
            }
         }
      });
   }
   
   protected ITemplateSelector createTemplateSelector() {
      return new DefaultTemplateSelector(FIELDS_TEMPLATE_SELECTOR_ID, "Templates");
   }
   
   protected ITemplateConsumer createTemplateConsumer() {
      return new TemplateConsumer();
   }
   
   protected FieldsTableModel createFieldsTableModel() {
      return new FieldsTableModel();
   }
   
   /**
    * Builds a table with a wrapping description column and a fixed column order, since header
    * reordering is disabled. Selection changes refresh the buttons, and a double-click on an
    * enabled panel edits the selected model row.
    */
   protected VSortedTable createFieldsTable(final TableModel tableModel) {
      final VWrappingTable table = new VWrappingTable(); 
      table.setModel(tableModel);
      table.setExtraColumnMargin(4);
      table.setWrappedColumnIndices(new int[]{COLUMN_INDEX_DESCRIPTION});
      table.getTableHeader().setReorderingAllowed(false);
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            updateButtonStatus();
         }
      });
      table.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if (isEnabled() && e.getClickCount() == 2 && table.getSelectedModelRow()>=0)
               editFieldAt(table.getSelectedModelRow());
         }
      });
      return table;
   }

   /**
    * Stores the three buttons in fields before updateButtonStatus, which uses them, is first
    * called from prepare.
    */
   protected JPanel createButtonsPanel() {
      JPanel buttonsPanel = new JPanel();
      addButton = createAddButton();
      editButton = createEditButton();
      removeButton = createRemoveButton();
      buttonsPanel.add(addButton);
      buttonsPanel.add(editButton);
      buttonsPanel.add(removeButton);
      return buttonsPanel;
   }

   /**
    * Adds one menu item per definition type, with the type as its action command. The listener
    * reads the panel's addButton field rather than the local variable; createButtonsPanel sets
    * that field from this method's return value. Selecting index 0 gives the button a default
    * type.
    */
   protected VCompoundPopupButton createAddButton() {
      VCompoundPopupButton addButton = new VCompoundPopupButton();
      String[] definitionTypes = definitionList.getAllTypes();
      for (int i = 0; i < definitionTypes.length; ++i) {
         addButton.addMenuItem("Add " + definitionTypes[i] + " Field...").setActionCommand(definitionTypes[i]);
      }
      addButton.setMnemonic('A');
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addNewField(definitionList.getDefinition(RPTVCustomFieldsEditorPanel.this.addButton.getActionCommand()));
            updateButtonStatus();
         }
      });
      if (addButton.getMenuItemsCount() > 0) {
         addButton.setSelectedIndex(0);
      }
      return addButton;
   }

   /**
    * Acts on the selected model row; updateButtonStatus enables it only when exactly one row is
    * selected.
    */
   protected AbstractButton createEditButton() {
      JButton editButton = new JButton("Edit...");
      editButton.setMnemonic('E');
      editButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            editFieldAt(fieldsTable.getSelectedModelRow());
            updateButtonStatus();
         }
      });
      return editButton;
   }

   protected AbstractButton createRemoveButton() {
      JButton removeButton = new JButton("Remove");
      removeButton.setMnemonic('R');
      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Make a copy for calling editor handler
            int[] commingSelectedRowIndices = fieldsTable.getSelectedRows();
            for (int i = 0; i < commingSelectedRowIndices.length; ++i) {
               commingSelectedRowIndices[i] = fieldsTable.convertScreenRowToModel(commingSelectedRowIndices[i]);
            }
            Arrays.sort(commingSelectedRowIndices);
            // All fields are collected before anything is removed, so the handler sees the whole
            // batch.
            IFieldMetaData[] commingFieldMetaDatas = new IFieldMetaData[commingSelectedRowIndices.length];
            for (int i = 0; i < commingSelectedRowIndices.length; ++i) {
               commingFieldMetaDatas[i] = fieldsTableModel.getFieldMetaDataAt(commingSelectedRowIndices[i]);
            }
            // A veto cancels the entire removal; no field is removed.
            if (editorHandler != null && !editorHandler.fieldsWillBeRemoved(commingFieldMetaDatas)) {
               return;
            }
            // Remove each selected field
            for (int i = 0; i < commingSelectedRowIndices.length; ++i) {
               int rowIndex = commingSelectedRowIndices[i];
               // Each earlier removal shifts the later rows up by one, so the i-th selected index
               // is reduced by i. This relies on the model indices being sorted in ascending
               // order. For example, with rows 2 and 5 selected, row 2 is removed first and the
               // second field is then at row 4.
               removeFieldAt(rowIndex - i); // count the movement of possible removed items
            }
            updateButtonStatus();
         }
      });
      return removeButton;
   }
   
   /**
    * Creates a modal editor dialog owned by this panel's window. The identifier verifier rejects
    * any name found in reservedFieldIds with an error box; a Swing InputVerifier returning false
    * keeps the focus in the text field. A null reserved array rejects nothing.
    */
   protected FieldMetaDataEditor createEditorDialog(String title, final Object[] reservedFieldIds, boolean editExistingField, IRPTCustomFieldDefinition fieldDefinition) {
      Window parentWindow = VUtilityFunctions.getParentWindow(this);
      final IRPTCustomFieldEditor fieldEditor = fieldDefinition.createCustomFieldEditor();
      FieldMetaDataEditor editor = new FieldMetaDataEditor(parentWindow, title, fieldEditor);
      fieldEditor.setIdentifierVerifier(new InputVerifier() {
         public boolean verify(JComponent component) {
            String id = ((JTextField)component).getText();
            if (fieldExists(id)) {
               JOptionPane.showMessageDialog(component, "Field with name \"" + id + "\" already exists.", "Error", JOptionPane.ERROR_MESSAGE);  
               return false;
            }
            return true;
         }

         protected boolean fieldExists(Object fieldId) {
            return (reservedFieldIds != null && UtilityFunctions.indexOfInArray(fieldId, reservedFieldIds) >= 0);
         }
      });
      fieldEditor.setEditExistingField(editExistingField);
      // The field editor gets the consolidated metadata, so it sees both base and custom fields.
      fieldEditor.setFieldsMetaData(fieldsMetaData);

      fieldEditor.requestFocusIfNecessary();
      return editor;
   }

   /**
    * The reserved names include base field identifiers, so a new field can't reuse any existing
    * name. Only an OK result commits the field, and the editor handler is not consulted for
    * additions.
    */
   protected void addNewField(IRPTCustomFieldDefinition fieldDefinition) {
      FieldMetaDataEditor editor = createEditorDialog("Add " + fieldDefinition.getDefinitionType() + " Field", fieldsMetaData.getAllFieldIds(),
                                                      false, fieldDefinition);
      
      // Starts the dialog from a fresh field with an empty identifier built from the chosen
      // definition.
      editor.setFieldMetaData(createFieldMetaData("", fieldDefinition));
      // Only an OK dialog result commits the field. Any other result discards it.
      if (editor.showModal() == JOptionPane.OK_OPTION) {
         IFieldMetaData field = editor.getFieldMetaData();
         fieldsMetaData.addFieldMetaData(field);
         fieldsTableModel.addFieldMetaData(field);
         validateFields();
      }
      editor.dispose();
   }

   /**
    * Selects the field with the given name and invokes its editor.
    * 
    * @param fieldName name of the field which needs to be edited.
    */
   public void invokeCustomFieldEditorByName(String fieldName) {
      if (fieldName != null) {
         for (int i = 0; i < fieldsTable.getRowCount(); i++) {
            if (fieldName.equals(fieldsTable.getValueAt(i, COLUMN_INDEX_ID))) {
               fieldsTable.setSelectedCell(i, COLUMN_INDEX_ID);
               break;
            }
         }
      }
      editButton.doClick();
   }

   
   /**
    * The field's own identifier is excluded from the reserved names, so keeping the same name
    * passes the verifier. The definition is looked up from the field itself, so the dialog matches
    * the field's type.
    */
   protected void editFieldAt(int rowIndex) {
      IFieldMetaData field = fieldsTableModel.getFieldMetaDataAt(rowIndex);
      Object[] reservedFieldIds = UtilityFunctions.excludeFromArray(fieldsMetaData.getAllFieldIds(), new Object[] { field.getIdentifier() });
      IRPTCustomFieldDefinition fieldDefinition = definitionList.getDefinition(field);
      FieldMetaDataEditor editor = createEditorDialog("Edit " + fieldDefinition.getDefinitionType() + " Field", reservedFieldIds, true, fieldDefinition);
      editor.setFieldMetaData(field);
      // Re-shows the dialog for as long as the handler rejects the edit. Only a cancel, meaning
      // any result other than OK, or an accepted edit ends the loop.
      while (editor.showModal() == JOptionPane.OK_OPTION) {
         // Extract edited field from editor
         IFieldMetaData editedField = editor.getFieldMetaData();
         if (editorHandler == null || editorHandler.fieldsWillBeUpdated(new IFieldMetaData[] { editedField })) {
            // Update both model and the table
            fieldsTableModel.setFieldMetaDataAt(rowIndex, editedField);
            fieldsMetaData.addFieldMetaData(editedField);
            validateFields();
            break;
         }
      }
      // Whatever the dialog result, the original field is added back to the consolidated metadata
      // if its identifier is no longer found there.
      if (!fieldsMetaData.fieldExists(field.getIdentifier())) 
      {
         fieldsMetaData.addFieldMetaData(field);
      }
      editor.dispose();
   }

   /**
    * Removes the row and the matching metadata entry, then revalidates. Callers pass model
    * indices.
    */
   protected void removeFieldAt(int rowIndex) {
      IFieldMetaData field = fieldsTableModel.removeFieldMetaDataAt(rowIndex);
      fieldsMetaData.removeFieldMetaDataById(field.getIdentifier());
      validateFields();
   }

   /**
    * Add needs only an enabled panel, edit needs exactly one selected row, and remove needs at
    * least one selected row.
    */
   protected void updateButtonStatus() {
      addButton.setEnabled(isEnabled());
      editButton.setEnabled(isEnabled() && fieldsTable.getSelectedRowCount() == 1);
      removeButton.setEnabled(isEnabled() && fieldsTable.getSelectedRow() != -1);
   }

   /**
    * Skipped until both a validator and initialized metadata exist. The validator is
    * re-initialized with the current metadata, and errorMessages is rebuilt from scratch in model
    * order.
    */
   private void validateFields() {
      if (fieldsValidator != null && fieldsMetaData != null) {
         fieldsValidator.initialize(fieldsMetaData);
         errorMessages.clear();
         int count = fieldsTableModel.getFieldMetaDataCount();
         for (int i = 0; i < count; ++i) {
            IFieldMetaData field = fieldsTableModel.getFieldMetaDataAt(i);
            try {
               fieldsValidator.checkField(field.getIdentifier());
               errorMessages.add(null);
            }
            catch (RPTException e) {
               // Reports the innermost cause, e.g. an RPTException wrapping another exception
               // shows the wrapped exception's message. The loop also stops if a cause refers to
               // itself.
               Throwable cause = e;
               while (cause.getCause() != cause && cause.getCause() != null) {
                  cause = cause.getCause();
               }
               errorMessages.add(cause.getMessage());
            }
         }
         // Repaints so the renderer shows the new error colors.
         fieldsTable.repaint();
      }
   }
   
   public void addNotify() {
      // Restores the stored layout before the table is displayed, falling back to the 20/80 split;
      // removeNotify stores the layout again under the same key.
      fieldsTable.restoreColumnOrderAndSizes(getHistoryKey(COLUMN_SIZE_DISTRIBUTION), DEFAULT_COLUMN_SIZES_DISTRIBUTION);
      super.addNotify();
   }
   
   public void removeNotify() {
      fieldsTable.storeColumnOrderAndSizes(getHistoryKey(COLUMN_SIZE_DISTRIBUTION));
      super.removeNotify();
   }
   
   private String getHistoryKey(String baseKey) {
      String historyKey = treeOriented ? ("TreeOriented" + "_") : "";
      historyKey += THIS_HISTORY_ID;
      return historyKey + "_" + baseKey;
   }

   /**
    * Holds fields in insertion order. Each mutator fires the matching table event, which keeps the
    * table view and the errorMessages insert listener in step.
    */
   class FieldsTableModel extends AbstractTableModel {

      private static final long serialVersionUID = 1L;

      ArrayList<IFieldMetaData> fieldMetaDatas_ = new ArrayList<IFieldMetaData>();

      public FieldsTableModel() {
         super();
      }

      public int getRowCount() {
         return getFieldMetaDataCount();
      }

      public int getColumnCount() {
         return COLUMN_NAMES.length;
      }

      public String getColumnName(int columnIndex) {
         return COLUMN_NAMES[columnIndex];
      }

      public Object getValueAt(int rowIndex, int columnIndex) {
         IFieldMetaData field = getFieldMetaDataAt(rowIndex);
         switch (columnIndex) {
            case COLUMN_INDEX_ID: {
               return field.getIdentifier();
            }
            case COLUMN_INDEX_DESCRIPTION: {
               // The description text comes from the definition list, not from the field.
               return definitionList.getDescription(field);
            }
         }
         return null;
      }

      public int getFieldMetaDataCount() {
         return fieldMetaDatas_.size();
      }

      public IFieldMetaData getFieldMetaDataAt(int i) {
         return fieldMetaDatas_.get(i);
      }

      /**
       * Covers only the fields held by this model, not the base fields.
       */
      public Object[] getAllFieldIds() {
         Object[] fieldIds = new Object[fieldMetaDatas_.size()];
         for (int i = 0; i < fieldMetaDatas_.size(); ++i) {
            fieldIds[i] = fieldMetaDatas_.get(i).getIdentifier();
         }
         return fieldIds;
      }

      public void addFieldMetaData(IFieldMetaData field) {
         fieldMetaDatas_.add(field);
         int rowIndex = fieldMetaDatas_.size() - 1;
         fireTableRowsInserted(rowIndex, rowIndex);
      }

      public void setFieldMetaDataAt(int rowIndex, IFieldMetaData field) {
         fieldMetaDatas_.set(rowIndex, field);
         fireTableRowsUpdated(rowIndex, rowIndex);
      }

      public IFieldMetaData removeFieldMetaDataAt(int rowIndex) {
         IFieldMetaData removedField = fieldMetaDatas_.remove(rowIndex);
         fireTableRowsDeleted(rowIndex, rowIndex);
         return removedField;
      }
      
      public void clear() {
         this.fieldMetaDatas_.clear();
         // Fires a data-changed event rather than a row-delete event, so the insert listener on
         // errorMessages does not react to it.
         fireTableDataChanged();
      }
   }

   /**
    * Modal OK/Cancel dialog around a custom field editor component. A "More" button shows or hides
    * the valid-values section, and the height used while expanded is remembered under a history
    * key.
    */
   class FieldMetaDataEditor extends VOKCancelContainerDialog {

      private static final long serialVersionUID = 1L;

      final static String HISTORY_ID = "FieldDialog";
      final static String EXPANDED_HEIGHT_HISTORY_ID = HISTORY_ID + "ExpandedHeight";

      JButton moreButton_;

      IRPTCustomFieldEditor editor_;

      public FieldMetaDataEditor(Window parentWindow, String title, IRPTCustomFieldEditor editor) {
         super(parentWindow, title, true, editor.getEditorComponent());
         editor_ = editor;
      }

      /**
       * Adds the More toggle to the panel of buttons created by the superclass.
       */
      protected void prepare() {
         super.prepare();
         moreButton_ = new JButton();
         moreButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               setValidValuesVisible(!isValidValuesVisible());
            }
         });
         buttonsPanel_.add(moreButton_);
      }
      
      public void setVisible(boolean visible) {
         if (visible) {
            // Refreshes the button label so it matches the section state before the dialog
            // appears.
            updateMoreButtonText();
         }
         super.setVisible(visible);
      }
      
      /**
       * Keeps the preferred height but raises the width to at least 400 pixels, e.g. a preferred
       * 320x250 becomes 400x250.
       */
      protected Dimension getPreferredMinimumSize() {
         // Width should not be smaller than some value to make it good looking
         Dimension preferredMinimumSize = super.getPreferredSize();
         if (preferredMinimumSize.width < 400) { // HARDCODED
            preferredMinimumSize.width = 400;
         }
         return preferredMinimumSize;
      }
      
      /**
       * Remembers the expanded height on close, so the next expanded opening gets the same height.
       */
      protected boolean handleWindowBeingClosedOrHidden() {
         if (isValidValuesVisible()) {
            UserPreferences.getInstance().putInt(RPTVCustomFieldsEditorPanel.this.getHistoryKey(EXPANDED_HEIGHT_HISTORY_ID), getSize().height);
         }
         updateMoreButtonText();
         return super.handleWindowBeingClosedOrHidden();
      }
      
      /**
       * A collapsed dialog uses the minimum height. An expanded one uses the stored height,
       * defaulting to the minimum and never going below it; e.g. a stored 250 with a minimum of
       * 320 gives 320.
       */
      protected void setSizeFromHistory(Dimension preferredSize) {
         if (!isValidValuesVisible()) {
            preferredSize.height = getMinimumSize().height;
         }
         else {
            preferredSize.height = UserPreferences.getInstance().getInt(RPTVCustomFieldsEditorPanel.this.getHistoryKey(EXPANDED_HEIGHT_HISTORY_ID), getMinimumSize().height);
            preferredSize.height = Math.max(preferredSize.height, getMinimumSize().height);
         }
         super.setSizeFromHistory(preferredSize);
      }
      
      /**
       * Does nothing to the layout when the state is unchanged. Before a shown section is
       * collapsed, the current height is saved; the minimum size is then recomputed and the height
       * reset from history.
       */
      private void setValidValuesVisible(boolean visible) {
         JComponent validValuesComponent = getEditor().getValidValuesComponent();
         if (validValuesComponent.isVisible() != visible) {
            if (validValuesComponent.isShowing()) {
               UserPreferences.getInstance().putInt(RPTVCustomFieldsEditorPanel.this.getHistoryKey(EXPANDED_HEIGHT_HISTORY_ID), getSize().height);
            }
            validValuesComponent.setVisible(visible);
            setMinimumSize(getPreferredMinimumSize());
            setSizeFromHistory(getSize());
         }
         updateMoreButtonText();
      }
      
      private boolean isValidValuesVisible() {
         return getEditor().getValidValuesComponent().isVisible();
      }
      
      private void updateMoreButtonText() {
         moreButton_.setText(isValidValuesVisible() ? "More <<" : "More >>");
      }
      
      protected IRPTCustomFieldEditor getEditor() {
         return editor_;
      }

      /**
       * More is enabled only for editable fields. A field that already has values expands the
       * section and loads them into it.
       */
      public void setFieldMetaData(IFieldMetaData field) {
         getEditor().setFieldMetaData(field);
         moreButton_.setEnabled(field instanceof IEditableFieldMetaData);
         
         if (field.hasValues()) {
            setValidValuesVisible(true);
            getEditor().getValidValuesComponent().setValidValuesFrom(field);
         }
      }
      
      /**
       * For editable fields, the old value infos are cleared before the section's values are
       * copied, so values removed in the dialog don't survive. Other fields are returned as the
       * editor gave them.
       */
      public IFieldMetaData getFieldMetaData() {
         IFieldMetaData field = getEditor().getFieldMetaData();
         if (field instanceof IEditableFieldMetaData) {
            // Remove all value information
            ((IEditableFieldMetaData)field).removeAllValueInfos(); 
            // Copy valid values to the given field
            getEditor().getValidValuesComponent().copyValidValuesTo((IEditableFieldMetaData)field);
         }
         return field;
      }
      
      public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
         getEditor().setFieldsMetaData(fieldsMetaData);
      }
      
      protected String getStorableKey() {
         return RPTVCustomFieldsEditorPanel.this.getHistoryKey(HISTORY_ID);
      }
      
      public void makeDefaultSize() {
         // Resets the dialog to 300 pixels wide at its preferred height.
         setSize(300, getPreferredSize().height);
      }
   }

   /**
    * Draws cells of rows with errors in the error color. Inline color="..." attributes are
    * stripped from string values, so HTML colors can't override it; e.g. <font
    * color="blue">x</font> becomes <font >x</font>.
    */
   protected class BadFieldHighlighter extends VWrappingTable.WrappingTableCellRenderer {

      private static final long serialVersionUID = 1L;

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         int modelRow = ((VSortedTable)table).convertScreenRowToModel(row);
         String errorMessage = errorMessages.get(modelRow);
         if (errorMessage != null && value instanceof String) {
            value = ((String)value).replaceAll("color=\".+?\"", "");
         }
         Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         if (errorMessage != null) {
            comp.setForeground(ViewDefs.EXPRESSION_ERROR_COLOR);
         }
         else {
            // The foreground is reset for rows without errors because the renderer component is
            // reused across cells.
            comp.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
         }
         return comp;
      }
   }

   /**
    * Layers its own fields over a required base. Lookups and existence checks try its own entries
    * first and then the base.
    */
   static class ConsolidatedFieldsMetaData extends BaseFieldsMetaData {
      private IFieldsMetaData baseFieldsMetaData;

      public ConsolidatedFieldsMetaData(IFieldsMetaData baseFieldsMetaData) {
         super();
         if (baseFieldsMetaData == null) {
            throw new IllegalArgumentException("Base fields metadata cannot be null");
         }
         this.baseFieldsMetaData = baseFieldsMetaData;
      }

      public IFieldMetaData getFieldMetaDataById(Object id) {
         IFieldMetaData field = super.getFieldMetaDataById(id);
         if (field == null) {
            field = baseFieldsMetaData.getFieldMetaDataById(id);
         }
         return field;
      }

      /**
       * Merges by identifier with the base added first, so an own field replaces a base field that
       * has the same identifier. The result follows HashMap order.
       */
      public IFieldMetaData[] getAllFieldMetaDatas() {
         IFieldMetaData[] basefields = baseFieldsMetaData.getAllFieldMetaDatas();
         IFieldMetaData[] fields = super.getAllFieldMetaDatas();
         Map<Object, IFieldMetaData> map = new HashMap<Object, IFieldMetaData>();
         for (int i = 0; i < basefields.length; ++i) {
            map.put(basefields[i].getIdentifier(), basefields[i]);
         }
         for (int i = 0; i < fields.length; ++i) {
            map.put(fields[i].getIdentifier(), fields[i]);
         }
         return map.values().toArray(new IFieldMetaData[map.size()]);
      }

      public boolean fieldExists(Object id) {
         if (super.fieldExists(id)) {
            return true;
         }
         return baseFieldsMetaData.fieldExists(id);
      }

      /**
       * Adds the two counts, e.g. 10 base fields and 2 own fields give 12.
       */
      public int getFieldCount() {
         return baseFieldsMetaData.getFieldCount() + super.getFieldCount();
      }

      /**
       * Union of both identifier sets; an identifier present in both appears once, in HashSet
       * order.
       */
      public Object[] getAllFieldIds() {
         Object[] baseFieldIds = baseFieldsMetaData.getAllFieldIds();
         Object[] fieldIds = super.getAllFieldIds();
         Set<Object> set = new HashSet<Object>();
         for (int i = 0; i < baseFieldIds.length; ++i) {
            set.add(baseFieldIds[i]);
         }
         for (int i = 0; i < fieldIds.length; ++i) {
            set.add(fieldIds[i]);
         }
         return set.toArray();
      }

      public IFieldsMetaData getBaseFieldsMetaData() {
         return baseFieldsMetaData;
      }
   }

   /**
    * Connects the template selector to the panel: it builds templates from the current fields and
    * applies template items through the panel's model and metadata.
    */
   class TemplateConsumer extends RPTItemListTemplateConsumer 
   {
      
      public ITemplate getTemplate(Object groupIdentifier) 
      {
         IFieldMetaData[] fields = RPTVCustomFieldsEditorPanel.this.getFieldMetaDatas();
         // Returns no template when there are no fields. Otherwise the template stores the
         // definition list's persistable form of the fields, together with the group identifier
         // and the tree flag.
         return (fields.length > 0) ? new RPTCustomFieldsTemplate(definitionList.getPersistableInfos(fields), groupIdentifier,treeOriented) : null;
      }

      public Object getTemplateType() 
      {
         return RPTCustomFieldsTemplate.getType(treeOriented);
      }

      protected Component getOwnerComponent() 
      {
         return RPTVCustomFieldsEditorPanel.this;
      }

      protected Object[] getCurrentItems() 
      {
         return RPTVCustomFieldsEditorPanel.this.getFieldMetaDatas();
      }

      protected Object[] getTemplateItems(ITemplate template) 
      {
         return RPTVUtilityFunctions.createCustomFieldMetaDatas(((RPTCustomFieldsTemplate)template).getFieldInfos(), definitionList);
      }

      protected Object getItemIdentifier(Object obj) 
      {
         return ((IFieldMetaData)obj).getIdentifier();
      }

      /**
       * Adds only fields whose identifier is unknown to the consolidated metadata, base fields
       * included. The others are collected and reported in one warning after validation, and the
       * editor handler is not consulted.
       */
      protected void addItems(Object[] objs) 
      {
         ArrayList<Object> unacceptedIdentifiers = null;
         for (int i = 0; i < objs.length; ++i)
         {

            IFieldMetaData metaData = (IFieldMetaData)objs[i];
            Object identifier = metaData.getIdentifier();

            if (!fieldsMetaData.fieldExists(identifier))
            {
               fieldsMetaData.addFieldMetaData(metaData);
               fieldsTableModel.addFieldMetaData(metaData);
            }
            else 
            {
               if (unacceptedIdentifiers == null) 
               {
                  unacceptedIdentifiers = new ArrayList<Object>();
               }
               unacceptedIdentifiers.add(identifier);
            }
         }
         validateFields();
         if (unacceptedIdentifiers != null)
         {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getOwnerComponent()),
                  "Following field(s) cannot be added since\n" + "they exist in main metadata:\n" + unacceptedIdentifiers, 
                  "Warning", JOptionPane.WARNING_MESSAGE);
         }
      }

      /**
       * indices and objs are parallel arrays of model rows and their replacements. The handler
       * sees the whole batch; if accepted, each identifier's metadata entry is removed and
       * re-added, and the row is replaced in place.
       */
      protected void replaceItems(int[] indices, Object[] objs)
      {
         IFieldMetaData[] fields = new IFieldMetaData[objs.length]; 
         for (int i = 0; i < objs.length; ++i) {
            fields[i] = (IFieldMetaData)objs[i];
         }
         if (editorHandler == null || editorHandler.fieldsWillBeUpdated(fields))
         {
            for (int i = 0; i < fields.length; ++i) {
               IFieldMetaData field = fields[i];
               fieldsMetaData.removeFieldMetaDataById(field.getIdentifier());
               fieldsMetaData.addFieldMetaData(field);
               fieldsTableModel.setFieldMetaDataAt(indices[i], field);
            }
            validateFields();
         }
      }

      /**
       * Goes ahead without asking when the table is empty or there is no handler; otherwise the
       * handler decides for all current fields. Returns whether the fields were cleared.
       */
      protected boolean removeAll() 
      {
         boolean result = false;
         if (fieldsTableModel.getRowCount() == 0 || editorHandler == null || editorHandler.fieldsWillBeRemoved(RPTVCustomFieldsEditorPanel.this.getFieldMetaDatas())) 
         {
            RPTVCustomFieldsEditorPanel.this.setFieldMetaDatas(null);
            result = true;
         }
         return result;
      }

      protected String getReplaceMessage(Collection replacedItems) 
      {
         // Lists the replaced items using the collection's string form.
         return "Following field(s) will be replaced: " + replacedItems;
      }
   }
}
