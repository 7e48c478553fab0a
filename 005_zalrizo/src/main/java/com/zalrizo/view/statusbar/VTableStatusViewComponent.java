/*
 * A base for status components that show a sorted table. initialize creates the table with sorting
 * turned off. Table settings are saved and restored under a key made of the history prefix, the
 * spec type and the given prefix object. Null checks let these calls run before initialize has
 * created the table.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VSortedTable;

import javax.swing.table.DefaultTableModel;

/**
 * This class is a part of a viewer for the monitor's detailed info.
 */
public abstract class VTableStatusViewComponent extends VStatusViewComponent
        implements IStorableComponent
{

  protected VSortedTable componentsTable_;
  protected DefaultTableModel componentsTableModel_;
  private final static long serialVersionUID = 1L;

  protected VTableStatusViewComponent(String specType, int containerName)
  {
    super(specType, containerName);
  }

  protected abstract String getHistoryPrefix();

  protected VSortedTable createComponentsTable()
  {
    return new VSortedTable();
  }

  @Override
  protected void initialize()
  {
    componentsTable_ = createComponentsTable();
    componentsTable_.setSortingEnabled(false);
  }

  public void restoreSettings(Object pref)
  {
    if (componentsTable_ != null)
    {
      // For example, history prefix "H_", spec type "cpu" and prefix "main" give the key
      // "H_cpumain".
      componentsTable_.restoreSettings(getHistoryPrefix() + getSpecType() + pref.toString());
    }
  }

  public boolean isFlexibleViewSize()
  {
    // Defaults to true, so the details container puts these tables in its resizable split list
    // unless a subclass returns false.
    return true;
  }

  public void saveSettings(Object prefix)
  {
    if (componentsTable_ != null)
    {
      componentsTable_.storeSettings(getHistoryPrefix() + getSpecType() + prefix.toString());
    }
  }

  public void cleaning()
  {
    if (componentsTableModel_ != null)
    {
      clearTableModel(componentsTableModel_);
    }
  }

  protected void clearTableModel(DefaultTableModel model)
  {
    // Selection is cleared before any rows are removed from the model.
    componentsTable_.getSelectionModel().clearSelection();
    // Rows are removed from index 0 until the model reports zero rows.
    for (; model.getRowCount() != 0;)
    {
      model.removeRow(0);
    }
  }
}
