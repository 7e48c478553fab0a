package com.zalrizo.util.template.config;

import com.zalrizo.util.template.ITemplate;

import java.util.HashMap;

/**
 * Converts between a template array and one string. Each element is handed to the converter
 * registered for its type, and subclasses define only the splitting and joining format.
 */
public abstract class AbstractTemplateArrayConverter implements ITemplateArrayConverter {
  ////////////////////////
  // Abstract methods
  ////////////////////////

  /**
   * Split templates string to the separate templates.
   * Implement this method in accordance with the templates string format.
   * @param templatesString is a templates string
   * @return an array of the template strings
   */
  protected abstract TemplateString[] separateToTemplateStrings(String templatesString) throws CannotConvertTemplateException;

  /**
   * Unites the separate templates to the templates string.
   * Implement this method in accordance with templates string format.  
   * @param templateStrings an array of templates strings
   * @return the united string representation of templates
   */
  protected abstract String uniteTemplateStrings(String[] templateStrings);

  /**
   * Converts array of ITemplate interface instances to the String
   * @param templates to be converted to the String
   * @return String representation of the template array
   * @throws CannotConvertTemplateException
   */
  public String convertArray(ITemplate[] templates) throws CannotConvertTemplateException {
    String[] templateStrings = new String[templates.length];

    for (int i=0; i < templates.length; i++) {
      // The template's type selects its converter. An unregistered type fails the whole array, and
      // a null type gives the type-missing error code.
      ITemplateConverter converter = TemplateConverterRegistry.getConverter(templates[i].getType());
      if (converter == null) {
        throw new CannotConvertTemplateException(templates[i].getType());
      }

      templateStrings[i] = converter.convert(templates[i]);
    }

    return uniteTemplateStrings(templateStrings);
  }

  /**
   * Converts String to the array of ITemplate interface instances
   * @param templatesString to be converted to the ITemplate array
   * @return ITemplate array representation of the given string
   * @throws CannotConvertTemplateException
   */
  public ITemplate[] convertArray(String templatesString) throws CannotConvertTemplateException {
    TemplateString[] templateStrings = separateToTemplateStrings(templatesString);

    ITemplate[] templates = new ITemplate[templateStrings.length];
    // Maps each template type to the identifiers already seen for it, so identifiers need to be
    // unique only within one type.
    HashMap typeToNamesMap = new HashMap();
    for (int i=0; i < templates.length; i++) {
      ITemplateConverter converter = TemplateConverterRegistry.getConverter(templateStrings[i].getType());
      if (converter == null) {
        throw new CannotConvertTemplateException(templateStrings[i].getType());
      }

      templates[i] = converter.convert(templateStrings[i].getString());

      // For example, two "Expression" templates with id "a" fail, while "a" under "Expression" and
      // "a" under "String List" are both accepted.
      if (typeToNamesMap.containsKey(templates[i].getType())) {
        HashMap names = (HashMap)typeToNamesMap.get(templates[i].getType());
        if (names.containsKey(templates[i].getIdentifier())) {
          throw CannotConvertTemplateException.createTemplateIdIsAlreadySpecified(templates[i].getIdentifier(), templates[i].getType());
        }
        names.put(templates[i].getIdentifier(), templates[i].getIdentifier());
      } else {
        HashMap names = new HashMap();
        names.put(templates[i].getIdentifier(), templates[i].getIdentifier());
        typeToNamesMap.put(templates[i].getType(), names);
      }
    }
    return templates;
  }
}
