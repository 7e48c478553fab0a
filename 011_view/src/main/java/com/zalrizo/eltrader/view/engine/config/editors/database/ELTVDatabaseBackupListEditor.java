package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.JOptionPane;

/**
 * Panel to edit Backup List of a Shared Database
 *
 */
public class ELTVDatabaseBackupListEditor extends VDefaultTemplateConfigElementEditor {
   
   private static final long serialVersionUID = 1L;

   /**
    * Headers of tables columns
    */
   protected static final String[] COLUMN_NAMES = new String[] {
       " # ", " URL "
   };
   
   /**
    * Number column index
    */
   protected static final int NUMBER_COLUMN = 0;
   
   /**
    * Url column index
    */
   protected static final int URL_COLUMN = 1;
   
   /**
    * Layout manager for this panel
    */
   protected BorderLayout mainLayout_ = new BorderLayout();
   
   /**
    * Contains backups table
    */
   protected JScrollPane scrollPane_ = new JScrollPane();
   
   /**
    * Table with all backups
    */
   protected VTable backupsTable_ = new VTable();
   
   /**
    * Table model for <i>backupsTable_</i>
    */
   protected BackupListTableModel tableModel_;
   
   /**
    * Contains all buttons
    */
   protected VEqualSizeButtonPanel buttonsPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION,
            false);

   /**
    * Empty button
    */
   protected JButton emptyButton_ = new JButton();
   
   /**
    * "Add" button
    */
   protected JButton addButton_ = new JButton();
   
   /**
    * "Copy" button
    */
   protected JButton copyButton_ = new JButton();
   
   /**
    * "Remove" button
    */
   protected JButton removeButton_ = new JButton();
   
   /**
    * "Properties" button
    */
   protected JButton propertiesButton_ = new JButton();
   
   /**
    * "Move Up" button
    */
   protected JButton moveUpButton_ = new JButton(); 
   
   /**
    * "Move Down" button
    */
   protected JButton moveDownButton_ = new JButton();
   
   /**
    * Dialog to add or edit a backup, created on first use
    */
   protected VEditConfigElementDialog propDialog_ = null;
   
   /**
    * Backup properties editor
    */
   protected ELTVDatabaseBackupPropEditor backupPropEditor_ = null;
   
   /**
    * Database driver of primary database
    */
   protected String primaryDbDriver_ = null;

   /**
    * Classpath for database driver
    */
   protected String primaryClasspath_ = null;
   
   /**
    * Constructs this editor
    * 
    * @param editable true if this editor is editable
    */
   public ELTVDatabaseBackupListEditor(boolean editable) {
      super(editable);
      try {
         initGUI();
         buttonsStateChanged();
      } catch (Exception exc) {
         exc.printStackTrace();
      }
   }
   
   /**
    * @see com.zalrizo.view.config.template.VTemplateConfigElementEditor#setConfigElement(com.zalrizo.util.ConfigElement)
    */
   public void setConfigElement(ConfigElement configElement) {
      // Clears the old rows first so that loading another element replaces the list instead of
      // appending to it.
      tableModel_.setRowCount(0);
      // The primary database's driver and classpath are kept so that new backups and edited copies
      // inherit them. They are stripped again in fillConfigElement().
      primaryDbDriver_ = configElement.getPropStringValue("driver");
      primaryClasspath_ = configElement.getPropStringValue("classpath");
      ConfigElement backupListElement = configElement.getChild("BackupList");
      if (backupListElement != null) {
         List backupElements = backupListElement.getChildren("Backup");
         for (int i = 0; i < backupElements.size(); i++) {
            ConfigElement backupElement = (ConfigElement) backupElements.get(i);
            // The URL column holds the Backup element itself, and the renderer shows its "url"
            // property. The stored number is never read, because getValueAt() computes the number
            // column from the row index.
            Object[] rowData = new Object[] {
                  new Integer(i + 1), backupElement
            };
            tableModel_.addRow(rowData);
         }
      }
      buttonsStateChanged();
      if (backupsTable_.getRowCount() > 0) {
         backupsTable_.setRowSelectionInterval(0, 0);
      }
   }
   
   /**
    * @see com.zalrizo.view.config.template.VTemplateConfigElementEditor#fillConfigElement(com.zalrizo.util.ConfigElement)
    */
   public void fillConfigElement(ConfigElement configElement) {
      // The existing BackupList is detached and emptied, then rebuilt from the table rows. With no
      // rows, no BackupList is added back, so the element ends up without one.
      ConfigElement backupListElement = configElement.getChild("BackupList");
      if (backupListElement == null) {
         backupListElement = ConfigElement.createConfigElement("BackupList");
      } else {
         configElement.removeChild("BackupList", null);
         backupListElement.removeAllChildren();
      }
      int rowCount = backupsTable_.getRowCount();
      if (rowCount > 0) {
         for (int i = 0; i < rowCount; i++) {
            ConfigElement backupElement = getBackupElementByIndex(i);
            // Driver and classpath come from the primary database and are not stored per backup.
            // This strips them from the element held in the table row itself.
            backupElement.clearProp("driver");
            backupElement.clearProp("classpath");
            backupListElement.addChild(backupElement);
         }
         configElement.addChild(backupListElement);
      }
   }
   
   /**
    * Removes the backup list from the specified element
    * 
    * @param configElement element to clear
    */
   public void clearConfigElement(ConfigElement configElement) {
      configElement.removeChild("BackupList", null);
   }
   
   /**
    * Store current state of this editor in the persistent storage
    * 
    * @param keyPrefix string with which returned key will be prefixed 
    */
   public void storeSettings(String keyPrefix) {
      backupsTable_.storeColumnOrderAndSizes(keyPrefix);
   }
   
   /**
    * Returns Backup element by specified Url
    * 
    * @param url Backup Url
    * @return Backup element by specified Url 
    */
   public ConfigElement getBackupElementByUrl(String url) {
      int rowCount = backupsTable_.getRowCount();
      ConfigElement result = null;
      for (int i = 0; i < rowCount && result == null; i++) {
         ConfigElement backupElement = getBackupElementByIndex(i);
         // Only the stored URL is trimmed, so the argument must already be trimmed to match.
         // Returns the first match, or null.
         if (backupElement.getPropStringValue("url").trim().equals(url)) {
            result = backupElement;
         }
      }
      return result;
   }
   
   /**
    * Restores state of this editor from the persistent storage
    * 
    * @param keyPrefix string with which returned key will be prefixed
    */
   public void restoreSettings(String keyPrefix) {
      backupsTable_.restoreColumnOrderAndSizes(keyPrefix);
   }

   /**
    * Loads component properties from storage
    * @param e event
    */
   protected void this_componentShown(ComponentEvent e) {
      // Column order and sizes are stored under the parent dialog's title. Nothing is restored or
      // stored when there is no parent dialog.
      Dialog parentDialog = VUtilityFunctions.getParentDialog(this);
      if (parentDialog != null) {
         restoreSettings(parentDialog.getTitle());
      }
   }

   /**
    * Stores component properties into storage
    * @param e event
    */
   protected void this_componentHidden(ComponentEvent e) {
      Dialog parentDialog = VUtilityFunctions.getParentDialog(this);
      if (parentDialog != null) {
         storeSettings(parentDialog.getTitle());
      }
   }
   
   /**
    * Sets properties of buttons
    */
   protected void buttonsStateChanged() {
      // Add needs only edit mode. Copy and properties need exactly one selected row, and
      // properties stays enabled when read-only so a backup can still be viewed. Move up is
      // disabled on the first row and move down on the last.
      int selectedRows = backupsTable_.getSelectedRowCount();
      boolean isEmpty= (selectedRows == 0);
      boolean singleSelected = (selectedRows == 1);
      addButton_.setEnabled(editable_);
      copyButton_.setEnabled(editable_ && singleSelected);
      removeButton_.setEnabled(editable_ && !isEmpty);
      propertiesButton_.setEnabled(singleSelected);
      int selectedRow = backupsTable_.getSelectedRow();
      moveUpButton_.setEnabled(editable_ && singleSelected && selectedRow > 0);
      moveDownButton_.setEnabled(editable_ && singleSelected && selectedRow < backupsTable_.getRowCount() - 1);
  }
   
   /**
    * Returns ConfigElement which corresponds to the specified index in the backups table
    * 
    * @param index index of the row which contain required element
    * @return ConfigElement which corresponds to the specified index in the backups table
    */
   protected ConfigElement getBackupElementByIndex(int index) {
      return (ConfigElement) tableModel_.getValueAt(index, URL_COLUMN);
   }
   
   /**
    * Calls properties button action if it is enabled
    * @param e mouse click event
    */
   protected void backupsTable__mouseClicked(MouseEvent e) {
      // A double-click opens the properties dialog only when exactly one row is selected.
      if (e.getClickCount() == 2) {
         if (propertiesButton_.isEnabled()) {
            propertiesButton_.doClick();
         }
      }
   }

   /**
    * Initializes all GUI stuff
    * 
    * @throws Exception occurs if any error occured during the initialization
    */
   private void initGUI() throws Exception {
      mainLayout_.setHgap(5);
      this.setLayout(mainLayout_);
      this.addComponentListener(new ComponentAdapter() {
         public void componentShown(ComponentEvent e) {
            this_componentShown(e);
         }

         public void componentHidden(ComponentEvent e) {
            this_componentHidden(e);
         }
      });
      addButton_.setText("Add...");
      addButton_.setMnemonic('A');
      addButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               addButton__actionPerformed(e);
            }
      });
      copyButton_.setText("Copy");
      copyButton_.setMnemonic('C');
      copyButton_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            copyButton__actionPerformed(e);
         }
      });
      removeButton_.setText("Remove");
      removeButton_.setMnemonic('R');
      removeButton_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            removeButton__actionPerformed(e);
         }
      });
      propertiesButton_.setText("Properties...");
      propertiesButton_.setMnemonic('P');
      propertiesButton_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            propertiesButton__actionPerformed(e);
         }
      });
      moveUpButton_.setText("Move Up");
      moveUpButton_.setMnemonic('U');
      moveUpButton_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            moveUpButton__actionPerformed(e);
         }
      });
      moveDownButton_.setText("Move Down");
      moveDownButton_.setMnemonic('D');
      moveDownButton_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            moveDownButton__actionPerformed(e);
         }
      });
      // Replaces the VTable created by the field initializer. This must happen before
      // setViewportView() below, or the scroll pane would show the discarded table.
      tableModel_ = new BackupListTableModel();
      backupsTable_ = new VTable(tableModel_);
      backupsTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      backupsTable_.getTableHeader().setReorderingAllowed(false);
      // Matches getColumnClass(), which reports ConfigElement for the URL column.
      backupsTable_.setDefaultRenderer(ConfigElement.class, new DefaultTableCellRenderer() {

         private static final long serialVersionUID = 1L;

         protected void setValue(Object val) {
            setText(((ConfigElement) val).getPropStringValue("url"));
         }
      });
      backupsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            buttonsStateChanged();
         }
      });
      backupsTable_.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            backupsTable__mouseClicked(e);
         }
      });
      scrollPane_.setViewportView(backupsTable_);
      buttonsPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, 0, -5));
      buttonsPanel_.addButton(addButton_);
      buttonsPanel_.addButton(copyButton_);
      buttonsPanel_.addButton(propertiesButton_);
      buttonsPanel_.addButton(removeButton_);
      // This disabled, borderless button is a spacer that separates the move buttons from the
      // others.
      emptyButton_.setBorder(null);
      emptyButton_.setEnabled(false);
      buttonsPanel_.addButton(emptyButton_);
      buttonsPanel_.addButton(moveUpButton_);
      buttonsPanel_.addButton(moveDownButton_);
      this.add(scrollPane_, BorderLayout.CENTER);
      this.add(buttonsPanel_, BorderLayout.EAST);
      backupPropEditor_ = new ELTVDatabaseBackupPropEditor(editable_);
   }
   
   /**
    * Shows backup editor dialog and add a new backup to the backups table
    * 
    * @param e action event
    */
   protected void addButton__actionPerformed(ActionEvent e) {
      // The dialog is created on first use and shared by Add and Properties, each of which sets
      // its own title and element.
      if (propDialog_ == null) {
         propDialog_ =  new ELTVDatabasePropEditDialog(VUtilityFunctions.getParentDialog(this), "", editable_);
         propDialog_.setConfigElementEditor(backupPropEditor_);
      }
      propDialog_.setTitle("Add Database Backup");
      ConfigElement dbElement = ConfigElement.createConfigElement("Backup");
      dbElement.setPropStringValue("driver", primaryDbDriver_);
      dbElement.setPropStringValue("classpath", primaryClasspath_);      
      propDialog_.setConfigElement(dbElement);
      // The row is added only when showModal() returns OK. Any other result discards dbElement.
      if (propDialog_.showModal() == JOptionPane.OK_OPTION) {
         // The new row goes last. With 3 rows, it gets index 3 and is shown as number 4.
         int index = backupsTable_.getRowCount();
         Object[] rowData = new Object[] {
               new Integer(index + 1), dbElement
         };
         tableModel_.addRow(rowData);
         backupsTable_.setRowSelectionInterval(index, index);
         backupsTable_.scrollRowToVisible(index);
         buttonsStateChanged();
      }
   }
   
   /**
    * Copies selected backup with a unique url and adds it to the backups table
    * 
    * @param e action event
    */
   protected void copyButton__actionPerformed(ActionEvent e) {
      // Clones the element so that the copy and the source row do not share an element.
      ConfigElement backupElement = this.getBackupElementByIndex(backupsTable_.getSelectedRow()).clone();     
      // The URL is altered until no existing row has the same URL, keeping URLs unique.
      backupElement.setPropStringValue("url", NameDuplicator.duplicateName(backupElement.getPropStringValue("url"), 
            new NameDuplicator.INameValidator() {
               public boolean isNameUnique(String name) {
                  return (ELTVDatabaseBackupListEditor.this.getBackupElementByUrl(name) == null);
               }
            }
      ));
      int index = backupsTable_.getRowCount();
      Object[] rowData = new Object[] {
            new Integer(index), backupElement
      };
      tableModel_.addRow(rowData);
      backupsTable_.setRowSelectionInterval(index, index);
      backupsTable_.scrollRowToVisible(index);
      buttonsStateChanged();
   }
   
   /**
    * Shows backup editor dialog and changes a selected backup in the backups table
    * 
    * @param e action event
    */
   protected void propertiesButton__actionPerformed(ActionEvent e) {
      int selRow = backupsTable_.getSelectedRow();
      ConfigElement dbElement = getBackupElementByIndex(selRow);
      /*
       *  backup config element adopting during fillConfigElement() method call
       *  so if user cancels editor, when it's reconfigure changes are remained
       */
      ConfigElement tmpElement = dbElement.clone();
      tmpElement.setPropStringValue("driver", primaryDbDriver_);
      tmpElement.setPropStringValue("classpath", primaryClasspath_);
      if (propDialog_ == null) {
         propDialog_ =  new ELTVDatabasePropEditDialog(VUtilityFunctions.getParentDialog(this), "", editable_);
         propDialog_.setConfigElementEditor(backupPropEditor_);
      }
      propDialog_.setTitle("Database Backup Properties");
      propDialog_.setConfigElement(tmpElement);
      if (propDialog_.showModal() == JOptionPane.OK_OPTION) {
         tableModel_.setValueAt(tmpElement, selRow, URL_COLUMN);
      }
   }
   
   /**
    * Removes all selected backups from the backups table
    * 
    * @param e action event
    */
   protected void removeButton__actionPerformed(ActionEvent e) {
      // Rows are removed from the highest index down so that each removal does not shift rows
      // still to be removed. For rows 1 and 3, removing 1 first would move 3 to index 2. rows[0]
      // exists because Remove is enabled only when something is selected.
      int[] rows = backupsTable_.getSelectedRows();
      Arrays.sort(rows);
      for (int i = rows.length - 1; i  >= 0; i--) {
         tableModel_.removeRow(rows[i]);
      }
      // The row that followed the first removed one is selected, wrapping to row 0 past the end.
      // With 5 rows and rows 3 and 4 removed, 3 rows remain, so row 0 is selected. An emptied
      // table has no selection.
      int newSelRow = rows[0];
      if (newSelRow > backupsTable_.getRowCount() - 1) {
         newSelRow = 0;
      }
      if (newSelRow <= backupsTable_.getRowCount() - 1) {
         backupsTable_.setRowSelectionInterval(newSelRow, newSelRow);
      }
      buttonsStateChanged();
      if (removeButton_.isEnabled()) {
         removeButton_.requestFocus();
      }
   }
   
   /**
    * Moves selected backups up in the backups table
    * 
    * @param e action event
    */
   protected void moveUpButton__actionPerformed(ActionEvent e) {
      int selRow = backupsTable_.getSelectedRow();
      // The post-decrement passes the old index as start and end and the new one as target. With
      // selRow 2 this calls moveRow(2, 2, 1), then selects row 1.
      tableModel_.moveRow(selRow, selRow--, selRow);
      backupsTable_.setRowSelectionInterval(selRow, selRow);
      buttonsStateChanged();
      if (moveUpButton_.isEnabled()) {
         moveUpButton_.requestFocus();
      }
   }
   
   /**
    * Moves selected backups down in the backups table
    * 
    * @param e action event
    */
   protected void moveDownButton__actionPerformed(ActionEvent e) {
      int selRow = backupsTable_.getSelectedRow();
      // Likewise, with selRow 2 this calls moveRow(2, 2, 3), then selects row 3.
      tableModel_.moveRow(selRow, selRow++, selRow);
      backupsTable_.setRowSelectionInterval(selRow, selRow);
      buttonsStateChanged();
      if (moveDownButton_.isEnabled()) {
         moveDownButton_.requestFocus();
      }
   }
   
   /**
    * Table model for <i>backupsTable_</i>.
    */
   protected static class BackupListTableModel extends DefaultTableModel {
      
      private static final long serialVersionUID = 1L;

    /**
       * Constructs this table model
       */
      public BackupListTableModel() {
         super(COLUMN_NAMES, 0);
      }
      
      /**
       * Returns class of column values.
       * 
       * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
       */
      public Class getColumnClass(int columnIndex) {
         Class result;
         switch(columnIndex) {
            case NUMBER_COLUMN:
               result = Integer.class;
               break;
            case URL_COLUMN:
               result = ConfigElement.class;
               break;
            default:
               result = super.getColumnClass(columnIndex);
               break;
         }
         return result;
      }
      
      /**
       * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
         // Numbers always follow the current row order, so they stay correct after moves and
         // removals regardless of the stored value.
         return (columnIndex == NUMBER_COLUMN) ? (new Integer(rowIndex + 1)) : super.getValueAt(rowIndex, columnIndex);
      }
      
      /**
       * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
       */
      public boolean isCellEditable(int rowIndex, int columnIndex) {
         // No cell is edited in place; backups change only through the properties dialog.
         return false;
      }
   }
}
