package com.zalrizo.util.fieldlist;

import com.zalrizo.util.ExtendedClassLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FieldListMetaData
    implements ILoadableFieldListMetaData {
  /**
   * Value container classes need a public constructor taking exactly one IFieldListMetaData, and
   * createValueContainer passes this object.
   */
  protected static final Class[] ValueContainerParameterTypes_ = new Class[] {
      IFieldListMetaData.class};
  protected static final Class[] EditorParameterTypes_ = new Class[] {};
  protected Constructor valueContainerConstructor_;
  protected Constructor editorConstructor_;
  protected ExtendedClassLoader classLoader_;
  protected IFieldListValidator validator_;
  protected IFieldsMetaData fieldsMetadata_;
  protected XMLData editorConfigData_;
  protected String valueContainerXMLRootElementName_;

  protected String type_;

  public FieldListMetaData() {
  }

  /**
   * Initialize this FieldListMetaData object by specified configuration data.
   *
   * @param configData XMLData configuration data for this FieldListMetaData
   */
  public void initialize(XMLData configData) {
    // With no configuration nothing is loaded, and type_ and both constructors remain null.
    if (null == configData) {
      return;
    }
    type_ = configData.getAttributeStringValue("type");
    valueContainerXMLRootElementName_ =
        configData.getAttributeStringValue("valueContainerXMLRootElementName");
    editorConfigData_ = configData.getDocumentPart("EditorConfig", false);
    // Attempt to load fields metadata definition
    try {
      XMLBaseFieldsMetaData xmlFieldsMetaData = new XMLBaseFieldsMetaData(
          configData);
      fieldsMetadata_ = xmlFieldsMetaData.getFieldsMetaData();
    }
    catch (XMLBadDataException ex) {
      // fieldsMetadata_ stays null when the XML holds no valid field definitions; getFieldMetaData
      // and getAllFieldMetaDatas require it to be loaded.
      fieldsMetadata_ = null;
    }
    String valueContainerClassName =
        configData.getAttributeStringValue("valueContainerClassName");
    // Load value container class
    try {
      // classLoader_ must be set before initialize, as the factory does. A class this loader
      // already holds is reused before a new load is tried.
      Class specClass = classLoader_.getLoadedClass(
          valueContainerClassName);
      if (null == specClass) {
        specClass = classLoader_.loadClass(valueContainerClassName);
      }
      valueContainerConstructor_ = specClass.getConstructor(
          ValueContainerParameterTypes_);
    }
    catch (ClassNotFoundException ex) {
      // The cause is logged here because only the message reaches the IllegalArgumentException.
      getLogFacility().error().write(ex);
      throw new IllegalArgumentException(valueContainerClassName +
                                         " is not a valid implementation class name.");
    }
    catch (NoSuchMethodException ex) {
      getLogFacility().error().write(ex);
      throw new IllegalArgumentException("Implementation " +
                                         valueContainerClassName +
                                         " does not have a public constructor with argument " +
                                         IFieldListMetaData.class.getName());
    }
    // Editors load only when a view configuration exists. Without one, or without a class name,
    // createEditor returns null.
    String editorClassName =
        configData.getAttributeStringValue("editorClassName", null);
    // The editor implementation is optional
    if (GlobalSystem.isViewConfigurationPresent() && null != editorClassName) {
      // Load the editor implementation class
      try {
        Class editorClass = classLoader_.getLoadedClass(
            editorClassName);
        if (null == editorClass) {
          editorClass = classLoader_.loadClass(editorClassName);
        }
        editorConstructor_ = editorClass.getConstructor(
            EditorParameterTypes_);
      }
      catch (ClassNotFoundException ex) {
        getLogFacility().error().write(ex);
        throw new IllegalArgumentException(editorClassName +
                                           " is not a valid editor implementation class name.");
      }
      catch (SecurityException ex) {
        getLogFacility().error().write(ex);
        throw new IllegalArgumentException("Editor implementation " +
                                           editorClassName +
                                           " does not have a public default constructor.");
      }
      catch (NoSuchMethodException ex) {
        getLogFacility().error().write(ex);
        throw new IllegalArgumentException("Editor implementation " +
                                           editorClassName +
                                           " does not have a public default constructor.");
      }
    } else {
      // Cleared explicitly so a repeated initialize without an editor drops a constructor loaded
      // earlier.
      editorConstructor_ = null;
    }
  }

  /**
   * Get the type that this IFieldListMetaData represents
   *
   * @return String
   */
  public String getType() {
    return type_;
  }

  /**
   * Create a new value container for this IFieldListMetaData,
   * without an xml input.
   *
   * @return IFieldListValueContainer
   */
  public IFieldListValueContainer createValueContainer() {
    try {
      // Reflection failures and IllegalArgumentException are logged and give null, and
      // InvocationTargetException wraps whatever the container constructor threw. Other unchecked
      // exceptions from vc.initialize() propagate.
      IFieldListValueContainer vc = (IFieldListValueContainer)
          valueContainerConstructor_.newInstance(this);
      vc.initialize();
      return vc;
    }
    catch (InvocationTargetException ex) {
      getLogFacility().error().write(ex);
    }
    catch (IllegalArgumentException ex) {
      getLogFacility().error().write(ex);
    }
    catch (IllegalAccessException ex) {
      getLogFacility().error().write(ex);
    }
    catch (InstantiationException ex) {
      getLogFacility().error().write(ex);
    }
    return null;
  }

  /**
   * Create a new value container for this IFieldListMetaData,
   * initialized from the given xml input.
   *
   * @param configData XMLData
   * @return IFieldListValueContainer
   */
  public IFieldListValueContainer createValueContainer(XMLData configData) {
    try {
      // Failures are handled the same way as in createValueContainer().
      IFieldListValueContainer vc = (IFieldListValueContainer)
          valueContainerConstructor_.newInstance(this);
      vc.initialize(configData);
      return vc;
    }
    catch (InvocationTargetException ex) {
      getLogFacility().error().write(ex);
    }
    catch (IllegalArgumentException ex) {
      getLogFacility().error().write(ex);
    }
    catch (IllegalAccessException ex) {
      getLogFacility().error().write(ex);
    }
    catch (InstantiationException ex) {
      getLogFacility().error().write(ex);
    }
    return null;
  }

  /**
   * Create a new editor for this IFieldListMetaData, if a editor was not
   * specified, null will be returned.
   *
   * @return Object
   */
  public Object createEditor() {
    try {
      if (null == editorConstructor_){
        return null;
      } else {
        // A new editor instance is made on every call.
        return editorConstructor_.newInstance();
      }
    }
    catch (InvocationTargetException ex) {
      getLogFacility().error().write(ex);
      return null;
    }
    catch (IllegalArgumentException ex) {
      getLogFacility().error().write(ex);
      return null;
    }
    catch (IllegalAccessException ex) {
      getLogFacility().error().write(ex);
      return null;
    }
    catch (InstantiationException ex) {
      getLogFacility().error().write(ex);
      return null;
    }

  }

  /**
   * Get the editor configuration that was set during initialization
   * of this IFieldListMetaData.
   *
   * @return XMLData
   */
  public XMLData getEditorConfigData() {
    return editorConfigData_;
  }

  /**
   * Get the XML elment name for the root element of the value container
   * tree upon an i/o.
   *
   * @return String
   */
  public String getValueContainerXMLRootElementName() {
    return valueContainerXMLRootElementName_;
  }

  /**
   * Get the validator implementation for this IFieldListMetaData, null will
   * be returned if none was set.
   *
   * @return IFieldListValidator
   */
  public IFieldListValidator getValidator() {
    return validator_;
  };

  /**
   * Get the field meta data for the field with the specified ID.
   *
   * @param identifier Object the identifier of the desired field
   * @return IFieldListFieldMetaData
   *
   */
  public IFieldListFieldMetaData getFieldMetaData(Object identifier) {
    IFieldMetaData metaData = fieldsMetadata_.getFieldMetaDataById(
        identifier);
    // Returns null when the field exists but is not an IFieldListFieldMetaData.
    return getFieldMetaData(metaData);
  }

  /**
   * Get all of the field metadatas that this IFieldListMetaData contains.
   *
   * @return IFieldListFieldMetaData[]
   *
   */
  public IFieldListFieldMetaData[] getAllFieldMetaDatas() {
    IFieldMetaData[] fieldsMetaData = fieldsMetadata_.
        getAllFieldMetaDatas();
    IFieldListFieldMetaData[] fieldListFieldMetaData =
        new IFieldListFieldMetaData[fieldsMetaData.length];
    // Keeps the order and length of the underlying array; entries that are not
    // IFieldListFieldMetaData become null.
    for (int i = 0; i < fieldsMetaData.length; i++) {
      fieldListFieldMetaData[i] = getFieldMetaData(fieldsMetaData[i]);
    }
    return fieldListFieldMetaData;
  }

  /**
   * Get the fields meta data for this IFieldListMetaData.
   *
   * @return IFieldsMetaData
   */
  public IFieldsMetaData getFieldsMetaData() {
    return fieldsMetadata_;
  }

  /**
   * Get the class loader for this IFieldListMetaData
   *
   * @return ExtendedClassLoader
   */
  public ExtendedClassLoader getClassLoader() {
    return classLoader_;
  }

  /**
   * Set the class loader for this IFieldListMetaData
   *
   * @param classLoader ExtendedClassLoader
   */
  public void setClassLoader(ExtendedClassLoader classLoader) {
    classLoader_ = classLoader;
  }

  // ---------------------------------------------------------------------------------
  // Utility Functions
  // ---------------------------------------------------------------------------------
  /**
   * Get the log facility
   *
   * @return ILogFacility
   */
  public ILogFacility getLogFacility() {
    return GlobalSystem.getLogFacility();
  }

  /**
   * Check the given field metadata to see if it is a
   * IFieldListFieldMetaData, and return it as one if so, otherwise return null.
   *
   * @param fieldMetaData IFieldMetaData
   * @return IFieldListFieldMetaData
   */
  protected IFieldListFieldMetaData getFieldMetaData(IFieldMetaData
      fieldMetaData) {
    return fieldMetaData instanceof IFieldListFieldMetaData ?
        (IFieldListFieldMetaData) fieldMetaData :
        null;
  };
}
