/*
 * Gives a directory loader the folder and extension of each resource type and lists the names a
 * user can choose from. Folder patterns are expanded against the variable map each time a folder
 * is asked for. Setting the chosen resource or any other variable therefore changes later folder
 * results without registering the types again. The choice folder is expanded the same way before
 * its entries are listed.
 */
package com.zalrizo.util.resourceloader.directory;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Schema holding, per resource type, a folder pattern and an extension. Patterns may hold
 * ${NAME} variables, replaced when a folder is asked for; the chosen resource name is the
 * variable "ChosenResource". The names available for choosing are the entries of the choice
 * folder.
 */
public class ConfigurableResourceSchema implements IXmlConfigurableSchema, IUserActionResourceSchema {
  public static final String CHOSEN_RESOURCE_VARIABLE = "ChosenResource";

  private final String name;
  /**
   * Type to {folder pattern, extension}; insertion order is kept, so getAllResourceTypes lists
   * types in the order they were put.
   */
  private final Map<String, String[]> resourceTypes = new LinkedHashMap<String, String[]>();
  private final Map<String, String> variables = new HashMap<String, String>();
  private String choiceFolder;

  public ConfigurableResourceSchema(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void putResourceType(String resourceType, String folder, String extension) {
    // Putting a type again replaces its folder and extension; neither is checked, and the
    // extension may be null.
    resourceTypes.put(resourceType, new String[] {folder, extension});
  }

  public void setChoiceFolder(String choiceFolder) {
    this.choiceFolder = choiceFolder;
  }

  public void putVariable(String variableName, String value) {
    variables.put(variableName, value);
  }

  public String getVariable(String variableName) {
    return variables.get(variableName);
  }

  public Set<String> getAllResourceTypes() {
    // A copy, so callers cannot change the registered types through it.
    return new LinkedHashSet<String>(resourceTypes.keySet());
  }

  public String getResourceFolder(String resourceType) {
    String[] typeInfo = resourceTypes.get(resourceType);
    // An unknown type gives null; the pattern is expanded on every call, never stored expanded.
    return typeInfo != null ? resolve(typeInfo[0]) : null;
  }

  public String getResourceExtension(String resourceType) {
    String[] typeInfo = resourceTypes.get(resourceType);
    return typeInfo != null ? typeInfo[1] : null;
  }

  public void setChosenResourceName(String chosenResourceName) {
    // Stored as an ordinary variable, so a folder pattern places it with ${ChosenResource}.
    putVariable(CHOSEN_RESOURCE_VARIABLE, chosenResourceName);
  }

  public String getChosenResourceName() {
    return getVariable(CHOSEN_RESOURCE_VARIABLE);
  }

  /**
   * Lists the entries of the choice folder; none when the schema has no choice folder or it does
   * not exist yet.
   */
  public String[] listAvailableNames() {
    if (choiceFolder == null) {
      return new String[0];
    }
    // Expanded at call time, so the listed folder follows the current variables.
    String folder = resolve(choiceFolder);
    try {
      if (!ResourceLoader.doesResourceExist(folder)) {
        return new String[0];
      }
      String[] paths = ResourceLoader.getInstance().listResourceNames(folder);
      String[] names = new String[paths.length];
      for (int i = 0; i < paths.length; i++) {
        // Listed paths may use backslashes; after normalizing, only the part after the last slash
        // is kept, for example data\reports\q1 becomes q1.
        String path = paths[i].replace('\\', '/');
        names[i] = path.substring(path.lastIndexOf('/') + 1);
      }
      return names;
    }
    catch (Exception e) {
      // A listing failure is logged and treated as an empty choice.
      GlobalSystem.getLogFacility().error().write("Could not list " + folder, e);
      return new String[0];
    }
  }

  /**
   * Replaces each ${NAME} having a value; a variable without value stays as written.
   */
  protected String resolve(String pattern) {
    // With Root set to /data, the pattern ${Root}/x/${Unknown} becomes /data/x/${Unknown}.
    StringBuilder result = new StringBuilder();
    int pos = 0;
    while (true) {
      int start = pattern.indexOf("${", pos);
      int end = start >= 0 ? pattern.indexOf('}', start) : -1;
      // When no further ${ or no closing brace follows, the rest, including an unclosed ${, is
      // copied as written.
      if (end < 0) {
        result.append(pattern.substring(pos));
        return result.toString();
      }
      String value = getVariableValue(pattern.substring(start + 2, end));
      // A variable without value keeps its whole ${NAME} text in the output.
      result.append(pattern.substring(pos, start)).append(value != null ? value : pattern.substring(start, end + 1));
      // Scanning resumes after the brace, so a value that itself contains ${...} is not expanded
      // again.
      pos = end + 1;
    }
  }

  /**
   * Subclasses may override this to supply values; the default reads only the variable map.
   */
  protected String getVariableValue(String variableName) {
    return variables.get(variableName);
  }

  public String toString() {
    // The schema name, which appears in the loader's message for an undefined resource type.
    return name;
  }
}
