package com.zalrizo.util.fieldlist;

import com.zalrizo.util.ExtendedClassLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class FieldListMetaDataFactory {
  protected static Class[] FieldListMetaDataParameterTypes_ = new Class[] {};
  protected static Object[] FieldListMetaDataArguments_ = new Object[] {};
  /**
   * Keyed by metadata type; every access goes through the synchronized static methods.
   */
  protected static Map<Object, IFieldListMetaData> MetaDataRegistry_ = new HashMap<Object, IFieldListMetaData>();

  /**
   * Create a new IFieldListMetaData based on the information that was given
   * in the configuration data. This factory keeps track of what
   * IFieldListMetaData's it creates and puts them
   * into an internal map. If a IFieldListMetaData of a specified type is
   * already in the map, an IllegalStateException will be thrown.
   *
   * @param metaDataConfigData XMLData
   * @return IFieldListMetaData
   */
  public static IFieldListMetaData createMetaData(XMLData metaDataConfigData) {
    return createMetaData(metaDataConfigData, true);
  }

  /**
   * Create a new IFieldListMetaData based on the information that was given
   * in the configuration data. This factory keeps track of what
   * IFieldListMetaData's it creates and puts them
   * into an internal map. If a IFieldListMetaData of a specified type is
   * already in the map, an IllegalStateException will NOT be thrown.
   * The registry entry for a IFieldListMetaData with the specified
   * type will be replaced.
   *
   * @param metaDataConfigData XMLData
   * @return IFieldListMetaData
   */
  public static IFieldListMetaData reloadMetaData(XMLData metaDataConfigData) {
    return createMetaData(metaDataConfigData, false);
  }

  /**
   * Get an IFieldListMetaData with the specified type,
   * if none is found null will be returned.
   *
   * @param type String
   * @return IFieldListMetaData
   */
  public static synchronized IFieldListMetaData getMetaData(String type) {
    // Returns null for a type that was never registered.
    return MetaDataRegistry_.get(type);
  }

  /**
   * Create a new IFieldListMetaData based on the information that was given
   * in the configuration data. This factory keeps track of what
   * IFieldListMetaData's it creates and puts them
   * into an internal map. If a IFieldListMetaData of a specified type is
   * already in the map, an IllegalStateException will NOT be thrown if the
   * checkForDuplicate flag is false, instead the registry entry for a
   * IFieldListMetaData with the specified type will be replaced.
   *
   * @param metaDataConfigData XMLData
   * @param checkForDuplicate boolean
   * @return IFieldListMetaData
   */
  protected static synchronized IFieldListMetaData createMetaData(XMLData
      metaDataConfigData, boolean checkForDuplicate) {
    //Check for duplicates
    String type = metaDataConfigData.getAttributeStringValue("type");
    // The check reads the "type" attribute, while the entry is stored under getType() of the new
    // instance. The two agree only when the implementation takes its type from that attribute, as
    // FieldListMetaData does.
    if (checkForDuplicate && MetaDataRegistry_.containsKey(type)) {
      throw new IllegalStateException(
          "Metadata implementing IFieldListMetaData already exits with type " +
          type);
    }
    String metaDataClassName =
        metaDataConfigData.getAttributeStringValue("metaDataClassName");
    String classPath = metaDataConfigData.getAttributeStringValue("classPath",
        null);
    //ClassLoader to load metadata classes
    ExtendedClassLoader classLoader = new ExtendedClassLoader();
    // Each metadata gets a new loader, so a classPath stays local to its type. The loader is
    // passed to the metadata, which loads its value container and editor classes through it.
    if (null != classPath) {
      classLoader.addToClassPath(classPath);
      getLogFacility().debug().write("ClassPath for " + type + "--->" +
                                     classPath);

    }

    IFieldListMetaData fieldListMetaData;
    try {
      // Needs a public no-argument constructor, and the class must implement
      // ILoadableFieldListMetaData or the cast throws an uncaught ClassCastException. The entry is
      // registered only after initialize succeeds, so on a failed reload the previous entry stays
      // in place.
      Class metadataClass = classLoader.loadClass(metaDataClassName);
      Constructor metadataConstructor = metadataClass
          .getConstructor(FieldListMetaDataParameterTypes_);
      //Load metadata implementation
      fieldListMetaData =
          (ILoadableFieldListMetaData) metadataConstructor.newInstance(
              FieldListMetaDataArguments_);
           //Set the class loader for this IFieldListMetaData
      ( (ILoadableFieldListMetaData) fieldListMetaData).
          setClassLoader(classLoader);
      //Initialize this IFieldListMetaData
      ( (ILoadableFieldListMetaData) fieldListMetaData).initialize(metaDataConfigData);
      //Save metadata
      MetaDataRegistry_.put(fieldListMetaData.getType(),
                                  fieldListMetaData);
    }
    catch (ClassNotFoundException ex) {
      getLogFacility().error().write(ex);
      throw new IllegalArgumentException(metaDataClassName +
                                         " is not a valid metadata class name.");
    }
    catch (NoSuchMethodException ex) {
      getLogFacility().error().write(ex);
      throw new IllegalArgumentException("Metadata implementation " +
                                         metaDataClassName +
                                         " does not have a public default constructor.");
    }
    catch (InvocationTargetException ex) {
      getLogFacility().error().write(ex);
      throw new IllegalStateException(
          "Unable to create an metadata instance of " + metaDataClassName +
          ".");
    }
    catch (IllegalArgumentException ex) {
      // This also catches the IllegalArgumentException that initialize throws for a bad value
      // container or editor class, and reports it as IllegalStateException with the metadata class
      // name.
      getLogFacility().error().write(ex);
      throw new IllegalStateException(
          "Unable to create an metadata instance of " + metaDataClassName +
          ".");
    }
    catch (IllegalAccessException ex) {
      getLogFacility().error().write(ex);
      throw new IllegalStateException(
          "Unable to create an metadata instance of " + metaDataClassName +
          ".");
    }
    catch (InstantiationException ex) {
      getLogFacility().error().write(ex);
      throw new IllegalStateException(
          "Unable to create an metadata instance of " + metaDataClassName +
          ".");
    }
    return fieldListMetaData;
  }

  /**
   * Get the log facility
   *
   * @return ILogFacility
   */
  protected static ILogFacility getLogFacility() {
    return GlobalSystem.getLogFacility();
  }
}
