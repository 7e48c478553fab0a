/*
 * Configuration converter for the data-edit view that keeps the inherited conversion but supplies
 * the editor-handler rules converter, reached through one lazily built shared instance.
 */
package com.zalrizo.view.dataedit.handler.xml;

import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;

public class XMLEditorHandlerConfigurationConverter extends com.zalrizo.util.defaulting.xml.XMLEditorHandlerConfigurationConverter 
{
  protected static XMLEditorHandlerConfigurationConverter SharedInstance_;
  
  public static synchronized XMLEditorHandlerConfigurationConverter getSharedInstance()
  {
    // Because the method is synchronized, concurrent first calls still create just one instance.
    if(SharedInstance_ == null)
      SharedInstance_ = new XMLEditorHandlerConfigurationConverter();
    
    return SharedInstance_;
  }
  
  @Override
  protected XMLDefaulterRulesContainerConverter getRulesConverter()
  {
    return XMLEditorHandlerRulesContainerConverter.getSharedInstance();
  }
}
