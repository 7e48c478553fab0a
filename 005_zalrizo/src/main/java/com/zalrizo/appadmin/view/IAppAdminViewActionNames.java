/*
 * Names and mnemonic letters for the AppAdmin frame's actions. Each String is the key that the
 * action performers pass to registerActionHandler and setSelected, so the same constant must be
 * used wherever one action is referred to.
 */
package com.zalrizo.appadmin.view;

interface IAppAdminViewActionNames
{
  String  EXIT_ACTION = "Exit";
  /**
   * Every name constant is followed by its mnemonic letter, and the two are kept as a pair.
   */
  char    EXIT_ACTION_MNEMONIC = 'x';

  String  REFRESH_ACTION = "Refresh";
  char    REFRESH_ACTION_MNEMONIC = 'r';
  String  EVENT_CONSOLE_ACTION = "Event Console";
  char    EVENT_CONSOLE_ACTION_MNEMONIC = 'e';

  String  PREFERENCES_ACTION = "Preferences...";
  char    PREFERENCES_ACTION_MNEMONIC = 'p';
  String  DEPENDENCY_MAP_ACTION = "Component Dependencies...";
  char    DEPENDENCY_MAP_ACTION_MNEMONIC = 'd';

  String  CLEAR_ACTION = "Clear Output";
  char    CLEAR_ACTION_MNEMONIC = 'c';
  String  CLEAR_COMMAND_HISTORY_ACTION = "Clear Command History";
  char    CLEAR_COMMAND_HISTORY_ACTION_MNEMONIC = 'm';
  String  SELECT_ALL_ACTION = "Select All";
  char    SELECT_ALL_ACTION_MNEMONIC = 'a';

  String  NOTIFICATIONS_ACTION = "Notifications...";
  char    NOTIFICATIONS_ACTION_MNEMONIC = 'n';

  String  ABOUT_ACTION = "About...";
  char    ABOUT_ACTION_MNEMONIC = 'a';
}
