package com.zalrizo.util.template.config;

import com.zalrizo.util.template.ITemplate;

/**
 * Two directions of one format: a template array to a single string and back.
 * AbstractTemplateArrayConverter rejects duplicate identifiers within a type when parsing.
 */
public interface ITemplateArrayConverter {
  /**
   * Converts array of ITemplate interface instances to the String
   * @param templates to be converted to the String
   * @return String representation of the template array
   * @throws CannotConvertTemplateException
   */
  public String convertArray(ITemplate[] templates) throws CannotConvertTemplateException;

  /**
   * Converts String to the array of ITemplate interface instances
   * @param templatesString to be converted to the ITemplate array
   * @return ITemplate array representation of the given string
   * @throws CannotConvertTemplateException
   */
  public ITemplate[] convertArray(String templatesString) throws CannotConvertTemplateException;
}
