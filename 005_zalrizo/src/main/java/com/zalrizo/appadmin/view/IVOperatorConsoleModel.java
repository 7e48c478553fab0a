package com.zalrizo.appadmin.view;

import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This interface describes method for {@link VOperatorConsolePanel}
 * model class.
 */
public interface IVOperatorConsoleModel
{
  //
  // Getters
  //

  /**
   * Return preferences for console functionality.
   */
  VOperatorConsolePreferences getPreferences();

  /**
   * Return list of selected {@link com.zalrizo.aop.AOPObjectName}s.
   */
  String[] getAffectedOperators();

  /**
   * Return number of selected {@link com.zalrizo.aop.AOPObjectName}s.
   */
  int getAffectedOperatorCount();

  /**
   * Return document object associated with log output.
   */
  Document getOutputLog();

  //
  // Setters
  //
  /**
   * Add one new selected {@link com.zalrizo.aop.AOPObjectName}
   */
  void addAffectedOperator(String operator);

  /**
   * Remove selected {@link com.zalrizo.aop.AOPObjectName}
   */
  void removeAffectedOperator(String operator);

  /**
   * Remove all selected {@link com.zalrizo.aop.AOPObjectName}
   */
  void removeAllAffectedOperators();

  /**
   * Perform event notification for affected {@link com.zalrizo.aop.AOPObjectName}
   */
  void fireAffectedOperatorsChanged();

  //
  // Listeners
  //
  void addAppAdminDataListener(IVAppAdminDataListener subscriber);
  /**
   * Removes a subscriber added by addAppAdminDataListener; subscribers receive operator list and
   * affected-operator notifications.
   */
  void removeAppAdminDataListener(IVAppAdminDataListener subscriber);
  void addCommandOutputListener(DocumentListener listener);

  /**
   * Clear output log.
   */
  void clearOutputLog();

  /**
   * Runs the given command text and returns nothing, so callers see results only through the
   * model, such as the output log.
   */
  void  executeCommand(String command);
}
