/*
 * Process-wide lookup from a resource type string to the file name generator for that type.
 * Generators are put in only by code in this package, since the setter is package-private, but
 * anyone can read them. A type with no generator yields null, and putting a type again replaces
 * the earlier generator.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;

import java.util.HashMap;
import java.util.Map;

public class RPTWorkspaceResourceFileNameRegistry {

    private Map<String, IFileNameGenerator<?>> generators;

    private static RPTWorkspaceResourceFileNameRegistry instance = null;

    private RPTWorkspaceResourceFileNameRegistry() {
        generators = new HashMap<String, IFileNameGenerator<?>>();
    }

    public static RPTWorkspaceResourceFileNameRegistry getInstance() {
        if (instance == null) {
            instance = new RPTWorkspaceResourceFileNameRegistry();
        }
        return instance;
    }

    public IFileNameGenerator<? extends Object> getFileNameGenerator(String resourceType) {
        return generators.get(resourceType);
    }

    void putFileNameGenerator(String resourceType, IFileNameGenerator<?> fileNameGenerator) {
        generators.put(resourceType, fileNameGenerator);
    }
}
