/*
 * Checked exception of the resource loaders, with constructors for a message, a cause, or both.
 */
package com.zalrizo.util.resourceloader;

/**
 * Thrown when a resource loader cannot load, save, list or delete a resource.
 */
public class DataResourceLoaderException extends Exception {
  private static final long serialVersionUID = 1L;

  public DataResourceLoaderException(String message) {
    super(message);
  }

  public DataResourceLoaderException(Throwable cause) {
    super(cause);
  }

  public DataResourceLoaderException(String message, Throwable cause) {
    super(message, cause);
  }
}
