/*
 * Mutable holder behind IResourceEntityConfig. Each getter returns a field that a package-private
 * setter fills, so only code in this package can populate it. Nothing enforces the @Nonnull
 * getters: name, type and converter stay null until their setters run, so they must be set before
 * the config is handed out.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ResourceEntityConfig<Data, C> implements IResourceEntityConfig<Data, C>
{
  private String resourceEntityName;

  private String resourceType;

  private IDataObjectMerger<Data, C> dataObjectMerger;

  private IDataObjectConverter<Data> dataObjectConverter;

  private IDataObjectTransferHandler<Data> dataObjectTransferHandler;

  /* (non-Javadoc)
   * @see com.zalrizo.view.util.resourcemanager.IResourceEntityConfig#getResourceEntityName()
   */
  @SuppressWarnings("javadoc")
  @Nonnull
  @Override
  public String getResourceEntityName()
  {
    return resourceEntityName;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.view.util.resourcemanager.IResourceEntityConfig#getResourceType()
   */
  @SuppressWarnings("javadoc")
  @Nonnull
  @Override
  public String getResourceType()
  {
    return resourceType;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.view.util.resourcemanager.IResourceEntityConfig#getDataObjectMerger()
   */
  @SuppressWarnings("javadoc")
  @Nullable
  @Override
  public IDataObjectMerger<Data, C> getDataObjectMerger()
  {
    return dataObjectMerger;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.view.util.resourcemanager.IResourceEntityConfig#getDataObjectConverter()
   */
  @SuppressWarnings("javadoc")
  @Nonnull
  @Override
  public IDataObjectConverter<Data> getDataObjectConverter()
  {
    return dataObjectConverter;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.view.util.resourcemanager.IResourceEntityConfig#getDataObjectTransferHandler()
   */
  @SuppressWarnings("javadoc")
  @Nullable
  @Override
  public IDataObjectTransferHandler<Data> getDataObjectTransferHandler()
  {
    return dataObjectTransferHandler;
  }

  void setResourceEntityName(String name)
  {
    resourceEntityName = name;
  }

  void setResourceType(String type)
  {
    resourceType = type;
  }

  void setDataObjectMerger(IDataObjectMerger<Data, C> merger)
  {
    dataObjectMerger = merger;
  }

  /**
   * Fills the field that getDataObjectConverter returns, despite the different name.
   */
  void setResourceDataConverter(IDataObjectConverter<Data> converter)
  {
    this.dataObjectConverter = converter;
  }

  void setDataDataObjectTransferHandler(IDataObjectTransferHandler<Data> handler)
  {
    this.dataObjectTransferHandler = handler;
  }
}
