/*
 * Turns editor XML into a LayoutBasedResourceEditorConfig paired with the name of the layout
 * resource. The superclass constructor loads the fields metadata first; createConfigImpl later
 * reads the layout, an optional handler configuration, the state property names and the processor
 * class. The layout and handler configuration come from a separate resource when
 * layoutResourceName is set, otherwise from the editor XML itself. The other two attributes are
 * always read from the editor XML.
 */
package com.zalrizo.view.util.resourcemanager.view.layout;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.view.util.designer.XMLComponentDataConverter;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.resourcemanager.view.ResourceEditorConfigBuilder;

import javax.annotation.Nonnull;

/**
 * Class for creating canonical form of {@code LayoutBasedResourceEditorConfig} from {@code XmlData}.
 * 
 * @see IResourceEditorConfigBuilder
 *      
 */

public class LayoutBasedResourceEditorConfigBuilder 
                extends ResourceEditorConfigBuilder<LayoutBasedResourceEditorConfig> {

  private static final String LAYOUT_RESOURCE_NAME = "layoutResourceName";
  private static final String PROPERTY_NAMES_TO_STORE_AS_EDITOR_STATE = "propertyNamesToStoreAsEditorState";
  private static final String META_DATA_PROCESSOR_IMPL_CLASS = "metaDataProcessorImplClass";

  /**
   * Kept so that createConfigImpl, which runs after construction, can read the remaining
   * attributes.
   */
  private final XMLData xmlData;

  public LayoutBasedResourceEditorConfigBuilder(XMLData xmlData) 
                                                throws XMLBadDataException {

    super(xmlData);

    this.xmlData = xmlData;
  }

  @Override
  @Nonnull
  protected Pair<LayoutBasedResourceEditorConfig, String> createConfigImpl() {

    final LayoutBasedResourceEditorConfig layoutBasedResourceEditorConfig 
                      = new LayoutBasedResourceEditorConfig();

    // When this attribute is absent the layout is read inline from xmlData, and the second element
    // of the returned pair is null.
    String layoutResourceName = xmlData.getAttributeStringValue(LAYOUT_RESOURCE_NAME, null);
    
    XMLData layoutXmlData = null;

    if (layoutResourceName != null)
      layoutXmlData = new XMLData(layoutResourceName);
    else
      layoutXmlData = xmlData;
    
    IEditorHandlerConfiguration editorHandlerConfiguration = null;
    
    XMLData editorHandlerConfigurationXmlData 
      = layoutXmlData.getDocumentPart("HandlerConfiguration", true);
    
    // Without a HandlerConfiguration part the config keeps a null handler configuration.
    if (editorHandlerConfigurationXmlData != null) {
      
      try {

        editorHandlerConfiguration = 
          XMLEditorHandlerConfigurationConverter.getSharedInstance()
            .convertFromXMLData(editorHandlerConfigurationXmlData);
        
      } catch (DefaulterException e1) {
        
        GlobalSystem.getLogFacility().error().write(e1); // the handler configuration is left unset
      }
    }

    CustomLayoutEditorConfig customLayoutEditorConfig =
      XMLComponentDataConverter.xmlToConfig(layoutXmlData);

    // The attribute value is split with "," as separator, and an absent attribute yields the given
    // empty array rather than null.
    String[] propertyNamesToStoreAsEditorState = 
      
      xmlData.getAttributeArrayValue
        ( PROPERTY_NAMES_TO_STORE_AS_EDITOR_STATE
        , ","
        , true
        , EmptyArrays.STRING_ARRAY
        );

    String metaDataProcessorImplClass = 
      
      xmlData.getAttributeStringValue(META_DATA_PROCESSOR_IMPL_CLASS, null);

    layoutBasedResourceEditorConfig.setCustomLayoutEditorConfig(customLayoutEditorConfig);
    layoutBasedResourceEditorConfig.setEditorHandlerConfiguration(editorHandlerConfiguration);
    layoutBasedResourceEditorConfig.setPropertyNamesToStoreAsEditorState(propertyNamesToStoreAsEditorState);
    layoutBasedResourceEditorConfig.setMetaDataProcessorImplClass(metaDataProcessorImplClass);

    return new Pair<LayoutBasedResourceEditorConfig, String>(layoutBasedResourceEditorConfig, layoutResourceName);
  }
}
