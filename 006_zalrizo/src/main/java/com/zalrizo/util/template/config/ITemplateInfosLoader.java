/*
 * Loader contract for a template table resource: it reads and writes the TemplateInfo entries and
 * derives each template's resource name and path from a table name or path and its info.
 */
package com.zalrizo.util.template.config;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.template.TemplateInfo;

/**
 * Loads and saves the table of templates and names the resources of the templates.
 */
public interface ITemplateInfosLoader
{
    public TemplateInfo[] load(String templatesTableResourceName) throws BadResourceException;

    public void save(String templatesTableResourceName, TemplateInfo[] infos) throws BadResourceException;

    public String getTemplateResourceName(String templatesTableResourceName, TemplateInfo info);

    public String getTemplateResourcePath(String templateResourcePath, TemplateInfo info);
}
