/*
 * Storage settings for one source: the resource loader, a schema chosen per operation id, and
 * conversion of a string plus a project id into an identifier.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.resourceloader.IDataObjectResourceLoader;

import javax.annotation.Nonnull;

public interface IStorageConfig<Schema, Id, Content>
{
  public @Nonnull IDataObjectResourceLoader<Content, Schema> getResourceLoader();
  public @Nonnull Schema getResourceSchemaForOperation( @Nonnull String operationId );
  public @Nonnull Id stringToIdentifier (@Nonnull String str, @Nonnull String projectId);
}
