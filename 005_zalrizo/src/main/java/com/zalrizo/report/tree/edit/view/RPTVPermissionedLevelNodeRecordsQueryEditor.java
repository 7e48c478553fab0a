/*
 * Editor for the permissioned level-node records query; it supplies its own panel and reads the
 * finished query back from that panel.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.tree.query.RPTPermissionedLevelNodeRecordsStateQuery;

import java.awt.Component;

public class RPTVPermissionedLevelNodeRecordsQueryEditor extends RPTVLevelNodeRecordsQueryEditor {

  public Class getQueryClass() {
    return RPTPermissionedLevelNodeRecordsStateQuery.class;
  }

  public IRPTStateQuery getQuery() {
    // The cast only works while createEditorComponent returns this panel type.
    return ((RPTVPermissionedLevelNodeRecordsQueryEditorPanel) getEditorComponent()).getQuery();
  }


  public boolean isValidData() {
    return true;
  }

  protected Component createEditorComponent() {
    return new RPTVPermissionedLevelNodeRecordsQueryEditorPanel();
  }
}
