package com.zalrizo.view.util.resourcemanager.view;

import com.zalrizo.util.Pair;

import javax.annotation.Nonnull;

/**
 * Resource editor configuration builder interface.
 * <p>
 * <b>Contract:</b> implementation should have constructor with <code>XmlData</code> argument. 
 * 
 */

public interface IResourceEditorConfigBuilder<EditorCfg extends IResourceEditorConfig> {

  /**
   * The second element may be null, as when the layout based builder has no layout resource name.
   */
  @Nonnull
  public abstract Pair<EditorCfg, String> getResourceEditorConfig (); 
}
