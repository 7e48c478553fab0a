package com.zalrizo.util.resourceloader;

import com.zalrizo.util.Pair;

/**
 * Reads and writes one type of data object through a resource loader that handles the stored
 * Content form of it.
 */
public interface IDataObjectLoader<Data, Id, Content> {

  /**
   * @return the resource type the objects are stored under
   */
  public String getResourceType();

  /**
   * @return the resource info naming the object with the given identifier
   */
  public IResourceInfo<Id> createResourceInfo(Id id);

  /**
   * @return the loaded object with the full name of the resource it was read from
   */
  public Pair<Data, String> load(IDataResourceLoader<Content> resourceLoader, Id id) throws DataResourceLoaderException;

  /**
   * @return the full name the object was saved under
   */
  public String save(IDataResourceLoader<Content> resourceLoader, Id id, Data data) throws DataResourceLoaderException;
}
