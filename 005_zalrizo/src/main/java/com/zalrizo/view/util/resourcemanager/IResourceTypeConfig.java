/*
 * Bundles the storage config and data-object loader for one resource type. The loader's Id and
 * Content types must match those of the storage config.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.resourceloader.IDataObjectLoader;

import javax.annotation.Nonnull;

public interface IResourceTypeConfig<Schema, Id, Content, Data>
{
  public @Nonnull String getResourceType();

  public @Nonnull IStorageConfig<Schema, Id, Content> getStorageConfig();

  public @Nonnull IDataObjectLoader<Data, Id, Content> getDataObjectLoader();

}
