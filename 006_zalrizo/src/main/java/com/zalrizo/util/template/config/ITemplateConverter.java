/*
 * Converts in both directions between a template and its string form; getType is the registry key.
 */
package com.zalrizo.util.template.config;

import com.zalrizo.util.template.ITemplate;

public interface ITemplateConverter {
  public ITemplate convert(String string) throws CannotConvertTemplateException;

  public String convert(ITemplate template) throws CannotConvertTemplateException;

  public Object getType();
}
