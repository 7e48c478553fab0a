package com.zalrizo.directory.impl;

/**
 * Used to get initial directory lookup locations.
 */
public interface IInitRefProvider
{
  /**
   * InitRefProvider returns an empty string, rather than throwing, when the lookup fails.
   */
  public String getInitialReference (String kind, String adapterName);
}
