/*
 * Lets a user edit an external adapter's parameters through an HTML form loaded from classpath
 * resources. The constructor checks that the resources exist. Each getEditorComponent call builds
 * a fresh RPTHtmlAdapterTypeEditorComponent and stores it in editor_. setAdapterSpec and
 * getAdapterSpec then act on that stored component, so getEditorComponent must run before either
 * of them. If loading fails, the form is replaced with a red error page rather than throwing.
 */
package com.zalrizo.report.external.edit.view.html;

import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.external.edit.view.RPTAbstractAdapterTypeEditor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;

import java.awt.Component;

public class RPTHtmlAdapterTypeEditor
 extends RPTAbstractAdapterTypeEditor {
  private static final String    errorHtmlPrefix = "<html><body><font color=\"#FF0000\">";

  private static final String    errorHtmlSuffix = "</font></body></html>";

  /**
   * Required; the constructor throws if this resource is not found.
   */
  private String                 formResource    = null;

  /**
   * Optional; when null the form is shown without data source text.
   */
  private String                 dataResource    = null;

  /**
   * Optional; when null no field metadata is given to the component.
   */
  private String                 fieldsMetaDataResource = null;

  public RPTHtmlAdapterTypeEditor(String adapterType, String formR,
                                  String fieldDataR,String dataR) throws ResourceLoaderException, XMLBadDataException {
    super(adapterType);
    formResource = formR;
    dataResource = dataR;
    fieldsMetaDataResource = fieldDataR;
    // The form is checked unconditionally, while the two optional resources are checked only when
    // given, so a missing file fails at construction rather than when the editor opens.
    if (!ResourceLoader.doesResourceExist(formResource)) {
      throw ResourceLoaderException.createResourceNotFoundException(formResource);
    }
    if (dataResource != null && !ResourceLoader.doesResourceExist(dataResource)) {
      throw ResourceLoaderException.createResourceNotFoundException(dataResource);
    }
    if (fieldsMetaDataResource != null && !ResourceLoader.doesResourceExist(fieldsMetaDataResource)) {
      throw ResourceLoaderException.createResourceNotFoundException(fieldsMetaDataResource);
    }
  }

  public void setAdapterSpec(RPTExternalAdapterSpec spec) {
    ((RPTHtmlAdapterTypeEditorComponent) getCurrentEditorComponent()).setAdapterSpec(spec);
  }

  public RPTExternalAdapterSpec getAdapterSpec() {
    return ((RPTHtmlAdapterTypeEditorComponent) getCurrentEditorComponent())
            .getAdapterSpec(getAdapterType());
  }

  /**
   * Builds a new component on every call and replaces editor_, so values typed into an earlier
   * component are no longer reachable through getAdapterSpec.
   */
  protected Component getEditorComponent() {
    editor_ = createEditorComponent();
    return editor_;
  }

  protected Component getCurrentEditorComponent() {
    return editor_;
  }

  protected Component createEditorComponent() {
    RPTHtmlAdapterTypeEditorComponent nRet = new RPTHtmlAdapterTypeEditorComponent();
    try {
      // new String(byte[]) decodes with the platform default charset, and so does the data
      // resource below.
      String formSource = new String(ResourceLoader.load(formResource));
      nRet.setFieldsMetaData(fieldsMetaDataResource != null ? new XMLBaseFieldsMetaData(
          fieldsMetaDataResource).getFieldsMetaData() : null);
      if (dataResource != null) {
        byte[] dataBytes = ResourceLoader.load(dataResource);
        String dataSource = new String(dataBytes);
        nRet.setFormSource(formSource, new String(dataSource));
      } else {
        nRet.setFormSource(formSource);
      }
    } catch (Exception ex) {
      GlobalSystem.getLogFacility()
          .error()
          .write(ex);
      StringBuffer buffer = new StringBuffer(errorHtmlPrefix);
      buffer.append("Unable to load resource '");
      buffer.append(formResource).append("'.").append("<br>");
      buffer.append("Error message: ").append(ex.getMessage());
      buffer.append(errorHtmlSuffix);
      nRet.setFormSource(buffer.toString());
    }
    return nRet;
  }
}
