/*
 * Describes one resource entity by its name and resource type. The converter is required, while
 * the merger and transfer handler may be null.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IResourceEntityConfig<Data,C>
{
  @Nonnull String getResourceEntityName();

  @Nonnull String getResourceType();
  
  @Nullable IDataObjectMerger<Data, C> getDataObjectMerger();

  @Nonnull IDataObjectConverter<Data> getDataObjectConverter();
  
  @Nullable IDataObjectTransferHandler<Data> getDataObjectTransferHandler();

}
