/*
 * Contract queried per resource type: a schema maps each type to a folder path and an extension,
 * and keeps named values for ${name} placeholders in those folders; null marks an unknown type.
 */
package com.zalrizo.util.resourceloader.directory;

/**
 * Says where each type of resource is stored: the folder (a ResourceLoader path such as
 * directory://...) and the file extension of its resources.
 */
public interface IDirectoryResourceSchema {

  public String getName();

  /**
   * Gives a value to the ${name} variable of the schema's folders.
   */
  public void putVariable(String name, String value);

  /**
   * @return the folder of the resources of that type, or null if the schema has no such type
   */
  public String getResourceFolder(String resourceType);

  /**
   * @return the extension of the files of that type (without the dot), or null for none
   */
  public String getResourceExtension(String resourceType);
}
