/*
 * Forwards component operations to per-type assistants held in a map keyed by the type string. A
 * caller first registers an assistant for a type with registerAssistant. registerComponent,
 * unregisterComponent and the two component-property methods then look that assistant up by type
 * and pass the call on. All public entry points are synchronized on the instance, so registration
 * and forwarding on one manager happen one at a time. Subclasses supply the manager-level
 * properties through setProperties and getProperties.
 */
package com.zalrizo.util;

import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the {@link IComponentManager} interface and
 * introduces other methods needed by subclasses. Each subclass is a
 * federation of assistants.
 * <p>
 * The main feature is the ability to register different assistants
 * (of type {@link IAssistantManager}) that will do the work.
 */
public abstract class ComponentManagerBase implements IComponentManager
{
  //~ Instance fields --------------------------------------------------------

  /** Assistants keyed by component type. */
  private Map assistantManagers_ = new HashMap(7, 1.0F);

  //~ Methods ----------------------------------------------------------------

  protected void finalize()
    throws Throwable
  {
  }

  /**
   * Register an assistant for the given component type. If an assistant
   * already exists for this type, it will be overridden.
   * All exceptions will be silently captured and logged.
   */
  public synchronized void registerAssistant(
    String             identifier,
    IAssistantManager  assistant
  )
  {
    // The try also covers the debug logging call, so a failure while writing that message is
    // logged as an error instead of reaching the caller.
    try
    {
      // A second registration under the same identifier replaces the earlier assistant. HashMap
      // also accepts a null identifier as a key.
      assistantManagers_.put(identifier, assistant);
      GlobalSystem.getLogFacility().debug().write(
        2,
        new Object[]
        {
          "Registered assistant for [type = ",
          identifier,
          "]"
        });
    }
    catch (Exception e)
    {
      GlobalSystem.getLogFacility().error().write(e);
    }
  }

  /**
   * Register a component with the assistant registered for the given type.
   */
  public synchronized void registerComponent(
    UserTicket  userTicket,
    String      type,
    String      name,
    XMLData     componentInfo
  )
  {
    // This call has no try block, unlike the other forwarding methods. When no assistant is
    // registered for the type, the lookup returns null and this line throws a NullPointerException
    // to the caller without logging anything.
    getAssistantManager(type).registerComponent(name, componentInfo);

    GlobalSystem.getLogFacility().debug().write(
      2,
      new Object[]
      {
        "Registered component [",
        type,
        " = ",
        name,
        "]"
      });
  }

  /**
   * Unregister the named component with the assistant registered for the
   * given type.
   * All exceptions will be silently captured and logged
   */
  public synchronized void unregisterComponent(
    UserTicket  userTicket,
    String      type,
    String      name,
    XMLData     componentInfo
  )
  {
    try
    {
      // With no assistant for the type, the lookup yields null. The resulting NullPointerException
      // is caught below, so the call does nothing beyond logging it.
      getAssistantManager(type).unregisterComponent(name, componentInfo);
      GlobalSystem.getLogFacility().debug().write(
        2,
        new Object[]
        {
          "Unregistered component [",
          type,
          " = ",
          name,
          "]"
        });
    }
    catch (Exception e)
    {
      GlobalSystem.getLogFacility().error().write(e);
    }
  }

  /**
   * Return the properties for the named component served by the assistant
   * registered for the given type.
   * All exceptions will be silently captured and logged.
   */
  public synchronized XMLData getComponentProperties(
    UserTicket  userTicket,
    String      type,
    String      name
  )
  {
    try
    {
      // Any exception from the lookup or from the assistant falls through to the null return
      // below. This includes the NullPointerException for an unregistered type.
      return getAssistantManager(type).getComponentProperties(name);
    }
    catch (Exception e)
    {
      GlobalSystem.getLogFacility().error().write(e);
    }

    // Reached only when the try block threw. Callers cannot tell this null apart from an assistant
    // that itself returned null.
    return null;
  }

  /**
   * Set the properties for the named component served by the assistant
   * registered for the given type.
   * All exceptions will be silently captured and logged.
   */
  public synchronized void setComponentProperties(
    UserTicket  userTicket,
    String      type,
    String      name,
    XMLData properties
  )
  {
    try
    {
      // As in unregisterComponent, a type with no assistant ends in a NullPointerException that is
      // caught and logged.
      getAssistantManager(type).setComponentProperties(name, properties);
    }
    catch (Exception e)
    {
      GlobalSystem.getLogFacility().error().write(e);
    }
  }

  /**
   * Set the properties of this manager.
   */
  public abstract void setProperties(
    UserTicket  userTicket,
    XMLData     properties
  );

  /**
   * Return the properties of this manager.
   */
  public abstract XMLData getProperties(
    UserTicket userTicket
  );

  /**
   * Retrieve the assistant registered under the given component type.
   */
  final protected IAssistantManager getAssistantManager(String componentType)
  {
    // Returns null for a type with no assistant. The cast holds because registerAssistant only
    // stores assistants in this map, and every caller in this class reaches here holding the
    // instance lock.
    return (IAssistantManager) assistantManagers_.get(
      componentType);
  }

  //~ Inner Interfaces -------------------------------------------------------

  /**
   * Interface representing an assistant that handles the components of
   * one type.
   */
  protected interface IAssistantManager
  {
    //~ Methods --------------------------------------------------------------

    /**
     * Register a component with the given name and properties.
     * @param componentName is a specific component identifier.
     * @param componentInfo is a set of properties describing the component.
     */
    void registerComponent(String componentName, XMLData componentInfo)
                   ;

    /**
     * Unregister the named component.
     * @param componentName must be a specific component identifier.
     */
    void unregisterComponent(String componentName, XMLData componentInfo)
                     ;

    /**
     * Set the properties for this specific componentName.
     * @param componentName must be a specific component identifier.
     */
    void setComponentProperties(String componentName, XMLData properties)
                        ;

    /**
     * Return the properties for this componentName.
     * @param componentName must be a specific component identifier.
     */
    XMLData getComponentProperties(String componentName)
                                ;
  }
}
