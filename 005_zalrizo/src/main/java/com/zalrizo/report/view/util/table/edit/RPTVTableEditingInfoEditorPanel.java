/*
 * Builds a Swing editor for per-table editing settings. It has a general-properties panel on top,
 * a split pane with a fields table above a table of the selected field's valid values, and a
 * bottom bar with a template selector and an optional apply-to-all button. setEditingInfo turns an
 * IRPTTableEditingInfo and a list of field ids into mutable FieldInfo and ValueInfo records in the
 * ordered map fieldInfos, which the table models and the capitalize renderer read by model row.
 * Clicks and the space key flip boolean cells through toggleBooleanCells, and getEditingInfo
 * builds a new RPTTableEditingInfo from those records. initialize must run first, since both of
 * those methods throw while no field metadata is set.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTTableEditingInfo;
import com.zalrizo.report.view.util.template.RPTTableEditingInfoTemplate;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.VBooleanRenderer;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.table.edit.VGeneralTableEditingInfoPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class RPTVTableEditingInfoEditorPanel extends JPanel 
{
   private static final long serialVersionUID = 1L;
   
   /**
    * Lets toggleBooleanCells ask whether a boolean cell may be flipped without going through
    * isCellEditable. Neither model here reports cells editable, so JTable never opens a cell
    * editor and only the panel's key and mouse listeners change values.
    */
   private interface ICustomTableModel extends TableModel
   {
      public boolean isBooleanCellEditable(int row, int col);
   }
   
   /**
    * Mutable per-field state behind one row of the fields table. The two *Available_ flags are
    * fixed from metadata at construction; they decide whether the matching choice can be toggled
    * and whether getEditingInfo writes it back.
    */
   private static class FieldInfo
   {
      Object        field_;
      boolean       editable_;
      boolean       capitalize_;
      boolean       capitalizationAvailable_;
      boolean       caseSensitiveTypeAhead_;
      boolean       caseSensitiveTypeAheadAvailable_;
      /**
       * Copied from the incoming editing info and handed back unchanged by getEditingInfo; nothing
       * in this panel edits it.
       */
      IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor     editorDescriptor_;
      /**
       * Keyed by valid value in metadata order. It stays null for fields whose metadata has no
       * value list, and selecting such a field leaves the values table empty.
       */
      OrderedMap<Object, ValueInfo>       valuesInfo_;
      
      /**
       * The editable, capitalize and type-ahead choices start false here; setEditingInfo assigns
       * them right after construction.
       */
      FieldInfo(Object field, boolean canCapitalize, boolean canUseCaseSensitiveTypeAhead)
      {
         field_ = field;
         capitalizationAvailable_ = canCapitalize;
         caseSensitiveTypeAheadAvailable_ = canUseCaseSensitiveTypeAhead;
      }
   }
   
   /**
    * One row of the values table. Only the hidden flag is changed in this panel, while the alias
    * comes from the incoming editing info and is kept only when it has non-blank text.
    */
   private static class ValueInfo
   {
      Object         value_;
      String         description_;
      String         alias_;
      boolean        hidden_;
      
      ValueInfo(Object value, String description)
      {
         value_ = value;
         description_ = description;
      }
   }
   
   /**
    * Exposes fieldInfos as three columns: field id, editable and capitalize. Rows follow the map's
    * insertion order, so a model row index is also the index passed to getByIndex.
    */
   private static class FieldsTableModel extends AbstractTableModel implements ICustomTableModel
   {
      private static final long serialVersionUID = 1L;
      
      private OrderedMap<Object, FieldInfo>         fieldInfos;
      
      public FieldsTableModel()
      {
      }
      
      /**
       * Keeps a reference to the given map instead of a copy, so changes made through setValueAt
       * land directly in the records that getEditingInfo reads.
       */
      public void setData(OrderedMap<Object, FieldInfo> data)
      {
         fieldInfos = data;
         
         fireTableDataChanged();
      }
      
      @Override
      public String getColumnName(int columnIndex)
      {
         String columnName = "";
         
         switch(columnIndex)
         {
            case 0: 
               columnName = FIELD_COLUMN_NAME;
               break;
            case 1: 
               columnName = EDITABLE_COLUMN_NAME;
               break;
            case 2: 
               columnName = CAPITALIZE_COLUMN_NAME;
               break;
         }
         
         return columnName;
      }

      @Override
      public int getColumnCount()
      {
         return 3;
      }

      @Override
      public int getRowCount()
      {
         // Before setEditingInfo runs there is no map, and the model reports zero rows.
         return fieldInfos != null ? fieldInfos.size() : 0;
      }
      
      @Override
      public Class<?> getColumnClass(int col)
      {
         // toggleBooleanCells flips a cell only when its column class is Boolean. The field column
         // is reported as String so that the String renderer installed in prepare draws it.
         Class<?> columnClass = Object.class;
         
         switch(col)
         {
            case 0: 
               columnClass = String.class;
               break;
            case 1:
            case 2:
            case 3:
               columnClass = Boolean.class;
               break;
         }
         
         return columnClass;
      }

      /**
       * Editable can always be toggled, while capitalize and type-ahead follow the availability
       * flags. For example, an alphanumeric field with a value list has capitalizationAvailable_
       * false, so its capitalize cell stays fixed.
       */
      public boolean isBooleanCellEditable(int row, int col)
      {
         boolean booleanCellEditable = false;
         
         if(fieldInfos != null)
         {
            FieldInfo fieldInfo = fieldInfos.getByIndex(row);
            
            switch(col)
            {
               case 1:
                  booleanCellEditable = true;
                  break;
               case 2:
                  booleanCellEditable = fieldInfo.capitalizationAvailable_;
                  break;
               case 3:
                  booleanCellEditable = fieldInfo.caseSensitiveTypeAheadAvailable_;
                  break;
            }            
         }
         
         return booleanCellEditable;
      }
      
      @Override      
      public Object getValueAt(int row, int col)
      {
         Object value = null;
         
         if(fieldInfos != null)
         {
            FieldInfo fieldInfo = fieldInfos.getByIndex(row);
            
            switch(col)
            {
               case 0: 
                  value = fieldInfo.field_;
                  break;
               case 1: 
                  // Flags are returned as Boolean objects because toggleBooleanCells casts the
                  // result to Boolean and unboxes it.
                  value = fieldInfo.editable_ ? Boolean.TRUE : Boolean.FALSE;
                  break;
               case 2: 
                  value = fieldInfo.capitalize_ ? Boolean.TRUE : Boolean.FALSE;
                  break;
               case 3:
                  value = fieldInfo.caseSensitiveTypeAhead_ ? Boolean.TRUE : Boolean.FALSE;
                  break;
            }
         }
         
         return value;
      }

      @Override
      public void setValueAt(Object value, int row, int col)
      {
         // The field id column is never written.
         if(col == 0)
            return;
         
         if(fieldInfos != null)
         {
            FieldInfo fieldInfo = fieldInfos.getByIndex(row);
            
            // A null value clears the flag instead of failing on unboxing.
            if(col == 1)
               fieldInfo.editable_ = value != null ? ((Boolean)value).booleanValue() : false;
            else if(col == 2)
               fieldInfo.capitalize_ = value != null ? ((Boolean)value).booleanValue() : false;
            else if(col == 3)
               fieldInfo.caseSensitiveTypeAhead_ = (value != null ? ((Boolean)value).booleanValue() : false);
            
            // Listeners are notified only when data exists; with no map set, the call changes
            // nothing.
            fireTableCellUpdated(row, col);
         }
      }
   }
   
   /**
    * Shows the valid values of one field. The map it holds is that field's own valuesInfo_ object,
    * so hiding a value here changes what getEditingInfo later writes.
    */
   private static class ValuesTableModel extends AbstractTableModel implements ICustomTableModel
   {
      private static final long serialVersionUID = 1L;
      
      private OrderedMap<Object, ValueInfo>          valueInfos;
      
      public ValuesTableModel()
      {
      }
      
      public void setData(OrderedMap<Object, ValueInfo> data)
      {
         valueInfos = data;
         
         fireTableDataChanged();
      }
      
      @Override
      public String getColumnName(int columnIndex)
      {
         String columnName = "";
         
         switch(columnIndex)
         {
            case 0: 
               columnName = VALUE_COLUMN_NAME;
               break;
            case 1: 
               columnName = DESCRIPTION_COLUMN_NAME;
               break;
            case 2: 
               columnName = ALIAS_COLUMN_NAME;
               break;
            case 3:
               columnName = HIDDEN_COLUMN_NAME;
               break;
         }
         
         return columnName;
      }

      @Override
      public int getColumnCount()
      {
         return 4;
      }

      @Override
      public int getRowCount()
      {
         return valueInfos != null ? valueInfos.size() : 0;
      }
      
      @Override
      public Class<?> getColumnClass(int col)
      {
         // Value, description and alias are shown as text, and hidden as a check box.
         return col < 3 ? String.class : Boolean.class;
      }
      
      @Override
      public boolean isCellEditable(int row, int col)
      {
         // No cell ever opens an editor. The hidden column changes only through
         // toggleBooleanCells, and the alias cannot be changed from this table.
         return false;
      }
            
      @Override
      public boolean isBooleanCellEditable(int row, int col)
      {
         // Only the hidden column can be flipped.
         return col == 3;
      }
      
      @Override      
      public Object getValueAt(int row, int col)
      {
         Object value = null;
         
         if(valueInfos != null)
         {
            ValueInfo valueInfo = valueInfos.getByIndex(row);
            
            switch(col)
            {
               case 0: 
                  value = valueInfo.value_;
                  break;
               case 1: 
                  value = valueInfo.description_;
                  break;
               case 2: 
                  value = valueInfo.alias_;
                  break;
               case 3: 
                  value = valueInfo.hidden_ ? Boolean.TRUE : Boolean.FALSE;
                  break;
            }
         }
         
         return value;
      }

      @Override
      public void setValueAt(Object value, int row, int col)
      {
         // Only the hidden column accepts writes, and a null value clears it.
         if(col < 3)
            return;
         
         if(valueInfos != null)
         {
            ValueInfo valueInfo = valueInfos.getByIndex(row);
            
            valueInfo.hidden_ = value != null ? ((Boolean)value).booleanValue() : false;
            
            fireTableCellUpdated(row, col);
         }
      }
   }
   
   /**
    * A non-static inner class, because it reads the outer panel's fieldInfos to decide how each
    * capitalize cell is drawn.
    */
   private class CapitalizeBooleanRenderer extends VBooleanRenderer
   {
      private static final long serialVersionUID = 1L;
      
      private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
      
      public CapitalizeBooleanRenderer()
      {
      }
      
      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value, 
                                                     boolean isSelected, 
                                                     boolean hasFocus, 
                                                     int row, 
                                                     int modelColumn)
      {
         // The view row must be converted because fieldInfos is indexed in model order while the
         // table may be sorted. Without this, a sorted table would show another field's
         // availability.
         int modelRow = ((VSortedTable)table).convertScreenRowToModel(row);
         FieldInfo fieldInfo = fieldInfos.getByIndex(modelRow);
         
         setEnabled(fieldInfo.capitalizationAvailable_);
         
         if(fieldInfo.capitalizationAvailable_)
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, modelColumn);
            
         // For a field that cannot be capitalized, a plain renderer draws the cell with a null
         // value, so no check box appears.
         return defaultRenderer.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, modelColumn);
      }
   }
      
   /**
    * Lets the template selector save the current settings as a template and apply a saved template
    * to this panel.
    */
   protected class TemplateConsumer implements ITemplateConsumer
   {
      @Override
      public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
      {
         if(!(template instanceof RPTTableEditingInfoTemplate))
            throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
         
         IRPTTableEditingInfo tableEditingInfo = ((RPTTableEditingInfoTemplate)template).getTableEditingInfo();
         // The current field ids must be read before setEditingInfo clears fieldInfos. Applying a
         // template therefore keeps the same list of fields and only replaces their settings.
         Object[] newFieldIds = fieldInfos.keyArray();
         
         setEditingInfo(tableEditingInfo, newFieldIds);
      }

      @Override
      public ITemplate getTemplate(Object templateKey)
      {
         // Each call builds a fresh snapshot of the panel state through getEditingInfo, which
         // first commits any open cell edit.
         return new RPTTableEditingInfoTemplate(getEditingInfo(), templateKey);
      }

      @Override
      public Object getTemplateType()
      {
         return "Table Editing Info";
      }
   }
   
   /**
    * Used by setEditingInfo, getEditingInfo, the fields model, the capitalize renderer, the
    * template consumer and updateValuesTable. setEditingInfo clears and refills it in place, so
    * the model keeps pointing at the same map.
    */
   private OrderedMap<Object, FieldInfo>         fieldInfos = new OrderedMap<Object, FieldInfo>();
   
   // gui fragments
   private VGeneralTableEditingInfoPanel generalPanel;
   private JSplitPane splitPane;
   private JPanel bottomPanel;
   private JButton applyToAllTablesButton;
   private VSortedTable fieldsTable;
   private FieldsTableModel fieldsTableModel;
   private VSortedTable valuesTable;
   private ValuesTableModel valuesTableModel;
   /**
    * Set by initialize; while it is null, setEditingInfo and getEditingInfo throw
    * IllegalStateException.
    */
   private IFieldsMetaData fieldsMetaData;
   private ITemplateSelector templateSelector;
   private ITemplateConsumer templateConsumer;
   
   // ui constants
   public static final String PAGE_NAME = "Editing";
   private static final String TEMPLATE_SELECTOR_NAME = "TableEditingTemplateSelector";
   /**
    * Prefixed to every preference key of this panel; the split pane divider, for example, is
    * stored under EditingInfoEditor_fieldsDividerLocation.
    */
   private static final String PREFERENCE_KEY_PREFIX = "EditingInfoEditor_";
   private static final String FIELD_COLUMN_NAME = "Field";
   private static final String EDITABLE_COLUMN_NAME = "Editable";
   private static final String CAPITALIZE_COLUMN_NAME = "Capitalize";
   private static final String VALUE_COLUMN_NAME = "Value";
   private static final String DESCRIPTION_COLUMN_NAME = "Description";
   private static final String ALIAS_COLUMN_NAME = "Alias";
   private static final String HIDDEN_COLUMN_NAME = "Hidden";
   
   /**
    * Initial pixel position of the split pane divider, kept when no positive position has been
    * stored.
    */
   private static final int DEFAULT_DIVIDER_LOCATION = 150;
   private static final String FIELDS_DIVIDER_LOCATION_KEY = "fieldsDividerLocation";
   private static final String FIELD_TABLE_SETTINGS_KEY = "fieldTable";
   private static final String VALUES_TABLE_SETTINGS_KEY = "valuesTable";

   
      
   // public methods
   public RPTVTableEditingInfoEditorPanel() 
   {
      // All components are built at construction, so the tables and panels exist before initialize
      // or setEditingInfo is called.
      prepare();   
   }
   
   
   /**
    * Sets table editing info. It transforms the given editing info
    * to the internal structures so that calls to 'getEditingInfo'
    * return something equivalent to 'info'.
    * 
    * @param info Table editing info or null to reset to default values.
    * 
    * @param fieldIds Ids of the fields to show. Only fields from 
    *    {@code fieldIds} that have metadata will be included into the editing info.
    */   
   public void setEditingInfo(IRPTTableEditingInfo info, Object[] fieldIds) 
   {
      // The metadata decides which fields are shown and which options each one supports, so the
      // panel cannot be filled before initialize.
      if (fieldsMetaData == null)
         throw new IllegalStateException("Not initialized.");
      
      // reset current editing info
      fieldInfos.clear();
      
      // get general info
      generalPanel.setGeneralEditingInfo(info);
      
      // get per-field info
      if(fieldIds != null) 
      {
         // Field ids named in the incoming info. A field absent from this array defaults to
         // editable, and with a null info every field does.
         Object[] editableFieldIds = info != null ? info.getFieldIds() : new Object[0];
         
         for(int i = 0; i < fieldIds.length; i++) 
         {
            Object field = fieldIds[i];
            
            // Fields without metadata are skipped and so are absent from the editing info returned
            // later.
            IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(field);
            
            if(fieldMetaData != null)
            {
               // Capitalization is offered only for alphanumeric fields without a value list, and
               // case-sensitive type-ahead only for fields with a value list, so a field never has
               // both available.
               FieldInfo fieldInfo = new FieldInfo(
                     field, 
                     fieldMetaData.getType() == Value.typeAlphaNumeric && !fieldMetaData.hasValues(), 
                     fieldMetaData.hasValues());
               
               // The record is stored before its flags are set; since the map holds this same
               // object, the later assignments still reach it.
               fieldInfos.put(fieldInfo.field_, fieldInfo);

               // all fields are editable unless the 'info' contains other info
               fieldInfo.editable_ = UtilityFunctions.indexOfInArray(field, editableFieldIds) >= 0 ? 
                     info.isFieldEditable(field) : true;
               
               // by default, all fields are non-capital unless the 'info' contains other info
               fieldInfo.capitalize_ = fieldInfo.capitalizationAvailable_ && info != null ? info.isAutoCapitalizeField(field) : false;
               
               // The availability flag is checked first, so a stored type-ahead choice for a field
               // without a value list is dropped. A stored capitalize choice for a field that
               // cannot be capitalized is dropped the same way.
               fieldInfo.caseSensitiveTypeAhead_ = fieldInfo.caseSensitiveTypeAheadAvailable_ && info != null ? info.isCaseSensitiveTypeAheadField(field) : false;
               
               // Kept only so that getEditingInfo can hand it back unchanged.
               fieldInfo.editorDescriptor_ = info != null ? info.getCustomFieldEditorDescriptor(field) : null;
               
               // populate valid values info, if any
               if(fieldMetaData.hasValues()) 
               {
                  Object[] validValues = fieldMetaData.getValueArray();
                  // Sized to the number of valid values, with a load factor of 1.0.
                  OrderedMap<Object, ValueInfo> validValuesInfo = new OrderedMap<Object, ValueInfo>(validValues.length, 1.0f);
                  
                  for(int j = 0; j < validValues.length; j++) 
                  {
                     // The description comes from metadata, not from the incoming info. An alias
                     // from the info is kept only when it has non-blank text, so an alias of only
                     // spaces leaves the row's alias null.
                     ValueInfo validValueInfo = new ValueInfo(validValues[j], fieldMetaData.getValueDescription(validValues[j]).toString());
                     String validValueAlias = info != null ? info.getFieldValidValueAlias(field, validValues[j]) : null;
                     
                     if(validValueAlias != null && validValueAlias.trim().length() > 0)
                        validValueInfo.alias_ = validValueAlias;
                     
                     // Values default to visible when no info is given.
                     validValueInfo.hidden_ = info != null ? info.isFieldValidValueHidden(field, validValues[j]) : false;
                     
                     validValuesInfo.put(validValues[j], validValueInfo);
                  }
                  
                  fieldInfo.valuesInfo_ = validValuesInfo;
               }
            }
         }         
      }
      
      // This redraws the fields table; the values table is refreshed separately when the field
      // selection changes.
      fieldsTableModel.setData(fieldInfos);
   }
   
   /**
    * Returns table editing info. The returned editing info is equivalent
    * to the given by previous calls to 'setEditingInfo'.
    * 
    * @return Table editing info. Never returns null.
    */
   public IRPTTableEditingInfo getEditingInfo() 
   {
      // The metadata is needed to construct the new RPTTableEditingInfo, so initialize must have
      // run.
      if (fieldsMetaData == null)
         throw new IllegalStateException("Not initialized.");
      
      RPTTableEditingInfo editingInfo = new RPTTableEditingInfo(fieldsMetaData);
      
      // force cell editors to commit their changes
      if(fieldsTable.isEditing())
         fieldsTable.editingStopped(null);
      
      if(valuesTable.isEditing())
         valuesTable.editingStopped(null);
      
      // create/populate general editing info
      generalPanel.populateGeneralEditingInfo(editingInfo);
      
      // populate per-field editing info
      int infosSize = fieldInfos.size();
         
      // Fields are written in the order setEditingInfo added them.
      for(int i = 0; i < infosSize; i++) 
      {
         FieldInfo fieldInfo = fieldInfos.getByIndex(i);
         
         // Each of capitalize and type-ahead is ANDed with its availability flag, so a flag set on
         // a field that cannot use it is written as false.
         editingInfo.addFieldInfo(fieldInfo.field_, 
                                  fieldInfo.editable_, 
                                  fieldInfo.capitalize_ && fieldInfo.capitalizationAvailable_,
                                  fieldInfo.caseSensitiveTypeAhead_ && fieldInfo.caseSensitiveTypeAheadAvailable_,
                                  fieldInfo.editorDescriptor_);
         
         int validValuesSize = fieldInfo.valuesInfo_ != null ? fieldInfo.valuesInfo_.size() : 0;
         
         for(int j = 0; j < validValuesSize; j++) 
         {
            ValueInfo valueInfo = fieldInfo.valuesInfo_.getByIndex(j);
            
            // For example, an alias of "  Paid " is written as "Paid". A visible value whose alias
            // is only spaces adds no entry, while a hidden value with no alias is written with a
            // null alias.
            String validValueAlias = valueInfo.alias_ != null ? valueInfo.alias_.trim() : "";
                           
            // Only values that are hidden or have an alias are stored; a value not listed is
            // written as neither.
            if(valueInfo.hidden_ || validValueAlias.length() > 0)
            {
               editingInfo.addFieldValidValueInfo(fieldInfo.field_, 
                                                  valueInfo.value_, 
                                                  valueInfo.hidden_,
                                                  validValueAlias.length() > 0 ? validValueAlias : null);
            }
         }
      }
         
      return editingInfo;
   }
   
   /**
    * @see javax.swing.JComponent#addNotify()
    */
   @Override
   public void addNotify()
   {
      // Divider location and table layouts are restored each time the panel is added to a
      // displayed hierarchy.
      super.addNotify();

      restoreSettings();
   }
   
   /**
    * @see javax.swing.JComponent#removeNotify()
    */
   @Override
   public void removeNotify()
   {
      // Settings are stored before the superclass removes the component, so the next addNotify
      // restores the layout the user left.
      storeSettings();

      super.removeNotify();
   }
   
   /**
    * Sets renderer schema.
    * 
    * @param rendererSchema Renderer schema or null for default renderers.
    */
   public void setRendererSchema(IRendererSchema rendererSchema)
   {
      // A null schema, or one without an "All" renderer, leaves the fields table's renderers
      // unchanged.
      if (rendererSchema != null)
      {
         IValueRenderer all = rendererSchema.getRenderer("All");
         
         if (all != null)
         {
            ValueRenderer renderer =
               new ValueRenderer(
                  all.getRendererSettingsKey(), all)
               {
                  @Override
                  public Component getTableCellRendererComponent(
                     JTable table,
                     Object value,
                     boolean isSelected,
                     boolean hasFocus,
                     int row,
                     int column)
                  {
                     // Passes the field id from column 0 of the same row along with the cell
                     // value, so the renderer can format the value for that field. This relies on
                     // column 0 being the field column, which disabling column reordering ensures.
                     return super.getTableCellRendererComponent(
                        table,
                        fieldsTable.getValueAt(row, 0),
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        column);
                  }
               };
            
            // Applies only to columns whose model reports the class Value.
            fieldsTable.setDefaultRenderer(Value.class, renderer);
         }
      }
   }
   
   public void initialize(IFieldsMetaData fieldsMetaData) 
   {
      // Same as the three-argument form with customCapitalizeSupported true and no apply-to-all
      // button.
      initialize(fieldsMetaData, true, null);
   }
   
   public void initialize(IFieldsMetaData fieldsMetaData, boolean customCapitalizeSupported) 
   {
      initialize(fieldsMetaData, customCapitalizeSupported, null);
   }
   
   public void initialize(
      IFieldsMetaData fieldsMetaData, boolean customCapitalizeSupported, ActionListener applyToAllTablesListener) 
   {
      // Read later by setEditingInfo, getEditingInfo and the field column's tooltip provider.
      this.fieldsMetaData = fieldsMetaData;
      
      generalPanel.initialize(false);
      
      // The bottom bar is rebuilt on every call, so repeated initialization does not duplicate the
      // template selector added in prepare or a button from an earlier call.
      bottomPanel.removeAll();
      
      applyToAllTablesButton = null;
      
      if (applyToAllTablesListener != null)
      {
         applyToAllTablesButton = createApplyToAllTablesButton();
         
         applyToAllTablesButton.addActionListener(applyToAllTablesListener);
         
         bottomPanel.add(applyToAllTablesButton);
      }
      
      // The template selector is added last, to the right of the optional button in the
      // right-aligned flow layout.
      bottomPanel.add(templateSelector.getSelectorComponent(templateConsumer));
      
      // Components were swapped after the panel may already be shown, so layout and painting must
      // be redone.
      bottomPanel.revalidate();
      bottomPanel.repaint();
   }
   
   // protected methods
   protected void storeSettings() 
   {
      // Saves the divider position the user left, read back by restoreSettings under the same key.
      UserPreferences.getInstance().putInt(PREFERENCE_KEY_PREFIX + FIELDS_DIVIDER_LOCATION_KEY, splitPane.getDividerLocation());

      valuesTable.storeSettings(PREFERENCE_KEY_PREFIX + VALUES_TABLE_SETTINGS_KEY);
      fieldsTable.storeSettings(PREFERENCE_KEY_PREFIX + FIELD_TABLE_SETTINGS_KEY);
   }
   
   protected void restoreSettings() 
   {
      // -1 marks a missing preference. Only a positive stored position replaces the default, so a
      // stored 0 or a missing key keeps 150.
      int dividerLocation = UserPreferences.getInstance().getInt(PREFERENCE_KEY_PREFIX + FIELDS_DIVIDER_LOCATION_KEY, -1);

      if(dividerLocation > 0)
         splitPane.setDividerLocation(dividerLocation);
      
      valuesTable.restoreSettings(PREFERENCE_KEY_PREFIX + VALUES_TABLE_SETTINGS_KEY);
      fieldsTable.restoreSettings(PREFERENCE_KEY_PREFIX + FIELD_TABLE_SETTINGS_KEY);
   }
   
   protected JButton createApplyToAllTablesButton() 
   {
      // Called by initialize whenever it receives a listener, so each such call creates a new
      // button.
      return new JButton("Apply to All Tables");
   }
   
   /**
    * Factory hook called by prepare. An override must return a VSortedTable, because the listeners
    * and renderers cast their table to that class.
    */
   protected VSortedTable createFieldsTable() 
   {
      return new VSortedTable();
   }
   
   protected FieldsTableModel createFieldsTableModel() 
   {
      return new FieldsTableModel();
   }
   
   protected VSortedTable createValuesTable() 
   {
      return new VSortedTable();
   }
   
   /**
    * Factory hook called by prepare. The values model must implement ICustomTableModel, because
    * toggleBooleanCells casts every table model to it.
    */
   protected ValuesTableModel createValidValuesTableModel() 
   {
      return new ValuesTableModel();
   }
   
   protected VBoolExprEditorPanel createFilterEditor() 
   {
      return new VBoolExprEditorPanel();
   }
   
   protected ITemplateSelector createTemplateSelector()
   {
      return new DefaultTemplateSelector(TEMPLATE_SELECTOR_NAME, "Template");
   }
   
   protected ITemplateConsumer createTemplateConsumer()
   {
      return new TemplateConsumer();
   }
   
   protected VGeneralTableEditingInfoPanel createGeneralPanel()
   {
      VGeneralTableEditingInfoPanel generalTableEditingInfoPanel =
         new VGeneralTableEditingInfoPanel();
      
      generalTableEditingInfoPanel.setDefaultValuesControlsGroupVisible(false);
      
      generalTableEditingInfoPanel.setBorder(
         BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(" General Properties "), 
            BorderFactory.createEmptyBorder(0, 5, 5, 5)));

      return generalTableEditingInfoPanel;
   }
   
   protected void prepare() 
   {
      setLayout(new BorderLayout());
      
      // The selector and consumer are created first because the bottom panel needs the selector
      // component built for this consumer.
      templateSelector = createTemplateSelector();
      templateConsumer = createTemplateConsumer();
      
      bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      bottomPanel.add(templateSelector.getSelectorComponent(templateConsumer));
      
      generalPanel = createGeneralPanel();
      
      // In a vertical split, the component set as left is the top pane and the component set as
      // right is the bottom pane.
      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      
      // key/mouse handling to toggle boolean cells at once
      final KeyAdapter keyListener = new KeyAdapter() 
      {
         @Override
         public void keyPressed(KeyEvent e) 
         {
            // Space flips the anchor cell and gives every other selected row the anchor's new
            // value in that column. A click, by contrast, flips only the clicked cell.
            if(e.getKeyCode() == KeyEvent.VK_SPACE) 
            {
               // toggle boolean values for selected rows
               VSortedTable table = (VSortedTable)e.getSource();
               
               // Example: with the anchor cell true and two other selected rows false and true,
               // all three become false. Each other row receives the anchor's new value instead of
               // having its own value flipped.
               toggleBooleanCells(table, table.getAnchorModelRow(), table.getAnchorModelColumn(), false);
               
               // do not perform default action since it will break selection
               e.consume();
            }
         }
      };

      final MouseAdapter mouseListener = new MouseAdapter()
      {
         @Override
         public void mouseClicked(MouseEvent e) 
         {
            if(SwingUtilities.isLeftMouseButton(e)) 
            {
               VSortedTable table = (VSortedTable)e.getSource();
               // Both indexes are converted to model order, which the table models and
               // toggleBooleanCells expect.
               int modelColumn = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
               int modelRow = table.convertScreenRowToModel(table.rowAtPoint(e.getPoint()));
               
               // Passing true makes a click change only this cell and leave the rest of a
               // multi-row selection as it was.
               toggleBooleanCells(table, modelRow, modelColumn, true);
            }
         }
      };
      // Used for the read-only text columns of the values table. Unselected cells take the table
      // header background so they look like labels, while selected cells keep the selection
      // colors.
      DefaultTableCellRenderer tableHeaderStyleCellRenderer = new DefaultTableCellRenderer()
      {
         private static final long serialVersionUID = 1L;

         @Override
         public Component getTableCellRendererComponent(
                              JTable table, 
                              Object value, 
                              boolean isSelected, 
                              boolean hasFocus, 
                              int row, 
                              int column) 
         {
            Component
               c = super.getTableCellRendererComponent(
                     table, 
                     value, 
                     isSelected, 
                     hasFocus, 
                     row, 
                     column);
         
            if(!isSelected)
            {
               c.setBackground(UIManager.getColor("TableHeader.background"));
               
               // Opacity is required for the background to be painted; the component c returned by
               // DefaultTableCellRenderer is this renderer itself.
               setOpaque(true);
            }
            
            return c;
         }
      };
            
      // init fields table
      fieldsTable = createFieldsTable();
      fieldsTable.setDefaultRenderer(
         String.class,
         new DefaultTableCellRenderer()
         {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(
               JTable table,
               Object value,
               boolean isSelected,
               boolean hasFocus,
               int row,
               int column)
            {
               Component 
                  component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
               
               if(component instanceof DefaultTableCellRenderer)
               {
                  // The label text is the field id as already set by the superclass.
                  String fieldId = ((DefaultTableCellRenderer)component).getText();
                  
                  if(!fieldId.isEmpty())
                  {
                     Object
                        presentation = PresentationUtil.getPresentation(fieldId);
                     
                     // Example: a field id CUST whose presentation is "Customer" is shown as
                     // "Customer [CUST]". When the presentation equals the id, the plain id stays.
                     if(!presentation.equals(fieldId))
                     {
                        fieldId = presentation + " [" + fieldId + "]";
                     
                        ((DefaultTableCellRenderer)component).setText(fieldId);
                     }
                  }
               }
               
               return component;
            }            
         });
      
      // The same listener objects serve both tables; each handler finds its table through the
      // event source.
      fieldsTable.addKeyListener(keyListener);
      fieldsTable.addMouseListener(mouseListener);

      fieldsTableModel = createFieldsTableModel();
      fieldsTable.setModel(fieldsTableModel);
      
      // The tooltip is attached only when the Field column is found; a lookup result of -1 skips
      // it.
      int fieldColumnIndex = fieldsTable.getColumnIndex(FIELD_COLUMN_NAME);
      
      if(fieldColumnIndex > -1)
      {
         fieldsTable.setToolTipValueProvider(fieldColumnIndex,
         new FieldToolTipValueProvider()
         {
            @Override
            public IFieldsMetaData getFieldsMetaData()
            {
               // The panel's field is read each time a tooltip is shown, so metadata set by a
               // later initialize is used.
               return fieldsMetaData;
            }
         });
      }
      
      // Column order is fixed because updateValuesTable and the renderer from setRendererSchema
      // read view column 0 as the field id.
      fieldsTable.getTableHeader().setReorderingAllowed(false);
      fieldsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
      {
         @Override
         public void valueChanged(ListSelectionEvent e) 
         {
            // Waits for the selection to settle, so the values table is rebuilt once per change
            // rather than on each intermediate event.
            if(!e.getValueIsAdjusting())
               updateValuesTable();
         }
      });
      
      // Typed keys search the Field column.
      fieldsTable.setKeySearchFilter(new Object[] { FIELD_COLUMN_NAME }, true);
      
      // set up editable column
      TableColumn editableColumn = fieldsTable.getColumn(EDITABLE_COLUMN_NAME);
      editableColumn.setCellRenderer(new VBooleanRenderer());
      // No editor is set and the model never reports a cell editable, so the check box changes
      // only through toggleBooleanCells.
      editableColumn.setCellEditor(null);
      
      // set up capitalize column
      TableColumn capitalizeColumn = fieldsTable.getColumn(CAPITALIZE_COLUMN_NAME);
      capitalizeColumn.setCellRenderer(new CapitalizeBooleanRenderer());
      capitalizeColumn.setCellEditor(null);
      capitalizeColumn.setResizable(false);
         
      // init values table
      valuesTable = createValuesTable();
      
      // Reuses the fields table's listeners, so space and clicks flip the hidden column here as
      // well.
      valuesTable.addKeyListener(keyListener);
      valuesTable.addMouseListener(mouseListener);
            
      valuesTableModel = createValidValuesTableModel();
      valuesTable.setModel(valuesTableModel);
      valuesTable.getTableHeader().setReorderingAllowed(false);
      valuesTable.getColumn(VALUE_COLUMN_NAME).
         setCellRenderer(tableHeaderStyleCellRenderer);
      valuesTable.getColumn(DESCRIPTION_COLUMN_NAME).
         setCellRenderer(tableHeaderStyleCellRenderer);
      TableColumn aliasColumn = valuesTable.getColumn(ALIAS_COLUMN_NAME);
      aliasColumn.setCellEditor(null);
      aliasColumn.setCellRenderer(tableHeaderStyleCellRenderer);
      
      TableColumn hiddenColumn = valuesTable.getColumn(HIDDEN_COLUMN_NAME);      
      hiddenColumn.setCellRenderer(new VBooleanRenderer());
      hiddenColumn.setCellEditor(null);
      hiddenColumn.setResizable(false);
      
      // fields panel
      JPanel fieldsPanel = new JPanel(new BorderLayout());
      fieldsPanel.setBorder(
         BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(" Fields "), 
            BorderFactory.createEmptyBorder(0, 5, 5, 5)));
      
      JScrollPane fieldsScrollPane = new JScrollPane(fieldsTable);
                  
      fieldsPanel.add(fieldsScrollPane, BorderLayout.CENTER);
      
      // values panel
      JPanel valuesPanel = new JPanel(new BorderLayout());
      valuesPanel.setBorder(
         BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(" Field Settings "), 
            BorderFactory.createEmptyBorder(0, 5, 5, 5)));
      
      JScrollPane valuesScrollPane = new JScrollPane(valuesTable);
      
      valuesPanel.add(valuesScrollPane, BorderLayout.CENTER);
      
      // fields and values panel
      splitPane.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
      splitPane.setLeftComponent(fieldsPanel);
      splitPane.setRightComponent(valuesPanel);
                
      add(generalPanel, BorderLayout.NORTH);
      add(splitPane, BorderLayout.CENTER);
      add(bottomPanel, BorderLayout.SOUTH);
   }
   
   // private methods
   private Value toValue(Object value, int valueType, Object fieldId) 
   {
      // Converts a raw value to a Value of the given type. A Value input is set into a fresh
      // Value, and any other input is parsed from its toString text. A failed conversion is logged
      // and, like null input, yields an empty Value of the type, so the result is never null.
      Value aValue = null;
      
      if(value != null) 
      {
         try 
         {
            if(value instanceof Value) 
            {
               aValue = new Value(valueType);
               aValue.setValue(value);
            } 
            else
            {
               aValue = new Value(value.toString(), valueType);
            }
         } 
         catch(Exception ex) 
         {
            GlobalSystem.getLogFacility().error().write(
               "Cannot convert default value '" + value.toString() + "' " +
               "for field '" + fieldId + "' " +
               "to instance of " + Value.class);
         }
      }
      
      if(aValue == null)
         aValue = new Value(valueType);
      
      return aValue;
   }
   
   /**
    * @param table To whose cells editing apply.
    * @param modelRow Index of cell to begin editing.
    * @param modelColumn Index of column of cells to begin editing.
    */
   private void toggleBooleanCells(VSortedTable table, int modelRow, int modelColumn, boolean forceSingleCellUpdate) 
   {
      // The cast holds for both tables, whose models implement ICustomTableModel. A click on a
      // column that is not Boolean falls through with no change.
      ICustomTableModel dtModel = (ICustomTableModel)table.getModel();

      // get boolean cell value
      if(dtModel.getColumnClass(modelColumn) == Boolean.class) 
      {
         if(dtModel.isBooleanCellEditable(modelRow, modelColumn))
         {
            Boolean value = (Boolean)dtModel.getValueAt(modelRow, modelColumn);
            
            // The new value is derived from the anchor cell's old value and reused below for the
            // other selected rows.
            dtModel.setValueAt(value ? Boolean.FALSE : Boolean.TRUE, modelRow, modelColumn);
            
            if(forceSingleCellUpdate)
               return;
            
            // toggle boolean for selected cells
            int[] selectedModelRows = table.getSelectedModelRows();
            
            // The anchor row is skipped because it was already set. Rows that cannot be flipped,
            // such as capitalize for a field without capitalization, are skipped one by one.
            if(selectedModelRows != null)
            {
               for(int i = 0; i < selectedModelRows.length; i++)
               {
                  if (selectedModelRows[i] != modelRow)
                  {
                     if (dtModel.isBooleanCellEditable(selectedModelRows[i], modelColumn))
                     {
                        dtModel.setValueAt(
                           value ? Boolean.FALSE : Boolean.TRUE, selectedModelRows[i], modelColumn);
                     }
                  }
               }
            }
         }
      }
   }   

   /**
    * Refreshes the values table from the current field selection. It first stops any open edit, so
    * a pending change reaches the previous field's records before the table switches data.
    */
   private void updateValuesTable() 
   {
      // force cell editor to commit changes
      if(valuesTable.isEditing())
         valuesTable.editingStopped(null);
      
      OrderedMap<Object, ValueInfo> validValuesInfo = null;
      int[] selectedFieldRows = fieldsTable.getSelectedRows();
      // A field's values are shown only when exactly one row is selected. No selection, several
      // selected rows or a field without a value list all set null data and leave the values table
      // empty.
      if(selectedFieldRows != null && selectedFieldRows.length == 1) 
      {
         // The record is found by the id read from view column 0 of the selected row, so sorting
         // of the fields table does not matter.
         FieldInfo fieldInfo = 
            fieldInfos.get(fieldsTable.getValueAt(selectedFieldRows[0], 0));
         
         validValuesInfo = fieldInfo != null ? fieldInfo.valuesInfo_ : null;
      }
      
      // The map passed is the field's own valuesInfo_, so hidden flags toggled here stay in that
      // field's record across selection changes.
      valuesTableModel.setData(validValuesInfo);
   }
   
}
