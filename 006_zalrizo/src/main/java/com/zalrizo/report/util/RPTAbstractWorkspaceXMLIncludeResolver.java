/*
 * Turns the include value of a workspace XML document into loaded XML. A subclass maps the text to
 * an identifier, getWorkspaceResourceInfo pairs that identifier with the configured resource type,
 * and the resource loader loads the result. Both the loader and the type come in through the
 * setters and must be set before resolveResources is called, since it uses them without a check.
 */
package com.zalrizo.report.util;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.xml.XMLData;

/**
 * Resolves an <code>Include</code> of a workspace XML document to the workspace resource it
 * names: the value of the include is turned into the identifier of a resource of the resolver's
 * resource type, which the resource loader loads.
 */
public abstract class RPTAbstractWorkspaceXMLIncludeResolver<Identifier>
    implements XMLData.IResourceResolver, IRPTWorkspaceIncludeResolver {

    private IDataResourceLoader<XMLData> resourceLoader_;
    private String resourceType_;

    /**
     * Turns the value of an include into the identifier of the resource.
     */
    protected abstract Identifier stringToIdentifier(String representation, String resourceType);

    /**
     * Overridable hook; by default it pairs the identifier with the resource type in a workspace
     * resource info.
     */
    protected RPTWorkspaceResourceInfo<Identifier> getWorkspaceResourceInfo(Identifier resourceId, String resourceType) {
        return new RPTWorkspaceResourceInfo<Identifier>(resourceType, resourceId);
    }

    public void setResourceLoader(IDataResourceLoader<XMLData> resourceLoader) {
        resourceLoader_ = resourceLoader;
    }

    public void setResourceType(String resourceType) {
        resourceType_ = resourceType;
    }

    public String getResourceType() {
        return resourceType_;
    }

    /**
     * Returns one document, or an empty array when the loaded resource has no content. A loader
     * failure becomes a bad resource error that names the include value and keeps the loader error
     * as its cause.
     */
    public XMLData[] resolveResources(String includeAttributeValue) throws BadResourceException {
        try {
            ILoadedResource<XMLData> loaded = resourceLoader_.loadResource(
                getWorkspaceResourceInfo(stringToIdentifier(includeAttributeValue, resourceType_), resourceType_));
            // An empty array tells the caller the include resolved to nothing, without raising an
            // error.
            return loaded.getContent() != null ? new XMLData[] { loaded.getContent() } : new XMLData[0];
        } catch (DataResourceLoaderException ex) {
            throw new BadResourceException(includeAttributeValue, ex);
        }
    }
}
