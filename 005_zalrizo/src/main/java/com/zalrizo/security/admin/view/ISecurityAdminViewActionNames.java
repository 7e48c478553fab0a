/*
 * Holds the display strings for the security admin view's actions, each paired with a mnemonic
 * character. The entries are grouped as general actions, then user, group and permission actions,
 * then display toggles for names, text labels and icon size. Per-entity variants add a qualifier
 * such as "User", "Group" or "(group)" to the label, so no two strings are the same.
 */
package com.zalrizo.security.admin.view;

public interface ISecurityAdminViewActionNames {
  
  /**
   * Each action string is followed by its mnemonic char, named with the action constant plus
   * _MNEMONIC.
   */
  public static final String EXIT_ACTION = "Exit";
  public static final char EXIT_ACTION_MNEMONIC = 'x';
  public static final String EXPORT_ACTION = "Export...";
  public static final char EXPORT_ACTION_MNEMONIC = 'E';
  public static final String PREFERENCES_ACTION = "Preferences...";
  public static final char PREFERENCES_ACTION_MNEMONIC = 'p';
  public static final String PERMISSION_TYPES_ACTION = "Permission Types...";
  public static final char PERMISSION_TYPES_ACTION_MNEMONIC = 't';
  public static final String REFRESH_ACTION = "Refresh";
  /**
   * 'R' is also used by the user, group and permission refresh mnemonics.
   */
  public static final char REFRESH_ACTION_MNEMONIC = 'R';
  public static final String ABOUT_ACTION = "About...";
  public static final char ABOUT_ACTION_MNEMONIC = 'a';
  
  /**
   * USERS_ACTION, GROUPS_ACTION and PERMISSIONS_ACTION are bare entity names, and the constants
   * after each of them are that entity's actions.
   */
  public static final String USERS_ACTION = "Users";
  public static final char USERS_ACTION_MNEMONIC = 'U';
  public static final String ADD_USER_ACTION = "Add User...";
  public static final char ADD_USER_ACTION_MNEMONIC = 'A';
  public static final String DELETE_USER_ACTION = "Delete User";
  public static final char DELETE_USER_ACTION_MNEMONIC = 'D';
  /**
   * Differs from ADD_MEMBER_TO_GROUP_GROUP_ACTION only by the "(Group)" suffix there.
   */
  public static final String ADD_MEMBER_TO_GROUP_USER_ACTION = "Add Member to Group...";
  public static final char ADD_MEMBER_TO_GROUP_USER_ACTION_MNEMONIC = 'M';
  public static final String REFRESH_USER_ACTION = "Refresh User";
  public static final char REFRESH_USER_ACTION_MNEMONIC = 'R';
  public static final String PROPERTIES_USER_ACTION = "User Properties...";
  public static final char PROPERTIES_USER_ACTION_MNEMONIC = 'P';
  public static final String COPY_USER_ACTION = "Copy User...";
  public static final char COPY_USER_ACTION_MNEMONIC = 'C';
  public static final String RESET_PASSWORD_USER_ACTION = "Reset Password User...";
  public static final char RESET_PASSWORD_USER_ACTION_MNEMONIC = 's';
  /**
   * The "(user)" and "(group)" suffixes are all that separate this string from
   * SET_PERMISSIONS_GROUP_ACTION.
   */
  public static final String SET_PERMISSIONS_USER_ACTION = "Set permissions... (user)";
  public static final char SET_PERMISSIONS_USER_ACTION_MNEMONIC = 'e';
  
  /**
   * Group mnemonics reuse the same letters as the matching user actions: A, C, D, M, R, P, s and
   * e.
   */
  public static final String GROUPS_ACTION = "Groups";
  public static final char GROUPS_ACTION_MNEMONIC = 'G';
  public static final String ADD_GROUP_ACTION = "Add Group...";
  public static final char ADD_GROUP_ACTION_MNEMONIC = 'A';
  public static final String COPY_GROUP_ACTION = "Copy Group...";
  public static final char COPY_GROUP_ACTION_MNEMONIC = 'C';
  public static final String DELETE_GROUP_ACTION = "Delete Group";
  public static final char DELETE_GROUP_ACTION_MNEMONIC = 'D';
  public static final String ADD_MEMBER_TO_GROUP_GROUP_ACTION = "Add Member to Group... (Group)";
  public static final char ADD_MEMBER_TO_GROUP_GROUP_ACTION_MNEMONIC = 'M';
  public static final String REFRESH_GROUP_ACTION = "Refresh Group";
  public static final char REFRESH_GROUP_ACTION_MNEMONIC = 'R';
  public static final String PROPERTIES_GROUP_ACTION = "Group Properties...";
  public static final char PROPERTIES_GROUP_ACTION_MNEMONIC = 'P';
  public static final String RESET_PASSWORD_GROUP_ACTION = "Reset Password Group...";
  public static final char RESET_PASSWORD_GROUP_ACTION_MNEMONIC = 's';
  public static final String SET_PERMISSIONS_GROUP_ACTION = "Set permissions... (group)";
  public static final char SET_PERMISSIONS_GROUP_ACTION_MNEMONIC = 'e';
  
  /**
   * The permission group has no copy, password or set-permissions entries.
   */
  public static final String PERMISSIONS_ACTION = "Permissions";
  public static final char PERMISSIONS_ACTION_MNEMONIC = 'P';
  public static final String ADD_PERMISSION_ACTION = "Add Permission...";
  public static final char ADD_PERMISSION_ACTION_MNEMONIC = 'A';
  public static final String DELETE_PERMISSION_ACTION = "Delete Permission";
  public static final char DELETE_PERMISSION_ACTION_MNEMONIC = 'D';
  public static final String REFRESH_PERMISSION_ACTION = "Refresh Permission";
  public static final char REFRESH_PERMISSION_ACTION_MNEMONIC = 'R';
  public static final String PROPERTIES_PERMISSION_ACTION = "Permission Properties...";
  public static final char PROPERTIES_PERMISSION_ACTION_MNEMONIC = 'P';
  
  /**
   * These display toggle strings have no mnemonic constants.
   */
  public static final String SHOW_NAMES_ACTION = "Show Names";
  public static final String HIDE_NAMES_ACTION = "Hide Names";
  public static final String RIGHT_TEXT_LABELS_ACTION = "Text Labels (Right)";
  public static final String BELOW_TEXT_LABELS_ACTION = "Text Labels (Below)";
  public static final String HIDE_TEXT_LABELS_ACTION = "Text Labels (Hide)";
  public static final String SMALL_ICONS_ACTION = "Small Icons";
  public static final String LARGE_ICONS_ACTION = "Large Icons";
  public static final String HIDE_ICONS_ACTION = "Hide Icons";
  
}
