/*
 * Adds a user-chosen name to a schema: listAvailableNames gives the valid choices, and one is set
 * before asking for folders that depend on it.
 */
package com.zalrizo.util.resourceloader.directory;

/**
 * Schema whose folders depend on a resource the user chooses (a workspace name, for instance).
 */
public interface IUserActionResourceSchema extends IDirectoryResourceSchema {

  public void setChosenResourceName(String chosenResourceName);

  public String getChosenResourceName();

  /**
   * @return the names that can be chosen, i.e. those that exist in storage
   */
  public String[] listAvailableNames();
}
