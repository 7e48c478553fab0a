/*
 * Read-only result of one load, pairing the content with the file it came from.
 */
package com.zalrizo.util.resourceloader;

/**
 * Result of loading a resource: its content (null when the resource does not exist) and the full
 * name of the file it was read from.
 */
public interface ILoadedResource<Content> {

  public Content getContent();

  public String getFullFileName();
}
