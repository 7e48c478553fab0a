package com.zalrizo.view.defaulting;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.xml.XMLData;

import java.awt.Component;

/**
 * Interface for an editor component of the advanced params of a customized
 * defaulter implementation. The advanced params are kept as XMLData.
 */
public interface IDefaulterCustomImplAdvancedParamsEditor
{
  /**
   * Initialize the editor in accordance with the meta data of corresponding
   * fields.
   * 
   * @param fieldsMetaData
   *          The fields meta data to use for building the editor.
   */
  void initialize(IFieldsMetaData fieldsMetaData) throws DefaulterException;

  /**
   * Check if the data currently entered in the editor is valid.
   * 
   * @return boolean true if the state of the editor is valid. Otherwise false.
   */
  boolean isValidData() throws DefaulterException;

  /**
   * Get advancedParams XMLData object built of the values entered in the
   * editor.
   * 
   * @return XMLData the advanced params
   */
  XMLData getAdvancedParams();

  /**
   * Set advanced param and present its value in the GUI component retrieved by
   * getEditorComponent method.
   * 
   * @param advancedParams
   *          The XMLData with advanced param details to present.
   */
  void setAdvancedParams(XMLData advancedParams);

  /**
   * Returns the GUI component that presents the advanced params. setAdvancedParams shows its value
   * here, and getAdvancedParams builds its result from what is entered here.
   */
  Component getEditorComponent();
}
