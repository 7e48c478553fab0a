package com.zalrizo.view;

import java.util.EventObject;

/**
 * get notification after colum checking status has changed
 *
 */
public class ColumnCheckedEvent extends EventObject {

  private static final long serialVersionUID = 1L;
  private Object changedColumn;
  private boolean newCheckingStatus;

  /**
   * EventObject rejects a null source. The column identifier and the new status are stored exactly
   * as given.
   */
  public ColumnCheckedEvent(Object source, Object _changedColumn, boolean _newCheckingStatus) {
    super(source);
    changedColumn = _changedColumn;
    newCheckingStatus = _newCheckingStatus;
  }

  /**
   * get changed column identifier (i.e. column name)
   * @return changed column identifier
   */
  public Object getChangedColumnIdentifier() {
    return changedColumn;
  }

  /**
   * get new checking status after column checking status has changed
   * @return if column is selected or not
   */
  public boolean getNewCheckingStatus() {
    return newCheckingStatus;
  }

}
