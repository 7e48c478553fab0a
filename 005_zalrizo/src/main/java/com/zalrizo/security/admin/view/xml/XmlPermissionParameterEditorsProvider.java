/*
 * Maps permission parameter class names to the class names of Swing table cell editors, read once
 * from an XML resource under the security home when the shared instance is first requested.
 * Callers list the known parameter classes, then resolve an editor class by name and instantiate
 * it reflectively as a TableCellEditor.
 */
package com.zalrizo.security.admin.view.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.TableCellEditor;

public class XmlPermissionParameterEditorsProvider {

  /**
   * The resource must have a PermissionParameterInfos element whose PermissionParameterInfo
   * children carry the parameterClass and editorClass attributes.
   */
  protected static final String PARAMETERS_LIST_ELEMENT = "PermissionParameterInfos";
  protected static final String PARAMETER_ELEMENT = "PermissionParameterInfo";
  protected static final String PARAMETER_CLASS_TAG = "parameterClass";
  protected static final String EDITOR_CLASS_TAG = "editorClass";

  protected static final String PARAMETERS_LIST_RESOURCE = "PermissionParameterEditors.xml";

  /**
   * Created lazily by getInstance; the private constructor keeps this the only way to obtain an
   * instance.
   */
  static XmlPermissionParameterEditorsProvider instance_;
  HashMap editorsClassesMap_;

  private XmlPermissionParameterEditorsProvider() {
    try {
      // Configuration and resource errors are only logged at debug level and not rethrown, so
      // construction always completes.
      editorsClassesMap_ = loadEditorsMap(SecuritySystem.getSecurityHome() + PARAMETERS_LIST_RESOURCE);
    }catch (RPTConfigurationException e) {
      GlobalSystem.getLogFacility().debug().write(e);
    }catch (RPTBadResourceException e) {
      GlobalSystem.getLogFacility().debug().write(e);
    }
  }

  public static XmlPermissionParameterEditorsProvider getInstance() {
    if (instance_ == null)
      instance_ = new XmlPermissionParameterEditorsProvider();
    return instance_;
  }

  public String[] getParametersClassNames () {
    // The order follows HashMap iteration and is therefore unspecified.
    return (String[]) editorsClassesMap_.keySet().toArray(new String[0]);
  }

  public String getEditorClassName (String parameterClassName) {
    return (String) editorsClassesMap_.get(parameterClassName);
  }

  public Class getParameterClass (String parameterClassName) throws ClassNotFoundException {
    return Class.forName(parameterClassName);
  }

  public Class getEditorClass (String parameterClassName) throws ClassNotFoundException {
    return Class.forName((String)editorsClassesMap_.get(parameterClassName));
  }

  public TableCellEditor getEditor (String parameterClassName) throws Exception {
    // newInstance needs an accessible no-argument constructor; reflective failures, or a class
    // that is not a TableCellEditor, propagate to the caller.
    return (TableCellEditor)getEditorClass(parameterClassName).newInstance();
  }

  private HashMap loadEditorsMap (String fileName) throws RPTConfigurationException, RPTBadResourceException {
    XMLData rootXmlData = RPTXmlUtilityFunctions.createXmlDataFromResource(fileName);
    return parseEditorsMap(rootXmlData);
  }

  private HashMap parseEditorsMap (XMLData rootXmlData) throws RPTConfigurationException {
    rootXmlData = rootXmlData.getDocumentPart(PARAMETERS_LIST_ELEMENT);

    HashMap result = new HashMap();
    Iterator iter = rootXmlData.getDocumentPartsByTagName(PARAMETER_ELEMENT);
    while (iter.hasNext()) {
      XMLData parInfo = (XMLData)iter.next();
      String parameterClassName = parInfo.getAttributeStringValue(PARAMETER_CLASS_TAG, null);
      // An entry missing either attribute is skipped silently, and a repeated parameterClass keeps
      // the editorClass seen last.
      if (parameterClassName == null)
        continue;
      String editorClassName = parInfo.getAttributeStringValue(EDITOR_CLASS_TAG, null);
      if (editorClassName == null)
        continue;
      result.put(parameterClassName, editorClassName);
    }

    return result;
  }
}
