/*
 * Builds frame specs from XML by reading the specType attribute, looking up the spec class
 * registered for that type, and constructing it by reflection with the XML and a resource loader.
 * One shared instance holds the type-to-class map, so a type must be passed to
 * registerFrameSpecType before createFrameSpec can build it. When evolution checking is on, each
 * view spec in the frame's container is run through RPTWorkspaceObjectEvolutionTrack, including
 * every delegate of a multiform proxy. The container is then rebuilt from the updated views, and
 * after that the frame spec itself is checked. Any failure is logged and rethrown as
 * DataResourceLoaderException.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class RPTFrameSpecFactory {
  public static final String SPEC_TYPE_ATTRIBUTE = "specType";
  
  private static final String PROCESS_EVOLUTION_PROPERTY_NAME = "processFrameAndViewEvolution";
  /**
   * Boolean.getBoolean reads the JVM system property once, when the class loads, and is true only
   * if the property equals "true", ignoring case. A missing property gives false.
   */
  private static final boolean processEvolutionEnabled = Boolean.getBoolean(PROCESS_EVOLUTION_PROPERTY_NAME);
  
  /**
   * A second registration under the same type replaces the first class.
   */
  private Map<String, Class<? extends RPTPersistableFrameSpec>> specClassesByType = new HashMap<String, Class<? extends RPTPersistableFrameSpec>>();
  
  private RPTFrameSpecFactory() {
  }

  private static RPTFrameSpecFactory instance;
  
  /**
   * The instance is created on the first call and reused after that, so all callers share one
   * registration map.
   */
  public static RPTFrameSpecFactory getInstance() {
    if (instance == null) {
      instance = new RPTFrameSpecFactory();
    }
    return instance;
  }
  
  public void registerFrameSpecType(String specType, Class<? extends RPTPersistableFrameSpec> specClass) {
    specClassesByType.put(specType, specClass);
  }
  
  /**
   * The evolution flag comes from the system property read at class load.
   */
  public RPTPersistableFrameSpec createFrameSpec(XMLData data, IDataResourceLoader<XMLData> resourceLoader) throws DataResourceLoaderException {
    return createFrameSpec(data, resourceLoader, processEvolutionEnabled);
  }
  
  public RPTPersistableFrameSpec createFrameSpec(XMLData data, IDataResourceLoader<XMLData> resourceLoader, boolean checkAndUpdateSpecIfNeeded) throws DataResourceLoaderException {
    String specType = null;
    try {
      specType = data.getAttributeStringValue(
          SPEC_TYPE_ATTRIBUTE);
      Class<? extends RPTPersistableFrameSpec> specClass = specClassesByType.get(specType);
      if (specClass == null) {
        GlobalSystem.getLogFacility().error().write("Could not instantiate frame spec of type '" + specType + "': spec type is not registered");
        // This exception is thrown inside the try, so the catch below logs it a second time and
        // wraps it in DataResourceLoaderException.
        throw new RPTConfigurationException(new IllegalStateException("Could not instantiate frame spec of type '" + specType + "': spec type is not registered"));
      }
      // The registered class is constructed with the argument types (XMLData,
      // IDataResourceLoader). If it has no such constructor, the failure ends up in the catch
      // below.
      RPTPersistableFrameSpec spec = (RPTPersistableFrameSpec)UtilityFunctions.createInstance(specClass, new Class[]{XMLData.class, IDataResourceLoader.class}, new Object[]{data, resourceLoader});
      
      // View specs are updated first, so the frame-level check receives a spec that already holds
      // the rebuilt container.
      if (checkAndUpdateSpecIfNeeded) {
        checkAndUpdateViewSpecs(spec);
        spec = checkAndUpdateSpec(spec);
      }
      
      return spec;
    } catch (Exception e) {
      // specType is still null here if reading the attribute was what failed, so the type is left
      // out of the message.
      GlobalSystem.getLogFacility().error().write("Could not instantiate frame spec" + (specType != null ? " of type '" + specType + "'" : ""), e);
      throw new DataResourceLoaderException(e);
    }
  }
  
  private static void checkAndUpdateViewSpecs(RPTPersistableFrameSpec spec) {
    RPTViewContainerViewSpec containerSpec = spec.getContainerSpec();
    IRPTViewSpec[] viewsSpecs = containerSpec.getViewsSpecs();
    // The loop runs up to getViewSpecCount rather than the array length, so any entries past the
    // count are left untouched.
    int viewSpecCount = containerSpec.getViewSpecCount();
    for (int i = 0; i < viewSpecCount; i++) {
      IRPTViewSpec viewSpec = viewsSpecs[i];
      if (viewSpec instanceof IRPTMultiformProxy) {
        Map<String,IRPTViewSpec> keyToDelegateObjectMap = (Map<String,IRPTViewSpec>) ((IRPTMultiformProxy)viewSpec).getKeyToDelegateObjectMap();
        // Updated delegates are collected in a separate map and written back afterwards, so
        // putDelegate is never called while the proxy's own map is being iterated.
        Map<String,IRPTViewSpec> modifiedMap = new HashMap<String,IRPTViewSpec>();
        for (String key : keyToDelegateObjectMap.keySet()) {
          Object val = keyToDelegateObjectMap.get(key);
          modifiedMap.put(key, (IRPTViewSpec)RPTWorkspaceObjectEvolutionTrack.getInstance().checkAndUpdateObjectIfNeeded(val));
        }
        for (String key : modifiedMap.keySet()) {
          ((IRPTMultiformProxy)viewSpec).putDelegate(key, modifiedMap.get(key));
        }
      } else {
        // A plain view spec is replaced in place in the array, which is later passed to
        // deriveContainerSpec.
        viewsSpecs[i] = RPTWorkspaceObjectEvolutionTrack.getInstance().checkAndUpdateObjectIfNeeded(viewsSpecs[i]);
      }
    }
    // The updated array does not go into the old container object; a new container is derived from
    // it and set on the frame spec.
    spec.setContainerSpec(containerSpec.deriveContainerSpec(viewsSpecs));
  }
  
  private static RPTPersistableFrameSpec checkAndUpdateSpec(RPTPersistableFrameSpec spec) {
    return RPTWorkspaceObjectEvolutionTrack.getInstance().checkAndUpdateObjectIfNeeded(spec);
  }
}
