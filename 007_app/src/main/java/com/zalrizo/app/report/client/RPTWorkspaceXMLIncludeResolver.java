/*
 * Narrows the abstract workspace include resolver by turning an identifier's string form, for a
 * given resource type, into the identifier object through the workspace loader registry.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.util.RPTAbstractWorkspaceXMLIncludeResolver;

public abstract class RPTWorkspaceXMLIncludeResolver<Identifier> extends RPTAbstractWorkspaceXMLIncludeResolver<Identifier> {

    protected Identifier stringToIdentifier(String representation, String resourceType) {
        return (Identifier)RPTWorkspaceLoaderRegistry.stringToIdentifierObject(representation, resourceType);
    }

}
