/*
 * Immutable holder of loaded content and the full name of its file; the content may be null.
 */
package com.zalrizo.util.resourceloader;

public class LoadedResource<Content> implements ILoadedResource<Content> {
  private final Content content;
  private final String fullFileName;

  public LoadedResource(Content content, String fullFileName) {
    this.content = content;
    this.fullFileName = fullFileName;
  }

  public Content getContent() {
    return content;
  }

  public String getFullFileName() {
    return fullFileName;
  }
}
