/*
 * Contract of a typed resource store in which each resource is named by an IResourceInfo. Loading
 * a missing resource is not an error: it gives a result with null content, and callers test for
 * existence that way.
 */
package com.zalrizo.util.resourceloader;

import java.util.List;

/**
 * Loads, saves, deletes and lists typed resources, converting between stored bytes and Content.
 */
public interface IDataResourceLoader<Content> {

  /**
   * @return the loaded resource; its content is null when the resource does not exist
   */
  public ILoadedResource<Content> loadResource(IResourceInfo<?> resourceInfo) throws DataResourceLoaderException;

  /**
   * @return the full name the resource was saved under
   */
  public String saveResource(IResourceInfo<?> resourceInfo, Content data) throws DataResourceLoaderException;

  public void deleteResource(IResourceInfo<?> resourceInfo) throws DataResourceLoaderException;

  /**
   * recurse decides whether a folder resource is removed together with its content.
   */
  public void deleteResource(IResourceInfo<?> resourceInfo, boolean recurse) throws DataResourceLoaderException;

  /**
   * @return the resources of the given type
   */
  public <Identifier> List<IResourceInfo<Identifier>> listResources(String resourceType) throws DataResourceLoaderException;
}
