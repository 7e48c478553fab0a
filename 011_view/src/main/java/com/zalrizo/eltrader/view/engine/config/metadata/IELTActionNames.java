/*
 * Action command strings shared by the tool bar, the View menu and the action performer. The NEW_*
 * values equal the New popup item texts. SAVE_ACTION and OPEN_ACTION equal the commands set on the
 * tool bar's Save and Open buttons.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

public interface IELTActionNames
{
  String ABOUT_ACTION = "About";
  String EXIT_ACTION = "Exit";

  String CLOSE_ALL_ACTION = "Close All";
  String CLOSE_ACTION = "Close";
  String SAVE_AS_ACTION = "SaveAs";
  String SAVE_ACTION = "Save";
  String OPEN_ACTION = "Open";

  String NEW_VERSION_ACTION = "Protocol Version...";
  String NEW_METADATA_ACTION = "Metadata";
  String NEW_MESSAGE_ACTION = "Message...";
  String NEW_FIELD_ACTION = "Field...";

  String COPY_ACTION = "copy";
  String CUT_ACTION = "cut";
  String PASTE_ACTION = "paste";
  String FIND_ACTION = "find";
  String NEXT_ACTION = "next";
  String PREV_ACTION = "prev";
  String DELETE_ACTION = "delete";
  String PROPERTIES_ACTION = "properties";

  String SETTINGS_ACTION = "settings";
  String IMPORT_VERSION_ACTION = "importVersion";
}
