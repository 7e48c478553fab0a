/*
 * Creates resource editors from a registry that maps an editor type name to two class names, one
 * for a config builder and one for an editor. createResourceEditor looks up the type, builds the
 * config builder through its XMLData constructor, and takes the config and layout name pair from
 * it. It then instantiates the editor by class name and initializes it with that pair and the
 * group name before returning it. The constructor registers only the layout based editor;
 * registerEditor adds more.
 */
package com.zalrizo.view.util.resourcemanager.view;

import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.view.layout.LayoutBasedResourceEditorConfigBuilder;
import com.zalrizo.view.util.resourcemanager.view.layout.VLayoutBasedResourceEditor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Utility user interface application, providing creation of {@code IVResourceEditor} instances
 * according to configuration data.
 * 
 *      
 */ 

public class ResourceManagerViewApp implements IResourceManagerViewApp {
  
  private static final String LAYOUT_BASED_EDITOR = "Layout Based Editor";
  
  private Map<String, EditorType> editorTypes = new HashMap<String, EditorType>();
  
  public ResourceManagerViewApp() {
    
    registerEditor
      ( LAYOUT_BASED_EDITOR
      , LayoutBasedResourceEditorConfigBuilder.class.getName()
      , VLayoutBasedResourceEditor.class.getName()
      );
  }
  
  /**
   * Registering a type name again replaces its earlier class pair, since entries are kept in a
   * HashMap keyed by type name.
   */
  public void registerEditor
                ( String editorType
                , String configBuilderClassName
                , String vResourceEditorClassName
                ) {
    
    editorTypes.put
        ( editorType
        , new EditorType
            ( configBuilderClassName
            , vResourceEditorClassName
        )   );
  }

  @Override
  public <EditorCfg extends IResourceEditorConfig, EditorState>
    IVResourceEditor<EditorCfg, EditorState> createResourceEditor
        ( String editorType
        , XMLData configData
        , String groupName) {

    // An editorType that was never registered leaves pointer null, and the next statement then
    // throws NullPointerException.
    EditorType pointer = editorTypes.get(editorType);
    
    // The builder class must offer a constructor taking XMLData, as the
    // IResourceEditorConfigBuilder contract asks; configData is passed to it.
    Object configBuilderObj = UtilityFunctions.instantiateObject
        ( pointer.getConfigBuilderClassName()
        , new Class[]{XMLData.class}
        , new Object[]{configData}
        );

    @SuppressWarnings("unchecked")
    final IResourceEditorConfigBuilder<EditorCfg> resourceEditorConfigBuilder 
        =  (IResourceEditorConfigBuilder<EditorCfg>) configBuilderObj;
    
    if (resourceEditorConfigBuilder == null)
      throw new IllegalStateException("Cannot create editor from configuration: " + configData);
    
   Pair<EditorCfg, String> resourceEditorConfig = resourceEditorConfigBuilder.getResourceEditorConfig();
     
   Object vResourceEditorObj = UtilityFunctions.instantiateObject(pointer.getEditorClassName());

   @SuppressWarnings("unchecked")
   final IVResourceEditor<EditorCfg, EditorState> vResourceEditor
          = (IVResourceEditor<EditorCfg, EditorState>) vResourceEditorObj;

   // The editor is returned already initialized, so callers can go straight to setData as
   // IVResourceEditor describes.
   vResourceEditor.initialize
      ( resourceEditorConfig
      , groupName
      );

   return vResourceEditor;
  }
      
  private static class EditorType
  {
    private final String configBuilderClassName;
    private final String editorClassName;
    
    EditorType
      ( String configBuilderClassName
      , String editorClassName
      ) {
      
      this.configBuilderClassName = configBuilderClassName;
      this.editorClassName = editorClassName;
    }
    
    @Nonnull
    String getConfigBuilderClassName() {
      
      return configBuilderClassName;
    }
    
    @Nonnull
    String getEditorClassName() {
      
      return editorClassName;
    }
  }
}
