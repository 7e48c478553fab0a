/*
 * Setup of an include resolver: the loader it loads resources through and the resource type it
 * asks for, both to be set before it resolves an include.
 */
package com.zalrizo.report.util;

import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.xml.XMLData;

/**
 * Resolves the includes of a workspace document through the workspace resource loader.
 */
public interface IRPTWorkspaceIncludeResolver {
    public void setResourceLoader(IDataResourceLoader<XMLData> resourceLoader);

    /**
     * Sets the type of the resources the includes name.
     */
    public void setResourceType(String resourceType);
}
