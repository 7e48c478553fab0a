/*
 * Adds to the fields metadata of ResourceEditorConfig the settings a layout based editor needs: a
 * custom layout config, an optional editor handler configuration, the property names kept as
 * editor state and an optional metadata processor class name.
 * LayoutBasedResourceEditorConfigBuilder fills all four through the setters, and deriveConfig
 * makes a copy with a new layout and handler configuration.
 */
package com.zalrizo.view.util.resourcemanager.view.layout;

import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.resourcemanager.view.ResourceEditorConfig;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Configuration of a layout based resource editor.
 * 
 *      
 */
  
public class LayoutBasedResourceEditorConfig extends ResourceEditorConfig {

  private CustomLayoutEditorConfig customLayoutEditorConfig;
  private IEditorHandlerConfiguration editorHandlerConfiguration;
  /**
   * Property names read from a comma separated attribute; the builder stores an empty array when
   * the attribute is absent.
   */
  private String[] propertyNamesToStoreAsEditorState;
  private String metaDataProcessorImplClass;

  @Nonnull
  public CustomLayoutEditorConfig getCustomLayoutEditorConfig() {
    
    return customLayoutEditorConfig;
  }

  @CheckForNull
  public IEditorHandlerConfiguration getEditorHandlerConfiguration() {

    return editorHandlerConfiguration;
  }

  @Nonnull
  public String[] getPropertyNamesToStoreAsEditorState() {

    return propertyNamesToStoreAsEditorState;
  }

  @CheckForNull
  public String getMetaDataProcessorImplClass() {
    
    return metaDataProcessorImplClass;
  }

  public void setCustomLayoutEditorConfig(@Nonnull CustomLayoutEditorConfig customLayoutEditorConfig) {
    
    this.customLayoutEditorConfig = customLayoutEditorConfig;
  }

  public void setEditorHandlerConfiguration(@Nullable IEditorHandlerConfiguration editorHandlerConfiguration) {
    
    this.editorHandlerConfiguration = editorHandlerConfiguration;
  }

  public void setPropertyNamesToStoreAsEditorState(@Nonnull String[] propertyNamesToStoreAsEditorState) {
    
    this.propertyNamesToStoreAsEditorState = propertyNamesToStoreAsEditorState;
  }

  public void setMetaDataProcessorImplClass(String metaDataProcessorImplClass) {
    
    this.metaDataProcessorImplClass = metaDataProcessorImplClass;
  }

  /**
   * Builds a new config that keeps this one's fields metadata, property names and processor class
   * but takes the given layout and handler configuration. The property names array is passed by
   * reference, so both configs share one array instance.
   */
  public LayoutBasedResourceEditorConfig deriveConfig
                                           ( CustomLayoutEditorConfig newCustomLayoutEditorConfig
                                           , IEditorHandlerConfiguration newEditorHandlerConfiguration
                                           ) {

    LayoutBasedResourceEditorConfig result = new LayoutBasedResourceEditorConfig();
    result.setFieldsMetaData(getFieldsMetaData());

    result.setCustomLayoutEditorConfig(newCustomLayoutEditorConfig);
    result.setEditorHandlerConfiguration(newEditorHandlerConfiguration);

    result.setPropertyNamesToStoreAsEditorState(getPropertyNamesToStoreAsEditorState());
    result.setMetaDataProcessorImplClass(getMetaDataProcessorImplClass());

    return result;
  }
}
