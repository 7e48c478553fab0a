package com.nordedex.xstream.api;

/**
 * Iterator class that provides access to the data retrieved from the data
 * store in response to the issued query request.
 */
public abstract class Iterator {
  /**
   * Gets next query reply if there is one.
   */
  public abstract QueryReply[] next() throws Exception;

  /**
   * Returns iterator cookie that tracks the data source location
   * where the current position was last inquired.
   */
  public abstract byte[] cookie() throws Exception;

  /**
   * Destroys iterator internal state.
   */
  public abstract void clear();
};
