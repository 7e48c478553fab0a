/*
 * Include resolver whose resource identifier is the include text itself, taken unchanged as a
 * resource name.
 */
package com.zalrizo.report.util;

/**
 * Resolves includes that name workspace resources by their names.
 */
public class RPTNamedXMLIncludeResolver extends RPTAbstractWorkspaceXMLIncludeResolver<String> {
    protected String stringToIdentifier(String representation, String resourceType) {
        return representation;
    }
}
