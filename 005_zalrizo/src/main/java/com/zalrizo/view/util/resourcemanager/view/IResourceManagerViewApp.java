package com.zalrizo.view.util.resourcemanager.view;

import com.zalrizo.util.xml.XMLData;

/**
 * View interface of resource manager. 
 *
 */ 

public interface IResourceManagerViewApp {

  /**
   * Creates new instance of {@code IVResourceEditor} interface 
   * according information contained in {@code XMLData}.
   * 
   * @param editorType defines which editor should be created to handle {@code configData}
   * @param configData holds configuration data and may be used to create new editor instance
   * @param groupName is {@code MetaDataGroup} name, editor is created for
   * @return {@code IVResourceEditor} instance corresponding {@code groupName}
   */

  < EditorCfg extends IResourceEditorConfig
  , EditorState 
  >   IVResourceEditor < EditorCfg, EditorState > 
      createResourceEditor 
      ( String editorType	
      , XMLData configData
      , String groupName
      );
}
