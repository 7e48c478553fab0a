/*
 * Remote-control contract that GUI test actions call to drive and check frames, views, sub-views,
 * dialogs, records and components. Calls that act on the GUI carry DoInEDT, most of them with
 * waitForResult = true, while the checkForActive* methods and waitForAddedViewRecords take tries
 * and interval arguments and carry no annotation. RemoteGUIClientException is unchecked, so the
 * throws clauses document failures without forcing callers to catch them.
 */
package com.zalrizo.app.util.test;

import com.zalrizo.app.util.test.scenario.DoInEDT;
import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;

import java.util.Map;

public interface IRemoteGUITestClient {
  
  @DoInEDT(waitForResult = true)
  void activateFrame(String param) throws RemoteGUIClientException;
  
  void checkForActiveFrame(String title, int tries, long interval) throws RemoteGUIClientException;
  
  @DoInEDT(waitForResult = true)
  void activateView(String param) throws RemoteGUIClientException;
  
  void checkForActiveView(String id, int tries, long interval) throws RemoteGUIClientException;
  
  @DoInEDT(waitForResult = true)
  void activateSubView(String param) throws RemoteGUIClientException;
  
  void checkForActiveSubView(String id, int tries, long interval) throws RemoteGUIClientException;
  
  @DoInEDT(waitForResult = true)
  void selectRecords(String[] ids, String expression, Map<String, String> matchFields) throws RemoteGUIClientException;

  /**
   * callAction, pressDialogDefaultButton, pressDialogButton and makeScreenshot use DoInEDT with
   * waitForResult left at its default of false.
   */
  @DoInEDT
  void callAction(String id) throws RemoteGUIClientException;

  void checkForActiveDialog(String title, int tries, long interval) throws RemoteGUIClientException;

  @DoInEDT
  void pressDialogDefaultButton() throws RemoteGUIClientException;

  @DoInEDT
  void pressDialogButton(String id) throws RemoteGUIClientException;

  @DoInEDT(waitForResult = true)
  void printTextInComponent(String text, String id, String method) throws RemoteGUIClientException;

  /**
   * ClickOnComponentAction passes its field, component and clicks parameters here as id, method
   * and amount.
   */
  @DoInEDT(waitForResult = true)
  void clickMouseOnComponent(String id, String method, int amount) throws RemoteGUIClientException;

  @DoInEDT(waitForResult = true)
  void setValuesInDialog(Map<String, String> data) throws RemoteGUIClientException;

  @DoInEDT(waitForResult = true)
  void checkValuesInDialog(Map<String, String> data) throws RemoteGUIClientException;

  /**
   * The only method here that returns a value.
   */
  Object[] waitForAddedViewRecords(String id, Map<String, String> matchFields, int tries, long interval) throws RemoteGUIClientException;
  
  @DoInEDT(waitForResult = true)
  void clickOnViewRecord(
      String id, String expression, Map<String, String> matchFields, int clicks)
      throws RemoteGUIClientException;

  @DoInEDT
  void makeScreenshot(String fileName) throws RemoteGUIClientException;

  @DoInEDT(waitForResult = true)
  void checkRecordFieldValues(String id, Map<String, String> values) throws RemoteGUIClientException;
}
