package com.zalrizo.report.view.config;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.IDataResourceLoader;

/*
 * Interface to be implemented by classes that handle the loading and saving of view
 * specifications
 */
public interface IRPTViewSpecLoader<ViewSpecContentType> {

  /**
   * Extension of saved view specification resources, with no leading dot. Loaders are typed by
   * ViewSpecContentType, and the overloads that take an IDataResourceLoader require one of the
   * same content type. Those overloads return the resolved resource name, which may differ from
   * the name passed in.
   */
  public static final String VIEW_SPEC_EXTENSION = "report";

  /**
   * Loads a view specification from the resource with the given name, with the help of a supplied
   * resource loader. Returns a pair composed of the loaded view specification and the fully
   * qualified name of the loaded resource.
   * 
   * @param name The name of the resource
   * @param resourceLoader The helper resource loader
   * @return The pair <loaded view specification, fully qualified name>
   * @throws RPTException If any error is caught in the loading operation
   */
  Pair<IRPTViewSpec, String> loadViewSpec(String name, IDataResourceLoader<ViewSpecContentType> resourceLoader) throws RPTException;

  /**
   * Loads a view specification from the resource with the given name, with the help of a resource
   * loader that is automatically selected by the implementation.
   * 
   * @param name The name of the resource
   * @return The loaded view specification
   * @throws RPTException If any error is caught in the loading operation
   */
  IRPTViewSpec loadViewSpec(String name) throws RPTException;

  /**
   * Save a view specification in the resource with the given name, with the help of a resource
   * loader
   * 
   * @param viewSpec The view specification to save
   * @param resourceName The name of the resource to save
   * @param resourceLoader The data resource loader to use
   * @param parameters A set of parameters that may change the way the view specification is saved
   * @return The name of the saved resource (it may be different than the supplied one because of
   *         some resolving operations performed by the resource loader)
   * @throws RPTException If any error is caught in the saving operation
   */
  String saveViewSpec(IRPTViewSpec viewSpec, String resourceName, IDataResourceLoader<ViewSpecContentType> resourceLoader, IRPTViewSpecConversionParameters parameters) throws RPTException;

  /**
   * Save a view specification in the resource with the given name
   * 
   * @param viewSpec The view specification to save
   * @param resourceName The name of the resource to save
   * @param canOverWrite A flag stating if the view specification can be overwritten
   * @param sourceRefsWithoutSpec Whether source references are written without the specification
   * @throws RPTException If any error is caught in the saving operation
   */
  void saveViewSpec(IRPTViewSpec viewSpec, String resourceName, boolean canOverWrite, boolean sourceRefsWithoutSpec) throws RPTException;

  /**
   * Save a view specification in the resource described by the given resources info
   * 
   * @param viewSpec The view specification to save
   * @param resourceInfo The name & source resources of the resource to save
   * @param canOverWrite A flag stating if the view specification can be overwritten
   * @param sourceRefsWithoutSpec Whether source references are written without the specification
   * @throws RPTException If any error is caught in the saving operation
   */
  void saveViewSpec(IRPTViewSpec viewSpec, IRPTViewSpecResourcesInfo resourceInfo, boolean canOverWrite, boolean sourceRefsWithoutSpec) throws RPTException;

  /**
   * Saves a view specification in the resource with the given name, with the help of a resource
   * that is automatically selected by the implementation
   * 
   * @param viewSpec The view specification to save
   * @param resourceName The name of the resource to save
   * @param parameters A set of parameters that may change the way the view specification is saved
   * @throws RPTException If any error is caught in the saving operation
   */
  void saveViewSpec(IRPTViewSpec viewSpec, String resourceName, IRPTViewSpecConversionParameters parameters) throws RPTException;
}
