package com.zalrizo.util.resourceloader;

/**
 * A resource loader whose place of the resources is given by a schema (for example the folders of
 * a directory): the resource manager sets the schema of a storage, or of a backup version, before
 * it loads, lists or saves resources through the loader.
 *
 * @param <Content> the type of the resource contents
 * @param <Schema> the type of the schema
 */
public interface IDataObjectResourceLoader<Content, Schema> extends IDataResourceLoader<Content> {

  /**
   * Sets the schema the following loads, lists and saves work in.
   */
  public void setResourceSchema(Schema schema);

  /**
   * Rebuilds the identifier of a resource of the given type from its stored name.
   */
  public Object stringToIdentifier(String identifierString, String resourceType);
}
