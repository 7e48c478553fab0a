/*
 * Produces a data object from a required source and an optional target. Callers must use the
 * returned object.
 */
package com.zalrizo.view.util.resourcemanager;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IDataObjectTransferHandler<Data>
{
  @CheckReturnValue
  Data processDataTransfer(@Nonnull Data sourceData, @Nullable Data targetData);
}
