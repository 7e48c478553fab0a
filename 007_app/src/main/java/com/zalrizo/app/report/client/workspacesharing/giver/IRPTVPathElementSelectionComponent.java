package com.zalrizo.app.report.client.workspacesharing.giver;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Common interface for components selecting one element of a resource location
 */
interface IRPTVPathElementSelectionComponent<Entity> {

  /**
   * userSelectionListener is notified when the user picks an element.
   */
  void addActionListener( ActionListener userSelectionListener );

  Component getEditorComponent();
  int getItemCount();
  List<String> getAllItems();

  void setEnabled( boolean b );

  /**
   * Sets the users whose locations this component offers.
   */
  void setUserIds( String[] userIds );

}
