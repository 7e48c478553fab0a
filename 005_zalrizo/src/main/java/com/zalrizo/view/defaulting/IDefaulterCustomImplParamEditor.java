package com.zalrizo.view.defaulting;

import java.awt.Component;

/**
 * Interface for an editor component of a customized implementation param.
 * The param is kept as a String.
 */
public interface IDefaulterCustomImplParamEditor
{
  /**
   * Get param string built of the value entered in the editor.
   * 
   * @return String the param
   */
  String getParam();

  /**
   * Set param and present its value in the GUI component retrieved by
   * getEditorComponent method.
   * 
   * @param param
   *          The String with param details to present.
   */
  void setParam(String param);
  
  /**
   * Returns the GUI component that presents the param. setParam shows its value here, and getParam
   * reads it back.
   */
  Component getEditorComponent();
}
