/*
 * Declares the operations that a security admin view manager exposes as no-argument calls: adding,
 * editing, copying, deleting and password resets for users and groups, permission edits, group
 * membership and permission assignment, refreshes, and two dialogs.
 */
package com.zalrizo.security.admin.view;

public interface IVSecurityAdminManager {
  void addUser();
  void editUser();
  void copyUser();
  void deleteUser();
  void resetUserPassword();
  
  void addGroup();
  void editGroup();
  void copyGroup();
  void deleteGroup();
  void resetGroupPassword();
  
  void addPermission();
  void editPermission();
  void deletePermission();
  
  void addMemberToGroupForGroup();
  void addMemberToGroupForUser();
  
  void setGroupPermissions();
  void setUserPermissions();
  
  void refresh();
  void refreshUser();
  void refreshGroup();
  void refreshPermission();
  
  void preferencesDialog();
  void permissionTypesDialog();
}
