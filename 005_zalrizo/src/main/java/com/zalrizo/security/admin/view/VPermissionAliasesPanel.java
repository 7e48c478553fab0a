/*
 * Provides a Swing panel for editing a two-column table that pairs alias names with implementation
 * class names, with Add and Delete buttons and a right-click menu that offers the same two
 * actions. Callers fill the table with setAliases and read back only complete rows through
 * getAliases and getImplementationClasses. They can also read the alias that was last selected and
 * the one that was last deleted. The table subclass, the selection and focus listeners and
 * aliasesTable_valueChanged keep the enabled state of the Add and Delete actions in step. Starting
 * a cell edit disables all of these actions, and ending or cancelling the edit or changing the
 * selection turns them back on. A duplicate alias typed into the first column is rejected with an
 * error dialog, and the edit stays open.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.Beans;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class VPermissionAliasesPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private static final String aliasColumnName = "Alias";
  private static final String implementationColumnName = "Implementation Class";
  private static final int aliasColumnIndex = 0;
  private static final int implementationColumnIndex = 1;
  /**
   * Prefix for the key under which the table's settings are stored; storeSettings and
   * restoreSettings append a caller-supplied postfix to the same text.
   */
  private static final String storeKeyPrefix = "ALIAS_STORE_KEY";
  BorderLayout aliasesPanelBorderLayout;
  JScrollPane aliasesScrollPane;
  JPanel centerAliasesPanel;
  BorderLayout centerAliasesPanelBorderLayout;
  VEqualSizeButtonPanel verticalButtonsPanel;
  JButton addAliasButton;
  JButton deleteAliasButton;
  /**
   * Created in initComponents and never replaced, so row changes made through it show in
   * aliasesTable_.
   */
  AliasesTableModel aliasesTableModel_ = null;
  VTable aliasesTable_ = null;
  AliasesPopupMenu aliasesPopupMenu_ = null;
  /**
   * Set on every selection change to the alias in the selected row, or to "" when no row is
   * selected.
   */
  String updatedAliasName_ = null;
  /**
   * Set just before a row is removed, so it holds the alias of the last deleted row.
   */
  String deletedAliasName_ = null;
  
  public VPermissionAliasesPanel()
  {
    initComponents();
  }
  
  /**
   * Only rows with both a non-empty alias and a non-empty class are returned. For rows ("A","X"),
   * ("","Y") and ("B",null) the result is ["A"], and getImplementationClasses returns ["X"], so
   * the two arrays stay index-aligned.
   */
  public String[] getAliases()
  {
    ArrayList list = new ArrayList();
    
    for (int i = 0; i < getAliasesTable().getRowCount(); i++)
    {
      String alias = (String)getAliasesTable().getValueAt(i, 0);
      String implClass = (String)getAliasesTable().getValueAt(i, 1);
      
      if ((alias != null) && (!(alias.isEmpty())) && (implClass != null) && (!(implClass.isEmpty())))
      {
        list.add(alias);
      }
    }
    
    return (String[])list.toArray(new String[0]);
  }
  
  public String[] getImplementationClasses()
  {
    ArrayList list = new ArrayList();
    
    for (int i = 0; i < getAliasesTable().getRowCount(); i++)
    {
      String alias = (String)getAliasesTable().getValueAt(i, 0);
      String implClass = (String)getAliasesTable().getValueAt(i, 1);
      
      if ((alias != null) && (!(alias.isEmpty())) && (implClass != null) && (!(implClass.isEmpty())))
      {
        list.add(implClass);
      }
    }
    
    return (String[])list.toArray(new String[0]);
  }
  
  /**
   * Returns "" rather than null when no row is selected.
   */
  public String getSelectedAlias()
  {
    String alias = "";
    int index = getAliasesTable().getSelectedRow();
    
    if ((getAliasesTable().getSelectedRow() > -1) && (index < getAliasesTable().getRowCount()))
    {
      alias = (String)getAliasesTable().getValueAt(index, 0);
    }
    
    return alias;
  }
  
  /**
   * Appends rows without clearing existing ones; implClasses must be at least as long as aliases,
   * or the loop throws ArrayIndexOutOfBoundsException.
   */
  public void setAliases(String[] aliases, String[] implClasses)
  {
    for (int i = 0; i < aliases.length; i++)
    {
      aliasesTableModel_.addRow(new Object[] { aliases[i], implClasses[i] });
    }
  }
  
  public void clearAliases()
  {
    while (aliasesTableModel_.getRowCount() > 0)
    {
      aliasesTableModel_.removeRow(0);
    }
    
    disableDeleteActions();
  }
  
  public VTable getAliasesTable()
  {
    return aliasesTable_;
  }
  
  private void initComponents()
  {
    try
    {
      // Any failure while building the components is caught at the end and only printed, which
      // leaves the panel partly built.
      aliasesPanelBorderLayout = ((BorderLayout)Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName()));
      setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder("Aliases"), 
        BorderFactory.createEmptyBorder(0, 5, 5, 0)));
      setLayout(aliasesPanelBorderLayout);
      centerAliasesPanel = ((JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName()));
      centerAliasesPanelBorderLayout = ((BorderLayout)Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName()));
      aliasesScrollPane = ((JScrollPane)Beans.instantiate(getClass().getClassLoader(), JScrollPane.class.getName()));
      centerAliasesPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 1));
      centerAliasesPanel.setLayout(centerAliasesPanelBorderLayout);
      addAliasButton = ((JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName()));
      addAliasButton.setText("Add");
      addAliasButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          VPermissionAliasesPanel.this.addAliasButton_actionPerformed();
        }
      });
      deleteAliasButton = ((JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName()));
      deleteAliasButton.setText("Delete");
      deleteAliasButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          VPermissionAliasesPanel.this.deleteAliasButton_actionPerformed();
        }
      });
      this.deleteAliasButton.setEnabled(false);
      // The popup has to exist before disableDeleteActions runs, because that method also disables
      // the popup's Delete item.
      aliasesPopupMenu_ = new AliasesPopupMenu();
      disableDeleteActions();
      verticalButtonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
      verticalButtonsPanel.addButton(addAliasButton);
      verticalButtonsPanel.addButton(deleteAliasButton);
      // Overrides the editing hooks so that the Add and Delete actions are disabled while a cell
      // is being edited and an alias is validated before it is committed.
      aliasesTable_ = new VTable()
      {
        private static final long serialVersionUID = 1L;
        // Last non-null editor handed to setCellEditor, used to return focus to the editor after a
        // rejected alias.
        TableCellEditor cellEditor;
        
        public void editingStopped(ChangeEvent e)
        {
          // Only the alias column is checked for duplicates; edits in the class column are
          // committed directly.
          if (editingColumn == 0)
          {
            TableCellEditor editor = getCellEditor();
            
            if (editor != null)
            {
              Object alias = editor.getCellEditorValue();
              // Passing editingRow keeps the edited row from matching itself.
              if (VPermissionAliasesPanel.this.checkAliasUnique(alias.toString(), editingRow))
              {
                VPermissionAliasesPanel.this.addAliasButton.setEnabled(true);
                VPermissionAliasesPanel.this.aliasesPopupMenu_.getAddAliasMenuItem().setEnabled(true);
                super.editingStopped(e);
              }
              else
              {
                // super.editingStopped is not called here, so the edit stays open with the
                // rejected text, the value is not committed, and Add remains disabled.
                VPermissionAliasesPanel.this.aliasesTable_.requestFocus();
                this.cellEditor.getTableCellEditorComponent(VPermissionAliasesPanel.this.aliasesTable_, 
                  alias.toString(), true, 0, 0).requestFocus();
              }
            }
            else
            {
              VPermissionAliasesPanel.this.aliasesTable_.requestFocus();
            }
          }
          else
          {
            VPermissionAliasesPanel.this.addAliasButton.setEnabled(true);
            VPermissionAliasesPanel.this.aliasesPopupMenu_.getAddAliasMenuItem().setEnabled(true);
            super.editingStopped(e);
          }
        }
        
        public void editingCanceled(ChangeEvent e)
        {
          // Ending the edit first means isEditing is false by the time the action states are
          // recomputed.
          super.editingCanceled(e);
          VPermissionAliasesPanel.this.addAliasButton.setEnabled(true);
          VPermissionAliasesPanel.this.aliasesTable_valueChanged();
        }
        
        // JTable calls this with an editor when editing starts and with null when it ends; only
        // the non-null call disables the actions.
        public void setCellEditor(TableCellEditor anEditor)
        {
          if (anEditor != null)
          {
            this.cellEditor = anEditor;
            VPermissionAliasesPanel.this.addAliasButton.setEnabled(false);
            VPermissionAliasesPanel.this.aliasesPopupMenu_.getAddAliasMenuItem().setEnabled(false);
            VPermissionAliasesPanel.this.deleteAliasButton.setEnabled(false);
            VPermissionAliasesPanel.this.aliasesPopupMenu_.getDeleteAliasMenuItem().setEnabled(false);
          }
          super.setCellEditor(anEditor);
        }
      };
      // The listener is registered on both the row and the column selection models, so moving to
      // another cell in the same row also refreshes the stored alias and the action states.
      ListSelectionListener listSelListener = new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent event)
        {
          VPermissionAliasesPanel.this.setUpdatedAliasName(VPermissionAliasesPanel.this.getSelectedAlias());
          VPermissionAliasesPanel.this.aliasesTable_valueChanged();
        }
      };
      aliasesTable_.getSelectionModel().addListSelectionListener(listSelListener);
      aliasesTable_.getColumnModel().getSelectionModel().addListSelectionListener(listSelListener);
      aliasesTable_.getTableHeader().setReorderingAllowed(false);
      aliasesTable_.setRowSelectionAllowed(true);
      aliasesTable_.addFocusListener(new FocusAdapter()
      {
        public void focusLost(FocusEvent e)
        {
          // The check is skipped while editing so that moving focus into the cell editor does not
          // re-enable the actions partway through an edit.
          if (!VPermissionAliasesPanel.this.aliasesTable_.isEditing()) VPermissionAliasesPanel.this.aliasesTable_valueChanged();
        }
      });
      aliasesTableModel_ = new VPermissionAliasesPanel.AliasesTableModel();
      this.aliasesTable_.setModel(aliasesTableModel_);
      aliasesScrollPane.getViewport().add(aliasesTable_);
      this.aliasesTable_.setAutoResizeMode(this.aliasesTable_.AUTO_RESIZE_ALL_COLUMNS);
      VMultiformEditor editor = new VMultiformEditor();
      // A double click starts editing, so a single click only selects.
      editor.setClickCountToStartEditing(2);
      // A single editor instance serves both columns.
      this.aliasesTable_.getColumn("Alias").setCellEditor(editor);
      this.aliasesTable_.getColumn("Implementation Class").setCellEditor(editor);
      new PopupMenuActivator()
      {
        public void showPopup(Component invoker, Point p)
        {
          VPermissionAliasesPanel.this.aliasesPopupMenu_.show(VPermissionAliasesPanel.this.aliasesTable_, p.x, p.y);
        }
      }
      .addTo(aliasesTable_);
      int columnIndex = this.aliasesTable_.getColumnModel().getColumnIndex("Implementation Class");
      // The minimum width is the pixel width of the header text in the table font, so the column
      // cannot shrink below its title.
      this.aliasesTable_.getColumnModel().getColumn(columnIndex).setMinWidth(
        getFontMetrics(aliasesTable_.getFont()).stringWidth("Implementation Class"));
      add(verticalButtonsPanel, "East");
      add(centerAliasesPanel, "Center");
      centerAliasesPanel.add(aliasesScrollPane, "Center");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns false and shows an error dialog only when another row already holds the same non-empty
   * alias. A null or empty alias always passes. For example, with rows "A" and "B", editing row 1
   * to "A" matches row 0 and is rejected.
   */
  private boolean checkAliasUnique(String aAlias, int rowToCheck)
  {
    boolean result = true;
    if (aAlias != null)
    {
      boolean found = false;
      for (int row = 0; row < this.aliasesTable_.getRowCount(); row++)
      {
        if ((row != rowToCheck) && (aAlias.equals(this.aliasesTable_.getValueAt(row, 0))) && (!(aAlias.isEmpty())))
        {
          found = true;
          break;
        }
      }
      if (found)
      {
        result = false;
        JOptionPane.showMessageDialog(
          this, 
          "'" + aAlias + "' alias is already exist.", 
          "Error", 
          JOptionPane.ERROR_MESSAGE);
      }
      return result;
    }
    return result;
  }
  
  private void disableDeleteActions()
  {
    deleteAliasButton.setEnabled(false);
    aliasesPopupMenu_.getDeleteAliasMenuItem().setEnabled(false);
  }
  
  /**
   * Add is always re-enabled here, and Delete is enabled only while a row is selected.
   */
  protected void aliasesTable_valueChanged()
  {
    int index = this.aliasesTable_.getSelectedRow();
    if (!this.addAliasButton.isEnabled()) addAliasButton.setEnabled(true);
    this.aliasesPopupMenu_.getAddAliasMenuItem().setEnabled(true);
    boolean isActionEnabled = index != -1;
    this.deleteAliasButton.setEnabled(isActionEnabled);
    this.aliasesPopupMenu_.getDeleteAliasMenuItem().setEnabled(isActionEnabled);
  }
  
  /**
   * Appends an empty row, selects its alias cell and scrolls to it. The row is left out of
   * getAliases until both cells are filled in.
   */
  protected void addAliasButton_actionPerformed()
  {
    this.aliasesTableModel_.addRow(new Object[] { "", "" });
    aliasesTable_.setSelectedCell(aliasesTable_.getRowCount() - 1, 0);
    aliasesTable_.scrollRowToVisible(aliasesTable_.getSelectedRow());
    aliasesTable_.requestFocus();
  }
  
  /**
   * Needs a selected row, because removeRow is given getSelectedRow directly; Delete is disabled
   * whenever the selection is empty. The deleted alias is recorded before the row is removed,
   * while it can still be read.
   */
  protected void deleteAliasButton_actionPerformed()
  {
    setDeletedAliasName(getSelectedAlias());
    aliasesTableModel_.removeRow(aliasesTable_.getSelectedRow());
    // Delete stays enabled only if the table still reports a selection after the removal.
    boolean isActionEnabled = aliasesTable_.getSelectedRowCount() > 0;
    deleteAliasButton.setEnabled(isActionEnabled);
    aliasesPopupMenu_.getDeleteAliasMenuItem().setEnabled(isActionEnabled);
    addAliasButton.setEnabled(true);
    aliasesTable_.requestFocus();
  }
  
  public void storeSettings(String namePostfix)
  {
    // Different postfixes keep settings for separate panels under separate keys.
    aliasesTable_.storeSettings("ALIAS_STORE_KEY" + namePostfix);
  }
  
  public void restoreSettings(String namePostfix)
  {
    aliasesTable_.restoreSettings("ALIAS_STORE_KEY" + namePostfix);
  }
  
  public void setUpdatedAliasName(String name)
  {
    updatedAliasName_ = name;
  }
  
  public String getUpdatedAliasName()
  {
    return updatedAliasName_;
  }
  
  public void setDeletedAliasName(String name)
  {
    deletedAliasName_ = name;
  }
  
  public String getDeletedAliasName()
  {
    return deletedAliasName_;
  }
  
  /**
   * Stand-alone demo that shows the panel in a modal dialog with three sample rows and, once the
   * dialog closes, prints the complete aliases.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    }
    catch (Exception localException) {
    }
    VPermissionAliasesPanel panel = new VPermissionAliasesPanel();
    panel.setAliases(new String[] { "Alias 1", "Alias 2", "Alias 3" }, new String[] { "Class 1", "Class 2", "Class 3" });
    VDialog dialog = new VDialog(new Frame(), "Test", true);
    dialog.pack();
    dialog.getContentPane().add(panel, "Center");
    dialog.showModal();
    String[] aliases = panel.getAliases();
    for (int i = 0; i < aliases.length; i++)
    {
      System.out.println(aliases[i]);
    }
    
    System.exit(0);
  }
  
  /**
   * Context menu whose items call the same handlers as the Add and Delete buttons; the panel
   * enables and disables them alongside the buttons.
   */
  private class AliasesPopupMenu extends JPopupMenu
  {
    private static final long serialVersionUID = 1L;
    private JMenuItem addAliasMenuItem = null;
    
    private JMenuItem deleteAliasMenuItem = null;
    
    /**
     * Calling the getters here creates both items, so they exist from construction on and never
     * return null afterwards.
     */
    public AliasesPopupMenu()
    {
      add(getAddAliasMenuItem());
      add(getDeleteAliasMenuItem());
    }
    
    /**
     * Creates the item on first use and returns the same instance after that.
     */
    public JMenuItem getAddAliasMenuItem()
    {
      if (addAliasMenuItem == null)
      {
        addAliasMenuItem = createAddAliasMenuItem();
      }
      return addAliasMenuItem;
    }
    
    private JMenuItem createAddAliasMenuItem()
    {
      JMenuItem item = MenuUtilities.createMenuItem("Add");
      item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          VPermissionAliasesPanel.this.addAliasButton_actionPerformed();
        }
      });
      return item;
    }
    
    public JMenuItem getDeleteAliasMenuItem()
    {
      if (deleteAliasMenuItem == null)
      {
        deleteAliasMenuItem = createDeleteAliasMenuItem();
      }
      return deleteAliasMenuItem;
    }
    
    private JMenuItem createDeleteAliasMenuItem()
    {
      JMenuItem item = MenuUtilities.createMenuItem("Delete");
      item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          VPermissionAliasesPanel.this.deleteAliasButton_actionPerformed();
        }
      });
      return item;
    }
  }
  
  /**
   * Two editable string columns, named with the same titles that initComponents uses to look up
   * the columns.
   */
  private static class AliasesTableModel extends DefaultTableModel
  {
    private static final long serialVersionUID = 1L;
    
    public AliasesTableModel()
    {
      addColumn("Alias");
      addColumn("Implementation Class");
    }
    
    /**
     * Both columns are String; any other index gives null.
     */
    public Class getColumnClass(int columnIndex)
    {
      Class clazz = null;
      switch (columnIndex)
      {
      case 0:
        clazz = String.class;
        break;
      case 1:
        clazz = String.class;
      }
      
      return clazz;
    }
    
    /**
     * Every cell is editable, so both columns open the shared editor on a double click.
     */
    public boolean isCellEditable(int row, int column)
    {
      return true;
    }
  }
}
