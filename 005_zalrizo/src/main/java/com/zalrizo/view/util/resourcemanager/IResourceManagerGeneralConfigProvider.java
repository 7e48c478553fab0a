/*
 * Central lookup for resource-manager settings. It lists the entity names and looks up storage
 * configs, loaders, mergers, converters, transfer handlers, and per-type and per-entity configs by
 * string keys. The caller picks the type parameters, and nothing checks them against the key.
 * Mergers and transfer handlers may be null; the other results are non-null.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.resourceloader.IDataObjectLoader;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IResourceManagerGeneralConfigProvider
{
  @Nonnull Collection<String> getResourceEntityNames();

  @Nonnull <Schema, Id, Content> IStorageConfig<Schema, Id, Content> getStorageConfig(@Nonnull String sourceType);

  @Nonnull <Data, Id, Content> IDataObjectLoader<Data, Id, Content> getDataObjectLoader(@Nonnull String resourceEntityName);

  @Nullable <Data, C> IDataObjectMerger<Data, C> getDataObjectMerger(@Nonnull String resourceType);

  @Nonnull <Data> IDataObjectConverter<Data> getDataObjectConverter(@Nonnull String resourceType);

  @Nullable <Data> IDataObjectTransferHandler<Data> getDataObjectTransferHandler(@Nonnull String resourceType);

  @Nonnull <Schema, Id, Content, Data> IResourceTypeConfig<Schema, Id, Content, Data> getResourceTypeConfig(@Nonnull String resourceType);

  /**
   * Keyed by a string named resourceType, unlike getDataObjectLoader, which takes an entity name.
   */
  @Nonnull <Data, C> IResourceEntityConfig<Data, C> getResourceEntityConfig(@Nonnull String resourceType);

}
